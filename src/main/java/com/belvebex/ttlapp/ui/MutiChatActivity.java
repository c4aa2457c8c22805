/*
 * Runs one multi-user chat room screen where text and press-to-talk voice messages travel as JSON
 * bodies over the shared XMPP room object taken from XMPPService. Outgoing messages are appended
 * to msgEntities at once and then sent, incoming room messages come from a packet listener, and
 * older pages are requested with a custom IQ whose reply reaches XMPPBroadCastReciver as a
 * "history" broadcast and is prepended by PraserChatEntity. Work from the listener, the upload
 * thread and the 120-second timer is funnelled into detailHandler by its what codes, so list and
 * view changes run on the main thread. Voice flows from the touch listener through Record, a
 * delayed start, and a stop on release or timeout, then uploadRecord and finally StrToJson with
 * the uploaded path. The onStart, onEnd, isRecord, isTimer and LongTimer flags coordinate that
 * recording cycle, and the static Constant flags share chat state with other screens.
 */
package com.belvebex.ttlapp.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.adapter.ChatFocusAdapter;
import com.belvebex.ttlapp.adapter.ChatMsgViewAdapter;
import com.belvebex.ttlapp.model.ChatMsgEntity;
import com.belvebex.ttlapp.model.ChatPicInfo;
import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.service.ChatDB;
import com.belvebex.ttlapp.service.ChatDBTool;
import com.belvebex.ttlapp.service.ListenInfoService;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.HttpUpload;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.FocusGallery;
import com.belvebex.ttlapp.view.ListViewPullRefresh;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and pull-to-refresh listener; pulling down calls back into pullRefreshing,
 * which asks the server for the next older page.
 */
public class MutiChatActivity extends Activity implements View.OnClickListener,ListViewPullRefresh.PullRefreshListener{
	private InputMethodManager imm;
	/**
	 * Created in onCreate before connect and registReciver, because the packet listener, timer
	 * task, upload thread and broadcast receiver all post their work to it.
	 */
	private detailHandler handler;
	private Button btn_send;
	private ImageView keyboard;
	private ImageView top_lift_back;
	private TextView top_title;
	/**
	 * Static so other classes can reach the input box; while a mention is active its tag holds the
	 * prefilled mention text that afterTextChanged compares against.
	 */
	public static EmojiconEditText mEditTextContent;
	private ListView listView;
	private ChatMsgViewAdapter mAdapter;
	private ImageView record;
	/**
	 * Static bottom input bar; its visibility decides how much screen height HideorShowHeader
	 * gives the message list after the header expands.
	 */
	public static RelativeLayout comment_layout;
	private MediaRecorder mRecorder;
	private File soundFile;
	private Button press_btn;
	private ImageView recorder_img;
	private ImageView recorder_img_no;
	/**
	 * Single Timer that runs MyTimerTask to cap one recording at 120 seconds.
	 */
	private Timer timer;	
	private MultiUserChat multiUserChat;
	private Context context;	
	private String roomid; 
	// 导航图
	private LinearLayout layout_dot_container = null;
	private FocusGallery gallery = null; 
	/**
	 * One indicator dot per carousel picture, same index as piclist.
	 */
	private ImageView[] gallary_signs; 
	private ChatFocusAdapter imgAdapter;
	
	private WebGoPageInfo goPageInfo;
	/**
	 * Backing list of mAdapter, oldest first: history pages are inserted at index 0 and new
	 * messages appended at the end.
	 */
	private List<ChatMsgEntity> msgEntities=new ArrayList<ChatMsgEntity>();
	/**
	 * what codes understood by detailHandler; code 20 is handled there as a plain toast string.
	 */
	private final int STOP_LONG = 1;
	private final int SHOW_DAILG = 2;
	private final int RECORD_UPLOAD_OK = 3;
	private final int RECORD_UPLOAD_NO = 4;
	private final int LOAD_HISTORY_MESSAGE = 5;
	private final int NOTIFY_ADAPTER = 10;
	private final int STATUCODE = 18;
	/**
	 * True from touch-down until the recording cycle ends; a second touch-down is ignored while it
	 * is set.
	 */
	private boolean onStart = false;
	/**
	 * True once a release (or the timeout) has been handled, so a later ACTION_UP does nothing;
	 * reset together with onStart.
	 */
	private boolean onEnd=false;
	/**
	 * Set only after mRecorder.start actually ran, 500 ms after touch-down; a release before that
	 * is treated as too short.
	 */
	private boolean isRecord=false;
	/**
	 * Set on release so the delayed start posted on touch-down does not start the recorder
	 * afterwards.
	 */
	private boolean isTimer=false;
	/**
	 * Set when the 120-second cap has already stopped and uploaded the recording, so the later
	 * release skips stopping it again.
	 */
	private boolean LongTimer = false;
	private MyTimerTask mTimerTask;
	private String fileUrl;
	/**
	 * Length of the last recording in whole seconds, never below 1 once measured.
	 */
	private int duration;
	private MyProgressDialog myProgressDialog;
	private XMPPBroadCastReciver reciver;
	private XMPPTCPConnection xmppConnection;
	private List<ChatPicInfo> piclist; //轮播图的array
	private String fisrtPhoto;
	private ChatDB chatdb;
	private AnimationDrawable animationDrawable;
	private TextView theme_description;
	ImageView rightBtn;
	private View header;
	private int headerHighe;
	/**
	 * Whether the header is currently expanded; flipped by each header toggle.
	 */
	private Boolean showheader=true; 
    private ListViewPullRefresh mListPullToRefreshView;
    /**
     * Timestamp sent as the upper bound of a history page, "0" when nothing is loaded yet.
     */
    private String endTime="0";
    /**
     * Number of rows just prepended, used once by LOAD_HISTORY_MESSAGE to keep the previously
     * first row in view and then reset to 0.
     */
    private int listoSelect=0;
    /**
     * Buffer of locally held messages handed out ten at a time by readLocalData.
     */
    private List<ChatMsgEntity> local_history =new ArrayList<ChatMsgEntity>();
    /**
     * True when ListenInfoService was stopped for a recording and must be started again when the
     * recording ends.
     */
    private Boolean isListening=false;
    private MediaPlayer player;
	@SuppressLint("CutPasteId")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
		setContentView(R.layout.main);           
		chatdb=new ChatDB(this);;
		// Stays true for the life of this screen and is cleared in onDestroy.
		Constant.IS_CHATING=true;	
		// 60 dp in pixels, used as the height of one bar when sizing the message list.
		px=Utils.dip2px(this, 60);
		// The launching intent must carry a WebGoPageInfo under "goPageInfo"; its room code,
		// picture JSON and title drive the whole screen.
		goPageInfo=(WebGoPageInfo) getIntent().getSerializableExtra("goPageInfo");
		roomid=goPageInfo.getRoomCode();
		// Must run before the gallery adapter and InitFocusIndicatorContainer, which both read
		// piclist.
		getImageArray(goPageInfo.getChatPicInfo());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		comment_layout=(RelativeLayout) findViewById(R.id.rl_bottom);
		// isActivity shows the input bar once and is consumed; isSpeaking hides it and is
		// consumed; otherwise the bar is shown.
		if(Constant.isActivity&&comment_layout!=null){
			comment_layout.setVisibility(View.VISIBLE);
			Constant.isActivity=false;
		}
		if(Constant.isSpeaking){
			if(comment_layout!=null){
				comment_layout.setVisibility(View.GONE);
				Constant.isSpeaking=false;
			}
		}else{
			comment_layout.setVisibility(View.VISIBLE);
		}
		context=this;
		header = findViewById(R.id.header);
		mListPullToRefreshView= (ListViewPullRefresh) findViewById(R.id.list_pull_refresh_view);
		mListPullToRefreshView.setOnPullRefreshListener(this);
		handler=new detailHandler();
		rightBtn=(ImageView) findViewById(R.id.shouqi);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.topic_show_btn);
		rightBtn.setOnClickListener(this);
		top_title=(TextView) findViewById(R.id.top_title);
		top_lift_back=(ImageView) findViewById(R.id.top_lift_back);
		mEditTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		recorder_img=(ImageView) findViewById(R.id.recorder_img);
		// The recorder image's background must be an AnimationDrawable; it is started on
		// touch-down and stopped when recording ends.
		animationDrawable = (AnimationDrawable) recorder_img.getBackground(); 
		press_btn = (Button) findViewById(R.id.press_btn);
		recorder_img_no=(ImageView) findViewById(R.id.recorder_img_no);
		record=(ImageView) findViewById(R.id.record);
		keyboard=(ImageView)findViewById(R.id.keyboard);
		theme_description=(TextView) findViewById(R.id.theme_description);
		theme_description.setText(Html.fromHtml(goPageInfo.getChatTitle()));
		top_title.setText("语音话题");		
		layout_dot_container = (LinearLayout) this .findViewById(R.id.layout_focus_container);
		gallery = (FocusGallery) this.findViewById(R.id.layout_focus_gallery);
		ImageView top_right=(ImageView) findViewById(R.id.top_right_btn);
		top_right.setVisibility(View.VISIBLE);
		top_right.setBackgroundResource(R.drawable.share_btn_bg);
		top_right.setOnClickListener(this);
		top_title.setOnClickListener(this);
		imgAdapter = new ChatFocusAdapter(piclist, this); 
		gallery.setAdapter(imgAdapter); 
		// One MediaPlayer shared with the adapter for voice playback and stopped in onDestroy.
		player=new MediaPlayer();
		gallery.setFocusable(true); 
		gallery.setOnItemSelectedListener(gallerylistener);
		mEditTextContent.setOnClickListener(this);		
		record.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		keyboard.setOnClickListener(this);
		top_lift_back.setOnClickListener(this);
		InitFocusIndicatorContainer();
		timer = new Timer();		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(listlistener);
		mAdapter = new ChatMsgViewAdapter(MutiChatActivity.this, msgEntities,player,listView);
		listView.setAdapter(mAdapter);
		press_btn.setOnTouchListener(onTouch);
		// Both the connection and the room object come from XMPPService static fields, which must
		// already be set up before this screen opens.
		xmppConnection=XMPPService.xmppConnection;
		connect();
		// The receiver is registered before the first history request so the "history" broadcast
		// carrying the reply has somewhere to land.
		registReciver();
		getHistoryMessage();
		// Clears a whole mention at once: with tag "@Amy " (5 chars), deleting one character
		// leaves length 4 < 5, so the text, tag and isAtPeple flag are all reset.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			} 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				  
			}	 
			@Override
			public void afterTextChanged(Editable s) {
				if(Constant.isAtPeple){
				 if(s.length()<mEditTextContent.getTag().toString().length()){
					 Constant.isAtPeple=false;
					 mEditTextContent.setText("");
					 mEditTextContent.setTag("");
				 }
				}
			} 
		});
	}
	/**
	 * 读取本地消息记录， 每次读10条
	 */
	private void readLocalData(){
		System.out.println("local_history.size():"+local_history.size());
		List<ChatMsgEntity> list=new ArrayList<ChatMsgEntity>();
		if(local_history.size()>10){
		  for(int i=10;i>0;i--){
			  list.add(0, local_history.get(local_history.size()-1));
			  local_history.remove(local_history.size()-1);
		  }
		  listoSelect=list.size();
		  msgEntities.addAll(0, list);
		  handler.sendEmptyMessage(LOAD_HISTORY_MESSAGE);
		}else if(local_history.size()>0){
			list.addAll(local_history);
			local_history.clear();
			listoSelect=local_history.size();
			msgEntities.addAll(0, list);
			handler.sendEmptyMessage(LOAD_HISTORY_MESSAGE);
		}else{
			getHistoryMessage();
		}
	}
	/**
	 * Listens for the "com.xmppbroadcast.tingbefm" action; the receiver is unregistered in
	 * onDestroy.
	 */
	private void registReciver(){
		reciver=new XMPPBroadCastReciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.xmppbroadcast.tingbefm");
		registerReceiver(reciver, filter);
	}
	/**
	 * 获取历史消息
	 */
	private void getHistoryMessage(){		
		IQ iq=new IQ(){			
			@Override
			public String getChildElementXML() {
				if(msgEntities.size()>0){
					endTime = msgEntities.get(0).getMessageTime();
				}else{
					endTime="0";
				}
				StringBuilder buf=new StringBuilder();
				buf.append("<query xmlns=\"");
				buf.append("http://www.belvebex.com#history").append("\"");
				buf.append(" endTime=").append("\""+endTime+"\"");
				buf.append(" pageSize=").append("\"10\"");
				buf.append(" roomId=").append("\""+goPageInfo.getRoomCode()+"\"");
				buf.append(" comId=").append("\""+Constant.com_id+"\"");
				buf.append(" domain=").append("\"cluster.openfire\"");
				buf.append("/>");
				return buf.toString();
			}
		};
		try {
			xmppConnection.sendPacket(iq);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}
		//获取轮播图数组
		public void getImageArray(String json){
			piclist=new ArrayList<ChatPicInfo>();
			JSONArray jsonArray;
			
			try {
				jsonArray=new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					ChatPicInfo chatPicInfo=new ChatPicInfo();
					JSONObject jsonObject2=jsonArray.getJSONObject(i);
					if(i==0){//获取分享的第一张图片地址
						fisrtPhoto=jsonObject2.getString("pic");
					}
					chatPicInfo.setPic(jsonObject2.getString("pic"));
					chatPicInfo.setDesc(jsonObject2.getString("desc"));
					piclist.add(chatPicInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	/**
	 * 转成json
	 * @param senderName
	 * @param context
	 * @param senderIcon
	 * @param contentType
	 * @param voiceLenth
	 */
	public void StrToJson(String senderName,String context,String senderIcon,String contentType,String voiceLenth,String uid){
		// Current milliseconds serve as both messageTag and messageTime; checkFailed later finds
		// this entry by the tag.
		String MessageTag=System.currentTimeMillis()+"";
		if(context.contains("&")){
			context.replaceAll("&", "&amp;");
		}
		JSONObject jsonObject=new JSONObject();
		try {
			ChatMsgEntity chatMsgEntity=new ChatMsgEntity();
			if(contentType.equals("voice")){
				jsonObject.put("voiceLength", voiceLenth);
			}
			// mentionUID is added only while a mention is active; content is the same in both
			// branches.
			if(Constant.isAtPeple){
				jsonObject.put("mentionUID", Constant.AtPeople);
				jsonObject.put("content", context);
			}else {
				jsonObject.put("content", context);
			}
			jsonObject.put("senderName",senderName);
			jsonObject.put("senderIcon",senderIcon);			
			jsonObject.put("contentType",contentType);				 
			jsonObject.put("senderID",uid);
			jsonObject.put("messageTag",MessageTag);
			jsonObject.put("roomId", roomid);
			jsonObject.put("messageTime", MessageTag);
			// voiceLength is put into the JSON only for voice messages, so the duration passed for
			// text is not sent.
			if(contentType.equals("voice")){
				chatMsgEntity.setVoiceLenth(voiceLenth);
				chatMsgEntity.setContentType("voice");
			}else if(contentType.equals("text")){
				chatMsgEntity.setContentType("text");
			}
			chatMsgEntity.setSenderName(senderName);
			chatMsgEntity.setSenderIcon("11111");
			if(Constant.isAtPeple){
				chatMsgEntity.setContent(context);
			}else{
				chatMsgEntity.setContent(context);
			}
			chatMsgEntity.setComMsg(0);
			chatMsgEntity.setRoomId(roomid);
			chatMsgEntity.setSenderID(uid);
			chatMsgEntity.setIsSend(1);
			chatMsgEntity.setContentType(contentType);
			chatMsgEntity.setMessageTag(MessageTag);
			chatMsgEntity.setMessageTime(MessageTag);
			msgEntities.add(chatMsgEntity);
			mAdapter.setPosition(-1,false);
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");
			listView.setSelection(listView.getBottom());
			try {
				if(jsonObject.toString()!=null){
					// A send failure of either kind marks the already shown entry as unsent
					// through checkFailed.
					try {
						multiUserChat.sendMessage(jsonObject.toString());
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
						System.out.println("发送失败NotConnectedException");
						checkFailed(MessageTag);
					}
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				System.out.println("发送失败XMPPException");
				checkFailed(MessageTag);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scans the whole list; entries without a tag are skipped and every entry whose tag matches is
	 * marked isSend 0 with its own refresh request.
	 */
	private void checkFailed(String messageTag){
		for(int i=0;i<msgEntities.size();i++){
			if(msgEntities.get(i).getMessageTag()!=null){
				if(msgEntities.get(i).getMessageTag().equals(messageTag)){
					msgEntities.get(i).setIsSend(0);
					handler.sendEmptyMessage(NOTIFY_ADAPTER);
				}
			}
		}
	}
	/**
	 * 接收信息
	 */
	private void connect() {
		multiUserChat = XMPPService.multiUserChat;
		multiUserChat.addMessageListener(new PacketListener() {
			@SuppressLint("NewApi")
			@Override
			public void processPacket(Packet packet) {
				if (packet instanceof Message) {
					try {						
						// All of contentType, senderIcon, content, senderID, senderName, level and
						// messageTime must be present; a missing key throws and the message is
						// dropped.
						JSONObject jsonObject=new JSONObject(((Message) packet).getBody());
						System.out.println("收到的消息："+jsonObject.toString());
						final ChatMsgEntity  chatMsgEntity=new ChatMsgEntity();
						if(jsonObject.getString("contentType").equals("voice")){
							chatMsgEntity.setVoiceLenth(jsonObject.getString("voiceLength"));
						}
						chatMsgEntity.setIsSend(1);
						chatMsgEntity.setRoomId(roomid);
						chatMsgEntity.setSenderIcon(jsonObject.getString("senderIcon"));
						chatMsgEntity.setContentType(jsonObject.getString("contentType"));
						chatMsgEntity.setContent(jsonObject.getString("content"));
						chatMsgEntity.setSenderID(jsonObject.getString("senderID"));
						chatMsgEntity.setSenderName(jsonObject.getString("senderName"));
						chatMsgEntity.setLevel(jsonObject.getString("level"));
						chatMsgEntity.setMessageTime(jsonObject.getString("messageTime"));
						if(jsonObject.has("messageTag")){
							chatMsgEntity.setMessageTag(jsonObject.getString("messageTag"));
						}else{
							chatMsgEntity.setMessageTag(null);
						}												
						// Own messages coming back from the room return here without touching the
						// list, since StrToJson already added them.
						if(chatMsgEntity.getSenderID().equals(UserService.getUsedUser(context).getUid())){
							chatMsgEntity.setIsSend(1);
							return;
						}else{
							chatMsgEntity.setComMsg(1);
							// The listener runs off the main thread, so the add is posted; the
							// NOTIFY_ADAPTER sent afterwards is queued behind it and sees the new
							// row.
							handler.post(new Runnable() {// 列表只在主线程里改
								public void run() {
									msgEntities.add(chatMsgEntity);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached for non-message packets and parse failures as well, so those also
				// trigger a refresh.
				handler.sendEmptyMessage(NOTIFY_ADAPTER);
			}
		});
	}
	/**
	 * 录音
	 */
	@SuppressLint("InlinedApi")
	private void Record(){
		 mRecorder = new MediaRecorder(); 
		 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 Toast.makeText(context, "SD卡不存在,请插入sd卡", Toast.LENGTH_LONG).show();
			 mRecorder.release();
			 mRecorder=null;// 没有准备好，不开始录音
		 }else{
			 try {
				File file=new File(getString(R.string._sdcard_tTLapp_mRecorder_));
				if (!file.exists())  {  
					file.mkdirs();
				}	
				fileUrl=getString(R.string._sdcard_tTLapp_mRecorder_)+System.currentTimeMillis()+".amr";
				soundFile = new File(fileUrl);
				// MediaRecorder needs the source before the output format, and the format before
				// the encoder and prepare.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncodingBitRate(16000);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setAudioSamplingRate(8000);	   
				mRecorder.setOutputFile(soundFile.getAbsolutePath());
				mRecorder.prepare();
			 }catch (Exception e){
				 e.printStackTrace();
				 mRecorder.release();
				 mRecorder=null;// 没有准备好，不开始录音
			 }
		 }
	}

	/**
	 * Runs on the Timer thread and only posts STOP_LONG, leaving all recorder and view work to the
	 * handler.
	 */
	class MyTimerTask extends TimerTask{  
        @Override  
        public void run() {  
            handler.sendEmptyMessage(STOP_LONG);  
        } 
    }  
	/**
	 * Cancels any earlier task and schedules a fresh one 120000 ms ahead; nothing is scheduled if
	 * timer is null.
	 */
	public void StartTimer(){		
		if(timer!=null){			
			if(mTimerTask!=null){
				mTimerTask.cancel();
			}
			mTimerTask =new MyTimerTask();  
	        timer.schedule(mTimerTask, 1000*120);
		}
	}
	int px;
	/**
	 * 录音文件上传
	 */
	private void uploadRecord(){
		MediaPlayer mp=MediaPlayer.create(context, Uri.parse(fileUrl));
		if(mp!=null){
			// Milliseconds truncated to seconds with a floor of 1: 2500 ms gives 2, 700 ms gives 0
			// and becomes 1; if create returns null the previous duration stays.
			duration=mp.getDuration()/1000;
			if(duration<1){
				duration=1;
			}
			mp.release();
		}
		new Thread(new Runnable(){		
			public void run(){	
				handler.sendEmptyMessage(SHOW_DAILG);
				String filePath;
				try {
					filePath=HttpUpload.uploadFile1(fileUrl,"http://files.example:80/FileUploadService/upload" ,"filedata");
					// An empty returned path counts as a failed upload, the same as an
					// IOException.
					if(!filePath.equals("")){
						android.os.Message msg=new android.os.Message();
						msg.obj=filePath;
						msg.what=RECORD_UPLOAD_OK;
						handler.sendMessage(msg);
					}else{						
						handler.sendEmptyMessage(RECORD_UPLOAD_NO);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RECORD_UPLOAD_NO);
				}finally {
					onStart = false;
					onEnd = false;
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_send:
			if(Utils.checkNetwork(context)){
				// Text is re-read from the platform-default bytes as UTF-8 before sending; the
				// blank check is done on the raw text.
				String ss = EncodingUtils.getString(mEditTextContent.getText().toString().getBytes(), "utf-8");
				System.out.println("发送消息格式："+ss);
				if(!mEditTextContent.getText().toString().trim().equals("")){
					// The mobile number is sent as the sender name, and the mention flag is
					// cleared only after a non-blank send.
					StrToJson(UserService.getUsedUser(context).getMobile(),ss,UserService.getUsedUser(this).getAvatar(), "text",String.valueOf(duration),UserService.getUsedUser(context).getUid());
					Constant.isAtPeple=false;
				}else{
					Utils.showToast(context, "", "发送消息不能为空", "",0);
				}
			}else{
				Utils.showToast(this, "", "网络异常，请检查网络", "", 1);
			}			
			break;
		// record and keyboard swap the text box for the hold-to-talk button and back.
		case R.id.record:
			mEditTextContent.setVisibility(View.GONE);
			press_btn.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
			keyboard.setVisibility(View.VISIBLE);
			break;
		case R.id.keyboard:
			mEditTextContent.setVisibility(View.VISIBLE);
			press_btn.setVisibility(View.GONE);
			record.setVisibility(View.VISIBLE);
			keyboard.setVisibility(View.GONE);
			break;
		case R.id.top_lift_back:
			// isPlayMusic is raised before finish so whatever reads it can resume playback.
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
			Constant.isPlayMusic=true;
			finish();
			break;  
		// Hides the keyboard, then after 500 ms toggles the header: collapsing rotates the arrow 0
		// to 180 and animates with minus the header height, expanding does the reverse.
		case R.id.top_title:
			final ViewGroup.MarginLayoutParams topMarginLayoutParam = (ViewGroup.MarginLayoutParams) header .getLayoutParams();
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(),0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(showheader){
						ObjectAnimator.ofFloat(rightBtn, "rotation", new float []{0 ,180}).setDuration(400).start();
						HideorShowHeader(topMarginLayoutParam, -header.getHeight(), 0); 
						showheader=false;
					}else{
						ObjectAnimator.ofFloat(rightBtn, "rotation", new float[]{180 ,0}).setDuration(400).start();
						HideorShowHeader(topMarginLayoutParam, header.getHeight(), 1); 
						showheader=true;
					}
				}
			}, 500);
			break;
		case R.id.top_right_btn:
				Utils.ShareApp(context, goPageInfo.getContentTitleRoom(), "", fisrtPhoto, Constant.shaerDownloadUrl, this);
			break;
		// Same header toggle as the title tap, bound to the arrow button.
		case R.id.shouqi:
			final ViewGroup.MarginLayoutParams topMarginLayoutParams = (ViewGroup.MarginLayoutParams) header .getLayoutParams();
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(),0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(showheader){
						ObjectAnimator.ofFloat(rightBtn, "rotation", new float []{0 ,180}).setDuration(400).start();
						HideorShowHeader(topMarginLayoutParams, -header.getHeight(), 0); 
						showheader=false;
					}else{
						ObjectAnimator.ofFloat(rightBtn, "rotation", new float[]{180 ,0}).setDuration(400).start();
						HideorShowHeader(topMarginLayoutParams, header.getHeight(), 1); 
						showheader=true;
					}
				}
			}, 500);
			break;
	   }
	} 
	
	/**
	 * Builds one 24 by 24 dot per picture; with exactly one picture the dot row is hidden, and
	 * with none the array is empty and no dots exist.
	 */
	private void InitFocusIndicatorContainer() { 
		gallary_signs = new ImageView[piclist.size()]; 
		layout_dot_container.removeAllViews(); 
		for (int i = 0; i < piclist.size(); i++) { 
			ImageView focusDot = new ImageView(this); 
			focusDot.setScaleType(ImageView.ScaleType.FIT_XY); 
			focusDot.setLayoutParams(new LinearLayout.LayoutParams(24, 24)); 
			focusDot.setPadding(5, 5, 5, 5); 
				focusDot.setImageResource(R.drawable.gif11); 
			gallary_signs[i] = focusDot; 
			layout_dot_container.addView(gallary_signs[i]);
			if(piclist.size()==1){
				layout_dot_container.setVisibility(View.GONE);
			}
		}
	} 
	/**
	 * Tapping a voice row stores it in the local database if its tag is not there yet, which lets
	 * PraserChatEntity mark it read when history is reloaded, then marks it read in memory.
	 */
	private AdapterView.OnItemClickListener listlistener=new  AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(msgEntities.get(position).getContentType().equals("voice")){
				System.out.println("msgEntities.get(arg2).getIsRead():"+msgEntities.get(position).getIsRead());
				ChatMsgEntity  chatEntity=ChatDBTool.queryVoiceData(msgEntities.get(position).getMessageTag(), chatdb);
				if(chatEntity==null){
					ChatDBTool.addData(msgEntities.get(position), chatdb);
				}
				msgEntities.get(position).setIsRead(1);
				mAdapter.setPosition(position,false);
				mAdapter.notifyDataSetChanged();
			}
		}		
	};
	/**
	 * Gallery选择图片
	 */
	private AdapterView.OnItemSelectedListener gallerylistener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int selIndex, long id) {		
			for (int i = 0; i < gallary_signs.length; i++) { 
				gallary_signs[selIndex % gallary_signs.length].setImageResource(R.drawable.gif22); 
				if ((selIndex % gallary_signs.length) != i) { 
					gallary_signs[i].setImageResource(R.drawable.gif11); 
				} 
			}

		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}
	};
	@Override
	protected void onDestroy() {
		Constant.IS_CHATING=false;
		Constant.isAtPeple=false;
		unregisterReceiver(reciver);
		try {
			Constant.isPlayMusic=true;
			if(player.isPlaying()){
				player.stop();
			}
			multiUserChat.leave();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
    /**
     * Animates the header's top margin; typeH 0 collapses from 0 to h (a negative height) and at
     * once lets the list wrap its content, typeH 1 expands from -h to 0.
     */
    public void HideorShowHeader(final ViewGroup.MarginLayoutParams param, int h, int typeH){
        final ViewGroup.MarginLayoutParams param1 = param;
        int start ;
        int end;
        if(typeH == 0){
            start = 0;
            end = h;
            if(comment_layout.getVisibility()==View.VISIBLE){
				Utils.initView(mListPullToRefreshView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0, 0,0, 0);
			}else{
				Utils.initView(mListPullToRefreshView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0, 0,0, 0);	
			}
        }else{
            start = - h;
            end = 0;
        }

        ValueAnimator animation = ValueAnimator.ofInt(start, end);
        animation.setDuration(400);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int vlaue = (Integer) animation.getAnimatedValue();
                // Each frame writes the new margin back through setLayoutParams so the layout is
                // redone.
                param1.topMargin = vlaue;
                header.setLayoutParams(param1);
            }
        });
        if(typeH == 1){
            animation.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                // After expanding, the list gets a fixed height: with H 1920, px 180 and a 400 px
                // header, a visible input bar leaves 1920 - 360 - 400 = 1160, a hidden one
                // subtracts px only once.
                @Override
                public void onAnimationEnd(Animator animator) {
                    if(comment_layout.getVisibility()==View.VISIBLE){
    					Utils.initView(mListPullToRefreshView, Constant.W,Constant.H-px*2-header.getHeight(),0, 0,0, 0);
    				}else{
    					Utils.initView(mListPullToRefreshView, Constant.W, Constant.H-px-header.getHeight(),0, 0,0, 0);	
    				}
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
        }
        animation.start();
    }
	/**
	 * 解析历史消息
	 * @param json
	 */
	private void PraserChatEntity(String json){
		if(json==null){
			handler.sendEmptyMessage(LOAD_HISTORY_MESSAGE);
		}else{
			List<ChatMsgEntity> list=new ArrayList<ChatMsgEntity>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonarray = (JSONArray) jsonObject.get("array");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json2 = (JSONObject) jsonarray.get(i);
					ChatMsgEntity  chatMsgEntity=new ChatMsgEntity();
					// System entries keep just their type and content; other entries need every
					// sender field or parsing stops.
					if(json2.getString("contentType").equals("system")){
						chatMsgEntity.setContentType(json2.getString("contentType"));
						chatMsgEntity.setContent(json2.getString("content"));
						chatMsgEntity.setRoomId(roomid);
					}else{
						if(json2.getString("contentType").equals("voice")){
							// A voice message already stored locally by a row tap comes back
							// marked read.
							ChatMsgEntity  chatEntity=ChatDBTool.queryVoiceData(json2.getString("messageTag"), chatdb);
							if(chatEntity!=null){
								chatMsgEntity.setIsRead(1);
							}
						}
						chatMsgEntity.setRoomId(roomid);
						if(json2.has("voiceLength")){
							chatMsgEntity.setVoiceLenth(json2.getString("voiceLength"));
						}else{
							chatMsgEntity.setVoiceLenth(null);
						}							
						chatMsgEntity.setIsSend(1);
						chatMsgEntity.setSenderIcon(json2.getString("senderIcon"));
						chatMsgEntity.setContentType(json2.getString("contentType"));
						chatMsgEntity.setContent(json2.getString("content"));
						chatMsgEntity.setSenderID(json2.getString("senderID"));
						chatMsgEntity.setSenderName(json2.getString("senderName"));
						chatMsgEntity.setLevel(json2.getString("level"));
						chatMsgEntity.setMessageTime(json2.getString("messageTime"));
						if(json2.has("messageTag")){
							chatMsgEntity.setMessageTag(json2.getString("messageTag"));
						}else{
							chatMsgEntity.setMessageTag(null);
						}	
						// comMsg 0 marks rows sent by the current user and 1 rows from others.
						if(chatMsgEntity.getSenderID().equals(UserService.getUsedUser(context).getUid())){
							chatMsgEntity.setComMsg(0);
						}else{
							chatMsgEntity.setComMsg(1);
						}
					}
					// Inserting each entry at 0 reverses the server array order; entries parsed
					// before a JSON error are still prepended.
					list.add(0,chatMsgEntity);
				 }
			 } catch (JSONException e) {
				e.printStackTrace();
			 }
			// The count lets LOAD_HISTORY_MESSAGE scroll so that the row which was first before
			// the prepend stays in view.
			listoSelect=list.size();
			msgEntities.addAll(0, list);
			handler.sendEmptyMessage(LOAD_HISTORY_MESSAGE);
		}
	 }	
	/**
	 * Orders entities by numeric messageTime, ascending, treating a null time as 0.
	 */
	class comparator implements Comparator<ChatMsgEntity> {
		@Override
		public int compare(ChatMsgEntity lhs, ChatMsgEntity rhs) {
			long last = 0;
			long next = 0;
			if(lhs.getMessageTime()!=null){
				last = Long.parseLong(lhs.getMessageTime());
			}
			if(rhs.getMessageTime()!=null){
				next = Long.parseLong(rhs.getMessageTime());
			}
			return (int) (last - next);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class detailHandler extends Handler{		
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // The 120-second cap: both gesture flags are set so touches are ignored until the
                // upload's finally resets them, and LongTimer makes the later release skip
                // stopping.
                case STOP_LONG:
                	onStart=true;
        			onEnd=true;
        			recorder_img.setVisibility(View.GONE);
        			recorder_img_no.setVisibility(View.GONE);
        			animationDrawable.stop();
        			LongTimer=true;
                	Utils.showToast(context, "", "亲录音时最长120秒", "", 0);
					// Stops and uploads only when the output file exists; the listen service is
					// restarted if recording stopped it.
					if(soundFile!=null&&soundFile.exists()){
						mRecorder.stop();
						recorder_img.setVisibility(View.GONE);
						animationDrawable.stop();
						if(isListening){ 
							Intent intentService = new Intent(MutiChatActivity.this, ListenInfoService.class);
							startService(intentService);
							isListening=false;
						}	
						isRecord=false;
						mRecorder.release();
						mRecorder=null;
						uploadRecord();	
					}
                    break;
                // A new progress dialog is created for each upload and dismissed by the OK or NO
                // case.
                case SHOW_DAILG:
                	myProgressDialog = new MyProgressDialog(MutiChatActivity.this.context, R.style.CustomProgressDialog, "正在上传",true);
		             myProgressDialog.show();
                	break;
                case RECORD_UPLOAD_OK:
                	String filepath=(String) msg.obj;
                	myProgressDialog.dismiss();
                	animationDrawable.stop();
                	recorder_img.setVisibility(View.GONE);
                	recorder_img_no.setVisibility(View.GONE);
                	Utils.showToast(context,"发送", "成功", "",0);
                	// The remote file path becomes the content of a voice message, with the
                	// measured duration as its length.
                	StrToJson(UserService.getUsedUser(context).getMobile(),filepath,UserService.getUsedUser(MutiChatActivity.this).getAvatar(), "voice",String.valueOf(duration),UserService.getUsedUser(context).getUid());
                	break;
                case RECORD_UPLOAD_NO:
                	myProgressDialog.dismiss();
                	// Error codes 301 to 309 are treated as an expired login and send the user to
                	// the login screen.
                	if(Constant.error_code>300&&Constant.error_code<310){
                		Utils.goOtherPage(context,UserLogin.class);
                		Utils.showToast(context,"","登陆失效", "",0);
                	}else{
                		Utils.showToast(context,"发送", "失败", "",0);
                	}
                	break;
                // Ends the pull-refresh; with 10 rows just prepended, setSelection(10) keeps the
                // former first row at the top.
                case LOAD_HISTORY_MESSAGE:
                	mAdapter.setPosition(-1,true);
                	mAdapter.notifyDataSetChanged();
                	if(listoSelect!=0){
                		listView.setSelection(listoSelect);
                		listoSelect=0;
                	}
                	mListPullToRefreshView.onRefreshFinished();
                	break;
                // Used after each incoming or failed message and scrolls to the end of the list.
                case NOTIFY_ADAPTER:
                	mAdapter.setPosition(-1,true);
                	mAdapter.notifyDataSetChanged();
                	listView.setSelection(listView.getBottom());
                	break;
                // Status strings from a system broadcast; only 110 (removed by the host, with a
                // toast) and 111 close the screen, the other codes do nothing.
                case STATUCODE:
    				String statu=(String)msg.obj;
    				if(statu.equals("101")){
    					
    				}else if(statu.equals("102")){
    					
    				}else if(statu.equals("103")){
    					
    				}else if(statu.equals("104")){
    					
    				}else if(statu.equals("105")){
    					
    				}else if(statu.equals("106")){
    					
    				}else if(statu.equals("107")){
    					
    				}else if(statu.equals("108")){
    					
    				}else if(statu.equals("109")){
    					
    				}else if(statu.equals("110")){
    					finish();
    					Utils.showToast(MutiChatActivity.this, "", "你已被主持人请离房间", "", 1);
    				}else if(statu.equals("111")){
    					finish();
    				}
    				break;
    			// Shows the string carried in obj as a toast.
    			case 20:
    				String atMessage=(String)msg.obj;
    				Utils.showToast(MutiChatActivity.this, "", atMessage, "", 1);
    				break;
            }
        }
    }
	
	AnimationDrawable anim;
	View.OnTouchListener onTouch=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// start_y is 0 on every call, so the drag tests below hold when the finger is more
			// than 150 px above the button's top edge.
			int start_y=0;
			switch (event.getAction()) {		      
			// Starts a cycle only when none is running: stops the listen service if
			// Constant.listenServiceType is set, prepares the recorder and starts the 120-second
			// timer.
			case MotionEvent.ACTION_DOWN:			
				if (!onStart) { 
					onStart = true;
					onEnd=false;
					press_btn.setText("松开结束");
					int y=(int) event.getY();
					if(Constant.listenServiceType){ 
						Intent intentService = new Intent(MutiChatActivity.this, ListenInfoService.class);
						stopService(intentService);
						isListening=true;
					}				
					Record();
					recorder_img.setVisibility(View.VISIBLE);
					animationDrawable.start();
					isTimer=false;
					LongTimer=false;
					// The recorder starts 500 ms later, and only if the finger is still down and
					// Record left a prepared recorder.
					handler.postDelayed(new Runnable() { 
						@Override
						public void run() {
							if(!isTimer&&mRecorder!=null){								
								mRecorder.start();
								isRecord=true;
							}
						}
					}, 500);	
					StartTimer();			
				}
				break;
			// Dragging well above the button swaps the recording image for the cancel image, and
			// back when the finger returns.
			case MotionEvent.ACTION_MOVE:
				if ((int) event.getY()+150 < start_y) {
					recorder_img_no.setVisibility(View.VISIBLE);
					recorder_img.setVisibility(View.GONE);
				} else {
					recorder_img_no.setVisibility(View.GONE);
					recorder_img.setVisibility(View.VISIBLE);
				}
				break;
			// Handles the first release only; if the timeout already handled the recording, just
			// the views and button text are reset.
			case MotionEvent.ACTION_UP:
				if(!onEnd){
					animationDrawable.stop();
					recorder_img.setVisibility(View.GONE);
					recorder_img_no.setVisibility(View.GONE);
					isTimer=true;
					onEnd = true;
					press_btn.setText("按住说话");
					if(!LongTimer){
						// Released above the button: after 500 ms the recording is stopped and
						// released without upload and the cycle flags are cleared.
						if ((int) event.getY() + 150 < start_y) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mRecorder.stop();
									animationDrawable.stop();
									recorder_img.setVisibility(View.GONE);
									recorder_img_no.setVisibility(View.GONE);	
									if(isListening){
										Intent intentService = new Intent(MutiChatActivity.this, ListenInfoService.class);
										startService(intentService); 
										isListening=false;
									}
									isRecord=false;
									mRecorder.release();									
									mRecorder=null;
									onStart = false;
									onEnd = false;
								}
							}, 500);
							if (mTimerTask != null) {   
								mTimerTask.cancel();       
							}
							break;
						}else{							
							// Recording actually started: after 500 ms stop, release and upload,
							// which clears the cycle flags when it finishes.
							if(isRecord){ 
									if (soundFile != null&&soundFile.exists()) {
										handler.postDelayed(new Runnable() {  
											@Override
											public void run() {
												mRecorder.stop();
												animationDrawable.stop();
												recorder_img.setVisibility(View.GONE);
												if(isListening){
													Intent intentService = new Intent(MutiChatActivity.this, ListenInfoService.class);
													startService(intentService); 
													isListening=false;
												}
												isRecord=false;
												mRecorder.release();
												mRecorder=null;
												uploadRecord();
											}
										}, 500);										
								  }
							}else{							
								Utils.showToast(context, "", "亲录音时间太短了", "", 0);
								recorder_img.setVisibility(View.GONE);
								animationDrawable.stop();
								if(isListening){
									Intent intentService = new Intent(MutiChatActivity.this, ListenInfoService.class);
									startService(intentService); 
									isListening=false;
								}
								isRecord=false;
								onStart = false;
								onEnd = false;
							}
							if (mTimerTask != null) {    
								mTimerTask.cancel();       
							}
							press_btn.setClickable(true);
						}
					}
				}
				break;
			}
			// Returning false leaves the button's own touch handling in place.
			return false;
		}
	};
	/**
	 * XMPP消息广播
	 */
	class XMPPBroadCastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String str=intent.getExtras().getString("msg");
			boolean istome=intent.getExtras().getBoolean("isToMe");
			if(istome){
				// Types other than "system" and "history" addressed to this user are ignored.
				if(intent.getExtras().getString("type").equals("system")){
					android.os.Message msg=new android.os.Message();
					msg.what=STATUCODE;
					msg.obj=str;
					handler.sendMessage(msg);
				}else if(intent.getExtras().getString("type").equals("history")){
					PraserChatEntity(str);
				}
			}else{
				try {
					// Broadcasts not addressed to this user carry JSON whose content is shown as a
					// system row; a refresh follows even when parsing fails.
					JSONObject obj=new JSONObject(str);
						ChatMsgEntity  chatMsgEntity=new ChatMsgEntity();
						chatMsgEntity.setContent(obj.getString("content"));
						chatMsgEntity.setContentType("system");
						msgEntities.add(chatMsgEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				handler.sendEmptyMessage(NOTIFY_ADAPTER);
			}
		}		
	}
	@Override
	public void pullRefreshing(boolean isInThread) {
		getHistoryMessage();
	}
}
