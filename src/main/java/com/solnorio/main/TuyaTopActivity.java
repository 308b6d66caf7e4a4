/*
 * Shows a ranked list of up to 30 graffiti entries fetched from the server and lets the user
 * favorite, like, dislike and share each one, or open related screens from a row. onCreate builds
 * the image-loading options and the pull-to-refresh list, then getTuyaTopFromServer posts the user
 * id, fills mTuyaTopList, sorts it by like count and stores it through TuyaTopDbController, asking
 * that controller for data when the request fails. The inner adapter renders mTuyaTopList directly
 * and wires each row's buttons to the send methods. Those methods update one entity in place and
 * call notifyDataSetChanged when the server answers with result 100. Sharing runs in two requests,
 * linked by the mTuyaShareId and mTuyaSharePosition fields and by mShareListener's completion
 * callback.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.database.TuyaTopDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener only for the back arrow; row buttons get anonymous
 * listeners inside the adapter.
 */
public class TuyaTopActivity extends Activity implements OnClickListener{
	private static final String TAG = "TuyaTopActivity";
	
	private PullToRefreshListView mTuyaTopPullRefreshListView;
	private TuyaTopContentAdapter mTuyaTopContentAdapter;
	
	private ImageLoader mImageLoader;  //图片加载器
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage; //显示头像
	private DisplayImageOptions mOptionsDisPlayTuyaImage; //显示涂鸦
	
	private Drawable mLikeYesImg;
	private Drawable mLikeNoImg;
	private Drawable mUnLikeYesImg;
	private Drawable mUnLikeNoImg;
	
	/**
	 * Share id returned by the share-link request, kept until the share SDK reports completion,
	 * when mShareListener sends it back through sendShareTuyaCallbackToServer.
	 */
	private String mTuyaShareId;
	
	/**
	 * Read from the launching intent and defaulting to true; when it is false, leaving this screen
	 * starts WelcomeActivity first.
	 */
	private boolean mIsAppRunning = true;
	
	/**
	 * Single data source for the adapter: getCount, getView and every click handler index into
	 * this list, and the refresh path clears and refills it rather than reassigning the field, so
	 * the adapter always sees the same object.
	 */
	private List<TuyaEntity> mTuyaTopList = new ArrayList<TuyaEntity>();
	
	/**
	 * Guards shared by sendLiketoServer and sendUnliketoServer: while either is true both methods
	 * return without sending, so only one vote request is in flight at a time; each handler clears
	 * its own flag on success and on failure.
	 */
	volatile boolean mUnLikeUpload = false;
	volatile boolean mLikeUpload = false;
	
	/**
	 * Row index of the entry being shared, stored when the share link arrives and read by the
	 * share callback to add one to that row's share count.
	 */
	private int mTuyaSharePosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_top);
		
		// A missing extra counts as running, so only an explicit false sends the user to the
		// welcome screen on exit.
		mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);

		// The image options must exist before getView uses them, so this runs before
		// initTuyaTopView, which attaches the adapter and starts the first fetch.
		initAsyncImageLoader();
		initTuyaTopView();
	}
	
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Avatar options: the default head picture covers loading, empty URI and failure, with
		// caching in memory and on disk; resetting the view before loading keeps a recycled row
		// from briefly showing the previous row's avatar.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default_head_pic)
			.showImageForEmptyUri(R.drawable.user_default_head_pic)
			.showImageOnFail(R.drawable.user_default_head_pic).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片缩放方式,缩放到合适大小 EXACTLY_STRETCHED
			.displayer(new RoundedBitmapDisplayer(0))
			.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
			.build();

		// Graffiti options skip the memory cache and use only the disk cache, unlike avatars; the
		// same reset-before-loading rule applies to recycled rows.
		mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_detail_default_tuya)
		.showImageForEmptyUri(R.drawable.news_detail_default_tuya)
		.showImageOnFail(R.drawable.news_detail_default_tuya)
		.cacheInMemory(false) //不缓存在内存中
		.cacheOnDisk(true).
		considerExifParams(true).
		imageScaleType(ImageScaleType.EXACTLY).//设置图片缩放方式,缩放到合适大小 EXACTLY
		displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
		.build();
	}
	
	private void initTuyaTopView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		// Loaded once and reused by getView for every row's like and dislike icons instead of
		// being fetched on each bind.
		mLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_like_yes);
		mLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_like_no);
		mUnLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
		mUnLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_unlike_no);
		
		
		mTuyaTopPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_tuya_top_list);
		// Only pull-down from the top is enabled, so onRefresh is expected to see PULL_FROM_START,
		// which reloads the whole ranking.
		mTuyaTopPullRefreshListView.setMode(Mode.PULL_FROM_START);

		// Set a listener to be invoked when the list should be refreshed.
		mTuyaTopPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time in abbreviated
						// form before the reload starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						if(refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							getTuyaTopFromServer();
						} else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					
						}
					}
				});
		
		// Add an end-of-list listener
		mTuyaTopPullRefreshListView
		.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {//最后一个在界面上可视，不是Adapter中的最后一项

			}
		});

		mTuyaTopPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);

			}
		});
		
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();

		mTuyaTopContentAdapter = new TuyaTopContentAdapter(this);
		actualListView.setAdapter(mTuyaTopContentAdapter);
		
		// The first load runs as soon as the view is built, without a pull gesture.
		getTuyaTopFromServer();
	}
	
	//获取最新的排行涂鸦
	private void getTuyaTopFromServer() {
		Log.i(TAG, "kbg, getTuyaTopFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();		
			client.setTimeout(10000); //设置链接超时
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/graffiti",
					params,
					new JsonHttpResponseHandler()
					{
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							// On failure the database controller is asked to query into
							// mTuyaTopList, the same list the success path writes with
							// insertTuyaTopListByType, so the screen can show the stored ranking
							// instead of nothing.
							Toast.makeText(TuyaTopActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
							TuyaTopDbController.getInstance(TouTiaoApplication.getContext()).queryAllTuyaTopListByType(mTuyaTopList);
							mTuyaTopContentAdapter.notifyDataSetChanged();
							// onRefreshComplete runs on both the failure and success paths, so the
							// pull header does not stay in its refreshing state.
							mTuyaTopPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Failures whose body is not JSON are routed to the JSON overload
							// above, so they get the same toast, database query and refresh
							// completion.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							// Only result 100 replaces the data; any other result leaves the list
							// and the database untouched but still completes the refresh below.
							if(response.optInt("result") == 100) {
								JSONArray tuyaTopArray = response.optJSONArray("list");
								// The list and the database are cleared before parsing, so a
								// success whose list array is empty or missing leaves both empty.
								mTuyaTopList.clear();
								TuyaTopDbController.getInstance(TouTiaoApplication.getContext()).deleteAllTuyaTop();
								// Stops at the end of the array, at 30 entries, or at once when
								// the array is null; sorting happens after this cut, so 45
								// received items keep the first 30 as sent and only those are
								// reordered.
								for(int i=0; tuyaTopArray!=null&&i<tuyaTopArray.length() && i<30;i++) {
									JSONObject jsonObject = (JSONObject)tuyaTopArray.opt(i);
									TuyaEntity entity = new TuyaEntity();
									entity.setTuyaOwnerName(jsonObject.optString("nickName"));

									// The avatar and graffiti URI prefixes come from the top-level
									// response, not the item, so every entry gets the same prefix
									// and getView joins prefix and per-item path.
									entity.setTuyaOwnerHeadPreUri(response.optString("preUserUri"));
									entity.setTuyaOwnerHeadUri(jsonObject.optString("photoUri"));
									entity.setFavoriteNumber(jsonObject.optString("favoriteNum"));
									entity.setShareNumber(jsonObject.optString("shareNum"));
									entity.setDownNumber(jsonObject.optString("downNum"));
									entity.setUpNumber(jsonObject.optString("upNum"));
									entity.setIsFavorite(jsonObject.optString("isFavorite"));
									entity.setIsLike(jsonObject.optString("isLike"));
									entity.setTuyaId(jsonObject.optString("graffitiId"));
									entity.setCreateTime(jsonObject.optString("graffitiTime"));
									entity.setUri(jsonObject.optString("graffitiUri"));

									entity.setPrePhotoUri(response.optString("preGraffitiUri"));
									entity.setNewsId(jsonObject.optString("newsId"));
									entity.setTuyaOwnerUserId(jsonObject.optString("userId"));
									entity.setTuyaRelatedStarName(jsonObject.optString("starName"));
									mTuyaTopList.add(entity);
								}
								//sort
								Collections.sort(mTuyaTopList, new TuyaComparator());
								//add to db
								TuyaTopDbController.getInstance(TouTiaoApplication.getContext()).insertTuyaTopListByType(mTuyaTopList);
								mTuyaTopContentAdapter.notifyDataSetChanged();
							}
							mTuyaTopPullRefreshListView.onRefreshComplete();
						}
					}
					);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于集锦排序，按照点赞顺序，大的在前
	 */
	public class TuyaComparator implements Comparator<Object> {

		@Override
		public int compare(Object item1, Object item2) {
			int sort = 0;
			if(item1 != null && item2 != null) {
				TuyaEntity tuyaEntity1 = (TuyaEntity)item1;
				TuyaEntity tuyaEntity2 = (TuyaEntity)item2;

				int tuyaUpNumber1 = Integer.valueOf(tuyaEntity1.getUpNumber());
				int tuyaUpNumber2 = Integer.valueOf(tuyaEntity2.getUpNumber());

				sort = tuyaUpNumber2 - tuyaUpNumber1; // 点赞多的在前面
			}
			return sort;
		}
	}
	
	/**
	 * Toggles the favorite flag of one row: isFavorite "0" sends setType 1 to add, and any other
	 * value sends setType 2 to remove. The entity and its flag at send time are held in finals so
	 * the response handler can compare against them.
	 */
	private void sendCollecttoServer(int position) {
		Log.i(TAG, "kbg, sendCollecttoServer");
		final TuyaEntity entity = mTuyaTopList.get(position);
		final String favorite = entity.getIsFavorite();
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", 1); //表示针对的是图片收藏
			jsonObject.put("graffitiId", entity.getTuyaId());//涂鸦Id
			jsonObject.put("userId", SharedPrefer.getUserId());

			if(favorite.equals("0")) { //收藏
				jsonObject.put("setType", 1);//1:添加收藏  2:取消收藏
			} else {
				jsonObject.put("setType", 2);
			}

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();		
			client.setTimeout(10000); //设置链接超时
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/favotite",
					params,
					new JsonHttpResponseHandler()
					{
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(TuyaTopActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							// The entity changes only if its flag still equals the value captured
							// at send time. For example, two quick taps on an unfavorited row send
							// two add requests: the first success sets "1" and moves the count
							// from 3 to 4, and the second finds "1" instead of "0" and changes
							// nothing.
							if(response.optInt("result") == 100 && entity.getIsFavorite().equals(favorite)) {
								int favoriteNum = Integer.valueOf(entity.getFavoriteNumber());
								if(favorite.equals("0")) {
									entity.setIsFavorite("1");
									favoriteNum += 1;
									entity.setFavoriteNumber(String.valueOf(favoriteNum));
								} else {
									entity.setIsFavorite("0");
									favoriteNum -= 1;
									entity.setFavoriteNumber(String.valueOf(favoriteNum));
								}
								mTuyaTopContentAdapter.notifyDataSetChanged();
							}

						}
					}
					);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles a dislike using the three-state isLike string: "2" is neutral and sends setType 1,
	 * "0" is already disliked and sends setType 2, and "1" (liked) returns with no request, so a
	 * row is not liked and disliked at once. Any other value sends setType 0.
	 */
	private void sendUnliketoServer(int position) {
		Log.i(TAG, "kbg, sendUnliketoServer");
		if(mUnLikeUpload == false && mLikeUpload == false){
			final TuyaEntity entity = mTuyaTopList.get(position);
			final String isLike = entity.getIsLike();
			int type = 0;

			if(isLike.equals("2")) { //以前没有点赞或踩过
				type = 1; //添加踩
			} else if(isLike.equals("1")){ //已经点赞过
				return;
			} else if(isLike.equals("0")) {//以前已经踩过
				type = 2; //取消踩
			}
			// The flag is set only after the early return for a liked row, so that return never
			// leaves the guard set.
			mUnLikeUpload = true;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", 1);//针对的是图片
				jsonObject.put("graffitiId", entity.getTuyaId());//涂鸦Id
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("setType", type);//1:添加踩  2:取消踩

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();		
				client.setTimeout(10000); //设置链接超时
				client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/unlike",
						params,
						new JsonHttpResponseHandler()
				{
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i(TAG, "kbg, onFailure");
						Toast.makeText(TuyaTopActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						mUnLikeUpload = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG, "kbg, onSuccess, response:" + response);
						// Cleared before the result is checked, so a non-100 answer still frees
						// the guard for the next tap.
						mUnLikeUpload = false;
						if(response.optInt("result") == 100) {
							// Uses the state captured at send time, not the entity's current
							// value: neutral becomes "0" with downNumber plus one, and disliked
							// becomes "2" with downNumber minus one; for example, 7 dislikes on a
							// neutral row become 8.
							if(isLike.equals("2")) {
								entity.setIsLike("0");
								int unLikeNumber = Integer.valueOf(entity.getDownNumber());
								unLikeNumber += 1;
								entity.setDownNumber(String.valueOf(unLikeNumber));
							} else if(isLike.equals("0")){
								entity.setIsLike("2");
								int unLikeNumber = Integer.valueOf(entity.getDownNumber());
								unLikeNumber -= 1;
								entity.setDownNumber(String.valueOf(unLikeNumber));
							} 
							mTuyaTopContentAdapter.notifyDataSetChanged();
						}

					}
				}
						);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works like sendUnliketoServer but for likes: "2" sends setType 1, "1" sends setType 2, and
	 * "0" (disliked) returns early. It checks the same two flags, so a like tap is ignored while a
	 * dislike request is pending, and the reverse.
	 */
	private void sendLiketoServer(int position) {
		Log.i(TAG, "kbg, sendLiketoServer");
		if(mLikeUpload == false && mUnLikeUpload == false){
			final TuyaEntity entity = mTuyaTopList.get(position);
			final String isLike = entity.getIsLike();
			int type = 0;

			if(isLike.equals("2")) { //以前没有点赞过
				type = 1; //添加点赞
			} else if(isLike.equals("1")){ //已经点赞过
				type = 2;  //取消点赞
			} else if(isLike.equals("0")) {//以前已经踩过
				return;
			}
			mLikeUpload = true;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", 1);//针对的是图片点赞
				jsonObject.put("graffitiId", entity.getTuyaId());//涂鸦Id
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("setType", type);//1:添加点赞  2:取消点赞

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();		
				client.setTimeout(10000); //设置链接超时
				client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/like",
						params,
						new JsonHttpResponseHandler()
				{
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i(TAG, "kbg, onFailure");
						Toast.makeText(TuyaTopActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						mLikeUpload = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG, "kbg, onSuccess, response:" + response);
						// Cleared before the result check, for the same reason as in the dislike
						// handler.
						mLikeUpload = false;
						if(response.optInt("result") == 100) {
							// Neutral becomes liked with upNumber plus one, and liked becomes
							// neutral with upNumber minus one; the list is not re-sorted here, so
							// rank labels stay as loaded until the next refresh.
							if(isLike.equals("2")) {
								entity.setIsLike("1");
								int likeNumber = Integer.valueOf(entity.getUpNumber());
								likeNumber += 1;
								entity.setUpNumber(String.valueOf(likeNumber));
							} else if(isLike.equals("1")){
								entity.setIsLike("2");
								int likeNumber = Integer.valueOf(entity.getUpNumber());
								likeNumber -= 1;
								entity.setUpNumber(String.valueOf(likeNumber));
							} 
							mTuyaTopContentAdapter.notifyDataSetChanged();
						}

					}
				}
						);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * First step of sharing: posts the user, news and graffiti ids, and on result 100 records the
	 * row and shareId, then hands the returned text, links, title and full image URL to UmengShare
	 * together with mShareListener. The JSON failure handler only logs and shows no toast.
	 */
	public void getSharetTuyaLinkFromServer(final int position) {
		Log.i(TAG, "kbg, getSharetTuyaLinkFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("newsId", mTuyaTopList.get(position).getNewsId());
			jsonObject.put("graffitiId", mTuyaTopList.get(position).getTuyaId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());

			AsyncHttpClient client = new AsyncHttpClient();		
			client.setTimeout(10000); //设置链接超时
			client.post(Constants.SERVER_NEWSTAR + "/newstar/share/tuya",
					params,
					new JsonHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, share response:" + response);
					if(response.optInt("result") == 100) {
						// The position and shareId must be stored before shareTuya is called,
						// because mShareListener reads them when the share completes; a second
						// share started before the first finishes overwrites both.
						mTuyaSharePosition = position;
						mTuyaShareId = response.optString("shareId");
						UmengShare.getInstance().shareTuya(TuyaTopActivity.this, response.optString("content"), 
								response.optString("shareUri"), response.optString("showType"), 
								response.optString("showUrl"), response.optString("title"), 
								mTuyaTopList.get(position).getPrePhotoUri() + mTuyaTopList.get(position).getUri(), mShareListener);
					}
				}
			}
					);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Second step of sharing, called from mShareListener after a completed share: reports the
	 * share id and, on result 100, adds one to the share count of the row at mTuyaSharePosition,
	 * so "4" becomes "5".
	 */
	private void sendShareTuyaCallbackToServer(String shareId) {
		Log.i(TAG, "kbg, sendShareTuyaCallbackToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shareId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();		
			client.setTimeout(10000); //设置链接超时
			client.post(Constants.SERVER_NEWSTAR + "/newstar/share/graffitiCallback",
					params,
					new JsonHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					if(response.optInt("result") == 100) {
						int num = Integer.valueOf(mTuyaTopList.get(mTuyaSharePosition).getShareNumber());
						mTuyaTopList.get(mTuyaSharePosition).setShareNumber(String.valueOf(num+1));
						mTuyaTopContentAdapter.notifyDataSetChanged();
					}
				}
			}
					);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/** 使用友盟分享提供的回调接口 */
	private SnsPostListener mShareListener = new SnsPostListener() {
		@Override
		public void onStart() {
			Log.e(TAG, "kbg,  onStart, xxxx");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
			Log.e(TAG, "kbg,  onComplete, xxxx, stCode:" + stCode);
			if (stCode == 200) {
				Log.e(TAG, "kbg,  onComplete, xxxx, " + 0);
				sendShareTuyaCallbackToServer(mTuyaShareId);
			}else {
				Log.e(TAG, "kbg,  onComplete, xxxx, " + 1);
			}
		}
	};

	  /**
	   * The system back key and the on-screen back arrow both go through sendDataTo before
	   * leaving, so either way a screen opened while the app was not running moves on to
	   * WelcomeActivity.
	   */
	  @Override
      public void onBackPressed() {
              Log.e(TAG, "kbg, onBackPressed");
              sendDataTo();
      	super.onBackPressed();
      }
	  
	  /**
	   * Starts WelcomeActivity only when mIsAppRunning is false; otherwise it does nothing and the
	   * caller just closes this screen.
	   */
	  private void sendDataTo()
		{
	  	Intent intent = new Intent();
	  		Log.e(TAG, "kbg, isAppRunning:" + mIsAppRunning);

	  		// 应用未运行时启动欢迎页
			if(mIsAppRunning == false) {
				intent.setClass(this, WelcomeActivity.class);
				startActivity(intent);
			}
			
		}
	  
	@Override
	public void onClick(View v) {
		// The back arrow needs an explicit finish() because it is a view click, not the system
		// back key.
		switch(v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			finish();
			break;
		}

	}
	
	/**
	 * Reads rows straight from mTuyaTopList; getItem and getItemId return null and 0, so row data
	 * is reachable only through the list itself.
	 */
	private class TuyaTopContentAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		public TuyaTopContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTuyaTopList.size();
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
			final ViewHolder viewHolder;

			// Rows are recycled: a row is inflated and its child views stored in a ViewHolder tag
			// once, and later binds reuse that holder, so each bind below must fully set every
			// view's state.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.main_tuya_top_view_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tuyaOwnerName = (TextView)convertView.findViewById(R.id.tuya_owner_tv);
				viewHolder.tuyaOwnerHeadCiv = (CircleImageView)convertView.findViewById(R.id.tuya_owner_head_pic_iv);
				viewHolder.tuyaBgIv = (ImageView)convertView.findViewById(R.id.tuya_bg_iv);
				viewHolder.tuyaBgMarkIv = (ImageView)convertView.findViewById(R.id.tuya_bg_mark_iv);
				viewHolder.tuyaTopLabel = (TextView)convertView.findViewById(R.id.tuya_top_label_tv);
				viewHolder.tuyaTime = (TextView)convertView.findViewById(R.id.tuya_time_tv);
				viewHolder.tuyaCollect = (TextView)convertView.findViewById(R.id.tuya_collect);
				viewHolder.tuyaUnLike = (TextView)convertView.findViewById(R.id.tuya_unlike);
				viewHolder.tuyaLike = (TextView)convertView.findViewById(R.id.tuya_like);
				viewHolder.tuyaIv = (ImageView)convertView.findViewById(R.id.tuya_pic_iv);
				viewHolder.tuyaRelatedNews = (TextView)convertView.findViewById(R.id.tuya_related_news_tv);
				viewHolder.tuyaShare = (TextView)convertView.findViewById(R.id.tuya_share);
				viewHolder.tuyaChatWithOwner = (ImageView)convertView.findViewById(R.id.tuya_chat_with_owner_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			//user name
			viewHolder.tuyaOwnerName.setText(mTuyaTopList.get(position).getTuyaOwnerName());
			//top label
			if(position == 0) {
				viewHolder.tuyaTopLabel.setText("状元");
				viewHolder.tuyaBgIv.setImageResource(R.drawable.tuya_top_bg_1);
				viewHolder.tuyaBgMarkIv.setVisibility(View.VISIBLE);
			} else if(position == 1) {	
				viewHolder.tuyaTopLabel.setText("榜眼");
				viewHolder.tuyaBgIv.setImageResource(R.drawable.tuya_top_bg_2);
				viewHolder.tuyaBgMarkIv.setVisibility(View.VISIBLE);
			} else if(position == 2) {
				viewHolder.tuyaTopLabel.setText("探花");
				viewHolder.tuyaBgIv.setImageResource(R.drawable.tuya_top_bg_3);
				viewHolder.tuyaBgMarkIv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tuyaTopLabel.setText("第" + (position+1)+ "名");	
				viewHolder.tuyaBgIv.setImageBitmap(null);
				viewHolder.tuyaBgMarkIv.setVisibility(View.GONE);
			}
				
			//user head pic
			if(mTuyaTopList.get(position).getTuyaOwnerHeadUri() != null && !mTuyaTopList.get(position).getTuyaOwnerHeadUri().equals("0")) {
				String headUrl =  mTuyaTopList.get(position).getTuyaOwnerHeadPreUri() + mTuyaTopList.get(position).getTuyaOwnerHeadUri();
				mImageLoader.displayImage(headUrl, viewHolder.tuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			} else {
				mImageLoader.displayImage(null, viewHolder.tuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			}
			// Listeners are rebuilt on each bind and capture this bind's position, so a click
			// reads whatever entry sits at that index in mTuyaTopList at click time.
			viewHolder.tuyaOwnerHeadCiv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
			    	intent.setClass(TuyaTopActivity.this, PersonDetailActivity.class);
					UserEntity entity = new UserEntity();
					entity.setUserHeadUri(mTuyaTopList.get(position).getTuyaOwnerHeadUri());
					entity.setUserHeadUrlPre(mTuyaTopList.get(position).getTuyaOwnerHeadPreUri());
					entity.setUserId(mTuyaTopList.get(position).getTuyaOwnerUserId());
					entity.setUserName(mTuyaTopList.get(position).getTuyaOwnerName());
			    	intent.putExtra("userEntity", entity);
			    	startActivity(intent);
				}
			});
			
			viewHolder.tuyaChatWithOwner.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Chat is refused when the owner id equals the stored user id from
					// SharedPrefer; otherwise the peer id passed on is the owner id with a
					// newstar_un_ prefix.
					if(mTuyaTopList.get(position).getTuyaOwnerUserId().equals(SharedPrefer.getUserId())) {
						Toast.makeText(TuyaTopActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					} else {
				    	Intent intent = new Intent();
				    	intent.setClass(TuyaTopActivity.this, ChatActivity.class);
						intent.putExtra("userId", "newstar_un_" + mTuyaTopList.get(position).getTuyaOwnerUserId());
						intent.putExtra("chatToName", mTuyaTopList.get(position).getTuyaOwnerName());
				    	
						String headUrl =  mTuyaTopList.get(position).getTuyaOwnerHeadPreUri() + mTuyaTopList.get(position).getTuyaOwnerHeadUri();
						intent.putExtra("receiverHeadUrl", headUrl);
				    	startActivity(intent);
					} 
				}
			});
			
			//related news  and  createTime
			viewHolder.tuyaRelatedNews.setText(mTuyaTopList.get(position).getTuyaRelatedStarName() + "☆星闻");
			// The related-news label and the graffiti picture both open NewsDetailActivity with
			// isFromPush set to true and the star name as the title.
			viewHolder.tuyaRelatedNews.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TuyaTopActivity.this, NewsDetailActivity.class);
					intent.putExtra("newsId", mTuyaTopList.get(position).getNewsId());
					intent.putExtra("isFromPush", true);
					intent.putExtra("newsTitle", mTuyaTopList.get(position).getTuyaRelatedStarName());
					startActivity(intent);
				}
			});
			viewHolder.tuyaTime.setText(mTuyaTopList.get(position).getCreateTime());
		
			//is collect
			viewHolder.tuyaCollect.setText(mTuyaTopList.get(position).getFavoriteNumber());
			// Only "0" shows the not-collected icon; any other value shows collected, which
			// matches sendCollecttoServer's choice between add and remove.
			if(mTuyaTopList.get(position).getIsFavorite().equals("0")) {
				 Drawable img = getResources().getDrawable( R.drawable.tuya_item_collect_no );
				 viewHolder.tuyaCollect.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
			} else {
				Drawable img = getResources().getDrawable( R.drawable.tuya_item_collect_yes );
				viewHolder.tuyaCollect.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
			}
		
			//is like and un like
			viewHolder.tuyaUnLike.setText(mTuyaTopList.get(position).getDownNumber());
			viewHolder.tuyaLike.setText(mTuyaTopList.get(position).getUpNumber());
			String isLike = mTuyaTopList.get(position).getIsLike();
			// Icons follow the three-state isLike value: "2" highlights neither, "1" highlights
			// like, and "0" highlights dislike.
			if(isLike.equals("2")) {
				viewHolder.tuyaLike.setCompoundDrawablesWithIntrinsicBounds(mLikeNoImg, null, null, null); 
				viewHolder.tuyaUnLike.setCompoundDrawablesWithIntrinsicBounds(mUnLikeNoImg, null, null, null); 

			} else if(isLike.equals("1")) {
				viewHolder.tuyaLike.setCompoundDrawablesWithIntrinsicBounds(mLikeYesImg, null, null, null); 
				viewHolder.tuyaUnLike.setCompoundDrawablesWithIntrinsicBounds(mUnLikeNoImg, null, null, null); 

			} else if(isLike.equals("0")) {
				viewHolder.tuyaLike.setCompoundDrawablesWithIntrinsicBounds(mLikeNoImg, null, null, null); 
				viewHolder.tuyaUnLike.setCompoundDrawablesWithIntrinsicBounds(mUnLikeYesImg, null, null, null); 
			}
			
			// Favorite and vote taps call the send methods, which change the entity only after the
			// server answers; the icons update on the notifyDataSetChanged that follows.
			viewHolder.tuyaCollect.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					sendCollecttoServer(position);
				}
			});
			viewHolder.tuyaUnLike.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					sendUnliketoServer(position);
				}
			});
			viewHolder.tuyaLike.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					sendLiketoServer(position);
				}
			});
			
			//tuya 
			String url =  mTuyaTopList.get(position).getPrePhotoUri() + mTuyaTopList.get(position).getUri() + "?imageView2/1/w/632/h/900";
			mImageLoader.displayImage(url, viewHolder.tuyaIv, mOptionsDisPlayTuyaImage, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

				}
			});
			viewHolder.tuyaIv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TuyaTopActivity.this, NewsDetailActivity.class);
					intent.putExtra("newsId", mTuyaTopList.get(position).getNewsId());
					intent.putExtra("isFromPush", true);
					intent.putExtra("newsTitle", mTuyaTopList.get(position).getTuyaRelatedStarName());
					startActivity(intent);
				}
			});
			
			//share tuya
			viewHolder.tuyaShare.setText(mTuyaTopList.get(position).getShareNumber());
			// A share tap starts the two-step share flow; the count shown here rises only after
			// the server callback succeeds.
			viewHolder.tuyaShare.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					getSharetTuyaLinkFromServer(position);
				}
			});
			
			return convertView;
		}

		/**
		 * Holds the child views of one inflated row, so binds of a recycled row skip findViewById.
		 */
		private class ViewHolder
		{
			public TextView tuyaOwnerName;
			public CircleImageView tuyaOwnerHeadCiv;
			public ImageView tuyaBgIv;
			public ImageView tuyaBgMarkIv;
			public TextView tuyaTopLabel;
			public TextView tuyaTime;
			public TextView tuyaCollect;
			public TextView tuyaUnLike;
			public TextView tuyaLike;
			public ImageView  tuyaIv;
			public TextView tuyaRelatedNews;
			public TextView tuyaShare;
			public ImageView tuyaChatWithOwner;
		}
	}

}
