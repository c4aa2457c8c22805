/*
 * Robolectric tests open each bridged web screen the way the app does. For each one they check the
 * URL its WebView loaded, that the Device JavaScript interface is installed, that the
 * WebViewClient is nested in WebViewAddMethod, and what the title bar shows. Helpers find the
 * WebView by walking the view tree, build page-info extras and fake a pull-to-refresh drag. Other
 * tests cover back-key handling in the mall tab, search with hot words and history, the cart badge
 * and its login gate, and sharing with a coin reward. The stub ApiServer supplies data and records
 * requests, and setUp logs out any stored user.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.SearchHistory;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.view.WebViewAddMethod;
import com.telleza.yyl.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The bridged web screens as the user opens them; the test plays the page where one is needed. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() {
		TestSupport.ctx();
		// Deleting stored users makes each test start logged out, and tests that need a user call
		// TestSupport.login themselves.
		UserService.deleteAll(RuntimeEnvironment.getApplication());
	}

	static WebView web(Activity a) {
		// Searching from the decor view finds WebViews nested inside layouts or pull-to-refresh
		// containers without knowing their ids.
		return find(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first WebView in child order, or null when the tree has
	 * none. A WebView is returned without looking inside it.
	 */
	static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// Because the instanceof test sits in the loop condition, the loop ends at once for plain
		// views, which have no children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	static WebGoPageInfo page(String pagename, String url, String title) {
		WebGoPageInfo p = new WebGoPageInfo();
		p.setPagename(pagename);
		p.setDetailUrl(url);
		p.setTitle(title);
		// Header alpha is 1 for every page built here. Title and page name may be null, as several
		// rows below pass them.
		p.setHeaderAlpha(1);
		return p;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Runs the full create, start and resume lifecycle with the intent, so assertions see the
		// screen after onCreate has loaded its page.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Drags the pull-to-refresh view down and lets go. */
	static void pull(Activity a) {
		View v = a.findViewById(R.id.pull_webview);
		// The events share one timestamp. The finger goes down at y=10, then makes twenty moves in
		// 60-pixel steps from 60 to 1200, then lifts at 1200.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1200; y += 60) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	@Test
	public void homeAndMallTabsRefreshAndMallGoesBackThenAsksToQuit() throws Exception {
		// The table activity is built first so that it can be given to the mall screen below as
		// its parent.
		TableActivity table = Robolectric.buildActivity(TableActivity.class).setup().get();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WebView hw = web(home);
		assertEquals("https://web.example/html/wap/jm/index.html", shadowOf(hw).getLastLoadedUrl());
		assertTrue(shadowOf(hw).getJavascriptInterface("Device") instanceof WebViewAddMethod);
		pull(home);
		// A completed pull triggers exactly one reload of the home page's WebView.
		assertEquals(1, shadowOf(hw).getReloadInvocations());

		ActivityController<WebShoppingList> c = Robolectric.buildActivity(WebShoppingList.class);
		// The parent is set on the activity before it is created, ahead of the lifecycle that
		// setup runs.
		shadowOf(c.get()).setParent(table);
		WebShoppingList mall = c.setup().get();
		WebView mw = web(mall);
		assertEquals("https://shop.example/wap/index.html", shadowOf(mw).getLastLoadedUrl());
		assertTrue(shadowOf(mw).getJavascriptInterface("Device") instanceof WebViewAddMethod);
		pull(mall);
		assertEquals(1, shadowOf(mw).getReloadInvocations());

		// Two history entries give the WebView somewhere to go back to, so the first back press
		// navigates within the page.
		shadowOf(mw).pushEntryToHistory("https://shop.example/wap/index.html");
		shadowOf(mw).pushEntryToHistory("https://shop.example/wap/tmpl/product_detail.html?goods_id=1");
		// The dialog showing now is kept so that assertSame can prove the first back press opened
		// no new dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(mw).getGoBackInvocations());
		assertSame(loading, ShadowDialog.getLatestDialog());
		// With the WebView back at its first entry, the second press does not go back again. The
		// count stays at 1 and the quit confirmation appears instead.
		mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(mw).getGoBackInvocations());
		TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_description);
		assertEquals("您确定要退出程序吗?", ask.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webScreensOpenTheirPageWithTheBridgeAndTitleBar() throws Exception {
		String d = "http://web.example/html/wap/detail.html?id=7";
		// Each row holds the screen class, the intent it is opened with, the URL its WebView
		// should load and the expected title; a null title skips the title check. Rows that pass
		// page-info carrying url d expect d to be loaded, while the other rows expect a fixed
		// address.
		Object[][] screens = {
				{ WebShoppingCart.class, new Intent(), "https://shop.example/wap/tmpl/cart_list.html", "购物车" },
				{ WebShoppingProduct.class, new Intent().putExtra("goPageInfo", page("productList", d, null)), d, null },
				{ WebGoodsDetail.class, new Intent().putExtra("goPageInfo", page("goodsDetail", d, null)), d, "商品详情" },
				{ WebOrderList.class, new Intent().putExtra("detail", "detail"), "https://store.example/wap/tmpl/member/order_list.html", "全部订单" },
				{ WebMyCollect.class, new Intent(), "https://shop.app.example/wap/tmpl/member/favorites.html", "我的收藏" },
				{ WebMyPrizeList.class, new Intent().putExtra("name", "webview"), "https://gifts.example/html/wap/member/prizeList.html", "我的礼品" },
				{ WebMyPrizeListDetail.class, new Intent().putExtra("goPageInfo", page("memberPrizeDetail", d, null)), d, "礼品详情" },
				{ WebPrizeDetail.class, new Intent().putExtra("goPageInfo", page("prizeDetail", d, null)), d, "礼品详情" },
				{ WebPrizeExchange.class, new Intent().putExtra("goPageInfo", page("prizeExchange", d, null)), d, "礼品兑换" },
				{ WebShareDetail.class, new Intent().putExtra("goPageInfo", page("", d, null)), d, "详情" },
				{ WebGameDetail.class, new Intent().putExtra("goPageInfo", page("gameDetail", d, "捕鱼达人")), d, "捕鱼达人" },
				{ SurpriseGameActivity.class, new Intent().putExtra("goPageInfo", page("game", d, null)), d, "游戏屋" },
				{ SurpriseKanActivity.class, new Intent().putExtra("goPageInfo", page("news", d, "荆门新闻")), d, "荆门新闻" },
				{ WebEcommerceActivity.class, new Intent().putExtra("goPageInfo", page("ecommerce", d, null)), d, null },
				{ WebCommon.class, new Intent().putExtra("goPageInfo", page("common", d, "摇大奖")), d, "摇大奖" },
				{ WebviewDetail.class, new Intent().putExtra("goPageInfo", page("contentDetail", d, null)), d, "详情" },
				{ WebviewCommentDetail.class, new Intent().putExtra("goPageInfo", page("comment_detail", d, null)), d, "详情" },
				{ GoodsDetailActivity.class, new Intent().putExtra("goPageInfo", page("detail", d, null)), d, null },
				{ WebAddressEdit.class, new Intent().putExtra("goPageInfo", page("addressAdd", d, null)), d, "添加新地址" },
				{ PushGoodsDetail.class, new Intent().putExtra("goPageInfo", page(null, d, null)), d, "商品详情" },
				{ PushShareDetail.class, new Intent().putExtra("goPageInfo", page(null, d, null)), d, "详情" },
				{ PushMessageActivity.class, new Intent().putExtra("url", d), d, "详细" },
		};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) s[0], (Intent) s[1]);
			// The simple class name is passed as the assertion message, so a failure names the
			// screen in the table.
			String name = ((Class<?>) s[0]).getSimpleName();
			WebView w = web(a);
			assertEquals(name, s[2], shadowOf(w).getLastLoadedUrl());
			assertTrue(name, shadowOf(w).getJavascriptInterface("Device") instanceof WebViewAddMethod);
			// The client is checked by its enclosing class, so any WebViewClient nested in
			// WebViewAddMethod passes.
			assertEquals(name, WebViewAddMethod.class, shadowOf(w).getWebViewClient().getClass().getEnclosingClass());
			if (s[3] != null) {
				assertEquals(name, s[3], ((TextView) a.findViewById(R.id.top_title)).getText().toString());
			}
		}
	}

	@Test
	public void searchShowsHotWordsKeepsHistoryNewestFirstAndClears() throws Exception {
		WebSearchActivity a = open(WebSearchActivity.class, new Intent());
		final GridView hot = (GridView) a.findViewById(R.id.search_hot);
		JSONArray words = ApiServer.data().getJSONArray("hotSearch");
		// Hot words arrive asynchronously. The wait ends when the grid holds as many items as the
		// stub's hotSearch array.
		TestSupport.waitFor(() -> hot.getAdapter().getCount() == words.length());
		assertEquals(words.getString(1), hot.getAdapter().getItem(1));

		String list = "https://store.example/wap/tmpl/product_list.html?keyword=";
		((EditText) a.findViewById(R.id.search_edit)).setText("荆门 特产");
		a.findViewById(R.id.search_btn).performClick();
		shadowOf(a.getMainLooper()).idle();
		// The keyword is appended with Uri.encode, so the space in the query becomes %20 in the
		// loaded URL.
		assertEquals(list + Uri.encode("荆门 特产"), shadowOf(web(a)).getLastLoadedUrl());
		pull(a);
		// A pull after a search leaves the last loaded URL as the search result page.
		assertEquals(list + Uri.encode("荆门 特产"), shadowOf(web(a)).getLastLoadedUrl());

		// Clicks the hot word at position 1, which runs a search and becomes the newest history
		// entry.
		hot.performItemClick(null, 1, 1);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(list + Uri.encode(words.getString(1)), shadowOf(web(a)).getLastLoadedUrl());
		ListView history = (ListView) a.findViewById(R.id.search_history);
		// History is kept newest first: the hot word at 0 and the typed query at 1.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals(words.getString(1), history.getAdapter().getItem(0));
		assertEquals("荆门 特产", history.getAdapter().getItem(1));

		// Searching again from the older entry moves it to the front without adding a duplicate,
		// so the count stays at 2.
		history.performItemClick(null, 1, 1);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(list + Uri.encode("荆门 特产"), shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("荆门 特产", history.getAdapter().getItem(0));
		assertEquals(2, history.getAdapter().getCount());

		a.findViewById(R.id.search_history_clean).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Cleaning empties both the visible list and the stored history.
		assertEquals(0, SearchHistory.getAllHistory(a).size());
	}

	@Test
	public void goodsDetailShowsCartCountAndCartButtonNeedsLogin() throws Exception {
		TestSupport.login();
		// Two goods ids are sent before the screen opens, so the cart badge is expected to show 2.
		DataService.sendGoodsId(RuntimeEnvironment.getApplication(), "1");
		DataService.sendGoodsId(RuntimeEnvironment.getApplication(), "2");
		WebGoodsDetail a = open(WebGoodsDetail.class, new Intent().putExtra("goPageInfo",
				page("goodsDetail", "http://shop.example/wap/tmpl/product_detail.html?goods_id=2", null)));
		final TextView badge = (TextView) a.findViewById(R.id.shopping_number);
		// The badge is filled asynchronously, so the wait needs it both visible and reading 2.
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

		a.findViewById(R.id.top_right_btn).performClick();
		assertEquals(WebShoppingCart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Once the stored user is deleted, the same button leads to the login screen instead of
		// the cart.
		UserService.deleteAll(a);
		a.findViewById(R.id.top_right_btn).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareDetailSharesThePageAndShowsTheCoinsEarned() throws Exception {
		TestSupport.login();
		// n numbers the two screens, giving ids 301 and 302 and distinct titles, so the statistics
		// check at the end can tell the second screen's share apart.
		int n = 0;
		for (Class<? extends Activity> cls : java.util.Arrays.asList(WebShareDetail.class, PushShareDetail.class)) {
			WebGoPageInfo p = page(null, "http://web.example/html/wap/news/detail.html", null);
			p.setId("30" + (++n));
			p.setContentTitle("荆门新闻" + n);
			p.setShortTitle("短标题" + n);
			p.setListPic("http://api.example/files/pic.png");
			Activity a = open(cls, new Intent().putExtra("goPageInfo", p));
			// The recorded share and toasts are reset after opening, so the share and toast
			// checked below come from the button click alone.
			OnekeyShare.reset();
			ShadowToast.reset();
			a.findViewById(R.id.top_right_btn).performClick();
			OnekeyShare share = OnekeyShare.getLastShare();
			assertEquals("荆门新闻" + n, share.getTitle());
			assertEquals("http://api.example/files/pic.png", share.getImageUrl());
			// Both screens are expected to share this same URL, whatever their page id.
			assertEquals("http://web.example/html/wap/news/detail.html?id=jingmen_", share.getUrl());
			TestSupport.waitFor(() -> "分享获得10金币".equals(ShadowToast.getTextOfLatestToast()));
		}
		JSONArray stats = ApiServer.records("addStatistics");
		// The last statistics record carries id 302, the id given to the second screen,
		// PushShareDetail.
		assertEquals("302", stats.getJSONObject(stats.length() - 1).getString("id"));
	}
}
