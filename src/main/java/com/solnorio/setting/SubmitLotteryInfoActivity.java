/*
 * Collects a name, phone number, address and comment from a form and posts them to the server as
 * one JSON string tagged with the stored user ID. onCreate binds the four inputs and two image
 * buttons, and onClick sends each click either to submitInfoToServer or to the leave-confirmation
 * dialog. Submission is asynchronous. The activity closes itself only after a reply whose result
 * field is 100, or when the user confirms leaving in the dialog that both the back image and the
 * system back key open.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitLotteryInfoActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "SubmitLotteryInfoActivity";
	
	/**
	 * Bound once in initMyLotteryView; name and phone must be non-empty before anything is sent,
	 * while address and comment may be empty.
	 */
	private EditText mNameEt;
	private EditText mPhoneNumberEt;
	private EditText mAddressEt;
	private EditText mCommentEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_submit_lottery_info);
		initMyLotteryView();
	}

	
	/**
	 * Must run after setContentView, since every findViewById here looks up IDs in the inflated
	 * layout.
	 */
	private void initMyLotteryView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		ImageView submitIv = (ImageView) findViewById(R.id.submit_lottery_info_bt);
		submitIv.setOnClickListener(this);
		
		mNameEt = (EditText) findViewById(R.id.input_name_et);
		mPhoneNumberEt = (EditText) findViewById(R.id.input_phone_number_et);
		mAddressEt = (EditText) findViewById(R.id.input_address_et);
		mCommentEt = (EditText) findViewById(R.id.input_comment_et);
		
	}
	
	/**
	 * 上传个人信息到服务器
	 */
	private void submitInfoToServer() {
		Log.i(TAG, "kbg, submitInfoToServer");
		// 若有为空直接返回
		if (mNameEt.getText().toString().length() <= 0
				|| mPhoneNumberEt.getText().toString().length() <= 0) {
			// The request is never built when either required field is empty; the user just sees a
			// toast and stays on the form.
			Toast.makeText(this, "姓名和手机号不能为空哈", Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// Field keys are what the server reads, so renaming one changes the request the server
			// receives.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", mNameEt.getText().toString());
			jsonObject.put("mobileNum", mPhoneNumberEt.getText()
					.toString());
			jsonObject.put("address", mAddressEt.getText()
					.toString());
			jsonObject.put("content", mCommentEt.getText()
					.toString());

			final RequestParams params = new RequestParams();
			// The whole payload travels as a single form parameter holding the serialized JSON,
			// not as separate parameters.
			params.put("requestData", jsonObject.toString());

			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout is in milliseconds, so a request gives up after 10 seconds and lands in
			// onFailure.
			client.setTimeout(10000);
			String url = Constants.SERVER_NEWSTAR + "/newstar/lottery/userInfo";
			client.post(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(SubmitLotteryInfoActivity.this,
							"提交信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A non-JSON error body is routed to the JSON overload with a null body, so
					// both failure kinds show the same toast.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					// Only result 100 counts as success; any other value leaves the form open with
					// no message, so the user can retry.
					if (response.optInt("result") == 100) {
						Toast.makeText(SubmitLotteryInfoActivity.this,
								"提交信息成功，客服MM稍后会与您联系 ^_^",Toast.LENGTH_LONG)
								.show();
						finish();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * super is not called, so the back key never closes the activity directly; it only opens the
	 * confirmation dialog.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		returnToLastActivity();
	}
	
	private void returnToLastActivity() {
		// The negative button's empty listener just dismisses the dialog, and only the positive
		// button finishes the activity.
		AlertDialog backAlertDialog = new AlertDialog.Builder(this)
		.setMessage("哥，你确定不要奖品了吗？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}

		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		}).create();
		backAlertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			returnToLastActivity();
			break;
		case R.id.submit_lottery_info_bt:
			submitInfoToServer();
			break;
		}
	}
}
