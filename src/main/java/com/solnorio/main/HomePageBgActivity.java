/*
 * Shows eight built-in home page backgrounds in a grid and lets the user pick one as the theme.
 * Each tile's drawable and name come from the same index of two static arrays, and the tile named
 * by the "selectedPos" extra is marked as selected. Tapping a tile opens a confirm dialog.
 * Confirming posts the choice to the server, and only a reply with result 100 closes the activity
 * with result code 1 and the chosen 1-based position. Pull-to-refresh is switched off, so the grid
 * only scrolls.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBgActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HomePageBgActivity";
	private List<HomePageBgEntity> mHomePageList = new ArrayList<HomePageBgEntity>();
	/**
	 * Paired by index with mHomePageName. The build loop runs over the names' length and reads
	 * this array at the same index, so it needs at least as many entries.
	 */
	private static int[] mHomePageResources = { R.drawable.person_detail_top1,
			R.drawable.person_detail_top2, R.drawable.person_detail_top3,
			R.drawable.person_detail_top4, R.drawable.person_detail_top5,
			R.drawable.person_detail_top6, R.drawable.person_detail_top7,
			R.drawable.person_detail_top8 };
	private static String[] mHomePageName = { "少女情怀", "浪漫纯情", "一缕阳光",
			"璀璨星空", "回忆往事", "紫色心情", "优雅旋律", "清新田园" };
	private PullToRefreshGridView mPullRefreshGridView;
	private HomePageAdapter mHomePageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_bg);
		initHomePageBgView();
	}

	private void initHomePageBgView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		// A missing extra and a value of 1 both mark the first tile. For example, 3 becomes index
		// 2, the third tile.
		int selectPos = getIntent().getIntExtra("selectedPos", 0);
		if (selectPos != 0) {
			// 传入的位置从1开始计数
			selectPos = selectPos - 1;
		}
		for (int i = 0; i < mHomePageName.length; i++) {
			HomePageBgEntity entity = new HomePageBgEntity();
			entity.picName = mHomePageName[i];
			entity.picUrl = mHomePageResources[i];
			if (i == selectPos) {
				entity.picSelected = true;
			} else {
				entity.picSelected = false;
			}
			// Each entry's picSelected is fixed here and never changes later, so the marker stays
			// on the tile that was passed in.
			mHomePageList.add(entity);
		}
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.homepage_bg_pull_gv);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Toast.makeText(HomePageBgActivity.this, "Pull Down!",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

		});
		GridView homePageBgGv = mPullRefreshGridView.getRefreshableView();
		mHomePageAdapter = new HomePageAdapter();
		homePageBgGv.setAdapter(mHomePageAdapter);
		// position is the 0-based grid index. It is final so the dialog's confirm callback can
		// read it.
		homePageBgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 确认后通知服务器这个主题被选中
				Log.i(TAG, "kbg, position:" + position);
				AlertDialog setThemeAlertDialog = new AlertDialog.Builder(
						HomePageBgActivity.this)
						.setMessage("你确认要设置这个为主题吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										setHomePageBgToServer(position);
									}
								}).create();
				setThemeAlertDialog.show();
			}

		});
	}

	/**
	 * Builds the request and returns at once, since the post is asynchronous. The outcome arrives
	 * later in the handler callbacks on the activity. Tapping the third tile (position 2) sends
	 * type 3.
	 */
	private void setHomePageBgToServer(final int position) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("type", position + 1);
			RequestParams params = new RequestParams();
			// The whole JSON object travels as one string in the form field "requestData".
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout in milliseconds, so 10 seconds.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/appConfig/theme",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// A failure is only logged. The activity stays open, and the dialog
							// has already closed.
							Log.i(TAG, "kbg, onFailure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// optInt gives 0 when "result" is absent. Any value other than 100
							// leaves the activity open with no message.
							if (response.optInt("result") == 100) {
								Intent intent = new Intent();
								// The key "postion" carries the same 1-based numbering as the
								// incoming "selectedPos", so the caller can pass it back unchanged
								// next time.
								intent.putExtra("postion", position + 1);
								setResult(1, intent);
								finish();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tiles are read straight from mHomePageList by position, which is why getItem and getItemId
	 * are not relied on.
	 */
	private class HomePageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHomePageList.size();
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
			// A new item view is inflated on every call; convertView is not reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.homepage_view_item, null);
			TextView homePageName = (TextView) retval
					.findViewById(R.id.homepage_bg_tv);
			homePageName.setText(mHomePageList.get(position).picName);
			ImageView homePageBgIv = (ImageView) retval
					.findViewById(R.id.homepage_bg_iv);
			homePageBgIv.setImageResource(mHomePageList.get(position).picUrl);
			ImageView homePageSelectedIv = (ImageView) retval
					.findViewById(R.id.homepage_bg_selected_iv);
			if (mHomePageList.get(position).picSelected) {
				homePageSelectedIv.setImageResource(R.drawable.homepage_selected);
			} else {
				homePageSelectedIv
						.setImageResource(R.drawable.homepage_un_selected);
			}
			return retval;
		}
	}

	/**
	 * picUrl holds a drawable resource id taken from mHomePageResources, not a web address.
	 */
	public class HomePageBgEntity {
		public String picName;
		public int picUrl;
		public boolean picSelected;
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener.
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
