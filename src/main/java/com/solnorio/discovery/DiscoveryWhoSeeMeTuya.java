/*
 * Shows a pull-up-to-load list of other users, each paired with one graffiti image and a line
 * saying what they did to it, fetched page by page from the graffitiPaging endpoint for the
 * logged-in user id. Each server page is appended as raw JSON objects to mShowContentList, which
 * DiscoveryTuyaAdapter reads directly to build rows. The page counters and URL prefixes stored
 * from each response decide whether another page may be requested and how image paths are turned
 * into full URLs. Row buttons open a chat, send a follow request through addFansToServer, or open
 * the graffiti detail screen, and tapping a row opens the user's detail screen.
 */
package com.solnorio.discovery;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.solnorio.chat.ChatActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:谁在看我
 */
public class DiscoveryWhoSeeMeTuya extends Activity implements View.OnClickListener {
    private static final String TAG = "DiscoveryWhoSeeMeTuya";

    private DiscoveryTuyaAdapter mDiscoveryTuyaAdapter;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Prefix joined in front of each row's userPhoto path; it is overwritten by every successful
     * page response, so all rows use the prefix from the latest page.
     */
    private String mPreUserUrl;

    /**
     * Prefix joined in front of each graffiti's graffitiUri; like mPreUserUrl, the latest page
     * response decides it.
     */
    private String mPreTuyaUrl;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptionsDisPlayImage;

    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

    /**
     * Message 0 ends the pull indicator. Because sendMessage only queues the message on the main
     * looper, the indicator is reset after the current onRefresh callback has returned, not inside
     * it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Raw row objects in server order, shared by the adapter, the row click handler and the
     * per-row buttons. Row index i maps to getView position i.
     */
    private List<JSONObject> mShowContentList = new ArrayList<JSONObject>();

    /**
     * Both counters start at 0 and are replaced only by a successful response. If the user pulls
     * up before the first page arrives, 0 >= 0 holds and the last-page toast is shown.
     */
    private int mCurrentPage = 0;

    private int mTotalPages = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_whoseeme_tuya);

        // Display options must exist before the list fetch starts and rows begin to render, so the
        // image loader is set up first.
        initAsyncImageLoader();
        initFansCircleView();
    }

    private void initFansCircleView() {
        ImageView backIv = (ImageView) this.findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling up from the end of the list triggers a refresh, which makes the gesture
        // purely a load-more action.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Example: after page 2 of 3 is loaded, a pull fetches page 3. Once currPage 3
                    // and totalPages 3 are stored, the next pull ends the indicator through the
                    // handler and shows the last-page toast without any request.
                    if (mCurrentPage >= mTotalPages) {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        Toast.makeText(DiscoveryWhoSeeMeTuya.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Appends the next page. isClean false keeps the rows already shown.
                    getDiscoveryMyGraffitiViewersFromServer(mCurrentPage + 1, false);
                }
            }
        });

        ListView myCollectionGv = mPullRefreshListView.getRefreshableView();
        mDiscoveryTuyaAdapter = new DiscoveryTuyaAdapter();
        myCollectionGv.setAdapter(mDiscoveryTuyaAdapter);
        myCollectionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "kbg, onItemClick, position:" + position);
                Intent intent = new Intent();
                intent.setClass(DiscoveryWhoSeeMeTuya.this, PersonDetailActivity.class);
                UserEntity entity = new UserEntity();
                // The list entry is read at position - 1, so ListView position 1 opens the first
                // entry of mShowContentList. This offset differs from getView, which uses position
                // unchanged.
                entity.setUserHeadUri(mShowContentList.get(position - 1).optString("userPhoto"));
                entity.setUserHeadUrlPre(mPreUserUrl);
                entity.setUserId(mShowContentList.get(position - 1).optString("userId"));
                entity.setUserName(mShowContentList.get(position - 1).optString("nickName"));
                intent.putExtra("userEntity", entity);
                startActivity(intent);
            }
        });
        // First load requests page 1 with isClean true, so a successful response replaces whatever
        // the list held.
        getDiscoveryMyGraffitiViewersFromServer(1, true);
    }

    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        int imageid = R.drawable.main_item_9_pic_type_default;
        int userHeadUrlImageId = R.drawable.user_default_head_pic;

        // Options for graffiti images: the default picture is shown while loading, for an empty
        // URI and on failure. Images are cached on disk but not in memory. resetViewBeforeLoading
        // clears a recycled row's old image before the new one arrives.
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(imageid)
                .showImageForEmptyUri(imageid)
                .showImageOnFail(imageid)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        // Same policy for avatars, with a user head placeholder and EXACTLY_STRETCHED scaling
        // instead of EXACTLY. A corner radius of 0 keeps bitmaps square; any rounding comes from
        // the CircleImageView.
        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(userHeadUrlImageId)
                .showImageForEmptyUri(userHeadUrlImageId)
                .showImageOnFail(userHeadUrlImageId)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Posts the user id and page number as one JSON string in the requestData form field. The
     * response handlers run later, so the caller returns before any data changes. A JSONException
     * while building the body only prints a stack trace, and no request is sent.
     */
    private void getDiscoveryMyGraffitiViewersFromServer(int page, final boolean isClean) {
        Log.i(TAG, "kbg, getDiscoveryMyGraffitiViewersFromServer");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("currPage", page);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is given in milliseconds, so 10000 is ten seconds.
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/graffitiPaging", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Failures carrying a plain-text body are routed to the JSON-failure
                            // overload with a null body, so both failure kinds end the pull
                            // indicator.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Only result 100 changes the list, counters and prefixes. Any other
                            // result leaves the screen unchanged apart from ending the indicator
                            // below.
                            if (response.optInt("result") == 100) {
                                // The clear happens only after a successful response, so a failed
                                // first load never empties existing rows.
                                if (isClean) {
                                    mShowContentList.clear();
                                }
                                // The server's currPage, not the requested page, becomes the
                                // current page, and it drives the next request as currPage + 1.
                                mCurrentPage = response.optInt("currPage");
                                mTotalPages = response.optInt("totalPages");
                                mPreUserUrl = response.optString("preUserPhotoUri");
                                mPreTuyaUrl = response.optString("preGraffitiUri");
                                JSONArray listArray = response.optJSONArray("list");
                                // A response without a list array keeps the counters and prefixes
                                // it carried but appends nothing and does not notify the adapter.
                                if (listArray != null) {
                                    for (int i = 0; i < listArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) listArray.opt(i);
                                        mShowContentList.add(jsonObject);
                                    }
                                    mDiscoveryTuyaAdapter.notifyDataSetChanged();
                                }
                            }
                            // Runs for every successful HTTP response whatever its result code, so
                            // the pull indicator never stays stuck after a reply.
                            mPullRefreshListView.onRefreshComplete();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addFansToServer(final UserEntity entity) {
        // Following yourself is refused locally with a toast, before any request is built.
        if (entity.getUserId().equals(SharedPrefer.getUserId())) {
            Toast.makeText(DiscoveryWhoSeeMeTuya.this, "请不要自恋", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("fansUserId", entity.getUserId());

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, org.apache.http.Header[] headers,
                                              Throwable throwable, org.json.JSONObject errorResponse) {
                            Log.i(TAG, "kbg, onFailure");
                            Toast.makeText(DiscoveryWhoSeeMeTuya.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, org.apache.http.Header[] headers,
                                              org.json.JSONObject response) {
                            // On result 100 a toast confirms the follow and the followed user's
                            // detail screen opens with the same entity. On 103 the server's
                            // errorMessage text is shown. Any other code produces no feedback.
                            if (response.optInt("result") == 100) {
                                Toast.makeText(DiscoveryWhoSeeMeTuya.this, "关注成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(DiscoveryWhoSeeMeTuya.this, PersonDetailActivity.class);
                                intent.putExtra("userEntity", entity);
                                startActivity(intent);
                            } else if (response.optInt("result") == 103) {
                                String errMsg = response.optString("errorMessage");
                                Toast.makeText(DiscoveryWhoSeeMeTuya.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Row views over mShowContentList. getCount follows the list size, and rows read their data
     * straight from the list by position rather than through getItem.
     */
    private class DiscoveryTuyaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShowContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled. Each call rebinds every view and listener, so a reused row never
         * keeps the previous row's text, image or captured position and user id.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new inflation stores its ViewHolder as the view tag, so later recycles skip
            // findViewById and only set the fields filled here.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_more_whoseeme_tuya_view_item, null);
                viewHolder = new ViewHolder();

                viewHolder.discoveryHeadCiv = (CircleImageView) convertView.findViewById(R.id.discovery_head_iv);
                viewHolder.discoveryName = (TextView) convertView.findViewById(R.id.discovery_name_tv);
                viewHolder.disconveryTitle = (TextView) convertView.findViewById(R.id.discovery_title_tv);
                viewHolder.type3Iv3 = (ImageView) convertView.findViewById(R.id.type3_iv3);
                viewHolder.guanZhuTv = (ImageView) convertView.findViewById(R.id.discovery_guanzhu_tv);
                viewHolder.liaoliaoTv = (ImageView) convertView.findViewById(R.id.discovery_liaoliao_tv);
                viewHolder.discoveryLocationTv = (TextView) convertView.findViewById(R.id.discovery_location_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.discoveryName.setText(mShowContentList.get(position).optString("nickName"));
            String location = mShowContentList.get(position).optString("province");
            // optString returns an empty string for a missing key, so the length test is what
            // hides the location view for rows without a province.
            if (location != null && location.length() > 0) {
                viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                viewHolder.discoveryLocationTv.setText(location);
            } else {
                viewHolder.discoveryLocationTv.setVisibility(View.GONE);
            }

            // The avatar URL is built from the shared prefix plus this row's photo path and
            // captured as final for the chat button below.
            final String headUrl = mPreUserUrl + mShowContentList.get(position).optString("userPhoto");
            mImageLoader.displayImage(headUrl, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);

            final String name = mShowContentList.get(position).optString("nickName");
            final String userId = mShowContentList.get(position).optString("userId");
            // Chatting with yourself is refused. The chat screen receives the peer id as
            // "newstar_un_" followed by the row's userId, along with the row's name and avatar
            // URL.
            viewHolder.liaoliaoTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userId.equals(SharedPrefer.getUserId())) {
                        Toast.makeText(DiscoveryWhoSeeMeTuya.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(DiscoveryWhoSeeMeTuya.this, ChatActivity.class);
                    intent.putExtra("userId", "newstar_un_" + userId);
                    intent.putExtra("chatToName", name);
                    intent.putExtra("receiverHeadUrl", headUrl);
                    startActivity(intent);
                }
            });

            viewHolder.guanZhuTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserEntity entity = new UserEntity();
                    // The follow entity carries the photo path and the prefix separately rather
                    // than the combined headUrl. addFansToServer then performs the self check and
                    // the request.
                    entity.setUserHeadUri(mShowContentList.get(position).optString("userPhoto"));
                    entity.setUserHeadUrlPre(mPreUserUrl);
                    entity.setUserId(userId);
                    entity.setUserName(name);
                    addFansToServer(entity);
                }
            });

            JSONArray graffitiList = mShowContentList.get(position).optJSONArray("graffitiList");
            // Only the first graffiti of the row is shown. A missing or empty graffitiList falls
            // back to an empty object, whose optString calls yield empty strings, so the URL
            // becomes the prefix alone and the placeholder options apply.
            JSONObject graffitiObject = graffitiList != null && graffitiList.optJSONObject(0) != null ? graffitiList.optJSONObject(0) : new JSONObject();
            final String tuyaUri = graffitiObject.optString("graffitiUri");
            final String tuyaId = graffitiObject.optString("graffitiId");
            String tuyaUrl = mPreTuyaUrl + tuyaUri;
            mImageLoader.displayImage(tuyaUrl, viewHolder.type3Iv3, mOptionsDisPlayImage);

            viewHolder.type3Iv3.setVisibility(View.VISIBLE);
            viewHolder.type3Iv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(DiscoveryWhoSeeMeTuya.this, TuyaDetailActivity.class);
                    // The detail screen receives fromType 3, fromPush true and the graffiti id
                    // under tuya_id. The TuyaEntity here only serves as the source of that id.
                    intent.putExtra("fromType", 3);
                    TuyaEntity entity = new TuyaEntity();
                    entity.setPrePhotoUri(mPreTuyaUrl);
                    entity.setTuyaId(tuyaId);
                    entity.setUri(tuyaUri);
                    intent.putExtra("fromPush", true);
                    intent.putExtra("tuya_id", entity.getTuyaId());
                    startActivity(intent);
                }
            });

            // Types 1, 2 and 3 each pick their own title. Any other value, including 0 when the
            // key is missing, falls back to the same text as type 1.
            int tuyaType = mShowContentList.get(position).optInt("graffitiType");
            if (tuyaType == 1) {
                viewHolder.disconveryTitle.setText("Ta对这张涂鸦点赞了");
            } else if (tuyaType == 2) {
                viewHolder.disconveryTitle.setText("Ta对这张涂鸦分享了");
            } else if (tuyaType == 3) {
                viewHolder.disconveryTitle.setText("Ta对这张涂鸦收藏了");
            } else {
                viewHolder.disconveryTitle.setText("Ta对这张涂鸦点赞了");
            }

            return convertView;
        }

        /**
         * Holds the views found once per inflated row. getView fills only the head image, name,
         * title, location, chat, follow and type3Iv3 fields, and the rest stay null.
         */
        private class ViewHolder {
            public CircleImageView discoveryHeadCiv;
            public TextView discoveryName;
            public ImageView dingYueTv;
            public TextView discoveryLocationTv;
            public ImageView tuyaTv;
            public ImageView liaoliaoTv;
            public ImageView guanZhuTv;

            public RelativeLayout discoveryContentRl;
            public TextView discoveryNameHouZhuiHuoRe;
            public TextView discoveryNameHouZhuiNb;
            public TextView discoveryNameHouZhuiBaoPing;
            public TextView discoveryNameHouZhuiTodayBaoPing;
            public TextView discoveryNameHouZhuiTouTiaoHuaTi;
            public TextView discoveryNameHouZhuiTouTiaoXingWen;
            public TextView discoveryNameHouZhuiYaBangZhuangYuan;

            public RelativeLayout picType1Rl;
            public ImageView type1Iv1;
            public ImageView type1Iv2;

            public RelativeLayout picType2Rl;
            public RelativeLayout type2Rl1;
            public CircleImageView type2Iv1;
            public TextView type2Tv1;
            public RelativeLayout type2Rl2;
            public CircleImageView type2Iv2;
            public TextView type2Tv2;
            public RelativeLayout type2Rl3;
            public CircleImageView type2Iv3;
            public TextView type2Tv3;
            public RelativeLayout type2Rl4;
            public CircleImageView type2Iv4;
            public TextView type2Tv4;
            public TextView myHomePageTv;
            public TextView discoveryTongGuanZhuTv;

            public RelativeLayout picType3Rl;
            public ImageView type3Iv1;
            public ImageView type3Iv2;
            public ImageView type3Iv3;
            public RelativeLayout picType3_1Rl;
            public RelativeLayout picType3_2Rl;

            public RelativeLayout picType4Rl;
            public ImageView type4Iv1;
            public ImageView type4Iv2;
            public ImageView type4Iv3;
            public RelativeLayout picType4_1Rl;
            public RelativeLayout picType4_2Rl;

            public RelativeLayout picType5Rl;
            public ImageView type5Iv1;
            public ImageView type5Iv2;
            public ImageView type5Iv3;

            public ImageView discoveryLabelMoreIv;
            public RelativeLayout discoveryLabelRl;
            public RelativeLayout discoveryLabelType1Rl;
            public TextView discoveryLabelType1Tv;
            public RelativeLayout discoveryLabelType2Rl;
            public TextView discoveryLabelType2Tv;
            public RelativeLayout discoveryLabelType3Rl;
            public TextView discoveryLabelType3Tv;
            public TextView disconveryTitle;
        }
    }
}
