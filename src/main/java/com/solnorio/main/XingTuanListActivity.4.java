package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.XingTuanEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XingTuanListActivity extends Activity implements View.OnClickListener {
	
	private SoundPool mJinBiSoundPool;
	
	private PopupWindow mMorePopupWindow;
	
	private int mMyGroupId;
	
	private boolean mIsAppRunning = true;
	
	private int mCurrentStarGroupId = 1;
	
	private String mYaoId = "0";
	
	private List<XingTuanEntity> mXingTuanContentEntitys = new ArrayList<XingTuanEntity>();
	
	// guards against overlapping group requests
	volatile boolean mLikeUpload = false;

	
	private void goReplaceRuTuantoServer() {
		Log.i("XingTuanListActivity", "kbg, goReplaceRuTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("myUserId", SharedPrefer.getUserId());
				jsonObject.put("starId", mCurrentStarGroupId);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appStarGroup/replace", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								if(mMorePopupWindow != null){
									mMorePopupWindow.dismiss();
								}
								
								
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;
								if(mMorePopupWindow != null){
									mMorePopupWindow.dismiss();
								}
								
								if (response.optInt("result") == 100) {//成功
									
									getXingTuanFromServer(mCurrentStarGroupId, "0");
									
									if(response.optInt("isCoin") == 1)
									{
										SystemUtils.popGetJinbiToast(response.optInt("coinNum"));
										
										mJinBiSoundPool.play(1, 1, 1, 0, 0, 1); 
									}
								}
								else if(response.optInt("result") == 103 ){//失败
									String errMsg = response.optString("errorMessage");
									
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void goTuiTuantoServer() {
		Log.i("XingTuanListActivity", "kbg, goTuiTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("starId", mMyGroupId);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appStarGroup/delete", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;
								
								if (response.optInt("result") == 100) {//成功
									
									if(mMorePopupWindow != null){
										mMorePopupWindow.dismiss();
									}
									
									getXingTuanFromServer(mCurrentStarGroupId, "0");
								}
								else if(response.optInt("result") == 103 ){//失败
									String errMsg = response.optString("errorMessage");
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void goYaoRuTuantoServer(String yaoyaoUserId, int yaoId, String yaoType) {
		Log.i("XingTuanListActivity", "kbg, goYaoRuTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("myUserId", SharedPrefer.getUserId());
				jsonObject.put("userId", yaoyaoUserId);
				jsonObject.put("starId", yaoId);
				jsonObject.put("type", yaoType);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appYaoGroup/add", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								
								
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;

								if (response.optInt("result") == 100) {//成功
									
									getXingTuanFromServer(mCurrentStarGroupId, mYaoId);
									
								}
								else if(response.optInt("result") == 103 ){//失败
									
									String errMsg = response.optString("errorMessage");
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
									
								}
								
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 5 || requestCode == 6){
			
			Log.e("XingTuanListActivity", "kbg, onActivityResult, resultCode:" + resultCode);
			
			if(resultCode == 20){//返回主页面的 星团id
								
				Log.e("XingTuanListActivity", "kbg, onActivityResult, groupid:" + data.getIntExtra("groupId",1));
				
				getXingTuanFromServer(data.getIntExtra("groupId",1), "0");
			}
			
		}
		
		
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	private void sendDataTo(){
		Intent intent = new Intent();
		
		if(!mIsAppRunning){//如果APP已经退出，启动welcomeActivity
			intent.setClass(XingTuanListActivity.this, WelcomeActivity.class);
			
			this.startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("XingTuanListActivity", "kbg, onBackPressed");
		
		sendDataTo();
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		
		case R.id.back_iv:
			
			sendDataTo();
			this.finish();
			
			break;
			
		
		
		case R.id.main_title_hixing_iv:
			intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.main_title_hiliao_iv:
			Intent chatIntent = new Intent();
			chatIntent.setClass(XingTuanListActivity.this, ChatMainActivity.class);
			this.startActivity(chatIntent);
			break;
			
			
		case R.id.chat_iv:
			Intent chatIntent2 = new Intent();
			chatIntent2.setClass(XingTuanListActivity.this, ChatMainActivity.class);
			this.startActivity(chatIntent2);
			break;

		
		case R.id.add_concern_iv:
			intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.title_more_iv:
			  mMorePopupWindow.showAsDropDown(findViewById(R.id.title_more_iv));
			break;
		case R.id.main_title_baoliao_iv:
			Intent ggIntent = new Intent();
			ggIntent.setClass(XingTuanListActivity.this, FaBaoLiaoActivity.class);
			this.startActivity(ggIntent);
			
			break;
		default:
			break;
		}
	}
	
	private class XingTuanContentAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		private String starHeadUrl = "http://photo.cdn.example/star_head.jpg?imageView2/1/w/104/h/104";
		private String userHeadUrl = "http://user.cdn.example/user_head.jpg?imageView2/1/w/104/h/104";
		private String fangtuUrl = "http://imgs.cdn.example/square_image.jpg?imageView2/1/w/326/h/326";
		private String changtuUrl = "http://imgs.cdn.example/wide_image.jpg?imageView2/1/w/676/h/292";
		
		public XingTuanContentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mXingTuanContentEntitys.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
	}

}
