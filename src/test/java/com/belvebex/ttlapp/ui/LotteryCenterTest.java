/*
 * Covers the lottery hall, its draw list and menu, and the draw-results and rules pages it opens.
 * The static helpers text, open and list are also used by the other lottery tests. list waits for
 * a pull-down list to fill, and open builds whichever activity an intent names. setUp fixes the
 * static screen size and removes stored users, so each test starts logged out.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.view.PullDownView;
import com.telleza.yyl.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The lottery hall, its menu, the draw results and the rules page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class LotteryCenterTest {

	@Before
	public void setUp() {
		ctx();
		Constant.W = 480;
		Constant.H = 800;
		UserService.deleteAll(ctx());
	}

	static String text(View row, int id) {
		// The id must name a TextView under the given view, or the cast fails.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// Loads the class named by the intent's component and builds that activity with the same
		// intent, so its extras arrive. The cast to the caller's type is unchecked.
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static ListView list(Activity a, int pullDownId) throws Exception {
		final ListView list = ((PullDownView) a.findViewById(pullDownId)).getListView();
		// Having more children than header views means at least one data row is laid out, which is
		// when rows can be read by index.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount());
		return list;
	}

	@Test
	public void hallListsDrawsAndOpensTheirPages() throws Exception {
		LotteryCenter hall = Robolectric.buildActivity(LotteryCenter.class).setup().get();
		ListView list = list(hall, R.id.lottery_pulldownview);
		// Row 1 is the open draw and row 2 a closed one. The closed draw shows no jackpot figure
		// yet.
		View open = list.getChildAt(1), closed = list.getChildAt(2);
		assertEquals("奖池：50000万", text(open, R.id.lottery_adapter_item_monery));
		assertEquals("第2015008期   2015-01-20 19:30", text(open, R.id.lottery_adapter_item_number));
		assertEquals("奖池：计算中", text(closed, R.id.lottery_adapter_item_monery));

		closed.findViewById(R.id.linearLayout_lottery_center).performClick();
		// A closed draw only toasts. The open one starts the pick page and passes its draw as the
		// LotteryInfoBuy extra.
		assertEquals("本期已结束请等待下一期开始", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hall).getNextStartedActivity());
		open.findViewById(R.id.linearLayout_lottery_center).performClick();
		Intent pick = shadowOf(hall).getNextStartedActivity();
		assertEquals(LotterySelectionNumber.class.getName(), pick.getComponent().getClassName());
		assertEquals("2015008", ((LotteryInfoBuy) pick.getSerializableExtra("LotteryInfoBuy")).getNumber());

		// the menu: records and rules for anyone, the rest only when logged in
		hall.findViewById(R.id.logo_text_top_right).performClick();
		// The top-right text opens the menu panel.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.lottert_center_top_select_layout).getVisibility());
		hall.findViewById(R.id.lottert_center_kjjl).performClick();
		assertEquals(LotteryRecord.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		hall.findViewById(R.id.lottert_center_gzjs).performClick();
		assertEquals(RuleIntroduction.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		hall.findViewById(R.id.lottert_center_tzjl).performClick();
		hall.findViewById(R.id.lottert_center_cpzx).performClick();
		// Each getNextStartedActivity call takes the intent off the queue, so null here means
		// neither logged-out click started anything.
		assertNull(shadowOf(hall).getNextStartedActivity());
		login();
		// After login, the same two entries open the betting records and the account.
		hall.findViewById(R.id.lottert_center_tzjl).performClick();
		assertEquals(BettingRecord.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		hall.findViewById(R.id.lottert_center_cpzx).performClick();
		assertEquals(LotteryCenters.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawResultsShowTheWinningNumbers() throws Exception {
		LotteryCenter hall = Robolectric.buildActivity(LotteryCenter.class).setup().get();
		hall.findViewById(R.id.lottert_center_kjjl).performClick();
		LotteryRecord record = open(shadowOf(hall).getNextStartedActivity());
		// Row 0 of the results is issue 2015007, with reds from 03 to 30 and blue 12.
		View row = list(record, R.id.lottery_record_pullDownView).getChildAt(0);
		assertTrue(text(row, R.id.record_item_date).startsWith("第2015007期"));
		assertEquals("03", text(row, R.id.record_item_red_1));
		assertEquals("30", text(row, R.id.record_item_red_6));
		assertEquals("12", text(row, R.id.record_item_blue));
	}

	@Test
	public void rulesShowTheDoubleBallPage() throws Exception {
		LotteryCenter hall = Robolectric.buildActivity(LotteryCenter.class).setup().get();
		hall.findViewById(R.id.lottert_center_gzjs).performClick();
		RuleIntroduction rules = open(shadowOf(hall).getNextStartedActivity());
		// The rules page loads an asset page, and the test also reads that asset directly to check
		// its text.
		String url = shadowOf((WebView) rules.findViewById(R.id.ruleintroduction)).getLastLoadedUrl();
		assertEquals("file:///android_asset/doubleballs.html", url);
		try (InputStream in = rules.getAssets().open("doubleballs.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("双色球"));
		}
	}
}
