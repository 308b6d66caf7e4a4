package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.TopicDbController;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TopicContentInfoEntity;
import com.solnorio.model.TuyaTopEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	private TuyaTopContentAdapter   mTuyaTopContentAdapter;
	private TopicContentAdapter     mTopicContentAdapter;
	private List<TopicContentEntity> mTopicEntitys;
	private List<TuyaTopEntity>          mTuyaTopList;

	private Drawable                      mLikeYesImg;
	private Drawable                      mLikeNoImg;
	private Drawable                      mUnLikeYesImg;
	private Drawable                      mUnLikeNoImg;

	private Handler      mHandler;

	private PullToRefreshListView         mTuyaTopPullRefreshListView;
	private PullToRefreshListView          mTopicPullRefreshListView;
	volatile  boolean mUnLikeUpload;


	public class TopicComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			int i = 0;
			if (o1 != null && o2 != null) {
				TopicContentEntity entity_1 = (TopicContentEntity)o1;
				TopicContentEntity entity_2 = (TopicContentEntity)o2;
				int tuyaNum_1 = Integer.valueOf(entity_1.getTopicTuyaNum());
				int tuyaNum_2 = Integer.valueOf(entity_2.getTopicTuyaNum());
				i = tuyaNum_2 - tuyaNum_1;
			}
			return i;
		}

	}

	//比较时间
	private String showTimeRules(final String time_1) {
		String time = time_1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //设置时间格式  
		long newsTimeMillionSeconds = 0;  
		try {  
			newsTimeMillionSeconds = sdf.parse(time).getTime();  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		long currentTimeMillionSeconds = System.currentTimeMillis(); //获取当前时间的毫秒数  

		long timeDifference_long = currentTimeMillionSeconds - newsTimeMillionSeconds;  

		if(timeDifference_long < 1000*60*5) {//小于5分钟  
			time = "刚刚";  
		}else if(timeDifference_long < 1000*60*60) {//1小时内  
			int timeDifference = (int) (timeDifference_long / (1000*60));  
			time = timeDifference + "分钟前";  
		}else if(timeDifference_long < 1000*60*60*24) {//小于24小时  
			int timeDifference = (int) (timeDifference_long / (1000*60*60));  
			time = timeDifference+"小时前";             
		}else if(time.length() > 5){  
			time = time.substring(5,time.length());      //yyyy-MM-dd HH:mm -> MM-dd HH:mm  
		}  

		return time;  
	}
	//比较时间
	
	//show time
	private String showInterestTimeRules(final String time_1) {
		String time = time_1;
		if(time.length() > 5) {
			time = time.substring(5,time.length());
		}
		return time;
	}
	//show time.	
	
	private String showTopicTimeRules(String time_1) {
		String time = time_1;
		if(time.length() > 5) {
			time = time.substring(5,time.length());
		}
		return time;
	}
	
	private void initTopicView() {
		mTopicPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_topic_list);
		mTopicPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		//set listener
		mTopicPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MainActivity.this.getApplicationContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);


				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTopicList(1, true);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					TopicContentInfoEntity entity = TopicDbController.getInstance(TouTiaoApplication.getContext()).queryTopicInfo();
					if (entity == null) {
						getTopicList(1,false);
					} else {
						int currentPage = Integer.valueOf(entity.getCurrentPage());
						int totalPage = Integer.valueOf(entity.getTotalPage());
						if (currentPage >= totalPage) {
							Toast.makeText(MainActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						} else {
							++currentPage;
							getTopicList(currentPage, false);
						}
					}
				}
			}
		});
		mTopicPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		mTopicPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.i("MainActivity","kbg, onItemClick, position:"+ position + ", id:"+ id);
				if (!(mTopicEntitys.get(position - 1).getTopicType().equals("-1") ||
						mTopicEntitys.get(position - 1).getTopicType().equals("-2"))) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TopicDetailActivity.class);
					intent.putExtra("topicEntity", (Serializable)mTopicEntitys.get(position - 1));
					MainActivity.this.startActivity(intent);
				}

			}
		});

		mTopicPullRefreshListView.setVisibility(ListView.GONE);
		ListView actualListView = mTopicPullRefreshListView.getRefreshableView();
		mTopicContentAdapter = new TopicContentAdapter(this);
		actualListView.setAdapter(mTopicContentAdapter);

		TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
		
		mTopicContentAdapter.notifyDataSetChanged();
	}
	
	//get topic list info from server.
	private void getTopicList(int currPage, final boolean bClean) {
		Log.e("MainActivity", "kbg, getTopicList");

		try {
			//json data info
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("currPage", currPage);

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/topic/list", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i("MainActivity","kbg, onFailure");

					mTopicEntitys.clear();
					TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
					mTopicContentAdapter.notifyDataSetChanged();
					mTopicPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {

					int result = response.optInt("result");
					if (result == 100) {

						JSONArray jSONArrayInfo = response.optJSONArray("list");

						String preStarPhotoUri = response.optString("prePhotoUri");
						String preTuyaPhotoUri = response.optString("preStarPhotoUri");
						String preAdPhotoUri = response.optString("preGraffitiUri");
						String totalPages = response.optString("totalPages");
						String currentPage = response.optString("currPage");
						if (bClean) {
							mTopicEntitys.clear();
							TopicDbController.getInstance(TouTiaoApplication.getContext()).deleteAllTopic();
						}

						List<TopicContentEntity> currCrownEntityList = new ArrayList<TopicContentEntity>();
						List<TopicContentEntity> currNormalEntityList = new ArrayList<TopicContentEntity>();

						for (int i = 0;i < jSONArrayInfo.length();++i) {
							JSONObject jSONObjectInfo = (JSONObject) jSONArrayInfo.opt(i);

							TopicContentEntity currEntity = new TopicContentEntity();
							
							JSONArray jSONArrayInfoTuya = jSONObjectInfo.optJSONArray("graffitiList");

							String strTuya = "";
							for (int ii = 0; ii < jSONArrayInfoTuya.length(); ++ii) {

								strTuya += (String)jSONArrayInfoTuya.opt(ii)+"<>";
							}

							currEntity.setTopicTuyaList(strTuya);
							currEntity.setTopicShowType(jSONObjectInfo.optString("showType"));
							currEntity.setPhotoUrlPre(preStarPhotoUri);
							currEntity.setPhotoAlt(jSONObjectInfo.optString("photoAlt"));
							currEntity.setPhotoUri(jSONObjectInfo.optString("photoUri"));
							currEntity.setTopicId(jSONObjectInfo.optString("newsId"));
							currEntity.setTopicTime(jSONObjectInfo.optString("newsTime"));
							currEntity.setTopicTuyaNum(jSONObjectInfo.optString("graffitiNum"));
							currEntity.setStarTopicNum(jSONObjectInfo.optString("topicNum"));
							currEntity.setContentId(jSONObjectInfo.optString("contentId"));
							currEntity.setTopicStarName(jSONObjectInfo.optString("starName"));
							currEntity.setTopicTitle(jSONObjectInfo.optString("title"));
							currEntity.setStarId(jSONObjectInfo.optString("starId"));
							currEntity.setHaveSeen(jSONObjectInfo.optString("countClick"));
							currEntity.setStarPhotoPreUri(preTuyaPhotoUri);
							currEntity.setStarPhotoUri(jSONObjectInfo.optString("starPhoto"));
							currEntity.setTuyaPhotoPre(preAdPhotoUri);
							currEntity.setTopicType(jSONObjectInfo.optString("topicType"));
							
							
							if (currEntity.getTopicType().equals("1")) {
								currCrownEntityList.add(currEntity);
							} else {
								currNormalEntityList.add(currEntity);
							}

						}

						//sort
						Collections.sort(currCrownEntityList, new TopicComparator());
						//sort
						if (bClean) {
							TopicContentEntity weekLimitEntity = new TopicContentEntity();
							weekLimitEntity.setTopicType("-1");
							mTopicEntitys.add(weekLimitEntity);	
						}
						//add crown
						if (currCrownEntityList.size() > 3) {
							mTopicEntitys.add(currCrownEntityList.get(0));
							mTopicEntitys.add(currCrownEntityList.get(1));
							mTopicEntitys.add(currCrownEntityList.get(2));
						} else {
							mTopicEntitys.addAll(currCrownEntityList);
						}
						//add crown
						
						if (bClean) {
							TopicContentEntity monthLimitEntity = new TopicContentEntity();
							 monthLimitEntity.setTopicType("-2");
							 mTopicEntitys.add(monthLimitEntity);
							
						}
						
						//month sort
						Collections.sort(currNormalEntityList, new TopicComparator());
						//month sort
						
						mTopicEntitys.addAll(currNormalEntityList);
						
						if (mTopicEntitys.size() >= 1) {

							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListByType(mTopicEntitys);
							TopicContentInfoEntity toInfoEntity = new TopicContentInfoEntity();
							toInfoEntity.setCurrentPage(currentPage);
							toInfoEntity.setTotalPage(totalPages);
							toInfoEntity.setPhotoUrlPre(preStarPhotoUri);
							toInfoEntity.setStarPhotoPre(preTuyaPhotoUri);
							toInfoEntity.setTuyaPhotoPre(preAdPhotoUri);
							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListInfo(toInfoEntity);
						}

						mTopicContentAdapter.notifyDataSetChanged();
					}

					mTopicPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//get topic list info from server.	

	private void initTuyaTopView() {
		mLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_like_yes);
		mLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_like_no);
		mUnLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
		mUnLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_unlike_no);

		mTuyaTopPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_tuya_top_list);
		mTuyaTopPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		//set listener
		mTuyaTopPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MainActivity.this.getApplicationContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);


				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTuyaTopFromServer();
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {



				}
			}
		});
		mTuyaTopPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		mTuyaTopPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.i("MainActivity","kbg, onItemClick, position:"+ position + ", id:"+ id);
			}
		});

		mTuyaTopPullRefreshListView.setVisibility(ListView.GONE);
		ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
		mTuyaTopContentAdapter = new TuyaTopContentAdapter(this);
		actualListView.setAdapter(mTuyaTopContentAdapter);
	}
	
	private void getTuyaTopFromServer() {
		Log.i("MainActivity","kbg, getTuyaTopFromServer");

		try {
			//json data info
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("userId", SharedPrefer.getUserId());

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/index", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity","kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
					mTuyaTopPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					int result = response.optInt("result");
					if (result == 100) {

						JSONArray jSONArrayInfo = response.optJSONArray("list");

						mTuyaTopList.clear();
						for (int i = 0;i < jSONArrayInfo.length();++i) {
							JSONObject jSONObjectInfo = (JSONObject) jSONArrayInfo.opt(i);
							TuyaTopEntity tuyaTopEntity = new TuyaTopEntity();
							tuyaTopEntity.preGraffitiUri = response.optString("preGraffitiUri");
							tuyaTopEntity.preUserUri = response.optString("preUserUri");
							tuyaTopEntity.defaultSlogan = response.optString("defaultSlogan");
							tuyaTopEntity.tuyaTopJsonObject = jSONObjectInfo;
							mTuyaTopList.add(tuyaTopEntity);
						}
						mTuyaTopContentAdapter.notifyDataSetChanged();
					}

					mTuyaTopPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//send collect request to server.	
	private void sendCollecttoServer(String tuyaId, final int position) {
		Log.i("MainActivity","kbg, sendCollecttoServer");

		try {
			//json data info
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("graffitiId", tuyaId);
			jsonobject.put("userId", SharedPrefer.getUserId());

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/favoriteGraffiti", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity","kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					int result = response.optInt("result");
					if (result == 100) {

						Toast.makeText(MainActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						mTuyaTopContentAdapter.updateCollectViewItem(position);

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
	//send collect request to server.		

	private void sendUnliketoServer(String tuyaId, final int position) {
		Log.i("MainActivity","kbg, sendUnliketoServer");

		if (!mUnLikeUpload) {

			mUnLikeUpload = true;

			try {
				//json data info
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("graffitiId", tuyaId);
				jsonobject.put("userId", SharedPrefer.getUserId());

				//parameter info
				RequestParams params = new RequestParams();
				params.put("requestData", jsonobject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/unlikeGraffiti", params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("MainActivity","kbg, onFailure");
						Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();

						mUnLikeUpload = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						mUnLikeUpload = false;
						int result = response.optInt("result");
						if (result == 100) {

							Toast.makeText(MainActivity.this, "点踩成功", Toast.LENGTH_SHORT).show();
							mTuyaTopContentAdapter.updateUnLikeViewItem(position);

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
	
	}
