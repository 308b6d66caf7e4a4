/*
 * Shows the user's own published graffiti pictures and their locally saved drafts in one
 * pull-to-refresh grid, with one adapter switched between two backing lists. Published items are
 * fetched from the server one page at a time into a staging list. Each pull-up then moves at most
 * ten of them into the shown list. Drafts are the .jpg files in the draft directory, sorted newest
 * first, and those with a resend record in the database are marked and placed first. Resending
 * fetches an upload token, uploads the file to Qiniu and posts the returned key to the server; on
 * success it deletes the draft and its record, and "resend all" then moves on to the next marked
 * draft.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * Activity with two tabs, "my published" and "drafts"; the chosen tab decides which list the grid
 * adapter reads.
 */
public class MyTuyaActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyTuyaActivity";
	/**
	 * Decides which list the adapter reads, how getView fills a cell, and whether tapping a cell
	 * opens the detail screen; initMyTuyaView overwrites this default with TuyaDraft.
	 */
	private MyTuyaClassify mCurrentTuyaClassify = MyTuyaClassify.MyTuya;
	private TextView mMyTuyaTv;
	private TextView mMyDraftTuyaTv;
	private PullToRefreshGridView mPullRefreshGridView;
	private MyTuyaAdapter mMyTuyaAdapter;
	/**
	 * Taken from the last server response; together with mTotalPages it decides whether a pull-up
	 * may request another page.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages = 0;
	private List<TuyaEntity> mMyTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Server items already parsed but not yet shown; updateGridView drains them from the front.
	 */
	private List<TuyaEntity> mMyTmpList = new ArrayList<TuyaEntity>();
	/**
	 * Draft entities with resend-marked drafts first; getDraftFileSort rebuilds it from disk.
	 */
	private List<TuyaEntity> mMyDraftTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Drafts that have a database record; during resend-all its head is the draft being sent, and
	 * the rebuild after each success drops the file that was sent.
	 */
	private List<TuyaEntity> mResendList = new ArrayList<TuyaEntity>();
	/**
	 * Largest number of staged items that one updateGridView call moves onto the grid.
	 */
	private int REFRESH_SIZE = 10;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	/**
	 * Static and shared, so the token set in getQiniuTokenFromServer is what IO.putFile uses for
	 * the next upload.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	private String mQiniuToken = "";
	/**
	 * Draft being resent; the upload reads it, and the final success handler deletes it.
	 */
	private File mSaveFile;
	/**
	 * Set before an upload starts and cleared in both upload callbacks; while it is true,
	 * uploadFileToQiniu starts nothing.
	 */
	volatile boolean uploading = false;
	private ProgressDialog mProgressDialog;
	/**
	 * News id stored with the draft's file name in the database; it is sent in the graffiti/add
	 * request.
	 */
	private String mResendNewsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tuya);
		initAsyncImageLoader();
		initMyTuyaView();
	}
	
	private void initMyTuyaView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		/** set the pull-refresh gridview */
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.my_tuya_pull_gv);
		// Only pulling from the bottom is enabled, so a pull means "load more".
		mPullRefreshGridView.setMode(Mode.PULL_FROM_END);
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Toast.makeText(MyTuyaActivity.this, "Pull Down!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Staged items are shown first; the server is asked for a new page only when
				// nothing is staged and pages remain. Example: a page of 25 items shows 10 when it
				// arrives, the next two pulls show 10 and then 5, and the fourth pull requests the
				// next page.
				if (updateGridView()) {
					mPullRefreshGridView.onRefreshComplete();
					return;
				}
				// "已经最后一页啦" tells the user this is the last page; the refresh indicator has to be
				// ended here because no request will end it.
				if (mCurrentPage >= mTotalPages) {
					Toast.makeText(MyTuyaActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
					mPullRefreshGridView.onRefreshComplete();
					return;
				} 
				// The response handler ends the refresh indicator for this path.
				getMyTuyaFromServer(mCurrentPage + 1);
			}
			
		});
		GridView myTuyaGv = mPullRefreshGridView.getRefreshableView();
		mMyTuyaAdapter = new MyTuyaAdapter();
		mMyTuyaAdapter.setSource(mMyTuyaList);
		myTuyaGv.setAdapter(mMyTuyaAdapter);
		myTuyaGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, my tuya, position:" + position);
		    	// Taps are ignored in the draft tab; draft actions go through the delete and
		    	// resend buttons inside each cell.
		    	if (mCurrentTuyaClassify != MyTuyaClassify.TuyaDraft) {
					Intent intent = new Intent();
					intent.setClass(MyTuyaActivity.this, TuyaDetailActivity.class);
					intent.putExtra("fromType", 1);
					// Indexes mMyTuyaList directly, which is the adapter source while this tab is
					// active.
					TuyaEntity entity = mMyTuyaList.get(position);
					intent.putExtra("tuyaEntity", entity);
					startActivity(intent);
		    	}
			}
			
		});
    	mMyTuyaTv = (TextView) findViewById(R.id.my_publish_tv);
		mMyTuyaTv.setOnClickListener(this);
		mMyDraftTuyaTv = (TextView) findViewById(R.id.my_draft_tv);
		mMyDraftTuyaTv.setOnClickListener(this);
		
		//获取草稿文件
		mCurrentTuyaClassify = MyTuyaClassify.TuyaDraft;
		mPullRefreshGridView.setMode(Mode.DISABLED);
		/** set select tag */
		mMyTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
		mMyDraftTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
		getDraftFileSort(Constants.TuyaDraftPicPath);
		mMyTuyaAdapter.setSource(mMyDraftTuyaList);
		mMyTuyaAdapter.notifyDataSetChanged();
		// Message 0 makes mHandler scroll the grid back to its first cell.
		mHandler.sendEmptyMessage(0);
		//重新发布涂鸦
		resendAllTuya();
	}
    
    private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Memory cache is off and disk cache is on. The same placeholder covers loading, an empty
		// URI and failure, and a radius of 0 leaves corners square.
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuya_grid_2_column_default)
		.showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)
		.showImageOnFail(R.drawable.tuya_grid_2_column_default)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)
		.build();
    }
    
    /**
     * Position is an index into mMyDraftTuyaList as it was when the cell was drawn.
     */
    private void deleteDraftFile(final int position) {
		AlertDialog deleteAlertDialog = new AlertDialog.Builder(this).setMessage("你确认删除当前涂鸦吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String draftUrl = mMyDraftTuyaList.get(position).getTuyaDraftPath();
						File file = new File(draftUrl);
						// The resend record is removed by file name before the file is deleted.
						// The list is then reread from disk so that positions match the grid
						// again.
						TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).deleteDraftNewsIdByTuyaName(file.getName());
						file.delete();
						getDraftFileSort(Constants.TuyaDraftPicPath);
						mMyTuyaAdapter.notifyDataSetChanged();
					}
				}).create();
		deleteAlertDialog.show();
    }
    
    /**
     * Appends the page's items to the staging list; the response, not the argument, sets
     * mCurrentPage.
     */
    private void getMyTuyaFromServer(int currentPage) {
    	Log.i(TAG, "kbg, getMyTuyaFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			// Every request in this activity sends a single form field, "requestData", that holds
			// a JSON string.
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", currentPage);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10-second timeout, the same for all three requests.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/my", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mPullRefreshGridView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // String-bodied failures are passed on to the JSON overload so that the
                    // refresh indicator still stops.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only result 100 is treated as success; other results just end the refresh.
                    if (100 == response.optInt("result")) {
                    	mCurrentPage = response.optInt("currPage");
                    	mTotalPages = response.optInt("totalPages");
                    	JSONArray myCollectionArray = response.optJSONArray("list");
                    	if (null != myCollectionArray) {
                    		// One shared prefix per response, stored on each entity; getView adds
                    		// the item's uri to it to build the image URL.
                    		String photoPreUri = response.optString("prePhotoUri");
                    		for (int i = 0; i < myCollectionArray.length(); i++) {
                    			JSONObject jsonObject = (JSONObject)(myCollectionArray.opt(i));
                    			TuyaEntity entity = new TuyaEntity();
                    			entity.setCreateTime(jsonObject.optString("createTime"));
                    			entity.setTuyaId(jsonObject.optString("id"));
                    			entity.setUri(jsonObject.optString("uri"));
                    			entity.setPrePhotoUri(photoPreUri);
                    			mMyTmpList.add(entity);
                    		}
                    		// Shows the first batch as soon as it arrives.
                    		updateGridView();
                    	}
                    }
                    mPullRefreshGridView.onRefreshComplete();
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Moves up to REFRESH_SIZE items from the front of the staging list to the shown list and
	 * returns whether any moved. Example: with 13 staged, the first call moves 10, the second
	 * moves 3, and the third returns false.
	 */
	private boolean updateGridView() {
		boolean hasNewItems = false;
		Log.i(TAG, "kbg, updateGridView, size:" + mMyTmpList.size());
		if (mMyTmpList.size() > 0) {
			int leftSize;
			if (mMyTmpList.size() > REFRESH_SIZE) {
				leftSize = REFRESH_SIZE;
			} else {
				leftSize = mMyTmpList.size();
			}
			for (int i = 0; i < leftSize; i++) {
				// Removing index 0 each time keeps the server's order.
				mMyTuyaList.add(mMyTmpList.remove(0));
			}
			mMyTuyaAdapter.notifyDataSetChanged();
			hasNewItems = true;
		}
		return hasNewItems;
	}
	
    /** 将时间转换成yyyy-MM-dd HH:mm的格式 */
    private String changeTimeFormat(long time){
    	Date nowTime = new Date(time);
        // Formats in the device's default time zone.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDay = sdFormatter.format(nowTime);
        return currentDay;
      
    }
    
    //按时间文件排序
	public void getDraftFileSort(String path){
		List<File> list = getFiles(path,new ArrayList<File>());
		if ( list != null && list.size() > 0 ) {
			Collections.sort(list,new Comparator<File>() {
				public int compare(File file, File newFile) {
					if ( file.lastModified() < newFile.lastModified() ) {
						return 1;
					} else if ( file.lastModified() == newFile.lastModified() ) {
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
		// File names that have a resend record in the database.
		List<String> tmpDraftTuyaNameList = TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).queryAllDraftTuyaName();
		for (int i = 0; i < list.size(); i++) {
			TuyaEntity entity = new TuyaEntity();
			entity.setTuyaDraftPath(list.get(i).getAbsolutePath());
			long modifyTime = list.get(i).lastModified();
			entity.setTuyaDraftTime(changeTimeFormat(modifyTime));
			// Matches on the bare file name, not the full path.
			boolean isExist = tmpDraftTuyaNameList.contains(list.get(i).getName());
			entity.setTuyaDraftResend(isExist);
			if (isExist) {
				mResendList.add(entity);
			} else {
				tmp1List.add(entity);
			}
		}
		mMyDraftTuyaList.addAll(mResendList);
		mMyDraftTuyaList.addAll(tmp1List);
	}

	// 获得该目录下所有的jpg文件
	public List<File> getFiles(String realpath, List<File> files) {
		File realFile = new File(realpath);
		if (realFile.isDirectory()) {
			File[] subfiles = realFile.listFiles();
			for (File file : subfiles) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					files.add(file);
				}
			}
		}
		return files;
	};
	
	//重新发布所有草稿涂鸦
    private void resendAllTuya() {
		Log.e(TAG, "kbg, resendAllTuya");
		if (mResendList.size() > 0) {
			AlertDialog sendTuyaAlertDialog = new AlertDialog.Builder(this).setMessage("有未发布涂鸦，确认要重新发布吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//开始发布第1张
							sendTuyaOneByOne();
						}
					}).create();
			sendTuyaAlertDialog.show();
		}
    }
    
    //重新发布当前文件后自动发布下一张，由第1张开始
    private void sendTuyaOneByOne() {
    	if (mResendList.size() <= 0) {
    		//重新发布结束
    		mProgressDialog.dismiss();
    	} else {
    		//发布第1张草稿文件
    		mSaveFile = new File(mResendList.get(0).getTuyaDraftPath());
    		mResendNewsId = TuyaResendDbController.getInstance(TouTiaoApplication.getContext())
    				.queryDraftNewsIdByTuyaName(mSaveFile.getName());
    		getQiniuTokenFromServer(true);
    		// The progress dialog is shown after the token request has started; every later step
    		// dismisses it.
    		mProgressDialog = ProgressDialog.show(MyTuyaActivity.this, null, "正在发布涂鸦图片中...");
    	}
    }
    
    //对已选择的草稿文件进行重新发布流程
    private void resendDraftTuya(final int position) {
    	Log.e(TAG, "kbg, resendDraftTuya:" + position);
		AlertDialog sendTuyaAlertDialog = new AlertDialog.Builder(this).setMessage("你确认要发布涂鸦吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSaveFile = new File(mMyDraftTuyaList.get(position).getTuyaDraftPath());
						mResendNewsId = TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).queryDraftNewsIdByTuyaName(mSaveFile.getName());
			    		getQiniuTokenFromServer(false);
			    		mProgressDialog = ProgressDialog.show(MyTuyaActivity.this, null, "正在发布涂鸦图片中...");
					}
				}).create();
		sendTuyaAlertDialog.show();
    }
    
    /**
     * isReSendAll is only passed along the chain, token then upload then post, so sendDataToServer
     * knows whether to continue.
     */
    private void getQiniuTokenFromServer(final boolean isReSendAll) {
		Log.i(TAG, "kbg, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			// tokenType 1 is sent as given.
			jsonObject.put("tokenType", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mProgressDialog.dismiss();
                    Toast.makeText(MyTuyaActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (100 == response.optInt("result")) {
                    	mQiniuToken = response.optString("uploadToken");
                    	// Stores the token on the static authorizer that the upload call reads.
                    	mQiniuAuth.setUploadToken(mQiniuToken);
                    	uploadFileToQiniu(isReSendAll);
                    } else {
                    	mProgressDialog.dismiss();
                    }
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private void uploadFileToQiniu(final boolean isReSendAll) {
        if (!uploading) {
            uploading = true;
            PutExtra extra = new PutExtra();
            // The file name is used as the storage key.
            IO.putFile(MyTuyaActivity.mQiniuAuth, mSaveFile.getName(), mSaveFile, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    String key = ret.getKey();
                    // The key returned by the upload is what the server receives as the image uri.
                    sendDataToServer(key, isReSendAll);
                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading = false;
                    // On upload failure the draft and its record stay in place.
                    mProgressDialog.dismiss();
                }
            });
        }
    }
    
    private void sendDataToServer(String uri, final boolean isReSendAll) {
    	Log.i(TAG, "kbg, sendDataToServer");
    	try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", 1);
			// Links the upload to the news id stored for this draft.
			jsonObject.put("newsId", mResendNewsId);
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", uri);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString()); 
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/add", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mProgressDialog.dismiss();
                    Toast.makeText(MyTuyaActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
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
                    if (100 == response.optInt("result")) {
                    	// Only result 100 deletes the record and the file and reloads the lists.
                    	// Any other result just closes the dialog, leaves the draft as it was, and
                    	// stops a resend-all chain.
                    	TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).deleteDraftNewsIdByTuyaName(mSaveFile.getName());
                    	mSaveFile.delete();
                    	getDraftFileSort(Constants.TuyaDraftPicPath);
                    	mMyTuyaAdapter.notifyDataSetChanged();
                    	// Moves on to the next marked draft only during resend-all.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.my_publish_tv:
			// Acts only when the tab actually changes; pull-up loading is enabled only in the
			// published tab.
			if (mCurrentTuyaClassify != MyTuyaClassify.MyTuya) {
				mCurrentTuyaClassify = MyTuyaClassify.MyTuya;
				mPullRefreshGridView.setMode(Mode.PULL_FROM_END);
		    	/** set select tag */
				mMyTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
				mMyDraftTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
				mMyTuyaAdapter.setSource(mMyTuyaList);
				mMyTuyaAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
				// The first visit fetches page 1; later visits reuse what is already loaded and
				// staged.
				if (mMyTuyaList.size() <= 0) {
					getMyTuyaFromServer(1);
				}
			}
			break;
		case R.id.my_draft_tv:
			if (mCurrentTuyaClassify != MyTuyaClassify.TuyaDraft) {
				mCurrentTuyaClassify = MyTuyaClassify.TuyaDraft;
				mPullRefreshGridView.setMode(Mode.DISABLED);
		    	/** set select tag */
				mMyTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
				mMyDraftTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
				// Drafts are reread from disk on every switch, so changes made elsewhere show up.
				getDraftFileSort(Constants.TuyaDraftPicPath);
				mMyTuyaAdapter.setSource(mMyDraftTuyaList);
				mMyTuyaAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
			}
			break;
		}
	}
	
	/**
	 * Grid adapter over a list that setSource can replace. Callers must call notifyDataSetChanged
	 * afterwards, and the click handlers index the activity's lists directly instead of using
	 * getItem.
	 */
	private class MyTuyaAdapter extends BaseAdapter {
		private List<TuyaEntity> mSrc;
		
		public void setSource(List<TuyaEntity> src) {
			mSrc = src;
		}
		
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call without reusing convertView, so each cell's
			// listeners are bound to its own position.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_my_tuya_view_item, null);
			TextView ownerName = (TextView)retval.findViewById(R.id.tuya_owner_tv);
			CircleImageView headIv = (CircleImageView)retval.findViewById(R.id.tuya_owner_head_pic_iv);
			// This screen shows only the user's own pictures, so the owner name and avatar are
			// hidden.
			ownerName.setVisibility(View.GONE);
			headIv.setVisibility(View.GONE);
			TextView createTime = (TextView)retval.findViewById(R.id.tuya_time_tv);
			ImageView tuyaIv = (ImageView)retval.findViewById(R.id.tuya_pic_iv);
			RelativeLayout deleteRl = (RelativeLayout) retval.findViewById(R.id.delete_tuya_rl);
			if (mCurrentTuyaClassify == MyTuyaClassify.MyTuya) {
				createTime.setText("发布时间："+mSrc.get(position).getCreateTime());
				/* load tuya pic*/
	        	String tuyaPicUrl = mSrc.get(position).getPrePhotoUri()+mMyTuyaList.get(position).getUri();
	    		mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayImage);
			} else if (mCurrentTuyaClassify == MyTuyaClassify.TuyaDraft) {
				createTime.setText("存储时间：" + mSrc.get(position).getTuyaDraftTime());
				/* load tuya pic*/
				String tuyaPicUrl = "file://"+mSrc.get(position).getTuyaDraftPath();
	    		mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayImage);
	    		// The delete button is made visible only in the draft tab.
	    		deleteRl.setVisibility(View.VISIBLE);
	    		deleteRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, delete tuya:" + position);
						deleteDraftFile(position);
					}
				});
			}
			ImageView tuyaResendIv = (ImageView)retval.findViewById(R.id.tuya_resend_iv);
			// The resend icon appears only on cells whose entity carries the resend flag from
			// getDraftFileSort.
			if (mSrc.get(position).getTuyaDraftResend()) {
				tuyaResendIv.setVisibility(View.VISIBLE);
			} else {
				tuyaResendIv.setVisibility(View.GONE);
			}
			tuyaResendIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resendDraftTuya(position);
				}
			});
			return retval;
		}
	}
	
	/**
	 * The two tabs of the screen.
	 */
	private enum MyTuyaClassify {
		MyTuya,
		TuyaDraft
	}
	
	/**
	 * ARGB colours: the pink one marks the selected tab, and black marks the other.
	 */
	private final int SELECTED_OPTION_COLOR = 0xFFFF4F73;
	private final int DEFAULT_OPTION_COLOR = 0xFF000000;
	
	/**
	 * Handles message 0 by scrolling the grid to its first cell, which is sent after every change
	 * of adapter source.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.e(TAG, "kbg, set selection");
				mPullRefreshGridView.getRefreshableView().setSelection(0);
				break;
			}
		}
	};
}
