/*
 * Lets the user choose a location and hands it back to the calling activity. On creation it
 * searches for places near the saved latitude and longitude. Every edit of the search field that
 * leaves text sends a suggestion query for that text. Accepted replies replace mBaoLiaoLocList
 * with BaoLiaoLocListEntity rows that show a name and a second line. Every request takes a new
 * value of mRequestSeq, and a reply is dropped when its value is no longer the latest, so only the
 * newest request can change the list. Tapping a row returns its name, latitude and longitude with
 * result code 20 and closes the activity.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBaoLiaoLocListActivity extends Activity implements	View.OnClickListener {

	private static final String TAG = "FaBaoLiaoLocListActivity";
	private PullToRefreshListView mFollowPullRefreshListView;
	private FollowContentAdapter mFollowContentAdapter;
	/**
	 * Rows for the adapter. Each accepted reply clears and refills it.
	 */
	private List<BaoLiaoLocListEntity> mBaoLiaoLocList = new ArrayList<BaoLiaoLocListEntity>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private EditText mSearchLocEt;
	/**
	 * Request counter shared by both search methods. Each request captures ++mRequestSeq in a
	 * final local and compares it against this field when the reply arrives. Example: the nearby
	 * search takes 1, typing "a" takes 2, typing "b" takes 3. A reply for 2 that arrives
	 * afterwards sees 2 != 3 and is ignored.
	 */
	private int mRequestSeq = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabaoliao_loc_list);
		
		initAsyncImageLoader();
		
		initStarNewsView();
	}
	
	/**
	 * Builds display options that show the default head drawable while loading, on an empty URI
	 * and on failure. They cache on disk but not in memory, stretch the image exactly and use a
	 * corner radius of 0.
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
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * Ends the refresh indicator when it receives a message with what 0. It ignores any other
	 * value.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				mFollowPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	private void initStarNewsView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mSearchLocEt = (EditText) findViewById(R.id.my_location_et);
		// Shows the saved address as the hint, so an empty field still shows the current place.
		mSearchLocEt.setHint(SharedPrefer.getAddress());
		
		mSearchLocEt.addTextChangedListener(new TextWatcher() { 
			  
            @Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {                 
            	Log.e(TAG, "kbg, size:" + mSearchLocEt.length());
            	// Text is only sent when the field is non-empty. Clearing the field sends nothing,
            	// so the last results stay on screen.
            	if(mSearchLocEt.length() > 0) {            		
            		getLocationListFromBaiduByEditTextKey(mSearchLocEt.getText().toString().trim());
            	}
            } 
              
            @Override 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                 
            } 
              
            @Override 
            public void afterTextChanged(Editable s) {               
            }
      } );
		
		mFollowPullRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_pull_refresh_list);
		
		mFollowPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		   // Set a listener to be invoked when the list should be refreshed.
		mFollowPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {		   
		    	refreshView.getCurrentMode();
		    }
		});
		
		mFollowPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		    
		    	Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);		    	
		    	// Click positions are one higher than indexes in mBaoLiaoLocList, so position 1
		    	// maps to index 0.
		    	BaoLiaoLocListEntity baoliaoLocListEntity = mBaoLiaoLocList.get(position - 1);		    	
		    	JSONObject jsonObject = baoliaoLocListEntity.baoliaoLocJsonContent;		    	
		    	String address = jsonObject.optString("name");
		    	// Each row has a "location" object: the search loops skip results without one, and
		    	// the typed-text row gets one built in.
		    	String latitude = jsonObject.optJSONObject("location").optString("lat");
		    	String longitude = jsonObject.optJSONObject("location").optString("lng"); 
		    	
		    	Intent intent = new Intent();
		    	intent.putExtra("address", address);
		    	intent.putExtra("latitude", latitude);
		    	intent.putExtra("longitude", longitude);
		    	// Returns latitude and longitude as strings under result code 20. The typed-text
		    	// row returns "0" for both.
		    	setResult(20, intent);
		    	finish();		
		    }
		});
		
		ListView actualListView = mFollowPullRefreshListView.getRefreshableView();	
		mFollowContentAdapter = new FollowContentAdapter(this);
		actualListView.setAdapter(mFollowContentAdapter);		
		
		getLocationListFromBaidu();
	}
	
	/**
	 * Puts every search parameter in the URL: 20 results per page, scope 1, a radius of 1000 and a
	 * location of "lat,lng" from the saved preferences. The "requestData" form field with myUserId
	 * is posted alongside.
	 */
	private void getLocationListFromBaidu() {
		// Nearby POI search around the saved location
		final int requestSeq = ++mRequestSeq;
		String latitude = SharedPrefer.getLatitude();
		String longitude = SharedPrefer.getLongitude();
		
		String baiduUrl = Constants.BAIDU_PLACE_API + "/place/v2/search?&output=json&ak=YOUR_BAIDU_SEARCH_AK&page_size=20&scope=1"
				+ "&query=%E6%88%BF%E5%9C%B0%E4%BA%A7%24%E8%B4%AD%E7%89%A9%24%E4%BC%91%E9%97%B2%E5%A8%B1%E4%B9%90%24%E4%BA%A4%E9%80%9A%E8%AE%BE%E6%96%BD%24%E5%85%AC%E5%8F%B8%E4%BC%81%E4%B8%9A%24%E9%A4%90%E9%A5%AE%24%E7%94%9F%E6%B4%BB%E5%A8%B1%E4%B9%90"
				+ "&radius=1000&location=" + latitude + "," + longitude;
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myUserId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(baiduUrl, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							Log.i(TAG, "kbg, onSuccess, response:" + response);
								// Drops the reply if another request started after this one.
								if(requestSeq != mRequestSeq) {
									return;
								}
								JSONArray locListArray = response.optJSONArray("results");
								// A missing or empty "results" array returns before clearing, so
								// the previous rows stay. In that case onRefreshComplete is not
								// called.
								if(locListArray == null || locListArray.length() <= 0) {
									return;
								}								
								
								// Clearing only after the checks above means a useless reply never
								// empties the list.
								mBaoLiaoLocList.clear();								
								for (int i = 0; i < locListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) locListArray.opt(i);
									// Results without "location" are skipped so the click handler
									// can always read coordinates.
									if(!jsonObject.has("location")) {
										continue;
									}									
									BaoLiaoLocListEntity baoliaoLocListEntity = new BaoLiaoLocListEntity();
									baoliaoLocListEntity.baoliaoLocJsonContent = jsonObject;
									// For nearby results the second line is the place's "address".
									baoliaoLocListEntity.location2 = jsonObject.optString("address");
									mBaoLiaoLocList.add(baoliaoLocListEntity);
								}

								mFollowContentAdapter.notifyDataSetChanged();									
								mFollowPullRefreshListView.onRefreshComplete();								
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");							
							mFollowPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches suggestions for the typed key, URL-encoded as UTF-8 and added to the query string.
	 * It shares mRequestSeq with the nearby search, so typing also supersedes a pending nearby
	 * reply.
	 */
	private void getLocationListFromBaiduByEditTextKey(String key) {
		final int requestSeq = ++mRequestSeq;
		String encodedKey;
		try {
			encodedKey = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedKey = key;
		}
		String baiduUrl = Constants.BAIDU_PLACE_API + "/place/v2/suggestion?region=%E5%85%A8%E5%9B%BD&output=json&ak=YOUR_BAIDU_SUGGESTION_AK&q=" + encodedKey;
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myUserId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(baiduUrl, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							Log.i(TAG, "kbg, onSuccess, response:" + response);
								if(requestSeq != mRequestSeq) {
									return;
								}
								// This endpoint's array is named "result", not "results". Only a
								// missing array stops here. An empty array still proceeds, leaving
								// just the typed-text row.
								JSONArray locListArray = response.optJSONArray("result");
								if(locListArray == null) {
									return;
								}								
								
								// First entry is the typed text itself, without coordinates
								mBaoLiaoLocList.clear();									
								// Builds a first row from the typed text with lat and lng "0" and
								// an empty second line, so the user can pick exactly what they
								// typed. Example: typing "park" with two located matches gives
								// three rows; position 1 returns "park", "0", "0".
								JSONObject jsonLocObj = new JSONObject();
								try {
									jsonLocObj.put("lat", "0");
									jsonLocObj.put("lng", "0");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								JSONObject jsonObj = new JSONObject();
								try {
									jsonObj.put("name", key);
									jsonObj.put("location", jsonLocObj);									
								} catch (JSONException e) {
									e.printStackTrace();
								}								
								BaoLiaoLocListEntity baoliaoLocListEntity = new BaoLiaoLocListEntity();									
								baoliaoLocListEntity.baoliaoLocJsonContent = jsonObj;
								baoliaoLocListEntity.location2 = "";
								
								mBaoLiaoLocList.add(baoliaoLocListEntity);								
								
								for (int i = 0; i < locListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) locListArray.opt(i);
									if(!jsonObject.has("location")) {
										continue;
									}									
									baoliaoLocListEntity = new BaoLiaoLocListEntity();									
									baoliaoLocListEntity.baoliaoLocJsonContent = jsonObject;
									// City and district are joined with no separator. A missing
									// field contributes an empty string.
									baoliaoLocListEntity.location2 = jsonObject.optString("city") + jsonObject.optString("district");									
									mBaoLiaoLocList.add(baoliaoLocListEntity);
								}

								mFollowContentAdapter.notifyDataSetChanged();									
								mFollowPullRefreshListView.onRefreshComplete();															
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");							
							mFollowPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}
	
	/**
	 * Pairs the raw JSON of a place with the precomputed second line the adapter shows. The click
	 * handler reads "name" and location.lat and location.lng from the JSON.
	 */
	public class BaoLiaoLocListEntity {
		public JSONObject baoliaoLocJsonContent;
		public String location2;
	}

	/**
	 * Renders mBaoLiaoLocList as rows. getView indexes the list directly, so getItem and getItemId
	 * are not consulted here.
	 */
	private class FollowContentAdapter extends BaseAdapter {

		private LayoutInflater inflater; 
		
		public FollowContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
				
		@Override
		public int getCount() {
			return mBaoLiaoLocList.size();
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
			ViewHolder viewHolder = null;
			// The first inflation stores both TextViews in a ViewHolder kept in the view's tag. A
			// recycled view reuses them.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.fabaoliao_loc_list_item, null);
				viewHolder = new ViewHolder();		
				viewHolder.location1 = (TextView) convertView.findViewById(R.id.location1_tv);
				viewHolder.location2 = (TextView) convertView.findViewById(R.id.location2_tv);	
						
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first line is the JSON "name", which is an empty string if absent. The second
			// line is the stored location2.
			JSONObject jsonObject = mBaoLiaoLocList.get(position).baoliaoLocJsonContent;			
			viewHolder.location1.setText(jsonObject.optString("name"));
			viewHolder.location2.setText(mBaoLiaoLocList.get(position).location2);
			
			return convertView;
		}
		
		private class ViewHolder {		
			public TextView location1;
			public TextView location2;			
		}
		
	}
	
}
