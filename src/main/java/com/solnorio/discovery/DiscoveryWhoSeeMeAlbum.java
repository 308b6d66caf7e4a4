/*
 * Shows a paged list of users who viewed the current user's photos, loaded from the server. Each
 * row has an avatar, nickname, province and first photo, plus chat and follow buttons, and tapping
 * a row opens that user's detail page. getDiscoveryMyPhotoViewersFromServer fills the shared
 * state: mShowContentList, the page counters and the two URL prefixes. The adapter and click
 * handlers read that same state. onCreate must set up the image loader before the list, because
 * building the list starts the first request and drawing rows uses mImageLoader.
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

/**
 * Activity that also acts as the click listener for its own back button, handled in onClick.
 */
public class DiscoveryWhoSeeMeAlbum extends Activity implements View.OnClickListener{
	private static final String TAG = "DiscoveryWhoSeeMeAlbum";
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Draws its rows straight from mShowContentList, so notifyDataSetChanged must follow every
	 * change to that list.
	 */
	private DiscoveryTuyaAdapter mDiscoveryTuyaAdapter;
	
	// 结束列表的刷新状态
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * One JSON object per viewer row, in server order. Pages are appended, and the list is cleared
	 * only when a request was made with cleanFlag true.
	 */
	private List<JSONObject> mShowContentList = new ArrayList<JSONObject>();
	
	/**
	 * Both stay 0 until a response succeeds, then take the server's currPage and totalPages. For
	 * example, currPage 2 of 3 makes the next pull ask for page 3, while 3 of 3 only ends the
	 * refresh and shows a toast.
	 */
	private int mCurrentPage = 0;
	private int mTotalPages = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader must be ready before initFansCircleView, since that call starts the
		// first request whose rows use mImageLoader.
		setContentView(R.layout.activity_discovery_whoseeme_album);
		// 初始化ImageLoader
		initAsyncImageLoader();
		// 粉丝团
		initFansCircleView();
	}

	/**
	 * 粉丝团页面布局初始化
	 */
	private void initFansCircleView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the bottom of the list triggers a refresh, and here that means
		// loading the next page.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
						} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							// mCurrentPage >= mTotalPages also holds when both are 0, which
							// happens if no response has succeeded yet.
							if (mCurrentPage >= mTotalPages) {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
								Toast.makeText(DiscoveryWhoSeeMeAlbum.this,
										"已经最后一页啦", Toast.LENGTH_SHORT).show();
							} else {
								// cleanFlag false makes the new page append to the rows already
								// shown.
								getDiscoveryMyPhotoViewersFromServer(mCurrentPage + 1, false);
							}
						}
					}

				});

		ListView myCollectionGv = mPullRefreshListView.getRefreshableView();
		mDiscoveryTuyaAdapter = new DiscoveryTuyaAdapter();
		myCollectionGv.setAdapter(mDiscoveryTuyaAdapter);
		
		myCollectionGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicked positions are treated as one past the list index, so position 1 reads
				// mShowContentList item 0.
				Log.i(TAG, "kbg, onItemClick, position:" + position);
				Intent intent = new Intent();
				intent.setClass(DiscoveryWhoSeeMeAlbum.this, PersonDetailActivity.class);
				UserEntity entity = new UserEntity();
				entity.setUserHeadUri(mShowContentList.get(position - 1).optString("userPhoto"));
				// The prefix comes from the latest successful response and is null until one
				// arrives.
				entity.setUserHeadUrlPre(mPreUserUrl);
				entity.setUserId(mShowContentList.get(position - 1).optString("userId"));
				entity.setUserName(mShowContentList.get(position - 1).optString("nickName"));
				intent.putExtra("userEntity", entity);
				startActivity(intent);
			}});
		
		// First load asks for page 1 with cleanFlag true, replacing anything in the list.
		getDiscoveryMyPhotoViewersFromServer(1, true);
	}
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	/**
	 * 初始化ImageLoader及图片显示选项
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Photo options: cache on disk but not in memory, scale exactly, and show one default
		// picture while loading, for an empty uri and on failure. resetViewBeforeLoading clears a
		// recycled row's old image first.
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_item_9_pic_type_default)
				.showImageForEmptyUri(R.drawable.main_item_9_pic_type_default)
				.showImageOnFail(R.drawable.main_item_9_pic_type_default)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true)
				.build();
		// Avatar options match the photo options except for the default avatar picture and
		// stretched exact scaling.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true)
				.build();
	}
	
	/**
	 * Set from every successful page response and prepended to the relative userPhoto and photo
	 * uri values. For example, prefix "p/" plus "a.jpg" gives "p/a.jpg".
	 */
	private String mPreUserUrl;
	private String mPreAlbumUrl;
	/**
	 * Posts a requestData form field holding the user id and page number as JSON. On result 100 it
	 * updates the page counters and URL prefixes and appends the returned list. Every success or
	 * failure ends the pull indicator.
	 */
	private void getDiscoveryMyPhotoViewersFromServer(int currentPage, final boolean cleanFlag) {
		Log.i(TAG, "kbg, getDiscoveryMyPhotoViewersFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currentPage);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10 * 1000 ms, a ten-second timeout.
			client.setTimeout(10 * 1000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/myPhotoPaging",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Failures whose body is a plain string reuse the JSON overload, so
							// the refresh indicator is still ended.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Any other result code leaves the rows, counters and prefixes as they
							// were.
							if (response.optInt("result") == 100) {
								// Clearing happens only after a successful response, so a failed
								// first load keeps whatever was shown.
								if (cleanFlag) {
									mShowContentList.clear();
								}
								
								mCurrentPage = response.optInt("currPage");
								mTotalPages = response.optInt("totalPages");
								
								mPreUserUrl = response.optString("preUserPhotoUri");
								mPreAlbumUrl = response.optString("preUserShowUri");
								
								JSONArray listArray = response.optJSONArray("list");
								if (listArray != null) {
									for (int i = 0; i < listArray.length(); i++) {
										// Each element is cast to JSONObject and kept as-is; the
										// adapter reads its fields by key when drawing.
										JSONObject jsonObject = (JSONObject) listArray.opt(i);
										mShowContentList.add(jsonObject);
									}
									
									mDiscoveryTuyaAdapter.notifyDataSetChanged();
								}
							}
							// Runs for every success callback, whatever the result code.
							mPullRefreshListView.onRefreshComplete();
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the given user unless it is the current user, which only shows a toast. It posts the
	 * user id and fansUserId. Result 100 shows a toast and opens the detail page with the same
	 * entity, result 103 shows the server's errorMessage, and any other result shows nothing.
	 */
	private void addFansToServer(final UserEntity entity) {
		if (entity.getUserId().equals(SharedPrefer.getUserId())) {
			Toast.makeText(DiscoveryWhoSeeMeAlbum.this, "请不要自恋", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("fansUserId", entity.getUserId());
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10 * 1000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Log.i(TAG, "kbg, onFailure");
								// A network failure only shows a toast; nothing else changes.
								Toast.makeText(DiscoveryWhoSeeMeAlbum.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								if (response.optInt("result") == 100) {
									Toast.makeText(DiscoveryWhoSeeMeAlbum.this, "关注成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setClass(DiscoveryWhoSeeMeAlbum.this, PersonDetailActivity.class);
									intent.putExtra("userEntity", entity);
									startActivity(intent);
								} else if (response.optInt("result") == 103) {
									String errMsg = response.optString("errorMessage");
									Toast.makeText(DiscoveryWhoSeeMeAlbum.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back image is wired to this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds rows directly from mShowContentList by position; getCount follows that list's size.
	 */
	private class DiscoveryTuyaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowContentList.size();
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
			// Inflates and looks up child views only for a new row and caches them in the view's
			// tag, so a recycled convertView reuses its holder.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.discovery_more_whoseeme_album_view_item, null);
				viewHolder = new ViewHolder();
				viewHolder.discoveryHeadCiv = (CircleImageView) convertView.findViewById(R.id.discovery_head_iv);
				viewHolder.discoveryName = (TextView) convertView.findViewById(R.id.discovery_name_tv);
				viewHolder.disconveryTitle = (TextView) convertView.findViewById(R.id.discovery_title_tv);
				
				viewHolder.type3Iv3 = (ImageView) convertView.findViewById(R.id.type3_iv3);
				viewHolder.guanZhuTv = (ImageView) convertView.findViewById(R.id.discovery_guanzhu_tv);
				viewHolder.liaoliaoTv = (ImageView) convertView.findViewById(R.id.discovery_liaoliao_tv);
				viewHolder.discoveryLocationTv = (TextView) convertView.findViewById(R.id.discovery_location_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.discoveryName.setText(mShowContentList.get(position).optString("nickName"));
			String location = mShowContentList.get(position).optString("province");
			// optString gives an empty string for a missing province, and that hides the location
			// view instead of showing a blank.
			if (location != null && location.length() > 0) {
				viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
				viewHolder.discoveryLocationTv.setText(location);
			} else {
				viewHolder.discoveryLocationTv.setVisibility(View.GONE);
			}
			// The avatar URL is the user prefix from the last response plus this row's userPhoto.
			final String headUrl = mPreUserUrl + mShowContentList.get(position).optString("userPhoto");
			mImageLoader.displayImage(headUrl, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			final String name = mShowContentList.get(position).optString("nickName");
			final String userId = mShowContentList.get(position).optString("userId");
			
			// Listeners are set again on every bind, so a recycled row acts on the user it now
			// shows, not an earlier one.
			viewHolder.liaoliaoTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Chatting with yourself is refused by comparing this row's userId with the
					// stored one.
					if (userId.equals(SharedPrefer.getUserId())) {
						Toast.makeText(DiscoveryWhoSeeMeAlbum.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(DiscoveryWhoSeeMeAlbum.this, ChatActivity.class);
						// The chat target id is the row's userId with "newstar_un_" prepended.
						intent.putExtra("userId", "newstar_un_" + userId);
						intent.putExtra("chatToName", name);
						intent.putExtra("receiverHeadUrl", headUrl);
						startActivity(intent);
					}
				}
			});
			
			viewHolder.guanZhuTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the same user fields as the row-click handler before asking the
					// server to follow this user.
					UserEntity entity = new UserEntity();
					entity.setUserHeadUri(mShowContentList.get(position).optString("userPhoto"));
					entity.setUserHeadUrlPre(mPreUserUrl);
					entity.setUserId(userId);
					entity.setUserName(name);
					
					addFansToServer(entity);
				}
			});
			
			// Only the first photo is shown. With no photoList or no first entry the uri passed is
			// null, so the empty-uri default image appears.
			JSONArray photoList = mShowContentList.get(position).optJSONArray("photoList");
			JSONObject jsonObject = photoList != null ? photoList.optJSONObject(0) : null;
			Log.e(TAG, "kbg, xxxxxxxxxxxxxxx:" + jsonObject);
			mImageLoader.displayImage(jsonObject != null ? mPreAlbumUrl + jsonObject.optString("uri") : null, viewHolder.type3Iv3, mOptionsDisPlayImage);
			
			// Every row gets the same fixed title, whatever the row's data.
			viewHolder.disconveryTitle.setText("Ta最新看了你的照片");
			return convertView;
		}
		
		/**
		 * Holds the child views found once per inflated row. getView fills and uses the head,
		 * name, title, location, type3Iv3 and the two action image fields.
		 */
		private class ViewHolder {
			// 头部信息
			public CircleImageView discoveryHeadCiv;
			public TextView discoveryName;
			public TextView discoveryLocationTv;
			// 内容
			public RelativeLayout discoveryContentRl;
			public TextView disconveryTitle;
			public RelativeLayout picType3Rl;
			public ImageView type3Iv1;
			public ImageView type3Iv2;
			public ImageView type3Iv3;
			
			public ImageView guanZhuTv;
			public ImageView liaoliaoTv;
			public ImageView tuyaTv;
			public ImageView dingYueTv;
			public TextView myHomePageTv;
			public RelativeLayout discoveryLabelRl;
			public ImageView discoveryLabelMoreIv;
			public RelativeLayout discoveryLabelType1Rl;
			public TextView discoveryLabelType1Tv;
			public ImageView type1Iv1;
			public ImageView type1Iv2;
			public RelativeLayout picType1Rl;
			public RelativeLayout discoveryLabelType2Rl;
			public TextView discoveryLabelType2Tv;
			public CircleImageView type2Iv1;
			public CircleImageView type2Iv2;
			public CircleImageView type2Iv3;
			public CircleImageView type2Iv4;
			public RelativeLayout picType2Rl;
			public TextView discoveryTongGuanZhuTv;
			public RelativeLayout type2Rl1;
			public TextView type2Tv1;
			public TextView type2Tv2;
			public TextView type2Tv3;
			public TextView type2Tv4;
			public RelativeLayout type2Rl2;
			public RelativeLayout type2Rl3;
			public RelativeLayout type2Rl4;
			public RelativeLayout discoveryLabelType3Rl;
			public TextView discoveryLabelType3Tv;
			public TextView discoveryNameHouZhuiYaBangZhuangYuan;
			public TextView discoveryNameHouZhuiHuoRe;
			public TextView discoveryNameHouZhuiNb;
			public TextView discoveryNameHouZhuiTodayBaoPing;
			public TextView discoveryNameHouZhuiBaoPing;
			public TextView discoveryNameHouZhuiTouTiaoHuaTi;
			public TextView discoveryNameHouZhuiTouTiaoXingWen;
			public RelativeLayout picType3_1Rl;
			public RelativeLayout picType3_2Rl;
			public RelativeLayout picType4Rl;
			public RelativeLayout picType4_1Rl;
			public RelativeLayout picType5Rl;
			public RelativeLayout picType4_2Rl;
			public ImageView type4Iv1;
			public ImageView type4Iv2;
			public ImageView type4Iv3;
			public ImageView type5Iv1;
			public ImageView type5Iv2;
			public ImageView type5Iv3;
		}
	}
	
}
