/*
 * Handles broadcasts from the push SDK: one action carries a JSON payload that is acknowledged,
 * parsed and turned into an activity launch, and another carries the client ID, which is posted to
 * the app server. For payloads, onReceive first checks whether the app already has a task running,
 * then branches on data.pushType. Each branch goes to one of the go… helpers or to a
 * checkPushNewsIsExist variant, which queries the server on a worker thread before choosing a
 * screen. Some types also record the push time through saveRecordLatestTime, and a non-empty
 * pushId is reported back to the server. The mPushNewsIsExist field carries the existence result
 * from an HTTP callback to the code that picks the screen.
 */
package com.getui;

import com.solnorio.utils.Constants;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.NewsDetailActivity;
import com.solnorio.main.TvGuideDetailActivity;
import com.solnorio.setting.HekaDetailActivity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.setting.TuyaTopDetailActivity;
import com.solnorio.utils.SharedPrefer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver
{

	private static final String TAG = "PushReceiver";
	/**
	 * Set true by the isExists success callbacks and read right after the synchronous post returns
	 * on the same worker thread. Each checkPushNewsIsExist call resets it to false before starting
	 * its thread, so a true from an earlier check does not carry over.
	 */
	private boolean mPushNewsIsExist = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action"))
		{
			// Payload action: the SDK is acknowledged with the task and message IDs and code 90001
			// before the payload is examined, and the boolean result is only printed.
			case 10001:
				// 获取透传数据

				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				// A missing payload skips all dispatch and the pushId report.
				if (payload != null)
				{
					String data = new String(payload);
					Log.d(TAG, "kbg, Got Payload:" + data);
					
					JSONObject targetObject = null;
					try
					{
						targetObject = new JSONObject(data);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						// Malformed JSON leaves the switch without launching anything or reporting
						// the pushId.
						break;
					}
					
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// Scans up to 100 running tasks. The app counts as running if the hardcoded
					// package owns either the top or the base activity of any of them. The flag
					// decides whether fallback branches open WelcomeActivity, and it is passed to
					// target screens as isAppRunning.
					List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);  
					boolean isAppRunning = false;  
					String MY_PKG_NAME = "com.solrador.solnorio";
					for (ActivityManager.RunningTaskInfo info : list){  
						if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {  
							isAppRunning = true;  
							break;
						}  
					}
					Log.e(TAG, "kbg, isAppRunning:" + isAppRunning);
					
					JSONObject jsonObject = targetObject.optJSONObject("data");
					String pushType = jsonObject.optString("pushType");
					// Types 1 and 3 store pushTime with saveRecordLatestTime type 0. Types 7, 8, 9
					// and 10 store it with type 1. Types 2, 4, 5, 6 and unknown types store
					// nothing.
					if (pushType.equals("1"))
					{
						checkPushNewsIsExist(context, jsonObject.optString("newsId"), isAppRunning);
						// Runs as soon as the worker thread starts, so the time is stored whether
						// or not the news item turns out to exist.
						saveRecordLatestTime(0, jsonObject.optString("pushTime"));
					}
					else if (pushType.equals("2"))
					{
						// Type 2 and any unknown type only bring the app up through
						// WelcomeActivity, and do nothing when it is already running.
						if (!isAppRunning)
						{
							Intent responseIntent = new Intent();
							responseIntent.setClass(context, WelcomeActivity.class);
							responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(responseIntent);
						}
					}
					else if (pushType.equals("3"))
					{
						JSONArray newsJsonArray = jsonObject.optJSONArray("newsIdList");
						// The news and star lists are paired by index: the star at index i goes
						// with the news at index i in the multi-item check.
						String[] newsStringArray = new String[newsJsonArray.length()];
						for (int i = 0; i < newsJsonArray.length(); i ++)
						{
							newsStringArray[i] = newsJsonArray.optString(i);
						}
						
						JSONArray starJsonArray = jsonObject.optJSONArray("starIdList");
						String[] starStringArray = new String[starJsonArray.length()];
						for (int i = 0; i < starJsonArray.length(); i ++)
						{
							starStringArray[i] = starJsonArray.optString(i);
						}
						
						checkPushNewsIsExist(context, newsStringArray, starStringArray, isAppRunning);
						saveRecordLatestTime(0, jsonObject.optString("pushTime"));
					}
					else if (pushType.equals("4"))
					{
						// Type 4 ignores isAppRunning and always opens the chat screen.
						goMyFansPage(context);
					}
					else if (pushType.equals("5"))
					{
						String tuyaId = jsonObject.optString("graffitiId");
						goTuyaTopDetailPage(context, isAppRunning, tuyaId);
					}
					else if (pushType.equals("6"))
					{
						String tuyaId = jsonObject.optString("graffitiId");
						goTuyaDetailPage(context, isAppRunning, tuyaId);
					}
					else if (pushType.equals("7"))
					{
						String cardId = jsonObject.optString("cardId");
						goHeKaDetailPage(context, isAppRunning, cardId);
						saveRecordLatestTime(1, jsonObject.optString("pushTime"));
					}
					else if (pushType.equals("9"))
					{
						String tvId = jsonObject.optString("tvNewsId");
						goTvGuideDetailPage(context, isAppRunning, tvId);
						saveRecordLatestTime(1, jsonObject.optString("pushTime"));
					}
					else if (pushType.equals("8") || pushType.equals("10"))
					{
						// Types 8 and 10 share one path, and only the first tvIdList entry is used
						// by goTvGuideInterestPage.
						JSONArray starJsonArray = jsonObject.optJSONArray("tvIdList");
						String[] starStringArray = new String[starJsonArray.length()];
						for (int i = 0; i < starJsonArray.length(); i ++)
						{
							starStringArray[i] = starJsonArray.optString(i);
						}
						goTvGuideInterestPage(context, isAppRunning, starStringArray);
						saveRecordLatestTime(1, jsonObject.optString("pushTime"));
					}
					else
					{
						if (!isAppRunning)
						{
							Intent responseIntent = new Intent();
							responseIntent.setClass(context, WelcomeActivity.class);
							responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(responseIntent);
						}
					}
					
					String pushId = jsonObject.optString("pushId");
					// optString yields an empty string for a missing key, so the length test is
					// what skips the report. It is sent after the launch decision, while any
					// worker thread may still be running.
					if (pushId != null && pushId.length() > 0)
					{
						sendPushCallBack(pushId);
					}
				}
				break;

			// Client ID action: the ID is forwarded to the server so it can be tied to the stored
			// user.
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				// 发送token给服务器
				
				sendPushClientIdToServer(cid);
				break;

			default:
				break;
		}
	}
	
	/**
	 * Posts the stored user ID and the push client ID as a JSON string in the requestData form
	 * field to initToken, asynchronously with a 10-second timeout. The handlers only delegate to
	 * the base class, so a failed registration is neither retried nor surfaced.
	 */
	private void sendPushClientIdToServer(String clientId)
	{
		String userId = SharedPrefer.getUserId();

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("token", clientId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/initToken", params, new JsonHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					return;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100)
					{

					}
					return;
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports receipt of a push by posting the user ID and push ID to pushCallback, using the same
	 * requestData format and timeout as client-ID registration. The outcome is not acted on.
	 */
	private void sendPushCallBack(String pushId)
	{
		String userId = SharedPrefer.getUserId();

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("id", pushId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/record/pushCallback", params ,new JsonHttpResponseHandler()
			{
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					return;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100)
					{
						
					}
					return;
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the graffiti top-detail screen in a new task, which a receiver context requires
	 * because it has no task of its own. The ID travels as tuya_id along with fromPush and
	 * isAppRunning.
	 */
	private void goTuyaTopDetailPage(Context context, boolean isAppRunning, String tuyaId)
	{
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, TuyaTopDetailActivity.class);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		responseIntent.putExtra("isAppRunning", isAppRunning);
		responseIntent.putExtra("fromPush", true);
		responseIntent.putExtra("tuya_id", tuyaId);
		context.startActivity(responseIntent);
	}
	
	/**
	 * Carries the same extras as goTuyaTopDetailPage but targets TuyaDetailActivity.
	 */
	private void goTuyaDetailPage(Context context, boolean isAppRunning, String tuyaId)
	{
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, TuyaDetailActivity.class);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		responseIntent.putExtra("isAppRunning", isAppRunning);
		responseIntent.putExtra("fromPush", true);
		responseIntent.putExtra("tuya_id", tuyaId);
		context.startActivity(responseIntent);
	}
	
	/**
	 * Opens the chat main screen with fromPush only; unlike the other helpers it passes no
	 * isAppRunning flag.
	 */
	private void goMyFansPage(Context context)
	{
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, ChatMainActivity.class);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		responseIntent.putExtra("fromPush", true);
		context.startActivity(responseIntent);
	}
	
	/**
	 * The card ID is sent under the tuya_id key, the same key the graffiti screens receive.
	 */
	private void goHeKaDetailPage(Context context, boolean isAppRunning, String cardId)
	{
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, HekaDetailActivity.class);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		responseIntent.putExtra("isAppRunning", isAppRunning);
		responseIntent.putExtra("fromPush", true);
		responseIntent.putExtra("tuya_id", cardId);
		context.startActivity(responseIntent);
	}
	
	private void goTvGuideDetailPage(Context context, boolean isAppRunning, String tvId)
	{
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, TvGuideDetailActivity.class);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		responseIntent.putExtra("isAppRunning", isAppRunning);
		responseIntent.putExtra("fromPush", true);
		responseIntent.putExtra("tvId", tvId);
		context.startActivity(responseIntent);
	}
	
	/**
	 * Opens the interest screen for the first ID only. An empty array returns without starting
	 * anything, so no welcome fallback is shown either. It uses isFromPush rather than fromPush,
	 * matching the news paths.
	 */
	private void goTvGuideInterestPage(Context context, boolean isAppRunning, String[] starStringArray)
	{
		if (starStringArray.length == 0)
		{
			return;
		}
		Intent responseIntent = new Intent();
		responseIntent.setClass(context, MyInterestActivity.class);
		responseIntent.putExtra("isFromPush", true);
		responseIntent.putExtra("isAppRunning", isAppRunning);
		responseIntent.putExtra("starId", starStringArray[0]);
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(responseIntent);
	}
	
	/**
	 * Checks one news ID against isExists on a new thread, because SyncHttpClient blocks until the
	 * response is handled and onReceive runs on the main thread. The handler finishes before post
	 * returns, so the flag is settled when read. An existing item opens NewsDetailActivity;
	 * otherwise WelcomeActivity opens only if the app is not running.
	 */
	private void checkPushNewsIsExist(final Context context, final String newsId, final boolean isAppRunning)
	{
		Log.i(TAG, "kbg, checkPushNewsIsExist");
		mPushNewsIsExist = false;
		Thread checkThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("newsId", newsId);
					RequestParams params = new RequestParams();
					params.put("requestData", jsonObject.toString());
					SyncHttpClient client = new SyncHttpClient();
					client.setTimeout(10000);
					client.post(Constants.SERVER_NEWSTAR + "/newstar/push/isExists", params, new JsonHttpResponseHandler()
					{

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
						{
							Log.i(TAG, "kbg, onFailure");
							return;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response)
						{
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							// Both result 100 and isExists true are needed. A failure, any other
							// result code or a JSON error leaves the flag false and leads to the
							// fallback.
							if (response.optInt("result") == 100 && response.optBoolean("isExists"))
							{
								mPushNewsIsExist = true;
							}
							return;
						}
					});
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				if (mPushNewsIsExist)
				{
					Intent responseIntent = new Intent();
					responseIntent.setClass(context, NewsDetailActivity.class);
					responseIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					responseIntent.putExtra("newsId", newsId);
					responseIntent.putExtra("isAppRunning", isAppRunning);
					responseIntent.putExtra("isFromPush", true);
					context.startActivity(responseIntent);
				}
				else
				{
					if (!isAppRunning)
					{
						Intent responseIntent = new Intent();
						responseIntent.setClass(context, WelcomeActivity.class);
						responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(responseIntent);
					}
				}
			}
		};
		checkThread.start();
	}
	
	/**
	 * Checks news IDs in order, one blocking request each, and stops at the first that exists; pos
	 * keeps that index and selects the star ID. For news [a, b, c] and stars [x, y], if b exists
	 * first then pos is 1 and starId is y. If only c exists, pos is 2, which fails the bounds
	 * test, so the welcome fallback applies.
	 */
	private void checkPushNewsIsExist(final Context context, final String[] newsStringArray, final String[] starStringArray, final boolean isAppRunning)
	{
		Log.i(TAG, "kbg, checkPushNewsIsExist");
		mPushNewsIsExist = false;
		Thread checkThread = new Thread()
		{
			@Override
			public void run()
			{
				int pos = 0;
				for (int i = 0; i < newsStringArray.length; i ++)
				{
					Log.i(TAG, "kbg, checkPushNewsIsExist, i:" + i);
					// Assigned before the request, so after a break pos is the index of the
					// existing item. When none exists, pos ends at the last index but the flag
					// stays false. An empty news array skips the loop entirely.
					pos = i;
					try
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("newsId", newsStringArray[i]);
						RequestParams params = new RequestParams();
						params.put("requestData", jsonObject.toString());
						SyncHttpClient client = new SyncHttpClient();
						client.setTimeout(10000);
						client.post(Constants.SERVER_NEWSTAR + "/newstar/push/isExists", params, new JsonHttpResponseHandler()
						{
							
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
							{
								Log.i(TAG, "kbg, onFailure");
								return;
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response)
							{
								Log.i(TAG, "kbg, onSuccess, response:" + response);
								if (response.optInt("result") == 100 && response.optBoolean("isExists"))
								{
									mPushNewsIsExist = true;
								}
								return;
							}
						});
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Log.i(TAG, "kbg, checkPushNewsIsExist, i:" + i + ", news id:" + newsStringArray[i]);
					
					if (mPushNewsIsExist)
					{
						break;
					}
				}

				if (mPushNewsIsExist && pos < starStringArray.length)
				{
					Intent responseIntent = new Intent();
					responseIntent.setClass(context, MyInterestActivity.class);
					responseIntent.putExtra("isFromPush", true);
					responseIntent.putExtra("isAppRunning", isAppRunning);
					responseIntent.putExtra("starId", starStringArray[pos]);
					responseIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(responseIntent);
				}
				else
				{
					if (!isAppRunning)
					{
						Intent responseIntent = new Intent();
						responseIntent.setClass(context, WelcomeActivity.class);
						responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(responseIntent);
					}
				}
			}
		};
		checkThread.start();
	}
	
	/**
	 * Stores pushTime as epoch milliseconds only when it is newer than the stored value. Type 0
	 * compares with and updates the enjoy-star news time, and type 1 the heka time, both at index
	 * 1. For example, a parsed 1500 against a stored "1200" saves "1500", while 1000 leaves it
	 * unchanged.
	 */
	private void saveRecordLatestTime(int type, String time)
	{
		// The pattern is parsed in the device's default time zone, so the stored millisecond value
		// depends on it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millionSeconds = 0;
		try
		{
			// A missing or malformed pushTime throws ParseException and leaves 0, which cannot
			// replace a stored time of 0 or later.
			millionSeconds = sdf.parse(time).getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		long t1 = Long.valueOf(type == 0 ? SharedPrefer.getEnjoyStarLatestNewsTimeByType(1)
				: SharedPrefer.getLatestReceivedHekaTimeByType(1));
		if (millionSeconds > t1)
		{
			// Any type other than 0 is compared against the heka time, but only type 1 writes it
			// back.
			if (type == 0)
				SharedPrefer.saveEnjoyStarLatestNewsTimeByType(1, String.valueOf(millionSeconds));
			else if (type == 1)
				SharedPrefer.saveLatestReceivedHekaTimeByType(1, String.valueOf(millionSeconds));
		}
	}
	
}
