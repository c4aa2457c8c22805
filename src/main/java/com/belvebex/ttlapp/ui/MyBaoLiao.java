/*
 * Screen for composing and sending a news tip: the user types the content, an address that
 * location fixes fill in, and a phone number taken from the current user, then attaches photos or
 * a video. Attachment slots open a chooser dialog, whose listeners launch camera, gallery or video
 * pickers; onActivityResult turns each result into an ImageBean in imageBeans and setImage redraws
 * the three slots from that list. Submitting validates the fields on the UI thread, then a
 * background thread uploads attachments and posts the tip, reporting back through blHandler
 * messages. Video uploads finish asynchronously through FileUploadService, so videoUpType switches
 * the final result from the thread to the upload callback.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.ImageBean;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.FileUploadService;
import com.belvebex.ttlapp.util.HttpUpload;
import com.belvebex.ttlapp.util.TimeUtil;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.BaoLiaoVideoSelectDialog;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONArray;

/**
 * 编辑新闻爆料
 * */
public class MyBaoLiao extends Activity implements OnClickListener {


	/**
	 * Message codes handled by blHandler; they share values with the request codes below, but the
	 * two sets travel on separate channels and never meet.
	 */
	public final int SHOW_DAILOG = 1;
	public final int CLOSE_DAILOG = 2;
	public final int OK = 3;
	public final int NO=4;


	/**
	 * Created by selectPhoto and dismissed then nulled by whichever option listener fires, so
	 * every pick needs a fresh selectPhoto call.
	 */
	private Dialog photoDialog;



	/**
	 * Whole-string pattern that UpBaoliao uses with matches(), so extra characters around a valid
	 * number still fail.
	 */
	private final String regPhoneNum = Constant.regPhoneNum;
	/** 照片 保存路径 */
	private String mFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/JMAPP/imgs/";
	/** 照片 文件名 */
	private String mFileName = "";

	/**
	 * Request codes that onActivityResult switches on to pick the handling branch.
	 */
	private final int CAMERA_REQUEST_CODE = 1;
	private final int ALBUM_REQUEST_CODE = 2;
	private final int NATIVE_REQUEST_CODE = 3;

	/**
	 * Slot n shows imageBeans element n-1; tapping an empty slot opens the chooser.
	 */
	private ImageView img_add_1;
	private ImageView img_add_2;
	private ImageView img_add_3;

	/**
	 * Tapping img_detail_n removes element n-1 from imageBeans.
	 */
	private ImageView img_detail_1;
	private ImageView img_detail_2;
	private ImageView img_detail_3;

	private ImageView top_lift_back;
	private TextView top_right_btn;

	private EditText baoliao_content;
	private EditText baoliao_address;
	private EditText baoliao_phone;

	/**
	 * Created in onCreate on the main thread, so messages sent from the upload thread run their UI
	 * work on the main thread.
	 */
	private blHandler handler;

	private MyProgressDialog mDialog;

	/**
	 * Most recently started video upload, kept so onDestroy can close its connection.
	 */
	private FileUploadService fileUploadService;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private UserInfo userInfo;

	double lon;
	double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaoliao);
		// Views must be bound before InitLocation starts updates, because the location listener
		// writes into baoliao_address.
		intnPage();
		handler = new blHandler();
		InitLocation();
		// Used to build video upload names from the user's mobile number.
		userInfo = UserService.getUsedUser(this);
	}

	/**
	 * 开启定位
	 */
	private void InitLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 * 60 ms asks for one location fix per minute; address type "all"
		// requests the city, district and street used by the listener.
		option.setScanSpan(1000 * 60);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites the address field, including anything the user typed. Pieces are
			// joined with no separator and null pieces are skipped, so a fix with only a city
			// yields just the city.
			lon = location.getLongitude();
			lat = location.getLatitude();

			String address = "";
			if (location.getCity() != null) {
				address += location.getCity();
			}
			if (location.getDistrict() != null) {
				address += location.getDistrict();
			}
			if (location.getStreet() != null) {
				address += location.getStreet();
			}
			baoliao_address.setText(address);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void intnPage() {
		top_lift_back = (ImageView) findViewById(R.id.top_lift_back);
		top_right_btn = (TextView) findViewById(R.id.top_right_btn);
		baoliao_content = (EditText) findViewById(R.id.baoliao_content);
		img_add_1 = (ImageView) findViewById(R.id.img_add_1);
		img_add_2 = (ImageView) findViewById(R.id.img_add_2);
		img_add_3 = (ImageView) findViewById(R.id.img_add_3);

		img_detail_1 = (ImageView) findViewById(R.id.img_detail_1);
		img_detail_2 = (ImageView) findViewById(R.id.img_detail_2);
		img_detail_3 = (ImageView) findViewById(R.id.img_detail_3);

		baoliao_address = (EditText) findViewById(R.id.baoliao_address);
		baoliao_phone = (EditText) findViewById(R.id.baoliao_phone);

		top_lift_back.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		img_add_1.setOnClickListener(this);
		img_add_2.setOnClickListener(this);
		img_add_3.setOnClickListener(this);
		img_detail_1.setOnClickListener(this);
		img_detail_2.setOnClickListener(this);
		img_detail_3.setOnClickListener(this);

		img_add_1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		img_add_2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		img_add_3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Each slot is a W/4 square with a W/30 top margin; left margins are W/30, 2W/30+W/4 and
		// 3W/30+W/2. With W = 1080 that gives 270-pixel squares at 36, 342 and 648, leaving
		// 36-pixel gaps between slots.
		Utils.initView4Relative(img_add_1, Constant.W / 4, Constant.W / 4,
				Constant.W / 30, Constant.W / 30, 0, 0);
		Utils.initView4Relative(img_add_2, Constant.W / 4, Constant.W / 4,
				Constant.W * 2 / 30 + Constant.W / 4,
				Constant.W / 30, 0, 0);
		Utils.initView4Relative(
				img_add_3,
				Constant.W / 4,
				Constant.W / 4,
				Constant.W * 3 / 30
						+ Constant.W / 2, Constant.W / 30, 0, 0);

		// Prefills the contact number with the current user's mobile.
		UserInfo info = UserService.getUsedUser(this);
		baoliao_phone.setText(info.getMobile());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_lift_back:
			finish();
			break;
		case R.id.top_right_btn:
			// Disabling submit blocks double sends; validation failures and CLOSE_DAILOG make it
			// clickable again.
			top_right_btn.setClickable(false);
			UpBaoliao();
			break;
		case R.id.img_add_1:
			selectPhoto();
			break;
		case R.id.img_detail_1:
			// After removal the later beans shift down one index and setImage reflows them into
			// the earlier slots.
			imageBeans.remove(0);
			setImage();
			break;
		case R.id.img_add_2:
			selectPhoto();
			break;
		case R.id.img_detail_2:
			imageBeans.remove(1);
			setImage();
			break;
		case R.id.img_add_3:
			selectPhoto();
			break;
		case R.id.img_detail_3:
			imageBeans.remove(2);
			setImage();
			break;
		}
	}

	private void selectPhoto() {
		OnClickListener[] listeners = {photoByCamera,photoByAlbum,videoByAlbum};
		String[] names = {"拍摄照片","选择本地照片","选择本地视频"};
		Log.e("zzzzz", "   拍照    " + imageBeans.size());
		// Passes the current attachment count to the chooser dialog, anchored to the bottom of the
		// window.
		photoDialog = new BaoLiaoVideoSelectDialog(MyBaoLiao.this,
				R.style.MyDialog, "选择照片", names,
				listeners, imageBeans.size());
		photoDialog.getWindow().setGravity(Gravity.BOTTOM);
		photoDialog.show();
	}

	/**
	 * Ordered attachments, where index equals slot number; type 1 is an image, type 2 a video. It
	 * is read by the upload thread while the UI may still change it.
	 */
	List<ImageBean> imageBeans = new ArrayList<ImageBean>();

	/** 拍照 */
	private View.OnClickListener photoByCamera = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The dialog is closed before launching the camera; the photo comes back through
			// CAMERA_REQUEST_CODE.
			photoDialog.dismiss();
			photoDialog.cancel();
			photoDialog = null;

			// 跳转拍照界面
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// 跳转拍照界面回调
			startActivityForResult(intent, CAMERA_REQUEST_CODE);

		}
	};

	/** 本地相册 */
	private View.OnClickListener photoByAlbum = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// 跳转选取照片界面
			Intent intent_pick = new Intent(Intent.ACTION_PICK, null);
			// Restricts the picker to images in external media storage.
			intent_pick.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// 跳转选取照片界面回调
			startActivityForResult(intent_pick, ALBUM_REQUEST_CODE);

			photoDialog.dismiss();
			photoDialog.cancel();
			photoDialog = null;
		}
	};

	/** 本地视频 */
	private View.OnClickListener videoByAlbum = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// 跳转选取视频界面
			Intent i_video = new Intent();
			// Any video content is accepted here; the format check happens in onActivityResult.
			i_video.setType("video/*");
			i_video.setAction(Intent.ACTION_GET_CONTENT);
			// 跳转选取视频界面回调
			startActivityForResult(i_video, NATIVE_REQUEST_CODE);

			photoDialog.dismiss();
			photoDialog.cancel();
			photoDialog = null;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick adds nothing and leaves the slots unchanged.
		if (resultCode == RESULT_CANCELED)
			return;

		FileOutputStream fileOutputStream = null;
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			ImageBean bean = new ImageBean();
			Bitmap bitmap = null;
			// First tries decoding a file at the returned URI path, then falls back to the bitmap
			// in the "data" extra; with neither, a failure toast is shown and nothing is added.
			Uri uri_camera = data.getData();
			if (uri_camera != null) {
				bitmap = BitmapFactory.decodeFile(uri_camera.getPath());
			}

			if (bitmap == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					bitmap = (Bitmap) bundle.get("data");
				} else {
					Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
					break;
				}
			}

			try {
				// The bitmap is written as a JPEG at quality 100 to a timestamped file, because
				// the upload reads the attachment from its path on disk rather than from the
				// bitmap.
				mFilePath = this.getString(R.string._sdcard_tTLapp_imgs_);
				mFileName = "photo_" + TimeUtil.getTime2SaveImage() + ".jpg";
				File f = new File(mFilePath);
				if (!f.exists()){
					f.mkdirs();
				}
				File file = new File(mFilePath, mFileName);
				fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);

				bean.setBitmap(bitmap);
				bean.setPath(mFilePath + mFileName);
				bean.setType(1);
				imageBeans.add(bean);
				setImage();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != fileOutputStream)
					try {
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}

			break;
		case ALBUM_REQUEST_CODE:
			if (data != null) {
				bean = new ImageBean();
				Uri uri_img = data.getData();

				ContentResolver cr = this.getContentResolver();

				try {
					// The bitmap is decoded through the content resolver for display, while the
					// DATA column query below supplies the file path the upload needs.
					Bitmap bitmap_1 = BitmapFactory.decodeStream(cr
							.openInputStream(uri_img));
					bean.setBitmap(bitmap_1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri_img, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				bean.setPath(cursor.getString(column_index));
				bean.setType(1);
				imageBeans.add(bean);
				setImage();

			}
			break;
		case NATIVE_REQUEST_CODE:
			bean = new ImageBean();
			String url = data.getData().toString();
			Log.e("aaaaa", "  视频地址   " + data.getData().toString());
			if (url.indexOf("file://") != -1) {
				String filePath = url.substring(7, url.length());
				Log.e("aaaaa", "  视频地址  1111 " + filePath);
				mFilePath = filePath;
				mFileName = Utils.getFileName(filePath);
				String formet = Utils.getFileFormet(mFilePath);
				Log.e("zzzzz", "  视屏格式      " + formet);
				// Only these eight extensions are accepted; any other shows a toast and adds
				// nothing, though setImage still runs.
				if (!formet.equals("3gp") && !formet.equals("avi")
						&& !formet.equals("f4v") && !formet.equals("mkv")
						&& !formet.equals("mp4") && !formet.equals("mov")
						&& !formet.equals("flv") && !formet.equals("mpg")) {
					Utils.showToast(this, "", "请选择正确的视屏文件！", "", Toast.LENGTH_SHORT);
				} else {
					Bitmap thumbnail = createVideoThumbnail(filePath);
					bean.setBitmap(thumbnail);
					bean.setPath(filePath);
					bean.setType(2);
					// The upload name is "<mobile>_<current millis>.<ext>", such as
					// "<mobile>_1700000000000.mp4", so repeated uploads of the same file get
					// distinct names.
					bean.setVideoName(userInfo.getMobile() + "_"
							+ System.currentTimeMillis() + "." + formet);
					imageBeans.add(bean);
				}
				setImage();
			} else {
				Cursor cursor = null;
				try {
					Uri videoUri = data.getData();
					// For content URIs the media store row supplies the real file path and display
					// name; if no row comes back, nothing is added. The cursor is closed in
					// finally either way.
					cursor = this.getContentResolver().query(videoUri, null,
							null, null, null);
					// 此处只需要cursor不为空且大于零，说明cursor查询到视频文件才能执行操作
					// 获取视频缩略图
					if (cursor != null && cursor.getCount() > 0) {// 说明查询到视频文件了
						cursor.moveToFirst();
						String videoPath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						String name = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
						Log.d("aaaaa", "地址:" + videoPath + "  名称:" + name);
						mFilePath = videoPath;
						mFileName = name;

						Bitmap thumbnail = createVideoThumbnail(videoPath);
						bean.setBitmap(thumbnail);
						bean.setPath(videoPath);
						// Here the extension is taken from the display name rather than the path.
						String formet = Utils.getFileFormet(mFileName);
						bean.setType(2);
						bean.setVideoName(userInfo.getMobile() + "_"
								+ System.currentTimeMillis() + "." + formet);
						imageBeans.add(bean);
						setImage();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			break;
		}
	}

	/**
	 * Loads MediaMetadataRetriever by reflection. On SDK 9 and below it calls captureFrame;
	 * otherwise it prefers the embedded picture and falls back to getFrameAtTime when there is
	 * none or it fails to decode. Any failure returns null, and release runs in finally whenever
	 * an instance was created.
	 */
	public static Bitmap createVideoThumbnail(String videoPath) {
		Class<?> clz = null;
		Object obj = null;
		Bitmap bitmap;

		try {
			clz = Class.forName("android.media.MediaMetadataRetriever");
			obj = clz.newInstance();

			Method method = clz.getMethod("setDataSource", String.class);
			method.invoke(obj, videoPath);
			if (Build.VERSION.SDK_INT <= 9) {
				Method method1 = clz.getMethod("captureFrame");
				bitmap = (Bitmap) method1.invoke(obj);
			} else {
				byte[] data = (byte[]) clz.getMethod("getEmbeddedPicture")
						.invoke(obj);
				if (data == null) {
					bitmap = (Bitmap) clz.getMethod("getFrameAtTime").invoke(
							obj);

				} else {
					bitmap = BitmapFactory
							.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						bitmap = (Bitmap) clz.getMethod("getFrameAtTime")
								.invoke(obj);
					}
				}

			}
			return bitmap;

		} catch (IllegalArgumentException e) {
			return null;

		} catch (RuntimeException e) {
			return null;
		} catch (InstantiationException e) {
			return null;
		} catch (InvocationTargetException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} finally {
			try {
				if (obj != null) {
					clz.getMethod("release").invoke(obj);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Filled slots are made unclickable so tapping a picture does not reopen the chooser; removal
	 * happens only through the detail views. The next empty slot becomes visible as an add button.
	 */
	private void setImage() {
		if (imageBeans.size() == 1) {
			// A single video hides slots 2 and 3, so nothing more can be added next to it; it
			// shows a placeholder background when no thumbnail could be made.
			if (imageBeans.get(0).getType() == 2) {

				if (imageBeans.get(0).getBitmap() == null) {
					img_add_1.setBackgroundResource(R.drawable.baoliao_video_bg);
				} else {
					img_add_1.setImageBitmap(imageBeans.get(0).getBitmap());
				}
				img_add_2.setImageBitmap(null);
				img_add_3.setImageBitmap(null);
				img_add_2.setVisibility(View.GONE);
				img_add_3.setVisibility(View.GONE);
				img_detail_1.setVisibility(View.VISIBLE);
				img_detail_2.setVisibility(View.GONE);
				img_detail_3.setVisibility(View.GONE);
				img_add_1.setClickable(false);
				img_add_2.setClickable(true);
				img_add_3.setClickable(true);
			} else {
				img_add_1.setImageBitmap(imageBeans.get(0).getBitmap());
				img_add_2.setImageBitmap(null);
				img_add_3.setImageBitmap(null);
				img_add_2.setVisibility(View.VISIBLE);
				img_add_3.setVisibility(View.GONE);
				img_detail_1.setVisibility(View.VISIBLE);
				img_detail_2.setVisibility(View.GONE);
				img_detail_3.setVisibility(View.GONE);
				img_add_1.setClickable(false);
				img_add_2.setClickable(true);
				img_add_3.setClickable(true);
			}
		} else if (imageBeans.size() == 2) {
			img_add_1.setImageBitmap(imageBeans.get(0).getBitmap());
			img_add_2.setImageBitmap(imageBeans.get(1).getBitmap());
			img_add_3.setImageBitmap(null);
			img_add_2.setVisibility(View.VISIBLE);
			img_add_3.setVisibility(View.VISIBLE);
			img_detail_1.setVisibility(View.VISIBLE);
			img_detail_2.setVisibility(View.VISIBLE);
			img_detail_3.setVisibility(View.GONE);
			img_add_1.setClickable(false);
			img_add_2.setClickable(false);
			img_add_3.setClickable(true);
		} else if (imageBeans.size() == 3) {
			img_add_1.setImageBitmap(imageBeans.get(0).getBitmap());
			img_add_2.setImageBitmap(imageBeans.get(1).getBitmap());
			img_add_3.setImageBitmap(imageBeans.get(2).getBitmap());
			img_detail_1.setVisibility(View.VISIBLE);
			img_detail_2.setVisibility(View.VISIBLE);
			img_detail_3.setVisibility(View.VISIBLE);
			img_add_3.setVisibility(View.VISIBLE);
			img_add_2.setVisibility(View.VISIBLE);
			img_add_1.setClickable(false);
			img_add_2.setClickable(false);
			img_add_3.setClickable(false);
		} else {
			// With an empty list everything resets to the initial single add slot, and the
			// pending-video flag is cleared.
			videoUpType = false;
			img_add_1.setImageBitmap(null);
			img_add_1.setBackgroundResource(R.drawable.baoliao_img_add);
			img_add_2.setVisibility(View.GONE);
			img_add_3.setVisibility(View.GONE);
			img_detail_1.setVisibility(View.GONE);
			img_detail_2.setVisibility(View.GONE);
			img_detail_3.setVisibility(View.GONE);
			img_add_1.setClickable(true);
			img_add_2.setClickable(true);
			img_add_3.setClickable(true);
		}
	}

	class blHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DAILOG:
				// Shows a progress dialog while the upload thread runs.
				mDialog = new MyProgressDialog(MyBaoLiao.this,
						R.style.CustomProgressDialog, "正在加载...", true);
				mDialog.show();
				break;
			case CLOSE_DAILOG:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Re-enables submit after any finished attempt, success or failure.
				top_right_btn.setClickable(true);
				break;
			case OK:
				Utils.showToast(MyBaoLiao.this, "", "爆料成功", "",
						Toast.LENGTH_SHORT);
				// After success only the content and attachments are cleared; address and phone
				// stay for the next tip.
				baoliao_content.setText("");
				imageBeans.clear();
				setImage();
				break;
			case NO:
				Utils.showToast(MyBaoLiao.this, "", "爆料失败", "",
						Toast.LENGTH_SHORT);
				break;
			}
			super.handleMessage(msg);
		}
	}

	private void UpBaoliao() {
		// Fields are checked in order (content, address, phone), and the first failure shows a
		// toast and re-enables submit without starting the thread.
		final String content = baoliao_content.getText().toString().trim();
		if (content.length() < 1) {
			Utils.showToast(MyBaoLiao.this, "", "请填写你要爆料的内容！", "",
					Toast.LENGTH_SHORT);
			top_right_btn.setClickable(true);
		} else {
			final String address = baoliao_address.getText().toString().trim();
			if (address.length() < 1) {
				Utils.showToast(MyBaoLiao.this, "", "请填写发生地点", "",
						Toast.LENGTH_SHORT);
				top_right_btn.setClickable(true);
			} else {
				final String phone = baoliao_phone.getText().toString();
				Pattern p = Pattern.compile(regPhoneNum);
				Matcher ma = p.matcher(phone);
				if (!ma.matches()) {
					Utils.showToast(MyBaoLiao.this, "", "请填写正确的手机号码", "",
							Toast.LENGTH_SHORT);
					top_right_btn.setClickable(true);
				} else {

					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(SHOW_DAILOG);
							JSONArray jsonArray = new JSONArray();
							// Images upload one at a time and each server reply is added to
							// jsonArray for the tip. Videos are handed to FileUploadService, which
							// runs asynchronously, and the flag records that the result will come
							// through callBack.
							for (int i = 0; i < imageBeans.size(); i++) {
								try {
									if(imageBeans.get(i).getType() == 1){//图片
										String str = HttpUpload.uploadFile(imageBeans
												.get(i).getPath(), Constant
												.uploadUrl, "filedata");
										jsonArray.put(str);
									}else{
										videoUpType = true;
										fileUploadService = new FileUploadService(imageBeans.get(i), callBack, true);
										fileUploadService.start();
									}
								} catch (HttpException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(NO);// 图片没传上，不再提交
									handler.sendEmptyMessage(CLOSE_DAILOG);
									return;
								} catch (IOException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(NO);
									handler.sendEmptyMessage(CLOSE_DAILOG);
									return;
								}
							}
							// Runs even when a video is still uploading, but only a "100" reply is
							// reported as success, and only when no video is pending.
							String str = DataService.getbaoliao(MyBaoLiao.this,
									address, content, phone, jsonArray);
							if(!videoUpType){
								if (str.equals("100")) {
									handler.sendEmptyMessage(CLOSE_DAILOG);
									handler.sendEmptyMessage(OK);
								} else {
									handler.sendEmptyMessage(NO);
									handler.sendEmptyMessage(CLOSE_DAILOG);
								}
							}
							
						}
					}).start();
				}
			}
		}
	}
	
	/**
	 * True from when a video upload starts until UPLOAD_SUCCESS or an emptied attachment list
	 * clears it; while true, the thread leaves the result to callBack.
	 */
	private Boolean videoUpType = false;

	private FileUploadService.FileUploadCallBack callBack = new FileUploadService.FileUploadCallBack() {
		@Override
		public void setMsg(String phone, int what, int process) {
			// Only UPLOAD_FAIL and UPLOAD_SUCCESS affect the screen; each closes the progress
			// dialog and reports the result, and other states are ignored.
			if (what == FileUploadService.LOGIN_ING) {
				Log.e("qqqqq", "正在连接服务器...");
			} else if (what == FileUploadService.LOGIN_FAIL) {

			} else if (what == FileUploadService.LOGIN_SUNCCESS) {
			} else if (what == FileUploadService.UPLOAD_ING) {

			} else if (what == FileUploadService.UPLOAD_FAIL) {
				handler.sendEmptyMessage(CLOSE_DAILOG);
				handler.sendEmptyMessage(NO);
			} else if (what == FileUploadService.UPLOAD_SUCCESS) {
				handler.sendEmptyMessage(CLOSE_DAILOG);
				handler.sendEmptyMessage(OK);
				videoUpType = false;
			} else if (what == FileUploadService.SUBMIT_ING) {
			} else if (what == FileUploadService.SUBMIT_FAIL) {
			} else if (what == FileUploadService.SUBMIT_SUCCESS) {
			}
		}
	};

	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-minute location updates and closes the connection of the last started
		// video upload.
		mLocClient.stop();
		if (fileUploadService != null) {
			fileUploadService.closeFTP();
		}
	}

}
