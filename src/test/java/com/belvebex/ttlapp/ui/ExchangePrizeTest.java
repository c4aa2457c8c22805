/*
 * Tests the ExchangePrize screen against the ApiServer answers. Each test opens the screen with a
 * PrizeInfo extra, fills the form with type and submits with submit, which presses 提交 and then 确定
 * in the confirmation dialog. Refused input and server refusals are read from toasts. Success is
 * read from a MyPromptDialog by its title. setUp logs in first, so every test starts with the
 * registration's 100 coins and a prefilled phone number.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.view.MyPromptDialog;
import com.telleza.yyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** Redeeming a prize (ExchangePrize): the form, the confirmation, then prizeExchange. */
@RunWith(RobolectricTestRunner.class)
public class ExchangePrizeTest {

	private Application app;
	/**
	 * open sets this field and the type, text and submit helpers all read it, so each test must
	 * call open first.
	 */
	private ExchangePrize screen;

	@Before
	public void setUp() throws Exception {
		app = (Application) TestSupport.ctx();
		TestSupport.login(); // 100 coins from the registration
	}

	private void open(PrizeInfo prize) {
		screen = Robolectric.buildActivity(ExchangePrize.class, new Intent(app, ExchangePrize.class).putExtra("data", prize))
				.setup().get();
	}

	private void type(int id, String s) {
		((EditText) screen.findViewById(id)).setText(s);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** 提交, then 确定 in the confirmation; returns the confirmation. */
	private Dialog submit() {
		screen.findViewById(R.id.redeem_submit).performClick();
		// The confirmation is shown synchronously by the click, so it is the latest dialog right
		// away.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_confirm_exchange_confirm).performClick();
		return confirm;
	}

	private void waitForPrompt(String title) throws Exception {
		// The exchange answer comes back asynchronously; the test waits for the prompt dialog and
		// then checks its title.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyPromptDialog);
		assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_title)).getText().toString());
	}

	@Test
	public void exchangeCoinsForAPrize() throws Exception {
		// This is the first prize on page 1 (10 per page), priced at 100 coins.
		PrizeInfo movie = DataService.getPrizes(app, 1, 10, 1).getPrizes().get(0);
		open(movie);
		assertEquals("100金币", text(R.id.redeem_unit_price));
		assertTrue(text(R.id.redeem_input_phone).startsWith("139"));
		type(R.id.redeem_input_name, "张三");
		type(R.id.redeem_input_idcard, "荆门市象山大道1号");
		Dialog confirm = submit();
		assertTrue(((TextView) confirm.findViewById(R.id.dialog_confirm_exchange_name)).getText().toString().endsWith("张三"));
		waitForPrompt("恭喜您!兑换成功!");
		// One unit at 100 coins from the 100 owned leaves 0 on the server.
		assertEquals(0, DataService.refreshUserScore(app));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_submit).performClick();
		// Confirming the success prompt closes the exchange screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theFormIsCheckedAndTheServerMayRefuse() throws Exception {
		open(DataService.getPrizes(app, 1, 10, 1).getPrizes().get(0)); // at most 2 of 100 coins each
		// Two taps on add take the count from 1 to 3. The limit of 2 is only enforced on submit,
		// and one subtract brings the count back to 2.
		screen.findViewById(R.id.redeem_num_add).performClick();
		screen.findViewById(R.id.redeem_num_add).performClick();
		screen.findViewById(R.id.redeem_submit).performClick();
		assertEquals("最多兑换2个!", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.redeem_num_subtract).performClick();
		assertEquals("2", text(R.id.redeem_num_txt));
		screen.findViewById(R.id.redeem_submit).performClick();
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		type(R.id.redeem_input_name, "张三");
		// An 11-digit number starting with 12 is refused, while 13912345678 below passes the phone
		// check.
		type(R.id.redeem_input_phone, "12345678901");
		screen.findViewById(R.id.redeem_submit).performClick();
		assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
		type(R.id.redeem_input_phone, "13912345678");
		screen.findViewById(R.id.redeem_submit).performClick();
		assertEquals("请填写邮寄地址!", ShadowToast.getTextOfLatestToast());
		type(R.id.redeem_input_idcard, "荆门市象山大道1号");
		// A count typed into the field is held to the same limit of 2 as one set with the buttons.
		type(R.id.redeem_num_txt, "5"); // typed by hand
		screen.findViewById(R.id.redeem_submit).performClick();
		assertEquals("最多兑换2个!", ShadowToast.getTextOfLatestToast());
		type(R.id.redeem_num_txt, "2");
		submit(); // 200 coins wanted, 100 owned
		// The form passes the checks, so the refusal comes from the server's answer as a toast.
		TestSupport.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShakenPrizeIsRedeemedOnceByItsCode() throws Exception {
		// The server's shake order is set before getShakeResult, so the user then holds a won
		// prize to redeem.
		ApiServer.shakeOrder(3);
		DataService.getShakeResult(app, "1");
		PrizeInfo won = DataService.getUserPrizes(app, 10, 1).getPrizes().get(0);
		// Two passes over the same prize: the first redeems it, and the second must be refused
		// with 该奖品已兑换.
		for (String expected : new String[] { null, "该奖品已兑换" }) {
			// Each pass builds a fresh screen from the same PrizeInfo, so the second refusal can
			// only come from the server's record.
			open(won);
			type(R.id.redeem_input_name, "李四");
			type(R.id.redeem_input_idcard, "荆门市长宁大道2号");
			submit();
			if (expected == null) {
				waitForPrompt("恭喜您!兑换成功!");
			} else {
				TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
			}
		}
		// After one success and one refusal the prize is marked exchanged exactly once.
		assertEquals(1, DataService.getUserPrizes(app, 10, 1).getPrizes().get(0).getExchanged());
	}
}
