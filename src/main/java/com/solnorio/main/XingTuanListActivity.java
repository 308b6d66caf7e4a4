/*
 * Shows one star group's page: a header with name, member count, sign-in rank, avatar and
 * background, above a pull-to-refresh list of mixed rows. getXingTuanFromServer posts the user and
 * group ids and, on result 100, rewrites the header and rebuilds mXingTuanContentEntitys as
 * section-label rows (types 1 to 9) and content rows (11 to 22), which XingTuanContentAdapter
 * draws by toggling blocks of one shared layout. Join, replace, leave and invite requests reload
 * the page on success, while likes patch only the visible cell. Response callbacks set the group,
 * membership, sign and invitation fields that click handlers later read, and two volatile flags
 * drop overlapping write requests.
 */
package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.model.XingTuanEntity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.tuya.QianDaoTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Star group list screen: header views, image loading options, the pull-to-refresh
 * list and the share callback.
 */
public class XingTuanListActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag for the share listener's log lines; the other log calls in this class pass the same text
	 * as a literal.
	 */
	private static final String TAG = "XingTuanListActivity";
	/**
	 * Request code used when ConcernActivity is started from the title buttons or from the random
	 * promo block of a sign-in row. onActivityResult only forwards this code to UmengShare and
	 * does not reload the group for it.
	 */
	private final static int REQUEST_CODE_START_CONCERN_ACTIVITY = 1;
	// mInputStarId: 传递进来的星团ID
	private String mInputStarId, mInputYaoId, mInputYaoName, mInputCoinNum;
	/**
	 * Request code for XingTuanGuideActivity, started from the join button of a hot-news row.
	 * onActivityResult reloads the group named by the returned groupId extra when the result code
	 * is 20.
	 */
	private final static int REQUEST_CODE_FROM_XINGTUAN_GUIDE_ACTIVITY = 5;
	/**
	 * Request code for QianDaoTopActivity when it is opened from the sign-in rank text in the
	 * header, handled exactly like the guide code. The promo block in sign-in rows opens the same
	 * screen with plain startActivity, so its results never reach that branch.
	 */
	private final static int REQUEST_CODE_FROM_QIANDAO_TOP_ACTIVITY = 6;
    /**
     * Popup holding the replace and leave entries, built once in initXingTuanView and shown under
     * the title's more icon by onClick. The replace callbacks dismiss it on success and on
     * failure; the leave callback dismisses it only on success.
     */
    private PopupWindow mMorePopupWindow;
    private ImageView mTitleMoreIv;
    /**
     * Single player shared by every voice button of the sign-in rows, created in onCreate and
     * released in onDestroy. Each tap resets it first, so starting one clip stops whichever clip
     * was playing.
     */
    private MediaPlayer mMp3Player;
	
    /**
     * Pool for the short like sound. It holds only the sample loaded in initMainView, and every
     * play call passes sound ID 1 with both volumes at 1, priority 0, no loop and normal rate.
     */
    private SoundPool mSoundPool;
    /**
     * Pool for the coin sound, played after a join or replace response with result 100 that also
     * carries isCoin 1.
     */
    private SoundPool mJinBiSoundPool;
    private PullToRefreshListView mXingTuanPullRefreshListView;
    /**
     * Comes from the isAppRunning extra and defaults to true. When false, both the back key and
     * the back icon start WelcomeActivity through sendDataTo before this screen finishes.
     */
    private boolean mIsAppRunning = true;
    /**
     * mXingTuanGoGroupTv is an ImageView. The load callback picks its background from membership
     * and sign state, and its click handler repeats the same test to choose between the join
     * dialog and the sign-in screen.
     */
    private ImageView mXingTuanGroupBgIv, mXingTuanGroupMusicIv, mXingTuanGoGroupTv; 
    private TextView mXingTuanTitleTv, mXingTuanGroupNameTv, mXingTuanGroupNumTv, mXingTuanQiandaoTv;
	private CircleImageView mXingTuanGroupCiv;//大头像
    /**
     * The group id starts at 1 until data arrives, and mMyGroupId of 0 means the user belongs to
     * no group.
     * This is the group shown on screen, starting at 1. Invitations in code 12 rows compare their
     * starId against it.
     * A value of 0 or below means the current user has joined no group, and invitations in code 21
     * rows are then refused.
     * mIsSign: 0未签到, 1已签到.
     */
    private int mCurrentStarGroupId = 1, mIsSign, mMyGroupId;;
    /**
     * mCurrentGroupName fills the join, replace and vote-row texts; mMyGroupName only the replace
     * dialog. mYaoId is the pending invitation id sent with a join: getXingTuanFromServer
     * overwrites it on every call, an invitation row sets it on tap, and "0" means no invitation,
     * which also switches the join dialog's confirm label.
     */
    private String mCurrentGroupName, mMyGroupName, mYaoId = "0";
    /**
     * Rows in display order, rebuilt from scratch on each successful load; the adapter index
     * equals the index here. Code that converts between ListView positions and this list shifts by
     * one in both directions: minus one in onItemClick, plus one in the update*LikeNum methods.
     */
    private List<XingTuanEntity> mXingTuanContentEntitys = new ArrayList<XingTuanEntity>();
    private XingTuanContentAdapter mXingTuanContentAdapter;
    /**
     * Share id returned by the share-link request and read by mShareListener when a share
     * completes with code 200; only the id from the most recent link request is kept.
     */
    private String mTuyaShareId;
    /**
     * Gate for the two photo-like requests only. It is set before the post and cleared in either
     * callback, so a second photo-like tap while one is pending returns without any message;
     * graffiti and sign-in likes use mLikeUpload instead.
     */
    volatile boolean mAlbumLikeUpload = false;
	// guards against overlapping group requests
    volatile boolean mLikeUpload = false;
    
    // 异步图片加载
    private ImageLoader mImageLoader;
    /**
     * Square thumbnail options, used for the 326-pixel photo and news pictures in the list.
     */
    private DisplayImageOptions mOptionsDisPlayImage;
    /**
     * Avatar options, used for the header avatar, every row avatar, the three ranked stars of the
     * vote row and that row's main picture.
     */
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
    /**
     * Wide placeholder options, used only for the header background.
     */
    private DisplayImageOptions mOptionsChangDisPlayImage;
    /**
     * Graffiti and sign-in picture options. Unlike the others they decode with
     * ImageScaleType.EXACTLY, scaling to the target view size instead of picking a power-of-two
     * subsample.
     */
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;
    /**
     * Banner options for the first picture of a hot-news row.
     */
    private DisplayImageOptions mOptionsNewsBannerDisPlayImage;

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
    
	/**
	 * The extras are read before any view setup because initXingTuanView ends by requesting the
	 * group named by starId. That extra must be a decimal integer string, since it goes through
	 * Integer.valueOf there and again in the load callback. The player is created once the views
	 * exist, before any voice button can be tapped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initMainView and initXingTuanView, which look up every
		// header view by id.
		setContentView(R.layout.activity_xingtuan_list);
		
		// starId and yaoId drive only the first request; later loads take their group id from
		// responses, taps and activity results.
		mInputStarId = getIntent().getStringExtra("starId");
		mInputYaoId = getIntent().getStringExtra("yaoId");
        mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		mInputYaoName = getIntent().getStringExtra("yaoName");
		// The coin count is read only when the invitation banner text is built in the load
		// callback; "0" or a missing value selects the banner without a coin amount.
		mInputCoinNum = getIntent().getStringExtra("coinNum");

		// The display options must exist before the first response or getView call uses them, so
		// they are built ahead of the view setup that sends the first request.
		initAsyncImageLoader();
		initMainView();
		
		// One instance for the whole screen; each voice tap reuses it after reset.
		mMp3Player = new MediaPlayer();
	}
	
	/**
	 * Releases the shared player and both sound pools. The pools are created in initMainView,
	 * which onCreate always runs, so they are set by the time this runs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMp3Player != null) {
			mMp3Player.release();
		}
		// Releasing the pools frees their loaded samples; no play call is expected after this.
		mSoundPool.release();
		mJinBiSoundPool.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public void onPause()  {
        super.onPause();
    }
    
	/**
	 * The new intent is not read, so starId, yaoId and the other extras keep the values from the
	 * intent that created the activity.
	 */
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
	
    /**
     * Takes the ImageLoader singleton; displayImage needs that singleton configured by an earlier
     * init call, which this method does not make. Every option set below uses one drawable for
     * loading, empty URI and failure, keeps bitmaps out of the memory cache but on disk, honors
     * EXIF orientation, clears a recycled view before loading so a reused row never shows the
     * previous row's picture, and draws with corner radius 0.
     */
    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        
        // IN_SAMPLE_POWER_OF_2 decodes at a subsample of 1, 2, 4 and so on, chosen from the size
        // of the target view.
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
        
        // Wide placeholder drawable, matching the wide shape of the header background it stands in
        // for.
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
        
        // Used for graffiti and sign-in images, which are shown at the exact size of their views.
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
        
        // Banner placeholder for hot-news rows, shown also when the row has no picture name at
        // all.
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

	/**
	 * Wires the back icon, creates both sound pools and then builds the group views. Each pool
	 * allows at most 10 concurrent streams on STREAM_SYSTEM.
	 */
	private void initMainView() {
		// The back icon registers this activity, so its tap runs the back_iv case of onClick.
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
        // The like pool loads its sample with the activity context.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(this, R.raw.zan, 1);
        
        // The coin pool loads its sample with the application context.
        mJinBiSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mJinBiSoundPool.load(TouTiaoApplication.getContext(), R.raw.jinbi, 1);
		
		// Runs last; it ends by sending the first group request.
		initXingTuanView();
	}
	
	/**
	 * Turns a "yyyy-MM-dd HH:mm" stamp into a relative label: under 5 minutes a fixed label, under
	 * an hour whole minutes, under a day whole hours, otherwise the stamp without its first five
	 * characters, which for this format removes the four-digit year and its dash. Parsing uses the
	 * device's default time zone. If parsing fails, time stays 0, elapsed becomes the whole epoch
	 * offset, and the last branch applies. A stamp in the future gives a negative elapsed value
	 * and so the first label.
	 */
	private String showTimeRules(String stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = 0;
		try {
			time = sdf.parse(stamp).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long elapsed = System.currentTimeMillis() - time;
		String shown = stamp;
		// 5 * 60 * 1000 = 300,000 ms. Example: an elapsed 1,500,000 ms fails this test, passes the
		// next, and gives 1,500,000 / 60 / 1000 = 25 minutes.
		if (elapsed < 5 * 60 * 1000) {
			shown = "刚刚";
		} else if (elapsed < 60 * 60 * 1000) {
			int minutes = (int) (elapsed / 60 / 1000);
			shown = minutes + "分钟前";
		} else if (elapsed < 24 * 60 * 60 * 1000) {
			int hours = (int) (elapsed / 60 / 60 / 1000);
			shown = hours + "小时前";
		} else {
			// Guards substring: a stamp of five characters or fewer is returned unchanged instead
			// of throwing.
			if (stamp.length() > 5) {
				shown = stamp.substring(5, stamp.length());
			}
		}
		return shown;
	}
	
	/**
	 * Binds the header views, attaches their click handlers, builds the more popup, configures the
	 * pull-to-refresh list with its adapter, and finally requests the group named by the intent's
	 * starId with its yaoId. Header values stay empty until that first response arrives.
	 */
	private void initXingTuanView() {
		mXingTuanTitleTv = (TextView) findViewById(R.id.title_tv);
		
		mXingTuanGroupBgIv = (ImageView) findViewById(R.id.type1_bg);
		mXingTuanGroupMusicIv = (ImageView) findViewById(R.id.type1_tuan_music_icon_iv);
		mXingTuanGroupNameTv = (TextView) findViewById(R.id.type1_tuan_name_tv);
		mXingTuanGoGroupTv = (ImageView) findViewById(R.id.type1_rutuan_tv);
		// The header button's meaning depends on fields set by the last successful load, so before
		// the first response it sees the initial values: shown group 1 and no own group.
		mXingTuanGoGroupTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Join when the user has no group or a different group from the one shown; sign in
				// only when the shown group is the user's own. Example: mMyGroupId 7 with
				// mCurrentStarGroupId 3 opens the join dialog; 3 with 3 and mIsSign 0 opens
				// QianDaoTuyaActivity for group 3.
				if ((mMyGroupId == 0 || (mMyGroupId != mCurrentStarGroupId))) {
					String dialogContent = "请确认是否加入" + mCurrentGroupName + "星团";
					// Passes the pending invitation id, so a join started from an invitation
					// carries that id to the server.
					goRuTuanToServerDialog(mCurrentStarGroupId, dialogContent, mYaoId);
				} else {
					if (mIsSign == 0) {
						Intent intent = new Intent();
						intent.putExtra("starId", String.valueOf(mCurrentStarGroupId));
						intent.setClass(XingTuanListActivity.this, QianDaoTuyaActivity.class);
						startActivity(intent);	
					} else {
						// Duration 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(XingTuanListActivity.this, "已经签到过了", 0).show();
					}
				}
			}
		});
		mXingTuanGroupNumTv = (TextView) findViewById(R.id.type1_chengyuan_num_tv);
		mXingTuanQiandaoTv = (TextView) findViewById(R.id.type1_qiandao_num_tv);
		// The rank text opens the rank screen regardless of membership.
		mXingTuanQiandaoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XingTuanListActivity.this, QianDaoTopActivity.class);
				// Started for a result so that result code 20 with a groupId extra can switch this
				// page to another group in onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_FROM_QIANDAO_TOP_ACTIVITY);
			}
		});
		mXingTuanGroupCiv = (CircleImageView) findViewById(R.id.type1_mingxing_touxiang_civ);
		
		mTitleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
		mTitleMoreIv.setOnClickListener(this);
		// the "more" menu that onClick shows: replace (join this group instead) and leave
		View moreView = LayoutInflater.from(this).inflate(R.layout.xingtuan_more_pop_view, null);
		// The popup is created focusable, so it takes focus and key events while shown.
		mMorePopupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		moreView.findViewById(R.id.xingtuan_replace_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replace asks for confirmation first, while leave below posts at once with no
				// dialog.
				goReplaceRuTuanToServerDialog();
			}
		});
		// Leave acts on the user's own group, whichever group is on screen.
		moreView.findViewById(R.id.xingtuan_quit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTuiTuantoServer();
			}
		});
		
		mXingTuanPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xingtuan_pull_refresh_list);
		// Only pulling from the top is enabled, which is the one mode onRefresh acts on.
		mXingTuanPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		mXingTuanPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// The mode test matches the single mode enabled above.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// A pull reloads the group on screen and re-sends the current invitation id
					// rather than the one from the intent.
					getXingTuanFromServer(mCurrentStarGroupId, mYaoId);
				}
			}
		});
		// Set a listener to be invoked when the list reaches the end
		mXingTuanPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// Empty body: the list has no paging, since one response supplies every row.
			@Override
			public void onLastItemVisible() {
			}
		});
		
		// Only rows backed by a news item (types 11, 14, 15, 17 and 18) open NewsDetailActivity
		// with their newsId; taps on any other row type do nothing here, and those rows react
		// through their own inner views.
		mXingTuanPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i(TAG, "kbg, onItemClick, pos:" + position);
					int pos = position - 1;// list positions are offset by one
					int type = mXingTuanContentEntitys.get(pos).type;
					JSONObject json_content = mXingTuanContentEntitys.get(pos).jsonListItem;
					// All five branches build the same intent with isFromPush set to true; they
					// differ only in the row type they accept.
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
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ListView actualListView = mXingTuanPullRefreshListView.getRefreshableView();
		mXingTuanContentAdapter = new XingTuanContentAdapter(this);
		actualListView.setAdapter(mXingTuanContentAdapter);
        // The list is empty at this point; rows appear when the first response calls
        // notifyDataSetChanged again.
        mXingTuanContentAdapter.notifyDataSetChanged();
        mXingTuanPullRefreshListView.setVisibility(View.VISIBLE);
        
        // get data
        getXingTuanFromServer(Integer.valueOf(mInputStarId), mInputYaoId);
	}
	
	/**
	 * Posts {"userId", "starId"} as the requestData parameter to the group index endpoint with a
	 * fresh client and a 10-second timeout. Only result 100 changes anything: header fields and
	 * texts, the membership fields, and a full rebuild of the row list. Any other result, a
	 * failure or a JSON error leaves the previous rows on screen; both failure handlers and the
	 * object success handler end the pull-to-refresh indicator.
	 */
	private void getXingTuanFromServer(int starId, String yaoId) {
    	Log.i("XingTuanListActivity", "kbg, getXingTuanFromServer");

		RequestParams requestParams = null;
		// The invitation id is stored before the request is sent, so it changes even when the
		// request later fails.
		this.mYaoId = yaoId;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("starId", starId);
			// Every endpoint in this class takes its arguments as one JSON string under the
			// requestData form parameter.
			requestParams = new RequestParams();
			requestParams.put("requestData", jsonObject.toString());
			
			Log.i("XingTuanListActivity", "kbg, send json xxx:" + requestParams.toString());
			
			AsyncHttpClient client = new AsyncHttpClient(); 
			client.setTimeout(10*1000);
			
			// The callbacks below touch views directly and read the adapter's list, so they rely
			// on the handler delivering them to the thread that started the request.
			client.post(Constants.SERVER_STAR + "/star/appStarGroup/index", requestParams, 
					new JsonHttpResponseHandler(){
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) { 
							Log.i("XingTuanListActivity", "kbg, onFailure");
							mXingTuanPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Non-JSON failures are funneled into the JSON failure handler so both
							// paths stop the refresh indicator.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override 
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) { 
							super.onSuccess(statusCode, headers, response); 
							Log.i("XingTuanListActivity", "kbg, onSuccess, response:" + response);

							// 100 is the success code here, as for every other endpoint in this
							// class; the write requests also treat 103 as an error whose
							// errorMessage is toasted.
							int result = response.optInt("result");
							if (result == 100) {
								// isSign 0 means not signed in yet; it drives both the header
								// button's background and its click branch.
								mIsSign = response.optInt("isSign");
								
								// The shown group becomes whatever starId the server returns, not
								// the id that was requested; later reloads, joins and replace
								// requests all use this value.
								mCurrentStarGroupId = response.optJSONObject("groupInfo").optInt("starId");
								// Kept for the join, replace and vote-row texts; the local copy
								// below feeds the header and every built row.
								mCurrentGroupName = response.optJSONObject("groupInfo").optString("starName");
								String groupName = response.optJSONObject("groupInfo").optString("starName");
								mXingTuanGroupNameTv.setText(groupName);
								mXingTuanTitleTv.setText(groupName + "星团");
								
								// optInt yields 0 when myGroupId is absent, which matches the
								// no-group meaning of 0.
								mMyGroupId = response.optInt("myGroupId");
								mMyGroupName = response.optString("myGroupName");
								
								// Persisted through SharedPrefer on every successful load, so the
								// stored value follows the latest response.
								SharedPrefer.saveMyGroupId(mMyGroupId);
								// The count is wrapped in a red, enlarged font tag and rendered
								// through Html.fromHtml; the server string is inserted without
								// escaping.
								String groupNum = "星团成员" + "<font color='#ff0000'><big>" + response.optJSONObject("groupInfo").optString("countGroupNum") + "</big></font>" + "人";
								Spanned spanned = Html.fromHtml(groupNum);
								mXingTuanGroupNumTv.setText(spanned);
								
								// Same markup pattern as the member count, using the group's
								// sign-in order.
								String qiandao = "签到排名" + "<font color='#ff0000'><big>" + response.optJSONObject("groupInfo").optString("groupSignOrder") + "</big></font>" + "名";
								Spanned spanned1 = Html.fromHtml(qiandao);

								mXingTuanQiandaoTv.setText(spanned1);

								String headUri = response.optJSONObject("groupInfo").optString("starPhoto");
								// Avatar URL = preStarPhotoUri + the group's photo path + a query
								// naming width 120 and height 120. headUri is also copied into the
								// star-photo, news, user-news, graffiti, album and sign-in rows as
								// groupPhotoUri.
								String starHeadUrl = response.optString("preStarPhotoUri") + headUri + "?imageView2/1/w/120/h/120";
								mImageLoader.displayImage(starHeadUrl, mXingTuanGroupCiv,
										mOptionsUserHeadUrlDisPlayImage);
								
								// star bg
								String starBgUrl = response.optString("preStarPhotoUri")
										+ response.optJSONObject("groupInfo").optString("themeUri");
								// The background URL has no size query, unlike the avatar.
								mImageLoader.displayImage(starBgUrl, mXingTuanGroupBgIv,
										mOptionsChangDisPlayImage);
								
								// The invitation banner lives in the activity layout, outside the
								// list rows.
								TextView tips1 = (TextView) findViewById(R.id.type1_yaorutuan_info_tv);
					     		Log.i("XingTuanListActivity", "kbg, onSuccess, isYaoMyInCurrentGroup:" + response.optString("isYaoMyInCurrentGroup"));

					     		// The banner shows only when the server flags an invitation and
					     		// the returned group equals the intent's starId. The coin variant
					     		// also needs a coin count from the intent that is present and not
					     		// "0", and isAddGroup other than "1". Example: coinNum "20" with
					     		// isAddGroup "0" shows the coin text; coinNum "0" shows the plain
					     		// text.
					     		if (response.optString("isYaoMyInCurrentGroup").equals("1") && (mCurrentStarGroupId == Integer.valueOf(mInputStarId))) {
					     			tips1.setVisibility(View.VISIBLE);
					     			if (mInputCoinNum != null && !mInputCoinNum.equals("0") && (!response.optString("isAddGroup").equals("1"))) {
					     				tips1.setText(mInputYaoName +"邀你入团奖" + mInputCoinNum + "金币"); 
					     			} else {
					     				tips1.setText(mInputYaoName +"邀你入团");
					     			}
					     		} else {
					     			tips1.setVisibility(View.GONE);
					     		}

								// The list is cleared and rebuilt in a fixed order: label 4, the
								// star-photo row, official news, an invitation section, label 1
								// with the vote row, hot news, then user news, graffiti, album and
								// sign-in, each after its label. Labels 2, 5, 6, 7, 8 and 9 are
								// added only when their array has items; labels 4 and 1 are always
								// added.
								mXingTuanContentEntitys.clear();
								
								// title
								XingTuanEntity xingTuanEntity0 = new XingTuanEntity();
								// Label rows carry only a type; the adapter never reads their JSON
								// fields.
								xingTuanEntity0.type = 4;
								mXingTuanContentEntitys.add(xingTuanEntity0);
								
								// star photo
								JSONArray starPhotoJSONArray = response.optJSONArray("starPhoto");
								// One row of type 13 keeps the whole starPhoto array; the adapter
								// shows at most its first two items.
								if (starPhotoJSONArray != null) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonArrayListItem = starPhotoJSONArray;
									xingTuanContentEntity.type = 13;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 官方星闻
								JSONArray starNewsJSONArray = response.optJSONArray("starNews");
								// The null test inside the loop condition lets a missing array add
								// no rows.
								for (int i = 0; starNewsJSONArray != null && i < starNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) starNewsJSONArray.opt(i);
									// A showUri with two or more "<>"-separated names becomes type
									// 14, else 15. Example: "a.jpg<>b.jpg" splits into 2 pieces,
									// giving 14; "a.jpg" or "" gives 1 piece and 15; "a.jpg<>"
									// also gives 15, because split drops trailing empty strings.
									String picNames[] = objects.optString("showUri").split("<>");
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									// several pictures or at most one
									if (picNames.length >= 2) {
										xingTuanContentEntity.type = 14;
									} else {
										xingTuanContentEntity.type = 15;
									}
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								//判断是否加入星团
								if (mMyGroupId == 0) {
									mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_rutuan_bg);
								    
									//我的邀星列表
									JSONArray yaoMyListJSONArray = response.optJSONArray("yaoMyList");
									// The label is added only when there is at least one
									// invitation, so an empty section leaves no label behind.
									if (yaoMyListJSONArray != null && yaoMyListJSONArray.length() > 0) {
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.type = 6;
										mXingTuanContentEntitys.add(xingTuanContentEntity);
									}

									for (int i = 0; yaoMyListJSONArray != null && i < yaoMyListJSONArray.length(); i ++) {
										JSONObject objects = (JSONObject) yaoMyListJSONArray.opt(i);
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.jsonListItem = objects;
										xingTuanContentEntity.type = 12;
										xingTuanContentEntity.groupName = groupName;
										// isAddGroup is copied into every invitation row, where it
										// picks the row's title text.
										xingTuanContentEntity.isAddGroup =  response.optString("isAddGroup");
										xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
										xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
										xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
										xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
										xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
										mXingTuanContentEntitys.add(xingTuanContentEntity);
									}
								} else {
									//签到
									if (mMyGroupId == mCurrentStarGroupId) {
										if (mIsSign == 0) {
											mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_qiandao_bg);   
										} else {
											mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_yiqiandao_bg);
										}
									} else {
										mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_rutuan_bg);
									}

									//邀星列表
									JSONArray yaoListJSONArray = response.optJSONArray("yaoList");
									if (yaoListJSONArray != null && yaoListJSONArray.length() > 0) {
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.type = 2;
										mXingTuanContentEntitys.add(xingTuanContentEntity);
									}
									
									// A missing yaoList adds neither the label nor any row.
									if (yaoListJSONArray != null) {
										for (int i = 0; i < yaoListJSONArray.length(); i ++) {
											JSONObject objects = (JSONObject) yaoListJSONArray.opt(i);
											XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
											xingTuanContentEntity.jsonListItem = objects;
											xingTuanContentEntity.type = 21;
											xingTuanContentEntity.groupName = groupName;
											xingTuanContentEntity.isAddGroup =  response.optString("isAddGroup");
											xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
											xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
											xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
											xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
											xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
											mXingTuanContentEntitys.add(xingTuanContentEntity);
										}
									}
								}
								
								// 人气投票
								XingTuanEntity xingTuanEntity1 = new XingTuanEntity();
								xingTuanEntity1.type = 1;
								mXingTuanContentEntitys.add(xingTuanEntity1);
								
								// The single hotVote object becomes one type 22 row.
								JSONObject hotVoteJSONObject = response.optJSONObject("hotVote");
								if (hotVoteJSONObject != null) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 22;
									xingTuanContentEntity.jsonListItem = hotVoteJSONObject;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 热门宇宙
								JSONArray hotNewsJSONArray = response.optJSONArray("hotNews");
								// Hot-news rows are type 11 and get no label of their own; they
								// follow the vote section directly.
								for (int i = 0; hotNewsJSONArray != null && i < hotNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) hotNewsJSONArray.opt(i);

									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 11;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 粉丝宇宙
								JSONArray userNewsJSONArray = response.optJSONArray("userNews");							
								// Label 5 introduces the user-news rows only when userNews has
								// items.
								if (userNewsJSONArray != null && userNewsJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 5;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								for (int i = 0; userNewsJSONArray != null && i < userNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userNewsJSONArray.opt(i);
									String picNames[] = (objects.optString("showUri")).split("<>");
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									// A user post becomes type 17 only when showUri contains the
									// separator yet splits into a single piece; everything else
									// becomes 18. Example: "a.jpg<>" contains "<>" and splits to
									// ["a.jpg"], giving 17; "a.jpg<>b.jpg" gives 2 pieces and
									// "a.jpg" has no separator, both giving 18; "" also gives 18.
									if ((objects.optString("showUri").contains("<>") && picNames.length == 1) ) {
										xingTuanContentEntity.type = 17;
									}else {
										xingTuanContentEntity.type = 18;
									}
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的涂鸦
								JSONArray userGraffitiJSONArray = response.optJSONArray("userGraffiti");
								// Label 7 introduces the graffiti rows only when userGraffiti has
								// items.
								if (userGraffitiJSONArray != null && userGraffitiJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 7;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// Each graffiti entry becomes one type 19 row holding a userInfo
								// object and that user's graffitiList.
								for (int i = 0; userGraffitiJSONArray != null && i < userGraffitiJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userGraffitiJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 19;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的相册
								JSONArray userPhotoJSONArray = response.optJSONArray("userPhoto");
								// Label 8 introduces the album rows only when userPhoto has items.
								if (userPhotoJSONArray != null && userPhotoJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 8;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// Each album entry becomes one type 16 row holding a userInfo
								// object and a photoList.
								for (int i = 0; userPhotoJSONArray != null && i < userPhotoJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userPhotoJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 16;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的签到
								JSONArray userSignJSONArray = response.optJSONArray("userSign");
								// Label 9 introduces the sign-in rows only when userSign has
								// items.
								if (userSignJSONArray != null && userSignJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 9;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// Each sign-in entry becomes one type 20 row holding a userInfo
								// object and a signList.
								for (int i = 0; userSignJSONArray != null && i < userSignJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userSignJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 20;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// The adapter is notified once, after the whole list is rebuilt.
								mXingTuanContentAdapter.notifyDataSetChanged();
							}
							
							// Runs for every result code, so a non-100 response still ends the
							// refresh indicator.
							mXingTuanPullRefreshListView.onRefreshComplete();
					    }
			}); 

		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
    }

	/**
	 * 向服务器段请求专辑点赞数据
	 */
	private void sendStarAlbumLiketoServer(final int position, String id, int zanNum, final int image_sel_id) {
		// Posts {"id", "userId"} to the star-album like endpoint. On result 100 the visible cell
		// shows zanNum + 1 with the selected icon and the like sound plays; on 103 the server's
		// errorMessage is toasted; other results change nothing. Example: a photo bound with
		// likeNum 5 shows 6 after success. position and image_sel_id (1 or 2) pick the cell and
		// its slot in updatePhotoLikeNum.
		Log.i("XingTuanListActivity", "kbg, sendStarAlbumLiketoServer");
		// A tap while another photo like is pending returns at once. The flag is shared with
		// sendUserAlbumLiketoServer, so a pending star-photo like also blocks a user-photo like.
		if (mAlbumLikeUpload) {
			return;
		}
		mAlbumLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			// The id is the photo's photoId from the row JSON.
			jsonObject.put("id", id);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// Each request builds its own client with a 10,000 ms timeout.
			client.post(Constants.SERVER_STAR + "/star/appStarPhoto/like", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int httpCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(httpCode, headers, throwable, errorResponse);
							Log.i("XingTuanListActivity", "kbg, onFailure");
							// Cleared on failure as well, so the next tap can try again.
							mAlbumLikeUpload = false;
						}

						@Override
						public void onFailure(int httpCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(httpCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
							super.onSuccess(httCode, headers, jsonObject);
							// The flag is cleared before the result is checked, so a 103 or
							// unknown result also frees it.
							mAlbumLikeUpload = false;
							if (jsonObject.optInt("result") == 100) {
								mXingTuanContentAdapter.updatePhotoLikeNum(position, String.valueOf(zanNum + 1),
										image_sel_id);
								mSoundPool.play(1, 1, 1, 0, 0, 1);
							} else if (jsonObject.optInt("result") == 103) {
								// 103 carries a server message that is shown as is.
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
		// Same flow as sendStarAlbumLiketoServer against the user-album like endpoint, also gated
		// by mAlbumLikeUpload and also updating the type 6 slots through updatePhotoLikeNum, which
		// serve both star-album and user-album rows.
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
						public void onFailure(int httpCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(httpCode, headers, throwable, (JSONObject) null);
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
		// Posts {"graffitiId", "userId"} for a graffiti like under mLikeUpload, so a pending join,
		// leave, replace, invite or sign-in like makes this tap return. Success bumps the visible
		// type 9 slot to zanNum + 1 through updateTuyaLikeNum and plays the like sound; 103 toasts
		// errorMessage.
		Log.i("XingTuanListActivity", "kbg, sendTuyaLiketoServer");
		if (mLikeUpload) {
			return;
		}
		mLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			// The graffiti's id travels under the graffitiId key here, unlike the photo likes,
			// which use id.
			jsonObject.put("graffitiId", id);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// Success and failure handling mirror the photo likes, with mLikeUpload in place of
			// mAlbumLikeUpload.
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
						public void onFailure(int httpCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(httpCode, headers, throwable, (JSONObject) null);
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
		// Sign-in like: the caller passes the entry's signId, which is sent under the graffitiId
		// key to the sign-in like endpoint. Gated by mLikeUpload; success bumps the visible type
		// 10 slot through updateQianDaoLikeNum and plays the like sound.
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
			// Failure clears the flag so the button works again; only success changes the cell.
			client.post(Constants.SERVER_STAR + "/star/appSign/like", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
					mLikeUpload = false;
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(httpCode, headers, throwable, (JSONObject) null);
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
		// Asks the server for share content for one graffiti, then hands the returned content,
		// link, showType, showUrl and title, plus the image URL built from the prefix and path, to
		// UmengShare with mShareListener. No flag guards this request, and only the JSON failure
		// variant is overridden, so other failures reach only the base handler.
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
			// Unlike the like requests, this call changes no cell; its only visible effect is the
			// share UI opened on success.
			client.post(Constants.SERVER_STAR + "/star/appShare/tuya", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					// Any result other than 100 ends the flow silently.
					if (jsonObject.optInt("result") == 100) {
						// Stored for mShareListener, which reports the share back to the server
						// once the share completes.
						mTuyaShareId = jsonObject.optString("shareId");
						// The image URL is the graffiti prefix joined with the graffiti's path,
						// without a size query.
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
		// Reports a completed share by posting {"id": shareId}; the response's result is read but
		// not acted on, so a failed report changes nothing on screen.
		Log.i("XingTuanListActivity", "kbg, sendShareTuyaCallbackToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shareId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// Only the share id is sent; the user id is not part of this request.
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
		// Custom join dialog. show() runs before window.setContentView because an AlertDialog
		// installs its own layout when first shown, which would replace a layout set earlier. The
		// close icon only dismisses; the confirm label is the plain one when mYaoId is "0" and the
		// add-friend one otherwise.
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
		// The label reads the field mYaoId, not the yaoId parameter. Both callers keep them equal:
		// the header button passes mYaoId, and the invitation row sets mYaoId just before passing
		// the same id.
		if (mYaoId.equals("0")) {
			goAlertTv.setText("确定");
		} else {
			goAlertTv.setText("同意并加好友");
		}
		goAlertTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes; the dialog does not wait for the
				// response.
				goRuTuantoServer(groupStardId, yaoId);
				myDialog.dismiss();
			}
		});
	}

	/**
	 * 向服务器交互入团逻辑
	 */
	private void goRuTuantoServer(final int groupStarId, String yaoId) {
		// Joins a group by posting myUserId, the group id and the invitation id to the replace
		// endpoint, gated by mLikeUpload. On result 100 it reloads the shown group with invitation
		// id "0", which also clears mYaoId, and when isCoin is 1 it shows the coin toast and plays
		// the coin sound; 103 toasts errorMessage.
		Log.i("XingTuanListActivity", "kbg, goRuTuantoServer");
		if (mLikeUpload) {
			return;
		}
		mLikeUpload = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myUserId", SharedPrefer.getUserId());
			jsonObject.put("starId", groupStarId);
			// The invitation id goes under the id key; "0" is sent when the join has no
			// invitation.
			jsonObject.put("id", yaoId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// Joining uses the same replace endpoint as goReplaceRuTuantoServer; only the added
			// invitation id differs.
			client.post(Constants.SERVER_STAR + "/star/appStarGroup/replace", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpCode, headers, throwable, errorResponse);
					Log.i("XingTuanListActivity", "kbg, onFailure");
					mLikeUpload = false;
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(httpCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int httCode, Header[] headers, JSONObject jsonObject) {
					super.onSuccess(httCode, headers, jsonObject);
					mLikeUpload = false;
					if (jsonObject.optInt("result") == 100) {
						// Reloads mCurrentStarGroupId rather than groupStarId; both dialog paths
						// pass the shown group's id when the dialog opens, so the two are equal
						// unless the page changed meanwhile.
						getXingTuanFromServer(mCurrentStarGroupId, "0");
						// The coin amount comes from coinNum in this response, not from the
						// intent's coin count.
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
		// Confirms leaving mMyGroupName for mCurrentGroupName. "No" does nothing and leaves the
		// popup open; "yes" calls goReplaceRuTuantoServer, whose callbacks close the popup.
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

	/**
	 * Moves the user to the shown group by posting myUserId and mCurrentStarGroupId to the replace
	 * endpoint without an invitation id. It skips silently while another request holds
	 * mLikeUpload; the popup closes on both outcomes, and success reloads the page with invitation
	 * id "0" and may award coins as in goRuTuantoServer.
	 */
	private void goReplaceRuTuantoServer() {
		Log.i("XingTuanListActivity", "kbg, goReplaceRuTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("myUserId", SharedPrefer.getUserId());
				// The target is read when the request is built, so it is the group on screen at
				// the moment "yes" is tapped.
				jsonObject.put("starId", mCurrentStarGroupId);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appStarGroup/replace", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								// The popup closes even on failure, so the user must reopen it to
								// retry.
								if(mMorePopupWindow != null){
									mMorePopupWindow.dismiss();
								}
								
								
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;
								if(mMorePopupWindow != null){
									mMorePopupWindow.dismiss();
								}
								
								// Reload and coin handling match goRuTuantoServer.
								if (response.optInt("result") == 100) {//成功
									
									getXingTuanFromServer(mCurrentStarGroupId, "0");
									
									if(response.optInt("isCoin") == 1)
									{
										SystemUtils.popGetJinbiToast(response.optInt("coinNum"));
										
										mJinBiSoundPool.play(1, 1, 1, 0, 0, 1); 
									}
								}
								else if(response.optInt("result") == 103 ){//失败
									String errMsg = response.optString("errorMessage");
									
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Leaves the user's own group: the request names mMyGroupId, not the shown group, so it works
	 * from any group's page. The popup closes only on success, which reloads the shown group with
	 * invitation id "0"; that load refreshes mMyGroupId and the header button from the server.
	 */
	private void goTuiTuantoServer() {
		Log.i("XingTuanListActivity", "kbg, goTuiTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("userId", SharedPrefer.getUserId());
				// The user id goes under userId here, while join and replace send it as myUserId.
				jsonObject.put("starId", mMyGroupId);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appStarGroup/delete", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;
								
								if (response.optInt("result") == 100) {//成功
									
									// A failed or 103 leave leaves the popup open.
									if(mMorePopupWindow != null){
										mMorePopupWindow.dismiss();
									}
									
									getXingTuanFromServer(mCurrentStarGroupId, "0");
								}
								else if(response.optInt("result") == 103 ){//失败
									String errMsg = response.optString("errorMessage");
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends another user an invitation: myUserId, the invited userId, the int parameter yaoId sent
	 * under starId (the only caller passes mMyGroupId) and the invited user's userType. Gated by
	 * mLikeUpload; success reloads the shown group keeping the current mYaoId, so the rows are
	 * redrawn from fresh data, including each candidate's isYao flag.
	 */
	private void goYaoRuTuantoServer(String yaoyaoUserId, int yaoId, String yaoType) {
		Log.i("XingTuanListActivity", "kbg, goYaoRuTuantoServer");
		if(!mLikeUpload){
			mLikeUpload = true;
			
			try {

				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("myUserId", SharedPrefer.getUserId());
				jsonObject.put("userId", yaoyaoUserId);
				// userType is forwarded as the string read from the candidate's row.
				jsonObject.put("starId", yaoId);
				jsonObject.put("type", yaoType);

				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);

				client.post(Constants.SERVER_STAR + "/star/appYaoGroup/add", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								Log.i("XingTuanListActivity", "kbg, onFailure");
								mLikeUpload = false;
								
								
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								mLikeUpload = false;

								if (response.optInt("result") == 100) {//成功
									
									// The reload keeps mYaoId, unlike join, replace and leave,
									// which clear it.
									getXingTuanFromServer(mCurrentStarGroupId, mYaoId);
									
								}
								else if(response.optInt("result") == 103 ){//失败
									
									String errMsg = response.optString("errorMessage");
									Toast.makeText(XingTuanListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
									
								}
								
							}

						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * From the guide and rank screens, result code 20 reloads the group in the groupId extra,
	 * default 1, and drops any invitation id. Every result, for any request code, is then passed
	 * to UmengShare.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CODE_FROM_XINGTUAN_GUIDE_ACTIVITY || requestCode == REQUEST_CODE_FROM_QIANDAO_TOP_ACTIVITY){
			
			Log.e("XingTuanListActivity", "kbg, onActivityResult, resultCode:" + resultCode);
			
			// 20 is the result code those screens use to name a group to show.
			if(resultCode == 20){//返回主页面的 星团id
								
				Log.e("XingTuanListActivity", "kbg, onActivityResult, groupid:" + data.getIntExtra("groupId",1));
				
				getXingTuanFromServer(data.getIntExtra("groupId",1), "0");
			}
			
		}
		
		
		// Forwarded after the group handling so the share component sees every result, including
		// codes handled above.
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Starts WelcomeActivity only when the screen was opened with isAppRunning false; the callers
	 * then finish this activity themselves, so the welcome screen takes its place.
	 */
	private void sendDataTo(){
		Intent intent = new Intent();
		
		// A new intent with no extras or flags is used.
		if(!mIsAppRunning){//如果APP已经退出，启动welcomeActivity
			intent.setClass(XingTuanListActivity.this, WelcomeActivity.class);
			
			this.startActivity(intent);
		}
	}

	/**
	 * WelcomeActivity is started before the default back handling finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Log.e("XingTuanListActivity", "kbg, onBackPressed");
		
		sendDataTo();
		
		super.onBackPressed();
	}

	/**
	 * Handles clicks for views that register this activity as their listener; initMainView and
	 * initXingTuanView register the back icon and the more icon. The back case does what the back
	 * key does.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		
		case R.id.back_iv:
			
			sendDataTo();
			// finish runs after sendDataTo, mirroring onBackPressed.
			this.finish();
			
			break;
			
		
		
		case R.id.main_title_hixing_iv:
			// Started for result code 1, which onActivityResult passes only to UmengShare.
			intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE_START_CONCERN_ACTIVITY);
			break;
		case R.id.main_title_hiliao_iv:
			Intent chatIntent = new Intent();
			chatIntent.setClass(XingTuanListActivity.this, ChatMainActivity.class);
			this.startActivity(chatIntent);
			break;
			
			
		case R.id.chat_iv:
			Intent chatIntent2 = new Intent();
			chatIntent2.setClass(XingTuanListActivity.this, ChatMainActivity.class);
			this.startActivity(chatIntent2);
			break;

		
		// Same destination and request code as the hixing title button.
		case R.id.add_concern_iv:
			intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE_START_CONCERN_ACTIVITY);
			break;
		case R.id.title_more_iv:
			  // The popup appears anchored below the more icon.
			  mMorePopupWindow.showAsDropDown(findViewById(R.id.title_more_iv));
			break;
		case R.id.main_title_baoliao_iv:
			Intent ggIntent = new Intent();
			ggIntent.setClass(XingTuanListActivity.this, FaBaoLiaoActivity.class);
			this.startActivity(ggIntent);
			
			break;
		default:
			break;
		}
	}
	
	// 分享返回监听
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Log.e(TAG, "kbg,  onStart, xxxx");

		}

		// Status code 200 marks a completed share, which is reported to the server with the id
		// saved by shareTuya; other codes are only logged.
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			Log.e(TAG, "kbg,  onComplete, xxxx, stCode:" + stCode);
			// The id sent is whatever shareTuya stored last.
			if (stCode == 200) {
				Log.e(TAG, "kbg,  onComplete, xxxx, 0");
				sendShareTuyaCallbackToServer(mTuyaShareId);
			} else {
				Log.e(TAG, "kbg,  onComplete, xxxx, 1");
			}
		}

	};

    /**
     * Adapter over mXingTuanContentEntitys using one item layout with ten blocks; getView shows
     * one block per row type and hides the rest. Label rows 1 to 9 use block type2, 11 uses type4,
     * 12 and 21 use type5, 13 and 16 use type6, 14 and 18 use type7, 15 and 17 use type8, 19 uses
     * type9, 20 uses type10 and 22 uses type3; block type1 is always hidden.
     */
    private class XingTuanContentAdapter extends BaseAdapter{
        private LayoutInflater inflater;

		private String starHeadUrl = "http://photo.cdn.example/star_head.jpg?imageView2/1/w/104/h/104";
		private String userHeadUrl = "http://user.cdn.example/user_head.jpg?imageView2/1/w/104/h/104";
		private String fangtuUrl = "http://imgs.cdn.example/square_image.jpg?imageView2/1/w/326/h/326";
		private String changtuUrl = "http://imgs.cdn.example/wide_image.jpg?imageView2/1/w/676/h/292";

        public XingTuanContentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mXingTuanContentEntitys.size();
        }

        public Object getItem(int position1) {
            return null;
        }

        public long getItemId(int position1) {
            return position1;
        }

        /**
         * There is a single view type, so a recycled view may come from a row of any type. Each
         * branch sets the visibility of all ten blocks, and any new branch must reset every child
         * it touches, because a recycled view keeps the state set by its previous row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            
            // Inflated without a parent the first time; the holder with all lookups is attached by
            // setTag and reused through getTag afterwards.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_xingtuan_content_item, null);
                viewHolder = new ViewHolder();
                viewHolder.type1 = (RelativeLayout)convertView.findViewById(R.id.type1);
                viewHolder.type2 = (RelativeLayout)convertView.findViewById(R.id.type2);
                viewHolder.type2LabelTv = (TextView)convertView.findViewById(R.id.type2_tv);
                viewHolder.type3 = (RelativeLayout)convertView.findViewById(R.id.type3);
                viewHolder.type3PicIv = (ImageView)convertView.findViewById(R.id.type3_pic_iv);
                viewHolder.type3Person1Civ = (CircleImageView)convertView.findViewById(R.id.type3_person1_touxiang_civ);
                viewHolder.type3Person2Civ = (CircleImageView)convertView.findViewById(R.id.type3_person2_touxiang_civ);
                viewHolder.type3Person3Civ = (CircleImageView)convertView.findViewById(R.id.type3_person3_touxiang_civ);
                viewHolder.type3Person1NameTv = (TextView)convertView.findViewById(R.id.type3_person_1_tv);
                viewHolder.type3Person2NameTv = (TextView)convertView.findViewById(R.id.type3_person_2_tv);
                viewHolder.type3Person3NameTv = (TextView)convertView.findViewById(R.id.type3_person_3_tv);
                viewHolder.type3PaiMingTv = (TextView)convertView.findViewById(R.id.type3_paiming_tv);
                viewHolder.type3JieShuTimeTv = (TextView)convertView.findViewById(R.id.type3_jiesu_tv);
                viewHolder.type3TouPiaoIv = (ImageView)convertView.findViewById(R.id.type3_toupiao_iv);
                viewHolder.type4 = (RelativeLayout)convertView.findViewById(R.id.type4);
                viewHolder.type4PicIv = (ImageView)convertView.findViewById(R.id.type4_pic_iv);
                viewHolder.type4LiuLanTv = (TextView)convertView.findViewById(R.id.type4_liulan_tv);
                viewHolder.type4PingLunTv = (TextView)convertView.findViewById(R.id.type4_pinglun_tv);
                viewHolder.type4ContentTv = (TextView)convertView.findViewById(R.id.type4_content_tv);
                viewHolder.type4CanJiaIv = (ImageView)convertView.findViewById(R.id.type4_canjia_iv);
                viewHolder.type5 = (RelativeLayout)convertView.findViewById(R.id.type5);
                viewHolder.type5HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type5_head_type1_rl);
                viewHolder.type5HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type5_head_type2_rl);
                viewHolder.type5StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type5_star_head_iv);
                viewHolder.type5StarName = (TextView)convertView.findViewById(R.id.type5_star_name_tv);
                viewHolder.type5StarLabel = (TextView)convertView.findViewById(R.id.type5_star_label_tv);
                viewHolder.type5HeadIv = (ImageView)convertView.findViewById(R.id.type5_user_head_iv);
                viewHolder.type5UserName = (TextView)convertView.findViewById(R.id.type5_user_name_tv);
                viewHolder.type5UserLocation = (TextView)convertView.findViewById(R.id.type5_user_location_tv);
                viewHolder.type5UserLabel = (TextView)convertView.findViewById(R.id.type5_user_label_tv);
                viewHolder.type5Title = (TextView)convertView.findViewById(R.id.type5_title_tv);
                viewHolder.type5QiangxinrenRl = (RelativeLayout)convertView.findViewById(R.id.type5_xinren_rl);
                viewHolder.type5YaoRuTuanIv = (ImageView)convertView.findViewById(R.id.type5_yaorutuan_iv);
                viewHolder.type5DaZhaohuIv = (ImageView)convertView.findViewById(R.id.type5_dazhaohu_iv);
                viewHolder.type5ZenghekaIv = (ImageView)convertView.findViewById(R.id.type5_zengheka_iv);
                viewHolder.type5LingfuliIv = (ImageView)convertView.findViewById(R.id.type5_lingfuli_iv);
                viewHolder.type5QurutuanIv = (ImageView)convertView.findViewById(R.id.type5_qurutuan_iv);
                viewHolder.type6 = (RelativeLayout)convertView.findViewById(R.id.type6);
                viewHolder.type6HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type6_head1_rl);
                viewHolder.type6HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type6_head2_rl);
                viewHolder.type6StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type6_star_head_civ);
                viewHolder.type6HeadIv = (ImageView)convertView.findViewById(R.id.type6_user_head_iv);
                viewHolder.type6UserName = (TextView)convertView.findViewById(R.id.type6_user_name_tv);
                viewHolder.type6UserLocation = (TextView)convertView.findViewById(R.id.type6_user_location_tv);
                viewHolder.type6UserLabel = (ImageView)convertView.findViewById(R.id.type6_user_label_tv);
                viewHolder.type6UserInfo = (TextView)convertView.findViewById(R.id.type6_user_info_tv);
                viewHolder.type6PicType1 = (RelativeLayout)convertView.findViewById(R.id.type6_pic1_rl);
                viewHolder.type6PicType2 = (RelativeLayout)convertView.findViewById(R.id.type6_pic2_rl);
                viewHolder.type6Pic1 = (ImageView)convertView.findViewById(R.id.type6_pic1_iv);
                viewHolder.type6Pic2 = (ImageView)convertView.findViewById(R.id.type6_pic2_iv);
                viewHolder.type6Pic1ShareTv = (TextView)convertView.findViewById(R.id.type6_pic1_share_tv);
                viewHolder.type6Pic1ZanTv = (TextView)convertView.findViewById(R.id.type6_pic1_zan_tv);
                viewHolder.type6Pic2ShareTv = (TextView)convertView.findViewById(R.id.type6_pic2_share_tv);
                viewHolder.type6Pic2ZanTv = (TextView)convertView.findViewById(R.id.type6_pic2_zan_tv);
                viewHolder.type7 = (RelativeLayout)convertView.findViewById(R.id.type7);
                viewHolder.type7HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type7_head1_rl);
                viewHolder.type7HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type7_head2_rl);
                viewHolder.type7StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type7_star_head_iv);
                viewHolder.type7HeadIv = (ImageView)convertView.findViewById(R.id.type7_user_head_iv);
                viewHolder.type7UserName = (TextView)convertView.findViewById(R.id.type7_user_name_tv);
                viewHolder.type7UserLocation = (TextView)convertView.findViewById(R.id.type7_user_location_tv);
                viewHolder.type7UserLabel = (ImageView)convertView.findViewById(R.id.type7_user_label_tv);
                viewHolder.type7Title = (TextView)convertView.findViewById(R.id.type7_title_tv);
                viewHolder.type7Content = (TextView)convertView.findViewById(R.id.type7_content_tv);
                viewHolder.type7Pic1 = (ImageView)convertView.findViewById(R.id.type7_pic1_iv);
                viewHolder.type7Pic2 = (ImageView)convertView.findViewById(R.id.type7_pic2_iv);
                viewHolder.type7TimeTv = (TextView)convertView.findViewById(R.id.type7_time_tv);
                viewHolder.type7SeenTv = (TextView)convertView.findViewById(R.id.type7_seen_tv);
                viewHolder.type7TuyaNumTv = (TextView)convertView.findViewById(R.id.type7_tuya_num_tv);
                viewHolder.type8 = (RelativeLayout)convertView.findViewById(R.id.type8);
                viewHolder.type8HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type8_head1_rl);
                viewHolder.type8HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type8_head2_rl);
                viewHolder.type8StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type8_star_head_iv);
                viewHolder.type8HeadIv = (ImageView)convertView.findViewById(R.id.type8_user_head_iv);
                viewHolder.type8UserName = (TextView)convertView.findViewById(R.id.type8_user_name_tv);
                viewHolder.type8UserLocation = (TextView)convertView.findViewById(R.id.type8_user_location_tv);
                viewHolder.type8UserLabel = (ImageView)convertView.findViewById(R.id.type8_user_label_tv);
                viewHolder.type8Title = (TextView)convertView.findViewById(R.id.type8_title_tv);
                viewHolder.type8Content = (TextView)convertView.findViewById(R.id.type8_content_tv);
                viewHolder.type8Pic1 = (ImageView)convertView.findViewById(R.id.type8_pic_iv);
                viewHolder.type8TimeTv = (TextView)convertView.findViewById(R.id.type8_time_tv);
                viewHolder.type8SeenTv = (TextView)convertView.findViewById(R.id.type8_seen_tv);
                viewHolder.type8TuyaNumTv = (TextView)convertView.findViewById(R.id.type8_tuya_num_tv);
                viewHolder.type9 = (RelativeLayout)convertView.findViewById(R.id.type9);
                viewHolder.type9HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type9_head1_rl);
                viewHolder.type9HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type9_head2_rl);
                viewHolder.type9StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type9_star_head_civ);
                viewHolder.type9HeadIv = (ImageView)convertView.findViewById(R.id.type9_user_head_iv);
                viewHolder.type9UserName = (TextView)convertView.findViewById(R.id.type9_user_name_tv);
                viewHolder.type9UserLocation = (TextView)convertView.findViewById(R.id.type9_user_location_tv);
                viewHolder.type9UserLabel = (ImageView)convertView.findViewById(R.id.type9_user_label_tv);
                viewHolder.type9UserInfo = (TextView)convertView.findViewById(R.id.type9_user_info_tv);
                viewHolder.type9PicType1 = (RelativeLayout)convertView.findViewById(R.id.type9_pic1_rl);
                viewHolder.type9PicType2 = (RelativeLayout)convertView.findViewById(R.id.type9_pic2_rl);
                viewHolder.type9TxtType = (RelativeLayout)convertView.findViewById(R.id.type9_txt_rl);
                viewHolder.type9Pic1 = (ImageView)convertView.findViewById(R.id.type9_pic1_iv);
                viewHolder.type9Pic2 = (ImageView)convertView.findViewById(R.id.type9_pic2_iv);
                viewHolder.type9Pic1ShareTv = (TextView)convertView.findViewById(R.id.type9_pic1_share_tv);
                viewHolder.type9Pic1ZanTv = (TextView)convertView.findViewById(R.id.type9_pic1_zan_tv);
                viewHolder.type9Pic2ShareTv = (TextView)convertView.findViewById(R.id.type9_pic2_share_tv);
                viewHolder.type9Pic2ZanTv = (TextView)convertView.findViewById(R.id.type9_pic2_zan_tv);
                viewHolder.type9TitleTv = (TextView)convertView.findViewById(R.id.type9_title_tv);
                viewHolder.type9ContentTv = (TextView)convertView.findViewById(R.id.type9_content_tv);
                viewHolder.type10 = (RelativeLayout)convertView.findViewById(R.id.type10);
                viewHolder.type10HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type10_head1_rl);
                viewHolder.type10HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type10_head2_rl);
                viewHolder.type10StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type10_star_head_civ);
                viewHolder.type10HeadIv = (ImageView)convertView.findViewById(R.id.type10_user_head_iv);
                viewHolder.type10UserName = (TextView)convertView.findViewById(R.id.type10_user_name_tv);
                viewHolder.type10UserLocation = (TextView)convertView.findViewById(R.id.type10_user_location_tv);
                viewHolder.type10UserLabel = (ImageView)convertView.findViewById(R.id.type10_user_label_tv);
                viewHolder.type10UserInfo = (TextView)convertView.findViewById(R.id.type10_user_info_tv);
                viewHolder.type10PicType1 = (RelativeLayout)convertView.findViewById(R.id.type10_pic1_rl);
                viewHolder.type10PicType2 = (RelativeLayout)convertView.findViewById(R.id.type10_pic2_rl);
                viewHolder.type10RandomPicType = (RelativeLayout)convertView.findViewById(R.id.type10_random_rl);
                viewHolder.type10Pic1 = (ImageView)convertView.findViewById(R.id.type10_tuya1_pic_iv);
                viewHolder.type10Pic2 = (ImageView)convertView.findViewById(R.id.type10_tuya2_pic_iv);
                viewHolder.type10PlayVoice1 = (ImageView)convertView.findViewById(R.id.type10_play1_voice_iv);
                viewHolder.type10PlayVoice2 = (ImageView)convertView.findViewById(R.id.type10_play2_voice_iv);
                viewHolder.type10Pic1Time = (TextView)convertView.findViewById(R.id.type10_tuya1_time_tv);
                viewHolder.type10Pic1ZanTv = (TextView)convertView.findViewById(R.id.type10_tuya1_zan_tv);
                viewHolder.type10Pic2Time = (TextView)convertView.findViewById(R.id.type10_tuya2_time_tv);
                viewHolder.type10Pic2ZanTv = (TextView)convertView.findViewById(R.id.type10_tuya2_zan_tv);
                viewHolder.type10Pic1Location = (TextView)convertView.findViewById(R.id.type10_tuya1_location_tv);
                viewHolder.type10Pic2Location = (TextView)convertView.findViewById(R.id.type10_tuya2_location_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Captured as finals so the click listeners below read this row's data when they fire.
            final int type = mXingTuanContentEntitys.get(position).type;
            final JSONObject jsonObject = mXingTuanContentEntitys.get(position).jsonListItem;
            
            // Label rows show only the type2 block; the label's background says which section it
            // introduces.
            if(type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9){
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.VISIBLE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
            }
            
            if(type == 1){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_rehuodong_bg);
            } else if(type == 2){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_qiangxinren_bg);
            } else if(type == 3){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_lingfuli_bg);
            } else if(type == 4){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_xingfabu_bg);
            } else if(type == 5){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenbaoliao_bg);
            } else if(type == 6){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_whoyaowo_bg);
            } else if(type == 7){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fentuya_bg);
            } else if(type == 8){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenxiangce_bg);
            } else if(type == 9){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenqiandao_bg);
            } 
            
            //type 4 (11)
            if(type == 11) {
                // Hot-news row: banner from the first picture name at width 676 and height 292,
                // view-count, graffiti-count and title texts, and a join button that opens
                // XingTuanGuideActivity for a result.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.VISIBLE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // showUri holds picture names separated by "<>"; only the first is used for the
                // banner.
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                // An empty showUri splits into one empty string, which this test catches;
                // displayImage with a null URI then shows the banner options' empty-URI drawable.
                if(uris[0].equals("") || uris.length <= 0){
                    mImageLoader.displayImage(null, viewHolder.type4PicIv, mOptionsNewsBannerDisPlayImage);
                } else {
                    String url = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/676/h/292";
                    mImageLoader.displayImage(url, viewHolder.type4PicIv, mOptionsNewsBannerDisPlayImage);
                }
                viewHolder.type4LiuLanTv.setText(jsonObject.optString("countClick"));
                viewHolder.type4PingLunTv.setText(jsonObject.optString("graffitiNum"));
                viewHolder.type4ContentTv.setText(jsonObject.optString("title"));
                // The guide is started for a result, so it can send this page to another group
                // with result code 20.
                viewHolder.type4CanJiaIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, XingTuanGuideActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FROM_XINGTUAN_GUIDE_ACTIVITY);
                    }
                });
            }
            
            //type 5 (12)
            if(type == 12) {
                // Invitation received: user avatar, name and province, a title whose coin offer
                // depends on isAddGroup, and a go-join button.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.VISIBLE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type5HeadType1.setVisibility(View.GONE);
                viewHolder.type5HeadType2.setVisibility(View.VISIBLE);
                
                viewHolder.type5UserName.setText(jsonObject.optString("nickName"));
                // An empty province shows a fixed placeholder place name.
                if (jsonObject.optString("province").length() <= 0) {
                    viewHolder.type5UserLocation.setText("月球");
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type5UserLocation.setText(jsonObject.optString("province"));
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                }
                // Cleared because a recycled type 21 row sets this label to an invite count.
                viewHolder.type5UserLabel.setText("");
                // Avatar URL = preUserPhotoUri + userPhoto + a query naming width and height 104.
                String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/104/h/104";
                mImageLoader.displayImage(headUrl, viewHolder.type5HeadIv, mOptionsUserHeadUrlDisPlayImage);
                // Opens PersonDetailActivity with a UserEntity carrying the photo path, its
                // prefix, the user id and the nickname.
                viewHolder.type5HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                // isAddGroup "1" drops the coin offer from the title; any other value includes the
                // row's coinNum.
                if(mXingTuanContentEntitys.get(position).isAddGroup.equals("1")){
                    viewHolder.type5Title.setText("TA邀约你加入" + jsonObject.optString("starName") + "星团。精彩爆料靓照，快跟我一起来嗨吧！");
                } else {
                    viewHolder.type5Title.setText("TA邀约你加入" + jsonObject.optString("starName") + "星团，现在加入就可领取" 
                            + jsonObject.optString("coinNum") + "金币的入团福利奖励噢！");
                }
                
                // Shows only the go-join button; the invite-and-greet group and the welfare button
                // are hidden.
                viewHolder.type5QiangxinrenRl.setVisibility(View.GONE);
                viewHolder.type5LingfuliIv.setVisibility(View.GONE);
                viewHolder.type5QurutuanIv.setVisibility(View.VISIBLE);
                viewHolder.type5QurutuanIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, qurutuan");
                        // Sets the pending invitation id before either branch. If the invitation
                        // is for the group on screen, the join dialog opens with it; otherwise the
                        // page loads the invitation's group with the same id, and the header
                        // button then joins with it.
                        mYaoId = jsonObject.optString("yaoId");
                        if(jsonObject.optInt("starId") == mCurrentStarGroupId){
                            String dialogContent = "确定要接受" + jsonObject.optString("nickName") 
                                    + "的邀请，加入" + mCurrentGroupName + "星团吗？";
                            goRuTuanToServerDialog(jsonObject.optInt("starId"), dialogContent, jsonObject.optString("yaoId"));
                        } else {
                            // After this load the tapped row disappears if the new group's
                            // response no longer lists the invitation.
                            getXingTuanFromServer(jsonObject.optInt("starId"), mYaoId);
                        }
                    }
                });
            }
            
            //type 5 (21)
            if(type == 21) {
                // Candidate to invite: name, province, a red invite count rendered through
                // Html.fromHtml, a title chosen by userType, and either a greet button or an
                // invite button.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.VISIBLE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type5HeadType1.setVisibility(View.GONE);
                viewHolder.type5HeadType2.setVisibility(View.VISIBLE);
                
                viewHolder.type5UserName.setText(jsonObject.optString("nickName"));
                if (jsonObject.optString("province").length() <= 0) {
                    viewHolder.type5UserLocation.setText("月球");
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type5UserLocation.setText(jsonObject.optString("province"));
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                }
                // The count is inserted into the markup as received.
                StringBuilder sb1 = new StringBuilder();
                sb1.append("刚刚");
                sb1.append("<font color='#ff0000'>");
                sb1.append(jsonObject.optString("yaoCount"));
                sb1.append("</font>");
                sb1.append("人邀请Ta");
                Spanned sp1 = Html.fromHtml(sb1.toString());
                viewHolder.type5UserLabel.setText(sp1);
                String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/104/h/104";
                mImageLoader.displayImage(headUrl, viewHolder.type5HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type5HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                // userType 1 selects one fixed reward text and any other value the other; both
                // texts are fixed, not taken from the response.
                if(jsonObject.optInt("userType") == 1){
                    viewHolder.type5Title.setText("Ta是新丁，邀约Ta成功加入星团，你将获30个金币奖励");
                } else {
                    viewHolder.type5Title.setText("Ta是钉子户，邀约Ta成功加入星团，你将获50个金币奖励");
                }
                
                viewHolder.type5QiangxinrenRl.setVisibility(View.VISIBLE);
                viewHolder.type5LingfuliIv.setVisibility(View.GONE);
                viewHolder.type5QurutuanIv.setVisibility(View.GONE);
                // isYao "1" shows the greet button, which opens a chat; otherwise the invite
                // button is shown.
                if(jsonObject.optString("isYao").equals("1")){
                    viewHolder.type5DaZhaohuIv.setVisibility(View.VISIBLE);
                    viewHolder.type5YaoRuTuanIv.setVisibility(View.GONE);
                } else {
                    viewHolder.type5DaZhaohuIv.setVisibility(View.GONE);
                    viewHolder.type5YaoRuTuanIv.setVisibility(View.VISIBLE);
                }
                // The greet button opens ChatActivity with the candidate's chat id, nickname and
                // avatar URL.
                viewHolder.type5DaZhaohuIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, ChatActivity.class);
                        // The chat id is a fixed prefix joined to the user id, and the avatar URL
                        // passed along has no size query.
                        intent.putExtra("userId", "newstar_un_" + jsonObject.optString("userId"));
                        intent.putExtra("chatToName", jsonObject.optString("nickName"));
                        String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                                + jsonObject.optString("userPhoto");
                        intent.putExtra("receiverHeadUrl", headUrl);
                        startActivity(intent);
                    }
                });
                // The invite button needs the user to belong to a group, since that group is the
                // one offered.
                viewHolder.type5YaoRuTuanIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Without a group (0 or below) a toast replaces the request. Both userType
                        // branches build the same confirmation dialog and send the same request.
                        if(mMyGroupId <= 0){
                            Toast.makeText(XingTuanListActivity.this, "未参加任何团", Toast.LENGTH_SHORT).show();
                        } else if(jsonObject.optString("userType").equals("1")){
                            AlertDialog rutuanAlertDialog = new AlertDialog.Builder(XingTuanListActivity.this)
                            .setMessage("确定要给他发入团邀请吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    goYaoRuTuantoServer(jsonObject.optString("userId"), mMyGroupId, jsonObject.optString("userType"));
                                }
                            })
                            .create();
                            rutuanAlertDialog.show();
                        } else {
                            AlertDialog rutuanAlertDialog = new AlertDialog.Builder(XingTuanListActivity.this)
                            .setMessage("确定要给他发入团邀请吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    goYaoRuTuantoServer(jsonObject.optString("userId"), mMyGroupId, jsonObject.optString("userType"));
                                }
                            })
                            .create();
                            rutuanAlertDialog.show();
                        }
                    }
                });
            }
            
            //type 6 (13)
            if(type == 13) {
                // Star-album row: group avatar and name from the entity, then up to two photos
                // from jsonArrayListItem, each with its own tap, share count, like count and like
                // handler.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.VISIBLE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type6HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type6HeadType2.setVisibility(View.GONE);
                
                // This row type reads jsonArrayListItem; jsonListItem is not set for it.
                final JSONArray jsonArray = mXingTuanContentEntitys.get(position).jsonArrayListItem; 
                int size = jsonArray.length();
                
                // An empty array hides both photo slots, leaving only the header and the info
                // text.
                if(size >= 1){
                    final JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                    
                    // Only the first photo's location drives the location label; empty hides it.
                    String location1 = jsonObject1.optString("location");
                    if(location1.length() <= 0){
                        viewHolder.type6UserLocation.setVisibility(View.GONE);
                    } else {
                        viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                        viewHolder.type6UserLocation.setText(location1);
                    }
                    
                    // Thumbnail URL = preStarPhotoUri + photoUri + a query naming width and height
                    // 326.
                    String url1 = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                            + jsonObject1.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type6Pic1, mOptionsDisPlayImage);
                    viewHolder.type6Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Opens SlideImageActivity with a one-item list holding the full URL
                            // without the size query.
                            String url = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                                    + jsonObject1.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic1ShareTv.setText(jsonObject1.optString("shareNum"));
                    viewHolder.type6Pic1ZanTv.setText(jsonObject1.optString("likeNum"));
                    // isLike 1 shows the selected like icon and any other value the plain one;
                    // both states are set, so a recycled cell never keeps the previous icon.
                    if(jsonObject1.optInt("isLike") == 1){
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // Sends the photo's id and its bound like count; slot 1 tells
                            // updatePhotoLikeNum which label to bump.
                            sendStarAlbumLiketoServer(position, jsonObject1.optString("photoId"), jsonObject1.optInt("likeNum"), 1);
                        }
                    });
                    viewHolder.type6PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType1.setVisibility(View.GONE);
                }
                
                // The second slot follows the same steps with index 1 of the array and like slot
                // 2.
                if(size >= 2){
                    final JSONObject jsonObject2 = jsonArray.optJSONObject(1);
                    
                    String url2 = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                            + jsonObject2.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type6Pic2, mOptionsDisPlayImage);
                    viewHolder.type6Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            String url = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                                    + jsonObject2.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic2ShareTv.setText(jsonObject2.optString("shareNum"));
                    viewHolder.type6Pic2ZanTv.setText(jsonObject2.optString("likeNum"));
                    if(jsonObject2.optInt("isLike") == 1){
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendStarAlbumLiketoServer(position, jsonObject2.optString("photoId"), jsonObject2.optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type6PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType2.setVisibility(View.GONE);
                }
                
                // The group avatar and name come from the entity, copied there from the header
                // response.
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type6StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type6UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                viewHolder.type6UserLabel.setBackgroundResource(R.drawable.main_item_xt_zhaopian_label);
                
                // Two or more photos pick the latest-and-hottest text; one or none the
                // single-upload text.
                if(size >= 2){
                    viewHolder.type6UserInfo.setText("来观赏TA的最新和最热照片");
                } else {
                    viewHolder.type6UserInfo.setText("TA刚刚上传了一张最新靓照");
                }
            }
            
            //type 7 (14)
            if(type == 14) {
                // News row with pictures: group avatar and name, location label hidden when empty,
                // title, then the first picture or, when none, the content text, plus a second
                // picture when there is one.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.VISIBLE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type7HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type7HeadType2.setVisibility(View.GONE);
                
                // Official news rows show the group as author, using the entity's groupPhotoUri.
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type7StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                
                viewHolder.type7UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                // Official news hides an empty location, while user posts show the fallback place
                // name.
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type7UserLocation.setText("月球");
                    viewHolder.type7UserLocation.setVisibility(View.GONE);
                } else {
                    viewHolder.type7UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type7UserLabel.setBackgroundResource(R.drawable.main_item_xt_xingzong_label);
                
                viewHolder.type7Title.setText(jsonObject.optString("title"));
                
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                // With no first picture the text content takes the picture's place; otherwise the
                // picture shows and the text is hidden.
                if(uris[0].equals("") || uris.length <= 0){
                    viewHolder.type7Pic1.setVisibility(View.GONE);
                    viewHolder.type7Content.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setText(jsonObject.optString("content"));
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type7Pic1, mOptionsDisPlayImage);
                    viewHolder.type7Pic1.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setVisibility(View.GONE);
                }
                
                // A second name adds the second picture; otherwise that slot is hidden so a
                // recycled view shows no stale picture.
                if(uris.length > 1){
                    String url2 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[1] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type7Pic2, mOptionsDisPlayImage);
                    viewHolder.type7Pic2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7Pic2.setVisibility(View.GONE);
                }
                
                // Relative time from newsTime through showTimeRules.
                viewHolder.type7TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type7SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type7TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 8 (15)
            if(type == 15) {
                // Single-picture news row: same header as type 14, content cleaned by
                // handleContentString, and the first picture or the square placeholder.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.VISIBLE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type8HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type8HeadType2.setVisibility(View.GONE);
                
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type8StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                
                viewHolder.type8UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type8UserLocation.setText("月球");
                    viewHolder.type8UserLocation.setVisibility(View.GONE);
                } else {
                    viewHolder.type8UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type8UserLabel.setBackgroundResource(R.drawable.main_item_xt_xingzong_label);
                
                viewHolder.type8Title.setText(jsonObject.optString("title"));
                // Content is stripped of line breaks and "=="-marked lines before display.
                viewHolder.type8Content.setText(handleContentString(jsonObject.optString("content")));
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                // An empty name list shows the square placeholder through a null URI.
                if(uris[0].equals("") || uris.length <= 0){
                    mImageLoader.displayImage(null, viewHolder.type8Pic1, mOptionsDisPlayImage);
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type8Pic1, mOptionsDisPlayImage);
                }
                viewHolder.type8TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type8SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type8TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 6 (16)
            if(type == 16) {
                // User-album row: owner's avatar, name and province from userInfo, the photo
                // label, and up to two photos from photoList; photos use preUserShowUri where star
                // photos use preStarPhotoUri.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.VISIBLE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type6HeadType1.setVisibility(View.GONE);
                viewHolder.type6HeadType2.setVisibility(View.VISIBLE);
                
                // User data for this type sits in the nested userInfo object rather than at the
                // top level.
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type6HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type6HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type6UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                // An empty province shows the fallback place name, kept visible.
                String location = jsonObject.optJSONObject("userInfo").optString("province");
                if(location.length() <= 0){
                    viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                    viewHolder.type6UserLocation.setText("月球");
                } else {
                    viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                    viewHolder.type6UserLocation.setText(location);
                }
                viewHolder.type6UserLabel.setBackgroundResource(R.drawable.main_item_xt_zhaopian_label);
                
                // The photos come from the row's own photoList, not from jsonArrayListItem as in
                // type 13.
                final JSONArray jsonArray = jsonObject.optJSONArray("photoList"); 
                int size = jsonArray.length();
                String tmp = "TA";
                // When the owner is the signed-in user, the texts use the first-person word
                // instead of the third-person one.
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type6UserInfo.setText("来观赏"+tmp+"的最新和最热照片");
                } else {
                    viewHolder.type6UserInfo.setText(tmp+"刚刚上传了一张最新靓照");
                }
                
                // Each slot's like goes to sendUserAlbumLiketoServer rather than the star-album
                // endpoint.
                if(size >= 1){
                    final JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                    String url1 = mXingTuanContentEntitys.get(position).preUserShowUri  
                            + jsonObject1.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type6Pic1, mOptionsDisPlayImage);
                    viewHolder.type6Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String url = mXingTuanContentEntitys.get(position).preUserShowUri  
                                    + jsonObject1.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic1ShareTv.setText(jsonObject1.optString("shareNum"));
                    viewHolder.type6Pic1ZanTv.setText(jsonObject1.optString("likeNum"));
                    if(jsonObject1.optInt("isLike") == 1){
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendUserAlbumLiketoServer(position, jsonObject1.optString("photoId"), jsonObject1.optInt("likeNum"), 1);
                        }
                    });
                    viewHolder.type6PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType1.setVisibility(View.GONE);
                }
                
                // Same steps for the second photo with like slot 2.
                if(size >= 2){
                    final JSONObject jsonObject2 = jsonArray.optJSONObject(1);
                    String url2 = mXingTuanContentEntitys.get(position).preUserShowUri  
                            + jsonObject2.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type6Pic2, mOptionsDisPlayImage);
                    viewHolder.type6Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            String url = mXingTuanContentEntitys.get(position).preUserShowUri  
                                    + jsonObject2.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic2ShareTv.setText(jsonObject2.optString("shareNum"));
                    viewHolder.type6Pic2ZanTv.setText(jsonObject2.optString("likeNum"));
                    if(jsonObject2.optInt("isLike") == 1){
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendUserAlbumLiketoServer(position, jsonObject2.optString("photoId"), jsonObject2.optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type6PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType2.setVisibility(View.GONE);
                }
                
            }
            
            //type 7 (18)
            if(type == 18) {
                // User post with up to two pictures: like type 14 but with the poster's avatar and
                // name, a tap to PersonDetailActivity, the fallback place name shown when location
                // is empty, and the post label.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.VISIBLE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type7HeadType1.setVisibility(View.GONE);
                viewHolder.type7HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type7HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type7HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type7UserName.setText(jsonObject.optString("nickName"));
                
                // Unlike official news, an empty location here shows the fallback text.
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type7UserLocation.setText("月球");
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type7UserLabel.setBackgroundResource(R.drawable.main_item_xt_baoliao_label);
                
                viewHolder.type7Title.setText(jsonObject.optString("title"));
                // Picture handling matches type 14: text replaces a missing first picture, and a
                // second name adds the second slot.
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                if(uris[0].equals("") || uris.length <= 0){
                    viewHolder.type7Pic1.setVisibility(View.GONE);
                    viewHolder.type7Content.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setText(jsonObject.optString("content"));
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type7Pic1, mOptionsDisPlayImage);
                    viewHolder.type7Pic1.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setVisibility(View.GONE);
                }
                
                if(uris.length > 1){
                    String url2 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[1] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type7Pic2, mOptionsDisPlayImage);
                    viewHolder.type7Pic2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7Pic2.setVisibility(View.GONE);
                }
                
                viewHolder.type7TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type7SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type7TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 8 (17)
            if(type == 17) {
                // User post with a single picture and cleaned content, like type 15 but with the
                // poster's header.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.VISIBLE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type8HeadType1.setVisibility(View.GONE);
                viewHolder.type8HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type8HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type8HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type8UserName.setText(jsonObject.optString("nickName"));
                
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type8UserLocation.setText("月球");
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type8UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type8UserLabel.setBackgroundResource(R.drawable.main_item_xt_baoliao_label);
                
                viewHolder.type8Title.setText(jsonObject.optString("title"));
                viewHolder.type8Content.setText(handleContentString(jsonObject.optString("content")));
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                // An empty name list shows the square placeholder.
                if(uris[0].equals("") || uris.length <= 0){
                    mImageLoader.displayImage(null, viewHolder.type8Pic1, mOptionsDisPlayImage);
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type8Pic1, mOptionsDisPlayImage);
                }
                viewHolder.type8TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type8SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type8TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 9 (19)
            if(type == 19) {
                // Graffiti row: owner's header from userInfo, then up to two graffiti from
                // graffitiList. Each picture opens its news item, its share count calls shareTuya,
                // and its like count calls sendTuyaLiketoServer; with exactly one graffiti, a text
                // block shows that item's title and cleaned content.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.VISIBLE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type9HeadType1.setVisibility(View.GONE);
                viewHolder.type9HeadType2.setVisibility(View.VISIBLE);
                
                // The avatar comes from userInfo with a query naming width and height 120.
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type9HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type9HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type9UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                // The province is set as received, so an empty one leaves the label blank.
                viewHolder.type9UserLocation.setText(jsonObject.optJSONObject("userInfo").optString("province"));
                viewHolder.type9UserLabel.setBackgroundResource(R.drawable.main_item_xt_pinglun_label);
                
                // Each graffiti item supplies uri, newsId, graffitiId, shareNum, likeNum and
                // isLike.
                final JSONArray tuyaArray = jsonObject.optJSONArray("graffitiList"); 
                int size = tuyaArray.length();
                
                String tmp = "TA";
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type9UserInfo.setText("来吐槽"+tmp+"的最新和点赞最高的涂鸦评论");
                } else {
                    viewHolder.type9UserInfo.setText(tmp+"刚刚发布了一张最新评论");
                }
                
                if(size >= 1){
                    // Graffiti image URL = preGraffitiUri + uri, with no size query.
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preGraffitiUri  
                            + tuyaArray.optJSONObject(0).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type9Pic1, mOptionsDisPlayTuyaImage);
                    viewHolder.type9Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            intent.putExtra("newsId", tuyaArray.optJSONObject(0).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9Pic1ShareTv.setText(tuyaArray.optJSONObject(0).optString("shareNum"));
                    viewHolder.type9Pic1ShareTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, share tuya");
                            // Passes the graffiti's news id, its graffiti id, the graffiti prefix
                            // and its path; shareTuya joins the last two into the shared image
                            // URL.
                            shareTuya(tuyaArray.optJSONObject(0).optString("newsId"), tuyaArray.optJSONObject(0).optString("graffitiId"), 
                                    mXingTuanContentEntitys.get(position).preGraffitiUri, tuyaArray.optJSONObject(0).optString("uri"));
                            
                        }
                    });
                    viewHolder.type9Pic1ZanTv.setText(tuyaArray.optJSONObject(0).optString("likeNum"));
                    // Same like-icon rule as the photo rows: 1 selected, anything else plain.
                    if(tuyaArray.optJSONObject(0).optInt("isLike") == 1){
                        viewHolder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type9Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendTuyaLiketoServer(position, tuyaArray.optJSONObject(0).optString("graffitiId"), tuyaArray.optJSONObject(0).optInt("likeNum"), 1);
                        }
                    });
                    viewHolder.type9PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type9PicType1.setVisibility(View.GONE);
                }
                
                // Same steps for the second graffiti, with like slot 2.
                if(size >= 2){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preGraffitiUri  
                            + tuyaArray.optJSONObject(1).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type9Pic2, mOptionsDisPlayTuyaImage);
                    viewHolder.type9Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            intent.putExtra("newsId", tuyaArray.optJSONObject(1).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9Pic2ShareTv.setText(tuyaArray.optJSONObject(1).optString("shareNum"));
                    viewHolder.type9Pic2ShareTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, share tuya");
                            shareTuya(tuyaArray.optJSONObject(1).optString("newsId"), tuyaArray.optJSONObject(1).optString("graffitiId"), 
                                    mXingTuanContentEntitys.get(position).preGraffitiUri, tuyaArray.optJSONObject(1).optString("uri"));
                        }
                    });
                    viewHolder.type9Pic2ZanTv.setText(tuyaArray.optJSONObject(1).optString("likeNum"));
                    if(tuyaArray.optJSONObject(1).optInt("isLike") == 1){
                        viewHolder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type9Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendTuyaLiketoServer(position, tuyaArray.optJSONObject(1).optString("graffitiId"), tuyaArray.optJSONObject(1).optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type9PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type9PicType2.setVisibility(View.GONE);
                }
                // The text block fills the space of the missing second graffiti and opens the same
                // news item as the first.
                if(size == 1){
                    viewHolder.type9TxtType.setVisibility(View.VISIBLE);
                    viewHolder.type9TxtType.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            intent.putExtra("newsId", tuyaArray.optJSONObject(0).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9TitleTv.setText(tuyaArray.optJSONObject(0).optString("title"));
                    viewHolder.type9ContentTv.setText(handleContentString(tuyaArray.optJSONObject(0).optString("content")));
                } else {
                    viewHolder.type9TxtType.setVisibility(View.GONE);
                }
            }
            
            //type 10 (20)
            if(type == 20) {
                // Sign-in row: owner's header from userInfo, then up to two entries from signList,
                // each with image, raw createTime, optional location, like count and an optional
                // voice button; with exactly one entry a random promo block fills the second
                // place.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.VISIBLE);
                
                viewHolder.type10HeadType1.setVisibility(View.GONE);
                viewHolder.type10HeadType2.setVisibility(View.VISIBLE);
                
                // The avatar comes from userInfo, as in the album and graffiti rows.
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type10HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type10HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type10UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                viewHolder.type10UserLocation.setText(jsonObject.optJSONObject("userInfo").optString("province"));
                viewHolder.type10UserLabel.setBackgroundResource(R.drawable.main_item_xt_qiandao_label);
                
                // Each sign-in entry supplies uri, createTime, location, likeNum, isLike, signId
                // and mp3Uri.
                final JSONArray tuyaArray = jsonObject.optJSONArray("signList"); 
                int size = tuyaArray.length();
                String tmp = "TA";
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type10UserInfo.setText("来收听"+tmp+"的最新和最火足迹声音");
                } else {
                    viewHolder.type10UserInfo.setText(tmp+"刚刚发布了一张最新签到足迹");
                }
                
                if(size >= 1){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preSignUri  
                            + tuyaArray.optJSONObject(0).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type10Pic1, mOptionsDisPlayTuyaImage);
                    // createTime is shown as received, not passed through showTimeRules.
                    viewHolder.type10Pic1Time.setText(tuyaArray.optJSONObject(0).optString("createTime"));
                    
                    // An empty location hides the label for this entry.
                    String location = tuyaArray.optJSONObject(0).optString("location");
                    if(location.length() <= 0){
                        viewHolder.type10Pic1Location.setVisibility(View.GONE);
                    } else {
                        viewHolder.type10Pic1Location.setText(location);
                        viewHolder.type10Pic1Location.setVisibility(View.VISIBLE);
                    }
                    
                    viewHolder.type10Pic1ZanTv.setText(tuyaArray.optJSONObject(0).optString("likeNum"));
                    if(tuyaArray.optJSONObject(0).optInt("isLike") == 1){
                        viewHolder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type10Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // Sends the entry's signId, its bound like count and slot 1.
                            sendQianDaoTuyaLiketoServer(position, tuyaArray.optJSONObject(0).optString("signId"), tuyaArray.optJSONObject(0).optInt("likeNum"), 1);
                        }
                    });
                    
                    final String mp3Uri = tuyaArray.optJSONObject(0).optString("mp3Uri");
                    // optString never returns null, so only the length decides whether the voice
                    // button is shown.
                    if(mp3Uri != null && mp3Uri.length() > 0){
                        viewHolder.type10PlayVoice1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.type10PlayVoice1.setVisibility(View.GONE);
                    }
                    // The listener is set even when the button is hidden; its own length test
                    // keeps it from loading an empty source.
                    viewHolder.type10PlayVoice1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, play mp3");
                            if(mp3Uri != null && mp3Uri.length() > 0){
                                String url = mXingTuanContentEntitys.get(position).preSignUri  
                                        + mp3Uri;
                                Uri uri = Uri.parse(url);
                                // One MediaPlayer serves every voice button in the list.
                                // setDataSource is only accepted in the idle state, and reset()
                                // returns the player to that state from any state, also after a
                                // failed load. Tapping a second clip therefore stops the first one
                                // before loading the new source.
                                Log.e("XingTuanListActivity", "kbg, mp3 player reset");
                                mMp3Player.reset();
                                try {
                                    mMp3Player.setDataSource(XingTuanListActivity.this, uri);
                                    mMp3Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                                    // prepareAsync returns at once, and the prepared listener set
                                    // just before starts playback when loading finishes, so
                                    // loading does not block the UI thread.
                                    mMp3Player.prepareAsync();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                
                                // This listener is registered on the shared player after prepareAsync()
                                // and replaces any listener set by an earlier tap. Resetting on
                                // completion puts the player back in the idle state, so the next
                                // tap can call setDataSource again.
                                mMp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.e("XingTuanListActivity", "kbg, mp3 player onCompletion");
                                        mp.reset();  
                                    }

                                });
                                
                                
                            }
                        }
                    });
                    viewHolder.type10PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type10PicType1.setVisibility(View.GONE);
                }
                
                // Same steps for the second entry, with like slot 2 and the second voice button.
                if(size >= 2){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preSignUri  
                            + tuyaArray.optJSONObject(1).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type10Pic2, mOptionsDisPlayTuyaImage);
                    viewHolder.type10Pic2Time.setText(tuyaArray.optJSONObject(1).optString("createTime"));
                    
                    String location = tuyaArray.optJSONObject(1).optString("location");
                    if(location.length() <= 0){
                        viewHolder.type10Pic2Location.setVisibility(View.GONE);
                    } else {
                        viewHolder.type10Pic2Location.setText(location);
                        viewHolder.type10Pic2Location.setVisibility(View.VISIBLE);
                    }
                    
                    viewHolder.type10Pic2ZanTv.setText(tuyaArray.optJSONObject(1).optString("likeNum"));
                    if(tuyaArray.optJSONObject(1).optInt("isLike") == 1){
                        viewHolder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type10Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendQianDaoTuyaLiketoServer(position, tuyaArray.optJSONObject(1).optString("signId"), tuyaArray.optJSONObject(1).optInt("likeNum"), 2);
                        }
                    });
                    
                    // Captured as final so the second button plays its own entry's clip.
                    final String mp3Uri = tuyaArray.optJSONObject(1).optString("mp3Uri");
                    if(mp3Uri != null && mp3Uri.length() > 0){
                        viewHolder.type10PlayVoice2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.type10PlayVoice2.setVisibility(View.GONE);
                    }
                    viewHolder.type10PlayVoice2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, play mp3");
                            if(mp3Uri != null && mp3Uri.length() > 0){
                                String url = mXingTuanContentEntitys.get(position).preSignUri  
                                        + mp3Uri;
                                Uri uri = Uri.parse(url);
                                // The shared player is reset before every load. The
                                // completion listener below handles a clip that has already
                                // finished.
                                Log.e("XingTuanListActivity", "kbg, mp3 player reset");
                                mMp3Player.reset();
                                try {
                                    mMp3Player.setDataSource(XingTuanListActivity.this, uri);
                                    mMp3Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                                    mMp3Player.prepareAsync();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                
                                // Replaces the completion listener on the shared player, as the
                                // first voice button does.
                                mMp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.e("XingTuanListActivity", "kbg, mp3 player onCompletion");
                                        mp.reset();  
                                    }

                                });
                            }
                        }
                    });
                    viewHolder.type10PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type10PicType2.setVisibility(View.GONE);
                }
                
                // The promo block appears only with exactly one entry; with two, both entry slots
                // are shown.
                if(size == 1){
                    viewHolder.type10RandomPicType.setVisibility(View.VISIBLE);
                    // The block is picked at random from three at each bind, so the same row can
                    // change picture after scrolling. The click handler reads the same captured
                    // value, so picture and destination always match: 0 opens ConcernActivity for
                    // a result, 1 QianDaoTopActivity and 2 MyHeKaActivity.
                    Random r = new Random();
                    final int ranValue = r.nextInt(3);
                    Log.e("XingTuanListActivity", "kbg, rnum:"+ranValue);
                    if(ranValue == 0){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default1);
                    } else if(ranValue == 1){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default2);
                    } else if(ranValue == 2){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default3);
                    }
                    viewHolder.type10RandomPicType.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            if(ranValue == 0){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_START_CONCERN_ACTIVITY);
                            } else if(ranValue == 1){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, QianDaoTopActivity.class);
                                startActivity(intent);
                            } else if(ranValue == 2){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, MyHeKaActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    viewHolder.type10RandomPicType.setVisibility(View.GONE);
                    // The listener is cleared so a recycled view cannot open the previous row's
                    // destination.
                    viewHolder.type10RandomPicType.setOnClickListener(null);
                }
            }
            
            //type 3 (22)
            if(type == 22) {
                // Vote row: names and avatars of the first three entries of rankList, the main
                // picture from showUri, the shown group's rank, and the days remaining; the vote
                // button opens MingXingTouPiaoActivity.
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.VISIBLE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // The three ranked entries are read by fixed index 0, 1 and 2.
                final JSONObject obj1 = jsonObject.optJSONArray("rankList").optJSONObject(0);
                final JSONObject obj2 = jsonObject.optJSONArray("rankList").optJSONObject(1);
                final JSONObject obj3 = jsonObject.optJSONArray("rankList").optJSONObject(2);
                
                viewHolder.type3Person1NameTv.setText(obj1.optString("starName"));
                viewHolder.type3Person2NameTv.setText(obj2.optString("starName"));
                viewHolder.type3Person3NameTv.setText(obj3.optString("starName"));
                
                String headUrl1 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj1.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl1, viewHolder.type3Person1Civ, mOptionsUserHeadUrlDisPlayImage);
                String headUrl2 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj2.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl2, viewHolder.type3Person2Civ, mOptionsUserHeadUrlDisPlayImage);
                String headUrl3 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj3.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl3, viewHolder.type3Person3Civ, mOptionsUserHeadUrlDisPlayImage);
                
                // The main picture is the first showUri name under preNewsImgUri, with no size
                // query.
                String imageUrl = mXingTuanContentEntitys.get(position).preNewsImgUri +
                        jsonObject.optString("showUri").split("<>")[0];
                mImageLoader.displayImage(imageUrl, viewHolder.type3PicIv, mOptionsUserHeadUrlDisPlayImage);
                
                int rank = jsonObject.optInt("currStarRank");
                StringBuilder sb1 = new StringBuilder();
                sb1.append(mCurrentGroupName+"排名：");
                sb1.append("<font color='#ff0000'>");
                // A positive rank is shown with the ordinal prefix; 0 or a missing value shows the
                // none label.
                if(rank > 0){
                    sb1.append("第"+rank);
                } else {
                    sb1.append("无");
                }
                sb1.append("</font>");
                Spanned sp1 = Html.fromHtml(sb1.toString());
                viewHolder.type3PaiMingTv.setText(sp1);
                
                // The remaining time is rendered in red through the same Html.fromHtml pattern as
                // the rank.
                StringBuilder sb2 = new StringBuilder();
                sb2.append("距结束还有：");
                sb2.append("<font color='#ff0000'>");
                // Whole days by integer division of the millisecond gap by 86,400,000. Example:
                // endTime minus nowTime of 200,000,000 ms gives 2, not 2.3.
                sb2.append((jsonObject.optLong("endTime")-jsonObject.optLong("nowTime"))/(24*60*60*1000));
                sb2.append("</font>");
                sb2.append("天");
                Spanned sp2 = Html.fromHtml(sb2.toString()); 
                viewHolder.type3JieShuTimeTv.setText(sp2);
                
                // The vote button opens the vote screen with no extras.
                viewHolder.type3TouPiaoIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, MingXingTouPiaoActivity.class);
                        startActivity(intent);
                    }
                });
            }
            
            return convertView;
        }
		
		/**
		 * 去掉含有==的行，以及所有换行符
		 */
		private String handleContentString(String content){
			// Normalizes CRLF to LF, collapses one level of blank lines, drops every line that
			// contains "==", and joins the rest with no separator. Example: "a\r\nb==c\n\nd"
			// becomes "a\nb==c\nd", splits into a, b==c and d, and returns "ad".
			content = content.replace("\r\n", "\n");
			content = content.replace("\n\n", "\n");
			// Empty pieces from remaining blank lines add nothing to the result.
			String[] array = content.split("\n");
			String tmpContent = "";
			for(int i = 0;i < array.length ; i++){
				// Any line containing "==" anywhere is dropped whole, not just the marker.
				if(!array[i].contains("==")){
					tmpContent += array[i];
				}
			}
			tmpContent = tmpContent.replace("\n", "");
			return tmpContent;
		}
		
		/**
		 * 更新晒图的赞的同时点赞
		 */
		private void updatePhotoLikeNum(int position,String likeNum,int index){
			// Maps the entity position to a child of the list: child index = position + 1 - first
			// visible position. Example: position 4 with first visible 3 gives child 2. A row
			// scrolled above the screen gives a negative index and returns; one below gives a null
			// child and returns, so off-screen rows are not updated. Index 1 updates the first
			// photo slot, any other value the second.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			int visibleIndex = position + 1-firstVisPos;
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	if (v == null) {
            		return;
            	}
            	// The holder is the one getView attached to this child with setTag.
            	ViewHolder holder = (ViewHolder)v.getTag();
            	// Both slots get the selected icon together with the new count, matching a
            	// successful like.
            	if(index == 1){
            		holder.type6Pic1ZanTv.setText(likeNum);
                	holder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type6Pic2ZanTv.setText(likeNum);
                	holder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * 更新涂鸦的赞的同时点赞
		 */
		private void updateTuyaLikeNum(int position,String likeNum,int index){
			// Same mapping as updatePhotoLikeNum, writing the new count and selected icon into the
			// graffiti slots of block type9.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			int visibleIndex = position + 1-firstVisPos;
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	if (v == null) {
            		return;
            	}
            	ViewHolder holder = (ViewHolder)v.getTag();
            	if(index == 1){
            		holder.type9Pic1ZanTv.setText(likeNum);
                	holder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type9Pic2ZanTv.setText(likeNum);
                	holder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * 更新签到的赞的同时点赞
		 */
		private void updateQianDaoLikeNum(int position,String likeNum,int index){
			// Same mapping, writing into the sign-in slots of block type10.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			int visibleIndex = position + 1-firstVisPos;
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	if (v == null) {
            		return;
            	}
            	ViewHolder holder = (ViewHolder)v.getTag();
            	if(index == 1){
            		holder.type10Pic1ZanTv.setText(likeNum);
                	holder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type10Pic2ZanTv.setText(likeNum);
                	holder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * Holds every child view of the item layout, looked up once when the layout is inflated
		 * and reused for whichever row type the view shows later.
		 */
		private class ViewHolder {
			/**
			 * 帖子的类型及头部标志
			 */
			RelativeLayout type1,type2,type3,type4,type5,type6,type7,type8,type9,type10;
			TextView type2LabelTv;
			TextView type5UserName,type5UserLocation,type5Title,type5StarLabel,type5StarName,type5UserLabel;
			CircleImageView type5StarHeadCiv;
			ImageView type5HeadIv,type5ZenghekaIv,type5DaZhaohuIv,type5QurutuanIv,type5YaoRuTuanIv,type5LingfuliIv;
			RelativeLayout type5HeadType1,type5HeadType2,type5QiangxinrenRl;
			ImageView type3PicIv,type3TouPiaoIv;
			CircleImageView type3Person1Civ,type3Person2Civ,type3Person3Civ;
			TextView type3JieShuTimeTv,type3PaiMingTv,type3Person1NameTv,type3Person2NameTv,type3Person3NameTv;
			ImageView type4PicIv,type4CanJiaIv;
			TextView type4ContentTv,type4PingLunTv,type4LiuLanTv;
			RelativeLayout type6HeadType1,type6HeadType2;
			RelativeLayout type7HeadType1,type7HeadType2;
			RelativeLayout type8HeadType1,type8HeadType2;
			CircleImageView type6StarHeadCiv;
			CircleImageView type7StarHeadCiv;
			CircleImageView type8StarHeadCiv;
			TextView type6UserName,type6UserInfo,type6UserLocation,type6Pic1ShareTv,type6Pic1ZanTv,type6Pic2ShareTv,type6Pic2ZanTv;
			TextView type7UserName,type7UserLocation,type7Title,type7Content,type7SeenTv,type7TimeTv,type7TuyaNumTv;
			TextView type8UserName,type8UserLocation,type8Title,type8Content,type8SeenTv,type8TimeTv,type8TuyaNumTv;
			ImageView type6HeadIv,type7HeadIv,type8HeadIv,type6Pic1,type6Pic2;
			ImageView type7Pic1,type7Pic2,type8Pic1;
			ImageView type6UserLabel,type7UserLabel,type8UserLabel;
			RelativeLayout type6PicType1,type6PicType2;
			RelativeLayout type9HeadType1,type9HeadType2,type9PicType1,type9PicType2,type9TxtType;
			CircleImageView type9StarHeadCiv;
			ImageView type9HeadIv;
			TextView type9UserName,type9UserInfo,type9UserLocation,type9Pic1ZanTv,type9Pic1ShareTv,type9Pic2ZanTv,
			type9Pic2ShareTv,type9ContentTv,type9TitleTv;
			ImageView type9UserLabel,type9Pic1,type9Pic2;
			RelativeLayout type10HeadType1,type10HeadType2,type10PicType1,type10PicType2,type10RandomPicType;
			CircleImageView type10StarHeadCiv;
			ImageView type10HeadIv;
			TextView type10UserName,type10UserInfo,type10UserLocation,type10Pic1ZanTv,
			type10Pic1Time,type10Pic1Location,type10Pic2ZanTv,
			type10Pic2Time,type10Pic2Location;
			ImageView type10UserLabel,type10Pic1,type10Pic2,type10PlayVoice1,type10PlayVoice2;
			
		}
    }
}
