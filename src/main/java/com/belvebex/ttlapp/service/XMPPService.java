/*
 * Keeps one Smack XMPP TCP connection for the current user, joins a multi-user chat room and turns
 * incoming stanzas into app broadcasts and UI actions. connect queues each attempt on a
 * single-thread executor; each attempt closes the old static connection, builds a new one with
 * packet and connection listeners, and logs in with the uid and token that UserService stores. A
 * broadcast receiver registered in onCreate asks for connects, room joins or disconnects. The
 * packet listener posts codes to a Handler that shows toasts, toggles
 * MutiChatActivity.comment_layout or starts activities, while info and ReConnnectXmpp carry a
 * pending room join across a reconnect.
 */
package com.belvebex.ttlapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.belvebex.ttlapp.model.WebGoPageInfo;
import com.belvebex.ttlapp.ui.MutiChatActivity;
import com.belvebex.ttlapp.ui.UserLogin;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.security.sasl.SaslException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnection.FromMode;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism.SASLFailure;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.packet.Pong;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class XMPPService extends Service {
	ConnectionConfiguration configuration;
	/**
	 * Static so other classes can reach the connection. Each connect run replaces it with a new
	 * instance.
	 */
	public static XMPPTCPConnection xmppConnection;
	public static MultiUserChat multiUserChat;
	/**
	 * With one worker thread, a connect request queued during another run waits until that run's
	 * connect and login have returned.
	 */
	private static final ExecutorService connectThread = Executors.newSingleThreadExecutor();// 连接依次进行
	private XMPPReciver recever;
	public static final int WHO_AT_ME = 1;// 有人@我
	public static final int LOGIN_SUCCEED = 5;// 登入包确认
	public static final int XMPP_CONNECT_SUCCEED = 2;// 信息验证成功
	public static final int STATUCODE = 3;
	public static final int LOGIN_NO_ROOT = 4;
	/**
	 * Set when the room in info should be rejoined on the next authenticated callback, which
	 * clears it again.
	 */
	private boolean ReConnnectXmpp = false;
	/**
	 * Becomes true on an available presence for our own occupant in the target room and false on
	 * unavailable. WHO_AT_ME toasts are shown only while it is true.
	 */
	private boolean isJoinChat = false;
	/**
	 * The room last requested through the receiver, reused when a reconnect rejoins the room.
	 */
	private WebGoPageInfo info;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		Log.e("SERVICE", "CREATE");
		recever = new XMPPReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xmppservicebroadcast.tingbefm");
		// Passing a broadcast permission means the receiver only accepts broadcasts from senders
		// holding that permission.
		registerReceiver(recever, filter, "com.telleza.yyl.permission.XMPP", null);
		// The history IQ text is XML-escaped and wrapped again in a query element, so iq.toXML()
		// stays parseable XML for IQXmlPrase, which reads the text back out.
		ProviderManager.addIQProvider("query", "http://www.belvebex.com#history", new IQProvider() {// 历史消息的文本原样保留
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				final CharSequence text = StringUtils.escapeForXML(parser.nextText());
				return new IQ() {
					public String getChildElementXML() {
						return "<query xmlns='http://www.belvebex.com#history'>" + text + "</query>";
					}
				};
			}
		});
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wl.acquire();
		wl.release();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command queues a fresh connection, closing any existing one first.
		connect(getApplicationContext());
		Log.e("SERVICE", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(recever);
		// disconnect does network I/O, so it runs off the main thread that onDestroy is called on.
		new Thread() {
			public void run() {
				try {
					xmppConnection.disconnect();
				} catch (NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		super.onDestroy();
	}

	public void ConnectMutilChat(WebGoPageInfo pageInfo, Context context) {
		multiUserChat = new MultiUserChat(xmppConnection, pageInfo.getRoomCode() + "@" + Constant.com_id + "."
				+ pageInfo.getRoom_domain());
		try {			
			multiUserChat.join(UserService.getUsedUser(context).getMobile());
		} catch (NoResponseException e1) {
			// On any join failure the connection is dropped and rebuilt with ReConnnectXmpp set,
			// so authenticated() calls this method again with info.
			ReconnectXMPP(context);
			e1.printStackTrace();
		} catch (XMPPErrorException e1) {
			ReconnectXMPP(context);
			e1.printStackTrace();
		} catch (NotConnectedException e1) {
			e1.printStackTrace();
			ReconnectXMPP(context);
		}

	}

	private void ReconnectXMPP(Context context) {
		try {
			xmppConnection.disconnect();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
		ReConnnectXmpp = true;
		connect(context);
	}

	// 发送确认包
	private void getPingMessage(IQ iqs) {
		// Pong built from the received ping answers that ping, which the server uses to check that
		// the client is still there.
		Pong pong = new Pong(iqs);
		try {
			xmppConnection.sendPacket(pong);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHO_AT_ME:
				if (isJoinChat) {
					Utils.showToast(getApplicationContext(), "", msg.obj.toString(), "", 5000);
				}
				break;
			case XMPP_CONNECT_SUCCEED:
				Utils.showToast(getApplicationContext(), "", "信息验证成功", "", 1);
				break;
			case STATUCODE:
				Log.e("statu", msg.obj.toString());
				// The status code text is trimmed and parsed as an int. Codes without a case below
				// are ignored.
				int statu = Integer.parseInt(msg.obj.toString().trim());
				switch (statu) {
				case 116:
					// Sets Constant.isActivity and shows the comment bar. comment_layout is a
					// static view of the chat activity and is null when no chat screen exists,
					// hence the checks.
					Constant.isActivity = true;
					if (MutiChatActivity.comment_layout != null) {
						MutiChatActivity.comment_layout.setVisibility(View.VISIBLE);
					}
					break;
				case 115:
					Utils.showToast(getApplicationContext(), "", "活动已结束", "", 1);
					// The comment bar is hidden 500 ms after the toast rather than at once.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (MutiChatActivity.comment_layout != null) {
								MutiChatActivity.comment_layout.setVisibility(View.GONE);
							}
						}
					}, 500);
					break;
				case 114:
					Utils.showToast(getApplicationContext(), "", "活动未开始", "", 1);
					if (MutiChatActivity.comment_layout != null) {
						MutiChatActivity.comment_layout.setVisibility(View.GONE);
					}
					break;
				case 108:
					Utils.showToast(getApplicationContext(), "", "用户被禁言", "", 1);
					// Also sets Constant.isSpeaking before the comment bar is hidden after the
					// same 500 ms delay.
					Constant.isSpeaking = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (MutiChatActivity.comment_layout != null) {
								MutiChatActivity.comment_layout.setVisibility(View.GONE);
							}
						}
					}, 500);
					break;
				case 107:
					Utils.showToast(getApplicationContext(), "", "用户角色被禁止进入", "", 1);
					break;
				case 106:
					Utils.showToast(getApplicationContext(), "", "获取角色错误", "", 1);
					break;
				case 105:
					Utils.showToast(getApplicationContext(), "", "用户不存在", "", 1);
					break;
				case 104:
					Utils.showToast(getApplicationContext(), "", "房间不存在", "", 1);
					break;
				case 103:
					Utils.showToast(getApplicationContext(), "", "消息格式不正确", "", 1);
					break;
				case 102:
					Utils.showToast(getApplicationContext(), "", "房间活动时间不正确", "", 1);
					break;
				case 101:
					Utils.showToast(getApplicationContext(), "", "分组不存在", "", 1);
					break;
				case 109:
					Utils.showToast(getApplicationContext(), "", "房间用户满了", "", 1);
					break;
				case 110:
					Utils.showToast(getApplicationContext(), "", "用户被踢出", "", 1);
					break;
				case 111:
					Intent intent = new Intent(getApplicationContext(), UserLogin.class);
					// A Service is not an Activity context, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					XMPPService.this.startActivity(intent);
					Utils.showToast(getApplicationContext(), "", "用户在别处登录", "", 1);
					break;
				case 117:
					if (MutiChatActivity.comment_layout != null) {
						MutiChatActivity.comment_layout.setVisibility(View.VISIBLE);
					}
					break;
				}
				break;
			case LOGIN_SUCCEED:
				// Opens the chat screen for the room in info only when no chat is already showing.
				if (!Constant.IS_CHATING) {
					Intent intent = new Intent(getApplicationContext(), MutiChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("goPageInfo", info);
					XMPPService.this.startActivity(intent);
				}
				break;
			}
		};
	};

	/**
	 * Returns at once; the work runs later on connectThread, so the connection may not exist yet
	 * when this call returns.
	 */
	public void connect(final Context context) {

		connectThread.execute(new Runnable() {

			@Override
			public void run() {
				try {// 断开上一个连接
					// Closes the previous connection before the static reference is replaced, so
					// the old one is not left open.
					if (xmppConnection != null && xmppConnection.isConnected()) {
						xmppConnection.disconnect();
					}
				} catch (NotConnectedException e) {
					e.printStackTrace();
				}
				configuration = new ConnectionConfiguration("chat.example", 5222, "android");
				xmppConnection = new XMPPTCPConnection(configuration);
				xmppConnection.setFromMode(FromMode.USER);
				configuration.setSecurityMode(SecurityMode.required);
				// A null filter makes this listener receive every incoming stanza. It runs on
				// Smack's thread, so UI work goes through handler.
				xmppConnection.addPacketListener(new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						if (packet instanceof Presence) {
							Presence presence = (Presence) packet;
							Log.e("Presence", presence.toXML() + "");
							String mobile = UserService.getUsedUser(context).getMobile();
							if (null != Constant.ROOM_TO_ENTER_ID && presence.getFrom().contains(Constant.ROOM_TO_ENTER_ID)
									&& presence.getFrom().contains(mobile)) {
								if (presence.getType().name().equals(Presence.Type.error.name())) {
									handler.sendEmptyMessage(LOGIN_NO_ROOT);
								} else {
									if (presence.getType() == Presence.Type.available) {
										handler.sendEmptyMessage(LOGIN_SUCCEED);
										isJoinChat = true;
									} else if (presence.getType() == Presence.Type.unavailable) {
										isJoinChat = false;
									}
								}
							}
						}

						if (packet instanceof IQ) {
							IQ iq = (IQ) packet;
							Log.e("xmppConnection_____IQ", iq + "");
							// Matches ping IQs by exact child XML text; every other IQ is treated
							// as a history result.
							if ("<ping xmlns='urn:xmpp:ping' />".equals(iq.getChildElementXML())) {
								getPingMessage(iq);
							} else {
								// The extracted history text is broadcast with isToMe true and
								// type "history".
								String content = IQXmlPrase(iq.toXML().toString());
								Intent intent = new Intent("com.xmppbroadcast.tingbefm");
								intent.putExtra("isToMe", true);
								intent.putExtra("msg", content);
								intent.putExtra("type", "history");
								XMPPService.this.sendBroadcast(intent);
							}

						}

						if (packet instanceof org.jivesoftware.smack.packet.Message) {
							Log.e("xmppConnection_____Message",
									((org.jivesoftware.smack.packet.Message) packet).toXML() + "");
							try {
								// A "normal" message has a JSON body. "at" leads to a WHO_AT_ME
								// toast, and "system" sends its statusCode both as a broadcast and
								// to the handler as STATUCODE.
								if (((org.jivesoftware.smack.packet.Message) packet).getType().toString()
										.equals("normal")) {
									JSONObject jsonObject = new JSONObject(
											((org.jivesoftware.smack.packet.Message) packet).getBody());
									if (jsonObject.getString("type").equals("at")) {
										Message msg = new Message();
										msg.obj = jsonObject.getString("content");
										msg.what = WHO_AT_ME;
										handler.sendMessage(msg);
									} else if (jsonObject.getString("type").equals("system")) {
										Intent intent = new Intent("com.xmppbroadcast.tingbefm");
										intent.putExtra("isToMe", true);
										intent.putExtra("type", "system");
										intent.putExtra("msg", jsonObject.getString("statusCode"));
										XMPPService.this.sendBroadcast(intent);

										Message msg = new Message();
										msg.obj = jsonObject.getString("statusCode");
										msg.what = STATUCODE;
										handler.sendMessage(msg);
									}
								} else if (((org.jivesoftware.smack.packet.Message) packet).getType().toString()
										.equals("groupchat")) {
									JSONObject jsonObject = new JSONObject(
											((org.jivesoftware.smack.packet.Message) packet).getBody());
									if (jsonObject.getString("contentType").equals("system")) {
										Intent intent = new Intent("com.xmppbroadcast.tingbefm");
										intent.putExtra("isToMe", false);
										intent.putExtra("msg", jsonObject.toString());
										XMPPService.this.sendBroadcast(intent);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						if (packet instanceof SASLFailure) {
							System.out.println("SASLFailure");
							handler.sendEmptyMessage(0x0D);
						}
					}

				}, null);

				// Every callback here only logs, except authenticated, which rejoins a room.
				xmppConnection.addConnectionListener(new ConnectionListener() {
					@Override
					public void reconnectionSuccessful() {
						Log.e("qqqqq", "用户链接成功");
					}

					@Override
					public void reconnectionFailed(Exception arg0) {
						Log.e("qqqqq", "用户再次链接失败");
					}

					@Override
					public void reconnectingIn(int arg0) {
						Log.e("qqqqq", "用户再次向服务器发送请求");
					}

					@Override
					public void connectionClosedOnError(Exception arg0) {
						Log.e("qqqqq", "服务器关闭错误");
					}

					@Override
					public void connectionClosed() {
						Log.e("qqqqq", "服务器关闭成功");
					}

					@Override
					public void connected(final XMPPConnection arg0) {
						Log.e("qqqqq", "服务器正在链接");
					}

					@Override
					public void authenticated(XMPPConnection arg0) {
						Log.e("qqqqq", "服务器已验证");
						// After login the room is rejoined if a reconnect asked for it, or if a
						// chat is open and a room is known.
						if (ReConnnectXmpp) {
							ConnectMutilChat(info, context);
							ReConnnectXmpp = false;
						} else if (Constant.IS_CHATING && info != null) {
							ConnectMutilChat(info, context);
						}
					}
				});

				// Connects only when a current user exists. Connect errors are logged, and login
				// is still attempted.
				if (UserService.getUsedUser(context) != null) {
					try {
						xmppConnection.connect();
					} catch (SmackException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (XMPPException e1) {
						e1.printStackTrace();
					}
					try {
						// Logs in with the stored uid as user name and the stored token as
						// password.
						xmppConnection.login(UserService.getUsedUser(context).getUid(), UserService
								.getUsedUser(context).getToken());
					} catch (SaslException e) {
						Log.e("xmppConnection.login", "SaslException");
						e.printStackTrace();
					} catch (XMPPException e) {
						e.printStackTrace();
					} catch (SmackException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 接收离线消息
	 */
	@SuppressWarnings("unused")
	private void getOfflineMsg() {
		OfflineMessageManager mOfflineMessageManager = new OfflineMessageManager(xmppConnection);
		try {
			List<org.jivesoftware.smack.packet.Message> list = mOfflineMessageManager.getMessages();
			System.out.println("离线消息数量: " + mOfflineMessageManager.getMessageCount());
			for (int i = 0; i < list.size(); i++) {
				System.out.println("离线消息: " + list.get(i).getBody());
			}
		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPErrorException e) {
			e.printStackTrace();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/*
	 * IqXml数据解析
	 */
	@SuppressWarnings("unchecked")
	private String IQXmlPrase(String iqstr) {
		String msg = null;
		Document doc;
		try {
			doc = DocumentHelper.parseText(iqstr);
			Element el = doc.getRootElement();
			Iterator<Element> it = el.elementIterator();
			while (it.hasNext()) {
				Element ell = it.next();
				msg = ell.getText();
				Log.e("aaaaa", "  IQ    " + msg);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return msg;
	}


	class XMPPReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With "connect" true, type 2014 stores info and joins the room now, type 2015
			// reconnects and asks for a rejoin when info is set, and any other type only
			// reconnects. With "connect" false the connection is closed on a new thread.
			if (intent.getExtras().getBoolean("connect")) {
				if (intent.getExtras().getInt("type") == 2014) {
					info = (WebGoPageInfo) intent.getExtras().getSerializable("goPageInfo");
					System.out.println("收到进入房间请求");
					ConnectMutilChat(info, context);
				} else if (intent.getExtras().getInt("type") == 2015) {
					ReConnnectXmpp = info != null;// 登录验证后再进入房间
					connect(context);
				} else {
					connect(context);
				}
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							if (xmppConnection.isConnected()) {
								xmppConnection.disconnect();
							}
						} catch (NotConnectedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

}
