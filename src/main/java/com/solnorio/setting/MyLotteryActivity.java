/*
 * Runs a spinning-wheel lottery. On creation it fetches the remaining draw count, a marquee of
 * past winners and the main prize. The start button uses one local draw and starts a five-second
 * spin, and the spin's start sends the draw request, so request and animation run in parallel. The
 * result is shown only after both the animation end and the server response have arrived, tracked
 * by mPendingLotterySteps counting down from 2. A draw the server rejects with code 103 gives back
 * the local draw and shows no result dialog.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLotteryActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyLotteryActivity";
	/**
	 * Local guess until the info response replaces it with the server's lotteryTimes.
	 */
	private int mLeftLotteryTimes = 3;//剩余抽奖次数
	private boolean mIsWin = false;
	private String mWinLotteryName;
	/**
	 * Completions still awaited for the current draw: the animation end and the draw response.
	 */
	private int mPendingLotterySteps = 0;
	/**
	 * Set when the draw is rejected, so the finishing step skips the result dialog.
	 */
	private boolean mLotteryRejected = false;
	
	private ImageView mLotteryRotateDiscIv;
	private TextView mGetLotteryTv;
	private Button mStartLotteryButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lottery);
		initMyLotteryView();
	}
	
	private void initMyLotteryView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mLotteryRotateDiscIv = (ImageView)findViewById(R.id.lottery_rotate_iv);
		mGetLotteryTv = (TextView)findViewById(R.id.got_lottery_tv);
		
		mStartLotteryButton = (Button)findViewById(R.id.start_lottery_bt);
		mStartLotteryButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks only the local count; the server may still reject the draw.
				if(mLeftLotteryTimes <= 0){
					Toast.makeText(MyLotteryActivity.this, "超过每天抽奖次数啦，请明天再来哈", Toast.LENGTH_SHORT).show();
				}else{
					// Used before spinning and given back if the server rejects the draw with code
					// 103.
					mLeftLotteryTimes--;
					mLotteryRotateDiscIv.startAnimation(createLotteryAnimation());//开始转动
				}
			}
		});
		
		getMyLotteryInfoFromServer();//获取抽奖信息，播报，抽奖次数等
	}
	
	private Animation createLotteryAnimation(){
		// 720 * 4 = 2880 degrees, eight full turns around the image centre, slowing down over 5000
		// ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 720 * 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(0);//动画开始前的延迟
		rotateAnimation.setDuration(5000);//动画持续时间
		rotateAnimation.setInterpolator(new DecelerateInterpolator());//设置动画变化速率
		rotateAnimation.setFillAfter(true);//动画执行后停留在最后一帧
		
		rotateAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				// The button stays disabled until both steps finish, so a new spin cannot reset
				// the counter mid-draw.
				mStartLotteryButton.setEnabled(false);
				mStartLotteryButton.setBackgroundResource(R.drawable.my_lottery_start_btn_h);//背景色同步变化
				mLotteryRotateDiscIv.setImageResource(R.drawable.my_lottery_rotate_disc_origin);
				
				lotteryFromServer();//开始抽奖
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLotteryRotateDiscIv.setImageResource(R.drawable.my_lottery_rotate_disc_result);
				// The animation end counts as one of the two steps.
				onLotteryStepDone();//动画终止且抽奖结果返回后弹出中奖dialog，提交个人信息等
			}});
		
		return rotateAnimation;
	}
	
	private void onLotteryStepDone(){
		// Pre-decrement: whichever step arrives first takes 2 to 1 and returns, and the second
		// takes 1 to 0 and finishes the draw.
		if(--mPendingLotterySteps > 0){
			return;
		}
		mStartLotteryButton.setEnabled(true);
		mStartLotteryButton.setBackgroundResource(R.drawable.my_lottery_start_btn);
		// A rejected draw has already shown the server's error message as a toast.
		if(!mLotteryRejected){
			handleLotteryResult();
		}
	}
	
	private void handleLotteryResult(){
		if(mIsWin){
			mGetLotteryTv.setText(mWinLotteryName);
			
			AlertDialog dialog = new AlertDialog.Builder(MyLotteryActivity.this)
			.setMessage("中大奖啦--" + mWinLotteryName)
			.setNegativeButton("领取奖品", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent();
					intent.setClass(MyLotteryActivity.this, SubmitLotteryInfoActivity.class);
					MyLotteryActivity.this.startActivity(intent);
				}})
			.setPositiveButton("奖不要了", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}})
			.create();
			dialog.show();
		}else{
			mGetLotteryTv.setText("很遗憾");
			
			// The count already reflects this draw, so 0 means the last draw of the day was just
			// used.
			if(mLeftLotteryTimes > 0){
				AlertDialog dialog = new AlertDialog.Builder(MyLotteryActivity.this)
				.setMessage("很遗憾，没有中奖")
				.setNegativeButton("再抽一次", null)
				.create();
				dialog.show();
			}else{
				AlertDialog dialog = new AlertDialog.Builder(MyLotteryActivity.this)
				.setMessage("很遗憾，没有中奖")
				.setNegativeButton("请明天再来", null)
				.create();
				dialog.show();
			}
		}
	}
	
	private void getMyLotteryInfoFromServer(){
		Log.i(TAG, "kbg, getMyLotteryInfoFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10000);
			httpClient.post(Constants.SERVER_NEWSTAR + "/newstar/lottery/index", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(MyLotteryActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					if(response.optInt("result") == 100){
						// The server's count overrides the local starting value.
						mLeftLotteryTimes = response.optInt("lotteryTimes");
						TextView marqueeLotteryTv = (TextView)findViewById(R.id.marquee_lottery_tv);
						//获奖名单列表
						String luckyListString = "";
						JSONArray luckyArray = response.optJSONArray("luckList");
						// A missing luckList is handled in the loop condition; each winner line is
						// padded with spaces to separate entries in the marquee.
						for(int i = 0; luckyArray != null && i < luckyArray.length(); i++){
							JSONObject jsonObject = (JSONObject)luckyArray.opt(i);
							Log.i(TAG, "kbg, onSuccess, jsonObject:" + jsonObject);
							luckyListString += "恭喜" + jsonObject.optString("nickName") + "抽中" + jsonObject.optString("lotteryName") + "        ";
						}
						marqueeLotteryTv.setText(luckyListString);
						//主要大奖
						TextView bigLotteryTv = (TextView)findViewById(R.id.big_lottery_tv);
						bigLotteryTv.setText(response.optString("bigLottery"));
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void lotteryFromServer(){
		Log.i(TAG, "kbg, lotteryFromServer");
		// Result fields are reset before each request, so a failed request leaves the draw treated
		// as no win.
		mIsWin = false;
		mWinLotteryName = "";
		// Two steps: this request's response and the animation end.
		mPendingLotterySteps = 2;
		mLotteryRejected = false;
		mGetLotteryTv.setText(mWinLotteryName);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10000);
			httpClient.post(Constants.SERVER_NEWSTAR + "/newstar/lottery/draw", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					onLotteryStepDone();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Failures with a non-JSON body still count as a finished step through the
					// JSON failure handler.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					if(response.optInt("result") == 100){
						mIsWin = response.optBoolean("isWin");
						mWinLotteryName = response.optString("lotteryName");
					}else if(response.optInt("result") == 103){
						mLotteryRejected = true;
						mLeftLotteryTimes++;
						Toast.makeText(MyLotteryActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
					onLotteryStepDone();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// No response callback will come, so only the animation end is left to finish the
			// draw.
			mPendingLotterySteps--;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
