/*
 * Runs a product search: a keyword box, a grid of hot searches, a list of past searches, and a
 * pull-to-refresh WebView that shows results. onCreate builds the views, then getHotSearch fetches
 * hot terms on a background thread and posts them to SearchHandler. Tapping a hot term, a history
 * entry or the search button all send GO_WEBVIEW, so the search runs in one place. That step loads
 * the keyword URL, saves the term to SearchHistory and hides the suggestion panel. Tapping the
 * edit box brings the panel back over the WebView.
 */
package com.belvebex.ttlapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.adapter.SearchGridviewAdapter;
import com.belvebex.ttlapp.adapter.SearchListviewAdapter;
import com.belvebex.ttlapp.service.SearchHistory;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;
import com.belvebex.ttlapp.view.MyProgressDialog;
import com.belvebex.ttlapp.view.PullToRefreshBase;
import com.belvebex.ttlapp.view.PullToRefreshBase.OnRefreshListener;
import com.belvebex.ttlapp.view.PullToRefreshWebView;
import com.belvebex.ttlapp.view.WebViewAddMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class WebSearchActivity extends Activity implements OnClickListener {
	private Context context;
	private EditText search_edit;
	private ImageView search_btn;
	private TextView search_cancel;
	private TextView search_history_clean;
	private LinearLayout search_linear;
	private GridView search_hot;
	private ListView search_history;
	private PullToRefreshWebView mPullWebView;
	private WebView search_webview;
	/**
	 * Message codes for SearchHandler: hot terms ready, and run the search in the box.
	 */
	private final int SET_HOT_DATE = 1;
	private final int GO_WEBVIEW = 2;
	private SearchHandler handler;
	private SearchGridviewAdapter gridviewAdapter;
	private SearchListviewAdapter listviewAdapter;
	/**
	 * Backing lists for the two adapters. They are changed in place and followed by
	 * notifyDataSetChanged, so each adapter keeps the same list object.
	 */
	List<String> hotList = new ArrayList<String>();
	List<String> historyList = new ArrayList<String>();
	private MyProgressDialog mDialog;
	/**
	 * Base product-list URL; the trimmed keyword is URI-encoded and appended. The same value is
	 * handed to WebViewAddMethod.
	 */
	private String url = "https://store.example/wap/tmpl/product_list.html?keyword=";
	/**
	 * Last load progress 0–100, written by the WebChromeClient and read by the timeout checks.
	 */
	private int urlPro=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_search_activity);
		handler = new SearchHandler();
		context = this;
		intnPage();
		getHotSearch();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void intnPage() {
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_history_clean = (TextView) findViewById(R.id.search_history_clean);
		search_linear = (LinearLayout) findViewById(R.id.search_linear);
		search_hot = (GridView) findViewById(R.id.search_hot);
		search_history = (ListView) findViewById(R.id.search_history);
		// Replaces the empty initial list before the adapter is built, so the adapter and the
		// GO_WEBVIEW refresh share this list.
		historyList = SearchHistory.getAllHistory(context);
		gridviewAdapter = new SearchGridviewAdapter(context, hotList);
		search_hot.setAdapter(gridviewAdapter);
		listviewAdapter = new SearchListviewAdapter(context, historyList);
		search_history.setAdapter(listviewAdapter);
		search_hot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills the box and moves the cursor to the end, then runs the search through
				// GO_WEBVIEW like the search button.
				search_edit.setText(hotList.get(position));
				search_edit.setSelection(hotList.get(position).length());
				handler.sendEmptyMessage(GO_WEBVIEW);
			}
		});
		
		search_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				search_edit.setText(historyList.get(position));
                search_edit.setSelection(historyList.get(position).length());
                handler.sendEmptyMessage(GO_WEBVIEW);
			}
		});
		search_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search_linear.setVisibility(View.VISIBLE);
				// search_webview is assigned later in this method, but this only runs on a tap,
				// after setup.
				search_webview.setVisibility(View.GONE);
			}
		});
		
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(new OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		        if (Utils.checkNetwork(context)) {
		        	// For example, the keyword " red tea " is trimmed and encoded to "red%20tea",
		        	// then appended after "keyword=".
		        	search_webview.loadUrl(url + Uri.encode(search_edit.getText().toString().trim()));
		        }else {
		        	search_webview.loadUrl("file:///android_asset/nonetwork.html");
		        }
		        // After Constant.web_outTime milliseconds, if the network check still fails and
		        // progress is below 80, the offline page is shown and the dialog is closed.
		        handler.postDelayed(new Runnable() {
					public void run() {
						if(!Utils.checkNetwork(context)&&urlPro<80){
							search_webview.loadUrl("file:///android_asset/nonetwork.html");
							if(mDialog!=null&&mDialog.isShowing()){
								mDialog.dismiss();
							}
						}
					}
				}, Constant.web_outTime);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});
		
		search_webview = mPullWebView.getRefreshableView();

		WebSettings webSettings = search_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// UTF-8 is used for pages without a declared charset. Wide viewport with overview mode
		// fits the page width to the screen.
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);    
		webSettings.setUseWideViewPort(true);  
		// Exposes WebViewAddMethod to page JavaScript as "Device", with this view, the handler and
		// the base search URL.
		search_webview.addJavascriptInterface(new WebViewAddMethod(context,
				search_webview, handler, url, this), "Device");
		search_webview.setWebChromeClient(new WebViewClient());
		// Created without being shown; each GO_WEBVIEW shows it, and the WebChromeClient or a
		// timeout dismisses it.
		mDialog = new MyProgressDialog(context,
				R.style.CustomProgressDialog, "正在加载...",
				true);
		// Startup timeout with the same rule as the pull-down check.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!Utils.checkNetwork(context)&&urlPro<80){
					search_webview.loadUrl("file:///android_asset/nonetwork.html");
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}, Constant.web_outTime);

		search_btn.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		search_history_clean.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			handler.sendEmptyMessage(GO_WEBVIEW);
			break;
		case R.id.search_cancel:
			finish();
			break;
		case R.id.search_history_clean:
           // Clears stored history and the in-memory list together, then redraws the list so both
           // stay empty.
           SearchHistory.deleteAllHistory(context);
           historyList.clear();
           listviewAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Built in onCreate on the main thread, so results from the hot-search thread are applied to
	 * views here.
	 */
	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_HOT_DATE:
				// msg.obj is the list built in getHotSearch, appended to any terms already
				// present. An empty list leaves the grid unchanged.
				hotList.addAll((List<String>) msg.obj);
				gridviewAdapter.notifyDataSetChanged();
				break;
			case GO_WEBVIEW:
				// Hides the keyboard before the results page takes over.
				Utils.closeKeyword(context, search_edit);
				mDialog.show();
				search_webview.loadUrl(url
						+ Uri.encode(search_edit.getText().toString().trim()));
				search_webview.setVisibility(View.VISIBLE);
				// Only a non-empty keyword goes to history; an empty box still loads the URL with
				// nothing after "keyword=".
				if(search_edit.getText().toString().trim().length()>0){
					SearchHistory.addHistory(context, search_edit.getText().toString().trim());
					 // The list is rebuilt from storage instead of inserting the term here, so its
					 // order and contents match what SearchHistory keeps.
					 historyList.clear();
					 historyList.addAll(SearchHistory.getAllHistory(context));
					 listviewAdapter.notifyDataSetChanged();
				}
				// Hides the hot and history panel so the results WebView is in view.
				search_linear.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Fetches the hot-search JSON array on a new thread, because the HTTP call must not block the
	 * main thread.
	 */
	private void getHotSearch() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://store.example/mobile/interface.php?act=hotsearch";
				List<String> hot = new ArrayList<String>();
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(new HttpGet(url));
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					JSONArray jArray = new JSONArray(strResult);
					// Each array element is read as a string. If parsing fails partway, the terms
					// read so far are kept.
					for (int i = 0; i < jArray.length(); i++) {
						hot.add(jArray.getString(i));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Sent from finally, so the handler gets a list whether the request succeeded
					// or threw one of the caught exceptions; the list is empty if nothing was
					// read.
					handler.obtainMessage(SET_HOT_DATE, hot).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Progress of 80 or more counts as loaded: it ends the pull-down animation, shows the results
	 * view and closes the dialog. For example, progress 30 only records urlPro.
	 */
	private class WebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			urlPro=newProgress;
			if(newProgress>=80){
				mPullWebView.onPullDownRefreshComplete();
				search_webview.setVisibility(View.VISIBLE);
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
