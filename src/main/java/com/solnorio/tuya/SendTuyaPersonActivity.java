/*
 * Shows a pull-to-load list of contacts with checkboxes and returns the IDs the user picks to the
 * calling activity. Each page of the user's fans is fetched from the server. The first load also
 * merges in the people from local chat history and drops fans who are already in it. mContactList
 * holds the rows, and the static isSelected map holds each row's checked flag under the same
 * index. Every path that grows the list also adds false entries to the map so the two stay the
 * same length. The adapter, the item clicks, the select-all box and the send button all read and
 * write that shared pair, and updateSelectedStatus refreshes the count label and the select-all
 * box after each change.
 */
package com.solnorio.tuya;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.ChatConversationEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTuyaPersonActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "SendTuyaPersonActivity";

	private PullToRefreshListView mPullRefreshListView;
	private SendTuyaPersonAdapter mSendTuyaPersonAdapter;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsHeadUrlDisPlayImage;
	
	private CheckBox mSelectAllCb;
	private TextView mSelectedStatusTv;

	// 刷新状态标识
	private Handler mHandler = new Handler() {
		// Message 0 ends the pull-refresh animation; it is posted rather than called directly from
		// onRefresh so it runs on a later pass of the main loop.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 下拉刷新完毕
			case 0:
				mPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	//联系人列表
	private List<UserEntity> mContactList = new ArrayList<UserEntity>();
	
	// 所有历史对话列表
	private List<String> mAllHistoryUserIdList = new ArrayList<String>();

	/**
	 * Set from the server's currPage and totalPages after each successful load; with totalPages
	 * still 0, any pull shows the last-page toast.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages = 0;
	
	//所有选中用户ID列表
	private ArrayList<String> mSendUserIdList = new ArrayList<String>();
	/**
	 * Keys run from 0 to the contact count minus 1, with no gaps, because counting and sending
	 * loop i from 0 to size() and unbox get(i).
	 */
	public static Map<Integer, Boolean> isSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_tuya_person);
		initAsyncImageLoader();
		initSendTuyaPersonSearchView();
	}
	
	/**
	 * Every avatar uses the default head picture while loading, on an empty URI and on failure,
	 * and is cached in memory and on disk.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	private void initSendTuyaPersonSearchView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mSelectedStatusTv = (TextView) findViewById(R.id.check_status_tv);
		
		mSelectAllCb = (CheckBox) findViewById(R.id.check_all_cb);
		mSelectAllCb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets every known index to the box's new state and redraws the rows, which read
				// their checkboxes back from isSelected.
				if (mSelectAllCb.isChecked()) {
					for (int i = 0; i < isSelected.size(); i++) {
						isSelected.put(i, true);
					}
					mSendTuyaPersonAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < isSelected.size(); i++) {
						isSelected.put(i, false);
					}
					mSendTuyaPersonAdapter.notifyDataSetChanged();
				}
				updateSelectedStatus();
			}
		});
		
		ImageView sendTuyaIv = (ImageView) findViewById(R.id.send_heka_iv);
		sendTuyaIv.setOnClickListener(this);

		// 获得ListView对象
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// PULL_FROM_END means only pulling up at the bottom triggers onRefresh, which is used to
		// load the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e(TAG, "kbg, onRefresh");
						// Example: currPage 3 of totalPages 3 only stops the spinner; currPage 2
						// of 3 requests page 3 and appends it.
						if (mCurrentPage >= mTotalPages) {
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							Toast.makeText(SendTuyaPersonActivity.this,
									"已经最后一页啦", Toast.LENGTH_SHORT).show();
						} else {
							getConcernListFromServer(mCurrentPage + 1, false);
						}
					}
				});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "kbg, onItemClick, position:" + position);
				
				SendTuyaPersonAdapter.ViewHolder vHollder = (SendTuyaPersonAdapter.ViewHolder) view.getTag();
				// 改变CheckBox的状态
				boolean checkBefore = vHollder.selectCb.isChecked();
				// The tapped row's checkbox is flipped in place. position is one more than the
				// contact index because of the list's header row, so the map entry written is
				// position minus one.
				vHollder.selectCb.setChecked(!checkBefore);
				// 将CheckBox的选中状况记录下来
				boolean check = vHollder.selectCb.isChecked();
				// 调整选定条目
				isSelected.put(position - 1, check);
				
				updateSelectedStatus();
			}
		});

		mSendTuyaPersonAdapter = new SendTuyaPersonAdapter();
		mPullRefreshListView.setAdapter(mSendTuyaPersonAdapter);
		// Created before the first fetch because getView unboxes isSelected.get(position) for each
		// row as soon as contacts exist.
		isSelected = new HashMap<Integer, Boolean>();
		
		getConcernListFromServer(1, true);
	}

	/**
	 * Counts true entries and checks select-all only when all are true; with an empty list the
	 * count is 0 of 0, so select-all becomes checked.
	 */
	private void updateSelectedStatus() {
		//更新选中人数
		int count = 0;
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i) == true) {
				count++;
			}
		}
		mSelectedStatusTv.setText("已选择" + count + "人");
		if (count == isSelected.size()) {
			mSelectAllCb.setChecked(true);
		} else {
			mSelectAllCb.setChecked(false);
		}
	}

	/**
	 * isClean true rebuilds the list from chat history plus this page of fans, while false appends
	 * the new page's fans to what is already loaded.
	 */
	private void getConcernListFromServer(int page, final boolean isClean) {
		Log.i(TAG, "kbg, getConcernListFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			// page is 1-based; onCreate asks for 1 and onRefresh asks for mCurrentPage + 1.
			jsonObject.put("currPage", page);

			final RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			String url = Constants.SERVER_NEWSTAR + "/newstar/user/fans";
			client.post(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(SendTuyaPersonActivity.this,
							"你的网络不给力噢", Toast.LENGTH_SHORT).show();
					// Stops the spinner on failure so the user can pull again.
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A non-JSON error body goes to the JSON overload with null, so both failure
					// kinds show the toast and stop the spinner.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// When result is not 100, the list, paging and selection stay as they were,
					// but the adapter is still notified and the spinner stopped below.
					if (response.optInt("result") == 100) {
						JSONArray fansArray = response.optJSONArray("list");
						if (fansArray == null) {
							// A missing list is treated as an empty page, so only history
							// contacts, if any, are added.
							fansArray = new JSONArray();
						}
						
						if (isClean) {
							mContactList.clear();
						}
						
						// 获取会话列表联系人，需要去重
						Map<String, ChatConversationEntity> tmpHashMap = new HashMap<String, ChatConversationEntity>();
						// Fills tmpHashMap with conversations keyed by user ID; the keys become
						// mAllHistoryUserIdList, which the fan loop checks for duplicates.
						ChatContactDbController.getInstance(
								SendTuyaPersonActivity.this)
								.queryAllChatHistoryListByType(tmpHashMap);

						// History contacts are added only on a clean load and always come before
						// any fans, so later pages only append fans.
						if (isClean) {
							mAllHistoryUserIdList.clear();
							Iterator it = tmpHashMap.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry me = (Map.Entry) it.next();
								mAllHistoryUserIdList.add((String) me.getKey());
								//将ChatConversationEntity转换为UserEntity
								ChatConversationEntity conversationEntity = (ChatConversationEntity) me
										.getValue();
								UserEntity entity = new UserEntity();
								entity.setUserHeadUri(conversationEntity
										.getUserHeadUri());
								entity.setUserHeadUrlPre(conversationEntity
										.getUserHeadUrlPre());
								entity.setUserId(conversationEntity.getUserId());
								String nickName = conversationEntity
										.getUserName();
								// Contacts with an empty name get a fixed default display name.
								if (nickName.length() <= 0) {
									entity.setUserName("星客");
								} else {
									entity.setUserName(nickName);
								}
								mContactList.add(entity);
							}
						}
						
						// 再刷粉丝列表，去重
						for (int i = 0; i < fansArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) fansArray
									.opt(i);
							String userId = jsonObject.optString("userId");
							// Fans are skipped only if they already appear in chat history; a fan
							// repeated across pages would be added twice.
							if (!mAllHistoryUserIdList.contains(userId)) {
								UserEntity entity = new UserEntity();
								entity.setUserHeadUri(jsonObject
										.optString("userPhoto"));
								// The avatar prefix comes from the response root, not from each
								// fan, and getView joins it with userPhoto.
								entity.setUserHeadUrlPre(response
										.optString("preUserPhotoUri"));
								entity.setUserId(jsonObject.optString("userId"));
								String nickName = jsonObject
										.optString("nickName");
								if (nickName.length() <= 0) {
									entity.setUserName("星客");
								} else {
									entity.setUserName(nickName);
								}
								mContactList.add(entity);
							}
						}
						
						// Example: with 12 rows already mapped, an appended page that brings the
						// list to 20 adds keys 12 to 19 as false and keeps the existing 12
						// selections.
						if (isClean) {
							for (int i = 0; i < mContactList.size(); i++) {
	    						isSelected.put(i, false);
	    					}
						} else {
							int size = isSelected.size();
							for (int i = size; i < mContactList.size(); i++) {
	    						isSelected.put(i, false);
	    					}
						}
						
						mCurrentPage = response.optInt("currPage");
						mTotalPages = response.optInt("totalPages");
					}
					// Runs whatever the result code, so the spinner always stops once a response
					// arrives.
					mSendTuyaPersonAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void collapseSoftInputMethod() {
		Log.e(TAG, "kbg, collapseSoftInputMethod");
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing is hidden unless a view has focus, since its window token is needed.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
			// 发送荷卡
		case R.id.send_heka_iv:
			// Rebuilt from scratch on each tap so the IDs returned match the current checkboxes.
			mSendUserIdList.clear();
			for (int i = 0; i < isSelected.size(); i++) {
				if (isSelected.get(i)) {
					String selectUserId = mContactList.get(i).getUserId();
					String selectUserName = mContactList.get(i).getUserName();
					mSendUserIdList.add(selectUserId);
				}
			}
			
			if (mSendUserIdList.size() > 0) {
				AlertDialog sendChatAlertDialog = new AlertDialog.Builder(this)
				.setMessage("你确认要发送给选中好友吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						// The confirmed selection goes back to the caller under the selectUsers
						// key with result code 20.
						intent.putStringArrayListExtra("selectUsers", mSendUserIdList);
						setResult(20, intent);
						finish();
					}
				}).create();
				sendChatAlertDialog.show();
			} else {
				Toast.makeText(SendTuyaPersonActivity.this,
						"你还未选择任何好友", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	public class SendTuyaPersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows mContactList, which must never exceed isSelected's size or getView
			// would unbox a missing entry.
			return mContactList.size();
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
			// Views are inflated only when there is no recycled row; a recycled one reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.send_tuya_person_view_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ownerName = (TextView) convertView
						.findViewById(R.id.contact_owner_tv);
				viewHolder.ownerHeadCiv = (CircleImageView) convertView
						.findViewById(R.id.contact_owner_head_pic_civ);
				viewHolder.selectCb = (CheckBox) convertView
						.findViewById(R.id.contact_check_cb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String headUrl = mContactList.get(position)
					.getUserHeadUrlPre()
					+ mContactList.get(position).getUserHeadUri();
			mImageLoader.displayImage(headUrl, viewHolder.ownerHeadCiv,
					mOptionsHeadUrlDisPlayImage);
			viewHolder.ownerName.setText(mContactList.get(position)
					.getUserName());
			
			// Rebinding the checkbox from isSelected on every call keeps recycled rows from
			// showing another contact's state.
			viewHolder.selectCb.setChecked(isSelected.get(position));
			
			return convertView;
		}

		/**
		 * The item click handler reaches selectCb through the tag, so it needs to stay reachable
		 * from outside the adapter.
		 */
		public class ViewHolder {
			public TextView ownerName;
			CircleImageView ownerHeadCiv;
			public CheckBox selectCb;
		}
	}
}
