package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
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
import com.solnorio.model.StarEntity;
import com.solnorio.model.TvGuideEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private List<TvGuideEntity> mTvGuideEntitys;
	private TvGuideContentAdapter mTvGuideContentAdapter;
	
	private PullToRefreshListView mTvGuidePullRefreshListView;
	
    volatile boolean mLikeUpload;
	private void sendLiketoServer(final String tuyaId) {
		Log.i("MainActivity", "kbg, sendLiketoServer");
		if (!mLikeUpload) {
			mLikeUpload = true;
		} else {
			return;
		}
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("type", 1);
			jsonObject.put("graffitiId", tuyaId);
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("setType", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);

			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/likeGraffiti",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	super.onFailure(statusCode, headers, throwable, errorResponse);
	            	Log.i("MainActivity", "kbg, onFailure");
	            	mLikeUpload = false;
	            }  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	super.onSuccess(statusCode, headers, response);
	            	mLikeUpload = false;
	            	if (response.optInt("result") == 100) {
	            		Toast.makeText(MainActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
	            	} else if (response.optInt("result") == 103) {
	            		String errMsg = response.optString("errorMessage");
	            		Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	            	}
	    			
	    			Intent intent = new Intent();
	    			intent.setClass(MainActivity.this, TuyaDetailActivity.class);
	    			
	    			intent.putExtra("fromType", 3);
	    			intent.putExtra("fromPush", true);
	    			
	    			intent.putExtra("tuya_id", tuyaId);
	    			
	    			startActivity(intent);
	            }
	            
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
    private void initTvGuideView() {
    	mTvGuidePullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_tv_guide_list);
    	mTvGuidePullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	mTvGuidePullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTvGuideFromServer();
				}
			}
		});
		
		mTvGuidePullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
			
		});
    	
		mTvGuidePullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("MainActivity", "kbg, onItemClick, position:" + position + ", id:" + id);
				 Intent intent = new Intent();
			     intent.setClass(MainActivity.this, TvGuideDetailActivity.class);
			     
			     intent.putExtra("webUrl", mTvGuideEntitys.get(position-1).jsonListItem.optString("newsUrl"));
			     intent.putExtra("tvNewsId", mTvGuideEntitys.get(position-1).jsonListItem.optString("tvNewsId"));
			     StarEntity entity = new StarEntity();
			     entity.starId = mTvGuideEntitys.get(position-1).jsonListItem.optString("tvId");
			     entity.starName = mTvGuideEntitys.get(position-1).jsonListItem.optString("tvName");
			     intent.putExtra("starEntity", entity);
			     startActivity(intent);
			}
		});

		mTvGuidePullRefreshListView.setVisibility(View.GONE);
		
		ListView actualListView = mTvGuidePullRefreshListView.getRefreshableView();
	    mTvGuideContentAdapter = new TvGuideContentAdapter(this);
	    actualListView.setAdapter(mTvGuideContentAdapter);
    }

    private String parseTvGuideTime(JSONObject jsonObject, int currentWeekDay, int nowTime) {
    	int tvStatu = jsonObject.optInt("tvStatus");
    	if (2 == tvStatu) {
    		return "新一季暂未开播";		
    	}
    	
    	int weekDayFlag = jsonObject.optInt("orderNum");
		if (weekDayFlag == 2500 || weekDayFlag == 5000) {
			// 从下一天开始查找最近的播出日
			int startDay = currentWeekDay;
			int time = jsonObject.optInt("week"+startDay);
			String timeString = jsonObject.optString("week"+startDay);
			for (int i = 0; i < 7; i++) {
				if (startDay == 7) {
					startDay = 1;
				} else {
					startDay += 1;
				}
				time = jsonObject.optInt("week"+startDay);
				timeString = jsonObject.optString("week"+startDay);
				if (0 != time) {
					String weekDayStr = convertWeekdayFromNum(startDay);		
					return weekDayStr + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
				}
			}	
		} else if (weekDayFlag < 2500) {
			int time = jsonObject.optInt("week"+currentWeekDay);
			String timeString = jsonObject.optString("week"+currentWeekDay);
			
			String timeTemp = time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length());
			int nowMinuts = nowTime/100 * 60 + nowTime%100;
			int showMinuts = time/100 * 60 + time%100;
			int differMin = showMinuts - nowMinuts;
			if (differMin > 60) {
				return "今天" + timeTemp + "播出";
			} else if (differMin > 30) {
				return "即将在" + timeTemp + "播出";
			} else {
				return "节目正在播出";
			}
		} else {
			return "新一季暂未开播";
		}

		return "新一季暂未开播";
	}

    private String parseDiscoveryTvGuideTime(JSONObject jsonObject, int currentWeekDay, int nowTime) {
    	String location = jsonObject.optString("tvStationName");
		int startDay = currentWeekDay;
		int time = jsonObject.optInt("week"+startDay);
		String timeString = jsonObject.optString("week"+startDay);
		if (0 == time) {
			for (int i = 0; i < 6; i++) {
				if (startDay == 7) {
					startDay = 1;
				} else {
					startDay += 1;
				}
				time = jsonObject.optInt("week"+startDay);
				timeString = jsonObject.optString("week"+startDay);
				if (0 != time) {
					String weekDayStr = convertWeekdayFromNum(startDay);		
					return location + weekDayStr + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
				}
			}

		return "新一季暂未开播";
		} else {
			return location + "今天" + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
		}
	}

	private String convertWeekdayFromNum(int weekDay) {
		String result = "";
		switch (weekDay) {
			case 1: {
				result = "周一";
				break;
			}
			case 2: {
				result = "周二";
				break;
			}
			case 3: {
				result = "周三";
				break;
			}
			case 4: {
				result = "周四";
				break;
			}
			case 5: {
				result = "周五";
				break;
			}
			case 6: {
				result = "周六";
				break;
			}
			case 7: {
				result = "周日";
				break;
			}
		    default: {
		    	result = "周日";
		    	break;
		    }
		}
		return result;
	}

    private void getTvGuideFromServer() {
		Log.e("MainActivity", "kbg, getTvGuideFromServer");
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/index",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	Log.i("MainActivity", "kbg, onFailure");
	            	mTvGuidePullRefreshListView.onRefreshComplete();
	            }  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	if (response.optInt("result") == 100) {
		    			String preTvGuideUrl = response.optString("preTvUri");
		    			int currentWeekDay = response.optInt("week");
		    			int nowTime = response.optInt("nowTime");

		    			JSONArray tvGuideListArray = response.optJSONArray("list");
		    			if (null == tvGuideListArray) {
		    				return;
		    			}
		    			int length = tvGuideListArray.length();
		    			mTvGuideEntitys.clear();
		    			for (int i = 0; i < length; i++) {
		    				JSONObject jsonObject = (JSONObject)tvGuideListArray.opt(i);
		    				TvGuideEntity entity = new TvGuideEntity();
		    				entity.jsonListItem = jsonObject;
		    				entity.preTvGuideUri = preTvGuideUrl;
		    				entity.currentWeekDay = currentWeekDay;
		    				entity.nowTime = nowTime;
		    				mTvGuideEntitys.add(entity);
		    			}
		    			mTvGuideContentAdapter.notifyDataSetChanged();
	    			}	    			
	    			mTvGuidePullRefreshListView.onRefreshComplete();
	            }
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

    private void addTvConcern(final String tvId) {
		Log.e("MainActivity", "kbg, addTvConcern");
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("tvId", tvId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	Log.i("MainActivity", "kbg, onFailure");
	            }  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	if (response.optInt("result") == 100) {
	            		Toast.makeText(MainActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
	            		getConcernStarListFromServer(SharedPrefer.getUserId(), true);
	    			}
	    			else if (response.optInt("result") == 103) {
	    				String errMsg = response.optString("errorMessage");
	    				Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	    			}
	            }
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
