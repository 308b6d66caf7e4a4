/*
 * Lets the user browse people and TV channels by category and subscribe to or unsubscribe from
 * them, keeping a capped list of current subscriptions. onCreate sizes every grid from the screen
 * width, builds the hot grid, the my-subscriptions grid and ten category grids, then fetches all
 * lists in one server call; onResume reloads subscriptions through ConcernDbController. Tapping a
 * hot or category item requests details into one shared popup, whose add button calls addConcern
 * on mSelectedStarEntity. Adds and removals change mMyConcernStartList first and then post to the
 * server, undoing a failed add; a successful add rewrites the database and finishes with a result.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks itself only for the back and search icons in the title bar;
 * every other control gets its own anonymous listener. The lists below belong to the activity and
 * are shared by reference with the adapters, so each grid renders whatever its list holds at the
 * moment it asks.
 */
public class ConcernActivity extends Activity implements OnClickListener {

    private static final String TAG = "ConcernActivity";

    /**
     * Items per grid row. It sets the hot grid's row count and caps each category's short list:
     * entries with index 0 to 3 go into both the short and the full list, so a collapsed section
     * holds at most four entries.
     */
    private static final int CONCERN_NUMBER_LINE = 4;

    private GridView mHotPersonGv;

    private GridView mTvConcernGv;

    private GridView mRiHanConcernGv;

    private GridView mDaluConcernGv;

    private GridView mGangaotaiConcernGv;

    private GridView mOumeiConcernGv;

    private GridView mEntainmentConcernGv;

    private GridView mSportsConcernGv;

    private GridView mTechConcernGv;

    private GridView mFinanceConcernGv;

    private GridView mPoliticsConcernGv;

    private ScrollView mScrollView;

    private RelativeLayout mMyConcernRl;

    private ImageView mNothingConcernIv;

    /**
     * Pixel heights computed in onCreate from the screen width against a 720-pixel design width.
     * They are static, so all instances share the values last computed; each onCreate recomputes
     * them before any init method reads them.
     */
    private static int mOneLineHeight = 0;

    private static int mTwoLineHeight = 0;

    private static int mTenLineHeight = 0;

    private static int mNothingDefaultHeight = 0;

    private HotPersonAdapter mHotPersonAdapter;

    /**
     * Becomes true only after a subscribe succeeds on the server; sendDataTo copies it into the
     * result extra so the caller can tell that a new subscription was made.
     */
    private boolean mIsToMyInterestActivity = false;

    private TvStarAdapter mTvStarAdapter;

    private EntainmentStarAdapter mEntainmentStarAdapter;

    private SportsStarAdapter mSportsStarAdapter;

    private TechStarAdapter mTechStarAdapter;

    private FinanceStarAdapter mFinanceStarAdapter;

    private PoliticsStarAdapter mPoliticsStarAdapter;

    private RiHanStarAdapter mRiHanStarAdapter;

    private DaluStarAdapter mDaluStarAdapter;

    private GangaotaiStarAdapter mGangaotaiStarAdapter;

    private MyConcernStarAdapter mMyConcernStarAdapter;

    private OumeiStarAdapter mOumeiStarAdapter;

    /**
     * Each section's show-more label also stores that section's state: its text tells the click
     * handlers and updateClassifyContent whether the section is expanded.
     */
    private TextView mTvShowMore;

    private TextView mEntainmemntShowMore;

    private TextView mSportsShowMore;

    private TextView mTechShowMore;

    private TextView mFinanceShowMore;

    private TextView mPoliticsShowMore;

    private TextView mRiHanShowMore;

    private TextView mDaluShowMore;

    private TextView mGangaotaiShowMore;

    private TextView mOumeiShowMore;

    /**
     * Hot entries from the server, appended in response order. The hot grid's tap handler reads
     * each entry's newsType to choose between the general and the TV detail request.
     */
    private List<StarEntity> mHotPersonEntityList = new ArrayList<StarEntity>();

    /**
     * Current subscriptions shown in the my-subscriptions grid. onResume fills it from the
     * database, the server reply may add to it, addConcern grows it and cancelConcern or
     * revertConcern shrink it; its size drives showNothingConcernIvOrNot and the ten-entry cap.
     */
    private List<StarEntity> mMyConcernStartList = new ArrayList<StarEntity>();

    /**
     * Each category keeps two lists: the short one holds the first four entries and the full one
     * holds all of them, built from the same objects in the same order. Because the short list is
     * a prefix of the full one, tap handlers can index the full list with a position taken from
     * either view.
     */
    private List<StarEntity> mRiHanStarShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mRiHanStarList = new ArrayList<StarEntity>();

    private List<StarEntity> mDaluStarShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mDaluStarList = new ArrayList<StarEntity>();

    private List<StarEntity> mGangaotaiStarShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mGangaotaiStarList = new ArrayList<StarEntity>();

    private List<StarEntity> mOumeiStarShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mOumeiStarList = new ArrayList<StarEntity>();

    private List<StarEntity> mTvStarShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mTvStarList = new ArrayList<StarEntity>();

    private List<StarEntity> mEntainmentShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mEntainmentList = new ArrayList<StarEntity>();

    private List<StarEntity> mSportsShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mSportsList = new ArrayList<StarEntity>();

    private List<StarEntity> mTechShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mTechList = new ArrayList<StarEntity>();

    private List<StarEntity> mFinanceShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mFinanceList = new ArrayList<StarEntity>();

    private List<StarEntity> mPoliticsShortList = new ArrayList<StarEntity>();

    private List<StarEntity> mPoliticsList = new ArrayList<StarEntity>();

    /**
     * One popup reused for every detail view; its name, head image and description are overwritten
     * before each show.
     */
    private PopupWindow mPopupWindow;

    private CircleImageView mPopStarHeadCiv;

    private TextView mPopStarUserName;

    private TextView mPopStarDescription;

    private ImageLoader mImageLoader; // 头像图片

    private DisplayImageOptions mOptionsHeadUrlDisPlayImage;

    /**
     * Entity whose details were last requested. The popup's add button subscribes this one, so
     * every detail request sets it before the popup can appear.
     */
    private StarEntity mSelectedStarEntity;

    /**
     * Request code for the search screen; onActivityResult matches it before deciding whether to
     * close this screen too.
     */
    private static final int REQUEST_CODE_STAR_CONCERN_SEARCH = 0x01;

    /**
     * Order matters here: the heights must exist before initConcernView, because each init method
     * sets a grid height from mOneLineHeight, and initMyConcernView must run before onResume calls
     * initMyEnjoyList, which uses the adapter and layout it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern);

        // For a 1080-pixel-wide screen this gives 1080*87/720 = 130 for one row, 1080*174/720 =
        // 261 for two, 1080*870/720 = 1305 for ten and 1080*208/720 = 312 for the empty state.
        // Each value multiplies before dividing, so two rows come to 261 rather than 2*130.
        mOneLineHeight = SystemUtils.getScreenWidth(this) * 87 / 720;
        mTwoLineHeight = SystemUtils.getScreenWidth(this) * 87 * 2 / 720;
        mTenLineHeight = SystemUtils.getScreenWidth(this) * 87 * 10 / 720;
        mNothingDefaultHeight = SystemUtils.getScreenWidth(this) * 208 / 720;
        initConcernView();
        initAsyncImageLoader();
    }

    /**
     * Runs after onCreate and again whenever the screen comes back to the front, such as after the
     * search screen returns. The list is cleared first so the database queries do not append
     * copies of entries already shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMyConcernStartList.clear();
        initMyEnjoyList();
    }

    /**
     * Sets up the shared ImageLoader with one placeholder for loading, empty and failed images and
     * with memory and disk caching; only the popup's head image is loaded with these options.
     */
    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mOptionsHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.concern_search_default_head_url) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.concern_search_default_head_url) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.concern_search_default_head_url) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0))
                // 是否重置ImageView的属性
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Refills mMyConcernStartList through two ConcernDbController queries that both append to the
     * same list, then resizes the subscription area and refreshes its grid. It depends on
     * initMyConcernView having created mMyConcernStarAdapter and mMyConcernRl.
     */
    private void initMyEnjoyList() {
        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                .queryAllEnjoyListByType(mMyConcernStartList);
        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                .queryAllReviewListByType(mMyConcernStartList);
        showNothingConcernIvOrNot();
        mMyConcernStarAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the title-bar icons, builds each grid section and the detail popup, and only then
     * starts the list request, so its callback finds every adapter and list in place.
     */
    private void initConcernView() {
        ImageView backIv = (ImageView)findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        ImageView searchIv = (ImageView)findViewById(R.id.search_iv);
        searchIv.setOnClickListener(this);

        mScrollView = (ScrollView)findViewById(R.id.scrollview);
        initHotPersonView();
        initMyConcernView();

        initRiHanStarView();
        initDaluStarView();
        initGangaotaiStarView();
        initOumeiStarView();
        initTvStarView();
        initEntainmentView();
        initSportsView();
        initTechView();
        initFinanceView();
        initPoliticsView();
        initStarDetailView();

        getConcernListFromServer();

    }

    /**
     * Posts the user id to the star-list endpoint and, when the JSON reply arrives, fills the hot
     * list, every category list and, in one case, the subscription list. Lists are appended to
     * without being cleared, which stays consistent because only onCreate triggers this request.
     */
    private void getConcernListFromServer() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());// 用户ID

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // Ten-second timeout. On failure only a log line is written, so the sections stay
            // empty and no retry is made.
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starList", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        // Measured when the reply arrives, not when the request was sent. By then
                        // onResume has usually loaded the stored subscriptions, so the server's
                        // unStarList and myUserEnjoyList are read only when the database gave
                        // nothing.
                        boolean isMyListEmpty = mMyConcernStartList.size() <= 0;
                        if (isMyListEmpty) {
                            JSONArray unStarsArray = response.getJSONArray("unStarList");
                            for (int i = 0; i < unStarsArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject)unStarsArray.opt(i);
                                StarEntity entity = new StarEntity();
                                // Entries from unStarList get their id negated and stored as a
                                // string, so id 42 becomes "-42". cancelConcern later sees the
                                // negative id and routes the removal to reviewStarFromServerById
                                // with the positive id restored.
                                entity.starId = String.valueOf(jsonObject.optInt("starId") * -1);
                                entity.starName = jsonObject.getString("name");
                                mMyConcernStartList.add(entity);
                            }
                            mMyConcernStarAdapter.notifyDataSetChanged();
                            showNothingConcernIvOrNot();

                        }

                        // If any array key is absent, getJSONArray throws JSONException and the
                        // catch below ends parsing: sections read before that key keep their data
                        // and all later ones stay empty.
                        JSONArray hotStarsArray = response.getJSONArray("hotList");
                        for (int i = 0; i < hotStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)hotStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            entity.newsType = jsonObject.getString("type");
                            mHotPersonEntityList.add(entity);
                        }
                        // Ceiling division: 9 hot entries give 9/4 = 2 rows plus one for the
                        // remainder, so 3 rows and a height of 3*mOneLineHeight; 8 entries give
                        // exactly 2 rows, and 0 entries give a zero-height grid.
                        int rows = mHotPersonEntityList.size() / CONCERN_NUMBER_LINE;
                        if (mHotPersonEntityList.size() % CONCERN_NUMBER_LINE != 0) {
                            rows++;
                        }
                        Log.e(TAG, "kbg, rows:" + rows);
                        // Only the hot grid's height follows its content; each category grid keeps
                        // the height set by its init method or its show-more toggle.
                        mHotPersonGv.getLayoutParams().height = mOneLineHeight * rows;
                        mHotPersonAdapter.notifyDataSetChanged();

                        // The category arrays are matched to sections by key, and the keys are not
                        // read in numeric order: topStar_1 feeds the entertainment section, and
                        // the pairing for each later key is set by the lists it fills.
                        JSONArray entainmentStarsArray = response.getJSONArray("topStar_1");
                        for (int i = 0; i < entainmentStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)entainmentStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            // Entries with index 0 to 3 are also placed in the short list; the
                            // same entity object then sits in both lists.
                            if (i < CONCERN_NUMBER_LINE) {
                                mEntainmentShortList.add(entity);
                            }
                            mEntainmentList.add(entity);
                        }
                        mEntainmentStarAdapter.notifyDataSetChanged();

                        // topStar_3 feeds the sports section and is read before topStar_2, which
                        // feeds the tech section.
                        JSONArray sportsStarsArray = response.getJSONArray("topStar_3");
                        for (int i = 0; i < sportsStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)sportsStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mSportsShortList.add(entity);
                            }
                            mSportsList.add(entity);
                        }
                        mSportsStarAdapter.notifyDataSetChanged();

                        JSONArray techStarsArray = response.getJSONArray("topStar_2");
                        for (int i = 0; i < techStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)techStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mTechShortList.add(entity);
                            }
                            mTechList.add(entity);
                        }
                        mTechStarAdapter.notifyDataSetChanged();

                        // topStar_4 feeds the finance section and topStar_5 the politics section.
                        JSONArray financeStarsArray = response.getJSONArray("topStar_4");
                        for (int i = 0; i < financeStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)financeStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mFinanceShortList.add(entity);
                            }
                            mFinanceList.add(entity);
                        }
                        mFinanceStarAdapter.notifyDataSetChanged();

                        JSONArray politicsStarsArray = response.getJSONArray("topStar_5");
                        for (int i = 0; i < politicsStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)politicsStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mPoliticsShortList.add(entity);
                            }
                            mPoliticsList.add(entity);
                        }
                        mPoliticsStarAdapter.notifyDataSetChanged();

                        // topStar_6 to topStar_9 feed the RiHan, Dalu, Gangaotai and Oumei
                        // sections in that order.
                        JSONArray riHanStarsArray = response.getJSONArray("topStar_6");
                        for (int i = 0; i < riHanStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)riHanStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mRiHanStarShortList.add(entity);
                            }
                            mRiHanStarList.add(entity);
                        }
                        mRiHanStarAdapter.notifyDataSetChanged();

                        JSONArray daluStarsArray = response.getJSONArray("topStar_7");
                        for (int i = 0; i < daluStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)daluStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mDaluStarShortList.add(entity);
                            }
                            mDaluStarList.add(entity);
                        }
                        mDaluStarAdapter.notifyDataSetChanged();

                        JSONArray gangatStarsArray = response.getJSONArray("topStar_8");
                        for (int i = 0; i < gangatStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)gangatStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mGangaotaiStarShortList.add(entity);
                            }
                            mGangaotaiStarList.add(entity);
                        }
                        mGangaotaiStarAdapter.notifyDataSetChanged();
                        JSONArray oumeiStarsArray = response.getJSONArray("topStar_9");
                        for (int i = 0; i < oumeiStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)oumeiStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            if (i < CONCERN_NUMBER_LINE) {
                                mOumeiStarShortList.add(entity);
                            }
                            mOumeiStarList.add(entity);
                        }
                        mOumeiStarAdapter.notifyDataSetChanged();

                        // topStar_10 feeds the TV section. The server entry's own type is not read
                        // here; the fixed value set below is what later sends a subscribe from
                        // this section down the TV path in addConcern.
                        JSONArray tvStarsArray = response.getJSONArray("topStar_10");
                        for (int i = 0; i < tvStarsArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject)tvStarsArray.opt(i);
                            StarEntity entity = new StarEntity();
                            entity.starId = jsonObject.getString("starId");
                            entity.starName = jsonObject.getString("shortName");
                            entity.newsType = "2"; // 电视台的星的类型为2
                            if (i < CONCERN_NUMBER_LINE) {
                                mTvStarShortList.add(entity);
                            }
                            mTvStarList.add(entity);
                        }
                        mTvStarAdapter.notifyDataSetChanged();

                        // Second use of the same flag. Server subscriptions are appended after the
                        // unStarList entries, so negative-id entries come first in the grid. Here
                        // the type is read with optString, which yields an empty string instead of
                        // throwing when the field is absent.
                        if (isMyListEmpty) {
                            JSONArray myConcernStarsArray = response
                                    .getJSONArray("myUserEnjoyList");
                            for (int i = 0; i < myConcernStarsArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject)myConcernStarsArray.opt(i);
                                StarEntity entity = new StarEntity();
                                entity.starId = jsonObject.getString("starId");
                                entity.starName = jsonObject.getString("shortName");
                                entity.newsType = jsonObject.optString("type");
                                mMyConcernStartList.add(entity);
                            }

                            showNothingConcernIvOrNot();
                            mMyConcernStarAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Subscribes (isConcern true, enjoyType 1) or unsubscribes (enjoyType 0) a non-TV entity on
     * the server. The caller has already changed mMyConcernStartList; this method only confirms
     * the change, records it in the database, or undoes an add.
     */
    private void concernToServer(final StarEntity entity, final boolean isConcern) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            if (isConcern) {
                jsonObject.put("enjoyType", 1);
            } else {
                jsonObject.put("enjoyType", 0);
            }
            jsonObject.put("starId", entity.starId);
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starEnjoy", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    // Only an add is undone, by removing the entity that addConcern put in the
                    // list; an unsubscribe failure just logs.
                    if (isConcern) {
                        revertConcern(entity);
                    }
                }

                // The string-body failure variant is passed on to the JSON variant with a null
                // body, so a reply that is not JSON still gets the same logging and revert.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Result 100 counts as success. Any other result undoes the local add when
                    // subscribing and is ignored when unsubscribing.
                    if (response.optInt("result") == 100) {
                        if (isConcern) {
                            Toast.makeText(ConcernActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                            // The photo fields are set from the reply and a fixed prefix before
                            // the entity is written, so the stored row carries them.
                            entity.photoUri = response.optString("photoUri");
                            entity.photoUrlPre = "http://images.example/";
                            // The stored list is rebuilt rather than appended to: stored
                            // subscriptions are read into a fresh list, the new entity goes in at
                            // index 0, every row is deleted and the whole list is inserted again.
                            // With stored A and B the result is new, A, B, so the newest
                            // subscription comes first.
                            List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
                            ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                    .queryAllEnjoyListByType(myConcernStartList);
                            myConcernStartList.add(0, entity);
                            ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                    .deleteAll();
                            ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                    .insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);

                            // Flag, result and finish run in this order: sendDataTo must set the
                            // result before finish for the caller to receive it with the flag set.
                            mIsToMyInterestActivity = true;
                            sendDataTo();
                            finish();
                        } else {
                            // A successful removal deletes the one database row whose id matches
                            // starId; cancelConcern has already taken the entry out of the list.
                            Toast.makeText(ConcernActivity.this, "取消订阅成功", Toast.LENGTH_SHORT).show();
                            ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                    .deleteSingleEnjoy(entity.starId);
                        }
                        // Reached after a successful add, which has already called finish, and
                        // after a successful removal. The popup is created in initStarDetailView.
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    } else if (isConcern) {
                        revertConcern(entity);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * TV counterpart of a subscribe, posting the entity id as tvId. Unlike concernToServer its
     * handlers do not call super, and every failure, including a result other than 100, undoes the
     * local add.
     */
    private void addTvConcern(final StarEntity entity) {
        Log.e(TAG, "kbg, addTvConcern");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());// 用户ID

            jsonObject.put("tvId", entity.starId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    Log.i(TAG, "kbg, onFailure");
                    revertConcern(entity);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response.optInt("result") == 100) {
                        Toast.makeText(ConcernActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                        // TV replies carry their own logo path, address prefix and type, which
                        // replace the entity's fields before it is stored, so the stored newsType
                        // comes from the server rather than from parsing.
                        entity.photoUri = response.optString("tvLogoUri");
                        entity.photoUrlPre = response.optString("preTvUri");
                        entity.newsType = response.optString("type");
                        List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                .queryAllEnjoyListByType(myConcernStartList);
                        // Same rebuild as in concernToServer: the new entity first, followed by
                        // the rows already stored.
                        myConcernStartList.add(0, entity);
                        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                .deleteAll();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                .insertMultiEnjoy(myConcernStartList,
                                        Constants.StarClassify.EnjoyStar);

                        mIsToMyInterestActivity = true;
                        sendDataTo();
                        finish();
                    } else {
                        revertConcern(entity);
                        // Result 103 also shows the server's errorMessage in a toast; other
                        // failing results revert without a message.
                        if (response.optInt("result") == 103) {
                            String errMsg = response.optString("errorMessage");
                            Toast.makeText(ConcernActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every JSON success callback here, whatever the result, so the
                    // popup closes once any answer arrives.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * TV counterpart of an unsubscribe, posting tvId. The entry is already gone from
     * mMyConcernStartList; only a 100 result deletes the database row, and failures only log.
     */
    private void cancelTvConcern(final StarEntity entity) {
        Log.e(TAG, "kbg, cancelTvConcern");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());

            jsonObject.put("tvId", entity.starId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/unEnjoy", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    if (response.optInt("result") == 100) {
                        Toast.makeText(ConcernActivity.this, "取消订阅成功", Toast.LENGTH_SHORT).show();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                .deleteSingleEnjoy(entity.starId);
                    } else {
                        // Only result 103 shows a message to the user.
                        if (response.optInt("result") == 103) {
                            String errMsg = response.optString("errorMessage");
                            Toast.makeText(ConcernActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A tap on a hot item opens the detail popup: type 1 uses the general request with the
     * introduction text, and type 2 uses the TV request. Any other type does nothing.
     */
    private void initHotPersonView() {

        mHotPersonGv = (GridView)findViewById(R.id.hot_person_gv);
        mHotPersonAdapter = new HotPersonAdapter();
        mHotPersonGv.setAdapter(mHotPersonAdapter);
        mHotPersonGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, position:" + position);
                // newsType is read with getString while parsing hotList, so every parsed hot entry
                // has a value here.
                if (mHotPersonEntityList.get(position).newsType.equals("1")) {
                    getStarInfoFromServer(mHotPersonEntityList.get(position), false);
                } else if(mHotPersonEntityList.get(position).newsType.equals("2")) {
                    getTvStarInfoFromServer(mHotPersonEntityList.get(position));
                }
            }
        });

    }

    /**
     * Reads mHotPersonEntityList directly. getItem and getItemId return fixed placeholders, so
     * code that needs an entity indexes the list by position. Each getView inflates a new item and
     * marks it as hot with an opaque ARGB text color and the hot background.
     */
    private class HotPersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHotPersonEntityList.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mHotPersonEntityList.get(position).starName);
            person.setTextColor(0xFFFF4F73);
            ImageView cr = (ImageView)retval.findViewById(R.id.concern_person_iv);
            cr.setBackgroundResource(R.drawable.concern_hot_bg);
            return retval;
        }

    }

    /**
     * Removal path for negative-id entries from unStarList; the caller passes the id already made
     * positive. A 100 result deletes the database row with that positive id, and failures only
     * log.
     */
    private void reviewStarFromServerById(final String starId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());// 用户ID
            jsonObject.put("starId", starId);
            jsonObject.put("enjoyType", 0);// 是否订阅  0:取消订阅 1:订阅
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/unStarEnjoy", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (response.optInt("result") == 100) {
                        ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                .deleteSingleEnjoy(starId);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes every subscription's id and name to the log; addConcern calls it first.
     */
    private void logForList() {
        for (int i = 0; i < mMyConcernStartList.size(); i++) {
            Log.e(TAG, "kbg, id:" + mMyConcernStartList.get(i).starId);
            Log.e(TAG, "kbg, name:" + mMyConcernStartList.get(i).starName);

        }

    }

    /**
     * Runs from the popup's add button. A duplicate, as judged by List.contains and so by
     * StarEntity's equality, is rejected with a toast, and so is any add once the list holds 10.
     * Otherwise the entity is added and shown at once, and the request follows.
     */
    private void addConcern(final StarEntity entity) {
        logForList();
        if (mMyConcernStartList.contains(entity)) {
            Toast.makeText(this, "已经订阅", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mMyConcernStartList.size() >= 10) {
            Toast.makeText(this, "最大订阅10个", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selection is saved to SharedPrefer before the server answers, so it stays saved even
        // if the add is later reverted.
        SharedPrefer.saveSelectedStar(entity);
        mMyConcernStartList.add(entity);
        mMyConcernStarAdapter.notifyDataSetChanged();
        showNothingConcernIvOrNot();
        // Type 2 marks a TV channel, set either during parsing for topStar_10 entries or by a hot
        // entry's own type; null or any other type goes through the general subscribe call.
        if (entity.newsType != null && entity.newsType.equals("2")) {
            addTvConcern(entity);
        } else {
            concernToServer(entity, true);
        }

    }

    /**
     * A tap on a subscription removes it at once, then tells the server. A negative id marks an
     * unStarList entry, so id -42 posts the unStarEnjoy request for 42; otherwise type null or 1
     * posts the general unsubscribe, type 2 the TV one, and any other type sends no request.
     */
    private void cancelConcern(final StarEntity entity) {
        mMyConcernStartList.remove(entity);
        mMyConcernStarAdapter.notifyDataSetChanged();
        showNothingConcernIvOrNot();
        // starId must parse as an int here, or Integer.valueOf throws NumberFormatException.
        if (Integer.valueOf(entity.starId) < 0) {
            reviewStarFromServerById(String.valueOf(Integer.valueOf(entity.starId) * -1));
        } else if (entity.newsType == null || entity.newsType.equals("1")) {
            concernToServer(entity, false);
        } else if (entity.newsType.equals("2")) {
            cancelTvConcern(entity);
        } 
    }

    /**
     * Undoes addConcern's early add by removing the entity, with the same refresh steps as
     * cancelConcern but without a request.
     */
    private void revertConcern(StarEntity entity) {
        mMyConcernStartList.remove(entity);
        mMyConcernStarAdapter.notifyDataSetChanged();
        showNothingConcernIvOrNot();
    }

    /**
     * Sizes the subscription area by count. With 0 entries the empty-state image shows and the
     * area takes mNothingDefaultHeight; with 1 to 5 it takes one row; with 6 or more, two rows. On
     * a 720-pixel screen those are 208, 87 and 174 pixels. INVISIBLE keeps the grid's space, while
     * GONE removes the image from layout.
     */
    private void showNothingConcernIvOrNot() {
        if (mMyConcernStartList.size() == 0) {
            mMyConcernRl.getLayoutParams().height = mNothingDefaultHeight;
            mMyConcernRl.setVisibility(View.INVISIBLE);
            mNothingConcernIv.setVisibility(View.VISIBLE);
        } else if (mMyConcernStartList.size() < 6) {
            mMyConcernRl.getLayoutParams().height = mOneLineHeight;
            mMyConcernRl.setVisibility(View.VISIBLE);
            mNothingConcernIv.setVisibility(View.GONE);
        } else {
            mMyConcernRl.getLayoutParams().height = mTwoLineHeight;
            mMyConcernRl.setVisibility(View.VISIBLE);
            mNothingConcernIv.setVisibility(View.GONE);
        }

    }

    /**
     * The grid is held only in a local variable; later code reaches it only through its adapter
     * and listener. A tap on any subscription cancels it with no confirmation step.
     */
    private void initMyConcernView() {
        mMyConcernRl = (RelativeLayout)findViewById(R.id.my_concern_content_rl);

        mNothingConcernIv = (ImageView)findViewById(R.id.concern_nothing_iv);

        GridView mMyConcernGv = (GridView)findViewById(R.id.my_concern_gv);
        mMyConcernStarAdapter = new MyConcernStarAdapter();
        mMyConcernGv.setAdapter(mMyConcernStarAdapter);
        mMyConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, MyConcern, position:" + position);
                cancelConcern(mMyConcernStartList.get(position));

            }
        });

    }

    /**
     * Renders mMyConcernStartList with the cancel background on every item, since a tap on any of
     * these tiles removes it.
     */
    private class MyConcernStarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMyConcernStartList.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mMyConcernStartList.get(position).starName);
            ImageView cancleBt = (ImageView)retval.findViewById(R.id.concern_person_iv);
            cancleBt.setBackgroundResource(R.drawable.concern_star_item_cancel_bg);
            return retval;
        }

    }

    /**
     * All ten category sections follow this pattern. The grid starts collapsed at one row showing
     * the short list, a tap opens the general detail popup with the job text, and the show-more
     * label toggles between the collapsed and expanded views.
     */
    private void initRiHanStarView() {
        mRiHanConcernGv = (GridView)findViewById(R.id.rihan_concern_gv);
        mRiHanStarAdapter = new RiHanStarAdapter();
        mRiHanStarAdapter.setSource(mRiHanStarShortList);
        mRiHanConcernGv.setAdapter(mRiHanStarAdapter);
        mRiHanConcernGv.getLayoutParams().height = mOneLineHeight;
        mRiHanConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, rihan position:" + position);
                // The position indexes the full list even while the short list is shown; this
                // works because the short list holds the full list's first four entries.
                getStarInfoFromServer(mRiHanStarList.get(position), true);
            }
        });

        mRiHanShowMore = (TextView)findViewById(R.id.rihan_show_more_tv);
        mRiHanShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show rihan more");
                // Runs before this section toggles, so any other expanded section collapses first
                // and at most one section is expanded at a time.
                updateClassifyContent(Classify.Rihan);
                String text = mRiHanShowMore.getText().toString().trim();
                // The label is the state: when it equals the concern_more_up string the section is
                // collapsed and this click expands it, and any other text collapses it. Both sides
                // are trimmed, so surrounding whitespace in the resource does not change the
                // result.
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    // The expanded height is fixed at ten rows whatever the list length, so
                    // shorter lists leave blank space below their last row.
                    mRiHanConcernGv.getLayoutParams().height = mTenLineHeight;
                    mRiHanShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mRiHanShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    // setSource only swaps the adapter's list reference; it does not call
                    // notifyDataSetChanged.
                    mRiHanStarAdapter.setSource(mRiHanStarList);
                    // Only expanding scrolls the section into view; collapsing leaves the scroll
                    // position where it is.
                    scrollTo(Classify.Rihan);

                } else {
                    mRiHanConcernGv.getLayoutParams().height = mOneLineHeight;
                    mRiHanShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mRiHanShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mRiHanStarAdapter.setSource(mRiHanStarShortList);
                }
                // Reassigning the same params object is what makes the grid apply the new height,
                // since editing the fields of the params alone does not request a layout.
                mRiHanConcernGv.setLayoutParams(mRiHanConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Section adapter over whichever list setSource last gave it. mSrc starts null, so setSource
     * must run before the grid first asks for a count, as each init method arranges.
     */
    private class RiHanStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public RiHanStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the Dalu section fed by
     * topStar_7.
     */
    private void initDaluStarView() {
        mDaluConcernGv = (GridView)findViewById(R.id.dalu_concern_gv);
        mDaluStarAdapter = new DaluStarAdapter();
        mDaluStarAdapter.setSource(mDaluStarShortList);
        mDaluConcernGv.setAdapter(mDaluStarAdapter);
        mDaluConcernGv.getLayoutParams().height = mOneLineHeight;
        mDaluConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, dalu position:" + position);
                getStarInfoFromServer(mDaluStarList.get(position), true);

            }
        });

        mDaluShowMore = (TextView)findViewById(R.id.dalu_show_more_tv);
        mDaluShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show dalu more");
                updateClassifyContent(Classify.Dalu);
                String text = mDaluShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mDaluConcernGv.getLayoutParams().height = mTenLineHeight;
                    mDaluShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mDaluShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mDaluStarAdapter.setSource(mDaluStarList);
                    scrollTo(Classify.Dalu);
                } else {
                    mDaluConcernGv.getLayoutParams().height = mOneLineHeight;
                    mDaluShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mDaluShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mDaluStarAdapter.setSource(mDaluStarShortList);
                }
                mDaluConcernGv.setLayoutParams(mDaluConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter: shows starName from the list last passed to setSource, which must
     * be set before the grid asks for a count.
     */
    private class DaluStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public DaluStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the Gangaotai section fed by
     * topStar_8.
     */
    private void initGangaotaiStarView() {
        mGangaotaiConcernGv = (GridView)findViewById(R.id.gangaotai_concern_gv);
        mGangaotaiStarAdapter = new GangaotaiStarAdapter();
        mGangaotaiStarAdapter.setSource(mGangaotaiStarShortList);
        mGangaotaiConcernGv.setAdapter(mGangaotaiStarAdapter);
        mGangaotaiConcernGv.getLayoutParams().height = mOneLineHeight;
        mGangaotaiConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, gangaotai position:" + position);
                getStarInfoFromServer(mGangaotaiStarList.get(position), true);

            }
        });

        mGangaotaiShowMore = (TextView)findViewById(R.id.gangaotai_show_more_tv);
        mGangaotaiShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show gangaotai more");
                updateClassifyContent(Classify.Gangaotai);
                String text = mGangaotaiShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mGangaotaiConcernGv.getLayoutParams().height = mTenLineHeight;
                    mGangaotaiShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mGangaotaiShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mGangaotaiStarAdapter.setSource(mGangaotaiStarList);
                    scrollTo(Classify.Gangaotai);
                } else {
                    mGangaotaiConcernGv.getLayoutParams().height = mOneLineHeight;
                    mGangaotaiShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mGangaotaiShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mGangaotaiStarAdapter.setSource(mGangaotaiStarShortList);
                }
                mGangaotaiConcernGv.setLayoutParams(mGangaotaiConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the Gangaotai short or full list.
     */
    private class GangaotaiStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public GangaotaiStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the Oumei section fed by
     * topStar_9.
     */
    private void initOumeiStarView() {
        mOumeiConcernGv = (GridView)findViewById(R.id.oumei_concern_gv);
        mOumeiStarAdapter = new OumeiStarAdapter();
        mOumeiStarAdapter.setSource(mOumeiStarShortList);
        mOumeiConcernGv.setAdapter(mOumeiStarAdapter);
        mOumeiConcernGv.getLayoutParams().height = mOneLineHeight;
        mOumeiConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, oumei position:" + position);
                getStarInfoFromServer(mOumeiStarList.get(position), true);

            }
        });

        mOumeiShowMore = (TextView)findViewById(R.id.oumei_show_more_tv);
        mOumeiShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show oumei more");
                updateClassifyContent(Classify.Oumei);
                String text = mOumeiShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mOumeiConcernGv.getLayoutParams().height = mTenLineHeight;
                    mOumeiShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mOumeiShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mOumeiStarAdapter.setSource(mOumeiStarList);
                    scrollTo(Classify.Oumei);
                } else {
                    mOumeiConcernGv.getLayoutParams().height = mOneLineHeight;
                    mOumeiShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mOumeiShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mOumeiStarAdapter.setSource(mOumeiStarShortList);
                }
                mOumeiConcernGv.setLayoutParams(mOumeiConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the Oumei short or full list.
     */
    private class OumeiStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public OumeiStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same pattern as the other sections except for the tap, which requests TV details. Entries
     * here carry type 2 from parsing, so an add from this popup takes the TV subscribe path.
     */
    private void initTvStarView() {
        mTvConcernGv = (GridView)findViewById(R.id.tv_concern_gv);
        mTvStarAdapter = new TvStarAdapter();
        mTvStarAdapter.setSource(mTvStarShortList);
        mTvConcernGv.setAdapter(mTvStarAdapter);
        mTvConcernGv.getLayoutParams().height = mOneLineHeight;
        mTvConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, tv position:" + position);
                // TV taps use the TV detail request whatever the entity's type field holds.
                getTvStarInfoFromServer(mTvStarList.get(position));
            }
        });

        mTvShowMore = (TextView)findViewById(R.id.tv_show_more_tv);
        mTvShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show tv more");
                updateClassifyContent(Classify.Tv);
                String text = mTvShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mTvConcernGv.getLayoutParams().height = mTenLineHeight;
                    mTvShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mTvShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mTvStarAdapter.setSource(mTvStarList);
                    scrollTo(Classify.Tv);
                } else {
                    mTvConcernGv.getLayoutParams().height = mOneLineHeight;
                    mTvShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mTvShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mTvStarAdapter.setSource(mTvStarShortList);
                }
                mTvConcernGv.setLayoutParams(mTvConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the TV short or full list.
     */
    private class TvStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public TvStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the entertainment section fed
     * by topStar_1.
     */
    private void initEntainmentView() {
        mEntainmentConcernGv = (GridView)findViewById(R.id.entainment_concern_gv);
        mEntainmentStarAdapter = new EntainmentStarAdapter();
        mEntainmentStarAdapter.setSource(mEntainmentShortList);
        mEntainmentConcernGv.setAdapter(mEntainmentStarAdapter);
        mEntainmentConcernGv.getLayoutParams().height = mOneLineHeight;
        mEntainmentConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, entainment position:" + position);
                getStarInfoFromServer(mEntainmentList.get(position), true);

            }
        });

        mEntainmemntShowMore = (TextView)findViewById(R.id.entainment_show_more_tv);
        mEntainmemntShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show entainment more");
                updateClassifyContent(Classify.Entainment);
                String text = mEntainmemntShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mEntainmentConcernGv.getLayoutParams().height = mTenLineHeight;
                    mEntainmemntShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mEntainmemntShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mEntainmentStarAdapter.setSource(mEntainmentList);
                    scrollTo(Classify.Entainment);
                } else {
                    mEntainmentConcernGv.getLayoutParams().height = mOneLineHeight;
                    mEntainmemntShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mEntainmemntShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mEntainmentStarAdapter.setSource(mEntainmentShortList);
                }
                mEntainmentConcernGv.setLayoutParams(mEntainmentConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the entertainment short or full list.
     */
    private class EntainmentStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public EntainmentStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the sports section fed by
     * topStar_3.
     */
    private void initSportsView() {
        mSportsConcernGv = (GridView)findViewById(R.id.sports_concern_gv);
        mSportsStarAdapter = new SportsStarAdapter();
        mSportsStarAdapter.setSource(mSportsShortList);
        mSportsConcernGv.setAdapter(mSportsStarAdapter);
        mSportsConcernGv.getLayoutParams().height = mOneLineHeight;
        mSportsConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, position:" + position);
                getStarInfoFromServer(mSportsList.get(position), true);
            }
        });

        mSportsShowMore = (TextView)findViewById(R.id.sports_show_more_tv);
        mSportsShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show sports more");
                updateClassifyContent(Classify.Sports);
                String text = mSportsShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mSportsConcernGv.getLayoutParams().height = mTenLineHeight;
                    mSportsShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mSportsShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mSportsStarAdapter.setSource(mSportsList);
                    scrollTo(Classify.Sports);
                } else {
                    mSportsConcernGv.getLayoutParams().height = mOneLineHeight;
                    mSportsShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mSportsShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mSportsStarAdapter.setSource(mSportsShortList);
                }
                mSportsConcernGv.setLayoutParams(mSportsConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the sports short or full list.
     */
    private class SportsStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public SportsStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the tech section fed by
     * topStar_2.
     */
    private void initTechView() {
        mTechConcernGv = (GridView)findViewById(R.id.tech_concern_gv);
        mTechStarAdapter = new TechStarAdapter();
        mTechStarAdapter.setSource(mTechShortList);
        mTechConcernGv.setAdapter(mTechStarAdapter);
        mTechConcernGv.getLayoutParams().height = mOneLineHeight;
        mTechConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, position:" + position);
                getStarInfoFromServer(mTechList.get(position), true);
            }
        });

        mTechShowMore = (TextView)findViewById(R.id.tech_show_more_tv);
        mTechShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show tech more");
                updateClassifyContent(Classify.Tech);
                String text = mTechShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mTechConcernGv.getLayoutParams().height = mTenLineHeight;
                    mTechShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mTechShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mTechStarAdapter.setSource(mTechList);
                    scrollTo(Classify.Tech);
                } else {
                    mTechConcernGv.getLayoutParams().height = mOneLineHeight;
                    mTechShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mTechShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mTechStarAdapter.setSource(mTechShortList);
                }
                mTechConcernGv.setLayoutParams(mTechConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the tech short or full list.
     */
    private class TechStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public TechStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the finance section fed by
     * topStar_4.
     */
    private void initFinanceView() {
        mFinanceConcernGv = (GridView)findViewById(R.id.finance_concern_gv);
        mFinanceStarAdapter = new FinanceStarAdapter();
        mFinanceStarAdapter.setSource(mFinanceShortList);
        mFinanceConcernGv.setAdapter(mFinanceStarAdapter);
        mFinanceConcernGv.getLayoutParams().height = mOneLineHeight;
        mFinanceConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, position:" + position);
                getStarInfoFromServer(mFinanceList.get(position), true);
            }
        });

        mFinanceShowMore = (TextView)findViewById(R.id.finance_show_more_tv);
        mFinanceShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show finance more");
                updateClassifyContent(Classify.Finance);
                String text = mFinanceShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mFinanceConcernGv.getLayoutParams().height = mTenLineHeight;
                    mFinanceShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mFinanceShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mFinanceStarAdapter.setSource(mFinanceList);
                    scrollTo(Classify.Finance);
                } else {
                    mFinanceConcernGv.getLayoutParams().height = mOneLineHeight;
                    mFinanceShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mFinanceShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mFinanceStarAdapter.setSource(mFinanceShortList);
                }
                mFinanceConcernGv.setLayoutParams(mFinanceConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the finance short or full list.
     */
    private class FinanceStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public FinanceStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Same collapsed and expanded pattern as initRiHanStarView, for the politics section fed by
     * topStar_5.
     */
    private void initPoliticsView() {
        mPoliticsConcernGv = (GridView)findViewById(R.id.politics_concern_gv);
        mPoliticsStarAdapter = new PoliticsStarAdapter();
        mPoliticsStarAdapter.setSource(mPoliticsShortList);
        mPoliticsConcernGv.setAdapter(mPoliticsStarAdapter);
        mPoliticsConcernGv.getLayoutParams().height = mOneLineHeight;
        mPoliticsConcernGv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "kbg, position:" + position);
                getStarInfoFromServer(mPoliticsList.get(position), true);
            }
        });

        mPoliticsShowMore = (TextView)findViewById(R.id.politics_show_more_tv);
        mPoliticsShowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, show tech more");
                updateClassifyContent(Classify.Politics);
                String text = mPoliticsShowMore.getText().toString().trim();
                if (text.equals(getResources().getString(R.string.concern_more_up).trim().toString())) {
                    mPoliticsConcernGv.getLayoutParams().height = mTenLineHeight;
                    mPoliticsShowMore.setText(getResources().getString(R.string.concern_more_down));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more_up);
                    mPoliticsShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    mPoliticsStarAdapter.setSource(mPoliticsList);
                    scrollTo(Classify.Politics);
                } else {
                    mPoliticsConcernGv.getLayoutParams().height = mOneLineHeight;
                    mPoliticsShowMore.setText(getResources().getString(R.string.concern_more_up));
                    Drawable img = getResources().getDrawable(R.drawable.concern_more);
                    mPoliticsShowMore.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

                    mPoliticsStarAdapter.setSource(mPoliticsShortList);
                }
                mPoliticsConcernGv.setLayoutParams(mPoliticsConcernGv.getLayoutParams());

            }
        });

    }

    /**
     * Same as RiHanStarAdapter, over the politics short or full list.
     */
    private class PoliticsStarAdapter extends BaseAdapter {

        private List<StarEntity> mSrc;

        public PoliticsStarAdapter() {

        }

        public void setSource(List<StarEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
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
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.concern_person_item, null);
            TextView person = (TextView)retval.findViewById(R.id.concern_person_tv);
            person.setText(mSrc.get(position).starName);
            return retval;

        }

    }

    /**
     * Collapses every expanded section except the one passed in, by simulating a click on its
     * label. Only the ten categories take part; the hot and subscription grids are left as they
     * are.
     */
    private void updateClassifyContent(final Classify classify) {
        String entainMentTxt = mEntainmemntShowMore.getText().toString().trim();
        // A label equal to the concern_more_down string marks an expanded section.
        String showMore = getResources().getString(R.string.concern_more_down).trim().toString();
        if (entainMentTxt.equals(showMore) && classify != Classify.Entainment) {
            // performClick runs that section's own handler, which calls this method again with its
            // own Classify. For example, Tv is tapped while Sports is expanded: the nested call
            // for Sports finds Tv still labelled collapsed and clicks nothing, Sports then
            // collapses, and Tv expands after this method returns. The nesting stays one level
            // deep because only one section can be expanded at a time.
            mEntainmemntShowMore.performClick();
        }
        String sportsTxt = mSportsShowMore.getText().toString().trim();
        if (sportsTxt.equals(showMore) && classify != Classify.Sports) {
            mSportsShowMore.performClick();
        }
        String techTxt = mTechShowMore.getText().toString().trim();
        if (techTxt.equals(showMore) && classify != Classify.Tech) {
            mTechShowMore.performClick();
        }
        String financeTxt = mFinanceShowMore.getText().toString().trim();
        if (financeTxt.equals(showMore) && classify != Classify.Finance) {
            mFinanceShowMore.performClick();
        }
        String politicsTxt = mPoliticsShowMore.getText().toString().trim();
        if (politicsTxt.equals(showMore) && classify != Classify.Politics) {
            mPoliticsShowMore.performClick();
        }
        String riHanTxt = mRiHanShowMore.getText().toString().trim();
        if (riHanTxt.equals(showMore) && classify != Classify.Rihan) {
            mRiHanShowMore.performClick();
        }
        String daluTxt = mDaluShowMore.getText().toString().trim();
        if (daluTxt.equals(showMore) && classify != Classify.Dalu) {
            mDaluShowMore.performClick();
        }
        String gangatTxt = mGangaotaiShowMore.getText().toString().trim();
        if (gangatTxt.equals(showMore) && classify != Classify.Gangaotai) {
            mGangaotaiShowMore.performClick();
        }
        String oumeiTxt = mOumeiShowMore.getText().toString().trim();
        if (oumeiTxt.equals(showMore) && classify != Classify.Oumei) {
            mOumeiShowMore.performClick();
        }
        String tvTxt = mTvShowMore.getText().toString().trim();
        if (tvTxt.equals(showMore) && classify != Classify.Tv) {
            mTvShowMore.performClick();
        }
    }

    /**
     * One value per category section; updateClassifyContent uses it to leave the tapped section
     * alone, and scrollTo uses it to pick the header to scroll to.
     */
    public enum Classify {
        Entainment, Sports, Tech, Finance, Politics, Rihan, Dalu, Gangaotai, Oumei, Tv
    }

    /**
     * Posts the scroll through a new Handler on the main thread, so it runs on a later pass of the
     * message queue rather than inside the click handler. The target is the section header's getY,
     * its vertical position within its parent.
     */
    private void scrollTo(final Classify type) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {

                // Each case reads its header's position when the posted task runs, so the target
                // reflects any collapse done in the same click.
                switch (type) {
                    case Entainment:
                        RelativeLayout markEntainRl = (RelativeLayout)findViewById(R.id.entainment_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markEntainRl.getY());
                        break;
                    case Sports:
                        RelativeLayout markSportsRl = (RelativeLayout)findViewById(R.id.sports_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markSportsRl.getY());
                        break;
                    case Tech:
                        RelativeLayout markTechRl = (RelativeLayout)findViewById(R.id.tech_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markTechRl.getY());
                        break;
                    case Finance:
                        RelativeLayout markFinanceRl = (RelativeLayout)findViewById(R.id.finance_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markFinanceRl.getY());
                        break;
                    case Politics:
                        RelativeLayout markPoliticsRl = (RelativeLayout)findViewById(R.id.politics_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markPoliticsRl.getY());
                        break;
                    case Rihan:
                        RelativeLayout markRihanRl = (RelativeLayout)findViewById(R.id.rihan_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markRihanRl.getY());
                        break;
                    case Dalu:
                        RelativeLayout markDaluRl = (RelativeLayout)findViewById(R.id.dalu_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markDaluRl.getY());
                        break;
                    case Gangaotai:
                        RelativeLayout markGangatRl = (RelativeLayout)findViewById(R.id.gangaotai_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markGangatRl.getY());
                        break;
                    case Oumei:
                        RelativeLayout markOumeiRl = (RelativeLayout)findViewById(R.id.oumei_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markOumeiRl.getY());
                        break;
                    case Tv:
                        RelativeLayout markTvRl = (RelativeLayout)findViewById(R.id.tv_person_rl);
                        mScrollView.smoothScrollTo(0, (int)markTvRl.getY());
                        break;

                }
            }
        });

    }

    /**
     * Builds the single detail popup once. It covers the whole window; a tap on the background or
     * the cancel button closes it, while the add button subscribes mSelectedStarEntity and leaves
     * closing to the request callbacks.
     */
    private void initStarDetailView() {
        View view = LayoutInflater.from(this).inflate(R.layout.concern_star_detail_view, null);
        // 设置弹出窗口的属性  
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside touch lets the popup close on outside taps
        // and the back key on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // 使其聚集  
        mPopupWindow.setFocusable(true);

        // 实例化视图对象并设置其点击事件  
        mPopStarHeadCiv = (CircleImageView)view.findViewById(R.id.star_head_civ);

        mPopStarUserName = (TextView)view.findViewById(R.id.star_name_tv);

        mPopStarDescription = (TextView)view.findViewById(R.id.star_description_tv);

        Button addConcernBt = (Button)view.findViewById(R.id.add_concern_bt);
        addConcernBt.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Reads the field when clicked, so it always uses the entity from the most recent
                // detail request.
                addConcern(mSelectedStarEntity);
            }
        });

        Button cancelConcernBt = (Button)view.findViewById(R.id.cancel_concern_bt);
        cancelConcernBt.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Taps that reach the root view without being taken by a button close the popup.
        view.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Fills the popup for a non-TV entity and shows it only after a 100 result; on failure nothing
     * is shown. isJob picks the description: true shows the job field (category grids), false the
     * introduction (hot grid). The name is set before the request, so it is already in place when
     * the popup opens.
     */
    private void getStarInfoFromServer(final StarEntity starEntity, final boolean isJob) {
        mSelectedStarEntity = starEntity;
        mPopStarUserName.setText(starEntity.starName);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("starId", starEntity.starId);
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starInfo", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100) {
                        // The head image address joins a fixed prefix, the starInfo photoUri and a
                        // fixed query suffix; the loader shows the placeholder while loading or if
                        // loading fails.
                        String headUrl = "http://images.example/"
                                + response.optJSONObject("starInfo").optString("photoUri")
                                + "?imageView2/1/w/100/h/100";
                        mImageLoader.displayImage(headUrl, mPopStarHeadCiv,
                                mOptionsHeadUrlDisPlayImage);
                        if (isJob) {
                            mPopStarDescription.setText(response.optJSONObject("starInfo").optString("job"));
                        } else {
                            mPopStarDescription.setText(response.optJSONObject("starInfo").optString("introduction"));
                        }
                        // Anchored to the title layout with no gravity and zero offsets, so the
                        // full-window popup sits at the window's top left.
                        mPopupWindow.showAtLocation((View) findViewById(R.id.title_rl), Gravity.NO_GRAVITY, 0,
                                0);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * TV version of the detail request: it posts tvId, builds the logo address from the reply's
     * preTvUri rather than a fixed prefix, and always shows the introduction text.
     */
    private void getTvStarInfoFromServer(final StarEntity starEntity) {
        mSelectedStarEntity = starEntity;
        mPopStarUserName.setText(starEntity.starName);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("tvId", starEntity.starId);
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/info", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100) {
                        // The reply's info object supplies both the logo path and the
                        // introduction; the fixed query suffix matches the one used for non-TV
                        // heads.
                        String headUrl = response.optString("preTvUri")
                                + response.optJSONObject("info").optString("tvLogoUri")
                                + "?imageView2/1/w/100/h/100";
                        mImageLoader.displayImage(headUrl, mPopStarHeadCiv,
                                mOptionsHeadUrlDisPlayImage);
                        mPopStarDescription.setText(response.optJSONObject("info").optString("introduction"));
                        mPopupWindow.showAtLocation((View) findViewById(R.id.title_rl), Gravity.NO_GRAVITY, 0,
                                0);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes every key straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back sets the result before finishing, as onBackPressed does. Search passes the current
     * subscriptions to ConcernSearchActivity and waits for its result under
     * REQUEST_CODE_STAR_CONCERN_SEARCH.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                sendDataTo();
                finish();
                break;

            case R.id.search_iv:
                Intent intent = new Intent();
                // The cast is valid because the field holds an ArrayList, which implements
                // Serializable. Changes made on the search screen show up here through onResume's
                // database reload.
                intent.putExtra("myConcernList", (Serializable)mMyConcernStartList);
                intent.setClass(this, ConcernSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_STAR_CONCERN_SEARCH);
                break;

        }

    }

    /**
     * System back path; the result is set before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        sendDataTo();
        super.onBackPressed();
    }

    /**
     * Sets result code 20 with a toInterestActivity flag that is true only after a successful
     * subscribe. The back icon, system back and a successful add call it before finishing; the
     * finish driven by the search screen does not.
     */
    private void sendDataTo() {

        Intent toInterest = new Intent();
        toInterest.putExtra("toInterestActivity", mIsToMyInterestActivity);
        setResult(20, toInterest);
    }

    /**
     * When the search screen returns toFinish as true, this screen closes too, without calling
     * sendDataTo, so the caller receives whatever result was set before, or the default cancelled
     * result if none was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_STAR_CONCERN_SEARCH:
                // getBooleanExtra falls back to false, so a reply without the flag keeps this
                // screen open.
                if (data != null && data.getExtras() != null) {
                    boolean isToFinish = data.getBooleanExtra("toFinish", false);
                    if (isToFinish) {
                        finish();
                    }
                }
                return;

        }

    }

}
