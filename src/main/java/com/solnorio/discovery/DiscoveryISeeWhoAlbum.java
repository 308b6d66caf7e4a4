/*
 * Shows a paged list of users' recent album uploads fetched from the server, with the user's head
 * image, name, province, photo count and one or two photos on each row. onCreate builds two
 * image-display option sets and then the list, and that list setup requests page 1 with clearing.
 * Each later pull from the end requests the next page until the server-reported total is reached.
 * The HTTP success callback appends the returned JSON objects to mShowContentList, records the
 * page counters and the two URL prefixes, and notifies the adapter, which reads those shared
 * fields when it binds rows. Tapping a row opens a person-detail screen, and a row's chat icon
 * opens a chat unless the row belongs to the signed-in user.
 */
package com.solnorio.discovery;

import com.solnorio.utils.Constants;

import android.app.Activity;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.chat.ChatActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.AlbumPhotoEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryISeeWhoAlbum extends Activity implements View.OnClickListener{
	private static final String TAG = "DiscoveryISeeWhoAlbum";
	private PullToRefreshListView mPullRefreshListView;
	private DiscoveryTuyaAdapter mDiscoveryTuyaAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    /**
     * Message 0 ends the pull-to-refresh spinner when no further page exists. The completion is
     * posted rather than called inline, so it runs after onRefresh has returned.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
            	mPullRefreshListView.onRefreshComplete();
        		break;
            }    
        }        
	};	
	/**
	 * URL prefixes from the latest successful response, prepended to the relative head and photo
	 * paths of every row; both stay null until a response arrives.
	 */
	private String mPreUserUrl;
	private String mPreAlbumUrl;
	/**
	 * One JSON object per row, in the order the server returned them. getView and the item click
	 * both index into this list, and it is changed only in the success callback, which then
	 * notifies the adapter.
	 */
	private List<JSONObject> mShowContentList = new ArrayList<JSONObject>();
	/**
	 * Both counters come from the server and start at 0, so a pull before the first response sees
	 * 0 >= 0 and is treated as the last page.
	 */
	private int mCurrentPage = 0;
	private int mTotalPages = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_iseewho_album);
		initAsyncImageLoader();
		initFansCircleView();
	}
	
	private void initFansCircleView(){
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only pulling from the end loads the next page
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
				}else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Example: currPage 2 of totalPages 3 requests page 3; once the response
					// reports currPage 3, the next pull only ends the spinner and shows a toast.
					if(mCurrentPage >= mTotalPages){
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						Toast.makeText(DiscoveryISeeWhoAlbum.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
					}else {
						// isClean is false, so the next page is appended below the rows already
						// shown.
						getDiscoveryFollowPhotosFromServer(mCurrentPage + 1, false);
					}
				}
			}
		});
		
		ListView myCollectionGv = mPullRefreshListView.getRefreshableView();
		mDiscoveryTuyaAdapter = new DiscoveryTuyaAdapter();
		myCollectionGv.setAdapter(mDiscoveryTuyaAdapter);
		myCollectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "kbg, onItemClick, position:"+position);
    			Intent intent = new Intent();
    			intent.setClass(DiscoveryISeeWhoAlbum.this, PersonDetailActivity.class);
    			// Builds a UserEntity from the tapped row's JSON plus the shared head-URL prefix;
    			// optString turns missing keys into empty strings rather than null.
    			UserEntity userEntity = new UserEntity(); 
    			// The list view's header occupies position 0
    			userEntity.setUserHeadUri(mShowContentList.get(position-1).optString("userPhoto"));
    			userEntity.setUserHeadUrlPre(mPreUserUrl);
    			userEntity.setUserId(mShowContentList.get(position-1).optString("userId"));
    			userEntity.setUserName(mShowContentList.get(position-1).optString("nickName"));
    			intent.putExtra("userEntity", userEntity);
    			startActivity(intent);		
			}
			
		});
		// Initial load: page 1 with isClean true, so this response replaces whatever the list
		// held.
		getDiscoveryFollowPhotosFromServer(1, true);
	}
	
	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();  
		  
		// Options for album photos: a default drawable while loading, for an empty URI and on
		// failure; disk cache only; exact scaling. resetViewBeforeLoading keeps a recycled row
		// from briefly showing its previous photo, and a corner radius of 0 gives square corners.
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()    
			.showImageOnLoading(R.drawable.main_item_9_pic_type_default)
			.showImageForEmptyUri(R.drawable.main_item_9_pic_type_default)    
			.showImageOnFail(R.drawable.main_item_9_pic_type_default)    
			.cacheInMemory(false)                        
			.cacheOnDisk(true)	
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(0))
			.resetViewBeforeLoading(true)
			.build();
		
		// Same policy for head images, but EXACTLY_STRETCHED lets the image be scaled up to fill
		// its view.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()    
			.showImageOnLoading(R.drawable.user_default_head_pic)
			.showImageForEmptyUri(R.drawable.user_default_head_pic)    
			.showImageOnFail(R.drawable.user_default_head_pic)    
			.cacheInMemory(false)
			.cacheOnDisk(true)	
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(0))
			.resetViewBeforeLoading(true)
			.build();	
	}
	
    /**
     * Posts one page request; isClean decides whether the success callback empties
     * mShowContentList before appending. Every success and failure path ends the refresh spinner.
     */
    private void getDiscoveryFollowPhotosFromServer(int currentPage, final boolean isClean){
    	Log.i(TAG, "kbg, getDiscoveryFollowPhotosFromServer");
    	JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			// The request body is a single form field, requestData, holding JSON such as
			// {"userId":"…","currPage":2}.
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currentPage);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());	
			//异步http对象
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			//设置访问超时
			mAsyncHttpClient.setTimeout(10000);
			//创建访问方式
			mAsyncHttpClient.post(Constants.SERVER_NEWSTAR + "/newstar/interest/followPhotoPaging", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					mPullRefreshListView.onRefreshComplete();
				}		
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A failure with a non-JSON body is routed to the JSON overload with a null
					// body, so both failure kinds end the refresh the same way; the cast selects
					// that overload.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Only result 100 updates state. Any other result leaves the list and counters
					// unchanged, though the spinner is still stopped below.
					if (response.optInt("result") == 100) {
						// Clearing happens only once the new page has arrived, so the old rows
						// stay visible during the request.
						if(isClean == true){
							mShowContentList.clear();
						}
						// Missing keys yield 0 or empty strings, which would make the next pull
						// treat the list as finished.
						mCurrentPage = response.optInt("currPage");
						mTotalPages = response.optInt("totalPages");
						mPreUserUrl = response.optString("preUserPhotoUri");
						mPreAlbumUrl = response.optString("preUserShowUri");
						JSONArray listArray = response.optJSONArray("list");
						if(listArray != null){
							for(int i=0; i<listArray.length(); i++){
								JSONObject jsonObject = (JSONObject)listArray.opt(i);
								mShowContentList.add(jsonObject);
							}
							
							// The adapter must be notified after the list changes, or the ListView
							// would hold a stale count.
							mDiscoveryTuyaAdapter.notifyDataSetChanged();
						}
					}
					mPullRefreshListView.onRefreshComplete();
				}
			});	
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }

	@Override
	public void onClick(View v) {
		// back_iv is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	
    /**
     * Binds mShowContentList to rows. getItem and getItemId return placeholders, and row data is
     * read straight from the list by position.
     */
    private class DiscoveryTuyaAdapter extends BaseAdapter{
 
		@Override
		public int getCount() {
			return mShowContentList.size();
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
			DiscoveryISeeWhoAlbum.DiscoveryTuyaAdapter.ViewHolder viewHolder = null;

			// Holder pattern: a row is inflated and its children are looked up once, then cached
			// in the view's tag for reuse when the row is recycled.
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_more_iseewho_album_view_item,null);
				viewHolder = new ViewHolder();
				viewHolder.discoveryHeadCiv = (CircleImageView) convertView.findViewById(R.id.discovery_head_iv);	
				viewHolder.discoveryName = (TextView) convertView.findViewById(R.id.discovery_name_tv);
				viewHolder.disconveryTitle = (TextView) convertView.findViewById(R.id.discovery_title_tv);
				
				viewHolder.picType4Rl = (RelativeLayout) convertView.findViewById(R.id.discovery_pic_type4_rl);
				viewHolder.picType4_1Rl = (RelativeLayout) convertView.findViewById(R.id.discovery_pic_type4_1_rl);
				viewHolder.picType4_2Rl = (RelativeLayout) convertView.findViewById(R.id.discovery_pic_type4_2_rl);
				viewHolder.type4Iv1 = (ImageView) convertView.findViewById(R.id.type4_iv1);
				viewHolder.type4Iv2 = (ImageView) convertView.findViewById(R.id.type4_iv2);
				viewHolder.type4Iv3 = (ImageView) convertView.findViewById(R.id.type4_iv3);
				
				viewHolder.liaoliaoTv = (ImageView) convertView.findViewById(R.id.discovery_liaoliao_tv);
				viewHolder.discoveryLocationTv = (TextView) convertView.findViewById(R.id.discovery_location_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (DiscoveryTuyaAdapter.ViewHolder) convertView.getTag(); 
			}

			viewHolder.discoveryName.setText(mShowContentList.get(position).optString("nickName"));
			
			// A missing photoList counts as 0. The count is wrapped in a font tag so that
			// Html.fromHtml colours only the number #128ffc; for example, 3 photos shows a blue 3
			// inside the sentence.
			JSONArray photoArray = mShowContentList.get(position).optJSONArray("photoList");
			int grid_count = photoArray != null ? photoArray.length() : 0;
			String string = "Ta最新传了<font color='#128ffc'>" + grid_count + "</font>张靓照";
			Spanned spanned = Html.fromHtml(string);
			viewHolder.disconveryTitle.setText(spanned);
			
			// optString gives "" for a missing province, so the location view is hidden rather
			// than left empty; both branches set visibility because recycled rows keep old state.
			String locationString = mShowContentList.get(position).optString("province");
			if(locationString != null && locationString.length() > 0){
				viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
				viewHolder.discoveryLocationTv.setText(locationString);
			}else {
				viewHolder.discoveryLocationTv.setVisibility(View.GONE);
			}
			
			
			// Head URL is prefix plus relative path; for example prefix "P" and userPhoto "a.jpg"
			// give "Pa.jpg".
			final String headUrl = mPreUserUrl + mShowContentList.get(position).optString("userPhoto");
			mImageLoader.displayImage(headUrl,  viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage); 
			// These final copies capture this row's values. The click listener is replaced on
			// every bind, so a recycled view never chats with the user it showed before.
			final String userId = mShowContentList.get(position).optString("userId");
			final String name = mShowContentList.get(position).optString("nickName");
			viewHolder.liaoliaoTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (userId.equals(SharedPrefer.getUserId())) {
						Toast.makeText(DiscoveryISeeWhoAlbum.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					}else {
	    				Intent intent = new Intent();
	        			intent.setClass(DiscoveryISeeWhoAlbum.this, ChatActivity.class);
	        			// The chat screen receives the userId with the "newstar_un_" prefix, along
	        			// with the name and the head URL built above.
	        			intent.putExtra("userId", "newstar_un_"+ userId);
	        			intent.putExtra("chatToName", name);
	        			intent.putExtra("receiverHeadUrl", headUrl);
	        			DiscoveryISeeWhoAlbum.this.startActivity(intent);    							
					}
				}
			});
			// Query suffix appended only to thumbnail URLs; the single-photo case below loads the
			// plain URL instead.
			String key_tuya_pic = "?imageView2/1/w/200/h/200";
			JSONArray jsonArray = mShowContentList.get(position).optJSONArray("photoList");
			 List<AlbumPhotoEntity> photoList = new ArrayList<AlbumPhotoEntity>();
			photoList.clear();
			// The null check in the loop condition makes a missing photoList produce an empty
			// list. Each entity carries the shared album prefix and its relative uri.
			for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++){
				JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				AlbumPhotoEntity albumPhotoEntity = new AlbumPhotoEntity();
				albumPhotoEntity.albumPhotoId = jsonObject.optString("photoId");
				albumPhotoEntity.albumPhotoPreUrl = mPreAlbumUrl;
				albumPhotoEntity.albumPhotoUrl = jsonObject.optString("uri");
				photoList.add(albumPhotoEntity);
			}
			
			if(photoList.size() > 0){
				mImageLoader.displayImage(photoList.get(0).albumPhotoPreUrl + photoList.get(0).albumPhotoUrl + key_tuya_pic,  viewHolder.type4Iv1, mOptionsDisPlayImage); 
				viewHolder.type4Iv1.setVisibility(View.VISIBLE);
			}else {
				viewHolder.type4Iv1.setVisibility(View.GONE);
			}
			
			// Layout by count: 1 photo hides panel 4_1 and shows the full image in type4Iv3 in
			// panel 4_2. Two or more photos show panel 4_1 with thumbnails of the first two only,
			// so with 5 photos, photos 3–5 are not displayed. With 0 photos, panel 4_1 shows with
			// both images hidden.
			if(photoList.size() == 1){
				viewHolder.picType4_1Rl.setVisibility(View.GONE);
				viewHolder.picType4_2Rl.setVisibility(View.VISIBLE);
				if(photoList.size() == 1){
					mImageLoader.displayImage(photoList.get(0).albumPhotoPreUrl + photoList.get(0).albumPhotoUrl,  viewHolder.type4Iv3, mOptionsDisPlayImage); 
					viewHolder.type4Iv3.setVisibility(View.VISIBLE);
				}else {
					viewHolder.type4Iv3.setVisibility(View.GONE);
				}
			}else {
				viewHolder.picType4_1Rl.setVisibility(View.VISIBLE);
				viewHolder.picType4_2Rl.setVisibility(View.GONE);
				if(photoList.size() > 0){
					mImageLoader.displayImage(photoList.get(0).albumPhotoPreUrl + photoList.get(0).albumPhotoUrl + key_tuya_pic,  viewHolder.type4Iv1, mOptionsDisPlayImage); 
					viewHolder.type4Iv1.setVisibility(View.VISIBLE);
				}else {
					viewHolder.type4Iv1.setVisibility(View.GONE);
				}
				// The second image is set visible or gone explicitly in both cases, because a
				// recycled row may still show a photo from its previous binding.
				if(photoList.size() > 1){
					mImageLoader.displayImage(photoList.get(1).albumPhotoPreUrl + photoList.get(1).albumPhotoUrl + key_tuya_pic,  viewHolder.type4Iv2, mOptionsDisPlayImage); 
					viewHolder.type4Iv2.setVisibility(View.VISIBLE);
				}else {
					viewHolder.type4Iv2.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		/**
		 * Holds references to a row's child views so getView skips findViewById on recycled rows;
		 * getView reads only the fields it assigned when the row was inflated.
		 */
		private class ViewHolder{
			public RelativeLayout discoveryContentRl;
			public RelativeLayout discoveryLabelRl;
			public RelativeLayout discoveryLabelType1Rl;
			public TextView discoveryLabelType1Tv;
			public RelativeLayout discoveryLabelType2Rl;
			public TextView discoveryLabelType2Tv;
			public RelativeLayout discoveryLabelType3Rl;
			public TextView discoveryLabelType3Tv;
			public ImageView discoveryLabelMoreIv;
			
			public CircleImageView discoveryHeadCiv;
			public TextView discoveryName;
			public TextView discoveryNameHouZhuiHuoRe;
			public TextView discoveryNameHouZhuiNb;
			public TextView discoveryNameHouZhuiBaoPing;
			public TextView discoveryNameHouZhuiTodayBaoPing;
			public TextView discoveryNameHouZhuiTouTiaoHuaTi;
			public TextView discoveryNameHouZhuiYaBangZhuangYuan;
			public TextView discoveryNameHouZhuiTouTiaoXingWen;
			
			public TextView disconveryTitle;
			public ImageView dingYueTv;
			public ImageView guanZhuTv;
			public TextView discoveryTongGuanZhuTv;
			public ImageView tuyaTv;
			public ImageView liaoliaoTv;
			public TextView myHomePageTv;
			public TextView discoveryLocationTv;
			
			public RelativeLayout picType1Rl;		
			public ImageView type1Iv1;
			public ImageView type1Iv2;
			
			public RelativeLayout picType2Rl;		
			public CircleImageView type2Iv1;
			public CircleImageView type2Iv2;
			public CircleImageView type2Iv3;
			public CircleImageView type2Iv4;
			public RelativeLayout type2Rl1;
			public RelativeLayout type2Rl2;
			public RelativeLayout type2Rl3;
			public RelativeLayout type2Rl4;
			public TextView type2Tv1;
			public TextView type2Tv2;
			public TextView type2Tv3;
			public TextView type2Tv4;
			
			public RelativeLayout picType3Rl;
			public RelativeLayout picType3_1Rl;
			public RelativeLayout picType3_2Rl;
			public ImageView type3Iv1;
			public ImageView type3Iv2;
			public ImageView type3Iv3;
			
			public RelativeLayout picType4Rl;
			public RelativeLayout picType4_1Rl;
			public RelativeLayout picType4_2Rl;
			public ImageView type4Iv1;
			public ImageView type4Iv2;
			public ImageView type4Iv3;
			
			public RelativeLayout picType5Rl;
			public ImageView type5Iv1;
			public ImageView type5Iv2;
			public ImageView type5Iv3;
		}
 
    }
}
