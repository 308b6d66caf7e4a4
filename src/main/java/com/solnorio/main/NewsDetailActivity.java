/*
 * Shows one news article with its pictures, inline videos, a grid of user drawings ("tuya") and a
 * grid of related users. onCreate takes one of two paths: a push launch fetches the whole article
 * by newsId, while a normal launch builds the article from Intent extras and then fetches or skips
 * its body. Both paths call initNewsDetailView for the header, then either
 * initSecondNewsDetailView for plain text with stacked pictures, or organizeJsonMultiEntitys and
 * organizeMultiViews for text mixed with pictures and videos. Every successful body path ends in
 * getTuyaFromServer, which fills mTuyaList for the grid. Pulling up at the bottom reveals ten more
 * items or fetches the next page. The loading overlay stays up until the tuya load ends, and going
 * back reports whether a star was followed.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.NewsContentDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情界面 该界面可以由多种跳转方式达到，且输入参数可能有差异。所以该部分参数的获取需要仔细分析
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

    // 为false时，返回时需要重新启动WelcomeActivity
    private boolean mIsAppRunning = true;
    // 这个参数为true时，加载完成后滚动到涂鸦区域
    private boolean mToTuyaLabel = false;

    /**
     * Options for article pictures: a default placeholder while loading, for an empty URI and on
     * failure, and no memory or disk caching.
     */
    private DisplayImageOptions mOptionsDisPlayImage; // 定义DisplayImageOptions变量
    /**
     * Options for tuya thumbnails: a tuya placeholder and disk caching, so the grid can redraw
     * them without downloading again.
     */
    private DisplayImageOptions mOptionsDisPlayTuyaImage; // 定义DisplayImageOptions变量
    /**
     * Options for user head pictures, used by both grids; these are also cached on disk.
     */
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage; // 定义DisplayImageOptions变量
    /**
     * Appended to article picture URLs before loading. The fallback loads in
     * initSecondNewsDetailView use the backup URLs without it.
     */
    private String mTxtContentPicHouZhui = "?imageView2/4/w/450"; // 七牛文本ImageView最大宽度后缀
    private ImageLoader mImageLoader; // 采用ImageLoader加载图片
    /**
     * Ordered text, picture and video segments of a mixed article. organizeJsonMultiEntitys
     * rebuilds it and organizeMultiViews renders it.
     */
    private List<SingleSplitEntity> mSplitSingleList = new ArrayList<SingleSplitEntity>(); // 该列表主要用于混排
    /**
     * URLs of the picture segments only, in article order, so the slide viewer opened from a mixed
     * article swipes through its inline pictures and not its videos.
     */
    private ArrayList<String> mMixImageUrlList = new ArrayList<String>(); // 仅主要用于混排
    /**
     * Set in initNewsDetailView before any picture is laid out. Every loading listener uses it as
     * the view width and scales the height from it.
     */
    private int mImageWidth = 0; // 根据具体情况获取图片具体宽度，采用屏幕宽度-居中间距
    /**
     * Prefix plus every relative URI, the first picture included, for the slide viewer opened from
     * the plain layout.
     */
    private ArrayList<String> mNoMixImageUrlList = new ArrayList<String>(); // 仅整理图片用于滑动，但非混排图片

    /**
     * Holds the article fields used by the header, the share action and the click handlers. On the
     * push path it stays null until the push response is parsed.
     */
    private NewsContentEntity mInputNewsContentEntity;
    /**
     * The newsId sent with the tuya list, view count and share requests and passed to the drawing
     * screen.
     */
    private String mCurrentNewsId;
    /**
     * Header title view, whose measured height is copied to the title mark view. It is null until
     * initNewsDetailView runs, which is why onWindowFocusChanged checks it.
     */
    private TextView mNewsTitleTv;
    /**
     * Shared listener used only by the fallback load of the second and later plain pictures. On
     * completion it scales the view height to the bitmap's aspect ratio.
     */
    private SimpleImageLoadingListener mImageLoadistener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Integer scaling that keeps the aspect ratio at width mImageWidth. For example, an
            // 800x600 bitmap with mImageWidth 1026 gives 600*1026/800 = 769, truncated.
            view.getLayoutParams().height = loadedImage.getHeight() * mImageWidth / loadedImage.getWidth();
        }
    };

    /**
     * 整理完成文字和图片混排列表后，开始加载UI
     */
    private void organizeMultiViews() {
        // Gathers the picture URLs for the slide viewer, then inflates one row per segment of
        // mSplitSingleList. Each row shows only the views for its segment type, and tuya loading
        // starts afterwards.
        int i;

        // Cleared before gathering so that a second render does not repeat URLs in the slide list.
        mMixImageUrlList.clear();
        for (i = 0; i < mSplitSingleList.size(); i++) {
            if (mSplitSingleList.get(i).type == 1) {
                mMixImageUrlList.add(mSplitSingleList.get(i).photoUrl);
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Container that receives the inflated rows in segment order.
        LinearLayout multiMixLL = (LinearLayout) findViewById(R.id.multi_pic_txt_mix_ll);

        for (i = 0; i < mSplitSingleList.size(); i++) {
            // Every row comes from the same mix item layout, which holds text, picture and video
            // views. The branches below pick which of them are visible.
            RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.topic_detail_pic_txt_mix_item, null);
            TextView txtTv = (TextView) rl.findViewById(R.id.topic_detail_txt_tv);
            TextView topicPicTv = (TextView) rl.findViewById(R.id.topic_detail_pic_tv);
            TextView videoPicTv = (TextView) rl.findViewById(R.id.video_detail_pic_tv);
            ImageView topicPicIv = (ImageView) rl.findViewById(R.id.topic_detail_pic_iv);
            ImageView videoMarkIv = (ImageView) rl.findViewById(R.id.video_mark_iv);
            TextView videoTimeTv = (TextView) rl.findViewById(R.id.video_time_tv);

            // Type 0 is a block of text, so only the text view is shown.
            if (mSplitSingleList.get(i).type == 0) {
                txtTv.setVisibility(View.VISIBLE);
                topicPicTv.setVisibility(View.GONE);
                topicPicIv.setVisibility(View.GONE);
                videoMarkIv.setVisibility(View.GONE);
                txtTv.setText(mSplitSingleList.get(i).content);
            } else if (mSplitSingleList.get(i).type == 1) {
                txtTv.setVisibility(View.GONE);
                topicPicTv.setVisibility(View.VISIBLE);
                topicPicIv.setVisibility(View.VISIBLE);
                videoMarkIv.setVisibility(View.GONE);
                topicPicTv.setText(mSplitSingleList.get(i).photoAlt);
                // The width is fixed before loading so that the completion listener can derive the
                // height from it.
                topicPicIv.getLayoutParams().width = mImageWidth;
                // The size suffix is added only for the request. The stored photoUrl stays bare so
                // that it matches the entries of mMixImageUrlList.
                mImageLoader.displayImage(mSplitSingleList.get(i).photoUrl + mTxtContentPicHouZhui, topicPicIv,
                        mOptionsDisPlayImage, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Same aspect scaling as mImageLoadistener: height = bitmap height
                                // * mImageWidth / bitmap width.
                                view.getLayoutParams().height = loadedImage.getHeight() * mImageWidth / loadedImage.getWidth();
                            }
                        });
                // Final copy of the loop index so the click listener reads this segment and not
                // the loop's last value.
                final int position = i;
                topicPicIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, xxx, id:" + v.getId());

                        Intent intent = new Intent();

                        intent.setClass(NewsDetailActivity.this, SlideImageActivity.class);
                        // Sends the inline picture list and the tapped picture's bare URL, plus
                        // the share fields the viewer needs.
                        intent.putStringArrayListExtra("imageList", mMixImageUrlList);
                        intent.putExtra("selectImageUri", mSplitSingleList.get(position).photoUrl);
                        intent.putExtra("shareId", mCurrentNewsId);
                        intent.putExtra("shareTitle", mInputNewsContentEntity.getNewsTitle());
                        intent.putExtra("shareHaveSeen", mInputNewsContentEntity.getHaveSeen());
                        startActivity(intent);
                    }
                });
            } else if (mSplitSingleList.get(i).type == 2) {
                // Type 2 is a video preview: a picture with a play mark, a title and a duration.
                txtTv.setVisibility(View.GONE);
                topicPicTv.setVisibility(View.GONE);
                topicPicIv.setVisibility(View.VISIBLE);
                videoMarkIv.setVisibility(View.VISIBLE);
                videoPicTv.setVisibility(View.VISIBLE);
                videoTimeTv.setVisibility(View.VISIBLE);
                // The videoList entry matched to this segment by its vid in
                // organizeJsonMultiEntitys.
                final JSONObject videoJson = mSplitSingleList.get(i).videoJsonObject;
                videoPicTv.setText(videoJson.optString("title"));

                // The duration is stored as minutes*100 + seconds. 245 gives "2分钟45秒". 30 gives
                // "30秒", because the minute part is left out when it is zero.
                int time = videoJson.optInt("time");
                int min = time / 100;
                int second = time % 100;
                String spentTime = "";

                if (min > 0) {
                    spentTime = min + "分钟";
                }
                spentTime = spentTime + second + "秒";
                videoTimeTv.setText(spentTime);
                topicPicIv.getLayoutParams().width = mImageWidth;
                // The preview picture URL is the response's preVideoUri joined with the entry's
                // showUri.
                final String photoUrl = mSplitSingleList.get(i).preVideoUri + videoJson.optString("showUri");

                mImageLoader.displayImage(photoUrl + mTxtContentPicHouZhui, topicPicIv, mOptionsDisPlayImage,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                view.getLayoutParams().height = loadedImage.getHeight() * mImageWidth / loadedImage.getWidth();
                            }
                        });
                final int position = i;
                topicPicIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, xxx, id:" + v.getId());

                        Intent intent = new Intent();

                        // VideoActivity receives the title and a URL whose form depends on the
                        // entry's type.
                        intent.setClass(NewsDetailActivity.this, VideoActivity.class);
                        intent.putExtra("title", videoJson.optString("title"));

                        // Type "1" builds the URL from the server base, the response's
                        // OpenVideoUri and the vid. Type "2" uses the entry's own uri. Any other
                        // type sends an empty string.
                        String type = videoJson.optString("type");
                        String webUrl = "";

                        if (type.equals("1")) {
                            webUrl = Constants.SERVER_NEWSTAR + "/newstar/"
                                    + mSplitSingleList.get(position).openVideoUri
                                    + videoJson.optString("vid");
                        } else if (type.equals("2")) {
                            webUrl = videoJson.optString("uri");
                        }
                        intent.putExtra("videoUrl", webUrl);

                        startActivity(intent);
                    }
                });
            }
            // Rows are appended in list order, so the page follows the article's line order.
            multiMixLL.addView(rl);
        }

        // Tuya loading waits until the body is laid out. mToTuyaLabel decides whether the finished
        // load scrolls down to the tuya area.
        if (mToTuyaLabel) {
            getTuyaFromServer(true);
        } else {
            getTuyaFromServer(false);
        }
    }

    /**
     * 根据json数组内容整理列表，根据整理后的列表加载UI，包括视频
     *
     * @param jsonContent json项
     * @param photoPre    图片前缀
     * @param urls        图片后缀,多个图片采用<>分割
     * @param alts        图片解释，多个图片采用<>分割
     * @param key         标示符
     */
    private void organizeJsonMultiEntitys(JSONObject jsonContent, String photoPre, String urls, String alts, String key) {
        // Splits the article body into segments by replacing each picture or video marker line
        // with a picture or video segment. Lines between markers are gathered into indented text
        // segments, and the result is passed to organizeMultiViews. Picture i pairs urls[i] with
        // alts[i].
        mSplitSingleList.clear();
        // Reads the body under the same key that setNewsJsonContent has already checked, so the
        // object is present here.
        String content = jsonContent.optJSONObject(key).optString("content");
        // Both strings use "<>" as separator. A picture's position in uris must match its
        // caption's position in urlAlts.
        String[] uris = urls.split("<>");
        String[] urlAlts = alts.split("<>");
        int i;

        for (i = 0; i < uris.length; i++) {
        }

        // Each caption becomes a full marker line, prefix + caption + "===". A body line must
        // equal it exactly to count as that picture.
        List<String> picAlts = new ArrayList<String>();
        picAlts.clear();

        for (i = 0; i < urlAlts.length; i++) {
            String s = mMixTxtPicKey1 + urlAlts[i] + mMixTxtPicKey2;
            picAlts.add(mMixTxtPicKey1 + urlAlts[i] + mMixTxtPicKey2); // "===图片解释==="
        }

        // Video markers are built the same way from the vid, with the video prefix and the shared
        // "===" closing. The two lists are filled in the same loop, so their indices line up.
        List<String> videoIdList = new ArrayList<String>();
        List<JSONObject> videoIdJsonList = new ArrayList<JSONObject>();
        JSONArray videoArray = jsonContent.optJSONArray("videoList");
        videoIdList.clear();

        if (videoArray != null) {
            for (i = 0; i < videoArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) videoArray.opt(i);
                videoIdJsonList.add(jsonObject);
                String id = jsonObject.optString("vid");
                videoIdList.add(mMixTxtVideoKey1 + id + mMixTxtPicKey2);
            }
        }

        // 下面开始整理"===见图:。。。==="格式的图片
        content = content.replace("\r\n", "\n");
        // CRLF was turned into LF just above, so a marker line compares equal whatever line ending
        // the server sent.
        final String[] array = content.split("\n");
        // Collects plain lines until a marker or the end of the body flushes them as one text
        // segment.
        String tmpContent = "";

        for (i = 0; i < array.length; i++) {
            // Picture markers are checked before video markers. indexOf returns the first match,
            // so two pictures with the same caption both resolve to the first one.
            if (picAlts.contains(array[i])) {
                int index = picAlts.indexOf(array[i]);

                // Text is flushed only if it is not blank, so two markers in a row create no empty
                // text row.
                if (tmpContent.trim().length() > 0) {
                    SingleSplitEntity entity0 = new SingleSplitEntity();
                    entity0.type = 0;
                    // The six leading spaces indent the first line. trim removes the indent that
                    // the accumulator leaves after the last line.
                    entity0.content = "      " + tmpContent.trim();
                    mSplitSingleList.add(entity0);
                }

                SingleSplitEntity entity = new SingleSplitEntity();
                entity.type = 1;
                // The stored URL is prefix + relative URI without the size suffix, which
                // organizeMultiViews adds only when loading.
                entity.photoUrl = photoPre + uris[index];
                entity.photoAlt = urlAlts[index];
                mSplitSingleList.add(entity);
                // Reset so that the next text segment starts after this marker.
                tmpContent = "";
            } else if (videoIdList.contains(array[i])) {
                int index = videoIdList.indexOf(array[i]);

                if (tmpContent.trim().length() > 0) {
                    SingleSplitEntity entity0 = new SingleSplitEntity();
                    entity0.type = 0;
                    entity0.content = "      " + tmpContent.trim();
                    mSplitSingleList.add(entity0);
                }

                SingleSplitEntity entity = new SingleSplitEntity();
                entity.type = 2;
                // Both video URL parts are read from the top level of the response, not from the
                // keyed body object.
                entity.openVideoUri = jsonContent.optString("OpenVideoUri");
                entity.preVideoUri = jsonContent.optString("preVideoUri");
                // The same index picks the JSON entry, because videoIdList and videoIdJsonList
                // were filled together.
                entity.videoJsonObject = videoIdJsonList.get(index);
                mSplitSingleList.add(entity);
                tmpContent = "";
            } else {
                // Each plain line is followed by a newline and six spaces. Lines "a" and "b" give
                // "a\n      b\n      ", which the flush turns into "      a\n      b".
                tmpContent = tmpContent + array[i] + "\n" + "      ";
            }
        }

        // Text after the last marker, or the whole body when no marker line matched exactly.
        if (tmpContent.trim().length() > 0) {
            SingleSplitEntity entity0 = new SingleSplitEntity();
            entity0.type = 0;
            entity0.content = "      " + tmpContent.trim();
            mSplitSingleList.add(entity0);
        }

        // Rendering starts only after the segment list is complete.
        organizeMultiViews();
    }

    /**
     * One segment of a mixed article. type selects which fields apply: content for 0, photoUrl and
     * photoAlt for 1, the video fields for 2.
     */
    private class SingleSplitEntity {
        // type = 0, content txt, type = 1, picture, type = 2, video
        private int type;
        /**
         * Text already trimmed and indented, for type 0.
         */
        private String content;
        /**
         * Prefix + relative URI, without the size suffix.
         */
        private String photoUrl;
        /**
         * Caption shown above the picture.
         */
        private String photoAlt;
        // 视频内容
        private String preVideoUri;
        /**
         * Path part used when the video's type is "1".
         */
        private String openVideoUri;
        /**
         * The video's entry in the response's videoList, read for title, time, showUri, type, vid
         * and uri.
         */
        private JSONObject videoJsonObject;
    }

    /**
     * Opening of a picture marker line, followed by the caption and mMixTxtPicKey2.
     */
    private static String mMixTxtPicKey1 = "===见图:"; // 文本中标示图片也
    /**
     * Closing of both picture and video marker lines.
     */
    private static String mMixTxtPicKey2 = "==="; // 文本中标示图片也
    /**
     * Opening of a video marker line, followed by the vid and mMixTxtPicKey2.
     */
    private static String mMixTxtVideoKey1 = "===见视频:"; // 文本中标示视频

    /**
     * Runs delayed UI work. It is created with the activity on the main thread, so its messages
     * run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is sent 200 ms after the push article is shown, by which time the
                // title has been measured and its height is known.
                case 0:
                    Log.i(TAG, "kbg, xxxxxx:" + mNewsTitleTv.getHeight());
                    TextView markTitleTv = (TextView) findViewById(R.id.title_mark_tv);
                    // Sets both the layout parameter and the TextView height so the mark matches
                    // the title's measured height.
                    markTitleTv.getLayoutParams().height = mNewsTitleTv.getHeight();
                    markTitleTv.setHeight(mNewsTitleTv.getHeight());
                    break;

                // Message 1 is sent one second after initTuyaView when the grid should be scrolled
                // to. The delay lets the body and grid finish layout so getY is final.
                case 1:
                    Log.i(TAG, "kbg, xxxxxx, 1:" + mTuyaList.size());
                    // The tuya area's Y offset inside the scroll content is used as the scroll
                    // target.
                    final RelativeLayout markTopic = (RelativeLayout) findViewById(R.id.tuya_rl);

                    // Nothing scrolls when no tuya was loaded. Every non-empty size reaches the
                    // same scrollTo call.
                    if (mTuyaList.size() > 0) {
                        if (mTuyaList.size() <= 1) {
                            mPullRefreshScrollView.getRefreshableView()
                                    .scrollTo(0, (int) (markTopic.getY()));
                        } else if (mTuyaList.size() <= 2) {
                            mPullRefreshScrollView.getRefreshableView()
                                    .scrollTo(0, (int) (markTopic.getY()));
                        } else {
                            mPullRefreshScrollView.getRefreshableView()
                                    .scrollTo(0, (int) (markTopic.getY()));
                        }
                    }
                    // The loading overlay is hidden whether or not a scroll happened.
                    cancelLoadingView();
            }
        }
    };

    private static final String TAG = "NewsDetailActivity";
    /**
     * First picture of the plain layout, assigned in initSecondNewsDetailView and resized by its
     * listeners.
     */
    private ImageView mNewsFirstIv;
    /**
     * Page number from the latest tuya response. initTuyaViewOtherPage requests the page after it.
     */
    private int mCurrentTuyaPage = 1;
    /**
     * Page count from the latest tuya response. When mCurrentTuyaPage reaches it, pulling up shows
     * the last-page toast.
     */
    private int mTotalTuyaPages = 0;
    /**
     * Number of tuya the grid shows, returned by the adapter's getCount. It grows by up to ten per
     * pull and never exceeds mTuyaList's size once clamped.
     */
    private int mShowTuyaSize = 10;
    /**
     * Row height of the tuya grid, derived from the screen width in initTuyaView.
     */
    private int mSingleTuyaItemHeight = 0;
    /**
     * Rows needed for mShowTuyaSize items in two columns, rounded up.
     */
    private int mTuyaItemRows = 0;
    private GridView mTuyaListView;
    /**
     * When this is "1", the first grid item gets the shangbang badge.
     */
    private String mIsTuyaTop = "0"; // 1表示上榜
    /**
     * Lets the view count be posted only once per activity instance, however many times the first
     * tuya page is reloaded.
     */
    private boolean mSeenSent = false;
    /**
     * Full-screen loading overlay, hidden by cancelLoadingView.
     */
    private RelativeLayout mLoadingRl;
    private ImageView mLoadingIv;
    /**
     * Shown instead of the spinner after a failed body load; tapping it retries.
     */
    private ImageView mLoadingRefreshIv;
    private ImageView mLoadingRotateIv;
    private Animation mRotateAnimation;
    /**
     * Order in the grid: the server's first two items, then the user's own tuya, then everyone
     * else's, then items from later pages in server order.
     */
    private List<TuyaEntity> mTuyaList = new ArrayList<TuyaEntity>();
    /**
     * Scratch list for the current user's tuya from the first page, added after the first two.
     */
    private List<TuyaEntity> mMyTmpTuyaList = new ArrayList<TuyaEntity>();
    /**
     * Scratch list for other users' tuya from the first page, added last.
     */
    private List<TuyaEntity> mOtherTmpTuyaList = new ArrayList<TuyaEntity>();
    /**
     * Set after a successful follow and returned to the caller by sendDataTo.
     */
    private boolean mDoAddConcern = false; // 是否新添加了关注

    /**
     * Scroll container of the whole page. Only pulling up from the end is enabled, and that loads
     * more tuya.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Recreated on every first-page tuya load; initTuyaViewOtherPage notifies it after growing
     * mShowTuyaSize.
     */
    private TuyaContentAdapter mTuyaContentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first because every later step looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Display options must exist before any displayImage call below.
        initAsyncImageLoader();
        // When true, the finished tuya load scrolls down to the tuya area.
        mToTuyaLabel = getIntent().getBooleanExtra("toTuyaLabel", false);
        // When false, going back also starts WelcomeActivity (see sendDataTo).
        mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
        // The spinner keeps turning until a tuya load ends or a body load fails.
        initLoadingView();
        // A push launch carries only newsId and newsTitle. The rest of the article comes from the
        // server.
        boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);

        if (isFromPush) {
            // 由推送服务启动该Activity，需要根据newsId获取具体的新闻content，然后进行整理
            mCurrentNewsId = getIntent().getStringExtra("newsId");
            // Asynchronous. Until it answers, only the header title from the extras is shown.
            getPushNewsContentFromServer(mCurrentNewsId);

            String title = getIntent().getStringExtra("newsTitle");

            if (title != null) {
                TextView titleTv = (TextView) findViewById(R.id.title_tv);
                titleTv.setText(title);
            }
        } else {
            // 正常获取整个新闻详细信息
            mInputNewsContentEntity = new NewsContentEntity();
            // Each field comes from its own extra. Extras that are absent are left null.
            mInputNewsContentEntity
                    .setNewsId(getIntent().getStringExtra("news_id"));
            mInputNewsContentEntity.setContentId(getIntent().getStringExtra(
                    "news_content_id"));
            mInputNewsContentEntity.setNewsTitle(getIntent().getStringExtra(
                    "news_title"));
            mInputNewsContentEntity.setNewsTime(getIntent().getStringExtra(
                    "news_time"));
            mInputNewsContentEntity.setNewsComeFrom(getIntent().getStringExtra(
                    "news_from"));
            mInputNewsContentEntity.setStarId(getIntent().getStringExtra(
                    "news_star_id"));
            mInputNewsContentEntity.setNewsStarName(getIntent()
                    .getStringExtra("news_star_name"));
            mInputNewsContentEntity.setPhotoUri(getIntent().getStringExtra(
                    "news_photo_uri"));
            mInputNewsContentEntity.setPhotoAlt(getIntent().getStringExtra(
                    "news_photo_alt"));
            mInputNewsContentEntity.setPhotoUrl(getIntent().getStringExtra(
                    "news_photo_url"));
            mInputNewsContentEntity.setPhotoUrlPre(getIntent().getStringExtra(
                    "news_photo_url_pre"));
            mInputNewsContentEntity.setNewsShowType(getIntent().getStringExtra(
                    "news_show_type"));
            mInputNewsContentEntity.setHaveSeen(getIntent().getStringExtra(
                    "news_have_seen_number"));
            // Set before initNewsDetailView, because the tuya, count and share calls that follow
            // read it.
            mCurrentNewsId = mInputNewsContentEntity.getNewsId();
            // Header and random users go first. This also sets mImageWidth, which the body layout
            // needs.
            initNewsDetailView(mInputNewsContentEntity);
            // A contentId of "0" means the article has no body, so no request is made and the
            // pictures and tuya load at once.
            if (mInputNewsContentEntity.getContentId().equals("0")) {
                // Content 为空，所以直接初始化简单图片文字界面
                initSecondNewsDetailView(mInputNewsContentEntity);
            } else {
                // The body is fetched, cached locally and then passed to setNewsJsonContent.
                getContentFromServer(mInputNewsContentEntity.getContentId(),
                        mInputNewsContentEntity.getNewsId());
            }
        }
    }

    /**
     * 采用UniversialImageLoader加载图片，根据具体情况配置所需参数
     */
    private void initAsyncImageLoader() {
        // Uses the shared loader instance. The three option sets below differ only in placeholder
        // and disk caching.
        mImageLoader = ImageLoader.getInstance();
        // Article pictures: nothing is cached, and the view is reset before each load so a
        // previous bitmap does not linger.
        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_pic)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.news_detail_default_pic)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.news_detail_default_pic)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(false)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
                // 构建完成
                .build();


        // Tuya thumbnails use the same settings but with disk caching on.
        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.news_detail_default_tuya)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
                // 构建完成
                .build();


        // User head pictures, with disk caching on.
        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.user_default_head_pic)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.user_default_head_pic)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
                // 构建完成
                .build();
    }

    /**
     * 当Activity从消息推送启动时，需要获取具体的news文字，并且展示
     *
     * @param newsId
     */
    private void getPushNewsContentFromServer(String newsId) {
        // Sends {"newsId": newsId} as the requestData form field with a ten-second timeout. On
        // success the response fills mInputNewsContentEntity and the page is built from it.
        Log.i(TAG, "kbg, newsId:" + newsId);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("newsId", newsId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            // The success and failure callbacks below change views directly.
            client.post(Constants.SERVER_NEWSTAR + "/newstar/push/news", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // A failure swaps the spinner for the refresh icon, whose tap runs
                            // this request again through onClick.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            mLoadingIv.setVisibility(View.GONE);
                            mLoadingRotateIv.clearAnimation();
                            mLoadingRotateIv.setVisibility(View.GONE);
                            mLoadingRefreshIv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A non-JSON failure body is forwarded to the JSON failure handler so
                            // both kinds of failure show the refresh icon.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            // Result 100 means success and 103 shows the server's message. Any
                            // other result leaves the spinner running.
                            if (response.optInt("result") == 100) {
                                JSONObject jsonObject = response.optJSONObject("news");

                                if (jsonObject != null) {
                                    // The response's field names differ from the extras used on
                                    // the normal path, so they are mapped one by one.
                                    mInputNewsContentEntity = new NewsContentEntity();
                                    mInputNewsContentEntity.setNewsId(jsonObject.optString("newsId"));
                                    mInputNewsContentEntity.setNewsTitle(jsonObject.optString("title"));
                                    mInputNewsContentEntity.setNewsTime(jsonObject.optString("newsTime"));
                                    mInputNewsContentEntity.setNewsComeFrom(jsonObject.optString("newsFrom"));
                                    mInputNewsContentEntity.setStarId(jsonObject.optString("starId"));
                                    mInputNewsContentEntity.setNewsStarName(jsonObject.optString("name"));
                                    mInputNewsContentEntity.setPhotoUri(jsonObject.optString("photoUri"));
                                    mInputNewsContentEntity.setPhotoAlt(jsonObject.optString("photoAlt"));
                                    mInputNewsContentEntity.setPhotoUrl(jsonObject.optString("photoUrl"));
                                    mInputNewsContentEntity.setNewsShowType(jsonObject.optString("showType"));
                                    mInputNewsContentEntity.setHaveSeen(jsonObject.optString("countClick"));
                                    // The photo prefix is read from the top level of the response,
                                    // not from the news object.
                                    mInputNewsContentEntity
                                            .setPhotoUrlPre(response.optString("photoUrlPre"));
                                    mCurrentNewsId = mInputNewsContentEntity.getNewsId();
                                    // The header must come first, because it sets mImageWidth,
                                    // which the body layout uses.
                                    initNewsDetailView(mInputNewsContentEntity);
                                    // The body is read from the "news" object of the same
                                    // response.
                                    setNewsJsonContent(response, "news");
                                    // Gives the title time to be laid out before message 0 copies
                                    // its height.
                                    mHandler.sendEmptyMessageDelayed(0, 200);
                                }
                            } else if (response
                                    .optInt("result") == 103) {
                                Toast.makeText(NewsDetailActivity.this,
                                        response.optString("errorMessage"),
                                        Toast.LENGTH_SHORT).show();
                                mLoadingIv.setVisibility(View.GONE);
                                mLoadingRotateIv.clearAnimation();
                                mLoadingRotateIv.setVisibility(View.GONE);
                                mLoadingRefreshIv.setVisibility(View.VISIBLE);
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取新闻content，缓存到本地数据库后进行展示
     *
     * @param contentId
     */
    private void getContentFromServer(final String contentId, final String newsId) {
        // Posts contentId, newsId and type 2. On result 100 it caches the body text in the local
        // content table, then renders through setNewsJsonContent.
        Log.i(TAG, "kbg, contentId:" + contentId + ", news id:" + newsId);

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("contentId", contentId);
            jsonObject.put("newsId", newsId);
            jsonObject.put("type", 2);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/content", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    mLoadingIv.setVisibility(View.GONE);
                    mLoadingRotateIv.clearAnimation();
                    mLoadingRotateIv.setVisibility(View.GONE);
                    mLoadingRefreshIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only result 100 is handled here; any other result leaves the spinner
                    // running.
                    if (response.optInt("result") == 100) {
                        JSONObject jsonObject = response.optJSONObject("content");

                        // A missing content object means the article has no body text, so only the
                        // pictures and tuya are shown.
                        if (jsonObject == null) {
                            // 如果返回Null内容，则说明content为空
                            TextView newsContentTv = (TextView) findViewById(R.id.news_content_text_tv);
                            newsContentTv.setVisibility(View.GONE);
                            initSecondNewsDetailView(mInputNewsContentEntity);
                        } else {
                            // 有内容，先缓存再展示
                            String newsContent = jsonObject.optString("content");

                            // The body is stored under contentId with the current time. A blank
                            // body is stored as an empty string.
                            if (newsContent != null && newsContent.length() > 0) {
                                NewsContentDbController.getInstance(TouTiaoApplication.getContext()).insertContent(contentId, newsContent, System.currentTimeMillis());
                            } else {
                                NewsContentDbController.getInstance(TouTiaoApplication.getContext()).insertContent(contentId, "", System.currentTimeMillis());
                            }

                            // Renders from the full response, so setNewsJsonContent can also reach
                            // the video fields at the top level.
                            setNewsJsonContent(response, "content");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout. A body with no marker prefix becomes one indented text view plus stacked
     * pictures. A body with a marker goes to the mixed builder.
     */
    private void setNewsJsonContent(JSONObject newsJsonContent, String key) {
        TextView newsContentTv = (TextView) findViewById(R.id.news_content_text_tv);
        // The caller passes a key whose object is present in the response.
        String newsContent = newsJsonContent.optJSONObject(key).optString("content");

        if (newsContent != null && newsContent.length() > 0) {
            // The check is for the marker prefixes only. Example: "a\nb" is shown as "      a\n
            // b".
            if (newsContent.indexOf(mMixTxtPicKey1) == -1 && newsContent.indexOf(mMixTxtVideoKey1) == -1) {
                // 文章中没有混排的图片或者视频
                newsContentTv.setText("      " + newsContent.replace("\n", "\n      "));
                // In the plain layout the pictures are shown below the text by
                // initSecondNewsDetailView, which then loads the tuya.
                initSecondNewsDetailView(mInputNewsContentEntity);
            } else {
                // 说明该文章混排中，首先取消旧界面
                RelativeLayout firstTxtPicRl = (RelativeLayout) findViewById(R.id.news_content_rl);
                firstTxtPicRl.setVisibility(View.GONE);
                // The entity's prefix, URIs and captions are matched to marker lines by caption.
                organizeJsonMultiEntitys(newsJsonContent, mInputNewsContentEntity.getPhotoUrlPre(),
                        mInputNewsContentEntity.getPhotoUri(), mInputNewsContentEntity.getPhotoAlt(), key);
            }
        } else {
            // Empty content hides the text view and builds the simple picture layout, which also
            // fetches the tuya.
            newsContentTv.setVisibility(View.GONE);
            initSecondNewsDetailView(mInputNewsContentEntity);
        }
    }

    /**
     * 初始化新闻标题、简介部分，如标题、新闻来源等
     *
     * @param newsContentEntity
     */
    private void initNewsDetailView(NewsContentEntity newsContentEntity) {
        // Scales the screen width by 684/720. A 1080 px screen gives 1026 and a 720 px screen
        // gives 684.
        mImageWidth = 684 * SystemUtils.getScreenWidth(this) / 720;
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        // The header shows the star's name, replacing any title set from the push extras.
        titleTv.setText(newsContentEntity.getNewsStarName());
        Button writeTuyaBt = (Button) findViewById(R.id.write_tuya_bt);
        writeTuyaBt.setOnClickListener(this);
        ImageView shareNews = (ImageView) findViewById(R.id.share_news_iv);
        shareNews.setOnClickListener(this);

        mNewsTitleTv = (TextView) findViewById(R.id.news_title_tv);
        mNewsTitleTv.setText(newsContentEntity.getNewsTitle());

        TextView newsTimeTv = (TextView) findViewById(R.id.news_time_tv);
        // Drops the first five characters of the time string, which must be at least five long or
        // substring throws.
        newsTimeTv.setText(newsContentEntity.getNewsTime().substring(5));

        TextView newsFromTv = (TextView) findViewById(R.id.news_come_from_tv);
        newsFromTv.setText(newsContentEntity.getNewsComeFrom());

        ImageView newsStarIv = (ImageView) findViewById(R.id.add_concern_iv);
        newsStarIv.setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollpullrefreshview);
        // Only a pull from the bottom triggers a refresh, and that refresh reveals or fetches more
        // tuya.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reveals more already loaded tuya or fetches the next page.
                initTuyaViewOtherPage();
            }
        });

        // The random user grid and its adapter must exist before the fetch below, whose callback
        // notifies that adapter.
        initRandomDakaCircle();

        // 开始获取随机用户列表
        getRandomUserFromServer(mInputNewsContentEntity.getNewsId(), mInputNewsContentEntity.getStarId());
    }

    /**
     * 初始化Loading界面并开始旋转动画
     */
    private void initLoadingView() {
        // Giving the overlay a click listener makes it consume taps, and onClick has no case for
        // it. Views underneath cannot be tapped while it is shown.
        mLoadingRl = (RelativeLayout) findViewById(R.id.loading_rl);
        mLoadingRl.setOnClickListener(this);
        mLoadingIv = (ImageView) findViewById(R.id.loading_detail_iv);
        mLoadingRefreshIv = (ImageView) findViewById(R.id.loading_refresh_iv);
        // Retries the body request. See the loading_refresh_iv case in onClick.
        mLoadingRefreshIv.setOnClickListener(this);
        mLoadingRotateIv = (ImageView) findViewById(R.id.loading_rotate_iv);
        mRotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        // Started here and stopped by cancelLoadingView or a body failure.
        mLoadingRotateIv.startAnimation(mRotateAnimation);
    }

    /**
     * Called when a tuya load ends, a tuya list is missing, or the tuya request fails.
     */
    private void cancelLoadingView() {
        mLoadingRotateIv.clearAnimation();
        mLoadingRl.setVisibility(View.GONE);
    }

    /**
     * 第一张图片加载失败时，取备用原图片，并按宽度比例缩放展示
     *
     * @param url
     * @param view
     */
    private void setFirstPicWithBakUrl(String url, ImageView view) {
        // Loads the backup URL as given, without the size suffix. If this load also fails, the
        // placeholder from mOptionsDisPlayImage stays.
        mImageLoader.displayImage(url, view, mOptionsDisPlayImage,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Resizes mNewsFirstIv with the same aspect formula used elsewhere.
                        mNewsFirstIv.getLayoutParams().height = loadedImage
                                .getHeight() * mImageWidth
                                / loadedImage.getWidth();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Copies the title height once the window has focus and layout is done. The null check
        // covers the push path before the header exists.
        if (hasFocus && mNewsTitleTv != null) {
            TextView markTitleTv = (TextView) findViewById(R.id.title_mark_tv);
            markTitleTv.getLayoutParams().height = mNewsTitleTv.getHeight();
            markTitleTv.setHeight(mNewsTitleTv.getHeight());
        }
    }

    private void initSecondNewsDetailView(final NewsContentEntity newsContentEntity) {
        // Three "<>"-separated strings paired by index: relative URIs, captions and full backup
        // URLs.
        final String[] uris = newsContentEntity.getPhotoUri().split("<>");
        String[] urlAlts = newsContentEntity.getPhotoAlt().split("<>");
        final String[] urls = newsContentEntity.getPhotoUrl().split("<>");
        int i;
        // Cleared so that building the layout again does not duplicate entries in the slide list.
        mNoMixImageUrlList.clear();

        for (i = 0; i < uris.length; i++) {
            // Every picture, the first included, goes into the slide list as prefix + URI without
            // the suffix.
            mNoMixImageUrlList.add(newsContentEntity.getPhotoUrlPre() + uris[i]);
        }

        TextView newsFirstTv = (TextView) findViewById(R.id.news_first_pic_tv);

        // A first caption of "0" means there is none, so its text view is hidden.
        if (urlAlts.length > 0) {
            if (!urlAlts[0].equals("0")) {
                String firstPicTxt = urlAlts[0];
                newsFirstTv.setText(firstPicTxt);
            } else {
                newsFirstTv.setVisibility(View.GONE);
            }
        } else {
            newsFirstTv.setVisibility(View.GONE);
        }

        mNewsFirstIv = (ImageView) findViewById(R.id.news_first_pic_iv);

        // A first URI of "0" means the article has no picture.
        if (uris[0].equals("0")) {
            mNewsFirstIv.setVisibility(View.GONE);
        } else {
            // The width is fixed before loading so the listener can compute the height.
            mNewsFirstIv.getLayoutParams().width = mImageWidth;

            // Prefix, URI and size suffix make the first request URL.
            final String firstPicUrl = newsContentEntity.getPhotoUrlPre()
                    + uris[0] + mTxtContentPicHouZhui;

            mImageLoader.displayImage(firstPicUrl, mNewsFirstIv, mOptionsDisPlayImage,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // On failure it retries with the backup URL at the same index,
                            // urls[0].
                            if (view != null) {
                                setFirstPicWithBakUrl(urls[0], (ImageView) view);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Scales the first picture's height to keep its aspect ratio at
                            // mImageWidth.
                            mNewsFirstIv.getLayoutParams().height = loadedImage
                                    .getHeight()
                                    * mImageWidth / loadedImage.getWidth();
                        }
                    });

            // Opens the slide viewer on every plain picture, starting at the first.
            mNewsFirstIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "kbg, xxx, id:" + v.getId());

                    Intent intent = new Intent();

                    intent.setClass(NewsDetailActivity.this, SlideImageActivity.class);
                    intent.putStringArrayListExtra("imageList", mNoMixImageUrlList);
                    intent.putExtra("selectImageUri", firstPicUrl);
                    intent.putExtra("shareId", mCurrentNewsId);
                    intent.putExtra("shareTitle", mInputNewsContentEntity.getNewsTitle());
                    intent.putExtra("shareHaveSeen", mInputNewsContentEntity.getHaveSeen());

                    startActivity(intent);
                }
            });
        }

        // 这里处理第2张图片后的内容
        if (uris.length > 1) {
            // The remaining pictures are added as rows, each from a layout with a caption and a
            // picture.
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // Container for the second and later pictures of the plain layout.
            LinearLayout multiPicLL = (LinearLayout) findViewById(R.id.multi_pic_ll);

            // Starts at 1 because index 0 was shown in mNewsFirstIv above.
            for (i = 1; i < uris.length; i++) {
                final int position = i;
                RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.news_detail_pic_with_alt, null);
                TextView picTv = (TextView) rl.findViewById(R.id.news_detail_pic_tv);

                // The caption is shown only when captions reach this index. With three URIs and
                // one caption, the second and third rows have none.
                if (i < urlAlts.length) {
                    picTv.setText(urlAlts[i]);
                } else {
                    picTv.setVisibility(View.GONE);
                }

                ImageView newsPicIv = (ImageView) rl.findViewById(R.id.news_detail_pic_iv);
                newsPicIv.getLayoutParams().width = mImageWidth;

                // Same URL form as the first picture: prefix, URI and size suffix.
                mImageLoader.displayImage(newsContentEntity.getPhotoUrlPre()
                        + uris[i] + mTxtContentPicHouZhui, newsPicIv, mOptionsDisPlayImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view != null) {
                            // 加载失败时改用备用原图片
                            mImageLoader.displayImage(urls[position], (ImageView) view, mOptionsDisPlayImage, mImageLoadistener);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Scales this row's height to the bitmap's aspect ratio.
                        view.getLayoutParams().height = loadedImage.getHeight() * mImageWidth / loadedImage.getWidth();
                    }
                });

                newsPicIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, xxx, id:" + v.getId());

                        Intent intent = new Intent();

                        intent.setClass(NewsDetailActivity.this, SlideImageActivity.class);
                        intent.putStringArrayListExtra("imageList", mNoMixImageUrlList);
                        // Selects this picture by its bare URL, which matches its entry in
                        // mNoMixImageUrlList.
                        intent.putExtra("selectImageUri", newsContentEntity.getPhotoUrlPre() + uris[position]);
                        intent.putExtra("shareId", mCurrentNewsId);
                        intent.putExtra("shareTitle", mInputNewsContentEntity.getNewsTitle());
                        intent.putExtra("shareHaveSeen", mInputNewsContentEntity.getHaveSeen());
                        startActivity(intent);
                    }
                });
                // Rows are added in URI order after the first picture.
                multiPicLL.addView(rl);
            }
        }

        // Tuya loading starts after the pictures are set up. The flag decides whether the load
        // ends by scrolling to the tuya area.
        if (mToTuyaLabel) {
            getTuyaFromServer(true);
        } else {
            getTuyaFromServer(false);
        }
    }

    private void getTuyaFromServer(final boolean toLatestTuya) {
        // Always requests page 1. The response replaces all three tuya lists and rebuilds the grid
        // through initTuyaView.
        Log.i(TAG, "kbg, getTuyaFromServer");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("newsId", mCurrentNewsId);
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("currPage", 1);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/list", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    // On failure the overlay is hidden anyway, so the article stays readable
                    // without tuya.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(NewsDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT)
                            .show();
                    cancelLoadingView();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.optInt("result") == 100) {
                        // The first successful first-page load of a visit posts a view count;
                        // reloads after drawing a tuya post none.
                        if (!mSeenSent) {
                            mSeenSent = true;
                            addSeenToServer();
                        }
                        // The photo prefix and head prefix are copied into each TuyaEntity so that
                        // the adapter can build full URLs.
                        String prePhotoUri = response.optString("PrePhotoUri");
                        String preHeadUri = response.optString("preUserUri");
                        // These paging values drive initTuyaViewOtherPage's decision to fetch
                        // another page.
                        mCurrentTuyaPage = response.optInt("currPage");
                        mTotalTuyaPages = response.optInt("totalPages");
                        mIsTuyaTop = response.optString("isYaTop");

                        // Each entry carries id, counts, owner, uri and graffitiType.
                        JSONArray tuyaArray = response.optJSONArray("list");

                        // With no list the overlay is hidden and the previous grid stays as it
                        // was.
                        if (tuyaArray != null) {
                            String tuyaId0 = "";
                            String tuyaId1 = "";

                            // The first two ids are recorded only when the list has more than two
                            // entries. Later entries with either id are dropped, so ids [a, b, a,
                            // c] keep a, b, c.
                            if (tuyaArray.length() > 2) {
                                tuyaId0 = ((JSONObject)(tuyaArray.opt(0))).optString("id");
                                tuyaId1 = ((JSONObject)tuyaArray.opt(1)).optString("id");
                            }

                            // All three lists are rebuilt from scratch on every first-page load,
                            // for example after drawing a new tuya. mShowTuyaSize is not reset
                            // here. It keeps any value it has grown to; initTuyaView raises it back
                            // to at least ten and then clamps it to the list size.
                            mTuyaList.clear();
                            // The scratch lists are cleared with mTuyaList so that tuya from an
                            // earlier load do not carry over.
                            mMyTmpTuyaList.clear();
                            mOtherTmpTuyaList.clear();

                            for (int i = 0; i < tuyaArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) tuyaArray.opt(i);
                                String id = jsonObject.optString("id");

                                // Only entries from index 2 on are checked against the first two
                                // ids.
                                if (i >= 2 && (id.equals(tuyaId0) || id.equals(tuyaId1))) {
                                    // 与前两个涂鸦重复，跳过
                                } else {
                                    TuyaEntity tuyaEntity = new TuyaEntity();
                                    tuyaEntity.setPrePhotoUri(prePhotoUri);
                                    tuyaEntity.setTuyaId(jsonObject.optString("id"));
                                    tuyaEntity.setDownNumber(jsonObject.optString("downNum"));
                                    tuyaEntity.setUpNumber(jsonObject.optString("upNum"));
                                    tuyaEntity.setCreateTime(jsonObject.optString("createTime"));
                                    tuyaEntity.setIsLike(jsonObject.optString("isLike"));
                                    tuyaEntity.setTuyaOwnerUserId(jsonObject.optString("userId"));
                                    tuyaEntity.setIsFavorite(jsonObject.optString("isFavorite"));
                                    tuyaEntity.setUri(jsonObject.optString("uri"));
                                    tuyaEntity.setTuyaOwnerName(jsonObject.optString("nickName"));
                                    tuyaEntity.setTuyaOwnerHeadUri(jsonObject
                                            .optString("photoUri"));
                                    tuyaEntity.setTuyaOwnerHeadPreUri(preHeadUri);
                                    tuyaEntity.setTuyaTiaoZhan(jsonObject
                                            .optString("graffitiType")); // 2表示打榜图片

                                    // The first two keep the server's order at the front of the
                                    // grid.
                                    if (i < 2) {
                                        mTuyaList.add(tuyaEntity);
                                    } else {
                                        // The rest are split by owner: the current user's tuya
                                        // come first, then other users', each in server order.
                                        if (tuyaEntity.getTuyaOwnerUserId().equals(SharedPrefer.getUserId())) {
                                            // 自己的涂鸦放到前面
                                            mMyTmpTuyaList.add(tuyaEntity);
                                        } else {
                                            mOtherTmpTuyaList.add(tuyaEntity);
                                        }
                                    }
                                }
                            }

                            // The grid order is now the first two, then own, then others.
                            mTuyaList.addAll(mMyTmpTuyaList);
                            mTuyaList.addAll(mOtherTmpTuyaList);

                            // Rebuilds the grid and either scrolls to it or to the top.
                            initTuyaView(toLatestTuya);
                        } else {
                            cancelLoadingView();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addSeenToServer() {
        // Posts newsId and userId once per activity, from the first successful tuya load. Nothing
        // is done with the response.
        Log.i(TAG, "kbg, addSeenToServer");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("newsId", mCurrentNewsId);
            jsonObject.put("userId", SharedPrefer.getUserId());

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/count/news", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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

    private void initTuyaView(boolean toLatestTuya) {
        Log.e(TAG, "kbg, initTuyaView, mTuyaList.size():" + mTuyaList.size());

        // Scales the screen width by 237*2/720. A 1080 px screen gives 711 px per row.
        mSingleTuyaItemHeight = 237 * SystemUtils.getScreenWidth(this) * 2 / 720;
        // The grid sits inside the scroll view. Its height is set below so that all visible rows
        // take up space in the page.
        mTuyaListView = (GridView) findViewById(R.id.pull_refresh_list);

        // Clamps the shown count to what was loaded. With the starting value of 10 and 3 tuya
        // loaded, 3 are shown. A count below the starting value is first raised back to 10.
        if (mShowTuyaSize < 10) {
            mShowTuyaSize = 10;
        }
        if (mShowTuyaSize >= mTuyaList.size()) {
            mShowTuyaSize = mTuyaList.size();
        }

        // Rows for two columns, rounded up. Seven items give 4 rows and six give 3.
        if ((mShowTuyaSize)%2 == 0) {
            mTuyaItemRows = (mShowTuyaSize) / 2;
        } else {
            mTuyaItemRows = (mShowTuyaSize) / 2 + 1;
        }

        ViewGroup.LayoutParams params = mTuyaListView.getLayoutParams();
        // Rows times row height. Four rows of 711 px give 2844 px.
        params.height = mSingleTuyaItemHeight * mTuyaItemRows;
        // A new adapter is created on every first-page load. It reads mShowTuyaSize and mTuyaList
        // directly.
        mTuyaContentAdapter = new TuyaContentAdapter(this);
        mTuyaListView.setAdapter(mTuyaContentAdapter);

        mTuyaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewsDetailActivity.this, TuyaDetailActivity.class);
                intent.putExtra("fromType", 3);
                // position indexes mTuyaList directly. This matches the grid because the adapter
                // shows its first mShowTuyaSize entries.
                TuyaEntity entity = mTuyaList.get(position);
                intent.putExtra("tuyaEntity", entity);
                startActivity(intent);
            }
        });
        // GridView不获取焦点
        mTuyaListView.setFocusable(false);

        // When scrolling to the tuya area, message 1 hides the overlay after scrolling. Otherwise
        // the page returns to the top and the overlay is hidden now.
        if (toLatestTuya) {
            // 自动向下移动View
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            // 滚动到顶部
            mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
            cancelLoadingView();
        }

    }

    private void initTuyaViewOtherPage() {
        Log.e(TAG, "kbg, initTuyaOtherPage");

        // Reveals up to ten more loaded tuya. When all loaded tuya are already shown, it requests
        // the next page, whose callback calls this method again.
        int tuyaSize = mTuyaList.size();
        Log.e(TAG, "kbg, initTuyaOtherPage, tuya.size():" + tuyaSize);
        Log.e(TAG, "kbg, initTuyaOtherPage, show size:" + mShowTuyaSize);

        // Everything loaded is already visible. More can come only from the server, or the
        // last-page toast is shown.
        if (tuyaSize <= mShowTuyaSize) {
            Log.e(TAG, "kbg, initTuyaOtherPage, return");
            if (mCurrentTuyaPage < mTotalTuyaPages) {
                getTuyaOtherPageFromServer(mCurrentTuyaPage + 1);
            } else {
                Toast.makeText(this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
            }

            // The pull indicator is released at once. The page request later calls this method
            // again to reveal the new items.
            mPullRefreshScrollView.onRefreshComplete();
        } else {
            // Grows by ten, or up to the list size. With 25 loaded and 10 shown the count goes to
            // 20, then 25.
            if (tuyaSize - mShowTuyaSize >= 10) {
                mShowTuyaSize += 10;
            } else {
                mShowTuyaSize = tuyaSize;
            }

            if ((mShowTuyaSize)%2 == 0) {
                mTuyaItemRows = (mShowTuyaSize) / 2;
            } else {
                mTuyaItemRows = (mShowTuyaSize) / 2 + 1;
            }

            // The grid height is recomputed for the new row count before the adapter redraws.
            mTuyaListView.getLayoutParams().height = mSingleTuyaItemHeight * mTuyaItemRows;
            mTuyaContentAdapter.notifyDataSetChanged();
            mPullRefreshScrollView.onRefreshComplete();
            Log.e(TAG, "kbg, initTuyaOtherPage, mShowTuyaSize:" + mShowTuyaSize);
        }
    }

    private void getTuyaOtherPageFromServer(int page) {
        // Fetches one later page and appends its new items to mTuyaList in server order. It then
        // calls initTuyaViewOtherPage to show them.
        Log.i(TAG, "kbg, getTuyaOtherPageFromServer");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("newsId", mCurrentNewsId);
            jsonObject.put("userId", SharedPrefer.getUserId());
            // The page number, unlike getTuyaFromServer, which always asks for 1.
            jsonObject.put("currPage", page);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/list", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    // Failure releases the pull indicator and the grid is left as it was.
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(NewsDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // isYaTop is not read on later pages, so the badge setting from the first page
                    // stays.
                    if (response.optInt("result") == 100) {
                        String prePhotoUri = response.optString("PrePhotoUri");
                        String preHeadUri = response.optString("preUserUri");
                        mCurrentTuyaPage = response.optInt("currPage");
                        mTotalTuyaPages = response.optInt("totalPages");
                        JSONArray tuyaArray = response.optJSONArray("list");

                        if (tuyaArray != null) {
                            String tuyaId0 = "";
                            String tuyaId1 = "";

                            // 记录前两个涂鸦的id，避免重复添加
                            if (mTuyaList != null && mTuyaList.size() >= 2) {
                                // The first two entries of mTuyaList are the first page's leading
                                // items.
                                tuyaId0 = mTuyaList.get(0).getTuyaId();
                                tuyaId1 = mTuyaList.get(1).getTuyaId();
                            }

                            // Items are appended in server order, with no own-before-others
                            // grouping on later pages.
                            for (int i = 0; i < tuyaArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) tuyaArray.opt(i);
                                TuyaEntity tuyaEntity = new TuyaEntity();
                                tuyaEntity.setPrePhotoUri(prePhotoUri);
                                tuyaEntity.setTuyaId(jsonObject.optString("id"));
                                tuyaEntity.setDownNumber(jsonObject.optString("downNum"));
                                tuyaEntity.setUpNumber(jsonObject.optString("upNum"));
                                tuyaEntity.setCreateTime(jsonObject.optString("createTime"));
                                tuyaEntity.setIsLike(jsonObject.optString("isLike"));
                                tuyaEntity.setTuyaOwnerUserId(jsonObject.optString("userId"));
                                tuyaEntity.setIsFavorite(jsonObject.optString("isFavorite"));
                                tuyaEntity.setUri(jsonObject.optString("uri"));
                                tuyaEntity.setTuyaOwnerName(jsonObject.optString("nickName"));
                                tuyaEntity.setTuyaOwnerHeadUri(jsonObject.optString("photoUri"));
                                tuyaEntity.setTuyaOwnerHeadPreUri(preHeadUri);
                                tuyaEntity.setTuyaTiaoZhan(jsonObject.optString("graffitiType")); // 2表示打榜图片

                                // Items whose id matches either of the first two are skipped.
                                if (tuyaEntity.getTuyaId().equals(tuyaId0) || tuyaEntity.getTuyaId().equals(tuyaId1)) {

                                } else {
                                    mTuyaList.add(tuyaEntity);
                                }
                            }

                            // If every item was a duplicate, nothing new can be shown, so the call
                            // requests the following page at once or shows the last-page toast.
                            initTuyaViewOtherPage();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over mTuyaList that shows only its first mShowTuyaSize entries. It binds owner
     * name, head picture, thumbnail and one badge.
     */
    private class TuyaContentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TuyaContentAdapter(Context ctx) {
            // The inflater from the given context is reused for every new item view.
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Returns the visible count, not mTuyaList's size. Growing mShowTuyaSize and notifying
            // is how more items appear.
            return mShowTuyaSize;
        }

        @Override
        public Object getItem(int position) {
            // Items are not served through the adapter. The click listener reads mTuyaList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new view gets its child views cached in a holder tag. A recycled view reuses that
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.news_detail_tuya_view_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tuyaOwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_tv);
                viewHolder.tuyaOwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_head_pic_iv);
                viewHolder.tuyaTop2Iv = (ImageView) convertView.findViewById(R.id.tuya_top2_iv);
                viewHolder.tuyaIv = (ImageView) convertView.findViewById(R.id.tuya_pic_iv);
                viewHolder.tuyaDabang = (ImageView) convertView.findViewById(R.id.tuya_dabang_iv);
                viewHolder.tuyaShangbang = (ImageView) convertView.findViewById(R.id.tuya_shangbang_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Data is bound only when position equals the parent's current child count. In other
            // calls the view is returned as last bound.
            if (parent.getChildCount() == position) {
                viewHolder.tuyaOwnerName.setText(mTuyaList.get(position).getTuyaOwnerName());

                // The head picture is loaded only when the head URI is neither null nor "0".
                if (null != mTuyaList.get(position).getTuyaOwnerHeadUri()
                        && (!mTuyaList.get(position).getTuyaOwnerHeadUri().equals("0"))) {
                    String headUrlHouZhui = "?imageView2/1/w/80/h/80";
                    final String headUrl = mTuyaList.get(position).getTuyaOwnerHeadPreUri()
                            + mTuyaList.get(position).getTuyaOwnerHeadUri()
                            + headUrlHouZhui;
                    mImageLoader.displayImage(headUrl, viewHolder.tuyaOwnerHeadCiv,
                            mOptionsUserHeadUrlDisPlayImage);
                }

                // One badge wins, in this order: shangbang on the first item when isYaTop is "1",
                // then dabang for graffitiType "2". Otherwise the new badge shows for tuya under
                // two hours old.
                if (position == 0 && mIsTuyaTop.equals("1")) {
                    viewHolder.tuyaShangbang.setVisibility(View.VISIBLE);
                    viewHolder.tuyaDabang.setVisibility(View.GONE);
                    viewHolder.tuyaTop2Iv.setVisibility(View.GONE);
                } else if (mTuyaList.get(position).getTuyaTiaoZhan().equals("2")) {
                    viewHolder.tuyaShangbang.setVisibility(View.GONE);
                    viewHolder.tuyaDabang.setVisibility(View.VISIBLE);
                    viewHolder.tuyaTop2Iv.setVisibility(View.GONE);
                } else {
                    viewHolder.tuyaShangbang.setVisibility(View.GONE);
                    viewHolder.tuyaDabang.setVisibility(View.GONE);

                    boolean tmp = isIn2Hours(mTuyaList.get(position).getCreateTime());

                    if (tmp) {
                        viewHolder.tuyaTop2Iv.setImageResource(R.drawable.tuya_top_new);
                        viewHolder.tuyaTop2Iv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tuyaTop2Iv.setVisibility(View.GONE);
                    }

                    // For the first two items a non-"0" up count replaces the new badge with the
                    // top2 badge.
                    if (position < 2) {
                        if (!mTuyaList.get(position).getUpNumber().equals("0")) {
                            viewHolder.tuyaTop2Iv.setImageResource(R.drawable.tuya_top2);
                            viewHolder.tuyaTop2Iv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Prefix, URI and a fixed size suffix make the thumbnail URL.
                final String url = mTuyaList.get(position).getPrePhotoUri()
                        + mTuyaList.get(position).getUri()
                        + "?imageView2/1/w/325/h/446";
                mImageLoader.displayImage(url, viewHolder.tuyaIv,
                        mOptionsDisPlayTuyaImage);
            }
            return convertView;
        }

        /**
         * Cached child views of one tuya item, stored as the item view's tag.
         */
        private class ViewHolder {
            public TextView tuyaOwnerName;
            public CircleImageView tuyaOwnerHeadCiv;
            public ImageView tuyaIv;
            public ImageView tuyaDabang;
            public ImageView tuyaShangbang;
            public ImageView tuyaTop2Iv;
        }
    }

    private boolean isIn2Hours(String originTime) {
        // The time must match "yyyy-MM-dd HH:mm". If it does not parse, the value stays 0, the
        // difference is the whole current time and the result is false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long newsTimeMillionSeconds = 0;

        try {
            newsTimeMillionSeconds = sdf.parse(originTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeDifference = System.currentTimeMillis() - newsTimeMillionSeconds;

        // 7200000 ms is two hours. A creation time in the future gives a negative difference and
        // also counts as new.
        return timeDifference < 7200000L;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Handles back, follow, drawing, share and retry taps. The loading overlay has no case, so
        // its taps do nothing.
        switch (v.getId()) {
            case R.id.back_iv:
                // The result must be set before finish so the caller receives it.
                sendDataTo();
                finish();
                break;

            case R.id.add_concern_iv:
                // 先判断有没有关注过该新闻明星
                List<StarEntity> myConcernStartList2 = new ArrayList<StarEntity>();
                ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList2);
                for (int i = 0; i < myConcernStartList2.size(); i++) {
                    if (mInputNewsContentEntity.getStarId().equals(myConcernStartList2.get(i).starId)) {
                        final Intent intent2 = new Intent();
                        intent2.putExtra("starId", mInputNewsContentEntity.getStarId());
                        intent2.setClass(this, MyInterestActivity.class);
                        startActivity(intent2);
                        return;
                    }
                }

                // Following a new star is refused locally once ten are stored.
                if (ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount() >= 10) {
                    Toast.makeText(this, "最大订阅10个", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends a follow request. On success the local follow table is rebuilt with this
                // star first.
                addConcernToServer(mInputNewsContentEntity.getStarId(), true);
                break;

            case R.id.write_tuya_bt:
                Log.e(TAG, "kbg, write tuya");
                Intent intent = new Intent();
                intent.putExtra("newsId", mCurrentNewsId);
                intent.setClass(this, DrawTuyaActivity.class);
                // Request code 0 is checked in onActivityResult, which reloads the tuya after a
                // successful drawing.
                startActivityForResult(intent, 0);
                MobclickAgent.onEvent(this, "click huatuya");
                break;

            case R.id.share_news_iv:
                Log.e(TAG, "kbg, share news");
                // Shares with the first picture's relative URI and the photo prefix.
                String[] uris = mInputNewsContentEntity.getPhotoUri().split("<>");
                String photoPre = mInputNewsContentEntity.getPhotoUrlPre();
                UmengShare.getInstance().shareNews(this, mCurrentNewsId, mInputNewsContentEntity.getNewsTitle(), mInputNewsContentEntity.getHaveSeen(), photoPre, uris[0]);
                break;

            case R.id.loading_refresh_iv:
                Log.e(TAG, "kbg, loading refresh");
                // Puts the spinner back and hides the refresh icon before retrying.
                mLoadingIv.setVisibility(View.VISIBLE);
                mLoadingRotateIv.setVisibility(View.VISIBLE);
                mLoadingRotateIv.startAnimation(mRotateAnimation);
                mLoadingRefreshIv.setVisibility(View.GONE);

                // Retries the same request that failed: the push request or the content request.
                boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);

                if (isFromPush) {
                    getPushNewsContentFromServer(mCurrentNewsId);
                } else {
                    getContentFromServer(mInputNewsContentEntity.getContentId(), mInputNewsContentEntity.getNewsId());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        // Sets the result before super.onBackPressed finishes the activity.
        sendDataTo();
        super.onBackPressed();
    }

    private void sendDataTo() {
        // Returns result code 20 with the addConcern flag. When isAppRunning was false, the same
        // intent also starts WelcomeActivity.
        final Intent intent = new Intent();
        intent.putExtra("addConcern", mDoAddConcern);
        setResult(20, intent);

        Log.e(TAG, "kbg, isAppRunning:" + mIsAppRunning);
        if (!mIsAppRunning) {
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Page size of the random user grid. The first fetch shows at most this many.
     */
    private int mShowRandomSize = 12;
    /**
     * One-based page shown by the "change" button.
     */
    private int mShowRandomPage = 1;
    private RandomDakaContentAdapter mRandomDakaContentAdapter;
    private GridView mRandomUserGridView;
    /**
     * Label above the random user grid, cycled by the "change" button.
     */
    private TextView mRandomLabelTv;
    /**
     * Index into mRandomLabel; it wraps from the last label back to 0.
     */
    private int mRandomLableNumber = 0;
    private String[] mRandomLabel = new String[] {"  同关注", "  同在线", "  同城看"};

    /**
     * Cached child views of one random user item, used by RandomDakaContentAdapter.
     */
    private class ViewHolder {
        public TextView randomOwnerName;
        public CircleImageView randomOwnerHeadCiv;
    }

    /**
     * Grid adapter over mShowRandomUserList, the current page of related users.
     */
    private class RandomDakaContentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RandomDakaContentAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // The count follows the page list, which both the fetch and the "change" button
            // update.
            return mShowRandomUserList.size();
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
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.daka_view_item, null);
                viewHolder = new ViewHolder();
                viewHolder.randomOwnerName = (TextView) convertView.findViewById(R.id.daka_owner_tv);
                viewHolder.randomOwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.daka_owner_head_pic_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Same binding rule as the tuya adapter: data is bound only when position equals the
            // parent's current child count.
            if (parent.getChildCount() == position) {
                viewHolder.randomOwnerName.setText(mShowRandomUserList.get(position).getUserName());

                final String headUri = mShowRandomUserList.get(position).getUserHeadUri();
                final String headUrlHouZhui = "?imageView2/1/w/80/h/80";
                String headUrl = "";

                // The head picture is loaded only when there is a head URI. Otherwise the view
                // keeps whatever it already shows.
                if (headUri != null && headUri.length() > 0) {
                    headUrl = mShowRandomUserList.get(position).getUserHeadUrlPre() + mShowRandomUserList.get(position).getUserHeadUri() + headUrlHouZhui;
                    mImageLoader.displayImage(headUrl, viewHolder.randomOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                }
            }
            return convertView;
        }
    }

    /**
     * All related users from the fetch. Pages are sliced from this list.
     */
    private List<UserEntity> mRandomUserList = new ArrayList<UserEntity>();
    /**
     * The slice the grid shows, up to mShowRandomSize users.
     */
    private List<UserEntity> mShowRandomUserList = new ArrayList<UserEntity>();

    /**
     * Sets up the related-user grid with a fixed height, a click-through to the person screen and
     * a "change" button that pages through the users in groups of twelve.
     */
    private void initRandomDakaCircle() {
        mRandomLabelTv = (TextView) findViewById(R.id.daka_label_tv);
        mRandomLabelTv.setText(mRandomLabel[mRandomLableNumber]);
        mRandomUserGridView = (GridView) findViewById(R.id.random_user_list);
        ViewGroup.LayoutParams params = mRandomUserGridView.getLayoutParams();
        // Height scales the screen width by 550/720. A 1080 px screen gives 825 px.
        params.height = 550 * SystemUtils.getScreenWidth(this) / 720;
        mRandomDakaContentAdapter = new RandomDakaContentAdapter(this);
        mRandomUserGridView.setAdapter(mRandomDakaContentAdapter);

        // The person screen receives a new UserEntity with the head URI, head prefix, user id and
        // name.
        mRandomUserGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewsDetailActivity.this, PersonDetailActivity.class);
                UserEntity entity = new UserEntity();
                entity.setUserHeadUri(mShowRandomUserList.get(position).getUserHeadUri());
                entity.setUserHeadUrlPre(mShowRandomUserList.get(position).getUserHeadUrlPre());
                entity.setUserId(mShowRandomUserList.get(position).getUserId());
                entity.setUserName(mShowRandomUserList.get(position).getUserName());
                intent.putExtra("userEntity", entity);
                startActivity(intent);
            }
        });
        // GridView不获取焦点
        mRandomUserGridView.setFocusable(false);

        // 换一换更改模式
        TextView changeDaKaTv = (TextView) findViewById(R.id.daka_change_tv);
        changeDaKaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages are groups of twelve, the last one possibly shorter: totalPage rounds
                // size / 12 up. With twelve users or fewer it is at most 1, so the page stays 1.
                // The label cycles through its three texts independently of the page.
                int totalPage = (mRandomUserList.size() + mShowRandomSize - 1) / mShowRandomSize;
                // With 30 users totalPage is 3 and the page goes 1, 2, 3, 1. With no users
                // totalPage is 0, the page stays 1 and the list stays empty.
                if (mShowRandomPage >= totalPage) {
                    mShowRandomPage = 1;
                } else {
                    mShowRandomPage = mShowRandomPage + 1;
                }

                mShowRandomUserList.clear();
                // Copies one page slice. Page 3 of 30 users copies indices 24 to 29.
                for (int i = 0; i < mShowRandomSize
                        && (mShowRandomPage - 1) * mShowRandomSize + i < mRandomUserList.size(); i++) {
                    mShowRandomUserList.add(mRandomUserList
                            .get((mShowRandomPage - 1) * mShowRandomSize + i));
                }

                mRandomDakaContentAdapter.notifyDataSetChanged();

                // The label moves to the next of the three texts, wrapping after the last.
                if (mRandomLableNumber >= (mRandomLabel.length - 1)) {
                    mRandomLableNumber = 0;
                } else {
                    mRandomLableNumber++;
                }
                mRandomLabelTv.setText(mRandomLabel[mRandomLableNumber]);
            }
        });
    }

    private void addConcernToServer(String starId, final boolean isConcern) {
        // Sends userId, enjoyType and starId. This activity only calls it with isConcern true,
        // which sends enjoyType 1.
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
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
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(NewsDetailActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i(TAG, "kbg, onSuccess, response:" + response);
                    // On success the new star is put first in the local follow table, the interest
                    // screen opens and the follow flag is set for the result.
                    if (response.optInt("result") == 100) {
                        Toast.makeText(NewsDetailActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();

                        StarEntity entity = new StarEntity();
                        entity.starId = mInputNewsContentEntity.getStarId();
                        entity.starName = mInputNewsContentEntity.getNewsStarName();
                        entity.photoUri = response.optString("photoUri");
                        entity.photoUrlPre = "http://photos.example/";
                        List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
                        // Reads the current follow list so the table can be rewritten with the new
                        // star in front.
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);

                        // 新项插入始终处于第一位置
                        myConcernStartList.add(0, entity);

                        // Deletes and reinserts the whole list, which is how the new star ends up
                        // first.
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
                        ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);
                        final Intent intent = new Intent();
                        intent.putExtra("starId", mInputNewsContentEntity.getStarId());
                        intent.setClass(NewsDetailActivity.this, MyInterestActivity.class);
                        startActivity(intent);
                        // Reported to the caller by sendDataTo when leaving.
                        mDoAddConcern = true;
                    } else if (response
                            .optInt("result") == 103) {
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(NewsDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getRandomUserFromServer(String newsId, String starId) {
        // Posts newsId and starId. Every returned user is appended to mRandomUserList and the
        // first twelve also to the shown page.
        Log.i(TAG, "kbg, getRandomUserFromServer");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("newsId", newsId);
            jsonObject.put("starId", starId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/news", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only result 100 fills the lists. Failures leave the grid empty.
                    if (response.optInt("result") == 100) {
                        String prePhotoUrl = response.optString("prePhotoUri");
                        JSONArray userArray = response.optJSONArray("list");
                        if (userArray != null) {
                            for (int i = 0; i < userArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) userArray.opt(i);
                                UserEntity entity = new UserEntity();
                                entity.setUserHeadUri(jsonObject.optString("photoUri"));
                                entity.setUserHeadUrlPre(prePhotoUrl);
                                entity.setUserId(jsonObject.optString("userId"));
                                String nickName = jsonObject.optString("nickName");
                                // A user with an empty nickname gets a default display name.
                                if (nickName.length() <= 0) {
                                    entity.setUserName("星客");
                                } else {
                                    entity.setUserName(nickName);
                                }
                                mRandomUserList.add(entity);

                                // The first fetch fills the visible page with the first
                                // mShowRandomSize users.
                                if (i < mShowRandomSize) {
                                    mShowRandomUserList.add(entity);
                                }
                                // The grid is notified after each added user, so it grows as the
                                // loop runs.
                                mRandomDakaContentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page's resume and pause to the analytics agent, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "kbg, onDestroy");

        // 清除ImageLoader耗电和内存
        mImageLoader.stop();
        // Empties the loader's memory cache along with stopping its tasks.
        mImageLoader.clearMemoryCache();

        // 加快GC回收
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "kbg, request code:" + requestCode + ", resultCode:" + resultCode);
        // Request 0 is the drawing screen. Result code 1 with result 100 means a tuya was saved,
        // so the first page is reloaded and scrolled to.
        if (requestCode == 0 && resultCode == 1) {
            int result = data.getIntExtra("result", 0);
            Log.e(TAG, "kbg, code:" + result);
            if (result == 100) {
                getTuyaFromServer(true);
            }
        }

        // Every result is also passed to the share helper, whatever its request code.
        UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
