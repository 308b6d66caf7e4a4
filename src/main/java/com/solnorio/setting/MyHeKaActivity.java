/*
 * Shows the user's greeting cards in a two-tab pull-to-refresh grid: one tab uses server type 1
 * and the other type 2, each paged from the server into its own list, and one adapter switches
 * between the lists. mCurrentTuyaClassify is the shared state that picks the tab, the request
 * type, the list a response fills and the label each row shows, and responses for a tab that is no
 * longer current are dropped. Tapping a card opens the drawing screen or a detail screen, and a
 * row's delete button asks for confirmation, then removes the card on the server and locally. A
 * second path republishes local draft images: it fetches an upload token, uploads the file,
 * registers its key with the server, then deletes the draft and its database record, and in
 * resend-all mode repeats until no recorded draft remains.
 */
package com.solnorio.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.model.TuyaEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHeKaActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MyHeKaActivity";

	private RelativeLayout mMyHeKaNothing;

	private PullToRefreshGridView mPullRefreshGridView;
	private TextView mMyTuyaTv;
	private TextView mMyDraftTuyaTv;
	/**
	 * Selected tab. It starts as MyHeKa, so the performClick at the end of initMyHeKaView passes
	 * the change check and switches to the received tab.
	 */
	private MyTuyaClassify mCurrentTuyaClassify = MyTuyaClassify.MyHeKa;
	/**
	 * Last page number the server reported (currPage). Pull-up asks for the next page until this
	 * reaches mTotalPages.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages = 0;
	private List<TuyaEntity> mMyTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Staging list that updateGridView drains into mMyTuyaList, at most REFRESH_SIZE entries per
	 * call.
	 */
	private List<TuyaEntity> mMyTmpList = new ArrayList<TuyaEntity>();
	/**
	 * Holds type 2 cards from the server on the grid path, but getDraftFileSort also rebuilds it
	 * from local draft files.
	 */
	private List<TuyaEntity> mMyDraftTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Drafts whose file names are recorded in the resend database. sendTuyaOneByOne always
	 * publishes the head of this list.
	 */
	private List<TuyaEntity> mResendList = new ArrayList<TuyaEntity>();
	private int REFRESH_SIZE = 10;
	private MyTuyaAdapter mMyTuyaAdapter;

	private String mQiniuToken = "";

	/* 与异步图片加载有关的变量 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;

	/**
	 * The file and the news id of the draft being published are set before the token request and
	 * read by the upload and register callbacks, so starting a second publish before the first
	 * ends replaces them.
	 */
	private File mSaveFile;
	private String mResendNewsId;
	/**
	 * Static, so the upload token set on it is shared by every instance of this activity.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	/**
	 * True while a storage upload is in flight. uploadFileToQiniu skips the call when it is set,
	 * and both upload callbacks clear it.
	 */
	volatile boolean uploading = false;
	private ProgressDialog mProgressDialog;

	/**
	 * ARGB colours: pink for the selected tab label, opaque black for the other one.
	 */
	private final int SELECTED_OPTION_COLOR = 0xffff4f73;
	private final int DEFAULT_OPTION_COLOR = 0xff000000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_heka);
		initAsyncImageLoader();
		initMyHeKaView();
	}

	/**
	 * 初始化---->我的贺卡界面
	 */
	private void initMyHeKaView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		mMyHeKaNothing = (RelativeLayout) findViewById(R.id.nothing_heka_rl);
		// Passing a null listener still makes the empty-state panel clickable, so taps on it are
		// consumed instead of reaching the views beneath it.
		mMyHeKaNothing.setOnClickListener(null);

		ImageView drawHeKaIv = (ImageView) findViewById(R.id.draw_heka_iv);
		drawHeKaIv.setOnClickListener(this);
		RelativeLayout drawHeKaRl = (RelativeLayout) findViewById(R.id.write_heka_rl);
		drawHeKaRl.setOnClickListener(this);

		// -----------------pullToRefresh设置----------------------------------------
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.my_heka_pull_gv);
		// Only pull-up is enabled, so this gesture loads further pages rather than reloading.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Toast.makeText(MyHeKaActivity.this, "Pull Down!",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Stop at the last reported page, but still call onRefreshComplete so the loading
				// footer closes. For example, currPage 3 of totalPages 3 ends here, while 2 of 3
				// requests page 3.
				if(mCurrentPage >= mTotalPages){
					Toast.makeText(MyHeKaActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
					mPullRefreshGridView.onRefreshComplete();
				}else{
					getMyHeKaFromServer(mCurrentPage + 1);
				}
			}
		});
		GridView myTuyaGv = mPullRefreshGridView.getRefreshableView();
		mMyTuyaAdapter = new MyTuyaAdapter();
		mMyTuyaAdapter.setSource(mMyTuyaList);
		myTuyaGv.setAdapter(mMyTuyaAdapter);
		myTuyaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.i(TAG, "dev, my tuya, position:" + position);
				// On the type 1 tab, open the drawing screen with newsId "-2" and the card image
				// (prefix plus uri) as background, under request code 0, which onActivityResult
				// checks. On the other tab, open the detail screen with the whole entity.
				if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
					// 跳转到涂鸦界面
					String tuyaUrl = mMyTuyaList.get(position).getPrePhotoUri()
							+ mMyTuyaList.get(position).getUri();
					Intent intent = new Intent();
					intent.putExtra("newsId", "-2");
					intent.putExtra("backgroundBg", tuyaUrl);
					intent.setClass(MyHeKaActivity.this, DrawTuyaActivity.class);
					startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent();
					intent.setClass(MyHeKaActivity.this,
							HekaDetailActivity.class);
					TuyaEntity tt = mMyDraftTuyaList.get(position);
					intent.putExtra("tuyaEntity", tt);
					MyHeKaActivity.this.startActivity(intent);
				}
			}
		});
		// -----------------pullToRefresh设置结束----------------------------------------

		mMyTuyaTv = (TextView) findViewById(R.id.my_publish_tv);
		mMyTuyaTv.setOnClickListener(this);
		mMyDraftTuyaTv = (TextView) findViewById(R.id.my_draft_tv);
		mMyDraftTuyaTv.setOnClickListener(this);

		// 显示我发布的卡
		mCurrentTuyaClassify = MyTuyaClassify.MyHeKa;
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mMyTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
		mMyDraftTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
		// Queues a scroll to the top of the grid through mHandler (message 0).
		mHandler.sendEmptyMessage(0);

		// Switches to the type 2 tab and loads its first page, so the screen opens on that tab
		// even though the lines above select the other one.
		mMyDraftTuyaTv.performClick();
	}

	/**
	 * 初始化---->异步图片加载器
	 */
	private void initAsyncImageLoader() {
		// 异步图片加载器的初始化
		mImageLoader = ImageLoader.getInstance();
		// UniversalImageLoader设置
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuya_grid_2_column_default)
				.showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)
				.showImageOnFail(R.drawable.tuya_grid_2_column_default)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
		// UniversalImageLoader结束
	}

	/**
	 * 从服务器上获取"我的贺卡"
	 */
	private void getMyHeKaFromServer(final int currentPage) {
		Log.i(TAG, "dev, getMyTuyaFromServer");
		// Maps the tab to the server's list type: 1 for MyHeKa, 2 for MyShouCANG.
		int type = 1;
		if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
			type = 1;
		} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
			type = 2;
		}
		// Captured so the response can tell whether the user switched tabs while the request was
		// in flight.
		final MyTuyaClassify requestClassify = mCurrentTuyaClassify;
		try {
			// The server expects the query as a JSON string in the requestData form field.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currentPage);
			jsonObject.put("type", type);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// A 10-second timeout. Failures only end the pull-to-refresh spinner and leave the
			// lists unchanged.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/greeting/my", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "dev, onFailure");
							mPullRefreshGridView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Routes plain-text error bodies into the JSON failure path, so both
							// kinds of error end the spinner.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Ends the spinner before the tab check, so a response that is dropped
							// still clears it.
							mPullRefreshGridView.onRefreshComplete();
							// A response for the other tab is discarded. Without this check, its
							// items would be added to whichever list is now shown.
							if (requestClassify != mCurrentTuyaClassify) {
								return;
							}
							int result = response.optInt("result");
							// Only result 100 updates state. Any other code, or a missing list,
							// leaves everything as it is.
							if (result == 100) {
								mCurrentPage = response.optInt("currPage");
								mTotalPages = response.optInt("totalPages");
								JSONArray myCollectionArray = response
										.optJSONArray("list");
								if (null != myCollectionArray) {
									// Pages 0 and 1 replace the list and higher pages append to
									// it. onClick asks for 0 or 1 and pull-up for currPage + 1, so
									// currPage 2 leads to a request for 3, whose items are added
									// after the existing ones.
									if (currentPage <= 1) {
										if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
											mMyTuyaList.clear();
										} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
											mMyDraftTuyaList.clear();
										}
									}
									JSONObject jsonObject;
									// Every entity gets the same URL prefix. The image URL is this
									// prefix followed by the item's uri.
									String photoPreUri = response
											.optString("preGreetingUri");
									for (int i = 0; i < myCollectionArray
											.length(); ++i) {
										jsonObject = (JSONObject) myCollectionArray
												.opt(i);
										TuyaEntity entity = new TuyaEntity();
										entity.setCreateTime(jsonObject
												.optString("createTime"));
										// cardId is the key the type 1 tab deletes by, and id is
										// the key the type 2 tab deletes by.
										entity.setTuyaId(jsonObject
												.optString("cardId"));
										entity.setDeleteCardId(jsonObject
												.optString("id"));
										entity.setUri(jsonObject
												.optString("uri"));
										entity.setTuyaOwnerUserId(jsonObject
												.optString("userId"));
										entity.setPrePhotoUri(photoPreUri);
										if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
											mMyTuyaList.add(entity);
										} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
											mMyDraftTuyaList.add(entity);
										}
									}

									// 判断显示---->我发布的卡
									if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa
											&& mMyTuyaList.size() <= 0) {
										mMyHeKaNothing.setVisibility(View.VISIBLE);
									}
									// 判断显示---->我收藏的卡
									else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG
											&& mMyDraftTuyaList.size() <= 0) {
										mMyHeKaNothing.setVisibility(View.VISIBLE);
									} 
									// 隐藏
									else {
										mMyHeKaNothing.setVisibility(View.GONE);
									}

									mMyTuyaAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每次刷新GirdView,但只更新10个 每次向List中添加(remove元素从mMyTmpList),并刷新ui
	 */
	private boolean updateGridView() {
		boolean isUpdated = false;
		Log.i(TAG, "dev, updateGridView, size:" + mMyTmpList.size());
		// Moves up to REFRESH_SIZE items from the front of mMyTmpList to the end of mMyTuyaList,
		// keeping their order. For example, 23 staged items move as 10, 10 and then 3 over three
		// calls, and a fourth call returns false with nothing changed.
		if (mMyTmpList.size() > 0) {
			int leftSize = 0;
			if (mMyTmpList.size() > REFRESH_SIZE) {
				leftSize = REFRESH_SIZE;
			} else {
				leftSize = mMyTmpList.size();
			}
			for (int i = 0; i < leftSize; ++i) {
				mMyTuyaList.add(mMyTmpList.remove(0));
			}
			mMyTuyaAdapter.notifyDataSetChanged();
			isUpdated = true;
		}

		return isUpdated;
	}

	/**
	 * 删除服务器上的贺卡
	 */
	private void deleteHeKaFromServer(final int position) {
		Log.i(TAG, "dev, deleteHeKaFromServer");
		// The request is only sent from the confirm button. Cancel just closes the dialog.
		AlertDialog deleteAlertDialog = new AlertDialog.Builder(this)
				.setMessage("你确认删除当前贺卡吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String cardId = null;
						int type = 1;
						// Type 1 cards are deleted by getTuyaId and type 2 cards by
						// getDeleteCardId. position is the row index captured when the row was
						// drawn.
						if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
							type = 1;
							cardId = mMyTuyaList.get(position).getTuyaId();
						} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
							type = 2;
							cardId = mMyDraftTuyaList.get(position)
									.getDeleteCardId();
						}
						final MyTuyaClassify deleteClassify = mCurrentTuyaClassify;

						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("userId", SharedPrefer.getUserId());
							jsonObject.put("type", type);
							jsonObject.put("id", cardId);
							RequestParams params = new RequestParams();
							params.put("requestData",
									jsonObject.toString());
							AsyncHttpClient client = new AsyncHttpClient();
							client.setTimeout(10000);
							client.post(
									Constants.SERVER_NEWSTAR + "/newstar/greeting/delete", params,
									new JsonHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject errorResponse) {
											super.onFailure(statusCode, headers,
													throwable, errorResponse);
											Log.i(TAG, "dev, onFailure");
											mPullRefreshGridView
													.onRefreshComplete();
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
											onFailure(statusCode, headers, throwable, (JSONObject) null);
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											super.onSuccess(statusCode, headers,
													response);

											// If the tab changed in the meantime, position refers
											// to the other list, so the result is ignored.
											if (deleteClassify != mCurrentTuyaClassify) {
												return;
											}
											int result = response
													.optInt("result");
											// On success the row is removed locally instead of
											// reloading the list. Only the type 1 tab shows the
											// empty panel when its list runs out.
											if (result == 100) {
												if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
													mMyTuyaList.remove(position);
													if (mMyTuyaList.size() <= 0) {
														mMyHeKaNothing
																.setVisibility(View.VISIBLE);
													}
												} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
													mMyDraftTuyaList.remove(position);
												}
												mMyTuyaAdapter.notifyDataSetChanged();
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).create();
		deleteAlertDialog.show();
	}

	/**
	 * A single adapter for both tabs. setSource swaps the backing list, and the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	private class MyTuyaAdapter extends BaseAdapter {
		private List<TuyaEntity> mSrc;

		public void setSource(List<TuyaEntity> src) {
			mSrc = src;
		}

		@Override
		public int getCount() {
			// Reads the live list size, so in-place changes to the list appear after
			// notifyDataSetChanged.
			return mSrc.size();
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View retval = null;
			// A new row is inflated on every call, and the owner name and avatar are hidden on
			// both tabs.
			retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_heka_view_item, null);
			TextView ownerName = (TextView) retval.findViewById(R.id.tuya_owner_tv);
			CircleImageView headIv = (CircleImageView) retval.findViewById(R.id.tuya_owner_head_pic_iv);
			ownerName.setVisibility(View.GONE);
			headIv.setVisibility(View.GONE);
			TextView createTime = (TextView) retval.findViewById(R.id.tuya_time_tv);
			ImageView tuyaIv = (ImageView) retval.findViewById(R.id.tuya_pic_iv);
			final RelativeLayout deleteRl = (RelativeLayout) retval.findViewById(R.id.delete_tuya_rl);
			// The delete button deletes by this row's position in whichever list is current.
			deleteRl.setOnClickListener(new View.OnClickListener() {					

				@Override
				public void onClick(View v) {
					Log.e(TAG, "dev, delete tuya:" + position);
					deleteHeKaFromServer(position);
				}
			});

			// The label depends on the tab: "制作时间" (made time) on the MyHeKa tab and "接收时间"
			// (received time) on the other. Both show createTime.
			if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
				createTime.setText("制作时间："
						+ mSrc.get(position).getCreateTime());
			} else if (mCurrentTuyaClassify == MyTuyaClassify.MyShouCANG) {
				createTime.setText("接收时间："
						+ mSrc.get(position).getCreateTime());
			}
			String tuyaPicUrl = mSrc.get(position).getPrePhotoUri()
					+ mSrc.get(position).getUri();
			mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayImage);

			return retval;
		}
	}

	/**
	 * Which tab is shown: MyHeKa maps to server type 1, MyShouCANG to type 2.
	 */
	private enum MyTuyaClassify {
		MyHeKa, MyShouCANG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both drawing entry points open the drawing screen with newsId "-2" and no background,
		// under request code 0.
		case R.id.draw_heka_iv:
		case R.id.write_heka_rl:
			Log.e(TAG, "dev, draw he ka");
			Intent intent = new Intent();
			intent.putExtra("newsId", "-2");
			intent.setClass(MyHeKaActivity.this, DrawTuyaActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.back_iv:
			MyHeKaActivity.this.finish();
			break;
		case R.id.my_publish_tv:
			// Each tab branch runs only on an actual change. It sets the state first so the fetch
			// and its response target the new tab, then recolours the labels, reloads from the
			// first page, swaps the adapter's list and scrolls to the top.
			if (mCurrentTuyaClassify != MyTuyaClassify.MyHeKa) {
				mCurrentTuyaClassify = MyTuyaClassify.MyHeKa;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mMyTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
				mMyDraftTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
				// The empty panel shows at once if no cards are cached, and the fetch result then
				// sets it again.
				if (mMyTuyaList.size() <= 0) {
					mMyHeKaNothing.setVisibility(View.VISIBLE);
				}
				// 我发布的贺卡从服务器上读取
				getMyHeKaFromServer(0);
				mMyTuyaAdapter.setSource(mMyTuyaList);
				mMyTuyaAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
			}
			break;
		case R.id.my_draft_tv:
			if (mCurrentTuyaClassify != MyTuyaClassify.MyShouCANG) {
				mCurrentTuyaClassify = MyTuyaClassify.MyShouCANG;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mMyTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
				mMyDraftTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
				// The panel is hidden here, and the fetch result decides whether it shows.
				mMyHeKaNothing.setVisibility(View.GONE);
				// 我收藏的贺卡从服务器上读取
				getMyHeKaFromServer(1);
				mMyTuyaAdapter.setSource(mMyDraftTuyaList);
				mMyTuyaAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 更新列表
		if (requestCode == 0 && data != null && data.getExtras() != null) {
			int result = data.getIntExtra("result", 0);
			Log.e(TAG, "dev, result:" + result);
			if (result == 100) {
				if (mCurrentTuyaClassify == MyTuyaClassify.MyHeKa) {
					getMyHeKaFromServer(0);
				}
			}
		}
	}

	/**
	 * 把时间戳格式化为 yyyy-MM-dd HH:mm 格式的字符串
	 */
	private String changeTimeFormat(long time) {
		// Formatted with the device's default time zone and locale.
		Date nowTime = new Date(time);
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentDay = sdFormatter.format(nowTime);

		Log.i(TAG, "dev, currentDay:" + currentDay);

		return currentDay;
	}

	public void getDraftFileSort(String path) {
		// Collects the .jpg files directly inside path. A path that is not a directory gives an
		// empty list, and then the draft lists are just cleared.
		List<File> list = getFiles(path, new ArrayList<File>());
		if (list != null && list.size() > 0) {
			// Orders by lastModified, newest first. A file older than the other returns 1 and
			// sorts later.
			Collections.sort(list, new Comparator<File>() {
				@Override
				public int compare(File file, File newFile) {
					if (file.lastModified() < newFile.lastModified()) {
						return 1;
					} else if (file.lastModified() == newFile.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});
		}

		mMyDraftTuyaList.clear();
		mResendList.clear();
		List<TuyaEntity> tmp1List = new ArrayList<TuyaEntity>();
		// Names recorded in the resend database mark the drafts that still need publishing.
		List<String> tmpDraftTuyaNameList = TuyaResendDbController.getInstance(
				TouTiaoApplication.getContext()).queryAllDraftTuyaName();
		for (int i = 0; i < list.size(); ++i) {
			TuyaEntity entity = new TuyaEntity();
			entity.setTuyaDraftPath(list.get(i).getAbsolutePath());
			long modifyTime = list.get(i).lastModified();
			entity.setTuyaDraftTime(changeTimeFormat(modifyTime));
			boolean isExist = tmpDraftTuyaNameList.contains(list.get(i)
					.getName());

			Log.e(TAG, "dev, is exist:" + isExist);

			entity.setTuyaDraftResend(isExist);
			if (isExist) {
				mResendList.add(entity);
			} else {
				tmp1List.add(entity);
			}
		}
		// Recorded drafts come first, then the rest, and each group keeps newest-first order. For
		// example, A (newest, recorded), B (older) and C (oldest, recorded) become A, C, B.
		mMyDraftTuyaList.addAll(mResendList);
		mMyDraftTuyaList.addAll(tmp1List);
	}

	public List<File> getFiles(String realpath, List<File> files) {
		File realFile = new File(realpath);
		// Not recursive: only regular files at the top level whose names end in .jpg are added to
		// the given list, which is then returned.
		if (realFile.isDirectory()) {
			File[] subfiles = realFile.listFiles();
			for (File file : subfiles) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					files.add(file);
				}
			}
		}
		return files;
	}

	private void sendTuyaOneByOne() {
		// Ends the resend-all loop when no recorded draft remains, by dismissing the dialog from
		// the previous step. Otherwise it publishes the head of mResendList through the token,
		// upload and register steps, and sendDataToServer calls back here after each success.
		if (mResendList.size() <= 0) {
			mProgressDialog.dismiss();
		} else {
			mSaveFile = new File(mResendList.get(0).getTuyaDraftPath());
			mResendNewsId = TuyaResendDbController.getInstance(
					TouTiaoApplication.getContext()).queryDraftNewsIdByTuyaName(
					mSaveFile.getName());
			// true selects resend-all mode, so the chain comes back here after this file.
			getQiniuTokenFromServer(true);

			// The dialog is shown after the request is queued, and the callbacks of the chain
			// dismiss it.
			mProgressDialog = ProgressDialog.show(MyHeKaActivity.this, null,
					"正在发布涂鸦图片中...");
		}
	}

	private void resendDraftTuya(final int position) {
		Log.e(TAG, "dev, resendDraftTuya:" + position);
		// 让用户确认是否要重发
		AlertDialog sendTuyaAlertDialog = new AlertDialog.Builder(
				MyHeKaActivity.this)
				.setMessage("你确认要发布涂鸦吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Publishes one chosen draft. Passing false stops the chain after this
						// file.
						mSaveFile = new File(mMyDraftTuyaList.get(position)
								.getTuyaDraftPath());
						mResendNewsId = TuyaResendDbController.getInstance(
								TouTiaoApplication.getContext())
								.queryDraftNewsIdByTuyaName(mSaveFile.getName());
						getQiniuTokenFromServer(false);

						mProgressDialog = ProgressDialog.show(
								MyHeKaActivity.this, null, "正在发布涂鸦图片中...");
					}
				}).create();
		sendTuyaAlertDialog.show();
	}

	private void getQiniuTokenFromServer(final boolean isReSendAll) {
		Log.i(TAG, "dev, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			// tokenType 1 requests an upload token. On result 100 the token goes into the shared
			// Authorizer and the upload starts.
			jsonObject.put("tokenType", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "dev, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "dev, onFailure");
							// A network failure ends the publish: the dialog closes, a toast is
							// shown, and the draft stays in place.
							mProgressDialog.dismiss();
							Toast.makeText(MyHeKaActivity.this, "你的网络不给力噢",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							int code = response.optInt("result");
							if (code == 100) {
								mQiniuToken = response.optString("uploadToken");
								mQiniuAuth.setUploadToken(mQiniuToken);
								uploadFileToQiniu(isReSendAll);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void uploadFileToQiniu(final boolean isReSendAll) {
		// The uploading flag allows one upload at a time. The file's name is passed as the storage
		// key.
		if (!uploading) {
			uploading = true;
			PutExtra extra = new PutExtra();
			IO.putFile(mQiniuAuth, mSaveFile.getName(), mSaveFile, extra,
					new CallBack() {
						@Override
						public void onSuccess(UploadCallRet ret) {
							uploading = false;
							// The key reported by the storage service is what the server stores as
							// the image uri.
							String key = ret.getKey();
							Log.e(TAG, "dev, upload key:" + key);
							sendDataToServer(key, isReSendAll);
						}

						@Override
						public void onProcess(long current, long total) {

						}

						@Override
						public void onFailure(CallRet ret) {
							// A failed upload closes the dialog and keeps the draft.
							uploading = false;
							mProgressDialog.dismiss();
						}
					});
		}
	}

	private void sendDataToServer(final String uri, final boolean isReSendAll) {
		Log.i(TAG, "dev, sendDataToServer");

		try {
			JSONObject jsonObject = new JSONObject();
			// Registers the uploaded image with the server: type 1, the news id looked up for this
			// draft, and the key as uri.
			jsonObject.put("type", 1);
			jsonObject.put("newsId", mResendNewsId);
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", uri);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "dev, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/add", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "dev, onFailure");
							mProgressDialog.dismiss();
							Toast.makeText(MyHeKaActivity.this, "你的网络不给力噢",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							mProgressDialog.dismiss();
							int code = response.optInt("result");
							if (code == 100) {
								// Only result 100 deletes the draft from the database and from
								// disk. Rebuilding the lists afterwards drops it from mResendList,
								// so the next sendTuyaOneByOne picks a different file.
								TuyaResendDbController.getInstance(
										TouTiaoApplication.getContext())
										.deleteDraftNewsIdByTuyaName(
												mSaveFile.getName());
								mSaveFile.delete();
								getDraftFileSort(Constants.TuyaDraftPicPath);
								mMyTuyaAdapter.notifyDataSetChanged();

								if (isReSendAll) {
									sendTuyaOneByOne();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main-thread handler. Message 0 scrolls the grid to its first item, and because it is posted,
	 * the scroll runs after the current click or setup finishes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				Log.e(TAG, "dev, set selection");
				mPullRefreshGridView.getRefreshableView().setSelection(0); 
				break;
			default:
				break;
			}
		}
	};
}
