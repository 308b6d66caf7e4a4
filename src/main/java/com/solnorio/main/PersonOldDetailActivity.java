/*
 * Shows a user's profile page: a header with name, avatar, location and counts, a photo album, a
 * paged grid of the user's graffiti works, and a paged list of fans or, on one's own page,
 * followed users. Loading is chained: onCreate builds the header and requests statistics, and that
 * response (success or failure) triggers the first works request. The works response builds the
 * grid and then the fans view, which sends the first fans or follow-list request; pulling up loads
 * the next page. On one's own page, the avatar and album tiles start a pick-or-capture, crop,
 * token fetch, Qiniu upload and register flow. In that flow mCropType decides whether the uploaded
 * key becomes an album photo or the new avatar.
 */
package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.AlbumPhotoEntity;
import com.solnorio.model.ChatListInfoEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, chat and follow/theme header views share the switch in
 * onClick; all other views get anonymous listeners.
 */
public class PersonOldDetailActivity extends Activity implements OnClickListener {
	private static final String TAG = "PersonDetailActivity";
	private ImageLoader mImageLoader;   
	/**
	 * Tuya and album options cache on disk only, while the head options cache in memory as well as
	 * on disk.
	 */
	private DisplayImageOptions mOptionsDisPlayTuyaImage;
	private DisplayImageOptions mOptionsAlbumDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	/**
	 * Profile being shown, read from the "userEntity" intent extra; every request about the viewed
	 * profile sends its id.
	 */
	private UserEntity mInputUserEntity;
    private TextView mTuyaNumberTv;
    private TextView mFansTv;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ProgressDialog mProgressDialog;

	private GridView mTopicTuyaGv;
	private TuyaGridViewAdapter mTuyaGridViewAdapter;
	
	private GridView mAlbumGv;
	private TextView mEditAlbumTv;
	private TextView mAlbumTipsTv;
    private AlbumViewAdapter mAlbumAdapter;
    /**
     * Album URL prefix from the statistics response ("preShowUri"); it stays null until that
     * response arrives, and while it is empty sendPhotoUrlToServer reloads statistics instead of
     * inserting locally.
     */
    private String mPreAlbumPhotoPre;
    
	private ListView mFansListView;
	private FansViewAdapter  mFansAdapter;
    private CircleImageView mOwnerCiv;
    /**
     * Reused buffer of full album photo URLs handed to SlideImageActivity; it is cleared before
     * each fill.
     */
    private ArrayList<String> mSlideImageUrlList;
	
	
    /**
     * Message 0 ends the pull-to-refresh spinner; onRefresh sends it instead of calling
     * onRefreshComplete directly, so completion runs on a later pass of the main looper rather
     * than inside the listener call.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mPullRefreshScrollView.onRefreshComplete();
            	break;
			default:
				break;
			}
		};
	};
	
	/**
	 * True when the viewed profile is the signed-in user; it decides the editable avatar and
	 * album, the theme button in place of follow, and showing the follow list with a fans/follow
	 * toggle.
	 */
	private boolean mIsMe = false;
	
	/**
	 * Header backgrounds indexed by the server's themeType or the HomePageBgActivity result; there
	 * are nine entries, and indexes 0 and 1 give the same drawable, so any index used must lie in
	 * 0..8.
	 */
	private static int mHomePageResources[] = {R.drawable.person_detail_top1, R.drawable.person_detail_top1, R.drawable.person_detail_top2, R.drawable.person_detail_top3, 
																	R.drawable.person_detail_top4, R.drawable.person_detail_top5, R.drawable.person_detail_top6,
																	R.drawable.person_detail_top7, R.drawable.person_detail_top8};
	
	/**
	 * Fans count from statistics; a follow from the header adds one locally so the label changes
	 * without a reload.
	 */
	private int mFansNumber = 0;
	/**
	 * Selected theme index, 0 until statistics arrive; it is also passed to HomePageBgActivity as
	 * the preselected position.
	 */
	private int mThemePostion = 0;

	private List<AlbumPhotoEntity> mAlbumPhotoList = new ArrayList<AlbumPhotoEntity>();
	private List<TuyaEntity> mTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Number of works the grid shows, used as its adapter count; it grows by 10 per "more" tap and
	 * is capped at mTuyaList.size(), which the adapter relies on to stay inside the list.
	 */
	private int mShowTuyaSize = 10;
	/**
	 * Pixel height of one grid row; times mTuyaItemRows it gives the grid's fixed height inside
	 * the scroll view.
	 */
	private int mSingleTuyaItemHeight = 0;
	private int mTuyaItemRows = 0;
	
	
	/**
	 * Shared by both list modes: holds fans or followed users, whichever was loaded last; the list
	 * adapter, row clicks and row buttons all read it.
	 */
	private List<UserEntity> mFansList = new ArrayList<UserEntity>();
	/**
	 * Pixel height of one list row; the list view's height is this times the row count.
	 */
	private int 			  mSingleFansItemHeight = 0;
	/**
	 * Qiniu image-processing query appended to avatar URLs, asking for a 114 by 114 thumbnail.
	 */
	private static String mHeadUrlHouZhui = "?imageView2/1/w/114/h/114";

	/*
	 * 0:关注 1:粉丝
	 */
	private int                 mChangeFansConcernType = 0;
	/**
	 * Fans paging from the last fans response; onRefresh asks for mCurrentFansPage + 1 until it
	 * reaches mTotalFansPage. Follow-list paging is kept in the database instead.
	 */
	private int                 mCurrentFansPage = 1;
	private int                 mTotalFansPage = 0;
	
	/**
	 * Works paging: only page 1 is loaded at start, and later pages come through the more button
	 * once every loaded work is shown.
	 */
	private int                 mCurrentTuyaPage = 1;
	private int                 mTotalTuyaPages = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_person_detail);    	

		mSlideImageUrlList = new ArrayList<String>();
		
		// The caller must supply a UserEntity under "userEntity"; the id comparison below
		// dereferences it.
		mInputUserEntity =  (UserEntity) getIntent().getSerializableExtra("userEntity");

		if (mInputUserEntity.getUserId().equals(SharedPrefer.getUserId())) {
			mIsMe = true;
		}
		
		// Must run before initPersonDetailView, which displays the avatar with mImageLoader and
		// the head options.
		initAsyncImageLoader();
		initPersonDetailView(mInputUserEntity);
	}
    
	private void initAsyncImageLoader() {
		// Uses the shared ImageLoader singleton, which has to be configured elsewhere before
		// displayImage can work.
		mImageLoader = ImageLoader.getInstance();

	    // RoundedBitmapDisplayer with radius 0 leaves corners square; EXACTLY decodes to the
	    // target view size.
	    mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_detail_default_tuya)
        .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
        .showImageOnFail(R.drawable.news_detail_default_tuya)
        .cacheInMemory(false) 
        .cacheOnDisk(true) 
        .considerExifParams(true) 
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();

	    mOptionsAlbumDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_detail_default_tuya)
        .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
        .showImageOnFail(R.drawable.news_detail_default_tuya)
        .cacheInMemory(false) 
        .cacheOnDisk(true) 
        .considerExifParams(true) 
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
	    
	    
   	    mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.user_default_head_pic)
        .showImageForEmptyUri(R.drawable.user_default_head_pic)
        .showImageOnFail(R.drawable.user_default_head_pic)
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .considerExifParams(true) 
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
	}

	/**
	 * Wires the header, sets up pull-to-refresh, sends the statistics request that starts the load
	 * chain, applies own-profile changes, and then builds the album grid.
	 */
	private void initPersonDetailView(UserEntity userEntity) {	
		//set common part
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		Button chatBt = (Button) findViewById(R.id.chat_bt);
		chatBt.setOnClickListener(this);

		TextView topicOwnerTv = (TextView) findViewById(R.id.topic_owner_tv);
		topicOwnerTv.setText(userEntity.getUserName());
	
		mOwnerCiv = (CircleImageView)findViewById(R.id.topic_owner_head_pic_iv);
		// Avatar URL is the user's prefix, then the relative uri, then the thumbnail query.
		String starHeadUrl = userEntity.getUserHeadUrlPre() + userEntity.getUserHeadUri() + mHeadUrlHouZhui;
		mImageLoader.displayImage(starHeadUrl, mOwnerCiv, mOptionsUserHeadUrlDisPlayImage);
		// Only the owner can tap the avatar; mCropType 1 marks the coming upload as a new avatar.
		if (mIsMe) {
			mOwnerCiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, change head url");
					mCropType = 1;
					handleUploadAvatarBtn();
				}
			});
		} else {
			mOwnerCiv.setOnClickListener(null);
		}
		
		// A caller can open the avatar picker at once by passing "popModifyHeadUrl" as true.
		if (getIntent().getBooleanExtra("popModifyHeadUrl", false)) {
			mCropType = 1;
			handleUploadAvatarBtn();
		}

		ImageView addFansIv = (ImageView) findViewById(R.id.add_fans_iv);
		addFansIv.setOnClickListener(this);

		mTuyaNumberTv = (TextView) findViewById(R.id.topic_tv);
		mTuyaNumberTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "kbg, tuya mark onclick");
				RelativeLayout markTuyaRl = (RelativeLayout) findViewById(R.id.tuya_info_rl);
				// The offset scales 100 px of a 720-wide design to the screen, e.g. 150 px on a
				// 1080-wide screen, so the works section ends up that far below the top of the
				// scroll view.
				int offset = (100 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
				mPullRefreshScrollView.getRefreshableView().scrollTo(0, (int)markTuyaRl.getY() - offset);
			}
		});
	
		mFansTv = (TextView) findViewById(R.id.fans_number_tv);
		mFansTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "kbg, tuyaTv onclick");
				TextView line4Tv = (TextView) findViewById(R.id.line4);
				// Same scaled offset, scrolling so the divider above the fans list lands that many
				// pixels below the top.
				int offset = (100 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
				mPullRefreshScrollView.getRefreshableView().scrollTo(0, (int)line4Tv.getY() - offset);
			}
		});

		// Assigned after the two scroll listeners above, which only read it when tapped.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollpullrefreshview);
		// Only a pull from the bottom triggers refresh, and refresh means loading the next page of
		// the fans or follow list.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override 
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	Log.e(TAG, "kbg, onRefresh");
            	// The list view exists only after initFansView, the last step of the load chain; a
            	// pull before then just ends the spinner.
            	if (mFansListView == null) {
            		mHandler.sendEmptyMessage(0);
            		return;
            	}
            	// Own page in follow mode: page counters come from the list info that
            	// getConcernListFromServer stored in the database, not from fields.
            	if (mIsMe && mChangeFansConcernType == 0) {
            		int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
            		ChatListInfoEntity infoEntity = ChatContactDbController.getInstance(TouTiaoApplication.getContext()).queryChatListInfoByType(type); 
            		if (infoEntity == null) {
            			Message msg = new Message();
	    				msg.what = 0;
	    				mHandler.sendMessage(msg);
            			return;
            		} 

            		int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
            		int totalPage = Integer.valueOf(infoEntity.getTotalPage());
            		if (currentPage >= totalPage) {
            			Message msg = new Message();
	    				msg.what = 0;
	    				mHandler.sendMessage(msg);
	    				Toast.makeText(PersonOldDetailActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
	    				return;
            		}
            		
            		// Requests the page after the stored one and appends it to the list (isClean
            		// false).
            		getConcernListFromServer(++currentPage, false);               		
            		return;
            	}

            	// Fans mode uses the fields set by getFansFromServer: current 2 of total 2 ends
            	// with a last-page toast, while current 1 of 3 asks for page 2.
            	if (mCurrentFansPage >= mTotalFansPage) {
    				Message msg = new Message();
    				msg.what = 0;
    				mHandler.sendMessage(msg);
    				Toast.makeText(PersonOldDetailActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
    				return;
    			}

    			getFansFromServer(mCurrentFansPage + 1, false);
            }
	    });
		
		//res data	
		getPersonStatisticsFromServer(true);

		ImageView modifyHeadUrlIv = (ImageView) findViewById(R.id.modify_head_pic_iv);
		// On one's own page the label reads "my follows" to match the follow list loaded first,
		// and the follow button turns into the theme picker (see onClick).
		if (mIsMe) {
			//modify title
			TextView fansLabelTv = (TextView) findViewById(R.id.fans_label_tv);
			fansLabelTv.setText("  我的关注");
			
			addFansIv.setImageResource(R.drawable.person_detail_change_top_pic);

			modifyHeadUrlIv.setVisibility(View.VISIBLE);
		} else {
			modifyHeadUrlIv.setVisibility(View.GONE);
		}

		initAlbumView();
	}

	/**
	 * Sets up the album grid and its edit toggle; the list itself is filled when statistics
	 * arrive.
	 */
	private void initAlbumView() {
		mEditAlbumTv = (TextView) findViewById(R.id.person_album_edit_tv);
        mAlbumTipsTv = (TextView) findViewById(R.id.person_album_tips_tv);	

        if (mIsMe) {
        	mEditAlbumTv.setVisibility(View.VISIBLE);
        	mAlbumTipsTv.setVisibility(View.VISIBLE);
        } else {
        	mEditAlbumTv.setVisibility(View.GONE);
        	mAlbumTipsTv.setVisibility(View.GONE);
        }

        mEditAlbumTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle's label is its state: "编辑" (edit) means normal mode and "关闭" (close)
				// means delete mode; each tap flips the deletePhoto flag on every entry, the add
				// tile included.
				if (mEditAlbumTv.getText().toString().equals("编辑")) {
					for (int i = 0; i < mAlbumPhotoList.size(); i++) {
						mAlbumPhotoList.get(i).deletePhoto = true;
					}
					mEditAlbumTv.setText("关闭");
				} else {
					for (int i = 0; i < mAlbumPhotoList.size(); i++) {
						mAlbumPhotoList.get(i).deletePhoto = false;
					}
					mEditAlbumTv.setText("编辑");
				}
				
				// mAlbumAdapter is assigned later in this method, before any tap can reach this
				// listener.
				mAlbumAdapter.notifyDataSetChanged();
			}
        });

        mAlbumGv = (GridView) findViewById(R.id.person_album_gv);      
        mAlbumAdapter = new AlbumViewAdapter();
        mAlbumGv.setAdapter(mAlbumAdapter);
    	mAlbumGv.setOnItemClickListener(new OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			Log.e(TAG, "kbg, my album onItemClick:" + mAlbumPhotoList.get(position).addPhoto);
    			// The add tile opens the picker with mCropType 0, marking the upload as an album
    			// photo.
    			if (mAlbumPhotoList.get(position).addPhoto) {
    				mCropType = 0;
    				handleUploadAvatarBtn();
    			} else if (!mEditAlbumTv.getText().toString().equals("关闭")) {
    				//show the slide activity
    				mSlideImageUrlList.clear();
    				
    				// In delete mode, taps on photos do nothing here. Otherwise the slide viewer
    				// receives every real photo URL, add tile skipped, plus the tapped URL so it
    				// can open at that photo.
    				String clickPhotoUrl = mAlbumPhotoList.get(position).albumPhotoPreUrl + mAlbumPhotoList.get(position).albumPhotoUrl;
    				for (int i = 0; i < mAlbumPhotoList.size(); i++) {
    					if (mAlbumPhotoList.get(i).addPhoto) {
    						continue;
    					}
    					String photoUrl = mAlbumPhotoList.get(position).albumPhotoPreUrl + mAlbumPhotoList.get(i).albumPhotoUrl;
    					mSlideImageUrlList.add(photoUrl);
    				}
    				
    			    Intent intent = new Intent();
           			intent.setClass(PersonOldDetailActivity.this, SlideImageActivity.class);
           			intent.putStringArrayListExtra("imageList", mSlideImageUrlList);
           			intent.putExtra("selectImageUri", clickPhotoUrl);
           			startActivity(intent);
	    			// Reports the view to the server; nothing in the response is used.
	    			sendPhotoClickToServer(mAlbumPhotoList.get(position).albumPhotoId);
    			}
    		}
    	});
	}	
    
	/**
	 * Loads header statistics and the album. isFirst is true only for the first call, which
	 * continues the chain to the works request after success or failure; after an upload the call
	 * passes false, so works and fans are not reloaded.
	 */
	private void getPersonStatisticsFromServer(final boolean isFirst) {
		Log.i(TAG, "kbg, getPersonStatisticsFromServer");
        try {
        	JSONObject jsonObject = new JSONObject();

        	// userId is the viewed profile and myUserId the signed-in viewer.
        	jsonObject.put("userId", mInputUserEntity.getUserId());
        	jsonObject.put("myUserId", SharedPrefer.getUserId());		
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10 s timeout; the response handler is created on the main thread, so AsyncHttpClient
			// runs its callbacks there and they can touch views directly.
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/user", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	            	
	            	RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
	            	// On failure the header still gets a background (theme 0 on first load), and
	            	// the chain continues so the rest of the page still loads.
	            	personBgRl.setBackgroundResource(mHomePageResources[mThemePostion]);

	            	if (isFirst) {
	            		getTuyaFromServer(true);
	            	}
	        	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		// Result 100 is the success code every request in this class checks; any other
	        		// code leaves the page as it was.
	        		if (response.optInt("result") == 100) {        		
	    		        String location = response.optString("province");//省份
	    		        TextView locationTv = (TextView) findViewById(R.id.location_tv);
	    		        // optString returns "" for a missing field, so the length check hides the
	    		        // location label in that case.
	    		        if (location != null && location.length() > 0) {
	    		        	locationTv.setText(location);
	    		        	locationTv.setVisibility(View.VISIBLE);
	    		        } else {
	    		        	locationTv.setVisibility(View.GONE);
	    		        }

	    		        mPreAlbumPhotoPre = response.optString("preShowUri");
	    				mFansNumber = response.optInt("fansNum");	        		
	    				int tuyaNum = response.optInt("graffitiNum");
	    				int followNum = response.optInt("followNum");
	    				mThemePostion = response.optInt("themeType");
	    				
	    				
	    		        mTuyaNumberTv.setText("作品 " + tuyaNum);
	    		        
	    		        // One's own page shows the follow count in this slot; other profiles show
	    		        // their fans count.
	    		        if (mIsMe) {
	    		        	mFansTv.setText("关注 " + followNum);
	    				} else {
	    					mFansTv.setText("粉丝 " + mFansNumber);
	    				}
	    				
	    				RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
	    				personBgRl.setBackgroundResource(mHomePageResources[mThemePostion]);
	    				
	    			    JSONArray albumArray = response.optJSONArray("photoList");
	    				// The album list is rebuilt from scratch on every statistics response.
	    				mAlbumPhotoList.clear();
	    				if (albumArray != null && albumArray.length() > 0) {
	    					if (mIsMe) {
	    						mEditAlbumTv.setVisibility(View.VISIBLE);
	    					}

	    					for (int i = 0; i < albumArray.length(); i++) {
	    						JSONObject jsonObject = (JSONObject)albumArray.opt(i);
	    						AlbumPhotoEntity entity = new AlbumPhotoEntity();
	    						
	    						entity.addPhoto = false;
	    						entity.albumPhotoId = jsonObject.optString("photoId");
	    						entity.albumPhotoPreUrl = response.optString("preShowUri");
	    						entity.albumPhotoUrl = jsonObject.optString("uri");
	            				mAlbumPhotoList.add(entity);
	            			}
	    					// For the owner, the add tile goes after the photos while there are at
	    					// most 8 of them: 8 photos give 9 tiles, and 9 photos give no add
	    					// tile.
	    					if (albumArray.length() <= 8 && mIsMe) {
	    						AlbumPhotoEntity entity = new AlbumPhotoEntity();
	    						entity.addPhoto = true;
	    						mAlbumPhotoList.add(entity);//add the add button
	    					}
	            			
	            			mAlbumTipsTv.setText("小提示：点编辑可以删除相册中的图片");
	    				} else {
	    					// No photos: the owner sees only the add tile, with the edit toggle
	    					// reset and hidden; other viewers see the empty-album panel.
	    					if (mIsMe) {
		    					AlbumPhotoEntity entity = new AlbumPhotoEntity();
		    					entity.addPhoto = true;
		    					mAlbumPhotoList.add(entity);//add the add button
		    					
		    					mEditAlbumTv.setText("编辑");
		    					mEditAlbumTv.setVisibility(View.GONE);
	    					} else {
	    						((RelativeLayout) findViewById(R.id.person_album_nothing_rl)).setVisibility(View.VISIBLE);
	    					}
	    					
	    					mAlbumTipsTv.setText("小提示：创建自己的个人相册，让朋友发现你的美");
	    				}	
	    				
	    				if (mAlbumPhotoList.size() > 0) {
	    					// Fewer than 5 tiles get the short height and 5 or more the tall one,
	    					// 160 or 350 design px out of 720 wide, e.g. 240 or 525 px on a
	    					// 1080-wide screen.
	    					if (mAlbumPhotoList.size()<5) {
		    					mAlbumGv.getLayoutParams().height = (160 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
							} else {
								mAlbumGv.getLayoutParams().height = (350 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
							}

	    					// Keeps delete mode across a reload by flagging the newly built
	    					// entries.
	    					if (mEditAlbumTv.getText().toString().equals("关闭")) {
	    						for (int i = 0; i < mAlbumPhotoList.size(); i++) {
	    							mAlbumPhotoList.get(i).deletePhoto = true;
	    						}
	    					}
	    							    					
	            			mAlbumAdapter.notifyDataSetChanged();	
	    				}
	            	}
					
	        		// Runs even when result is not 100, so the chain does not stop at this step.
	        		if (isFirst) {
	        			getTuyaFromServer(true);
	        		}            	              
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the works grid from mTuyaList after the first works response or its failure; isFirst
	 * carries on to the fans view.
	 */
	private void initTuyaView(boolean isFirst) {
		// Row height is 261 × 2 design px out of 720 wide, e.g. 522 px at 720 wide or 783 px at
		// 1080.
		mSingleTuyaItemHeight = (261 * 2 * SystemUtils.getScreenWidth(this))/720;
		// Caps the shown count at the list size; with 0 works it becomes 0, and so does the grid
		// height.
		if (mShowTuyaSize >= mTuyaList.size()) {
			mShowTuyaSize = mTuyaList.size();
		} 

		// Two works per row, rounded up: 7 shown gives 4 rows, so at 720 wide the grid is 4 × 522
		// = 2088 px high.
		if (mShowTuyaSize%2 == 0) {
			mTuyaItemRows = mShowTuyaSize/2;
		} else {
			mTuyaItemRows = mShowTuyaSize/2 + 1;
		}

        mTopicTuyaGv = (GridView) findViewById(R.id.topic_tuya_gv);      
        // A new adapter on each build; it reads mShowTuyaSize and mTuyaList directly.
        mTuyaGridViewAdapter = new TuyaGridViewAdapter();
        mTopicTuyaGv.setAdapter(mTuyaGridViewAdapter);
        mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight * mTuyaItemRows;
        mTopicTuyaGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	  			Intent intent = new Intent();
     			intent.setClass(PersonOldDetailActivity.this, TuyaDetailActivity.class);  
     			
     			//add input type judge
     			intent.putExtra("fromType", 1);

     			// Position maps straight into mTuyaList because the adapter shows the first
     			// mShowTuyaSize entries in list order.
     			TuyaEntity entity = mTuyaList.get(position);
     			intent.putExtra("tuyaEntity", entity);

     			startActivity(intent);
			}
		});
		mTopicTuyaGv.setFocusable(false);
		
		// Posted instead of run now, so the scroll back to the top happens after this method's
		// view changes.
		mPullRefreshScrollView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
            	mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
            }
		});
			        
		final ImageView moreTuyaBt = (ImageView) findViewById(R.id.more_tuya_iv);
		moreTuyaBt.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The more button reveals more already-loaded works or fetches the next page (see
				// initTuyaViewOtherPage).
				initTuyaViewOtherPage();
			}
		});
		
		// The first build goes on to create the fans list, the last step of the load chain.
		if (isFirst) {
			initFansView();
		}
	}
	
	/**
	 * Creates the fans/follow list and sends its first request: the owner's follow list with a
	 * toggle to fans, or the viewed user's fans.
	 */
	private void initFansView() {
		// Row height is 66 × 2 design px out of 720 wide, e.g. 132 px at 720 wide.
		mSingleFansItemHeight = (66 * 2 * SystemUtils.getScreenWidth(this))/720;

		mFansListView = (ListView)findViewById(R.id.related_topic_list_view);
		mFansListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, onItemClick, position:"+ position + ", id:" + id);
			    Intent intent = new Intent();
       			intent.setClass(PersonOldDetailActivity.this, PersonOldDetailActivity.class);
       			// Tapping a row opens another instance of this activity for that user.
       			intent.putExtra("userEntity", (Serializable) mFansList.get(position));
       			startActivity(intent);
			}
		});
		mFansAdapter = new FansViewAdapter();
	    mFansListView.setAdapter(mFansAdapter); //need fans data 
	    mFansListView.setFocusable(false); 
	    
	    mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);

	    if (mIsMe) {//关注-切换至我的关注-切换至粉丝
	    	// Page 1 with isClean true replaces both the list and the cached follow rows.
	    	getConcernListFromServer(1, true);
	    	
	    	final TextView changeLableTv = (TextView) findViewById(R.id.change_label_tv);
	    	changeLableTv.setVisibility(View.VISIBLE);
	    	changeLableTv.setText("切换至我的粉丝");
	    	changeLableTv.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, change onclick, change type:" + mChangeFansConcernType);
					TextView fansLabelTv = (TextView) findViewById(R.id.fans_label_tv);
					// Each switch reloads page 1 of the other list into the shared mFansList and
					// swaps both labels; mChangeFansConcernType also changes what each row's
					// button does.
					if (mChangeFansConcernType == 0) {
						mChangeFansConcernType = 1;
						getFansFromServer(1, true);
						fansLabelTv.setText("  我的粉丝");
						changeLableTv.setText("切换至我的关注");
					} else {
						mChangeFansConcernType = 0;
						getConcernListFromServer(1, true);				
						fansLabelTv.setText("  我的关注");
						changeLableTv.setText("切换至我的粉丝");
					}
				}
			});
	    } else {
	    	// Other profiles never change mChangeFansConcernType, so it stays 0 and their rows
	    	// show the chat button.
	    	getFansFromServer(1, true);
	    }
	}
	
	/**
	 * Fetches one page of the viewed user's fans. isClean true replaces mFansList (first page or
	 * mode switch), false appends for pull-up paging; each callback path shown ends the refresh
	 * spinner.
	 */
	private void getFansFromServer(int page, final boolean isClean) {
		Log.i(TAG, "kbg, getFansFromServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("userId", mInputUserEntity.getUserId());
        	jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/fansPaging", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	            	mPullRefreshScrollView.onRefreshComplete();
	        	}

		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    		// Non-JSON error bodies take the same failure path, so the toast and the
		    		// spinner reset still happen.
		    		onFailure(statusCode, headers, throwable, (JSONObject) null);
		    	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		if (response.optInt("result") == 100) {        		
	        			JSONArray fansArray = response.optJSONArray("fansList");
	        			// A response without the array ends the refresh and leaves the list and
	        			// counters unchanged.
	        			if (fansArray == null) {
	        				mPullRefreshScrollView.onRefreshComplete();
	        				return;
	        			}
	        			
	        			if (isClean) {
	        				mFansList.clear();
	        			} 

	        			for (int i = 0; i < fansArray.length(); i++) {
	    					JSONObject jsonObject = (JSONObject)fansArray.opt(i);
	    					UserEntity entity = new UserEntity();
	    					entity.setUserHeadUri(jsonObject.optString("photoUri"));
	    					// Every user in the page shares the response-level avatar prefix
	    					// "preUserUri".
	    					entity.setUserHeadUrlPre(response.optString("preUserUri"));
	    					entity.setUserId(jsonObject.optString("userId"));
	    					
	    					String nickName = jsonObject.optString("nickName");
	    					// An empty nickname falls back to a default display name.
	    					if (nickName.length() <= 0) {
	    						entity.setUserName("星客");
	    					} else {
	    						entity.setUserName(nickName);
	    					}
	    					
	    					mFansList.add(entity);
	    				}
	        			
	        			// List height is row height times total rows, e.g. 20 entries at 132 px
	        			// make 2640 px.
	        			mFansListView.getLayoutParams().height = mSingleFansItemHeight * mFansList.size();
	        			mFansAdapter.notifyDataSetChanged();
	        			
	        			// Counters come from the response, so the next pull asks for currPage + 1.
	        			mCurrentFansPage = response.optInt("currPage");
	    				mTotalFansPage = response.optInt("totalPages");
	        			
	        			// The list header is hidden while the list is empty.
	        			if (mFansList.size() <= 0) {
	        				((RelativeLayout)findViewById(R.id.related_topic_label_rl)).setVisibility(View.GONE);
	        			} else {
	        				((RelativeLayout)findViewById(R.id.related_topic_label_rl)).setVisibility(View.VISIBLE);
	        			}
	            	}
	        		
	        		mPullRefreshScrollView.onRefreshComplete();
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads page 1 of the viewed user's works, replacing mTuyaList and resetting the shown count
	 * to 10. Each path shown ends in initTuyaView, so the chain reaches the fans view.
	 */
	private void getTuyaFromServer(final boolean isFirst) {
		Log.i(TAG, "kbg, getTuyaFromServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("userId", mInputUserEntity.getUserId());
        	jsonObject.put("currPage", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/graffitiPaging", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	            	// On failure the grid is built from whatever mTuyaList holds, which is empty
	            	// on first load.
	            	initTuyaView(isFirst);
	        	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		if (response.optInt("result") == 100) {        		
	        			String prePhotoUri = response.optString("preGraffitiUri");
	        			
	        			mCurrentTuyaPage = response.optInt("currPage");
	        			mTotalTuyaPages = response.optInt("totalPages");
	        			
	        			JSONArray tuyaArray = response.optJSONArray("graffitiList");
	        			if (tuyaArray != null) {
	        				mTuyaList.clear();
	        				mShowTuyaSize = 10;
	        				for (int i = 0; i < tuyaArray.length(); i++) {
		    					JSONObject jsonObject = (JSONObject)tuyaArray.opt(i);
		    					TuyaEntity tuyaEntity = new TuyaEntity();
		    					tuyaEntity.setPrePhotoUri(prePhotoUri);
		    					tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
		    					tuyaEntity.setDownNumber(jsonObject.optString("downNum"));
		    					tuyaEntity.setUpNumber(jsonObject.optString("upNum"));
		    					tuyaEntity.setCreateTime(jsonObject.optString("createTime"));
		    					tuyaEntity.setIsLike(jsonObject.optString("isLike"));
		    					tuyaEntity.setTuyaOwnerUserId(jsonObject.optString("userId"));
		    					tuyaEntity.setIsFavorite(jsonObject.optString("isFavorite"));
		    					tuyaEntity.setUri(jsonObject.optString("uri"));
		    					// Owner name and avatar fields come from the viewed profile, not
		    					// from the response.
		    					tuyaEntity.setTuyaOwnerName(mInputUserEntity.getUserName());
		    					tuyaEntity.setTuyaOwnerHeadUri(mInputUserEntity.getUserHeadUri());
		    					tuyaEntity.setTuyaOwnerHeadPreUri(mInputUserEntity.getUserHeadUrlPre());
		    					
		    					mTuyaList.add(tuyaEntity);
		    				}
	        				initTuyaView(isFirst);
	        			} else {
	        				initTuyaView(isFirst);
	        			}    			
	            	} else {
	            		initTuyaView(isFirst);
	            	}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the more button. If every loaded work is shown, it fetches the next page or reports
	 * that none are left; otherwise it reveals up to 10 more. With 25 loaded and 10 shown it
	 * reveals 20, then 25, and the next tap fetches page 2 if currPage < totalPages.
	 */
	private void initTuyaViewOtherPage() {
		int tuyaSize = mTuyaList.size();
		if (tuyaSize <= mShowTuyaSize) {
			if (mCurrentTuyaPage < mTotalTuyaPages) {
				getTuyaOtherPageFromServer(mCurrentTuyaPage + 1);
			} else {
				Toast.makeText(PersonOldDetailActivity.this, "没有更多啦", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (tuyaSize - mShowTuyaSize >= 10) {
				mShowTuyaSize += 10;
			} else {
				mShowTuyaSize = tuyaSize;
			}
			
			if (mShowTuyaSize%2 == 0) {
				mTuyaItemRows = mShowTuyaSize/2;
			} else {
				mTuyaItemRows = mShowTuyaSize/2 + 1;
			}
			
	        // The grid is resized to the new row count before the adapter is told to redraw.
	        mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight * mTuyaItemRows;
	        mTuyaGridViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends one more page of works to mTuyaList without clearing it, then calls
	 * initTuyaViewOtherPage again to reveal the new items.
	 */
	private void getTuyaOtherPageFromServer(int page) {
		Log.i(TAG, "kbg, getTuyaOtherPageFromServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("userId", mInputUserEntity.getUserId());
        	jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/graffitiPaging", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	        	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		if (response.optInt("result") == 100) {        		
	        			String prePhotoUri = response.optString("preGraffitiUri");
	        			
	        			mCurrentTuyaPage = response.optInt("currPage");
	        			mTotalTuyaPages = response.optInt("totalPages");
	        			
	        			JSONArray tuyaArray = response.optJSONArray("graffitiList");
	        			if (tuyaArray != null) {
	        				for (int i = 0; i < tuyaArray.length(); i++) {
		    					JSONObject jsonObject = (JSONObject)tuyaArray.opt(i);
		    					TuyaEntity tuyaEntity = new TuyaEntity();
		    					tuyaEntity.setPrePhotoUri(prePhotoUri);
		    					tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
		    					tuyaEntity.setDownNumber(jsonObject.optString("downNum"));
		    					tuyaEntity.setUpNumber(jsonObject.optString("upNum"));
		    					tuyaEntity.setCreateTime(jsonObject.optString("createTime"));
		    					tuyaEntity.setIsLike(jsonObject.optString("isLike"));
		    					tuyaEntity.setTuyaOwnerUserId(jsonObject.optString("userId"));
		    					tuyaEntity.setIsFavorite(jsonObject.optString("isFavorite"));
		    					tuyaEntity.setUri(jsonObject.optString("uri"));
		    					tuyaEntity.setTuyaOwnerName(mInputUserEntity.getUserName());
		    					tuyaEntity.setTuyaOwnerHeadUri(mInputUserEntity.getUserHeadUri());
		    					tuyaEntity.setTuyaOwnerHeadPreUri(mInputUserEntity.getUserHeadUrlPre());
		    					
		    					mTuyaList.add(tuyaEntity);
		    				}
	        			} else {
	        				// A missing array leaves the counters updated but reveals nothing new.
	        				return;
	        			}  
	        			
	        			// The list is now longer than mShowTuyaSize, so this call takes the reveal
	        			// branch; if the page was empty, it instead fetches the following page
	        			// while currPage < totalPages.
	        			initTuyaViewOtherPage();					
	            	}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.chat_bt:
			{
				Log.e(TAG, "kbg, chat button");
				
				if (mIsMe) {
					Toast.makeText(PersonOldDetailActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(PersonOldDetailActivity.this, ChatActivity.class);
				
				// Chat ids put "newstar_un_" in front of the user id; fan rows build the same
				// form.
				intent.putExtra("userId", "newstar_un_" + mInputUserEntity.getUserId());
				intent.putExtra("chatToName", mInputUserEntity.getUserName());
				String headUrl = mInputUserEntity.getUserHeadUrlPre() + mInputUserEntity.getUserHeadUri();
				intent.putExtra("receiverHeadUrl", headUrl);
				
				startActivity(intent); 
			}
			break;
		case R.id.add_fans_iv:
			// This header button has two meanings: theme picker on one's own page (its result
			// returns with request code 0), follow on other profiles.
			if (mIsMe) {
				//set theme
				Intent intent = new Intent();
       			intent.setClass(PersonOldDetailActivity.this, HomePageBgActivity.class);
       			intent.putExtra("selectedPos", mThemePostion);
       			startActivityForResult(intent, 0);
			} else {
				addFansToServer(mInputUserEntity.getUserId(), true);
			}
			break;
		// The share case only logs and then falls into default.
		case R.id.share_topic_iv:
		{
			Log.e(TAG, "kbg, share topic");
		}
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	
	/**
	 * Makes the signed-in user follow fansUserId, refusing a self-follow locally. On success the
	 * fans list reloads from page 1 if it exists; isFromTitle true (header button) also adds one
	 * to the shown fans count.
	 */
	private void addFansToServer(String fansUserId, final boolean isFromTitle) {
		if (fansUserId.equals(SharedPrefer.getUserId())) {
			Toast.makeText(PersonOldDetailActivity.this, "请不要自恋", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
		        JSONObject jsonObject = new JSONObject();
		        jsonObject.put("userId", SharedPrefer.getUserId());
		        jsonObject.put("fansUserId", fansUserId);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout( 10000 ); 
				client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler(){			
		            @Override 
		            public void onFailure(int statusCode, Header[] headers,
		                    Throwable throwable, JSONObject errorResponse) {
		            	Log.i(TAG, "kbg, onFailure");
		            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
		        	}

		        	@Override
		    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
		        		if (response.optInt("result") == 100) {        		        		
		                	Toast.makeText(PersonOldDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
		                	// Before initFansView runs the list view is null, so only the toast is
		                	// shown.
		                	if (mFansListView != null) {
		                		getFansFromServer(1, true);
		                		
		                		if (isFromTitle) {
		                			mFansNumber += 1;
		                			mFansTv.setText("粉丝 " + mFansNumber);
		                		}
							}
		            	} else if (response.optInt("result") == 103) {
			        		   String errMsg = response.optString("errorMessage");
			        		   Toast.makeText(PersonOldDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			        	}
		            }
		    	});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches one page of the signed-in user's follow list into mFansList and copies it to the
	 * local contact database, together with the page counters that onRefresh reads back.
	 */
	private void getConcernListFromServer(int page, final boolean isClean) {		
		Log.i(TAG, "kbg, getConcernListFromServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("userId",SharedPrefer.getUserId());
        	jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/followPaging", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	            	mPullRefreshScrollView.onRefreshComplete();
	        	}

		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    		onFailure(statusCode, headers, throwable, (JSONObject) null);
		    	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		if (response.optInt("result") == 100) {        		
	        			JSONArray fansArray = response.optJSONArray("followList");
	        			if (fansArray == null) {
	        				mPullRefreshScrollView.onRefreshComplete();
	        				return;
	        			}
	        			
	        			int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
	        			// isClean also wipes the cached follow rows of this type before refilling
	        			// them.
	        			if (isClean) {
	        				mFansList.clear();
	        				ChatContactDbController.getInstance(TouTiaoApplication.getContext()).deleteAllChatListByType(type); 
	        			} 

	        			for (int i = 0; i < fansArray.length(); i++) {
	    					JSONObject jsonObject = (JSONObject)fansArray.opt(i);
	    					UserEntity entity = new UserEntity();
	    					entity.setUserHeadUri(jsonObject.optString("photoUri"));
	    					entity.setUserHeadUrlPre(response.optString("preUserUri"));
	    					entity.setUserId(jsonObject.optString("userId"));
	    					
	    					String nickName = jsonObject.optString("nickName");
	    					if (nickName.length() <= 0) {
	    						entity.setUserName("星客");
	    					} else {
	    						entity.setUserName(nickName);
	    					}
	    					
	    					mFansList.add(entity);
	    				}
	        			
	        			mFansListView.getLayoutParams().height = mSingleFansItemHeight * mFansList.size();
	        			mFansAdapter.notifyDataSetChanged();
	        			
	        			// Writes the whole current mFansList for this type, then a list info
	        			// record holding currPage, totalPages and the avatar prefix as strings.
	        			ChatContactDbController.getInstance(TouTiaoApplication.getContext()).insertChatListByType(type, mFansList);
                		
                		// add list info entity to db
                		ChatListInfoEntity infoEntity = new ChatListInfoEntity();
                		infoEntity.setCurrentPage(response.optString("currPage"));
                		infoEntity.setTotalPage(response.optString("totalPages"));
                		infoEntity.setPhotoUrlPre(response.optString("preUserUri"));
                		ChatContactDbController.getInstance(TouTiaoApplication.getContext()).insertChatListInfoByType(type, infoEntity); 
	        			
	        			if (mFansList.size() <= 0) {
	        				((RelativeLayout)findViewById(R.id.related_topic_label_rl)).setVisibility(View.GONE);
	        			} else {
	        				((RelativeLayout)findViewById(R.id.related_topic_label_rl)).setVisibility(View.VISIBLE);
	        			}
	            	}
	        		
	        		mPullRefreshScrollView.onRefreshComplete();
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//==============================================
    private boolean ExistSDCard() { 
        // True only when external storage is mounted read-write; capture and its result both use
        // it to decide whether the temp file path is usable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
           return true; 
        } else {
           return false; 
        }
	}
    
    /**
     * 0 means album photo and 1 means new avatar; set before each picker opens and read after the
     * upload to pick the token type and the server call.
     */
    private int mCropType = 0;
    /**
     * Last upload token from the server; it is also handed to mQiniuAuth.
     */
    private String mQiniuToken = "";

    /**
     * Offers gallery or camera. Gallery uses ACTION_PICK on external images; camera writes to
     * temp.jpg under the app path when storage is mounted. Both results come back through
     * onActivityResult to cropping.
     */
    private void handleUploadAvatarBtn() {
        final String[] choose = { "从相册选择", "拍照上传"};   
        AlertDialog uploadDialog = new AlertDialog.Builder(this).setItems(choose, new DialogInterface.OnClickListener() {   
        	public void onClick(DialogInterface dialog, int which) {   
        		if (which == 0) {
        			Intent i = new Intent(Intent.ACTION_PICK, null);
        			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        			startActivityForResult(i, FLAG_IMAGE_PICK);
        		} else {   
        			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        			if (ExistSDCard()) { 
        				File tempFile = new File(Constants.SaveAppFilePath + "temp.jpg");
        				Uri uri = Uri.fromFile(tempFile);
        				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        			}
        			startActivityForResult(intent, FLAG_IMAGE_CAPTURE);
        		}
        	}
        }).setNegativeButton("取消", null).create();
        uploadDialog.show();
    }
	
	/**
	 * Request codes that, together with 0 for the theme picker and Crop.REQUEST_CROP, let
	 * onActivityResult tell results apart.
	 */
	private final int FLAG_IMAGE_PICK = 170;   
	private final int FLAG_IMAGE_CAPTURE = 187;  

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Theme picker result: code 1 with the chosen index under "postion"; the header background
	    // changes at once.
	    if (requestCode == 0 && resultCode == 1) {
	    	int pos = data.getIntExtra("postion", 0);
	    	mThemePostion = pos;
	    	
	    	RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
			personBgRl.setBackgroundResource(mHomePageResources[pos]);
	    }

	    // Camera result: the image is read back from the temp file named in handleUploadAvatarBtn,
	    // so it needs storage mounted at capture time too.
	    if (requestCode == FLAG_IMAGE_CAPTURE && resultCode == RESULT_OK) {
	    	if (ExistSDCard()) { 
	    		File temp = new File(Constants.SaveAppFilePath + "temp.jpg");
	    		cropImageUri(Uri.fromFile(temp));
	    	} else {
	    		Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	    	}
	    }
	    
	    // The pick branch does not check resultCode; it crops whenever data is non-null.
	    if(requestCode == FLAG_IMAGE_PICK) {
	    	Log.e(TAG, "kbg, onActivityResult, from album");
			if (data != null) {
				cropImageUri(data.getData());
			}
	    }

	    // Crop result: success starts the upload and an error shows the crop library's message.
	    if (requestCode == Crop.REQUEST_CROP) {
	      handleCrop(resultCode, data);
	    }
	 }

	private void cropImageUri(Uri uri) {
	    // Output goes to a fixed file "cropped" in the cache dir, overwritten each time; asSquare
	    // fixes the aspect ratio at 1:1.
	    Uri outputUri = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
	    new Crop(uri).output(outputUri).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
	    if (resultCode == RESULT_OK) {
	      // The progress dialog opened here is closed by whichever later step ends the flow: token
	      // failure, upload failure, or the final server call.
	      mProgressDialog = ProgressDialog.show(this, null, "正在发布图片中...");  
	      getQiniuTokenFromServer(Crop.getOutput(result));

	    } else if (resultCode == Crop.RESULT_ERROR) {
	    	Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Asks the server for an upload token, tokenType 3 for album photos and 2 for avatars, then
	 * uploads the cropped file.
	 */
	private void getQiniuTokenFromServer(final Uri uri) {
		Log.i(TAG, "kbg, getQiniuTokenFromServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	if (mCropType == 0) {
        		jsonObject.put("tokenType", 3);	
        	} else {
        		jsonObject.put("tokenType", 2);	
        	}
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	            	if (mProgressDialog != null) {
	    				mProgressDialog.dismiss();
	    			}
	        	}

		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    		onFailure(statusCode, headers, throwable, (JSONObject) null);
		    	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);
	        		if (response.optInt("result") == 100) {        		
	            		mQiniuToken = response.optString("uploadToken");
		            	mQiniuAuth.setUploadToken(mQiniuToken);
		            	uploadFileToQiniu(uri);
	            	} else {
	            		if (mProgressDialog != null) {
	        				mProgressDialog.dismiss();
	        			}
	            	}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so one Authorizer, holding the latest token, is shared by every instance of this
	 * activity.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
    /**
     * Guard flag: an upload requested while one runs is skipped; both the success and failure
     * callbacks clear it.
     */
    volatile boolean uploading = false;	// 正在上传文件
    
    private void uploadFileToQiniu(Uri uri) {
    	if (!uploading) {
			uploading = true;
    	    PutExtra extra = new PutExtra();
    	    // 上传七牛的文件名，保证唯一性，用时间做文件名就可以了
			Date dtNow = new Date(System.currentTimeMillis());
			SimpleDateFormat dtFmt = new SimpleDateFormat("yyMMddHHmmss");
			
			// Object key is the user id, an underscore, a 12-digit yyMMddHHmmss time and ".jpg".
			String headName = String.format("%s_%s", SharedPrefer.getUserId(),dtFmt.format(dtNow)) + ".jpg";

			Log.e(TAG, "kbg, head name:" + headName);
    	    IO.putFile(this, mQiniuAuth, headName, uri, extra, new CallBack() {
    	        @Override
    	        public void onProcess(long current, long total) {
    	        }

    	        @Override
    	        public void onSuccess(UploadCallRet ret) {
    	          uploading = false;
    	          // 上传成功
    	          String key = ret.getKey();
    	          Log.e(TAG, "kbg, upload key:" + key);
    	          
    	          // mCropType picks the follow-up: register the key as an album photo or as the
    	          // new avatar.
    	          if (mCropType == 0) {
    	        	  sendPhotoUrlToServer(key);
    	          } else {//modify head url
    	        	  modifyHeadUrlToServer(key);
    	          }  
    	        }

    	        @Override
    	        public void onFailure(CallRet ret) {
    	          // 上传失败,网络等原因
	            	Log.e(TAG, "kbg, onFailure:" + ret.getResponse());
    	        	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
    	          uploading = false;
    	          if (mProgressDialog != null) {
    	        	  mProgressDialog.dismiss();
    	          }
    	        }
    	      });    		
    	}		
	}
    
	/**
	 * Registers an uploaded key as an album photo. If the album prefix is known, the new entry
	 * goes to index 0, ahead of the other photos and the trailing add tile; otherwise statistics
	 * reload with isFirst false, rebuilding the album without restarting the chain.
	 */
	private void sendPhotoUrlToServer(final String uri) {
		Log.i(TAG, "kbg, sendPhotoUrlToServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	
        	jsonObject.put("userId", SharedPrefer.getUserId());
        	jsonObject.put("uri", uri);	
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/add", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();

	            	if (mProgressDialog != null) {
	    				mProgressDialog.dismiss();
	    			}
	        	}

		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    		onFailure(statusCode, headers, throwable, (JSONObject) null);
		    	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);     
	        		Log.i(TAG, "kbg, onSuccess, response:" + response);
	        		
	        		if (response.optInt("result") == 100) {        		
	        			if (mPreAlbumPhotoPre != null && mPreAlbumPhotoPre.length() > 0) {
	        				//add to gv
    						AlbumPhotoEntity entity = new AlbumPhotoEntity();
    						entity.addPhoto = false;
    						entity.albumPhotoId = response.optString("photoId");
    						entity.albumPhotoPreUrl = mPreAlbumPhotoPre;
    						entity.albumPhotoUrl = uri;
            				mAlbumPhotoList.add(0,entity);
            				mEditAlbumTv.setVisibility(View.VISIBLE);
            				mAlbumTipsTv.setText("小提示：点编辑可以删除相册中的图片");
            				
            				// Same two-step grid sizing as in the statistics response.
            				if (mAlbumPhotoList.size()<5) {
    	    					mAlbumGv.getLayoutParams().height = (160 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
    						} else {
    							mAlbumGv.getLayoutParams().height = (350 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
    						}
            				mAlbumAdapter.notifyDataSetChanged();	
						} else {
							getPersonStatisticsFromServer(false);
						}
	        		} 
	        		
	        		if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation and deletes the photo only on the positive button.
	 */
	private void deleteAlbumPhotoDialogByPhotoId(final String photoId) {
		Log.i(TAG, "kbg, deleteAlbumPhotoByPhotoId, photoId:" + photoId);
		AlertDialog sendChatAlertDialog = new AlertDialog.Builder(this)  
        .setMessage("你确认要删除该照片吗？")  
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface arg0, int arg1) {  
            	//do nothing
            }  
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface arg0, int arg1) {  
            	deleteAlbumPhotoByPhotoId(photoId);
            }  
        }).create();
		sendChatAlertDialog.show();
	}
	
	/**
	 * Deletes an album photo on the server, then removes the first local entry with that id and
	 * resizes the grid.
	 */
	private void deleteAlbumPhotoByPhotoId(final String photoId) {
		try {
        	JSONObject jsonObject = new JSONObject();
        	
        	jsonObject.put("userId", SharedPrefer.getUserId());
        	jsonObject.put("id", photoId);	
        	
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/delete", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
	        	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);     
	        		Log.i(TAG, "kbg, onSuccess, response:" + response);
	        		
	        		if (response.optInt("result") == 100) {
	        			//del from list
	        			for (int i = 0 ; i < mAlbumPhotoList.size(); i++) {
	        				if (mAlbumPhotoList.get(i).albumPhotoId.equals(photoId)) {
	        					mAlbumPhotoList.remove(i);
	        					break;
	        				} 
	        			}
	        			
	        			if (mAlbumPhotoList.size()<5) {
	    					mAlbumGv.getLayoutParams().height = (160 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
						} else {
							mAlbumGv.getLayoutParams().height = (350 * SystemUtils.getScreenWidth(PersonOldDetailActivity.this))/720;
						}
	        			
	        			// One tile left means only the owner's add tile remains, so the edit
	        			// toggle is reset and hidden.
	        			if (mAlbumPhotoList.size() <= 1) {
	        				mEditAlbumTv.setText("编辑");
	        				mEditAlbumTv.setVisibility(View.GONE);
	        				mAlbumTipsTv.setText("小提示：创建自己的个人相册，让朋友发现你的美");
	        			} else {
	        				mEditAlbumTv.setVisibility(View.VISIBLE);
	        				mAlbumTipsTv.setText("小提示：点编辑可以删除相册中的图片");
	        			}
	        			
	        			mAlbumAdapter.notifyDataSetChanged();	
	            	}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Records a view of a photo on the viewed profile; the response is only logged.
	 */
	private void sendPhotoClickToServer(final String photoId) {
		Log.i(TAG, "kbg, sendPhotoClickToServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	
        	jsonObject.put("userId", mInputUserEntity.getUserId());
        	jsonObject.put("myUserId", SharedPrefer.getUserId());
        	jsonObject.put("id", photoId);	
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/click", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	        	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		
	        		super.onSuccess(statusCode, headers, response);     
	        		Log.i(TAG, "kbg, onSuccess, response:" + response);
	        		
	        		if (response.optInt("result") == 100) {        		
	            	}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the uploaded key as the signed-in user's avatar; on success the new URL from
	 * "photoUrl" is stored in SharedPrefer and shown in the header with the thumbnail query.
	 */
	private void modifyHeadUrlToServer(final String uri) {
		Log.i(TAG, "kbg, modifyHeadUrlToServer");
		try {
        	JSONObject jsonObject = new JSONObject();
        	
        	jsonObject.put("userId", SharedPrefer.getUserId());
        	jsonObject.put("uri", uri);	
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout( 10000 ); 
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler(){
		    	@Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
		    		super.onFailure(statusCode, headers, throwable, errorResponse);
	                Log.i(TAG, "kbg, onFailure");
	            	Toast.makeText(PersonOldDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();

	            	if (mProgressDialog != null) {
	    				mProgressDialog.dismiss();
	    			}
	        	}

		    	@Override
		    	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    		onFailure(statusCode, headers, throwable, (JSONObject) null);
		    	}
	
	        	@Override
	    		public void onSuccess(int statusCode, Header[] headers, JSONObject response){  		    		
	        		super.onSuccess(statusCode, headers, response);   
	        		if (response.optInt("result") == 100) {        		
	        			SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
	        			mImageLoader.displayImage(SharedPrefer.getUserHeadUrl() + mHeadUrlHouZhui, mOwnerCiv, mOptionsUserHeadUrlDisPlayImage);
	        		} 
	        		
	        		if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    //==============================================
	
	private class TuyaGridViewAdapter extends BaseAdapter {
		/**
		 * Count is mShowTuyaSize, not the list size, so only the first mShowTuyaSize works appear;
		 * it must not exceed mTuyaList.size().
		 */
		@Override
		public int getCount() {
			return mShowTuyaSize;
		}

		/**
		 * Item lookups are not used; click listeners index the backing lists by position directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // Inflates a new view on each call rather than reusing convertView.
	        View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_detail_tuya_view_item, null);
			TextView ownerName = (TextView) retval.findViewById(R.id.tuya_owner_tv);
			ownerName.setText(mTuyaList.get(position).getTuyaOwnerName());
			
			TextView createTime = (TextView) retval.findViewById(R.id.tuya_time_tv);
			createTime.setText("发布时间: " + mTuyaList.get(position).getCreateTime());
			ImageView tuyaIv = (ImageView) retval.findViewById(R.id.tuya_pic_iv);
			// Thumbnail query asks the image service for a version 446 px high.
			String tuyaPicUrl = mTuyaList.get(position).getPrePhotoUri() + mTuyaList.get(position).getUri() + "?imageView2/2/h/446";
			mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayTuyaImage);
	    	    	    		
		    return retval;
		}
	}
	
	/**
	 * Rows for mFansList; each row's button opens a chat in mode 0 and follows that user in mode
	 * 1.
	 */
	private class FansViewAdapter  extends BaseAdapter {
		@Override
		public int getCount() {
			return mFansList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	        View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_fans_item, null);
			TextView title = (TextView) retval.findViewById(R.id.fans_name_tv);
			title.setText(mFansList.get(position).getUserName());

			CircleImageView headIv = (CircleImageView)retval.findViewById(R.id.fans_head_pic_iv);
			String headUrl = mFansList.get(position).getUserHeadUrlPre() + mFansList.get(position).getUserHeadUri()+ mHeadUrlHouZhui;
			mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);

			ImageView addFansIv = (ImageView) retval.findViewById(R.id.add_fans_iv);
			// In mode 0 the button shows the chat icon; in mode 1 it keeps the layout's default
			// image.
			if (mChangeFansConcernType == 0) {
				addFansIv.setImageResource(R.drawable.main_tuya_top_chat);
			}
			addFansIv.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, add fans onclick");
					
					if (mChangeFansConcernType == 0) {
						Intent intent = new Intent();
						intent.setClass(PersonOldDetailActivity.this, ChatActivity.class);
						intent.putExtra("userId", "newstar_un_" + mFansList.get(position).getUserId());
						intent.putExtra("chatToName", mFansList.get(position).getUserName());
						String headUrl = mFansList.get(position).getUserHeadUrlPre() + mFansList.get(position).getUserHeadUri();
						intent.putExtra("receiverHeadUrl", headUrl);
						startActivity(intent); 
					} else {
						// isFromTitle false, so the header fans count is left alone.
						addFansToServer(mFansList.get(position).getUserId(), false);
					}
				}
			});	
	    	    	    		
		    return retval;
		}
	}
	
    /**
     * Tile count follows mAlbumPhotoList, add tile included.
     */
    private class AlbumViewAdapter  extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlbumPhotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
	        View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_detail_album_view_item, null);
	        
			return retval;
		}
    }
}
