/*
 * Runs a shake-to-win screen: an accelerometer reading above 18 on any axis vibrates the phone,
 * starts a 200 ms frame animation of a hand and a plate, and two seconds later asks the server for
 * a result. All view work goes through one main-thread Handler: message 1 redraws the animation
 * frames, 2 sends the request, and 3 reopens the shake gate five seconds after a request starts.
 * The server reply stops the animation, shows a result panel chosen by its "wind" value, and
 * stores type, rtId and rwId to send back with the next request. The sensor listener lives from
 * onResume to onPause or onStop, and onDestroy releases the timer, the pending messages and the
 * sound pool.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.main.XingTuanListActivity;
import com.solnorio.tuya.QianDaoTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler subclass created in onCreate keeps a reference to this activity, so
 * onDestroy removes its pending messages.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class YaoFuLiActivity extends Activity implements OnClickListener, SensorEventListener{
	private static final String TAG = "YaoFuLiActivity";
	private Handler mHandler;
	private ImageView mYaoFuLiStatusIv;
	private ImageView mYaoFuLiHandIv;
	private ImageView mYaoFuLiYuanPanIv;

	private SensorManager mSensorManager = null;
    private Vibrator mVibrator = null;
    /**
     * Frame indexes advanced on the timer thread and read by handler message 1: the hand cycles 0,
     * 1, 2 and the plate cycles 0, 1.
     */
    private int mHandPosition = 0;
    private int mYuanPanPosition = 0;

	/**
	 * Non-null only while the animation runs, so beginTimer can check it and never start a second
	 * timer.
	 */
	private Timer mTimer;
	
    private RelativeLayout mYaoFuLiResultRl;
    private TextView mResultCoinNumTv;
    private TextView mResultTipsTv;
	
	/**
	 * Set just before the POST and cleared in both callbacks; while it is true, a message 2 sends
	 * nothing.
	 */
	volatile boolean mRequesting = false;
	
	/**
	 * Sent as type, id and num. They start as 1, 0 and 0, are replaced by the reply's type, rtId
	 * and rwId, and fall back to these defaults when a key is missing.
	 */
	private int mServerType = 1;
	private int mServerId = 0;
	private int mServerNum = 0;
	
	private int mZhongJiangType = 0;
	private SoundPool mYaoJiangPool;
	private static String mHeadUrlHouZhui = "?imageView2/1/w/114/h/114";
	/**
	 * Set when a wind 4 result is shown and cleared by the first click, so the coin toast appears
	 * once per result.
	 */
	private boolean mZhongJiangType4Hit = false;
	/**
	 * Shake gate: a shake clears it, and message 3 sets it again; message 3 is scheduled only when
	 * a request actually starts.
	 */
	private boolean mToServerInterval = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaofuli);
		
		// 1: animate the shaking hand and plate, 2: request the result, 3: allow the next shake
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				  case 1:
					if(mHandPosition == 0){
						mYaoFuLiHandIv.setImageResource(R.drawable.yaofuli_hand1);
					}else if(mHandPosition == 1){
						mYaoFuLiHandIv.setImageResource(R.drawable.yaofuli_hand2);
					}else if(mHandPosition == 2){
						mYaoFuLiHandIv.setImageResource(R.drawable.yaofuli_hand3);
					}
					if(mYuanPanPosition == 0){
						mYaoFuLiYuanPanIv.setImageResource(R.drawable.yaofuli_dipan1);
					}else{
						mYaoFuLiYuanPanIv.setImageResource(R.drawable.yaofuli_dipan2);	
					}
					break;
				  case 2:
					  getYaoFuLiResultFromServer();
	                  break;
				  case 3:
					  mToServerInterval = true;
					  break;
				  default:
					  break;
				}
		    }
		};
		
		mSensorManager = (SensorManager) (getSystemService(Context.SENSOR_SERVICE));
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
        initYaoFuLiView();
        
        // play(1, ...) in the success callback refers to this sample, the first one loaded into
        // the pool.
        mYaoJiangPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mYaoJiangPool.load(this, R.raw.yaofuli_result, 1);
	}

	private void initYaoFuLiView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mYaoFuLiStatusIv = (ImageView) findViewById(R.id.yaofuli_status_iv);
		mYaoFuLiHandIv = (ImageView) findViewById(R.id.yaofuli_hand_iv);
		mYaoFuLiYuanPanIv = (ImageView) findViewById(R.id.yaofuli_yuanpan_iv);
		
		mYaoFuLiResultRl = (RelativeLayout) findViewById(R.id.result_rl);
		mResultCoinNumTv = (TextView) findViewById(R.id.result_coin_num_tv);
		mResultTipsTv = (TextView) findViewById(R.id.result_tips_tv);
	}
	
	/**
	 * The task runs at once and then every 200 ms on the Timer's own thread, so it only advances
	 * the indexes and posts message 1; the images change on the main thread. For example, hand 2
	 * wraps to 0 while plate 1 wraps to 0.
	 */
	private void beginTimer(){
		if(mTimer == null){
			mTimer = new Timer();
			mTimer.schedule(new TimerTask(){
				public void run() {
					mHandPosition++;
					if (mHandPosition >= 3){
						mHandPosition = 0;
					}
					mYuanPanPosition++;
					if (mYuanPanPosition >= 2){
						mYuanPanPosition = 0;
					}
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
            }, 0, 200);
		}
	}
	
	/**
	 * Nulling the field lets the next shake's beginTimer create a fresh Timer, since a cancelled
	 * Timer cannot schedule tasks again.
	 */
	private void endTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private void getYaoFuLiResultFromServer(){
		Log.i(TAG, "kbg, getYaoFuLiResultFromServer");
		if(!mRequesting){
			// The gate reopens five seconds after sending, whatever the response time; the client
			// timeout is ten seconds.
			mHandler.sendEmptyMessageDelayed(3, 5000);
			mRequesting = true;		
	        try{
				JSONObject rJsonObject = new JSONObject();
				rJsonObject.put("userId", SharedPrefer.getUserId());
				rJsonObject.put("type", mServerType);
				rJsonObject.put("id", mServerId);
				rJsonObject.put("num", mServerNum);
	
				// The whole JSON body travels as one form field named requestData.
				RequestParams headParams = new RequestParams();
				headParams.put("requestData", rJsonObject.toString());
				
				Log.i(TAG, "kbg, send json xxx:" + headParams.toString());
				AsyncHttpClient httpHeadClient = new AsyncHttpClient();
				httpHeadClient.setTimeout(10000);
				httpHeadClient.post(Constants.SERVER_STAR + "/star/appWelfare/search", headParams, new JsonHttpResponseHandler(){
			    	@Override
					public void onFailure(int statusCode,Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
			    		super.onFailure(statusCode, headers, throwable, errorResponse);
			    		
			    		Log.i(TAG, "kbg, onFailure");
			    		Toast.makeText(YaoFuLiActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
			    		
			    		mRequesting = false;
			    		mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status1);
			    		mYaoFuLiResultRl.setVisibility(View.GONE);
			    		endTimer();
			    	}
			    	
			    	// A failure with a text body is routed to the JSON failure handler with a null
			    	// body, so both failure kinds reset the same state.
			    	@Override
					public void onFailure(int statusCode,Header[] headers,
							String responseString, Throwable throwable) {
			    		onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
			    	
			    	@Override
					public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
			    		super.onSuccess(statusCode, headers, response);
			    		Log.i(TAG, "kbg, onSuccess, response:" + response);
			    		// Clearing the flag and stopping the animation before any branch leaves
			    		// the screen idle after every successful reply.
			    		mRequesting = false;
			    		endTimer();
			    		
			    		int errorType = response.optInt("result");
			    		// Only result 100 is a draw outcome. Any other code shows the first status
			    		// image and hides the panel.
			    		if(errorType == 100){
			    			mZhongJiangType = response.optInt("wind");
			    			// wind 1 shows the coin panel; clicking it opens the fan group list
			    			// for the returned starId.
			    			if(mZhongJiangType == 1){
			    				mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status2);
			    				mYaoFuLiResultRl.setVisibility(View.VISIBLE);
			    				
			    				mResultCoinNumTv.setText(response.optString("coinNum"));
			    				mResultTipsTv.setText("先到先得，马上加入" + response.optString("starName") + "粉丝团，将获得" + response.optString("coinNum") + "个金币奖励。");
			    				
			    				final String starId = response.optString("starId");
			    				mYaoFuLiResultRl.setOnClickListener(new OnClickListener(){
        							@Override
        							public void onClick(View v) {
        								Intent intent = new Intent();
       									intent.setClass(YaoFuLiActivity.this, XingTuanListActivity.class);
       									intent.putExtra("isFromPush", true);
       									intent.putExtra("isAppRunning", true);
       									intent.putExtra("starId", starId);
       									intent.putExtra("yaoId", "0");
       									intent.putExtra("yaoName", "0");
       									startActivity(intent);
        							}
        						});
			    			}else if(mZhongJiangType == 2){
			    				mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status2);
			    				mYaoFuLiResultRl.setVisibility(View.VISIBLE);
			    				
			    				mResultCoinNumTv.setText(response.optString("coinNum"));
			    				mResultTipsTv.setText(response.optString("text"));
			    				final String starId = response.optString("starId");
			    				mYaoFuLiResultRl.setOnClickListener(new OnClickListener(){
        							@Override
        							public void onClick(View v) {
        								Intent intent = new Intent();
       									intent.setClass(YaoFuLiActivity.this, QianDaoTuyaActivity.class);
       									intent.putExtra("starId", starId);
       									startActivity(intent);
        							}
        						});
			    			}else if(mZhongJiangType == 4){
			    				mZhongJiangType4Hit = true;
			    				mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status2);
			    				mYaoFuLiResultRl.setVisibility(View.VISIBLE);
			    				
			    				mResultCoinNumTv.setText(response.optString("coinNum"));
			    				mResultTipsTv.setText(response.optString("text"));
			    				
			    				final int coinNum = response.optInt("coinNum");
			    				
			    				// the coin toast is shown only on the first click
			    				mYaoFuLiResultRl.setOnClickListener(new OnClickListener(){
        							@Override
        							public void onClick(View v) {
        								if(mZhongJiangType4Hit){
        									SystemUtils.popGetJinbiToast(coinNum);
        									mZhongJiangType4Hit = false;
        								}
        							}
        						});
			    			}
			    			else if(mZhongJiangType == 5){
			    				mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status3);
			    				mYaoFuLiResultRl.setVisibility(View.GONE);
			    			}
			    			// The sound plays for every result-100 reply, whatever the wind value.
			    			mYaoJiangPool.play(1, 1, 1, 0, 0, 1);
			    		}else{
			    			mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status1);
			    			mYaoFuLiResultRl.setVisibility(View.GONE);
			    		}
			    		// These fields feed the next getYaoFuLiResultFromServer call.
			    		if (response.has("type")) {
			    			mServerType = response.optInt("type");
			    		}else{
			    			mServerType = 1;
			    		}
			    		if(response.has("rtId")){
			    			mServerId = response.optInt("rtId");
			    		}else{
			    			mServerId = 0;
			    		}
			    		if(response.has("rwId")){
			    			mServerNum = response.optInt("rwId");
			    		}else{
			    			mServerNum = 0;
			    		}
			    	}
			    });
	        }catch(JSONException e1) { 
	        	e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so shakes are only read while the screen is
		// in the foreground.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		// Drops any pending message 2 or 3, so no request is sent and the gate is not touched
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);
		mYaoJiangPool.release();
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        return super.onKeyDown(keyCode, event); 
    } 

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

	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// a strong acceleration on any axis counts as a shake
			if ((Math.abs(values[0]) > 18
					|| Math.abs(values[1]) > 18 || Math.abs(values[2]) > 18)) {
				// The phone vibrates on every strong reading, even while the gate is closed.
				mVibrator.vibrate(500);
				if(mToServerInterval){
					Log.i("YaoFuLiActivity", "kbg, getYaoFuLiResultFromServer, return, 0");
					// Closing the gate first means the burst of strong readings from a single
					// shake schedules only one request.
					mToServerInterval = false;
					mYaoFuLiStatusIv.setImageResource(R.drawable.yaofuli_status1);
    			    mYaoFuLiResultRl.setVisibility(View.GONE);
					beginTimer();
					// The animation runs for two seconds before message 2 sends the request.
					mHandler.sendEmptyMessageDelayed(2, 2000);
				}
			}
		}
	}
}
