/*
 * Shows one prize, taken from the intent's "data" extra, and lets a user who is logged in go on to
 * exchange it. onCreate reads the extras and calls initPage, which binds views, fills texts,
 * starts the picture load and wires clicks; initView then sizes the header and picture from the
 * screen sizes held in Constant. Submit either opens a login prompt or starts ExchangePrize with
 * the same prize. On restart, a worker thread refreshes the shared Constant.score and posts
 * SET_SCORE to the handler, which redraws the balance on the main thread. Every bitmap shown goes
 * into bitmapCache so onDestroy can recycle it.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyPromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 奖品详情界面页面
 * 
 */

public class DetailGetPrize extends Activity implements View.OnClickListener {
	private ImageButton detail_getprize_headpic;// 图片
	private TextView detail_myprize_num;// 我的金币
	private TextView detail_getprize_num;// 兑换金币
	private Button detail_getprize_submit;// 兑换按钮
	private TextView detail_getprize_des;// 奖品描述
	private TextView detail_getprize_way;// 领取方式
	private TextView detail_getprize_msg;// 提供方信息
	private TextView detail_getprize_esq_phone;//客服电话
	private TextView detail_getprize_esq_email;//客服邮箱
	
	private ImageButton logo_top_back;
	private RelativeLayout logo_top_layout;//顶部布局
	private RelativeLayout detail_getprize_exchange_layout;//兑换布局
	
	private List<Bitmap> bitmapCache;
	private Context context;
	private PrizeInfo mPrize;
	private MyPromptDialog dialog;
	/**
	 * Optional extra; for a prize of type 2, whether it is present decides if the submit button
	 * stays visible.
	 */
	private String crazily;
	
	/**
	 * Message code shared by getScore and datailHandler.
	 */
	private final int  SET_SCORE=1;
	private datailHandler handler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_get_prizes);
		context = this;
		bitmapCache = new ArrayList<Bitmap>();
		// mPrize must be non-null, because initPage reads it without checks.
		mPrize = (PrizeInfo) getIntent().getSerializableExtra("data");
		crazily = getIntent().getStringExtra("crazily");
		
		handler=new datailHandler();
		
		initPage();
	}

	private void initPage() {
		logo_top_layout=(RelativeLayout) findViewById(R.id.logo_top_layout);
		logo_top_back = (ImageButton) findViewById(R.id.logo_top_back);
		detail_getprize_exchange_layout=(RelativeLayout) findViewById(R.id.detail_getprize_exchange_layout);
		detail_getprize_headpic = (ImageButton) findViewById(R.id.detail_getprize_headpic);
		detail_getprize_num = (TextView) findViewById(R.id.detail_getprize_num);
		detail_myprize_num=(TextView) findViewById(R.id.detail_myprize_num);
		detail_getprize_submit = (Button) findViewById(R.id.detail_getprize_submit);
		detail_getprize_des = (TextView) findViewById(R.id.detail_getprize_des);
		detail_getprize_way = (TextView) findViewById(R.id.detail_getprize_way);
		detail_getprize_msg = (TextView) findViewById(R.id.detail_getprize_msg);
		detail_getprize_esq_phone=(TextView) findViewById(R.id.detail_getprize_esq_phone);
		detail_getprize_esq_email=(TextView) findViewById(R.id.detail_getprize_esq_email);
		
		
		// Shows the balance held in the shared Constant.score as red HTML text.
		Spanned mycontent = Html.fromHtml("<font color=#FF0000>"
				+ Constant.score + "</font>");
		detail_myprize_num.setText(mycontent);

		
		detail_getprize_des.setText(mPrize.getDescription());
		detail_getprize_way.setText(mPrize.getReceiveMode());
		detail_getprize_msg.setText(mPrize.getProviderInfo());
		detail_getprize_esq_phone.setText("客服电话："+mPrize.getServiceTel());
		detail_getprize_esq_email.setText("客服邮箱："+mPrize.getServiceEmail());
		
		setImg(mPrize.getPic());
		// For type 2 the cost row is hidden and the button shows only when crazily was passed;
		// other types show the cost.
		if (mPrize.getType() == 2) {
			detail_getprize_exchange_layout.setVisibility(View.GONE);
			if(crazily==null){
			detail_getprize_submit.setVisibility(View.GONE);
			}
		} else {
			// Costs of 100000 and up are divided by 10000 and shown with the ten-thousand unit,
			// e.g. 250000 shows as 25 万金币; smaller costs such as 800 show as they are.
			if (mPrize.getScore() >= 100000) {
				Spanned content = Html.fromHtml("<font color=#FF0000>"
						+ mPrize.getScore() / 10000 + "</font> 万金币");
				detail_getprize_num.setText(content);

			} else {
				Spanned content = Html.fromHtml("<font color=#FF0000>"
						+ mPrize.getScore() + "</font> 金币");
				detail_getprize_num.setText(content);

			}

		}
		
		logo_top_back.setOnClickListener(this);
		detail_getprize_submit.setOnClickListener(this);
		// Runs after the views are bound, since it resizes them.
		initView();
	}
	
	private void initView()
	{
		// Header height is one eleventh of the screen height, with no margins.
		Utils.initView(logo_top_layout, -1, Constant.H/11, 0, 0, 0, 0);
		// Picture is a square 19/20 of the screen width with a top margin of 1/40 of it, e.g.
		// width 720 gives a 684 square and an 18 margin.
		Utils.initView(detail_getprize_headpic, Constant.W-Constant.W/20, Constant.W-Constant.W/20, 0, Constant.W/40, 0, 0);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_getprize_submit:
			// With no stored user the login prompt is shown instead, and the break keeps the
			// exchange intent below from starting.
			if (UserService.getUsedUser(context) == null) {
				dialog = new MyPromptDialog(DetailGetPrize.this, "登陆后才能领取奖品",
						"您要登陆吗？", "请登陆", logingListener);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 0.6f; // 设置透明度
				window.setAttributes(lp);
				dialog.show();
				break;
			}
			Intent intent = new Intent(this, ExchangePrize.class);
			Bundle bun2 = new Bundle();
			bun2.putSerializable("data", mPrize);
			intent.putExtras(bun2);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.logo_top_back:
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * 点击登陆
	 */
	private View.OnClickListener logingListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Closes the prompt before opening the login screen; on return, onRestart refreshes
			// the balance.
			dialog.dismiss();
			Intent intent = new Intent(DetailGetPrize.this, UserLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	};
	/**
	 * Loads the picture through AsyncImageLoader, keyed by the file name taken from the URL; a
	 * null or blank URL leaves the image unchanged. A bitmap returned at once is shown here,
	 * otherwise the callback shows it later, and either way it is added to bitmapCache.
	 */
	public void setImg(final String url) {
		String imageurl = url;
		final String fileName = Utils.getFileName(imageurl);
		// 远程加载图片
		if (imageurl != null && !imageurl.trim().equals("")) {
			Bitmap cachedImage = AsyncImageLoader.getInstance().loadBitmap(
					context, imageurl, fileName, false,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imageurl) {
							if (detail_getprize_headpic != null
									&& bitmap != null) {
								detail_getprize_headpic.setImageBitmap(bitmap);
								bitmapCache.add(bitmap);
							}
						}
					});

			if (cachedImage != null) {
				detail_getprize_headpic.setImageBitmap(cachedImage);
				bitmapCache.add(cachedImage);
			}
		}
	}

	/**
	 * Back key closes with the reverse slide, as the top back button does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes on return, e.g. after login or an exchange, so the balance shown is current.
		getScore();
	}
	/**
	 * 获取用户金币数量
	 */
	private void getScore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The worker writes only the shared score; the view is updated through the
					// handler. If refreshUserScore throws JSONException, no message is sent and
					// the old value stays shown.
					Constant.score = DataService.refreshUserScore(context);
					handler.sendEmptyMessage(SET_SCORE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	class datailHandler extends Handler
	{
		
		@Override
		public void handleMessage(Message msg) {
			// SET_SCORE redraws the balance with the same red markup as initPage; other codes are
			// ignored.
			switch (msg.what) {
			case SET_SCORE:
				Spanned mycontent = Html.fromHtml("<font color=#FF0000>"
						+ Constant.score + "</font>");
				detail_myprize_num.setText(mycontent);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	protected void onDestroy() {
		super.onDestroy();
		if (bitmapCache != null) {
			for (int i = 0; i < bitmapCache.size(); i++) {
				// Skips bitmaps already recycled; afterwards the list is replaced so it holds
				// none.
				if (!bitmapCache.get(i).isRecycled()) {
					bitmapCache.get(i).recycle();
				}
			}
			bitmapCache = new ArrayList<Bitmap>();
			System.gc();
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
