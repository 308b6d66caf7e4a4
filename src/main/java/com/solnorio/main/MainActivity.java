package com.solnorio.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.auth.Authorizer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.chat.utils.CommonUtils;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.DiscoveryEntity;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TuyaTopEntity;
import com.solnorio.model.TvGuideEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.format.DateUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solnorio.database.NewsDbController;
import com.solnorio.model.NewsContentInfoEntity;
import com.solnorio.utils.SystemUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.solnorio.database.TopicDbController;
import com.solnorio.model.TopicContentInfoEntity;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import com.solnorio.model.UserEntity;
import android.text.Html;
import android.text.Spanned;
import java.util.Random;
import com.solnorio.setting.TuyaDetailActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View.OnClickListener;
import com.easemob.chat.EMChatManager;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.setting.AboutActivity;
import com.solnorio.setting.MyCollectionActivity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.setting.MyLotteryActivity;
import com.solnorio.setting.MyTuyaActivity;
import com.solnorio.utils.UmengShare;
import java.io.File;
import android.content.IntentFilter;
import android.view.Gravity;
import com.solnorio.discovery.DiscoveryISeeWhoAlbum;
import com.solnorio.discovery.DiscoveryISeeWhoDongTai;
import com.solnorio.discovery.DiscoveryWhoSeeMeAlbum;
import com.solnorio.discovery.DiscoveryWhoSeeMeTuya;
import com.solnorio.discovery.DiscoveryWhoSeeMeYaFansCircle;
import com.solnorio.model.AlbumPhotoEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.setting.TuyaTopDetailActivity;
import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hosts the discovery feed. Each feed row is one DiscoveryEntity, which the adapter below turns
 * into a card whose sections depend on the entity's discoveryType.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private final int SELECTED_COLUMN_COLOR = 0xffff4f73;
    private final int DEFAULT_COLUMN_COLOR = 0xffa9acac;
    //column
    private static String[] mColumnObjects = new String[] { "头条", "星踪", "热播", "打擂", "嗨聊" };
    /* 栏目 */
    /*-----------column-------------*/
    /**
     * 专栏显示实体
     */
    private class ColumnEntity{
        public String content;
        public boolean isSelected;
    }
    private int mSelectedColumn = 0;
    private List<ColumnEntity> mColumnEntitys = new ArrayList<ColumnEntity>();

    public static Authorizer mQiniuAuth = new Authorizer();
    //content
    private PullToRefreshListView mPullRefreshListView;
    //handler to deal with refresh
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    mTopicPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    private List<NewsContentEntity> mNeedSortContentEntitys = new ArrayList<NewsContentEntity>();
    private List<NewsContentEntity> mSortLeftContentEntitys = new ArrayList<NewsContentEntity>();
    private NewsContentAdapter mContentAdapter;

    private int mSingleColumnWidth = 0;
    /* 栏目列 */
    private BaseAdapter mColumnAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mColumnObjects.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_column_item, null);

            TextView title = (TextView) retval.findViewById(R.id.column_title_tv);
            title.setText(mColumnEntitys.get(position).content);
            title.getLayoutParams().width = mSingleColumnWidth;

            ImageView underLineIv = (ImageView) retval.findViewById(R.id.column_underline_iv);

            if(mColumnEntitys.get(position).isSelected) {
                title.setTextColor(SELECTED_COLUMN_COLOR);
                underLineIv.setVisibility(View.VISIBLE);
            }else {
                title.setTextColor(DEFAULT_COLUMN_COLOR);
                underLineIv.setVisibility(View.GONE);
            }

            // 嗨聊背景
            ImageView chatBgIv = (ImageView) retval.findViewById(R.id.column_chat_bg_iv);
            if(position == 4) {
                chatBgIv.setVisibility(View.VISIBLE);
            }else {
                chatBgIv.setVisibility(View.GONE);
            }

            if(position == 4) {
                title.setTextColor(0xffffffff);
            }
            return retval;
        }
    };

    /* Activity中的控件 */
    //setting
    private ImageView mSettingHongDianView;
    private CircleImageView mSettingView;
    private TextView mUserNameTv;
    private ImageView mMyDingYueHongDianIv;
    private EditText mSloganEt;
    private TextView mFinishSloganTv;
    private PopupWindow mChangeSloganPopupWindow; //更改签名视图

    private ImageView mTuyaDraftHongDianTv;
    private RelativeLayout mDiscoveryGoHomePageRl;

    private CircleImageView mHeadCiv;
    private String mUserName;
    /**
     * Loads every image on the card. Each call names its target view and one of the option sets
     * below.
     */
    private ImageLoader mImageLoader;// 添加图片异步加载框架的图片加载器
    private ImageView mHekaHongDianTv;
    private PopupWindow mPopupWindow;
    /**
     * Used only for the two news pictures of type 0.
     */
    private DisplayImageOptions mOptionsDisPlayImage;
    private DisplayImageOptions mOptionsTvStationDisPlayImage;
    /**
     * Used for user heads, the fan avatar rows and the TV logo.
     */
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    /**
     * Used for star heads, on types 0, 2, 4 and 5.
     */
    private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
    /**
     * Used for graffiti, album photos, type 4 news pictures and the TV banner.
     */
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptionsBannerDisPlayImage;

    //topic
    private PullToRefreshListView mTopicPullRefreshListView;
    //tv guide content
    private PullToRefreshListView mTvGuidePullRefreshListView;
    // 发现界面
    //discovery content
    private PullToRefreshListView mDiscoveryPullRefreshListView;
    private TopicContentAdapter mTopicContentAdapter;
    private TvGuideContentAdapter mTvGuideContentAdapter;
    private DisconveryContentAdapter mDiscoveryContentAdapter;

    private List<NewsContentEntity> mContentEntitys = new ArrayList<NewsContentEntity>();
    private int mCurrentNewsType = 0;
    private static final int REQUEST_CODE_START_CONCERN_ACTIVITY = 1;
    private static final int REQUEST_CODE_START_NEWS_DETAIL_ACTIVITY = 2;
    private static final int REQUEST_CODE_FROM_MY_INTEREST_ACTIVITY = 3;
    /* 已经关注的star */
    private List<StarEntity> mMyConcernStartList = new ArrayList<StarEntity>();
    private List<NewsContentEntity> mConcernStartNewsList = new ArrayList<NewsContentEntity>();

    //tuya top content
    private PullToRefreshListView mTuyaTopPullRefreshListView;
    private List<TopicContentEntity> mTopicEntitys = new ArrayList<TopicContentEntity>();
    private List<TuyaTopEntity> mTuyaTopList = new ArrayList<TuyaTopEntity>();
    private TuyaTopContentAdapter mTuyaTopContentAdapter;

    private Drawable mUnLikeNoImg;
    private Drawable mLikeNoImg;
    private Drawable mUnLikeYesImg;
    private Drawable mLikeYesImg;
    volatile boolean mUnLikeUpload = false;
    volatile boolean mLikeUpload = false; //是否已经正在点赞

    /**
     * Backing list of the adapter. It is only changed inside the success callback, and always
     * together with a notify call.
     * This list backs the adapter. getView reads entry [position] on every bind, and the click
     * listeners read it again when tapped. The list therefore must still hold that position when a
     * listener fires.
     */
    private List<DiscoveryEntity> mDiscoveryEntitys = new ArrayList<DiscoveryEntity>();
    /**
     * This query is appended to a graffiti URL whenever a card shows exactly one graffiti in the
     * large type3Iv3 slot; the two-slot row uses a fixed 180 by 258 query instead. If it is null,
     * string concatenation appends the text "null" to the URL.
     */
    private String qiniuBigTuyaHouZhui = "?imageView2/1/w/416/h/596";
    /**
     * Holds the "type" of the last result-100 response: 1 for the first layout, anything else for
     * the second.
     */
    private int mCurrentDiscoveryType = 0;
    private List<TvGuideEntity> mTvGuideEntitys = new ArrayList<TvGuideEntity>();

    private final int FLAG_IMAGE_PICK = 170;
    private final int FLAG_IMAGE_CAPTURE = 187;
    private String mQiniuToken = "";
    volatile boolean uploading = false;
    private long firstTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PushManager.getInstance().initialize(this.getApplicationContext());
        initAsyncImageLoader();
        initMainView();
        getDiscoveryFromServer();

        updateMainViewByColumn(0);

        registerChatReceiver();
        UmengUpdateAgent.update(this);
    }

    /**
     * 接收到新消息的广播接收器
     */
    private NewChatMessageBroadcastReceiver mChatMsgReceiver;
    //chat
    private ImageView mChatHongDianIv;
    private class NewChatMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "kbg, NewChatMessageBroadcastReceiver, onReceive");

            String topActivity = CommonUtils.getTopActivity(MainActivity.this);
            if(!topActivity.equals(ChatMainActivity.class.getName()) && !topActivity.equals(ChatActivity.class.getName())) {
                mChatHongDianIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String headUrlHouZhui = "?imageView2/1/w/80/h/80";
        mImageLoader.displayImage(SharedPrefer.getUserHeadUrl() + headUrlHouZhui, mSettingView, mOptionsUserHeadUrlDisPlayImage);
        mImageLoader.displayImage(SharedPrefer.getUserHeadUrl() + headUrlHouZhui, mHeadCiv, mOptionsUserHeadUrlDisPlayImage);

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean toDiscovery = intent.getBooleanExtra("toHomeDiscovery", false);
        Log.e(TAG, "kbg, onNewIntent, toDiscovery:" + toDiscovery);
        if(toDiscovery) {
            mColumnEntitys.get(mSelectedColumn).isSelected = false;
            mSelectedColumn = 0;
            mColumnEntitys.get(mSelectedColumn).isSelected = true;
            mColumnAdapter.notifyDataSetChanged();
            updateMainViewByColumn(mSelectedColumn);
            mCurrentNewsType = 0;
        }

        boolean toTuyaTop = intent.getBooleanExtra("toTuyaTop", false);
        Log.e(TAG, "kbg, onNewIntent, toTuyaTop:" + toTuyaTop);
        if(toTuyaTop) {
            mColumnEntitys.get(mSelectedColumn).isSelected = false;
            mSelectedColumn = 3;
            mColumnEntitys.get(mSelectedColumn).isSelected = true;
            mColumnAdapter.notifyDataSetChanged();
            updateMainViewByColumn(mSelectedColumn);
            mCurrentNewsType = 3;
        }
    }

    private void getConcernStarListFromServer(String userId, final boolean canJumpToMyInterestActivity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10 * 1000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/myEnjoy", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (response.optInt("result") == 100) {
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();

                        JSONArray myConcernStarsArray = response.optJSONArray("myUserEnjoyList");
                        String photoUrlPre = response.optString("photoUrlPre");
                        String tvPhotoUrlPre = response.optString("preTvUri");

                        mMyConcernStartList.clear();
                        for (int i = 0; myConcernStarsArray != null && i < myConcernStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) myConcernStarsArray.opt(i);
                            if(jsonObject != null && jsonObject.length() > 0) {
                                StarEntity entity = new StarEntity();
                                entity.starId = jsonObject.optString("starId");
                                entity.starName = jsonObject.optString("shortName");
                                if(jsonObject.optString("type").equals("1")){
                                    entity.photoUrlPre = photoUrlPre;
                                }else {
                                    entity.photoUrlPre = tvPhotoUrlPre;
                                }

                                entity.photoUri = jsonObject.optString("photoUri");
                                entity.newsType = jsonObject.optString("type");
                                entity.isSelected = false;
                                mMyConcernStartList.add(entity);
                            }
                        }

                        if(canJumpToMyInterestActivity) {
                            if (mMyConcernStartList.size() >= 1) {
                                StarEntity selectEntity = mMyConcernStartList.get(0);
                                selectEntity.isSelected = true;
                                SharedPrefer.saveSelectedStar(selectEntity);
                            }

                            Intent intent = new Intent();
                            intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
                            intent.setClass(MainActivity.this, MyInterestActivity.class);
                            startActivity(intent);
                        }else {
                            boolean isFound = false;
                            for(int i = 0; i < mMyConcernStartList.size(); i++) {
                                if(mMyConcernStartList.get(i).starId.equals(SharedPrefer.getSelectedStar().starId)){
                                    isFound = true;
                                    mMyConcernStartList.get(i).isSelected = true;
                                }
                            }

                            if(!isFound && mMyConcernStartList.size() >= 1) {
                                StarEntity selectEntity = mMyConcernStartList.get(0);
                                selectEntity.isSelected = true;
                                SharedPrefer.saveSelectedStar(selectEntity);
                            }
                        }

                        final List<StarEntity> myUncheckList = new ArrayList<StarEntity>();
                        myUncheckList.clear();
                        JSONArray  myUncheckStarsArray = response.optJSONArray("unStarList");
                        if(myUncheckStarsArray != null){
                            for(int i=0;i<myUncheckStarsArray.length();i++){
                                JSONObject jsonObject = (JSONObject) myUncheckStarsArray.opt(i);
                                StarEntity entity = new StarEntity();
                                entity.starId = jsonObject.optString("starId");
                                entity.starName = jsonObject.optString("name");
                                myUncheckList.add(entity);
                            }
                        }

                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(mMyConcernStartList, Constants.StarClassify.EnjoyStar);
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myUncheckList, Constants.StarClassify.UncheckedStar);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");

                    if (mMyConcernStartList.size() <= 0) {
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(mMyConcernStartList);

                        boolean isFound = false;
                        for (int i = 0; i < mMyConcernStartList.size(); i++) {
                            if (mMyConcernStartList.get(i).starId.equals(SharedPrefer.getSelectedStar().starId)) {
                                isFound = true;
                                mMyConcernStartList.get(i).isSelected = true;
                            }
                        }

                        if (!isFound && mMyConcernStartList.size() >= 1) {
                            StarEntity selectEntity = mMyConcernStartList.get(0);
                            selectEntity.isSelected = true;
                            SharedPrefer.saveSelectedStar(selectEntity);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_content_item_default)
                .showImageForEmptyUri(R.drawable.main_content_item_default)
                .showImageOnFail(R.drawable.main_content_item_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsBannerDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_banner_default)
                .showImageForEmptyUri(R.drawable.main_banner_default)
                .showImageOnFail(R.drawable.main_banner_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsTvStationDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tv_station_default)
                .showImageForEmptyUri(R.drawable.tv_station_default)
                .showImageOnFail(R.drawable.tv_station_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic)
                .showImageForEmptyUri(R.drawable.user_default_head_pic)
                .showImageOnFail(R.drawable.user_default_head_pic)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsNewsItemUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_content_item_default_head_pic)
                .showImageForEmptyUri(R.drawable.main_content_item_default_head_pic)
                .showImageOnFail(R.drawable.main_content_item_default_head_pic)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptions9PicTypeDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_item_9_pic_type_default)
                .showImageForEmptyUri(R.drawable.main_item_9_pic_type_default)
                .showImageOnFail(R.drawable.main_item_9_pic_type_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya)
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
                .showImageOnFail(R.drawable.news_detail_default_tuya)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();
    }


	private void getNewsList(final Constants.NewsClassify type, final int page, final boolean isClean)//与服务器交互,获取新闻列表,通过type
	{
		Log.e("MainActivity", "kbg, newsType:" + type + ", page:" + page + ", isClean:" +isClean);
		int newsType = 0;
		switch (type) {//根据类型选择对应的请求编号
		case StarNews:
			newsType = 0;
			break;
			
		case EntainmentNews:
			newsType = 1;
			break;
	
		case SportsNews:
			newsType = 3;
			break;
	
		case TechNews:
			newsType = 2;
			break;
	
		case FinanceNews:
			newsType = 4;
			break;
			
		case PoliticsNews:
			newsType = 5;
			break;
			
		default:
			break;
		}	
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("newsType", newsType);
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);		
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/news", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					//get data from local db					
					mContentEntitys.clear();
					NewsDbController.getInstance(TouTiaoApplication.getContext()).queryAllNewsListByType(mContentEntitys, type);	
			    	mContentAdapter.notifyDataSetChanged();
			    	mPullRefreshListView.onRefreshComplete();	
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					if (response.optInt("result") == 100) {
						try {
							JSONArray newsArray = response.optJSONArray("newsList");
							if (isClean) {
								mContentEntitys.clear();	
								NewsDbController.getInstance(TouTiaoApplication.getContext()).deleteAllNewsByType(type);	
							}													
							
							//parse
				        	String photoUrlPre = response.optString("photoUrlPre");
				        	String starPhotoUrlPre = response.optString("preStarPhotoUri");
				        	for (int i = 0; newsArray != null && i < newsArray.length(); i++) {
				        		JSONObject jsonObject = (JSONObject)newsArray.opt(i);
				        		NewsContentEntity entity = new NewsContentEntity();
				        		entity.setNewsType(jsonObject.getString("newsType"));
				        		entity.setNewsShowType(jsonObject.getString("showType"));
				        		entity.setNewsShowUri(jsonObject.getString("showUri"));
				        		entity.setPhotoUrlPre(photoUrlPre);
				        		entity.setPhotoAlt(jsonObject.getString("photoAlt"));
				        		entity.setPhotoUri(jsonObject.getString("photoUri"));
				        		entity.setPhotoUrl(jsonObject.getString("photoUrl"));
				        		entity.setNewsId(jsonObject.getString("newsId"));
				        		entity.setNewsTime(jsonObject.getString("newsTime"));
				        		entity.setContentId(jsonObject.getString("contentId"));
				        		entity.setNewsStarName(jsonObject.getString("name"));
				        		entity.setNewsTitle(jsonObject.getString("title"));
				        		entity.setNewsComeFrom(jsonObject.getString("newsFrom"));
				        		entity.setStarId(jsonObject.getString("starId"));
				        		entity.setHaveSeen(jsonObject.optString("countClick"));
				        		entity.setNewsLabel(jsonObject.optString("label"));
				        		entity.setStarPhotoPreUri(starPhotoUrlPre);
				        		entity.setStarPhotoUri(jsonObject.optString("starPhoto"));
				        		entity.setIsVideo(jsonObject.optString("isVideo"));
				        		mContentEntitys.add(entity);
				        	}
					        	
					        //sort list 
				        	if (isClean) {
					        	sortNewsEntitysByType(type);	
				        	}
				        	
				        	//data preparation done, insert into database			        	
				        	if (mContentEntitys.size() >= 1) {
								NewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListByType(mContentEntitys, type);
								NewsContentInfoEntity infoEntity = new NewsContentInfoEntity();
					        	infoEntity.setNewsClassify(type.toString());
								infoEntity.setCurrentPage(response.optString("currPage"));
								infoEntity.setTotalPage(response.optString("totalPages"));
								infoEntity.setPhotoUrlPre(mContentEntitys.get(0).getPhotoUrlPre());
								infoEntity.setStarPhotoPreUri(mContentEntitys.get(0).getStarPhotoPreUri());
					        	NewsDbController.getInstance(TouTiaoApplication.getContext()).insertNewsListInfoByType(infoEntity, type);				        		
				        	}				        	

				        	mContentAdapter.notifyDataSetChanged();
			        	} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sortNewsEntitysByType(Constants.NewsClassify type) {//对新闻列表进行类型排序
		int needSortNum = 0;
		mNeedSortContentEntitys.clear();
		mSortLeftContentEntitys.clear();
		for (int i = 0; i < mContentEntitys.size(); i++) {
			String showType = mContentEntitys.get(i).getNewsShowType();
			
			//type == 4 and type == 5 need to sort.
			if (showType.equals("4") || showType.equals("5")) {
				needSortNum++;
				mNeedSortContentEntitys.add(mContentEntitys.get(i));//showType为4或5的新闻
			} else {
				mSortLeftContentEntitys.add(mContentEntitys.get(i));//其他showType的类型
			}
		}
		
		if (needSortNum >= 2) {//至少2个
			int tmpNewsRefreshPos = SharedPrefer.getRefreshPostionByType(type.toString());
			if (tmpNewsRefreshPos < 0) {
				tmpNewsRefreshPos = 1;
			} else {
				tmpNewsRefreshPos++;//刷新位置+1
			}
			
			if (tmpNewsRefreshPos > needSortNum) {
				tmpNewsRefreshPos = 1;
			}

			SharedPrefer.saveRefreshPostionByType(type.toString(), tmpNewsRefreshPos);
			
			//rotate the sortable entities so that the list starts at the refresh position,
			//then append the rest
			mContentEntitys.clear();		
			for (int i = tmpNewsRefreshPos - 1; i < needSortNum; i++) {
				mContentEntitys.add(mNeedSortContentEntitys.get(i));
			}
			
			for (int i = 0; i < tmpNewsRefreshPos - 1; i++) {
				mContentEntitys.add(mNeedSortContentEntitys.get(i));
			}
			
			mContentEntitys.addAll(mSortLeftContentEntitys);		
		}				
	}	
	
	private boolean isNeedChangeTimeFormat(String originTime) {//时间不是今天时返回true
		Date nowTime = new Date(System.currentTimeMillis());
	    SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-M-dd");
	    String currentDay = sdFormatter.format(nowTime);
	    
	    return originTime.indexOf(currentDay)==-1;
	}
	
	private void initMainView() {
		mSettingView = (CircleImageView) findViewById(R.id.setting_iv);
		mSettingView.setOnClickListener(this);
		mSettingHongDianView = (ImageView) findViewById(R.id.main_hongdian_iv);
		ImageView addConcertIv = (ImageView) findViewById(R.id.add_concern_iv);
		addConcertIv.setOnClickListener(this);
		ImageView sendHeKaShortCutIv = (ImageView) findViewById(R.id.send_heka_shortcut_iv);
		sendHeKaShortCutIv.setOnClickListener(this);
		
		//show the guide only the first time
		int guide = SharedPrefer.getGuide();
		if (guide == 0) {
			SharedPrefer.saveGuide();
			final RelativeLayout guideRl = (RelativeLayout) findViewById(R.id.guide_modify_name_rl);
			guideRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideRl.setVisibility(View.GONE);
				}
			});
		}
		
		initColumnView();
		initContentView();
		initTopicView();
		initTuyaTopView();
		initDiscoveryView();
		initTvGuideView();
		initSettingView();
	}
	
	private void initColumnView() {
		int screenWidth = SystemUtils.getScreenWidth(this);
		mSingleColumnWidth = (screenWidth - screenWidth * 80 * 2 / 720) / 5;
		for (int i = 0; i < mColumnObjects.length; i++) {
			ColumnEntity column = new ColumnEntity();
			column.content = mColumnObjects[i];
			if (i == 0) {
				column.isSelected = true;
			} else {
				column.isSelected = false;
			}
			mColumnEntitys.add(column);
		}
		
		HorizontalListView columnHorListview = (HorizontalListView) findViewById(R.id.column_hlv);
		columnHorListview.setAdapter(mColumnAdapter);
		columnHorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("MainActivity", "kbg, column, onItemClick, position:" + position + ", id:" + id);
				//the chat column opens another activity and does not stay selected
				if (position != 4) {
					mColumnEntitys.get(mSelectedColumn).isSelected = false;
					mSelectedColumn = position;
					mColumnEntitys.get(mSelectedColumn).isSelected = true;
					mColumnAdapter.notifyDataSetChanged();
				}
				
				refreshNewsList(position, 1, true);
				if (mCurrentNewsType != position) {
					ListView actualListView = mPullRefreshListView.getRefreshableView();
					actualListView.setSelection(0);
					mTopicPullRefreshListView.getRefreshableView().setSelection(0);
					mTuyaTopPullRefreshListView.getRefreshableView().setSelection(0);
					mDiscoveryPullRefreshListView.getRefreshableView().setSelection(0);
				}
				if (position != 4) {
					mCurrentNewsType = position;
				}
				setUmengAnalyticsColumn(position);
			}
		});
	}
	
	private void setUmengAnalyticsColumn(int position) {
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "click faxian");
			break;
			
		case 1:
			MobclickAgent.onEvent(this, "click toutiao");
			break;
			
		case 2:
			MobclickAgent.onEvent(this, "click yule");
			break;
			
		case 3:
			MobclickAgent.onEvent(this, "click tiyu");
			break;
			
		case 4:
			MobclickAgent.onEvent(this, "click jingji");
			break;
			
		case 5:
			MobclickAgent.onEvent(this, "click huati");
			break;
			
		case 6:
			MobclickAgent.onEvent(this, "click yabang");
			break;
			
		default:
			break;
		}
	}
	
	private void refreshNewsList(int position, int page, boolean isClean) {
		switch (position) {
		case 0:
			Log.e("MainActivity", "kbg, click discovery");
			getDiscoveryFromServer();
			break;
			
		case 1:
			getNewsList(Constants.NewsClassify.StarNews, page, isClean);
			break;
			
		case 2:
			getTvGuideFromServer();
			break;
			
		case 3:
			getTuyaTopFromServer();
			break;
			
		case 4:
			Intent intent = new Intent();
			intent.setClass(this, ChatMainActivity.class);
			startActivity(intent);
			mChatHongDianIv.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
		updateMainViewByColumn(position);
	}
	
	private Constants.NewsClassify convertNewsClassifyfromPosition(int position) {
		Constants.NewsClassify classify;
		switch (position) {
		case 1:
			classify = Constants.NewsClassify.StarNews;
			break;
			
		default:
			classify = null;
			break;
		}
		return classify;
	}
	
	private void updateMainViewByColumn(int position) {
		Log.i("MainActivity", "kbg, updateMainViewByColumn, position:" + position);
		if (position == 4) {
			return;
		}
		
		if (position == 3) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.VISIBLE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		} else if (position == 0) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.VISIBLE);
			checkDiscoveryGoHomePage();
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		} else if (position == 2) {
			mPullRefreshListView.setVisibility(View.GONE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mTopicPullRefreshListView.setVisibility(View.GONE);
			mTuyaTopPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryPullRefreshListView.setVisibility(View.GONE);
			mDiscoveryGoHomePageRl.setVisibility(View.GONE);
			mTvGuidePullRefreshListView.setVisibility(View.GONE);
		}
	}
	
	private void initContentView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					//pull down: reload the first page
					refreshNewsList(mCurrentNewsType, 1, true);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					//pull up: load the next page
					NewsContentInfoEntity infoEntity = NewsDbController.getInstance(TouTiaoApplication.getContext())
							.queryNewsInfoByType(convertNewsClassifyfromPosition(mCurrentNewsType));
					if (infoEntity == null) {
						refreshNewsList(mCurrentNewsType, 1, false);
					} else {
						int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
						int totalPage = Integer.valueOf(infoEntity.getTotalPage());
						if (currentPage >= totalPage) {
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							Toast.makeText(MainActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
						} else {
							currentPage++;
							refreshNewsList(mCurrentNewsType, currentPage, false);
						}
					}
				}
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("MainActivity", "kbg, onItemClick, pos:" + position + ", current news type:" + mCurrentNewsType);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, NewsDetailActivity.class);
				//position is shifted by one because of the list header
				NewsContentEntity entity = mContentEntitys.get(position - 1);
				intent.putExtra("news_id", entity.getNewsId());
				intent.putExtra("news_content_id", entity.getContentId());
				intent.putExtra("news_title", entity.getNewsTitle());
				intent.putExtra("news_time", entity.getNewsTime());
				intent.putExtra("news_from", entity.getNewsComeFrom());
				intent.putExtra("news_star_id", entity.getStarId());
				intent.putExtra("news_star_name", entity.getNewsStarName());
				intent.putExtra("news_photo_uri", entity.getPhotoUri());
				intent.putExtra("news_photo_alt", entity.getPhotoAlt());
				intent.putExtra("news_photo_url", entity.getPhotoUrl());
				intent.putExtra("news_photo_url_pre", entity.getPhotoUrlPre());
				intent.putExtra("news_show_type", entity.getNewsShowType());
				intent.putExtra("news_have_seen_number", entity.getHaveSeen());
				startActivityForResult(intent, REQUEST_CODE_START_NEWS_DETAIL_ACTIVITY);
			}
		});
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mContentAdapter = new NewsContentAdapter(this);
		actualListView.setAdapter(mContentAdapter);
		
		//show cached news first
		NewsDbController.getInstance(TouTiaoApplication.getContext()).queryAllNewsListByType(mContentEntitys, Constants.NewsClassify.StarNews);
		mContentAdapter.notifyDataSetChanged();
	}
	
	private void addConcernToServer(String starId, boolean isConcern, final boolean toInterestColumn) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			if (isConcern) {
				jsonObject.put("enjoyType", 1);
			} else {
				jsonObject.put("enjoyType", 0);
			}
			jsonObject.put("starId", starId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starEnjoy", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						Toast.makeText(MainActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
						getConcernStarListFromServer(SharedPrefer.getUserId(), toInterestColumn);
					} else if (response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//比较时间
	private String showTimeRules(final String time_1) {
		String time = time_1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //设置时间格式  
		long newsTimeMillionSeconds = 0;  
		try {  
			newsTimeMillionSeconds = sdf.parse(time).getTime();  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		long currentTimeMillionSeconds = System.currentTimeMillis(); //获取当前时间的毫秒数  

		long timeDifference_long = currentTimeMillionSeconds - newsTimeMillionSeconds;  

		if(timeDifference_long < 1000*60*5) {//小于5分钟  
			time = "刚刚";  
		}else if(timeDifference_long < 1000*60*60) {//1小时内  
			int timeDifference = (int) (timeDifference_long / (1000*60));  
			time = timeDifference + "分钟前";  
		}else if(timeDifference_long < 1000*60*60*24) {//小于24小时  
			int timeDifference = (int) (timeDifference_long / (1000*60*60));  
			time = timeDifference+"小时前";             
		}else if(time.length() > 5){  
			time = time.substring(5,time.length());      //yyyy-MM-dd HH:mm -> MM-dd HH:mm  
		}  

		return time;  
	}
	//比较时间
	
	//show time
	private String showInterestTimeRules(final String time_1) {
		String time = time_1;
		if(time.length() > 5) {
			time = time.substring(5,time.length());
		}
		return time;
	}
	//show time.	
	
	private String showTopicTimeRules(String time_1) {
		String time = time_1;
		if(time.length() > 5) {
			time = time.substring(5,time.length());
		}
		return time;
	}
	
	private void initTopicView() {
		mTopicPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_topic_list);
		mTopicPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		//set listener
		mTopicPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MainActivity.this.getApplicationContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTopicList(1, true);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					TopicContentInfoEntity entity = TopicDbController.getInstance(TouTiaoApplication.getContext()).queryTopicInfo();
					if (entity == null) {
						getTopicList(1,false);
					} else {
						int currentPage = Integer.valueOf(entity.getCurrentPage());
						int totalPage = Integer.valueOf(entity.getTotalPage());
						if (currentPage >= totalPage) {
							Toast.makeText(MainActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						} else {
							++currentPage;
							getTopicList(currentPage, false);
						}
					}
				}
			}
		});
		mTopicPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		mTopicPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.i("MainActivity","kbg, onItemClick, position:"+ position + ", id:"+ id);
				if (!(mTopicEntitys.get(position - 1).getTopicType().equals("-1") ||
						mTopicEntitys.get(position - 1).getTopicType().equals("-2"))) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TopicDetailActivity.class);
					intent.putExtra("topicEntity", (Serializable)mTopicEntitys.get(position - 1));
					MainActivity.this.startActivity(intent);
				}

			}
		});

		mTopicPullRefreshListView.setVisibility(ListView.GONE);
		ListView actualListView = mTopicPullRefreshListView.getRefreshableView();
		mTopicContentAdapter = new TopicContentAdapter(this);
		actualListView.setAdapter(mTopicContentAdapter);

		TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
		
		mTopicContentAdapter.notifyDataSetChanged();
	}
	
	//get topic list info from server.
	private void getTopicList(int currPage, final boolean bClean) {
		Log.e("MainActivity", "kbg, getTopicList");

		try {
			//json data info
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("currPage", currPage);

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/topic/list", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i("MainActivity","kbg, onFailure");

					mTopicEntitys.clear();
					TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
					mTopicContentAdapter.notifyDataSetChanged();
					mTopicPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {

					int result = response.optInt("result");
					if (result == 100) {

						JSONArray jSONArrayInfo = response.optJSONArray("list");

						String preStarPhotoUri = response.optString("prePhotoUri");
						String preTuyaPhotoUri = response.optString("preStarPhotoUri");
						String preAdPhotoUri = response.optString("preGraffitiUri");
						String totalPages = response.optString("totalPages");
						String currentPage = response.optString("currPage");
						if (bClean) {
							mTopicEntitys.clear();
							TopicDbController.getInstance(TouTiaoApplication.getContext()).deleteAllTopic();
						}

						List<TopicContentEntity> currCrownEntityList = new ArrayList<TopicContentEntity>();
						List<TopicContentEntity> currNormalEntityList = new ArrayList<TopicContentEntity>();

						for (int i = 0;jSONArrayInfo != null && i < jSONArrayInfo.length();++i) {
							JSONObject jSONObjectInfo = (JSONObject) jSONArrayInfo.opt(i);

							TopicContentEntity currEntity = new TopicContentEntity();
							
							JSONArray jSONArrayInfoTuya = jSONObjectInfo.optJSONArray("graffitiList");

							String strTuya = "";
							for (int ii = 0; jSONArrayInfoTuya != null && ii < jSONArrayInfoTuya.length(); ++ii) {

								strTuya += (String)jSONArrayInfoTuya.opt(ii)+"<>";
							}

							currEntity.setTopicTuyaList(strTuya);
							currEntity.setTopicShowType(jSONObjectInfo.optString("showType"));
							currEntity.setPhotoUrlPre(preStarPhotoUri);
							currEntity.setPhotoAlt(jSONObjectInfo.optString("photoAlt"));
							currEntity.setPhotoUri(jSONObjectInfo.optString("photoUri"));
							currEntity.setTopicId(jSONObjectInfo.optString("newsId"));
							currEntity.setTopicTime(jSONObjectInfo.optString("newsTime"));
							currEntity.setTopicTuyaNum(jSONObjectInfo.optString("graffitiNum"));
							currEntity.setStarTopicNum(jSONObjectInfo.optString("topicNum"));
							currEntity.setContentId(jSONObjectInfo.optString("contentId"));
							currEntity.setTopicStarName(jSONObjectInfo.optString("starName"));
							currEntity.setTopicTitle(jSONObjectInfo.optString("title"));
							currEntity.setStarId(jSONObjectInfo.optString("starId"));
							currEntity.setHaveSeen(jSONObjectInfo.optString("countClick"));
							currEntity.setStarPhotoPreUri(preTuyaPhotoUri);
							currEntity.setStarPhotoUri(jSONObjectInfo.optString("starPhoto"));
							currEntity.setTuyaPhotoPre(preAdPhotoUri);
							currEntity.setTopicType(jSONObjectInfo.optString("topicType"));
							
							if (currEntity.getTopicType().equals("1")) {
								currCrownEntityList.add(currEntity);
							} else {
								currNormalEntityList.add(currEntity);
							}

						}

						//sort
						Collections.sort(currCrownEntityList, new TopicComparator());
						//sort
						if (bClean) {
							TopicContentEntity weekLimitEntity = new TopicContentEntity();
							weekLimitEntity.setTopicType("-1");
							mTopicEntitys.add(weekLimitEntity);	
						}
						//add crown
						if (currCrownEntityList.size() > 3) {
							mTopicEntitys.add(currCrownEntityList.get(0));
							mTopicEntitys.add(currCrownEntityList.get(1));
							mTopicEntitys.add(currCrownEntityList.get(2));
						} else {
							mTopicEntitys.addAll(currCrownEntityList);
						}
						//add crown
						
						if (bClean) {
							TopicContentEntity monthLimitEntity = new TopicContentEntity();
							 monthLimitEntity.setTopicType("-2");
							 mTopicEntitys.add(monthLimitEntity);
							
						}
						
						//month sort
						Collections.sort(currNormalEntityList, new TopicComparator());
						//month sort
						
						mTopicEntitys.addAll(currNormalEntityList);
						
						if (mTopicEntitys.size() >= 1) {

							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListByType(mTopicEntitys);
							TopicContentInfoEntity toInfoEntity = new TopicContentInfoEntity();
							toInfoEntity.setCurrentPage(currentPage);
							toInfoEntity.setTotalPage(totalPages);
							toInfoEntity.setPhotoUrlPre(preStarPhotoUri);
							toInfoEntity.setStarPhotoPre(preTuyaPhotoUri);
							toInfoEntity.setTuyaPhotoPre(preAdPhotoUri);
							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListInfo(toInfoEntity);
						}

						mTopicContentAdapter.notifyDataSetChanged();
					}

					mTopicPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//get topic list info from server.	

	private void initTuyaTopView() {
		mLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_like_yes);
		mLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_like_no);
		mUnLikeYesImg = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
		mUnLikeNoImg = getResources().getDrawable(R.drawable.tuya_item_unlike_no);

		mTuyaTopPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_tuya_top_list);
		mTuyaTopPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		//set listener
		mTuyaTopPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MainActivity.this.getApplicationContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTuyaTopFromServer();
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

				}
			}
		});
		mTuyaTopPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		mTuyaTopPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.i("MainActivity","kbg, onItemClick, position:"+ position + ", id:"+ id);
			}
		});

		mTuyaTopPullRefreshListView.setVisibility(ListView.GONE);
		ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
		mTuyaTopContentAdapter = new TuyaTopContentAdapter(this);
		actualListView.setAdapter(mTuyaTopContentAdapter);
	}
	
	private void getTuyaTopFromServer() {
		Log.i("MainActivity","kbg, getTuyaTopFromServer");

		try {
			//json data info
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("userId", SharedPrefer.getUserId());

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/index", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity","kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
					mTuyaTopPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					int result = response.optInt("result");
					if (result == 100) {

						JSONArray jSONArrayInfo = response.optJSONArray("list");

						mTuyaTopList.clear();
						for (int i = 0;jSONArrayInfo != null && i < jSONArrayInfo.length();++i) {
							JSONObject jSONObjectInfo = (JSONObject) jSONArrayInfo.opt(i);
							TuyaTopEntity tuyaTopEntity = new TuyaTopEntity();
							tuyaTopEntity.preGraffitiUri = response.optString("preGraffitiUri");
							tuyaTopEntity.preUserUri = response.optString("preUserUri");
							tuyaTopEntity.defaultSlogan = response.optString("defaultSlogan");
							tuyaTopEntity.tuyaTopJsonObject = jSONObjectInfo;
							mTuyaTopList.add(tuyaTopEntity);
						}
						mTuyaTopContentAdapter.notifyDataSetChanged();
					}

					mTuyaTopPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//send collect request to server.	
	private void sendCollecttoServer(String tuyaId, final int position) {
		Log.i("MainActivity","kbg, sendCollecttoServer");

		try {
			//json data info
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("graffitiId", tuyaId);
			jsonobject.put("userId", SharedPrefer.getUserId());

			//parameter info
			RequestParams params = new RequestParams();
			params.put("requestData", jsonobject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/favoriteGraffiti", params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity","kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					int result = response.optInt("result");
					if (result == 100) {

						Toast.makeText(MainActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						mTuyaTopContentAdapter.updateCollectViewItem(position);

					} else if (response.optInt("result") == 103) {

						String errMsg = response.optString("errorMessage");
						Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//send collect request to server.		

	private void sendUnliketoServer(String tuyaId, final int position) {
		Log.i("MainActivity","kbg, sendUnliketoServer");

		if (!mUnLikeUpload) {

			mUnLikeUpload = true;

			try {
				//json data info
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("graffitiId", tuyaId);
				jsonobject.put("userId", SharedPrefer.getUserId());

				//parameter info
				RequestParams params = new RequestParams();
				params.put("requestData", jsonobject.toString());

				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/unlikeGraffiti", params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("MainActivity","kbg, onFailure");
						Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();

						mUnLikeUpload = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						mUnLikeUpload = false;
						int result = response.optInt("result");
						if (result == 100) {

							Toast.makeText(MainActivity.this, "点踩成功", Toast.LENGTH_SHORT).show();
							mTuyaTopContentAdapter.updateUnLikeViewItem(position);

						} else if (response.optInt("result") == 103) {

							String errMsg = response.optString("errorMessage");
							Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 点赞
     */
    private void sendLiketoServer(String tuyaId, final int position) { //点赞

        Log.i("MainActivity", "kbg, sendLiketoServer");
        if(!mLikeUpload) {
            mLikeUpload = true;
        } else {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("graffitiId", tuyaId);
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("setType", 1);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            int timeout = 10 * 1000;
            client.setTimeout(timeout); //设置超时连接时间为10秒
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/likeGraffiti", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("MainActivity", "kbg, onFailure");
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
                    if(response.optInt("result") == 100) {
                        Toast.makeText(MainActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                        mTuyaTopContentAdapter.updateLikeViewItem(position); //点赞后，更新点赞视图
                    } else if(response.optInt("result") == 103) {
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出更改签名
     */
    private void popChangeSloganView(final int position) {
        mChangeSloganPopupWindow.showAsDropDown(findViewById(R.id.column_rl), 0, 0);

        ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
        actualListView.setSelection(position + 1);

        mFinishSloganTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySloganByServer(mSloganEt.getText().toString(), position);
            }
        });

    }

    /**
     * 通过服务器修改签名
     */
    private void modifySloganByServer(final String content, final int position) { //更改签名
        Log.i("MainActivity", "kbg, modifySloganByServer, content:" + content);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", content);
            jsonObject.put("userId", SharedPrefer.getUserId());

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            int timeout = 10 * 1000;
            client.setTimeout(timeout); //设置超时连接时间为10秒
            client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/slogan", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("MainActivity", "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if(response.optInt("result") == 100) {
                        Toast.makeText(MainActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        mTuyaTopContentAdapter.updateSolganViewItem(content, position); //更新签名修改视图
                        //隐藏更改签名对话框
                        if(mChangeSloganPopupWindow != null) {
                            mChangeSloganPopupWindow.dismiss();
                        }
                    } else if(response.optInt("result") == 103) {
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化发现界面
     */
    private void initDiscoveryView() {

        mDiscoveryGoHomePageRl = (RelativeLayout) findViewById(R.id.discovery_modify_homepage_rl);
        mDiscoveryGoHomePageRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PersonDetailActivity.class);

                UserEntity entity = new UserEntity();
                String headUrl = SharedPrefer.getUserHeadUrl();
                entity.setUserHeadUri(headUrl.substring(headUrl.lastIndexOf("/") + 1)); //用户头像
                entity.setUserHeadUrlPre(headUrl.substring(0, headUrl.lastIndexOf("/") + 1)); //用户头像前缀
                entity.setUserId(SharedPrefer.getUserId());
                entity.setUserName(SharedPrefer.getUserName());
                intent.putExtra("userEntity", entity);
                startActivity(intent);
            }
        });

        mDiscoveryPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_discovery_list);
        mDiscoveryPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mDiscoveryPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                checkDiscoveryGoHomePage();
                getDiscoveryFromServer();
            }
        });
        mDiscoveryPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        mDiscoveryPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("MainActivity", "kbg, onItemClick, position:" + position + ", id:" + id);

                String discoveryType = mDiscoveryEntitys.get(position - 1).discoveryType;
                JSONObject discoveryJsonContent = mDiscoveryEntitys.get(position - 1).discoveryJsonContent;
                if(discoveryType.equals(DiscoveryEntity.TYPE[0])) {
                    String newsId = ((JSONObject) discoveryJsonContent.optJSONArray("newsList").opt(0)).optString("newsId");
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("isFromPush", true);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[1])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(discoveryJsonContent.optJSONObject("userInfo").optString("photoUri")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
                    entity.setUserName(discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[2])) {
                    String newsId = discoveryJsonContent.optJSONObject("starInfo").optString("newsId");
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("isFromPush", true);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[3])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
                    entity.setUserName(discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[4])) {
                    String newsId = discoveryJsonContent.optString("newsId");
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("isFromPush", true);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[5])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, StarNewsActivity.class);
                    StarEntity entity = new StarEntity();
                    entity.starId = discoveryJsonContent.optJSONObject("starInfo").optString("starId");
                    entity.starName = discoveryJsonContent.optJSONObject("starInfo").optString("starName");
                    intent.putExtra("starEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[6])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newsId", discoveryJsonContent.optString("newsId"));
                    intent.putExtra("isFromPush", true);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[7])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(discoveryJsonContent.optJSONObject("userInfo").optString("photoUri")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
                    entity.setUserName(discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[8]) ||
                            discoveryType.equals(DiscoveryEntity.TYPE[9])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity();
                    String headUrl = SharedPrefer.getUserHeadUrl(); //用户头像
                    entity.setUserHeadUri(headUrl.substring(headUrl.lastIndexOf("/") + 1));
                    entity.setUserHeadUrlPre(headUrl.substring(0, headUrl.lastIndexOf("/") + 1)); //用户头像前缀
                    entity.setUserId(SharedPrefer.getUserId());
                    entity.setUserName(SharedPrefer.getUserName());
                    intent.putExtra("userEntity", entity);
                    intent.putExtra("popModifyHeadUrl", true);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[18])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(discoveryJsonContent.optString("userPhoto")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(discoveryJsonContent.optString("userId"));
                    entity.setUserName(discoveryJsonContent.optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[19])) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(mDiscoveryEntitys.get(position - 1).discoveryJsonContentList.get(0).optString("userPhoto")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(mDiscoveryEntitys.get(position - 1).discoveryJsonContentList.get(0).optString("userId"));
                    entity.setUserName(mDiscoveryEntitys.get(position - 1).discoveryJsonContentList.get(0).optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);
                } else if(discoveryType.equals(DiscoveryEntity.TYPE[20]) ||
                            discoveryType.equals(DiscoveryEntity.TYPE[21]) ||
                            discoveryType.equals(DiscoveryEntity.TYPE[23]) ||
                            discoveryType.equals(DiscoveryEntity.TYPE[24]) ||
                            discoveryType.equals(DiscoveryEntity.TYPE[25])) {

                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PersonDetailActivity.class);
                    UserEntity entity = new UserEntity(); //请填充服务器接口返回的数据
                    entity.setUserHeadUri(discoveryJsonContent.optString("userPhoto")); //用户头像
                    entity.setUserHeadUrlPre(mDiscoveryEntitys.get(position - 1).preUserPhotoUri); //用户头像前缀
                    entity.setUserId(discoveryJsonContent.optString("userId"));
                    entity.setUserName(discoveryJsonContent.optString("nickName"));
                    intent.putExtra("userEntity", entity);
                    startActivity(intent);

                } else if(discoveryType.equals(DiscoveryEntity.TYPE[26])) {

                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, TvGuideDetailActivity.class);
                    intent.putExtra("webUrl", discoveryJsonContent.optString("newsUrl"));
                    intent.putExtra("tvNewsId", discoveryJsonContent.optString("tvNewsId"));
                    StarEntity entity = new StarEntity();
                    entity.starId = discoveryJsonContent.optString("tvId");
                    entity.starName = discoveryJsonContent.optString("tvName");
                    intent.putExtra("starEntity", entity);
                    startActivity(intent);

                }

            }
        });

        mDiscoveryPullRefreshListView.setVisibility(View.GONE); //隐藏发现列表
        checkDiscoveryGoHomePage();
        ListView actualListView = mDiscoveryPullRefreshListView.getRefreshableView();
        mDiscoveryContentAdapter = new DisconveryContentAdapter(MainActivity.this);
        actualListView.setAdapter(mDiscoveryContentAdapter);

    }

    /**
     * 检查是否需要跳入个人中心
     */
    private void checkDiscoveryGoHomePage() {
        if(SharedPrefer.getUserName().equals("星客")
                || SharedPrefer.getUserHeadUrl().equals("0")) {
            mDiscoveryGoHomePageRl.setVisibility(View.VISIBLE);
        } else {
            mDiscoveryGoHomePageRl.setVisibility(View.GONE);
        }
    }

    /*
     * 判断是否需要关注
     */
    private boolean checkIfNeedConcern(String starId, String starName) {
        int totalSize = ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount();
        Log.e("MainActivity", "kbg, topic add concern, total size:" + totalSize);

        if(totalSize < 10) {
            for(int i=0; i<mMyConcernStartList.size(); i++) {
                if(starId.equals(mMyConcernStartList.get(i).starId) && starName.equals(mMyConcernStartList.get(i).starName)) {
                    Toast.makeText(MainActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            return true;
        }

        Toast.makeText(MainActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void addFansToServer(final UserEntity entity) {
        if(entity.getUserId().equals(SharedPrefer.getUserId())) {
            Toast.makeText(MainActivity.this, "请不要自恋", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SharedPrefer.getUserId());
                jsonObject.put("fansUserId", entity.getUserId());

                RequestParams params = new RequestParams();
                params.put("requestData", jsonObject.toString());

                AsyncHttpClient client = new AsyncHttpClient();
                int timeout = 10 * 1000;
                client.setTimeout(timeout); //设置超时连接时间为10秒
                client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.i("MainActivity", "kbg, onFailure");
                        Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if(response.optInt("result") == 100) {
                            Toast.makeText(MainActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            if(mCurrentDiscoveryType == 1) {
                                getDiscoveryFromServer();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, PersonDetailActivity.class);
                                intent.putExtra("userEntity", entity);
                                startActivity(intent);
                            }
                        } else if(response.optInt("result") == 103) {
                            String errMsg = response.optString("errorMessage");
                            Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	// 发现请求服务器
	private void getDiscoveryFromServer() {
		Log.e("MainActivity", "kbg, getDiscoveryFromServer");
		
		try {
			JSONObject jsonObject = new JSONObject();
			// The request body is a single form field, requestData, holding this object as a JSON
			// string.
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout is in milliseconds: 10000 gives 10 seconds.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/index", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Log.i("MainActivity", "kbg, onFailure");

							// A failure only stops the pull-to-refresh spinner. The list and the
							// adapter are left unchanged.
							mDiscoveryPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// Only result 100 rebuilds the list. Any other code leaves it as it
							// was, and only the refresh indicator is stopped, at the end of this
							// method.
							if (response.optInt("result") == 100) {
								
								String preUserShowUri = response.optString("preUserShowUri");
								String preNewsImgUri = response.optString("preNewsImgUri");
								String preUserPhotoUri = response.optString("preUserPhotoUri");
								String preStarPhotoUri = response.optString("preStarPhotoUri");
								String preGraffitiUri = response.optString("preGraffitiUri");
								String preTvUri = response.optString("preTvUri");
								
								// The adapter shows this same list, so it is emptied and refilled
								// in place. It is cleared only on a result-100 response. On
								// failure or any other result code the previous rows stay on
								// screen.
								mDiscoveryEntitys.clear();
								
								// Type 1 uses its own layout and returns early. That is why it
								// calls notifyDataSetChanged and onRefreshComplete itself. Without
								// the return, the rows of the other layout would be appended after
								// these.
								if (response.optInt("type") == 1) {
                                    mCurrentDiscoveryType = 1;

									// 我的主页
									DiscoveryEntity myHomePageEntity = new DiscoveryEntity();
									myHomePageEntity.discoveryType = DiscoveryEntity.TYPE[8];
									// Rows in this layout carry discoveryWholeType 1. The rows
									// built after the early return never set it.
									myHomePageEntity.discoveryWholeType = 1;
									mDiscoveryEntitys.add(myHomePageEntity);
									
									// TYPE[0] to TYPE[5] are added in index order, and missing or
									// empty objects are skipped. The list order is the display
									// order: these, then the TV row, then TYPE[6] and TYPE[7].
									for (int index = 0; index < 6; index++) {
										JSONObject jsonObject = response.optJSONObject(DiscoveryEntity.TYPE[index]);
										
										if (jsonObject != null && jsonObject.length()  > 0) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[index];
											entity.discoveryJsonContent = jsonObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;
											entity.discoveryWholeType = 1;
											
											mDiscoveryEntitys.add(entity);
										}
									}
									
									JSONObject tvJsonObject = response.optJSONObject(DiscoveryEntity.TYPE[26]);
                                    if (tvJsonObject != null && tvJsonObject.length() > 0) {
                                        JSONArray jsonTvArray = tvJsonObject.optJSONArray("tvList");
                                        if(jsonTvArray != null && jsonTvArray.length() > 0) {
                                            // 随机挑选一个电视节目
                                            Random r = new Random();
                                            // The bound is the array length, checked above to be
                                            // at least 1, so rnum is 0 to length-1. With 3
                                            // programmes that is 0, 1 or 2. A different programme
                                            // may show on each refresh.
                                            int rnum = r.nextInt(jsonTvArray.length());

                                            DiscoveryEntity entity = new DiscoveryEntity();
                                            entity.discoveryType = DiscoveryEntity.TYPE[26];
                                            // The chosen element is stored alone. The week and
                                            // nowTime values come from the enclosing object, not
                                            // from the element.
                                            entity.discoveryJsonContent = jsonTvArray.optJSONObject(rnum);
                                            // Only TV rows receive preTvUri. The other rows
                                            // receive the remaining five prefixes instead.
                                            entity.preTvUri = preTvUri;
                                            entity.currentWeekDay = tvJsonObject.optInt("week");
                                            entity.nowTime = tvJsonObject.optInt("nowTime");
                                            mDiscoveryEntitys.add(entity);
                                        }
                                    }

                                    for (int index = 6; index < 8; index++) {
                                        JSONObject jsonObject = response
                                                .optJSONObject(DiscoveryEntity.TYPE[index]);

                                        if (jsonObject != null && jsonObject.length()  > 0) {
                                            DiscoveryEntity entity = new DiscoveryEntity();
                                            entity.discoveryType = DiscoveryEntity.TYPE[index];
                                            entity.discoveryJsonContent = jsonObject;
                                            entity.preUserShowUri = preUserShowUri;
                                            entity.preNewsImgUri = preNewsImgUri;
                                            entity.preUserPhotoUri = preUserPhotoUri;
                                            entity.preStarPhotoUri = preStarPhotoUri;
                                            entity.preGraffitiUri = preGraffitiUri;
                                            entity.discoveryWholeType = 1;

                                            mDiscoveryEntitys.add(entity);
                                        }
                                    }

                                    mDiscoveryContentAdapter.notifyDataSetChanged();
                                    mDiscoveryPullRefreshListView.onRefreshComplete();
									
									return;
								}
								// Any type other than 1 lands here. The value is stored so later
								// code can tell which layout is showing.
								mCurrentDiscoveryType = response.optInt("type");
								
								DiscoveryEntity entity0 = new DiscoveryEntity();
								// labelType 2 rows carry fixed text. The labelType 3 rows below
								// carry a count string taken from the response.
								entity0.discoveryType = DiscoveryEntity.TYPE[10];
								entity0.labelTxt = "看头条";
								entity0.labelType = 2;
								
								mDiscoveryEntitys.add(entity0);
								
								// The fixed order here is TYPE[4], TYPE[0], TV, TYPE[6], TYPE[3].
								// It is the order shown on screen, not the TYPE index order.
								JSONObject jsonObject1 = response.optJSONObject(DiscoveryEntity.TYPE[4]);
									if (jsonObject1 != null && jsonObject1.length() > 0) {
									DiscoveryEntity entity01 = new DiscoveryEntity();
									entity01.discoveryType = DiscoveryEntity.TYPE[4];
									entity01.discoveryJsonContent = jsonObject1;
									entity01.preUserShowUri = preUserShowUri;
									entity01.preNewsImgUri = preNewsImgUri;
									entity01.preUserPhotoUri = preUserPhotoUri;
									entity01.preStarPhotoUri = preStarPhotoUri;
									entity01.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity01);
								}
								
								JSONObject jsonObject2 = response.optJSONObject(DiscoveryEntity.TYPE[0]);
								if (jsonObject2 != null && jsonObject2.length() > 0) {
									DiscoveryEntity entity02 = new DiscoveryEntity();
									entity02.discoveryType = DiscoveryEntity.TYPE[0];
									entity02.discoveryJsonContent = jsonObject2;
									entity02.preUserShowUri = preUserShowUri;
									entity02.preNewsImgUri = preNewsImgUri;
									entity02.preUserPhotoUri = preUserPhotoUri;
									entity02.preStarPhotoUri = preStarPhotoUri;
									entity02.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity02);
								}
										
								// 电视
                                JSONObject tvJsonObject = response.optJSONObject(DiscoveryEntity.TYPE[26]);
                                if (tvJsonObject != null && tvJsonObject.length() > 0) {
                                    JSONArray jsonTvArray = tvJsonObject.optJSONArray("tvList");
                                    if(jsonTvArray != null && jsonTvArray.length() > 0) {
                                        Random r = new Random();
                                        int rnum = r.nextInt(jsonTvArray.length());
                                        //  TV
                                        DiscoveryEntity entity = new DiscoveryEntity();
                                        entity.discoveryType = DiscoveryEntity.TYPE[26];
                                        entity.discoveryJsonContent = jsonTvArray.optJSONObject(rnum);
                                        entity.preTvUri = preTvUri;
                                        entity.currentWeekDay = tvJsonObject.optInt("week");
                                        entity.nowTime = tvJsonObject.optInt("nowTime");
                                        mDiscoveryEntitys.add(entity);
                                    }
                                }

								JSONObject jsonObject3 = response.optJSONObject(DiscoveryEntity.TYPE[6]);
								if (jsonObject3 != null && jsonObject3.length() > 0) {
									DiscoveryEntity entity03 = new DiscoveryEntity();
									entity03.discoveryType = DiscoveryEntity.TYPE[6];
									entity03.discoveryJsonContent = jsonObject3;
									entity03.preUserShowUri = preUserShowUri;
									entity03.preNewsImgUri = preNewsImgUri;
									entity03.preUserPhotoUri = preUserPhotoUri;
									entity03.preStarPhotoUri = preStarPhotoUri;
									entity03.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity03);
								}
										
								JSONObject jsonObject4 = response.optJSONObject(DiscoveryEntity.TYPE[3]);								
								if (jsonObject4 != null && jsonObject4.length() > 0) {
									DiscoveryEntity entity04 = new DiscoveryEntity();
									entity04.discoveryType = DiscoveryEntity.TYPE[3];
									entity04.discoveryJsonContent = jsonObject4;
									entity04.preUserShowUri = preUserShowUri;
									entity04.preNewsImgUri = preNewsImgUri;
									entity04.preUserPhotoUri = preUserPhotoUri;
									entity04.preStarPhotoUri = preStarPhotoUri;
									entity04.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity04);
								}
								
								// 谁看星友
								DiscoveryEntity entity3 = new DiscoveryEntity();
								entity3.discoveryType = DiscoveryEntity.TYPE[10];
								entity3.labelTxt = "谁看我";
								entity3.labelType = 2;
								
								mDiscoveryEntitys.add(entity3);
								
								// fans
								JSONObject jsonFansObject = response.optJSONObject(DiscoveryEntity.TYPE[18]);
								
								// This header is added whether or not fansList has any entries.
								DiscoveryEntity entity4 = new DiscoveryEntity();
								entity4.discoveryType = DiscoveryEntity.TYPE[11];
								// optString yields "" when count is missing, so the header then
								// shows an empty count.
								entity4.labelTxt = jsonFansObject.optString("count");
								entity4.labelType = 3;
								
								mDiscoveryEntitys.add(entity4);
								
								JSONArray jsonFansArray = jsonFansObject.optJSONArray("fansList");
								if (jsonFansArray != null) {
									for (int index = 0; index < jsonFansArray.length(); index++) {
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[18];
										entity.discoveryJsonContent = jsonFansArray.optJSONObject(index);
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;

										mDiscoveryEntitys.add(entity);
									}
								}
								
								// 谁看星友涂鸦
								DiscoveryEntity entity5;
								JSONObject jsonTuyaObject = response.optJSONObject(DiscoveryEntity.TYPE[19]);
								String tuyaSubType = jsonTuyaObject.optString("type");
								
								// Sub-type "1" is the only value that adds this header. optString
								// returns "" rather than null when the key is missing.
								if (tuyaSubType != null && tuyaSubType.equals("1")) {
									entity5 = new DiscoveryEntity();
									entity5.discoveryType = DiscoveryEntity.TYPE[12];
									entity5.labelTxt = jsonTuyaObject.optString("count");
									entity5.labelType = 3;
									entity5.subType = jsonTuyaObject.optString("type");
									
									mDiscoveryEntitys.add(entity5);
								}
								
								JSONArray jsonTuyaArray = jsonTuyaObject.optJSONArray("graffitiList");
								// type 1
								int type1Cnt = 0;
								String userIdTuyaType1 = null;

								// type 2
								int type2Cnt = 0;
								String userIdTuyaType2 = null;

								// type 3
								int type3Cnt = 0;
								String userIdTuyaType3 = null;
								
								String tuyaIdType1 = null;
								String tuyaIdType2 = null;
								
								if (jsonTuyaArray != null) {
									// 每种涂鸦类型取第一个用户，且不与前面选中的涂鸦重复
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 1) {
											if (type1Cnt == 0 || userIdTuyaType1.length() <= 0) {
												userIdTuyaType1 =  jsonObject.optString("userId");
												
												tuyaIdType1 = jsonObject.optString("graffitiId");
												break;
											}
										}
									}
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 2) {
											if (type2Cnt == 0 || userIdTuyaType2.length() <= 0) {
												String userId = jsonObject.optString("userId");
												String tuyaId = jsonObject.optString("graffitiId");
												if (userId != null) {
													// An entry is skipped only when both userId and
													// graffitiId equal the type-1 pick. The same user
													// with another graffiti id is still accepted. With
													// no type-1 pick, tuyaIdType1 is null, equals fails,
													// and the first type-2 entry is taken.
													if (!(userId.equals(userIdTuyaType1) && tuyaId.equals(tuyaIdType1))) {
														userIdTuyaType2 =  jsonObject.optString("userId");
														
														tuyaIdType2 = jsonObject.optString("graffitiId");
														break;
													}
												}
											}
										}
									}
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 3) {
											if (type3Cnt == 0 || userIdTuyaType3.length() <= 0) {
												String userId = jsonObject.optString("userId");
												String tuyaId = jsonObject.optString("graffitiId");
												if (userId != null) {
													// A type-3 pick must differ from both earlier picks
													// as a (userId, graffitiId) pair. If either earlier
													// pick is absent, that half of the test always
													// passes.
													if (!(userId.equals(userIdTuyaType1) && tuyaId.equals(tuyaIdType1)) 
														&& !(userId.equals(userIdTuyaType2) && tuyaId.equals(tuyaIdType2))) {
														userIdTuyaType3 =  jsonObject.optString("userId");
														break;
													}
												}
											}
										}
									}
								}
								
								// Each picked user gets one card. The card gathers every graffiti
								// of that user with the matching type, in array order. For
								// example, if user A has three type-1 entries, the card holds all
								// three.
								if (jsonTuyaArray != null && userIdTuyaType1 != null && userIdTuyaType1.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										if (userId.equals(userIdTuyaType1) && tuyaType == 1) {
											jsonContentList.add(jsonObject);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								if (jsonTuyaArray != null && userIdTuyaType2 != null && userIdTuyaType2.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									List<String> tuyaIdContentList = new ArrayList<String>();
									tuyaIdContentList.clear();
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										String tuyaId = jsonObject.optString("graffitiId");
										// Only the type-2 card drops repeated graffitiId values. A
										// graffiti listed twice for types 1 or 3 appears twice on
										// its card.
										if (userId.equals(userIdTuyaType2) && tuyaType == 2 && !tuyaIdContentList.contains(tuyaId)) {
											jsonContentList.add(jsonObject);
											tuyaIdContentList.add(tuyaId);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								if (jsonTuyaArray != null && userIdTuyaType3 != null && userIdTuyaType3.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										if (userId.equals(userIdTuyaType3) && tuyaType == 3) {
											jsonContentList.add(jsonObject);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								// 谁看星友照片
								// myphoto
								JSONObject jsonMyPhotoObject = response.optJSONObject(DiscoveryEntity.TYPE[20]);
								
								// The photo header is added only for a non-empty object. The null
								// guard below still allows rows when the header was skipped for an
								// empty object.
								if (jsonMyPhotoObject != null && jsonMyPhotoObject.length() > 0) {
									DiscoveryEntity entity6 = new DiscoveryEntity();
									entity6.discoveryType = DiscoveryEntity.TYPE[13];
									entity6.labelTxt = jsonMyPhotoObject.optString("count");
									entity6.labelType = 3;
									
									mDiscoveryEntitys.add(entity6);
								}
								
								JSONArray jsonMyPhotoArray = jsonMyPhotoObject != null
										? jsonMyPhotoObject.optJSONArray("photoClickList") : null;
								if (jsonMyPhotoArray != null) {
									for (int index = 0; index < jsonMyPhotoArray.length(); index++) {
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[20];
										entity.discoveryJsonContent = jsonMyPhotoArray.optJSONObject(index);
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;
										// All three positions currently get the same description.
										if (index == 0) {
											entity.myPhotoDescrpition = "TA看了你的照片";
										} else if (index == 1) {
											entity.myPhotoDescrpition = "TA看了你的照片";
										} else {
											entity.myPhotoDescrpition="TA看了你的照片";
										}
		
										mDiscoveryEntitys.add(entity);
									}
								}
																
								// 我关心的
								DiscoveryEntity entity7 = new DiscoveryEntity();
								entity7.discoveryType = DiscoveryEntity.TYPE[14];
								entity7.labelTxt = "我看谁";
								entity7.labelType = 2;
								
								mDiscoveryEntitys.add(entity7);
								
								// follow list
								JSONObject jsonFollowListObject = response.optJSONObject(DiscoveryEntity.TYPE[21]);
								if (jsonFollowListObject != null) {
									JSONArray jsonFollowListArray = jsonFollowListObject.optJSONArray("list");
									
									// The follow header needs at least one list entry. Its count
									// is wrapped in a colored font tag.
									if (jsonFollowListArray != null && jsonFollowListArray.length() > 0) {
										DiscoveryEntity entity8 = new DiscoveryEntity();
										entity8.discoveryType = DiscoveryEntity.TYPE[15];
										entity8.labelTxt = jsonFollowListObject.optString("count");
										entity8.labelType = 3;
										
										// Type 1 and type 2 give different sentences. Any other
										// type leaves discoveryLabelSpannedTxt unset and only
										// labelTxt filled.
										if (jsonFollowListObject.optInt("type") == 1) {
											StringBuilder sb = new StringBuilder();
											
											sb.append ("你关注的");
											sb.append("<font color='#128ffc'>");
											sb.append (entity8.labelTxt);
											sb.append("</font>");
											sb.append ("人今天有最新靓照上传");
												
											Spanned spanned = Html.fromHtml(sb.toString());
											
											entity8.discoveryLabelSpannedTxt = spanned;
										} else if (jsonFollowListObject.optInt("type") == 2) {
											StringBuilder sb = new StringBuilder ();
											
											sb.append ("今天有");
											sb.append ("<font color='#128ffc'>");
											sb.append (entity8.labelTxt);
											sb.append ("</font>");
											sb.append ("人有最新靓照上传");
												
											Spanned spanned  = Html.fromHtml(sb.toString());
											
											entity8.discoveryLabelSpannedTxt = spanned;
										}
										
										mDiscoveryEntitys.add(entity8);
									}

									if (jsonFollowListArray != null) {
										for (int index = 0; index < jsonFollowListArray.length(); index++) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[21];
											entity.discoveryJsonContent = jsonFollowListArray.optJSONObject(index);
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
									
								}
								
								// 我看谁涂鸦
								JSONObject jsonFollowGraffitiObject = response.optJSONObject(DiscoveryEntity.TYPE[22]);
								if (jsonFollowGraffitiObject != null) {
									// new graffiti
									DiscoveryEntity entity9 = new DiscoveryEntity();
									entity9.discoveryType = DiscoveryEntity.TYPE[16];
									entity9.labelTxt = jsonFollowGraffitiObject.optString("count");
									entity9.labelType = 3;
									entity9.subType = jsonFollowGraffitiObject.optString("type");
									
									// Stays "" when there is no TYPE[23] entry with a userId. The
									// later comparisons then only exclude an empty user id.
									String userIdNew = "";
									
									// The graffiti header is added for every type, but its
									// sentence is built only for types 1 and 2.
									if (jsonFollowGraffitiObject.optInt("type") == 1) {
										StringBuilder sb = new StringBuilder ();
										
										sb.append("你关注的");
										sb.append("<font color='#128ffc'>");
										sb.append(entity9.labelTxt);
										sb.append("</font>");
										sb.append("人有涂鸦最新动态");
											
										Spanned spanned = Html.fromHtml(sb.toString());
										
										entity9.discoveryLabelSpannedTxt = spanned;
									} else if (jsonFollowGraffitiObject.optInt("type") == 2) {
										StringBuilder sb = new StringBuilder ();
										
										sb.append("刚刚有");
										sb.append("<font color='#128ffc'>");
										sb.append(entity9.labelTxt);
										sb.append("</font>");
										sb.append("人有涂鸦最新动态");
											
										Spanned spanned = Html.fromHtml(sb.toString());
										
										entity9.discoveryLabelSpannedTxt = spanned;
									}
									
									mDiscoveryEntitys.add(entity9);
									
									JSONObject jsonNewGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[23]);
	
									// has("userId") decides whether this row appears. A key
									// present with an empty value still counts.
									if (jsonNewGraffitiObject != null
											&& jsonNewGraffitiObject
													.has("userId")) {

										userIdNew = jsonNewGraffitiObject
												.optString("userId");
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[23];
										entity.discoveryJsonContent = jsonNewGraffitiObject;
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;

										mDiscoveryEntitys.add(entity);
									}
	
									JSONObject jsonYaGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[24]);
	
                                    String userIdYa = "";
									if (jsonYaGraffitiObject != null
											&& jsonYaGraffitiObject
													.has("userId")) {
										
										userIdYa = jsonYaGraffitiObject
												.optString("userId");
										
										// The TYPE[24] row is hidden when it belongs to the same
										// user as the TYPE[23] row. userIdYa keeps that user even
										// when the row is hidden.
										if (userIdYa != null && !userIdYa.equals(userIdNew)) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[24];
											entity.discoveryJsonContent = jsonYaGraffitiObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
	
									JSONObject jsonShareGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[25]);
									if (jsonShareGraffitiObject != null
											&& jsonShareGraffitiObject
													.has("userId")) {
										String userIdShare =  jsonShareGraffitiObject
												.optString("userId");
										
										// The TYPE[25] row must differ from both earlier user ids.
										// Example: new = u1, ya = u1, share = u1. Here only the
										// new row is shown, because userIdYa still holds u1 after
										// its row was dropped.
										if (userIdShare != null && !userIdShare.equals(userIdNew) && !userIdShare.equals(userIdYa)) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[25];
											entity.discoveryJsonContent = jsonShareGraffitiObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
								}

								// The adapter is notified once after all rows are added, so the
								// list redraws in a single pass.
								mDiscoveryContentAdapter.notifyDataSetChanged();
							}

							// Reached on every successful HTTP response, whatever the result code,
							// so the spinner always stops.
							mDiscoveryPullRefreshListView.onRefreshComplete();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendLiketoServer(final String tuyaId) {
		Log.i("MainActivity", "kbg, sendLiketoServer");
		if (!mLikeUpload) {
			mLikeUpload = true;
		} else {
			return;
		}
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("type", 1);
			jsonObject.put("graffitiId", tuyaId);
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("setType", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);

			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/likeGraffiti",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	super.onFailure(statusCode, headers, throwable, errorResponse);
	            	Log.i("MainActivity", "kbg, onFailure");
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
	            	if (response.optInt("result") == 100) {
	            		Toast.makeText(MainActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
	            	} else if (response.optInt("result") == 103) {
	            		String errMsg = response.optString("errorMessage");
	            		Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	            	}
	    			
	    			Intent intent = new Intent();
	    			intent.setClass(MainActivity.this, TuyaDetailActivity.class);
	    			
	    			intent.putExtra("fromType", 3);
	    			intent.putExtra("fromPush", true);
	    			
	    			intent.putExtra("tuya_id", tuyaId);
	    			
	    			startActivity(intent);
	            }
	            
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
    private void initTvGuideView() {
    	mTvGuidePullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_tv_guide_list);
    	mTvGuidePullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	mTvGuidePullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getTvGuideFromServer();
				}
			}
		});
		
		mTvGuidePullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
			
		});
    	
		mTvGuidePullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("MainActivity", "kbg, onItemClick, position:" + position + ", id:" + id);
				 Intent intent = new Intent();
			     intent.setClass(MainActivity.this, TvGuideDetailActivity.class);
			     
			     intent.putExtra("webUrl", mTvGuideEntitys.get(position-1).jsonListItem.optString("newsUrl"));
			     intent.putExtra("tvNewsId", mTvGuideEntitys.get(position-1).jsonListItem.optString("tvNewsId"));
			     StarEntity entity = new StarEntity();
			     entity.starId = mTvGuideEntitys.get(position-1).jsonListItem.optString("tvId");
			     entity.starName = mTvGuideEntitys.get(position-1).jsonListItem.optString("tvName");
			     intent.putExtra("starEntity", entity);
			     startActivity(intent);
			}
		});

		mTvGuidePullRefreshListView.setVisibility(View.GONE);
		
		ListView actualListView = mTvGuidePullRefreshListView.getRefreshableView();
	    mTvGuideContentAdapter = new TvGuideContentAdapter(this);
	    actualListView.setAdapter(mTvGuideContentAdapter);
    }

    private String parseTvGuideTime(JSONObject jsonObject, int currentWeekDay, int nowTime) {
    	int tvStatu = jsonObject.optInt("tvStatus");
    	if (2 == tvStatu) {
    		return "新一季暂未开播";		
    	}
    	
    	int weekDayFlag = jsonObject.optInt("orderNum");
		if (weekDayFlag == 2500 || weekDayFlag == 5000) {
			// 从下一天开始查找最近的播出日
			int startDay = currentWeekDay;
			int time = jsonObject.optInt("week"+startDay);
			String timeString = jsonObject.optString("week"+startDay);
			for (int i = 0; i < 7; i++) {
				if (startDay == 7) {
					startDay = 1;
				} else {
					startDay += 1;
				}
				time = jsonObject.optInt("week"+startDay);
				timeString = jsonObject.optString("week"+startDay);
				if (0 != time) {
					String weekDayStr = convertWeekdayFromNum(startDay);		
					return weekDayStr + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
				}
			}	
		} else if (weekDayFlag < 2500) {
			int time = jsonObject.optInt("week"+currentWeekDay);
			String timeString = jsonObject.optString("week"+currentWeekDay);
			
			String timeTemp = time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length());
			int nowMinuts = nowTime/100 * 60 + nowTime%100;
			int showMinuts = time/100 * 60 + time%100;
			int differMin = showMinuts - nowMinuts;
			if (differMin > 60) {
				return "今天" + timeTemp + "播出";
			} else if (differMin > 30) {
				return "即将在" + timeTemp + "播出";
			} else {
				return "节目正在播出";
			}
		} else {
			return "新一季暂未开播";
		}

		return "新一季暂未开播";
	}

    private String parseDiscoveryTvGuideTime(JSONObject jsonObject, int currentWeekDay, int nowTime) {
    	String location = jsonObject.optString("tvStationName");
		int startDay = currentWeekDay;
		int time = jsonObject.optInt("week"+startDay);
		String timeString = jsonObject.optString("week"+startDay);
		if (0 == time) {
			for (int i = 0; i < 6; i++) {
				if (startDay == 7) {
					startDay = 1;
				} else {
					startDay += 1;
				}
				time = jsonObject.optInt("week"+startDay);
				timeString = jsonObject.optString("week"+startDay);
				if (0 != time) {
					String weekDayStr = convertWeekdayFromNum(startDay);		
					return location + weekDayStr + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
				}
			}

		return "新一季暂未开播";
		} else {
			return location + "今天" + time/100 + ":" + timeString.substring(timeString.length() - 2, timeString.length()) + "播出";
		}
	}

	private String convertWeekdayFromNum(int weekDay) {
		String result = "";
		switch (weekDay) {
			case 1: {
				result = "周一";
				break;
			}
			case 2: {
				result = "周二";
				break;
			}
			case 3: {
				result = "周三";
				break;
			}
			case 4: {
				result = "周四";
				break;
			}
			case 5: {
				result = "周五";
				break;
			}
			case 6: {
				result = "周六";
				break;
			}
			case 7: {
				result = "周日";
				break;
			}
		    default: {
		    	result = "周日";
		    	break;
		    }
		}
		return result;
	}

    private void getTvGuideFromServer() {
		Log.e("MainActivity", "kbg, getTvGuideFromServer");
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/index",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	Log.i("MainActivity", "kbg, onFailure");
	            	mTvGuidePullRefreshListView.onRefreshComplete();
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	onFailure(statusCode, headers, throwable, (JSONObject) null);
	            }  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	if (response.optInt("result") == 100) {
		    			String preTvGuideUrl = response.optString("preTvUri");
		    			int currentWeekDay = response.optInt("week");
		    			int nowTime = response.optInt("nowTime");

		    			JSONArray tvGuideListArray = response.optJSONArray("list");
		    			if (null == tvGuideListArray) {
		    				mTvGuidePullRefreshListView.onRefreshComplete();
		    				return;
		    			}
		    			int length = tvGuideListArray.length();
		    			mTvGuideEntitys.clear();
		    			for (int i = 0; i < length; i++) {
		    				JSONObject jsonObject = (JSONObject)tvGuideListArray.opt(i);
		    				TvGuideEntity entity = new TvGuideEntity();
		    				entity.jsonListItem = jsonObject;
		    				entity.preTvGuideUri = preTvGuideUrl;
		    				entity.currentWeekDay = currentWeekDay;
		    				entity.nowTime = nowTime;
		    				mTvGuideEntitys.add(entity);
		    			}
		    			mTvGuideContentAdapter.notifyDataSetChanged();
	    			}	    			
	    			mTvGuidePullRefreshListView.onRefreshComplete();
	            }
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

    private void addTvConcern(final String tvId) {
		Log.e("MainActivity", "kbg, addTvConcern");
		try {  
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("tvId", tvId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy",  
	                params, new JsonHttpResponseHandler() {  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    Throwable throwable, JSONObject errorResponse) {  
	            	Log.i("MainActivity", "kbg, onFailure");
	            }  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	if (response.optInt("result") == 100) {
	            		Toast.makeText(MainActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
	            		getConcernStarListFromServer(SharedPrefer.getUserId(), true);
	    			}
	    			else if (response.optInt("result") == 103) {
	    				String errMsg = response.optString("errorMessage");
	    				Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	    			}
	            }
	        });  
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	private void initSettingView() {
		 // popupWindow view
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.setting_view, null);
		// popupwindow width
		int width = SystemUtils.getScreenWidth(this) * 521 / 720;
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		// change user slogan
		LayoutInflater inflaterChangeSloganView = LayoutInflater.from(this);
		View viewChangeSlogan = inflaterChangeSloganView.inflate(R.layout.change_slogan_view, null);
		mChangeSloganPopupWindow = new PopupWindow(viewChangeSlogan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mChangeSloganPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChangeSloganPopupWindow.setOutsideTouchable(true);
		mChangeSloganPopupWindow.setFocusable(true);
		
		mFinishSloganTv = (TextView) viewChangeSlogan.findViewById(R.id.finish_slogan_tv);
		mSloganEt = (EditText) viewChangeSlogan.findViewById(R.id.input_slogan_et);
		
		mHeadCiv = (CircleImageView) view.findViewById(R.id.setting_head_iv);
		mHeadCiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleUploadAvatarBtn();
					
			}
		});
		
		// 加载用户头像
		String headUrlHouZhui = "?imageView2/1/w/80/h/80";
		mImageLoader
		.displayImage(
				SharedPrefer.getUserHeadUrl()
						+ headUrlHouZhui,
				mHeadCiv,
				mOptionsUserHeadUrlDisPlayImage);
		
		mUserNameTv = (TextView) view.findViewById(R.id.setting_name_tv);
		mUserNameTv.setText(SharedPrefer.getUserName());
		
		final ImageView modifyNameIv = (ImageView) view.findViewById(R.id.setting_edit_iv);
		final EditText nameEditText = (EditText) view.findViewById(R.id.input_name_et);
		final ImageView finishModifyNameIv = (ImageView) view.findViewById(R.id.setting_finish_name_iv);
		modifyNameIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mUserNameTv.setVisibility(View.INVISIBLE);
				 modifyNameIv.setVisibility(View.INVISIBLE);
				 nameEditText.setVisibility(View.VISIBLE);
				 finishModifyNameIv.setVisibility(View.VISIBLE);
				
			}
		});
		finishModifyNameIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mUserNameTv.setVisibility(View.VISIBLE);
				 modifyNameIv.setVisibility(View.VISIBLE);
				 nameEditText.setVisibility(View.GONE);
				 finishModifyNameIv.setVisibility(View.GONE);
				 
				 mUserName = nameEditText.getText().toString();
				 modifyUserNameToServer(nameEditText.getText().toString());
				
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mUserNameTv.setVisibility(View.VISIBLE);
				modifyNameIv.setVisibility(View.VISIBLE);
				nameEditText.setVisibility(View.GONE);
				finishModifyNameIv.setVisibility(View.GONE);
			}
		});
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("MainActivity", "dev, view onclick");
				 mUserNameTv.setVisibility(View.VISIBLE);
				 modifyNameIv.setVisibility(View.VISIBLE);
				 nameEditText.setVisibility(View.GONE);
				 finishModifyNameIv.setVisibility(View.GONE);
				
			}
		});
		TextView myTuyaTv = (TextView) view.findViewById(R.id.setting_my_tuya_tv);
		myTuyaTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mTuyaDraftHongDianTv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyTuyaActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		TextView myHeKaTv = (TextView) view.findViewById(R.id.setting_heka_tv);
		myHeKaTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPrefer.saveLatestReceivedHekaTimeByType(1, String.valueOf(System.currentTimeMillis()));
				
				mHekaHongDianTv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyHeKaActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myCollectTv = (TextView) view.findViewById(R.id.setting_my_collection_tv);
		myCollectTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyCollectionActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myInterestTv = (TextView) view.findViewById(R.id.setting_my_interest_tv);
		myInterestTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SharedPrefer.saveEnjoyStarLatestNewsTimeByType(1, String.valueOf(System.currentTimeMillis()));
				
				boolean showHongdian = false;
				if (mMyDingYueHongDianIv.getVisibility() == View.VISIBLE) {
					showHongdian = true;
				} else {
					showHongdian = false;
				}
				mMyDingYueHongDianIv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
				intent.setClass(MainActivity.this, MyInterestActivity.class);
				intent.putExtra("showHongdian", showHongdian);
				startActivityForResult(intent, REQUEST_CODE_FROM_MY_INTEREST_ACTIVITY);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myLotteryTv = (TextView) view.findViewById(R.id.setting_my_lottery_tv);
		myLotteryTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyLotteryActivity.class);
				Toast.makeText(MainActivity.this, "本期摇奖已结束，下期更精彩", Toast.LENGTH_SHORT).show();
				if (mPopupWindow != null) {
				}
			}
		});
		
		TextView myChatTv = (TextView) view.findViewById(R.id.setting_my_chat_tv);
		myChatTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ChatMainActivity.class);
				startActivity(intent);
				mChatHongDianIv.setVisibility(View.GONE);
				
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myHomePageTv = (TextView) view.findViewById(R.id.setting_my_home_tv);
		myHomePageTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PersonDetailActivity.class);
				UserEntity userEntity = new UserEntity();
				String headUrl = SharedPrefer.getUserHeadUrl();
				userEntity.setUserHeadUri(headUrl.substring(headUrl.lastIndexOf("/") + 1));
				userEntity.setUserHeadUrlPre(headUrl.substring(0, headUrl.lastIndexOf("/") + 1));
				userEntity.setUserId(SharedPrefer.getUserId());
				userEntity.setUserName(SharedPrefer.getUserName());
				intent.putExtra("userEntity", userEntity);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		mChatHongDianIv = (ImageView) findViewById(R.id.chat_hongdian_iv);
		mTuyaDraftHongDianTv = (ImageView) view.findViewById(R.id.setting_my_tuya_hongdian_iv);
		mMyDingYueHongDianIv = (ImageView) view.findViewById(R.id.setting_my_interest_hongdian_iv);
		mHekaHongDianTv = (ImageView) view.findViewById(R.id.setting_heka_hongdian_iv);
		if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
			mChatHongDianIv.setVisibility(View.VISIBLE);
		}
		if (checkIfExistTuyaDraft()) {
			mTuyaDraftHongDianTv.setVisibility(View.VISIBLE);
			mSettingHongDianView.setVisibility(View.VISIBLE);
		}
		
		if (SharedPrefer.getEnjoyStarLatestNewsTimeByType(0).length() > 0) {
			long youLikeReceivedTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(0));
			long youLikeRequestTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(1));
			long youLikeReListReceivedTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(2));
			
			if (Math.max(youLikeReceivedTime, youLikeReListReceivedTime) > youLikeRequestTime) {
				mMyDingYueHongDianIv.setVisibility(View.VISIBLE);
				mSettingHongDianView.setVisibility(View.VISIBLE);
			}
		}
		
		if (SharedPrefer.getLatestReceivedHekaTimeByType(0).length() > 0) {
			long hekaReceivedTime = Long.valueOf(SharedPrefer.getLatestReceivedHekaTimeByType(0));
			long hekaRequestTime = Long.valueOf(SharedPrefer.getLatestReceivedHekaTimeByType(1));
			if (hekaReceivedTime > hekaRequestTime) {
				mHekaHongDianTv.setVisibility(View.VISIBLE);
				mSettingHongDianView.setVisibility(View.VISIBLE);
			}
		}
		
		TextView aboutTv = (TextView) view.findViewById(R.id.setting_about_tv);
		aboutTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
	}
	
	private boolean checkIfExistTuyaDraft() {
		
		// 已做草稿需要提交服务器的本地图片
		String path = Constants.TuyaDraftPicPath;
		List<File> list = new ArrayList<File>();
		File realFile = new File(path);
		if (realFile.isDirectory()) {
			File[] subfiles = realFile.listFiles();
			for (File file : subfiles) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					list.add(file);
				}
			}
		}
		
		// 获取数据库里需要重新发布的图文名字
		List<String> tmpDraftTuyaNameList = TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).queryAllDraftTuyaName();
		
		// 有一个存在就认为都存在
		boolean isExist = false;
		for (int i=0; i<list.size(); i++) {
			isExist = tmpDraftTuyaNameList.contains(list.get(i).getName());
			if (isExist) {
				break;
			}
		}
		return isExist;
	}
	
	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
	private void handleUploadAvatarBtn() {
		String[] items = new String[] { "从相册选择", "拍照上传" };

		// 创建Item列表对话框.
		AlertDialog uploadDialog = new AlertDialog.Builder(this).setItems(
				items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					  if (which == 0) {
						  Intent intent = new Intent(Intent.ACTION_PICK,
								  null);
						  intent.setDataAndType(
								  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								  "image/*");
						  startActivityForResult(intent, 170);
					  } else {
						  Intent intent = new Intent(
								  MediaStore.ACTION_IMAGE_CAPTURE);
						  // 判断SD卡是否正常
						  if (ExistSDCard()) {
							  // 指定照片保存路径（SD卡），head_temp.jpg为一个临时文件，每次拍照后这个图片都会被替换
							  File file = new File(Constants.SaveAppFilePath + "head_temp.jpg");
							  Uri uri = Uri.fromFile(file);
							  intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						  }
						  startActivityForResult(
								  intent,
								  187);
					 }
					}
				}).setNegativeButton("取消", null).create();

		uploadDialog.show();
		}
	
	private void cropImageUri(Uri uri) {
		int sizeImageHead = SystemUtils.getScreenWidth(this) * 100 / 720;
		Uri outputUri = Uri.fromFile(new File(MainActivity.this.getCacheDir(), "cropped"));
		new Crop(uri).output(outputUri).asSquare().withMaxSize(sizeImageHead, sizeImageHead).start(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_START_NEWS_DETAIL_ACTIVITY) {
			Log.e("MainActivity", "dev, onActivityResult, resultCode:" + resultCode);
			if (resultCode == 20) {
				boolean addConcern = data.getBooleanExtra("addConcern", false);
				if (addConcern) {
					getConcernStarListFromServer(SharedPrefer.getUserId(), false);
				}
			}
		}
		
		if (requestCode == REQUEST_CODE_FROM_MY_INTEREST_ACTIVITY) {
			if (resultCode == 20) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ConcernActivity.class);
				startActivityForResult(intent, REQUEST_CODE_START_CONCERN_ACTIVITY);
			}
		}
		
		if (requestCode == REQUEST_CODE_START_CONCERN_ACTIVITY) {
			Log.e("MainActivity", "dev, xxxxxx, resultCode:" + resultCode);
			if (resultCode == 20) {
				getConcernStarListFromServer(SharedPrefer.getUserId(), false);
				
				boolean toInterestActivity = data.getBooleanExtra("toInterestActivity", false);
				if (toInterestActivity) {
					Intent intent = new Intent();
					intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
					intent.setClass(MainActivity.this, MyInterestActivity.class);
					startActivity(intent);
				}
			}
		}
		
		 if (requestCode == 187) {

	            if (resultCode == RESULT_OK) {
	            	if (ExistSDCard()) {
	            		File temp = new File(Constants.SaveAppFilePath + "head_temp.jpg");
	            		cropImageUri(Uri.fromFile(temp));
	            	} else {
	            		Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	            	}
	            }
	            
	        }
		 
		if (requestCode == 170) {
			Log.e("MainActivity", "dev, onActivityResult, from album");
			if (data != null) {
		            cropImageUri(data.getData());
			}
		}
		
		 if (requestCode == Crop.REQUEST_CROP) {
	            handleCrop(resultCode, data);
	        }
		
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleCrop(int resultCode, Intent result) {
	    if (resultCode == RESULT_OK) {
	        // 获取七牛上传token
	    	getQiniuTokenFromServer(Crop.getOutput(result));
	    	
	    } else if (resultCode == Crop.RESULT_ERROR) {
	        Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	
	private void getQiniuTokenFromServer(final Uri uri) {
		Log.i("MainActivity", "dev, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tokenType", 2);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "dev, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						mQiniuToken = response.optString("uploadToken");
						mQiniuAuth.setUploadToken(mQiniuToken);
						
						// 上传文件
						uploadFileToQiniu(uri);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void uploadFileToQiniu(Uri uri) {
		if (!uploading) {
			uploading = true;
            PutExtra extra = new PutExtra();
            
            Date dtNow = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            String fileName = String.format("%s_%s",  SharedPrefer.getUserId(), format.format(dtNow));
            String headName = fileName + ".jpg";
            Log.e("MainActivity", "dev, head name:" + headName);
            IO.putFile(this, mQiniuAuth, headName, uri, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    String key = ret.getKey();
                    modifyHeadUrlToServer(key);
                    String headUrlHouZhui = "?imageView2/1/w/80/h/80";
                    mImageLoader
            		.displayImage(
            				"http://avatars.example/" 
            						+ key + headUrlHouZhui,
            				mHeadCiv,
            				mOptionsUserHeadUrlDisPlayImage);
                }

                @Override
                public void onFailure(CallRet ret) {
                    Log.e("MainActivity", "dev, onFailure:" + ret.getResponse());
                    Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    uploading = false;
                }
            });
		}
	}

	private void modifyHeadUrlToServer(String headUrl){
		Log.i("MainActivity", "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", headUrl);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									  JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					int result = response.optInt("result");
					if(result == 100){
						SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
						String headUrlHouZhui = "?imageView2/1/w/80/h/80";
						mImageLoader.displayImage(SharedPrefer.getUserHeadUrl() + headUrlHouZhui,
								mSettingView, mOptionsUserHeadUrlDisPlayImage);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void modifyUserNameToServer(final String userName){
		Log.i("MainActivity", "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", userName);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									  JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					int result = response.optInt("result");
					if(result == 100){
						mUserNameTv.setText(mUserName);
						SharedPrefer.saveUserName(mUserName);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void registerChatReceiver(){
		mChatMsgReceiver = new NewChatMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		this.registerReceiver(mChatMsgReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mChatMsgReceiver);
		} catch (Exception e) { }
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.add_concern_iv:
				Intent intent = new Intent();
				intent.setClass(this, ConcernActivity.class);
				startActivityForResult(intent, REQUEST_CODE_START_CONCERN_ACTIVITY);
				MobclickAgent.onEvent(this, "click adddingyue");
				break;
			case R.id.setting_iv:
				mUserNameTv.setText(SharedPrefer.getUserName());
				mSettingHongDianView.setVisibility(View.GONE);
				mPopupWindow.showAtLocation((View) findViewById(R.id.setting_iv),
						Gravity.RIGHT, 0, 0);
				break;
			case R.id.send_heka_shortcut_iv:
				intent = new Intent();
				intent.setClass(this, MyHeKaActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(this, "click heka");
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("MainActivity", "kbg, onBackPressed");
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		else {
			// a second back press within two seconds exits
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				try {
					unregisterReceiver(mChatMsgReceiver);
				} catch (Exception e) { }
				super.onBackPressed();
			}
		}
	}

	/**
	 * This single adapter serves every discovery type. All types share one inflated layout, so
	 * each bind must set the visibility of every section it uses, because a recycled row still
	 * shows whatever the previous row left visible.
	 */
	private class DisconveryContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public DisconveryContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mDiscoveryEntitys.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Binds one feed row. Sections run in a fixed order: head image and its click target,
		 * name, name badges, location, title, video icon, picture block, picture contents, action
		 * buttons, their listeners, common-interest line, and finally the label row. The label row
		 * can hide the whole content card. Every section branches on the same type string.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				// The view is inflated with a null parent, so layout params on the item root are
				// not applied by the inflater. It is returned unattached, as getView requires.
				view = inflater.inflate(R.layout.main_discover_item_type_1, null);
				viewHolder = new ViewHolder();
				viewHolder.discoveryContentRl = (RelativeLayout) view.findViewById(R.id.discovery_type_rl);
				viewHolder.discoveryLabelRl = (RelativeLayout) view.findViewById(R.id.discovery_label_type_rl);
				viewHolder.discoveryHeadCiv = (CircleImageView) view.findViewById(R.id.discovery_head_iv);
				viewHolder.discoveryName = (TextView) view.findViewById(R.id.discovery_name_tv);
				viewHolder.disconveryTitle = (TextView) view.findViewById(R.id.discovery_title_tv);
				viewHolder.isVideo = (ImageView) view.findViewById(R.id.video_icon);
				
				viewHolder.discoveryNameHouZhuiHuoRe = (TextView) view.findViewById(R.id.discovery_name_huore_houzhui_tv);
				viewHolder.discoveryNameHouZhuiBaoPing = (TextView) view.findViewById(R.id.discovery_name_baoping_houzhui_tv);
				viewHolder.discoveryNameHouZhuiNb = (TextView) view.findViewById(R.id.discovery_name_nb_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi = (TextView) view.findViewById(R.id.discovery_name_toutiaohuati_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen = (TextView) view.findViewById(R.id.discovery_name_toutiaoxingwen_houzhui_tv);
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan = (TextView) view.findViewById(R.id.discovery_name_yabangzhuangyuan_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTodayBaoPing = (TextView) view.findViewById(R.id.discovery_name_todaybaoping_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTvDaoshi = (TextView) view.findViewById(R.id.discovery_name_tvdaoshi_houzhui_tv);
				
				viewHolder.picType1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type1_rl);
				viewHolder.picType2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type2_rl);
				viewHolder.picType3Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_rl);
				viewHolder.picType3_1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_1_rl);
				viewHolder.picType3_2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_2_rl);
				viewHolder.picType4Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_rl);
				viewHolder.picType4_1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_1_rl);
				viewHolder.picType4_2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_2_rl);
				viewHolder.picType5Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type5_rl);
                viewHolder.picType6Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type6_rl);

				viewHolder.type1Iv1 = (ImageView) view.findViewById(R.id.type1_iv1);
				viewHolder.type1Iv2 = (ImageView) view.findViewById(R.id.type1_iv2);
				
				viewHolder.type2Rl1 = (RelativeLayout) view.findViewById(R.id.type2_rl1);
				viewHolder.type2Rl2 = (RelativeLayout) view.findViewById(R.id.type2_rl2);
				viewHolder.type2Rl3 = (RelativeLayout) view.findViewById(R.id.type2_rl3);
				viewHolder.type2Rl4 = (RelativeLayout) view.findViewById(R.id.type2_rl4);
				
				viewHolder.type2Iv1 = (CircleImageView) view.findViewById(R.id.type2_iv1);
				viewHolder.type2Iv2 = (CircleImageView) view.findViewById(R.id.type2_iv2);
				viewHolder.type2Iv3 = (CircleImageView) view.findViewById(R.id.type2_iv3);
				viewHolder.type2Iv4 = (CircleImageView) view.findViewById(R.id.type2_iv4);
				viewHolder.type2Tv1 = (TextView) view.findViewById(R.id.type2_tv1);
				viewHolder.type2Tv2 = (TextView) view.findViewById(R.id.type2_tv2);
				viewHolder.type2Tv3 = (TextView) view.findViewById(R.id.type2_tv3);
				viewHolder.type2Tv4 = (TextView) view.findViewById(R.id.type2_tv4);
				
				viewHolder.type3Iv1 = (ImageView) view.findViewById(R.id.type3_iv1);
				viewHolder.type3Iv2 = (ImageView) view.findViewById(R.id.type3_iv2);
				viewHolder.type3Iv3 = (ImageView) view.findViewById(R.id.type3_iv3);
				
				viewHolder.type4Iv1 = (ImageView) view.findViewById(R.id.type4_iv1);
				viewHolder.type4Iv2 = (ImageView) view.findViewById(R.id.type4_iv2);
				viewHolder.type4Iv3 = (ImageView) view.findViewById(R.id.type4_iv3);
				
				viewHolder.type5Iv1 = (ImageView) view.findViewById(R.id.type5_iv1);
				viewHolder.type5Iv2 = (ImageView) view.findViewById(R.id.type5_iv2);
				viewHolder.type5Iv3 = (ImageView) view.findViewById(R.id.type5_iv3);

                viewHolder.type6Iv1 = (ImageView) view.findViewById(R.id.type6_iv1);
				viewHolder.dingYueTv = (ImageView) view.findViewById(R.id.discovery_dingyue_tv);
				viewHolder.tuyaTv = (ImageView) view.findViewById(R.id.discovery_draw_tuya_tv);
				viewHolder.guanZhuTv = (ImageView) view.findViewById(R.id.discovery_guanzhu_tv);
				viewHolder.liaoliaoTv = (ImageView) view.findViewById(R.id.discovery_liaoliao_tv);
				viewHolder.moreTopicTv = (ImageView) view.findViewById(R.id.discovery_more_topic_tv);
				viewHolder.moreTuyaTv = (ImageView) view.findViewById(R.id.discovery_more_tuya_tv);
				viewHolder.zanTv = (ImageView) view.findViewById(R.id.discovery_zan_tv);
				viewHolder.myHomePageTv = (TextView) view.findViewById(R.id.my_home_page_tv);
				
				viewHolder.discoveryLabelType1Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type1_rl);
				viewHolder.discoveryLabelType2Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type2_rl);
				viewHolder.discoveryLabelType3Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type3_rl);
				viewHolder.discoveryLabelType1Tv = (TextView) view.findViewById(R.id.discovery_label_type1_tv);
				viewHolder.discoveryLabelType2Tv = (TextView) view.findViewById(R.id.discovery_label_type2_tv);
				viewHolder.discoveryLabelType3Tv = (TextView) view.findViewById(R.id.discovery_label_type3_tv);
				viewHolder.discoveryLabelMoreIv = (ImageView) view.findViewById(R.id.discovery_label_more_iv);
				
				viewHolder.discoveryTongGuanZhuTv = (TextView) view.findViewById(R.id.discovery_tongguanzhu_tv);
				
				viewHolder.discoveryLocationTv = (TextView) view.findViewById(R.id.discovery_location_tv);
				
				// The holder is stored on the view so that a recycled row can skip the
				// findViewById lookups above.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// discoveryType must be non-null because every branch below calls equals on it. The
			// value is compared against DiscoveryEntity.TYPE entries by index, so reordering that
			// array changes which branch a row takes.
			final String type = mDiscoveryEntitys.get(position).discoveryType;
			int wholeType = mDiscoveryEntitys.get(position).discoveryWholeType;
			
			// The home page link is shown only on the current user's own card.
			if (type.equals(DiscoveryEntity.TYPE[8])) {
				viewHolder.myHomePageTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.myHomePageTv.setVisibility(View.GONE);
			}
			
			// 头像
			String discoveryIvHouZhui = "?imageView2/1/w/80/h/80";
			// Every head URL below is built as prefix + image name + discoveryIvHouZhui. For
			// example, prefix P with name "a.jpg" gives P + "a.jpg?imageView2/1/w/80/h/80", an 80
			// by 80 head. The prefix field depends on the type: stars use preStarPhotoUri, users
			// use preUserPhotoUri, and TV cards use preTvUri.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				// This type takes the star from the first element of "newsList". The array must be
				// present and non-empty. If it is missing, opt throws NullPointerException; if it
				// is empty, jsonObject is null and optString throws.
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + jsonObject.optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				// Listeners are set again on every bind because the holder's views are shared
				// across rows. Each anonymous class captures this row's position and jsonObject.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = jsonObject.optString("starId");
						starEntity.starName = jsonObject.optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);

				// User heads open PersonDetailActivity with a UserEntity built from the same
				// "userInfo" object the head image came from. The star branches instead open
				// StarNewsActivity with only starId and starName filled in.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				// Here the star fields sit directly on discoveryJsonContent. Types 2 and 5 nest
				// them under "starInfo", and type 0 takes them from the first "newsList" element.
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				// Type 6 keeps its user fields at the top level and names the head image
				// "photoUri", whereas types 18 to 25 use "userPhoto". Key names differ per type,
				// so any copied branch must keep its own keys.
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				// 当前用户自己的头像
				String headIcon = SharedPrefer.getUserHeadUrl();
				// The current user's card uses the stored head URL as is, with no size query, and
				// sets no click listener on the head.
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				// Type 19 reads from discoveryJsonContentList rather than discoveryJsonContent.
				// Element 0 supplies the head, name, location and chat target for the card, so the
				// list must hold at least one entry or get(0) throws IndexOutOfBoundsException.
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[20])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[21])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				// 电视台图标
				String headIcon = mDiscoveryEntitys.get(position).preTvUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvLogoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);

				// The TV card reuses StarEntity, carrying tvId and tvName in the starId and
				// starName fields, and opens TvStarNewsListActivity instead of StarNewsActivity.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TvStarNewsListActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			}
			
			// The name text uses the same per-type key lookup as the head image above.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String name = jsonObject.optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				String name = SharedPrefer.getUserName();
				// A stored name of "0" is treated as no name and replaced by a fixed display name.
				if (name.equals("0")) {
					viewHolder.discoveryName.setText("来自星星的你");
				} else {
					viewHolder.discoveryName.setText(name);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[20])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[21])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
				viewHolder.discoveryName.setText(name);
			}
			
			// Each name badge belongs to one (type, wholeType) pair, where wholeType is 1 or 2.
			// Every other combination hides the badge, which also clears a badge left on a
			// recycled row. Type 3 has two badges, one for wholeType 1 and one for wholeType 2.
			if (type.equals(DiscoveryEntity.TYPE[1]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiHuoRe.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiHuoRe.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[3]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiBaoPing.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiBaoPing.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[7]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiNb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiNb.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[4]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[0]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[6]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[3]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTodayBaoPing.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTodayBaoPing.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[26]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTvDaoshi.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTvDaoshi.setVisibility(View.GONE);
			}

            // 所在省份
            if (type.equals(DiscoveryEntity.TYPE[18])) {
                // optString returns "" when the key is absent, so a missing province hides the
                // location line exactly as an empty one does.
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[1])
                    || type.equals(DiscoveryEntity.TYPE[3])
                    || type.equals(DiscoveryEntity.TYPE[7])
                    ) {
				// Types 1, 3 and 7 nest the province under "userInfo". If that object is missing,
				// optJSONObject returns null and the optString call throws NullPointerException.
				String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
            } else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
			} else {
            	// Types that carry no province field always hide the location line.
            	viewHolder.discoveryLocationTv.setVisibility(View.GONE);
			}
			
			// Titles that contain a server value wrap it in a font tag and pass the whole string
			// through Html.fromHtml, so the value appears in the highlight colour between fixed
			// text.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String title = jsonObject.optString("title");
				String html1 = "今天大家都在搜Ta，Ta的星闻";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "的浏览量最高。";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				viewHolder.disconveryTitle.setText("今天Ta的新增Ya粉最多，快来挖挖Ta的墙角吧！");
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String title = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("title");
				String html1 = "今天Ta在风头浪尖，一条";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "的星闻引发最强吐槽。";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				viewHolder.disconveryTitle.setText("Ta今天太抢眼，大家都在看Ta的相册照片。");
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				String title = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("title");
				String html1 = "Ta是今天的头条明星，大家都在看关于Ta的";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "话题";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.disconveryTitle.setText("今天Ta的粉丝最多，和离你最近的朋友打个招呼吧！");
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String title2 = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("title");
				String html1 = "Ta给";
				String html2 = "<font color='#128ffc'>"+title2+"</font>";
				String html3 = "画的涂鸦评论，现在是擂台状元，快和他PK一把！";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				// graffitiNum is shown exactly as received and is never parsed, so any string from
				// the server appears in the sentence.
				String title2 = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("graffitiNum");
				String html1 = "今天Ta拥有";
				String html2 = "<font color='#128ffc'>"+title2+"</font>";
				String html3 = "张涂鸦大作，快来瞅瞅吧！";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				viewHolder.disconveryTitle.setText("你初来乍到，还没有属于自己的头像，快来传张相片，交友开始了！");
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                // The number in the sentence is the size of discoveryJsonContentList, with one
                // entry per graffiti. The action word comes from the first entry's graffitiType,
                // which is "1", "2" or "3". Any other value sets no title here.
                int theCount = mDiscoveryEntitys.get(position).discoveryJsonContentList.size();
                String theType = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("graffitiType");
                if (theType.equals("1")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦点赞了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                } else if (theType.equals("2")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦分享了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                } else if (theType.equals("3")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦收藏了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
				// Type 20 shows myPhotoDescrpition, which is stored on the entity, not in the
				// JSON.
				viewHolder.disconveryTitle.setText(mDiscoveryEntitys.get(position).myPhotoDescrpition);
            } else if (type.equals(DiscoveryEntity.TYPE[21])) {
                JSONArray photoList = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("photoList");
                // A missing "photoList" reads as 0 photos in the sentence. The picture block below
                // still reads photoList, and there it must be present.
                int ct = 0;
                if (photoList != null) {
                    ct = photoList.length();
                }
                String html1 = "Ta刚刚传了";
                String html2 = "<font color='#128ffc'>"+ct+"</font>";
                String html3 = "张靓照";
                StringBuilder sb = new StringBuilder();
                sb.append(html1);
                sb.append(html2);
                sb.append(html3);
                Spanned spn = Html.fromHtml(sb.toString());
                viewHolder.disconveryTitle.setText(spn);
            } else if (type.equals(DiscoveryEntity.TYPE[23])) {
                JSONArray photoList = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
                int ct = 0;
                if (photoList != null) {
                    ct = photoList.length();
                }
                String html1 = "Ta刚画了";
                String html2 = "<font color='#128ffc'>"+ct+"</font>";
                String html3 = "张涂鸦";
                StringBuilder sb = new StringBuilder();
                sb.append(html1);
                sb.append(html2);
                sb.append(html3);
                Spanned spn = Html.fromHtml(sb.toString());
                viewHolder.disconveryTitle.setText(spn);
            } else if (type.equals(DiscoveryEntity.TYPE[24])) {
				viewHolder.disconveryTitle.setText("Ta画的涂鸦上Ya榜了");
            } else if (type.equals(DiscoveryEntity.TYPE[25])) {
				viewHolder.disconveryTitle.setText("Ta画的涂鸦分享数最高");
            } else if (type.equals(DiscoveryEntity.TYPE[26])) {
				JSONObject jsonObject = mDiscoveryEntitys.get(position).discoveryJsonContent;
				String html1 = "<font color='#128ffc'>"+jsonObject.optString("title")+"</font>";
				String html2 = "节目将在";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				// The TV title consists of the highlighted programme title, fixed text, and then
				// the markup parseDiscoveryTvGuideTime returns for the entity's currentWeekDay and
				// nowTime. All three parts go through a single Html.fromHtml call.
				String timeHtml = parseDiscoveryTvGuideTime(jsonObject, mDiscoveryEntitys.get(position).currentWeekDay, mDiscoveryEntitys.get(position).nowTime);
				sb.append(timeHtml);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			}
			
			{
				// The video icon is shown only for types 0 and 4 when isVideo equals "1". Every
				// other type hides it.
				if (type.equals(DiscoveryEntity.TYPE[0])) {
					final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
					String isVideo = jsonObject.optString("isVideo");
					if (isVideo != null && isVideo.equals("1")) {
						viewHolder.isVideo.setVisibility(View.VISIBLE);
					} else {
						viewHolder.isVideo.setVisibility(View.GONE);
					}
				} else if (type.equals(DiscoveryEntity.TYPE[4])) {
					String isVideo = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("isVideo");
					if (isVideo != null && isVideo.equals("1")) {
						viewHolder.isVideo.setVisibility(View.VISIBLE);
					} else {
						viewHolder.isVideo.setVisibility(View.GONE);
					}
				}
				else {
					viewHolder.isVideo.setVisibility(View.GONE);
				}
			}
			
			// Exactly one of the six picture containers is visible for each listed type. Other
			// types, such as 8 and 18, hide all six.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				viewHolder.picType1Rl.setVisibility(View.VISIBLE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[1]) || type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.picType2Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[2]) || type.equals(DiscoveryEntity.TYPE[6]) || type.equals(DiscoveryEntity.TYPE[7])
					|| type.equals(DiscoveryEntity.TYPE[19])
					|| type.equals(DiscoveryEntity.TYPE[23])
					|| type.equals(DiscoveryEntity.TYPE[24])
					|| type.equals(DiscoveryEntity.TYPE[25])
					) {
				viewHolder.picType3Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[3]) || type.equals(DiscoveryEntity.TYPE[20]) || type.equals(DiscoveryEntity.TYPE[21])) {
				viewHolder.picType4Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.picType5Rl.setVisibility(View.VISIBLE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.VISIBLE);
			} else {
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			}
			
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/212/h/142";
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				// showUri holds image names joined by "<>", so "a.jpg<>b.jpg" splits into two
				// names and fills both slots. An empty showUri still splits into one empty name,
				// so pics.length is never 0. A first name of "0" hides both slots.
				String[] pics = jsonObject.optString("showUri").split("<>");
				if (pics.length > 0 && !pics[0].equals("0")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[0] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type1Iv1, mOptionsDisPlayImage);
					viewHolder.type1Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type1Iv1.setVisibility(View.GONE);
				}
				
				if (pics.length > 1 && !pics[0].equals("0")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[1] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type1Iv2, mOptionsDisPlayImage);
					viewHolder.type1Iv2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type1Iv2.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/80/h/80";
				// "fansList" must be present, because optJSONArray returns null when it is missing
				// and the loop calls length on it. Every element is cast to JSONObject.
				JSONArray fansArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("fansList");
				// A fresh list is built on each bind. The four avatar listeners capture it, so
				// each listener opens the fan from its own bind.
				final List<UserEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; fansArray != null && i < fansArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) fansArray.opt(i);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("photoUri"));
					userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					String nickName = jsonObject.optString("nickName");
					
					// An empty nickname is replaced by a fixed default name so that the label
					// under the avatar is never blank.
					if (nickName.length() <= 0) {
						userEntity.setUserName("星客");
					} else {
						userEntity.setUserName(nickName);
					}
					
					userList.add(userEntity);
				}
				// At most four fans are shown. Entries past the fourth are parsed but not
				// displayed, and each missing slot hides its whole avatar-and-name container.
				if (userList.size() > 0) {
					String showUri = userList.get(0).getUserHeadUrlPre() + userList.get(0).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv1, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl1.setVisibility(View.VISIBLE);
					viewHolder.type2Iv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(0));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv1.setText(userList.get(0).getUserName());
				} else {
					viewHolder.type2Rl1.setVisibility(View.GONE);
				}
				
				if (userList.size() > 1) {
					String showUri = userList.get(1).getUserHeadUrlPre() + userList.get(1).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv2, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl2.setVisibility(View.VISIBLE);
					viewHolder.type2Iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(1));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv2.setText(userList.get(1).getUserName());
				} else {
					viewHolder.type2Rl2.setVisibility(View.GONE);
				}
				
				if (userList.size() > 2) {
					String showUri = userList.get(2).getUserHeadUrlPre() + userList.get(2).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv3, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl3.setVisibility(View.VISIBLE);
					viewHolder.type2Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(2));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv3.setText(userList.get(2).getUserName());
				} else {
					viewHolder.type2Rl3.setVisibility(View.GONE);
				}
				
				if (userList.size() > 3) {
					String showUri = userList.get(3).getUserHeadUrlPre() + userList.get(3).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv4, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl4.setVisibility(View.VISIBLE);
					viewHolder.type2Iv4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(3));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv4.setText(userList.get(3).getUserName());
				} else {
					viewHolder.type2Rl4.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				// graffitiList may be absent. In that case the list stays empty, which falls
				// through to the two-slot row with both images hidden.
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				// Exactly one graffiti is shown large in type3Iv3 using qiniuBigTuyaHouZhui. Zero,
				// two or more graffiti use the two-slot row with the 180 by 258 query, and a third
				// graffiti onward is not shown.
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							// Every graffiti tap passes fromType 3, fromPush true and the graffiti
							// id. TuyaDetailActivity receives only the id, not the TuyaEntity.
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/200/h/200";
				// userPhotoList must be present for type 3, because a missing array makes length()
				// throw NullPointerException.
				JSONArray myPhotoArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("userPhotoList");
				final List<AlbumPhotoEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; myPhotoArray != null && i < myPhotoArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) myPhotoArray.opt(i);
					AlbumPhotoEntity albumPhotoEntity = new AlbumPhotoEntity();
					albumPhotoEntity.albumPhotoId = jsonObject.optString("photoId");
					albumPhotoEntity.albumPhotoPreUrl = mDiscoveryEntitys.get(position).preUserShowUri;
					albumPhotoEntity.albumPhotoUrl = jsonObject.optString("uri");
					userList.add(albumPhotoEntity);
				}
				
				// One album photo fills the single large slot. Otherwise up to two photos go in
				// the pair row, and a third photo onward is not shown.
				if (userList.size() == 1) {
					viewHolder.picType4_1Rl.setVisibility(View.GONE);
					viewHolder.picType4_2Rl.setVisibility(View.VISIBLE);
					if (userList.size() == 1) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv3, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv3.setVisibility(View.GONE);
					}
				} else {
					viewHolder.picType4_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType4_2Rl.setVisibility(View.GONE);
					
					if (userList.size() > 0) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv1.setVisibility(View.GONE);
					}
					
					if (userList.size() > 1) {
						String showUri = userList.get(1).albumPhotoPreUrl + userList.get(1).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				// News pictures here use a 134 by 198 query, and up to three names from showUri
				// are shown.
				String discoveryPicIvHouZhui = "?imageView2/1/w/134/h/198";
				String[] pics = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showUri").split("<>");
				String showType = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showType");
				// A showType of "1" hides all three news pictures, whatever showUri holds.
				if (pics.length > 0 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[0] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv1, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv1.setVisibility(View.GONE);
				}
				
				if (pics.length > 1 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[1] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv2, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv2.setVisibility(View.GONE);
				}
				
				if (pics.length > 2 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[2] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv3.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/80/h/80";
				JSONArray userArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("userList");
				final List<UserEntity> userList = new ArrayList<>();
				userList.clear();
				// "userList" must be present. The rest mirrors the type 1 fan row and reuses the
				// same four type2 slots.
				for (int i = 0; userArray != null && i < userArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) userArray.opt(i);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("photoUri"));
					userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					String nickName = jsonObject.optString("nickName");
					
					if (nickName.length() <= 0) {
						userEntity.setUserName("星客");
					} else {
						userEntity.setUserName(nickName);
					}
					
					userList.add(userEntity);
				}
				if (userList.size() > 0) {
					String showUri = userList.get(0).getUserHeadUrlPre() + userList.get(0).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv1, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl1.setVisibility(View.VISIBLE);
					viewHolder.type2Iv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(0));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv1.setText(userList.get(0).getUserName());
				} else {
					viewHolder.type2Rl1.setVisibility(View.GONE);
				}
				
				if (userList.size() > 1) {
					String showUri = userList.get(1).getUserHeadUrlPre() + userList.get(1).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv2, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl2.setVisibility(View.VISIBLE);
					viewHolder.type2Iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(1));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv2.setText(userList.get(1).getUserName());
				} else {
					viewHolder.type2Rl2.setVisibility(View.GONE);
				}
				
				if (userList.size() > 2) {
					String showUri = userList.get(2).getUserHeadUrlPre() + userList.get(2).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv3, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl3.setVisibility(View.VISIBLE);
					viewHolder.type2Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(2));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv3.setText(userList.get(2).getUserName());
				} else {
					viewHolder.type2Rl3.setVisibility(View.GONE);
				}
				
				if (userList.size() > 3) {
					String showUri = userList.get(3).getUserHeadUrlPre() + userList.get(3).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv4, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl4.setVisibility(View.VISIBLE);
					viewHolder.type2Iv4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(3));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv4.setText(userList.get(3).getUserName());
				} else {
					viewHolder.type2Rl4.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				// Type 6 carries a single graffiti at the top level of the JSON under
				// "graffitiUri", so it always takes the single large slot.
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiUri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				// Type 7 follows the same single-versus-pair rule as type 2, reading graffitiList
				// and each entry's "uri".
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				// Type 19 follows the same single-versus-pair rule as type 2, with the pair slots
				// using the 180 by 258 query.
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				// Type 19 builds its graffiti from discoveryJsonContentList and reads the image
				// name from "graffitiUri", whereas the graffitiList types read "uri".
				for (int i = 0; i < mDiscoveryEntitys.get(position).discoveryJsonContentList.size(); i++) {
					JSONObject jsonObject = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(i);
					TuyaEntity tuyaEntity = new TuyaEntity();
					tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
					tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
					tuyaEntity.setUri(jsonObject.optString("graffitiUri"));
					tuyaList.add(tuyaEntity);
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[20]) || type.equals(DiscoveryEntity.TYPE[21])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/200/h/200";
				// Types 20 and 21 both read "photoList". It must be present, or length() throws
				// NullPointerException.
				JSONArray myPhotoArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("photoList");
				final List<AlbumPhotoEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; myPhotoArray != null && i < myPhotoArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) myPhotoArray.opt(i);
					AlbumPhotoEntity albumPhotoEntity = new AlbumPhotoEntity();
					albumPhotoEntity.albumPhotoId = jsonObject.optString("photoId");
					albumPhotoEntity.albumPhotoPreUrl = mDiscoveryEntitys.get(position).preUserShowUri;
					albumPhotoEntity.albumPhotoUrl = jsonObject.optString("uri");
					userList.add(albumPhotoEntity);
				}
				
				// type4Iv1 is filled here for every count and again in the pair branch. With
				// exactly one photo it is loaded, but its container is hidden and only type4Iv3
				// shows.
				if (userList.size() > 0) {
					String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
					viewHolder.type4Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type4Iv1.setVisibility(View.GONE);
				}
				
				// The same single-versus-pair rule as type 3 applies, using "photoList" instead of
				// "userPhotoList".
				if (userList.size() == 1) {
					viewHolder.picType4_1Rl.setVisibility(View.GONE);
					viewHolder.picType4_2Rl.setVisibility(View.VISIBLE);
					if (userList.size() == 1) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv3, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv3.setVisibility(View.GONE);
					}
				} else {
					viewHolder.picType4_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType4_2Rl.setVisibility(View.GONE);
					
					if (userList.size() > 0) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv1.setVisibility(View.GONE);
					}
					
					if (userList.size() > 1) {
						String showUri = userList.get(1).albumPhotoPreUrl + userList.get(1).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				// Type 23 follows the same single-versus-pair rule as type 2, reading
				// graffitiList.
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				// Types 24 and 25 carry a single graffiti at the top level under "uri" and always
				// use the large slot.
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("uri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("uri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				// The TV banner uses a 486 by 210 query. Unlike the other picture types, it sets
				// no click listener and does not change type6Iv1 visibility.
				String qiniuShapeString = "?imageView2/1/w/486/h/210";
				String showUriTmp = mDiscoveryEntitys.get(position).preTvUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showUri");
				mImageLoader.displayImage(showUriTmp + qiniuShapeString, viewHolder.type6Iv1, mOptions9PicTypeDisPlayImage);
			}
			
			// Sets which of the seven action buttons show for each type. Type 8 hides all seven.
			if (type.equals(DiscoveryEntity.TYPE[0]) || type.equals(DiscoveryEntity.TYPE[2])) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.VISIBLE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.VISIBLE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.VISIBLE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[1]) || type.equals(DiscoveryEntity.TYPE[3]) || type.equals(DiscoveryEntity.TYPE[7])) {
				viewHolder.dingYueTv.setVisibility(View.GONE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
				viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[5])
					|| type.equals(DiscoveryEntity.TYPE[26])
					) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				viewHolder.dingYueTv.setVisibility(View.GONE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
				viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.VISIBLE);
				viewHolder.zanTv.setVisibility(View.VISIBLE);
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[19]) || type.equals(DiscoveryEntity.TYPE[20])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[8])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.GONE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            }
			
			// Star types read their ids from the row's JSON when tapped, while user types capture
			// theirs at bind time in final locals.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
						final String concernStarId = jsonObject.optString("starId");
						String concernStarName = jsonObject.optString("starName");
						// checkIfNeedConcern decides whether to continue. When it returns false,
						// nothing is sent.
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The news id comes from the same first "newsList" element, and
						// DrawTuyaActivity receives it as "newsId".
						final String drawTuyaNewsId = ((JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0)).optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				// goodHeadUrl has no size query because it is handed to the chat screen as the
				// receiver's head URL.
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follow sends the UserEntity built at bind time for this row.
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is compared with the stored user id so that a user cannot open a
						// chat with themselves; a toast is shown instead.
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							// The chat screen receives the id with the "newstar_un_" prefix, not
							// the bare user id. chatToName and receiverHeadUrl are passed along
							// with it.
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String drawTuyaNewsId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String drawTuyaNewsId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
				
				// Only type 4 shows the topic list button, which opens TopicListActivity without
				// extras.
				viewHolder.moreTopicTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TopicListActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });

                // Opens TuyaTopActivity with fromPush true and no graffiti id.
                viewHolder.moreTuyaTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, TuyaTopActivity.class);
						intent.putExtra("fromPush", true);
                        startActivity(intent);
                    }
                });

                // The graffiti id is captured at bind time, so the like is sent for the graffiti
                // shown on this card.
                final String tuyaId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId");
                viewHolder.zanTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendLiketoServer(tuyaId);
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[7])) {
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
                // Types 18, 21, 23, 24 and 25 set only the chat listener, because their follow
                // button is hidden above.
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[26])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernTvId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvId");
						final String concernTvName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
						if (!checkIfNeedConcern(concernTvId, concernTvName)) {
							return;
						}
						// TV subscriptions go through addTvConcern with the TV id rather than
						// addConcernToServer, after the same checkIfNeedConcern gate.
						addTvConcern(concernTvId);
					}
				});
			}

			// Type 18 replaces the title with the common-interest line. Every other type shows the
			// title and hides that line.
			if (type.equals(DiscoveryEntity.TYPE[18])) {
				viewHolder.disconveryTitle.setVisibility(View.GONE);
				viewHolder.discoveryTongGuanZhuTv.setVisibility(View.VISIBLE);
				
				// 最多显示三个共同关注
				String sameEnjoy = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("sameEnjoy");
				// sameEnjoy is split on single spaces and cut to its first three items, so "a b c
				// d" becomes "a b c". An empty sameEnjoy splits into one empty item, stays empty
				// and shows the placeholder text.
				String[] sameEnjoyArray = sameEnjoy.split(" ");
				if (sameEnjoyArray.length > 3) {
					sameEnjoy = sameEnjoyArray[0]+" "+sameEnjoyArray[1]+" "+sameEnjoyArray[2];
				}
				if (sameEnjoy.length() <= 0) {
					viewHolder.discoveryTongGuanZhuTv.setText("你俩暂无共同爱好");
				} else {
					viewHolder.discoveryTongGuanZhuTv.setText("同关注："+sameEnjoy);
				}
			} else {
				viewHolder.disconveryTitle.setVisibility(View.VISIBLE);
				viewHolder.discoveryTongGuanZhuTv.setVisibility(View.GONE);
			}

			// A labelType of 0 shows the content card. Any other value hides the card and shows
			// the label row instead, where 1, 2 and 3 each pick one of three label layouts.
			int labelType = mDiscoveryEntitys.get(position).labelType;
			String labelTxt = mDiscoveryEntitys.get(position).labelTxt;
			if (labelType == 0) {
				viewHolder.discoveryContentRl.setVisibility(View.VISIBLE);
				viewHolder.discoveryLabelRl.setVisibility(View.GONE);
			} else {
				viewHolder.discoveryContentRl.setVisibility(View.GONE);
				viewHolder.discoveryLabelRl.setVisibility(View.VISIBLE);
				
				if (labelType == 1) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.VISIBLE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType1Tv.setText(labelTxt);
				} else if (labelType == 2) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.VISIBLE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.GONE);
					// Only these three exact label texts change the type 2 background.
					if (labelTxt.equals("看头条")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_seetoutiaobg);
					} else if (labelTxt.equals("谁看我")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_whoseemebg);
					} else if (labelTxt.equals("我看谁")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_iseewhobg);
					}
					viewHolder.discoveryLabelType2Tv.setText(labelTxt);
				} else if (labelType == 3) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.VISIBLE);
					
					// For labelType 3, the discoveryType picks the sentence, the screen opened by
					// the more icon, and the leading icon set below.
					if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[11])) {
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						String html3 = "人加入你的Ya粉圈";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						sb.append(html3);
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						// Each labelType 3 kind opens its own list screen from the more icon, and
						// none of them pass extras.
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeYaFansCircle.class);
								startActivity(intent);
							}
						});

						// An empty labelTxt hides the icon without being parsed.
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must be a decimal integer here, because Integer.valueOf
							// throws NumberFormatException on anything else. The more icon appears
							// only when the count is above 3, so "4" shows it and "3" hides it.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[12])) {
						// A subType of "1" words the label as graffiti views and "2" as home page
						// views. Any other value leaves only the count after the fixed opening
						// text.
						String size = mDiscoveryEntitys.get(position).subType;
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						if (size.equals("1")) {
							String html3 = "人看过你的涂鸦";
							sb.append(html3);
						} else if (size.equals("2")) {
							String html3 = "人浏览过你的主页";
							sb.append(html3);
						}
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeTuya.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// As with the other label types, labelTxt must parse as an integer.
							// The more icon appears only for graffiti views (subType "1") with a
							// count above 1, so home page views never show it.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 1 && size.equals("1")) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[13])) {
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						String html3 = "人看过你的相册相片";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						sb.append(html3);
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeAlbum.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must parse as an integer. The more icon appears when the
							// count is above 3.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[15])) {
						// Types 15 and 16 show discoveryLabelSpannedTxt, which is prepared on the
						// entity. labelTxt is used for these types only to decide the more icon.
						viewHolder.discoveryLabelType3Tv.setText(mDiscoveryEntitys.get(position).discoveryLabelSpannedTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryISeeWhoAlbum.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must parse as an integer. The more icon appears when the
							// count is above 3, even though the visible text comes from
							// discoveryLabelSpannedTxt.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[16])) {
						viewHolder.discoveryLabelType3Tv.setText(mDiscoveryEntitys.get(position).discoveryLabelSpannedTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryISeeWhoDongTai.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// The same rule as the graffiti-view label applies: the count must be
							// an integer, and the more icon needs subType "1" and a count above 1.
							int ct = Integer.valueOf(labelTxt);
							String size = mDiscoveryEntitys.get(position).subType;
							if (ct > 1 && size.equals("1")) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else {
						// Label types not listed above show the raw text and hide the more icon.
						// The icon's listener only logs.
						viewHolder.discoveryLabelType3Tv.setText(labelTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("MainActivity", "kbg, discovery label more else");
							}
						});
						viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
					}

					// The icons are loaded on every bind. Types 11 and 16 get the fans icon, 12
					// the graffiti icon, and 13 and 15 the album icon, each placed left of the
					// text at intrinsic size. Other types set no icon here.
					Drawable img1 = getResources().getDrawable(R.drawable.discover_yafans_icon); 
					Drawable img2 = getResources().getDrawable(R.drawable.discover_tuya_icon);
					Drawable img3 = getResources().getDrawable(R.drawable.discover_album_icon);
					
					if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[11]) 
							|| mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[16])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img1, null, null, null);
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[12])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[13]) 
							|| mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[15])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img3, null, null, null);
					}
				}
			}
			
			return view;
		}

		private class ViewHolder {
			public RelativeLayout discoveryContentRl;
			public RelativeLayout discoveryLabelRl;
			public RelativeLayout discoveryLabelType1Rl;
			public RelativeLayout discoveryLabelType2Rl;
			public RelativeLayout discoveryLabelType3Rl;
			public CircleImageView discoveryHeadCiv;
			public TextView discoveryName;
			public TextView discoveryTongGuanZhuTv;
			public TextView discoveryLabelType1Tv;
			public TextView discoveryLabelType2Tv;
			public TextView discoveryLabelType3Tv;
			public ImageView discoveryLabelMoreIv;
			public TextView discoveryNameHouZhuiNb;
			public TextView discoveryNameHouZhuiTouTiaoHuaTi;
			public TextView discoveryNameHouZhuiTvDaoshi;
			public TextView discoveryNameHouZhuiYaBangZhuangYuan;
			public TextView discoveryNameHouZhuiBaoPing;
			public TextView discoveryNameHouZhuiTodayBaoPing;
			public TextView discoveryNameHouZhuiTouTiaoXingWen;
			public TextView discoveryNameHouZhuiHuoRe;
			public ImageView tuyaTv;
			public ImageView zanTv;
			public TextView disconveryTitle;
			public TextView discoveryLocationTv;
			public RelativeLayout picType1Rl;
			public RelativeLayout picType2Rl;
			public RelativeLayout picType3Rl;
			public RelativeLayout picType3_1Rl;
			public RelativeLayout picType3_2Rl;
			public RelativeLayout picType4Rl;
			public RelativeLayout picType4_1Rl;
			public RelativeLayout picType4_2Rl;
			public RelativeLayout picType5Rl;
			public RelativeLayout picType6Rl;
			public RelativeLayout type2Rl1;
			public RelativeLayout type2Rl2;
			public RelativeLayout type2Rl3;
			public RelativeLayout type2Rl4;
			public ImageView isVideo;
			public ImageView type1Iv1;
			public ImageView type1Iv2;
			public CircleImageView type2Iv1;
			public CircleImageView type2Iv2;
			public CircleImageView type2Iv3;
			public CircleImageView type2Iv4;
			public ImageView type3Iv1;
			public ImageView type3Iv2;
			public ImageView type3Iv3;
			public ImageView type4Iv1;
			public ImageView type4Iv2;
			public ImageView type4Iv3;
			public ImageView type5Iv1;
			public ImageView type5Iv2;
			public ImageView type5Iv3;
			public ImageView type6Iv1;
			public TextView type2Tv1;
			public TextView type2Tv2;
			public TextView type2Tv3;
			public TextView type2Tv4;
			public ImageView liaoliaoTv;
			public ImageView moreTuyaTv;
			public ImageView moreTopicTv;
			public ImageView guanZhuTv;
			public TextView myHomePageTv;
			public ImageView dingYueTv;
		}
	}

	private class TvGuideContentAdapter extends BaseAdapter{

		private class ViewHolder{
			private ImageView addConcern, tvGuideCoverIv, tvGuideFromIv;
			private CircleImageView starHeadCiv;
			private TextView tvGuideStarName, tvGuideTitle, tvGuideTime;
		}

		private LayoutInflater inflater;

		public TvGuideContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTvGuideEntitys.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.main_tv_guide_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvGuideStarName = (TextView) convertView.findViewById(R.id.tv_guide_star_name_tv);
				viewHolder.tvGuideTitle = (TextView) convertView.findViewById(R.id.tv_guide_title_tv);
				viewHolder.tvGuideTime = (TextView) convertView.findViewById(R.id.tv_guide_time_tv);
						
				viewHolder.starHeadCiv = (CircleImageView) convertView.findViewById(R.id.tv_guide_star_head_iv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.tv_guide_star_add_iv);
				
				viewHolder.tvGuideCoverIv = (ImageView) convertView.findViewById(R.id.tv_guide_cover_iv);
				viewHolder.tvGuideFromIv = (ImageView) convertView.findViewById(R.id.tv_guide_from_iv);
				
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			final JSONObject tvJsonObject = mTvGuideEntitys.get(i).jsonListItem;
			
			viewHolder.tvGuideStarName.setText(tvJsonObject.optString("tvName"));
			viewHolder.tvGuideTitle.setText(tvJsonObject.optString("title"));
			viewHolder.tvGuideTime.setText(parseTvGuideTime(tvJsonObject,
					mTvGuideEntitys.get(i).currentWeekDay,
					mTvGuideEntitys.get(i).nowTime));

			String starHeadUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("tvLogoUri") + 
					"?imageView2/1/w/80/h/80";
			mImageLoader.displayImage(starHeadUrl, viewHolder.starHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);

			viewHolder.starHeadCiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TvStarNewsListActivity.class);
					StarEntity starEntity = new StarEntity();
					starEntity.starId = tvJsonObject.optString("tvId");
					starEntity.starName = tvJsonObject.optString("tvName");
					intent.putExtra("starEntity", starEntity);
					startActivity(intent);
				}
			});
			
			String tvGuideCoverUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("showUri") + 
					"?imageView2/1/w/486/h/210";
			mImageLoader.displayImage(tvGuideCoverUrl, viewHolder.tvGuideCoverIv, mOptionsDisPlayImage);
			
			String tvStationUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("tvStationUri");
			mImageLoader.displayImage(tvStationUrl, viewHolder.tvGuideFromIv, mOptionsTvStationDisPlayImage);
			
			viewHolder.addConcern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tvId = tvJsonObject.optString("tvId");
					String tvName = tvJsonObject.optString("tvName");
					if(checkIfNeedConcern(tvId, tvName)){
						addTvConcern(tvId);
					}
				}
			});
			
			return convertView;
		}
	}

    /**
     * Adapter for the tuya ranking list. The update methods change a single row in place, so a
     * counter change does not rebind the whole list.
     */
	private class TuyaTopContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * The inflater is taken once from the given context and reused for every new row.
		 */
		public TuyaTopContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTuyaTopList.size();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				// Lookups by view id happen only when a row is first inflated. Recycled rows reuse
				// the holder stored in the tag.
				convertView = inflater.inflate(R.layout.main_tuya_top_1_view_item, null);
				viewHolder = new ViewHolder();
			
				viewHolder.tuyaOwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_tv);
				viewHolder.tuya1OwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_1_tv);
				viewHolder.tuya2OwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_2_tv);
				viewHolder.tuyaPosition = (TextView) convertView.findViewById(R.id.tuya_position_tv);
				
				viewHolder.tuyaOwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_head_pic_iv);
				
				viewHolder.tuya1OwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_1_head_pic_iv);
				viewHolder.tuya2OwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_2_head_pic_iv);
				
				viewHolder.tuyaOwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_location_tv);
				viewHolder.tuya1OwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_1_location_tv);
				viewHolder.tuya2OwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_2_location_tv);
				
				viewHolder.tuyaIv = (ImageView) convertView.findViewById(R.id.tuya_pic_iv);
				viewHolder.tuya1Iv = (ImageView) convertView.findViewById(R.id.tuya_1_pic_iv);
				viewHolder.tuya2Iv = (ImageView) convertView.findViewById(R.id.tuya_2_pic_iv);
				
				viewHolder.tuyaLikeTv = (TextView) convertView.findViewById(R.id.tuya_like_num_tv);
				viewHolder.tuyaUnLikeTv = (TextView) convertView.findViewById(R.id.tuya_unlike_num_tv);
				viewHolder.tuyaCollectTv = (TextView) convertView.findViewById(R.id.tuya_collect_num_tv);
				viewHolder.tuyaShareTv = (TextView) convertView.findViewById(R.id.tuya_share_num_tv);
				
				viewHolder.tuya1LikeTv = (TextView) convertView.findViewById(R.id.tuya_1_like_num_tv);
				viewHolder.tuya1UnLikeTv = (TextView) convertView.findViewById(R.id.tuya_1_unlike_num_tv);
				viewHolder.tuya1CollectTv = (TextView) convertView.findViewById(R.id.tuya_1_collect_num_tv);
				viewHolder.tuya1ShareTv = (TextView) convertView.findViewById(R.id.tuya_1_share_num_tv);
				
				viewHolder.tuya2LikeTv = (TextView) convertView.findViewById(R.id.tuya_2_like_num_tv);
				viewHolder.tuya2UnLikeTv = (TextView) convertView.findViewById(R.id.tuya_2_unlike_num_tv);
				viewHolder.tuya2CollectTv = (TextView) convertView.findViewById(R.id.tuya_2_collect_num_tv);
				viewHolder.tuya2ShareTv = (TextView) convertView.findViewById(R.id.tuya_2_share_num_tv);
				
				viewHolder.tuyaRelatedNews = (TextView) convertView.findViewById(R.id.tuya_related_news_tv);
				viewHolder.tuyaWeiguanNum = (TextView) convertView.findViewById(R.id.tuya_weiguan_tv);
				viewHolder.tuyaTiaozhanNum = (TextView) convertView.findViewById(R.id.tuya_tiaozhan_tv);
				viewHolder.slogan = (TextView) convertView.findViewById(R.id.tuya_pk_tv);
				viewHolder.changeSloganTv = (TextView) convertView.findViewById(R.id.change_slogan_tv);
				
				viewHolder.tuyaPkIv = (ImageView) convertView.findViewById(R.id.tuya_pk_iv);
				viewHolder.tuyaLikeIv = (ImageView) convertView.findViewById(R.id.tuya_like_iv);
				viewHolder.tuyaUnLikeIv = (ImageView) convertView.findViewById(R.id.tuya_unlike_iv);
				viewHolder.tuyaCollectIv = (ImageView) convertView.findViewById(R.id.tuya_collect_iv);
				viewHolder.tuyaShareIv = (ImageView) convertView.findViewById(R.id.tuya_share_iv);
				
				viewHolder.tuya1Rl = (RelativeLayout) convertView.findViewById(R.id.view5_1_rl);
				viewHolder.tuya2Rl = (RelativeLayout) convertView.findViewById(R.id.view5_2_rl);
				
				viewHolder.weiguanMoreIv = (ImageView) convertView.findViewById(R.id.tuya_weiguan_more_iv);
				viewHolder.tiaozhanMoreIv = (ImageView) convertView.findViewById(R.id.tuya_tiaozhan_more_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Every bind rereads the row's JSON, and all listeners below are set again on each
			// call. A recycled convertView would otherwise keep click handlers that captured
			// another row's jsonObject and position.
			final JSONObject jsonObject = mTuyaTopList.get(position).tuyaTopJsonObject;
			
			viewHolder.tuyaOwnerName.setText(jsonObject.optString("nickName"));
			viewHolder.tuyaOwnerLocation.setText(jsonObject.optString("province"));
			// The query suffix asks the image host for a thumbnail of a fixed size. Here the
			// owner's head is 100×100, challenger heads are 80×80, the main graffiti is 300×436
			// and challenger graffiti are 140×200. The prefix comes from the entity, not the JSON.
			String headUrl = mTuyaTopList.get(position).preUserUri + jsonObject.optString("userPhoto") + "?imageView2/1/w/" + "100" + "/h/" + "100";
			mImageLoader.displayImage(headUrl, viewHolder.tuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			// The profile screen gets the raw userPhoto and the prefix separately rather than the
			// sized headUrl, so it can build its own URL.
			viewHolder.tuyaOwnerHeadCiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, PersonDetailActivity.class);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
					userEntity.setUserHeadUrlPre(mTuyaTopList.get(position).preUserUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					userEntity.setUserName(jsonObject.optString("nickName"));
					intent.putExtra("userEntity", userEntity);
					startActivity(intent);
				}
			});
			String tuyaUrl = mTuyaTopList.get(position).preGraffitiUri + jsonObject.optString("graffitiUri") + "?imageView2/1/w/" + "300" + "/h/" + "436";
			mImageLoader.displayImage(tuyaUrl, viewHolder.tuyaIv, mOptionsDisPlayTuyaImage);
			
			viewHolder.tuyaLikeTv.setText(jsonObject.optString("upNum"));
			viewHolder.tuyaUnLikeTv.setText(jsonObject.optString("downNum"));
			viewHolder.tuyaCollectTv.setText(jsonObject.optString("favoriteNum"));
			viewHolder.tuyaShareTv.setText(jsonObject.optString("shareNum"));
			
			viewHolder.tuyaRelatedNews.setText(jsonObject.optString("starName") + "☆星闻");
			viewHolder.tuyaWeiguanNum.setText("刚刚" + jsonObject.optString("onlookNum") + "人围观Ta");
			viewHolder.tuyaTiaozhanNum.setText("刚刚" + jsonObject.optString("fightNum") + "人挑战Ta");
			
			String slogan = jsonObject.optString("slogan");
			// optString gives an empty string when the key is missing, so the length test routes
			// both a missing and a blank slogan to the entity's defaultSlogan.
			if (slogan != null && slogan.length() > 0) {
				viewHolder.slogan.setText(slogan);
			} else {
				viewHolder.slogan.setText(mTuyaTopList.get(position).defaultSlogan);
			}

			// The rank shown is one-based: position 0 displays "NO.1", and position 4 displays
			// "NO.5".
			viewHolder.tuyaPosition.setText("NO." + (position + 1));
			
			// Each entry's fightList must hold at least two objects. Index 0 always fills the
			// tuya1 views and index 1 the tuya2 views, and nothing here checks the array's length
			// or that the array exists.
			final JSONArray jsonArray = jsonObject.optJSONArray("fightList");
			
			viewHolder.tuya1OwnerName.setText(jsonArray.optJSONObject(0).optString("nickName"));
			viewHolder.tuya2OwnerName.setText(jsonArray.optJSONObject(1).optString("nickName"));
			viewHolder.tuya1OwnerLocation.setText(jsonArray.optJSONObject(0).optString("province"));
			viewHolder.tuya2OwnerLocation.setText(jsonArray.optJSONObject(1).optString("province"));
			
			String headUrl1 = mTuyaTopList.get(position).preUserUri + jsonArray.optJSONObject(0).optString("userPhoto") + "?imageView2/1/w/" + "80" + "/h/" + "80";
			mImageLoader.displayImage(headUrl1, viewHolder.tuya1OwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			String headUrl2 = mTuyaTopList.get(position).preUserUri + jsonArray.optJSONObject(1).optString("userPhoto") + "?imageView2/1/w/" + "80" + "/h/" + "80";
			mImageLoader.displayImage(headUrl2, viewHolder.tuya2OwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			String tuya1Url = mTuyaTopList.get(position).preGraffitiUri + jsonArray.optJSONObject(0).optString("graffitiUri") + "?imageView2/1/w/" + "140" + "/h/" + "200";
			mImageLoader.displayImage(tuya1Url, viewHolder.tuya1Iv, mOptionsDisPlayTuyaImage);
			String tuya2Url = mTuyaTopList.get(position).preGraffitiUri + jsonArray.optJSONObject(1).optString("graffitiUri") + "?imageView2/1/w/" + "140" + "/h/" + "200";
			mImageLoader.displayImage(tuya2Url, viewHolder.tuya2Iv, mOptionsDisPlayTuyaImage);
			
			viewHolder.tuya1LikeTv.setText(jsonArray.optJSONObject(0).optString("upNum"));
			viewHolder.tuya1UnLikeTv.setText(jsonArray.optJSONObject(0).optString("downNum"));
			viewHolder.tuya1CollectTv.setText(jsonArray.optJSONObject(0).optString("favoriteNum"));
			viewHolder.tuya1ShareTv.setText(jsonArray.optJSONObject(0).optString("shareNum"));
			
			viewHolder.tuya2LikeTv.setText(jsonArray.optJSONObject(1).optString("upNum"));
			viewHolder.tuya2UnLikeTv.setText(jsonArray.optJSONObject(1).optString("downNum"));
			viewHolder.tuya2CollectTv.setText(jsonArray.optJSONObject(1).optString("favoriteNum"));
			viewHolder.tuya2ShareTv.setText(jsonArray.optJSONObject(1).optString("shareNum"));
			
			viewHolder.tuyaPkIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// This opens the drawing screen in challenge mode against this row's news
					// item. The "pk" flag is what separates it from a plain drawing.
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("pk", true);
					intent.setClass(MainActivity.this, DrawTuyaActivity.class);
					startActivity(intent);
				}
			});
			
			// The owner may edit the slogan; everyone else gets the challenge button
			if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
				viewHolder.changeSloganTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaPkIv.setVisibility(View.GONE);
			} else {
				viewHolder.changeSloganTv.setVisibility(View.GONE);
				viewHolder.tuyaPkIv.setVisibility(View.VISIBLE);
			}
			
			viewHolder.changeSloganTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the row position is passed here, so the slogan dialog must resolve the
					// entry from mTuyaTopList itself.
					popChangeSloganView(position);
				}
			});
			
			viewHolder.tuyaLikeIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The like, unlike and collect handlers all send the row's graffitiId together
					// with its position. They read the id when clicked, not when the row is bound.
					String tuyaId = jsonObject.optString("graffitiId");
					sendLiketoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaUnLikeIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tuyaId = jsonObject.optString("graffitiId");
					sendUnliketoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaCollectIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tuyaId = jsonObject.optString("graffitiId");
					sendCollecttoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaShareIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This builds the URL from the same prefix and graffitiUri as the displayed
					// image, but without the size suffix, so the share gets the full-size image.
					String tuyaUrl = mTuyaTopList.get(position).preGraffitiUri + jsonObject.optString("graffitiUri");
					UmengShare.getInstance().getSharetTuyaLinkFromServer(MainActivity.this, jsonObject.optString("newsId"), jsonObject.optString("graffitiId"), tuyaUrl);
				}
			});
			
			// This opens the first challenger's graffiti by its own graffitiId. tuya2Rl does the
			// same for index 1 with identical extras, so change both together.
			viewHolder.tuya1Rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaDetailActivity.class);
					intent.putExtra("fromType", 3);
					String tuyaid = jsonArray.optJSONObject(0).optString("graffitiId");
					intent.putExtra("fromPush", true);
					intent.putExtra("tuya_id", tuyaid);
					startActivity(intent);
				}
			});
			viewHolder.tuya2Rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaDetailActivity.class);
					intent.putExtra("fromType", 3);
					String tuyaid = jsonArray.optJSONObject(1).optString("graffitiId");
					intent.putExtra("fromPush", true);
					intent.putExtra("tuya_id", tuyaid);
					startActivity(intent);
				}
			});
			
			// Tapping the main image and tapping the watchers' "more" arrow open the same
			// top-detail screen with the same newsId and tuya_id.
			viewHolder.tuyaIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaTopDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("tuya_id", jsonObject.optString("graffitiId"));
					startActivity(intent);
				}
			});
			
			viewHolder.weiguanMoreIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaTopDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("tuya_id", jsonObject.optString("graffitiId"));
					startActivity(intent);
				}
			});
			
			// The challengers' "more" arrow opens the news item itself rather than the graffiti,
			// with flags that ask it to land on its graffiti label.
			viewHolder.tiaozhanMoreIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, NewsDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("isFromPush", true);
					intent.putExtra("toTuyaLabel", true);
					startActivity(intent);
				}
			});
			
			return convertView;
		}

		/**
		 * Adds one like to the row at this data position, in the JSON model and in the row's view
		 * if it is on screen.
		 */
		public void  updateLikeViewItem(int position) {
            try {
                // The JSON is updated first so a later rebind of this row shows the new count even
                // when the row is off screen. optInt gives 0 for a missing key, so a missing
                // "upNum" becomes 1; 5 becomes 6.
                int like = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("upNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("upNum", like + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			// The +1 maps the adapter position to a child index of the inner ListView, which
			// counts one row ahead of the data rows. Subtracting the first visible position turns
			// it into an index among the children on screen, e.g. position 4 with first visible 2
			// gives child 3.
			int visibleLastIndex = position + 1;
			ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
			int visibleFirstIndex=actualListView.getFirstVisiblePosition();
			int visiblePos = visibleLastIndex - visibleFirstIndex;
			// An index outside the rows on screen means the row has scrolled off the screen; only
			// the JSON copy changes then.
			if(visiblePos >= 0 && visiblePos < actualListView.getChildCount()) {
				View view = actualListView.getChildAt(visiblePos);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Log.e("MainActivity", "kbg, update, like:" + viewHolder.tuyaLikeTv.getText());
                // The shown number is read back from the TextView, so its text must be a plain
                // decimal integer or Integer.valueOf throws NumberFormatException.
                int count = Integer.valueOf(viewHolder.tuyaLikeTv.getText().toString());
                viewHolder.tuyaLikeTv.setText((count + 1) + "");
			}
		}

		/**
		 * Same steps as updateLikeViewItem, applied to "downNum" and the unlike counter.
		 */
		public void  updateUnLikeViewItem(int position) {
            try {
                int unlike = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("downNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("downNum", unlike + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			int visibleLastIndex = position + 1;
			ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
			int visibleFirstIndex=actualListView.getFirstVisiblePosition();
			int visiblePos = visibleLastIndex - visibleFirstIndex;
			if(visiblePos >= 0 && visiblePos < actualListView.getChildCount()) {
				View view = actualListView.getChildAt(visiblePos);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Log.e("MainActivity", "kbg, update, unlike:" + viewHolder.tuyaUnLikeTv.getText());
                int count = Integer.valueOf(viewHolder.tuyaUnLikeTv.getText().toString());
                viewHolder.tuyaUnLikeTv.setText((count + 1) + "");
			}
		}

        /**
         * Same steps as updateLikeViewItem, applied to "favoriteNum" and the collect counter.
         */
        public void  updateCollectViewItem(int position) {
            try {
                int unlike = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("favoriteNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("favoriteNum", unlike + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int visibleLastIndex = position + 1;
            ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
            int visibleFirstIndex=actualListView.getFirstVisiblePosition();
            int visiblePos = visibleLastIndex - visibleFirstIndex;
            if(visiblePos >= 0 && visiblePos < actualListView.getChildCount()) {
                View view = actualListView.getChildAt(visiblePos);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Log.e("MainActivity", "kbg, update, collect:" + viewHolder.tuyaCollectTv.getText());
                int count = Integer.valueOf(viewHolder.tuyaCollectTv.getText().toString());
                viewHolder.tuyaCollectTv.setText((count + 1) + "");
            }
        }

        /**
         * Replaces the row's slogan in the JSON under the key "slogan" and, if the row is on
         * screen, in its TextView. It uses the same child-index offset as the counter updates.
         */
        public void  updateSolganViewItem(String newSolgan, int position) {
            try {
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("slogan", newSolgan);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int visibleLastIndex = position + 1;
            ListView actualListView = mTuyaTopPullRefreshListView.getRefreshableView();
            int visibleFirstIndex=actualListView.getFirstVisiblePosition();
            int visiblePos = visibleLastIndex - visibleFirstIndex;
            if(visiblePos >= 0 && visiblePos < actualListView.getChildCount()) {
                View view = actualListView.getChildAt(visiblePos);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Log.e("MainActivity", "kbg, update, slogan:" + viewHolder.slogan.getText());
                viewHolder.slogan.setText(newSolgan);
            }
        }

		/**
		 * One holder per inflated row, stored as the view's tag. The update methods cast the tag
		 * back to this type.
		 */
		private class ViewHolder {
            public TextView tuyaOwnerName;
            public TextView tuyaOwnerLocation;
            public TextView slogan;
            public TextView tuyaPosition;
            public TextView tuyaWeiguanNum;
            public TextView tuyaTiaozhanNum;
            public TextView tuyaRelatedNews;
            public ImageView tiaozhanMoreIv;
            public ImageView weiguanMoreIv;
            public CircleImageView tuyaOwnerHeadCiv;
            public ImageView tuyaPkIv;
            public ImageView tuyaIv;
            public TextView tuyaLikeTv;
            public TextView tuyaUnLikeTv;
            public TextView tuyaCollectTv;
            public TextView changeSloganTv;
            public TextView tuyaShareTv;
            public ImageView tuyaLikeIv;
            public ImageView tuyaUnLikeIv;
            public ImageView tuyaCollectIv;
            public ImageView tuyaShareIv;

            public RelativeLayout tuya1Rl;
            public RelativeLayout tuya2Rl;

            public ImageView tuya1Iv;
            public ImageView tuya2Iv;
            public CircleImageView tuya1OwnerHeadCiv;
            public CircleImageView tuya2OwnerHeadCiv;
            public TextView tuya1OwnerName;
            public TextView tuya2OwnerName;
            public TextView tuya1OwnerLocation;
            public TextView tuya2OwnerLocation;
            public TextView tuya1ShareTv;
            public TextView tuya2ShareTv;
            public TextView tuya1LikeTv;
            public TextView tuya1UnLikeTv;
            public TextView tuya1CollectTv;
            public TextView tuya2LikeTv;
            public TextView tuya2UnLikeTv;
            public TextView tuya2CollectTv;
        }
	}
	
	// Orders tuya entities by up-vote count, highest first
	public class TuyaComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Sorting with this comparator puts the highest up-vote count first. For example, lhs
			// "12" and rhs "5" give 5 - 12 = -7, so lhs comes first. If either argument is null
			// the result is 0, and such pairs count as equal.
			int result = 0;
			if (lhs != null && rhs != null) {
				TuyaEntity lhsTuyaEntity = (TuyaEntity) lhs;
				TuyaEntity rhsTuyaEntity = (TuyaEntity) rhs;
				
				// Both arguments must be TuyaEntity instances whose getUpNumber holds a decimal
				// integer string. Integer.valueOf throws NumberFormatException on anything else,
				// and the casts above throw ClassCastException for other types.
				int lhsTuyaUpNumber = Integer.valueOf(lhsTuyaEntity.getUpNumber());
				int rhsTuyaUpNumber = Integer.valueOf(rhsTuyaEntity.getUpNumber());
				
				result = rhsTuyaUpNumber - lhsTuyaUpNumber;
			}
			return result;
		}

	}

    /**
     * Sorts topics by tuya count, largest first. If either argument is null they compare as equal.
     */
    public class TopicComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			int result = 0;
			if (o1 != null && o2 != null) {
				TopicContentEntity topic1 = (TopicContentEntity) o1;
				TopicContentEntity topic2 = (TopicContentEntity) o2;
				// The counts are strings and must parse as decimal integers, or the sort throws
				// NumberFormatException.
				int topic1TuyaNumber = Integer.valueOf(topic1.getTopicTuyaNum());
				int topic2TuyaNumber = Integer.valueOf(topic2.getTopicTuyaNum());
				// topic2 minus topic1 gives the descending order, e.g. counts 3 and 7 give 4, so
				// the topic with 7 comes first.
				result = topic2TuyaNumber - topic1TuyaNumber;
			}
			return result;
		}

	}

	/**
	 * Adapter for the topic list. The rows are read straight from mTopicEntitys by position.
	 */
	private class TopicContentAdapter extends BaseAdapter
	 {

		private LayoutInflater inflater;

		public TopicContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTopicEntitys.size();
		}

		/**
		 * This returns null and getItemId returns 0, so any code outside the adapter must index
		 * mTopicEntitys itself.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			// Rows are recycled, so every branch below sets each view's visibility both ways. A
			// reused row must not keep the state of its old topic.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.main_topic_item, null);
				viewHolder = new ViewHolder();
				viewHolder.topicMarkRl = (RelativeLayout)convertView.findViewById(R.id.topic_mark_rl);
				viewHolder.topicItemRl = (RelativeLayout)convertView.findViewById(R.id.topic_type_rl);
				viewHolder.topicMarkTv = (TextView)convertView.findViewById(R.id.topic_mark_tv);
				viewHolder.topicStarName = (TextView) convertView.findViewById(R.id.topic_star_name_tv);
				viewHolder.topicTitle = (TextView) convertView.findViewById(R.id.topic_title_tv);
				viewHolder.topicTuyaNum = (TextView) convertView.findViewById(R.id.topic_tuya_number_tv);
				viewHolder.topicHaveSeen = (TextView) convertView.findViewById(R.id.topic_have_seen_tv);
				viewHolder.starTopicNumber = (TextView) convertView.findViewById(R.id.topic_number_tv);
				viewHolder.topicTime = (TextView) convertView.findViewById(R.id.topic_time_tv);
				viewHolder.starHeadCiv = (CircleImageView) convertView.findViewById(R.id.topic_star_head_iv);
				viewHolder.starCrownIv = (ImageView) convertView.findViewById(R.id.topic_star_crown_iv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.topic_star_add_iv);
				viewHolder.drawTuyaIv = (ImageView) convertView.findViewById(R.id.topic_draw_tuya_iv);

				viewHolder.tuyaPicRl = (RelativeLayout) convertView.findViewById(R.id.topic_pic_rl);
				viewHolder.tuyaIv1 = (ImageView) convertView.findViewById(R.id.topic_tuya_1_iv);
				viewHolder.tuyaIv2 = (ImageView) convertView.findViewById(R.id.topic_tuya_2_iv);
				viewHolder.tuyaIv3 = (ImageView) convertView.findViewById(R.id.topic_tuya_3_iv);

				viewHolder.tuyaIv4 = (ImageView) convertView.findViewById(R.id.topic_tuya_4_iv);
				viewHolder.tuyaIv5 = (ImageView) convertView.findViewById(R.id.topic_tuya_5_iv);
				viewHolder.tuyaIv6 = (ImageView) convertView.findViewById(R.id.topic_tuya_6_iv);

				viewHolder.tuyaIv7 = (ImageView) convertView.findViewById(R.id.topic_tuya_7_iv);
				viewHolder.tuyaIv8 = (ImageView) convertView.findViewById(R.id.topic_tuya_8_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			//设置数据
			if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("-1")){
				// 本周精选，显示本周精选图标
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				// Type "-1" and type "-2" rows are section headers with only a label. Any other
				// type is a full topic row.
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("本周精选");
			}else if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("-2")){
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("往期推荐");
			}else{
				viewHolder.topicMarkRl.setVisibility(View.GONE);
				viewHolder.topicItemRl.setVisibility(View.VISIBLE);
				// Only topics of type "1" show the crown.
				if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("1")){
					viewHolder.starCrownIv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.starCrownIv.setVisibility(View.GONE);
				}
				viewHolder.topicStarName.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicStarName());
				viewHolder.topicTitle.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTitle());
				viewHolder.topicTuyaNum.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaNum());
				viewHolder.topicHaveSeen.setText(((TopicContentEntity) mTopicEntitys.get(position)).getHaveSeen());
				viewHolder.starTopicNumber.setText(((TopicContentEntity) mTopicEntitys.get(position)).getStarTopicNum() + "个话题");
				viewHolder.topicTime.setText(showTopicTimeRules(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTime()));

				// 增加七牛云图片的规格限制
				String starHeadUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getStarPhotoPreUri()
						+ ((TopicContentEntity) mTopicEntitys.get(position)).getStarPhotoUri()
						+ "?imageView2/1/w/80/h/80";
				// The size suffix is appended after the stored path, e.g. a prefix plus "a.jpg"
				// requests "a.jpg?imageView2/1/w/80/h/80".
				mImageLoader.displayImage(starHeadUrl, viewHolder.starHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);

				viewHolder.starHeadCiv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);

						// 传递当前所选的StarEntity对象
						StarEntity starEntity = new StarEntity();
						starEntity.starId = ((TopicContentEntity) mTopicEntitys.get(position)).getStarId();
						starEntity.starName = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicStarName();
						intent.putExtra("starEntity", starEntity);

						startActivity(intent);
					}
				});

				viewHolder.addConcern.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int count = ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount();
						Log.e("MainActivity", "kbg, topic add concern, total size:" + count);
						// The limit is counted from the local concern database, not from
						// mMyConcernStartList. With 10 or more stored, no new subscription is
						// sent.
						if(count < 10){
							// 已订阅的明星只作提示，未订阅的添加到服务器
							for(int i = 0; i < mMyConcernStartList.size(); i ++){
								// Before the server call, the star is checked against the list of
								// stars already subscribed. A match only shows a toast and
								// returns.
								if(((TopicContentEntity) mTopicEntitys.get(position)).getStarId().
										equals(((StarEntity) mMyConcernStartList.get(i)).starId)){
                                    Toast.makeText(MainActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
									return ;
								}
							}
							addConcernToServer(((TopicContentEntity) mTopicEntitys.get(position)).getStarId(), true, true);
						}else{
                            Toast.makeText(MainActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
						}
					}
				});

				viewHolder.drawTuyaIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The topic id is passed to DrawTuyaActivity under the extra "newsId".
						intent.putExtra("newsId", ((TopicContentEntity) mTopicEntitys.get(position)).getTopicId());
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});

				String imageUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaList();

				if (imageUrl != null && imageUrl.length() > 0) {
					String preUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getTuyaPhotoPre();
					// The tuya paths are joined with "<>". Each image URL is the prefix, then the
					// path, then the 94x136 size suffix.
					String[] uris = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaList().split("<>");
					String qiniuShapeString = "?imageView2/1/w/94/h/136";
					// At most eight thumbnails exist. With three paths, slots 1 to 3 are shown and
					// 4 to 8 are hidden. Paths past the eighth are ignored.
					if (uris.length >= 1) {
						mImageLoader.displayImage(preUrl + uris[0] + qiniuShapeString, viewHolder.tuyaIv1, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv1.setVisibility(View.GONE);
					}
					if (uris.length >= 2) {
						mImageLoader.displayImage(preUrl + uris[1] + qiniuShapeString, viewHolder.tuyaIv2, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv2.setVisibility(View.GONE);
					}
					if (uris.length >= 3) {
						mImageLoader.displayImage(preUrl + uris[2] + qiniuShapeString, viewHolder.tuyaIv3, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv3.setVisibility(View.GONE);
					}

					if (uris.length >= 4) {
						mImageLoader.displayImage(preUrl + uris[3] + qiniuShapeString, viewHolder.tuyaIv4, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv4.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv4.setVisibility(View.GONE);
					}
					if (uris.length >= 5) {
						mImageLoader.displayImage(preUrl + uris[4] + qiniuShapeString, viewHolder.tuyaIv5, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv5.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv5.setVisibility(View.GONE);
					}
					if (uris.length >= 6) {
						mImageLoader.displayImage(preUrl + uris[5] + qiniuShapeString, viewHolder.tuyaIv6, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv6.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv6.setVisibility(View.GONE);
					}
					if (uris.length >= 7) {
						mImageLoader.displayImage(preUrl + uris[6] + qiniuShapeString, viewHolder.tuyaIv7, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv7.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv7.setVisibility(View.GONE);
					}
					if (uris.length >= 8) {
						mImageLoader.displayImage(preUrl + uris[7] + qiniuShapeString, viewHolder.tuyaIv8, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv8.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv8.setVisibility(View.GONE);
					}
					// The picture area is shown only when the tuya list string is non-null and
					// non-empty.
					viewHolder.tuyaPicRl.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tuyaPicRl.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView topicMarkTv;
			private RelativeLayout topicMarkRl;
			private RelativeLayout topicItemRl;
			private RelativeLayout tuyaPicRl;
			private TextView topicStarName;
			private TextView topicTitle;
			private TextView topicTuyaNum;
			private TextView topicHaveSeen;
			private TextView starTopicNumber;
			private TextView topicTime;
			private CircleImageView starHeadCiv;
			private ImageView starCrownIv;
			private ImageView addConcern;
			private ImageView drawTuyaIv;
			private ImageView tuyaIv1;
			private ImageView tuyaIv2;
			private ImageView tuyaIv3;
			private ImageView tuyaIv4;
			private ImageView tuyaIv5;
			private ImageView tuyaIv6;
			private ImageView tuyaIv7;
			private ImageView tuyaIv8;
		}

	}

	/**
	 * 内容区数据适配器
	 * 
	 */
	private class NewsContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public NewsContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// mContentEntitys must be non-null before the adapter is attached. An empty list shows
			// no rows.
			return mContentEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, boxed as an Integer, not the entity at that
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Rows are recycled, so a reused view still holds the previous row's images and
			// visibility. Every view whose visibility depends on showType must be set again on
			// each call, not only when the row is inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.main_content_item_type_1, null);

				// 利用ViewHolder暂存组件
				viewHolder = new ViewHolder();
				viewHolder.newsTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_type_rl);
				viewHolder.newsStarHearCiv = (CircleImageView) convertView.findViewById(R.id.news_star_head_iv);
				viewHolder.newsStarName = (TextView) convertView.findViewById(R.id.news_star_name_tv);
				viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_title_tv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.news_star_add_iv);
				viewHolder.newsCover1 = (ImageView) convertView.findViewById(R.id.news_cover_iv1);
				viewHolder.newsCover2 = (ImageView) convertView.findViewById(R.id.news_cover_iv2);
				viewHolder.newsTime = (TextView) convertView.findViewById(R.id.news_time_tv);
				viewHolder.newsLabel = (ImageView) convertView.findViewById(R.id.news_label_iv);
				viewHolder.newsHaveSeenNum = (TextView) convertView.findViewById(R.id.news_have_seen_tv);
				viewHolder.newsHaveSeenNumNoMargin = (TextView) convertView.findViewById(R.id.news_have_seen_no_margin_tv);
				viewHolder.newsComeFrom = (TextView) convertView.findViewById(R.id.news_come_from_tv);
				viewHolder.fullScreenTypeRl = (RelativeLayout) convertView.findViewById(R.id.full_screen_type_rl);
				viewHolder.fullScreenNewsTitle = (TextView) convertView.findViewById(R.id.news_full_screen_title_tv);
				viewHolder.fullScreenNewsIv = (ImageView) convertView.findViewById(R.id.news_full_screen_bg_iv);
				viewHolder.oneOrTwoOrZeroNewsTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type1_rl);
				viewHolder.oneTuyaTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type2_rl);
				viewHolder.oneTuyaTypeIv = (ImageView) convertView.findViewById(R.id.news_type2_iv);
				viewHolder.one2nineTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type3_rl);
				viewHolder.one2nineTypeIv1 = (ImageView) convertView.findViewById(R.id.news_type3_1_iv);
				viewHolder.one2nineTypeIv2 = (ImageView) convertView.findViewById(R.id.news_type3_2_iv);
				viewHolder.one2nineTypeIv3 = (ImageView) convertView.findViewById(R.id.news_type3_3_iv);
				viewHolder.one2nineTypeIv4 = (ImageView) convertView.findViewById(R.id.news_type3_4_iv);
				viewHolder.one2nineTypeIv5 = (ImageView) convertView.findViewById(R.id.news_type3_5_iv);
				viewHolder.one2nineTypeIv6 = (ImageView) convertView.findViewById(R.id.news_type3_6_iv);
				viewHolder.one2nineTypeIv7 = (ImageView) convertView.findViewById(R.id.news_type3_7_iv);
				viewHolder.one2nineTypeIv8 = (ImageView) convertView.findViewById(R.id.news_type3_8_iv);
				viewHolder.one2nineTypeIv9 = (ImageView) convertView.findViewById(R.id.news_type3_9_iv);
				viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// getNewsShowType must be a numeric string, or Integer.valueOf throws
			// NumberFormatException. Values 1 to 5 pick the layouts below; any other number skips
			// all the picture-specific blocks.
			int showType = Integer.valueOf(mContentEntitys.get(position).getNewsShowType());
			//1: 全屏图, 2/3: 一图或两图, 4: 一图 截图, 5: 九宫格
			if(showType == 1){
				viewHolder.newsTypeRl.setVisibility(View.GONE);
				viewHolder.fullScreenTypeRl.setVisibility(View.VISIBLE);
				viewHolder.fullScreenNewsTitle.setText(mContentEntitys.get(position).getNewsTitle());
				// The full-screen image uses the second "<>" part (uris[1]), so at least two parts
				// are needed. With fewer, no load is started for this view.
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				if(uris.length >= 2){
					// Each picture URL is the prefix, then one "<>" part, then a fixed query
					// suffix that differs by layout. For example, prefix "p/" and parts ["a","b"]
					// give "p/b" plus the suffix here.
					String fullScreenUrl = mContentEntitys.get(position).getPhotoUrlPre() + uris[1]+"?imageView2/2/h/115";
					mImageLoader.displayImage(
							fullScreenUrl, viewHolder.fullScreenNewsIv,
							mOptionsBannerDisPlayImage);
				}
			}else{
				viewHolder.newsTypeRl.setVisibility(View.VISIBLE);
				viewHolder.fullScreenTypeRl.setVisibility(View.GONE);
			}
			
			//:4: 一图 截图
			if(showType == 4){
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.GONE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.VISIBLE);
				viewHolder.one2nineTypeRl.setVisibility(View.GONE);
			}else if(showType == 5){
				//九宫格
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.GONE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.GONE);
				viewHolder.one2nineTypeRl.setVisibility(View.VISIBLE);
			}else if(showType == 2 || showType == 3){
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.VISIBLE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.GONE);
				viewHolder.one2nineTypeRl.setVisibility(View.GONE);
			}
			// The star head URL is built the same way, from the star photo prefix and uri plus its
			// own suffix, for every show type.
			String starHeadUrl = mContentEntitys.get(position).getStarPhotoPreUri() +
					mContentEntitys.get(position).getStarPhotoUri()+"?imageView2/1/w/80/h/80";
			mImageLoader.displayImage(
					starHeadUrl, viewHolder.newsStarHearCiv,
					mOptionsNewsItemUserHeadUrlDisPlayImage);
			// The listener is created again on every bind so that it captures this call's final
			// position rather than the row the recycled view showed before.
			viewHolder.newsStarHearCiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, StarNewsActivity.class);
					StarEntity entity = new StarEntity();
					entity.starId = mContentEntitys.get(position).getStarId();
					entity.starName = mContentEntitys.get(position).getNewsStarName();
					// The receiving activity reads the extra under the key "starEntity". Only
					// starId and starName are filled in here.
					intent.putExtra("starEntity", entity);
					MainActivity.this.startActivity(intent);
				}
			});
			viewHolder.newsStarName.setText(mContentEntitys.get(position).getNewsStarName());
			viewHolder.addConcern.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit of 10 is checked against the database count, but duplicates are
					// checked against the in-memory mMyConcernStartList. The early return inside
					// the loop is what stops addConcernToServer for a star already in that list.
					int totalSize = ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount();
					Log.e("MainActivity", "kbg, main add concern, total size:"+totalSize);
					if(totalSize<10){
						for(int i = 0 ; i < mMyConcernStartList.size() ; i++){
							if(mContentEntitys.get(position).getStarId().equals(mMyConcernStartList.get(i).starId)){
								Toast.makeText(MainActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
								return ;
							}
						}
						addConcernToServer(mContentEntitys.get(position).getStarId(), true, true);
					}else{
						Toast.makeText(MainActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
					}
				}
			});
			viewHolder.newsTitle.setText(mContentEntitys.get(position).getNewsTitle());
			
			if(showType == 2 || showType == 3){
				//有图才会显示
				String photoUri = mContentEntitys.get(position).getPhotoUri();
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				// A photoUri of "0" means no first cover, and newsCover1 is hidden. newsCover2
				// depends only on there being a second part, not on photoUri.
				if(!photoUri.equals("0") && uris.length > 0){
					String url1 = mContentEntitys.get(position).getPhotoUrlPre() + 
							uris[0]+"?imageView2/1/w/212/h/142";
					mImageLoader.displayImage(
							url1, viewHolder.newsCover1,
							mOptionsDisPlayImage,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									Log.e("MainActivity", "kbg, onLoadingFailed");
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
								}
							});
					viewHolder.newsCover1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.newsCover1.setVisibility(View.GONE);
				}
				if(uris.length > 1){
					String url2 = mContentEntitys.get(position).getPhotoUrlPre() + 
							uris[1]+"?imageView2/1/w/212/h/142";
					mImageLoader.displayImage(
							url2, viewHolder.newsCover2,
							mOptionsDisPlayImage,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									Log.e("MainActivity", "kbg, onLoadingFailed");
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
								}
							});
					viewHolder.newsCover2.setVisibility(View.VISIBLE);
				}else{
					viewHolder.newsCover2.setVisibility(View.GONE);
				}

			}
			if(showType == 4){
				//显示一个图
				String[] showUris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				if(showUris.length > 0){
					String showUrl = mContentEntitys.get(position).getPhotoUrlPre() + showUris[0]+"?imageView2/1/w/430/h/620";
					mImageLoader.displayImage(
							showUrl, viewHolder.oneTuyaTypeIv,
							mOptionsDisPlayImage);
				}
			}
			if(showType == 5){
				String preUrl = mContentEntitys.get(position).getPhotoUrlPre();
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				// One suffix is shared by all nine grid slots so that they load at the same shape.
				String qiniuShapeString = "?imageView2/1/w/134/h/198";
				// Each of the nine grid slots is shown only if the "<>" split has that many parts.
				// For example, "a<>b<>c" gives 3 parts, so slots 1 to 3 load and slots 4 to 9 are
				// GONE. Parts after the ninth are ignored. Java's split drops trailing empty
				// parts, so "a<>b<>" counts as 2, and an empty string still counts as 1.
				if(uris.length >= 1){
					String showUrl = preUrl + uris[0] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv1, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv1.setVisibility(View.GONE);
				}
				if(uris.length >= 2){
					String showUrl = preUrl + uris[1] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv2, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv2.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv2.setVisibility(View.GONE);
				}
				if(uris.length >= 3){
					String showUrl = preUrl + uris[2] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv3, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv3.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv3.setVisibility(View.GONE);
				}
				if(uris.length >= 4){
					String showUrl = preUrl + uris[3] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv4, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv4.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv4.setVisibility(View.GONE);
				}
				if(uris.length >= 5){
					String showUrl = preUrl + uris[4] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv5, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv5.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv5.setVisibility(View.GONE);
				}
				if(uris.length >= 6){
					String showUrl = preUrl + uris[5] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv6, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv6.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv6.setVisibility(View.GONE);
				}
				if(uris.length >= 7){
					String showUrl = preUrl + uris[6] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv7, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv7.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv7.setVisibility(View.GONE);
				}
				if(uris.length >= 8){
					String showUrl = preUrl + uris[7] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv8, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv8.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv8.setVisibility(View.GONE);
				}
				if(uris.length >= 9){
					String showUrl = preUrl + uris[8] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv9, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv9.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv9.setVisibility(View.GONE);
				}
			}
			//显示时间
			viewHolder.newsTime.setText(showTimeRules(mContentEntitys.get(position).getNewsTime()));
			
			// Types 4 and 5 show a label instead of the time. INVISIBLE keeps the time's space in
			// the layout, while GONE on the label frees it.
			if(showType == 4 || showType == 5){
				//显示标签，不显示时间
				viewHolder.newsTime.setVisibility(View.INVISIBLE);
				viewHolder.newsLabel.setVisibility(View.VISIBLE);
				// Labels "1" to "5" each pick a drawable; any other value falls back to the same
				// drawable as "3". getNewsLabel must not be null here.
				if(mContentEntitys.get(position).getNewsLabel().equals("1")){
					//热门
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_hot);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("2")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jing);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("3")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jian);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("4")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_zhuan);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("5")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_xin);
				}else{
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jian);
				}
				// Two seen-count views exist so that the one without margin is used for types 4
				// and 5. Both always get their text set, so switching types needs only a
				// visibility change.
				viewHolder.newsHaveSeenNum.setVisibility(View.GONE);
				viewHolder.newsHaveSeenNumNoMargin.setVisibility(View.VISIBLE);
			}else{
				//显示时间，不显示标签
				viewHolder.newsTime.setVisibility(View.VISIBLE);
				viewHolder.newsLabel.setVisibility(View.GONE);
				viewHolder.newsHaveSeenNum.setVisibility(View.VISIBLE);
				viewHolder.newsHaveSeenNumNoMargin.setVisibility(View.GONE);
			}
			viewHolder.newsHaveSeenNum.setText(mContentEntitys.get(position).getHaveSeen()+"人看过");
			viewHolder.newsHaveSeenNumNoMargin.setText(mContentEntitys.get(position).getHaveSeen()+"人看过");
			//来自....
			String comeFrom = mContentEntitys.get(position).getNewsComeFrom();
			// A source of "0" means none and is shown as empty text.
			if(comeFrom.equals("0")){
				viewHolder.newsComeFrom.setText("");
			}else{
				viewHolder.newsComeFrom.setText(comeFrom);
			}
			//播放按钮
			if(mContentEntitys.get(position).getIsVideo() != null && mContentEntitys.get(position).getIsVideo().length() > 0){
				int isVideo = Integer.valueOf(mContentEntitys.get(position).getIsVideo());
				if(isVideo == 1){
					viewHolder.videoIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.videoIcon.setVisibility(View.GONE);
				}
			}else{
				viewHolder.videoIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * This caches the findViewById results for one inflated row. It is stored as the row's tag
		 * and read back on reuse.
		 */
		private class ViewHolder {
			public RelativeLayout newsTypeRl;
			public CircleImageView newsStarHearCiv;//新闻所属明星头像
			public TextView newsStarName;//新闻所属明星姓名
			public TextView newsTitle;//新闻标题
			public ImageView addConcern; //订阅按钮
			public ImageView newsCover1;//新闻封面1
			public ImageView newsCover2;//新闻封面2
			public TextView newsTime;//新闻时间
			public ImageView newsLabel;//新闻标签
			public TextView newsHaveSeenNum; //人看过
			public TextView newsHaveSeenNumNoMargin;///为了适配
			public TextView newsComeFrom;//来自何处
			///
			public RelativeLayout fullScreenTypeRl;///show type1
			public TextView fullScreenNewsTitle;//全屏新闻标题
			public ImageView fullScreenNewsIv;///全屏显示图
			///
			public RelativeLayout oneOrTwoOrZeroNewsTypeRl;//一图或两图, show type2/3
			///
			public RelativeLayout oneTuyaTypeRl;//一图 截图, show type4
			public ImageView oneTuyaTypeIv; //只有一个显示一个
			///
			public RelativeLayout one2nineTypeRl;//九宫格, show type5
			public ImageView one2nineTypeIv1; //九个图片
			public ImageView one2nineTypeIv2; 
			public ImageView one2nineTypeIv3; 
			public ImageView one2nineTypeIv4; 
			public ImageView one2nineTypeIv5; 
			public ImageView one2nineTypeIv6; 
			public ImageView one2nineTypeIv7; 
			public ImageView one2nineTypeIv8; 
			public ImageView one2nineTypeIv9;
			//视频显示标示
			public ImageView videoIcon;
		}
	}
}
