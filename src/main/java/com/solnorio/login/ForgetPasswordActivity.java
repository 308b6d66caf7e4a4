package com.solnorio.login;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ForgetPasswordActivity";
	private EditText mPhoneNumEt;
	private EditText mYanzhengmaEt;
	private EditText mInputNewPwdEt;
	private TextView mCountDownTv;
	private CountDownTimer mCountDownTimer;
	private Button mNextStepBt;
	private Button mFinishBt;
	private String mYanzhengAk = "";
	private RegisterSmsContent content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initForgetPasswordView();
		
		// 观察收信箱
		content = new RegisterSmsContent(new Handler());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}
	
	private void initForgetPasswordView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		TextView getYanzhengmaTv = (TextView) findViewById(R.id.get_yanzhengma_tv);
		getYanzhengmaTv.setOnClickListener(this);
		mPhoneNumEt = (EditText) findViewById(R.id.username);
		mYanzhengmaEt = (EditText) findViewById(R.id.yanzhengma_et);
		mInputNewPwdEt = (EditText) findViewById(R.id.input_new_pwd_et);
		mCountDownTv = (TextView) findViewById(R.id.countdown_yanzhengma_tv);
		mCountDownTv.setOnClickListener(null);
		mNextStepBt = (Button) findViewById(R.id.next_step_bt);
		mNextStepBt.setOnClickListener(this);
		mFinishBt = (Button) findViewById(R.id.finish_bt);
		mFinishBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// 点击返回
			finish();
			break;

		case R.id.get_yanzhengma_tv:
			// 获取验证码
			getYanzhengma();
			break;

		case R.id.next_step_bt:
			nextStep();
			break;

		case R.id.finish_bt:
			finishResetPassword();
			break;

		default:
			break;
		}
	}
	
	private void nextStep() {
		String phoneNum = mPhoneNumEt.getText().toString().trim();
		String yanzhengmaNum = mYanzhengmaEt.getText().toString().trim();
		if (phoneNum.length() <= 0) {
			Toast.makeText(this, "请输入手机号获取验证码", Toast.LENGTH_SHORT).show();
		} else if (yanzhengmaNum.length() <= 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!stringToMD5(yanzhengmaNum).equals(mYanzhengAk)) {
			Toast.makeText(this, "请输入正确取验证码", Toast.LENGTH_SHORT).show();
		} else {
			((LinearLayout)findViewById(R.id.forget_1_ll)).setVisibility(View.GONE);
			LinearLayout forget2ll = (LinearLayout)findViewById(R.id.forget_2_ll);
			forget2ll.setVisibility(View.VISIBLE);
		}
	}
	
	private void finishResetPassword() {
		String phoneNum = mPhoneNumEt.getText().toString().trim();
		String newPwd = mInputNewPwdEt.getText().toString().trim();
		String yanzhengmaNum = mYanzhengmaEt.getText().toString().trim();
		if (newPwd.length() <=  0) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else {
			if (!mRequesting) {
				mRequesting = true;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("phoneNum", phoneNum);
					jsonObject.put("password", stringToMD5(newPwd));
					jsonObject.put("number", yanzhengmaNum);
					RequestParams params = new RequestParams();
					params.put("requestData", jsonObject.toString());
					Log.i(TAG, "kbg, send reset password request");
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(10*1000);
					client.post(Constants.SERVER_NEWSTAR + "/newstar/user/rePassword", params, new JsonHttpResponseHandler(){

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							mRequesting = false;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, result:"+response.optInt("result"));
							mRequesting = false;
							if (response.optInt("result") == 100) {
								Toast.makeText(ForgetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
								SharedPrefer.saveUserId(response.optString("userId"));
								SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
								SharedPrefer.saveUserName(response.optString("nickName"));
								SharedPrefer.saveUserAk(response.optString("ak"));
				                finish();
							} else if (response.optInt("result") == 103){
								String errMsg = response.optString("errorMessage");
								Toast.makeText(ForgetPasswordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getYanzhengma() {
		String phoneNum = mPhoneNumEt.getText().toString().trim();
		if (phoneNum.length() < 11) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			if (!mRequesting) {
				mRequesting = true;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("phoneNum", phoneNum);
					jsonObject.put("type", 2);
					RequestParams params = new RequestParams();
					params.put("requestData", jsonObject.toString());
					Log.i(TAG, "kbg, send json xxx:"+params.toString());
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(10*1000);
					client.post(Constants.SERVER_NEWSTAR + "/newstar/author/sendCode", params, new JsonHttpResponseHandler(){

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							mRequesting = false;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, result:"+response.optInt("result"));
							mRequesting = false;
							if (response.optInt("result") == 100) {
								mYanzhengAk = response.optString("code");
								beginCountDown();
							} else if (response.optInt("result") == 103){
								String errMsg = response.optString("errorMessage");
								Toast.makeText(ForgetPasswordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void beginCountDown() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTv.setVisibility(View.VISIBLE);
		mCountDownTimer = new CountDownTimer(30*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mCountDownTv.setText((millisUntilFinished / 1000) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				mCountDownTv.setVisibility(View.GONE);
			}
		};
		mCountDownTimer.start();
	}
	
	private void stopCountDown() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTv.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("ForgetPasswordActivity", "kbg, onDestroy");
		stopCountDown();
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
	}

	volatile boolean mRequesting = false;

	public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hexString = new StringBuilder(secretBytes.length * 2);
        for (int i = 0; i < secretBytes.length; i++) {
            if ((secretBytes[i] & 0xFF) < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(0xFF & secretBytes[i]));
        }
        return hexString.toString();
    }
	
	private class RegisterSmsContent extends ContentObserver {

		private Cursor cursor = null;
		private String mLastSmsId = "";

		public RegisterSmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { "01055501234", "0" },
					"_id desc");
			if (cursor == null) {
				return;
			}
			System.out.println("cursor.isBeforeFirst() "
					+ cursor.isBeforeFirst() + " cursor.getCount()  "
					+ cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				cursor.moveToNext();
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				Log.e("ForgetPasswordActivity", "kbg, sms received");
				String smsId = cursor.getString(cursor.getColumnIndex("_id"));
				if (!smsId.equals(mLastSmsId)) {
					mLastSmsId = smsId;
					mYanzhengmaEt.setText(getDynamicPassword(smsBody));
				}
			}
			cursor.close();
		}
	}
	/**
	 * 从短信中获取验证码
	 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {
			if (m.group().length() == 4) {
				System.out.print(m.group());
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}
}
