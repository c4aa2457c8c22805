/*
 * Lets the user pick red balls 1-33 and blue balls 1-16 on two grids, or get a random pick by
 * shaking the phone, and then save the pick as a bet. The adapters draw each ball from two shared
 * sets of lists. The shake lists hold ints to highlight, and the select lists hold the chosen
 * zero-padded labels. getView copies every highlighted number into the select lists, so a shake or
 * an edited bet becomes a selection on the next refresh. A price of 2 yuan per combination is
 * recomputed on each press. Pay writes the pick into the global Constant.redList and
 * Constant.blueList, replacing the entry at position when editing.
 */
package com.belvebex.ttlapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.ShakeListener;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.KeyBoardBase;
import com.belvebex.ttlapp.view.KeyboardClicked;
import com.belvebex.ttlapp.view.KeyboardClickedBlue;
import com.belvebex.ttlapp.view.MyPromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 双色球选号主页面
 */
public class LotterySelectionNumber extends BaseActivity implements View.OnClickListener {
    //定义摇奖码
    private final int SHAKE_SET_MONERY = 1;

    /**
     * 标题
     */
    private RelativeLayout text_top_layout;
    private ImageView logo_text_top_back;
    private TextView logo_text_top_text;
    /**
     * Tapping this title-bar text shows or hides the dropdown menu, as handled in onClick.
     */
    private TextView logo_text_top_right;
    /**
     * 顶部布局
     */
    private RelativeLayout top_layout;
    /**
     * 选号区
     */
    private GridView selection_number_red_gridview, selection_number_blue_gridview;
    /**
     * 底部选号位置
     */
    private RelativeLayout selection_number_botton_layout;
    /**
     * Price text for the current pick, such as 2元*7注*1倍=14元. It is left empty while the pick has
     * fewer than six red or no blue ball.
     */
    private TextView selection_number_botton_monery;
    private ImageView selection_number_botton_delete;
    private TextView selection_number_botton_pay;
    private ScrollView scrollView;

    /**
     * 自定义键盘
     */
    private KeyBoardBase keyboardClicked;
    /**
     * The two popups are separate, so the red grid only ever shows and dismisses keyboardClicked
     * and the blue grid keyboardClickedBlue.
     */
    private KeyBoardBase keyboardClickedBlue;

    /**
     * 双色适配器
     */
    private RedGaidAdapter adapter;
    private BlueGridAdapter blueGridAdapter;
    /**
     * Created with no arguments in onCreate on the main thread, so the shake price message and the
     * delayed listener restart run on the UI thread.
     */
    private selectionNumberHandler handler;

    /**
     * 摇一摇监听
     */
    private ShakeListener mShakeListener;
    /**
     * One-based numbers that getView draws as selected, filled by MyRandom or from a saved bet.
     * getView copies matching numbers into select_red and select_blue, so these lists must be
     * cleared whenever the select lists are.
     */
    private List<Integer> shakeRedList, shakeBlueList;
    /**
     * 选好的红蓝球
     */
    private List<String> select_red, select_blue;

    /**
     * 下拉框及其选项
     */
    private LinearLayout lottert_center_top_select_layout;
    /**
     * Each dropdown entry hides the dropdown and opens another page, as routed in onClick. Two of
     * them first require a logged-in user.
     */
    private TextView lottert_center_kjjl, lottert_center_tzjl, lottert_center_gzjs, lottert_center_cpzx;
    /**
     * 判断是否显示下拉框
     */
    private Boolean isSelectLayout_marker = false;

    /**
     * 登录提示框
     */
    private MyPromptDialog dialog2;
    /**
     * 登录提示框点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by both login prompts created in onClick, and it acts on dialog2, which holds the
        // prompt shown last.
        @Override
        public void onClick(View v) {
            dialog2.dismiss();
            startActivity(new Intent(LotterySelectionNumber.this, UserLogin.class));
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    };

    /**
     * 摇奖后延时重新开启摇一摇监听
     */
    Runnable mRunnable = new Runnable() {
        // Posted by Shake.onShake 1000 ms after the listener was stopped, so shakes during that
        // second are ignored and one gesture gives one pick.
        public void run() {
            mShakeListener.start();
        }
    };

    /**
     * Read from the launching intent. It is only forwarded to LotterySelectionNumberConfirm when
     * paying.
     */
    private LotteryInfoBuy lotteryInfoBuy;
    /**
     * Index of the bet being edited in Constant.redList and Constant.blueList, or -1 (the default
     * when the extra is absent) for a new bet. Pay removes this index before appending the new
     * pick.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_selection_number);
        // The handler and the shake lists must exist before intnPage runs, because intnPage may
        // fill the shake lists from a saved bet.
        handler = new selectionNumberHandler();
        shakeRedList = new ArrayList<Integer>();
        shakeBlueList = new ArrayList<Integer>();
        lotteryInfoBuy = (LotteryInfoBuy) getIntent().getSerializableExtra("LotteryInfoBuy");
        position = getIntent().getIntExtra("position", -1);
        intnPage();
        select_red = new ArrayList<String>();
        select_blue = new ArrayList<String>();

    }

    /**
     * Binds the views and sizes them from the screen size Constant.W and Constant.H. It then
     * attaches adapters, popups and listeners, and when editing, it preloads the saved bet's
     * numbers.
     */
    private void intnPage() {
        text_top_layout = (RelativeLayout) findViewById(R.id.text_top_layout);
        logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
        logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
        logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
        logo_text_top_text.setText("双色球选号");

        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        /**
         * 下拉框及其选项
         */
        lottert_center_top_select_layout = (LinearLayout) findViewById(R.id.lottert_center_top_select_layout);
        lottert_center_kjjl = (TextView) findViewById(R.id.lottert_center_kjjl);
        lottert_center_tzjl = (TextView) findViewById(R.id.lottert_center_tzjl);
        lottert_center_gzjs = (TextView) findViewById(R.id.lottert_center_gzjs);
        lottert_center_cpzx = (TextView) findViewById(R.id.lottert_center_cpzx);

        selection_number_red_gridview = (GridView) findViewById(R.id.selection_number_red_gridview);
        selection_number_blue_gridview = (GridView) findViewById(R.id.selection_number_blue_gridview);

        selection_number_botton_layout = (RelativeLayout) findViewById(R.id.selection_number_botton_layout);
        selection_number_botton_monery = (TextView) findViewById(R.id.selection_number_botton_monery);
        selection_number_botton_delete = (ImageView) findViewById(R.id.selection_number_botton_delete);
        selection_number_botton_pay = (TextView) findViewById(R.id.selection_number_botton_pay);
        selection_number_botton_pay.setText("投注");
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        Utils.initView(text_top_layout, -1, Constant.H / 11, 0, 0, 0, 0);
        Utils.initView4Relative(top_layout, -1, Constant.H / 11, Constant.W / 40, 0, Constant.W / 40, 0);
        // The title bar, top bar and bottom bar are each H/11 tall. With H = 1100 each is 100
        // tall, and the bottom bar gets the offset 1100 - 200 = 900.
        Utils.initView4Relative(selection_number_botton_layout, -1, Constant.H / 11, 0,
                (Constant.H - Constant.H * 2 / 11), 0, 0);

        // Both grids are W - W/20 wide. One seventh of that width is the ball size used in
        // getView, so seven balls fit per row. With W = 1080 a ball is 146, and the red grid is 5
        // * 146 = 730 high, enough for 33 balls in five rows of seven.
        Utils.initView4Relative(selection_number_red_gridview, Constant.W - Constant.W / 20, (Constant.W - Constant.W / 20) / 7 * 5, Constant.W
                / 40, Constant.H / 11, Constant.W / 40, 0);

        // The blue grid is three balls high for 16 numbers. Its offset adds the top bar, the red
        // grid height and a W/20 gap, so any change to the red grid height must also change this
        // offset.
        Utils.initView4Relative(selection_number_blue_gridview, Constant.W - Constant.W / 20, (Constant.W - Constant.W / 20) / 7 * 3, Constant.W
                / 40, Constant.H / 11 + (Constant.W - Constant.W / 20) / 7 * 5 + Constant.W / 20, Constant.W / 40, 0);

        // The dropdown is W/3 wide and keeps a 218:138 height-to-width ratio. With W = 1080 it is
        // 360 wide and 568 high.
        Utils.initView4Relative(lottert_center_top_select_layout, Constant.W / 3, (Constant.W / 3 * 218 / 138), (Constant.W - Constant.W / 3 - Constant.W / 30), Constant.H / 11 - (Constant.W / 3 * 218 / 138) / (11), 0, 0);

        adapter = new RedGaidAdapter();
        selection_number_red_gridview.setAdapter(adapter);
        blueGridAdapter = new BlueGridAdapter();
        selection_number_blue_gridview.setAdapter(blueGridAdapter);

        // Pressing a ball shows that grid's popup at the ball, and releasing dismisses it.
        keyboardClicked = CreateKeyBoard(this);
        keyboardClicked.setOnKeyValueSelected(new MonOnKeyValueSelected());

        keyboardClickedBlue = CreateKeyBoardBlue(this);
        keyboardClickedBlue.setOnKeyValueSelected(new MonOnKeyValueSelectedBlue());

        // Releasing anywhere over a grid, not only over a ball, dismisses that grid's popup.
        // Returning false leaves the event to the grid's normal handling.
        selection_number_red_gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int Action = event.getAction();
                switch (Action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        keyboardClicked.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        selection_number_blue_gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int Action = event.getAction();
                switch (Action) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                        keyboardClickedBlue.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Any release inside the scroll view closes both popups, whichever grid opened one.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int Action = event.getAction();
                switch (Action) {
                    case MotionEvent.ACTION_UP:
                        keyboardClicked.dismiss();
                        keyboardClickedBlue.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new Shake());
        selection_number_botton_delete.setOnClickListener(this);
        selection_number_botton_pay.setOnClickListener(this);
        logo_text_top_right.setOnClickListener(this);
        lottert_center_kjjl.setOnClickListener(this);
        lottert_center_tzjl.setOnClickListener(this);
        lottert_center_gzjs.setOnClickListener(this);
        lottert_center_cpzx.setOnClickListener(this);
        logo_text_top_back.setOnClickListener(this);
        // Editing a saved bet: labels such as "07" are parsed to 7 for the shake lists. The
        // adapter refresh then highlights those balls and rebuilds the select lists in getView.
        if (position != -1) {
            for (int i = 0; i < Constant.redList.get(position).size(); i++) {
                shakeRedList.add(Integer.parseInt(Constant.redList.get(position).get(i)));
            }
            for (int i = 0; i < Constant.blueList.get(position).size(); i++) {
                shakeBlueList.add(Integer.parseInt(Constant.blueList.get(position).get(i)));
            }
            adapter.notifyDataSetChanged();
            blueGridAdapter.notifyDataSetChanged();
            // lotteryNumber returns yuan, so halving it gives the bet count. For example, 7 red
            // and 1 blue give 14 yuan, shown as 2元*7注*1倍=14元.
            selection_number_botton_monery.setText("2元*" + lotteryNumber(shakeRedList.size(), shakeBlueList.size()) / 2 + "注*1倍=" + lotteryNumber(shakeRedList.size(), shakeBlueList.size()) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_text_top_right:
                // Toggles the dropdown and records its visibility in isSelectLayout_marker.
                if (isSelectLayout_marker) {
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                    isSelectLayout_marker = false;
                } else {
                    lottert_center_top_select_layout.setVisibility(View.VISIBLE);
                    isSelectLayout_marker = true;
                }
                break;
            case R.id.lottert_center_kjjl:
                lottert_center_top_select_layout.setVisibility(View.GONE);
                goOtherPage(LotteryRecord.class);
                break;
            case R.id.lottert_center_tzjl:
                // When getUsedUser returns null, a prompt is shown instead, and its button opens
                // UserLogin through clickListener.
                if (UserService.getUsedUser(LotterySelectionNumber.this) != null) {
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                    goOtherPage(BettingRecord.class);
                } else {
                    dialog2 = new MyPromptDialog(this, "该操作需要登录", "请登录", "登录", clickListener);
                    dialog2.show();
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.lottert_center_gzjs:
                lottert_center_top_select_layout.setVisibility(View.GONE);
                goOtherPage(RuleIntroduction.class);
                break;
            case R.id.lottert_center_cpzx:
                if (UserService.getUsedUser(LotterySelectionNumber.this) != null) {
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                    goOtherPage(LotteryCenters.class);
                } else {
                    dialog2 = new MyPromptDialog(this, "该操作需要登录", "请登录", "登录", clickListener);
                    dialog2.show();
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                }
                break;
            // The shake lists are cleared too, because getView would otherwise copy their numbers
            // back into the select lists on the refresh below.
            case R.id.selection_number_botton_delete:
                selection_number_botton_monery.setText("");
                shakeRedList.clear();
                shakeBlueList.clear();
                select_red.clear();
                select_blue.clear();
                adapter.notifyDataSetChanged();
                blueGridAdapter.notifyDataSetChanged();
                if (isSelectLayout_marker) {
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                    isSelectLayout_marker = false;
                }
                break;
            case R.id.selection_number_botton_pay:
                // A bet needs at least six red balls and one blue ball. Otherwise a toast is shown
                // and nothing is saved.
                if (select_red.size() >= 6 && select_blue.size() > 0) {
                    // With Constant.isLotteryPay set, the page only finishes back to the page that
                    // opened it. Otherwise it opens LotterySelectionNumberConfirm and passes
                    // lotteryInfoBuy on.
                    if (Constant.isLotteryPay) {
                        // Removing the old entry first makes the new pick replace it, although the
                        // pick is appended at the end. The select list objects themselves are
                        // stored, and the page finishes right after, so this page does not change
                        // them again.
                        if (position > -1) {
                            Constant.redList.remove(position);
                            Constant.blueList.remove(position);
                        }
                        Constant.redList.add(select_red);
                        Constant.blueList.add(select_blue);
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        Intent intent = new Intent(LotterySelectionNumber.this, LotterySelectionNumberConfirm.class);
                        if (position > -1) {
                            Constant.redList.remove(position);
                            Constant.blueList.remove(position);
                        }
                        Constant.redList.add(select_red);
                        Constant.blueList.add(select_blue);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("LotteryInfoBuy", lotteryInfoBuy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                } else {
                    Utils.showToast(LotterySelectionNumber.this, "每注至少", "6个红球1个蓝球", "", Toast.LENGTH_SHORT);
                }
                if (isSelectLayout_marker) {
                    lottert_center_top_select_layout.setVisibility(View.GONE);
                    isSelectLayout_marker = false;
                }
                break;
            case R.id.logo_text_top_back:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the given page with the same left slide used when leaving. Unlike the back paths, this
     * page is not finished.
     */
    private void goOtherPage(@SuppressWarnings("rawtypes") Class aclass) {
        Intent intent = new Intent();
        intent.setClass(LotterySelectionNumber.this, aclass);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 验证摇奖及震动的时候代码
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The shake listener only runs while the page is in the foreground. onResume and onRestart
        // start it, and onPause and onDestroy stop it.
        mShakeListener.stop();
    }

    /**
     * 验证摇奖及震动的时候代码
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mShakeListener.start();
    }

    /**
     * 验证摇奖及震动的时候代码
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShakeListener.start();
    }

    /**
     * 验证摇奖及震动的时候代码
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShakeListener.stop();
    }

    /**
     * 红球键盘选中回调
     */
    class MonOnKeyValueSelected implements KeyBoardBase.OnKeyValueSelected {

        @Override
        public void onKeyValueSelected(String value) {
            // Choosing a key only closes the red popup, and the value is not used.
            keyboardClicked.dismiss();
        }
    }

    /**
     * 自定义键盘初始化协议
     */
    public KeyBoardBase CreateKeyBoard(Context context) {
        // Factory for the red popup. CreateKeyBoardBlue below builds the blue one, and both are
        // driven through KeyBoardBase.
        return new KeyboardClicked(context);
    }

    public KeyBoardBase CreateKeyBoardBlue(Context context) {
        return new KeyboardClickedBlue(context);
    }

    /**
     * 计算投注金额方法
     *
     * @return 投注金额（元），即注数乘以2
     */
    private int lotteryNumber(int redNumber, int blueNumber) {
        // Counts combinations as C(n, 6) = n! / ((n - 6)! * 720), with 720 = 6!, then multiplies
        // by the blue count and by 2 yuan. For example, 8 red and 2 blue give 40320 / (2 * 720) =
        // 28, then 28 * 2 * 2 = 112 yuan. Below six red the second loop does not run and n!/720
        // rounds down to 0.
        long red_factorial = 1;
        for (int j = 1; j <= redNumber; j++) {
            red_factorial *= j;
        }

        long sub_factorial = 1;
        for (int i = 1; i <= (redNumber - 6); i++) {
            sub_factorial *= i;
        }
        // At the cap of 12 red, 12! = 479001600 still fits in a long and gives 479001600 / (720 *
        // 720) = 924 combinations.
        return (int) (red_factorial / ((sub_factorial * 720))) * blueNumber * 2;
    }

    /**
     * 红球的适配器
     */
    class RedGaidAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per red number 1-33. Cells are identified by position only, since getItem
            // and getItemId return constants.
            return 33;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A reused cell keeps its old text, colours and touch listener, so all of them are set
            // again below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.selection_number_red_item, null);
            }
            final TextView textView = (TextView) convertView.findViewById(R.id.selection_number_item_red);
            // Labels are padded to two digits, so position 6 shows "07". The select lists store
            // these strings, and lookups compare in the same format.
            if (position < 9) {
                textView.setText("0" + (position + 1));
            } else {
                textView.setText((position + 1) + "");
            }

            Utils.initView(textView, (Constant.W - Constant.W / 20) / 7, (Constant.W - Constant.W / 20) / 7, 0, 0, 0, 0);
            textView.setTextColor(getResources().getColor(R.color.lottery_recird_red));
            textView.setBackgroundResource(R.drawable.selection_number_on_bg);
            // A number in shakeRedList is drawn as selected and added to select_red if missing.
            // This is how a shake or an edited bet becomes a selection.
            if (shakeRedList.size() > 0) {
                for (int i = 0; i < shakeRedList.size(); i++) {
                    if (shakeRedList.get(i) == position + 1) {
                        if (!select_red.contains(textView.getText().toString())) {
                            select_red.add(textView.getText().toString());
                        }

                        textView.setBackgroundResource(R.drawable.selection_number_red_bg);
                        textView.setTextColor(getResources().getColor(R.color.wheat));
                    }
                }

            }

            // The toggle runs on ACTION_DOWN. Returning false leaves the event unconsumed.
            textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int Action = event.getAction();
                    switch (Action) {
                        case MotionEvent.ACTION_DOWN:
                            // Searches select_red for the pressed label. If it is found the ball
                            // is deselected, and if not it is added, subject to the limits below.
                            if (select_red.size() > 0) {// 判断容器是否为空
                                int type = -1;
                                for (int i = 0; i < select_red.size(); i++) {
                                    if (select_red.get(i).equals(textView.getText().toString())) {
                                        type = i;
                                    }
                                }
                                if (type == -1) {// 此处判断是否已经在容器中存在
                                    // Once a full bet exists, a new red ball is refused if the
                                    // price would pass 5000 yuan. For example, 9 red and 16 blue
                                    // cost 84 * 16 * 2 = 2688, and a tenth red would cost 210 * 16
                                    // * 2 = 6720. The 12 red cap is checked after the price.
                                    if (select_red.size() >= 6 && select_blue.size() > 0) {
                                        if (lotteryNumber(select_red.size() + 1, select_blue.size()) > 5000) {
                                            Utils.showToast(LotterySelectionNumber.this, "单次投注最大金额不能超过", "5000", "元", Toast.LENGTH_SHORT);
                                        } else {
                                            if (select_red.size() >= 12) {
                                                Utils.showToast(LotterySelectionNumber.this, "最多选取", "12", "个红球", Toast.LENGTH_SHORT);
                                            } else {
                                                select_red.add(textView.getText().toString());
                                                textView.setBackgroundResource(R.drawable.selection_number_red_bg);
                                                textView.setTextColor(getResources().getColor(R.color.wheat));
                                                selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                        + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                            }
                                        }
                                    } else {
                                        // Without a full bet only the 12 red cap applies. The
                                        // price text stays empty until six red and one blue are
                                        // chosen.
                                        if (select_red.size() >= 12) {
                                            Utils.showToast(LotterySelectionNumber.this, "最多选取", "12", "个红球", Toast.LENGTH_SHORT);
                                        } else {
                                            select_red.add(textView.getText().toString());
                                            textView.setBackgroundResource(R.drawable.selection_number_red_bg);
                                            textView.setTextColor(getResources().getColor(R.color.wheat));
                                            if (select_red.size() >= 6 && select_blue.size() > 0) {
                                                selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                        + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                            } else {
                                                selection_number_botton_monery.setText("");
                                            }
                                        }

                                    }
                                } else {// 去除一个红球
                                    // After removing a ball, the price is recomputed, or cleared
                                    // if the pick drops below six red or has no blue.
                                    select_red.remove(type);

                                    textView.setBackgroundResource(R.drawable.selection_number_on_bg);
                                    textView.setTextColor(getResources().getColor(R.color.lottery_recird_red));
                                    if (select_red.size() >= 6 && select_blue.size() > 0) {
                                        selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                    } else {
                                        selection_number_botton_monery.setText("");
                                    }
                                }
                            } else {
                                // With an empty list the ball is added without any limit check.
                                select_red.add(textView.getText().toString());
                                textView.setBackgroundResource(R.drawable.selection_number_red_bg);
                                textView.setTextColor(getResources().getColor(R.color.white));
                                if (select_red.size() >= 6 && select_blue.size() > 0) {
                                    selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                            + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                } else {
                                    selection_number_botton_monery.setText("");
                                }
                            }

                            // The popup opens at the pressed ball after every press, whether the
                            // ball was added, removed or refused.
                            keyboardClicked.show(position, v);
                            if (isSelectLayout_marker) {
                                lottert_center_top_select_layout.setVisibility(View.GONE);
                                isSelectLayout_marker = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            keyboardClicked.dismiss();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            return convertView;
        }

    }

    class BlueGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sixteen cells for blue numbers 1-16, built the same way as the red grid. There is no
            // count cap for blue, so only the 5000 yuan price limit can refuse a blue ball.
            return 16;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.selection_number_red_item, null);
            }
            final TextView textView = (TextView) convertView.findViewById(R.id.selection_number_item_red);
            if (position < 9) {
                textView.setText("0" + (position + 1));
            } else {
                textView.setText((position + 1) + "");
            }

            Utils.initView(textView, (Constant.W - Constant.W / 20) / 7, (Constant.W - Constant.W / 20) / 7, 0, 0, 0, 0);
            textView.setBackgroundResource(R.drawable.selection_number_on_bg);
            textView.setTextColor(getResources().getColor(R.color.lottery_recird_blue));
            // Mirrors the red adapter: numbers in shakeBlueList are drawn as selected and copied
            // into select_blue if missing.
            if (shakeBlueList.size() > 0) {
                for (int i = 0; i < shakeBlueList.size(); i++) {
                    if (shakeBlueList.get(i) == position + 1) {
                        if (!select_blue.contains(textView.getText().toString())) {
                            select_blue.add(textView.getText().toString());
                        }

                        textView.setBackgroundResource(R.drawable.selection_number_blue_bg);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int Action = event.getAction();
                    switch (Action) {
                        case MotionEvent.ACTION_DOWN:
                            // Searches select_blue for the pressed label. If it is found the ball
                            // is deselected, and if not it is added, subject to the price limit.
                            if (select_blue.size() > 0) {// 判断容器是否为空
                                int type = -1;
                                for (int i = 0; i < select_blue.size(); i++) {
                                    if (select_blue.get(i).equals(textView.getText().toString())) {
                                        type = i;
                                    }
                                }
                                if (type == -1) {// 判断容器里是否有该球
                                    if (select_red.size() >= 6 && select_blue.size() > 0) {
                                        // Price with one more blue ball. For example, 10 red and 2
                                        // blue cost 210 * 2 * 2 = 840 yuan, and a third blue
                                        // raises it to 1260.
                                        if (lotteryNumber(select_red.size(), select_blue.size() + 1) > 5000) {
                                            Utils.showToast(LotterySelectionNumber.this, "单次投注最大金额不能超过", "5000", "元", Toast.LENGTH_SHORT);
                                        } else {
                                            select_blue.add(textView.getText().toString());
                                            textView.setBackgroundResource(R.drawable.selection_number_blue_bg);
                                            textView.setTextColor(getResources().getColor(R.color.white));
                                            if (select_red.size() >= 6 && select_blue.size() > 0) {
                                                selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                        + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                            } else {
                                                selection_number_botton_monery.setText("");
                                            }

                                        }
                                    } else {
                                        // With fewer than six red balls, a blue ball is added
                                        // without checking the price.
                                        select_blue.add(textView.getText().toString());
                                        textView.setBackgroundResource(R.drawable.selection_number_blue_bg);
                                        textView.setTextColor(getResources().getColor(R.color.white));
                                        if (select_red.size() >= 6 && select_blue.size() > 0) {
                                            selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                    + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                        } else {
                                            selection_number_botton_monery.setText("");
                                        }

                                    }
                                } else {// 删除重复的球
                                    // Deselecting recomputes the price, or clears it once no blue
                                    // remains or the pick has fewer than six red.
                                    select_blue.remove(type);
                                    textView.setBackgroundResource(R.drawable.selection_number_on_bg);
                                    textView.setTextColor(getResources().getColor(R.color.lottery_recird_blue));
                                    if (select_red.size() >= 6 && select_blue.size() > 0) {
                                        selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                                + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                    } else {
                                        selection_number_botton_monery.setText("");
                                    }
                                }
                            } else {
                                select_blue.add(textView.getText().toString());
                                textView.setBackgroundResource(R.drawable.selection_number_blue_bg);
                                textView.setTextColor(getResources().getColor(R.color.white));
                                if (select_red.size() >= 6 && select_blue.size() > 0) {
                                    selection_number_botton_monery.setText("2元*" + lotteryNumber(select_red.size(), select_blue.size()) / 2
                                            + "注*1倍=" + lotteryNumber(select_red.size(), select_blue.size()) + "元");
                                } else {
                                    selection_number_botton_monery.setText("");
                                }
                            }

                            // Shows the blue popup at the pressed ball after every press, like the
                            // red grid.
                            keyboardClickedBlue.show(position, v);
                            if (isSelectLayout_marker) {
                                lottert_center_top_select_layout.setVisibility(View.GONE);
                                isSelectLayout_marker = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            keyboardClickedBlue.dismiss();
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
            return convertView;
        }
    }

    class MonOnKeyValueSelectedBlue implements KeyBoardBase.OnKeyValueSelected {

        @Override
        public void onKeyValueSelected(String value) {
            // Choosing a key only closes the blue popup, and the value is not used.
            keyboardClickedBlue.dismiss();
        }
    }

    class selectionNumberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHAKE_SET_MONERY: // 摇奖码
                    // A shake always picks six red and one blue, which is exactly one combination,
                    // so the price text is fixed at 2 yuan.
                    selection_number_botton_monery.setText("2元*1注*1倍=2元");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 检测摇晃的协议
     */
    class Shake implements ShakeListener.OnShakeListener {

        @Override
        public void onShake() {
            // Stops listening so the shake cannot fire again, clears the old pick, draws new
            // numbers and schedules the restart in 1000 ms. The adapter refresh then rebuilds
            // select_red and select_blue from the new shake lists in getView.
            mShakeListener.stop();
            select_red.clear();
            select_blue.clear();
            MyRandom();
            handler.postDelayed(mRunnable, 1000);
            adapter.notifyDataSetChanged();
            blueGridAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(SHAKE_SET_MONERY);
        }
    }

    /**
     * Fills shakeRedList with six distinct numbers from 1 to 33 and shakeBlueList with one from 1
     * to 16. nextInt(34) yields 0 to 33, and a zero or a repeat is simply drawn again.
     */
    private void MyRandom() {
        shakeRedList.clear();
        shakeBlueList.clear();
        Random rd = new Random();
        while (shakeRedList.size() < 6) {
            int num = rd.nextInt(34);
            if (num != 0 && !shakeRedList.contains(num))
                shakeRedList.add(num);
        }
        while (shakeBlueList.size() < 1) {
            int num = rd.nextInt(17);
            if (num != 0 && !shakeBlueList.contains(num))
                shakeBlueList.add(num);
        }
    }

    /**
     * 按下键盘执行的动作
     *
     * @param keyCode 键盘的键码
     * @param event   键的动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same left slide as the title-bar back button and consumes
        // the key. Other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
