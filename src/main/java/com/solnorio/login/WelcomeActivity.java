/*
 * Shows the welcome screen, then opens MainActivity after a fixed delay, while it sets up the
 * user's identity in the background. initUserId looks for an id, first in a file under the app's
 * storage path and then in the stored preferences. With no usable id it registers the device with
 * the server's init endpoint and saves the id it gets back. Once an id is known, three follow-ups
 * start: the followed-star list is synced into the local database, the chat server login runs with
 * credentials built from the id, and a one-shot location fix records the app start and stores the
 * latest-news timestamps. All network work is asynchronous and does not wait on the navigation
 * timer, so it can still be running after this screen has finished.
 */
package com.solnorio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.db.UserDao;
import com.solnorio.chat.domain.User;
import com.solnorio.database.ConcernDbController;
import com.solnorio.main.MainActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开APP时显示的欢迎界面
 */
public class WelcomeActivity extends Activity {

	private static final String TAG = "WelcomeActivity";
	/**
	 * Created by initStarUpAndBaiduMap and stays null until then; the listener unregisters itself
	 * and stops it after the first location arrives.
	 */
	private LocationClient mLocationClient;

	/**
	 * Minimum time in milliseconds that the already-logged-in branch of loginChatServer spends on
	 * its background thread; any part not used by loading is made up with a sleep.
	 */
	private static final int sleepTime = 2500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Only starts asynchronous work and returns at once, so the delayed navigation below is
		// scheduled without waiting for any server reply.
		initUserId();

		Message msg = new Message();
		// Code 0 is the only message the handler acts on; DELAY_TIME milliseconds after it is
		// posted, the main screen opens.
		msg.what = 0;
		mHandler.sendMessageDelayed(msg, DELAY_TIME);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending navigation message so that MainActivity is not started after this
		// screen has already gone, for example when the user leaves during the delay.
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Delay before navigation; it has the same value as sleepTime but is a separate field, so the
	 * two can be changed independently.
	 */
	private static long DELAY_TIME = 2500;

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage can start activities.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				// Finishing here removes the welcome screen from the back stack, so going back
				// from MainActivity does not return to it.
				WelcomeActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 向服务器提交数据用来获取用户id
	 */
	private void initUserId() {
		// The file id wins over the preferences id; getUserIdFromFile returns an empty string when
		// the file is missing or unreadable, which sends control to the preferences.
		String userId = getUserIdFromFile();
		
		if (null == userId || userId.length() <= 0) {
			userId = SharedPrefer.getUserId();
		}

		// "0" counts the same as no id; a new device registers below with userId 0.
		if (userId.length() > 0 && !userId.equals("0")) {

			// The file holds a real id but the preferences still hold "0", so the profile is
			// fetched and saved first. For example, file "123" and preferences "0" lead to
			// getUserInfoFromServer("123"), which then starts the follow-ups itself.
			if (SharedPrefer.getUserId().equals("0")) {
				getUserInfoFromServer(userId);
			} else {
				// Both sources already agree on a real id, so the three follow-ups start directly.
				getConcernStarListFromServer(userId);
				loginChatServer("newstar_un_" + userId, "newstar_pwd_" + userId);

				initStarUpAndBaiduMap();
			}

		} else {
			try {
				JSONObject jsonObject = new JSONObject();

				// A new device is identified to the server by SystemUtils.getUniqueId; userType 1
				// and userId 0 are sent as given.
				jsonObject.put("uid", SystemUtils.getUniqueId());
				jsonObject.put("userType", 1);
				jsonObject.put("userId", 0);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/app/init",
						params, new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								Log.i(TAG, "kbg, onFailure");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								// A result of 100 is the success code that every request in this
								// class checks; any other result is ignored without a log line.
								if (response.optInt("result") == 100) {
									String userId = response.optString("userId");
									String userName = response.optString("nickName");
									String userHeadUrl = response.optString("photoUrl");
									// After these saves, both the preferences and the file hold
									// the same id, so the next launch takes the direct branch of
									// initUserId.
									SharedPrefer.saveUserId(userId);
									SharedPrefer.saveUserName(userName);
									SharedPrefer.saveUserHeadUrl(userHeadUrl);
									
									//create tuya directory in SDCard if it is not exists.
									createTuyaDir();
									
									// The directories are created first because this file is
									// written inside SaveAppFilePath.
									saveUserIdToFile(userId);

									// These are the same follow-ups used for a user who is already
									// known.
									getConcernStarListFromServer(userId);
									loginChatServer("newstar_un_" + userId,
											"newstar_pwd_" + userId);

									initStarUpAndBaiduMap();

								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户关注列表
	 */
	private void getConcernStarListFromServer(String userId) {
		try {
			// Fetches the followed stars and the unchecked stars for the user and rebuilds the
			// local concern tables from the reply.
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("userId", userId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/myEnjoy",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								JSONArray myConcernStarsArray = response
										.optJSONArray("myUserEnjoyList");

								//with the server data to overwrite the local ConcernStar database
								ConcernDbController.getInstance(
										TouTiaoApplication.getContext())
										.deleteAll();

								List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
								List<StarEntity> myUnCheckList = new ArrayList<StarEntity>();
								// The reply carries two image URL prefixes; each followed entry
								// takes one by its type.
								String photoUrlPre = response
										.optString("photoUrlPre");
								String tvPhotoUrlPre = response
										.optString("preTvUri");
								if (null != myConcernStarsArray) {
									for (int i = 0; i < myConcernStarsArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) myConcernStarsArray
												.opt(i);

										// Null or empty elements are skipped, so fewer rows than
										// array elements may be stored.
										if (null != jsonObject
												&& jsonObject.length() > 0) {
											StarEntity entity = new StarEntity();
											entity.starId = jsonObject
													.optString("starId");
											entity.starName = jsonObject
													.optString("shortName");
											entity.isSelected = false;
											// Type "1" takes photoUrlPre and any other type takes
											// preTvUri; for example, type "2" gets the TV prefix.
											if (jsonObject.optString("type")
													.equals("1")) {
												entity.photoUrlPre = photoUrlPre;
											} else {
												entity.photoUrlPre = tvPhotoUrlPre;
											}
											entity.photoUri = jsonObject
													.optString("photoUri");
											entity.newsType = jsonObject
													.optString("type");

											myConcernStartList.add(entity);
										}

									}
								}

								// Followed entries are stored under EnjoyStar. An empty list is
								// still passed when the array is absent, which leaves that
								// category empty after the clear above.
								ConcernDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.insertMultiEnjoy(
												myConcernStartList,
												Constants.StarClassify.EnjoyStar);

								// un check list
								JSONArray myUncheckStarsArray = response
										.optJSONArray("unStarList");
								if (null != myUncheckStarsArray) {

									// Unchecked entries carry only starId and the "name" key, not
									// "shortName", and are stored under UncheckedStar.
									for (int i = 0; i < myUncheckStarsArray
											.length(); i++) {
										JSONObject jsonObject = (JSONObject) myUncheckStarsArray
												.opt(i);
										StarEntity entity = new StarEntity();
										entity.starId = jsonObject
												.optString("starId");
										entity.starName = jsonObject
												.optString("name");
										myUnCheckList.add(entity);
									}

								}

								ConcernDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.insertMultiEnjoy(
												myUnCheckList,
												Constants.StarClassify.UncheckedStar);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loginChatServer(final String username, final String password) {
		// The chat SDK loading and login calls run on a new thread, not the main thread.
		new Thread(new Runnable() {
			public void run() {
				// If the application already holds chat credentials, this is treated as already
				// logged in: local groups and conversations are loaded, and the username and
				// password arguments are not used.
				if (TouTiaoApplication.getInstance().getUserName() != null
						&& TouTiaoApplication.getInstance().getPassword() != null) {
					Log.e(TAG, "kbg, loginChatServer, 0");
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					long costTime = System.currentTimeMillis() - start;

					// Pads the branch out to sleepTime. For example, loading that takes 800 ms
					// leads to a 1700 ms sleep; loading of 2500 ms or more leads to no sleep.
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.e(TAG, "kbg, loginChatServer, 1");
					// Otherwise a fresh login runs. On success the credentials are stored in the
					// application, so the next launch takes the branch above.
					EMChatManager.getInstance().login(username, password,
							new EMCallBack() {

								@Override
								public void onSuccess() {
									Log.e(TAG, "kbg, loginChatServer, onSuccess");
									TouTiaoApplication.getInstance().setUserName(username);
									TouTiaoApplication.getInstance().setPassword(password);
									runOnUiThread(new Runnable() {
										public void run() {

										}
									});

									try {
										// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
										// ** manually load all local groups and
										// conversations in case we are auto login
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										// 每次登陆都去获取好友username
										List<String> usernames = EMContactManager
												.getInstance().getContactUserNames();
										Log.d(TAG, "kbg, contacts size: " + usernames.size());
										Map<String, User> userlist = new HashMap<String, User>();
										// Each contact username becomes a User keyed by that
										// username, so duplicate names collapse into one entry.
										for (String username : usernames) {
											User user = new User();
											user.setUsername(username);
											userlist.put(username, user);
										}
										// 添加user"申请与通知"
										User newFriends = new User();
										newFriends.setUsername("item_new_friends");
										newFriends.setNick("申请与通知");
										newFriends.setHeader("");
										userlist.put("item_new_friends",
												newFriends);
										// 添加"群聊"
										User groupUser = new User();
										groupUser.setUsername("item_groups");
										groupUser.setNick("群聊");
										groupUser.setHeader("");
										userlist.put("item_groups", groupUser);

										// The application's in-memory contact list and the UserDao
										// table both receive the same map contents.
										TouTiaoApplication.getInstance().setContactList(userlist);
										UserDao dao = new UserDao(WelcomeActivity.this);
										List<User> users = new ArrayList<User>(
												userlist.values());
										dao.saveContactList(users);

										// 获取群聊列表(群聊里只有groupid和groupname的简单信息),sdk会把群组存入到内存和db中
										EMGroupManager.getInstance()
												.getGroupsFromServer();
									} catch (Exception e) {
										// Any failure in the contact or group sync is caught here;
										// the credentials were already saved before this block.
										e.printStackTrace();
									}

								}

								@Override
								public void onProgress(int progress, String status) {
									Log.e(TAG, "kbg, loginChatServer, onProgress");
								}

								@Override
								public void onError(int code, String message) {
									Log.e(TAG, "kbg, loginChatServer, onError");
								}
							});
				}
			}
		}).start();
	}
	
	private void initStarUpAndBaiduMap() {
		// Each call creates a new client and replaces the field.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

		MyLocationListener myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		// An address is requested because the listener saves the city and the address string along
		// with the coordinates.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		// The result arrives in MyLocationListener.onReceiveLocation.
		mLocationClient.start();
	}

	/**
	 * Handles only one fix: the first location is saved and reported, then the listener detaches
	 * and the client stops, so later fixes record nothing.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			SharedPrefer.saveLocation(location.getLatitude(), location.getLongitude(), location.getCity(), location.getAddrStr());
			// Runs after the location is saved, and uses the same coordinates.
			recordAppStartUp(location.getLatitude(), location.getLongitude());
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}
	}

	/*
	 * 记录app的启动
	 */
	private void recordAppStartUp(double latitude, double longitude) {
		try {
			JSONObject jsonObject = new JSONObject();

			// Reads the user id from the preferences when the fix arrives; by then the path
			// through initUserId that led here has saved it.
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("lat", latitude);
			jsonObject.put("lng", longitude);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/record/appStartup",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Three server time strings in "yyyy-MM-dd HH:mm:ss" form are stored
							// as epoch-millisecond strings: maxTime under news type 0, maxTvTime
							// under news type 2, and lastReceiveCardTime under card type 0.
							if (response.optInt("result") == 100) {
								String maxTime = response.optString("maxTime");
								if (maxTime != null && maxTime.length() > 0) {
									// SimpleDateFormat parses in the device's default time zone.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									long millionSeconds = 0;
									try {
										millionSeconds = sdf.parse(maxTime)
												.getTime();// 毫秒
									} catch (ParseException e) {
										// If parsing fails, millionSeconds stays 0, so "0" is
										// saved rather than an empty string.
										e.printStackTrace();
									}

									SharedPrefer
											.saveEnjoyStarLatestNewsTimeByType(
													0,
													String.valueOf(millionSeconds));
								} else {
									// A missing or empty time is stored as an empty string.
									SharedPrefer
											.saveEnjoyStarLatestNewsTimeByType(
													0,
													"");
								}

								String maxTvTime = response
										.optString("maxTvTime");
								if (maxTvTime != null && maxTvTime.length() > 0) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									long millionSeconds = 0;
									try {
										millionSeconds = sdf.parse(maxTvTime)
												.getTime();// 毫秒
									} catch (ParseException e) {
										e.printStackTrace();
									}

									SharedPrefer
											.saveEnjoyStarLatestNewsTimeByType(
													2,
													String.valueOf(millionSeconds));
								} else {
									SharedPrefer
											.saveEnjoyStarLatestNewsTimeByType(
													2,
													"");
								}

								String receivedHekaLatestTime = response
										.optString("lastReceiveCardTime");
								if (receivedHekaLatestTime != null
										&& receivedHekaLatestTime.length() > 0) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									long millionSeconds = 0;
									try {
										millionSeconds = sdf.parse(
												receivedHekaLatestTime)
												.getTime();// 毫秒
									} catch (ParseException e) {
										e.printStackTrace();
									}

									SharedPrefer
											.saveLatestReceivedHekaTimeByType(
													0,
													String.valueOf(millionSeconds));
								} else {
									SharedPrefer
											.saveLatestReceivedHekaTimeByType(
													0,
													"");
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// create tuya directory
	private void createTuyaDir() {
		// mkdir creates one directory level only, so the app directory is made before the
		// draft-picture directory.
		File file = new File(Constants.SaveAppFilePath);
		// The condition holds only when nothing exists at the path.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdir();
		}

		file = new File(Constants.TuyaDraftPicPath);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdir();
		}
	}

	/**
	 * Writes the id with writeUTF, which puts a 2-byte length before the modified UTF-8 bytes; for
	 * example, "123" takes 5 bytes. getUserIdFromFile reads it back with readUTF, so the two
	 * formats must stay in step.
	 */
	private void saveUserIdToFile(String userId) {
		FileOutputStream fos = null;
		try {
			String filepath = Constants.SaveAppFilePath + "id.txt";
			File f = new File(filepath);
			if (!f.exists()) {
				f.createNewFile();
			}

			// Opening without append truncates the file, so only the latest id is kept.
			fos = new FileOutputStream(f);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeUTF(userId);
			dos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Covers an exception thrown before the explicit close; closing a FileOutputStream a
			// second time has no effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the stored id, or "" when the file does not exist or reading fails; an empty file
	 * throws EOFException from readUTF, which also gives "".
	 */
	private String getUserIdFromFile() {
		String s = "";
		FileInputStream fis = null;
		try {
			String filepath = Constants.SaveAppFilePath + "id.txt";
			File f = new File(filepath);
			if (!f.exists()) {
				return s;
			}

			fis = new FileInputStream(f);
			DataInputStream dis = new DataInputStream(fis);
			s = dis.readUTF();
			dis.close();
			fis.close();
			
			if (s == null) {
				s = "";
			}

		} catch (IOException e) {
			e.printStackTrace();
			s = "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return s;
	}
	
	
	private void getUserInfoFromServer(String userId) {
		try {
			JSONArray jsonArray = new JSONArray();
			// The same id is sent both as userId and as the single element of idList.
			jsonArray.put(userId);
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			jsonObject.put("idList", jsonArray);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/usersInfo",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								JSONArray userArray = response.optJSONArray("userList");
								if (userArray != null) {
									// Each entry overwrites the same preference keys, so when
									// there are several entries the last one wins. The head URL is
									// preUserUri joined with the entry's photoUri.
									for (int i = 0; i < userArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) userArray.opt(i);
										
										SharedPrefer.saveUserId(jsonObject.optString("userId"));
										SharedPrefer.saveUserName(jsonObject.optString("nickName"));
										SharedPrefer.saveUserHeadUrl(response.optString("preUserUri") + jsonObject.optString("photoUri"));
									}

									// The follow-ups use the id passed in, and they start only
									// when the reply contains a userList.
									getConcernStarListFromServer(userId);
									loginChatServer("newstar_un_" + userId, "newstar_pwd_" + userId);

									initStarUpAndBaiduMap();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
