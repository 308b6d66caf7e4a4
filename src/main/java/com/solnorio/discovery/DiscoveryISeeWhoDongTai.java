/*
 * Shows a paged feed of graffiti activity from other users and lets the viewer open a profile,
 * start a chat or open a graffiti's detail screen. onCreate sets up the image loader options and
 * the list, then requests page 1 from the server. Each successful response appends its items to
 * mShowContentList, which DiscoveryTuyaAdapter renders row by row. Pulling up at the list's end
 * asks for the next page until the server's page count is reached. The response also supplies the
 * URL prefixes that the adapter later joins with each item's photo and graffiti paths.
 */
package com.solnorio.discovery;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryISeeWhoDongTai extends Activity implements View.OnClickListener{
	private static final String TAG = "DiscoveryISeeWhoDongTai";
	private PullToRefreshListView mPullRefreshListView;
	
	private DiscoveryTuyaAdapter mDiscoveryTuyaAdapter;
	/**
	 * Handles message 0 by ending the refresh indicator. The "last page" branch posts this message
	 * instead of ending the refresh inside the onRefresh callback itself.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Feed items in display order, shared by the adapter and the row click listener. Each page's
	 * "list" items come before its "yaGraffitiList" items, and later pages are appended after
	 * earlier ones.
	 */
	private List<JSONObject> mShowContentList=new ArrayList<>();
	/**
	 * Both values come from the last successful response, not from the page that was requested.
	 * They start at 0, so a pull before the first response loads page 1.
	 */
	private int mCurrentPage=0;
	private int mTotalPages=0;
	private ImageLoader mImageLoader; 
	private DisplayImageOptions mOptionsDisPlayImage,mOptionsUserHeadUrlDisPlayImage;
	/**
	 * URL prefixes from the most recent response. Every page overwrites them, and all rows use
	 * them, including rows loaded with earlier pages.
	 */
	private String mPreUserUrl;
	private String mPreTuyaUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_iseewho_dongtai);
		initAsyncImageLoader();
		initFansCircleView();
	}
	/**
	 * Binds the back button, enables only pull-from-end paging and attaches the adapter. The first
	 * server request is issued last, after the adapter exists, because the response callback
	 * notifies it.
	 */
	private void initFansCircleView() {
		ImageView backIv=((ImageView)findViewById(R.id.back_iv));
		backIv.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener (new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
				}else if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
					// Example: after page 3 of 3 arrives, mCurrentPage is 3 and mTotalPages is 3,
					// so no request is sent and a toast says there are no more pages. After page 2
					// of 3 arrives, page 3 is requested.
					if(mCurrentPage>=mTotalPages){
						Message msg=new Message();
						msg.what=0;
						mHandler.sendMessage(msg);
						Toast.makeText(DiscoveryISeeWhoDongTai.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
					}else{
						// Passing false keeps the loaded items, so the new page is appended to
						// them.
						getDiscoveryFollowGraffitiFromServer(mCurrentPage+1,false);
					}
				}
			}
		});  
		ListView myCollectionGv = mPullRefreshListView.getRefreshableView();
		mDiscoveryTuyaAdapter=new DiscoveryTuyaAdapter();
		myCollectionGv.setAdapter(mDiscoveryTuyaAdapter);
		myCollectionGv.setOnItemClickListener (new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position);
				Intent intent=new Intent();
				intent.setClass(DiscoveryISeeWhoDongTai.this, PersonDetailActivity.class);
				UserEntity entity=new UserEntity();
				// The click position is treated as one ahead of the data index, so position - 1
				// selects the item in mShowContentList. The profile screen gets the avatar path,
				// the current user-photo prefix, the id and the nickname.
				entity.setUserHeadUri(mShowContentList.get(position-1).optString("userPhoto"));
				entity.setUserHeadUrlPre(mPreUserUrl);
				entity.setUserId(mShowContentList.get(position-1).optString("userId"));
				entity.setUserName(mShowContentList.get(position-1).optString("nickName"));
				intent.putExtra("userEntity", entity);
				startActivity(intent);
			}
		});
		
		getDiscoveryFollowGraffitiFromServer(1,true);
	}
	
	/**
	 * Builds two option sets. The graffiti set uses the graffiti placeholder and exact scaling.
	 * The avatar set uses the default-head placeholder and stretched exact scaling. Both cache on
	 * disk but not in memory, and both clear a recycled view before loading. A corner radius of 0
	 * leaves the corners square.
	 */
	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.main_item_9_pic_type_default) // resource or drawable
		.showImageForEmptyUri(R.drawable.main_item_9_pic_type_default) // resource or drawable
		.showImageOnFail(R.drawable.main_item_9_pic_type_default) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)
		.build();
		
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic) // resource or drawable
		.showImageForEmptyUri(R.drawable.user_default_head_pic) // resource or drawable
		.showImageOnFail(R.drawable.user_default_head_pic) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)
		.build();
	}
	
	/**
	 * Posts the user id and the page number as one JSON string in the "requestData" form field.
	 * The response handler updates paging state and the list. When isInitRefresh is true, the list
	 * is cleared first so the page replaces what was shown.
	 */
	private  void getDiscoveryFollowGraffitiFromServer(int currPage, final boolean isInitRefresh){
		Log.i(TAG, "kbg, getDiscoveryFollowGraffitiFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currPage);
			RequestParams params=new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client=new AsyncHttpClient();
			// The timeout is 10000 ms, which is 10 seconds.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/followGraffitiPaging", params, new JsonHttpResponseHandler(){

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
					// A failure that is not JSON is routed into the JSON failure overload with a
					// null body, so both failure paths end the refresh indicator.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Only a result of 100 updates the list and paging state. Any other result
					// leaves the data as it was, but the refresh indicator still ends below.
					if(response.optInt("result")==100){
						if(isInitRefresh){
							mShowContentList.clear();
						}
						mCurrentPage=response.optInt("currPage");
						mTotalPages=response.optInt("totalPages");
						mPreUserUrl=response.optString("preUserPhotoUri");
						mPreTuyaUrl=response.optString("preGraffitiUri");
						JSONArray listArray=response.optJSONArray("list");
						// A missing array gives null from optJSONArray. Each array is checked so a
						// page can carry either array or neither.
						if(listArray!=null){
							for(int i=0;i<listArray.length();i++){
								JSONObject jsonObject=(JSONObject)listArray.opt(i);
								mShowContentList.add(jsonObject);
							}
						}
						JSONArray yaArray=response.optJSONArray("yaGraffitiList");
						if(yaArray!=null){
							for(int i=0;i<yaArray.length();i++){
								JSONObject jsonObject=(JSONObject)yaArray.opt(i);
								mShowContentList.add(jsonObject);
							}
						}
						// notifyDataSetChanged is called once after both arrays are added, so the
						// list redraws only one time per response.
						mDiscoveryTuyaAdapter.notifyDataSetChanged();
					}
					// Runs for every successful HTTP response, so the indicator stops even when
					// the result code is not 100.
					mPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Draws one row per entry in mShowContentList. Each row shows the user's avatar, name, a
	 * headline, an optional province, a chat button and up to two graffiti images.
	 */
	private class DiscoveryTuyaAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
			// tag; a reused row gets its holder back from the tag.
			ViewHolder viewHolder ;
			if(convertView==null){
				LayoutInflater inflater=LayoutInflater.from(parent.getContext());
				convertView=inflater.inflate(R.layout.discovery_more_iseewho_dongtai_view_item, null);
				viewHolder=new ViewHolder();
				viewHolder.discoveryHeadCiv=((CircleImageView)convertView.findViewById(R.id.discovery_head_iv));
				viewHolder.discoveryName=((TextView)convertView.findViewById(R.id.discovery_name_tv));
				viewHolder.disconveryTitle=((TextView)convertView.findViewById(R.id.discovery_title_tv));
				viewHolder.picType3_1Rl=(RelativeLayout)convertView.findViewById(R.id.discovery_pic_type3_1_rl);
				viewHolder.picType3_2Rl=(RelativeLayout)convertView.findViewById(R.id.discovery_pic_type3_2_rl);
				viewHolder.type3Iv1=((ImageView)convertView.findViewById(R.id.type3_iv1));
				viewHolder.type3Iv2=((ImageView)convertView.findViewById(R.id.type3_iv2));
				viewHolder.type3Iv3=((ImageView)convertView.findViewById(R.id.type3_iv3));
				viewHolder.liaoliaoTv=(ImageView)convertView.findViewById(R.id.discovery_liaoliao_tv);
				viewHolder.discoveryLocationTv=((TextView)convertView.findViewById(R.id.discovery_location_tv));
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			viewHolder.discoveryName.setText(mShowContentList.get(position).optString("nickName"));
			// optString returns an empty string for a missing key. A non-empty starId selects the
			// ranked-graffiti headline, and any other value selects the newest-graffiti headline.
			if(mShowContentList.get(position).optString("starId")!=null&&mShowContentList.get(position).optString("starId").length()>0){
				viewHolder.disconveryTitle.setText("Ta画的涂鸦上Ya榜了");
			}else{
				viewHolder.disconveryTitle.setText("Ta最新画了涂鸦");
			}
			String location=mShowContentList.get(position).optString("province");
			// The location view is hidden with GONE when the province is empty, so a recycled row
			// never keeps an old province.
			if(location!=null&&location.length()>0){
				viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
				viewHolder.discoveryLocationTv.setText(location);
			}else{
				viewHolder.discoveryLocationTv.setVisibility(View.GONE);
			}
			// Joins the current user-photo prefix with the item's photo path. For example, prefix
			// "P" and photo "a.jpg" give "Pa.jpg". The same URL is passed to the chat screen as
			// the receiver's avatar.
			final String headUrl=mPreUserUrl+mShowContentList.get(position).optString("userPhoto");
			mImageLoader.displayImage(headUrl, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			final String name=mShowContentList.get(position).optString("nickName");
			final String userId=mShowContentList.get(position).optString("userId");
			viewHolder.liaoliaoTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opening a chat with the viewer's own user id is refused with a toast. Other
					// ids are sent to ChatActivity with the "newstar_un_" prefix, together with
					// the name and avatar URL.
					if(userId.equals(SharedPrefer.getUserId())){
						Toast.makeText(DiscoveryISeeWhoDongTai.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent();
						intent.setClass(DiscoveryISeeWhoDongTai.this, ChatActivity.class);
						intent.putExtra("userId", "newstar_un_"+userId);
						intent.putExtra("chatToName", name);
						intent.putExtra("receiverHeadUrl", headUrl);
						startActivity(intent);
					}
				}
			});
			// Qiniu thumbnail suffix: crop to 180x258
			String qiniuShapeString="?imageView2/1/w/180/h/258";
			// A new list is built for each getView call. The click listeners capture this list, so
			// each row opens the graffiti it shows.
			final List<TuyaEntity> tuyaList=new ArrayList<TuyaEntity>();
			tuyaList.clear();
			
			// A ranked item stands for one graffiti, with its id and "uri" on the item itself. Any
			// other item lists its graffiti in "graffitiList", and each entry gives a "graffitiId"
			// and a "graffitiUri".
			if(mShowContentList.get(position).optString("starId")!=null&&mShowContentList.get(position).optString("starId").length()>0){
				TuyaEntity entity=new TuyaEntity();
				entity.setPrePhotoUri(mPreTuyaUrl);
				entity.setTuyaId(mShowContentList.get(position).optString("graffitiId"));
				entity.setUri(mShowContentList.get(position).optString("uri"));
				tuyaList.add(entity);
			}else{
				JSONArray jsonArray=mShowContentList.get(position).optJSONArray("graffitiList");
				for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
					JSONObject jsonObject=(JSONObject)jsonArray.opt(i);
					TuyaEntity entity=new TuyaEntity();
					entity.setPrePhotoUri(mPreTuyaUrl);
					entity.setTuyaId(jsonObject.optString("graffitiId"));
					entity.setUri(jsonObject.optString("graffitiUri"));
					tuyaList.add(entity);
				}
			}
			
			// Exactly one graffiti uses the single large-image layout. Zero, two or more graffiti
			// use the two-slot layout.
			if(tuyaList.size()==1){
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(tuyaList.get(0).getPrePhotoUri()+tuyaList.get(0).getUri(), viewHolder.type3Iv3, mOptionsDisPlayImage);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(DiscoveryISeeWhoDongTai.this, TuyaDetailActivity.class);
						// Every graffiti click sends fromType 3, fromPush true and the graffiti id
						// to TuyaDetailActivity.
						intent.putExtra("fromType", 3);
						TuyaEntity tuyaEntity = tuyaList.get(0);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			}else{
				viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
				viewHolder.picType3_2Rl.setVisibility(View.GONE);
				// Slot one is filled when there is at least one graffiti. If there are none, both
				// slots are hidden and the row shows no images.
				if(tuyaList.size()>0){
					mImageLoader.displayImage(tuyaList.get(0).getPrePhotoUri()+tuyaList.get(0).getUri()+qiniuShapeString, viewHolder.type3Iv1, mOptionsDisPlayImage);
					viewHolder.type3Iv1.setVisibility(View.VISIBLE);
					viewHolder.type3Iv1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(DiscoveryISeeWhoDongTai.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity tuyaEntity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
							startActivity(intent);
						}
					});
				}else{
					viewHolder.type3Iv1.setVisibility(View.GONE);
				}
				// Only the first two graffiti are shown. Example: with three entries, indices 0
				// and 1 fill the slots and index 2 is not displayed.
				if(tuyaList.size()>1){
					mImageLoader.displayImage(tuyaList.get(1).getPrePhotoUri()+tuyaList.get(1).getUri()+qiniuShapeString, viewHolder.type3Iv2, mOptionsDisPlayImage);
					viewHolder.type3Iv2.setVisibility(View.VISIBLE);
					viewHolder.type3Iv2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(DiscoveryISeeWhoDongTai.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity tuyaEntity = tuyaList.get(1);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
							startActivity(intent);
						}
					});
				}else{
					viewHolder.type3Iv2.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		/**
		 * Holds the views found once when a row is inflated. getView fills only the avatar, name,
		 * title, location, chat button, the two layout containers and the three graffiti image
		 * fields.
		 */
		private class ViewHolder {
			public CircleImageView discoveryHeadCiv;
			public TextView discoveryName;
			public TextView discoveryNameHouZhuiNb;
			public TextView discoveryNameHouZhuiYaBangZhuangYuan;
			public TextView discoveryNameHouZhuiBaoPing;
			public TextView discoveryNameHouZhuiTouTiaoHuaTi;
			public TextView discoveryNameHouZhuiTouTiaoXingWen;
			public TextView discoveryNameHouZhuiTodayBaoPing;
			public TextView discoveryNameHouZhuiHuoRe;
			public TextView disconveryTitle;
			
			public RelativeLayout discoveryLabelRl;
			public RelativeLayout discoveryLabelType3Rl;
			public RelativeLayout discoveryLabelType1Rl;
			public RelativeLayout discoveryLabelType2Rl;
			public TextView discoveryLabelType3Tv;
			public TextView discoveryLabelType1Tv;
			public TextView discoveryLabelType2Tv;
			public ImageView discoveryLabelMoreIv;
			
			
			public RelativeLayout discoveryContentRl;
			public RelativeLayout picType3Rl;
			public RelativeLayout picType4Rl;
			public RelativeLayout picType5Rl;
			public RelativeLayout picType3_1Rl;
			public RelativeLayout picType3_2Rl;
			public RelativeLayout picType4_1Rl;
			public RelativeLayout picType4_2Rl;
			public ImageView type3Iv1;
			public ImageView type3Iv2;
			public ImageView type3Iv3;
			public ImageView type4Iv1;
			public ImageView type4Iv2;
			public ImageView type4Iv3;
			public ImageView type5Iv1;
			public ImageView type5Iv2;
			public ImageView type5Iv3;
			public RelativeLayout picType2Rl;
			public RelativeLayout picType1Rl;
			public ImageView type1Iv1;
			public ImageView type1Iv2;
			public RelativeLayout type2Rl1;
			public RelativeLayout type2Rl2;
			public RelativeLayout type2Rl3;
			public RelativeLayout type2Rl4;
			public CircleImageView type2Iv1;
			public CircleImageView type2Iv2;
			public CircleImageView type2Iv3;
			public CircleImageView type2Iv4;
			public TextView type2Tv1;
			public TextView type2Tv2;
			public TextView type2Tv3;
			public TextView type2Tv4;
			public TextView discoveryLocationTv;
			
			public ImageView guanZhuTv;
			public ImageView liaoliaoTv;
			public ImageView tuyaTv;
			public TextView myHomePageTv;
			public ImageView dingYueTv;
			public TextView discoveryTongGuanZhuTv;
		}
		
	}
}
