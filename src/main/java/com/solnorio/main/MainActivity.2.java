package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.database.NewsDbController;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	
	//column
	private static String[] mColumnObjects = {"头条", "星踪", "热播", "打擂", "嗨聊"};
	private BaseAdapter mColumnAdapter;
	private List<ColumnEntity> mColumnEntitys;
	private int mSelectedColumn;
	private int mSingleColumnWidth;	
	
	//content
	private PullToRefreshListView mPullRefreshListView;
	private NewsContentAdapter mContentAdapter;
	private List<NewsContentEntity> mContentEntitys;
	private int mCurrentNewsType;
	
	//tuya top content
	private PullToRefreshListView mTuyaTopPullRefreshListView;
	
	//discovery content
	private PullToRefreshListView mDiscoveryPullRefreshListView;
	private RelativeLayout mDiscoveryGoHomePageRl;
	
	//tv guide content
	private PullToRefreshListView mTvGuidePullRefreshListView;
	
	private List<NewsContentEntity> mSortLeftContentEntitys;
	private List<NewsContentEntity> mNeedSortContentEntitys;
	
	//handler to deal with refresh
	private Handler mHandler;
	
	//setting
	private CircleImageView mSettingView;
	private ImageView mSettingHongDianView;
	
	//topic
	private PullToRefreshListView mTopicPullRefreshListView;
	
	//chat
	private ImageView mChatHongDianIv;
	
	
	/*-----------column-------------*/
	private class ColumnEntity
	{
		public String content;
		public boolean isSelected;
	}
	

	
	private void getNewsList(final Constants.NewsClassify type, final int page, final boolean isClean)//与服务器交互,获取新闻列表,通过type
	{
		Log.e("MainActivity", "kbg, newsType:" + type + ", page:" + page + ", isClean:" +isClean);
		int newsType = 0;
		switch (type) {//根据类型选择对应的请求编号
		case StarNews:
			newsType = 0;
			break;
			
		case EntainmentNews:
			newsType = 1;
			break;
	
		case SportsNews:
			newsType = 3;
			break;
	
		case TechNews:
			newsType = 2;
			break;
	
		case FinanceNews:
			newsType = 4;
			break;
			
		case PoliticsNews:
			newsType = 5;
			break;
			
		default:
			break;
		}	
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("newsType", newsType);
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);		
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/news", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					//get data from local db					
					mContentEntitys.clear();
					NewsDbController.getInstance(TouTiaoApplication.getContext()).queryAllNewsListByType(mContentEntitys, type);	
			    	mContentAdapter.notifyDataSetChanged();
			    	mPullRefreshListView.onRefreshComplete();	
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					if (response.optInt("result") == 100) {
						try {
							JSONArray newsArray = response.optJSONArray("newsList");
							if (isClean) {
								mContentEntitys.clear();	
								NewsDbController.getInstance(TouTiaoApplication.getContext()).deleteAllNewsByType(type);	
							}													
							
							//parse
				        	String photoUrlPre = response.optString("photoUrlPre");
				        	String starPhotoUrlPre = response.optString("preStarPhotoUri");
				        	for (int i = 0; i < newsArray.length(); i++) {
				        		JSONObject jsonObject = (JSONObject)newsArray.opt(i);
				        		NewsContentEntity entity = new NewsContentEntity();
				        		entity.setNewsType(jsonObject.getString("newsType"));
				        		entity.setNewsShowType(jsonObject.getString("showType"));
				        		entity.setNewsShowUri(jsonObject.getString("showUri"));
				        		entity.setPhotoUrlPre(photoUrlPre);
				        		entity.setPhotoAlt(jsonObject.getString("photoAlt"));
				        		entity.setPhotoUri(jsonObject.getString("photoUri"));
				        		entity.setPhotoUrl(jsonObject.getString("photoUrl"));
				        		entity.setNewsId(jsonObject.getString("newsId"));
				        		entity.setNewsTime(jsonObject.getString("newsTime"));
				        		entity.setContentId(jsonObject.getString("contentId"));
				        		entity.setNewsStarName(jsonObject.getString("name"));
				        		entity.setNewsTitle(jsonObject.getString("title"));
				        		entity.setNewsComeFrom(jsonObject.getString("newsFrom"));
				        		entity.setStarId(jsonObject.getString("starId"));
				        		entity.setHaveSeen(jsonObject.optString("countClick"));
				        		entity.setNewsLabel(jsonObject.optString("label"));
				        		entity.setStarPhotoPreUri(starPhotoUrlPre);
				        		entity.setStarPhotoUri(jsonObject.optString("starPhoto"));
				        		entity.setIsVideo(jsonObject.optString("isVideo"));
				        		mContentEntitys.add(entity);
				        	}
					        	
					        //sort list 
				        	if (isClean) {
					        	sortNewsEntitysByType(type);	
				        	}
				        	
				        	//data preparation done, insert into database			        	
				        	if (mContentEntitys.size() >= 1) {
								NewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListByType(mContentEntitys, type);
								NewsContentInfoEntity infoEntity = new NewsContentInfoEntity();
					        	infoEntity.setNewsClassify(type.toString());
								infoEntity.setCurrentPage(response.optString("currPage"));
								infoEntity.setTotalPage(response.optString("totalPages"));
								infoEntity.setPhotoUrlPre(mContentEntitys.get(0).getPhotoUrlPre());
								infoEntity.setStarPhotoPreUri(mContentEntitys.get(0).getStarPhotoPreUri());
					        	NewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListInfoByType(infoEntity, type);				        		
				        	}				        	

				        	mContentAdapter.notifyDataSetChanged();
			        	} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	

	private void sortNewsEntitysByType(Constants.NewsClassify type) {//对新闻列表进行类型排序
		int needSortNum = 0;
		mNeedSortContentEntitys.clear();
		mSortLeftContentEntitys.clear();
		for (int i = 0; i < mContentEntitys.size(); i++) {
			String showType = mContentEntitys.get(i).getNewsShowType();
			
			//type == 4 and type == 5 need to sort.
			if (showType.equals("4") || showType.equals("5")) {
				needSortNum++;
				mNeedSortContentEntitys.add(mContentEntitys.get(i));//showType为4或5的新闻
			} else {
				mSortLeftContentEntitys.add(mContentEntitys.get(i));//其他showType的类型
			}
		}
		
		if (needSortNum >= 2) {//至少2个
			int tmpNewsRefreshPos = SharedPrefer.getRefreshPostionByType(type.toString());
			if (tmpNewsRefreshPos < 0) {
				tmpNewsRefreshPos = 1;
			} else {
				tmpNewsRefreshPos++;//刷新位置+1
			}
			
			if (tmpNewsRefreshPos > needSortNum) {
				tmpNewsRefreshPos = 1;
			}

			SharedPrefer.saveRefreshPostionByType(type.toString(), tmpNewsRefreshPos);
			
			//rotate the sortable entities so that the list starts at the refresh position,
			//then append the rest
			mContentEntitys.clear();		
			for (int i = tmpNewsRefreshPos - 1; i < needSortNum; i++) {
				mContentEntitys.add(mNeedSortContentEntitys.get(i));
			}
			
			for (int i = 0; i < tmpNewsRefreshPos - 1; i++) {
				mContentEntitys.add(mNeedSortContentEntitys.get(i));
			}
			
			mContentEntitys.addAll(mSortLeftContentEntitys);		
		}				
	}	
	


	private boolean isNeedChangeTimeFormat(String originTime) {//时间不是今天时返回true
		Date nowTime = new Date(System.currentTimeMillis());
	    SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-M-dd");
	    String currentDay = sdFormatter.format(nowTime);
	    
	    return originTime.indexOf(currentDay)==-1;
	}
	
	
	
	private void initMainView() {
		mSettingView = (CircleImageView) findViewById(R.id.setting_iv);
		mSettingView.setOnClickListener(this);
		mSettingHongDianView = (ImageView) findViewById(R.id.main_hongdian_iv);
		ImageView addConcertIv = (ImageView) findViewById(R.id.add_concern_iv);
		addConcertIv.setOnClickListener(this);
		ImageView sendHeKaShortCutIv = (ImageView) findViewById(R.id.send_heka_shortcut_iv);
		sendHeKaShortCutIv.setOnClickListener(this);
		
		//show the guide only the first time
		int guide = SharedPrefer.getGuide();
		if (guide == 0) {
			SharedPrefer.saveGuide();
			final RelativeLayout guideRl = (RelativeLayout) findViewById(R.id.guide_modify_name_rl);
			guideRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideRl.setVisibility(View.GONE);
				}
			});
		}
		
		initColumnView();
		initContentView();
		initTopicView();
		initTuyaTopView();
		initDiscoveryView();
		initTvGuideView();
		initSettingView();
	}
	
	
	
	private void initColumnView() {
		int tmp = SystemUtils.getScreenWidth(this);
		mSingleColumnWidth = (tmp - tmp * 80 * 2 / 720) / 5;
		for (int i = 0; i < mColumnObjects.length; i++) {
			ColumnEntity column = new ColumnEntity();
			column.content = mColumnObjects[i];
			if (i == 0) {
				column.isSelected = true;
			} else {
				column.isSelected = false;
			}
			mColumnEntitys.add(column);
		}
		
		HorizontalListView columnHorListview = (HorizontalListView) findViewById(R.id.column_hlv);
		columnHorListview.setAdapter(mColumnAdapter);
		columnHorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("MainActivity", "kbg, column, onItemClick, position:" + position + ", id:" + id);
				//the chat column opens another activity and does not stay selected
				if (position != 4) {
					mColumnEntitys.get(mSelectedColumn).isSelected = false;
					mSelectedColumn = position;
					mColumnEntitys.get(mSelectedColumn).isSelected = true;
					mColumnAdapter.notifyDataSetChanged();
				}
				
				refreshNewsList(position, 1, true);
				if (mCurrentNewsType != position) {
					ListView actualListView = mPullRefreshListView.getRefreshableView();
					actualListView.setSelection(0);
					mTopicPullRefreshListView.getRefreshableView().setSelection(0);
					mTuyaTopPullRefreshListView.getRefreshableView().setSelection(0);
					mDiscoveryPullRefreshListView.getRefreshableView().setSelection(0);
				}
				mCurrentNewsType = position;
				setUmengAnalyticsColumn(position);
			}
		});
	}
	
	
	
	private void setUmengAnalyticsColumn(int position) {
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "click faxian");
			break;
			
		case 1:
			MobclickAgent.onEvent(this, "click toutiao");
			break;
			
		case 2:
			MobclickAgent.onEvent(this, "click yule");
			break;
			
		case 3:
			MobclickAgent.onEvent(this, "click tiyu");
			break;
			
		case 4:
			MobclickAgent.onEvent(this, "click jingji");
			break;
			
		case 5:
			MobclickAgent.onEvent(this, "click huati");
			break;
			
		case 6:
			MobclickAgent.onEvent(this, "click yabang");
			break;
			
		default:
			break;
		}
	}
	
	
	
	private void refreshNewsList(int position, int page, boolean isClean) {
		switch (position) {
		case 0:
			Log.e("MainActivity", "kbg, click discovery");
			getDiscoveryFromServer();
			break;
			
		case 1:
			getNewsList(Constants.NewsClassify.StarNews, page, isClean);
			break;
			
		case 2:
			getTvGuideFromServer();
			break;
			
		case 3:
			getTuyaTopFromServer();
			break;
			
		case 4:
			Intent intent = new Intent();
			intent.setClass(this, ChatMainActivity.class);
			startActivity(intent);
			mChatHongDianIv.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
		updateMainViewByColumn(position);
	}
	
	
	
	private Constants.NewsClassify convertNewsClassifyfromPosition(int position) {
		Constants.NewsClassify classify;
		switch (position) {
		case 1:
			classify = Constants.NewsClassify.StarNews;
			break;
			
		default:
			classify = null;
			break;
		}
		return classify;
	}
	
	
	
	private void updateMainViewByColumn(int position) {
		Log.i("MainActivity", "kbg, updateMainViewByColumn, position:" + position);
		if (position == 4) {
			return;
		}
		
		if (position == 3) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.VISIBLE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		} else if (position == 0) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.VISIBLE);
			checkDiscoveryGoHomePage();
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		} else if (position == 2) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		}
	}
	
	
	
	private void initContentView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					//pull down: reload the first page
					refreshNewsList(mCurrentNewsType, 1, true);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					//pull up: load the next page
					NewsContentInfoEntity infoEntity = NewsDbController.getInstance(TouTiaoApplication.getContext())
							.queryNewsInfoByType(convertNewsClassifyfromPosition(mCurrentNewsType));
					if (infoEntity == null) {
						refreshNewsList(mCurrentNewsType, 1, false);
					} else {
						int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
						int totalPage = Integer.valueOf(infoEntity.getTotalPage());
						if (currentPage >= totalPage) {
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							Toast.makeText(MainActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						} else {
							currentPage++;
							refreshNewsList(mCurrentNewsType, currentPage, false);
						}
					}
				}
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("MainActivity", "kbg, onItemClick, pos:" + position + ", current news type:" + mCurrentNewsType);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NewsDetailActivity.class);
				//position is shifted by one because of the list header
				NewsContentEntity entity = mContentEntitys.get(position - 1);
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
				startActivityForResult(intent, 2);
			}
		});
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mContentAdapter = new NewsContentAdapter(this);
		actualListView.setAdapter(mContentAdapter);
		
		//show cached news first
		NewsDbController.getInstance(TouTiaoApplication.getContext()).queryAllNewsListByType(mContentEntitys, Constants.NewsClassify.StarNews);
		mContentAdapter.notifyDataSetChanged();
	}
	
	
	
	private void addConcernToServer(String starId, boolean isConcern, final boolean toInterestColumn) {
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
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						Toast.makeText(MainActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
						getConcernStarListFromServer(SharedPrefer.getUserId(), toInterestColumn);
					} else if (response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
