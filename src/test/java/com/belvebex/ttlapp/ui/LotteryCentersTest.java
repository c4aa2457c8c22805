/*
 * Tests the lottery account page, its withdraw page and its bonus history against the test API,
 * where a user who has just logged in holds 10.00 of bonus. DataService.submitCash moves money out
 * directly, so the withdraw limits can be reached without the page. account() builds the account
 * page and waits for its amounts to load. toastAfter clicks a button and drains the main looper
 * before reading the toast. setUp resets the static LotteryCenters.getMoneryType, so a value from
 * an earlier test does not carry over.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.list;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.open;
import static com.belvebex.ttlapp.ui.LotteryCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The lottery account: balance and bonus, withdrawing the bonus to Alipay, the bonus history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class LotteryCentersTest {

	@Before
	public void setUp() {
		ctx();
		Constant.W = 480;
		Constant.H = 800;
		// A static field of the page, set back to false so that every test starts alike.
		LotteryCenters.getMoneryType = false;
	}

	static ActivityController<LotteryCenters> account() throws Exception {
		ActivityController<LotteryCenters> controller = Robolectric.buildActivity(LotteryCenters.class).setup();
		View page = controller.get().getWindow().getDecorView();
		// The amounts arrive later on, and a non-empty lottery_centers_jj_text means the page has
		// its data.
		waitFor(() -> text(page, R.id.lottery_centers_jj_text).length() > 0);
		return controller;
	}

	@Test
	public void accountShowsAmountsAndOpensItsPages() throws Exception {
		login();
		LotteryCenters account = account().get();
		View page = account.getWindow().getDecorView();
		// Both amounts start at 10.00 for a new user.
		assertEquals("10.00", text(page, R.id.lottery_conters_ljjj_text));
		assertEquals("10.00", text(page, R.id.lottery_centers_jj_text));
		account.findViewById(R.id.lottery_centers_jj_btn).performClick();
		assertEquals(LotteryGetMonery.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(R.id.lottery_centers_jjmx_btn).performClick();
		assertEquals(LotteryMoneryDetail.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(R.id.lottery_centers_tzjl_btn).performClick();
		assertEquals(BettingRecord.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawTakesTheBonusToAlipay() throws Exception {
		login();
		ActivityController<LotteryCenters> controller = account();
		controller.get().findViewById(R.id.lottery_centers_jj_btn).performClick();
		LotteryGetMonery withdraw = open(shadowOf(controller.get()).getNextStartedActivity());
		// The withdraw page offers the whole current bonus, 10.00.
		assertEquals("10.00", text(withdraw.getWindow().getDecorView(), R.id.get_monery_txjetext));
		((EditText) withdraw.findViewById(R.id.get_monery_zfb_edtitext)).setText("13812345678");
		withdraw.findViewById(R.id.get_monery_submit).performClick();
		waitFor(() -> withdraw.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Resuming the account page shows the bonus at 0.00. DataService then reports getBonus as
		// 0.00, while getJackpot stays 10.00.
		controller.pause().resume();
		assertEquals("0.00", text(controller.get().getWindow().getDecorView(), R.id.lottery_centers_jj_text));
		assertEquals("0.00", DataService.getBonusDetails(ctx()).getBonus());
		assertEquals("10.00", DataService.getBonusDetails(ctx()).getJackpot());
	}

	@Test
	public void withdrawNeedsFiveYuanAndAnAlipayAccount() throws Exception {
		login();
		LotteryCenters account = account().get();
		account.findViewById(R.id.lottery_centers_jj_btn).performClick();
		LotteryGetMonery withdraw = open(shadowOf(account).getNextStartedActivity());
		EditText alipay = (EditText) withdraw.findViewById(R.id.get_monery_zfb_edtitext);
		// An empty account is refused first, then an account value the page does not accept. Each
		// case only toasts.
		assertEquals("支付宝账号不能为空", toastAfter(withdraw.findViewById(R.id.get_monery_submit)));
		alipay.setText("12345");
		assertEquals("支付宝帐号不正确无法提现", toastAfter(withdraw.findViewById(R.id.get_monery_submit)));

		// Withdrawing the 10.00 through DataService leaves 0.00, under the 5元 minimum. A fresh
		// account page therefore refuses even an accepted account and stays open.
		DataService.submitCash(ctx(), "10.00", "me@mail.com");
		LotteryCenters after = account().get();
		after.findViewById(R.id.lottery_centers_jj_btn).performClick();
		LotteryGetMonery again = open(shadowOf(after).getNextStartedActivity());
		((EditText) again.findViewById(R.id.get_monery_zfb_edtitext)).setText("me@mail.com");
		assertEquals("至少5元才能提现", toastAfter(again.findViewById(R.id.get_monery_submit)));
		assertFalse(again.isFinishing());
	}

	private static String toastAfter(View button) {
		button.performClick();
		// Click handlers may post the toast, so the main looper runs those posts before the toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bonusHistoryListsTheEntries() throws Exception {
		login();
		DataService.submitCash(ctx(), "10.00", "me@mail.com");
		LotteryCenters account = account().get();
		account.findViewById(R.id.lottery_centers_jjmx_btn).performClick();
		LotteryMoneryDetail detail = open(shadowOf(account).getNextStartedActivity());
		ListView list = list(detail, R.id.monery_detail_pulldownview);
		// The history holds exactly two entries, newest first: the withdrawal as -10.00元 naming
		// the account it went to, then the +10.00元 new-user bonus.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("-10.00元", text(list.getChildAt(0), R.id.monery_detail_monery));
		assertEquals("提现到支付宝 me@mail.com", text(list.getChildAt(0), R.id.monery_detail_type));
		assertEquals("+10.00元", text(list.getChildAt(1), R.id.monery_detail_monery));
		assertEquals("新用户奖金", text(list.getChildAt(1), R.id.monery_detail_type));
		// Just showing the history starts no other page.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
