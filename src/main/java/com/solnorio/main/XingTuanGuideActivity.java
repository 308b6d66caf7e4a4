/*
 * Shows an endlessly auto-scrolling gallery of star head images, fetched by a POST for type 1 or
 * 2, and lets the user "send" to stop it on one entry and reveal that entry's picture, name and
 * title. A Timer advances currentGalleryPosition every 500 ms and posts to the handler, which
 * moves the gallery on the main thread. The send button stops the timer, plays a sound and, 1.5 s
 * later, has the handler fill the result panel from the entry at that position. Tapping the result
 * returns its starId through setResult(20) and finishes. The entity list is shared by the network
 * callback, the adapter, the handler and the timer task.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.login.RegisterActivity;
import com.solnorio.model.XingTuanGuideEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingTuanGuideActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "XingTuanGuideActivity";
	/**
	 * Replaced by each beginTimer call and cancelled on send and in onDestroy, so at most one
	 * running timer is referenced here.
	 */
	private Timer mTimer;
	private XingTuanGuideGallery mGallery;
	private ImageAdapter mAdapter;
	/**
	 * Advanced once per timer tick and wrapped to 0 at the list size, so with three entries it
	 * cycles 0, 1, 2, 0; with an empty list it is reset to 0 on every tick.
	 */
	private int currentGalleryPosition = 0;
	/**
	 * The type of the latest request; onSuccess drops responses whose type no longer matches it.
	 */
	private int mSelectedType;
	private RelativeLayout mFindResultRl, mFindResultTouXiangRl;
	private CircleImageView mFindResultTouXiangCiv;
	private ImageView mFindResultIv, mSendIv, mChineseIv, mHanGuoIv, mMiddleLabelIv, mHuoIv, mSendLabel, mNoPlayIv;
	private TextView mFindResultTv1, mFindResultTv2;
	
	private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
	private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private ImageLoader mImageLoader;
    
    /**
     * Each pool loads a single clip, and both are played with sound ID 1.
     */
    private SoundPool mDaPaoPool, mEnterSoundPool;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingtuan_guide);
		initAsyncImageLoader();
		initXingTuanGuideView();
	}
	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			mTimer.cancel();
			mEnterSoundPool.release();
			mDaPaoPool.release();
	 }
	/**
	 * Both option sets show a fixed placeholder while loading, for an empty URI and on failure,
	 * and cache on disk only; the head thumbnails use power-of-two sampling while the full picture
	 * is scaled exactly.
	 */
	private void initAsyncImageLoader(){
    	mImageLoader = ImageLoader.getInstance();
    	mOptionsNewsItemUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.main_content_item_default_head_pic)
        .showImageForEmptyUri(R.drawable.main_content_item_default_head_pic)
        .showImageOnFail(R.drawable.main_content_item_default_head_pic)
        .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
        
        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_detail_default_tuya)
        .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
        .showImageOnFail(R.drawable.news_detail_default_tuya)
        .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
    }

	/**
	 * Sets no result when the user must register (which also opens RegisterActivity) or the list
	 * is empty; both click handlers still call finish afterwards.
	 */
	private void sendDataTo(){
		if(checkIfNeedToGoRegister() || mXingTuanGuideEntitys.isEmpty())
			return;
		// The same modulo as the result panel, so the returned id belongs to the entry that was
		// shown; for example position 4 with a list of 3 gives index 1.
		int pos = currentGalleryPosition % mXingTuanGuideEntitys.size();
		// optInt yields 0 when the entry has no starId.
		int groupId = mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optInt("starId");
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		setResult(20, intent);
	}
	
	private void initXingTuanGuideView(){
		mFindResultRl = (RelativeLayout)findViewById(R.id.find_result_rl);
		mFindResultTouXiangRl = (RelativeLayout)findViewById(R.id.find_result_head_rl);
		mFindResultRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, send");
				sendDataTo();
				finish();
			}
		});
		mFindResultTouXiangRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, send");
				sendDataTo();
				finish();
			}
		});
		mFindResultTouXiangCiv = (CircleImageView)findViewById(R.id.find_result_head_iv);
		mFindResultIv = (ImageView)findViewById(R.id.find_result_iv);
		mFindResultTv1 = (TextView)findViewById(R.id.find_result_tv1);
		mFindResultTv2 = (TextView)findViewById(R.id.find_result_tv2);
		
		mSendIv = (ImageView)findViewById(R.id.send_bt_iv);
		mSendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, send");
				// The button toggles on the result panel's visibility: when the result is showing
				// it restores the picking view and starts a new timer; otherwise it starts the
				// reveal.
				if(mFindResultRl.getVisibility() == View.VISIBLE){
					mHuoIv.setVisibility(View.GONE);
					mMiddleLabelIv.setVisibility(View.VISIBLE);
					mFindResultRl.setVisibility(View.GONE);
					mFindResultTouXiangRl.setVisibility(View.GONE);
					mChineseIv.setVisibility(View.VISIBLE);
					mHanGuoIv.setVisibility(View.VISIBLE);
					mSendLabel.setVisibility(View.VISIBLE);
					mGallery.setVisibility(View.VISIBLE);
					mSendIv.setImageResource(R.drawable.xingtuan_guide_send_bt);
					beginTimer();
				}
				else{
					mHuoIv.setVisibility(View.VISIBLE);
					mMiddleLabelIv.setVisibility(View.GONE);
					// Cancelling here freezes currentGalleryPosition, so the entry revealed by
					// 0x124 is the one that was selected at the moment of the tap.
					mTimer.cancel();
					mDaPaoPool.play(1, 1, 1, 0, 0, 1);
					// The 1500 ms delay lets the sound play before the handler swaps in the result
					// panel.
					handler.sendEmptyMessageDelayed(0x124, 1500);
				}
			}
		});
		mSendLabel = (ImageView)findViewById(R.id.send_label_iv);
		mChineseIv = (ImageView)findViewById(R.id.chinese_iv);
		mChineseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, chinese");
				// Type 1 and type 2 are the two lists the server is asked for; each tap replaces
				// the gallery's contents once its response arrives.
				getMingXingListFromServer(1);
			}
		});
		mHanGuoIv = (ImageView)findViewById(R.id.hanguo_iv);
		mHanGuoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, hanguo");
				getMingXingListFromServer(2);
			}
		});
		mMiddleLabelIv = (ImageView)findViewById(R.id.xingtuan_label_iv);
		mHuoIv = (ImageView)findViewById(R.id.xingtuan_huo_iv);
		mNoPlayIv = (ImageView)findViewById(R.id.no_play_iv);
		mNoPlayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, no play");
				finish();
			}
		});
		initGallery();
		getMingXingListFromServer(1);
		mEnterSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mEnterSoundPool.load(this, R.raw.xingtuan_enter, 1);
		// SoundPool loads asynchronously, so the entry clip is played through a delayed message
		// instead of right after load.
		handler.sendEmptyMessageDelayed(0x125, 500);

		mDaPaoPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mDaPaoPool.load(this, R.raw.xingtuan_dapao, 1);
	}
	private void initGallery(){
		mGallery = (XingTuanGuideGallery)findViewById(R.id.gallery);
		mAdapter = new ImageAdapter(this);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The gallery starts scrolling at once, even before the first server response has filled
		// the list.
		beginTimer();
	}
	/**
	 * The task runs on the timer's own thread, so it only updates the position and posts 0x123;
	 * setSelection happens in the handler on the main thread. First run is immediate, then every
	 * 500 ms.
	 */
	private void beginTimer(){
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentGalleryPosition++;
				if(currentGalleryPosition >= mXingTuanGuideEntitys.size()){
					currentGalleryPosition = 0;
				}
				Message msg = new Message();
				msg.what = 0x123;
				handler.sendMessage(msg);
			}
		}, 0, 500);
	}
	/**
	 * Only back_iv is handled here; every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Three message codes: 0x123 moves the gallery to the timer's position, 0x124 shows the result
	 * after a send, and 0x125 plays the entry sound.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0x123){
				mGallery.setSelection(currentGalleryPosition);
			} else if(msg.what == 0x124){
				mFindResultRl.setVisibility(View.VISIBLE);
				mFindResultTouXiangRl.setVisibility(View.VISIBLE);
				mChineseIv.setVisibility(View.GONE);
				mHanGuoIv.setVisibility(View.GONE);
				mHuoIv.setVisibility(View.GONE);
				mSendLabel.setVisibility(View.GONE);
				mGallery.setVisibility(View.GONE);
				mSendIv.setImageResource(R.drawable.xingtuan_guide_resend_bt);
				
				// With no entries the result panel is still made visible, but its images and texts
				// are left as they were.
				if(mXingTuanGuideEntitys.size() != 0){
					int pos = currentGalleryPosition % mXingTuanGuideEntitys.size();
					String headUrl = mXingTuanGuideEntitys.get(pos).preStarPhotoUri + mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optString("photoUri");
					// The same suffix is added in getView, so the gallery thumbnail and the result
					// head request the same URL and can share the disk cache.
					headUrl += "?imageView2/1/w/220/h/220";
					mImageLoader.displayImage(headUrl, mFindResultTouXiangCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
					
					String wholePicUrl = mXingTuanGuideEntitys.get(pos).preStarPhotoUri + mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optString("imgUrl");
					mImageLoader.displayImage(wholePicUrl, mFindResultIv, mOptionsDisPlayTuyaImage);
					
					mFindResultTv1.setText(mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optString("starName"));
					mFindResultTv2.setText(mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optString("title"));
				}
			} else if(msg.what == 0x125){
				mEnterSoundPool.play(1, 1, 1, 0, 0, 1);
			}
		}
	};
	/**
	 * Reports Integer.MAX_VALUE items and maps each position onto the list with a modulo, so the
	 * gallery has no end; the timer still only selects positions 0 to size minus 1.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		
		public ImageAdapter(Context context){
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		private class ViewHolder{
			CircleImageView starHeadIv;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Views are recycled through a ViewHolder stored as the view's tag, so findViewById
			 // runs only when a row is first inflated.
			 ViewHolder viewHolder;
			    if (convertView == null) {
	            	convertView = inflater.inflate(R.layout.xingtuan_guide_gallery_item, null);
	                viewHolder = new ViewHolder();
	                viewHolder.starHeadIv = (CircleImageView)convertView.findViewById(R.id.gallery_item);
	                convertView.setTag(viewHolder);
			    } else {
			    	viewHolder = (ViewHolder)convertView.getTag();
			    }
			    // While the list is empty, an inflated or recycled row keeps whatever image it
			    // already had.
			    if(mXingTuanGuideEntitys.size() != 0){
			    	int pos = position % mXingTuanGuideEntitys.size();
					String headUrl = mXingTuanGuideEntitys.get(pos).preStarPhotoUri + mXingTuanGuideEntitys.get(pos).xtGuideJsonObject.optString("photoUri");
					headUrl += "?imageView2/1/w/220/h/220";
					mImageLoader.displayImage(headUrl, viewHolder.starHeadIv, mOptionsNewsItemUserHeadUrlDisPlayImage);
			    }
			return convertView;
		}
		
	}
	
	/**
	 * Sends userId and type as one JSON string in the form field requestData, with a 10 s timeout;
	 * mSelectedType is set before the request, so only the most recent type's response is applied.
	 */
	private void getMingXingListFromServer(final int type){
		Log.i(TAG, "kbg, getMingXingListFromServer, type:" + type);
		mSelectedType = type;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("type", type);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appStarGroup/list", params, new JsonHttpResponseHandler(){
	            @Override
	            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	                super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	                Toast.makeText(XingTuanGuideActivity.this, "网络不好，请重试", Toast.LENGTH_SHORT).show();
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	                // Both other failure overloads forward here with a null JSON body, so every
	                // failure ends in the same toast.
	                onFailure(statusCode, headers, throwable, (JSONObject) null);
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	                onFailure(statusCode, headers, throwable, (JSONObject) null);
	            }
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                super.onSuccess(statusCode, headers, response);
	                if(response.optInt("result") == 100 && type == mSelectedType) {
	                	// A success response for the type last asked for replaces the whole list,
	                	// which is how switching between type 1 and type 2 works. A response with
	                	// any other result code, or for an earlier type, leaves the list as it is.
	                	mXingTuanGuideEntitys.clear();
	                	JSONArray xtGuideArray = response.optJSONArray("list");
	                	for(int i = 0; xtGuideArray != null && i < xtGuideArray.length(); i++){
	                		// Each entity keeps its raw JSON object and the response-wide
	                		// preStarPhotoUri prefix; image URLs are later built by appending
	                		// photoUri or imgUrl to that prefix.
	                		JSONObject jsonObject = (JSONObject)xtGuideArray.opt(i);
	                		XingTuanGuideEntity entity = new XingTuanGuideEntity();
	                		entity.xtGuideJsonObject = jsonObject;
	                		entity.preStarPhotoUri = response.optString("preStarPhotoUri");
	                		mXingTuanGuideEntitys.add(entity);
	                	}
	                	// Refreshes the gallery; the handler and sendDataTo read the new list
	                	// directly and clamp the index with a modulo.
	                	mAdapter.notifyDataSetChanged();
	                } else if(response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(XingTuanGuideActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
	            }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    //根据用户是否登录来判断,如果需要登录则进行跳转，并显示提示
    private boolean checkIfNeedToGoRegister(){
    	boolean needRegister = false;
    	String userId = SharedPrefer.getUserId();
    	// An empty id or "0" counts as not registered; getUserId must not return null, since
    	// length() is called on it directly.
    	if(userId.length() <= 0 || userId.equals("0")){
			Toast.makeText(this, "亲！注册用户才能玩哟，现在注册得金币呀！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			needRegister = true;
    	}
    	return needRegister;
    }
    /**
     * Initialized at construction, so the list exists before onCreate and the timer or handler can
     * read it even before any response arrives.
     */
    private List<XingTuanGuideEntity> mXingTuanGuideEntitys = new ArrayList<XingTuanGuideEntity>();
}
