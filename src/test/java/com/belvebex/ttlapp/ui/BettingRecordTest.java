/*
 * Drives the betting-record list and the page of a single order against ApiServer. Orders are
 * placed through DataService and marked paid on the server, and draws are added by editing
 * ApiServer's data. The tests cover paging by 200, reloading after a new bet, a token lost to
 * another login, paying for an order and betting it again from its page, prize amounts for
 * compound bets including a first prize not yet set, and an unknown order id. setUp resets the
 * static selections and copies the server's draw lists, and tearDown puts those lists back,
 * because nextDraw and the prize test change them.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.model.BettingRecordList;
import com.belvebex.ttlapp.model.CashList;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

/** The betting records, one order's page, paying for it again or betting its numbers on the next draw. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class BettingRecordTest {

	/**
	 * Copies of the server's draw lists, taken before each test so tearDown can undo the draws a
	 * test adds.
	 */
	private JSONArray lotteries, runLotteries;

	@Before
	public void setUp() throws Exception {
		ctx();
		Constant.W = 480;
		Constant.H = 800;
		Constant.redList.clear();
		Constant.blueList.clear();
		Constant.isLotteryPay = false;
		// Parsing from a string builds separate objects, so later edits to the server's arrays
		// leave the copy unchanged.
		lotteries = new JSONArray(ApiServer.data().getJSONArray("lotteries").toString());
		runLotteries = new JSONArray(ApiServer.data().getJSONArray("runLotteries").toString());
	}

	@After
	public void tearDown() throws Exception {
		// Puts the saved copies back, undoing the issue change and any draws that were added.
		ApiServer.data().put("lotteries", lotteries).put("runLotteries", runLotteries);
	}

	/** An order on the open draw, as the confirm page submits it. */
	static SubmitBetInfo order(String... codes) throws Exception {
		JSONArray bets = new JSONArray();
		for (String code : codes) {
			// Each code becomes one line with multiple 1; reds and blues are split by #.
			bets.put(new JSONObject().put("betCode", code).put("betNum", 1));
		}
		// Lottery 1, issue 2015008, the one on sale until nextDraw moves it on.
		return DataService.submitBetInfo(ctx(), 1, "2015008", bets);
	}

	/** Sales of 2015008 end, its numbers are drawn, 2015009 is on sale. */
	static void nextDraw() throws Exception {
		// After this, orders on 2015008 can be judged against its drawn code, and new bets go to
		// 2015009.
		ApiServer.data().getJSONArray("lotteries").getJSONObject(0).put("number", "2015009");
		ApiServer.data().getJSONArray("runLotteries").put(new JSONObject().put("id", 1).put("title", "双色球").put("number", "2015008")
				.put("topPic", "").put("pond", 0).put("runTime", 1421760600).put("runCode", "02,08,15,19,26,33#05"));
	}

	@Test
	public void recordsShowStatusLoadMorePagesAndOpenAnOrder() throws Exception {
		UserInfo user = login();
		// 401 orders in all: the first load shows 200 and the footer loads the next 200.
		for (int i = 0; i < 400; i++) {
			order("01,02,03,04,05,06#07");
		}
		// Only the newest order is paid, so row 0 waits for the draw and the unpaid row 1 offers
		// payment of 2元 for its single bet.
		ApiServer.paid(order("01,02,03,04,05,06#07").getOrderNo());
		ActivityController<BettingRecord> controller = Robolectric.buildActivity(BettingRecord.class).setup();
		BettingRecord records = controller.get();
		ListView list = list(records, R.id.betting_record_pulldownview);
		// The adapter holds one extra item, so 200 loaded rows count as 201.
		assertEquals(200, list.getAdapter().getCount() - 1);
		assertEquals("等待开奖", text(list.getChildAt(0), R.id.betting_adapter_item_wait));
		assertEquals("去支付", text(list.getChildAt(1), R.id.betting_adapter_item_pay));
		assertEquals("2元", text(list.getChildAt(1), R.id.betting_adapter_item_monery));

		list.getChildAt(1).findViewById(R.id.layout).performClick();
		Intent item = shadowOf(records).getNextStartedActivity();
		assertEquals(LotteryLineItem.class.getName(), item.getComponent().getClassName());

		// 加载更多: page 2, and the footer is ready for the next page
		list.setSelection(list.getCount() - 1);
		// The scroll is laid out on the looper, so the test waits until the footer is really the
		// last visible child before clicking it.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		waitFor(() -> list.getAdapter().getCount() - 1 == 400);
		assertEquals("点击加载更多", text(footer, R.id.pulldown_footer_text));

		// back from a new bet: the records load again from the first page
		Constant.isNew = true;
		// With Constant.isNew set, going through restart makes the list load again from page one.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> list.getChildCount() > 0 && "等待开奖".equals(text(list.getChildAt(0), R.id.betting_adapter_item_wait)));

		// logged in elsewhere: the token this phone holds is unknown now, so the next page logs it out
		DataService.login(ctx(), user.getMobile(), "secret1");
		// The footer now requests with a token the server no longer accepts, which sends the user
		// to UserLogin, clears the stored user and finishes the records screen.
		footer.performClick();
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		assertEquals(UserLogin.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		assertNull(UserService.getUsedUser(records));
		assertTrue(records.isFinishing());
	}

	@Test
	public void orderPagePaysAnUnpaidOrderAndBetsAPaidOneAgain() throws Exception {
		login();
		SubmitBetInfo unpaid = order("01,02,03,04,05,06#07");
		// This order is created after the other one, so once paid it is row 0 and the unpaid order
		// is row 1.
		SubmitBetInfo paid = order("01,02,03,04,05,06#07", "03,09,14,21,27,30,33#12");
		ApiServer.paid(paid.getOrderNo());
		BettingRecord records = Robolectric.buildActivity(BettingRecord.class).setup().get();
		ListView list = list(records, R.id.betting_record_pulldownview);
		list.getChildAt(1).findViewById(R.id.layout).performClick();
		LotteryLineItem item = open(shadowOf(records).getNextStartedActivity());
		View page = item.getWindow().getDecorView();
		// The order page fills in after a worker thread returns; the top-right text 付款 marks an
		// unpaid order.
		waitFor(() -> "付款".equals(text(page, R.id.logo_text_top_right)));
		assertEquals(unpaid.getOrderNo(), text(page, R.id.lin_item_number));
		assertEquals("等待付款", text(page, R.id.line_item_order_status));
		item.findViewById(R.id.logo_text_top_right).performClick();
		Intent pay = shadowOf(item).getNextStartedActivity();
		assertEquals(LotteryLinePay.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.getOrderNo(), ((SubmitBetInfo) pay.getSerializableExtra("betInfo")).getOrderNo());

		nextDraw();
		list.getChildAt(0).findViewById(R.id.layout).performClick();
		LotteryLineItem drawn = open(shadowOf(records).getNextStartedActivity());
		View page2 = drawn.getWindow().getDecorView();
		waitFor(() -> "追加".equals(text(page2, R.id.logo_text_top_right)));
		// 16元 is 8 bets at 2 each: the 6+1 line is 1 bet, and the 7-red line is C(7,6) = 7 bets.
		assertEquals("16元", text(page2, R.id.line_item_betmonery));
		assertEquals("未中奖", text(page2, R.id.line_item_getmonery));
		assertEquals("出票成功", text(page2, R.id.line_item_order_status));
		// The drawn reds and then the blue, each followed by a space.
		assertEquals("02 08 15 19 26 33 05 ", text(page2, R.id.line_item_lottery_result));
		drawn.findViewById(R.id.logo_text_top_right).performClick();
		LotterySelectionNumberConfirm confirm = open(shadowOf(drawn).getNextStartedActivity());
		assertEquals("2015009", ((LotteryInfoBuy) confirm.getIntent().getSerializableExtra("LotteryInfoBuy")).getNumber());
		// Betting again copies the order's two lines into the static selection before the confirm
		// screen opens.
		assertEquals(2, Constant.redList.size());
		// The same 8 bets at multiple 1 make 16 again, now on 2015009.
		assertEquals("2元*8注*1倍=16元", text(confirm.getWindow().getDecorView(), R.id.number_confirm_botton_textview));
		confirm.findViewById(R.id.number_confirm_botton_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		SubmitBetInfo again = (SubmitBetInfo) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("betInfo");
		assertEquals("2015009", again.getLotteryNumber());
		assertEquals("16", again.getAmout());
	}

	@Test
	public void aPaidOrderIsJudgedAgainstItsDrawAndItsWinningsGoIntoTheBonusOnce() throws Exception {
		login();
		JSONArray bets = new JSONArray().put(new JSONObject().put("betCode", "01,02,03,04,05,06,11#07,08").put("betNum", 2))
				.put(new JSONObject().put("betCode", "20,21,22,23,24,25#16").put("betNum", 2));
		// Both lines have multiple 2; the second line matches nothing in the changed draw.
		ApiServer.paid(DataService.submitBetInfo(ctx(), 1, "2015008", bets).getOrderNo());
		nextDraw();
		// The draw that nextDraw added is at index 1, and its code is replaced so that only the
		// first line wins.
		ApiServer.data().getJSONArray("runLotteries").getJSONObject(1).put("runCode", "01,02,03,04,05,10#07");
		// 7 reds and 2 blues are 14 single bets: 5+1 and 5+0 twice (3000+200), 4+1 and 4+0 five times (200+10), times 2
		for (int i = 0; i < 2; i++) {
			// Opening the order twice must give the same amount; the bonus check below shows it
			// was credited only once.
			assertEquals("14900元", winnings());
		}
		// The bonus is 10 above the 14900 won, so the winnings were added once, not once per
		// opening.
		assertEquals("14910.00", DataService.getBonusDetails(ctx()).getBonus());
		List<CashList> rows = DataService.getOperationalLogbook(ctx(), 10, 1).getCashLists();
		// Two log rows, the newest being this draw's win.
		assertEquals(2, rows.size());
		assertEquals("双色球第2015008期中奖", rows.get(0).getOpDesc());
		// 7 reds against 02,08,15,19,26,33#05: one 6+1 (一等奖) and six 5+1
		bets = new JSONArray().put(new JSONObject().put("betCode", "02,08,15,19,26,33,01#05").put("betNum", 1));
		ApiServer.paid(DataService.submitBetInfo(ctx(), 1, "2015009", bets).getOrderNo());
		ApiServer.data().getJSONArray("lotteries").getJSONObject(0).put("number", "2015010");
		JSONObject draw = new JSONObject().put("id", 1).put("number", "2015009").put("runCode", "02,08,15,19,26,33#05");
		ApiServer.data().getJSONArray("runLotteries").put(draw);
		// Without firstPrize on the draw, the page shows the pending message instead of an amount.
		assertEquals("奖金正在计算中", winnings());
		draw.put("firstPrize", 5000000);
		// 5018000 is the 5000000 first prize plus six 5+1 bets at 3000 each.
		assertEquals("5018000元", winnings());
	}

	@Test
	public void aCompoundOrderCountsItsBetsAndItsPageOutlivesAMissingOrder() throws Exception {
		login();
		order("01,02,03,04,05,06,07,08,09,10,11,12,13#07"); // 13 reds: C(13,6) = 1716 bets
		BettingRecord records = Robolectric.buildActivity(BettingRecord.class).setup().get();
		list(records, R.id.betting_record_pulldownview).getChildAt(0).findViewById(R.id.layout).performClick();
		LotteryLineItem item = open(shadowOf(records).getNextStartedActivity());
		waitFor(() -> "付款".equals(text(item.getWindow().getDecorView(), R.id.logo_text_top_right)));
		ViewGroup lines = (ViewGroup) item.findViewById(R.id.line_item_addlayout);
		// The last line added to the order page holds the bet count.
		assertEquals("注        数    1716注", ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString());

		BettingRecordList gone = new BettingRecordList(); // an order the server does not know: no details, back again
		// An id for which the server has no order.
		gone.setOrderId(999999);
		ActivityController<LotteryLineItem> c = Robolectric.buildActivity(LotteryLineItem.class,
				new Intent(ctx(), LotteryLineItem.class).putExtra("BettingRecordList", gone)).setup();
		// The loading dialog is dismissed once the failed request returns.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Cycling through restart checks that the page can resume with no details, and its content
		// stays invisible.
		c.pause().stop().restart().start().resume();
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.scroll).getVisibility());
	}

	/** The newest order, opened from the records as 中奖: its winnings on the order page. */
	private static String winnings() throws Exception {
		// Each call builds a new records screen, so the newest order's state is fetched from the
		// server again.
		BettingRecord records = Robolectric.buildActivity(BettingRecord.class).setup().get();
		ListView list = list(records, R.id.betting_record_pulldownview);
		assertEquals("中奖", text(list.getChildAt(0), R.id.betting_adapter_item_wait));
		list.getChildAt(0).findViewById(R.id.layout).performClick();
		View page = open(shadowOf(records).getNextStartedActivity()).getWindow().getDecorView();
		// The status text appears only once the details have loaded, so it signals that the amount
		// can be read.
		waitFor(() -> "出票成功".equals(text(page, R.id.line_item_order_status)));
		return text(page, R.id.line_item_getmonery);
	}
}
