package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XingTuanListActivity extends Activity implements View.OnClickListener {
	private int mCurrentStarGroupId = 1;
	private String mCurrentGroupName;
	private String mMyGroupName;
	private String mYaoId = "0";
	private String mTuyaShareId;
	private XingTuanContentAdapter mXingTuanContentAdapter;

	private SoundPool mSoundPool;
	private SoundPool mJinBiSoundPool;

	volatile boolean mAlbumLikeUpload = false;
	volatile boolean mLikeUpload = false;

	/**
	 * 向服务器段请求专辑点赞数据
	 */
	private void sendStarAlbumLiketoServer(final int position, String id, int zanNum, final int image_sel_id) {
		Log.i("XingTuanListActivity", "kbg, sendStarAlbumLiketoServer");
		if (mAlbumLikeUpload) {
			return;
		}
		mAlbumLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appStarPhoto/like", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int httpCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(httpCode, headers, throwable, errorResponse);
							Log.i("XingTuanListActivity", "kbg, onFailure");
							mAlbumLikeUpload = false;
						}

						@Override
						public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
							super.onSuccess(httCode, headers, jsonObject);
							mAlbumLikeUpload = false;
							if (jsonObject.optInt("result") == 100) {
								mXingTuanContentAdapter.updatePhotoLikeNum(position, String.valueOf(zanNum + 1),
										image_sel_id);
								mSoundPool.play(1, 1, 1, 0, 0, 1);
							} else if (jsonObject.optInt("result") == 103) {
								String errMsg = jsonObject.optString("errorMessage");
								Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器段请求用户发表图片点赞数据
	 */
	private void sendUserAlbumLiketoServer(final int position, String id, int zanNum, final int image_sel_id) {
		Log.i("XingTuanListActivity", "kbg, sendUserAlbumLiketoServer");
		if (mAlbumLikeUpload) {
			return;
		}
		mAlbumLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPhoto/like", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int httpCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(httpCode, headers, throwable, errorResponse);
							Log.i("XingTuanListActivity", "kbg, onFailure");
							mAlbumLikeUpload = false;
						}

						@Override
						public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
							super.onSuccess(httCode, headers, jsonObject);
							mAlbumLikeUpload = false;
							if (jsonObject.optInt("result") == 100) {
								mXingTuanContentAdapter.updatePhotoLikeNum(position, String.valueOf(zanNum + 1),
										image_sel_id);
								mSoundPool.play(1, 1, 1, 0, 0, 1);
							} else if (jsonObject.optInt("result") == 103) {
								String errMsg = jsonObject.optString("errorMessage");
								Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器段请求涂鸦点赞数据
	 */
	private void sendTuyaLiketoServer(final int position, String id, int zanNum, final int image_sel_id) {
		Log.i("XingTuanListActivity", "kbg, sendTuyaLiketoServer");
		if (mLikeUpload) {
			return;
		}
		mLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("graffitiId", id);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appGraffiti/like", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int httpCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(httpCode, headers, throwable, errorResponse);
							Log.i("XingTuanListActivity", "kbg, onFailure");
							mLikeUpload = false;
						}

						@Override
						public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
							super.onSuccess(httCode, headers, jsonObject);
							mLikeUpload = false;
							if (jsonObject.optInt("result") == 100) {
								mXingTuanContentAdapter.updateTuyaLikeNum(position, String.valueOf(zanNum + 1),
										image_sel_id);
								mSoundPool.play(1, 1, 1, 0, 0, 1);
							} else if (jsonObject.optInt("result") == 103) {
								String errMsg = jsonObject.optString("errorMessage");
								Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器段请求签到涂鸦点赞数据
	 */
	private void sendQianDaoTuyaLiketoServer(final int position, String id, int zanNum, final int image_sel_id) {
		Log.i("XingTuanListActivity", "kbg, sendQianDaoTuyaLiketoServer");
		if (mLikeUpload) {
			return;
		}
		mLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("graffitiId", id);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appSign/like", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
					mLikeUpload = false;
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					mLikeUpload = false;
					if (jsonObject.optInt("result") == 100) {
						mXingTuanContentAdapter.updateQianDaoLikeNum(position, String.valueOf(zanNum + 1),
								image_sel_id);
						mSoundPool.play(1, 1, 1, 0, 0, 1);
					} else if (jsonObject.optInt("result") == 103) {
						String errMsg = jsonObject.optString("errorMessage");
						Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 与服务器交互获取分享的涂鸦的链接
	 */
	private void shareTuya(final String newsId, final String tuyaId, final String currentQFTuyaPre,
			final String currentQFTuyaUri) {
		Log.i("XingTuanListActivity", "kbg, getSharetTuyaLinkFromServer");

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("newsId", newsId);
			jsonObject.put("graffitiId", tuyaId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i("XingTuanListActivity", "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appShare/tuya", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					if (jsonObject.optInt("result") == 100) {
						mTuyaShareId = jsonObject.optString("shareId");
						UmengShare.getInstance().shareTuya(XingTuanListActivity.this,
								jsonObject.optString("content"), jsonObject.optString("shareUri"),
								jsonObject.optString("showType"), jsonObject.optString("showUrl"),
								jsonObject.optString("title"), currentQFTuyaPre + currentQFTuyaUri, mShareListener);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 向服务器端发送分享成功的回调
	 */
	private void sendShareTuyaCallbackToServer(String shareId) {
		Log.i("XingTuanListActivity", "kbg, sendShareTuyaCallbackToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shareId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appShare/graffitiCallback", params,
					new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					jsonObject.optInt("result");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统弹窗
	 */
	private void goRuTuanToServerDialog(final int groupStardId, String contentStr, final String yaoId) {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		Window window = myDialog.getWindow();
		window.setContentView(R.layout.alertdialog_view);
		ImageView dismissIv = (ImageView) window.findViewById(R.id.dismiss_dialog_iv);
		dismissIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		TextView contentTv = (TextView) window.findViewById(R.id.alert_dialog_content_tv);
		contentTv.setText(contentStr);

		TextView goAlertTv = (TextView) window.findViewById(R.id.alert_dialog_go_tv);
		if (mYaoId.equals("0")) {
			goAlertTv.setText("确定");
		} else {
			goAlertTv.setText("同意并加好友");
		}
		goAlertTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRuTuantoServer(groupStardId, yaoId);
				myDialog.dismiss();
			}
		});
	}

	/**
	 * 向服务器交互入团逻辑
	 */
	private void goRuTuantoServer(final int groupStarId, String yaoId) {
		Log.i("XingTuanListActivity", "kbg, goRuTuantoServer");
		if (mLikeUpload) {
			return;
		}
		mLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myUserId", SharedPrefer.getUserId());
			jsonObject.put("starId", groupStarId);
			jsonObject.put("id", yaoId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appStarGroup/replace", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
					mLikeUpload = false;
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					mLikeUpload = false;
					if (jsonObject.optInt("result") == 100) {
						getXingTuanFromServer(mCurrentStarGroupId, "0");
						if (jsonObject.optInt("isCoin") == 1) {
							int coinNum = jsonObject.optInt("coinNum");
							SystemUtils.popGetJinbiToast(coinNum);
							mJinBiSoundPool.play(1, 1, 1, 0, 0, 1);
						}
					} else if (jsonObject.optInt("result") == 103) {
						String errMsg = jsonObject.optString("errorMessage");
						Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统弹窗
	 */
	private void goReplaceRuTuanToServerDialog() {
		AlertDialog rutuanAlertDialog = new AlertDialog.Builder(XingTuanListActivity.this)
				.setMessage("您当前在" + mMyGroupName + "星团，确定要退出再加入" + mCurrentGroupName + "星团吗")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						goReplaceRuTuantoServer();
					}
				}).create();
		rutuanAlertDialog.show();
	}
}
