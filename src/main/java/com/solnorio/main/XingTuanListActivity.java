package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.solnorio.TouTiaoApplication;
import com.solnorio.model.XingTuanEntity;
import com.solnorio.tuya.QianDaoTuyaActivity;
import com.solrador.solnorio.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/*
 * Star group list screen: header views, image loading options, the pull-to-refresh
 * list and the share callback.
 */
public class XingTuanListActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "XingTuanListActivity";
	private final static int REQUEST_CODE_START_CONCERN_ACTIVITY = 1;
	private String mInputStarId, mInputYaoId, mInputYaoName, mInputCoinNum;
	private final static int REQUEST_CODE_FROM_XINGTUAN_GUIDE_ACTIVITY = 5;
	private final static int REQUEST_CODE_FROM_QIANDAO_TOP_ACTIVITY = 6;
    private PopupWindow mMorePopupWindow;
    private ImageView mTitleMoreIv;
    private MediaPlayer mMp3Player;
	
    private SoundPool mSoundPool;
    private SoundPool mJinBiSoundPool;
    private PullToRefreshListView mXingTuanPullRefreshListView;
    private boolean mIsAppRunning = true;
    private ImageView mXingTuanGroupBgIv, mXingTuanGroupMusicIv, mXingTuanGoGroupTv; 
    private TextView mXingTuanTitleTv, mXingTuanGroupNameTv, mXingTuanGroupNumTv, mXingTuanQiandaoTv;
    private CircleImageView mXingTuanGroupCiv;
    /**
     * The group id starts at 1 until data arrives, and mMyGroupId of 0 means the user belongs to
     * no group.
     */
    private int mCurrentStarGroupId = 1, mIsSign, mMyGroupId;;
    private String mCurrentGroupName, mMyGroupName, mYaoId = "0";
    private List<XingTuanEntity> mXingTuanContentEntitys = new ArrayList<XingTuanEntity>();
    private XingTuanContentAdapter mXingTuanContentAdapter;
    private String mTuyaShareId;
    volatile boolean mAlbumLikeUpload = false;
    volatile boolean mLikeUpload = false;
    
    // 异步图片加载
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayImage;
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptionsChangDisPlayImage;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;
    private DisplayImageOptions mOptionsNewsBannerDisPlayImage;

    /**
     * Every message falls through to the default case and is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            default:
                return;
            }
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xingtuan_list);
		
		mInputStarId = getIntent().getStringExtra("starId");
		mInputYaoId = getIntent().getStringExtra("yaoId");
        // Defaults to true when the launcher omits the extra.
        mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		mInputYaoName = getIntent().getStringExtra("yaoName");
		mInputCoinNum = getIntent().getStringExtra("coinNum");

		initAsyncImageLoader();
		initMainView();
		
		// The player is created after the views, so onDestroy checks it for null before releasing
		// it.
		mMp3Player = new MediaPlayer();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMp3Player != null) {
			mMp3Player.release();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public void onPause()  {
        super.onPause();
    }
    
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
	
    /**
     * Builds one option set per placeholder drawable. Each shows the same drawable while loading,
     * for an empty URI and on failure, and caches on disk only, so reused rows reload bitmaps from
     * disk. RoundedBitmapDisplayer(0) draws no rounded corners.
     */
    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.main_item_default_fang) // resource or drawable
        .showImageForEmptyUri(R.drawable.main_item_default_fang) // resource or drawable
        .showImageOnFail(R.drawable.main_item_default_fang) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
        
        mOptionsChangDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.main_item_default_chang) // resource or drawable
        .showImageForEmptyUri(R.drawable.main_item_default_chang) // resource or drawable
        .showImageOnFail(R.drawable.main_item_default_chang) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
        
        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.user_default_head_pic) // resource or drawable
        .showImageForEmptyUri(R.drawable.user_default_head_pic) // resource or drawable
        .showImageOnFail(R.drawable.user_default_head_pic) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
        
        mOptionsNewsItemUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.main_content_item_default_head_pic) // resource or drawable
        .showImageForEmptyUri(R.drawable.main_content_item_default_head_pic) // resource or drawable
        .showImageOnFail(R.drawable.main_content_item_default_head_pic) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
        
        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_detail_default_tuya) // resource or drawable
        .showImageForEmptyUri(R.drawable.news_detail_default_tuya) // resource or drawable
        .showImageOnFail(R.drawable.news_detail_default_tuya) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
        
        mOptionsNewsBannerDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.main_content_banner_default) // resource or drawable
        .showImageForEmptyUri(R.drawable.main_content_banner_default) // resource or drawable
        .showImageOnFail(R.drawable.main_content_banner_default) // resource or drawable
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true)
        .build();
    }

	private void initMainView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
        // Each pool allows up to 10 sounds at once. The like sound and the coin sound sit in
        // separate pools, and each holds one sample loaded with priority 1.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(this, R.raw.zan, 1);
        
        mJinBiSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // Loads with the application context, unlike the like sound, which uses this activity.
        mJinBiSoundPool.load(TouTiaoApplication.getContext(), R.raw.jinbi, 1);
		
		initXingTuanView();
	}
	
	/**
	 * Formats a "yyyy-MM-dd HH:mm" stamp relative to now. Under 5 minutes (300000 ms) gives "刚刚",
	 * under an hour gives whole minutes, under a day gives whole hours, and older stamps lose
	 * their first five characters, the year and its dash. A stamp in the future gives a negative
	 * gap and so also shows "刚刚".
	 */
	private String showTimeRules(String t) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = 0;
		try {
			time = sdf.parse(t).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long x = System.currentTimeMillis() - time;
		String z = t;
		if (x < 5 * 60 * 1000) {
			z = "刚刚";
		} else if (x < 60 * 60 * 1000) {
			// Truncating division, so 1500000 ms gives "25分钟前" and 5400000 ms (90 minutes) falls
			// to the next branch and gives "1小时前".
			int y = (int) (x / 60 / 1000);
			z = y + "分钟前";
		} else if (x < 24 * 60 * 60 * 1000) {
			int y = (int) (x / 60 / 60 / 1000);
			z = y + "小时前";
		} else {
			if (t.length() > 5) {
				z = t.substring(5, t.length());
			}
		}
		return z;
	}
	
	private void initXingTuanView() {
		mXingTuanTitleTv = (TextView) findViewById(R.id.title_tv);
		
		mXingTuanGroupBgIv = (ImageView) findViewById(R.id.type1_bg);
		mXingTuanGroupMusicIv = (ImageView) findViewById(R.id.type1_tuan_music_icon_iv);
		mXingTuanGroupNameTv = (TextView) findViewById(R.id.type1_tuan_name_tv);
		mXingTuanGoGroupTv = (ImageView) findViewById(R.id.type1_rutuan_tv);
		mXingTuanGoGroupTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the join dialog when the user is in no group (0) or in a group other than
				// the one shown. A member of the shown group goes to sign-in only while mIsSign is
				// 0; otherwise a short toast says they have already signed in.
				if ((mMyGroupId == 0 || (mMyGroupId != mCurrentStarGroupId))) {
					String dialogContent = "请确认是否加入" + mCurrentGroupName + "星团";
					goRuTuanToServerDialog(mCurrentStarGroupId, dialogContent, mYaoId);
				} else {
					if (mIsSign == 0) {
						Intent intent = new Intent();
						intent.putExtra("starId", String.valueOf(mCurrentStarGroupId));
						intent.setClass(XingTuanListActivity.this, QianDaoTuyaActivity.class);
						startActivity(intent);	
					} else {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(XingTuanListActivity.this, "已经签到过了", 0).show();
					}
				}
			}
		});
		mXingTuanGroupNumTv = (TextView) findViewById(R.id.type1_chengyuan_num_tv);
		mXingTuanQiandaoTv = (TextView) findViewById(R.id.type1_qiandao_num_tv);
		mXingTuanQiandaoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XingTuanListActivity.this, QianDaoTopActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FROM_QIANDAO_TOP_ACTIVITY);
			}
		});
		mXingTuanGroupCiv = (CircleImageView) findViewById(R.id.type1_mingxing_touxiang_civ);
		
		mTitleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
		mTitleMoreIv.setOnClickListener(this);
		
		mXingTuanPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xingtuan_pull_refresh_list);
		mXingTuanPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		mXingTuanPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// The mode is set to PULL_FROM_START above, so every refresh reloads the current
				// group with the current yaoId.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getXingTuanFromServer(mCurrentStarGroupId, mYaoId);
				}
			}
		});
		// Set a listener to be invoked when the list reaches the end
		mXingTuanPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		mXingTuanPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i(TAG, "kbg, onItemClick, pos:" + position);
					int pos = position - 1;// list positions are offset by one
					// Only types 11, 14, 15, 17 and 18 react to a tap, and each opens the news
					// detail with its newsId. Any other type ignores the tap.
					int type = mXingTuanContentEntitys.get(pos).type;
					JSONObject json_content = mXingTuanContentEntitys.get(pos).jsonListItem;
					if (type == 11) {
						Intent intent = new Intent();
						intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", json_content.optString("newsId"));
						intent.putExtra("isFromPush", true);
						startActivity(intent);
					} else if (type == 15) {
						Intent intent = new Intent();
						intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", json_content.optString("newsId"));
						intent.putExtra("isFromPush", true);
						startActivity(intent);
					} else if (type == 14) {
						Intent intent = new Intent();
						intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", json_content.optString("newsId"));
						intent.putExtra("isFromPush", true);
						startActivity(intent);
					} else if (type == 17) {
						Intent intent = new Intent();
						intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", json_content.optString("newsId"));
						intent.putExtra("isFromPush", true);
						startActivity(intent);
					} else if (type == 18) {
						Intent intent = new Intent();
						intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
						intent.putExtra("newsId", json_content.optString("newsId"));
						intent.putExtra("isFromPush", true);
						startActivity(intent);
					}
				}
			});
		ListView actualListView = mXingTuanPullRefreshListView.getRefreshableView();
		// The adapter is attached empty. Rows appear only once the server load fills the list.
		mXingTuanContentAdapter = new XingTuanContentAdapter(this);
		actualListView.setAdapter(mXingTuanContentAdapter);
        mXingTuanContentAdapter.notifyDataSetChanged();
        mXingTuanPullRefreshListView.setVisibility(View.VISIBLE);
        
        // get data
        getXingTuanFromServer(Integer.valueOf(mInputStarId), mInputYaoId);
	}
	
	// 分享返回监听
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
}
