/*
 * Shows a paged list of the people tied to the user passed in through the intent, fetched from a
 * star server, and lets the viewer invite a listed person into the viewer's own star group.
 * onCreate reads the intent's user, builds the avatar image options and then wires the views,
 * ending with a request for page 1 that clears the list first. Each successful response appends
 * rows to mFollowList, updates the page counters and, on page 1, the viewer's own group id and
 * name. The adapter reads all of that shared state directly when it binds rows. Pulling up from
 * the end loads the next page, and the invite dialog posts to a second endpoint guarded by
 * mRequesting.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.chat.ChatSearchPersonActivity;
import com.solnorio.model.FollowListEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListActivity extends Activity implements OnClickListener{
	private static final String TAG = "FollowListActivity";

	private PullToRefreshListView mFollowPullRefreshListView;
	private FollowContentAdapter mFollowContentAdapter;

	private ImageLoader mImageLoader; 
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so messages
	 * run on the UI thread. What 0 ends the pull-to-refresh animation one main-loop turn later,
	 * rather than from inside the refresh callback that asked for it.
	 */
	private Handler mHandler = new Handler(){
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
	 * Required intent extra "userEntity": its user id selects whose list is fetched, and a missing
	 * extra makes getFollowListFromServer throw a NullPointerException, which its JSONException
	 * catch does not handle.
	 */
	private UserEntity mInputUserEntity;  //传递进来的用户对象

	/**
	 * "0" means the viewer has no group. The value is replaced as-is from page-1 responses only,
	 * and the adapter compares it with each row's groupStarId to choose labels and whether to
	 * offer an invite.
	 */
	private String mMyGroupStarId = "0";   //我的所在的分组的神id
	private String mMyGroupStarName = "";  //我所在分组的神名字

	/**
	 * Both counters come from the server's currPage and totalPages, not from the page requested.
	 * For example, after currPage 3 with totalPages 3, a pull-up sends no request.
	 */
	private int mCurrentFollowPage = 0;    //当前是第几页关注列表
	private int mTotalFollowPages = 0;     //关注列表总页数
	/**
	 * Rows accumulate page by page; they are cleared only by a successful request made with
	 * isClean set.
	 */
	private List<FollowListEntity> mFollowList = new ArrayList<FollowListEntity>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_follow_list);

		mInputUserEntity = (UserEntity)getIntent().getSerializableExtra("userEntity");

		// Must run before any row is bound, because getView uses mImageLoader and these options
		// for every avatar.
		initAsyncImageLoader();

		initStarNewsView();		
	}

	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();

		//头像显示配置，不做内存缓存，只做磁盘缓存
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
	 * Binds the header icons and the list, then requests page 1 with clearing so the list starts
	 * from the server's first page.
	 */
	private void initStarNewsView(){
		//返回按钮
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		ImageView searchIv = (ImageView)findViewById(R.id.search_iv);
		searchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FollowListActivity.this, ChatSearchPersonActivity.class);
				startActivity(intent);
			}
		});


		mFollowPullRefreshListView = (PullToRefreshListView)findViewById(R.id.follow_pull_refresh_list);
		// Only pulling from the end is enabled, so the list has no pull-down reload; further pages
		// are loaded by pulling up.
		mFollowPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mFollowPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_END){
					// No pages remain: the refresh animation is ended through mHandler and a toast
					// is shown, with no request sent.
					if(mCurrentFollowPage >= mTotalFollowPages){
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
						Toast.makeText(FollowListActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						return;
					}else{
						// Appends the next page without clearing, so rows already shown stay in
						// place.
						getFollowListFromServer(mCurrentFollowPage + 1, false);
					}
				}
			}
		});

		// Row taps are only logged; taps that navigate are set on views inside each row in
		// getView.
		mFollowPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);
			}
		});

		ListView actualListView = mFollowPullRefreshListView.getRefreshableView();
		mFollowContentAdapter = new FollowContentAdapter(this);
		actualListView.setAdapter(mFollowContentAdapter);

		//拉取第一页关注列表
		getFollowListFromServer(1, true);
	}

	/**
	 * 从后台拉取关注列表
	 * @param currentPage 请求的页码
	 * @param isClean 是否先清空已有列表
	 */
	private void getFollowListFromServer(final int currentPage, final boolean isClean){
		// The three fields are packed into one JSON string sent as the form field requestData.
		// Only JSONException is caught here.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("currPage", currentPage);
			jsonObject.put("myUserId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient(); 
			// Timeout of 10000 ms for the request.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appFans/fansPaging", params, new JsonHttpResponseHandler(){  
				@Override  
				public void onSuccess(int statusCode, Header[] headers,  
						JSONObject response) {
					// Only result 100 changes data. Other codes fall through to end the refresh
					// animation and leave the list and counters untouched.
					if(response.optInt("result") == 100){
						// Clearing happens only after a successful reply, so a failed page-1
						// request keeps the rows already shown.
						if(isClean){
							mFollowList.clear();
						}
						mCurrentFollowPage = response.optInt("currPage");
						mTotalFollowPages = response.optInt("totalPages");
						//获取我的星团信息
						if(currentPage == 1){
							mMyGroupStarId = response.optString("myGroupStarId");
							mMyGroupStarName = response.optString("myGroupStarName");
						}
						
						JSONArray followListArray = response.optJSONArray("list");
						String photoUrlPre = response.optString("preUserPhotoUri");
						// A missing "list" gives null, and the null guard then skips the loop,
						// leaving only the counters updated.
						for(int i = 0; followListArray != null && i < followListArray.length(); i++){
							JSONObject jsonObject = (JSONObject)followListArray.opt(i);

							FollowListEntity entity = new FollowListEntity();
							entity.followListJsonContent = jsonObject;
							// Each row copies the group fields from its own response, but the
							// adapter compares against mMyGroupStarId instead.
							entity.myGroupStarId = response.optString("myGroupStarId");
							entity.myGroupStarName = response.optString("myGroupStarName");
							entity.preUserPhotoUri = photoUrlPre;
							mFollowList.add(entity);
						}
						mFollowContentAdapter.notifyDataSetChanged();
					}
					// Reached for every parsed reply, whatever its result code, so the pull
					// indicator never stays spinning.
					mFollowPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					mFollowPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A non-JSON failure body is routed to the JSON failure handler with null, so
					// both failure kinds end the refresh the same way.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}


	/**
	 * Blocks a second invite while one is in flight. It is set before the request and reset in the
	 * success handler and the JSON failure handler; the string failure reaches that reset through
	 * delegation.
	 */
	volatile boolean mRequesting = false;
	/**
	 * 发送邀请入团请求到后台
	 */
	private void goYaoRuTuantoServer(String userId, int groupId, String type){
		Log.i(TAG, "kbg, goYaoRuTuantoServer");
		// When a request is already pending, the call returns at once and that invite is dropped
		// rather than queued.
		if(!mRequesting){
			mRequesting = true;
		}else{
			return;

		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myUserId", SharedPrefer.getUserId());
			jsonObject.put("userId", userId);
			jsonObject.put("starId", groupId);
			jsonObject.put("type", type);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient(); 
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appYaoGroup/add", params, new JsonHttpResponseHandler(){  
				@Override  
				public void onSuccess(int statusCode, Header[] headers,  
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);	
					mRequesting = false;
					// 100 shows a success toast, 103 shows the server's errorMessage, and any
					// other code shows nothing.
					if(response.optInt("result") == 100){
						Toast.makeText(FollowListActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
					}else if(response.optInt("result") == 103){
						String errMsg = response.optString("errorMessage");
						Toast.makeText(FollowListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,  
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					mRequesting = false;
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
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		}
	}


	/**
	 * Binds rows straight from mFollowList by position. getItem and getItemId are not used for
	 * data, and they return null and 0 for every position.
	 */
	private class FollowContentAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public FollowContentAdapter(Context ctx){
			inflater = LayoutInflater.from(ctx);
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
			ViewHolder viewHolder = null;
			// Rows are recycled. Child views are looked up once and cached in a ViewHolder tag, so
			// every branch below must set both states of each view, or the values from the
			// previous row would stay visible.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.follow_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.followOwnerHeadCiv = (CircleImageView)convertView.findViewById(R.id.follow_head_civ);
				viewHolder.followOwnerName = (TextView)convertView.findViewById(R.id.follow_name_tv);
				viewHolder.followOwnerFansType = (ImageView)convertView.findViewById(R.id.fans_type_iv);
				viewHolder.followOwnerLocation = (TextView)convertView.findViewById(R.id.follow_location_tv);

				viewHolder.followContentTongGuanZhu = (TextView)convertView.findViewById(R.id.tong_guanzhu_tv);
				viewHolder.followContentTongDingYue = (TextView)convertView.findViewById(R.id.tong_dingyue_tv);
				viewHolder.followContentTongRuTuanOrGuiShu = (TextView)convertView.findViewById(R.id.tong_rutuan_tv);

				viewHolder.yaoQingRuTuanIv = (ImageView)convertView.findViewById(R.id.yaoqingrutuan_iv);
				viewHolder.content = (RelativeLayout)convertView.findViewById(R.id.content1_rl);
				viewHolder.contentNothing = (RelativeLayout)convertView.findViewById(R.id.content2_rl);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			final JSONObject jsonObject = mFollowList.get(position).followListJsonContent;
			//头像
			String headUrl = new StringBuilder().append(mFollowList.get(position).preUserPhotoUri)
					.append(jsonObject.optString("userPhoto"))
					.append("?imageView2/1/w/130/h/130").toString();

			// The URL is the response's photo prefix, plus the row's userPhoto, plus a fixed
			// image-size query string. The loader shows the default head picture while loading, on
			// an empty URI and on failure.
			mImageLoader.displayImage(headUrl, viewHolder.followOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			// A new listener is set on each bind so that it captures this row's JSON and position,
			// rather than the ones from the row the recycled view last showed.
			viewHolder.followOwnerHeadCiv.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, to person detail activity");
					Intent intent = new Intent();
					intent.setClass(FollowListActivity.this, PersonDetailActivity.class);
					UserEntity entity = new UserEntity();
					// The detail screen gets the bare photo path and the prefix separately,
					// without the size query used for the list thumbnail.
					entity.setUserHeadUri(jsonObject.optString("userPhoto"));
					entity.setUserHeadUrlPre(mFollowList.get(position).preUserPhotoUri);
					entity.setUserId(jsonObject.optString("userId"));
					entity.setUserName(jsonObject.optString("nickName"));
					intent.putExtra("userEntity", entity);
					startActivity(intent);
				}
			});

			//名字
			viewHolder.followOwnerName.setText(jsonObject.optString("nickName"));

			//粉丝类型标志
			if(jsonObject.optString("fansType").equals("1")){
				// Only fansType "1" hides the badge; any other value, including a missing one,
				// shows it.
				viewHolder.followOwnerFansType.setVisibility(View.GONE);
			}else{
				viewHolder.followOwnerFansType.setVisibility(View.VISIBLE);
			}
			
			//是否在线标志
			if(jsonObject.optString("isOnline").equals("1")){
				// The online marker is the right-hand compound drawable, and it is cleared
				// otherwise so recycled rows lose it.
				viewHolder.followOwnerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.follow_list_online_icon, 0);
			}else{
				viewHolder.followOwnerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			//地区
			String location = jsonObject.optString("province");
			if((location != null) && (location.length() > 0)){
				viewHolder.followOwnerLocation.setText(location);
			}else{
				// An empty province gets fixed fallback text.
				viewHolder.followOwnerLocation.setText("月球");
			}

			//同关注
			int tongGuanZhuType = 0;  //当为1时，表示什么都没，如此时什么都没有，则不进行显示
			String tongGuanZhu = jsonObject.optString("sameUserEnjoy");
			if((tongGuanZhu != null) && (tongGuanZhu.length()>0)){
				viewHolder.followContentTongGuanZhu.setText(new StringBuilder().append("同关注：").append(tongGuanZhu).toString());
				tongGuanZhuType = 0;
			}else{
				viewHolder.followContentTongGuanZhu.setText("同关注：暂无");
				// A flag of 1 marks this field as empty for the all-empty check further down.
				tongGuanZhuType = 1;
			}

			//同订阅
			int tongDingYueType = 0;  //当为1时，表示什么都没，如此时什么都没有，则不进行显示
			String tongDingYue = jsonObject.optString("sameStarEnjoy");
			if((tongDingYue != null) && (tongDingYue.length()>0)){
				viewHolder.followContentTongDingYue.setText(new StringBuilder().append("同订阅：").append(tongDingYue).toString());
				tongDingYueType = 0;
			}else{
				viewHolder.followContentTongDingYue.setText("同订阅：暂无");
				tongDingYueType = 1;
			}
			
			//同入团和归属团
			int rutuanType = 0;  //当为1时，表示什么都没，如此时什么都没有，则不进行显示
			final String rutuanGroupStarId = jsonObject.optString("groupStarId");
			final String rutuanGroupStarName = jsonObject.optString("groupStarName");
			// The three branches cover every value. Mine "12" and theirs "12" gives the same-group
			// label. Mine "0" and theirs "12" gives the belongs-to label, because "0" differs from
			// "12". Theirs "0" gives the placeholder and a flag of 1. A missing groupStarId reads
			// as "", which is not "0".
			if((!mMyGroupStarId.equals("0")) && (!rutuanGroupStarId.equals("0")) && (mMyGroupStarId.equals(rutuanGroupStarId))){
				Spanned spanned = Html.fromHtml("同入团：" 
						+ "<font color='#409bff'>" 
						+ new StringBuilder().append(rutuanGroupStarName).append("·粉丝团").toString() + "</font>");
				viewHolder.followContentTongRuTuanOrGuiShu.setText(spanned);
				rutuanType = 0;
			}else if((!rutuanGroupStarId.equals("0")) && (!mMyGroupStarId.equals(rutuanGroupStarId))){
				Spanned spanned = Html.fromHtml("归属团：" 
						+ "<font color='#409bff'>" 
						+ new StringBuilder().append(rutuanGroupStarName).append("·粉丝团").toString() + "</font>");
				viewHolder.followContentTongRuTuanOrGuiShu.setText(spanned);
				rutuanType = 0;
			}else if(rutuanGroupStarId.equals("0")){
				Spanned spanned = Html.fromHtml("归属团："
						+ "<font color='#409bff'>" 
						+ "暂无" + "</font>");
				viewHolder.followContentTongRuTuanOrGuiShu.setText(spanned);
				rutuanType = 1;
			}
			
			// Opens the group screen only for a non-empty id other than "0", so taps on the
			// placeholder do nothing.
			viewHolder.followContentTongRuTuanOrGuiShu.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, tuan num activity");
					String tuanId = jsonObject.optString("groupStarId");
					if((tuanId != null) && (tuanId.length()>0) && (!tuanId.equals("0"))){
						Intent intent = new Intent();
						intent.setClass(FollowListActivity.this, XingTuanListActivity.class);
						intent.putExtra("isFromPush", true);  //页面传递需要
						intent.putExtra("isAppRunning", true);  //页面传递需要
						intent.putExtra("starId", tuanId);
						intent.putExtra("yaoId", "0");
						intent.putExtra("yaoName", "0");
						startActivity(intent);
					}
				}
			});
			
			//是否显示什么都没有的消息
			if((tongGuanZhuType == 1) && (tongDingYueType == 1) && (rutuanType == 1)){
				// When all three fields are empty, the detail block is swapped for the placeholder
				// block.
				viewHolder.content.setVisibility(View.GONE);
				viewHolder.contentNothing.setVisibility(View.VISIBLE);
			}else{
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.contentNothing.setVisibility(View.GONE);			
			}

			//邀请入团
			if((!mMyGroupStarId.equals("0")) && (rutuanGroupStarId.equals("0"))){
				// The invite icon appears only when the viewer has a group and this person has
				// groupStarId "0".
				viewHolder.yaoQingRuTuanIv.setVisibility(View.VISIBLE);
				viewHolder.yaoQingRuTuanIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, yaorutuan click");
						// Cancelling does nothing; confirming sends the invite with this row's
						// userId and userType and the viewer's group id.
						AlertDialog rutuanAlertDialog = new AlertDialog.Builder(FollowListActivity.this)
						.setMessage("邀请Ta加入" + mMyGroupStarName + "星团吗？")           
						.setNegativeButton("取消",  
								new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface arg0,  
									int arg1) {

							}  
						})  
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface arg0,  
									int arg1) {  
								// At this point mMyGroupStarId must be a decimal integer string,
								// since Integer.valueOf throws NumberFormatException otherwise.
								goYaoRuTuantoServer(jsonObject.optString("userId"), 
										Integer.valueOf(mMyGroupStarId),
										jsonObject.optString("userType"));
							}  
						})  
						.create(); 
						rutuanAlertDialog.show();
					}
				});
			}else{
				// The icon is hidden but keeps any listener from an earlier bind; it cannot be
				// tapped while gone.
				viewHolder.yaoQingRuTuanIv.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		/**
		 * Caches one row's child views so getView does not repeat findViewById on recycled rows.
		 */
		private class ViewHolder{
			public CircleImageView followOwnerHeadCiv;
			public TextView  followOwnerName;
			public ImageView followOwnerFansType;
			public TextView  followOwnerLocation;

			public TextView followContentTongGuanZhu;
			public TextView followContentTongDingYue;
			public TextView followContentTongRuTuanOrGuiShu;

			public ImageView yaoQingRuTuanIv;
			/**
			 * content and contentNothing are always set to opposite visibilities by getView.
			 */
			public RelativeLayout content;
			public RelativeLayout contentNothing;
		}

	}


}
