/*
 * Shows the stored listen history in a swipeable list and lets the user open, delete or claim a
 * coin reward for an entry. It also starts and stops a background listening service, shown by a
 * set of animated rings. Worker threads and the two broadcast receivers reach the UI only by
 * sending message codes to ListenHandler, which runs on the main thread. The list listenInfos is
 * shared by the adapter, the handler and the worker threads, and it is reloaded from ListenService
 * in onResume, onPause and after each delete. Static fields on Constant carry state between
 * screens, such as whether listening is on and the last reward error. The receivers registered in
 * onCreate are unregistered in onDestroy.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telleza.yyl.R;
import com.belvebex.ttlapp.adapter.ListenAdapter;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.ListenService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.Sentence;
import com.belvebex.ttlapp.view.VerticalScrollTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers ListenHandler, a non-static inner class that keeps a reference to this
 * activity while its messages wait in the queue.
 */
@SuppressLint("HandlerLeak")
public class ListenHistory extends BaseActivity implements View.OnClickListener {

    VerticalScrollTextView scrollTextView;
    private ImageView top_lift_back;
    private TextView top_title;
    /**
     * Message codes read by ListenHandler.handleMessage must stay distinct from each other and
     * from the literal 100 that stops the animation. SET_DATE and GET_GIFT are never sent from
     * this class, but the handler is also passed to ListenAdapter.
     */
    private final int SET_DATE = 1;
    private final int GET_SCROE = 2;
    private final int GET_GIFT = 3;
    private final int GET_GIFT_OK = 4;
    private final int GET_GIFT_NO = 5;
    private final int SET_LIS = 7;
    private final int REFRESH_LISTENSERVICE_NUMBER = 6;
    private final int SHOW_DAILG = 8;
    private final int CLASS_DAILG = 9;
    private final int STAR_ANIM = 10;// 开启动画
    private ListenHandler listenHandler;
    private TextView history_score_text;
    private ListenAdapter listenAdapter;
    private SwipeMenuListView mListView;
    /**
     * The adapter holds this same instance, so the list is changed in place with clear and addAll
     * and never reassigned. Row positions index straight into it.
     */
    private List<ListenInfo> listenInfos = new ArrayList<ListenInfo>();
    // 自定义进度加载
    private MyProgressDialog mDialog;
    private Context context;
    MediaPlayer mediaPlayer;
    TextView tv;
    /**
     * True while the listening animation is shown. onClick uses it to choose between stopping and
     * starting.
     */
    Boolean anim_type = false;
    ImageView listen_anim_1, listen_anim_2, listen_anim_3, listen_anim_4,
            listen_anim_5, listen_anim_6;

    Animation operatingAnim_1, operatingAnim_2, operatingAnim_3,
            operatingAnim_4, operatingAnim_5, operatingAnim_6;

    private myBroadCast broadCast;
    private myTimeBroadCast timebroadCast;
    private Intent intentService;
    private ImageView listen_no_history;
    /**
     * Score text of the entry being claimed. It is set on the main thread before the worker
     * starts, and the success toast reads it.
     */
    String getScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_history);
        // Resets the shared counter on entry. onDestroy resets it again.
        Constant.number = 0;
        listenHandler = new ListenHandler();
        intentService = new Intent(ListenHistory.this, ListenInfoService.class);
        context = this;
        // The sound is played each time a refresh broadcast reaches getHi.
        mediaPlayer = MediaPlayer.create(ListenHistory.this, R.raw.listen);
        broadCast = new myBroadCast();
        IntentFilter filter = new IntentFilter(
                "com.belvebex.ttlapp.ui.ListenHistory");
        // A broadcast with this action asks for a refresh through REFRESH_LISTENSERVICE_NUMBER.
        context.registerReceiver(broadCast, filter);
        timebroadCast = new myTimeBroadCast();
        IntentFilter filtertime = new IntentFilter("time_out");
        // The "time_out" broadcast is turned into code 100, which stops the animation and the
        // service.
        context.registerReceiver(timebroadCast, filtertime);
        if (ListenService.getListenHistoryInfo(context).size() > 0) {
            listenInfos.addAll(ListenService.getListenHistoryInfo(context));
        }
        // Deletes the stored records at positions 100 and up, each matched by id and time. For
        // example, with 130 entries the 30 records at indexes 100 to 129 are removed from storage.
        // They stay in the in-memory list until the next reload in onResume.
        if (listenInfos.size() > 100) {
            for (int i = 100; i < listenInfos.size(); i++) {
                ListenService.deleteHistory(context, listenInfos.get(i)
                        .getId(), listenInfos.get(i).getTime());
            }
        }
        intnPage();
    }

    /**
     * 初始化页面
     */
    private void intnPage() {
        scrollTextView = (VerticalScrollTextView) findViewById(R.id.scrollTextView);
        top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
        top_title = (TextView) findViewById(R.id.top_title);
        listen_no_history = (ImageView) findViewById(R.id.listen_no_history);
        history_score_text = (TextView) findViewById(R.id.history_score_text);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        tv = (TextView) findViewById(R.id.tv);
        listen_anim_1 = (ImageView) findViewById(R.id.listen_anim_1);
        listen_anim_2 = (ImageView) findViewById(R.id.listen_anim_2);
        listen_anim_3 = (ImageView) findViewById(R.id.listen_anim_3);
        listen_anim_4 = (ImageView) findViewById(R.id.listen_anim_4);
        listen_anim_5 = (ImageView) findViewById(R.id.listen_anim_5);
        listen_anim_6 = (ImageView) findViewById(R.id.listen_anim_6);
        // fillAfter keeps each ring at its final pose until clearAnimation is called.
        operatingAnim_1 = AnimationUtils.loadAnimation(this,
                R.anim.linsten_an_1);
        operatingAnim_1.setFillAfter(true);
        operatingAnim_2 = AnimationUtils.loadAnimation(this,
                R.anim.linsten_an_2);
        operatingAnim_2.setFillAfter(true);
        operatingAnim_3 = AnimationUtils.loadAnimation(this,
                R.anim.linsten_an_3);
        operatingAnim_3.setFillAfter(true);
        operatingAnim_4 = AnimationUtils.loadAnimation(this,
                R.anim.linsten_an_4);
        operatingAnim_4.setFillAfter(true);
        // listen_anim_5 gets no animation. Only its background drawable changes, in the STAR_ANIM
        // and stop paths.
        operatingAnim_6 = AnimationUtils.loadAnimation(this,
                R.anim.linsten_an_6);
        operatingAnim_6.setFillAfter(true);

        // One red delete item, 90dp wide, becomes menu index 0 on every row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                switch (index) {
                case 0:
                    // Acting on the newest row, position 0, raises Constant.isHistory before the
                    // record changes.
                    if (position == 0) {
                        Constant.isHistory = true;
                    }
                    // The record is deleted by id and time together. The list is then reloaded
                    // from storage instead of being edited locally, so adapter and storage stay
                    // the same.
                    ListenService.deleteHistory(context,
                            listenInfos.get(position).getId(), listenInfos
                                    .get(position).getTime());
                    listenInfos.clear();
                    listenInfos.addAll(ListenService
                            .getListenHistoryInfo(context));
                    listenAdapter.notifyDataSetChanged();
                    if (listenInfos.size() > 0) {
                        listen_no_history.setVisibility(View.GONE);
                    } else {
                        listen_no_history.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Opening the top row raises the same flag as deleting it.
                if (arg2 == 0) {
                    Constant.isHistory = true;
                }
                // A claim is queued only when the entry has a non-empty score and scoreType is 0;
                // a successful claim sets it to 1. arg1 carries the row position. Navigation below
                // goes ahead either way.
                if (!listenInfos.get(arg2).getScoreInfo().getScore().equals("")) {
                    if (listenInfos.get(arg2).getScoreType() == 0) {
                        Message message = new Message();
                        message.what = GET_SCROE;
                        message.arg1 = arg2;
                        listenHandler.sendMessage(message);
                    }
                }
                // Copies the row's fields into the page description passed to the detail screens.
                WebGoPageInfo goPageInfo = new WebGoPageInfo();
                goPageInfo.setId(listenInfos.get(arg2).getId());
                goPageInfo.setListPic(listenInfos.get(arg2).getListPic());
                goPageInfo.setDetailUrl(listenInfos.get(arg2).getDetailUrl());
                goPageInfo.setModel(listenInfos.get(arg2).getModel());
                goPageInfo.setIsComment(listenInfos.get(arg2).getIsComment()
                        + "");
                goPageInfo.setContentTitle(listenInfos.get(arg2).getTitle());
                if (goPageInfo.getDetailUrl().contains("myapp://")) {
                    String[] detail = URLDecoder.decode(
                            goPageInfo.getDetailUrl()).split("myapp://");
                    try {
                        JSONObject jsonObject = new JSONObject(detail[1]);
                        goPageInfo = DataAnalysis.json2GoPage(jsonObject);
                        Constant.ROOM_TO_ENTER_ID = goPageInfo.getRoomCode();
                        System.out
                                .println("Constant.ROOM_TO_ENTER_ID"
                                        + Constant.ROOM_TO_ENTER_ID);
                        Intent mutilchat_intent = new Intent(
                                "com.xmppservicebroadcast.tingbefm");
                        mutilchat_intent.putExtra("goPageInfo", goPageInfo);
                        mutilchat_intent.putExtra("connect", true);
                        mutilchat_intent.putExtra("type", 2014);
                        context.sendBroadcast(mutilchat_intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    // The model code picks the screen. 1, 5, 6, 10 and 15 open WebviewDetail
                    // because that test runs first. 2, 4, 7 to 9, 11, 12 and 14 open
                    // WebShareDetail. 3 opens the video player with url, title and id extras. Any
                    // other code opens WebGoodsDetail.
                    String type = listenInfos.get(arg2).getModel();
                    if (type.equals("1") || type.equals("5")
                            || type.equals("6") || type.equals("10")
                            || type.equals("15")) {
                        intent.setClass(context, WebviewDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goPageInfo", goPageInfo);
                        intent.putExtras(bundle);
                    } else if (type.equals("2") || type.equals("4")
                            || type.equals("7") || type.equals("8")
                            || type.equals("9") || type.equals("10")
                            || type.equals("11") || type.equals("12")
                            || type.equals("14")) {
                        intent.setClass(context, WebShareDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goPageInfo", goPageInfo);
                        intent.putExtras(bundle);
                    } else if (type.equals("3")) {
                        intent.setClass(context, MPlayerActivity.class);
                        intent.putExtra("videoUrl",
                                listenInfos.get(arg2).getVideoUrl());
                        intent.putExtra("title", goPageInfo.getContentTitle());
                        intent.putExtra("id", goPageInfo.getId());
                    } else {
                        intent.setClass(context, WebGoodsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goPageInfo", goPageInfo);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }

            }
        });
        // The adapter gets the shared list, the handler and the list view, so row events can post
        // messages to this screen.
        listenAdapter = new ListenAdapter(ListenHistory.this, listenInfos,
                listenHandler, mListView);
        mListView.setAdapter(listenAdapter);

        // Two idle lines for the vertical scroller, at indexes 0 and 1. They stay visible while no
        // search is running.
        List<Sentence> lst = new ArrayList<Sentence>();
        Sentence sen = new Sentence(0, "未听到相匹配的互动 ");
        lst.add(0, sen);
        Sentence sen1 = new Sentence(1, "请将设备靠近声源，轻触Ting重试");
        lst.add(1, sen1);
        scrollTextView.setList(lst);
        scrollTextView.updateUI();
        top_lift_back.setOnClickListener(this);
        listen_anim_6.setOnClickListener(this);
    }

    /**
     * 领取金币
     * 
     * @param scoreCode
     * @param num
     */
    private void getScore(final String scoreCode, final int num) {
        // The network call runs off the main thread. SHOW_DAILG is posted before CLASS_DAILG on
        // the same queue, so the dialog is always shown before the finally block's dismiss is
        // handled. The finally block closes the dialog even after a JSONException.
        new Thread(new Runnable() {

            @Override
            public void run() {
                listenHandler.sendEmptyMessage(SHOW_DAILG);
                try {
                    // A result of "100" or error_code 602 both count as claimed. In either case
                    // storage and the in-memory entry get scoreType 1, so the row is not offered
                    // again. Any other result sends GET_GIFT_NO, and the handler reads error_code
                    // there.
                    if (DataService.getUserGetScore(context, scoreCode).equals(
                            "100")) {
                        ListenService.updateScore(context, listenInfos
                                .get(num).getId(), 1, listenInfos.get(num)
                                .getTime());
                        listenInfos.get(num).setScoreType(1);
                        listenHandler.sendEmptyMessage(GET_GIFT_OK);
                    } else {
                        if (Constant.error_code == 602) {
                            ListenService.updateScore(context, listenInfos
                                    .get(num).getId(), 1, listenInfos.get(num)
                                    .getTime());
                            listenInfos.get(num).setScoreType(1);
                            listenHandler.sendEmptyMessage(GET_GIFT_OK);
                        } else {
                            listenHandler.sendEmptyMessage(GET_GIFT_NO);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    listenHandler.sendEmptyMessage(CLASS_DAILG);
                }
            }
        }).start();
    }

    /**
     * Built in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper. Every view change from threads and receivers goes through here.
     */
    class ListenHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Reveals the list once it has entries, then redraws it.
            case SET_DATE:
                if (listenInfos.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                }
                listenAdapter.notifyDataSetChanged();
                break;
            // arg1 is the row position. The "+score" label and the getScore field are set before
            // the claim thread starts.
            case GET_SCROE:
                int score = msg.arg1;
                history_score_text.setText("+"
                        + listenInfos.get(score).getScoreInfo().getScore());
                getScore = listenInfos.get(score).getScoreInfo().getScore();
                getScore(listenInfos.get(score).getScoreInfo().getScoreCode(),
                        score);
                break;
            // Copies the row's prize into a PrizeInfo with type 2, along with the history id and
            // time, and opens the exchange screen. Double.valueOf throws NumberFormatException if
            // the price text is not a number.
            case GET_GIFT:
                int gift = msg.arg1;
                PrizeInfo info = new PrizeInfo();
                info.setId(listenInfos.get(gift).getHomePrizeInfo().getId());
                info.setName(listenInfos.get(gift).getHomePrizeInfo().getName());
                info.setPrice(Double.valueOf(listenInfos.get(gift)
                        .getHomePrizeInfo().getPrice()));
                info.setProvider(listenInfos.get(gift).getHomePrizeInfo()
                        .getProvider());
                info.setPic(listenInfos.get(gift).getHomePrizeInfo().getPic());
                info.setPrizeCode(listenInfos.get(gift).getHomePrizeInfo()
                        .getPrizeCode());
                info.setType(2);
                info.setHistoryId(listenInfos.get(gift).getId());
                info.setHistoryTime(listenInfos.get(gift).getTime());
                redeemPrize(info);
                break;
            // The redraw shows the claimed state. A custom toast then shows the coin amount saved
            // in getScore.
            case GET_GIFT_OK:
                listenAdapter.notifyDataSetChanged();
                TableActivity.getScore();
                View view = LayoutInflater.from(context).inflate(
                        R.layout.share_toast, null);
                TextView textView = (TextView) view
                        .findViewById(R.id.share_gold_text);
                textView.setText("  " + getScore + "金币");
                TextView text = (TextView) view.findViewById(R.id.share_text);
                text.setText("收听奖励");
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 12, 40);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
                break;
            case GET_GIFT_NO:
                // Codes 301 to 309 send the user to login. Any other code shows the server's
                // prompt text.
                if (Constant.error_code > 300 && Constant.error_code < 310) {
                    Utils.goOtherPage(context, UserLogin.class);
                    Utils.showToast(context, "登录后", "才能领取金币", "", 0);
                } else {
                    Utils.showToast(context, "", Constant.error_prompt, "", 0);
                }
                break;
            case REFRESH_LISTENSERVICE_NUMBER:
                getHi();
                break;
            // Hides the empty-history image and redraws after getHi adds an entry.
            case SET_LIS:
                listen_no_history.setVisibility(View.GONE);
                listenAdapter.notifyDataSetChanged();
                break;
            case SHOW_DAILG:
                mDialog = new MyProgressDialog(context,
                        R.style.CustomProgressDialog, "正在加载...", true);
                mDialog.show();
                break;
            case CLASS_DAILG:
                // The null check makes a dismiss harmless when no dialog was ever shown.
                if ((mDialog != null) && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            // Only texts and backgrounds change here. The callers, onClick and onResume, start the
            // ring animations themselves.
            case STAR_ANIM:// 开启动画
                scrollTextView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("搜索中...");
                anim_type = true;
                listen_anim_5.setBackgroundResource(R.drawable.listen_an_5);
                listen_anim_6.setBackgroundResource(R.drawable.listen_an_6);
                break;
            // Sent by the time-out receiver. It resets the same views as the stop branch in
            // onClick, shows the scroller again and stops the service.
            case 100:// 取消动画
                scrollTextView.setVisibility(View.VISIBLE);
                tv.setVisibility(View.GONE);
                tv.setText("请轻触ting，开启搜索");
                anim_type = false;
                listen_anim_5.setBackgroundResource(R.drawable.listen_anim_5_down);
                listen_anim_6.setBackgroundResource(R.drawable.listen_anim_6_down);
                listen_anim_1.clearAnimation();
                listen_anim_2.clearAnimation();
                listen_anim_3.clearAnimation();
                listen_anim_4.clearAnimation();
                listen_anim_6.clearAnimation();
                stopService(intentService);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 获取数据
     */
    private void getHi() {
        // Plays the sound, then puts Constant.info_history at the top of the in-memory list only.
        // Nothing is written to storage here.
        mediaPlayer.start();
        if (Constant.info_history != null) {
            listenInfos.add(0, Constant.info_history);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The thread only checks the size and posts SET_LIS, so the view change still
                // happens on the main thread.
                if (listenInfos.size() > 0) {
                    listenHandler.sendEmptyMessage(SET_LIS);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.top_lift_back:
            finish();
            break;

        case R.id.listen_anim_6:
            // Stop branch: clears the rings, stops the service and drops the shared flag. Start
            // branch: sets the flag before starting the service so onResume can later restore the
            // animation, posts STAR_ANIM and starts the rings directly.
            if (anim_type) {
                tv.setText("请轻触ting,开启搜索");
                anim_type = false;
                listen_anim_5
                        .setBackgroundResource(R.drawable.listen_anim_5_down);
                listen_anim_6
                        .setBackgroundResource(R.drawable.listen_anim_6_down);
                listen_anim_1.clearAnimation();
                listen_anim_2.clearAnimation();
                listen_anim_3.clearAnimation();
                listen_anim_4.clearAnimation();
                listen_anim_6.clearAnimation();
                stopService(intentService);
                Constant.listenServiceType = false;
            } else {
                tv.setText("搜索中...");
                Constant.listenServiceType = true;
                startService(intentService);
                listenHandler.sendEmptyMessage(STAR_ANIM);
                listen_anim_1.startAnimation(operatingAnim_1);
                listen_anim_2.startAnimation(operatingAnim_2);
                listen_anim_3.startAnimation(operatingAnim_3);
                listen_anim_4.startAnimation(operatingAnim_4);
                listen_anim_6.startAnimation(operatingAnim_6);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Opens the exchange screen with the prize under the "data" key. The slide transition is
     * applied right after startActivity so it affects this launch.
     */
    private void redeemPrize(PrizeInfo pi) {
        Intent intent = new Intent(context, ExchangePrize.class);
        Bundle bun = new Bundle();
        bun.putSerializable("data", pi);
        intent.putExtras(bun);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Any broadcast with this screen's action triggers a refresh. The intent's contents are not
     * read.
     */
    public class myBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            listenHandler.sendEmptyMessage(REFRESH_LISTENSERVICE_NUMBER);
        }
    }

    /**
     * Any "time_out" broadcast stops the animation through code 100.
     */
    public class myTimeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            listenHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Both receivers were registered in onCreate and must be unregistered here. Unregistering one
     * twice would throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadCast);
        unregisterReceiver(timebroadCast);
        Constant.number = 0;
    }

    /**
     * anim_type is restored from Constant.listenServiceType because onPause cleared it. The list
     * is reloaded from storage, the empty image is toggled, and the rings restart if listening is
     * still on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        anim_type = Constant.listenServiceType;
        listenInfos.clear();
        listenInfos.addAll(ListenService.getListenHistoryInfo(context));
        listenAdapter.notifyDataSetChanged();
        if (listenInfos.size() > 0) {
            listen_no_history.setVisibility(View.GONE);
        } else {
            listen_no_history.setVisibility(View.VISIBLE);
        }
        if (Constant.listenServiceType) {
            listenHandler.sendEmptyMessage(STAR_ANIM);
            listen_anim_1.startAnimation(operatingAnim_1);
            listen_anim_2.startAnimation(operatingAnim_2);
            listen_anim_3.startAnimation(operatingAnim_3);
            listen_anim_4.startAnimation(operatingAnim_4);
            listen_anim_6.startAnimation(operatingAnim_6);
        }
    }

    /**
     * Clears the rings and anim_type but leaves Constant.listenServiceType alone, so onResume can
     * restart the animation. The reload drops any entry that getHi added only in memory.
     */
    @Override
    protected void onPause() {
        super.onPause();
        anim_type = false;
        listen_anim_1.clearAnimation();
        listen_anim_2.clearAnimation();
        listen_anim_3.clearAnimation();
        listen_anim_4.clearAnimation();
        listen_anim_6.clearAnimation();
        listenInfos.clear();
        listenInfos.addAll(ListenService.getListenHistoryInfo(context));
        listenAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the result.
     * For example, 90dp at density 2.0 gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
