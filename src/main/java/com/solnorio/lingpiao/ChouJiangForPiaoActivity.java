/*
 * Runs a ticket lottery screen. On start it fetches the user's remaining draws, ticket count and a
 * deadline from the server, then shows a per-second countdown driven by a Timer that posts to a
 * main-thread Handler. Tapping start either shows an "out of draws" dialog or asks the server for
 * a prize. The prize type picks how far a wheel image spins, and when the spin ends a result
 * dialog can lead to the tickets screen.
 */
package com.solnorio.lingpiao;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChouJiangForPiaoActivity extends  Activity  implements View.OnClickListener{
	private static final String TAG = "ChouJiangForPiaoActivity";
	
	private Handler mHandler;
	private Timer mTimer;
	private TextView mLeftHourTv;
	private TextView mLeftMinTv;
	private TextView mLeftSecondTv;
	private TextView mLeftCiShuTv;
	private TextView mLeftPiaoTv;
	
	/**
	 * Countdown in seconds; set from the server's endTime minus currTime, then lowered by one on
	 * each timer tick.
	 */
	private long mLeftTime; // 以秒为单位
	
	private ImageView mStartIv;
	private ImageView mPanIv;
	
	private int mLeftCishu = 0;
	private int mLeftPiaoNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choujiang_for_piao);
		
		// The Handler is created on the main thread, so messages posted from the Timer's
		// background thread are handled here where views can be updated.
		mHandler = new Handler(){
			@Override
			public void  handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if(mLeftTime > 0){
						// The first tick fires with no delay, so the display drops by one second
						// as soon as the timer starts.
						mLeftTime = mLeftTime -1;
						// Days are dropped by taking the time modulo 86400 seconds. For example,
						// 3725 seconds shows 1 hour, 2 minutes and 5 seconds.
						int leftHour = (int)((mLeftTime % (60 * 60 * 24)) / 3600) % 24;
						int leftMin = (int)((mLeftTime % (60 *60 * 24))/60) % 60;
						int leftSecond = (int)((mLeftTime % (60 *60 * 24))%60);
						mLeftHourTv.setText(String.valueOf(leftHour));
						mLeftMinTv.setText(String.valueOf(leftMin));
						mLeftSecondTv.setText(String.valueOf(leftSecond));
					}else if(mTimer != null){
						mTimer.cancel();
						mTimer = null;
					}
					break;
				default:
					break;
				}
			}
		};
		
		initVoteForPiaoView();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling here stops the timer from posting to the Handler after the activity is gone.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private void initVoteForPiaoView(){
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mLeftHourTv = (TextView)findViewById(R.id.left_hour_tv);
		mLeftMinTv = (TextView)findViewById(R.id.left_min_tv);
		mLeftSecondTv = (TextView)findViewById(R.id.left_second_tv);
		
		mLeftCiShuTv = (TextView)findViewById(R.id.left_cishu_tv);
		mLeftPiaoTv = (TextView)findViewById(R.id.left_piao_tv);
		
		mStartIv = (ImageView)findViewById(R.id.start_iv);
		mStartIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// With no draws left, the "used up" dialog (-1) is shown locally and no draw
				// request is sent.
				if(mLeftCishu <= 0){
					popJiangDialog(-1);
				}else{
					getJiangPinFromServer();
				}
			}
		});
		
		mPanIv = (ImageView)findViewById(R.id.pan_iv);
		
		getChouJiangInfoFromServer();
	}
	
	private Animation createLotteryAnimation(final int position, final int leftCiShu) { 
		// Start is disabled while the wheel spins so another draw cannot begin; onAnimationEnd
		// turns it back on.
		mStartIv.setEnabled(false);
		// 2880 degrees is eight full turns, and each position adds 60 degrees, so six positions
		// cover the circle. For example, position 3 spins 3060 degrees and stops 180 degrees from
		// where it began.
		Animation animation = new  RotateAnimation(0,  2880 + position*60, Animation.RELATIVE_TO_SELF,  
		                        0.5f, Animation.RELATIVE_TO_SELF,  0.5f); 
		animation.setStartOffset(0); 
		animation.setDuration(5000); 
		animation.setInterpolator( new  DecelerateInterpolator()); 
		// Fill-after keeps the wheel at its final angle instead of jumping back once the animation
		// ends.
		animation.setFillAfter( true ); 
		animation.setAnimationListener( new  Animation.AnimationListener() { 
			public void onAnimationStart(Animation arg0) { 
			} 
			 
			public void onAnimationRepeat(Animation arg0) { 
			} 
			 
			public void onAnimationEnd(Animation arg0) { 
				mStartIv.setEnabled(true);
				// The draw count text waits until the spin ends, so the result is not shown before
				// the wheel stops.
				mLeftCiShuTv.setText("你有"+leftCiShu+"次抽奖机会，来试试手气如何");
				if(position!=0){
					// Any non-zero position lowers the shown ticket count by one locally, with no
					// new server read.
					mLeftPiaoNum = mLeftPiaoNum - 1;
					mLeftPiaoTv.setText(String.valueOf(mLeftPiaoNum));
				}
				popJiangDialog(position);
			} 
		} );
		
		return animation; 
	}
	
	private void popJiangDialog(int position){
		String dialogContent = "";
		// Position 0 leaves the text empty and, because of the check below, shows no dialog at
		// all.
		if(position == 0){
			
		}else if(position == 1){
			dialogContent = "哇塞，您抽中了1张普通票，快去领票吧！";
		}else if(position == 2){
			dialogContent = "哇塞，您抽中了1张三等票，快去领票吧！";
		}else if(position == 3){
			dialogContent = "哇塞，您抽中了1张二等票，快去领票吧！";
		}else if(position == 4){
			dialogContent = "哇塞，您抽中了1张一等票，快去领票吧！";
		}else if(position == 5){
			dialogContent = "哇塞，您抽中了1张VIP票，快去领票吧！";
		}else if(position == -1){
			// -1 is the local "no draws left" case; its dialog hides the confirm button, so only
			// the close icon remains.
			dialogContent = "今天你的抽奖机会已经用完啦。新一期投票得门票活动将在14点开始，趁现在努力多赚些金币，加油投票吧";
		}
		
		if(position != 0){
			final AlertDialog myDialog= new AlertDialog.Builder(this).create();
			// The dialog is shown before its window content is replaced, and the views below are
			// looked up in that replaced layout.
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.alertdialog_view);
	        ImageView closeIv = (ImageView)myDialog.getWindow().findViewById(R.id.dismiss_dialog_iv);
			closeIv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
		  	TextView contentTv = (TextView)myDialog.getWindow().findViewById(R.id.alert_dialog_content_tv);
		  	contentTv.setText(dialogContent);
				
			TextView alertTv = (TextView)myDialog.getWindow().findViewById(R.id.alert_dialog_go_tv);
			if(position == -1){
				alertTv.setVisibility(View.GONE);
			}else{
				alertTv.setVisibility(View.VISIBLE);
			}
			alertTv.setText("确定");
			alertTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					//回到我的门票界面
					finish();
					Intent intent = new Intent();
					intent.setClass(ChouJiangForPiaoActivity.this, MyMenPiaoActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	//向服务器发送抽奖信息请求，获取此用戶的抽奖机会信息
		private void getChouJiangInfoFromServer(){
			try {
				JSONObject obj = new JSONObject();
				obj.put("userId", SharedPrefer.getUserId());
				RequestParams params = new RequestParams();
				params.put("requestData", obj.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				// Sends the user id as a JSON string in "requestData" and waits up to 10 seconds.
				// Result 100 fills the screen, 103 shows the server's message, and any other
				// result is ignored.
				client.post(Constants.SERVER_STAR + "/star/appPiao/preYao", params, new JsonHttpResponseHandler(){
					@Override  
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(TAG, "kbg, onFailure");
						Toast.makeText(ChouJiangForPiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response){
						if(response.optInt("result") == 100){
							mLeftTime = response.optLong("endTime") - response.optLong("currTime");
							// The server times are in milliseconds; dividing by 1000 gives
							// seconds. For example, 7,200,500 ms becomes 7200 s, and the remainder
							// is dropped.
							mLeftTime = mLeftTime / 1000;
							
							// The timer starts only for a future deadline; a past or equal one
							// leaves the countdown fields untouched.
							if(mLeftTime > 0){
								//开启倒计时
								beginDaoJiShiTimer();
							}
							
							mLeftCishu = response.optInt("yaoNum");
							mLeftPiaoNum = response.optInt("piaoNum");
							mLeftPiaoTv.setText(String.valueOf(mLeftPiaoNum));
							mLeftCiShuTv.setText("你有"+response.optString("yaoNum")+"次抽奖机会，来试试手气如何");
						}else if(response.optInt("result") == 103){
							Toast.makeText(ChouJiangForPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}

		//向服务器发送 抽奖 请求，真正开始抽奖
		private void getJiangPinFromServer(){
			try {
				JSONObject obj = new JSONObject();
				obj.put("userId", SharedPrefer.getUserId());
				RequestParams params = new RequestParams();
				params.put("requestData", obj.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				// Asks the server to perform one draw; a network failure is only logged, so the
				// wheel simply does not spin.
				client.post(Constants.SERVER_STAR + "/star/appPiao/yao", params, new JsonHttpResponseHandler(){
					@Override  
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.i(TAG, "kbg, onFailure");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response){
						if(response.optInt("result") == 100){
							int jiang = response.optInt("piaoType");
							// piaoType runs from VIP (1) down to ordinary (5), while positions run
							// the other way. For example, type 1 gives position 5 and type 5 gives
							// position 1; 0 or any unknown type stays 0, meaning no win.
							int position = 0;
							if(jiang == 0){
								//未中奖
								position = 0;
							}else if(jiang == 1){
								//领取vip票
								position = 5;
							}else if(jiang == 2){
								//领取1等票
								position = 4;
							}else if(jiang == 3){
								//领取2等票
								position = 3;
							}else if(jiang == 4){
								//领取三等票
								position = 2;
							}else if(jiang == 5){
								//领取普通票
								position = 1;
							}
							// The draw count from the server is stored now, so a tap during the
							// spin already sees the new value, but the text only updates when the
							// spin ends.
							mLeftCishu = response.optInt("yaoNum");
							mPanIv.startAnimation(createLotteryAnimation(position, mLeftCishu));
						}else if(response.optInt("result") == 103){
							Toast.makeText(ChouJiangForPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}

		//开启倒计时
		private void beginDaoJiShiTimer(){
			// Runs on a background Timer thread and only posts message 1; all countdown math and
			// view updates happen in the Handler.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					mHandler.sendEmptyMessage(1);
				}			
			},0, 1000);
		}
		
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}
}
