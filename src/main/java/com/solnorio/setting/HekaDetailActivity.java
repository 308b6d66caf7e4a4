/*
 * Shows one greeting card: the card image, its sender's name, avatar and creation time. onCreate
 * builds the card entity from a push intent, which carries only the card id, or from a serialized
 * entity passed by the caller. The view setup then asks the server for the full details by id. The
 * success callback fills the shared mEntity and then the views, so handlers that read mEntity,
 * such as the avatar tap and the reply button, see server data only after that reply. When the
 * screen was opened from a push while the app was not running, leaving it starts WelcomeActivity
 * first.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贺卡详情界面
 *
 */
public class HekaDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used by the request, its failure callback and the back and reply paths.
	 */
	private static final String TAG = "HekaDetailActivity";

	/**
	 * 贺卡图片
	 */
	private ImageView mTuyaPic;

	/**
	 * 发表人的名字
	 */
	private TextView mTuyaOwner;

	/**
	 * 发表时间
	 */
	private TextView mTuyaTime;

	/**
	 * 用户头像
	 */
	private CircleImageView mTuyaOwnerHeadCiv;

	/**
	 * 涂鸦实体
	 */
	private TuyaEntity mEntity;

	/**
	 * 是否是从Push集合而来的
	 */
	private boolean isFromPush = false;

	/**
	 * 如果isFromPush为true的时候才有用，这个标识用于获取该点击是否是处于app运行状态下
	 */
	private boolean mIsAppRunning = true;

	/**
	 * 异步下载图片
	 */
	private ImageLoader mImageLoader;

	/**
	 * 图片显示设置
	 */
	private DisplayImageOptions mOptionsDisPlayImage;

	/**
	 * 用户头像显示设置
	 */
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_heka_detail);

		initAsyncImageLoader();

		Intent intent = getIntent();

		// Defaults to false, so an intent without fromPush takes the serialized-entity branch.
		isFromPush = intent.getBooleanExtra("fromPush", false);

		if (isFromPush) {

			// 从Push而来
			mEntity = new TuyaEntity();

			mEntity.setTuyaId(intent.getStringExtra("tuya_id"));

			// Defaults to true, so a push intent without isAppRunning is treated as the app
			// already running, and no WelcomeActivity is started on exit.
			mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);

		} else {
			// An entity passed by the caller may already carry owner fields, and these decide the
			// title below before the server replies.
			mEntity = (TuyaEntity) getIntent()
					.getSerializableExtra("tuyaEntity");
		}

		initTuyaDetailView(mEntity);
	}

	/**
	 * 初始化涂鸦显示界面
	 */
	private void initTuyaDetailView(TuyaEntity entity) {

		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		// 发回贺卡按钮
		ImageView returnHekaIv = (ImageView) findViewById(R.id.return_heka_iv);

		TextView hekaTitleTv = (TextView) findViewById(R.id.heka_title_tv);

		// Compares the entity's owner with the logged-in user as known at this moment. The user's
		// own cards hide the reply button and are titled as sent; all others are titled as
		// received. The later server reply does not revisit this choice.
		if (entity.getTuyaOwnerUserId() != null && entity.getTuyaOwnerUserId().equals(SharedPrefer.getUserId())) {
			returnHekaIv.setVisibility(View.GONE);
			hekaTitleTv.setText("已发贺卡");
		}else{
			hekaTitleTv.setText("已收贺卡");
		}
		returnHekaIv.setOnClickListener(this);

		mTuyaOwner = (TextView) findViewById(R.id.tuya_owner_tv);

		mTuyaTime = (TextView) findViewById(R.id.tuya_time_tv);

		mTuyaPic = (ImageView) findViewById(R.id.tuya_pic_iv);

		mTuyaOwnerHeadCiv = (CircleImageView) findViewById(R.id.tuya_owner_head_pic_iv);
		mTuyaOwnerHeadCiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tuyaUserId = mEntity.getTuyaOwnerUserId();
				// A null or empty owner id makes the tap do nothing, for example before the server
				// reply has filled it in.
				if (tuyaUserId != null && tuyaUserId.length() > 0) {
					Intent intent = new Intent();
					intent.setClass(HekaDetailActivity.this,
							PersonDetailActivity.class);
					// The profile screen receives a UserEntity built from the card's owner fields:
					// head path, head prefix, id and name.
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(mEntity.getTuyaOwnerHeadUri());
					userEntity.setUserHeadUrlPre(mEntity
							.getTuyaOwnerHeadPreUri());
					userEntity.setUserId(mEntity.getTuyaOwnerUserId());
					userEntity.setUserName(mEntity.getTuyaOwnerName());
					intent.putExtra("userEntity", userEntity);
					startActivity(intent);
				}
			}
		});

		// Called last so that every view the callback fills is already bound to its field.
		getTuyaDetailFromServer(entity.getTuyaId());

	}

	/**
	 * 获取图片下载工具和图片显示参数
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Card image options: a placeholder is shown while loading, for an empty URI and on
		// failure. Images are cached on disk but not in memory, and the corner radius of 0 keeps
		// square corners.
		mOptionsDisPlayImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_detail_default_tuya) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.news_detail_default_tuya) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.news_detail_default_tuya) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的缩放方式
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成

		// Same settings as the card options, but the placeholder is the default head picture.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_head_pic) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_default_head_pic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user_default_head_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的缩放方式
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成
	}

	/**
	 * 从服务器获取涂鸦详情
	 * 
	 * @param tuyaId 涂鸦id
	 */
	private void getTuyaDetailFromServer(String tuyaId) {
		Log.i(TAG, "kbg, getTuyaDetailFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());// 用户id
			jsonObject.put("id", tuyaId);// 涂鸦id
			RequestParams params = new RequestParams();
			// Sent as one form field, requestData, holding JSON such as {"userId":"u1","id":"t9"}.
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.setTimeout(10 * 1000);
			httpClient.post(Constants.SERVER_NEWSTAR + "/newstar/greeting/info", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// A failure is only logged; there is no toast and no retry.
							Log.i(TAG, "kbg, onFailure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Only result 100 is handled, so any other code leaves the screen
							// unfilled. The URL prefixes come from the top-level response, and the
							// relative paths and owner fields come from cardInfo.
							if (response.optInt("result") == 100) {
								JSONObject jsonObject = response
										.optJSONObject("cardInfo");

								mEntity.setPrePhotoUri(response
										.optString("preGreetingUri"));

								mEntity.setUri(jsonObject.optString("uri"));

								mEntity.setTuyaOwnerHeadPreUri(response
										.optString("preUserPhotoUri"));

								mEntity.setTuyaOwnerHeadUri(jsonObject
										.optString("userPhoto"));

								mEntity.setTuyaOwnerUserId(jsonObject
										.optString("userId"));

								mEntity.setTuyaOwnerName(jsonObject
										.optString("nickName"));

								mEntity.setCreateTime(jsonObject
										.optString("createTime"));
								
								mTuyaOwner.setText(mEntity.getTuyaOwnerName());

								// Each full URL is the prefix and the path joined as strings, e.g.
								// prefix P/ and path a.png give P/a.png; no separator is added
								// between them.
								mImageLoader.displayImage(mEntity
										.getTuyaOwnerHeadPreUri()
										+ mEntity.getTuyaOwnerHeadUri(),
										mTuyaOwnerHeadCiv,
										mOptionsUserHeadUrlDisPlayImage);

								mImageLoader.displayImage(mEntity
										.getPrePhotoUri() + mEntity.getUri(),
										mTuyaPic, mOptionsDisPlayImage);

								mTuyaTime.setText(mEntity.getCreateTime());
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * app未运行时，打开WelcomeActivity
	 */
	private void sendDataTo(){
		// Runs before the activity finishes on both exit paths; if the app was running, nothing is
		// started and the previous screen shows again.
		Intent intent = new Intent();
		//app未运行的情况下，启动WelcomeActivity
		if(!mIsAppRunning){
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		sendDataTo();
		// sendDataTo runs before super, so WelcomeActivity is launched before this activity
		// finishes.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			finish();
			break;
		case R.id.return_heka_iv:
			Log.e(TAG, "kbg, draw he ka");
			// 跳转至贺卡绘制界面
			Intent intent = new Intent();
			// The drawing screen receives newsId -3 and toUserId, the card owner's id. That id
			// comes from the server reply once it has arrived, and from the intent's entity before
			// that. The activity starts with request code 0.
			intent.putExtra("newsId", "-3");
			intent.putExtra("toUserId", mEntity.getTuyaOwnerUserId());
			intent.setClass(this, DrawTuyaActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
}
