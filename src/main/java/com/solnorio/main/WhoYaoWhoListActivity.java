/*
 * Lists the people tied to a given user, fetched once from the server, and opens a person's
 * profile when their avatar is tapped. The caller passes "inputUserId" and "title" as intent
 * extras; onCreate reads the id before building the views because the request uses it. The success
 * callback fills mFollowList, which FollowContentAdapter reads by position. Each avatar tap builds
 * a UserEntity from that row's JSON and starts PersonDetailActivity.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.model.UserEntity;
import com.solnorio.model.WoYaoWhoListEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoYaoWhoListActivity extends Activity implements OnClickListener {

	private static final String TAG = "WhoYaoWhoListActivity";

	private PullToRefreshListView mFollowPullRefreshListView;
	/**
	 * Reads mFollowList directly, so list changes must be followed by notifyDataSetChanged.
	 */
	private FollowContentAdapter mFollowContentAdapter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	/**
	 * Set once in onCreate from the "inputUserId" extra; getStringExtra returns null if the extra
	 * is absent.
	 */
	private String mInputUserId;

	private TextView mTitleTv;

	/**
	 * Message code 0 ends the refresh indicator on the main thread; other codes fall through with
	 * no effect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mFollowPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Filled only by the success callback, which appends without clearing; getView indexes into it
	 * by position.
	 */
	private List<WoYaoWhoListEntity> mFollowList = new ArrayList<WoYaoWhoListEntity>();

	volatile boolean mLikeUpload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whoyaowho_list);
		// Must be read before initStarNewsView, because that method starts the request that sends
		// this id.
		mInputUserId = getIntent().getStringExtra("inputUserId");
		initAsyncImageLoader();
		initStarNewsView();
	}

	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// The default head picture covers the loading, empty-URI and failure states. Caching is on
		// disk only, and resetViewBeforeLoading blanks a recycled row's old avatar.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	private void initStarNewsView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// The screen title comes entirely from the caller's "title" extra.
		mTitleTv.setText(getIntent().getStringExtra("title"));
		mFollowPullRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_pull_refresh_list);
		// Pull gestures are off, so the list holds only the single initial load.
		mFollowPullRefreshListView.setMode(Mode.DISABLED);
		mFollowPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Mode mode = refreshView.getCurrentMode();
					}

				});

		mFollowPullRefreshListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "kbg, onItemClick, position:" + position
								+ ", id:" + id);
					}

				});

		ListView actualListView = mFollowPullRefreshListView
				.getRefreshableView();
		mFollowContentAdapter = new FollowContentAdapter(this);
		actualListView.setAdapter(mFollowContentAdapter);

		// Called after the adapter is attached so the success callback has something to notify.
		getWhoYaoWhoListFromServer();
	}

	private void getWhoYaoWhoListFromServer() {
		Log.i(TAG, "kbg, getWhoYaoWhoListFromServer");
		try {
			JSONObject postInfoJson = new JSONObject();
			// Posts the viewed user's id and the signed-in user's id. In org.json, putting a null
			// value removes the key, so a missing inputUserId leaves "userId" out of the request.
			postInfoJson.put("userId", mInputUserId);
			postInfoJson.put("myUserId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", postInfoJson.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10 * 1000);
			httpClient.post(Constants.SERVER_STAR + "/star/appStarGroup/yaoList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");
							mFollowPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Routes failures with a text body to the JSON overload so both paths
							// stop the refresh indicator.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							// Rows are added only when "result" is 100; a missing field reads as 0
							// and leaves the list untouched.
							if (response.optInt("result") == 100) {
								JSONArray followListArray = response
										.optJSONArray("list");
								// Read once per reply and shared by every entity built from it.
								String photoUrlPre = response
										.optString("preUserPhotoUri");
								// A missing "list" ends the loop at once through the null check;
								// each element must be a JSON object, or the cast throws.
								for (int i = 0; followListArray != null && i < followListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) followListArray
											.opt(i);
									WoYaoWhoListEntity entity = new WoYaoWhoListEntity();
									entity.listJsonContent = jsonObject;
									entity.preUserPhotoUri = photoUrlPre;
									mFollowList.add(entity);
								}
								
								
								// A single notify after the whole batch has been appended.
								mFollowContentAdapter.notifyDataSetChanged();
							}

							mFollowPullRefreshListView.onRefreshComplete();
						}
					});
		} catch (JSONException e) {
			// JSONObject.put declares the checked JSONException; when it is thrown, no request is
			// sent.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}

	private class FollowContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public FollowContentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mFollowList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {

			public ImageView ownerHeadCiv;
			public TextView ownerName;
			public TextView ownerLocation;
			public TextView ownerYaoTitle;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.whoyaowho_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ownerHeadCiv = (ImageView) convertView
						.findViewById(R.id.woyaowho_user_head_iv);
				viewHolder.ownerName = (TextView) convertView
						.findViewById(R.id.woyaowho_user_name_tv);
				viewHolder.ownerLocation = (TextView) convertView
						.findViewById(R.id.woyaowho_user_location_tv);
				viewHolder.ownerYaoTitle = (TextView) convertView
						.findViewById(R.id.woyaowho_title_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final JSONObject jsonObject = mFollowList.get(position).listJsonContent;
			// For example, prefix P and userPhoto "u.png" give "Pu.png?imageView2/1/w/130/h/130";
			// an absent userPhoto leaves only the prefix and the suffix.
			String headUrl = new StringBuilder(String.valueOf(mFollowList.get(position).preUserPhotoUri))
					.append(jsonObject.optString("userPhoto"))
					.append("?imageView2/1/w/130/h/130").toString();
			mImageLoader.displayImage(headUrl,
					viewHolder.ownerHeadCiv,
					mOptionsUserHeadUrlDisPlayImage);
			// Rebound on every bind, so a recycled avatar opens the profile for the row it
			// currently shows.
			viewHolder.ownerHeadCiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, xxx");

					Intent intent = new Intent();
					intent.setClass(WhoYaoWhoListActivity.this,
							PersonDetailActivity.class);
					// set profile using origin value
					UserEntity userEntity = new UserEntity();
					// The entity keeps the photo path and its prefix separately instead of the
					// full URL used for the list image.
					userEntity.setUserHeadUri(jsonObject
							.optString("userPhoto"));
					userEntity.setUserHeadUrlPre(mFollowList.get(position).preUserPhotoUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					userEntity.setUserName(jsonObject.optString("nickName"));
					intent.putExtra("userEntity", userEntity);
					startActivity(intent);
				
				}

			});
			viewHolder.ownerName.setText(jsonObject.optString("nickName"));
			viewHolder.ownerLocation.setText(jsonObject.optString("province"));
			// The invitation line puts starName between fixed text; an absent starName leaves just
			// the surrounding text.
			viewHolder.ownerYaoTitle.setText("邀Ta入" + jsonObject.optString("starName") + "团");

			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back arrow uses this listener; it closes the screen without setting a result.
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}

	}

}
