package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.InterestNewsDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.HorizontalListView;
import com.solnorio.main.NewsDetailActivity;
import com.solnorio.main.TvGuideDetailActivity;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TvGuideEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the followed stars in a horizontal bar and, below it, either news or TV guide entries for
 * the selected star, with paging and a local cache for news.
 */
public class MyInterestActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyInterestActivity";
	
	// 界面控件
	// display option
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsInsterestHeadUrlDisPlayImage;
	
	private PullToRefreshListView mInterestPullRefreshListView;	// list
	private InterestContentAdapter mInterestContentAdapter;		// list adapter
	private HorizontalListView mInterestPersonHorListview;		// star list view
	private RelativeLayout mInterestStarNoNewsViewRl;		// 没有任何明星相关的新闻
	private RelativeLayout mInterestNoConcernViewRl;		// 未关注任何明星
	private ImageView mInterestNoConcernIv;				// 去关注按钮
	
	// async loader
	private ImageLoader mImageLoader;	
	
	/**
	 * Message 0 ends the pull-to-refresh animation; message 1 scrolls the star bar to the selected
	 * star.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				//刷新结束
				mInterestPullRefreshListView.onRefreshComplete();
				break;
			case 1:
				// 滚动到选中的明星
				int position = 0;
				// Falls back to position 0 when no star is marked selected.
				for (int i = 0; i < mMyConcernStartList.size(); ++i) {
					if (mMyConcernStartList.get(i).isSelected) {
						position = i;
						break;
					}
				}
				
				// Each star cell is taken as 194/720 of the screen width, multiplied before
				// dividing so integer math keeps precision; on a 1080-pixel screen that is 1080 *
				// 194 / 720 = 291 px, so the fourth star (position 3) scrolls to 873 px.
				int oneItemWidth = SystemUtils.getScreenWidth(MyInterestActivity.this) * 97 * 2 / 720;
				mInterestPersonHorListview.scrollTo(position * oneItemWidth);
				
				break;
			}
		}
		
	};
	
	/**
	 * Defaults to true; only an explicit false in the intent makes leaving this screen start the
	 * welcome screen.
	 */
	private boolean mIsAppRunning = true;
	private boolean mShowHongdian = false;
	
	// my concern star data
	private List<StarEntity> mMyConcernStartList = new ArrayList<StarEntity>();
	private List<NewsContentEntity> mConcernStartNewsList = new ArrayList<NewsContentEntity>();
	private BaseAdapter mInterestStarAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mMyConcernStartList.size();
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
			
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_interest_star_item, null);
			
			RelativeLayout selectedStarRl = (RelativeLayout) retval.findViewById(R.id.selected_star_rl);
			TextView starName = (TextView) retval.findViewById(R.id.selected_star_name_tv);
			starName.setText(mMyConcernStartList.get(position).starName);
			
			// Head images are requested at 80x80 through the URL suffix.
			String headUrl = mMyConcernStartList.get(position).photoUrlPre + mMyConcernStartList.get(position).photoUri+ "?imageView2/1/w/80/h/80";
			CircleImageView headIv = (CircleImageView) retval.findViewById(R.id.interest_star_head_url_iv);
			mImageLoader.displayImage(headUrl, headIv, mOptionsInsterestHeadUrlDisPlayImage);
			
			if (mMyConcernStartList.get(position).isSelected) {
				// Rendering the selected cell also records its index, so
				// mCurrentSelectStarPosition follows whichever star is drawn selected, not only
				// the one last clicked.
				mCurrentSelectStarPosition = position;
				selectedStarRl.setBackgroundResource(R.drawable.main_interest_selected_bg);
				starName.setTextColor(Color.WHITE);
			} else {
				selectedStarRl.setBackgroundResource(R.drawable.main_interest_default_bg);
				starName.setTextColor(Color.BLACK);
			}
			
			// 让分隔符的显示与否
			TextView mark = (TextView) retval.findViewById(R.id.interest_star_mark_tv);
			// The separator after the last star is hidden.
			if (position == mMyConcernStartList.size() - 1) {
				mark.setVisibility(View.INVISIBLE);
			} else {
				mark.setVisibility(View.VISIBLE);
			}
			
			// 红点提示
			ImageView hongdianIv = (ImageView) retval.findViewById(R.id.star_hongdian_iv);
			// Red-dot visibility is set only when the screen was opened with showHongdian;
			// otherwise the dot keeps its layout default.
			if (mShowHongdian) {
				if (mMyConcernStartList.get(position).mHongdian) {
					hongdianIv.setVisibility(View.VISIBLE);
				} else {
					hongdianIv.setVisibility(View.GONE);
				}
			}
			
			return retval;
		}
		
	};
	
	private List<String> mHongdianStarIdList = new ArrayList<String>();
	/**
	 * Index into mMyConcernStartList of the star whose content is shown; used by refresh, paging
	 * and row clicks.
	 */
	private int mCurrentSelectStarPosition = 0;
	
	// my tv program
	private TvContentAdapter mTvContentAdapter;
	private List<TvGuideEntity> mTvGuideNewsList = new ArrayList<TvGuideEntity>();
		
	/**
	 * Last TV page loaded and total TV pages as reported by the server.
	 */
	private int mCurrentTvPage = 0;
	private int mTotalTvPages = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_interest);
		mIsAppRunning = this.getIntent().getBooleanExtra("isAppRunning", true);
		mShowHongdian= this.getIntent().getBooleanExtra("showHongdian", false);
		
		Log.e(TAG, "dev, show hongdian:" + mShowHongdian);
		
		initAsyncImageLoader();
		
		initMyInterestView();
	}
	
	private void initMyInterestView() {
		
		ImageView backIv = (ImageView) this.findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		initInterestView();
	}
	
	private void initAsyncImageLoader() {
		
		mImageLoader = ImageLoader.getInstance();
		
    	// Images are cached on disk only, and each view is reset before loading so a recycled row
    	// does not show its old picture.
    	mOptionsDisPlayImage =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_detail_default_pic) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.news_detail_default_pic) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.news_detail_default_pic) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
		.resetViewBeforeLoading(true)
		.build(); 
    	
    	mOptionsInsterestHeadUrlDisPlayImage =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.concern_search_default_head_url) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.concern_search_default_head_url) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.concern_search_default_head_url) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
		.resetViewBeforeLoading(true)
		.build(); 
	}
	
	private void initInterestView() {
		
		// 显示默认的没有新闻动态
		mInterestStarNoNewsViewRl = (RelativeLayout) this.findViewById(R.id.interest_star_no_news_default_iv);
		
		// 显示默认没有关注任何明星
		mInterestNoConcernViewRl = (RelativeLayout) this.findViewById(R.id.interest_no_concern_default_rl);
		mInterestNoConcernIv = (ImageView) this.findViewById(R.id.interest_no_concern_default_iv);
		mInterestNoConcernIv.setOnClickListener(this);
		
		mInterestPersonHorListview = (HorizontalListView) this.findViewById(R.id.interest_person_hlv);
		mInterestPersonHorListview.setAdapter(mInterestStarAdapter);
		mInterestPersonHorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				Log.i(TAG, "dev, column, onItemClick" + ", position:" + position + ", id:" + id);
				
				for (int i = 0; i < mMyConcernStartList.size(); ++i) {
					if (position == i) {
						mMyConcernStartList.get(i).isSelected = true;
					} else {
						mMyConcernStartList.get(i).isSelected = false;
					}
				}
				
				// The clicked star is saved as the selection even when it was already selected.
				SharedPrefer.saveSelectedStar(mMyConcernStartList.get(position));
				
				// 当点击另外一个明星的时候，重置动态列表为第一
				if (mCurrentSelectStarPosition != position) {
					ListView actualListView = mInterestPullRefreshListView.getRefreshableView();
					actualListView.setSelection(0);
				}
				
				mCurrentSelectStarPosition = position;
				// Opening a star clears its red dot.
				mMyConcernStartList.get(mCurrentSelectStarPosition).mHongdian = false;
				mInterestStarAdapter.notifyDataSetChanged();
				
				// Every click reloads page 1 of that star and replaces the list.
				callGetListApiByPosition(position, 1, true, false);
			}
		});
		
		// 下拉刷新的列表
		mInterestPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.interest_pull_refresh_list);
		// 是否支持上冲和下拉刷新
		mInterestPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新回调函数
		mInterestPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(MyInterestActivity.this.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					//下拉刷新
					if (mCurrentSelectStarPosition < mMyConcernStartList.size()) {
						callGetListApiByPosition(mCurrentSelectStarPosition, 1, true, false);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上拉加载更多
					if (mCurrentSelectStarPosition >= mMyConcernStartList.size()) {
						mHandler.sendEmptyMessage(0);
					} else if (mMyConcernStartList.get(mCurrentSelectStarPosition).newsType.equals("2")) {
						if (mCurrentTvPage >= mTotalTvPages) {
							// Message 0 ends the refresh animation, and the last-page toast is
							// shown instead of a request.
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							Toast.makeText(MyInterestActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						} else {
							// 分页读取
							getTvStarNewsFromServer(mMyConcernStartList.get(mCurrentSelectStarPosition), mCurrentTvPage + 1, false);
					    }
					} else {
						String starId = mMyConcernStartList.get(mCurrentSelectStarPosition).starId;
						NewsContentInfoEntity infoEntity = InterestNewsDbController
								.getInstance(TouTiaoApplication.getContext()).queryNewsInfoByStarId(starId);
						// With no stored page info, the pull-up behaves like a fresh load of page
						// 1 and replaces the list.
						if (infoEntity == null) {
							// 直接请求动态
							getInterestStarNewsFromServer(mMyConcernStartList.get(mCurrentSelectStarPosition),
									1, true, false);
						} else {
							// 读取当前页数，加1
							int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
							int totalPage = Integer.valueOf(infoEntity.getTotalPage());
							if (currentPage >= totalPage) {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
								Toast.makeText(MyInterestActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
							} else {
								currentPage++;
								// 分页读取
								getInterestStarNewsFromServer(mMyConcernStartList.get(mCurrentSelectStarPosition),
										currentPage, false, false);
							}
						}
					}
					
				}
			}
		});
		
		// list item click 事件
		mInterestPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				Log.i(TAG, "dev, onItemClick" + ", position:" + position + ", id:" + id);
				StarEntity starEntity = mMyConcernStartList.get(mCurrentSelectStarPosition);
		        if (starEntity.newsType.equals("1")) {
		        	Intent intent = new Intent();
					intent.setClass(MyInterestActivity.this, NewsDetailActivity.class);
					
					// Rows of the refreshable view are one ahead of the data list, so row 1 opens
					// entry 0; the same offset is used for the TV list below.
					NewsContentEntity entity = mConcernStartNewsList.get(position - 1);
					intent.putExtra("news_id", entity.getNewsId());
					intent.putExtra("news_content_id", entity.getContentId());
					intent.putExtra("news_title", entity.getNewsTitle());
					intent.putExtra("news_time", entity.getNewsTime());
					intent.putExtra("news_from", entity.getNewsComeFrom());
				    intent.putExtra("news_star_id", entity.getStarId());
					intent.putExtra("news_star_name", entity.getNewsStarName());
					intent.putExtra("news_photo_uri", entity.getPhotoUri());
					intent.putExtra("news_photo_alt", entity.getPhotoAlt());
					intent.putExtra("news_photo_url", entity.getPhotoUrl());
					intent.putExtra("news_photo_url_pre", entity.getPhotoUrlPre());
					intent.putExtra("news_show_type", entity.getNewsShowType());
					intent.putExtra("news_have_seen_number", entity.getHaveSeen());
					
					startActivity(intent);
				} else if (starEntity.newsType.equals("2")) {
					Intent intent = new Intent();
					intent.setClass(MyInterestActivity.this, TvGuideDetailActivity.class);
					intent.putExtra("webUrl", mTvGuideNewsList.get(position - 1).jsonListItem.optString("newsUrl"));
					intent.putExtra("tvNewsId", mTvGuideNewsList.get(position - 1).jsonListItem.optString("tvNewsId"));
					
					// Only the star's id and name are passed to the TV detail screen.
					StarEntity entity = new StarEntity();
					entity.starId = starEntity.starId;
					entity.starName = starEntity.starName;
					intent.putExtra("starEntity", entity);
					
					startActivity(intent);
				}
			}
		});
		
		// 创建列表adapter
		ListView actualListView = mInterestPullRefreshListView.getRefreshableView();
		mInterestContentAdapter = new InterestContentAdapter(this);
		actualListView.setAdapter(mInterestContentAdapter);
		
		// Tv Guide
		mTvContentAdapter = new TvContentAdapter(this);
	
		// 刷新明星列表
		refreshConcernStarList();
		
		// 获取红点列表
		getHongdianStarList();
	}
	
	/**
	 * Rebuilds the followed-star list from the database, picks the selected star and loads its
	 * first page.
	 */
	private void refreshConcernStarList() {
		// 重新刷新star list
		mMyConcernStartList.clear();
		// The list is cleared first because the query fills the list it is given.
		ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(mMyConcernStartList);

		// 是否有关注过明星，如果没有显示提示界面
		if (mMyConcernStartList.size() <= 0) {
			
			mInterestNoConcernViewRl.setVisibility(View.VISIBLE);
		}
		
		// A star id passed in the intent picks the initial selection and scrolls the star bar to
		// it; when it matches no followed star, the first star is selected and saved as the
		// selection instead.
		String inputStarId = this.getIntent().getStringExtra("starId");
		if (inputStarId != null) {
			// 根据输入的明星ID刷新某一条明星的数据
			boolean isFound = false;
			for (int i = 0; i < mMyConcernStartList.size(); ++i) {
				if (inputStarId.equals(mMyConcernStartList.get(i).starId)) {
					mMyConcernStartList.get(i).isSelected = true;
					callGetListApiByPosition(i, 1, true, true);
					
					return;
				}
			}
			
			// Reaching this point means no followed star matched the id, since a match returns
			// from inside the loop.
			if (!isFound && mMyConcernStartList.size() > 0) {
				// 恢复到默认
				SharedPrefer.saveSelectedStar(mMyConcernStartList.get(0));
				mMyConcernStartList.get(0).isSelected = true;
				callGetListApiByPosition(0, 1, true, true);
			}
			
		} else if (mMyConcernStartList.size() > 0) {
			// 默认，将第0个设置成选中
			mMyConcernStartList.get(0).isSelected = true;
			callGetListApiByPosition(0, 1, true, true);
		}
	}
	
	// 根据位置去重新刷新View，两者：明星动态，电视指南
	private void callGetListApiByPosition(int position, int currentPage, boolean isClean, boolean isScroll) {
		// Both content types share one ListView, so the adapter is swapped to match the star's
		// type before loading; a type other than "1" or "2" leaves the list and adapter untouched.
		if (mMyConcernStartList.get(position).newsType.equals("1")) {
			Log.e(TAG, "dev, interest adapter");
			
			ListView actualListView = mInterestPullRefreshListView.getRefreshableView();
			actualListView.setAdapter(mInterestContentAdapter);
			
			// 获取明星动态
			getInterestStarNewsFromServer(mMyConcernStartList.get(position), currentPage, isClean, isScroll);
		} else if (mMyConcernStartList.get(position).newsType.equals("2")) {
			Log.e(TAG, "dev, tv adapter");
			
			ListView actualListView = mInterestPullRefreshListView.getRefreshableView();
			actualListView.setAdapter(mTvContentAdapter);
			
			getTvStarNewsFromServer(mMyConcernStartList.get(position), currentPage, isClean);
		}
	}
	
	/**
	 * @Title: getHongdianStarList 
	 * @Description: 获取有未读动态的明星或电视ID列表，根据本地记录的最新新闻时间选择其一
	*/
	private void getHongdianStarList() {
		
		Log.e(TAG, "dev, getHongdianStarList");
        
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			
			client.post(Constants.SERVER_NEWSTAR + "/newstar/news/unreadStars", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "dev, onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						mHongdianStarIdList.clear();
						
						long starNewsTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(0));
						long tvNewsTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(2));
						// Only one id list is used: star ids when the stored star news time is
						// newer, otherwise TV ids, so a tie goes to TV. Both stored values must
						// parse as long or Long.valueOf throws.
						if (starNewsTime > tvNewsTime) {
							JSONArray hongdianStarArray = response.optJSONArray("starIdList");
							if (hongdianStarArray != null) {
								for (int i = 0; i < hongdianStarArray.length(); i++) {
									String hongdianStarObj = hongdianStarArray.optString(i);
									mHongdianStarIdList.add(hongdianStarObj);
								}
							}	
						} else {
							JSONArray hongdianTvArray = response.optJSONArray("tvIdList");
							if (hongdianTvArray != null) {
								for (int i = 0; i < hongdianTvArray.length(); i++) {
									String hongdianTvObj = hongdianTvArray.optString(i);
									mHongdianStarIdList.add(hongdianTvObj);
								}
							}
						}
						
						// refresh
						if (mShowHongdian) {
							for (int i = 0; i < mMyConcernStartList.size(); ++i) {
								if (mHongdianStarIdList.contains(mMyConcernStartList.get(i).starId)) {
									mMyConcernStartList.get(i).mHongdian = true;
								}
							}
							
							mInterestStarAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getInterestStarNewsFromServer 
	 * @Description: 获取明星相关的动态, 分页保存到SqLite
	 * @param starEntity
	 * @param currentPage
	 * @param isClean  true，需要删除旧的数据
	 * @param isScroll
	*/
	private void getInterestStarNewsFromServer(final StarEntity starEntity, int currentPage, final boolean isClean, final boolean isScroll) {
        
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("starId", starEntity.starId);
			jsonObject.put("currPage", currentPage);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starPage", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "dev, onFailure");
					
					// On failure the list falls back to the rows cached for this star, and the
					// empty view reflects what the cache held.
					mConcernStartNewsList.clear();
					InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).
							queryAllNewsListByStarId(mConcernStartNewsList, starEntity.starId);	
					
					mInterestContentAdapter.notifyDataSetChanged();
					mInterestPullRefreshListView.onRefreshComplete();
					
					if (mConcernStartNewsList.size() <= 0) {
						mInterestStarNoNewsViewRl.setVisibility(View.VISIBLE);
					} else {
						mInterestStarNoNewsViewRl.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						JSONArray mstarNewsArray = response.optJSONArray("newsList");
						String enjoyNum = response.optString("enjoyNum");
						
						// The follower count goes to whichever star is selected when the response
						// arrives, not necessarily to starEntity.
						for (int i = 0; i < mMyConcernStartList.size(); ++i) {
							if (mMyConcernStartList.get(i).isSelected) {
								mMyConcernStartList.get(i).enjoyNum = enjoyNum;
							}
						}
						mInterestStarAdapter.notifyDataSetChanged();
						
						// The scroll is posted 100 ms later rather than run here, so it runs after
						// the star list refresh queued just above.
						if (isScroll) {
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessageDelayed(msg, 100);
						}
		
						// A clean load drops both the in-memory list and the stored rows for this
						// star before the new page is added; without it, pages append to what is
						// already shown.
						if (isClean) {
							mConcernStartNewsList.clear();
							
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).
									deleteAllNewsByStarId(starEntity.starId);
						}
							
						String photoUrlPre = response.optString("photoUrlPre");
						
						for (int i = 0; mstarNewsArray != null && i < mstarNewsArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) mstarNewsArray.opt(i);
							
							NewsContentEntity entity = new NewsContentEntity(); 
							entity.setNewsType(jsonObject.optString("newsType"));
							entity.setNewsShowType(jsonObject.optString("showType"));
							entity.setNewsShowUri(jsonObject.optString("showUri"));
							entity.setPhotoUrlPre(photoUrlPre);
							entity.setPhotoAlt(jsonObject.optString("photoAlt"));
							entity.setPhotoUri(jsonObject.optString("photoUri"));
							entity.setPhotoUrl(jsonObject.optString("photoUrl"));
							entity.setNewsId(jsonObject.optString("newsId"));
							entity.setNewsTime(jsonObject.optString("newsTime"));
							
							entity.setNewsStarName(starEntity.starName);
							entity.setNewsTitle(jsonObject.optString("title"));
							entity.setNewsComeFrom(jsonObject.optString("newsFrom"));
							entity.setStarId(starEntity.starId);
							
							entity.setContentId(jsonObject.optString("contentId"));
							entity.setHaveSeen(jsonObject.optString("countClick"));
							entity.setNewsTuyaNum(jsonObject.optString("graffitiNum"));
							
							// 是否有视频
							entity.setIsVideo(jsonObject.optString("isVideo"));
							
							mConcernStartNewsList.add(entity);
						}
						
						mInterestContentAdapter.notifyDataSetChanged();
						
						// 显示空白界面
						if (mConcernStartNewsList.size() <= 0) {
							mInterestStarNoNewsViewRl.setVisibility(View.VISIBLE);
						} else {
							mInterestStarNoNewsViewRl.setVisibility(View.GONE);
							
							// write data to sql lite
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListByType(mConcernStartNewsList);
							
							// write page info to sql lite
							NewsContentInfoEntity infoEntity = new NewsContentInfoEntity();
							infoEntity.setStarId(starEntity.starId);
							infoEntity.setCurrentPage(response.optString("currPage"));
							infoEntity.setTotalPage(response.optString("totalPages"));
							infoEntity.setPhotoUrlPre(photoUrlPre);
							infoEntity.setStarEnjoyNumber(enjoyNum);
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListInfoByType(infoEntity);
						}
					}
					
					// The refresh animation is ended whether or not the result code was 100.
					mInterestPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * @Title: getTvStarNewsFromServer 
	 * @param starEntity
	 * @param currentPage
	 * @param isClean 
	*/
	private void getTvStarNewsFromServer(final StarEntity starEntity, int currentPage, final boolean isClean) {
		Log.e(TAG, "dev, getTvStarNewsFromServer, id:" + starEntity.starId);
        
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tvId", starEntity.starId);
			jsonObject.put("currPage", currentPage);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/tvPaging", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "dev, onFailure");
					mInterestPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						
						String preTvGuideUrl = response.optString("preTvUri");
						JSONArray tvGuideListArray = response.optJSONArray("list");
						// When the response has no list, the TV list is left as it was.
						if (tvGuideListArray == null) {
							mInterestPullRefreshListView.onRefreshComplete();
							return;
						}
						
						// A clean TV load replaces the list; otherwise the new page is appended.
						if (isClean) {
							mTvGuideNewsList.clear();
						}
						
						// The TV page counters are replaced on every successful TV load and drive
						// the pull-up check for TV entries; both stay 0 until the first response.
						mCurrentTvPage = response.optInt("currPage");
						mTotalTvPages = response.optInt("totalPages");
						
						for (int i = 0; i < tvGuideListArray.length(); ++i) {
							JSONObject jsonObject = (JSONObject) tvGuideListArray.opt(i);
							TvGuideEntity entity = new TvGuideEntity();
							entity.jsonListItem = jsonObject;
							entity.preTvGuideUri = preTvGuideUrl;
							
							mTvGuideNewsList.add(entity);
						}
						
						mTvContentAdapter.notifyDataSetChanged();
					}
					
					// The refresh animation is ended whether or not the result code was 100.
					mInterestPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "dev, onBackPressed");
		sendDataTo();
		
		super.onBackPressed();
	}
	
	private void sendDataTo() {
		
		Log.e(TAG, "dev, isAppRunning:" + mIsAppRunning);
		
		// 应用未运行时，启动欢迎页
		if (!mIsAppRunning) {
			Intent intent = new Intent();
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * @Title: showInterestTimeRules 
	 * @Description: 时间规则
	 * @param originTime
	 */
	private String showInterestTimeRules(String originTime) {
        
        // Drops the first five characters, so a "yyyy-MM-dd HH:mm" time shows as "MM-dd HH:mm"; a
        // value shorter than five characters throws.
        return originTime.substring(5);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			finish();
			break;
		case R.id.interest_no_concern_default_iv:
			{
				Intent intent = new Intent();
				intent.putExtra("toConcernActivity", true);
				// Result code 20 with toConcernActivity tells the caller to open the follow screen
				// after this one closes.
				setResult(20, intent);
				finish();
			}
			break;
		}
	}
	
	/**
	 * 	聚星圈列表adapter
	 */
	private class InterestContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public InterestContentAdapter(Context ctx) { 
			inflater = LayoutInflater.from(ctx); 
		}

		@Override
		public int getCount() {
			return mConcernStartNewsList.size();
		}

		@Override
		public Object getItem(int item) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so every field that differs between rows must be set below,
			// including visibility.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.main_interest_news_item, null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.markTopicIV = (ImageView) convertView.findViewById(R.id.mark_topic_iv);
				// 视频标示
				viewHolder.markVideoIV = (ImageView) convertView.findViewById(R.id.mark_video_iv);
				
				viewHolder.newsType1Rl = (RelativeLayout) convertView.findViewById(R.id.news_type_1_rl);
				viewHolder.newsCover = (ImageView) convertView.findViewById(R.id.news_cover_iv);
				viewHolder.newsTime = (TextView) convertView.findViewById(R.id.news_time_tv);
				viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_title_tv);
				viewHolder.newsHaveSeenNumber = (TextView) convertView.findViewById(R.id.news_seen_tv);
				viewHolder.newsTuyaNum = (TextView) convertView.findViewById(R.id.news_tuya_tv);
				viewHolder.newsComeFrom = (TextView) convertView.findViewById(R.id.news_come_from_tv);
				
				viewHolder.newsType2Rl = (RelativeLayout) convertView.findViewById(R.id.news_type_2_rl);
				viewHolder.newsType2Title = (TextView) convertView.findViewById(R.id.news_type_2_title_tv);
				viewHolder.newsType2Pic1 = (ImageView) convertView.findViewById(R.id.news_type_2_pic1_iv);
				viewHolder.newsType2Pic2 = (ImageView) convertView.findViewById(R.id.news_type_2_pic2_iv);
				viewHolder.newsType2Pic3 = (ImageView) convertView.findViewById(R.id.news_type_2_pic3_iv);
				viewHolder.newsType2ComeFrom = (TextView) convertView.findViewById(R.id.news_type_2_come_from_tv);
				viewHolder.newsType2Time = (TextView) convertView.findViewById(R.id.news_type2_time_tv);
	
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();			
			}
			
			// 是否有专题
			int showType = Integer.valueOf(mConcernStartNewsList.get(position).getNewsShowType());
			// Show types 1, 4 and 5 get the topic mark; the value must be a numeric string or
			// Integer.valueOf throws.
			if (showType == 1 || showType == 4 || showType == 5) {
				viewHolder.markTopicIV.setVisibility(View.VISIBLE);
			} else {
				viewHolder.markTopicIV.setVisibility(View.GONE);
			}
			
			// 是否有视频
			if (mConcernStartNewsList.get(position).getIsVideo() != null && mConcernStartNewsList.get(position).getIsVideo().length() > 0) {
				if (Integer.valueOf(mConcernStartNewsList.get(position).getIsVideo()) == 1) {
					viewHolder.markVideoIV.setVisibility(View.VISIBLE);
				} else {
					viewHolder.markVideoIV.setVisibility(View.GONE);
				}
			} else {
				viewHolder.markVideoIV.setVisibility(View.GONE);
			}
			
			// 设置背景，大图小图
			String photoUrlPre = mConcernStartNewsList.get(position).getPhotoUrlPre();
			String photoUrls = mConcernStartNewsList.get(position).getPhotoUri();
			String[] uris = mConcernStartNewsList.get(position).getPhotoUri().split("<>");
			int type = 0;
			// A photoUri of "0" or more than two "<>"-separated parts selects the multi-picture
			// layout; for example "a<>b<>c" gives three parts and uses it, while "a<>b" uses the
			// single-cover layout with only "a".
			if (photoUrls.equals("0") || uris.length > 2) {

				// 显示类型2
				viewHolder.newsType1Rl.setVisibility(View.GONE);
				viewHolder.newsType2Rl.setVisibility(View.VISIBLE);
				type = 1;
			} else {
				// 显示类型1
				viewHolder.newsType1Rl.setVisibility(View.VISIBLE);
				viewHolder.newsType2Rl.setVisibility(View.GONE);
				type = 0;
			}

			// 根据类型显示
			if (type == 0) {
				String url = photoUrlPre + uris[0] + "?imageView2/1/w/212/h/142";
				// The fallback comes from photoUrl at the same "<>" index, so photoUrl needs at
				// least as many parts as photoUri.
				final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[0];
				
				//获取图片，失败时使用备用地址
				mImageLoader.displayImage(url, viewHolder.newsCover, mOptionsDisPlayImage, 
						new SimpleImageLoadingListener() {
				    
							@Override
							public void onLoadingStarted(String imageUri, View view) {


							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								Log.e(TAG, "dev, onLoadingFailed");
								if (view != null) {
									Log.e(TAG, "dev, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
									// The fallback load has no listener, so a failing fallback is
									// not retried again.
									mImageLoader.displayImage(bakUrl1, 
											(ImageView) view, mOptionsDisPlayImage);
								}
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								
							}
						});
				
				viewHolder.newsTitle.setText(mConcernStartNewsList.get(position).getNewsTitle());
				
				viewHolder.newsTime.setText(showInterestTimeRules(mConcernStartNewsList.get(position).getNewsTime()));
				viewHolder.newsComeFrom.setText("来源：" + mConcernStartNewsList.get(position).getNewsComeFrom());
			} else if (type == 1) {
				viewHolder.newsType2Title.setText(mConcernStartNewsList.get(position).getNewsTitle());
				viewHolder.newsType2Time.setText(showInterestTimeRules(mConcernStartNewsList.get(position).getNewsTime()));
				viewHolder.newsType2ComeFrom.setText("来源：" + mConcernStartNewsList.get(position).getNewsComeFrom());
				// 图片
				if (!photoUrls.equals("0") && uris.length > 0) {
					final String url = photoUrlPre + uris[0] + "?imageView2/1/w/212/h/142";
					final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[0];
					mImageLoader.displayImage(url, viewHolder.newsType2Pic1, mOptionsDisPlayImage, 
							new SimpleImageLoadingListener() {
					    
								@Override
								public void onLoadingStarted(String imageUri, View view) {


								}
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									Log.e(TAG, "dev, onLoadingFailed");
									if (view != null) {
										Log.e(TAG, "dev, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
										mImageLoader.displayImage(bakUrl1, 
												(ImageView) view, mOptionsDisPlayImage);
									}
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									
								}
							});
					
					viewHolder.newsType2Pic1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.newsType2Pic1.setVisibility(View.GONE);
				}
				
				if (uris.length > 1) {
					String url = photoUrlPre + uris[1] + "?imageView2/1/w/212/h/142";
					final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[1];
					mImageLoader.displayImage(url, viewHolder.newsType2Pic2, mOptionsDisPlayImage, 
							new SimpleImageLoadingListener() {
					    
								@Override
								public void onLoadingStarted(String imageUri, View view) {


								}
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									Log.e(TAG, "dev, onLoadingFailed");
									if (view != null) {
										Log.e(TAG, "dev, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
										mImageLoader.displayImage(bakUrl1, 
												(ImageView) view, mOptionsDisPlayImage);
									}
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									
								}
							});
					
					viewHolder.newsType2Pic2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.newsType2Pic2.setVisibility(View.GONE);
				}
				
				if (uris.length > 2) {
					String url = photoUrlPre + uris[2] + "?imageView2/1/w/212/h/142";
					final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[2];
					mImageLoader.displayImage(url, viewHolder.newsType2Pic3, mOptionsDisPlayImage, 
							new SimpleImageLoadingListener() {
					    
								@Override
								public void onLoadingStarted(String imageUri, View view) {


								}
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									Log.e(TAG, "dev, onLoadingFailed");
									if (view != null) {
										Log.e(TAG, "dev, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
										mImageLoader.displayImage(bakUrl1, 
												(ImageView) view, mOptionsDisPlayImage);
									}
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									
								}
							});
					
					viewHolder.newsType2Pic3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.newsType2Pic3.setVisibility(View.GONE);
				}
			} 
			
			// Seen and graffiti counts are filled for both layouts.
			viewHolder.newsHaveSeenNumber.setText("看过 " + mConcernStartNewsList.get(position).getHaveSeen());
			viewHolder.newsTuyaNum.setText("涂鸦 " + mConcernStartNewsList.get(position).getNewsTuyaNum());

			return convertView;
		}
		
		private class ViewHolder {
			public ImageView markTopicIV;
			public ImageView markVideoIV;
			
			public RelativeLayout newsType1Rl;
			
			public ImageView newsCover;
			public TextView newsTime;
			public TextView newsTitle;
			public TextView newsHaveSeenNumber;
			public TextView newsTuyaNum;
			public TextView newsComeFrom;
			
			public RelativeLayout newsType2Rl;
			
			public TextView newsType2Title;
			public ImageView newsType2Pic1;
			public ImageView newsType2Pic2;
			public ImageView newsType2Pic3;
			public TextView newsType2ComeFrom;
			public TextView newsType2Time;
		
		}
	}
	
	
	/**
	 * 	电视指南adapter
	 */
	private class TvContentAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		public TvContentAdapter(Context ctx) { 
			inflater = LayoutInflater.from(ctx); 
		}

		@Override
		public int getCount() {
			return mTvGuideNewsList.size();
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
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.tv_guide_list_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.tvGuideCover = (ImageView) convertView.findViewById(R.id.tv_guide_cover_iv);
				viewHolder.tvGuideTime = (TextView) convertView.findViewById(R.id.tv_guide_time_tv);
				viewHolder.tvGuideTitle = (TextView) convertView.findViewById(R.id.tv_guide_title_tv);
				 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();			
			}
			
			viewHolder.tvGuideTitle.setText(mTvGuideNewsList.get(position).jsonListItem.optString("title"));
			String time = mTvGuideNewsList.get(position).jsonListItem.optString("newsTime");
			// yyyyMMdd -> yyyy-MM-dd
			if (time.length() == 8) {
				time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, time.length());
			}
			viewHolder.tvGuideTime.setText(time);
			
			// The cover is requested at 200x120 through the URL suffix.
			String coverUrl = mTvGuideNewsList.get(position).preTvGuideUri 
					+ mTvGuideNewsList.get(position).jsonListItem.optString("showUri") 
					+ "?imageView2/1/w/200/h/120";

			mImageLoader.displayImage(coverUrl, viewHolder.tvGuideCover,
					mOptionsDisPlayImage);
			
			return convertView;
		}
		
		private class ViewHolder {
			public ImageView tvGuideCover;
			public TextView tvGuideTime;
			public TextView tvGuideTitle;
		}
		
	}
	
	
}
