/*
 * Shows the list of people the current user has invited, loaded once from the server when the
 * screen opens. onCreate sets up the avatar image options and the views, then posts the user id to
 * the server. The response handler adds one WoYaoWhoListEntity per JSON row to mFollowList, each
 * carrying the response's shared photo URL prefix, and tells the adapter to redraw. The adapter
 * reads mFollowList by position and styles each row by its "type" field. Its click handlers open a
 * profile, a list of inviters, a chat or a drawing screen.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
import com.solnorio.chat.ChatActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.model.WoYaoWhoListEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoYaoWhoListActivity extends Activity implements OnClickListener {
	private static final String TAG = "WoYaoWhoActivity";
	/**
	 * Runs on the main thread. Message code 0 ends the list's refresh indicator, and any other
	 * code is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mFollowPullRefreshListView.onRefreshComplete();
				break;
				
			}
		}
	};
	private PullToRefreshListView mFollowPullRefreshListView;
	private FollowContentAdapter mFollowContentAdapter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

	/**
	 * Shared by the network callback, which fills it, and the adapter, which reads it; row order
	 * is the server's array order.
	 */
	private List<WoYaoWhoListEntity> mFollowList = new ArrayList<WoYaoWhoListEntity>();

	private ImageView mNoDataDefaultBgIv;
	private TextView mTitleTv;
	
	volatile boolean mLikeUpload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woyaoshui_list);

		this.initAsyncImageLoader();
		this.initStarNewsView();
	
	}

	/**
	 * Every avatar uses the default head picture while loading, for an empty URI and on failure.
	 * Images are cached on disk but not in memory, and are drawn by a rounded displayer with
	 * radius 0.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();// 构建完成
	}

	private void initStarNewsView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mNoDataDefaultBgIv = (ImageView)findViewById(R.id.default_bg_iv);
		
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		mFollowPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.follow_pull_refresh_list);
		
		// DISABLED turns off the pull gestures, so the list is filled only by the single request
		// made at the end of this method.
		mFollowPullRefreshListView.setMode(Mode.DISABLED);
		
		mFollowPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshView.getCurrentMode();
					}
				});
		
		
		mFollowPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);	
			}
		});
		
		// The adapter must be set on the inner ListView from getRefreshableView, not on the
		// pull-to-refresh wrapper.
		final ListView actualListView = mFollowPullRefreshListView.getRefreshableView();
		mFollowContentAdapter = new FollowContentAdapter(this);
		actualListView.setAdapter(mFollowContentAdapter);
		
		// Requested after the adapter is attached, so the notifyDataSetChanged in onSuccess
		// reaches an adapter that is already in place.
		getWoYaoWhoListFromServer();
		

	}
	
	/**
	 * Sends {"userId": ...} as a JSON string in the form field "requestData" of a POST, with a 10
	 * second timeout. A JSONException from building the body is only printed, and no request is
	 * sent.
	 */
	private void getWoYaoWhoListFromServer() {

		Log.i(TAG, "kbg, getWoYaoWhoListFromServer");
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			String url = Constants.SERVER_STAR + "/star/appYaoGroup/myYaoGroup";
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
			client.post(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG,"kbg, onFailure");
					mFollowPullRefreshListView.onRefreshComplete();
					mNoDataDefaultBgIv.setVisibility(View.VISIBLE);
				}

				// Failures whose body is not JSON are routed to the JSON overload with a null
				// body, so both kinds end the refresh and show the empty background; the cast
				// chooses that overload.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i(TAG,"kbg, onSuccess, response:" + response);
					
					// Rows are parsed only for result code 100. Any other code leaves the list as
					// it is, but the refresh still ends below. The title shows the server's
					// listNum, not the number of rows parsed.
					if (response.optInt("result") == 100) {	
						mTitleTv.setText("有" + response.optString("listNum") + "人我已邀请");
						JSONArray followListArray = response.optJSONArray("list");
						String photoUrlPre = response.optString("preUserPhotoUri");
						// A missing "list" array gives null and skips the loop. Every entity gets
						// the same photoUrlPre taken from the top level of the response.
						for (int i = 0; followListArray != null && i < followListArray.length(); i++) {
							JSONObject jsonObject = (JSONObject)followListArray.opt(i);
							WoYaoWhoListEntity entity = new WoYaoWhoListEntity();
							entity.listJsonContent = jsonObject;
							entity.preUserPhotoUri = photoUrlPre;
							// Appends to whatever mFollowList already holds; nothing clears it
							// first.
							mFollowList.add(entity);
						}
						
						// The empty background is made visible only when no rows exist after
						// parsing; nothing in this class hides it again.
						if (mFollowList.size() <= 0) {
							mNoDataDefaultBgIv.setVisibility(View.VISIBLE);
						}
						mFollowContentAdapter.notifyDataSetChanged();
						
					}
					mFollowPullRefreshListView.onRefreshComplete();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private class FollowContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public FollowContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);

		}

		@Override
		public int getCount() {
			// The row count comes straight from mFollowList, so it changes only when the success
			// callback adds rows.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A final copy of position so the click listeners can index mFollowList later.
			final int temp = position;
			// Inflates and caches views only for a new row. A recycled row reuses the ViewHolder
			// stored in its tag, so every field below must be reset on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.woyaowho_item, null);
				viewHolder = new ViewHolder();

				viewHolder.ownerHeadCiv = (ImageView)convertView.findViewById(R.id.woyaowho_user_head_iv);
				viewHolder.ownerName = (TextView)convertView.findViewById(R.id.woyaowho_user_name_tv);
				viewHolder.ownerLocation = (TextView)convertView.findViewById(R.id.woyaowho_user_location_tv);
				viewHolder.ownerYaoLabel = (TextView)convertView.findViewById(R.id.woyaowho_user_label_tv);

				viewHolder.ownerYaoTitle = (TextView)convertView.findViewById(R.id.woyaowho_title_tv);
				viewHolder.ownerYaoTips = (TextView)convertView.findViewById(R.id.woyaowho_tips_tv);

				viewHolder.chatIv = (ImageView)convertView.findViewById(R.id.woyaowho_chat_iv);
				viewHolder.zengHeKaIv = (ImageView)convertView.findViewById(R.id.woyaowho_zengheka_iv);

				convertView.setTag(viewHolder); // 给convertView打补丁
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Every listener below is created again on each bind and captures this row's JSON, so
			// a recycled view never acts on its previous row.
			final JSONObject jsonObject = mFollowList.get(position).listJsonContent;
			
			// Prefix plus userPhoto plus a fixed query suffix; for example prefix "p/" and photo
			// "a.jpg" give "p/a.jpg?imageView2/1/w/130/h/130".
			String headUrl = new StringBuilder(String.valueOf(mFollowList.get(position).preUserPhotoUri)).append(
					jsonObject.optString("userPhoto")).append("?imageView2/1/w/130/h/130").toString();
			
			mImageLoader.displayImage(headUrl,
					viewHolder.ownerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			viewHolder.ownerHeadCiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, xxx");
					
					Intent intent = new Intent();
					intent.setClass(WoYaoWhoListActivity.this, PersonDetailActivity.class);
					UserEntity entity = new UserEntity();
					entity.setUserHeadUri(jsonObject.optString("userPhoto"));
					entity.setUserHeadUrlPre(mFollowList.get(temp).preUserPhotoUri);
					entity.setUserId(jsonObject.optString("userId"));
					entity.setUserName(jsonObject.optString("userName"));
					intent.putExtra("userEntity", entity);
					startActivity(intent);
				}
			});
			
			viewHolder.ownerName.setText(jsonObject.optString("userName"));
			viewHolder.ownerLocation.setText(jsonObject.optString("userLoca"));
			
			// Type 1 shows the clickable invite-count label and the chat button. Types 2 and 3
			// clear the label and show the card button instead. Any other type sets none of these,
			// so a recycled row keeps its previous texts and button visibility.
			int type = jsonObject.optInt("type");
			if (type == 1) {
				// Html.fromHtml turns the font tag into a span, so only the yaoNum count is drawn
				// in red.
				Spanned title = Html.fromHtml("刚刚<font color='#ff0000'>" + jsonObject.optString("yaoNum") + "</font>人邀请Ta");
				viewHolder.ownerYaoLabel.setText(title);
				viewHolder.ownerYaoLabel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, xxx");
						
						// Opens the inviters list only for a positive count. For example yaoNum 3
						// passes the title "刚刚3人邀请Ta", and 0 or a missing value does nothing.
						int count = jsonObject.optInt("yaoNum");
						if (count > 0) {
							Intent intent = new Intent();
							intent.setClass(WoYaoWhoListActivity.this, WhoYaoWhoListActivity.class);
							intent.putExtra("inputUserId", jsonObject.optString("userId"));
							intent.putExtra("title", "刚刚" + count + "人邀请Ta");
							startActivity(intent);
						}
					}
				});
				
				viewHolder.ownerYaoTitle.setText("你若成功邀Ta入团，将获" + jsonObject.optString("coinNum") + "个金币");
				viewHolder.ownerYaoTips.setText("未入团·加紧提醒");
				
				viewHolder.chatIv.setVisibility(View.VISIBLE);
				viewHolder.zengHeKaIv.setVisibility(View.GONE);
			} else if (type == 2) {
				// Clears any type-1 listener a recycled view may still carry, so an empty label
				// cannot open the inviters list.
				viewHolder.ownerYaoLabel.setText("");
				viewHolder.ownerYaoLabel.setOnClickListener(null);
				
				viewHolder.ownerYaoTitle.setText("Ta已经成功入团，你获得" + jsonObject.optString("coinNum") + "个金币奖励");
				viewHolder.ownerYaoTips.setText("已入团·邀约成功");
				
				viewHolder.chatIv.setVisibility(View.GONE);
				viewHolder.zengHeKaIv.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				viewHolder.ownerYaoLabel.setText("");
				viewHolder.ownerYaoLabel.setOnClickListener(null);
				
				viewHolder.ownerYaoTitle.setText("很遗憾！Ta已加入" + jsonObject.optString("starName") + "团");
				viewHolder.ownerYaoTips.setText("已入团·被人逼走");
				
				viewHolder.chatIv.setVisibility(View.GONE);
				viewHolder.zengHeKaIv.setVisibility(View.VISIBLE);
			}

			// Set on every row, even where the chat button is hidden. The target id is
			// "newstar_un_" plus userId, and the head URL has no size suffix, unlike the list
			// avatar.
			viewHolder.chatIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, xxx");
					
					Intent intent = new Intent();
					intent.setClass(WoYaoWhoListActivity.this, ChatActivity.class);
					intent.putExtra("userId", "newstar_un_" + jsonObject.optString("userId"));
					intent.putExtra("chatToName", jsonObject.optString("userName"));
					
					String headUrl = new StringBuilder(String.valueOf(mFollowList.get(temp).preUserPhotoUri)).append(
							jsonObject.optString("userPhoto")).toString();
					intent.putExtra("receiverHeadUrl", headUrl);
					startActivity(intent);
					
				}
			});
			
			// Starts the drawing screen with request code 0, passing a fixed newsId of "-3" and
			// the row's userId as toUserId.
			viewHolder.zengHeKaIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, xxx");
					
					Intent intent = new Intent();
					intent.putExtra("newsId", "-3");
					intent.putExtra("toUserId", jsonObject.optString("userId"));

					intent.setClass(WoYaoWhoListActivity.this, DrawTuyaActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			
			return convertView;

		}

		/**
		 * Holds the row's child views so getView calls findViewById only once per inflated row.
		 */
		private class ViewHolder {
			
			public ImageView ownerHeadCiv;
			public TextView ownerName;
			public TextView ownerLocation;
			
			public TextView ownerYaoLabel;
			
			public TextView ownerYaoTitle;
			public TextView ownerYaoTips;
			
			public ImageView chatIv;
			public ImageView zengHeKaIv;
			
		
			
		}

	}
	
	/**
	 * Logs the press, then keeps the default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
        super.onBackPressed();
     
    }
	
	/**
	 * Only the back arrow is registered with this listener, and it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
		break;
		
		}
	}
}
