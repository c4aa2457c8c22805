/*
 * Tests the received-prize list and its detail screen. With stored users deleted, the list's first
 * load fails and scrolling must not crash. After logging in and winning 21 prizes, the list loads
 * pages of 10 as it is scrolled to its end. After a 22nd win, a pull refresh reloads everything,
 * and the first row opens DetailGetPrize with the prize's details. The adapter count includes one
 * footer row, so n prizes show as n + 1. A second test checks that a ListViewPullRefresh built in
 * code hooks itself onto its list.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.view.ListViewPullRefresh;
import com.telleza.yyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

/** My received prizes: MyCommodity lists getUserPrizes page by page; a row opens DetailGetPrize. */
@RunWith(RobolectricTestRunner.class)
public class MyCommodityTest {

	@Test
	public void prizesArePagedAndARowOpensItsDetail() throws Exception {
		Application app = (Application) TestSupport.ctx();
		// The screen below is built while no user is stored; the login comes only afterwards.
		UserService.deleteAll(app);
		MyCommodity failed = Robolectric.buildActivity(MyCommodity.class).setup().get(); // the first page fails
		// The test waits until a dialog has appeared and been dismissed, meaning the failed load
		// is finished.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		ListView none = (ListView) failed.findViewById(R.id.my_commodity_list_view);
		scrollToEnd(none); // asking for more then is no crash
		// Runs whatever the scroll posted, so a crash in the load-more path would surface here.
		shadowOf(Looper.getMainLooper()).idle();

		TestSupport.login();
		// Prize 1's surplus is raised to 100, more than the 22 wins this test makes.
		ApiServer.data().getJSONArray("prizes").getJSONObject(1).put("surplus", 100);
		ApiServer.shakeOrder(3);
		for (int k = 0; k < 21; k++) {
			DataService.getShakeResult(app, "1"); // 21 prizes won by shaking
		}

		MyCommodity screen = Robolectric.buildActivity(MyCommodity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.my_commodity_list_view);
		ListViewPullRefresh pull = (ListViewPullRefresh) screen.findViewById(R.id.my_commodity_listviewRefresh);
		// First page: 10 rows plus the footer gives 11.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10 + 1); // a page, and the footer
		scrollToEnd(list);// scrolled to the end, the list asks for the next page, then for the last
		// 21 prizes are 10 + 10 + 1, so the third page brings the last single row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 + 1);
		// The test waits for the footer load to finish before scrolling again, so the next scroll
		// is a fresh request.
		TestSupport.waitFor(() -> !pull.isFooterLoading());
		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 21 + 1);

		DataService.getShakeResult(app, "1"); // one more, then 下拉刷新 reloads the three pages shown
		screen.pullRefreshing(true);
		// The refresh reloads all 22 prizes across the pages already shown.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 22 + 1);
		scrollToEnd(list); // the end: nothing is loaded twice
		TestSupport.waitFor(() -> !pull.isFooterLoading());
		// After the last row a further scroll adds nothing, so the count stays 23.
		assertEquals(22 + 1, list.getAdapter().getCount());

		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("蓝牙音箱", ((TextView) row.findViewById(R.id.my_comm_item_name)).getText().toString());
		assertEquals("互动奖品", ((TextView) row.findViewById(R.id.my_comm_item_type)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailGetPrize.class.getName(), i.getComponent().getClassName());

		DetailGetPrize detail = Robolectric.buildActivity(DetailGetPrize.class, i).setup().get();
		assertEquals("便携蓝牙音箱一台", ((TextView) detail.findViewById(R.id.detail_getprize_des)).getText().toString());
		assertEquals("凭兑奖码到电台领取", ((TextView) detail.findViewById(R.id.detail_getprize_way)).getText().toString());
		assertEquals("客服电话：4000000001", ((TextView) detail.findViewById(R.id.detail_getprize_esq_phone)).getText().toString());
		// This prize's detail screen hides the submit button.
		assertTrue(detail.findViewById(R.id.detail_getprize_submit).getVisibility() == View.GONE);
	}

	@Test
	public void pullRefreshListBuiltInCodeLaysOut() {
		// This ListViewPullRefresh is created in code, not inflated. After measure and layout it
		// must have made itself the touch listener of the ListView it contains.
		ListViewPullRefresh pull = new ListViewPullRefresh(TestSupport.ctx());
		ListView list = new ListView(TestSupport.ctx());
		pull.addView(list);
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);
		assertSame(pull, shadowOf(list).getOnTouchListener());
	}

	/**
	 * populateItems lays the rows out so the scroll listener can see the last visible position.
	 * The idle scroll state then triggers the list's check for loading more.
	 */
	private static void scrollToEnd(ListView list) {
		shadowOf(list).populateItems();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
