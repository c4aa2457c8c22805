/*
 * Drives the double-ball pick page, the ticket confirm page and the line-pay page, checking
 * prices, limits, prompts and the path a bet takes to payment. The helpers build on each other:
 * pickPage clicks the open draw in the hall, tap presses balls by touch, and confirmPage picks one
 * 6 + 1 ticket and builds the confirm page from the intent the bet button started. Tickets live in
 * the static lists Constant.redList and Constant.blueList, which the pages read and write across
 * activities. setUp therefore empties them and resets the pay flags and the stored user before
 * each test, and paying needs TestSupport.login() first.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.list;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.open;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Picking 双色球 numbers, the ticket list and the bet, and paying for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class LotteryBetTest {

	@Before
	public void setUp() {
		ctx();
		// Constant.W and Constant.H are static and shared by the pages, so each test sets them to
		// the same 480 by 800 before any page is built.
		Constant.W = 480;
		Constant.H = 800;
		// The ticket lists are static and outlive a test, so leftovers from an earlier test would
		// change the ticket counts and prices asserted below.
		Constant.redList.clear();
		Constant.blueList.clear();
		Constant.isLotteryPay = false;
		Constant.isPayOk = false;
		// Removes stored users, so each test starts logged out unless it calls login().
		UserService.deleteAll(ctx());
	}

	@After
	public void tearDown() {
		// Resets the UPPayAssistEx flag that the pay test sets to true, so no later test starts
		// with it set.
		UPPayAssistEx.setPaid(false);
	}

	/** The pick page as the hall opens it for the open draw. */
	static LotterySelectionNumber pickPage() throws Exception {
		LotteryCenter hall = Robolectric.buildActivity(LotteryCenter.class).setup().get();
		// Row 1 is the draw the hall lists as open, while LotteryCenterTest shows row 2 as closed.
		// Clicking it starts the pick page, and open builds that started activity with its intent.
		list(hall, R.id.lottery_pulldownview).getChildAt(1).findViewById(R.id.linearLayout_lottery_center).performClick();
		return open(shadowOf(hall).getNextStartedActivity());
	}

	/** Taps balls by number on the red (or blue) grid, as a finger does. */
	static void tap(LotterySelectionNumber pick, boolean red, int... numbers) throws Exception {
		final GridView grid = (GridView) pick.findViewById(red ? R.id.selection_number_red_gridview : R.id.selection_number_blue_gridview);
		// Waits until the grid has one child per item, so that getChildAt(n - 1) is ball n.
		waitFor(() -> grid.getChildCount() == grid.getCount());
		for (int n : numbers) {
			// Both grids use the item id selection_number_item_red, so the same lookup serves red
			// and blue balls.
			View ball = grid.getChildAt(n - 1).findViewById(R.id.selection_number_item_red);
			// The ball is pressed by a down and then an up touch event rather than by
			// performClick, the way a finger reaches it.
			ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	static String price(LotterySelectionNumber pick) {
		// Reads the price line: price per bet, bet count, multiple and total.
		return text(pick.getWindow().getDecorView(), R.id.selection_number_botton_monery);
	}

	/** 6 red + 1 blue tapped, then 投注: the confirm page for the draw. */
	static ActivityController<LotterySelectionNumberConfirm> confirmPage() throws Exception {
		LotterySelectionNumber pick = pickPage();
		// Six reds and one blue make exactly one bet, so the confirm page starts with a single 2元
		// ticket.
		tap(pick, true, 1, 2, 3, 4, 5, 6);
		tap(pick, false, 16);
		pick.findViewById(R.id.selection_number_botton_pay).performClick();
		// The controller is returned so that tests can pause and resume the confirm page after
		// tickets were changed on another page.
		return Robolectric.buildActivity(LotterySelectionNumberConfirm.class, shadowOf(pick).getNextStartedActivity()).setup();
	}

	@Test
	public void pickByTapOrShakeThenBet() throws Exception {
		SensorManager sensors = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before the pick page is built, so it already exists when
		// the page is created.
		shadowOf(sensors).addSensor(accelerometer);
		LotterySelectionNumber pick = pickPage();

		tap(pick, true, 1, 2, 3, 4, 5, 6, 7);
		tap(pick, false, 16);
		// Seven reds with one blue give C(7,6) = 7 combinations: 7 bets at 2元 = 14元.
		assertEquals("2元*7注*1倍=14元", price(pick));
		tap(pick, false, 9);
		// A second blue doubles the combinations: 7 × 2 = 14 bets, 28元.
		assertEquals("2元*14注*1倍=28元", price(pick));

		// a shake replaces the choice by a random 6 + 1
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
		// A random 6 + 1 is one bet, so the price drops to 2元. The wait allows the shake to be
		// handled later on.
		waitFor(() -> "2元*1注*1倍=2元".equals(price(pick)));
		pick.findViewById(R.id.selection_number_botton_pay).performClick();
		assertEquals(LotterySelectionNumberConfirm.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
		// The single stored ticket holds the 6 random reds in place of the 7 tapped ones.
		assertEquals(1, Constant.redList.size());
		assertEquals(6, Constant.redList.get(0).size());
	}

	@Test
	public void ballRulesNeedSixPlusOneAndCapRedsAndAmount() throws Exception {
		LotterySelectionNumber pick = pickPage();
		tap(pick, true, 1, 2, 3, 4, 5);
		tap(pick, false, 1);
		pick.findViewById(R.id.selection_number_botton_pay).performClick();
		// Five reds miss the 6 + 1 minimum, so the bet button only toasts and starts nothing.
		assertEquals("每注至少6个红球1个蓝球", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pick).getNextStartedActivity());

		tap(pick, true, 6, 7, 8, 9, 10, 11, 12);
		// Reds 1 to 12 with one blue give C(12,6) = 924 bets, 1848元.
		assertEquals("2元*924注*1倍=1848元", price(pick));
		tap(pick, true, 13);
		// A 13th red is refused at the 12-red cap.
		assertEquals("最多选取12个红球", ShadowToast.getTextOfLatestToast());
		tap(pick, false, 2);
		// Two blues: 924 × 2 = 1848 bets, 3696元.
		assertEquals("2元*1848注*1倍=3696元", price(pick));
		tap(pick, false, 3);
		// A third blue would make 924 × 3 = 2772 bets, 5544元, which is over the 5000元 limit. The
		// tap is refused and the price stays as it was.
		assertEquals("单次投注最大金额不能超过5000元", ShadowToast.getTextOfLatestToast());
		assertEquals("2元*1848注*1倍=3696元", price(pick));
		// Clears the toasts, so the next assertion can pass only on a toast shown by the following
		// tap.
		ShadowToast.reset();
		// With 12 reds and 2 blues the test expects the amount toast here, not the 12-red cap
		// toast.
		tap(pick, true, 13); // 13 reds and 2 blues: 3432 bets, over 5000元
		assertEquals("单次投注最大金额不能超过5000元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordsAndAccountAskALoggedOutUserToLogIn() throws Exception {
		LotterySelectionNumber pick = pickPage();
		// Both menu entries need a login: each shows a prompt dialog whose submit button starts
		// UserLogin.
		for (int menu : new int[] { R.id.lottert_center_tzjl, R.id.lottert_center_cpzx }) {
			pick.findViewById(menu).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_submit).performClick();
			assertEquals(UserLogin.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void confirmAddsByHandOrRandomSetsMultipleAndBets() throws Exception {
		ActivityController<LotterySelectionNumberConfirm> controller = confirmPage();
		LotterySelectionNumberConfirm confirm = controller.get();
		View page = confirm.getWindow().getDecorView();
		// The img_zd button adds a random ticket without opening a page, giving two stored
		// tickets.
		confirm.findViewById(R.id.number_confirm_img_zd).performClick();
		waitFor(() -> Constant.redList.size() == 2);
		// The img_sd button opens a pick page for a hand-picked ticket. Its bet button finishes
		// that page and appends the ticket, which makes three.
		confirm.findViewById(R.id.number_confirm_img_sd).performClick();
		LotterySelectionNumber byHand = open(shadowOf(confirm).getNextStartedActivity());
		tap(byHand, true, 1, 2, 3, 4, 5, 6, 7);
		tap(byHand, false, 1);
		byHand.findViewById(R.id.selection_number_botton_pay).performClick();
		assertTrue(byHand.isFinishing());
		assertEquals(3, Constant.redList.size());
		// The confirm page is paused and resumed before its total is checked, as it would be after
		// returning from the hand-pick page.
		controller.pause().resume();
		confirm.findViewById(R.id.confirm_power_jia).performClick();
		// Bets are now 1 + 1 + 7 = 9. confirm_power_jia raises the multiple from 1 to 2, so the
		// total is 2元 × 9 × 2 = 36元.
		waitFor(() -> "2元*9注*2倍=36元".equals(text(page, R.id.number_confirm_botton_textview)));

		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		// While logged out, pay starts UserLogin. After login() the same button submits the bet.
		assertEquals(UserLogin.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		login();
		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// The next page gets the order as the serializable extra betInfo, with the amount as a
		// string and the draw number.
		SubmitBetInfo order = (SubmitBetInfo) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("betInfo");
		assertEquals("36", order.getAmout());
		assertEquals("2015008", order.getLotteryNumber());
	}

	@Test
	public void ticketsCanBeEditedDeletedAndTheMultipleIsBounded() throws Exception {
		ActivityController<LotterySelectionNumberConfirm> controller = confirmPage();
		LotterySelectionNumberConfirm confirm = controller.get();
		View page = confirm.getWindow().getDecorView();
		ListView tickets = (ListView) confirm.findViewById(R.id.number_confirm_listview);
		confirm.findViewById(R.id.number_confirm_img_zd).performClick();
		// Waits for the random ticket to join the first one in the list.
		waitFor(() -> tickets.getChildCount() == 2);

		// edit the first ticket: one more red makes it 7 bets, and it comes back to the list
		tickets.getChildAt(0).findViewById(R.id.number_confirm_item_layout).performClick();
		// Clicking a row opens the pick page for that ticket. Adding red 33 turns its 6 + 1 into 7
		// reds, which is 7 bets.
		LotterySelectionNumber edit = open(shadowOf(confirm).getNextStartedActivity());
		tap(edit, true, 33);
		edit.findViewById(R.id.selection_number_botton_pay).performClick();
		controller.pause().resume();
		// The total becomes 7 + 1 = 8 bets, 16元, once the resumed confirm page shows the edited
		// ticket.
		waitFor(() -> "2元*8注*1倍=16元".equals(text(page, R.id.number_confirm_botton_textview)));
		// The test looks for the edited ticket at index 1 of Constant.redList, although it was
		// list row 0.
		assertTrue(Constant.redList.get(1).contains("33"));

		EditText multiple = (EditText) confirm.findViewById(R.id.confirm_power_text);
		multiple.setText("60");
		// Typed multiples are clamped: 60 becomes the maximum 50, and the total becomes 2元 × 8 ×
		// 50 = 800元.
		assertEquals("50", multiple.getText().toString());
		assertEquals("2元*8注*50倍=800元", text(page, R.id.number_confirm_botton_textview));
		multiple.setText("0");
		// 0 is raised to the minimum 1. An empty field is left as it is, and paying with it only
		// toasts.
		assertEquals("1", multiple.getText().toString());
		multiple.setText("");
		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		assertEquals("至少一倍才能投注", ShadowToast.getTextOfLatestToast());

		// Deleting one row leaves one ticket. The delete-all button asks in a dialog, and on
		// confirm it empties Constant.redList, after which pay is refused with a toast.
		tickets.getChildAt(1).findViewById(R.id.number_confirm_item_delete).performClick();
		waitFor(() -> tickets.getChildCount() == 1);
		confirm.findViewById(R.id.number_confirm_botton_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_confirm).performClick();
		assertEquals(0, Constant.redList.size());
		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		assertEquals("至少有一注彩票才能付款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payGoesThroughBillingAndOnlyAPaidAnswerClearsTheTickets() throws Exception {
		login();
		ActivityController<LotterySelectionNumberConfirm> controller = confirmPage();
		LotterySelectionNumberConfirm confirm = controller.get();
		// Logged in, pay submits the bet and starts the line-pay page; the wait covers the submit
		// finishing later.
		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		LotteryLinePay pay = open(shadowOf(confirm).getNextStartedActivity());
		View page = pay.getWindow().getDecorView();
		// The order number shown on the page is the tn that is handed to the plug-in below.
		String orderNo = text(page, R.id.lin_pay_number);
		// One 6 + 1 ticket at multiple 1 costs 2元.
		assertEquals("2元", text(page, R.id.line_pay_betmonery));
		assertEquals("双色球 第2015008期", text(page, R.id.line_pay_type));

		// With the plug-in flag unset, pay asks to install the plug-in, and confirming passes the
		// order number on. After that the pay flag stays false, the first betting record keeps
		// status 0, and the ticket stays on the confirm page.
		pay.findViewById(R.id.line_pay_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(orderNo, UPPayAssistEx.getLastTn());
		assertFalse(Constant.isPayOk);
		assertEquals(0, DataService.getBettingRecord(ctx(), 10, 1).getBettingRecordLists().get(0).getStatus());
		controller.pause().resume();
		assertEquals(1, Constant.redList.size());

		// the plug-in is there: its answer comes back to the pay page
		UPPayAssistEx.setPaid(true);
		pay.findViewById(R.id.line_pay_btn).performClick();
		// The plug-in is now started for a result, with the order number as the extra tn.
		Intent plugin = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(orderNo, plugin.getStringExtra("tn"));
		// A pay_result of cancel only toasts and leaves the pay page open. A pay_result of success
		// finishes the page with a toast.
		shadowOf(pay).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.line_pay_btn).performClick();
		shadowOf(pay).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		waitFor(() -> pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// After the successful payment, the confirm page brought back through restart is expected
		// to finish with Constant.redList empty, whereas the earlier plain pause and resume kept
		// the ticket.
		controller.pause().stop().restart().start().resume();
		assertTrue(confirm.isFinishing());
		assertEquals(0, Constant.redList.size());
	}
}
