package com.belvebex.ttlapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.service.DataService;
import com.belvebex.ttlapp.view.MyProgressDialog;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * The activity is its own listener for clicks, player preparation, completion and errors, every
 * seek bar and the settings check boxes, so each callback branches on the view or seek bar it
 * receives.
 */
public class MPlayerActivity extends Activity implements OnClickListener,
		OnPreparedListener, OnCompletionListener, OnSeekBarChangeListener,
		OnErrorListener, OnCheckedChangeListener {

	private static final float STEP_PROGRESS = 3f;// 进度滑动的触发距离(dp)
	ImageView iv_paly, iv_more, iv_set, iv_send, iv_send_back, iv_back,
			iv_next;
	Button btn_redolution, btn_switchdanmu, btn_gestruedesc, btn_send,
			btn_switchgesture;
	LinearLayout test;// 视频点击区域
	PopupWindow popup_titlebar;
	PopupWindow popup_contoller;
	PopupWindow popup_resolution;
	PopupWindow popup_more;
	PopupWindow popup_set;
	PopupWindow popup_send;
	PopupWindow popup_gestruedes;
	View view_set, view_titlebar, view_controller, view_resolution, view_more,
			view_send, view_gestruedes;
	SeekBar seekbar_playtime, seekbar_density, seekbar_alpha, seekbar_speed;
	TextView tv_now, tv_total, tv_density, tv_alpha, tv_speed, tv_title;
	// 视频view
	private VideoView mVideoView;
	// 音量和亮度
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private AudioManager mAudioManager;
	// 最大声音
	private int mMaxVolume;
	CheckBox cb_set_top, cb_set_scroll, cb_set_bottom, cb_set_yk,
			cb_set_colortext;
	RadioButton rb_cq, rb_gq, rb_lc;
	RadioGroup rg_resolution;// 分辨率
	RadioGroup rg_textsize, rg_position, rg_color;// 发送弹幕
	MyProgressDialog mDialog;// 等待条
	// 手势相关
	private GestureDetector mGestureDetector;
	Timer timer;
	/**
	 * Playback position in milliseconds. Buffering updates refresh it, and swipe seeking steps it
	 * in 1000 ms jumps, so both paths share this one value.
	 */
	int currentPosition;// 当前拖动点
	/**
	 * Length in milliseconds, read in onPrepared; it stays 0 until then, which makes percent math
	 * and seeking map to 0.
	 */
	int duration;// 长度
	String totalTime;// 总时长
	float danmu_textsize;// 弹幕字体大小
	// 手势快进
	private RelativeLayout gesture_progress_layout;
	private TextView geture_tv_progress_time;
	private ImageView gesture_iv_progress;
	// 标记
	private int mPositionWhenPaused = -1;
	int danmu_textcolor = 0xFFFFFFFF;// 弹幕颜色
	int danmu_type = 2;// 弹幕位置
	/**
	 * -1 means no gesture is running; the first slide of a gesture reads the real volume or
	 * brightness as its base, and endGesture sets both back to -1.
	 */
	private int mVolume = -1;
	private float mBrightness = -1f;
	/**
	 * Time of the last back press, used by onKeyDown's two-press exit.
	 */
	long touchTime = 0;// 触碰时间
	boolean isLive=false;//判断是否为直播
	String VideoUrl="";
	String title="";
	String id="";
	/**
	 * 定时隐藏
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (popup_contoller != null && popup_contoller.isShowing()) {
					popup_contoller.dismiss();
				}
				if (popup_titlebar != null && popup_titlebar.isShowing()) {
					popup_titlebar.dismiss();
				}
			} else {
				// Any message other than 1 (endGesture sends 0) hides the volume/brightness
				// overlay and the seek overlay together.
				mVolumeBrightnessLayout.setVisibility(View.GONE);
				gesture_progress_layout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mplayer);
		// The intent must carry "videoUrl"; InitView dereferences VideoUrl without a null check.
		VideoUrl = getIntent().getStringExtra("videoUrl");
		title=getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		// InitView runs InitPopup first, because onPrepared and the click handlers use the bar
		// views and seek bar that InitPopup finds.
		InitView();
		clickNum();
	}

	/**
	 * 点击次数统计
	 */
	private void clickNum() {
		// The network call runs off the main thread, and its failures are only printed, so the
		// player opens even if the count is not recorded.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					DataService.addStatistics(MPlayerActivity.this, id, 4);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void InitView() {
		InitPopup();
		mDialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
				"正在加载...", true);
		// The loading dialog stays up until onPrepared dismisses it; later buffering shows and
		// hides it again through the info listener.
		mDialog.show();
		test = (LinearLayout) findViewById(R.id.test);
		mVideoView = (VideoView) findViewById(R.id.mplayer_videoview);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
		gesture_progress_layout = (RelativeLayout) findViewById(R.id.operation_progress_layout);
		geture_tv_progress_time = (TextView) findViewById(R.id.operation_tv_progress_time);
		gesture_iv_progress=(ImageView)findViewById(R.id.operation_iv_progress);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// A live stream is detected by its scheme alone, so an rtsp URL never gets seek-bar
		// progress or swipe seeking.
		mVideoView.setVideoURI(Uri.parse(VideoUrl));
	
		if(VideoUrl.startsWith("rtsp://")){
			isLive=true;
		}
		mVideoView.requestFocus();
		mVideoView.start();
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		// Only clicks are wired here; touch gestures on this area are attached in onPrepared, so
		// swiping does nothing until the video is prepared.
		test.setOnClickListener(this);
	}

	/**
	 * 初始化弹出框
	 */
	public void InitPopup() {
		// 处理popupwindows的初始化传递不同的view值，通过inflater
		LayoutInflater inflater = LayoutInflater.from(this);
		// The views are inflated with no parent, so each popup owns its content view; the
		// findViewById calls below have to search these views, not the activity layout.
		view_titlebar = inflater.inflate(R.layout.video_titlebar, null);
		view_controller = inflater.inflate(R.layout.video_controller, null);
		view_resolution = inflater.inflate(R.layout.video_resolution, null);
		view_more = inflater.inflate(R.layout.video_more, null);
		view_gestruedes = inflater.inflate(R.layout.video_gestruedes, null);
		view_set = inflater.inflate(R.layout.video_set, null);
		view_send = inflater.inflate(R.layout.video_send, null);
		popup_titlebar = new PopupWindow(view_titlebar,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup_contoller = new PopupWindow(view_controller,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup_resolution = new PopupWindow(view_resolution,
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		popup_more = new PopupWindow(view_more, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		popup_more.setWidth(LayoutParams.WRAP_CONTENT);
		popup_gestruedes = new PopupWindow(view_gestruedes,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup_set = new PopupWindow(view_set, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		popup_send = new PopupWindow(view_send, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popup_titlebar.setAnimationStyle(R.style.translate_top);
		popup_contoller.setAnimationStyle(R.style.translate_bottom);
		popup_resolution.setAnimationStyle(R.style.translate_right);
		popup_more.setAnimationStyle(R.style.translate_right);
		popup_gestruedes.setAnimationStyle(R.style.translate_left);
		popup_set.setAnimationStyle(R.style.translate_right);
		popup_send.setAnimationStyle(R.style.translate_top);
		// Focusable side popups take key focus while showing, so the back key reaches them instead
		// of the activity.
		popup_resolution.setFocusable(true);
		popup_resolution.setOutsideTouchable(false);
		popup_resolution.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		popup_more.setFocusable(true);
		popup_more.setOutsideTouchable(false);
		popup_more.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		popup_set.setFocusable(true);
		popup_set.setOutsideTouchable(false);
		popup_set.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		popup_send.setFocusable(true);
		popup_send.setOutsideTouchable(false);
		popup_send.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		popup_resolution
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// 分辨率弹出框消失后重新显示标题栏和控制栏
						popup_titlebar.showAtLocation(mVideoView, Gravity.TOP,
								0, 0);
						popup_contoller.showAtLocation(mVideoView,
								Gravity.BOTTOM, 0, 0);
					}
				});

		popup_gestruedes
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// 手势说明消失后重新显示标题栏和控制栏
						popup_titlebar.showAtLocation(mVideoView, Gravity.TOP,
								0, 0);
						popup_contoller.showAtLocation(mVideoView,
								Gravity.BOTTOM, 0, 0);
					}
				});
		popup_set.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置框消失后重新显示标题栏和控制栏
				popup_titlebar
						.showAtLocation(mVideoView, Gravity.TOP, 0, 0);
				popup_contoller.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
				startTimer();
			}
		});
		btn_redolution = (Button) view_controller
				.findViewById(R.id.video_controller_btn_resolution);
		btn_switchdanmu = (Button) view_titlebar
				.findViewById(R.id.video_titlebar_btn_switchdanmu);
		seekbar_playtime = (SeekBar) view_controller
				.findViewById(R.id.video_controller_seekbar_playtime);
		tv_now = (TextView) view_controller
				.findViewById(R.id.video_controller_tv_now);
		tv_total = (TextView) view_controller
				.findViewById(R.id.video_controller_tv_total);
		iv_paly = (ImageView) view_controller
				.findViewById(R.id.video_controller_iv_paly);
		iv_next = (ImageView) view_controller
				.findViewById(R.id.video_controller_iv_next);
		iv_set = (ImageView) view_titlebar
				.findViewById(R.id.video_titlebar_iv_set);
		iv_more = (ImageView) view_titlebar
				.findViewById(R.id.video_titlebar_iv_more);
		iv_back = (ImageView) view_titlebar
				.findViewById(R.id.video_titlebar_iv_back);
		iv_send = (ImageView) view_titlebar
				.findViewById(R.id.video_titlebar_iv_senddanmu);
		btn_gestruedesc = (Button) view_more
				.findViewById(R.id.video_more_btn_gesturedesc);
		btn_switchgesture = (Button) view_more
				.findViewById(R.id.video_more_btn_switchgesture);
		rg_resolution = (RadioGroup) view_resolution
				.findViewById(R.id.video_resolution_rg);
		rb_cq = (RadioButton) view_resolution
				.findViewById(R.id.video_resolution_rb_cq);
		rb_gq = (RadioButton) view_resolution
				.findViewById(R.id.video_resolution_rb_gq);
		rb_lc = (RadioButton) view_resolution
				.findViewById(R.id.video_resolution_rb_lc);
		cb_set_top = (CheckBox) view_set.findViewById(R.id.video_set_cb_top);
		cb_set_scroll = (CheckBox) view_set
				.findViewById(R.id.video_set_cb_scroll);
		cb_set_bottom = (CheckBox) view_set
				.findViewById(R.id.video_set_cb_bottom);
		cb_set_yk = (CheckBox) view_set.findViewById(R.id.video_set_cb_yk);
		iv_send_back = (ImageView) view_send
				.findViewById(R.id.video_send_iv_back);
		btn_send = (Button) view_send.findViewById(R.id.video_send_btn_send);
		cb_set_colortext = (CheckBox) view_set
				.findViewById(R.id.video_set_cb_colorfont);
		et_content = (EditText) view_send.findViewById(R.id.video_send_et);
		rg_textsize = (RadioGroup) view_send
				.findViewById(R.id.video_send_rg_textsize);
		rg_position = (RadioGroup) view_send
				.findViewById(R.id.video_send_rg_position);
		rg_color = (RadioGroup) view_send
				.findViewById(R.id.video_send_rg_color);
		seekbar_alpha = (SeekBar) view_set
				.findViewById(R.id.video_set_seekbar_alpha);
		seekbar_density = (SeekBar) view_set
				.findViewById(R.id.video_set_seekbar_density);
		seekbar_speed = (SeekBar) view_set
				.findViewById(R.id.video_set_seekbar_speed);
		tv_alpha = (TextView) view_set.findViewById(R.id.video_set_tv_alpha);
		tv_density = (TextView) view_set
				.findViewById(R.id.video_set_tv_density);
		tv_speed = (TextView) view_set.findViewById(R.id.video_set_tv_speed);
		tv_title=(TextView)view_titlebar.findViewById(R.id.video_titlebar_tv_title);
		// The initial choices are checked before the resolution listener is attached below, so
		// setting the default neither changes the button text nor dismisses the popup.
		rg_resolution.check(R.id.video_resolution_rb_cq);
		rg_textsize.check(R.id.video_send_rb_big);
		rg_position.check(R.id.video_send_rb_scroll);
		rg_color.check(R.id.video_send_rb_color7);
		//设置下一个按钮
		if(new Random().nextBoolean()){
			// On a random half of launches the next button gets this selector; otherwise it keeps
			// whatever image the layout gives it.
			iv_next.setImageResource(R.drawable.selector_video_controller_btn_next);
		}
		// 各个组件点击事件
		btn_redolution.setOnClickListener(this);
		btn_switchdanmu.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_paly.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_send_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_gestruedesc.setOnClickListener(this);
		btn_switchgesture.setOnClickListener(this);
		seekbar_playtime.setOnSeekBarChangeListener(this);
		// 手势说明点击隐藏
		view_gestruedes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup_gestruedes.dismiss();
			}
		});
		// 分辨率选中
		rg_resolution
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.video_resolution_rb_cq:
							btn_redolution.setText("超清");
							popup_resolution.dismiss();
							break;
						case R.id.video_resolution_rb_gq:
							btn_redolution.setText("高清");
							popup_resolution.dismiss();
							break;
						case R.id.video_resolution_rb_lc:
							btn_redolution.setText("流畅");
							popup_resolution.dismiss();
							break;
						default:
							break;
						}
					}
				});
		// 设置弹幕按钮选择点击事件
		cb_set_top.setOnCheckedChangeListener(this);
		cb_set_scroll.setOnCheckedChangeListener(this);
		cb_set_bottom.setOnCheckedChangeListener(this);
		cb_set_yk.setOnCheckedChangeListener(this);
		cb_set_colortext.setOnCheckedChangeListener(this);
		seekbar_density.setOnSeekBarChangeListener(this);
		seekbar_alpha.setOnSeekBarChangeListener(this);
		seekbar_speed.setOnSeekBarChangeListener(this);
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test:
			// If just one bar is visible, the else branch shows both, so this toggle always leaves
			// the two bars in the same state.
			if (popup_titlebar.isShowing() && popup_contoller.isShowing()) {
				popup_titlebar.dismiss();
				popup_contoller.dismiss();
			} else {
				popup_titlebar
						.showAtLocation(mVideoView, Gravity.TOP, 0, 0);
				popup_contoller.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
			}
			// The timer restarts even when the bars were just hidden; its message 1 then only
			// dismisses popups that are showing.
			startTimer();
			break;
		case R.id.video_controller_iv_paly:
			// The icon is set to the action the next tap will perform: play while paused, pause
			// while playing.
			if (mVideoView.isPlaying()) {
				iv_paly.setImageResource(R.drawable.selector_video_controller_btn_play);
				mVideoView.pause();
			} else {
				iv_paly.setImageResource(R.drawable.selector_video_controller_btn_pause);
				mVideoView.start();
			}
			startTimer();
			break;
		case R.id.video_controller_iv_next:
			startTimer();
			break;
		case R.id.video_controller_btn_resolution:
			popup_resolution.showAtLocation(mVideoView, Gravity.RIGHT, 0, 0);
			popup_titlebar.dismiss();
			popup_contoller.dismiss();
			break;
		case R.id.video_more_btn_switchgesture:
			// The button's own text holds the on/off state, so this comparison relies on the exact
			// label strings set in these two branches and in the layout.
			if (btn_switchgesture.getText().equals("开启手势")) {
				btn_switchgesture.setText("禁用手势");
				mVideoView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A gesture the detector consumes ends here; otherwise an ACTION_UP falls
						// through to endGesture so the overlays get their delayed hide.
						if (mGestureDetector.onTouchEvent(event))
							return true;
						// 处理手势结束
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							endGesture();
							break;
						}
						return false;
					}
				});
			} else {
				btn_switchgesture.setText("开启手势");
				// Removing the listener turns gestures on the video view off again; the touch
				// area's own listener, set in onPrepared, is not changed.
				mVideoView.setOnTouchListener(null);
			}
			break;
		case R.id.video_more_btn_gesturedesc:
			popup_more.dismiss();
			// The more popup is dismissed first so the help overlay shows alone; its dismiss
			// listener brings the bars back.
			popup_gestruedes.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
			break;
		case R.id.video_send_iv_back:
			popup_send.dismiss();
			break;
		case R.id.video_titlebar_iv_back:
			finish();
			break;
		case R.id.video_titlebar_iv_senddanmu:
			popup_send.showAtLocation(mVideoView, Gravity.TOP, 0, 0);
			popup_titlebar.dismiss();
			popup_contoller.dismiss();
			break;
		case R.id.video_titlebar_iv_set:
			popup_set.showAtLocation(mVideoView, Gravity.RIGHT, 0, 0);
			popup_titlebar.dismiss();
			popup_contoller.dismiss();
			break;
		case R.id.video_titlebar_iv_more:
			popup_more.showAtLocation(mVideoView, Gravity.RIGHT, 0, 0);
			popup_titlebar.dismiss();
			popup_contoller.dismiss();
			startTimer();
			break;
		default:
			break;
		}
	}

	EditText et_content;

	@Override
	public void onPrepared(MediaPlayer mp) {
		// VideoView reports the length in milliseconds; totalTime keeps the formatted text so
		// onCompletion can restore the label.
		duration = mVideoView.getDuration();
		totalTime = converLongTimeToStr(duration);
		tv_total.setText(totalTime);
		// Stalls are shown with the same progress dialog used for the first load: it appears when
		// buffering starts and goes away when buffering ends.
		mp.setOnInfoListener(new OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					mDialog.show();
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					mDialog.dismiss();
					break;
				}
				return true;
			}
		});
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(!isLive){
					// Progress is the position as a percent of duration; for example 30000 ms of
					// 120000 ms gives 25. currentPosition * 100 fits in an int for positions below
					// about 21.47 million ms.
					currentPosition = mVideoView.getCurrentPosition();
					int time_progress = duration > 0 ? (currentPosition * 100) / duration : 0;
					seekbar_playtime
							.setProgress(time_progress);
					tv_now.setText(converLongTimeToStr(currentPosition));
				}
				// The secondary bar shows how much is buffered, and this is the only place
				// playback progress moves the seek bar, so it moves only while buffering updates
				// arrive.
				seekbar_playtime.setSecondaryProgress(percent);
			}
		});
		test.setOnTouchListener(new OnTouchListener() {

			// 手势事件处理
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The same detector as the optional video-view listener, so swipes on the touch
				// area follow the rules in MyGestureListener.onScroll.
				if (mGestureDetector.onTouchEvent(event))
					return true;

				// 处理手势结束
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					endGesture();
					break;
				}
				return false;
			}
		});
		// The dialog is dismissed only after the listeners are in place, so a buffering event
		// after this point can show it again.
		mDialog.dismiss();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The labels are reset, and the same URL is loaded again after stopPlayback so a later tap
		// on play starts from the beginning; nothing here starts playback.
		tv_now.setText("00:00");
		tv_total.setText(totalTime);
		mVideoView.setOnTouchListener(null);
		mVideoView.stopPlayback();
		mVideoView.setVideoURI(Uri.parse(VideoUrl));
		System.out.println("complate");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mVideoView.stopPlayback();
		System.out.println("error");
		// Returning false means the error is not reported as handled to the view's error callback.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekbar_playtime == seekBar) {
			if (fromUser) {
				// The reverse of the buffering percent: with a duration of 120000 ms, progress 25
				// seeks to 30000 ms. Only user drags seek, so the setProgress calls from buffering
				// updates cause no seek.
				mVideoView.seekTo(duration * progress / 100);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 毫秒转化为时分秒
	 * 
	 * @param time
	 * @return
	 */
	private String converLongTimeToStr(long time) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		// Whole hours, minutes and seconds come from integer division. For example 3725000 ms
		// gives 1 h, 2 min, 5 s, so "01:02:05", while 65000 ms gives "01:05". Each part is
		// zero-padded to at least two digits.
		long hour = (time) / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		// Below one hour the hour part is left out, so labels switch between mm:ss and hh:mm:ss as
		// the length crosses 3600000 ms.
		if (hour > 0)
			return strHour + ":" + strMinute + ":" + strSecond;
		else
			return strMinute + ":" + strSecond;
	}

	/** 滑动改变声音大小 */
	private void onVolumeSlide(float percent) {
		// The base volume is read only once per gesture, so percent is measured from where the
		// gesture started, not from the last scroll event.
		if (mVolume == -1) {
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		// For example, with a maximum of 15, a base of 5 and percent 0.4 the new index is 6 + 5 =
		// 11; the result is then clamped to 0..maximum.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}

		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		// The fill bar's width is the full bar's layout width scaled by index / max; this math
		// only works if the full bar's layout gives it a fixed width.
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width
				* index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}

	/** 滑动改变亮度 */
	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			// A non-positive window brightness is treated as a base of 0.5, so the first swipe
			// starts from the middle of the range.
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Brightness is the base plus the swipe fraction; for example, base 0.5 and a swipe of 0.3
		// of the screen height up gives 0.8. The value is clamped to 0.01..1.0 so the screen never
		// goes fully dark.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lpa);

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
		mOperationPercent.setLayoutParams(lp);
	}
	/** 滑动改变播放进度 */
	private void onPlaytimeSlide(Float distanceX) {
		gesture_progress_layout.setVisibility(View.VISIBLE);
		// GestureDetector reports distanceX as the previous x minus the current x, so a positive
		// value means the finger moved left, which is taken as rewinding. Each scroll event past
		// the 3 dp threshold moves the position by 1000 ms.
		if (distanceX >= dip2px(this, STEP_PROGRESS)) {// 快退
			gesture_iv_progress
					.setImageResource(R.drawable.video_player_backward);
			if (currentPosition > 1000) {
				currentPosition -= 1000;
			} else {
				// Rewind stops at 1000 ms, not 0.
				currentPosition = 1000;
			}
		} else if (distanceX <= -dip2px(this, STEP_PROGRESS)) {// 快进
			gesture_iv_progress
					.setImageResource(R.drawable.video_player_forward);
			if (currentPosition < duration - 2000) {
				currentPosition += 1000;
			} else {
				// Forward stops at duration - 1000; for example, with a duration of 60000 ms and a
				// position of 58500 ms the step goes to 59000 ms, not 59500.
				currentPosition = duration-1000;
			}
		}

		geture_tv_progress_time.setText(converLongTimeToStr(currentPosition) + "/" + converLongTimeToStr(duration));
		// Seeks on every scroll event, even one under the threshold, in which case it seeks to the
		// unchanged position.
		mVideoView.seekTo(currentPosition);
		
	}

	@Override
	protected void onDestroy() {
		// Canceling the timer keeps a pending hide message from being posted after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		mVideoView.destroyDrawingCache();
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a stop, onRestart runs before onResume, so playback starts here and onResume may
		// then seek to the saved position and start it again.
		mVideoView.start();

	}

	private class MyGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Zones come from where the gesture began, e1: the right fifth of the screen sets
			// volume and the left fifth sets brightness. For example, on a screen 1080 pixels wide
			// the zones are x > 864 and x < 216.
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getRawY();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();

			// The amount passed is the vertical travel from the start point as a fraction of the
			// screen height, positive when the finger moves up.
			if (mOldX > windowWidth * 4.0 / 5)// 右边滑动
				onVolumeSlide((mOldY - y) / windowHeight);
			else if (mOldX < windowWidth / 5.0)// 左边滑动
				onBrightnessSlide((mOldY - y) / windowHeight);
			else if (java.lang.Math.abs(distanceX) > java.lang.Math.abs(distanceY)&&!isLive)// 快进
				onPlaytimeSlide(distanceX);
			// The default false lets the event fall through, so the touch listeners can still
			// catch ACTION_UP and call endGesture.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * 结束手势定时隐藏
	 */
	private void endGesture() {
		// Resetting the bases makes the next gesture read the current volume and brightness again.
		mVolume = -1;
		mBrightness = -1f;
		// Pending hide messages are dropped first, so back-to-back gestures keep the overlay until
		// 500 ms after the last one ends.
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved before pausing, so onResume can return to it.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mVideoView.start();
			mPositionWhenPaused = -1;
		}
	}

	private void startTimer() {
		resetTimer();
		// A canceled java.util.Timer cannot schedule again, so each restart makes a new one after
		// resetTimer cancels the old one; the net effect is one hide, 3000 ms after the latest
		// interaction.
		timer = new Timer();
		setTimer();
	}

	private void setTimer() {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts message 1 and the handler dismisses
				// the bars on the main thread.
				mDismissHandler.sendEmptyMessage(1);
			}
		}, 3000);
	}

	/**
	 * 恢复定时隐藏时间
	 */
	private void resetTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// dp to px with rounding; for example, at density 2.0, 3 dp gives 6.5 and then 6 px after
		// the cast.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onBackPressed() {
		// Only the resolution popup is closed here; any other back press goes to the default
		// handling.
		if (popup_resolution.isShowing()) {
			popup_resolution.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 双击返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last one only records the time and shows a hint;
			// for example, presses at 0 and 1500 ms close the player, but presses at 0 and 2500 ms
			// show the hint twice.
			if ((System.currentTimeMillis() - touchTime) > 2000) {
				touchTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次结束播放", Toast.LENGTH_SHORT).show();
			} else {
				MPlayerActivity.this.finish();
			}

		}
		// Returns false for every key, including back, so this method never marks a key as
		// handled.
		return false;
	}
}
