/*
 * Runs the first-launch guide: a ViewPager of four full-width images with a row of dot indicators.
 * initPage binds the views and the two buttons, then initViewPager builds the page views and dots.
 * The adapter and the page listener share the page list, the image ids and the dot array through
 * the enclosing activity. The adapter attaches and detaches page views as the user swipes, and the
 * listener repaints the dots. The enter button ends the guide; the register button opens
 * registration on top of it.
 */
package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.SharedPreferencesUtil;
import com.belvebex.ttlapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Guide extends Activity {
	private Context context;
	private ViewPager mPager;// 页卡内容
	private List<View> views;// 引导页面列表
	private TextView register, goHome;
	/**
	 * One page per entry: its length sets how many page views and dots are built, and the adapter
	 * indexes it by pager position.
	 */
	private int[] imgIds = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };
	private LinearLayout home_sign_layout;
	/**
	 * One dot per page; index i here matches pager position i.
	 */
	private ImageView[] home_signs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		context = this;
		initPage();
	}

	public void initPage() {

		register = (TextView) findViewById(R.id.guide_register);
		goHome = (TextView) findViewById(R.id.guide_goHome);
		mPager = (ViewPager) findViewById(R.id.guide_vPager);
		home_sign_layout = (LinearLayout) findViewById(R.id.home_sign_layout);
		goHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores isfirst=false in shared preferences before opening TableActivity;
				// finish() then takes the guide off the back stack.
				SharedPreferencesUtil.setParameter(context, "isfirst", false);
				Utils.goOtherPage(Guide.this, TableActivity.class);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the enter button, this does not finish, so backing out of registration
				// returns to the guide.
				Utils.goOtherPage(Guide.this, UserRegister.class);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		initViewPager();
	}

	/**
	 * 初始化引导页滚动图片
	 */
	public void initViewPager() {
		views = new ArrayList<View>();

		for (int i = 0; i < imgIds.length; i++) {
			// Each page gets its own inflated view, kept in the list for the activity's lifetime
			// and re-added by the adapter whenever its position is shown again.
			View view = getLayoutInflater().inflate(R.layout.style_vp_img, null);
			views.add(view);

		}
		// 初始化小圆点
		home_signs = new ImageView[views.size()];
		// 先移除所有小圆点
		home_sign_layout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			// 动态改变 小圆点的位置 和背景
			ImageView sign = new ImageView(this);
			sign.setScaleType(ImageView.ScaleType.FIT_CENTER);
			home_signs[i] = sign;
			// Dot 0 starts white to match setCurrentItem(0) below; onPageSelected takes over after
			// the first swipe.
			if (i == 0) {
				home_signs[i].setBackgroundResource(R.drawable.guide_btn_white);
			} else {
				home_signs[i].setBackgroundResource(R.drawable.guide_btn_grey);
			}
			// 添加到LinearLayout中
			home_sign_layout.addView(sign);
		}

		mPager.setAdapter(new MyViewPageerAdapter(views));
		mPager.setCurrentItem(0);
		// Listener keeps home_signs in step with the pager; the adapter above holds the same views
		// list.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置页卡变化时的监听器

	}

	/**
	 * @description viewPager适配器
	 */
	public class MyViewPageerAdapter extends PagerAdapter {
		/**
		 * The same list as the activity's views, so position i here is also imgIds[i] and
		 * home_signs[i].
		 */
		private List<View> img_list;

		public MyViewPageerAdapter(List<View> img_list) {
			this.img_list = img_list;
		}

		// 销毁arg1位置的界面

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(img_list.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return img_list.size();
		}

		// 初始化arg1位置的界面
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Reads from views, which is the same list as img_list. The page view is inserted at
			// child index 0 and returned as its own key, which isViewFromObject then matches by
			// identity.
			ImageButton imgBtn = (ImageButton) views.get(arg1).findViewById(
					R.id.style_vp_img);
			// Height keeps a 640:980 aspect from width; with W = 1080, 1080*980 = 1058400, and
			// 1058400/640 = 1653 after integer division. Multiplying first keeps the fraction from
			// being truncated to 1.
			Utils.initView(imgBtn, Constant.W, Constant.W*980/640, 0, 0, 0, 0);
			imgBtn.setBackgroundResource(imgIds[arg1]);
			((ViewPager) arg0).addView(img_list.get(arg1), 0);
			return img_list.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * @description viewPager事件监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			// 遍历设置小圆点
			for (int i = 0; i < home_signs.length; i++) {
				// Net effect: the selected dot is white and every other dot grey, e.g. position 2
				// of 4 gives grey, grey, white, grey.
				home_signs[position].setBackgroundResource(R.drawable.guide_btn_white);

				if (position != i) {
					home_signs[i].setBackgroundResource(R.drawable.guide_btn_grey);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the Activity's own key handling, including Back,
		// is skipped while the guide is shown.
		return false;
	}
}
