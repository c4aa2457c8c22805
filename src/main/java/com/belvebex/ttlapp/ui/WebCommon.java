/*
 * Hosts a web page in a pull-to-refresh WebView and lets the page get photos or videos from the
 * device. The page reaches native code through a WebViewAddMethod object registered as "Device",
 * which is given goodHandler. GET_PHOTO and GET_VIDEO messages start selectFile; the chosen file
 * comes back in onActivityResult, saveFile copies it to local storage, upload sends it on a worker
 * thread, and the resulting address is handed to the page's takePhotoReturn or takeVideoReturn
 * script function. isVideo is set at selection and read at every later step, so one pick must
 * finish before another starts.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.HttpUpload;
import com.belvebex.ttlapp.util.TimeUtil;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.VideoSelectDialog;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通用网页，可为网页拍照、选视频并上传
 */
public class WebCommon extends Activity implements View.OnClickListener {
	/** 网页通过 takePhoto 给出的上传地址 */
	public static String uploadUrl;

	private PullToRefreshWebView mPullWebView;
	private WebView ecommercr_webview;
	private ImageView top_lift_back;
	private TextView top_title;
	private MyProgressDialog mDialog;
	private Context context;
	public goodHandler handler;
	private WebGoPageInfo goPageInfo;
	/**
	 * Latest load progress from the chrome client; the offline timeout checks treat anything below
	 * 80 as not loaded.
	 */
	private int urlPro = 0;
	private VideoSelectDialog selectDialog;
	/**
	 * Whether the current pick is a video; it chooses the capture intent, MIME type, file name and
	 * the script callback.
	 */
	private boolean isVideo;

	/**
	 * Message codes for goodHandler; UPLOAD_OK and UPLOAD_FAIL are sent only by upload().
	 */
	public final int SET_TITLE = 1;
	public final int GET_PHOTO = 8;
	public final int GET_VIDEO = 14;
	private final int UPLOAD_OK = 20;
	private final int UPLOAD_FAIL = 21;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int ALBUM_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommercr_activity);
		handler = new goodHandler();
		context = this;
		// Must be present: its title and detail URL are read without a null check.
		goPageInfo = (WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		intnPage();
		Utils.addActivity(this);
	}

	@SuppressLint("JavascriptInterface")
	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_title = (TextView) findViewById(R.id.top_title);
		if (goPageInfo.getTitle() != null) {
			top_title.setText(goPageInfo.getTitle());
		} else {
			top_title.setText("详情");
		}

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// Reloads the detail URL, or the bundled no-network page when offline.
				if (Utils.checkNetwork(context)) {
					ecommercr_webview.loadUrl(goPageInfo.getDetailUrl());
				} else {
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
				}
				// After Constant.web_outTime, if still offline and below 80 percent, the
				// no-network page replaces the partial load and the loading dialog closes.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (!Utils.checkNetwork(context) && urlPro < 80) {
							ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					}
				}, Constant.web_outTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

			}
		});

		ecommercr_webview = mPullWebView.getRefreshableView();
		WebSettings webSettings = ecommercr_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes WebViewAddMethod to page scripts as the object "Device"; it receives handler,
		// the detail URL and this activity.
		ecommercr_webview.addJavascriptInterface(
				new WebViewAddMethod(context, ecommercr_webview, handler, goPageInfo.getDetailUrl(), this), "Device");
		// WebViewClient here is the inner WebChromeClient subclass below, not the platform class
		// of that name.
		ecommercr_webview.setWebChromeClient(new WebViewClient());

		// Loading dialog, closed when progress reaches 80 or by the offline timeout check below.
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在加载...", true);
		mDialog.show();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!Utils.checkNetwork(context) && urlPro < 80) {
					ecommercr_webview.loadUrl("file:///android_asset/nonetwork.html");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);

		top_lift_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lift_back:
			// Back steps through page history before it closes the screen.
			if (ecommercr_webview.canGoBack()) {
				ecommercr_webview.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ecommercr_webview.canGoBack()) {
				ecommercr_webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按网页的 selector 拍摄或从本地选择
	 */
	private void selectFile(boolean video) {
		isVideo = video;
		// Constant.photo_selector set to "camera" or "album" skips the dialog; any other value,
		// including null, shows both choices.
		if ("camera".equals(Constant.photo_selector)) {
			takeByCamera();
		} else if ("album".equals(Constant.photo_selector)) {
			takeByAlbum();
		} else {
			View.OnClickListener[] listeners = { new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDialog.dismiss();
					takeByCamera();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDialog.dismiss();
					takeByAlbum();
				}
			} };
			// Labels follow isVideo, but both choices lead to the same two methods, which read
			// isVideo for the media type.
			String[] names = video ? new String[] { "拍摄视频", "选择本地视频" } : new String[] { "拍照", "本地相册" };
			selectDialog = new VideoSelectDialog(context, R.style.MyDialog, video ? "选择视频" : "选择照片", names, listeners);
			selectDialog.getWindow().setGravity(Gravity.BOTTOM);
			selectDialog.show();
		}
	}

	private void takeByCamera() {
		Intent intent = new Intent(isVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	private void takeByAlbum() {
		// ACTION_GET_CONTENT with a MIME type lets any app offering that type supply the file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(isVideo ? "video/*" : "image/*");
		startActivityForResult(intent, ALBUM_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancels, empty results and request codes this screen did not send.
		if (resultCode != RESULT_OK || data == null || (requestCode != CAMERA_REQUEST_CODE && requestCode != ALBUM_REQUEST_CODE)) {
			return;
		}
		String path = saveFile(data);
		if (path == null) {
			Utils.showToast(context, "", "获取文件失败", "", 0);
			return;
		}
		upload(path);
	}

	/**
	 * 把拍摄或选择的文件存到本地图片目录，返回路径
	 */
	private String saveFile(Intent data) {
		String filePath = getString(R.string._sdcard_tTLapp_imgs_);
		// The name is a prefix, a time stamp from TimeUtil and an extension, e.g. photo_ plus the
		// stamp plus .jpg.
		String fileName = (isVideo ? "video_" : "photo_") + TimeUtil.getTime2SaveImage() + (isVideo ? ".mp4" : ".jpg");
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A returned content URI is copied byte for byte in 8 KB chunks.
			if (data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				int len;
				try {
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			} else if (data.getExtras() != null && data.getExtras().get("data") != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				// With neither source present, the caller shows a failure toast.
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the output on every path, including the early null return.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传文件，成功后把文件地址交给网页
	 */
	private void upload(final String path) {
		mDialog = new MyProgressDialog(context, R.style.CustomProgressDialog, "正在上传...", false);
		mDialog.show();
		new Thread() {
			public void run() {
				String url = null;
				try {
					// The address given by the page wins; Constant.uploadUrl is the default.
					url = HttpUpload.uploadFile(path, uploadUrl != null ? uploadUrl : Constant.uploadUrl, "filedata");
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A null or empty reply, including after an IOException, is reported as
				// UPLOAD_FAIL.
				if (url != null && url.length() > 0) {
					Message msg = new Message();
					msg.what = UPLOAD_OK;
					msg.obj = url;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			}
		}.start();
	}

	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro = newProgress;
			// At 80 percent the page counts as shown: the refresh state ends, the WebView is made
			// visible and the loading dialog closes.
			if (newProgress >= 80) {
				mPullWebView.onPullDownRefreshComplete();
				ecommercr_webview.setVisibility(View.VISIBLE);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@SuppressLint("HandlerLeak")
	class goodHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_TITLE:
				top_title.setText(msg.obj.toString());
				break;
			case GET_PHOTO:
				selectFile(false);
				break;
			case GET_VIDEO:
				selectFile(true);
				break;
			case UPLOAD_OK:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The URL is wrapped in single quotes and passed to the page's takeVideoReturn or
				// takePhotoReturn, chosen by isVideo.
				ecommercr_webview.loadUrl("javascript:" + (isVideo ? "takeVideoReturn" : "takePhotoReturn") + "('" + msg.obj + "')");
				break;
			case UPLOAD_FAIL:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Utils.showToast(context, "", "上传失败，请重试", "", 0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes and pauses the WebView along with the activity so page work stops while it is in
		// the background.
		ecommercr_webview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ecommercr_webview.onPause();
	}
}
