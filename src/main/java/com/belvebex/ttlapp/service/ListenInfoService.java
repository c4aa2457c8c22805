/*
 * Runs one listening session in the background: onCreate builds the audioDNA engine and registers
 * the callback, and onStart starts the engine and arms a 120-second timer. When the engine reports
 * a result of type 1, the callback rebuilds js_md5 from the result's JSON, and getListenDate
 * restarts the timer and passes js_md5 to DataService on a worker thread. Any ListenInfo that
 * comes back is stored in Constant and in the history table. Every outcome (stored result, failed
 * start, timeout) reaches listeners as an action-only broadcast posted through ServiceHandler.
 * onDestroy cancels the timer and stops the engine.
 */
package com.belvebex.ttlapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.util.Constant;
import com.ixnevex.IAudioDNA.IAudioDNA;
import com.ixnevex.IAudioDNA.ICallBack;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听电台单号，监听结束后获取监听电台信息
 * 1.监听电台单号
 * 2.停止监听
 * 3.获取电台详细信息
 * @项目名称：TtlApp
 * @类名称：ListenInfoService.java
 * @类描述：服务
 */
public class ListenInfoService extends Service {
	/**
	 * Broadcast action sent once a result has been stored; error and time_out are the action
	 * strings for the two other outcomes.
	 */
	public static final String ACTION_INTENT_TEST = "com.belvebex.ttlapp.ui.ListenHistory";
	public static final String error = "error";
	public static final String time_out = "time_out";
	private static final String TAG = "ListenInfoService";
	/**
	 * Static, so other classes can reach the engine and the running service; both are set in
	 * onCreate, and instance is not cleared in this class.
	 */
	public static IAudioDNA audioDNA;
	public static ListenInfoService instance = null;
	/**
	 * ServiceHandler switches on these message codes.
	 */
	private final int STOP_LISTEN = 1; // 停止监听
	private final int SET_NUMBER = 2; // 发送广播
	private final int ERROR = 3;// 服务未开启，未能开始监听
	private final int TIME_OUT = 4; //超时
	private final String  SEURL =  "http://search.example:8081/audiodnasearch/union/search";
	/**
	 * The two CP ids are passed to StartWork together with SEURL.
	 */
	private final String DIANBO_CPID = "2001";
	private String LIVE_CPID = "1001";
	
	private ServiceHandler handler; // 消息处理机对象
	/**
	 * Rebuilt on each type-1 callback and handed to DataService.doActivity.
	 */
	private JSONArray js_md5; // 监听单号查询TVid使用
	private String md5; // 监听单号
	/**
	 * Shared by startTimer, getListenDate and onDestroy; it is set to null after a cancel so the
	 * next startTimer creates a new Timer.
	 */
	private Timer timer; // 倒计时

	@Override
	public IBinder onBind(Intent arg0) {
		Log.e(TAG, " onBind ");
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, " onCreate ");
		audioDNA = new IAudioDNA();
		// The callback must be registered before onStart calls StartWork, so that results reach
		// OnResult.
		audioDNA.SetCallBack(callback);
		// Created in onCreate, so the handler posts to the main thread's looper; the timer and
		// worker threads send codes here instead of broadcasting themselves.
		handler = new ServiceHandler();
		instance = this;
		super.onCreate();
	}
	boolean listenOpen = true ;
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, " 1onStart "+Constant.listenServiceType);
		// When StartWork returns false, ERROR is posted, but startTimer still runs, so a timeout
		// broadcast can follow the error broadcast.
		listenOpen = audioDNA.StartWork(SEURL, DIANBO_CPID,
				LIVE_CPID,false,this);
		if(!listenOpen){
			handler.sendEmptyMessage(ERROR);
		}
		startTimer();
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, " onStartCommand ");
		return super.onStartCommand(intent, flags, startId);
	}
	
	private ICallBack callback = new ICallBack() {
		@Override
		public void OnResult(String strCpID, int nMsgType) {
			Log.e("qqqqq", " "+strCpID+" "+nMsgType);
			try {
				// Only message type 1 is handled; any other type is logged and ignored.
				switch (nMsgType) {
				case 1:
					// A fresh array per result keeps entries from an earlier result out of this
					// lookup.
					js_md5 = new JSONArray(); // 在有回调的时候才生成集合
					JSONArray result = new JSONArray(strCpID);
					md5 = "";

					for (int i = 0; i < result.length(); i++) {
						JSONObject jo = result.getJSONObject(i);
						int type = jo.getInt("type");
						if (type == 1) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("cpid", jo.getString("cpid"));
							jsonObject.put("md5","");
							jsonObject.put("type", 1);
							// Example: source [{type:1,cpid:a},{type:0,cpid:b,md5:x}] becomes
							// [{cpid:a,md5:"",type:1},{cpid:b,md5:x,type:0}]; any type other than
							// 1 is stored as 0, and index i keeps the positions aligned with the
							// source.
							js_md5.put(i, jsonObject);
						} else {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("cpid", jo.getString("cpid"));
							jsonObject.put("md5", jo.getString("md5"));
							jsonObject.put("type", 0);
							js_md5.put(i, jsonObject);
						}
					}
					getListenDate();
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void OnGetLastErr(String arg0) {
		}

		@Override
		public void OnAudioStream(short[] arg0) {
		}
	};

	/**
	 * Cancelling and recreating the timer restarts the 120-second window from this result. The
	 * lookup runs on a new thread so the callback thread is not blocked. Only a non-null
	 * ListenInfo is stored and broadcast.
	 */
	private void getListenDate() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		startTimer();
		new Thread(new Runnable() {
			public void run() {
				try {
					ListenInfo listenInfo = DataService.doActivity(ListenInfoService.this, js_md5);
					if (listenInfo != null) {
						Constant.info = null;
						Constant.info = listenInfo;
						// The row is written before getListenHistoryInfoLast reads, so
						// info_history is the last row that query returns for the current user or
						// uid 0.
						ListenService.addHistory(ListenInfoService.this,listenInfo);
						Constant.info_history = ListenService.getListenHistoryInfoLast(ListenInfoService.this);
						handler.sendEmptyMessage(SET_NUMBER);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 停止服务
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// Cleared so other code can tell the listening service is no longer running.
		Constant.listenServiceType = false;
		audioDNA.StopWork();
	}
	/**
	 * 倒计时开始
	 */
	public void startTimer(){
		// An existing Timer is reused, so each call adds one more task; getListenDate cancels the
		// old timer before calling this.
		if(timer==null){  
            timer = new Timer();
        }
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(TIME_OUT);
			}
		}, 120*1000); // 最长监听
	}


	/**
	 * Turns each message code into a broadcast with no extras, so receivers learn only the action.
	 */
	class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_LISTEN: // 停止监听
				audioDNA.StopWork();
				break;
			case SET_NUMBER: // 发送广播
				Intent intent = new Intent(ACTION_INTENT_TEST);
				ListenInfoService.this.sendBroadcast(intent);
				break;
			case ERROR:
				Intent intent_error = new Intent(error);
				ListenInfoService.this.sendBroadcast(intent_error);
				break;
			case TIME_OUT:
				Intent timeOut = new Intent(time_out);
				ListenInfoService.this.sendBroadcast(timeOut);
				break;
			}
			super.handleMessage(msg);
		}
	}

}
