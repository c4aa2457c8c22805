/*
 * Renders the chat list from a list of ChatMsgEntity. Every row inflates one layout holding an
 * incoming section, an outgoing section and a system line, and getView shows exactly one of them.
 * A "system" content type wins over direction, and isComMsg 1 marks an incoming message. The
 * current user's avatar, name and mobile are read once in the constructor and used for every
 * outgoing row. setPosition marks a row for voice playback, and the next getView of that row plays
 * its clip on a background thread through the MediaPlayer shared by all rows.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.ChatMsgEntity;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.ui.MutiChatActivity;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * 
 * ChatMsgEntity控件设置适配器
 * 
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private List<ChatMsgEntity> coll;// ListView每一项
	private AbImageDownloader mAbImageDownloader = null;
	/**
	 * Position waiting to play its voice clip, or -1 for none; getView resets it to -1 once
	 * playback starts, so later rebinds of that row don't replay it.
	 */
	private int playposition = -1;
	/**
	 * While true, getView never starts playback; because it starts as true, nothing plays until
	 * setPosition is called with false.
	 */
	private boolean ispulltofresh = true;
	private boolean fresh_send_statu = false;
	/**
	 * Base width in pixels of the voice-length label, taken from 25dp; the label grows 5 pixels
	 * per second of audio, up to nine times this base.
	 */
	private int minWith;

	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Own profile values, read once in the constructor and reused for every outgoing row.
	 */
	private String MyAvatar = null;
	private String userName = null;
	private String userMobile = null;

	private ListView listview;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll,
			MediaPlayer mediaPlayer, ListView listview) {

		this.coll = coll;// ListView每一项
		mInflater = LayoutInflater.from(context);

		this.context = context;

		this.mediaPlayer = mediaPlayer;

		MyAvatar = UserService.getUsedUser(context).getAvatar();
		userName = UserService.getUsedUser(context).getUserName();
		userMobile = UserService.getUsedUser(context).getMobile();
		this.listview = listview;

		minWith = Utils.dip2px(context, 25.0F);

		mAbImageDownloader = new AbImageDownloader(context);
		mAbImageDownloader.setWidth(88);
		mAbImageDownloader.setHeight(88);
		/**
		 * 设置默认是图片
		 */
		mAbImageDownloader.setLoadingImage(R.drawable.leting_logo2);
		/**
		 * 设置错误的是图片
		 */
		mAbImageDownloader.setErrorImage(R.drawable.leting_logo2);

		/**
		 * 设置没有图片
		 */
		mAbImageDownloader.setNoImage(R.drawable.leting_logo2);

		/**
		 * 设置图片容器.
		 */
		mAbImageDownloader.setType(1);

	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * One player shared by every row, so starting a clip in one row stops or replaces playback in
	 * another.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Only records the request; it takes effect when getView next binds that position with ispull
	 * false.
	 */
	public void setPosition(int position, boolean ispull) {
		playposition = position;
		ispulltofresh = ispull;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// All three sections come from one layout, and visibility alone decides which shows, so
		// every branch below must set all three.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_voice_left, null);
			viewHolder = new ViewHolder();
			viewHolder.layout_left = (RelativeLayout) convertView
					.findViewById(R.id.layout_left);
			viewHolder.left_layout1 = (RelativeLayout) convertView
					.findViewById(R.id.left_content);
			viewHolder.right_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_content);
			viewHolder.layout_right = (RelativeLayout) convertView
					.findViewById(R.id.layout_right);
			viewHolder.tvContent = (EmojiconTextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.voice_img = (ImageView) convertView
					.findViewById(R.id.voice_img);
			viewHolder.secound_text = (TextView) convertView
					.findViewById(R.id.secound_text);
			viewHolder.userHead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.userHeadRight = (ImageView) convertView
					.findViewById(R.id.iv_userhead_right);
			viewHolder.tvContentRight = (EmojiconTextView) convertView
					.findViewById(R.id.tv_chatcontent_right);
			viewHolder.tvUserNameRight = (TextView) convertView
					.findViewById(R.id.tv_username_right);
			viewHolder.voice_imgRight = (ImageView) convertView
					.findViewById(R.id.voice_img_right);
			viewHolder.secoundTextRight = (TextView) convertView
					.findViewById(R.id.secound_text_right);
			viewHolder.systemMsg = (TextView) convertView
					.findViewById(R.id.kick_user);
			viewHolder.left_voice_read = (ImageView) convertView
					.findViewById(R.id.left_voice_isread);
			viewHolder.right_send_failed = (ImageView) convertView
					.findViewById(R.id.right_is_send);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ChatMsgEntity entity = coll.get(position);

		// A recycled row may still show markers, icons or an animation from its last item, so
		// these are reset before binding.
		ImageView voice_img_read = viewHolder.left_voice_read;

		voice_img_read.setVisibility(View.GONE);

		ImageView send_failed = viewHolder.right_send_failed;

		send_failed.setVisibility(View.GONE);

		final ImageView voice_left_bg = viewHolder.voice_img;
		final ImageView voice_right_bg = viewHolder.voice_imgRight;
		voice_left_bg.setBackgroundResource(R.drawable.voice_donghua);
		voice_right_bg.setBackgroundResource(R.drawable.voice_bule_bg3);

		int isComeMsg = entity.getIsComMsg();
		boolean isKickSelf = entity.getContentType().equals("system");

		ImageView left_user_head = viewHolder.userHead;
		ImageView right_user_head = viewHolder.userHeadRight;

		// The placeholder is set first so a recycled row doesn't show the previous avatar while
		// the download runs.
		left_user_head.setImageResource(R.drawable.leting_logo2);
		right_user_head.setImageResource(R.drawable.leting_logo2);

		TextView system_user_kick = viewHolder.systemMsg;

		if (isKickSelf) {
			system_user_kick.setVisibility(View.VISIBLE);
			viewHolder.layout_right.setVisibility(View.GONE);
			viewHolder.layout_left.setVisibility(View.GONE);

			system_user_kick.setText(entity.getContent());

		} else if (isComeMsg == 1) {
			system_user_kick.setVisibility(View.GONE);
			viewHolder.layout_right.setVisibility(View.GONE);
			viewHolder.layout_left.setVisibility(View.VISIBLE);

			// Level "1" gets its own bubble background, and every other level gets the normal left
			// bubble.
			if (entity.getLevel().equals("1")) {// 主播
				viewHolder.left_layout1
						.setBackgroundResource(R.drawable.chat_presenter_msg_bg);
			} else {
				viewHolder.left_layout1
						.setBackgroundResource(R.drawable.chat_left_msg_bg);
			}

			// A long press writes "@name: " into MutiChatActivity's static input field, puts the
			// cursor at the end and stores the sender id in Constant; it returns false, so the
			// press is not consumed.
			left_user_head.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					String str = "@" + entity.getSenderName() + ": ";
					MutiChatActivity.mEditTextContent.setTag(str);
					Constant.isAtPeple = true;
					MutiChatActivity.mEditTextContent.setText(str);
					MutiChatActivity.mEditTextContent.setSelection(str.length());
					Constant.AtPeople = entity.getSenderID();
					return false;
				}
			});

			String imageurl = entity.getSenderIcon();
			mAbImageDownloader.display(left_user_head, imageurl);

			if (entity.getContentType().equals("voice")) {
				// 如果是voice类型
				if (entity.getIsRead() == 0) {
					voice_img_read.setVisibility(View.VISIBLE);
				}
				viewHolder.tvContent.setText("");// 内容设为空

				// The voice length must be a decimal integer string. For example, 10 seconds gives
				// 50, which is under 400, so the width is minWith + 50; 80 seconds gives 400,
				// which is not under 400, so the width is minWith * 9.
				if (Integer.parseInt(entity.getVoiceLenth()) * 5 < 400) {
					viewHolder.secound_text.getLayoutParams().width = minWith
							+ Integer.parseInt(entity.getVoiceLenth()) * 5;
				} else {

					viewHolder.secound_text.getLayoutParams().width = minWith * 9;
				}
				viewHolder.voice_img.setVisibility(View.VISIBLE);
				viewHolder.secound_text.setVisibility(View.VISIBLE);
				viewHolder.tvUserName.setText(entity.getSenderName());
				viewHolder.secound_text.setText(entity.getVoiceLenth() + "'s");
				// Plays only when the adapter isn't refreshing and this row is the marked one.
				if (!ispulltofresh && playposition == position) {
					playposition = -1;
					voice_left_bg
							.setBackgroundResource(R.drawable.chat_voice_anim);
					AnimationDrawable anim = (AnimationDrawable) voice_left_bg
							.getBackground();
					// If the player is idle, the animation starts and the clip plays on a new
					// thread; playUrl receives the icon and its resting drawable.
					if (!mediaPlayer.isPlaying()) {
						anim.start();
						new Thread(new Runnable() {

							@Override
							public void run() {
								Utils.playUrl(entity.getContent(), mediaPlayer,
										voice_left_bg, R.drawable.voice_donghua);

							}
						}).start();
					} else {
						// If the player is busy, the current clip stops, the animation restarts
						// and this row's clip plays in its place.
						mediaPlayer.stop();
						anim.stop();
						anim.start();

						new Thread(new Runnable() {

							@Override
							public void run() {
								Utils.playUrl(entity.getContent(), mediaPlayer,
										voice_left_bg, R.drawable.voice_donghua);

							}
						}).start();

					}

				}
			} else if (entity.getContentType().equals("text")) {

				// A recycled row may have held a voice message, so the icon is hidden and the
				// bubble goes back to wrap_content.
				voice_left_bg.setVisibility(View.GONE);
				viewHolder.left_layout1.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.secound_text.setVisibility(View.GONE);

				viewHolder.tvUserName.setText(entity.getSenderName());
				viewHolder.tvContent.setText(entity.getContent().toString());
			}
		} else {

			// isSend 0 shows the failed-send marker beside an outgoing message.
			if (entity.getIsSend() == 0) {

				send_failed.setVisibility(View.VISIBLE);
			}
			system_user_kick.setVisibility(View.GONE);
			viewHolder.layout_left.setVisibility(View.GONE);
			viewHolder.layout_right.setVisibility(View.VISIBLE);

			String imageurl = MyAvatar;
			mAbImageDownloader.display(right_user_head, imageurl);

			// Without a user name, the mobile is shown masked: it keeps characters 0–2 and 8–10,
			// so "13812345678" becomes "138****678".
			if (userName != null && !userName.equals("")) {
				viewHolder.tvUserNameRight.setText(userName);
			} else if (userMobile != null) {
				String top3 = userMobile.substring(0, 3);
				String bottom3 = userMobile.substring(8, 11);
				viewHolder.tvUserNameRight.setText(top3 + "****" + bottom3);
			}

			if (entity.getContentType().equals("text")) {
				// 如果是text类型
				voice_right_bg.setVisibility(View.GONE);
				viewHolder.right_layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				viewHolder.secoundTextRight.setVisibility(View.GONE);
				viewHolder.tvContentRight.setText(entity.getContent()
						.toString());
				viewHolder.tvContentRight.setGravity(Gravity.LEFT);

			} else if (entity.getContentType().equals("voice")) {

				// Uses the same width rule as incoming voice rows: 5 pixels per second added to
				// minWith, capped at minWith * 9.
				if (Integer.parseInt(entity.getVoiceLenth()) * 5 < 400) {
					viewHolder.secoundTextRight.getLayoutParams().width = minWith
							+ Integer.parseInt(entity.getVoiceLenth()) * 5;
				} else {

					viewHolder.secoundTextRight.getLayoutParams().width = minWith * 9;
				}

				viewHolder.voice_imgRight.setVisibility(View.VISIBLE);
				viewHolder.secoundTextRight.setVisibility(View.VISIBLE);
				// Both content views are cleared so no text from a recycled row shows beside the
				// voice label.
				viewHolder.tvContent.setText("");// 内容设为空
				viewHolder.tvContentRight.setText("");
				viewHolder.secoundTextRight.setText(entity.getVoiceLenth()
						+ "'s");
				if (!ispulltofresh && playposition == position) {
					playposition = -1;
					voice_right_bg
							.setBackgroundResource(R.drawable.chat_voice_bule_bg);
					AnimationDrawable anim1 = (AnimationDrawable) voice_right_bg
							.getBackground();
					// Unlike the incoming side, a busy player here is stopped along with the
					// animation and this clip is not started, so a tap on a playing outgoing clip
					// acts as a stop.
					if (!mediaPlayer.isPlaying()) {
						anim1.start();
						new Thread(new Runnable() {

							@Override
							public void run() {
								Utils.playUrl(entity.getContent(), mediaPlayer,
										voice_right_bg, R.drawable.voice_bule_bg3);

							}
						}).start();

					} else {
						mediaPlayer.stop();
						anim1.stop();
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the view lookups made once per inflated row; it is stored as the row's tag and read
	 * back when the row is recycled.
	 */
	class ViewHolder {

		TextView tvUserName;// 用户名

		EmojiconTextView tvContent;// 内容

		EmojiconTextView tvContentRight;

		TextView tvUserNameRight;

		ImageView userHead;// 头像

		ImageView userHeadRight;

		RelativeLayout layout_left;

		RelativeLayout layout_right;

		RelativeLayout left_layout1;

		RelativeLayout right_layout;

		ImageView voice_img;

		ImageView voice_imgRight;

		TextView secound_text;

		TextView secoundTextRight;

		TextView systemMsg;

		ImageView right_send_failed;

		ImageView left_voice_read;

	}
}
