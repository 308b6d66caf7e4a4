/*
 * Shows the about screen with a back button, the app's version label, a contact label and an input
 * field with a send button. Tapping the version label reveals the input and button. Tapping send
 * posts the typed key with the stored user id to the server and reports the reply in a toast.
 * Tapping the contact label copies its number to the clipboard. The input and button are kept in
 * fields because both onClick and the async success callback change their visibility.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 *
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "AboutActivity";
	
	/**
	 * Key entry field; onClick sets it VISIBLE when the version label is tapped, and the success
	 * callback sets it GONE after the server answers result 100.
	 */
	private EditText mInputInfoEt;
	
	private Button mConfirmBt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		initAboutView();
	}
	
	/**
	 * 初始化"关于"界面
	 */
	private void initAboutView(){
		
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		
		backIv.setOnClickListener(this);
		
		TextView versionTv = (TextView)findViewById(R.id.version_tv);
		
		// Prefixes the versionName read by getVersion with a v, so a versionName of 1.2 displays
		// as v1.2.
		versionTv.setText("v"+getVersion());
		
		// The version label is also the trigger that reveals the key input and send button in
		// onClick.
		versionTv.setOnClickListener(this);
		
		mInputInfoEt = (EditText)findViewById(R.id.input_info_et);
		
		//发送按钮
		mConfirmBt = (Button)findViewById(R.id.send_info_bt);
		
		mConfirmBt.setOnClickListener(this);
		
		TextView qqGroupTv = (TextView)findViewById(R.id.qq_group_tv);
		
		qqGroupTv.setText("商务合作及咨询QQ：10001000");
		
		qqGroupTv.setOnClickListener(this);
	}
	
	/**
	 * Reads versionName from this package's own PackageInfo; any exception is printed and null is
	 * returned instead.
	 */
	public String getVersion() {
	    try {
	            PackageManager manager = this.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	            String version = info.versionName;
	            return  version;
	    } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	    }
    }
	
	@Override
	public void onClick(View v) {
		// One listener serves all four clickable views, dispatched by view id.
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		case R.id.qq_group_tv:
			ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip label and the clip text are both the number shown in the contact label, so
			// pasting yields just the digits.
			ClipData clipData = ClipData.newPlainText("10001000", "10001000");
            cm.setPrimaryClip(clipData);  
            Toast.makeText(AboutActivity.this, "已复制至剪贴板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.version_tv:
			mInputInfoEt.setVisibility(View.VISIBLE);
			mConfirmBt.setVisibility(View.VISIBLE);
			break;
		case R.id.send_info_bt:
			sendInfoToServer();
			break;
		}
	}
	
	private void sendInfoToServer(){
		
		Log.i(TAG, "kbg, sendInfoToServer, key:" + mInputInfoEt.getText().toString());
		String key = mInputInfoEt.getText().toString();
		// An empty field stops here with a prompt toast and sends no request; the text is not
		// trimmed, so spaces alone count as a key and are sent.
		if(key.length() <= 0){
			Toast.makeText(this, "请输入推广人员手机号或者唯一标识ID", Toast.LENGTH_SHORT).show();
		}else{
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", SharedPrefer.getUserId());//用户id
				jsonObject.put("key", key);//推广人员手机号或唯一标识ID
				RequestParams params = new RequestParams();
				// The server gets a single form field, requestData, whose value is the JSON text,
				// e.g. {"userId":"u1","key":"k1"}.
				params.put("requestData", jsonObject.toString());
				// A new client is made for every send, with a 10 * 1000 = 10000 ms timeout set
				// next.
				AsyncHttpClient httpClient = new AsyncHttpClient();
				//链接超时
				httpClient.setTimeout(10 * 1000);
				httpClient.post(Constants.SERVER_NEWSTAR + "/newstar/tg/add", params, new JsonHttpResponseHandler(){
					@Override  
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {  
						    super.onFailure(statusCode, headers, throwable, errorResponse);  
						    Log.i(TAG, "kbg, onFailure");
						    // A failed request shows a retry toast and leaves the input and button
						    // visible, so the user can send again.
						    Toast.makeText(AboutActivity.this, "网络不好，请重试 ^_^", Toast.LENGTH_SHORT).show();
						}
					  
						@Override  
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
							super.onSuccess(statusCode, headers, response);  
							// Only result 100 hides the input and button. Codes 101 and 102 share
							// one retry toast, and 103 shows the server's errorMessage text. Any
							// other code shows nothing.
							if(response.optInt("result") == 100){
								Toast.makeText(AboutActivity.this, "推广成功  ^_^", Toast.LENGTH_SHORT).show();
								mInputInfoEt.setVisibility(View.GONE);
								mConfirmBt.setVisibility(View.GONE);
							}else if(response.optInt("result") == 102 || response.optInt("result") == 101){
								Toast.makeText(AboutActivity.this, "网络不好，请重新打开应用再试一遍 ^_^", Toast.LENGTH_SHORT).show();
							}else if(response.optInt("result") == 103){
								String errMsg = response.optString("errorMessage");  
								Toast.makeText(AboutActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
				});
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
