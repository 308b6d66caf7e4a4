/*
 * Shows a ranked sign-in leaderboard fetched once from the server and lets the user pick an entry
 * to return to the caller. onCreate builds the image options, wires the views and attaches the
 * adapter, then starts a single POST. The success callback appends entries to mQianDaoTopList and
 * notifies the adapter, which reads that list directly by position. Tapping a row's avatar sets
 * result code 20 with the row's starId as "groupId" and finishes the activity.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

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
import com.solnorio.model.QianDaoTopEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianDaoTopActivity extends Activity implements OnClickListener {

	private static final String TAG = "QianDaoTopActivity";

	private PullToRefreshListView mQianDaoTopPullRefreshListView;
	/**
	 * Has no copy of its own; it reads mQianDaoTopList, so every change to that list must be
	 * followed by notifyDataSetChanged on this adapter.
	 */
	private QianDaoTopContentAdapter mQianDaoTopContentAdapter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

	/**
	 * Message code 0 ends the refresh indicator on the main thread; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mQianDaoTopPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};



	/**
	 * Only the success callback fills this list, appending without clearing it first; adapter
	 * positions index straight into it.
	 */
	private List<QianDaoTopEntity> mQianDaoTopList = new ArrayList<QianDaoTopEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiandao_top);

		initAsyncImageLoader();
		initQianDaoTopView();
	}

	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// The default head picture covers the loading, empty-URI and failure states. Images are
		// cached on disk only, and resetViewBeforeLoading clears a recycled row's old avatar
		// before the new one arrives.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * Depends on setContentView having run, since every view is found by id in the inflated
	 * layout.
	 */
	private void initQianDaoTopView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mQianDaoTopPullRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_pull_refresh_list);
		// DISABLED turns off pull gestures, so this listener is not reached by pulling; the
		// onRefreshComplete calls only reset the widget's state.
		mQianDaoTopPullRefreshListView.setMode(Mode.DISABLED);
		mQianDaoTopPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Mode mode = refreshView.getCurrentMode();
					}

				});

		mQianDaoTopPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:"
						+ id);
			}

		});

		ListView actualListView = mQianDaoTopPullRefreshListView
				.getRefreshableView();
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// wrapper.
		mQianDaoTopContentAdapter = new QianDaoTopContentAdapter(this);
		actualListView.setAdapter(mQianDaoTopContentAdapter);

		// Started last so the adapter already exists when the success callback notifies it.
		getQianDaoTopFromServer();
	}

	/**
	 * Sends the stored user id as a JSON string in the single form field "requestData", with a
	 * 10-second timeout. The handler is created on the UI thread, so its callbacks can update
	 * views directly.
	 */
	private void getQianDaoTopFromServer() {

		try {
			JSONObject postInfoJson = new JSONObject();
			postInfoJson.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", postInfoJson.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10 * 1000);
			httpClient.post(Constants.SERVER_STAR + "/star/appStarGroup/signRank", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");
							mQianDaoTopPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Delegates so that failures with a text body also end the refresh
							// indicator.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							// Only result 100 adds rows; a missing "result" reads as 0 through
							// optInt, so the list stays as it was while the indicator still stops.
							if (response.optInt("result") == 100) {
								JSONArray topListArray = response
										.optJSONArray("list");
								// The null check in the loop condition handles a missing "list";
								// for example, a list of three objects yields three entities. Each
								// element is cast to JSONObject, so a non-object element would
								// throw ClassCastException.
								for (int i = 0; topListArray != null && i < topListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) topListArray
											.opt(i);
									QianDaoTopEntity entity = new QianDaoTopEntity();
									entity.qiandaoTopJsonContent = jsonObject;
									// The photo prefix comes from the top level of the response,
									// so every entity from one reply carries the same prefix.
									entity.preStarPhotoUri = response
											.optString("preStarPhotoUri");
									
									mQianDaoTopList.add(entity);
								}

								// Notified once after the whole batch instead of once per row.
								mQianDaoTopContentAdapter
										.notifyDataSetChanged();
							}

							mQianDaoTopPullRefreshListView.onRefreshComplete();
						}
					});
		} catch (JSONException e) {
			// JSONObject.put declares the checked JSONException; if it is thrown, no request is
			// sent and only the stack trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Only prepares the result (code 20, extra "groupId"); the caller must still finish the
	 * activity for the result to be delivered.
	 */
	private void sendDataTo(int groupId) {
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		setResult(20, intent);
		
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}

	private class QianDaoTopContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public QianDaoTopContentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mQianDaoTopList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are resolved from mQianDaoTopList by position inside getView, not through
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Stored in the row view's tag so recycled rows skip the four findViewById lookups.
		 */
		private class ViewHolder {

			public CircleImageView qiandaoTopOwnerHeadCiv;
			public TextView qiandaoTopOwnerName;
			public TextView qiandaoTopCishu;
			public TextView qiandaoTopLabel;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.qiandao_top_item, null);
				viewHolder = new ViewHolder();
				viewHolder.qiandaoTopOwnerHeadCiv = (CircleImageView) convertView
						.findViewById(R.id.qiandao_top_head_civ);
				viewHolder.qiandaoTopOwnerName = (TextView) convertView
						.findViewById(R.id.qiandao_top_name_tv);
				viewHolder.qiandaoTopCishu = (TextView) convertView
						.findViewById(R.id.qiandao_top_cishu_tv);
				viewHolder.qiandaoTopLabel = (TextView) convertView
						.findViewById(R.id.qiandao_top_label_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final JSONObject jsonObject = mQianDaoTopList.get(position).qiandaoTopJsonContent;
			// The URL is the prefix, then starPhoto, then a fixed suffix; for example, prefix P
			// and starPhoto "a.jpg" give "Pa.jpg?imageView2/1/w/106/h/106".
			String headUrl = new StringBuilder(String.valueOf(mQianDaoTopList.get(position).preStarPhotoUri))
					.append(jsonObject.optString("starPhoto"))
					.append("?imageView2/1/w/106/h/106").toString();
			mImageLoader.displayImage(headUrl,
					viewHolder.qiandaoTopOwnerHeadCiv,
					mOptionsUserHeadUrlDisPlayImage);
			// A new listener is set on every bind, so a recycled avatar always refers to the
			// position it currently shows.
			viewHolder.qiandaoTopOwnerHeadCiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// starId is read when the avatar is tapped; optInt gives 0 if it is absent.
					// The result is set before finish so the caller receives it.
					int groupId = mQianDaoTopList.get(position).qiandaoTopJsonContent.optInt("starId");
					sendDataTo(groupId);
					QianDaoTopActivity.this.finish();
				}
				
			});
		
			viewHolder.qiandaoTopOwnerName.setText(jsonObject.optString("starName"));
			// signNum is wrapped in a red font tag between fixed label text and unit text; a
			// missing signNum becomes an empty string inside the tag.
			Spanned cishuSpanned = Html.fromHtml("累计签到：<font color='#ff0000'>" + (new StringBuilder(String.valueOf(jsonObject.optString("signNum"))).append("人次").toString()) + "</font>");
			viewHolder.qiandaoTopCishu.setText(cishuSpanned);
			
			String orderNum = jsonObject.optString("orderNum");
			// Ranks "1" to "3" show only a badge background, with the text cleared. Any other
			// value, including an empty string for a missing field, is written as text over the
			// generic rank background.
			if (orderNum.equals("1")) {
				viewHolder.qiandaoTopLabel.setText("");
				viewHolder.qiandaoTopLabel.setBackgroundResource(R.drawable.qiandao_top_no_1);
			} else if (orderNum.equals("2")) {
				viewHolder.qiandaoTopLabel.setText("");
				viewHolder.qiandaoTopLabel.setBackgroundResource(R.drawable.qiandao_top_no_2);
			} else if (orderNum.equals("3")) {
				viewHolder.qiandaoTopLabel.setText("");
				viewHolder.qiandaoTopLabel.setBackgroundResource(R.drawable.qiandao_top_no_3);
			} else {
				// For example, orderNum "7" shows the text "7" on the qiandao_top_mingci
				// background.
				viewHolder.qiandaoTopLabel.setText(orderNum);
				viewHolder.qiandaoTopLabel.setBackgroundResource(R.drawable.qiandao_top_mingci);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back arrow is registered with this listener, and it closes the screen without
		// setting a result.
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}

	}

}
