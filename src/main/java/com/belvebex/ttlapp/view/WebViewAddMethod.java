package com.belvebex.ttlapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.ttlapp.model.NoteInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.ui.AdtUpdate;
import com.belvebex.ttlapp.ui.CarnetActivity;
import com.belvebex.ttlapp.ui.CopyOfShakeActivity;
import com.belvebex.ttlapp.ui.GoodsDetailActivity;
import com.belvebex.ttlapp.ui.LotteryCenter;
import com.belvebex.ttlapp.ui.MPlayerActivity;
import com.belvebex.ttlapp.ui.MapActivity;
import com.belvebex.ttlapp.ui.MyBaoLiao;
import com.belvebex.ttlapp.ui.SurpriseGameActivity;
import com.belvebex.ttlapp.ui.SurpriseKanActivity;
import com.belvebex.ttlapp.ui.TableActivity;
import com.belvebex.ttlapp.ui.UserCenter;
import com.belvebex.ttlapp.ui.UserLogin;
import com.belvebex.ttlapp.ui.UserRegister;
import com.belvebex.ttlapp.ui.WebAddressEdit;
import com.belvebex.ttlapp.ui.WebCommon;
import com.belvebex.ttlapp.ui.WebGameDetail;
import com.belvebex.ttlapp.ui.WebGoodsDetail;
import com.belvebex.ttlapp.ui.WebMessage;
import com.belvebex.ttlapp.ui.WebMyPrizeList;
import com.belvebex.ttlapp.ui.WebMyPrizeListDetail;
import com.belvebex.ttlapp.ui.WebPrizeDetail;
import com.belvebex.ttlapp.ui.WebPrizeExchange;
import com.belvebex.ttlapp.ui.WebShoppingProduct;
import com.belvebex.ttlapp.ui.WebviewCommentDetail;
import com.belvebex.ttlapp.ui.WebviewDetail;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.DataAnalysis;
import com.belvebex.ttlapp.util.UpdateGameService;
import com.belvebex.ttlapp.util.Utils;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one WebView, Handler and Activity; every action goes through the
 * context, handler and activity passed to the constructor.
 */
public class WebViewAddMethod {
	private WebView view;
	private Context context;
	private Handler handler;
	private String url;
	private Activity activity;
	/**
	 * Added to the app's private files directory, and the result is used as both the database path
	 * and the app cache path.
	 */
	private final static String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Both fields are overwritten on each getPackage call, so they hold the package list from the
	 * latest scan.
	 */
	private List<PackageInfo> packageInfoList;
	private PackageManager packageManager;
	/**
	 * Handler message codes (1, 2, 4, 8, 14); the Handler passed in must switch on these same
	 * values, and GET_PHOTO and GET_VIDEO receivers read Constant.photo_selector.
	 */
	public final int SET_TITLE = 1;
	public final int GET_SCORE = 2;
	public final int REFRESH_CARE_NUM = 4;
	public final int GET_PHOTO = 8;
	public final int GET_VIDEO = 14;

	public WebViewAddMethod(final Context c, final WebView view,
			final Handler h, final String url, Activity a) {
		this.context = c;
		this.view = view;
		this.handler = h;
		this.url = url;
		this.activity = a;
		// An exception at any step ends setup there, so a failure before setWebViewClient leaves
		// the page with no interceptor and no back-key handling.
		try {
			view.requestFocus();
			WebSettings webSettings = this.view.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setAllowFileAccess(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			// For example a files directory of /data/x/files gives /data/x/files/webcache.
			String cacheDirPath = c.getFilesDir().getAbsolutePath()
					+ APP_CACAHE_DIRNAME;
			webSettings.setDatabasePath(cacheDirPath);
			webSettings.setAppCachePath(cacheDirPath);
			webSettings.setAppCacheEnabled(true);

			// The network check runs once, here; a page that loses the network later is not
			// switched to the offline page.
			if (Utils.checkNetwork(c)) {
				this.view.loadUrl(url);
			} else {
				this.view.loadUrl("file:///android_asset/nonetwork.html");
			}

			view.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.v("log", "拦截的地址是：" + url);
					if (url.contains("myapp://")) {
						String[] detail = URLDecoder.decode(url).split(
								"myapp://");
						try {
							JSONObject jsonObject = new JSONObject(detail[1]);
							String method = jsonObject.getString("method");

							if (method.equals("telcall")) {
								String phonenum = DataAnalysis
										.json2PhoneNum(jsonObject);
								Utils.go2Tel(context, phonenum);
							} else if (method.equals("sendShortMessage")) {
								NoteInfo noteInfo = DataAnalysis
										.json2Note(jsonObject);
								Utils.go2Note(context, noteInfo.getPhoneNum(),
										noteInfo.getMessage());
							} else if (method.equals("logout")) {
								logout();
							} else if (method.equals("refreshCartIcon")) {
								handler.sendEmptyMessage(REFRESH_CARE_NUM);
							} else if (method.equals("gopage")) {
								WebGoPageInfo goPageInfo = DataAnalysis
										.json2GoPage(jsonObject);
								// When the last page recorded is goodsDetail and the new one is
								// also goodsDetail, the detail URL loads in this same view and no
								// new screen opens; both sides of & are evaluated.
								if (Constant.pageNameDetail
										.equals("goodsDetail")
										& goPageInfo.getPagename().equals(
												Constant.pageNameDetail)) {
									view.loadUrl(goPageInfo.getDetailUrl());
									return true;
								}
								// The page name is recorded before dispatch, so the next gopage
								// command compares against it.
								Constant.pageNameDetail = goPageInfo
										.getPagename();
								gopage(goPageInfo);
							} else if (method.equals("takePhoto")) {
								// The selector is stored statically for the Handler receiver;
								// uploadUrl changes only when the parameter object has a non-null
								// uploadUrl, otherwise the previous value stays.
								Constant.photo_selector = DataAnalysis
										.json2Photo(jsonObject);
								if (!jsonObject.getJSONObject("parameter")
										.isNull("uploadUrl")) {
									WebCommon.uploadUrl = jsonObject
											.getJSONObject("parameter")
											.getString("uploadUrl");
								}
								handler.sendEmptyMessage(GET_PHOTO);
							} else if (method.equals("openQQ")) {
								// The chat URL is opened only when that package is installed;
								// otherwise a toast asks the user to install it.
								boolean type = getPackage("com.tencent.mobileqq");
								if (type) {
									String QQurl = "mqqwpa://im/chat?chat_type=wpa&uin="
											+ jsonObject.getJSONObject(
													"parameter").getString(
													"QQ");
									context.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(QQurl)));
								} else {
									// 提示安装手机QQ
									Utils.showToast(context, "",
											"请安装手机QQ(不支持精简版)", "", 0);
								}
							} else if (method.equals("takeVideo")) {
								Constant.photo_selector = DataAnalysis
										.json2Photo(jsonObject);
								handler.sendEmptyMessage(GET_VIDEO);
							} else if (method.equals("shareProduct")) {
								JSONObject jo = jsonObject.getJSONObject("parameter");
								// The share text is built from the parameter's price; name,
								// imageurl and url must all be present, or getString throws and
								// the catch below ends the command.
								Utils.ShareApp(context,jo.getString("name"), "售价：￥"+jo.getString("price")+"【来自  荆门摇摇乐】", jo.getString("imageurl"), jo.getString("url"), activity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return true;
					} else if (url.contains("uppay://")) {
						String[] tn_ = url.split("tn=");
						if (tn_.length > 1) {
							// The cast requires the context to be an Activity.
							int ret = UPPayAssistEx.startPay((Activity) context,
									null, null, tn_[1],
									Constant.UPPay);
							// A return of 2 or -1 is treated as the payment plugin being absent,
							// and the user is offered a download of its package through AdtUpdate.
							if (ret == 2 || ret == -1) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle("提示");
								builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
								builder.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String loadurl = "https://mpay.unionpay.com/res/client/UPPayPluginExPro2.1.4.apk";
												new AdtUpdate(context, loadurl);
											}
										});
								builder.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						} else {
							Utils.showToast(context, "", "订单信息有误，无法支付！", "",
									0);
						}
						return true;
					} else if (url.contains(".apk")) {
						// Any URL containing .apk is handed to AdtUpdate instead of being loaded
						// in the page.
						new AdtUpdate(context, url);
						return true;
					} else if (url.contains("tel:")) {
						// The full URL, including its tel: prefix, is passed on.
						Utils.go2Tel(context, url);
						return true;
					} else {
						// These payment gateway pages only get a wait toast; they still load in
						// the WebView through the default handling.
						if (url.contains("http://wappaygw.alipay.com/")
								|| url.contains("https://www.tenpay.com/")) {
							Utils.showToast(context, "", "加载时间较长，请耐心等待...\n如加载失败，请下拉刷新重新加载",
									"", 0);
						}
						return super.shouldOverrideUrlLoading(view, url);
					}

				}
			});
			this.view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back steps through the page history while there is any; returning false
					// otherwise lets the activity handle back.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& view.canGoBack()) {
						view.goBack();
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
		}

	}

	public String clickOnAndroid(String s) {
		return s;
	}

	@JavascriptInterface
	public void setClientReturn() {
		// Bridge calls arrive off the UI thread, so the JavaScript call is posted through the
		// handler to run on its thread.
		handler.post(new Runnable() {
			public void run() {
				view.loadUrl("javascript:setClientReturn()");
			}
		});

	}

	public void setWebReturn(String s) {

	}

	@JavascriptInterface
	public void setTitle(String title) {
		// The title travels in message.obj under SET_TITLE.
		Message message = new Message();
		message.what = SET_TITLE;
		message.obj = title;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public void getScore(int score) {
		// The score travels in arg1 under GET_SCORE; gopage also calls this for the hongbao page.
		Message message = new Message();
		message.what = GET_SCORE;
		message.arg1 = score;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public String getUserInfo() {
		UserInfo userInfo = UserService.getUsedUser(context);
		String result = "";
		if (userInfo != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("username", userInfo.getUserName());
				jsonObject.put("uid", userInfo.getUid());
				jsonObject.put("name", userInfo.getName());
				jsonObject.put("loginToken", userInfo.getToken());
				jsonObject.put("mobile", userInfo.getMobile());
				jsonObject.put("gender", userInfo.getGender());
				jsonObject.put("avatar", userInfo.getAvatar());
				jsonObject.put("birthday", userInfo.getBirthday());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = jsonObject.toString();
		}
		return result;
	}

	@JavascriptInterface
	public String getWebSize() {
		// Reports the static Constant.W and Constant.H values, so they must be set before a page
		// asks.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("width", Constant.W);
			jsonObject.put("height", Constant.H);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@JavascriptInterface
	public String moyunapp() {
		// unique is the stored MAC address when it is non-null and non-empty, and a fixed
		// twelve-character default otherwise.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", "YOUR_APP_ID");
			jsonObject.put("comId", Constant.com_id);
			if(Constant.macAdrress!=null&&Constant.macAdrress.length()>0){
				jsonObject.put("unique", Constant.macAdrress);
			}else{
				jsonObject.put("unique", "000000000000");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@JavascriptInterface
	public void logout() {
		// Removes the stored user by mobile number and does nothing when no user is stored; both
		// page script and the myapp logout command reach this.
		UserInfo userInfo = UserService.getUsedUser(context);
		if (userInfo != null) {
			UserService.deleteUser(context, userInfo.getMobile());
		}
	}

	@JavascriptInterface
	public void gopage(WebGoPageInfo goPageInfo) {
		String pagename = goPageInfo.getPagename();
		if ((goPageInfo.getPagename().equals("goodsDetail") || goPageInfo
				.getPagename().equals("ecommerce"))
				&& goPageInfo.getModel() != null
				&& goPageInfo.getModel().length() > 0) {
			addStatistics(goPageInfo.getId(), 4);
		}
		if(pagename.equals("goBack")){
			activity.finish();
		}else if (pagename.equals("hongbao")) {
			getScore(goPageInfo.getScore());
		}else if(pagename.equals("APPGame")){
			getInstalledApps(goPageInfo.getGamePackage(), goPageInfo.getDownloadUrl(), goPageInfo.getGameName());
		}else{
			// Each branch below either sets a target class or returns early, so the startActivity
			// call at the end always has a target.
			Intent intent = new Intent();
			// Login and register both send a user who is already logged in to UserCenter.
			if (pagename.equals("login")) {
				if (UserService.getUsedUser(context) != null) {
					intent.setClass(context, UserCenter.class);
				} else {
					intent.setClass(context, UserLogin.class);
				}
			} else if (pagename.equals("register")) {
				if (UserService.getUsedUser(context) != null) {
					intent.setClass(context, UserCenter.class);
				} else {
					intent.setClass(context, UserRegister.class);
				}
			} else if (pagename.equals("memberPrizeList")) {
				intent.setClass(context, WebMyPrizeList.class);
				intent.putExtra("name", "webview");
			} else if (pagename.equals("homepage")) {
				intent.setClass(context, SurpriseKanActivity.class);
				Bundle bundle = new Bundle();
				// Most targets receive the whole page info as the serializable extra "goPageInfo".
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("game")) {
				intent.setClass(context, SurpriseGameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("news") || pagename.equals("prizeList")) {
				intent.setClass(context, SurpriseKanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("productList")
					|| pagename.equals("productCategroy")) {
				intent.setClass(context, WebShoppingProduct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("contentDetail")) {
				intent.setClass(context, WebviewDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("comment_detail")) {
				intent.setClass(context, WebviewCommentDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("lottery")) {
				intent.setClass(context, LotteryCenter.class);
			} else if (pagename.equals("common")) {
				intent.setClass(context, WebCommon.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("personalHome")
					|| pagename.equals("personalHome")) {
				intent.setClass(context, UserCenter.class);
			} else if (pagename.equals("editUserInfo")) {
				intent.setClass(context, UserCenter.class);
			} else if (pagename.equals("mapPage")) {
				intent.setClass(context, MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("gameDetail")) {
				intent.setClass(context, WebGameDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("addressAdd")) {
				intent.setClass(context, WebAddressEdit.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("prizeDetail")) {
				intent.setClass(context, WebPrizeDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("prizeExchange")) {
				intent.setClass(context, WebPrizeExchange.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("memberPrizeDetail")) {
				intent.setClass(context, WebMyPrizeListDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goPageInfo", goPageInfo);
				intent.putExtras(bundle);
			} else if (pagename.equals("home")) {
				intent.setClass(context, TableActivity.class);
				intent.putExtra("name", "home");
			} else if (pagename.equals("video")) {
				intent.setClass(context, MPlayerActivity.class);
				intent.putExtra("videoUrl", goPageInfo.getVideoUrl());
				intent.putExtra("title", goPageInfo.getContentTitle());
				intent.putExtra("id", goPageInfo.getId());
			}else if(pagename.equals("baoliao")){
				intent.setClass(context, MyBaoLiao.class);
			} else if (pagename.equals("userMsg")) {
					intent.setClass(context, WebMessage.class);
			} else if (pagename.equals("goYaojiang")) {
				// Counted with type 4, the same type used for the goods statistics above.
				if (goPageInfo.getModel() != null
						&& goPageInfo.getModel().length() > 0) {
					addStatistics(goPageInfo.getId(), 4);
				}
				// Needs a logged-in user; isVerify 1 opens CarnetActivity, any other value opens
				// CopyOfShakeActivity, and without a user the login screen opens.
				if (UserService.getUsedUser(context) != null) {
					if (goPageInfo.getIsVerify() == 1) {
						intent.setClass(context, CarnetActivity.class);
					} else {
						intent.setClass(context, CopyOfShakeActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("goPageInfo", goPageInfo);
					intent.putExtras(bundle);
				} else {
					intent.setClass(context, UserLogin.class);
				}
			} else if (pagename.equals("goChat")) {
				// Without a user this shows a toast, opens the login page and stops.
				if (UserService.getUsedUser(context) == null) {
					Utils.showToast(context, "", "请先登录", "", 1);
					Utils.goOtherPage(context, UserLogin.class);
					return;
				}
				// The room code is stored statically before the broadcast, then the request goes
				// out as a broadcast carrying connect=true and type 2014; it returns so no
				// activity starts.
				Constant.ROOM_TO_ENTER_ID = goPageInfo.getRoomCode();
				Intent mutilchat_intent = new Intent(
						"com.xmppservicebroadcast.tingbefm");
				mutilchat_intent.putExtra("goPageInfo", goPageInfo);
				mutilchat_intent.putExtra("connect", true);
				mutilchat_intent.putExtra("type", 2014);
				context.sendBroadcast(mutilchat_intent);
				return;
			} else {
				if (goPageInfo.getHeaderAlpha() == 0) {
					intent.setClass(context, GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goPageInfo", goPageInfo);
					intent.putExtras(bundle);
				} else {
					if (goPageInfo.getShowCart() == 1) {
						intent.setClass(context, WebGoodsDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("goPageInfo", goPageInfo);
						intent.putExtras(bundle);
					} else {
						intent.setClass(context, WebCommon.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("goPageInfo", goPageInfo);
						intent.putExtras(bundle);
					}
				}
			}
			context.startActivity(intent);
		}
	}

	public boolean getPackage(String gamePackage) {
		// Scans every installed package and keeps scanning after a match; the result is true if
		// any package name equals gamePackage.
		boolean appType = false;
		packageManager = context.getPackageManager();
		packageInfoList = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pinfo = packageInfoList.get(i);
			if (gamePackage.equals(pinfo.applicationInfo.packageName)) {
				appType = true;
			}
		}
		return appType;
	}


	/**
	 * Launches the package when it is installed; otherwise it shows the download dialog and
	 * records the download in the background. It always returns an empty string.
	 */
	public String getInstalledApps(String packageName, String apkUrl,
			String gameName) {
		boolean type = getPackage(packageName);
		if (type) {
			// 启动该程序
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} else {
			// 该程序下载并安装
			UpdateGameService gameService = new UpdateGameService(context,
					packageName, apkUrl, gameName);
			gameService.showDownloadDialog();
			// 统计游戏
			gameDownLoad(packageName);
		}
		return "";
	}

	/**
	 * DataService.addStatistics declares IOException, so the call runs on its own thread; failures
	 * are only printed and never reach the caller.
	 */
	public void addStatistics(final String id, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataService.addStatistics(context, id, type);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 统计下载游戏
	 * 
	 * @param packageName
	 */
	private void gameDownLoad(final String packageName) {
		// Runs off the calling thread, like addStatistics, with nothing returned to the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataService.getGameDownLoad(context, packageName);
			}
		}).start();
	}
}
