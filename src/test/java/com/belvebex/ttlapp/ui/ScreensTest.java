/*
 * Opens every activity the package declares under Robolectric and collects each failure instead of
 * stopping at the first. Before the loop it logs in, builds the model objects callers pass and
 * sets XMPPService's static connection and room. It maps activity class names to flat key/value
 * arrays of extras. For each declared activity, a tab class gets a new TableActivity as parent,
 * the matching extras become a Bundle, and the controller runs create, start, resume and visible
 * before idling the main looper. A single assertion compares the collected failure text with the
 * empty string, so a failing run names every screen that threw, each with a shortened stack trace.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.BettingRecordList;
import com.belvebex.ttlapp.model.BonusDetails;
import com.belvebex.ttlapp.model.LotteryInfoBuy;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.model.SubmitBetInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.XMPPService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every Activity the manifest declares opens (create, start, resume) with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The tabs TableActivity hosts: the real app starts them inside it, so their getParent() is the TableActivity. */
	private static final Class<?>[] TABS = { HomeActivity.class, ShakeActivity.class, ListenHistory.class, WebShoppingList.class };

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		// Logged in first, since screens are opened as a logged-in user.
		TestSupport.login();
		// One WebGoPageInfo is shared under "goPageInfo" by all web-style screens. Every field is
		// filled so whichever a screen reads has a value.
		WebGoPageInfo page = new WebGoPageInfo();
		page.setPagename("news");
		page.setId("88");
		page.setTitle("猜歌赢奖");
		page.setContentTitle("猜歌赢奖");
		page.setShortTitle("猜歌");
		page.setListPic("http://api.example/files/pic.png");
		page.setDetailUrl("http://web.example/html/wap/jm/detail.html?id=88");
		page.setIsComment("1");
		page.setLatitude(31.03);
		page.setLongitude(112.2);
		page.setYaoyaoId(1);
		page.setTimesLimit(3);
		page.setVerifyCode("1234");
		page.setRoomCode("room1");
		page.setChatTitle("时时猜");
		page.setContentTitleRoom("时时猜");
		page.setChatPicInfo("[{\"pic\":\"http://api.example/files/pic.png\",\"desc\":\"图\"}]");
		// XMPPService opens MutiChatActivity once it has joined the room (goChat): the room as the service leaves it
		XMPPService.xmppConnection = new XMPPTCPConnection(new ConnectionConfiguration("chat.example", 5222, "android"));
		XMPPService.multiUserChat = new MultiUserChat(XMPPService.xmppConnection, "room1@1.chat.example");
		PrizeInfo prize = new PrizeInfo();
		prize.setId("1");
		prize.setName("话费");
		prize.setType(1);
		prize.setScore(100);
		prize.setMaxExchangeNum(2);
		prize.setExpires("2015-12-31");
		BonusDetails bonus = new BonusDetails();
		bonus.setBonus("5");
		BettingRecordList record = new BettingRecordList();
		record.setOrderId(1);
		LotteryInfoBuy buy = new LotteryInfoBuy();
		buy.setId(1);
		buy.setNumber("2015001");
		SubmitBetInfo bet = new SubmitBetInfo();
		bet.setOrderNo("NO1");
		bet.setAmout("2");
		bet.setLotteryNumber("2015001");
		bet.setLotteryType("双色球");

		// Each value alternates key and value: even indexes are keys, odd ones values.
		// MPlayerActivity's six entries, for example, become three extras.
		Map<String, Object[]> extras = new LinkedHashMap<String, Object[]>();
		for (Class<?> c : new Class<?>[] { CarnetActivity.class, CopyOfShakeActivity.class, GoodsDetailActivity.class,
				MapActivity.class, MutiChatActivity.class, PushGoodsDetail.class, PushShareDetail.class, SurpriseGameActivity.class,
				SurpriseKanActivity.class, WebAddressEdit.class, WebCommon.class, WebEcommerceActivity.class, WebGameDetail.class,
				WebGoodsDetail.class, WebMyPrizeListDetail.class, WebPrizeDetail.class, WebPrizeExchange.class,
				WebShareDetail.class, WebShoppingProduct.class, WebviewCommentDetail.class, WebviewDetail.class }) {
			extras.put(c.getName(), new Object[] { "goPageInfo", page });
		}
		// WebOrderList takes the page plus a "detail" string.
		extras.put(WebOrderList.class.getName(), new Object[] { "goPageInfo", page, "detail", "webview" });
		extras.put(DetailGetPrize.class.getName(), new Object[] { "data", prize });
		extras.put(ExchangePrize.class.getName(), new Object[] { "data", prize });
		extras.put(LotteryGetMonery.class.getName(), new Object[] { "BonusDetails", bonus });
		extras.put(LotteryLineItem.class.getName(), new Object[] { "BettingRecordList", record });
		extras.put(LotterySelectionNumber.class.getName(), new Object[] { "LotteryInfoBuy", buy });
		extras.put(LotterySelectionNumberConfirm.class.getName(), new Object[] { "LotteryInfoBuy", buy });
		extras.put(LotteryLinePay.class.getName(), new Object[] { "betInfo", bet });
		extras.put(MPlayerActivity.class.getName(), new Object[] { "videoUrl", "http://api.example/files/video.mp4", "title", "交通早高峰", "id", "89" });
		extras.put(PushMessageActivity.class.getName(), new Object[] { "url", "http://web.example/html/wap/jm/detail.html?id=89" });
		extras.put(TableActivity.class.getName(), new Object[] { "name", "home" });
		extras.put(WebMyPrizeList.class.getName(), new Object[] { "name", "webview" });
		extras.put(UserCenter.class.getName(), new Object[] { "detail", "webview" });

		// GET_ACTIVITIES is what fills pkg.activities; without it the loop has nothing to open.
		PackageInfo pkg = TestSupport.ctx().getPackageManager().getPackageInfo(TestSupport.ctx().getPackageName(), PackageManager.GET_ACTIVITIES);
		StringBuilder failed = new StringBuilder();
		int opened = 0;
		// a.name is the fully qualified class name, which matches the getName() keys above.
		for (ActivityInfo a : pkg.activities) {
			try {
				Activity parent = null;
				// Each tab screen gets its own freshly built TableActivity as parent.
				for (Class<?> tab : TABS) {
					if (tab.getName().equals(a.name)) {
						parent = Robolectric.buildActivity(TableActivity.class).setup().get();
					}
				}
				Bundle bundle = new Bundle();
				// An activity with no entry gets an empty bundle, and the null check ends the loop
				// at once.
				Object[] e = extras.get(a.name);
				for (int i = 0; e != null && i < e.length; i += 2) {
					// Strings go in with putString; anything else is cast to Serializable. A value
					// that is not Serializable throws, and the catch below records it as that
					// screen's failure.
					if (e[i + 1] instanceof String) {
						bundle.putString((String) e[i], (String) e[i + 1]);
					} else {
						bundle.putSerializable((String) e[i], (Serializable) e[i + 1]);
					}
				}
				Intent intent = new Intent(TestSupport.ctx(), Class.forName(a.name)).putExtras(bundle);
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), intent);
				if (parent != null) {
					// The parent is set before create, so getParent() already returns it during
					// onCreate.
					shadowOf(screen.get()).setParent(parent);
				}
				screen.create().start().resume().visible();
				shadowOf(Looper.getMainLooper()).idle();
				opened++;
			} catch (Throwable t) {
				StringWriter trace = new StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				// (?s) lets . cross newlines. The group keeps the first twelve newline-ended lines
				// and drops the rest. A trace shorter than twelve lines does not match and is kept
				// whole.
				failed.append(a.name).append(": ").append(trace.toString().replaceAll("(?s)((?:[^\n]*\n){12}).*", "$1")).append('\n');
			}
		}
		// Reports how many screens opened, which the assertion does not show when it passes.
		System.out.println("opened " + opened + " of " + pkg.activities.length);
		assertEquals("", failed.toString());
	}
}
