package com.belvebex.ttlapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.ui.*;
import com.belvebex.ttlapp.util.Constant;
import com.telleza.yyl.R;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.ApiServer;

/** The JS bridge "Device": the test plays the page, calling Device's methods and handing links to the WebView's client. */
@RunWith(RobolectricTestRunner.class)
public class WebViewAddMethodTest {

	private ShadowApplication app;

	@Before
	public void setUp() {
		// The application shadow collects activities started and broadcasts sent from any context;
		// next and the broadcast check below read from it.
		app = shadowOf(RuntimeEnvironment.getApplication());
		TestSupport.ctx();
		UserService.deleteAll(RuntimeEnvironment.getApplication());
		Constant.pageNameDetail = "";
		OnekeyShare.reset();
	}

	/**
	 * Same depth-first search as the WebPagesTest helper: the first WebView in child order, or
	 * null.
	 */
	static WebView web(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> cls, String url) {
		WebGoPageInfo p = new WebGoPageInfo();
		p.setDetailUrl(url);
		// Only the detail URL and header alpha are set, and the screen takes its page from this
		// page-info extra.
		p.setHeaderAlpha(1);
		return Robolectric.buildActivity(cls, new Intent().putExtra("goPageInfo", p)).setup().get();
	}

	/** The page navigates to url; true when the app took the link. */
	static boolean link(Activity a, String url) {
		WebView w = web(a.getWindow().getDecorView());
		// Calls the client directly, as the WebView would on navigation, without any page actually
		// loading.
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	/** A myapp:// link; in the test's JSON ' stands for " and ` for an escaped \". */
	static boolean myapp(Activity a, String method, String parameter) throws Exception {
		// For example, method logout with parameter {} becomes {"method":"logout","parameter":{}},
		// which is then URL-encoded as UTF-8 so that spaces, plus signs and Chinese text survive
		// the trip.
		String json = "{'method':'" + method + "','parameter':" + parameter + "}";
		return link(a, "myapp://" + URLEncoder.encode(json.replace("'", "\"").replace("`", "\\\""), "UTF-8"));
	}

	static String loaded(Activity a) {
		// Returns the last URL given to loadUrl, including the javascript: calls the app makes
		// back into the page.
		return shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl();
	}

	private Intent next() {
		// Removes and returns the oldest started activity not yet read, so successive calls check
		// the intents in order.
		return app.getNextStartedActivity();
	}

	@Test
	public void deviceMethods() throws Exception {
		WebGoodsDetail a = open(WebGoodsDetail.class, "http://shop.example/wap/tmpl/product_detail.html?goods_id=1");
		WebViewAddMethod device = (WebViewAddMethod) shadowOf(web(a.getWindow().getDecorView())).getJavascriptInterface("Device");
		// Before login the bridge returns an empty string rather than JSON, so this is checked
		// before anything is parsed.
		assertEquals("", device.getUserInfo());
		UserInfo user = TestSupport.login();
		// The same bridge object sees a login made after it was created, so user info is read at
		// call time.
		JSONObject info = new JSONObject(device.getUserInfo());
		assertEquals(user.getUid(), info.getString("uid"));
		assertEquals(user.getToken(), info.getString("loginToken"));
		assertEquals(user.getMobile(), info.getString("mobile"));

		// Width and height come from these shared fields, so the values set here come back
		// unchanged.
		Constant.W = 720;
		Constant.H = 1280;
		JSONObject size = new JSONObject(device.getWebSize());
		assertEquals(720, size.getInt("width"));
		assertEquals(1280, size.getInt("height"));
		Constant.macAdrress = "";
		JSONObject app = new JSONObject(device.moyunapp());
		assertEquals(Constant.com_id, app.getString("comId"));
		assertEquals("000000000000", app.getString("unique"));

		// Waits out startup work and drains the main looper, so a message found pending afterwards
		// is the one posted by getScore.
		Thread.sleep(300);
		shadowOf(a.getMainLooper()).idle();
		device.getScore(20);
		assertTrue(((Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(a.SET_SHOPPING_NUM));
		device.setTitle("蓝牙音箱");
		device.setClientReturn();
		// setClientReturn answers by loading a javascript: URL. The wait also covers setTitle,
		// whose effect is checked only afterwards.
		TestSupport.waitFor(() -> "javascript:setClientReturn()".equals(loaded(a)));
		assertEquals("蓝牙音箱", ((TextView) a.findViewById(R.id.top_title)).getText().toString());

		device.logout();
		assertNull(UserService.getUsedUser(a));
	}

	@Test
	public void myappCommands() throws Exception {
		WebCommon a = open(WebCommon.class, "http://web.example/html/wap/shop.html");
		// telcall opens the dialer with the number filled in, without placing the call.
		assertTrue(myapp(a, "telcall", "{'phonenum':'07242345678'}"));
		Intent i = next();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:07242345678", i.getDataString());

		myapp(a, "sendShortMessage", "{'phonenum':'13900000000','message':'你好 荆门+1'}");
		i = next();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:13900000000", i.getDataString());
		// The message survives URL encoding unchanged, space and plus sign included.
		assertEquals("你好 荆门+1", i.getStringExtra("sms_body"));

		myapp(a, "openQQ", "{'QQ':'10001'}");
		// Without the package it looks for, openQQ only shows a toast. Once that package is
		// installed in the shadow package manager, the same command starts a chat intent.
		assertEquals("请安装手机QQ(不支持精简版)", ShadowToast.getTextOfLatestToast());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(a.getPackageManager()).installPackage(qq);
		myapp(a, "openQQ", "{'QQ':'10001'}");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", next().getDataString());

		myapp(a, "shareProduct", "{'name':'蓝牙音箱','price':'99.00','imageurl':'http://api.example/files/pic.png','url':'http://shop.example/wap/tmpl/product_detail.html?goods_id=1'}");
		OnekeyShare share = OnekeyShare.getLastShare();
		assertEquals("蓝牙音箱", share.getTitle());
		// The share text is built from the price in the parameter. The title comes from name, and
		// the image and link come from imageurl and url.
		assertEquals("售价：￥99.00【来自  荆门摇摇乐】", share.getText());
		assertEquals("http://api.example/files/pic.png", share.getImageUrl());
		assertEquals("http://shop.example/wap/tmpl/product_detail.html?goods_id=1", share.getUrl());

		TestSupport.login();
		// A logout link clears the stored user, just like the direct bridge call.
		myapp(a, "logout", "{}");
		assertNull(UserService.getUsedUser(a));
	}

	@Test
	public void takePhotoAndVideoAreUploadedAndThePageIsTold() throws Exception {
		WebCommon a = open(WebCommon.class, "http://web.example/html/wap/baoliao.html");
		// With selector camera, takePhoto starts the image capture activity for a result, and the
		// picture is uploaded to the given uploadUrl.
		myapp(a, "takePhoto", "{'selector':'camera','uploadUrl':'http://files.example/FileUploadService/upload'}");
		shadowOf(a.getMainLooper()).idle();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's reply carries an 8x8 bitmap in the data extra, which the screen uploads
		// before calling back into the page.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shot);
		TestSupport.waitFor(() -> loaded(a).startsWith("javascript:takePhotoReturn("));
		// The regex keeps the text between /files/ and the next quote, which is the name the stub
		// stored the upload under. For example, a call containing .../files/a.jpg' yields a.jpg.
		String photo = loaded(a).replaceAll(".*/files/([^']*)'.*", "$1");
		assertNotNull(ApiServer.file(photo));

		// With selector album and no uploadUrl, takeVideo opens a content picker limited to video.
		myapp(a, "takeVideo", "{'selector':'album'}");
		shadowOf(a.getMainLooper()).idle();
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("video/*", album.getType());
		// A file with known bytes is returned as the picked video, so the uploaded content can be
		// compared exactly.
		File clip = new File(a.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write("video-bytes".getBytes("UTF-8"));
		out.close();
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		TestSupport.waitFor(() -> loaded(a).startsWith("javascript:takeVideoReturn("));
		String video = loaded(a).replaceAll(".*/files/([^']*)'.*", "$1");
		assertEquals("video-bytes", new String(ApiServer.file(video), "UTF-8"));
	}

	@Test
	public void gopageOpensTheScreenWithThePagesInfo() throws Exception {
		WebCommon a = open(WebCommon.class, "http://web.example/html/wap/index.html");
		String u = "'url':'http://web.example/p.html'";
		// The yaojiang url is itself a JSON string with its inner quotes written as backquotes, so
		// it is not an http URL.
		String yaojiang = "{'pagename':'goYaojiang','id':5,'url':'{`is_verify`:0,`verify_code`:``,`time_interval`:5,`times_limit`:3}'}";
		String chat = "{'pagename':'goChat','contentTitle':'聊','room_code':'R1','pic':[],'room_domain':'d','chat_title':'聊天','isTimeOut':0}";
		// Each row pairs a gopage parameter with the screen it must open while logged out. login,
		// register and yaojiang all lead to UserLogin here.
		Object[][] pages = {
				{ "{'pagename':'memberPrizeList'}", WebMyPrizeList.class },
				{ "{'pagename':'homepage'," + u + "}", SurpriseKanActivity.class },
				{ "{'pagename':'news','title':'新闻'," + u + "}", SurpriseKanActivity.class },
				{ "{'pagename':'prizeList','title':'礼品'," + u + "}", SurpriseKanActivity.class },
				{ "{'pagename':'game'," + u + "}", SurpriseGameActivity.class },
				{ "{'pagename':'productList'," + u + "}", WebShoppingProduct.class },
				{ "{'pagename':'productCategroy','title':'分类'," + u + "}", WebShoppingProduct.class },
				{ "{'pagename':'contentDetail','id':'7','contentTitle':'标题','listPic':'l.png','slidePic':'s.png','commentNum':'3','model':'2','isComment':'1','publishDate':'2015-01-14','shortTitle':'短'," + u + "}", WebviewDetail.class },
				{ "{'pagename':'comment_detail','id':'7','parent_comment_id':'9'," + u + "}", WebviewCommentDetail.class },
				{ "{'pagename':'lottery'}", LotteryCenter.class },
				{ "{'pagename':'common','title':'活动'," + u + "}", WebCommon.class },
				{ "{'pagename':'personalHome'}", UserCenter.class },
				{ "{'pagename':'editUserInfo'}", UserCenter.class },
				{ "{'pagename':'mapPage','contentTitle':'店','listPic':'l.png','slidePic':'s.png','longitude':112.2,'latitude':31.0," + u + "}", MapActivity.class },
				{ "{'pagename':'gameDetail','hideHeader':0,'landscape':0,'title':'游戏'," + u + "}", WebGameDetail.class },
				{ "{'pagename':'addressAdd'," + u + "}", WebAddressEdit.class },
				{ "{'pagename':'prizeDetail'," + u + "}", WebPrizeDetail.class },
				{ "{'pagename':'prizeExchange'," + u + "}", WebPrizeExchange.class },
				{ "{'pagename':'memberPrizeDetail'," + u + "}", WebMyPrizeListDetail.class },
				{ "{'pagename':'home'}", TableActivity.class },
				{ "{'pagename':'baoliao'}", MyBaoLiao.class },
				{ "{'pagename':'userMsg'}", WebMessage.class },
				{ "{'pagename':'detail','headerAlpha':0," + u + "}", GoodsDetailActivity.class },
				{ "{'pagename':'goodsDetail','showCart':1," + u + "}", WebGoodsDetail.class },
				{ "{'pagename':'other'," + u + "}", WebCommon.class },
				{ "{'pagename':'login'}", UserLogin.class },
				{ "{'pagename':'register'}", UserRegister.class },
				{ yaojiang, UserLogin.class },
		};
		for (Object[] p : pages) {
			// Cleared before every row, because pageNameDetail set to goodsDetail makes that page
			// load in place, as checked near the end.
			Constant.pageNameDetail = "";
			assertTrue(myapp(a, "gopage", (String) p[0]));
			Intent i = next();
			assertEquals((String) p[0], ((Class<?>) p[1]).getName(), i.getComponent().getClassName());
			WebGoPageInfo info = (WebGoPageInfo) i.getSerializableExtra("goPageInfo");
			JSONObject sent = new JSONObject(((String) p[0]).replace("'", "\""));
			// Title and detail URL are compared only for rows that carry a url and do not redirect
			// to login. The URL is passed on only when it starts with http; otherwise null is
			// expected.
			if (sent.has("url") && p[1] != UserLogin.class) {
				assertEquals(sent.optString("title", null), info.getTitle());
				assertEquals(sent.getString("url").startsWith("http") ? sent.getString("url") : null, info.getDetailUrl());
			}
		}
		// video takes its address from the android field of publishInfo and passes it, with the
		// content title, as plain extras rather than as page-info.
		myapp(a, "gopage", "{'pagename':'video','id':'8','model':'3','contentTitle':'新闻联播','publishInfo':{'android':'http://api.example/files/v.mp4'}}");
		Intent video = next();
		assertEquals(MPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("新闻联播", video.getStringExtra("title"));
		assertEquals("http://api.example/files/v.mp4", video.getStringExtra("videoUrl"));

		// goChat needs a user, so while logged out it shows a toast and opens login.
		myapp(a, "gopage", chat);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLogin.class.getName(), next().getComponent().getClassName());

		TestSupport.login();
		// Once logged in, both login and register lead to the user center.
		myapp(a, "gopage", "{'pagename':'login'}");
		assertEquals(UserCenter.class.getName(), next().getComponent().getClassName());
		myapp(a, "gopage", "{'pagename':'register'}");
		assertEquals(UserCenter.class.getName(), next().getComponent().getClassName());
		myapp(a, "gopage", yaojiang);
		Intent shake = next();
		assertEquals(CopyOfShakeActivity.class.getName(), shake.getComponent().getClassName());
		// The shake screen receives the numeric id 5 as its yaoyao id.
		assertEquals(5, ((WebGoPageInfo) shake.getSerializableExtra("goPageInfo")).getYaoyaoId());
		myapp(a, "gopage", chat);
		// Logged in, goChat opens no screen. It sends a broadcast and records room code R1 in
		// Constant.ROOM_TO_ENTER_ID.
		Intent enter = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
		assertEquals("com.xmppservicebroadcast.tingbefm", enter.getAction());
		assertEquals(2014, enter.getIntExtra("type", 0));
		assertEquals("R1", Constant.ROOM_TO_ENTER_ID);

		Constant.pageNameDetail = "goodsDetail";
		// With pageNameDetail already set to goodsDetail, the link is still taken, but its URL
		// loads in this WebView instead of a new screen.
		assertTrue(myapp(a, "gopage", "{'pagename':'goodsDetail'," + u + "}"));
		assertEquals("http://web.example/p.html", loaded(a));

		myapp(a, "gopage", "{'pagename':'goBack'}");
		// goBack finishes the current screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void apkLinksAndGamesDownloadAndAskToInstall() throws Exception {
		WebCommon a = open(WebCommon.class, "http://web.example/html/wap/game.html");
		// An .apk link is taken by the app and downloaded in the background. The wait ends when
		// the install intent is started.
		assertTrue(link(a, "http://api.example/files/yyl.apk"));
		TestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/yyl.apk"));
		// The downloaded file has the same length as the stub's file, showing the whole file was
		// saved before install was offered.
		assertEquals(ApiServer.file("yyl.apk").length, new File(install.getData().getPath()).length());

		// An APPGame page with an empty url and a downloadUrl downloads the package, named after
		// game_name, while the game is not installed.
		String game = "{'pagename':'APPGame','url':'','downloadUrl':'http://api.example/files/yyl.apk','gameCode':'com.example.fishing','game_name':'fishing'}";
		myapp(a, "gopage", game);
		// Both the install intent and the download report to the stub arrive asynchronously, so
		// the wait covers both.
		TestSupport.waitFor(() -> app.peekNextStartedActivity() != null && ApiServer.records("updateDownloads").length() > 0);
		install = next();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/fishing.apk"));
		assertEquals("com.example.fishing", ApiServer.records("updateDownloads").getJSONObject(0).getString("packageName"));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.fishing";
		shadowOf(a.getPackageManager()).installPackage(installed);
		// A launcher intent for the package, resolved to a main activity so the package manager
		// can report how to start it.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.fishing");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.fishing";
		ri.activityInfo.name = "com.example.fishing.Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(main, ri);
		myapp(a, "gopage", game);
		// Once the game is installed and launchable, the same gopage starts it instead of
		// downloading it.
		assertEquals("com.example.fishing", next().getComponent().getPackageName());
	}

	@Test
	public void paymentLinks() throws Exception {
		WebCommon a = open(WebCommon.class, "http://store.example/wap/tmpl/order/buy_step2.html");
		// A second screen is opened so the check below can show that the dialog belongs to the
		// screen whose link was handled, not to the newest one.
		open(WebCommon.class, "http://web.example/html/wap/index.html");
		assertTrue(link(a, "uppay://pay?tn=201501140001"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's context wraps the first screen.
		assertSame(a, ((ContextWrapper) ask.getContext()).getBaseContext());
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ask).getMessage().toString());
		// The negative button starts the plug-in download, which is shown as a MyDownloadDialog.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDownloadDialog);
		// with the plug-in, its answer is the plug-in's, not a picked file
		UPPayAssistEx.setPaid(true);
		try {
			ShadowToast.reset();
			assertTrue(link(a, "uppay://pay?tn=201501140001"));
			Intent plugin = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
			// A successful result from the plug-in shows no toast.
			assertNull(ShadowToast.getLatestToast());
		} finally {
			UPPayAssistEx.setPaid(false);
		}

		// Without a tn parameter, the link is still taken but only shows the order-error toast.
		assertTrue(link(a, "uppay://pay"));
		assertEquals("订单信息有误，无法支付！", ShadowToast.getTextOfLatestToast());

		// For the two gateway pages the client returns false, leaving them to the WebView, and a
		// toast asks the user to wait.
		for (String page : new String[] { "http://wappaygw.alipay.com/service/rest.htm?req_data=1", "https://www.tenpay.com/app/mpay/wappay_init.cgi" }) {
			ShadowToast.reset();
			assertFalse(link(a, page));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加载时间较长，请耐心等待"));
		}
	}
}
