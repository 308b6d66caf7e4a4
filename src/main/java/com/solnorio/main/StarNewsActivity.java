/*
 * Shows the news feed of one star passed in through the starting intent, with pull-down to reload
 * the first page, pull-up to append the next page, a subscribe button and taps that open a detail
 * screen. Each page is posted to the server and parsed into the shared list mConcernStartNewsList,
 * which the inner adapter renders. The list and its page counters are saved in a per-star database
 * cache. That cache is read back when a request fails and when pull-up decides which page to
 * fetch. onCreate must read the star entity before building the views, because view setup uses it
 * and starts the first page load.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.InterestNewsDbController;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscribe flow checks the locally stored follow list and a limit of 10 before it calls the
 * server, then rewrites that local list when the server accepts.
 */
public class StarNewsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "StarNewsActivity";
	
	private PullToRefreshListView mInterestPullRefreshListView;
	private InterestContentAdapter mInterestContentAdapter;
	private RelativeLayout mInterestStarNoNewsViewRl;
	
	/**
	 * Set once in onCreate from the "starEntity" extra. It is dereferenced for its name and id
	 * throughout, so the starting intent must carry it.
	 */
	private StarEntity mInputStarEntity;
	
	/**
	 * Holds the rows the adapter shows and the click listener indexes into. Page-1 loads and
	 * failures replace it; later pages append to it.
	 */
	private List<NewsContentEntity> mConcernStartNewsList = new ArrayList<NewsContentEntity>();
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	
	/**
	 * Message 0 stops the pull-to-refresh spinner. Posting it through the handler defers the call
	 * to a later main-loop pass, so it runs after the current onRefresh callback has returned.
	 */
	private Handler mHandler = new Handler() {
    	@Override  
        public void handleMessage(Message msg) {  
                super.handleMessage(msg);  
                switch (msg.what) {
                   case 0:
                	   mInterestPullRefreshListView.onRefreshComplete();
                	   break;
                }
        }  
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_news);
		
		// The extra must be a serialized StarEntity; any other type fails this cast.
		mInputStarEntity = (StarEntity)getIntent().getSerializableExtra("starEntity");
		
		// The image options must exist before the adapter can bind rows, so this runs before the
		// views and the first load are set up.
		initAsyncImageLoader();
		initStarNewsView();
	}
	
	private void initAsyncImageLoader() {
    	mImageLoader = ImageLoader.getInstance(); 
    	// Placeholders cover loading, empty and failed URIs. resetViewBeforeLoading clears a
    	// recycled row's old picture before its new one arrives. Images are cached on disk only
    	// and stretched to the view size. A corner radius of 0 keeps corners square.
    	mOptionsDisPlayImage = new DisplayImageOptions.Builder()
    			  .showImageOnLoading(R.drawable.news_detail_default_pic) 
    			  .showImageForEmptyUri(R.drawable.news_detail_default_pic)
    			  .showImageOnFail(R.drawable.news_detail_default_pic)
    			  .cacheInMemory(false)
    			  .cacheOnDisk(true)
    			  .considerExifParams(true)
    			  .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    			  .displayer(new RoundedBitmapDisplayer(0))
    			  .resetViewBeforeLoading(true)
    			  .build();
    }
	
	private void initStarNewsView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		ImageView newsStarIv = (ImageView)findViewById(R.id.add_concern_iv);
		newsStarIv.setOnClickListener(this);
		
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		// Shows the star's name as the screen title.
		titleTv.setText(mInputStarEntity.starName);

		// This layout is shown when the list is empty and hidden when it has rows; both request
		// callbacks toggle it.
		mInterestStarNoNewsViewRl = (RelativeLayout)findViewById(R.id.interest_star_no_news_default_iv);
		
		mInterestPullRefreshListView = (PullToRefreshListView)findViewById(R.id.interest_pull_refresh_list);
		// Mode.BOTH enables pull from the top and from the bottom. onRefresh tells them apart
		// through getCurrentMode.
		mInterestPullRefreshListView.setMode(Mode.BOTH);
		mInterestPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	            // Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	            // Pull down reloads the first page, pull up loads the next page
	            if(refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
	            	getInterestStarNewsFromServer(mInputStarEntity, 1, true);
	            } else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
	            	// Pull-up decides what to fetch from the page info saved by the last
	            	// successful request. With no saved info it falls back to a fresh page-1 load.
	            	NewsContentInfoEntity infoEntity = InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).queryNewsInfoByStarId(mInputStarEntity.starId);
	            	if (null == infoEntity) {
				    	getInterestStarNewsFromServer(mInputStarEntity, 1, true);
				    } else {
				    	// The saved page counters are strings taken from the server response; text
				    	// that is not numeric throws NumberFormatException here.
				    	int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
						int totalPage = Integer.valueOf(infoEntity.getTotalPage());
				    	// Example: saved current 3, total 3 ends the refresh with a toast. Saved
				    	// current 2, total 3 requests page 3 with isClean false, so its rows are
				    	// appended. No request is made on this path, so the spinner must be
				    	// stopped explicitly through the handler.
				    	if (currentPage >= totalPage) {
				    		Message msg = new Message();
		    				msg.what = 0;
		    				mHandler.sendMessage(msg);
				           
		    				Toast.makeText(StarNewsActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
				    	} else {
				    		currentPage = currentPage + 1;
				    		getInterestStarNewsFromServer(mInputStarEntity, currentPage, false);
				    	}
				    }
	            }
			}
		});
		
		mInterestPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);

					Intent intent = new Intent();
					intent.setClass(StarNewsActivity.this, NewsDetailActivity.class);
					
					// The pull-to-refresh list view puts its loading header at position 0, so the
					// first news row arrives as position 1 and is mapped back by subtracting one.
					NewsContentEntity entity = mConcernStartNewsList.get(position-1);
					
					// Every field the detail screen needs is passed as a separate string extra, so
					// the detail screen does not have to look the row up again.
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
				}
		    }
		);
			
		// The adapter is attached to the inner ListView that the pull-to-refresh wrapper holds.
		ListView actualListView = mInterestPullRefreshListView.getRefreshableView();
		mInterestContentAdapter = new InterestContentAdapter(this);
		actualListView.setAdapter(mInterestContentAdapter);
		
		// The first load uses page 1 with isClean true, which clears both the list and this star's
		// cached rows when the request succeeds.
		getInterestStarNewsFromServer(mInputStarEntity, 1, true);
	}
	
	/**
	 * Posts the star id and page number as JSON in the form field "requestData", with a 10-second
	 * timeout. isClean chooses between replacing the list (true, page 1) and appending to it
	 * (false, later pages). Callers only ever pair page 1 with true and a later page with false.
	 * Both outcomes end by stopping the refresh spinner.
	 */
	private void getInterestStarNewsFromServer(final StarEntity starEntity, int currentPage, final boolean isClean) {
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
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					
					// On any failure, the screen shows everything cached in the database for this
					// star, so it still has content offline. This also undoes nothing the failed
					// request had started, because the list is only changed on success.
					mConcernStartNewsList.clear();
					InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).queryAllNewsListByStarId(mConcernStartNewsList, starEntity.starId);
					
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
					// Failures that carry a plain-text body are routed into the JSON failure
					// handler above, so both kinds get the same cache fallback.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					// Only result code 100 updates the list. Any other code leaves the list and
					// the cache as they were and only stops the spinner.
					if (response.optInt("result") == 100) {
						JSONArray mstarNewsArray = response.optJSONArray("newsList");
						String enjoyNum = response.optString("enjoyNum");
						
						// Clearing happens only after a successful response. A failed page-1
						// reload therefore keeps the old rows, which the failure handler then
						// swaps for the cached ones.
						if (isClean) {
							mConcernStartNewsList.clear();
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).deleteAllNewsByStarId(starEntity.starId);
						}
						
						// The shared photo prefix comes once per response and is copied into every
						// entity, because the adapter builds thumbnail URLs as prefix plus photo
						// path.
						String photoUrlPre = response.optString("photoUrlPre");
						
						// The null check means a response without "newsList" adds no rows.
						// optString turns missing keys into empty strings rather than throwing.
						for(int i = 0; mstarNewsArray != null && i < mstarNewsArray.length(); i++){
							JSONObject jsonObject = (JSONObject)mstarNewsArray.opt(i);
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
							// The star name and id come from the requested star, not from the
							// response, so cached rows can later be queried by star id.
							entity.setNewsStarName(starEntity.starName);
							entity.setNewsTitle(jsonObject.optString("title"));
							entity.setNewsComeFrom(jsonObject.optString("newsFrom"));
							entity.setStarId(starEntity.starId);
							entity.setContentId(jsonObject.optString("contentId"));
							entity.setHaveSeen(jsonObject.optString("countClick"));
							entity.setNewsTuyaNum(jsonObject.optString("graffitiNum"));
							entity.setIsVideo(jsonObject.optString("isVideo"));
							mConcernStartNewsList.add(entity);
						}
						
						mInterestContentAdapter.notifyDataSetChanged();
						
						// An empty result shows the placeholder and skips the cache write, so the
						// previously saved page info is kept.
						if (mConcernStartNewsList.size() <= 0) {
							mInterestStarNoNewsViewRl.setVisibility(View.VISIBLE);
						} else {
							mInterestStarNoNewsViewRl.setVisibility(View.GONE);
							
							// The whole in-memory list is written, followed by the page counters
							// that pull-up reads next.
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListByType(mConcernStartNewsList);
							
							NewsContentInfoEntity infoEntity = new NewsContentInfoEntity();
							infoEntity.setStarId(starEntity.starId);
							// currPage and totalPages are saved as received. The pull-up handler
							// parses them with Integer.valueOf, so they must be numeric text.
							infoEntity.setCurrentPage(response.optString("currPage"));
							infoEntity.setTotalPage(response.optString("totalPages"));
							infoEntity.setPhotoUrlPre(photoUrlPre);
							infoEntity.setStarEnjoyNumber(enjoyNum);
							
							InterestNewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListInfoByType(infoEntity);
						}
					}
					
					// Runs for every successful HTTP response, whatever the result code, so the
					// spinner never stays on after a response arrives.
					mInterestPullRefreshListView.onRefreshComplete();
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
	
	/**
	 * Drops the first five characters of the time string. A string shorter than five characters
	 * throws StringIndexOutOfBoundsException.
	 */
	private String showInterestTimeRules(String originTime) {
		return originTime.substring(5);
	}
	
	/**
	 * Row data comes straight from mConcernStartNewsList. getItem and getItemId return
	 * placeholders because the click listener reads the list itself.
	 */
	private class InterestContentAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        
        public InterestContentAdapter(Context ctx){
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return mConcernStartNewsList.size();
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
            // A new row inflates the layout once and caches every child view in a ViewHolder. A
            // recycled row reuses that holder, so every visibility below must be set on each call,
            // or it would keep the previous row's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_interest_news_item, null);
                
                viewHolder = new ViewHolder();
                
                viewHolder.markTopicIV = (ImageView)convertView.findViewById(R.id.mark_topic_iv);
                viewHolder.markVideoIV = (ImageView)convertView.findViewById(R.id.mark_video_iv);
                
                viewHolder.newsType1Rl = (RelativeLayout)convertView.findViewById(R.id.news_type_1_rl);
                
                viewHolder.newsCover = (ImageView)convertView.findViewById(R.id.news_cover_iv);  
                viewHolder.newsTime = (TextView)convertView.findViewById(R.id.news_time_tv);
                viewHolder.newsTitle = (TextView)convertView.findViewById(R.id.news_title_tv);
                viewHolder.newsHaveSeenNumber = (TextView)convertView.findViewById(R.id.news_seen_tv);
                viewHolder.newsTuyaNum = (TextView)convertView.findViewById(R.id.news_tuya_tv);
                viewHolder.newsComeFrom = (TextView)convertView.findViewById(R.id.news_come_from_tv);
                
                viewHolder.newsType2Rl = (RelativeLayout)convertView.findViewById(R.id.news_type_2_rl);
                
                viewHolder.newsType2Title = (TextView)convertView.findViewById(R.id.news_type_2_title_tv);
                viewHolder.newsType2Pic1 = (ImageView)convertView.findViewById(R.id.news_type_2_pic1_iv);
                viewHolder.newsType2Pic2 = (ImageView)convertView.findViewById(R.id.news_type_2_pic2_iv);
                viewHolder.newsType2Pic3 = (ImageView)convertView.findViewById(R.id.news_type_2_pic3_iv);
                viewHolder.newsType2ComeFrom = (TextView)convertView.findViewById(R.id.news_type_2_come_from_tv);
                viewHolder.newsType2Time = (TextView)convertView.findViewById(R.id.news_type2_time_tv);
                
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            // The show type must be numeric text. Types 1, 4 and 5 show the topic marker; every
            // other value hides it.
            int showType = Integer.valueOf(mConcernStartNewsList.get(position).getNewsShowType());
            
            if (showType == 1 || showType == 4 || showType == 5) {
            	viewHolder.markTopicIV.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.markTopicIV.setVisibility(View.GONE);
            }
            
            // The video marker appears only when isVideo is the number 1. Null or empty text hides
            // it without being parsed.
            if (null != mConcernStartNewsList.get(position).getIsVideo() && mConcernStartNewsList.get(position).getIsVideo().length() > 0) {
				if (Integer.valueOf(mConcernStartNewsList.get(position).getIsVideo()).intValue() == 1) {
					viewHolder.markVideoIV.setVisibility(View.VISIBLE);
				} else {
					viewHolder.markVideoIV.setVisibility(View.GONE);
				}
			} else {
				viewHolder.markVideoIV.setVisibility(View.GONE);
			}
            
            int newType = 0;
            String newsPreUrl = mConcernStartNewsList.get(position).getPhotoUrlPre();
            final String bakPhotoUri = mConcernStartNewsList.get(position).getPhotoUri();
            // split treats "<>" as a regular expression with no special characters, so it acts as
            // a literal separator. "0" is not split and yields a one-element array.
            final String[] photoList = mConcernStartNewsList.get(position).getPhotoUri().split("<>");
            
            // No photo or more than two photos: multi-picture layout, otherwise single cover layout
            if (bakPhotoUri.equals("0") || photoList.length > 2) {
            	newType = 1;
            	
            	viewHolder.newsType1Rl.setVisibility(View.GONE);
            	viewHolder.newsType2Rl.setVisibility(View.VISIBLE);
            } else {
            	newType = 0;
            	
            	viewHolder.newsType1Rl.setVisibility(View.VISIBLE);
            	viewHolder.newsType2Rl.setVisibility(View.GONE);
            }
            
            if (newType == 0) {
            	// The thumbnail URL is the prefix, then the first photo path, then a query asking
            	// for width 212 and height 142.
            	String imgUrl = newsPreUrl + photoList[0] + "?imageView2/1/w/212/h/142";
            	
            	// The fallback is the matching entry of the photoUrl list. It is captured as final
            	// so the failure callback can load it into the same view if the thumbnail fails.
            	final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[0];
            	
            	mImageLoader.displayImage(imgUrl, viewHolder.newsCover, mOptionsDisPlayImage, new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingStarted(String imageUri, View view) {
				    	 
				    }
				    
				    @Override
				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				    	Log.e(TAG, "kbg, onLoadingFailed");
				    	
				    	if (null != view) {
				    		Log.e(TAG, "kbg, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
			    			mImageLoader.displayImage(bakUrl1, (ImageView) view, mOptionsDisPlayImage);
				    	}
				    }
				    
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				    	 
				    }
				});
            	
            	viewHolder.newsTitle.setText(mConcernStartNewsList.get(position).getNewsTitle());
                viewHolder.newsTime.setText(showInterestTimeRules(mConcernStartNewsList.get(position).getNewsTime()));
                viewHolder.newsComeFrom.setText("来源：" + mConcernStartNewsList.get(position).getNewsComeFrom());
            } else if (newType == 1) {
            	viewHolder.newsType2Title.setText(mConcernStartNewsList.get(position).getNewsTitle());
            	viewHolder.newsType2Time.setText(showInterestTimeRules(mConcernStartNewsList.get(position).getNewsTime()));
        	    viewHolder.newsType2ComeFrom.setText("来源：" + mConcernStartNewsList.get(position).getNewsComeFrom());
                
        	    // In this branch the photo list is either "0" (one element) or has three or more
        	    // entries. So Pic1 is hidden only for "0", and Pic2 and Pic3 appear only when
        	    // there are at least three photos.
        	    if (!bakPhotoUri.equals("0") && photoList.length > 0) {
        	    	String imgUrl = newsPreUrl + photoList[0] + "?imageView2/1/w/212/h/142";
                	
                	final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[0];
                	
                	mImageLoader.displayImage(imgUrl, viewHolder.newsType2Pic1, mOptionsDisPlayImage, new SimpleImageLoadingListener() {
    				    @Override
    				    public void onLoadingStarted(String imageUri, View view) {
    				    	 
    				    }
    				    
    				    @Override
    				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				    	Log.e(TAG, "kbg, onLoadingFailed");
    				    	
    				    	if (null != view) {
    				    		Log.e(TAG, "kbg, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
    			    			mImageLoader.displayImage(bakUrl1, (ImageView) view, mOptionsDisPlayImage);
    				    	}
    				    }
    				    
    				    @Override
    				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				    	 
    				    }
    				});
                	
        	    	viewHolder.newsType2Pic1.setVisibility(View.VISIBLE);
        	    } else {
        	    	viewHolder.newsType2Pic1.setVisibility(View.GONE);
        	    }
        	    
        	    if (photoList.length > 1) {
        	    	String imgUrl = newsPreUrl + photoList[1] + "?imageView2/1/w/212/h/142";
                	
                	// The index 1 fallback assumes photoUrl holds at least as many "<>"-separated
                	// entries as photoUri, because the check above counts only the photoUri list.
                	final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[1];
                	
                	mImageLoader.displayImage(imgUrl, viewHolder.newsType2Pic2, mOptionsDisPlayImage, new SimpleImageLoadingListener() {
    				    @Override
    				    public void onLoadingStarted(String imageUri, View view) {
    				    	 
    				    }
    				    
    				    @Override
    				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				    	Log.e(TAG, "kbg, onLoadingFailed");
    				    	
    				    	if (null != view) {
    				    		Log.e(TAG, "kbg, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
    			    			mImageLoader.displayImage(bakUrl1, (ImageView) view, mOptionsDisPlayImage);
    				    	}
    				    }
    				    
    				    @Override
    				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				    	 
    				    }
    				});
                	
        	    	viewHolder.newsType2Pic2.setVisibility(View.VISIBLE);
        	    } else {
        	    	viewHolder.newsType2Pic2.setVisibility(View.GONE);
        	    }
        	    
        	    if (photoList.length > 2) {
        	    	String imgUrl = newsPreUrl + photoList[2] + "?imageView2/1/w/212/h/142";
                	
                	// Same pairing of lists as for the second picture, at index 2.
                	final String bakUrl1 = mConcernStartNewsList.get(position).getPhotoUrl().split("<>")[2];
                	
                	mImageLoader.displayImage(imgUrl, viewHolder.newsType2Pic3, mOptionsDisPlayImage, new SimpleImageLoadingListener() {
    				    @Override
    				    public void onLoadingStarted(String imageUri, View view) {
    				    	 
    				    }
    				    
    				    @Override
    				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				    	Log.e(TAG, "kbg, onLoadingFailed");
    				    	
    				    	if (null != view) {
    				    		Log.e(TAG, "kbg, onLoadingFailed, xxxxxx, bakUrl1:" + bakUrl1);
    			    			mImageLoader.displayImage(bakUrl1, (ImageView) view, mOptionsDisPlayImage);
    				    	}
    				    }
    				    
    				    @Override
    				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				    	 
    				    }
    				});
                	
        	    	viewHolder.newsType2Pic3.setVisibility(View.VISIBLE);
        	    } else {
        	    	viewHolder.newsType2Pic3.setVisibility(View.GONE);
        	    }
            }
            
            // The seen and graffiti counters show in both layouts, so they are set after the
            // layout branch.
            viewHolder.newsHaveSeenNumber.setText("看过 " + mConcernStartNewsList.get(position).getHaveSeen()); 
            viewHolder.newsTuyaNum.setText("涂鸦 " +mConcernStartNewsList.get(position).getNewsTuyaNum()); 
			
			return convertView;
        }

        /**
         * Holds the views of both layouts for one row, because a recycled row can be shown in
         * either layout when getView switches their visibility.
         */
        private class ViewHolder {  
        	public ImageView markTopicIV;
        	public ImageView markVideoIV;
        	
        	public RelativeLayout newsType1Rl;
        	
            public ImageView newsCover;  
            public TextView newsComeFrom;  
            public TextView newsTime;
            public TextView newsHaveSeenNumber;
            public TextView newsTitle;
            public TextView newsTuyaNum;
            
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
	 * Posts the user id, an enjoy type (1 to follow, 0 otherwise) and the star id to the server.
	 * On result 100 it rebuilds the local follow list with this star first. On result 103 it shows
	 * the server's error message, and other codes are ignored. Network failure shows only a toast
	 * and leaves local data unchanged.
	 */
	private void addConcernToServer(final String starId, boolean isConcern) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			
			if (isConcern) {
				jsonObject.put("enjoyType", 1);
			} else {
				jsonObject.put("enjoyType", 0);
			}
			
			jsonObject.put("starId", starId);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starEnjoy", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					
					Toast.makeText(StarNewsActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					
					if (response.optInt("result") == 100) {
						Toast.makeText(StarNewsActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
						
						StarEntity entity = new StarEntity();
						entity.starId = mInputStarEntity.starId;
						entity.starName = mInputStarEntity.starName;
						entity.photoUri = response.optString("photoUri");
						// The new entity gets the photo path from the response and a fixed photo
						// prefix, not values from the star that was passed in.
						entity.photoUrlPre = "http://photo-cdn.example/";
						
						List<StarEntity> myConcernStartList = new  ArrayList<StarEntity>();
						
						// The stored list is read, the new star is put at index 0, the table is
						// cleared and the list is inserted again. The result is the stored order
						// with the newest subscription first.
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
						
						myConcernStartList.add(0, entity);
						
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
						
						// Every entry is inserted again under the EnjoyStar classification,
						// whatever it was stored with before.
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);
						
					} else if (response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(StarNewsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back_iv:
				finish();
				break;
				
			// Guards run in order: first a duplicate check against the locally stored follow list
			// by star id, then the stored count capped at 10. Only then does the server call run.
			// This screen always calls it with true, so only follow requests are sent.
			case R.id.add_concern_iv:
				List<StarEntity> myConcernStartList = new  ArrayList<StarEntity>();
				ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
				for (int i = 0; i < myConcernStartList.size(); i++) {
					if (mInputStarEntity.starId.equals(myConcernStartList.get(i).starId)) {
						Toast.makeText(this, "已经订阅", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// The count includes every row in the follow table. With 10 stored stars, the tap
				// only shows a toast and no request is sent.
				if (ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount() >= 10) {
					Toast.makeText(this, "最大订阅10个", Toast.LENGTH_SHORT).show();
				} else {
					addConcernToServer(mInputStarEntity.starId, true);
				}
				
				break;
		}
	}
}
