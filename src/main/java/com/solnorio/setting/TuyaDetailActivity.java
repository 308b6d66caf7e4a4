/*
 * Shows one tuya item in detail and lets the user like, unlike, favorite and share it, or open the
 * linked news, the owner's profile or a chat with the owner. onCreate builds a TuyaEntity from the
 * intent: either a serialized entity, or only an id when launched from a push. It then wires the
 * views and posts a detail request whose response fills the counters, the owner fields, the like
 * and favorite state, and mNewsContentEntity. Later actions read that shared state, and the like,
 * unlike and favorite counts change on screen only after the server answers with result 100.
 * Sharing runs as a server request, then the social share, then a server callback. On leaving, the
 * current favorite state goes back to the caller through setResult.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.solnorio.chat.ChatActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.NewsDetailActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back and chat buttons; every other view gets its own
 * anonymous listener in initTuyaDetailView.
 */
public class TuyaDetailActivity extends Activity implements OnClickListener{
	private static final String TAG = "TuyaDetailActivity";
	/**
	 * Longest title shown without shortening, 33 characters; see the truncation in the detail
	 * response handler.
	 */
	private static final int TITLE_STR_MAX_CHAR_COUNT = 16+17;
	/**
	 * Starts empty and is filled only when the detail request succeeds, so the share and news-link
	 * clicks send whatever it holds at the moment of the tap.
	 */
	private NewsContentEntity mNewsContentEntity = new NewsContentEntity();
	/* Shared tuya id */
	private String mTuyaShareId;
	/* User Id of tuya */
	private String mTuyaUserId;
	/* News title */
	private TextView mTuyaNewsTitle;
	/* Tuya owner */
	private TextView mTuyaOwner;
	/* Tuya owner head image view */
	private CircleImageView mTuyaOwnerHeadCiv;
	/* Tuya image view */
	private ImageView mTuyaPic;
	/* Tuya time */
	private TextView mTuyaTime;
	/**
	 * These counters hold the server's numbers as text; the like, unlike, favorite and share
	 * handlers parse that text back to an int, add or subtract one and write it back.
	 */
	private TextView mTuyaShare, mTuyaLike, mTuyaUnlike, mTuyaCollect;
	private ImageLoader mImageLoader;
	/**
	 * Two option sets, one for the tuya picture and one for the owner's head picture, both built
	 * in initAsyncImageLoader.
	 */
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	/**
	 * Opens NewsDetailActivity with the news fields from mNewsContentEntity; it is hidden when
	 * mFromType is 3.
	 */
	private TextView mLinkNewsTv;
	
	/** Data package structure */
    private TuyaEntity mEntity;
    
    /**
     * True when the intent carried fromPush; then only the id is known up front, and the picture
     * is loaded after the detail response supplies its URL.
     */
    private boolean isFromPush = false;
    
    /**
     * Read only on the push path, defaulting to true; false makes sendDataTo start WelcomeActivity
     * on exit.
     */
    private boolean mIsAppRunning = true;
    
    /**
     * 1 for push launches, otherwise the intent's fromType with default 0. Type 1 hides owner
     * name, head and time; 3 hides the title info row and the news link; 2 and 3 show owner data
     * from the entity; 0 matches none of these branches.
     */
    private int mFromType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuya_detail);
		// Must run before initTuyaDetailView, which passes mImageLoader and the option sets to
		// displayImage.
		initAsyncImageLoader();
		
		isFromPush = getIntent().getBooleanExtra("fromPush", false);
		if(isFromPush){
			mFromType = 1;
			mEntity = new TuyaEntity();
			// On the push path only the id is set, so the owner and picture fields stay empty
			// until the detail response fills them.
			mEntity.setTuyaId(getIntent().getStringExtra("tuya_id"));
			
			mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		}else{
			mFromType = getIntent().getIntExtra("fromType", 0);
			// The caller has to supply a TuyaEntity under tuyaEntity, because every later step
			// calls methods on mEntity.
			mEntity = (TuyaEntity) getIntent().getSerializableExtra("tuyaEntity");
		}
		// All three branches mark the entity as not favorited; the detail response later
		// overwrites isFavorite with the server's value.
		if(mFromType == 1)
			mEntity.setIsFavorite("0");
		else if(mFromType == 2)
			mEntity.setIsFavorite("0");
		else if(mFromType == 3)
			mEntity.setIsFavorite("0");
		initTuyaDetailView(mEntity);
	}

	/**
	 * Looks up every view, applies the mFromType visibility rules, attaches the click handlers and
	 * finally starts the detail request; entity is the same object as mEntity.
	 */
	private void initTuyaDetailView(final TuyaEntity entity){
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		ImageView chatIv = (ImageView)findViewById(R.id.tuya_chat_with_owner_tv);
		chatIv.setOnClickListener(this);
		
		mTuyaNewsTitle = (TextView)findViewById(R.id.news_title_tv);
		
		mTuyaOwner = (TextView)findViewById(R.id.tuya_owner_tv);
		if(mFromType == 1)
			mTuyaOwner.setVisibility(View.GONE);
		else if(mFromType == 2 || mFromType == 3)
			mTuyaOwner.setText(entity.getTuyaOwnerName());
		
		mTuyaOwnerHeadCiv = (CircleImageView)findViewById(R.id.tuya_owner_head_pic_iv);
		if(mFromType == 1)
			mTuyaOwnerHeadCiv.setVisibility(View.GONE);
		else if(mFromType == 2 || mFromType == 3){
			// The full head URL is the owner head prefix joined with the relative head path.
			String headUrl = entity.getTuyaOwnerHeadPreUri() + entity.getTuyaOwnerHeadUri();
			mImageLoader.displayImage(headUrl, mTuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
		}
		mTuyaOwnerHeadCiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mTuyaUserId is set only by the detail response, so tapping the head before that
				// response arrives does nothing.
				if(mTuyaUserId != null && mTuyaUserId.length() > 0){
					Intent intent = new Intent();
					intent.setClass(TuyaDetailActivity.this, PersonDetailActivity.class);
					UserEntity userEntity = new UserEntity();
					// The UserEntity is built from entity at tap time, so it picks up owner fields
					// the detail response has since written into mEntity.
					userEntity.setUserHeadUri(entity.getTuyaOwnerHeadUri());
					userEntity.setUserHeadUrlPre(entity.getTuyaOwnerHeadPreUri());
					userEntity.setUserId(mTuyaUserId);
					userEntity.setUserName(entity.getTuyaOwnerName());
					intent.putExtra("userEntity", userEntity);
					TuyaDetailActivity.this.startActivity(intent);
				}				
			}
		});
		if(mFromType == 3){
			RelativeLayout titleInfoRl = (RelativeLayout)findViewById(R.id.info_rl);
			titleInfoRl.setVisibility(View.GONE);
		}
		
		mTuyaTime = (TextView)findViewById(R.id.tuya_time_tv);
		if(mFromType == 1)
			mTuyaTime.setVisibility(View.GONE);
		// The text is set even when the view has been hidden for mFromType 1.
		mTuyaTime.setText(entity.getCreateTime());
		
		mTuyaPic = (ImageView)findViewById(R.id.tuya_pic_iv);
		// The push path has no photo prefix or URI yet; the detail response handler loads the
		// picture instead.
		if(!isFromPush){
			String picUrl = entity.getPrePhotoUri() + entity.getUri();
			mImageLoader.displayImage(picUrl, mTuyaPic, mOptionsDisPlayImage);
		}
		
		mTuyaCollect = (TextView)findViewById(R.id.tuya_collect);
		mTuyaCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCollecttoServer();
			}
		});
		
		mTuyaShare = (TextView)findViewById(R.id.tuya_share);
		mTuyaShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the news id from the detail response; before that response arrives,
				// mNewsContentEntity has no id set.
				getSharetTuyaLinkFromServer(mNewsContentEntity.getNewsId(), mEntity.getTuyaId());
			}
		});
		
		mTuyaUnlike = (TextView)findViewById(R.id.tuya_unlike);
		mTuyaUnlike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendUnliketoServer();
			}
		});
		
		mTuyaLike = (TextView)findViewById(R.id.tuya_like);
		mTuyaLike.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				sendLiketoServer();
			}
		});
		
		mLinkNewsTv = (TextView)findViewById(R.id.news_link_tv);
		mLinkNewsTv.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				//跳转新闻详情
				Intent intent = new Intent();
				intent.setClass(TuyaDetailActivity.this, NewsDetailActivity.class);
        			intent.putExtra("news_id", mNewsContentEntity.getNewsId());
        			intent.putExtra("news_content_id", mNewsContentEntity.getContentId());
        			intent.putExtra("news_title", mNewsContentEntity.getNewsTitle());
        			intent.putExtra("news_time", mNewsContentEntity.getNewsTime());
        			intent.putExtra("news_from", mNewsContentEntity.getNewsComeFrom());
        			intent.putExtra("news_star_id", mNewsContentEntity.getStarId());
        			intent.putExtra("news_star_name", mNewsContentEntity.getNewsStarName());
        			intent.putExtra("news_photo_uri", mNewsContentEntity.getPhotoUri());
        			intent.putExtra("news_photo_alt", mNewsContentEntity.getPhotoAlt());
        			intent.putExtra("news_photo_url", mNewsContentEntity.getPhotoUrl());
        			intent.putExtra("news_photo_url_pre", mNewsContentEntity.getPhotoUrlPre());
				TuyaDetailActivity.this.startActivity(intent);
			}
		});
		
		// Fired last, after all listeners and views are in place, so the response can update every
		// view it touches.
		getTuyaDetailFromServer(entity.getTuyaId());
	}
	
	/**
	 * Gets the shared ImageLoader instance and builds two option sets that differ only in their
	 * placeholder drawable; both skip the memory cache, keep the disk cache and stretch the image
	 * to the view size.
	 */
	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
        			.showImageOnLoading(R.drawable.news_detail_default_tuya)			// 在Loading状态时显示的图片
            			.showImageForEmptyUri(R.drawable.news_detail_default_tuya)		// 在图片为空时显示的图片
            			.showImageOnFail(R.drawable.news_detail_default_tuya)			// 加载时出错显示的图片
            			.cacheInMemory(false)								// 不缓存到内存
            			.cacheOnDisk(true)									// 缓存到磁盘
            			.considerExifParams(true)							// 是否考虑图片的exif参数（旋转信息）
            			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	// 设置图片的缩放方式  
            			.displayer(new RoundedBitmapDisplayer(0))				// 设置显示前对Bitmap的圆角处理以及显示动画
            			.resetViewBeforeLoading(true)						// 在显示前初始化ImageView为默认状态
            			.build();

		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
        			.showImageOnLoading(R.drawable.user_default_head_pic)			// 在Loading状态时显示的图片
            			.showImageForEmptyUri(R.drawable.user_default_head_pic)			// 在图片为空时显示的图片
            			.showImageOnFail(R.drawable.user_default_head_pic)				// 加载时出错显示的图片
            			.cacheInMemory(false)								// 不缓存到内存
            			.cacheOnDisk(true)									// 缓存到磁盘
            			.considerExifParams(true)							// 是否考虑图片的exif参数（旋转信息）
            			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	// 设置图片的缩放方式  
            			.displayer(new RoundedBitmapDisplayer(0))				// 设置显示前对Bitmap的圆角处理以及显示动画
            			.resetViewBeforeLoading(true)						// 在显示前初始化ImageView为默认状态
            			.build();
	}
	
	/**
	 * First half of sharing: posts the user, news and tuya ids. On result 100 it keeps the
	 * returned shareId and opens the social share with the server's text, link, show type and
	 * title, plus the tuya picture URL; mShareListener finishes the flow.
	 */
	public void getSharetTuyaLinkFromServer(String newsId, String tuyaId){
		Log.i(TAG, "kbg, getSharetTuyaLinkFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("newsId", newsId);
			jsonObject.put("graffitiId", tuyaId);
			RequestParams params = new RequestParams();
			// Every request in this class sends its JSON as one string form field named
			// requestData.
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10000 ms, a ten-second timeout for this request.
			client.setTimeout(10000);
		    client.post(Constants.SERVER_NEWSTAR + "/newstar/share/tuya", params, new JsonHttpResponseHandler(){
		        @Override
		        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		            super.onFailure(statusCode, headers, throwable, errorResponse);
		            Log.i(TAG, "kbg, onFailure");
		        }
		        
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            super.onSuccess(statusCode, headers, response);		            
		            Log.i(TAG, "kbg, onSuccess, share response:" + response); 
		            // optInt yields 0 when result is missing, so such a response counts as not
		            // successful.
		            int result = response.optInt("result");
		            if(result == 100){
		            		// Kept in a field because the share listener's onComplete needs it
		            		// later to report the finished share.
		            		mTuyaShareId = response.optString("shareId");
		            		UmengShare.getInstance().shareTuya(TuyaDetailActivity.this, response.optString("content"),
						    		response.optString("shareUri"), response.optString("showType"),
						    		response.optString("showUrl"), response.optString("title"),
						    		mEntity.getPrePhotoUri() + mEntity.getUri(), mShareListener);
		            }		            
		        }
		    });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Second half of sharing, called from mShareListener once the social share reports code 200;
	 * on result 100 it raises the visible share count by one.
	 */
	private void sendShareTuyaCallbackToServer(String shareId){
		Log.i(TAG, "kbg, sendShareTuyaCallbackToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shareId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
		    client.post(Constants.SERVER_NEWSTAR + "/newstar/share/graffitiCallback", params, new JsonHttpResponseHandler(){
		        @Override
		        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		            super.onFailure(statusCode, headers, throwable, errorResponse);
		            Log.i(TAG, "kbg, onFailure");
		        }
		        
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            super.onSuccess(statusCode, headers, response);		            
		            Log.i(TAG, "kbg, onSuccess, response:" + response); 
		            int result = response.optInt("result");
		            if(result == 100){
		            		// Parses the share count on screen, which the detail response set from
		            		// shareNum; for example "7" becomes "8".
		            		int num = Integer.valueOf(mTuyaShare.getText().toString());
		            		mTuyaShare.setText(String.valueOf(num+1));
		            }		            
		        }
		    });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the tuya's details with type 1 and spreads them over the screen and the shared
	 * state: counters, owner fields in mEntity, the shortened title, the like and favorite icons,
	 * the news data for the link and share, the info icon, and on the push path the picture
	 * itself.
	 */
	private void getTuyaDetailFromServer(String tuyaId){
		Log.i(TAG, "kbg, getTuyaDetailFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("type", 1);
			jsonObject.put("graffitiId", tuyaId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
		    client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/info", params, new JsonHttpResponseHandler(){
		        @Override
		        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		            super.onFailure(statusCode, headers, throwable, errorResponse);
		            Log.i(TAG, "kbg, onFailure");
		        }
		        
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            super.onSuccess(statusCode, headers, response);		            
		            int result = response.optInt("result");
		            if(result == 100){
		            		// Most fields come from the nested info object, while the prefixes for
		            		// user photos, news photos and the picture are read from the top-level
		            		// response.
		            		JSONObject jsonObject = response.optJSONObject("info");
		            		mTuyaShare.setText(jsonObject.optString("shareNum"));
		            		mTuyaCollect.setText(jsonObject.optString("favoriteNum"));
		            		mTuyaUserId = jsonObject.optString("userId");
		            		// Copies the owner data into mEntity so the chat button and the
		            		// head-click handler can use it.
		            		mEntity.setTuyaOwnerUserId(mTuyaUserId);
		            		mEntity.setTuyaOwnerHeadPreUri(response.optString("preUserPhotoUri"));
		            		mEntity.setTuyaOwnerHeadUri(jsonObject.optString("userPhoto"));
		            		mEntity.setTuyaOwnerName(jsonObject.optString("nickName"));
		            		
		            		String title = jsonObject.optString("title");		            		
		            		// For example, a 40-character title becomes its first 32 characters
		            		// plus "...", 35 in all; a title of 33 characters or fewer is left
		            		// untouched.
		            		if(title.length() > TITLE_STR_MAX_CHAR_COUNT){
		            			title = title.substring(0,TITLE_STR_MAX_CHAR_COUNT-1) + "...";
		            		}
		            		mTuyaNewsTitle.setText(title);
		            		
		            		mTuyaUnlike.setText(jsonObject.optString("downNum"));
		            		mTuyaLike.setText(jsonObject.optString("upNum"));
		            		
		            		// Three states: "0" means the user voted unlike, "1" liked, "2"
		            		// neither. Only the matching icon is switched, and "2" keeps the
		            		// layout's default icons.
		            		String isLike = jsonObject.optString("isLike");
		            		mEntity.setIsLike(isLike);
		            		if(isLike.equals("0")){
		            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
		            			mTuyaUnlike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		            		}
		            		else if(isLike.equals("1")){
		            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_like_yes);
		            			mTuyaLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		            		}
		            		else if(isLike.equals("2")){
		            		}
		            		
		            		String isFavorite = jsonObject.optString("isFavorite");
		            		mEntity.setIsFavorite(isFavorite);
		            		// Only the favorited state changes the icon here; otherwise the
		            		// layout's default stays.
		            		if(isFavorite.equals("1")){
		            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_collect_yes);
		            			mTuyaCollect.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		            		}
		            		
		            		// Fills the news entity that the news-link click passes to
		            		// NewsDetailActivity and whose id the share request sends.
		            		mNewsContentEntity.setNewsId(jsonObject.optString("newsId"));
		            		mNewsContentEntity.setContentId(jsonObject.optString("contentId"));
		            		// Stores the full title, not the shortened one shown on screen.
		            		mNewsContentEntity.setNewsTitle(jsonObject.optString("title"));
		            		mNewsContentEntity.setNewsTime(jsonObject.optString("newsTime"));
		            		mNewsContentEntity.setNewsComeFrom(jsonObject.optString("newsFrom"));
		            		mNewsContentEntity.setStarId(jsonObject.optString("starId"));
		            		mNewsContentEntity.setNewsStarName(jsonObject.optString("starName"));
		            		mNewsContentEntity.setPhotoUri(jsonObject.optString("photoUri"));
		            		mNewsContentEntity.setPhotoAlt(jsonObject.optString("photoAlt"));
		            		mNewsContentEntity.setPhotoUrl(jsonObject.optString("photoUrl"));
						mNewsContentEntity.setPhotoUrlPre(response.optString("preNewsPhotoUri"));
						mNewsContentEntity.setNewsShowType(jsonObject.optString("showType"));
						// Parses showType as an integer: 1, 4 and 5 pick the topic info icon, and
						// any other number picks the news info icon.
						int showType = Integer.valueOf(jsonObject.optString("showType"));
						ImageView infoIv = (ImageView)findViewById(R.id.info_iv);
						if(showType == 1 || showType == 4 || showType == 5){
							infoIv.setImageResource(R.drawable.tuya_detail_topic_info);
						}else{
							infoIv.setImageResource(R.drawable.tuya_detail_news_info);
						}
						// Visibility is set here, once the news data exists, rather than during
						// view setup.
						if(mFromType == 3)
							mLinkNewsTv.setVisibility(View.GONE);
						else
							mLinkNewsTv.setVisibility(View.VISIBLE);
						
						if(isFromPush){
							String prePicUrl = response.optString("preGraffitiUri");
							// An empty picture prefix falls back to a fixed base URL.
							if(prePicUrl.length() <= 0)
								prePicUrl = "http://images.example/";
							String picUrl = prePicUrl + jsonObject.optString("uri");
							// Stores the prefix and uri in mEntity so the share request can build
							// the picture URL on the push path too.
							mEntity.setPrePhotoUri(prePicUrl);
							mEntity.setUri(jsonObject.optString("uri"));
							mImageLoader.displayImage(picUrl, mTuyaPic, mOptionsDisPlayImage);
						}
		            }		            
		        }
		    });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles favorite from the state read at tap time: "0" sends setType 1 to add, anything else
	 * sends setType 2 to remove. On result 100 the count moves by one, the icon flips, and mEntity
	 * records the new state for sendDataTo.
	 */
	private void sendCollecttoServer(){
		Log.i(TAG, "kbg, sendCollecttoServer");
		// Captured before the request so the response handler knows which direction was asked for.
		final String favorite = mEntity.getIsFavorite();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", 1);
			jsonObject.put("graffitiId", mEntity.getTuyaId());
			jsonObject.put("userId", SharedPrefer.getUserId());
			if(favorite.equals("0"))
				jsonObject.put("setType", 1);
			else
				jsonObject.put("setType", 2);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
		    client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/favotite", params, new JsonHttpResponseHandler(){
		        @Override
		        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		            super.onFailure(statusCode, headers, throwable, errorResponse);
		            Log.i(TAG, "kbg, onFailure");
		        }
		        
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            super.onSuccess(statusCode, headers, response);		            
		            int result = response.optInt("result");
		            if(result == 100){
		            		// For example, "5" shown with favorite "0" becomes "6" with the filled
		            		// icon; with favorite "1" it becomes "4" with the empty icon.
		            		int favoriteNum = Integer.valueOf(mTuyaCollect.getText().toString());
		            		if(favorite.equals("0")){
		            			mTuyaCollect.setText(String.valueOf(favoriteNum+1));
		            			mEntity.setIsFavorite("1");
		            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_collect_yes);
		            			mTuyaCollect.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		            		}else{
		            			mTuyaCollect.setText(String.valueOf(favoriteNum-1));
		            			mEntity.setIsFavorite("0");
		            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_collect_no);
		            			mTuyaCollect.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		            		}
		            }		            
		        }
		    });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set while an unlike request is pending so repeated taps send nothing; cleared by success and
	 * by both failure callbacks.
	 */
	volatile boolean mUnLikeUpload = false;
	/**
	 * Unlike is blocked while the user has liked ("1"). From "2" it sends setType 1 to add an
	 * unlike, from "0" setType 2 to remove it, and any other state sends setType 0. On result 100
	 * it adjusts the unlike count and icon and stores the new state.
	 */
	private void sendUnliketoServer(){
		Log.i(TAG, "kbg, sendUnliketoServer");
		if(!mUnLikeUpload){
			final String isLike = mEntity.getIsLike();
			int setType = 0;
			if(isLike.equals("2")){
				setType = 1;
			}else if(isLike.equals("1")){
				return;
			}else if(isLike.equals("0")){
				setType = 2;
			}
			// Set only after the early return for the liked state, so that return never leaves the
			// flag raised.
			mUnLikeUpload = true;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", 1);
				jsonObject.put("graffitiId", mEntity.getTuyaId());
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("setType", setType);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
			    client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/unlike", params, new JsonHttpResponseHandler(){
			        @Override
			        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			            super.onFailure(statusCode, headers, throwable, errorResponse);
			            Log.i(TAG, "kbg, onFailure");
			            mUnLikeUpload = false;	//允许重新提交请求
			        }

			        // The string-body failure is forwarded to the JSON failure handler, so the
			        // pending flag is cleared whatever form the error response takes.
			        @Override
			        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			            onFailure(statusCode, headers, throwable, (JSONObject) null);
			        }
			        
			        @Override
			        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			            super.onSuccess(statusCode, headers, response);		            
			            // Cleared before result is checked, so a non-100 answer also allows
			            // another try.
			            mUnLikeUpload = false;
			            int result = response.optInt("result");
			            if(result == 100){
		            			// For example, state "2" with "3" shown becomes "4" and state "0";
		            			// state "0" with "4" shown becomes "3" and state "2".
		            			int unlikeNum = Integer.valueOf(mTuyaUnlike.getText().toString());
			            		if(isLike.equals("2")){
			            			mTuyaUnlike.setText(String.valueOf(unlikeNum+1));
			            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
			            			mTuyaUnlike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			            			mEntity.setIsLike("0");
			            		}else if(isLike.equals("0")){
			            			mTuyaUnlike.setText(String.valueOf(unlikeNum-1));
			            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_unlike_no);
			            			mTuyaUnlike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			            			mEntity.setIsLike("2");
			            		}
			            }		            
			        }
			    });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Same guard as mUnLikeUpload, for like requests.
	 */
	volatile boolean mLikeUpload = false;
	/**
	 * Mirrors sendUnliketoServer: like is blocked while the user has voted unlike ("0"); "2" sends
	 * setType 1 to add a like and "1" sends setType 2 to remove it, then on result 100 the like
	 * count, icon and stored state follow.
	 */
	private void sendLiketoServer(){
		Log.i(TAG, "kbg, sendLiketoServer");
		if(!mLikeUpload){
			final String isLike = mEntity.getIsLike();
			int setType = 0;
			if(isLike.equals("2")){
				setType = 1;
			}else if(isLike.equals("1")){
				setType = 2;
			}else if(isLike.equals("0")){
				return;
			}
			mLikeUpload = true;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", 1);
				jsonObject.put("graffitiId", mEntity.getTuyaId());
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("setType", setType);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
			    client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/like", params, new JsonHttpResponseHandler(){
			        @Override
			        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			            super.onFailure(statusCode, headers, throwable, errorResponse);
			            Log.i(TAG, "kbg, onFailure");
			            mLikeUpload = false;
			        }

			        @Override
			        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			            onFailure(statusCode, headers, throwable, (JSONObject) null);
			        }
			        
			        @Override
			        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			            super.onSuccess(statusCode, headers, response);		            
			            mLikeUpload = false;
			            int result = response.optInt("result");
			            if(result == 100){
			            		// Despite its name, this holds the like count read from mTuyaLike.
			            		int unlikeNum = Integer.valueOf(mTuyaLike.getText().toString());
			            		if(isLike.equals("2")){
			            			mTuyaLike.setText(String.valueOf(unlikeNum+1));
			            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_like_yes);
			            			mTuyaLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			            			mEntity.setIsLike("1");
			            		}else if(isLike.equals("1")){
			            			mTuyaLike.setText(String.valueOf(unlikeNum-1));
			            			Drawable img = getResources().getDrawable(R.drawable.tuya_item_like_no);
			            			mTuyaLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			            			mEntity.setIsLike("2");
			            		}
			            }		            
			        }
			    });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Forwards results so the Umeng share SDK can complete the share started in
	 * getSharetTuyaLinkFromServer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only status code 200 triggers the server callback that counts the share; any other code is
	 * just logged.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {		
		@Override
		public void onStart() {
			Log.e(TAG, "kbg,  onStart, xxxx");
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			Log.e(TAG, "kbg,  onComplete, xxxx, stCode:" + stCode);
	        if (stCode == 200) {
	    		Log.e(TAG, "kbg,  onComplete, xxxx, 0");
	    		sendShareTuyaCallbackToServer(mTuyaShareId);
	        } else {
	    		Log.e(TAG, "kbg,  onComplete, xxxx, 1");
	        }
		}
	};
	
	/**
	 * Returns result code 20 with the tuya id and cancelCollect, which is true when the tuya is no
	 * longer favorited, so the caller can update its list. It has to run before the activity
	 * finishes for setResult to reach the caller.
	 */
	private void sendDataTo(){
		Intent intent = new Intent();	
		final String favorite = mEntity.getIsFavorite();
		intent.putExtra("tuyaId", mEntity.getTuyaId());
		if(favorite.equals("0")){
			intent.putExtra("cancelCollect", true);
		}else{
			intent.putExtra("cancelCollect", false);
		}
		setResult(20, intent);
		// For a push launch while the app was not running, the same intent is reused to start
		// WelcomeActivity, so the user lands in the app after this screen closes.
		if(!mIsAppRunning){
			intent.setClass(TuyaDetailActivity.this, WelcomeActivity.class);
        		startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {	
		Log.e(TAG, "kbg, onBackPressed");
		// Called before super.onBackPressed, which finishes the activity, so the result is already
		// set.
		sendDataTo();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			this.finish();
			break;
		case R.id.tuya_chat_with_owner_tv:
			// The owner user id comes from the detail response; trying to chat with oneself shows
			// a toast instead.
			if(mEntity.getTuyaOwnerUserId().equals(SharedPrefer.getUserId()))
				Toast.makeText(TuyaDetailActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
			else{
				if (mEntity.getTuyaOwnerName() == null) {
					Log.e(TAG,"kbg, tuya owner name is null");
					return;
				}
				Intent intent = new Intent();	
				intent.setClass(TuyaDetailActivity.this, ChatActivity.class);
				// The chat peer id is the owner's user id with the newstar_un_ prefix.
				intent.putExtra("userId", "newstar_un_" + mEntity.getTuyaOwnerUserId());
				intent.putExtra("chatToName", mEntity.getTuyaOwnerName());
				String headUrl = mEntity.getTuyaOwnerHeadPreUri() + mEntity.getTuyaOwnerHeadUri();
				intent.putExtra("receiverHeadUrl", headUrl);
				startActivity(intent);
			}
			break;
		}
	}
}
