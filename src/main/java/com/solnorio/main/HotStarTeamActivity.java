/*
 * Shows a scrolling grid of star teams fetched from the server, nine entries per list row, and
 * lets the user open a chosen team or other screens from a drop-down menu. onCreate builds the
 * image options, then the views and adapter, then posts a request for page 1. The success callback
 * refills the shared mHotStarTeamList and tells the adapter to redraw. The inner adapter reads
 * that same list by index, so each row it reports must be backed by nine entries. Most navigation
 * first passes through checkIfNeedToGoRegister, which sends users without a usable id to
 * registration instead.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.login.RegisterActivity;
import com.solnorio.model.HotStarTeamEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotStarTeamActivity extends Activity {

	/**
	 * Backing store for the grid, read by index in HotStarAdapter; created once in onCreate, then
	 * cleared and refilled in place on each successful response, so the adapter always reads the
	 * same instance.
	 */
	private ArrayList<HotStarTeamEntity> mHotStarTeamList;
	private ImageLoader mImageLoader;
	/**
	 * Built once in initAsyncImageLoader and passed to every displayImage call in getView.
	 */
	private DisplayImageOptions mOptionsDisPlayImage;
	private HotStarAdapter mHotStarAdapter;
	private ListView hot_star_lv;
	/**
	 * Right-hand menu built in initView; each of its items dismisses it before navigating.
	 */
	private PopupWindow mMorePopupWindow;
	/**
	 * The order of these calls matters: the list must exist before initView binds the adapter,
	 * whose getCount reads it, and the adapter must exist before the request is sent, because the
	 * success callback calls notifyDataSetChanged on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_star_team);
		mHotStarTeamList = new ArrayList<HotStarTeamEntity>();
		initAsyncImageLoader();
		
		initView();
		
		// Only page 1 is requested from this screen.
		initHotStarTeamFromServer(1);
	}
	
	/**
	 * getInstance returns the process-wide loader; its configuration is not set here, only the
	 * per-display options used by this screen.
	 */
	private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, an empty URL and failure, so a tile is never
        // left blank. Images are cached on disk but not in memory, so scrolling back reloads from
        // the disk cache. resetViewBeforeLoading clears a recycled ImageView first, so a reused
        // row does not show the previous team's picture while loading. A corner radius of 0 keeps
        // square corners.
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_item_default_fang)
                .showImageForEmptyUri(R.drawable.main_item_default_fang)
                .showImageOnFail(R.drawable.main_item_default_fang)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
    }


	/**
	 * Posts the user id and page number as one JSON string under the form field requestData, and
	 * on success replaces the whole list with the returned entries rather than appending. The call
	 * returns at once and results arrive later through the handler. A JSONException can only come
	 * from building the request body, and in that case nothing is sent.
	 */
	private void initHotStarTeamFromServer(int mCurrPage) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", mCurrPage);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// Ten seconds, given in milliseconds.
			httpClient.setTimeout(10000);
			httpClient.post(Constants.SERVER_STAR + "/star/appStarGroup/listAll", params, new JsonHttpResponseHandler(){

				// Handles the JSONObject form of failure by showing a short toast; the list and
				// grid keep whatever they held before.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Log.e("HotStarTeamActivity", "onFailure");
					Toast.makeText(HotStarTeamActivity.this, "网络不给力哦", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.e("HotStarTeamActivity", "HotStarTeamActivity, response:"+response);
					// optInt yields 0 when result is missing or not numeric, so such replies are
					// ignored like any code other than 100.
					int result = response.optInt("result");
					if (result == 100) {
						// Clearing only after a code of 100 keeps the old grid when the server
						// answers with any other code.
						mHotStarTeamList.clear();
						
						JSONArray hotStarJsonArray = response.optJSONArray("list");
						// A missing or non-array list field leaves the list empty, so getCount
						// becomes 0 and the grid shows no rows.
						for (int i = 0; hotStarJsonArray != null && i < hotStarJsonArray.length(); i++) {
							JSONObject jsonObject = hotStarJsonArray.optJSONObject(i);
							HotStarTeamEntity entity = new HotStarTeamEntity();
							
							// The opt getters turn a missing string field into an empty string and
							// a missing number into 0, so an incomplete item still yields an
							// entity.
							entity.setImgUrl(jsonObject.optString("imgUrl"));
							entity.setPhotoUri(jsonObject.optString("photoUri"));
							entity.setSgNum(jsonObject.optInt("sgNum"));
							entity.setSignNum(jsonObject.optInt("signNum"));
							entity.setStarId(jsonObject.optInt("starId"));
							entity.setStarName(jsonObject.optString("starName"));
							entity.setTitle(jsonObject.optString("title"));
							// The URL prefix is read from the top level of the response, not from
							// the item, so every entry gets the same prefix; getView joins it with
							// photoUri to build each image address.
							entity.setPrePhotoUrl(response.optString("preStarPhotoUri"));
							
							mHotStarTeamList.add(entity);
						}
						// Makes the ListView call getCount and getView again against the refilled
						// list.
						mHotStarAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the back button, the grid and the drop-down menu. It must run after setContentView,
	 * since every activity-level findViewById here reads the inflated layout.
	 */
	private void initView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mHotStarAdapter = new HotStarAdapter(this);
		
		hot_star_lv = (ListView)findViewById(R.id.hot_star_lv);
		// Zero divider height so the stacked rows of tiles sit flush.
		hot_star_lv.setDividerHeight(0);
		hot_star_lv.setAdapter(mHotStarAdapter);
		
		// Inflated with a null parent because the PopupWindow hosts this view, not the activity
		// layout.
		View view = LayoutInflater.from(this).inflate(R.layout.hot_star_team_more_pop_view, null);
		// Scales a width of 230 on a 720-wide reference to the real screen; multiplying before
		// dividing keeps integer precision. On a 1080-pixel screen: 230*1080 = 248400, divided by
		// 720 gives 345 pixels, whereas 230/720 first would give 0.
		int width = 230*SystemUtils.getScreenWidth(this)/720;
		mMorePopupWindow = new PopupWindow(view, width, LayoutParams.MATCH_PARENT);
		// PopupWindow needs a non-null background for outside taps and the back key to dismiss it
		// on older platform versions; together with setOutsideTouchable and setFocusable, a tap
		// anywhere else closes the menu.
		mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mMorePopupWindow.setOutsideTouchable(true);
		mMorePopupWindow.setFocusable(true);
		
		TextView zhuiXingPaoTv = (TextView) view.findViewById(R.id.zhuixingpao_tv);
		zhuiXingPaoTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismissing before starting the next activity keeps the popup from staying
				// attached to this window.
				if (mMorePopupWindow!=null) {
					mMorePopupWindow.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(HotStarTeamActivity.this, XingTuanGuideActivity.class);
				startActivity(intent);
			}
		});
		
		TextView voiceSearchStarTv = (TextView) view.findViewById(R.id.voice_search_tv);
		voiceSearchStarTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mMorePopupWindow!=null) {
					mMorePopupWindow.dismiss();
				}
				// When checkIfNeedToGoRegister returns true it has already started
				// RegisterActivity, so only a registered user reaches ConcernActivity.
				boolean isOk = checkIfNeedToGoRegister();
				if(!isOk){
					Intent intent = new Intent();
					intent.setClass(HotStarTeamActivity.this, ConcernActivity.class);
					startActivity(intent);
				}
			}
		});
		
		TextView searchStarTv = (TextView) view.findViewById(R.id.search_star_tv);
		searchStarTv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mMorePopupWindow!=null) {
					mMorePopupWindow.dismiss();
				}
				// Same registration gate as above, here in front of ConcernSearchActivity.
				boolean isOk = checkIfNeedToGoRegister();
				if(!isOk){
					Intent intent = new Intent();
					intent.setClass(HotStarTeamActivity.this, ConcernSearchActivity.class);
					startActivity(intent);
				}
			}
		});
		
		ImageView moreIv = (ImageView)findViewById(R.id.more_iv);
		moreIv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Anchors the menu below the pop_below_tv view from the activity layout, not below
				// the button that was tapped.
				mMorePopupWindow.showAsDropDown( findViewById(R.id.pop_below_tv));
			}
		});
	}

	/**
	 * Opens MainActivity with the given id under groupId and the toXingTuan flag set, but only for
	 * a registered user. Callers pass an entry's starId, so that value travels as the groupId
	 * extra.
	 */
	private void sendDataTo(int starId) {
		boolean isOk = checkIfNeedToGoRegister();
		if(!isOk){
			Intent intent = new Intent();
			intent.setClass(HotStarTeamActivity.this, MainActivity.class);
			intent.putExtra("groupId", starId);
			intent.putExtra("toXingTuan", true);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns true when the stored user id is empty or "0"; in that case it has already shown a
	 * toast and started RegisterActivity, so callers only have to skip their own navigation. For
	 * any other id it does nothing and returns false.
	 */
	private boolean checkIfNeedToGoRegister() {
		boolean needToGoRegister = false;
        String userId = SharedPrefer.getUserId();
        if (userId.length() <= 0 || userId.equals("0")) {
            Toast.makeText(HotStarTeamActivity.this, "亲！注册用户才能玩哟，现在注册得金币呀！", Toast.LENGTH_SHORT)
                    .show();
            Intent mIntent = new Intent();
            mIntent.setClass(HotStarTeamActivity.this, RegisterActivity.class);
            startActivity(mIntent);
            needToGoRegister = true;
        }
		return needToGoRegister;
	}

	/**
	 * Presents the flat list as rows of nine entries each: row n covers entries 9n to 9n+8 and
	 * alternates between two tile blocks held in the same row layout.
	 */
	class HotStarAdapter extends BaseAdapter {

		private Context mCotext;
		private LayoutInflater inflater;
		
		public HotStarAdapter(Context context) {
			mCotext = context;
			inflater = LayoutInflater.from(mCotext);
		}
		
		@Override
		public int getCount() {
			// Integer division drops any remainder: 20 entries give 2 rows covering entries 0 to
			// 17, and entries 18 and 19 are not shown. Fewer than nine entries give no rows at
			// all.
			return mHotStarTeamList.size()/9;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; clicks are handled per tile by listeners
			// set in getView, not through the ListView's item listeners.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only a freshly inflated row looks up its child views; a recycled row gets its
			// ViewHolder back from the tag.
			if (convertView == null) {
                convertView = inflater.inflate(R.layout.hot_star_team_view, parent, false);
                
                viewHolder = new ViewHolder();
                viewHolder.hot__star_team_type1 = (RelativeLayout)convertView.findViewById(R.id.hot__star_team_type1);
                viewHolder.hot__star_team_type2 = (RelativeLayout)convertView.findViewById(R.id.hot__star_team_type2);
                viewHolder.hot_star_iv_1 = (ImageView)convertView.findViewById(R.id.hot_star_iv_1);
                viewHolder.hot_star_iv_2 = (ImageView)convertView.findViewById(R.id.hot_star_iv_2);
                viewHolder.hot_star_iv_3 = (ImageView)convertView.findViewById(R.id.hot_star_iv_3);
                viewHolder.hot_star_iv_4 = (ImageView)convertView.findViewById(R.id.hot_star_iv_4);
                viewHolder.hot_star_iv_5 = (ImageView)convertView.findViewById(R.id.hot_star_iv_5);
                viewHolder.hot_star_iv_6 = (ImageView)convertView.findViewById(R.id.hot_star_iv_6);
                viewHolder.hot_star_iv_7 = (ImageView)convertView.findViewById(R.id.hot_star_iv_7);
                viewHolder.hot_star_iv_8 = (ImageView)convertView.findViewById(R.id.hot_star_iv_8);
                viewHolder.hot_star_iv_9 = (ImageView)convertView.findViewById(R.id.hot_star_iv_9);
                viewHolder.hot_star_tv_1 = (TextView)convertView.findViewById(R.id.hot_star_tv_1);
                viewHolder.hot_star_tv_2 = (TextView)convertView.findViewById(R.id.hot_star_tv_2);
                viewHolder.hot_star_tv_3 = (TextView)convertView.findViewById(R.id.hot_star_tv_3);
                viewHolder.hot_star_tv_4 = (TextView)convertView.findViewById(R.id.hot_star_tv_4);
                viewHolder.hot_star_tv_5 = (TextView)convertView.findViewById(R.id.hot_star_tv_5);
                viewHolder.hot_star_tv_6 = (TextView)convertView.findViewById(R.id.hot_star_tv_6);
                viewHolder.hot_star_tv_7 = (TextView)convertView.findViewById(R.id.hot_star_tv_7);
                viewHolder.hot_star_tv_8 = (TextView)convertView.findViewById(R.id.hot_star_tv_8);
                viewHolder.hot_star_tv_9 = (TextView)convertView.findViewById(R.id.hot_star_tv_9);
                
                viewHolder.hot_star_iv_11 = (ImageView)convertView.findViewById(R.id.hot_star_iv_11);
                viewHolder.hot_star_iv_12 = (ImageView)convertView.findViewById(R.id.hot_star_iv_12);
                viewHolder.hot_star_iv_13 = (ImageView)convertView.findViewById(R.id.hot_star_iv_13);
                viewHolder.hot_star_iv_14 = (ImageView)convertView.findViewById(R.id.hot_star_iv_14);
                viewHolder.hot_star_iv_15 = (ImageView)convertView.findViewById(R.id.hot_star_iv_15);
                viewHolder.hot_star_iv_16 = (ImageView)convertView.findViewById(R.id.hot_star_iv_16);
                viewHolder.hot_star_iv_17 = (ImageView)convertView.findViewById(R.id.hot_star_iv_17);
                viewHolder.hot_star_iv_18 = (ImageView)convertView.findViewById(R.id.hot_star_iv_18);
                viewHolder.hot_star_iv_19 = (ImageView)convertView.findViewById(R.id.hot_star_iv_19);
                viewHolder.hot_star_tv_11 = (TextView)convertView.findViewById(R.id.hot_star_tv_11);
                viewHolder.hot_star_tv_12 = (TextView)convertView.findViewById(R.id.hot_star_tv_12);
                viewHolder.hot_star_tv_13 = (TextView)convertView.findViewById(R.id.hot_star_tv_13);
                viewHolder.hot_star_tv_14 = (TextView)convertView.findViewById(R.id.hot_star_tv_14);
                viewHolder.hot_star_tv_15 = (TextView)convertView.findViewById(R.id.hot_star_tv_15);
                viewHolder.hot_star_tv_16 = (TextView)convertView.findViewById(R.id.hot_star_tv_16);
                viewHolder.hot_star_tv_17 = (TextView)convertView.findViewById(R.id.hot_star_tv_17);
                viewHolder.hot_star_tv_18 = (TextView)convertView.findViewById(R.id.hot_star_tv_18);
                viewHolder.hot_star_tv_19 = (TextView)convertView.findViewById(R.id.hot_star_tv_19);
                
                // Storing the holder in the tag is what lets the else branch recover it from a
                // recycled view.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
			// Even rows use the type1 block and odd rows the type2 block. Both live in the same
			// inflated layout, so each bind shows one and hides the other, since a recycled view
			// may last have shown the other block.
			int type = position%2;
			if(type == 0){
				viewHolder.hot__star_team_type1.setVisibility(View.VISIBLE);
				viewHolder.hot__star_team_type2.setVisibility(View.GONE);
				
				// Index of this row's first entry: row 3 gives temp = 27, so tiles 1 to 9 show
				// entries 27 to 35. The list needs at least temp + 9 entries, which getCount
				// ensures for every position it reports.
				final int temp = position*9;
				// Each image URL is the shared prefix followed by the entry's photoUri.
				String picUrl1 = mHotStarTeamList.get(temp).getPrePhotoUrl()+ mHotStarTeamList.get(temp).getPhotoUri();
				String starName = mHotStarTeamList.get(temp).getStarName();
				viewHolder.hot_star_tv_1.setText(starName);
				mImageLoader.displayImage(picUrl1, viewHolder.hot_star_iv_1, mOptionsDisPlayImage);
				// Listeners are set again on every bind, replacing the old ones, because a
				// recycled row may now stand for different entries; temp is final so the anonymous
				// class can capture it.
				viewHolder.hot_star_iv_1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.e("HotStarTeamActivity", "click starName");
						int starId = mHotStarTeamList.get(temp).getStarId();
						sendDataTo(starId);
						// finish runs whether or not sendDataTo went on to MainActivity, so an
						// unregistered user ends up on the registration screen with this list
						// closed.
						HotStarTeamActivity.this.finish();
					}
				});
				
				// The same steps repeat for tiles 2 to 9 with offsets 1 to 8 from temp.
				String picUrl2 = mHotStarTeamList.get(temp+1).getPrePhotoUrl()+ mHotStarTeamList.get(temp+1).getPhotoUri();
				String starName2 = mHotStarTeamList.get(temp+1).getStarName();
				viewHolder.hot_star_tv_2.setText(starName2);
				mImageLoader.displayImage(picUrl2, viewHolder.hot_star_iv_2, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+1).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				String picUrl3 = mHotStarTeamList.get(temp+2).getPrePhotoUrl()+ mHotStarTeamList.get(temp+2).getPhotoUri();
				String starName3 = mHotStarTeamList.get(temp+2).getStarName();
				viewHolder.hot_star_tv_3.setText(starName3);
				mImageLoader.displayImage(picUrl3, viewHolder.hot_star_iv_3, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+2).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl4 = mHotStarTeamList.get(temp+3).getPrePhotoUrl()+ mHotStarTeamList.get(temp+3).getPhotoUri();
				String starName4 = mHotStarTeamList.get(temp+3).getStarName();
				viewHolder.hot_star_tv_4.setText(starName4);
				mImageLoader.displayImage(picUrl4, viewHolder.hot_star_iv_4, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_4.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+3).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl5 = mHotStarTeamList.get(temp+4).getPrePhotoUrl()+ mHotStarTeamList.get(temp+4).getPhotoUri();
				String starName5 = mHotStarTeamList.get(temp+4).getStarName();
				viewHolder.hot_star_tv_5.setText(starName5);
				mImageLoader.displayImage(picUrl5, viewHolder.hot_star_iv_5, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_5.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+4).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl6 = mHotStarTeamList.get(temp+5).getPrePhotoUrl()+ mHotStarTeamList.get(temp+5).getPhotoUri();
				String starName6 = mHotStarTeamList.get(temp+5).getStarName();
				viewHolder.hot_star_tv_6.setText(starName6);
				mImageLoader.displayImage(picUrl6, viewHolder.hot_star_iv_6, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_6.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+5).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl7 = mHotStarTeamList.get(temp+6).getPrePhotoUrl()+ mHotStarTeamList.get(temp+6).getPhotoUri();
				String starName7 = mHotStarTeamList.get(temp+6).getStarName();
				viewHolder.hot_star_tv_7.setText(starName7);
				mImageLoader.displayImage(picUrl7, viewHolder.hot_star_iv_7, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_7.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+6).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl8 = mHotStarTeamList.get(temp+7).getPrePhotoUrl()+ mHotStarTeamList.get(temp+7).getPhotoUri();
				String starName8 = mHotStarTeamList.get(temp+7).getStarName();
				viewHolder.hot_star_tv_8.setText(starName8);
				mImageLoader.displayImage(picUrl8, viewHolder.hot_star_iv_8, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_8.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+7).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl9 = mHotStarTeamList.get(temp+8).getPrePhotoUrl()+ mHotStarTeamList.get(temp+8).getPhotoUri();
				String starName9 = mHotStarTeamList.get(temp+8).getStarName();
				viewHolder.hot_star_tv_9.setText(starName9);
				mImageLoader.displayImage(picUrl9, viewHolder.hot_star_iv_9, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_9.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+8).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
			}else if(type == 1){
				// Odd rows put the same nine consecutive entries into the views numbered 11 to 19;
				// the index math matches the even branch, so row 1 shows entries 9 to 17.
				viewHolder.hot__star_team_type1.setVisibility(View.GONE);
				viewHolder.hot__star_team_type2.setVisibility(View.VISIBLE);
				
				final int temp = position*9;
				String picUrl11 = mHotStarTeamList.get(temp).getPrePhotoUrl()+ mHotStarTeamList.get(temp).getPhotoUri();
				String starName11 = mHotStarTeamList.get(temp).getStarName();
				viewHolder.hot_star_tv_11.setText(starName11);
				mImageLoader.displayImage(picUrl11, viewHolder.hot_star_iv_11, mOptionsDisPlayImage);
				// As in the even branch, each tap opens the entry's team through sendDataTo and
				// then closes this screen.
				viewHolder.hot_star_iv_11.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				String picUrl12 = mHotStarTeamList.get(temp+1).getPrePhotoUrl()+ mHotStarTeamList.get(temp+1).getPhotoUri();
				String starName12 = mHotStarTeamList.get(temp+1).getStarName();
				viewHolder.hot_star_tv_12.setText(starName12);
				mImageLoader.displayImage(picUrl12, viewHolder.hot_star_iv_12, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_12.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+1).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				String picUrl13 = mHotStarTeamList.get(temp+2).getPrePhotoUrl()+ mHotStarTeamList.get(temp+2).getPhotoUri();
				String starName13 = mHotStarTeamList.get(temp+2).getStarName();
				viewHolder.hot_star_tv_13.setText(starName13);
				mImageLoader.displayImage(picUrl13, viewHolder.hot_star_iv_13, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_13.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+2).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl14 = mHotStarTeamList.get(temp+3).getPrePhotoUrl()+ mHotStarTeamList.get(temp+3).getPhotoUri();
				String starName14 = mHotStarTeamList.get(temp+3).getStarName();
				viewHolder.hot_star_tv_14.setText(starName14);
				mImageLoader.displayImage(picUrl14, viewHolder.hot_star_iv_14, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_14.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+3).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl15 = mHotStarTeamList.get(temp+4).getPrePhotoUrl()+ mHotStarTeamList.get(temp+4).getPhotoUri();
				String starName15 = mHotStarTeamList.get(temp+4).getStarName();
				viewHolder.hot_star_tv_15.setText(starName15);
				mImageLoader.displayImage(picUrl15, viewHolder.hot_star_iv_15, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_15.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+4).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl16 = mHotStarTeamList.get(temp+5).getPrePhotoUrl()+ mHotStarTeamList.get(temp+5).getPhotoUri();
				String starName16 = mHotStarTeamList.get(temp+5).getStarName();
				viewHolder.hot_star_tv_16.setText(starName16);
				mImageLoader.displayImage(picUrl16, viewHolder.hot_star_iv_16, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_16.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+5).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl17 = mHotStarTeamList.get(temp+6).getPrePhotoUrl()+ mHotStarTeamList.get(temp+6).getPhotoUri();
				String starName17 = mHotStarTeamList.get(temp+6).getStarName();
				viewHolder.hot_star_tv_17.setText(starName17);
				mImageLoader.displayImage(picUrl17, viewHolder.hot_star_iv_17, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_17.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+6).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl18 = mHotStarTeamList.get(temp+7).getPrePhotoUrl()+ mHotStarTeamList.get(temp+7).getPhotoUri();
				String starName18 = mHotStarTeamList.get(temp+7).getStarName();
				viewHolder.hot_star_tv_18.setText(starName18);
				mImageLoader.displayImage(picUrl18, viewHolder.hot_star_iv_18, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_18.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+7).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
				
				String picUrl19 = mHotStarTeamList.get(temp+8).getPrePhotoUrl()+ mHotStarTeamList.get(temp+8).getPhotoUri();
				String starName19 = mHotStarTeamList.get(temp+8).getStarName();
				viewHolder.hot_star_tv_19.setText(starName19);
				mImageLoader.displayImage(picUrl19, viewHolder.hot_star_iv_19, mOptionsDisPlayImage);
				viewHolder.hot_star_iv_19.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int starId = mHotStarTeamList.get(temp+8).getStarId();
						sendDataTo(starId);
						HotStarTeamActivity.this.finish();
					}
				});
				
			}
			// The same row view is returned, now bound to this position.
			return convertView;
		}
		
	}
	
	/**
	 * Holds the child views of one hot_star_team_view row: the two tile blocks, then an image and
	 * a name label for each of nine tiles per block. Fields ending in 1 to 9 belong to type1 and
	 * those ending in 11 to 19 to type2.
	 */
	class ViewHolder {
		private RelativeLayout hot__star_team_type1;
		private RelativeLayout hot__star_team_type2;
		private ImageView hot_star_iv_1;
		private ImageView hot_star_iv_2;
		private ImageView hot_star_iv_3;
		private ImageView hot_star_iv_4;
		private ImageView hot_star_iv_5;
		private ImageView hot_star_iv_6;
		private ImageView hot_star_iv_7;
		private ImageView hot_star_iv_8;
		private ImageView hot_star_iv_9;
		private TextView hot_star_tv_1;
		private TextView hot_star_tv_2;
		private TextView hot_star_tv_3;
		private TextView hot_star_tv_4;
		private TextView hot_star_tv_5;
		private TextView hot_star_tv_6;
		private TextView hot_star_tv_7;
		private TextView hot_star_tv_8;
		private TextView hot_star_tv_9;
		
		private ImageView hot_star_iv_11;
		private ImageView hot_star_iv_12;
		private ImageView hot_star_iv_13;
		private ImageView hot_star_iv_14;
		private ImageView hot_star_iv_15;
		private ImageView hot_star_iv_16;
		private ImageView hot_star_iv_17;
		private ImageView hot_star_iv_18;
		private ImageView hot_star_iv_19;
		private TextView hot_star_tv_11;
		private TextView hot_star_tv_12;
		private TextView hot_star_tv_13;
		private TextView hot_star_tv_14;
		private TextView hot_star_tv_15;
		private TextView hot_star_tv_16;
		private TextView hot_star_tv_17;
		private TextView hot_star_tv_18;
		private TextView hot_star_tv_19;
		
	}

}
