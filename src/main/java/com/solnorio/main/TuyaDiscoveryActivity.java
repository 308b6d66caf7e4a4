/*
 * Shows the users who liked, favorited or shared one graffiti item, whose id and three counts
 * arrive as intent extras. Each count label acts as a tab: tapping it recolors the three labels
 * and calls getTuyaDiscoveryFromServer with type 1, 2 or 3. The server response refills the
 * matching user list, and the private adapter is pointed at that list. mSelectedType is written on
 * every request and checked in the callback, so only the latest requested tab can update the list.
 * In each row, a tap opens PersonDetailActivity for that user, and the follow icon posts an
 * addFans request.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuyaDiscoveryActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TuyaDiscoveryActivity";

    /**
     * Shared ImageLoader singleton, used by the adapter to load each row's avatar with
     * mOptionsUserHeadUrlDisPlayImage.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayImage;
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

    /**
     * One list per tab, filled by the response of type 1, 2 and 3 respectively; the adapter holds
     * a reference to whichever list is current, not a copy.
     */
    private List<UserEntity> mTuyaDiscoveryLikeUserList = new ArrayList<UserEntity>();
    private List<UserEntity> mTuyaDiscoveryFavoriteUserList = new ArrayList<UserEntity>();
    private List<UserEntity> mTuyaDiscoveryShareUserList = new ArrayList<UserEntity>();

    private PullToRefreshListView mPullRefreshListView;
    private TuyaDiscoveryAdapter mTuyaDiscoveryAdapter;
    /**
     * Graffiti id and the three counts are read as strings from the intent; each count text both
     * labels its tab and caps how many users from the response are kept.
     */
    private String mTuyaId;
    private String mLikeNum;
    private String mFavoriteNum;
    private String mShareNum;
    /**
     * Type of the most recent request (1 like, 2 favorite, 3 share); compared in the response
     * callback to drop answers for a tab the user has already left.
     */
    private int mSelectedType;

    private TextView mLikeNumTv;
    private TextView mFavoriteNumTv;
    private TextView mShareNumTv;

    /**
     * ARGB colors: fully opaque blue marks the active tab label, opaque black the other two.
     */
    private final int SELECTED_COLUMN_COLOR = 0xFF0091FF;

    private final int DEFAULT_COLUMN_COLOR = 0xFF000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_discovery);
        initAsyncImageLoader();
        // The image loader is set up before the view, because the view setup starts the first
        // request whose rows load avatars through it.
        initTuyaDiscoveryView();
    }

    private void initTuyaDiscoveryView() {
        mTuyaId = getIntent().getStringExtra("tuyaId");
        mLikeNum = getIntent().getStringExtra("likeNum");
        mFavoriteNum = getIntent().getStringExtra("favoriteNum");
        mShareNum = getIntent().getStringExtra("shareNum");

        mLikeNumTv = (TextView) findViewById(R.id.like_total_number_tv);
        // Each label is a fixed prefix followed by the raw count string from the intent.
        mLikeNumTv.setText("点赞 " + mLikeNum);
        mLikeNumTv.setOnClickListener(this);
        mFavoriteNumTv = (TextView) findViewById(R.id.favorite_total_number_tv);
        mFavoriteNumTv.setText("收藏 " + mFavoriteNum);
        mFavoriteNumTv.setOnClickListener(this);
        mShareNumTv = (TextView) findViewById(R.id.share_total_number_tv);
        mShareNumTv.setText("分享 " + mShareNum);
        mShareNumTv.setOnClickListener(this);

        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_collection_pull_gv);
        // Pull gestures are disabled, so this refresh listener only updates the timestamp label if
        // a refresh is ever started some other way.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        ListView discoveryLv = mPullRefreshListView.getRefreshableView();
        mTuyaDiscoveryAdapter = new TuyaDiscoveryAdapter();
        // The like list starts empty, which gives the list zero rows until the first response
        // arrives; getCount would fail if no source were set.
        mTuyaDiscoveryAdapter.setSource(mTuyaDiscoveryLikeUserList);
        discoveryLv.setAdapter(mTuyaDiscoveryAdapter);
        // The clicked entry is taken from the adapter's current source, so it always matches the
        // tab that is on screen.
        discoveryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "kbg, my discovery item, position:" + position);
                Intent intent = new Intent();
                intent.setClass(TuyaDiscoveryActivity.this, PersonDetailActivity.class);

                // position includes the pull-to-refresh header, so shift by one
                intent.putExtra("userEntity", (Serializable) mTuyaDiscoveryAdapter.mSrc.get(position - 1));
                startActivity(intent);
            }
        });
        // Loads the like tab by default, matching the order of the three tab labels.
        getTuyaDiscoveryFromServer(1);
    }

    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        // Options for a general picture placeholder; only the avatar options below are used by the
        // rows in this activity.
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_pic)
                .showImageForEmptyUri(R.drawable.news_detail_default_pic)
                .showImageOnFail(R.drawable.news_detail_default_pic).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
        // Avatar options: the default head picture shows while loading, for an empty URI and on
        // failure, and results are cached in memory and on disk.
        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic)
                .showImageForEmptyUri(R.drawable.user_default_head_pic)
                .showImageOnFail(R.drawable.user_default_head_pic).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
    }

    /**
     * Posts {"graffitiId", "type"} as a JSON string in the form field requestData, with a
     * 10-second timeout, and fills the list for that type from the reply.
     */
    private void getTuyaDiscoveryFromServer(final int type) {
        Log.i(TAG, "kbg, getDiscoveryFromServer");
        // Set before the request is sent, so a later tap overwrites it while an earlier request is
        // still in flight.
        mSelectedType = type;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("graffitiId", mTuyaId);
            jsonObject.put("type", type);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/top/discover", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Routes the plain-text failure variant into the JSON failure handler, so both
                    // failure paths end the refresh the same way.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i(TAG, "kbg, onSuccess, response:" + response);

                    // Only result code 100 is handled. The type check discards stale replies: if
                    // the user taps favorite (2) and then share (3), a favorite reply arriving
                    // late sees mSelectedType 3 and is ignored.
                    if (response.optInt("result") == 100 && type == mSelectedType) {
                        JSONArray discoveryArray = response.optJSONArray("userList");
                        if (discoveryArray != null) {
                            // Shared prefix for every avatar path in this reply; each row's URL is
                            // this prefix plus the user's photoUri.
                            String preHeadUri = response.optString("preUserUri");
                            if (type == 1) {
                                // The list is cleared before refilling, so repeated taps on the
                                // same tab replace its rows instead of appending.
                                mTuyaDiscoveryLikeUserList.clear();
                                for (int i = 0; i < discoveryArray.length()
                                        && i < Integer.valueOf(mLikeNum); i++) {
                                    JSONObject jsonObject = (JSONObject) discoveryArray.opt(i);
                                    UserEntity entity = new UserEntity();
                                    entity.setUserName(jsonObject.optString("nickName"));
                                    entity.setUserId(jsonObject.optString("userId"));
                                    entity.setUserHeadUrlPre(preHeadUri);
                                    entity.setUserHeadUri(jsonObject.optString("photoUri"));
                                    mTuyaDiscoveryLikeUserList.add(entity);
                                }
                                // Swapping the reference alone does not redraw the list;
                                // notifyDataSetChanged below does that for every branch.
                                mTuyaDiscoveryAdapter.setSource(mTuyaDiscoveryLikeUserList);
                            } else if (type == 2) {
                                mTuyaDiscoveryFavoriteUserList.clear();
                                for (int i = 0; i < discoveryArray.length()
                                        && i < Integer.valueOf(mFavoriteNum); i++) {
                                    JSONObject jsonObject = (JSONObject) discoveryArray.opt(i);
                                    UserEntity entity = new UserEntity();
                                    entity.setUserName(jsonObject.optString("nickName"));
                                    entity.setUserId(jsonObject.optString("userId"));
                                    entity.setUserHeadUrlPre(preHeadUri);
                                    entity.setUserHeadUri(jsonObject.optString("photoUri"));
                                    mTuyaDiscoveryFavoriteUserList.add(entity);
                                }
                                mTuyaDiscoveryAdapter.setSource(mTuyaDiscoveryFavoriteUserList);

                            } else if (type == 3) {
                                mTuyaDiscoveryShareUserList.clear();
                                for (int i = 0; i < discoveryArray.length()
                                        && i < Integer.valueOf(mShareNum); i++) {
                                    JSONObject jsonObject = (JSONObject) discoveryArray.opt(i);
                                    UserEntity entity = new UserEntity();
                                    entity.setUserName(jsonObject.optString("nickName"));
                                    entity.setUserId(jsonObject.optString("userId"));
                                    entity.setUserHeadUrlPre(preHeadUri);
                                    entity.setUserHeadUri(jsonObject.optString("photoUri"));
                                    mTuyaDiscoveryShareUserList.add(entity);
                                }
                                mTuyaDiscoveryAdapter.setSource(mTuyaDiscoveryShareUserList);
                            }
                            // Reached only when userList is present; a code-100 reply without the
                            // array leaves the current rows and refresh state unchanged.
                            mTuyaDiscoveryAdapter.notifyDataSetChanged();
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the signed-in user follow fansUserId. If both ids are equal, only a toast is shown and
     * no request is sent.
     */
    private void addFansToServer(String fansUserId) {
        if (fansUserId.equals(SharedPrefer.getUserId())) {
            Toast.makeText(this, "请不要自恋", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                // The follower is the locally stored user id and the followed user is the row's
                // user, sent as requestData like the discovery request.
                jsonObject.put("userId", SharedPrefer.getUserId());
                jsonObject.put("fansUserId", fansUserId);

                RequestParams params = new RequestParams();
                params.put("requestData", jsonObject.toString());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(10000);
                client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse) {
                        Log.i(TAG, "kbg, onFailure");
                        // Shown for the JSON-variant failure callback, which covers network errors
                        // and error replies that parse as JSON.
                        Toast.makeText(TuyaDiscoveryActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(TAG, "kbg, onSuccess, response:" + response);
                        // Code 100 confirms the follow, and 103 shows the server's errorMessage
                        // text; any other code gives no feedback.
                        if (response.optInt("result") == 100) {
                            Toast.makeText(TuyaDiscoveryActivity.this, "关注成功", Toast.LENGTH_SHORT).show();

                        } else if (response.optInt("result") == 103) {
                            String errMsg = response.optString("errorMessage");
                            Toast.makeText(TuyaDiscoveryActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result is only logged; nothing in this activity acts on results returned to it.
        Log.e(TAG, "kbg, onActivityResult, requestCode:" + requestCode);

    }

    @Override
    public void onClick(View v) {
        // Each tab tap highlights its own label, resets the other two, and requests that tab's
        // type; the list keeps showing the old rows until the reply arrives.
        switch (v.getId()) {
        case R.id.back_iv:
            finish();
            break;
        case R.id.like_total_number_tv:
            mLikeNumTv.setTextColor(SELECTED_COLUMN_COLOR);
            mFavoriteNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            mShareNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            getTuyaDiscoveryFromServer(1);
            break;
        case R.id.favorite_total_number_tv:
            mLikeNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            mFavoriteNumTv.setTextColor(SELECTED_COLUMN_COLOR);
            mShareNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            getTuyaDiscoveryFromServer(2);
            break;
        case R.id.share_total_number_tv:
            mLikeNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            mFavoriteNumTv.setTextColor(DEFAULT_COLUMN_COLOR);
            mShareNumTv.setTextColor(SELECTED_COLUMN_COLOR);
            getTuyaDiscoveryFromServer(3);
            break;
        default:
            break;
        }
    }

    /**
     * Row source for the list; it reads whatever list setSource last received, so it reflects
     * changes to that list once notified.
     */
    private class TuyaDiscoveryAdapter extends BaseAdapter {
        /**
         * Not private to the activity in practice: the item click handler reads it directly to
         * find the clicked user.
         */
        private List<UserEntity> mSrc;

        public void setSource(List<UserEntity> src) {
            mSrc = src;
        }

        @Override
        public int getCount() {
            return mSrc.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up through mSrc directly, so getItem and getItemId are not used for
            // lookup here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // follow listener is bound to its own position.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_fans_item, null);

            TextView fansNameTv = (TextView) retval.findViewById(R.id.fans_name_tv);
            fansNameTv.setText(mSrc.get(position).getUserName());

            CircleImageView headIv = (CircleImageView) retval.findViewById(R.id.fans_head_pic_iv);

            // Avatar loading is skipped when photoUri is null or "0", leaving the layout's own
            // image in place. Otherwise, with prefix "P/" and uri "a.png", the URL is "P/a.png".
            if (mSrc.get(position).getUserHeadUri() != null && !mSrc.get(position).getUserHeadUri().equals("0")) {
                String headUrl = mSrc.get(position).getUserHeadUrlPre() + mSrc.get(position).getUserHeadUri();
                mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);
            }

            ImageView addFansIv = (ImageView) retval.findViewById(R.id.add_fans_iv);
            addFansIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "kbg, add fans onclick");
                    // position is the adapter index, with no header offset, because the adapter
                    // itself does not count the pull-to-refresh header.
                    addFansToServer(mSrc.get(position).getUserId());
                }
            });

            return retval;
        }
    }
}
