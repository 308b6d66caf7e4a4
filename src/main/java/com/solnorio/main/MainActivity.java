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

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private final int SELECTED_COLUMN_COLOR = 0xffff4f73;
    private final int DEFAULT_COLUMN_COLOR = 0xffa9acac;
    private static String[] mColumnObjects = new String[] { "头条", "星踪", "热播", "打擂", "嗨聊" };
    /* 栏目 */
    private class ColumnEntity{
        public String content;
        public boolean isSelected;
    }
    private int mSelectedColumn = 0;
    private List<ColumnEntity> mColumnEntitys = new ArrayList<ColumnEntity>();

    public static Authorizer mQiniuAuth = new Authorizer();
    private PullToRefreshListView mPullRefreshListView;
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
    private ImageView mSettingHongDianView;
    private CircleImageView mSettingView;
    private TextView mUserNameTv;
    private ImageView mMyDingYueHongDianIv;
    private EditText mSloganEt;
    private TextView mFinishSloganTv;
    private PopupWindow mChangeSloganPopupWindow;

    private ImageView mTuyaDraftHongDianTv;
    private RelativeLayout mDiscoveryGoHomePageRl;

    private CircleImageView mHeadCiv;
    private String mUserName;
    private ImageLoader mImageLoader;
    private ImageView mHekaHongDianTv;
    private PopupWindow mPopupWindow;
    private DisplayImageOptions mOptionsDisPlayImage;
    private DisplayImageOptions mOptionsTvStationDisPlayImage;
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptionsBannerDisPlayImage;

    private PullToRefreshListView mTopicPullRefreshListView;
    private PullToRefreshListView mTvGuidePullRefreshListView;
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

    private PullToRefreshListView mTuyaTopPullRefreshListView;
    private List<TopicContentEntity> mTopicEntitys = new ArrayList<TopicContentEntity>();
    private List<TuyaTopEntity> mTuyaTopList = new ArrayList<TuyaTopEntity>();
    private TuyaTopContentAdapter mTuyaTopContentAdapter;

    private Drawable mUnLikeNoImg;
    private Drawable mLikeNoImg;
    private Drawable mUnLikeYesImg;
    private Drawable mLikeYesImg;
    volatile boolean mUnLikeUpload = false;
    volatile boolean mLikeUpload = false;

    private List<DiscoveryEntity> mDiscoveryEntitys = new ArrayList<DiscoveryEntity>();
    private String qiniuBigTuyaHouZhui = "?imageView2/1/w/416/h/596";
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
                        for (int i = 0; i < myConcernStarsArray.length(); i++) {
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

}
