/*
 * Shows one doodle's detail page: the image, its owner, its like, dislike, share and favourite
 * counts, and a paged list of people who looked at it. On creation it fires two async POSTs, one
 * for the doodle's detail and one for the first page of onlookers; their JSON replies fill the
 * views and the shared TuyaEntity. Button taps send further POSTs that read the entity's like and
 * favourite flags and, when the server answers result 100, adjust the shown counts, icons and
 * flags. Sharing is a chain of three steps: fetch share data from the server, open the UmengShare
 * dialog, then report a completed share back so the share count goes up.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.solnorio.chat.ChatActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.MainActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call follows the same pattern: a JSON body sent as the "requestData" form field, a
 * 10-second timeout, and success judged by "result" == 100 in the reply.
 */
public class TuyaTopDetailActivity extends Activity implements OnClickListener {
    private static final String TAG = "TuyaTopDetailActivity";

    /**
     * Starts as the "newsId" extra and is replaced by the newsId from the detail reply; the share
     * request and the PK launch read whatever value it holds at that moment.
     */
    private String mNewsId;

    /**
     * Holds only the doodle id until the detail reply fills in the owner, image URL parts and the
     * like and favourite flags; the like, unlike, collect, share and chat handlers all read their
     * state from it.
     */
    private TuyaEntity mEntity;
    private ImageView mTuyaPic;
    private TextView mTuyaOwner;
    private CircleImageView mTuyaOwnerHeadCiv;
    private TextView mTuyaShare;
    private TextView mTuyaUnlike;
    private TextView mTuyaLike;
    private TextView mTuyaCollect;
    private ImageView mPkIv;
    private TextView mChangeSloganTv;
    private PopupWindow mChangeSloganPopupWindow;
    private TextView mFinishSloganTv;
    private EditText mSloganEt;

    /**
     * The first options set is for the doodle picture and the second for avatars; both cache on
     * disk only and only differ in their placeholder image.
     */
    private DisplayImageOptions mOptionsDisPlayImage, mOptionsUserHeadUrlDisPlayImage;
    private ImageLoader mImageLoader;
    
    /**
     * Icons for the onlooker rows, chosen by each row's "type"; they are loaded at the end of
     * initTuyaDetailView, and the list only fills in from an HTTP callback that runs later on the
     * main thread, so they are set before any row is drawn.
     */
    private Drawable mCollectDrawable, mShareDrawable, mUnlikeDrawable, mLikeDrawable;
    /**
     * Rows come from mRelatedTuyaList and are filled in by getRelatedTuyaInfoFromServer.
     */
    private RelatedWeiguanViewAdapter mRelatedWeiguanAdapter;
    /**
     * Picks where sendDataTo goes when leaving: MainActivity when true, WelcomeActivity when
     * false; the default is true when the extra is absent.
     */
    private boolean mIsAppRunning = true;

    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Message 0 ends the pull-to-refresh animation; onRefresh posts it when there is no next page,
     * so the call runs after the refresh callback has returned.
     */
    private Handler mHandler = new Handler() {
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
     * Gets its result from the share dialog opened in getSharetTuyaLinkFromServer; only status 200
     * counts as a completed share and triggers the server callback.
     */
    private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            Log.e(TAG, "kbg,  onStart, xxxx");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                SocializeEntity entity) {
            Log.e(TAG, "kbg,  onComplete, xxxx, stCode:" + stCode);
            if (stCode == 200) {
                Log.e(TAG, "kbg,  onComplete, xxxx, 0");
                // mTuyaShareId was set from the share reply just before the dialog opened, so this
                // reports the share that just finished.
                sendShareTuyaCallbackToServer(mTuyaShareId);
            } else {
                Log.e(TAG, "kbg,  onComplete, xxxx, 1");
            }
        }
    };
    /**
     * Set in the share reply handler and read by mShareListener; a new share request replaces it.
     */
    private String mTuyaShareId;
    /**
     * These two flags are separate, so one like request and one unlike request can be in flight
     * together, but never two of the same kind; each is cleared on success and on either kind of
     * failure.
     */
    volatile boolean mUnLikeUpload = false;
    volatile boolean mLikeUpload = false;
    /**
     * URL prefix for onlooker avatars, taken from each page reply; both the rows and the row click
     * put it in front of "userPhoto".
     */
    private String mPreUserUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_top_detail);
        
        initAsyncImageLoader();
        
        // The intent supplies "newsId", "tuya_id" and "isAppRunning"; only the doodle id goes into
        // the entity, and all other entity fields wait for the detail reply.
        mNewsId = getIntent().getStringExtra("newsId");
        mEntity = new TuyaEntity();
        mEntity.setTuyaId(getIntent().getStringExtra("tuya_id"));
        mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
        initTuyaDetailView(mEntity);
    }
    /**
     * Stays null until the detail reply sets it, so avatar taps before then do nothing.
     */
    private String mTuyaUserId;
    /**
     * Binds all views and click handlers, builds the slogan popup, sets up paging, then starts the
     * detail and first-page requests; the click handlers read the entity fields only when tapped,
     * so they see the values the replies filled in later.
     */
    private void initTuyaDetailView(final TuyaEntity entity) {
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        
        mTuyaOwner = (TextView) findViewById(R.id.tuya_owner_tv);
        
        mTuyaOwnerHeadCiv = (CircleImageView) findViewById(R.id.tuya_owner_head_pic_iv);
        mTuyaOwnerHeadCiv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opening the profile needs the owner id, which only the detail reply provides;
                // the entity fields copied below are also filled by that reply.
                if (mTuyaUserId != null && mTuyaUserId.length() > 0){
                    Intent intent = new Intent();
                    intent.setClass(TuyaTopDetailActivity.this, PersonDetailActivity.class);
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserHeadUri(entity.getTuyaOwnerHeadUri());
                    userEntity.setUserHeadUrlPre(entity.getTuyaOwnerHeadPreUri());
                    userEntity.setUserId(mTuyaUserId);
                    userEntity.setUserName(entity.getTuyaOwnerName());
                    intent.putExtra("userEntity", userEntity);
                    startActivity(intent);
                }
            }
        });
        mTuyaPic = (ImageView) findViewById(R.id.tuya_pic_iv);
        
        mTuyaCollect = (TextView) findViewById(R.id.tuya_collect);
        mTuyaCollect.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendCollecttoServer();
            }
        });
        mTuyaShare = (TextView) findViewById(R.id.tuya_share);
        mTuyaShare.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Starts the three-step share chain; it passes the current mNewsId, which is the
                // detail reply's newsId once that reply has arrived.
                getSharetTuyaLinkFromServer( mNewsId, mEntity.getTuyaId());
            }
        });
        mTuyaUnlike = (TextView) findViewById(R.id.tuya_unlike);
        mTuyaUnlike.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendUnliketoServer();
            }
        });
        mTuyaLike = (TextView) findViewById(R.id.tuya_like);
        mTuyaLike.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendLiketoServer();
            }
        });
        mPkIv = (ImageView) findViewById(R.id.tuya_pk_iv);
        mPkIv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the drawing screen in PK mode for the same news item; this button is only
                // shown when the viewer is not the doodle's owner.
                Intent intent = new Intent();
                intent.putExtra("newsId", mNewsId);
                intent.putExtra("pk", true);
                intent.setClass(TuyaTopDetailActivity.this, DrawTuyaActivity.class);
                startActivity(intent);
            }
        });
        
        // 修改slogan
        mChangeSloganTv = (TextView) findViewById(R.id.change_slogan_tv);
        // Only shown when the viewer owns the doodle, as decided in the detail reply handler.
        mChangeSloganTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popChangeSloganView();
            }
        });
        // The popup is built once and reused; each showing only re-sets the finish button's
        // listener.
        View sloganView = LayoutInflater.from(this).inflate(R.layout.change_slogan_view, null);
        mChangeSloganPopupWindow = new PopupWindow(sloganView, 
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The popup gets a background and focus so that outside touches and the back key can
        // dismiss it.
        mChangeSloganPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mChangeSloganPopupWindow.setOutsideTouchable(true);
        mChangeSloganPopupWindow.setFocusable(true);
        
        mFinishSloganTv = (TextView) sloganView.findViewById(R.id.finish_slogan_tv);
        mSloganEt = (EditText) sloganView.findViewById(R.id.input_slogan_et);
        
        //相关图鸦
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollpullrefreshview); 
        // Paging is pull-up only: dragging past the bottom of the scroll view asks for the next
        // onlooker page.
        mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Both page numbers start at 0 and are set from each page reply; before the first
                // reply 0 >= 0 holds, so a pull only shows the last-page toast. After a reply with
                // currPage 2 and totalPages 3, a pull loads page 3.
                if (mCurrentWeiguanPage >= mTotalWeiguanPage) {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Toast.makeText(TuyaTopDetailActivity.this, "已经最后一页啦" , Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes clean=false so the new page is added after the rows already shown.
                getRelatedTuyaInfoFromServer(mCurrentWeiguanPage + 1, false);
            }
        });

        
        mRelatedWeiguanAdapter = new RelatedWeiguanViewAdapter();
        mRelatedWeiguanListView = (ListView) findViewById(R.id.related_weiguan_list_view);
        mRelatedWeiguanListView.setAdapter(mRelatedWeiguanAdapter);
        mRelatedWeiguanListView.setFocusable(false);
          // Each row opens that onlooker's profile, built from the stored row JSON and the shared
          // avatar prefix; position indexes mRelatedTuyaList directly.
          mRelatedWeiguanListView.setOnItemClickListener(new OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, final View view,
                      int position, long id) {
                  Log.i(TAG, "kbg, onItemClick, position:" + position +", id:" + id);
                  Intent intent = new Intent();
                  intent.setClass(TuyaTopDetailActivity.this, PersonDetailActivity.class);
                  UserEntity entity = new UserEntity();
                  entity.setUserHeadUri(mRelatedTuyaList.get(position).optString("userPhoto"));
                  entity.setUserHeadUrlPre(mPreUserUri);
                  entity.setUserId(mRelatedTuyaList.get(position).optString("userId"));
                  entity.setUserName(mRelatedTuyaList.get(position).optString("nickName"));
                  intent.putExtra("userEntity", entity);
                  startActivity(intent);
              }
        });

        // Scales a 132-unit row height from a 720-wide design to the real screen width; at 1080 px
        // this gives 1080 * 66 * 2 / 720 = 198 px. The multiplications come before the integer
        // division so no precision is lost to truncation.
        mSingleWeiguanItemHeight = SystemUtils.getScreenWidth(this) * 66 * 2 / 720;
      
      
      
        // Both requests go out at once and their replies may arrive in either order; each reply
        // only updates its own views.
        getTuyaDetailFromServer(entity.getTuyaId());
        
        // Page 1 with clean=true replaces any rows already held.
        getRelatedTuyaInfoFromServer(1, true);
        
        mLikeDrawable = getResources().getDrawable(R.drawable.tuya_top_detail_like);
        mUnlikeDrawable = getResources().getDrawable(R.drawable.tuya_top_detail_unlike);
        mShareDrawable = getResources().getDrawable(R.drawable.tuya_top_detail_share);
        mCollectDrawable = getResources().getDrawable(R.drawable.tuya_top_detail_collect);
        
        //滚动到顶部
        mPullRefreshScrollView.getRefreshableView().post(new Runnable() {
            
            // Posting to the view's queue runs the scroll after pending layout, so the page opens
            // at the top of the scroll view.
            @Override
            public void run() {
                mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
            }
        });
    }

    /**
     * Must run before initTuyaDetailView, whose reply handlers use mImageLoader and both option
     * sets.
     */
    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.news_detail_default_tuya) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .resetViewBeforeLoading(true) //设置图片在加载前是否重置、复位
                .build(); // 构建完成
        
        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_default_head_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_default_head_pic) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .resetViewBeforeLoading(true) //设置图片在加载前是否重置、复位
                .build(); // 构建完成
    }

    /**
     * Page counters shared by onRefresh and the page reply; they always hold the numbers from the
     * latest successful reply.
     */
    private int mCurrentWeiguanPage;
    private int mTotalWeiguanPage;
    
    /**
     * First step of sharing: asks the server for the share text, link and id for this user, news
     * item and doodle, then opens the share dialog with the doodle image. The completion is
     * handled by mShareListener, and nothing happens if the result is not 100.
     */
    public void getSharetTuyaLinkFromServer(final String newsId, final String tuyaId) {
        Log.i(TAG, "kbg, getSharetTuyaLinkFromServer");
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("newsId", newsId);
            jsonObject.put("graffitiId", tuyaId);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/share/tuya", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        // Must be stored before shareTuya runs, because the listener passed to it
                        // reads this field when the share completes.
                        mTuyaShareId = response.optString("shareId");
                        // The image URL is built from the prefix and path the detail reply stored
                        // in the entity.
                        UmengShare.getInstance().shareTuya(TuyaTopDetailActivity.this,
                                response.optString("content"), 
                                response.optString("shareUri"), 
                                response.optString("showType"), 
                                response.optString("showUrl"), 
                                response.optString("title"), 
                                mEntity.getPrePhotoUri() + mEntity.getUri(), 
                                mShareListener);

                    }
                }
            });
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Last step of sharing: reports the share id to the server and, on result 100, adds one to the
     * share count shown on screen.
     */
    private void sendShareTuyaCallbackToServer(String shareId) {
        Log.i(TAG, "kbg, sendShareTuyaCallbackToServer");
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", shareId);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/share/graffitiCallback", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        // The count is read back from the button's text, which the detail reply
                        // set from "shareNum"; for example "7" becomes "8".
                        int num = Integer.valueOf(mTuyaShare.getText().toString());
                        mTuyaShare.setText(String.valueOf(num + 1));
                    }
                }
            });
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the doodle's counts, owner, image, rank, location and slogan, and the viewer's like
     * and favourite state. It fills both the views and mEntity, and later taps depend on mEntity.
     */
    private void getTuyaDetailFromServer(final String tuyaId) {
        Log.i(TAG, "kbg, getTuyaDetailFromServer");
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            // The same "type" value 1 is sent with the favourite, like and unlike requests.
            jsonObject.put("type", 1);
            jsonObject.put("graffitiId", tuyaId);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/info", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        mTuyaShare.setText(response.optString("shareNum"));
                        mTuyaCollect.setText(response.optString("favoriteNum"));
                        // Later used by the avatar tap, the ownership check below and the chat
                        // button through the entity.
                        mTuyaUserId = response.optString("userId");
                        mEntity.setTuyaOwnerUserId(mTuyaUserId);
                        mEntity.setTuyaOwnerHeadPreUri(response.optString("preUserUri"));
                        mEntity.setTuyaOwnerHeadUri(response.optString("userPhoto"));
                        mEntity.setTuyaOwnerName(response.optString("nickName"));
                        mEntity.setTuyaRelatedStarName(response.optString("starName"));
                        mTuyaUnlike.setText(response.optString("downNum"));
                        mTuyaLike.setText(response.optString("upNum"));
                        
                        //点赞/点踩状态
                        String isLike = response.optString("isLike");
                        // The flag is stored as a string: "0" shows the filled dislike icon, "1"
                        // the filled like icon, and "2" keeps the default icons. sendLiketoServer
                        // and sendUnliketoServer move between these three values.
                        mEntity.setIsLike(isLike);
                        if (isLike.equals("0")){
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
                            mTuyaUnlike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        } else if (isLike.equals("1")){
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_like_yes);
                            mTuyaLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        } else if (isLike.equals("2")) {
                        }
                        
                        
                        //是否收藏
                        String isFavorite = response.optString("isFavorite");
                        // Only "1" changes the icon; sendCollecttoServer treats "0" as not saved
                        // and any other value as saved.
                        mEntity.setIsFavorite(isFavorite);
                        if (isFavorite.equals("1")){
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_collect_yes);
                            mTuyaCollect.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        }
                        
                        //涂鸦主图
                        String prePicUrl = response.optString("preGraffitiUri");
                        // When the reply has no image prefix, a fixed default base is used; it is
                        // also stored in the entity so that sharing builds the same URL.
                        if (prePicUrl.length() <= 0) {
                            prePicUrl = "http://images.example/";
                        }
                        // The full image URL is prefix plus path, and the two parts are also kept
                        // apart in the entity for sharing.
                        String picUrl = prePicUrl + response.optString("graffitiUri");
                        mEntity.setPrePhotoUri(prePicUrl);
                        mEntity.setUri(response.optString("graffitiUri"));
                        mImageLoader.displayImage(picUrl, mTuyaPic, mOptionsDisPlayImage);
                        
                        mEntity.setNewsId(response.optString("newsId"));

                        //设置排名
                        TextView tuyaOwnerPosition = (TextView) findViewById(R.id.tuya_position_tv);
                        String tuyaTopNum = response.optString("yaTopNum");
                        // A rank of "0" hides the badge; any other value shows it as "NO" followed
                        // by the number, so "3" shows "NO3".
                        if (tuyaTopNum.equals("0")){
                            tuyaOwnerPosition.setVisibility(View.GONE);
                        } else {
                            tuyaOwnerPosition.setText("NO" + tuyaTopNum);
                        }
                        
                        
                        mTuyaOwner.setText(mEntity.getTuyaOwnerName());
                        
                        // The avatar URL is the prefix plus the photo path plus a fixed size query
                        // of 80 by 80; onlooker rows use the same query.
                        mImageLoader.displayImage(mEntity.getTuyaOwnerHeadPreUri() + mEntity.getTuyaOwnerHeadUri()
                        + "?imageView2/1/w/80/h/80", mTuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                        
                        //设置地点位置
                        TextView tuyaOwnerLocation = (TextView) findViewById(R.id.tuya_owner_location_tv);
                        tuyaOwnerLocation.setText(response.optString("province"));
                        
                        //设置slogan
                        TextView tuyaOwnerSlogan = (TextView) findViewById(R.id.tuya_pk_tv);
                        tuyaOwnerSlogan.setText(response.optString("slogan"));
                        // Replaces the id from the intent, so later PK launches and share requests
                        // use the server's newsId.
                        mNewsId = response.optString("newsId");
                        
                        //判断是否为本人，修改slogan名称
                        if (mTuyaUserId.equals(SharedPrefer.getUserId())){
                            mChangeSloganTv.setVisibility(View.VISIBLE);
                            mPkIv.setVisibility(View.GONE);
                        } else {
                            mChangeSloganTv.setVisibility(View.GONE);
                            mPkIv.setVisibility(View.VISIBLE);
                        }
                }
                }
            });
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Scrolls to the top first, so the title bar the popup hangs from is on screen.
     */
    private void popChangeSloganView() {
        mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
        mChangeSloganPopupWindow.showAsDropDown(findViewById(R.id.title_rl), 0, 0);
        
        // Setting the listener again on each showing replaces the previous one, so only one
        // handler is ever attached.
        mFinishSloganTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                modifySloganByServer(mSloganEt.getText().toString());
            }
        });
    }
    
    /**
     * Sends the new slogan with only the current user id; on result 100 it closes the popup and
     * shows the new text, and on result 103 it shows the server's error message.
     */
    private void modifySloganByServer(final String content) {
        Log.i(TAG, "kbg, modifySloganByServer, content:" + content);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("content", content);
            jsonObject.put("userId", SharedPrefer.getUserId());
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/slogan", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        Toast.makeText(TuyaTopDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        if (mChangeSloganPopupWindow != null) {
                            mChangeSloganPopupWindow.dismiss();
                        }
                        TextView tuyaOwnerSlogan = (TextView) findViewById(R.id.tuya_pk_tv);
                        // The captured text is shown only after the server accepts it, so a
                        // rejected slogan never appears on screen.
                        tuyaOwnerSlogan.setText(content);
                    } else if (response.optInt("result") == 103) {
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(TuyaTopDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Toggles the favourite: "0" sends setType 1 (save) and any other value sends setType 2
     * (remove). There is no in-flight guard, so each tap sends its own request.
     */
    private void sendCollecttoServer() {
        Log.i(TAG, "kbg, sendCollecttoServer");
        
        String currentFavorite = mEntity.getIsFavorite();
        
        JSONObject jsonObject;
        try {
            // The flag is captured before the request, so the reply is handled against the state
            // the request was built from even if the entity changes meanwhile.
            final String favorite = currentFavorite;
            jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("graffitiId", mEntity.getTuyaId());
            jsonObject.put("userId", SharedPrefer.getUserId());
            if (favorite.equals("0")){
                jsonObject.put("setType", 1);
            } else {
                jsonObject.put("setType", 2);
            }
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/favotite", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        // The shown count is adjusted locally instead of being fetched again: with
                        // "0" captured, "4" becomes "5" and the flag becomes "1"; otherwise "4"
                        // becomes "3" and the flag becomes "0".
                        int favoriteNum = Integer.valueOf(mTuyaCollect.getText().toString());
                        //操作成功，改图片，改数量，改变保存状态
                        
                        
                        if (favorite.equals("0")){
                            mTuyaCollect.setText(String.valueOf(favoriteNum + 1));
                            mEntity.setIsFavorite("1");
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_collect_yes);
                            mTuyaCollect.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        } else {
                            mTuyaCollect.setText(String.valueOf(favoriteNum - 1));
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
     * Toggles the dislike: "2" (neither) sends setType 1 and "0" (disliked) sends setType 2; when
     * the doodle is already liked ("1") nothing is sent. Any other flag value sends setType 0, and
     * the reply then changes nothing.
     */
    private void sendUnliketoServer() {
        Log.i(TAG, "kbg, sendUnliketoServer");
        // Stops a second tap from sending another request while one is still pending.
        if (mUnLikeUpload) return;
        
        
        
        String isLike = mEntity.getIsLike();
        int type = 0;
        if (isLike.equals("2")){
            type = 1;
        } else if (isLike.equals("1")){
            return;
        } else if (isLike.equals("0")){
            type = 2;
        }
        // The flag is set only after the early return for "1", so a refused tap never leaves it
        // stuck at true.
        mUnLikeUpload  = true;
        
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("graffitiId", mEntity.getTuyaId());
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("setType", type);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/unlike", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mUnLikeUpload  = false;
                    
                }

                // Failures with a non-JSON body go through the JSON overload, so mUnLikeUpload is
                // cleared on that path too.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Cleared before the result check, so a reply with a result other than 100
                    // also allows a retry.
                    mUnLikeUpload  = false;
                    if (response.optInt("result") == 100){
                        // Uses isLike as captured at request time: from "2", "5" becomes "6" and
                        // the flag becomes "0"; from "0", "5" becomes "4" and the flag becomes
                        // "2".
                        int unlikeNum = Integer.valueOf(mTuyaUnlike.getText().toString());
                        //操作成功，改图片，改数量，改变保存状态
                        if (isLike.equals("2")){
                            mTuyaUnlike.setText(String.valueOf(unlikeNum + 1));
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_unlike_yes);
                            mTuyaUnlike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                            mEntity.setIsLike("0");
                        } else if (isLike.equals("0")){
                            mTuyaUnlike.setText(String.valueOf(unlikeNum - 1));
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
    
    /**
     * Mirrors sendUnliketoServer: "2" sends setType 1 and "1" sends setType 2; when the doodle is
     * disliked ("0") the tap is ignored. Other values send setType 0, and the reply then changes
     * nothing.
     */
    private void sendLiketoServer() {
        Log.i(TAG, "kbg, sendLiketoServer");
        if(mLikeUpload) return;
        
        String isLike = mEntity.getIsLike();
        int type = 0;
        if (isLike.equals("2")){
            type = 1;
        } else if (isLike.equals("1")){
            type = 2;
        } else if (isLike.equals("0")){
            return;
        }
        // Set only after the early return, so an ignored tap leaves the like button usable.
        mLikeUpload = true;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("graffitiId", mEntity.getTuyaId());
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("setType", type);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/like", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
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
                    if (response.optInt("result") == 100){
                        // From "2", a like count of "5" becomes "6" and the flag becomes "1"; from
                        // "1" it becomes "4" and the flag returns to "2".
                        int unlikeNum = Integer.valueOf(mTuyaLike.getText().toString());
                        //操作成功，改图片，改数量，改变保存状态
                        if (isLike.equals("2")){
                            mTuyaLike.setText(String.valueOf(unlikeNum + 1));
                            Drawable img = getResources().getDrawable(R.drawable.tuya_item_like_yes);
                            mTuyaLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                            mEntity.setIsLike("1");
                        } else if (isLike.equals("1")){
                            mTuyaLike.setText(String.valueOf(unlikeNum - 1));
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
    
    /**
     * Raw row objects for all onlooker pages loaded so far, in page order; the adapter and the row
     * click both index into it.
     */
    private List<JSONObject> mRelatedTuyaList = new ArrayList<JSONObject>();
    private ListView mRelatedWeiguanListView;
    /**
     * Set in initTuyaDetailView before the first page request, so it is already known when list
     * heights are computed.
     */
    private int mSingleWeiguanItemHeight = 0;

    /**
     * Fetches one onlooker page; clean=true empties the list before adding. Every path that gets a
     * reply, including failures and an empty list, ends the pull-to-refresh animation.
     */
    private void getRelatedTuyaInfoFromServer(int currentPage, final boolean clean) {
        Log.i(TAG, "kbg, getRelatedTuyaInfoFromServer");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("graffitiId", mEntity.getTuyaId());
            // Pages start at 1, as in the first call from initTuyaDetailView.
            jsonObject.put("currPage", currentPage);
            
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/ya/onlookPaging", params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(TuyaTopDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    mPullRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100){
                        // The list is cleared only after a successful reply, so a failed first
                        // request keeps any rows already shown.
                        if (clean) {
                            mRelatedTuyaList.clear();
                        }
                        // The page number is taken from the server rather than from the requested
                        // page, so a pull asks for whatever page follows the one the server last
                        // reported.
                        mCurrentWeiguanPage = response.optInt("currPage");
                        mTotalWeiguanPage = response.optInt("totalPages");
                        mPreUserUri = response.optString("preUserUri");
                        
                        JSONArray tuyaWeiguanArray = response.optJSONArray("list");
                        // A missing "list" skips the row, height and count updates but still keeps
                        // the page numbers and prefix read above.
                        if (tuyaWeiguanArray == null) {
                            mPullRefreshScrollView.onRefreshComplete();
                            return;
                        }
                        for (int i = 0; i < tuyaWeiguanArray.length(); i++){
                            JSONObject jsonObject = (JSONObject) tuyaWeiguanArray.opt(i);
                            mRelatedTuyaList.add(jsonObject);
                        }
                        //根据list数目调整listView高度
                        mRelatedWeiguanListView.getLayoutParams().height = 
                                mRelatedTuyaList.size() * mSingleWeiguanItemHeight;
                        // The list's height was just set to rows times row height, for example 10
                        // × 198 = 1980 px, so every row is laid out and the surrounding scroll
                        // view does all the scrolling.
                        mRelatedWeiguanAdapter.notifyDataSetChanged();
                        
                        /**获得围观人数*/
                        String weiguanNum = response.optString("count");
                        // The onlooker count comes from the reply's "count", not from the number
                        // of rows loaded.
                        TextView weiGuanNumTv = (TextView) findViewById(R.id.tuya_weiguan_tv);
                        weiGuanNumTv.setText(weiguanNum + "人围观Ta");
                    }
                    // Also runs when the result is not 100, so the pull animation never stays
                    // stuck.
                    mPullRefreshScrollView.onRefreshComplete();
                }
            });
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws one row per element of mRelatedTuyaList: name, avatar, follow button and an activity
     * icon.
     */
    private class RelatedWeiguanViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRelatedTuyaList.size();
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
            View retval = null;
            retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tuya_top_detail_weiguan_item, null);
            
            //围观用户名称
            TextView name = (TextView) retval.findViewById(R.id.weiguan_name_tv);
            name.setText(mRelatedTuyaList.get(position).optString("nickName"));

            //围观头像
            CircleImageView headIv = (CircleImageView) retval.findViewById(R.id.tuya_top_head_pic_iv);

            // Avatar URL is the shared page prefix plus the row's photo path plus the 80 by 80
            // size query.
            String headUrl =  mPreUserUri + mRelatedTuyaList.get(position).optString("userPhoto") + "?imageView2/1/w/80/h/80";
            mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);
            
            //加关注
            ImageView addFansIv = (ImageView) retval.findViewById(R.id.add_fans_iv);
            addFansIv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "kbg, add fans onclick");
                    // Looks up the user id when tapped, from the list as it is at that moment.
                    addFansToServer(mRelatedTuyaList.get(position).optString("userId"));
                }
            });
            
            // 动态
            TextView dongTai = (TextView) retval.findViewById(R.id.weiguan_dongtai_tv);
            // Type 1 shows the favourite icon, 2 share, 3 dislike and 4 like; any other value
            // falls back to the like icon.
            int type = mRelatedTuyaList.get(position).optInt("type");
            if (type == 1){
                dongTai.setCompoundDrawablesWithIntrinsicBounds(mCollectDrawable, null, null, null);
            } else if (type == 2){
                dongTai.setCompoundDrawablesWithIntrinsicBounds(mShareDrawable, null, null, null);
            } else if (type == 3){
                dongTai.setCompoundDrawablesWithIntrinsicBounds(mUnlikeDrawable, null, null, null);
            } else if (type == 4){
                dongTai.setCompoundDrawablesWithIntrinsicBounds(mLikeDrawable, null, null, null);
            } else {
                dongTai.setCompoundDrawablesWithIntrinsicBounds(mLikeDrawable, null, null, null);
            }
            return retval;
        } 
    }
    
    /**
     * Following yourself is refused locally with a toast, so no request is sent; result 103 shows
     * the server's error message.
     */
    private void addFansToServer(String fansUserId) {
        if (fansUserId.equals(SharedPrefer.getUserId())) {
            Toast.makeText(this, "请不要自恋", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", SharedPrefer.getUserId());
                jsonObject.put("fansUserId", fansUserId);
                RequestParams params = new RequestParams();
                params.put("requestData", jsonObject.toString());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(10000);
                client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler() {
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse) {
                        Log.i(TAG, "kbg, onFailure");
                        Toast.makeText(TuyaTopDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    };

                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response.optInt("result") == 100) {
                            Toast.makeText(TuyaTopDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                        } else if (response.optInt("result") == 103) {
                            String errMsg = response.optString("errorMessage");
                            Toast.makeText(TuyaTopDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    };
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives every activity result to the share helper, which the share dialog started from this
     * activity may rely on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sets result code 20 and then starts either the main screen, opened on the doodle ranking
     * through "toTuyaTop", or the welcome screen, depending on mIsAppRunning. Both exit paths call
     * it before the activity finishes.
     */
    private void sendDataTo() {
        Intent intent = new Intent();
        // The same intent object is later given a target class and started, so the result data and
        // the launch intent are one object.
        setResult(20, intent);
        
        if (mIsAppRunning) {
            intent.setClass(TuyaTopDetailActivity.this, MainActivity.class);
            intent.putExtra("toTuyaTop", true);
            startActivity(intent);
        } else {
            intent.setClass(TuyaTopDetailActivity.this, WelcomeActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * sendDataTo runs first, so the next screen is started before the default back handling
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        sendDataTo();
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:

            sendDataTo();
            
            finish();
            break;
        // Chatting needs the owner's id and name from the detail reply; chatting with yourself is
        // refused with a toast.
        case R.id.tuya_chat_with_owner_tv:
            if (mEntity.getTuyaOwnerUserId().equals(SharedPrefer.getUserId())){
                Toast.makeText(this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                return;
            }
            // The name check comes after the id comparison, which already reads the owner id.
            if (mEntity.getTuyaOwnerName() == null) {
                Log.e(TAG, "kbg, tuya owner name is null");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(TuyaTopDetailActivity.this, ChatActivity.class);
            // The chat user id is the owner id with a fixed prefix; the receiver avatar URL is
            // built from the owner's prefix and photo path without the size query.
            intent.putExtra("userId", "newstar_un_" + mEntity.getTuyaOwnerUserId());
            intent.putExtra("chatToName", mEntity.getTuyaOwnerName());
            String headUrl = mEntity.getTuyaOwnerHeadPreUri()  + mEntity.getTuyaOwnerHeadUri();
            intent.putExtra("receiverHeadUrl", headUrl);
            startActivity(intent);
            break;
        default:
            break;
        }
        
    }
}
