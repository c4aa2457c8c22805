/*
 * Shows a splash screen with a picture cached on external storage while worker threads refresh
 * that picture, then opens TableActivity. Every step runs through one Handler. onCreate schedules
 * SET_PIC for 3000 ms later, shows the cached file if storage is available, and starts a fetch
 * that stores picture info in Constant.loadPic and posts GET_PIC. GET_PIC may post LOAD_PIC, which
 * downloads and saves the image and records its update time. SET_PIC shows the image for 2000 ms
 * more if the file exists, and decoded bitmaps are recycled in onDestroy.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.LoadPic;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** 
 * 启动界面 
 */
public class JSLoading extends Activity{
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * handleMessage runs there and worker threads reach the UI only by sending it messages.
	 */
	private Handler handler;
	private final String img_name = Constant.img_name;
	
	private final int GO_MAIN = 1;
	private final int LOAD_PIC = 2;			//下载图片
	private final int NO_SD_CARD = 3;		//sd卡不能使用
	private final int GET_PIC = 4;
	private final	int SET_PIC = 5;
	
	private ImageView imgBtn;
	private RelativeLayout loading_layout;
	private Context context;
	/**
	 * Holds every bitmap decoded or downloaded here so onDestroy can recycle them; entries may be
	 * null.
	 */
	private List<Bitmap> bitmapCache;
	
	private ImageView js_top_img;
	private ImageView js_center_img;
	private ImageView js_bottom_img;
	private LinearLayout image_layout;
	
	private String img_path = "";
	
	private static final String APP_CACAHE_DIRNAME = "/jmwebcache";
    
	public JSLoading(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case GO_MAIN:
						Intent i_home=new Intent();
						i_home.setClass(JSLoading.this, TableActivity.class);
						JSLoading.this.startActivity(i_home);
						JSLoading.this.finish();
						break;
					case NO_SD_CARD:
						Utils.showToast(JSLoading.this, "SD卡", "不存在!", "", Toast.LENGTH_SHORT);
						break;
					case LOAD_PIC:
						// A stored update time of 0 means no download has been recorded, so any
						// existing file is deleted before the new one is fetched.
						if(Constant.loading_updateTime==0){
							File file = new File(img_path+img_name);
							if(file.exists()){
								file.delete();
							}
						}
						LoadPic lp = (LoadPic) msg.obj;
						loadPic(lp);
						break;
					case GET_PIC:
						checkLoadingPic();
						break;
					case SET_PIC:
						File file = new File(img_path+img_name);
						// Total splash time is about 5 s when the file exists (3000 ms timer plus
						// 2000 ms) and about 3 s otherwise.
						if(file.exists()){
							loading_layout.setVisibility(View.GONE);
							image_layout.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									handler.sendEmptyMessage(GO_MAIN);
								}
							}, 2000);
							
						}else{
							handler.sendEmptyMessage(GO_MAIN);
						}
						break;
				}
				super.handleMessage(msg);
			}};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.js_loading);
		context = this;
		image_layout = (LinearLayout)findViewById(R.id.image_layout);
		js_top_img = (ImageView)findViewById(R.id.js_top_img);
		js_center_img = (ImageView)findViewById(R.id.js_center_img);
		js_bottom_img = (ImageView)findViewById(R.id.js_bottom_img);
		img_path = getString(R.string._sdcard_tTLapp_imgs_);
		loading_layout = (RelativeLayout)findViewById(R.id.loading_layout);
		imgBtn = (ImageView)findViewById(R.id.loading_img);
		
		bitmapCache = new ArrayList<Bitmap>();
		// Sizes come from screen width W and height H, and the height keeps a 200:570 ratio to the
		// width, e.g. W=1000 gives 900 by 315 after integer division.
		Utils.initView4Relative(js_top_img, Constant.W*9/10, Constant.W*9/10*200/570, Constant.W/20, Constant.H/20, 0, 0);
		// A square of 3/5 W whose offsets W/5 and H/2 - 3W/10 put it in the middle, e.g. W=1000,
		// H=1800 gives a 600 square at 200, 600.
		Utils.initView4Relative(js_center_img, Constant.W*3/5, Constant.W*3/5, Constant.W/5, (Constant.H/2)-(Constant.W*3/10), 0, 0);
		// With W=1000 and H=1800 this gives 800 by 256 with a top offset of 1800 - 256 - 90 =
		// 1454, leaving H/20 below it.
		Utils.initView4Relative(js_bottom_img, Constant.W*4/5, Constant.W*4/5*160/500, Constant.W/10, Constant.H-Constant.W*4/5*160/500-Constant.H/20, 0, 0);
		// The timer starts first so the screen moves on even when the fetch below fails or never
		// answers.
		setTimer();
		setLoadingPic();
		getCilentStartInfo();
		
		
	}
	
	private void setTimer() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SET_PIC);
			}
		}, 3000);

	}

	private void setLoadingPic() {
		boolean isSDExists = Utils.GetSdStates();
		if(!isSDExists){
			handler.sendEmptyMessage(NO_SD_CARD);
		}else{
			File file = new File(img_path+img_name);
			if(file.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(img_path+img_name);
				imgBtn.setImageBitmap(bitmap);
				bitmapCache.add(bitmap);
			}
			
		}
		
	}
	
	private void checkLoadingPic() {
		LoadPic lp = Constant.loadPic; 
		// Downloads when the server's update time differs from the saved one, or when it matches
		// but the file is gone; otherwise the cached file is kept.
		if(lp.getUpdateTime()!=Constant.loading_updateTime){
			Message msg = new Message();
			msg.what = LOAD_PIC;
			msg.obj = lp;
			handler.sendMessage(msg);
		}else{
			File file = new File(img_path+img_name);
			if(!file.exists()){
				Message msg = new Message();
				msg.what = LOAD_PIC;
				msg.obj = lp;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 登陆界面图片
	 */
	public void getCilentStartInfo(){
		
		new Thread(new Runnable() {
			private LoadPic logiPic;
			@Override
			public void run() {
				try {
					// The network call runs off the UI thread, and a null result or an exception
					// simply skips GET_PIC, leaving the cached picture.
					logiPic = DataService.getLoginpic(context);
					if(logiPic!=null){
						Constant.loadPic = logiPic;
						handler.sendEmptyMessage(GET_PIC);
					}
				} catch (JSONException e) {
					e.printStackTrace();
	
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		}).start();
	}
	
	private void loadPic(final LoadPic lp){
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmapFromUrl(lp.getImgPath());
				// Null is added too, and onDestroy skips nulls.
				bitmapCache.add(bitmap);
				if(bitmap!=null){
					boolean isSuccess = AsyncImageLoader.getInstance().BitmapToFile(img_path, "ttloading", bitmap);
					if(isSuccess){
						// The time is saved only after a successful write, so a failed save leaves
						// the times unequal and the next launch downloads again.
						Constant.loading_updateTime = lp.getUpdateTime();
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity does none of the default key
		// handling while the splash shows.
		return false;
	}

	@Override
	protected void onDestroy() {
		if(bitmapCache!=null){
			for(int i=0;i<bitmapCache.size();i++){
				if(bitmapCache.get(i)!=null&&!bitmapCache.get(i).isRecycled()){
					bitmapCache.get(i).recycle();
				}
			}
			// A fresh list keeps recycled bitmaps from staying reachable through it.
			bitmapCache = new ArrayList<Bitmap>();
		}
		super.onDestroy();
	}

	/**
	 * 清除WebView缓存
	 */
	public void clearWebViewCache(){

		//清理Webview缓存数据库
		try {
			// Each name is removed from the app's database directory, and a missing one just makes
			// deleteDatabase return false.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME);
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");

		//删除webview 缓存目录
		if(webviewCacheDir.exists()){
			// Removes the directory and everything under it through the recursive deleteFile
			// below.
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存缓存目录
		if(appCacheDir.exists()){
			deleteFile(appCacheDir);
		}

	}

	/**
	 * 递归删除 文件/文件夹
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			// A directory is deleted only after its children, since File.delete fails on a
			// non-empty directory; for a plain file this second call just returns false.
			file.delete();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	
}
