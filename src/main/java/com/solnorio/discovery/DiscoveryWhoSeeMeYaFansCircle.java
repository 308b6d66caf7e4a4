/*
 * Shows a paged list of the current user's fans, fetched from the server. Pulling up the list
 * loads the next page. Tapping a row opens that person's detail screen, and a row's chat icon
 * opens a chat with them. getDiscoveryMoreYaFansFromServer fills four fields: mShowContentList,
 * mCurrentPage, mTotalPages and mPreUserUrl. The adapter and the click listeners then read those
 * same fields. onCreate sets up the image loader before the views, because building the views
 * fires the first request, and its data drives getView.
 */
package com.solnorio.discovery;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.chat.ChatActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryWhoSeeMeYaFansCircle extends Activity implements View.OnClickListener
{
	private final static String TAG = "DiscoveryWhoSeeMeYaFansCircle";
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	private PullToRefreshListView mPullRefreshListView;
	
	private YaFansCircleAdapter mYaFansCircleAdapter;
	
	private String mPreUserUrl;
	
	/**
	 * Created as a field on the main thread, so it handles messages there. what 0 ends the
	 * pull-to-refresh spinner; any other value is ignored.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				case 0:
					mPullRefreshListView.onRefreshComplete();
					break;
				default:
					;
			}
		}
		
	};
	
	/**
	 * Holds one JSON object per fan, in the order the server returned them. It grows across pages
	 * and is cleared only when a request made with isClean true succeeds.
	 */
	private List<JSONObject> mShowContentList = new ArrayList<JSONObject>();
	
	/**
	 * Both stay 0 until the first successful response. Until then, pulling up hits 0 >= 0 and
	 * shows the last-page toast without sending a request.
	 */
	private int mCurrentPage = 0; 
	private int mTotalPages = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_whoseeme_yafanscircle);
		
		initAsyncImageLoader();
		
		initFansCircleView();
	}

	private void initFansCircleView()
	{
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pull-up is enabled, so a refresh here means loading the next page, never reloading
		// the first.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
			{

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{

					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
					{
						;
					}
					else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
					{
						// Example: with currPage 3 of totalPages 3, no request is sent. Message 0
						// still stops the spinner, which would otherwise keep spinning.
						if (mCurrentPage >= mTotalPages)
						{
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							
							Toast.makeText(DiscoveryWhoSeeMeYaFansCircle.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The next page is requested without advancing the counter. onSuccess
							// then sets it to the currPage the server reports.
							getDiscoveryMoreYaFansFromServer(mCurrentPage + 1, false);
						}
					}
				}
			});
		
		ListView myCollectionGv = mPullRefreshListView.getRefreshableView();
		mYaFansCircleAdapter = new YaFansCircleAdapter();
		myCollectionGv.setAdapter(mYaFansCircleAdapter);
		
		myCollectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Log.i(TAG, "kbg, onItemClick, position:" + position);
				Intent intent = new Intent();
				intent.setClass(DiscoveryWhoSeeMeYaFansCircle.this, PersonDetailActivity.class);
				UserEntity userEntity = new UserEntity();
				// List positions are one ahead of mShowContentList indices: position 1 reads index
				// 0. The photo field is a path only; mPreUserUrl is carried along so the detail
				// screen can build the full URL.
				userEntity.setUserHeadUri(mShowContentList.get(position -1).optString("userPhoto"));
				userEntity.setUserHeadUrlPre(mPreUserUrl);
				userEntity.setUserId(mShowContentList.get(position -1).optString("userId"));
				userEntity.setUserName(mShowContentList.get(position -1).optString("nickName"));
				intent.putExtra("userEntity", userEntity);
				startActivity(intent);
			}
			
		});
		
		// Loads page 1 with isClean true, so any existing entries are replaced rather than
		// appended to.
		getDiscoveryMoreYaFansFromServer(1, true);
	}

	private void initAsyncImageLoader()
	{
		mImageLoader = ImageLoader.getInstance();
		
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.tuya_grid_2_column_default) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.tuya_grid_2_column_default)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(false) //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示  
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位  
		.build();
		
		// Avatar options show the default head picture while loading, for an empty URI and on
		// failure. Images are cached on disk but not in memory.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.user_default_head_pic) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.user_default_head_pic)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.user_default_head_pic)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(false) //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示  
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位  
		.build();
	}

	/**
	 * Sends userId and the requested page as one JSON string in the requestData form field. The
	 * response handler is created here on the UI thread, so its callbacks can update the list and
	 * views directly.
	 */
	private void getDiscoveryMoreYaFansFromServer(int page, final boolean isClean)
	{
		Log.i(TAG, "kbg, getDiscoveryMoreYaFansFromServer");

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", page);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout in milliseconds, so 10 seconds.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/fansPaging", params,
					new JsonHttpResponseHandler()
					{

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							// Failure only ends the spinner. The page counters stay unchanged, so
							// the next pull-up asks for the same page again.
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable)
						{
							// A non-JSON failure body is routed into the JSON variant with a null
							// response, so both kinds of failure share one path.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response)
						{
							super.onSuccess(statusCode, headers, response);
							int result = response.optInt("result");
							// Only result 100 changes state. Any other result leaves the list and
							// counters as they were and just ends the refresh below.
							if (result == 100)
							{
								if (isClean)
								{
									mShowContentList.clear();
								}
								// The counters come from the server, not from the requested page.
								// Missing keys read as 0, which makes mCurrentPage >= mTotalPages
								// true and stops further paging.
								mCurrentPage = response.optInt("currPage");
								mTotalPages = response.optInt("totalPages");
								
								// This single prefix is shared by every row. A later page
								// overwrites it for rows loaded earlier as well.
								mPreUserUrl = response.optString("preUserPhotoUri");
								JSONArray listArray = response
										.optJSONArray("fansList");
								if (listArray != null)
								{
									for (int i = 0; i < listArray.length(); i++)
									{
										JSONObject jsonObject = (JSONObject) listArray
												.opt(i);
										mShowContentList.add(jsonObject);
									}
									// The adapter is told to redraw only when fansList is present.
									// Otherwise the counters still update, but the rows stay as
									// they were.
									mYaFansCircleAdapter.notifyDataSetChanged();
								}
							}
							// Runs for every reply, so the spinner stops even when result is not
							// 100.
							mPullRefreshListView.onRefreshComplete();
						}

					});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The back arrow closes this screen.
		case R.id.back_iv:
			finish();
			break;
		default:
			;
		}
	}
	
	private class YaFansCircleAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mShowContentList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a fresh row and fills it from the fan at the same index in
			// mShowContentList.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.discovery_more_whoseeme_yafanscircle_view_item, null);
			
			TextView ownerName = (TextView)retval.findViewById(R.id.discovery_name_tv);
			
			ownerName.setText(mShowContentList.get(position).optString("nickName"));
			
			TextView locationTv = (TextView)retval.findViewById(R.id.discovery_location_tv);
			String location = mShowContentList.get(position).optString("province");
			// A missing province reads as an empty string, so the location line is hidden rather
			// than left blank.
			if (location != null && location.length() > 0)
			{
				locationTv.setVisibility(View.VISIBLE);
				locationTv.setText(location);
			}
			else
			{
				locationTv.setVisibility(View.GONE);
			}
			
			TextView tongguanzhu = (TextView)retval.findViewById(R.id.discovery_tongguanzhu_tv);
			String toShowSameEnjoy = mShowContentList.get(position).optString("sameEnjoy");
			// optString yields an empty string when sameEnjoy is missing. In that case the row
			// says the two share no interests; otherwise it lists the shared interests after a
			// label.
			if (toShowSameEnjoy.length() <= 0)
			{
				tongguanzhu.setText("你俩暂无共同爱好");
			}
			else
			{
				tongguanzhu.setText("同关注：" + toShowSameEnjoy);
			}
			CircleImageView headIv = (CircleImageView)retval.findViewById(R.id.discovery_head_iv);
			// Joins the shared prefix with the fan's photo path; for example, prefix "p/" and path
			// "a.jpg" give "p/a.jpg". The same URL is handed to the chat screen below.
			final String headUrl = mPreUserUrl + mShowContentList.get(position).optString("userPhoto");
			mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);
			
			final String name = mShowContentList.get(position).optString("nickName");
			final String userId = mShowContentList.get(position).optString("userId");
			
			ImageView liaoliaoTv = (ImageView)retval.findViewById(R.id.discovery_liaoliao_tv);
			liaoliaoTv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					// Compares against the logged-in user's id. A match shows a toast instead of
					// opening a chat with oneself.
					if (userId.equals(SharedPrefer.getUserId()))
					{
						Toast.makeText(DiscoveryWhoSeeMeYaFansCircle.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(DiscoveryWhoSeeMeYaFansCircle.this, ChatActivity.class);
						// The chat peer id adds a fixed prefix to the fan's userId; for example,
						// userId 42 becomes "newstar_un_42".
						intent.putExtra("userId", "newstar_un_"+userId);
						intent.putExtra("chatToName", name);
						intent.putExtra("receiverHeadUrl", headUrl);
						startActivity(intent);
					}
					
				}});
			
			return retval;
		}

	}
}
