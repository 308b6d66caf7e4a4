/*
 * Shows a paged list of TV news items for one StarEntity passed in the launching Intent, and lets
 * the user subscribe to that entity. onCreate reads the entity, builds the image options and
 * views, then requests page 1 with isClean true. Pulling up from the end requests the next page
 * until mCurrentPage reaches mTotalPages. Server responses append TvGuideEntity rows to
 * mTvGuideNewsList, which the inner adapter reads directly, so the list, the adapter and the page
 * counters share state. Tapping a row opens TvGuideDetailActivity, and the add_concern_iv view
 * checks the local concern database before posting a subscription to the server.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TvGuideEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvStarNewsListActivity extends Activity implements View.OnClickListener{
    private final static String TAG = "StarNewsActivity";

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayImage;
    /**
     * Set from the "starEntity" extra in onCreate and dereferenced later without a null check, so
     * the launching Intent must carry it.
     */
    private StarEntity mInputStarEntity;//the star input by former activity
    private TvContentAdapter mTvContentAdapter;
    
    private PullToRefreshListView mTvGuidePullRefreshListView;
    /**
     * A message with what 0 ends the pull-to-refresh animation. Because sendMessage queues it,
     * onRefreshComplete runs after the onRefresh callback that sent it has returned.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                mTvGuidePullRefreshListView.onRefreshComplete();
                break;
            default:
                break;
            }
        };
    };
    /**
     * Backing data for TvContentAdapter. It is cleared only when a load runs with isClean true;
     * every other successful load appends to it.
     */
    private List<TvGuideEntity> mTvGuideNewsList = new ArrayList<TvGuideEntity>();
    /**
     * Both counters are overwritten from each successful server response. They stay 0 until the
     * first one arrives, so a pull before then hits the last-page branch because 0 >= 0.
     */
    private int mCurrentPage = 0;// 当前页数
    private int mTotalPages = 0;// 总页数
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_tv_star_news_list);
        
        mInputStarEntity = (StarEntity)getIntent().getSerializableExtra("starEntity");
        
        initAsyncImageLoader();
        
        initStarNewsView();
    }

    /**
     * Images use a single placeholder for loading, empty URI and failure. They are cached on disk
     * but not in memory and stretched to the view. resetViewBeforeLoading clears a recycled
     * ImageView so an old cover does not linger while the new one loads.
     */
    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_detail_default_pic)
        .showImageForEmptyUri(R.drawable.news_detail_default_pic)
        .showImageOnFail(R.drawable.news_detail_default_pic).cacheInMemory(false).cacheOnDisk(true)
        .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(0))
        .resetViewBeforeLoading(true).build();
    }

    private void initStarNewsView() {
        ImageView backIv = (ImageView)findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        
        ImageView newsStarIv = (ImageView)findViewById(R.id.add_concern_iv);
        newsStarIv.setOnClickListener(this);
        
        TextView titleTv = (TextView)findViewById(R.id.title_tv);
        titleTv.setText(mInputStarEntity.starName);
        
        mTvGuidePullRefreshListView = (PullToRefreshListView)findViewById(R.id.tv_news_pull_refresh_list);
        // Only pulling up from the bottom is enabled, and that is the path the refresh listener
        // uses to load more pages.
        mTvGuidePullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mTvGuidePullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time is shown as the last-updated label in the loading layout.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { // 下拉刷新
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Example: with currPage 3 and totalPages 3 the request stops, and the queued
                    // message and toast end the refresh. With currPage 2 the listener requests
                    // page 3 and appends the results, since isClean is false.
                    if (mCurrentPage >= mTotalPages) {// 最后1页
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        Toast.makeText(TvStarNewsListActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
                    } else {
                        getTvStarNewsFromServer(mInputStarEntity, mCurrentPage + 1, false);
                    }
                }
            }
        });
        
        mTvGuidePullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);

                Intent intent = new Intent();
                intent.setClass(TvStarNewsListActivity.this, TvGuideDetailActivity.class);
                // Subtracting one turns the clicked position into an index in mTvGuideNewsList,
                // because the click position counts one row ahead of the first news item.
                intent.putExtra("webUrl", mTvGuideNewsList.get(position - 1).jsonListItem.optString("newsUrl"));
                intent.putExtra("tvNewsId", mTvGuideNewsList.get(position - 1).jsonListItem.optString("tvNewsId"));
                // A fresh StarEntity carrying only the id and name is passed to the detail screen.
                StarEntity starEntity = new StarEntity();
                starEntity.starId = mInputStarEntity.starId;
                starEntity.starName = mInputStarEntity.starName;
                
                intent.putExtra("starEntity", starEntity);
                
                startActivity(intent);
            }
        });

        ListView actualListView = mTvGuidePullRefreshListView.getRefreshableView();
        mTvContentAdapter = new TvContentAdapter(TvStarNewsListActivity.this);
        actualListView.setAdapter(mTvContentAdapter);
        
        // The first load runs after the adapter is attached, and isClean is true so the list
        // starts empty.
        getTvStarNewsFromServer(mInputStarEntity, 1, true);
    }

    /**
     * Posts a form field "requestData" holding JSON with tvId and currPage, using a new client
     * with a 10-second timeout for each call. The callbacks update the list and page counters and
     * always end the refresh indicator.
     */
    private void getTvStarNewsFromServer(StarEntity inputEnjoyStar, int currentPage, final boolean isClean) {
        Log.e(TAG, "kbg, getTvStarNewsFromServer, id:" + inputEnjoyStar.starId);
        try {
            JSONObject data = new JSONObject();
            data.put("tvId", inputEnjoyStar.starId);
            data.put("currPage", currentPage);

            RequestParams params = new RequestParams();
            params.put("requestData", data.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/tvPaging", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mTvGuidePullRefreshListView.onRefreshComplete();
                }

                // A failure whose body is a plain string is routed to the JSON overload so the
                // refresh indicator also stops in that case.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i(TAG, "kbg, onSuccess, response:" + response);

                    // Only result 100 changes the list. Any other value skips the update but still
                    // reaches onRefreshComplete below.
                    int result = response.optInt("result");
                    if (result == 100) {
                        String preTvGuideUrl = response.optString("preTvUri");
                        JSONArray jsonArray = response.optJSONArray("list");
                        // When "list" is missing, the method returns before clearing or touching
                        // the counters, so existing rows and paging state stay as they were.
                        if(jsonArray == null){
                            mTvGuidePullRefreshListView.onRefreshComplete();
                            return;
                        }

                        if (isClean) {// 首次加载时清空列表
                            mTvGuideNewsList.clear();
                        }

                        // The page position comes from the response, not from the requested page.
                        // A missing field yields 0, which makes the next pull report the last
                        // page.
                        mCurrentPage = response.optInt("currPage");
                        mTotalPages = response.optInt("totalPages");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.opt(i);
                            TvGuideEntity tvGuideEntityItem = new TvGuideEntity();
                            tvGuideEntityItem.jsonListItem = item;
                            // Every row in one response gets the same preTvUri prefix, which the
                            // adapter later joins with the row's showUri to build the cover URL.
                            tvGuideEntityItem.preTvGuideUri = preTvGuideUrl;
                            mTvGuideNewsList.add(tvGuideEntityItem);
                        }

                        mTvContentAdapter.notifyDataSetChanged();
                    }
                    
                    mTvGuidePullRefreshListView.onRefreshComplete();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        super.onBackPressed();
    };
    
    /**
     * Reads mTvGuideNewsList directly. getItem returns null and getItemId returns 0, so the item
     * click handler indexes the list itself instead.
     */
    private class TvContentAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        public TvContentAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mTvGuideNewsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        private class ViewHolder {
            public ImageView tvGuideCover;
            public TextView tvGuideTitle;
            public TextView tvGuideTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled with a ViewHolder stored as the view tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tv_guide_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.tvGuideCover = (ImageView) convertView.findViewById(R.id.tv_guide_cover_iv);
                viewHolder.tvGuideTime = (TextView) convertView.findViewById(R.id.tv_guide_time_tv);
                viewHolder.tvGuideTitle = (TextView) convertView.findViewById(R.id.tv_guide_title_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            viewHolder.tvGuideTitle.setText(mTvGuideNewsList.get(position).jsonListItem.optString("title"));
            String newsTime = mTvGuideNewsList.get(position).jsonListItem.optString("newsTime");
            // yyyyMMdd -> yyyy-MM-dd
            if(newsTime.length() == 8){
                newsTime = newsTime.substring(0, 4) + "-" + newsTime.substring(4, 6) + "-" + newsTime.substring(6, newsTime.length());
            }
            viewHolder.tvGuideTime.setText(newsTime);

            // The cover URL is the response prefix plus the row's showUri, followed by a fixed
            // query suffix that carries w 200 and h 120.
            String imageUrl = mTvGuideNewsList.get(position).preTvGuideUri
                    + mTvGuideNewsList.get(position).jsonListItem.optString("showUri") + "?imageView2/1/w/200/h/120";
            mImageLoader.displayImage(imageUrl, viewHolder.tvGuideCover, mOptionsDisPlayImage);

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            finish();
            break;
        // Subscribing first loads every stored concern and scans them linearly for a matching
        // starId. An existing match shows a toast and stops before any network call.
        case R.id.add_concern_iv:
            List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
            ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
            
            boolean isExisted = false;
            for(int i = 0; i < myConcernStartList.size(); i++){
                if (mInputStarEntity.starId.equals(myConcernStartList.get(i).starId)) {
                    isExisted = true;
                    break;
                }
            }
            if (isExisted) {
                Toast.makeText(TvStarNewsListActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
                break;
            }
            // 最多订阅10个
            int totalHolders = ConcernDbController.getInstance(TouTiaoApplication.getContext())
                    .getAllCount();
            if (totalHolders >= 10) {
                Toast.makeText(TvStarNewsListActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
                break;
            }
            
            // The subscription is posted only after both the duplicate check and the count check
            // pass.
            addTvConcernToServer(mInputStarEntity);
            
            break;
        
        default:
            break;
        }
        
    }
    
    
    /**
     * Posts the user id from SharedPrefer and the tvId. On result 100 it fills the entity's logo,
     * prefix and type from the response and rewrites the stored concern list.
     */
    private void addTvConcernToServer(final StarEntity starEntity) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", SharedPrefer.getUserId());
            data.put("tvId", starEntity.starId);

            RequestParams params = new RequestParams();
            params.put("requestData", data.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy", params, new JsonHttpResponseHandler() {
                // Only the JSON-body failure overload is overridden here. It shows a network toast
                // and leaves local storage untouched.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(TvStarNewsListActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i(TAG, "kbg, onSuccess, response:" + response);

                    int result = response.optInt("result");
                    if(result == 100){
                        Toast.makeText(TvStarNewsListActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                        starEntity.photoUri = response.optString("tvLogoUri");
                        starEntity.photoUrlPre = response.optString("preTvUri");
                        starEntity.newsType = response.optString("type");
                        // The stored list is re-read and the new entity is inserted at index 0.
                        // Then every row is deleted and the whole list is reinserted as EnjoyStar,
                        // so the new subscription comes first and earlier entries appear once.
                        List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
                        myConcernStartList.add(0, starEntity);
                        
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);
                        
                    } else if(result == 103){
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(TvStarNewsListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
