/*
 * Covers the user centre and the screens it leads to, for a logged-in user against the stub
 * ApiServer. Data is seeded through DataService calls and by editing ApiServer.data() in place.
 * Each edit is undone in a finally block, so other tests see the original stub. Screens are built
 * directly with Robolectric, and started intents are read from each activity's shadow. Background
 * loads are awaited with waitFor before views are read.
 */
package com.belvebex.ttlapp.ui;

import static com.belvebex.ttlapp.TestSupport.ctx;
import static com.belvebex.ttlapp.TestSupport.login;
import static com.belvebex.ttlapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.view.PullDownView;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.telleza.yyl.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The user centre, the profile, the interaction history and the messages (jobs H1, H3, H10, H11). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = ctx();
		// Static avatar and score are reset, so values from earlier tests do not show.
		Constant.avatar = "";
		Constant.score = 0;
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when the activity started nothing.
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		// Looks the id up from the decor view, so any view in the window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsTheUserAndOpensEachTile() throws Exception {
		UserInfo user = login();
		DataService.doActivity(ctx, new JSONArray("[{\"type\":1,\"cpid\":\"1001\"}]")); // one interaction, one prize
		// An unread count of 2 exists in the stub data only while the screen loads; finally
		// removes it again.
		ApiServer.data().put("msgUnreadNum", 2);
		final UserCenter a;
		try {
			a = Robolectric.buildActivity(UserCenter.class).setup().get();
			// numbers becomes visible once the unread count has arrived.
			waitFor(() -> a.findViewById(R.id.numbers).getVisibility() == View.VISIBLE);
		} finally {
			ApiServer.data().remove("msgUnreadNum");
		}
		waitFor(() -> text(a, R.id.user_golds).equals("100金币"));
		assertEquals(user.getMobile(), text(a, R.id.user_name));
		assertEquals("2", text(a, R.id.numbers));

		GridView grid = (GridView) a.findViewById(R.id.user_center_grid);
		// Tile order in the grid. The null entry, position 5, is a tile whose click opens nothing
		// and whose count reads 10.00.
		Class<?>[] pages = { WebShoppingCart.class, WebOrderList.class, WebMyPrizeList.class, InteractiveHistorys.class,
				WebMyCollect.class, null, MyBaoLiao.class, WebAddressEdit.class, FeedBack.class };
		// Expected counts: 1 prize and 1 interaction from the activity done above; the last three
		// tiles show no count.
		String[] counts = { "0", "0", "1", "1", "0", "10.00", "", "", "" };
		for (int i = 0; i < 9; i++) {
			// Each tile is taken from the adapter directly, so all nine can be checked without the
			// grid's layout.
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(counts[i], text(tile, R.id.grid_number_usercenter));
			tile.findViewById(R.id.grid_item_layout).performClick();
			assertEquals(pages[i] == null ? null : pages[i].getName(), next(a));
		}
		a.findViewById(R.id.message).performClick();
		assertEquals(WebMessage.class.getName(), next(a));
		a.findViewById(R.id.top_right_btn_usercenter).performClick();
		assertEquals(UserSettings.class.getName(), next(a));

		// a token the server no longer knows: back to the login
		user.setToken("stale");
		// The stored user is replaced by one with a stale token. The server refuses it, so the
		// centre finishes and opens the login.
		UserService.deleteAll(ctx);
		UserService.addUserInfo(ctx, user);
		final UserCenter b = Robolectric.buildActivity(UserCenter.class).setup().get();
		waitFor(() -> b.isFinishing());
		assertEquals(UserLogin.class.getName(), next(b));
		assertEquals("登录失效请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editProfileSavesAndUserCenterShowsIt() throws Exception {
		UserInfo user = login();
		DataService.getUploadUrl(ctx); // as TableActivity does at start
		ActivityController<UserCenter> c = Robolectric.buildActivity(UserCenter.class).setup();
		final UserCenter uc = c.get();
		final ImageView avatar = (ImageView) uc.findViewById(R.id.user_img1);
		// The first avatar drawable, compared at the end to show a new picture was loaded.
		Drawable before = avatar.getDrawable();
		avatar.performClick();
		Intent edit = shadowOf(uc).getNextStartedActivity();
		// The centre is paused and stopped as leaving it would do, and restarted after the edit.
		c.pause().stop();

		final EditProfile e = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
		((EditText) e.findViewById(R.id.user_name)).setText("小明");
		((EditText) e.findViewById(R.id.name)).setText("王明");
		e.findViewById(R.id.user_gender).performClick();
		// The girl option, later read back from the server as gender 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
		e.findViewById(R.id.shengri).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 4 is May and the field reads 1990-05-06.
		d.updateDate(1990, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the dialog posted before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-06", text(e, R.id.shengri));
		e.findViewById(R.id.user_img_relative).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_record_layout).performClick();
		Intent camera = shadowOf(e).getNextStartedActivity();
		// The camera result is delivered directly, with a 16 by 16 bitmap in the data extra.
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		e.findViewById(R.id.top_right_btn_usercenter).performClick();
		waitFor(() -> e.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The name reaches the stopped centre before it is restarted; the avatar is checked only
		// after restart and resume.
		waitFor(() -> text(uc, R.id.user_name).equals("小明"));
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, avatar.getDrawable());

		// Logging in again fetches the profile from the server, so these checks show the fields
		// were saved there and not only shown.
		UserInfo saved = DataService.login(ctx, user.getMobile(), "secret1");
		assertEquals("小明", saved.getUserName());
		assertEquals("王明", saved.getName());
		assertEquals(2, saved.getGender());
		assertEquals("1990-05-06", saved.getBirthday());
		// The file named in the avatar URL must exist in the stub's file store.
		assertNotNull(ApiServer.file(saved.getAvatar().replace("http://files.example/files/", "")));
	}

	@Test
	public void interactionHistoryPagesAndRows() throws Exception {
		login();
		// The stub's activity list is appended to in place and trimmed back to n0 entries in
		// finally.
		JSONArray acts = ApiServer.data().getJSONArray("activities");
		int n0 = acts.length();
		// model, result, coins (0 = none), claimed; listed newest first
		Object[][] rows = { { "报名", 0, 0, 0 }, { "报名", 0, 0, 0 }, { "报名", 0, 0, 0 }, { "报名", 1, 0, 0 },
				{ "报名", 0, 0, 0 }, { "投票", 1, 0, 0 }, { "投票", 0, 0, 0 }, { "竞猜", 1, 0, 0 }, { "竞猜", 1, 7, 1 },
				{ "竞猜", 1, 7, 0 }, { "竞猜", 0, 7, 0 } };
		final InteractiveHistorys a;
		try {
			for (int k = 0; k < rows.length; k++) {
				// Ids 900 to 910 for the 11 rows. Each row copies the first stub activity and
				// overrides its id, title, model, result, picture and detail link.
				String id = "" + (900 + k);
				JSONObject act = new JSONObject(acts.getJSONObject(0).getJSONObject("activity").toString()).put("id", id)
						.put("title", "互动" + k).put("model", rows[k][0]).put("result", rows[k][1]).put("listPic", "")
						.put("detailUrl", "http://web.example/html/wap/jm/detail.html?id=" + id);
				JSONObject hit = new JSONObject().put("cpid", id).put("activity", act);
				// Rows with coins get a score coded SC plus the id. Claimed rows then call
				// getUserGetScore with that code.
				if ((Integer) rows[k][2] > 0) {
					hit.put("score", new JSONObject().put("score", "" + rows[k][2]).put("scoreCode", "SC" + id));
				}
				acts.put(hit);
				// Taking part in each activity is what puts it in this user's history.
				DataService.doActivity(ctx, new JSONArray().put(new JSONObject().put("type", 1).put("cpid", id)));
				if ((Integer) rows[k][3] == 1) {
					DataService.getUserGetScore(ctx, "SC" + id);
				}
			}
			a = Robolectric.buildActivity(InteractiveHistorys.class).setup().get();
			final ListView list = ((PullDownView) a.findViewById(R.id.interactive_history_listview)).getListView();
			// With 11 activities, the first page shows 10 rows, and the eleventh item is the more
			// row.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // 10 rows + "more"
			list.getAdapter().getView(10, null, list).performClick();
			// After loading more, the count is still 11: the more row is replaced by the eleventh
			// activity, and the toast says all data is loaded.
			waitFor(() -> list.getAdapter().getCount() == 11 && "已加载完所有数据".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			while (acts.length() > n0) {
				acts.remove(acts.length() - 1);
			}
		}
		ListView list = ((PullDownView) a.findViewById(R.id.interactive_history_listview)).getListView();
		ListAdapter rowsShown = list.getAdapter();
		// Expected state per row, newest first, so row i shows 互动(10 - i). Row 1 is 互动9, a 竞猜 with
		// 7 unclaimed coins that shows 7; row 2 is 互动8, claimed, so it shows 已领取.
		String[] states = { "进行中", "7", "已领取", "没猜中", "进行中", "已结束", "报名中", "报名结束", "报名中", "报名中", "报名中" };
		int[] shown = { R.id.interactive_history_golds2, R.id.interactive_history_golds, R.id.interactive_history_golds_m,
				R.id.interactive_history_golds1 };
		for (int i = 0; i < 11; i++) {
			View row = rowsShown.getView(i, null, list);
			assertEquals("互动" + (10 - i), text(row, R.id.interactive_history_title));
			String state = null;
			// Of the four state views, the last visible one wins; golds_m counts as 已领取 whatever
			// its text.
			for (int id : shown) {
				if (row.findViewById(id).getVisibility() == View.VISIBLE) {
					state = id == R.id.interactive_history_golds_m ? "已领取" : text(row, id);
				}
			}
			assertEquals("row " + i, states[i], state);
		}
		// Row 1 is 互动9, so its detail link carries id 909.
		rowsShown.getView(1, null, list).findViewById(R.id.history_layout).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(WebviewDetail.class.getName(), detail.getComponent().getClassName());
		WebGoPageInfo info = (WebGoPageInfo) detail.getSerializableExtra("goPageInfo");
		assertEquals("http://web.example/html/wap/jm/detail.html?id=909", info.getDetailUrl());
	}

	@Test
	public void messagesOpenTheMessagePage() throws Exception {
		login();
		UserCenter uc = Robolectric.buildActivity(UserCenter.class).setup().get();
		uc.findViewById(R.id.message).performClick();
		WebMessage m = Robolectric.buildActivity(WebMessage.class, shadowOf(uc).getNextStartedActivity()).setup().get();
		assertEquals("信息中心", text(m, R.id.top_title));
		// The shadow web view records the last URL loaded into the page's pull-to-refresh view.
		assertEquals("https://live.app.example/html/wap/userMsg.html",
				shadowOf(((PullToRefreshWebView) m.findViewById(R.id.pull_webview)).getRefreshableView()).getLastLoadedUrl());
	}
}
