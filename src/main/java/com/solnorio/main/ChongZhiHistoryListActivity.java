/*
 * Shows the signed-in user's recharge order history as a list. On creation it wires the back
 * button, sets up a pull-to-refresh list with pulling switched off, and attaches an adapter. It
 * then posts the stored user id to the order-list endpoint. When the reply carries result 100,
 * each object in its "list" array is appended to mChongZhiHistoryList and the adapter is notified.
 * The adapter renders every JSON object in that list as one row.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiHistoryListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ChongZhiHistoryListActivity";
	private PullToRefreshListView mFollowPullRefreshListView;
	private FollowContentAdapter mFollowContentAdapter;	
	/**
	 * Shared by the response callback, which appends to it, and the adapter, which reads it.
	 * Nothing here clears it, so rows from every successful response accumulate.
	 */
	private List<JSONObject> mChongZhiHistoryList = new ArrayList<JSONObject>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_history_list);
		
		initChongZhiHistoryListView();
	}
	
	/**
	 * Ends the refresh indicator when it receives a message with what 0. It ignores any other
	 * value.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				mFollowPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	private void initChongZhiHistoryListView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mFollowPullRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_pull_refresh_list);
		
		// With pulling disabled the user cannot start a refresh. onRefreshComplete is still called
		// after each request so the widget's state is reset.
		mFollowPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		   // Set a listener to be invoked when the list should be refreshed.
		mFollowPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {		   
		    	refreshView.getCurrentMode();
		    }
		});
		
		mFollowPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		    
		    	Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);
		    }
		});
		
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper hosts, not on
		// the wrapper itself.
		ListView actualListView = mFollowPullRefreshListView.getRefreshableView();	
		mFollowContentAdapter = new FollowContentAdapter(this);
		actualListView.setAdapter(mFollowContentAdapter);		
		
		// Runs last, so the adapter already exists when the asynchronous reply calls
		// notifyDataSetChanged.
		getChongZhiHistoryFromServer();
	}
	
	/**
	 * Sends a form field "requestData" whose value is a JSON string such as {"userId": ...}, with
	 * a 10-second timeout. The reply is handled in the callbacks below, and every callback ends
	 * the refresh indicator.
	 */
	private void getChongZhiHistoryFromServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appCoinOrder/list", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							// Only result code 100 fills the list. Any other code, or a missing
							// "result" (optInt gives 0), leaves the rows unchanged.
							if (response.optInt("result") == 100) {
								JSONArray followListArray = response
										.optJSONArray("list");
								
								// The null test sits in the loop condition, so a reply without a
								// "list" array runs zero iterations.
								for (int i = 0; followListArray != null && i < followListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) followListArray.opt(i);
									mChongZhiHistoryList.add(jsonObject);
								}

								mFollowContentAdapter.notifyDataSetChanged();
							}
							
							mFollowPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");
							mFollowPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Failures that come back as plain text are routed to the JSON
							// overload with a null body, so both kinds of failure take the same
							// path.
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
		switch(v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}
	
	/**
	 * Row count comes from mChongZhiHistoryList. getView indexes that list directly, so getItem
	 * and getItemId are not consulted here.
	 */
	private class FollowContentAdapter extends BaseAdapter {

		private LayoutInflater inflater; 
		
		public FollowContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
				
		@Override
		public int getCount() {
			return mChongZhiHistoryList.size();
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
			// The first inflation stores the four TextViews in a ViewHolder kept in the view's
			// tag. A recycled convertView reuses them without further lookups.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.chongzhi_history_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.rmbTv = (TextView) convertView.findViewById(R.id.rmb_tv);
				viewHolder.coinTv = (TextView) convertView.findViewById(R.id.coin_tv);
				viewHolder.tequanTv = (TextView) convertView.findViewById(R.id.tequan_tv);				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			JSONObject jsonObject = mChongZhiHistoryList.get(position);
			viewHolder.timeTv.setText(jsonObject.optString("createTime"));
			viewHolder.rmbTv.setText(jsonObject.optString("orderValue") + "元");
			viewHolder.coinTv.setText(jsonObject.optString("coinNum") + "金币");
			// optInt returns 0 when "tqNum" is absent, so a missing value shows the same text as
			// 0. -1 has its own text. Any other value is shown as a count in #ff5273; for example,
			// tqNum 3 renders the number 3 in that colour.
			int tequanNum = jsonObject.optInt("tqNum");
			if(tequanNum == 0) {
				viewHolder.tequanTv.setText("未领取");				
			} else if(tequanNum == -1){
				viewHolder.tequanTv.setText("不够领取");
			} else {
				Spanned spanned = Html.fromHtml("已领取<font color='#ff5273'>" + tequanNum + "</font>次");				
				viewHolder.tequanTv.setText(spanned);
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView timeTv;
			public TextView rmbTv;
			public TextView coinTv;
			public TextView tequanTv;
		}
		
	}	
	
}
