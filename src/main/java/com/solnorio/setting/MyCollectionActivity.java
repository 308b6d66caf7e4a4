/*
 * Shows the favorited drawings of the user whose id comes from SharedPrefer, in a grid that loads
 * more when pulled up. Each server page is parsed into TuyaEntity objects and appended to a
 * staging list. updateGridView then moves at most ten of them at a time into the displayed list
 * and refreshes the adapter. A pull-up first drains the staging list and only requests the next
 * page once it is empty and the server's page count is not yet reached. Tapping an item opens the
 * detail screen for a result, and a returned cancel flag removes matching entries from the grid.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.model.TuyaEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MyCollectionActivity";
	
	/**
	 * Request code for the detail screen; onActivityResult only acts on results carrying this
	 * code.
	 */
	private static final int REQUEST_CODE_UPDATE_GRID_VIEW = 1;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private MyCollectionAdapter mMyCollectionAdapter;
	
	private DisplayImageOptions mOptionsDisPlayImage;//异步加载图片的选项
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private ImageLoader mImageLoader;//异步加载图片器
	
	/**
	 * Starts at 1 for the first request and is overwritten by the server's currPage on each
	 * successful response.
	 */
	private int mCurrentPage = 1;
	/**
	 * Stays 0 until a response arrives, so if the first request fails, a pull-up sees 1 >= 0 and
	 * reports the last page instead of fetching again.
	 */
	private int mTotalPages = 0;
	
	/**
	 * 我的收藏列表，从网络上获取；暂时先無腦刷新十條
	 */
	private List<TuyaEntity> mMyCollectionList = new ArrayList<TuyaEntity>();
	
	/**
	 * 从网络上获得的列表，暂存，为了便于做刷新功能；
	 * 無腦刷新，每次刷新，从这里面取十条到我的收藏列表中。
	 */
	private List<TuyaEntity> mMyTmpList = new ArrayList<TuyaEntity>();
	
	/**
	 * Batch size moved from the staging list into the grid per pull.
	 */
	private int REFRESH_SIZE = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initAsyncImageLoader();
		initMyCollectionView();
	}

	private void initMyCollectionView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.my_collection_pull_gv);
		// Only pull-up from the end triggers loading; the pull-down callback below just shows a
		// toast.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Toast.makeText(MyCollectionActivity.this, "Pull Down!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// True means staged items were shown, so the refresh ends at once without a
				// network call.
				if(updateGridView()){
					mPullRefreshGridView.onRefreshComplete();
				}else{
					// Example: after page 2 of 2 has been fully shown, currPage 2 >= totalPages 2,
					// so the user is told there are no more pages.
					if(mCurrentPage >= mTotalPages){
						Toast.makeText(MyCollectionActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						mPullRefreshGridView.onRefreshComplete();
					}else{
						// The response handler ends the refresh indicator on both success and
						// failure.
						getMyCollectionFromServer(mCurrentPage + 1);
					}
				}
			}
		});
		
		GridView myCollectionGv = mPullRefreshGridView.getRefreshableView();
		mMyCollectionAdapter = new MyCollectionAdapter();
		myCollectionGv.setAdapter(mMyCollectionAdapter);
		myCollectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "kbg, my collection, position:" + position);
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this, TuyaDetailActivity.class);
				intent.putExtra("fromType", 2);
				// Positions index mMyCollectionList directly, because the adapter's count comes
				// from that same list.
				TuyaEntity entity = mMyCollectionList.get(position);
				intent.putExtra("tuyaEntity", entity);
				startActivityForResult(intent, REQUEST_CODE_UPDATE_GRID_VIEW);
			}
		});
		// The initial load runs after the adapter is attached, so the first updateGridView can
		// notify it.
		getMyCollectionFromServer(mCurrentPage);
	}
	
	/**
	 * The two option sets differ only in their placeholder drawables: the drawing placeholder for
	 * grid pictures and the default head picture for owner avatars.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuya_grid_2_column_default)//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.tuya_grid_2_column_default)//设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
		.displayer(new RoundedBitmapDisplayer(0))//圆角半径为0
		.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
		.build();//构建完成
		
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic)//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_default_head_pic)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_default_head_pic)//设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
		.displayer(new RoundedBitmapDisplayer(0))//圆角半径为0
		.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
		.build();//构建完成
	}
	
	/**
	 * Sends userId and the requested page as a JSON string in the requestData form field, with a
	 * 10000 ms timeout.
	 */
	private void getMyCollectionFromServer(int currentPage){
		Log.i(TAG, "kbg, getMyCollectionFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currentPage);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10000);
			httpClient.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/myFavorite", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					mPullRefreshGridView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Failures whose body is not JSON are routed to the JSON failure handler, so
					// the refresh indicator is always cleared.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					// Only result code 100 is parsed; any other code just ends the refresh.
					if(response.optInt("result") == 100){
						mCurrentPage = response.optInt("currPage");
						mTotalPages = response.optInt("totalPages");
						JSONArray myCollectionArray = response.optJSONArray("list");
						if(myCollectionArray != null){
							// The URL prefixes are given once per page and copied into every
							// entity, because getView builds each image URL as prefix plus path.
							String preHeadUri = response.optString("preUserUri");
							String photoPreUri = response.optString("prePhotoUri");
							for(int i = 0; i < myCollectionArray.length(); i++){
								JSONObject jsonObject = (JSONObject)myCollectionArray.opt(i);
								TuyaEntity entity = new TuyaEntity();
								entity.setCollectTime(jsonObject.optString("createTime"));
								entity.setTuyaId(jsonObject.optString("id"));
								entity.setUri(jsonObject.optString("uri"));
								entity.setTuyaOwnerUserId(jsonObject.optString("userId"));
								entity.setTuyaOwnerName(jsonObject.optString("nickName"));
								entity.setTuyaOwnerHeadUri(jsonObject.optString("photoUri"));
								entity.setTuyaOwnerHeadPreUri(preHeadUri);
								entity.setPrePhotoUri(photoPreUri);
								mMyTmpList.add(entity);
							}
							
							// Example: a page of 25 entries shows 10 now and keeps 15 staged; the
							// next two pulls show 10 and then 5, and the pull after that fetches
							// the next page.
							updateGridView();
						}
					}
					mPullRefreshGridView.onRefreshComplete();
				}
			});
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从暂存列表中最多取REFRESH_SIZE条到收藏列表；有数据可取时返回true
	 */
	private boolean updateGridView(){
		boolean result = false;
		Log.i(TAG, "kbg, updateGridView, size:" + mMyTmpList.size());
		// An empty staging list returns false, which tells the pull-up handler to consider
		// fetching.
		if(mMyTmpList.size() > 0){
			int leftSize = 0;
			if(mMyTmpList.size() > REFRESH_SIZE){
				leftSize = REFRESH_SIZE;
			}else{
				leftSize = mMyTmpList.size();
			}
			for(int i = 0; i < leftSize; i++){
				// Taking from the head keeps server order; example: 13 staged gives 10 moved and 3
				// left.
				mMyCollectionList.add(mMyTmpList.remove(0));
			}
			mMyCollectionAdapter.notifyDataSetChanged();
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "kbg, onActivityResult, requestCode:" + requestCode);
		if(requestCode == REQUEST_CODE_UPDATE_GRID_VIEW){
			// Entries are removed only when the detail screen explicitly returns cancelCollect as
			// true.
			boolean cancelCollect = data.getBooleanExtra("cancelCollect", false);
			Log.e(TAG, "kbg, onActivityResult, cancelCollect:" + cancelCollect);
			if(cancelCollect){
				String tuyaId = data.getStringExtra("tuyaId");
				for(int i = 0; i < mMyCollectionList.size(); i++){
					// Entries are matched by tuyaId against the id the detail screen returns.
					if(mMyCollectionList.get(i).getTuyaId().equals(tuyaId)){
						mMyCollectionList.remove(i);
						mMyCollectionAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Reads mMyCollectionList directly and inflates a fresh item view on every call instead of
	 * reusing convertView.
	 */
	private class MyCollectionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mMyCollectionList.size();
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
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_my_tuya_view_item, null);
			
			TextView ownerName = (TextView)retval.findViewById(R.id.tuya_owner_tv);
			ownerName.setText(mMyCollectionList.get(position).getTuyaOwnerName());
			
			TextView collectTime = (TextView)retval.findViewById(R.id.tuya_time_tv);
			collectTime.setText("收藏时间：" + mMyCollectionList.get(position).getCollectTime());
			
			CircleImageView headIv = (CircleImageView)retval.findViewById(R.id.tuya_owner_head_pic_iv);
			// The avatar is loaded only when a head path exists and is not the string "0";
			// otherwise the freshly inflated view keeps its layout default.
			if(null != mMyCollectionList.get(position).getTuyaOwnerHeadUri() && !mMyCollectionList.get(position).getTuyaOwnerHeadUri().equals("0")){
				String headUrl = mMyCollectionList.get(position).getTuyaOwnerHeadPreUri() + mMyCollectionList.get(position).getTuyaOwnerHeadUri();
				mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);
			}
			
			ImageView tuyaIv = (ImageView)retval.findViewById(R.id.tuya_pic_iv);
			// The picture URL is the page-level photo prefix joined with the entry's own uri.
			String tuyaPicUrl = mMyCollectionList.get(position).getPrePhotoUri() + mMyCollectionList.get(position).getUri();
			mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayImage);
			return retval;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
