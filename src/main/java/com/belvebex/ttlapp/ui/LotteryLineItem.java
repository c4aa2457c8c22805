/*
 * Shows the details of one lottery order that the previous screen passes in as a BettingRecordList
 * extra. The order is fetched on a worker thread, and the result is handed to the main-thread
 * handler through message codes. The handler then fills the labels, splits each bet code into red
 * and blue number lists, and draws one row per bet. Those lists live in the shared
 * Constant.redList and Constant.blueList, which splitNumber must fill before addLottery reads them
 * by index. The top-right button opens either a payment screen or an add-on purchase screen,
 * depending on the record's status.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.AllCode;
import com.belvebex.ttlapp.model.BettingRecordList;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.OrderDetail;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on two views only: the top back arrow and the top-right button.
 */
public class LotteryLineItem extends Activity implements View.OnClickListener {

	private RelativeLayout text_top_layout;
	private ImageView logo_text_top_back;
	private TextView logo_text_top_text;
	private TextView logo_text_top_right;
	
	private TextView lin_item_number;
	private TextView line_item_betmonery;
	private TextView line_item_getmonery;
	private TextView line_item_prompt;
	private TextView line_item_order_status;
	private TextView line_item_lottery_result; // 开奖结果
	private TextView open_text;

	private ScrollView scrollView;
	private MyProgressDialog mDialog;

	private OrderDetail orderDetail;
	private BettingRecordList bettingRecordList;

	/**
	 * The worker queues SET_DATA or SET_DEFAULT before SET_CLOSE, and one handler processes them
	 * in order, so the data is drawn before the dialog is dismissed.
	 */
	private final int SET_DIALOG = 0X01;
	private final int SET_DATA = 0X02;
	private final int SET_DEFAULT = 0X03;
	private final int SET_CLOSE = 0X04;

	private List<AllCode> allCodeInfos;
	private LinearLayout line_item_addlayout;
	/**
	 * Running total of bets across all code entries, added to by addLottery.
	 */
	private int lotteryNumber = 0; // 总注数
	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity, and
	 * every view change below runs on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Sent when the service returns null; the scroll view and right button stay hidden as
			// getOrderDetailData left them.
			case SET_DEFAULT:

				break;
			case SET_DIALOG:
				mDialog = new MyProgressDialog(LotteryLineItem.this,
						R.style.CustomProgressDialog, "正在获取...", false);
				mDialog.show();
				break;
			case SET_CLOSE:
				// mDialog is non-null here because SET_DIALOG was queued before the worker thread
				// started.
				mDialog.dismiss();
				break;
			case SET_DATA:
				scrollView.setVisibility(View.VISIBLE);
				logo_text_top_right.setVisibility(View.VISIBLE);
				// allCodeInfos must be set before splitNumber and addLottery, which both iterate
				// it; splitNumber must run first because addLottery reads the shared lists by the
				// same index.
				allCodeInfos = orderDetail.getAllCodes();
				setData();
				splitNumber();
				addLottery();

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lottery_line_item);
		// Placeholder; the worker later replaces it with the service result, which may be null,
		// and onRestart checks for that.
		orderDetail = new OrderDetail();
		scrollView = (ScrollView) this.findViewById(R.id.scroll);
		// Its order id selects the detail to fetch, and its status, not the detail's status,
		// decides what the right button opens.
		bettingRecordList = (BettingRecordList) getIntent()
				.getSerializableExtra("BettingRecordList");
		intnPage();
	}

	private void intnPage() {
		// 顶部
		text_top_layout = (RelativeLayout) findViewById(R.id.text_top_layout);
		logo_text_top_back = (ImageView) findViewById(R.id.logo_text_top_back);
		logo_text_top_text = (TextView) findViewById(R.id.logo_text_top_text);
		logo_text_top_text.setText("订单详情");
		logo_text_top_right = (TextView) findViewById(R.id.logo_text_top_right);
		lin_item_number = (TextView) findViewById(R.id.lin_item_number);
		line_item_betmonery = (TextView) findViewById(R.id.line_item_betmonery);
		line_item_getmonery = (TextView) findViewById(R.id.line_item_getmonery);
		line_item_prompt = (TextView) findViewById(R.id.line_item_prompt);
		line_item_order_status = (TextView) findViewById(R.id.line_item_order_status);
		line_item_lottery_result = (TextView) findViewById(R.id.line_item_lottery_result); // 开奖结果
		open_text=(TextView)findViewById(R.id.open_text);   //开奖号码文本
		line_item_addlayout = (LinearLayout) findViewById(R.id.line_item_addlayout);
		logo_text_top_back.setOnClickListener(this);
		logo_text_top_right.setOnClickListener(this);

		// Sets the top bar height to one eleventh of Constant.H.
		Utils.initView(text_top_layout, ViewGroup.LayoutParams.FILL_PARENT,
				Constant.H / 11, 0, 0, 0, 0);
		getOrderDetailData();
	}

	/**
	 * 获得订单详情数据
	 */
	public void getOrderDetailData() {
		handler.sendEmptyMessage(SET_DIALOG);
		scrollView.setVisibility(View.INVISIBLE);
		logo_text_top_right.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service call runs off the main thread; orderDetail is written here and read
				// by the handler only after SET_DATA arrives.
				int id = bettingRecordList.getOrderId();
				try {
					orderDetail = DataService.getOrderDetail(
							LotteryLineItem.this, id);
					if (orderDetail != null) {
						handler.sendEmptyMessage(SET_DATA);
					} else {
						handler.sendEmptyMessage(SET_DEFAULT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success, on a null result, and on an exception, so the dialog is
					// dismissed in every case; after an exception, only this message is sent and
					// the content stays hidden.
					handler.sendEmptyMessage(SET_CLOSE);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.logo_text_top_back:
			// Empties the shared number lists so they do not carry this order's codes after the
			// screen closes.
			Constant.redList.clear();
			Constant.blueList.clear();
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.logo_text_top_right:
			// Status 0 or -1 leads to payment, with the lottery type fixed to 双色球; onRestart sets
			// the status to 1 after a payment, so the next click takes the add-on path.
			if (bettingRecordList.getStatus() == 0
					|| bettingRecordList.getStatus() == -1) {
				SubmitBetInfo betInfo = new SubmitBetInfo();
				betInfo.setOrderNo(orderDetail.getOrderNo());
				betInfo.setLotteryName(orderDetail.getLotteryName());
				betInfo.setAmout(orderDetail.getBetPrice());
				betInfo.setLotteryNumber(orderDetail.getNumber());
				betInfo.setLotteryType("双色球");
				Intent intent = new Intent(this, LotteryLinePay.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("betInfo", betInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Refills the shared red and blue lists from the current codes before the confirm
				// screen opens.
				splitNumber();
				LotteryInfoBuy buy = new LotteryInfoBuy();
				buy.setId(orderDetail.getAliveLotteryId());
				buy.setNumber(orderDetail.getAliveLotteryNumber());
				Intent intent = new Intent(this,
						LotterySelectionNumberConfirm.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("LotteryInfoBuy", buy);
				intent.putExtras(bundle);
				startActivity(intent);
				              
			}
			break;

		}
	}

	/**
	 * Decides the right button's text and visibility, then the bet amount, winnings text and order
	 * status from isPublish and status.
	 */
	private void setData() {

		// 判断是否显示右边按钮
		if (orderDetail.getAliveLotteryId() == 0) {
			logo_text_top_right.setVisibility(View.GONE);
		} else if (orderDetail.getIsBetEnd() == 1) {
			// 是否停售,1已停售
			if (orderDetail.getIsPublish() == 0) {
				logo_text_top_right.setVisibility(View.GONE);
			} else {
				if (orderDetail.getAliveLotteryId() == 0) {
					logo_text_top_right.setVisibility(View.GONE);
				} else if (orderDetail.getAliveLotteryId() != 0) {// 能够追加
					logo_text_top_right.setText("追加");
				}

			}

		} else {
			// 未停售
			if (orderDetail.getIsPublish() == 0) {
				if (orderDetail.getStatus() == 0
						|| orderDetail.getStatus() == -1) {
					logo_text_top_right.setText("付款");
				} else {
					logo_text_top_right.setText("追加");
				}
				line_item_lottery_result.setVisibility(View.GONE); // 开奖结果
				open_text.setVisibility(View.GONE);
			} else {
				logo_text_top_right.setText("追加");
				line_item_lottery_result.setVisibility(View.VISIBLE); // 开奖结果
				open_text.setVisibility(View.VISIBLE);
			}
			// The button background is set only when sales have not ended.
			logo_text_top_right
					.setBackgroundResource(R.drawable.betting_record_adapter_btn_bg);
		}
		// 订单号
		lin_item_number.setText(orderDetail.getOrderNo());
		// 投注
		line_item_betmonery.setText(orderDetail.getBetPrice() + "元");

		// Any isPublish value above zero counts as drawn; a status not matched below leaves both
		// labels with their previous text.
		if (orderDetail.getIsPublish() > 0) {
			// 已开奖
			open_text.setVisibility(View.VISIBLE); // 开奖号码文本
			line_item_lottery_result.setVisibility(View.VISIBLE);
			splitOpeanNumber(orderDetail.getRunCode()); // 开奖结果号码
			if (orderDetail.getStatus() == 2) {
				// 出票成功
				if (orderDetail.getIsWin() == 1) {
					if (orderDetail.getIsBigWin() == 1) {
						// 判断是否为大奖
						if (orderDetail.getWinBigPrize() > 0) {
							// Big wins add the big prize to WinPrice parsed as a long, for example
							// 5000000 and "200" give 5000200元; WinPrice must be an integer string,
							// or parseLong throws.
							line_item_getmonery.setText(""
									+ (orderDetail.getWinBigPrize() + Long.parseLong(orderDetail
											.getWinPrice())) + "元");
						} else {
							line_item_getmonery.setText("奖金正在计算中");
						}

					} else {
						line_item_getmonery.setText(orderDetail.getWinPrice()
								+ "元");
					}
				} else {
					line_item_getmonery.setText("未中奖");
				}
				line_item_order_status.setText("出票成功");

			} else if (orderDetail.getStatus() == 0) {
				// 订单过期
				line_item_getmonery.setText("未支付");
				line_item_order_status.setText("订单过期");

			} else if (orderDetail.getStatus() == 1) {
				// 未出票
				line_item_order_status.setText("出票失败");
				line_item_getmonery.setText("出票失败");

			} else if (orderDetail.getStatus() == -2) {
				// 出票失败
				line_item_getmonery.setText("出票失败");
				line_item_order_status.setText("出票失败");

			} else if (orderDetail.getStatus() == 3) {
				// 出票中
				line_item_getmonery.setText("出票中");
				line_item_order_status.setText("出票中");

			} else if (orderDetail.getStatus() == -1) {
				// 支付失败
				line_item_getmonery.setText("支付失败");
				line_item_order_status.setText("支付失败");

			}

		} else {
			// 未开奖
			line_item_lottery_result.setVisibility(View.GONE); // 开奖结果
			open_text.setVisibility(View.GONE);
			if (orderDetail.getStatus() == 0) {
				// 等待付款
				line_item_getmonery.setText("未支付");
				line_item_order_status.setText("等待付款");

			} else if (orderDetail.getStatus() == 1) {
				// 等待出票
				line_item_getmonery.setText("等待开奖");
				line_item_order_status.setText("等待出票");

			} else if (orderDetail.getStatus() == 2) {
				// 出票成功
				line_item_getmonery.setText("等待开奖");
				line_item_order_status.setText("出票成功");

			} else if (orderDetail.getStatus() == -2) {
				// 出票失败
				line_item_getmonery.setText("出票失败");
				line_item_order_status.setText("出票失败");

			} else if (orderDetail.getStatus() == 3) {
				// 出票中
				line_item_getmonery.setText("出票中");
				line_item_order_status.setText("出票中");

			} else if (orderDetail.getStatus() == -1) {
				// 支付失败
				line_item_getmonery.setText("支付失败");
				line_item_order_status.setText("支付失败");

			}
		}
	}

	/**
	 * Each code entry becomes one row: red numbers in red font, blue numbers in blue font, then
	 * the bet type, bet count and multiple. A total-count row follows the block.
	 */
	private void addLottery() {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(this);
		textView.setText("投注内容");
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setTextSize(18);
		textView.setPadding(10, 10, 10, 0);

		LinearLayout layoutRight = new LinearLayout(this);
		layoutRight.setOrientation(LinearLayout.VERTICAL);
		layoutRight.setPadding(0, 0, 0, 10);

		for (int j = 0; j < allCodeInfos.size(); j++) {
			TextView textView1 = new TextView(this);
			textView1.setTextColor(getResources().getColor(R.color.black));
			textView1.setTextSize(18);
			textView1.setPadding(10, 10, 10, 0);

			// Index j matches because splitNumber adds exactly one red list and one blue list per
			// code entry, in the same order.
			List<String> red = Constant.redList.get(j);
			List<String> blue = Constant.blueList.get(j);
			String number = "";

			for (int k = 0; k < red.size(); k++) {
				number += "<font color=#a30d0d>" + red.get(k) + "</font>"
						+ "  ";
			}
			for (int k = 0; k < blue.size(); k++) {
				number += "<font color=#0d53b1>" + blue.get(k) + "</font>"
						+ "  ";
			}
			// Type "01" is a single bet and counts as 1; any other type is priced by
			// lotteryNumber, for example 7 red and 1 blue gives 7 bets.
			if (allCodeInfos.get(j).getType().equals("01")) {
				// 单式
				lotteryNumber++;
				number += "单式 " + 1 + "  " + "注" + orderDetail.getBetNum() + "倍";
			} else {
				// 复式
				int num = lotteryNumber(red.size(), blue.size());
				lotteryNumber += num;
				number += "复式  " + "   " + num + "注" + orderDetail.getBetNum() + "倍";
			}
			textView1.setText(Html.fromHtml(number));
			layoutRight.addView(textView1);
		}

		TextView textView3 = new TextView(this);
		textView3.setText("注" + "        " + "数" + "    " + lotteryNumber + "注");
		textView3.setTextColor(getResources().getColor(R.color.black));
		textView3.setTextSize(18);
		textView3.setPadding(10, 10, 10, 0);

		layout.addView(textView);
		layout.addView(layoutRight);
		line_item_addlayout.addView(layout);
		line_item_addlayout.addView(textView3);
	}

	/**
	 * Cleared first so that repeated calls, from SET_DATA and from the right button, replace the
	 * entries instead of appending duplicates.
	 */
	private void splitNumber() {
		Constant.redList.clear();
		Constant.blueList.clear();

		for (int i = 0; i < allCodeInfos.size(); i++) {

			List<String> red = new ArrayList<String>();
			List<String> blue = new ArrayList<String>();

			String number = allCodeInfos.get(i).getCode();
			// Expects "red,red,...#blue,...", for example "01,02,03,04,05,06#07" gives six red and
			// one blue; a code without '#' makes code[1] throw ArrayIndexOutOfBoundsException.
			String[] code = number.split("#");
			String[] rednumber = code[0].split(",");
			for (int k = 0; k < rednumber.length; k++) {
				red.add(rednumber[k]);
			}

			String[] bluenumber = code[1].split(",");
			for (int k = 0; k < bluenumber.length; k++) {
				blue.add(bluenumber[k]);
			}
			Constant.redList.add(red);
			Constant.blueList.add(blue);

		}

	}

	/**
	 * Parses the draw result in the same "red#blue" format and renders it with the same two font
	 * colours into the result view.
	 */
	private void splitOpeanNumber(String openaNumber) {
		String opeanNumber = "";
		String[] align = openaNumber.split("#");
		String[] align1 = align[0].split(",");
		for (int i = 0; i < align1.length; i++) {
			opeanNumber += "<font color=#a30d0d>" + align1[i] + "</font>"
					+ "  ";
		}
		String[] align2 = align[1].split(",");
		for (int i = 0; i < align2.length; i++) {
			opeanNumber += "<font color=#0d53b1>" + align2[i] + "</font>"
					+ "  ";
		}
		line_item_lottery_result.setText(Html.fromHtml(opeanNumber));
	}

	// 复式注数: C(红球数, 6) * 蓝球数
	private int lotteryNumber(int redNumber, int blueNumber) {
		// 720 is 6!, so this gives redNumber!/((redNumber-6)!·6!). For example, 8 red and 2 blue
		// give 40320/(720·2)=28, times 2 is 56. A long holds factorials only up to 20!, which
		// bounds redNumber at 20.
		long red_factorial = 1;
		for (int i = 1; i <= redNumber; i++) {
			red_factorial *= i;
		}

		long sub_factorial = 1;
		// With fewer than 6 red numbers this loop does not run, and integer division returns 0,
		// for example 5 gives 120/720=0.
		for (int i = 1; i <= redNumber - 6; i++) {
			sub_factorial *= i;
		}
		// The cast to int is applied to the combination count before multiplying by the blue
		// count.
		return (int) (red_factorial / (720 * sub_factorial)) * blueNumber;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// When the shared isPayOk flag is set, the record is marked status 1, so the right button
		// no longer leads to payment.
		if (Constant.isPayOk) {
			bettingRecordList.setStatus(1);
		}
		// setData runs again only when a detail exists; it rewrites labels and the button but does
		// not add bet rows again.
		if (orderDetail != null) {
			setData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the shared lists on the back key, just as the top back arrow does.
		Constant.redList.clear();
		Constant.blueList.clear();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
