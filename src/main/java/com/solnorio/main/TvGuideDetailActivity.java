/*
 * Shows one TV guide item in a WebView and lets the user share it or subscribe to it. onCreate
 * reads an optional StarEntity and an id from the launching intent, then posts the id to the
 * server. On result 100 the response is kept, the entity is rebuilt from tvId and tvName, the
 * title is set and newsUrl is loaded. The kept JSON feeds the share button and the entity feeds
 * the subscribe button, which checks the local concern list before posting. The back key, the back
 * arrow and onBackPressed each call sendDataTo before the screen closes.
 */
package com.solnorio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.database.ConcernDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TvGuideDetailActivity extends Activity implements OnClickListener {
	private static final String TAG = "TvGuideDetailActivity";
	private WebView mWebView;
	/**
	 * Comes from the intent extra, then is replaced by an entity built from the server response;
	 * while it is null the subscribe button does nothing.
	 */
	private StarEntity mInputStarEntity;
	/**
	 * Holds the last response with result 100 and stays null until then, so sharing is ignored
	 * before the detail has loaded.
	 */
	private JSONObject mTvGuideDetailJson;
	private boolean isFromPush = false;
	/**
	 * Defaults to true and is read from the intent only on push launches, so sendDataTo opens
	 * WelcomeActivity only for a push that reported the app as not running.
	 */
	private boolean mIsAppRunning = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_guide_detail);
		Log.i(TAG, "kbg, onCreate");

		mInputStarEntity = (StarEntity) getIntent().getSerializableExtra(
				"starEntity");
		isFromPush = getIntent().getBooleanExtra("fromPush", false);
		// Push launches carry the id under "tvId" and other launches under "tvNewsId"; both go to
		// the same request.
		if (isFromPush) {
			mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);

			String tvId = getIntent().getStringExtra(
					"tvId");
			// The response handler uses mWebView and title_tv, which initTvGuideDetailView sets up
			// right after this, in the same onCreate call.
			getTvGuideDetailFromServer(tvId);
		} else {
			String tvNewsId = getIntent().getStringExtra(
					"tvNewsId");
			getTvGuideDetailFromServer(tvNewsId);
		}

		initTvGuideDetailView();

	}

	private void initTvGuideDetailView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		ImageView newsStarIv = (ImageView) findViewById(R.id.add_concern_iv);
		newsStarIv.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webview);

		mWebView.getSettings().setJavaScriptEnabled(true);

		// The title from the passed entity is shown at once and is overwritten by tvName when the
		// server answers.
		if (mInputStarEntity != null) {
			TextView titleTv = (TextView) findViewById(R.id.title_tv);
			titleTv.setText(mInputStarEntity.starName);

		}

		// HelloWebViewClient keeps link navigation inside this WebView.
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());

		ImageView homePageIv = (ImageView) findViewById(R.id.tv_guide_homepage_iv);
		homePageIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TvGuideDetailActivity.this,
						MainActivity.class);
				intent.putExtra("toHomeDiscovery", true);
				startActivity(intent);
			}
		});

		ImageView quanziIv = (ImageView) findViewById(R.id.tv_guide_quanzi_iv);
		quanziIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TvGuideDetailActivity.this,
						ChatMainActivity.class);
				startActivity(intent);
			}
		});

		ImageView hekaIv = (ImageView) findViewById(R.id.tv_guide_heka_iv);
		hekaIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TvGuideDetailActivity.this,
						MyHeKaActivity.class);
				startActivity(intent);
			}
		});

		ImageView dingYueIv = (ImageView) findViewById(R.id.tv_guide_dingyue_iv);
		dingYueIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the id of the star that SharedPrefer holds as selected, not the TV item
				// shown here.
				intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
				intent.setClass(TvGuideDetailActivity.this,
						MyInterestActivity.class);
				startActivity(intent);
			}
		});

		ImageView souCangIv = (ImageView) findViewById(R.id.tv_guide_soucang_iv);
		souCangIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing works only once the detail has loaded. The preview URL joins preTvUri
				// and showUri with no separator, so "pre/" plus "a.png" gives "pre/a.png".
				if (mTvGuideDetailJson != null) {
					String title = mTvGuideDetailJson.optString("tvName");
					String content = mTvGuideDetailJson.optString("title");
					String showUrl = mTvGuideDetailJson
							.optString("preTvUri")
							+ mTvGuideDetailJson.optString("showUri");

					String shareUrl = mTvGuideDetailJson.optString("newsUrl");
					UmengShare.getInstance().shareTvLink(TvGuideDetailActivity.this,
							title,
							content,
							showUrl,
							shareUrl);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(TAG, "kbg, onKeyDown, KEYCODE_BACK");

			// The back key reloads the page, runs sendDataTo and finishes; returning true marks
			// the key as handled.
			mWebView.reload();
			sendDataTo();
			finish();
			return true;
		}
		// Every other key returns false without calling the superclass.
		return false;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "kbg, shouldOverrideUrlLoading");
			// Loads every clicked URL in the same view and returns true, so the system does not
			// pass the link to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Sends the id in a single "requestData" form field that holds the JSON {userId, id}, with a
	 * 10-second timeout.
	 */
	@SuppressWarnings("deprecation")
	private void getTvGuideDetailFromServer(String tvId) {
		Log.i(TAG, "kbg, getTvGuideDetailFromServer");
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("id", tvId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/url", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(TvGuideDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Failures that come back with a plain-text body are forwarded to the
							// JSON variant with null, so both kinds show the same network toast.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Only result 100 counts as success. Any other code shows the server's
							// errorMessage and leaves the page blank.
							if (response.optInt("result") == 100) {
								mTvGuideDetailJson = response;
								// A fresh entity replaces any passed in, so subscribing uses the
								// server's tvId and drops other fields from the intent entity.
								mInputStarEntity = new StarEntity();
								mInputStarEntity.starId = response
										.optString("tvId");
								mInputStarEntity.starName = response
										.optString("tvName");
								TextView titleTv = (TextView) findViewById(R.id.title_tv);
								titleTv.setText(mInputStarEntity.starName);
								String url = response.optString("newsUrl");
								mWebView.loadUrl(url);
							} else {
								Toast.makeText(TvGuideDetailActivity.this,
										response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "kbg, onConfigurationChanged");
		// Only logs the orientation; nothing on the page is rebuilt.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(TAG, "kbg, landscape");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG, "kbg, portrait");

		}

	}

	/**
	 * Posts the userId and tvId to the enjoy endpoint. On result 100 it fills the entity's logo,
	 * prefix and type from the response, then rewrites the local concern list with the entity
	 * first. Result 103 shows the server's message, and other codes are ignored.
	 */
	private void addTvConcernToServer(final StarEntity entity) {
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("tvId", entity.starId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(TvGuideDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								Toast.makeText(TvGuideDetailActivity.this,
										"订阅成功", Toast.LENGTH_SHORT).show();
								entity.photoUri = response
										.optString("tvLogoUri");
								entity.photoUrlPre = response
										.optString("preTvUri");
								entity.newsType = response.optString("type");
								// The stored entries must be read before deleteAll clears them;
								// for example, stored [A, B] is reinserted as [X, A, B] with the
								// new entity X first, all under EnjoyStar.
								List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
								ConcernDbController.getInstance(
										TouTiaoApplication.getContext())
										.queryAllEnjoyListByType(
												myConcernStartList);
								myConcernStartList.add(0, entity);
								ConcernDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.deleteAll();
								ConcernDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.insertMultiEnjoy(
												myConcernStartList,
												Constants.StarClassify.EnjoyStar);
							} else if (response.optInt("result") == 103) {
								String errMsg = response
										.optString("errorMessage");
								Toast.makeText(TvGuideDetailActivity.this,
										errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendDataTo() {
		// The intent is built on every call but is started only when the app was reported as not
		// running.
		Intent intent = new Intent();

		if (!mIsAppRunning) {
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		// Runs the same step as the back key and back arrow, then lets the default handler finish
		// the activity.
		sendDataTo();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			finish();
			break;
		// Subscribing passes three checks in order: an entity must exist, its starId must not
		// already be in the local list, and the local count must be under 10. Only then does the
		// server request go out.
		case R.id.add_concern_iv: {
			if (mInputStarEntity == null) {
				break;
			}
			List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
			ConcernDbController.getInstance(TouTiaoApplication.getContext())
					.queryAllEnjoyListByType(myConcernStartList);
			// Duplicates are detected only against the local database by starId; the server is not
			// asked.
			for (int i = 0; i < myConcernStartList.size(); i++) {
				if (mInputStarEntity.starId
						.equals(myConcernStartList.get(i).starId)) {
					Toast.makeText(TvGuideDetailActivity.this, "已经订阅",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// A count of exactly 10 already blocks the request, so at most ten entries can be
			// added this way.
			if (ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount() >= 10) {
				Toast.makeText(TvGuideDetailActivity.this, "最大订阅10个",
						Toast.LENGTH_SHORT).show();
				break;
			}

			addTvConcernToServer(mInputStarEntity);
			break;
		}

		default:
			break;
		}

	}
}
