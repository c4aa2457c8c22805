/*
 * Lets the user withdraw a lottery bonus to a payout account given as an email address or mobile
 * number. onCreate reads the BonusDetails extra, shows the bonus as both the total and the amount,
 * and wires the back and submit controls. submit checks the amount and account on the UI thread
 * and hands valid requests to takeCash, which calls DataService on a worker thread. All UI work
 * then returns through MoneyHandler, which opens and closes the progress dialog and reports the
 * outcome.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.BonusDetails;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 彩票大厅的奖金提现
 */
public class LotteryGetMonery extends Activity implements View.OnClickListener {

    /**
     * Recreated on every SHOW_DIALOG message and dismissed on CLOSE_DIALOG, so each submit shows
     * its own dialog.
     */
    private MyProgressDialog dialog;
    private TextView logo_text_top_text_money; //Top标题
    private TextView logo_text_top_right_money;
    private  ImageButton logo_text_top_back_money;

    private TextView get_monery_jjzstext; //奖金总数
    private TextView get_monery_txjetext; //提现金额
    private TextView get_monery_message; //提现说明
    private TextView get_monery_submit; //提现
    private EditText get_monery_zfb_edtitext; //支付宝

    private MoneyHandler handler;
    /**
     * Message codes for MoneyHandler; their values only need to be distinct.
     */
    private final int SHOW_DIALOG = 1;
    private final int SUBMIT_SUCCESS = 2;
    private final int SUBMIT_FAIL = 3;
    private final int CLOSE_DIALOG = 4;
    private final int NO_BALANCE = 5;
    private final int LOGIN_NULL = 6;
    private BonusDetails bonusdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_get_monery);
        final Intent intent = getIntent();
        // The intent must carry this extra, because intnPage calls getBonus on it straight away.
        bonusdetails = (BonusDetails) intent.getSerializableExtra("BonusDetails");
        handler = new MoneyHandler();
        // Runs after bonusdetails and handler are assigned, since it reads the bonus and
        // setMessage runs inside it.
        intnPage();
    }

    /**
     * 初始化页面控件
     */
    private void intnPage() {
        logo_text_top_back_money = (ImageButton) findViewById(R.id.logo_text_top_back_money);
        logo_text_top_text_money = (TextView) findViewById(R.id.logo_text_top_text_money);
        logo_text_top_right_money = (TextView) findViewById(R.id.logo_text_top_right_money);
        logo_text_top_text_money.setText("奖金提现");
        logo_text_top_right_money.setVisibility(View.GONE);
        get_monery_jjzstext = (TextView) findViewById(R.id.get_monery_jjzstext);
        get_monery_txjetext = (TextView) findViewById(R.id.get_monery_txjetext);
        get_monery_zfb_edtitext = (EditText) findViewById(R.id.get_monery_zfb_edtitext);
        get_monery_submit = (TextView) findViewById(R.id.get_monery_submit);
        get_monery_message = (TextView) findViewById(R.id.get_monery_message);
        // Both labels show the full bonus, and submit later reads the amount back from the second
        // label's text.
        get_monery_jjzstext.setText(bonusdetails.getBonus());
        get_monery_txjetext.setText(bonusdetails.getBonus());
        logo_text_top_back_money.setOnClickListener(this);
        get_monery_submit.setOnClickListener(this);
        setMessage();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_text_top_back_money:  //返回
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                break;
            case R.id.get_monery_submit:
                submit();
                break;

        }
    }

    /**
     *设置提现说明
     */
    private  void setMessage(){
        String message = "说明：（暂支持服务时间：9:00-19:00）\n" +
                "1、提现手续费：\n" +
                "*单笔提现2万元（不含）以内手续费2元；\n" +
                "*单笔提现2万至5万元（不含）手续费5元；\n" +
                "*单笔提现5万元（含）以上手续费10元。\n" +
                "*单笔提现5万元（含）以上手续费10元。\n" +
                "2、为保证您的资金安全与提现成功，您必须填写您的支付宝帐号作为您提现的唯一方式。\n" +
                "3、如有疑问，请联系客服。\n" +
                "客服电话：000-12345678";
        get_monery_message.setText(message);
    }

    /**
     * 提交
     */
    private void submit(){
        // The handler was created on the UI thread, so its messages are handled in the order sent;
        // SHOW_DIALOG is queued first so every CLOSE_DIALOG below finds a dialog to dismiss.
        handler.sendEmptyMessage(SHOW_DIALOG);
        Utils.closeKeyword(this,get_monery_zfb_edtitext);
        String TakeCash = get_monery_txjetext.getText().toString().trim();//提现
        String alipay = get_monery_zfb_edtitext.getText().toString().trim();//支付宝
        // Email-like pattern: a local part of letters, digits, _, - or dots, then @, then dotted
        // labels or a bracketed three-octet prefix, then 2 to 4 letters or 1 to 3 digits, with an
        // optional closing bracket.
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(alipay);
        // Mobile pattern of 11 digits starting 13x, 15x, 18x or 147, so 13912345678 matches but
        // 14612345678 does not.
        Pattern p1 = Pattern.compile("^(1(([358][0-9])|(47)))\\d{8}$");
        Matcher m1 = p1.matcher(alipay);
        // Only the integer part before the first dot is compared, so "4.99" is rejected as 4 and
        // "5.00" passes as 5.
        String[] amountParts = TakeCash.split("\\.");
        if(Integer.parseInt(amountParts[0])<5){
            handler.sendEmptyMessage(NO_BALANCE);
            handler.sendEmptyMessage(CLOSE_DIALOG);
        }else if(alipay.equals("")){
            handler.sendEmptyMessage(LOGIN_NULL);
            handler.sendEmptyMessage(CLOSE_DIALOG);
        }else if(m1.matches() || m.matches()){
            takeCash(alipay);
        }else{
            Utils.showToast(this, "支付宝帐号不正确", "无法提现", "", 0);
            handler.sendEmptyMessage(CLOSE_DIALOG);
        }


    }

    /**
     * 在后台线程提交提现请求
     */
    public void takeCash(final String alipay){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The full bonus from the intent is sent, not the label text, though both hold
                    // the same value.
                    boolean isSuccess = DataService.submitCash(LotteryGetMonery.this,
                            bonusdetails.getBonus(), alipay);
                    if (isSuccess) {
                        handler.sendEmptyMessage(SUBMIT_SUCCESS);

                    } else {
                        handler.sendEmptyMessage(SUBMIT_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Sent on success, failure and exception alike; an exception sends neither
                    // result message, so the dialog just closes.
                    handler.sendEmptyMessage(CLOSE_DIALOG);
                }
            }
        });
        thread.start();
    }

    /**
     * Bound to the UI thread's looper because it is constructed in onCreate, which lets the worker
     * thread update views through it.
     */
    public class MoneyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    dialog = new MyProgressDialog(LotteryGetMonery.this, R.style.CustomProgressDialog,
                            "正在提交..", false);
                    dialog.show();
                    break;
                case SUBMIT_SUCCESS:
                    // Sets the static flag before leaving so the screen that reads it knows to
                    // fetch new data.
                    LotteryCenters.getMoneryType = true; //获取新数据
                    Utils.showToast(LotteryGetMonery.this, "提交", "成功", "", 1);
                    overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    finish();
                    break;
                case SUBMIT_FAIL:
                    // Error codes 301 to 309 remove the stored account instead of showing a
                    // prompt.
                    if(Constant.error_code>300 && Constant.error_code<310){
                        Utils.removeAccount(LotteryGetMonery.this);
                        overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    }else{
                        if (Constant.error_prompt.length() > 0){
                            Utils.showToast(LotteryGetMonery.this,
                                    "", Constant.error_prompt, "", 0);
                            // The prompt is cleared after it is shown so a later failure without a
                            // new prompt shows nothing.
                            Constant.error_prompt = "";
                        }
                    }
                    break;
                case CLOSE_DIALOG:
                    dialog.dismiss();
                    break;
                case NO_BALANCE:   //余额不足
                    Utils.showToast(LotteryGetMonery.this,
                            "", "至少5元才能提现", "", 0);
                    break;
                case LOGIN_NULL:
                    Utils.showToast(LotteryGetMonery.this, "支付宝",
                            "账号不能为空", "", 0);
                    break;
            }
        }
    }
    /**
     * These lifecycle hooks only delegate to Activity; nothing is saved or restored.
     */
    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }
}
