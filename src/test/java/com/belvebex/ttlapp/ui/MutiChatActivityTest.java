/*
 * Runs the multi-user chat page against the chat server that ChatServer.start brings up, with a
 * plain Smack client as a second member of the same room. setUp logs two users in, the app's user
 * last, and picks a fresh room per test. openChat then starts XMPPService, waits for it to
 * authenticate, fires a goChat link from a web page and builds MutiChatActivity from the intent
 * that follows. The member's listener counts every room message and queues those from the app's
 * user for heard(). Static state is reset in setUp, and both connections are closed in tearDown.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.adapter.ChatFocusAdapter;
import com.belvebex.ttlapp.model.ChatMsgEntity;
import com.belvebex.ttlapp.model.ChatPicInfo;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.ChatDB;
import com.belvebex.ttlapp.service.ChatDBTool;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.service.XMPPService;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.view.FocusGallery;
import com.belvebex.ttlapp.view.WebViewAddMethod;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.telleza.yyl.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.ApiServer;
import stub.ChatServer;

/** The chat rooms against prosody (stubs/prosody): join, send, voice, history, notices, share and leave. */
@RunWith(RobolectricTestRunner.class)
public class MutiChatActivityTest {

	private Context ctx;
	private UserInfo me, other;
	private String room;
	private XMPPTCPConnection member;
	private MultiUserChat memberChat;
	/**
	 * Filled on Smack's thread and polled on the test thread, which is why a concurrent queue is
	 * used.
	 */
	private final LinkedBlockingQueue<JSONObject> heard = new LinkedBlockingQueue<JSONObject>();
	/**
	 * Counts every JSON room message the member receives, including its own, which the room sends
	 * back to it.
	 */
	private final AtomicInteger messages = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		ctx = TestSupport.ctx();
		ChatServer.start();
		other = TestSupport.login();
		// me is logged in last and is the user the app acts as. other only serves the second
		// client.
		me = TestSupport.login();
		// A room name unique to each test, so occupants and history from earlier tests do not mix
		// in.
		room = "room" + System.nanoTime();
		Constant.IS_CHATING = false;
		// Clears the static connection so that each test's service opens its own, and the waits
		// below see that new one.
		XMPPService.xmppConnection = null;
	}

	@After
	public void tearDown() throws Exception {
		if (member != null && member.isConnected()) {
			member.disconnect();
		}
		if (XMPPService.xmppConnection != null && XMPPService.xmppConnection.isConnected()) {
			XMPPService.xmppConnection.disconnect();
		}
	}

	/** The second member: a plain Smack client in the room; it records what the app's user says. */
	private void memberJoins() throws Exception {
		// The member connects to chat.example on port 5222 with service name android and requires
		// TLS. It then logs in with other's uid and token.
		ConnectionConfiguration c = new ConnectionConfiguration("chat.example", 5222, "android");
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		member = new XMPPTCPConnection(c);
		member.connect();
		member.login(other.getUid(), other.getToken(), "test");
		// The room JID is the room name at jingmen.cluster.openfire. The member joins with its
		// mobile number as its nickname.
		memberChat = new MultiUserChat(member, room + "@jingmen.cluster.openfire");
		memberChat.addMessageListener(new PacketListener() {
			public void processPacket(Packet p) {
				try {
					// A body that is not JSON throws here and is only printed, so it is neither
					// counted nor queued.
					JSONObject m = new JSONObject(((Message) p).getBody());
					messages.incrementAndGet();
					if (m.getString("senderID").equals(me.getUid())) {
						heard.add(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		memberChat.join(other.getMobile());
	}

	/** What the member says in the room, as the app sends it. */
	private void say(String type, String content, long time) throws Exception {
		// The body mirrors the JSON the app sends. messageTag and messageTime both come from time,
		// so 2000 gives tag2000.
		memberChat.sendMessage(new JSONObject().put("contentType", type).put("content", content).put("senderName", other.getMobile())
				.put("senderIcon", "http://api.example/files/pic.png").put("senderID", other.getUid()).put("voiceLength", "2")
				.put("messageTag", "tag" + time).put("messageTime", "" + time).put("roomId", room).toString());
	}

	/** A notice of the room's host to the app's user (a "normal" message). */
	private void notice(String json) throws Exception {
		// Sent as a direct normal message to the app user's JID, not through the room.
		Message m = new Message(me.getUid() + "@android", Message.Type.normal);
		m.setBody(json);
		member.sendPacket(m);
	}

	private JSONObject heard() throws Exception {
		// Blocks until the listener has queued a message, then takes the oldest one.
		TestSupport.waitFor(() -> !heard.isEmpty());
		return heard.poll();
	}

	/** The web page's gopage goChat, as a page link calls it. */
	private void goChat() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(page);
		// WebViewAddMethod installs the WebView's client, whose shouldOverrideUrlLoading then
		// handles the myapp link.
		new WebViewAddMethod(page, web, new Handler(), "http://api.example/page.html", page);
		// room_code and room_domain name the room. chat_title carries HTML tags, which the page is
		// expected to show without. The two pic entries feed the focus gallery.
		JSONObject p = new JSONObject().put("pagename", "goChat").put("contentTitle", "今晚的话题").put("room_code", room)
				.put("room_domain", "cluster.openfire").put("chat_title", "<b>聊聊荆门</b>").put("isTimeOut", 0)
				.put("pic", new JSONArray().put(new JSONObject().put("pic", "http://api.example/files/pic.png").put("desc", "一"))
						.put(new JSONObject().put("pic", "http://api.example/files/loading.png").put("desc", "二")));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"myapp://" + new JSONObject().put("method", "gopage").put("parameter", p));
	}

	/** A logged-in user's chat service joins the room on goChat; the room's answer opens the chat. */
	private ActivityController<MutiChatActivity> openChat() throws Exception {
		// Starts the service with start id 1. It logs in as the stored user in the background,
		// hence the wait.
		Robolectric.buildService(XMPPService.class).create().startCommand(0, 1);
		TestSupport.waitFor(() -> XMPPService.xmppConnection != null && XMPPService.xmppConnection.isAuthenticated());
		goChat();
		// goChat makes the service join the room, and the chat page is started from the
		// application afterwards, so the wait watches the application's started activities.
		TestSupport.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(MutiChatActivity.class.getName());
		});
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(MutiChatActivity.class, chat).setup();
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.listview);
	}

	private static ChatMsgEntity row(Activity chat, int i) {
		return (ChatMsgEntity) list(chat).getAdapter().getItem(i);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void joinOpensTheChatWithTheTopic() throws Exception {
		UserService.deleteAll(ctx);
		goChat();
		// While logged out, goChat toasts and starts UserLogin instead of joining.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLogin.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Stores me again as the current user before the join.
		UserService.addUserInfo(ctx, me);
		memberJoins();
		MutiChatActivity chat = openChat().get();
		assertTrue(XMPPService.xmppConnection.isSecureConnection()); // login and chat over TLS
		assertEquals("语音话题", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		assertEquals("聊聊荆门", ((TextView) chat.findViewById(R.id.theme_description)).getText().toString());
		ChatFocusAdapter pics = (ChatFocusAdapter) ((FocusGallery) chat.findViewById(R.id.layout_focus_gallery)).getAdapter();
		assertEquals("http://api.example/files/loading.png", ((ChatPicInfo) pics.getItem(1)).getPic());
		assertEquals(2, ((LinearLayout) chat.findViewById(R.id.layout_focus_container)).getChildCount());
		// The member sees the app's user in the room under its mobile number.
		assertTrue(memberChat.getOccupants().contains(memberChat.getRoom() + "/" + me.getMobile()));
	}

	@Test
	public void textAndMentionReachTheRoomAndAFailedSendIsMarked() throws Exception {
		memberJoins();
		MutiChatActivity chat = openChat().get();
		say("text", "大家好", 1000);
		TestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1);

		ListView list = list(chat);
		// A long click on a sender's avatar mentions that sender. The sent text becomes "@", the
		// mobile and ": " followed by the typed text, and it carries the mentioned uid.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_userhead).performLongClick();
		EmojiconEditText edit = (EmojiconEditText) chat.findViewById(R.id.et_sendmessage);
		edit.append("你好");
		chat.findViewById(R.id.btn_send).performClick();
		JSONObject m = heard();
		assertEquals("@" + other.getMobile() + ": 你好", m.getString("content"));
		assertEquals(other.getUid(), m.getString("mentionUID"));
		assertEquals("text", m.getString("contentType"));
		assertEquals("", edit.getText().toString());

		// With the service's connection closed, the next message cannot go out. Row 2 is marked
		// unsent with getIsSend 0 and shows the failure mark, while the earlier sent row 1 does
		// not.
		XMPPService.xmppConnection.disconnect();
		edit.setText("还在吗");
		chat.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> row(chat, 2).getIsSend() == 0);
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.right_is_send).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.right_is_send).getVisibility());
	}

	@Test
	public void voiceIsRecordedUploadedAndSent() throws Exception {
		memberJoins();
		MutiChatActivity chat = openChat().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The record button switches to voice input. A 100 ms press is refused as too short, and
		// idling lets the page finish that attempt.
		chat.findViewById(R.id.record).performClick();
		View press = chat.findViewById(R.id.press_btn);
		press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		press.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("亲录音时间太短了", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Robolectric's recorder writes nothing: the sound it would have recorded
		String path = shadowOf((MediaRecorder) field(chat, "mRecorder")).getOutputPath();
		// The bytes are written to the recorder's output path while the button is held. They are
		// registered with a 3000 ms duration, so the sent voiceLength is 3 although the press
		// lasted 1000 ms.
		byte[] amr = "#!AMR\n0123456789".getBytes("UTF-8");
		Files.write(Paths.get(path), amr);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		press.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		JSONObject m = heard();
		assertEquals("voice", m.getString("contentType"));
		assertEquals("3", m.getString("voiceLength"));
		// The content is the uploaded file's URL. Stripping the files prefix gives the name under
		// which ApiServer holds the same bytes.
		assertArrayEquals(amr, ApiServer.file(m.getString("content").replace("http://files.example/files/", "")));
		TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		Files.delete(Paths.get(path));

		// an upload that fails closes the progress dialog and says so
		press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		String lost = shadowOf((MediaRecorder) field(chat, "mRecorder")).getOutputPath();
		// The file is deleted right after release, before the looper runs the upload. The test
		// expects that upload to fail with a toast and a closed progress dialog.
		Files.write(Paths.get(lost), amr);
		press.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		Files.delete(Paths.get(lost));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestSupport.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playingAVoiceMarksItReadAndPlaysItsUrl() throws Exception {
		memberJoins();
		MutiChatActivity chat = openChat().get();
		String url = "http://api.example/files/pic.png";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		say("voice", url, 2000);
		// the network thread hands the message to the main thread, which alone changes the adapter's list
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// At that point the page's message list is still empty, because the incoming message is
		// added only when the main looper runs.
		assertEquals(0, ((List<?>) field(chat, "msgEntities")).size());
		TestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1);
		ListView list = list(chat);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, item.findViewById(R.id.left_voice_isread).getVisibility());

		// Clicking the voice row records it as read in ChatDB under its tag, tag2000. It also
		// starts a MediaPlayer on the message URL, after which the unread mark is hidden.
		list.performItemClick(item, 0, 0);
		assertNotNull(ChatDBTool.queryVoiceData("tag2000", new ChatDB(ctx)));
		list.getAdapter().getView(0, item, list);
		MediaPlayer player = field(chat, "player");
		TestSupport.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.left_voice_isread).getVisibility());
	}

	@Test
	public void earlierMessagesAreAddedAboveInOrder() throws Exception {
		memberJoins();
		for (int i = 1; i <= 12; i++) {
			say("text", "消息" + i, 1000 + i);
		}
		// The member hears all 12 of its messages back from the room before the app joins, so the
		// room's history is complete.
		TestSupport.waitFor(() -> messages.get() == 12);
		MutiChatActivity chat = openChat().get();
		// The page first shows the last 10 messages, 消息3 to 消息12. Pulling to refresh adds the two
		// earlier ones above in order, 12 rows in all, with row 0 an incoming message.
		TestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals("消息" + (i + 3), row(chat, i).getContent());
		}
		chat.pullRefreshing(true);
		TestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 12);
		for (int i = 0; i < 12; i++) {
			assertEquals("消息" + (i + 1), row(chat, i).getContent());
		}
		assertEquals(1, row(chat, 0).getIsComMsg());
	}

	@Test
	public void roomNoticesDriveTheChat() throws Exception {
		memberJoins();
		MutiChatActivity chat = openChat().get();
		View input = chat.findViewById(R.id.rl_bottom);
		// statusCode 114 hides the input bar with a toast, and 116 shows it again.
		notice("{\"type\":\"system\",\"statusCode\":\"114\"}");
		TestSupport.waitFor(() -> input.getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("活动未开始"));
		notice("{\"type\":\"system\",\"statusCode\":\"116\"}");
		TestSupport.waitFor(() -> input.getVisibility() == View.VISIBLE);

		// A room message with contentType system appears as a row whose text sits in the kick_user
		// view.
		memberChat.sendMessage("{\"contentType\":\"system\",\"content\":\"主持人开启了讨论\"}");
		TestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1);
		assertEquals("主持人开启了讨论", ((TextView) list(chat).getAdapter().getView(0, null, list(chat))
				.findViewById(R.id.kick_user)).getText().toString());

		// An at notice only toasts its content.
		notice("{\"type\":\"at\",\"content\":\"有人@了你\"}");
		TestSupport.waitFor(() -> ShadowToast.showedToast("有人@了你"));

		// 110 finishes the chat with a toast. 111 then starts UserLogin from the application.
		notice("{\"type\":\"system\",\"statusCode\":\"110\"}");
		TestSupport.waitFor(() -> chat.isFinishing());
		assertTrue(ShadowToast.showedToast("你已被主持人请离房间"));

		notice("{\"type\":\"system\",\"statusCode\":\"111\"}");
		TestSupport.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(UserLogin.class.getName());
		});
	}

	@Test
	public void shareTheTopicAndLeaveOnBack() throws Exception {
		memberJoins();
		ActivityController<MutiChatActivity> controller = openChat();
		MutiChatActivity chat = controller.get();
		// OnekeyShare keeps its last share statically, so it is reset before this share.
		OnekeyShare.reset();
		chat.findViewById(R.id.top_right_btn).performClick();
		// The share uses the contentTitle from goChat, the first picture, and
		// Constant.shaerDownloadUrl as the link.
		assertEquals("今晚的话题", OnekeyShare.getLastShare().getTitle());
		assertEquals("http://api.example/files/pic.png", OnekeyShare.getLastShare().getImageUrl());
		assertEquals(Constant.shaerDownloadUrl, OnekeyShare.getLastShareParams().getUrl());

		String occupant = memberChat.getRoom() + "/" + me.getMobile();
		assertTrue(memberChat.getOccupants().contains(occupant));
		// After back and destroy, the member sees the app's user leave the room, and
		// Constant.IS_CHATING ends up false.
		chat.findViewById(R.id.top_lift_back).performClick();
		assertTrue(chat.isFinishing());
		controller.pause().stop().destroy();
		TestSupport.waitFor(() -> !memberChat.getOccupants().contains(occupant));
		assertFalse(Constant.IS_CHATING);
	}
}
