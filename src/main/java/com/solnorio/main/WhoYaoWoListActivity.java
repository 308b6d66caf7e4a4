/*
 * Loads the list of users who have invited the current user and shows one row per invitation.
 * onCreate sets up the avatar display options, binds the views and attaches the adapter, then
 * posts the user id to the server. The success callback wraps each element of the response's
 * "list" array in a WhoYaoWoListEntity, appends it to mFollowList, and refreshes the adapter,
 * which reads that same list to build rows. Tapping a row's avatar opens PersonDetailActivity, and
 * tapping its accept icon opens XingTuanListActivity, both with values copied from that row's
 * JSON.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.solnorio.model.UserEntity;
import com.solnorio.model.WhoYaoWoListEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoYaoWoListActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "WhoYaoWoListActivity";
	/**
	 * Backing data for FollowContentAdapter; entries are only appended and never cleared, so a
	 * second load would add duplicate rows.
	 */
	private List<WhoYaoWoListEntity> mFollowList = new ArrayList<WhoYaoWoListEntity>();  
	private PullToRefreshListView mFollowPullRefreshListView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    private FollowContentAdapter mFollowContentAdapter;
    /**
     * Only what == 0 is handled, which ends the list's refresh indicator; other message codes fall
     * through and do nothing.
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
	/**
	 * Placeholder image, made visible when the request fails or a successful response yields no
	 * rows.
	 */
	private ImageView mNoDataDefaultBgIv;
	private TextView mTitleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whoyaowo_list);
        
        // The display options must exist before initStarNewsView runs, because that method
        // attaches the adapter and starts the request whose rows call displayImage with them.
        initAsyncImageLoader();
        initStarNewsView();
    }
    private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();
		// One default head drawable covers the loading, empty-URI and failure cases; images are
		// cached on disk only, and the rounded displayer is given a corner radius of 0.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true)
				.build();
		
	}
	

	private void initStarNewsView(){
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mNoDataDefaultBgIv = (ImageView)findViewById(R.id.default_bg_iv);
		mTitleTv = (TextView)findViewById(R.id.title_tv);
		
		
    	mFollowPullRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_pull_refresh_list);
    	// With mode DISABLED neither pull direction starts a refresh, so the list is filled once
    	// per onCreate and the mode branches below are empty.
    	mFollowPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    	mFollowPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				if(mode == PullToRefreshBase.Mode.PULL_FROM_START){  //pull down
		    		
		    	}else if(mode == PullToRefreshBase.Mode.PULL_FROM_END){  //pull up
		    		
		    	}
			}
		});
    	
    	// Row clicks are only logged; the real actions hang on the avatar and accept icon inside
    	// each row.
    	mFollowPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
            	Log.i(TAG, "kbg, onItemClick, position:"+position+", id:"+id);
            }  
        });  
    	
    	// The adapter must be set on the inner ListView returned by getRefreshableView, not on the
    	// wrapper.
    	ListView actualListView = mFollowPullRefreshListView.getRefreshableView();
    	mFollowContentAdapter = new FollowContentAdapter(this);
    	actualListView.setAdapter(mFollowContentAdapter);
    	// The request starts only after the adapter is attached, so the notifyDataSetChanged call
    	// in the success callback always has an adapter.
    	getWhoYaoWoListFromServer();
	
	}
	private void getWhoYaoWoListFromServer(){
    	Log.i(TAG, "kbg, getWhoYaoWoListFromServer");
    	// The body is a single form field, requestData, whose value is the JSON text {"userId":
    	// ...}.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("userId", SharedPrefer.getUserId());
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// After 10000 ms without a response the request ends in one of the onFailure
			// overloads.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appYaoGroup/whoYaoMe", params, new JsonHttpResponseHandler() {
    			
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					mFollowPullRefreshListView.onRefreshComplete();
					mNoDataDefaultBgIv.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The string-body failure delegates with a null JSON body, so both failure
					// kinds end the refresh and show the placeholder.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.i(TAG, "kbg, onSuccess, response:"+response);
					// Only result 100 updates the title and list; any other value just ends the
					// refresh, leaving the placeholder hidden.
					if(100 == response.optInt("result")){
						// listNum is read as text, so "3" gives a title saying 3 people have
						// invited me; a missing key leaves the count blank.
						mTitleTv.setText("有"+response.optString("listNum")+"人已邀请我");
    	    			JSONArray jArray = response.optJSONArray("list");
    	    			// One photo prefix for the whole response is copied onto every entity, and
    	    			// getView later joins it with each row's userPhoto.
    	    			String preUserPhotoUri = response.optString("preUserPhotoUri");
    	    			// A missing "list" array skips the loop and leaves the list empty, which
    	    			// then shows the placeholder.
    	    			for (int i=0; jArray!=null&&i<jArray.length(); i++) {
    	    				JSONObject j_obj = (JSONObject) jArray.opt(i);
    	    				WhoYaoWoListEntity whoYaoWoListEntity = new WhoYaoWoListEntity();
    	    				whoYaoWoListEntity.listJsonContent = j_obj;
    	    				whoYaoWoListEntity.preUserPhotoUri = preUserPhotoUri;
    	    				mFollowList.add(whoYaoWoListEntity);
    					}
    	    			// Checked after appending, so the placeholder appears only when the list
    	    			// holds no rows.
    	    			if(mFollowList.size()<=0){
    	    				mNoDataDefaultBgIv.setVisibility(View.VISIBLE);
    	    			}
    	    			mFollowContentAdapter.notifyDataSetChanged();
					}
					mFollowPullRefreshListView.onRefreshComplete();
				}});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
		}
	}
	private class FollowContentAdapter extends BaseAdapter{
        
	    	private LayoutInflater inflater;
	    	public FollowContentAdapter(Context ctx){
	            inflater=LayoutInflater.from(ctx);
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

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
				// findViewById lookups.
				final ViewHolder viewHolder ;
				if(null == convertView){
	            	convertView = inflater.inflate(R.layout.whoyaowo_item, null);
	            	viewHolder = new ViewHolder();
	            	viewHolder.ownerHeadCiv = (ImageView)convertView.findViewById(R.id.whoyaowo_user_head_iv);
	            	viewHolder.ownerName = (TextView)convertView.findViewById(R.id.whoyaowo_user_name_tv);
	            	viewHolder.ownerYaoTitle = (TextView)convertView.findViewById(R.id.whoyaowo_title_tv);
	            	viewHolder.coinNumRl = (RelativeLayout)convertView.findViewById(R.id.whoyaowo_coin_rl);
	            	viewHolder.coinNum = (TextView)convertView.findViewById(R.id.whoyaowo_coin_tv);
	            	viewHolder.iAcceptIv = (ImageView)convertView.findViewById(R.id.whoyaowo_i_accept_iv);
	            	convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				final JSONObject jsonObject = mFollowList.get(position).listJsonContent;
				// The URL is prefix + userPhoto + a fixed query, e.g. prefix "p/" and photo
				// "a.jpg" give "p/a.jpg?imageView2/1/w/130/h/130".
				String headUrl = mFollowList.get(position).preUserPhotoUri+jsonObject.optString("userPhoto")+"?imageView2/1/w/130/h/130";
				mImageLoader.displayImage(headUrl, viewHolder.ownerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				// Listeners are set again on every bind, so a recycled row's clicks use the JSON
				// of the position it now shows.
				viewHolder.ownerHeadCiv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, xxx");
						Intent intent = new Intent();
						intent.setClass(WhoYaoWoListActivity.this, PersonDetailActivity.class);
						// The detail screen receives the photo name and prefix separately, along
						// with the row's userId and userName.
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mFollowList.get(position).preUserPhotoUri);
						userEntity.setUserId(jsonObject.optString("userId"));
						userEntity.setUserName(jsonObject.optString("userName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
				viewHolder.ownerName.setText(jsonObject.optString("userName"));
				// The star name is wrapped in a font tag so Html.fromHtml renders it in blue
				// between the fixed invitation words.
				Spanned yaoWoSpanned = Html.fromHtml("邀你入<font color='#007bff'>"+jsonObject.optString("starName")+"</font>·星团");
				viewHolder.ownerYaoTitle.setText(yaoWoSpanned);
				// coinNum is compared as text: only exactly "0" selects the second background, so
				// "", "0.0" or any other value selects the first.
				if(jsonObject.optString("coinNum").equals("0")){
					viewHolder.coinNumRl.setBackgroundResource(R.drawable.whoyaowo_coin_bg2);
				}else{
					viewHolder.coinNumRl.setBackgroundResource(R.drawable.whoyaowo_coin_bg1);
				}
				viewHolder.coinNum.setText(jsonObject.optString("coinNum"));
				viewHolder.iAcceptIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, xxx");
						
						Intent intent = new Intent();
						intent.setClass(WhoYaoWoListActivity.this,XingTuanListActivity.class);
						// Both flags are sent as true, together with the row's starId, yaoId and
						// the inviter's userName as yaoName.
						intent.putExtra("isFromPush", true);
						intent.putExtra("isAppRunning", true); 
						intent.putExtra("starId", jsonObject.optString("starId"));
						intent.putExtra("yaoId", jsonObject.optString("yaoId"));
						intent.putExtra("yaoName", jsonObject.optString("userName"));
						startActivity(intent);
					}
				});
				return convertView;
			}
			/**
			 * Caches one row's child views; it is created only when a row is first inflated.
			 */
			private class ViewHolder{
				public ImageView ownerHeadCiv;
	        	public TextView ownerName;
	        	public TextView ownerYaoTitle;
	        	public RelativeLayout coinNumRl;
	        	public TextView coinNum;
	        	public ImageView iAcceptIv;

			}
	    }

}
