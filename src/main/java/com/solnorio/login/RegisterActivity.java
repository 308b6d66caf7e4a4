/*
 * Registers a new account with a phone number, an SMS code and a password. Tapping the get-code
 * view posts the number to the send-code endpoint; on success the reply's code field is kept and a
 * 30-second countdown shows. A ContentObserver on the SMS provider reads new unread messages from
 * one fixed sender and fills the code field with a four-character number run from the body.
 * Tapping register checks the form locally, including the entered code's MD5 against the kept
 * value, then posts the registration, stores the returned profile, sets result 20 and opens the
 * profile-completion screen.
 */
package com.solnorio.login;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the back image, the get-code view and the register button, and sends each
 * one to its handler in onClick.
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "RegisterActivity";
	
	private EditText mPhoneNumEt,mYanzhengmaEt;
	private EditText mPwdEt,mConfirmPwdEt;
	private CheckBox mAgreeCb;
	/**
	 * Holds the code field from the last send-code reply that had result 100; register compares
	 * the entered code's MD5 hex digest against it.
	 */
	private String mYanzhengAk = "";
	/**
	 * Shared by the send-code and register requests, so only one of the two can be in flight at a
	 * time; each response callback clears it.
	 */
	volatile boolean mRequesting = false;
	//---------倒计时
	private CountDownTimer mCountDownTimer;
	private TextView mCountDownTv;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy so it does not outlive the activity.
	 */
	private RegisterSmsContent content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		//--------根据id,找到控件
		initRegisterView();	
		
		// The Handler is created on the main thread, so onChange runs there and may safely set the
		// EditText text.
		content = new RegisterSmsContent(new Handler());
		//注册短信变化监听 true   
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);	
	}
	
	private void initRegisterView(){
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		Button registerBt = (Button) findViewById(R.id.register_bt);
		registerBt.setOnClickListener(this);
		TextView getYanzhengmaTv = (TextView) findViewById(R.id.get_yanzhengma_tv);
		getYanzhengmaTv.setOnClickListener(this);
		
		mPhoneNumEt = (EditText) findViewById(R.id.username);
		mYanzhengmaEt = (EditText) findViewById(R.id.yanzhengma_et);
		mPwdEt = (EditText) findViewById(R.id.password);
		mConfirmPwdEt = (EditText) findViewById(R.id.confirm_password);
		mAgreeCb = (CheckBox) findViewById(R.id.agree_cb);
		mCountDownTv = (TextView) findViewById(R.id.countdown_yanzhengma_tv);
		// The countdown text is shown only while the timer runs and has no click handler, so the
		// user cannot ask for another code from it.
		mCountDownTv.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.get_yanzhengma_tv:
			getYanzhengma();
			break;
		case R.id.register_bt:
			register();
			break;
		default:
			break;
		}
	}

	private void getYanzhengma(){
		String phoneNum = mPhoneNumEt.getText().toString().trim();
		// Needs at least 11 characters after trimming; shorter input only shows a toast and sends
		// nothing.
		if(phoneNum.length()<11){
			Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else{
			if(!mRequesting){
				mRequesting = true;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("phoneNum", phoneNum);
					jsonObject.put("type", 1);
					RequestParams params = new RequestParams();
					params.put("requestData", jsonObject.toString());
					Log.i(TAG, "kbg, send json xxx:"+params.toString());
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(10000);
					client.post(Constants.SERVER_NEWSTAR + "/newstar/author/sendCode", params, new JsonHttpResponseHandler(){ 
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							mRequesting = false;
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// The string-body failure is routed to the JSON failure overload so
							// the flag is reset in one place.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG,"kbg, onSuccess, result:"+response.optInt("result"));
							mRequesting = false;
							// Result 100 keeps the code and starts the countdown, and 103 shows
							// the server's error message; any other result only clears the flag.
							if(response.optInt("result") == 100){
								mYanzhengAk = response.optString("code");
								beginCountDown();
							}else if(response.optInt("result") == 103){
								String errMsg = response.optString("errorMessage");
								Toast.makeText(RegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
					    }
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void beginCountDown(){
		// Cancels any running timer first, so a second successful request restarts the countdown
		// instead of running two timers that update the same view.
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		mCountDownTv.setVisibility(View.VISIBLE);
		mCountDownTimer = new CountDownTimer(30000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so a tick at 29999 ms left shows 29.
				mCountDownTv.setText(millisUntilFinished/1000 +"秒后重新获取");
			}
			@Override
			public void onFinish() {
				mCountDownTv.setVisibility(View.GONE);
			}
		};
		mCountDownTimer.start();
	}
	
	private void stopCountDown(){
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		mCountDownTv.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.e("RegisterActivity", "kbg, onDestroy");
		// Cancels the timer so its callbacks stop touching this activity's views after it is
		// destroyed.
		stopCountDown();
		if(content != null){
			getContentResolver().unregisterContentObserver(content);
		}
	}
	
	public void register(){
		Log.i(TAG, "kbg, click register button");
		String phoneNum = mPhoneNumEt.getText().toString().trim();
		String yanzhengmaNum = mYanzhengmaEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString().trim();
		String confirmPwd = mConfirmPwdEt.getText().toString().trim();
		// Checks run in order: phone, code, both passwords, the passwords match, the agreement
		// box, then the code digest. The first failure shows a toast and returns before any
		// network call.
		if(phoneNum.length()<=0){
			Toast.makeText(RegisterActivity.this, "请输入手机号获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(yanzhengmaNum.length()<=0){
			Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(pwd.length()<=0||confirmPwd.length()<=0){
			Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!pwd.equals(confirmPwd)){
			Toast.makeText(RegisterActivity.this, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!mAgreeCb.isChecked()){
			Toast.makeText(RegisterActivity.this, "请先同意协议", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!stringToMD5(yanzhengmaNum).equals(mYanzhengAk)){
			Toast.makeText(RegisterActivity.this, "请输入正确取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!mRequesting){
			mRequesting = true;
			try {
	            JSONObject jsonObject = new JSONObject();
				jsonObject.put("phoneNum", phoneNum);
				// The password is sent as its MD5 hex digest, while the code is sent as typed in
				// the number field.
				jsonObject.put("password", stringToMD5(pwd));
				jsonObject.put("userType", 1);
				jsonObject.put("uid", SystemUtils.getUniqueId());
				jsonObject.put("number", yanzhengmaNum);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				Log.i(TAG, "kbg, send register request");
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/user/register", params, new JsonHttpResponseHandler(){ 
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i(TAG, "kbg, onFailure");
						mRequesting = false;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i(TAG,"kbg, onSuccess, result:"+response.optInt("result"));
						mRequesting = false;
						if(response.optInt("result") == 100){
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
							SharedPrefer.saveUserId(response.optString("userId"));
							SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
							SharedPrefer.saveUserName(response.optString("nickName"));
							SharedPrefer.saveUserAk(response.optString("ak"));
							SharedPrefer.savePhoneNum(phoneNum);
							
							// The result is set before finish so the calling activity receives
							// result code 20 with registerStatus true.
							sendDataTo();
							finish();

							Intent intent=new Intent();   
							intent.setClass(RegisterActivity.this, FinishZiliaoActivity.class);
							startActivity(intent);
						}else if(response.optInt("result") == 103){
							String errMsg = response.optString("errorMessage");
							Toast.makeText(RegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
				    }
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendDataTo(){
		Intent intent =new Intent();
		intent.putExtra("registerStatus", true);
		setResult(20, intent);   
	}
	
	
	
	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, 32 characters for the 16-byte
	 * digest, or null if the digest or encoding is unavailable.
	 */
	public static String stringToMD5(String str) {  
		byte[] hash;  
		String s = null;
		try {  
		  hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));  
		  StringBuilder hex = new StringBuilder(hash.length * 2);  
		  for (byte b : hash) {  
		   // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes ff. Values
		   // under 0x10 get a leading zero, so 0x0A becomes 0a and every byte gives two digits.
		   if ((b & 0xFF) < 0x10) 
		       hex.append("0");  
		   hex.append(Integer.toHexString(b & 0xFF));  
		  }
		  s = hex.toString();  
		}  
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}  
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return s;
	 }

	//正则匹配验证码
	public static String getDynamicPassword(String str){      
		// Matches runs of digits and dots. Only runs exactly four characters long are kept, and
		// the last one wins. For example, "code 1234, valid 5 min" yields runs 1234 and 5 and
		// returns 1234, and "12.3" also qualifies. Returns an empty string when no run fits.
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+"); 
		Matcher m; 
		m = continuousNumberPattern.matcher(str); 
		String  dynamicPassword = ""; 
		while(m.find()){
			if(m.group().length() == 4){
				System.out.print(m.group()); 
				dynamicPassword = m.group(); 
			}
		} 
		return dynamicPassword;     
	}
	
	private class RegisterSmsContent extends ContentObserver { 
 
        private Cursor cursor = null; 
        /**
         * onChange can fire more than once for the same message, so the id of the newest message
         * already handled is kept to fill the field only once per message.
         */
        private String mLastSmsId = "";
 
        public RegisterSmsContent(Handler handler) {
             
            super(handler);                                      
        }
         
        @Override     
        public void onChange(boolean selfChange) {     
            super.onChange(selfChange);    
            //读取收件箱中指定号码的短信               
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),      
                         new String[] { "_id", "address", "read", "body" }, 
                         " address=? and read=?",
                         new String[] { "01000000000", "0" }, "_id desc");
            if (cursor == null) {
                return;
            }
            System.out.println("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());  
            if ( cursor!=null && cursor.getCount()>0 ) { 
                ContentValues values = new ContentValues(); 
                values.put("read", "1");
                // The cursor starts before the first row, so a single moveToNext lands on the
                // newest message.
                cursor.moveToNext();           //游标移动到第一条 
                int smsbodyColumn = cursor.getColumnIndex("body"); 
                 
                String smsBody = cursor.getString(smsbodyColumn); 
                Log.e("RegisterActivity", "kbg, sms received");
                String smsId = cursor.getString(cursor.getColumnIndex("_id"));
                if (!smsId.equals(mLastSmsId)) {
                    mLastSmsId = smsId;
                    mYanzhengmaEt.setText(getDynamicPassword(smsBody));
                }
            } 
            // Reached with both an empty and a non-empty result, so the cursor is closed either
            // way once it is non-null.
            cursor.close(); 
        } 
    }  

}
