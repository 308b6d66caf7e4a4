/*
 * Shows one topic's detail page: a header with the topic's star, the body text with its pictures,
 * a paged grid of tuya entries, a list of related topics and a rotating grid of random users.
 * onCreate takes the body from a local cache or the server. The body's pictures go either in a
 * block under the text or interleaved at marker positions, and both builders then request the
 * first tuya page. That response records a view on the server and builds the tuya grid and the
 * related-topic list. Every server call is an asynchronous POST of a JSON string in a requestData
 * parameter, with result code 100 treated as success; callbacks fill the activity's list fields,
 * then refresh adapters or set view heights.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ListView;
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
import com.solnorio.model.StarEntity;
import com.solnorio.model.TopicContentEntity;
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the back, write-tuya, add-concern, more-topics,
 * share, loading-overlay and loading-refresh views; onClick dispatches on the view id, and other
 * views get their own anonymous listeners.
 */
public class TopicDetailActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "TopicDetailActivity";
    /**
     * Query suffix appended to each body picture URL only when it is handed to the image loader;
     * the URL lists passed to SlideImageActivity hold the URLs without it.
     */
    private String mTxtContentPicHouZhui = "?imageView2/4/w/450";
    /**
     * A picture inside the body text is written as mMixTxtPicKey1 + caption + mMixTxtPicKey2.
     * setTopicContent looks only for the first key to choose the interleaved layout, and
     * organizeMultiEntitys splits the text at each full marker.
     */
    private static String mMixTxtPicKey1 = "===见图:";
    private static String mMixTxtPicKey2 = "===";
    /**
     * Read from the "topicEntity" intent extra in onCreate; nearly every method reads ids, titles
     * and photo prefixes from it, so the extra must be present.
     */
    private TopicContentEntity mInputTopicContentEntity;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayImage;
    /**
     * Width in pixels for body pictures, set from the screen width in initTopicDetailView before
     * any picture is laid out; each picture's height is later scaled to keep its aspect ratio at
     * this width.
     */
    private int mImageWidth = 0;

    private TextView mTopicTitleTv;

    private ListView mRelatedTopicListView;
    private RelatedTopicViewAdapter mRelatedTopicAdapter;

    private TextView mTuyaNumberTv;

    // loading view
    private RelativeLayout mLoadingRl;
    private ImageView mLoadingIv;
    private ImageView mLoadingRefreshIv;
    private ImageView mLoadingRotateIv;
    private Animation mRotateAnimation;

    private PullToRefreshScrollView mPullRefreshScrollView;

    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

    /**
     * Ordered text and picture entries for the interleaved layout, rebuilt by organizeMultiEntitys
     * and turned into views by organizeMultiViews.
     */
    private List<SingleSplitEntity> mSplitSingleList = new ArrayList<SingleSplitEntity>();
    /**
     * Picture URLs of the interleaved layout in body order. It is passed whole to the slide viewer
     * so that the viewer can page through every picture, starting at the one tapped.
     */
    private ArrayList<String> mMixImageUrlList = new ArrayList<String>();

    private GridView mTopicTuyaGv;
    private TuyaGridViewAdapter mTuyaGridViewAdapter;

    // 话题涂鸦总数
    private int mTotalTopicsTuyaNum = 0;

    private List<TuyaEntity> mTuyaList = new ArrayList<TuyaEntity>();
    /**
     * Scratch lists used only while a first tuya page is sorted: mMyTmpTuyaList takes at most one
     * entry owned by the current user, and mOtherTmpTuyaList takes every other entry after the
     * first two.
     */
    private List<TuyaEntity> mMyTmpTuyaList = new ArrayList<TuyaEntity>();
    private List<TuyaEntity> mOtherTmpTuyaList = new ArrayList<TuyaEntity>();
    // 当前显示的涂鸦数量
    private int mShowTuyaSize = 10;
    /**
     * Pixel height of one grid row and the number of rows; their product becomes the explicit grid
     * height, so every shown item is visible without the grid scrolling itself.
     */
    private int mSingleTuyaItemHeight = 0;
    private int mTuyaItemRows = 0;

    /**
     * Filled by getRelatedTopicFromServer. Each entry is a full TopicContentEntity, so a tap can
     * open another TopicDetailActivity with it.
     */
    private List<TopicContentEntity> mRelatedTopicList = new ArrayList<TopicContentEntity>();
    private int mSingleRelatedTopicItemHeight = 0;

    /**
     * Full picture URLs for the block layout used when the body has no markers, in the order of
     * the entity's photo URI list.
     */
    private ArrayList<String> mNoMixImageUrlList = new ArrayList<String>();

    // 当前显示的涂鸦所在的页数
    private int mCurrentTuyaPage = 1;
    // 涂鸦一共的页数
    private int mTotalTuyaPages = 0;

    // 随机星粉全部列表
    private List<UserEntity> mRandomUserList = new ArrayList<UserEntity>();
    // 当前显示的随机星粉
    private List<UserEntity> mShowRandomUserList = new ArrayList<UserEntity>();
    // 随机星粉每次显示的数量
    private int mShowRandomSize = 12;
    // 随机星粉当前显示头像的页数
    private int mShowRandomPage = 1;

    // 随机星粉标签栏的文字：同关注，同在线，同城看
    private int mRandomLableNumber = 0;
    private TextView mRandomLabelTv;
    /**
     * Labels cycled in order by the change button; mRandomLableNumber indexes this array and wraps
     * from 2 back to 0.
     */
    private String[] mRandomLabel = {"  同关注", "  同在线", "  同城看"};

    // 随机星粉显示
    private GridView mRandomUserGridView;
    private RandomDakaContentAdapter mRandomDakaContentAdapter;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up by id throughout, so the layout must be set before any init method
        // runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        mInputTopicContentEntity = (TopicContentEntity) getIntent().getSerializableExtra("topicEntity");

        initAsyncImageLoader();
        // initTopicDetailView must run before any body path. It sets mImageWidth and finds the
        // loading views that every body path later hides, and it also starts the random-user
        // request.
        initTopicDetailView(mInputTopicContentEntity);
        // A content id of "0" means the topic has no body text, so pictures are laid out directly
        // and the loading overlay is hidden without any content request.
        if (mInputTopicContentEntity.getContentId().equals("0")) {
            initSecondNewsDetailView(mInputTopicContentEntity);
            mLoadingRl.setVisibility(View.GONE);
        } else {
            String tmpId = mInputTopicContentEntity.getContentId();
            // The cache answers "-1" when it holds nothing for this id. An empty string is a
            // cached empty body, which setTopicContent handles by hiding the text view, so no
            // second request is made.
            String tmpContent = NewsContentDbController.getInstance(TouTiaoApplication.getContext())
                    .queryNewsContentByContentId(tmpId);
            if (!tmpContent.equals("-1")) {
                setTopicContent(tmpContent);
            } else {
                getContentFromServer(mInputTopicContentEntity.getContentId());
            }
        }
    }

    /**
     * Builds three display-option sets that differ only in their placeholder drawable: pictures,
     * tuya pictures and user heads. Each caches on disk but not in memory, honours EXIF
     * orientation and uses a rounded displayer with radius 0.
     */
    private void initAsyncImageLoader() {
        // //////////////////////////////////////////////////////
        // For universal image loader
        // //////////////////////////////////////////////////////
        mImageLoader = ImageLoader.getInstance();

        mOptionsDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_pic)
                .showImageForEmptyUri(R.drawable.news_detail_default_pic)
                .showImageOnFail(R.drawable.news_detail_default_pic).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();

        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya)
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
                .showImageOnFail(R.drawable.news_detail_default_tuya).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();

        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic)
                .showImageForEmptyUri(R.drawable.user_default_head_pic)
                .showImageOnFail(R.drawable.user_default_head_pic).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
    }

    /**
     * 从服务器获取图文详情页正文
     * 
     * @param contentId
     */
    private void getContentFromServer(String contentId) {
        // Requests the body text for contentId. A failure swaps the spinning loading icon for the
        // refresh icon, whose click calls this method again; a success caches the text and renders
        // it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", contentId);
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
                    // The loading overlay stays visible and only its icons change, so the user
                    // sees the refresh icon in place of the spinner.
                    mLoadingIv.setVisibility(View.GONE);
                    mLoadingRotateIv.clearAnimation();
                    mLoadingRotateIv.setVisibility(View.GONE);
                    mLoadingRefreshIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The string-response failure is routed into the JSON-response failure so that
                    // both kinds of failure show the same refresh icon.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    int result = response.optInt("result");
                    if (result == 100) {
                        JSONObject jsonObject = response.optJSONObject("content");

                        // A success without a content object is treated like a topic with no body:
                        // the text view is hidden and only the picture block is built.
                        if (jsonObject == null) {
                            TextView topicContentTv = (TextView) findViewById(R.id.topic_content_text_tv);
                            topicContentTv.setVisibility(View.GONE);
                            initSecondNewsDetailView(mInputTopicContentEntity);
                            mLoadingRl.setVisibility(View.GONE);
                        } else {
                            String newsContent = jsonObject.optString("content");
                            // Even an empty body is written to the cache, so the next open reads
                            // "" from the database in place of "-1" and skips the server.
                            if (newsContent != null && newsContent.length() > 0) {
                                NewsContentDbController.getInstance(TouTiaoApplication.getContext())
                                        .insertContent(contentId, newsContent,
                                                System.currentTimeMillis());
                            } else {
                                // 内容为空的新闻存数据库，用于标记不重复从服务器获取
                                NewsContentDbController.getInstance(TouTiaoApplication.getContext())
                                        .insertContent(contentId, "",
                                                System.currentTimeMillis());
                            }
                            setTopicContent(newsContent);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the body text. Text without the first picture marker is indented and followed by the
     * picture block; text with it hides the plain layout and is split into interleaved entries;
     * null or empty text hides the text view. Each case ends by hiding the loading overlay.
     */
    private void setTopicContent(String content) {
        TextView topicContentTv = (TextView) findViewById(R.id.topic_content_text_tv);
        if (content != null && content.length() > 0) {

            // 没有图片混排内容
            if (content.indexOf(mMixTxtPicKey1) == -1) {
                // Each line is indented by six spaces: "ab\ncd" becomes "      ab\n      cd".
                topicContentTv.setText("      " + content.replace("\n", "\n      "));
                initSecondNewsDetailView(mInputTopicContentEntity);
            } else {
                // 处理有图文混排的新闻，原有的两个布局不需要了
                RelativeLayout firstTxtPicRl = (RelativeLayout) findViewById(R.id.news_content_rl);
                firstTxtPicRl.setVisibility(View.GONE);
                organizeMultiEntitys(content, mInputTopicContentEntity.getPhotoUrlPre(),
                        mInputTopicContentEntity.getPhotoUri(), mInputTopicContentEntity.getPhotoAlt());
            }
        } else {
            topicContentTv.setVisibility(View.GONE);
            initSecondNewsDetailView(mInputTopicContentEntity);
        }
        mLoadingRl.setVisibility(View.GONE);
    }

    // 图文混排用的结构
    private class SingleSplitEntity {
        private int type; // 类型：0，文本内容，1图片，当作单独的一行
        private String content;
        private String photoUrl;
        private String photoAlt;
    }

    /**
     * Splits the body into alternating text and picture entries. urls and alts are "<>"-separated
     * lists whose indexes match, so alts[i] is the caption of urls[i], and photoPre is prefixed to
     * each URI. It expects urls to have at least as many entries as alts, then hands the entries
     * to organizeMultiViews.
     */
    private void organizeMultiEntitys(String content, String photoPre, String urls, String alts) {
        mSplitSingleList.clear();
        String[] uris = urls.split("<>");
        String[] urlAlts = alts.split("<>");

        // No captions, or a first caption of "0", means no markers can be matched; the method
        // returns with mSplitSingleList empty and builds no views.
        if (urlAlts.length <= 0 || urlAlts[0].equals("0")) {
            return;
        }

        // 去掉意外输入的回车的因素
        String s = content.replace("\r\n", "\n")
                .replace("\n\n" + mMixTxtPicKey1, mMixTxtPicKey1)
                .replace("\n" + mMixTxtPicKey1, mMixTxtPicKey1)
                .replace(mMixTxtPicKey2 + "\n\n", mMixTxtPicKey2)
                .replace(mMixTxtPicKey2 + "\n", mMixTxtPicKey2)
                .replace(mMixTxtPicKey2 + " \n\n", mMixTxtPicKey2)
                .replace(mMixTxtPicKey2 + " ", mMixTxtPicKey2);

        // Each caption cuts the remaining text once. With alts "p1<>p2", urls "u1<>u2" and text
        // "A" + key1 + "p1" + key2 + "B" + key1 + "p2" + key2 + "C", pass 0 gives text A, picture
        // photoPre+u1 and remainder "B…C"; pass 1 gives text B, picture photoPre+u2 and remainder
        // "C".
        for (int i = 0; i < urlAlts.length; i++) {
            // Pattern.quote keeps regex characters in a caption literal, and a limit of 2 splits
            // only at the first occurrence. A caption not found leaves a single piece, so that
            // picture is skipped and the text is left for later captions.
            String[] array = s.split(Pattern.quote(mMixTxtPicKey1 + urlAlts[i] + mMixTxtPicKey2), 2);

            if (array.length > 1) {
                if (array[0].length() > 0) {
                    SingleSplitEntity entity1 = new SingleSplitEntity();
                    entity1.type = 0;
                    // 把只有图片链接的文字也跳过，不显示
                    String tmp = array[0].replaceAll(mMixTxtPicKey1 + ".+" + mMixTxtPicKey2, "");
                    entity1.content = "      " + tmp.replace("\n", "\n      ");
                    mSplitSingleList.add(entity1);
                }

                SingleSplitEntity entity2 = new SingleSplitEntity();
                entity2.type = 1;
                entity2.photoUrl = photoPre + uris[i];
                entity2.photoAlt = urlAlts[i];
                mSplitSingleList.add(entity2);

                s = array[1];
            }
        }

        // Whatever follows the last matched marker becomes a closing text entry; the pass that
        // matched the last marker leaves it in s.
        if (s.length() > 0) {
            SingleSplitEntity entity = new SingleSplitEntity();
            entity.type = 0;
            // 把只有图片链接的文字也跳过，不显示
            String tmp = s.replaceAll(mMixTxtPicKey1 + ".+" + mMixTxtPicKey2, "");
            entity.content = "      " + tmp.replace("\n", "\n      ");
            mSplitSingleList.add(entity);
        }

        organizeMultiViews();
    }

    // 处理多种类型View
    private void organizeMultiViews() {
        // Inflates one row per split entry into multi_pic_txt_mix_ll, showing either the text view
        // or the caption and picture views. The URL list is collected first so that every
        // picture's click handler passes the full ordered list to the slide viewer.
        mMixImageUrlList.clear();
        for (int i = 0; i < mSplitSingleList.size(); i++) {
            if (mSplitSingleList.get(i).type == 1) {
                mMixImageUrlList.add(mSplitSingleList.get(i).photoUrl);
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout multiMixLL = (LinearLayout) findViewById(R.id.multi_pic_txt_mix_ll);

        for (int i = 0; i < mSplitSingleList.size(); i++) {
            // Copied into a final local because the click listener runs later and reads
            // mSplitSingleList at this index to pick the selected picture.
            final int position = i;
            RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(
                    R.layout.topic_detail_pic_txt_mix_item, null);
            TextView txtTv = (TextView) rl.findViewById(R.id.topic_detail_txt_tv);
            TextView topicPicTv = (TextView) rl.findViewById(R.id.topic_detail_pic_tv);
            ImageView topicPicIv = (ImageView) rl.findViewById(R.id.topic_detail_pic_iv);

            if (mSplitSingleList.get(i).type == 0) {
                txtTv.setVisibility(View.VISIBLE);
                topicPicTv.setVisibility(View.GONE);
                topicPicIv.setVisibility(View.GONE);

                txtTv.setText(mSplitSingleList.get(i).content);
            } else if (mSplitSingleList.get(i).type == 1) {
                txtTv.setVisibility(View.GONE);
                topicPicTv.setVisibility(View.VISIBLE);
                topicPicIv.setVisibility(View.VISIBLE);

                topicPicTv.setText(mSplitSingleList.get(i).photoAlt);
                // Only the width is fixed here; the height is set when the bitmap arrives, so the
                // picture scales to the width with its aspect ratio kept.
                topicPicIv.getLayoutParams().width = mImageWidth;
                // 为解决某些图片不能按照宽度缩放，按照比例放大图片，图片框加载图片时，需要在回调中把图片的控件高度放入图片宽度的比例算出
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
                                // Height is scaled from the bitmap's aspect ratio with integer
                                // division: an 800×600 bitmap at width 1026 gives 600*1026/800 =
                                // 769.
                                view.getLayoutParams().height = loadedImage.getHeight() * mImageWidth
                                        / loadedImage.getWidth();
                            }
                        });

                topicPicIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, xxx, id:" + v.getId());
                        Intent intent = new Intent();
                        intent.setClass(TopicDetailActivity.this, SlideImageActivity.class);
                        intent.putStringArrayListExtra("imageList", mMixImageUrlList);
                        intent.putExtra("selectImageUri", mSplitSingleList.get(position).photoUrl);

                        intent.putExtra("shareId", mInputTopicContentEntity.getTopicId());
                        intent.putExtra("shareTitle", mInputTopicContentEntity.getTopicTitle());
                        intent.putExtra("shareHaveSeen", mInputTopicContentEntity.getHaveSeen());

                        startActivity(intent);
                    }
                });
            }

            multiMixLL.addView(rl);
        }

        // The interleaved views are in place, so the first tuya page is requested as a first load,
        // which also records the view on the server.
        getTuyaFromServer(true);
    }

    private void initTopicDetailView(TopicContentEntity topicContentEntity) {
        // 设置图片显示的宽度
        mImageWidth = SystemUtils.getScreenWidth(TopicDetailActivity.this) * 684 / 720;

        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        Button writeTuyaBt = (Button) findViewById(R.id.write_tuya_bt);
        writeTuyaBt.setOnClickListener(this);

        mTopicTitleTv = (TextView) findViewById(R.id.topic_title_tv);
        mTopicTitleTv.setText(topicContentEntity.getTopicTitle());

        TextView topicOwnerTv = (TextView) findViewById(R.id.topic_owner_tv);
        topicOwnerTv.setText(topicContentEntity.getTopicStarName());

        CircleImageView topicOwnerCiv = (CircleImageView) findViewById(R.id.topic_owner_head_pic_iv);
        String starHeadUrl = topicContentEntity.getStarPhotoPreUri()
                + topicContentEntity.getStarPhotoUri()
                + "?imageView2/1/w/114/h/114";
        mImageLoader.displayImage(starHeadUrl, topicOwnerCiv, mOptionsUserHeadUrlDisPlayImage);

        TextView topicTimeTv = (TextView) findViewById(R.id.topic_time_tv);
        topicTimeTv.setText(topicContentEntity.getTopicTime());

        ImageView addConcernIv = (ImageView) findViewById(R.id.add_concern_iv);
        addConcernIv.setOnClickListener(this);

        ImageView moreTopicIv = (ImageView) findViewById(R.id.more_related_topic_iv);
        moreTopicIv.setOnClickListener(this);

        ImageView shareNews = (ImageView) findViewById(R.id.share_topic_iv);
        shareNews.setOnClickListener(this);

        TextView topicTv = (TextView) findViewById(R.id.topic_tv);
        topicTv.setText("话题 " + topicContentEntity.getStarTopicNum());
        topicTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, topicTv onclick");
                RelativeLayout markTopic = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
                // The scroll target is the label's Y inside its parent, read at tap time once
                // layout has placed it.
                mPullRefreshScrollView.getRefreshableView().scrollTo(0,
                        (int) markTopic.getY());
            }
        });

        mTuyaNumberTv = (TextView) findViewById(R.id.tuya_tv);
        mTuyaNumberTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "kbg, tuyaTv onclick");
                TextView line5Tv = (TextView) findViewById(R.id.line5);
                mPullRefreshScrollView.getRefreshableView().scrollTo(0,
                        (int) line5Tv.getY());
            }
        });

        // The overlay is registered with this activity, but onClick has no case for its id, so a
        // tap on it does nothing; only its refresh icon starts a new content request.
        mLoadingRl = (RelativeLayout) findViewById(R.id.loading_rl);
        mLoadingRl.setOnClickListener(this);
        mLoadingIv = (ImageView) findViewById(R.id.loading_detail_iv);
        mLoadingRefreshIv = (ImageView) findViewById(R.id.loading_refresh_iv);
        mLoadingRefreshIv.setOnClickListener(this);
        mLoadingRotateIv = (ImageView) findViewById(R.id.loading_rotate_iv);
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        mLoadingRotateIv.startAnimation(mRotateAnimation);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollpullrefreshview);
        // The scroll view keeps its pull-to-refresh layout but refreshing is disabled, so the
        // empty refresh listener is never called.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    }

                });

        // The random-user grid and its adapter must exist before the request, because the response
        // callback notifies that adapter.
        initRandomDakaCircle();
        getRandomUserFromServer(mInputTopicContentEntity.getTopicId(),
                mInputTopicContentEntity.getStarId());
    }

    /**
     * Builds the tuya grid from mTuyaList. A new adapter is set on each call, and the grid gets an
     * explicit height of rows times row height. When isFirst is true it goes on to build the
     * related-topic list.
     */
    private void initTuyaView(boolean isFirst) {
        // Row height is 474/720 of the screen width: 1080*237*2/720 = 711 pixels on a 1080-pixel
        // screen.
        mSingleTuyaItemHeight = SystemUtils.getScreenWidth(TopicDetailActivity.this) * 237 * 2
                / 720;
        // Clamps the shown count to the loaded count, because the adapter reports mShowTuyaSize as
        // its count and indexes mTuyaList by position.
        if (mShowTuyaSize >= mTuyaList.size()) {
            mShowTuyaSize = mTuyaList.size();
        }

        // Two items per row, rounded up: 7 shown items give 7/2+1 = 4 rows, so with 711-pixel rows
        // the grid is 2844 pixels high.
        if (mShowTuyaSize % 2 == 0) {
            mTuyaItemRows = mShowTuyaSize / 2;
        } else {
            mTuyaItemRows = mShowTuyaSize / 2 + 1;
        }

        mTopicTuyaGv = (GridView) findViewById(R.id.topic_tuya_gv);
        mTuyaGridViewAdapter = new TuyaGridViewAdapter();
        mTopicTuyaGv.setAdapter(mTuyaGridViewAdapter);
        mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight * mTuyaItemRows;

        mTopicTuyaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(TopicDetailActivity.this, TuyaDetailActivity.class);
                intent.putExtra("fromType", 3);
                TuyaEntity entity = mTuyaList.get(position);
                intent.putExtra("tuyaEntity", entity);
                startActivity(intent);

            }
        });

        // 把scroll view滚动到初始为0的位置
        mTopicTuyaGv.setFocusable(false);
        // The reset is posted so it runs after the new adapter and height have been laid out; a
        // scroll made earlier would be lost when the content height changes.
        mPullRefreshScrollView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
            }
        });

        // Each call sets a new listener on the same button, replacing the previous one.
        ImageView moreTuyaBt = (ImageView) findViewById(R.id.more_tuya_iv);
        moreTuyaBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTuyaViewOtherPage();
            }
        });

        // Only a first load builds the related-topic list; a reload after drawing a tuya refreshes
        // only the grid.
        if (isFirst) {
            initRelatedTopicView();
        }
    }

    private void initRelatedTopicView() {
        // Row height is 130/720 of the screen width: 195 pixels on a 1080-pixel screen. The list
        // height is set from it once the data arrives.
        mSingleRelatedTopicItemHeight = SystemUtils.getScreenWidth(TopicDetailActivity.this) * 65 * 2
                / 720;
        mRelatedTopicListView = (ListView) findViewById(R.id.related_topic_list_view);
        mRelatedTopicListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);

                        Intent intent = new Intent();
                        // A related topic opens another instance of this activity, which runs the
                        // whole onCreate flow with the tapped entity.
                        intent.setClass(TopicDetailActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topicEntity", (Serializable) mRelatedTopicList
                                .get(position));
                        startActivity(intent);

                    }
                });
        mRelatedTopicAdapter = new RelatedTopicViewAdapter();
        mRelatedTopicListView.setAdapter(mRelatedTopicAdapter);
        mRelatedTopicListView.setFocusable(false);
        // 把scroll view滚动到初始为0的位置
        mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);

        // The adapter is empty until the response fills mRelatedTopicList and notifies it.
        getRelatedTopicFromServer();
    }

    private void getRelatedTopicFromServer() {
        Log.i(TAG, "kbg, getRelatedTopicFromServer");

        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the current topic's id as newsId along with its star id; the response also
            // holds the topic's total tuya count, which updates the header even when the list is
            // empty.
            jsonObject.put("newsId", mInputTopicContentEntity.getTopicId());
            jsonObject.put("starId", mInputTopicContentEntity.getStarId());

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/topic/more", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            Toast.makeText(TopicDetailActivity.this, "你的网络不给力噢",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {
                                // Cleared before parsing so a repeated call replaces the list and
                                // does not append to it.
                                mRelatedTopicList.clear();
                                JSONArray topicArray = response.optJSONArray("list");
                                if (topicArray != null) {
                                    // 直接更新话题涂鸦总数
                                    mTotalTopicsTuyaNum = response.optInt("totalGraffitiNum");
                                    // mTotalTopicsTuyaNum is later raised by one in
                                    // onActivityResult after the user draws a tuya.
                                    mTuyaNumberTv.setText("涂鸦 " + mTotalTopicsTuyaNum);

                                    for (int i = 0; i < topicArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) topicArray.opt(i);
                                        TopicContentEntity entity = new TopicContentEntity();
                                        entity.setTopicShowType(jsonObject.optString("showType"));
                                        // Photo prefixes, star name, star photo and topic count
                                        // are copied from the current topic, since the response
                                        // items carry only per-topic fields; the related topics
                                        // share this topic's star.
                                        entity.setPhotoUrlPre(mInputTopicContentEntity.getPhotoUrlPre());

                                        entity.setPhotoAlt(jsonObject.optString("photoAlt"));

                                        entity.setPhotoUri(jsonObject.optString("photoUri"));
                                        entity.setTopicId(jsonObject.optString("newsId"));
                                        entity.setTopicTime(jsonObject.optString("newsTime"));
                                        entity.setTopicTuyaNum(jsonObject.optString("graffitiNum"));
                                        entity.setStarTopicNum(mInputTopicContentEntity.getStarTopicNum());
                                        entity.setContentId(jsonObject.optString("contentId"));
                                        entity.setTopicStarName(mInputTopicContentEntity.getTopicStarName());
                                        entity.setTopicTitle(jsonObject.optString("title"));
                                        entity.setStarId(jsonObject.optString("starId"));
                                        entity.setStarPhotoPreUri(mInputTopicContentEntity.getStarPhotoPreUri());
                                        entity.setStarPhotoUri(mInputTopicContentEntity.getStarPhotoUri());
                                        entity.setTuyaPhotoPre(mInputTopicContentEntity.getTuyaPhotoPre());
                                        mRelatedTopicList.add(entity);
                                    }
                                    // The list gets a fixed height of one row per topic so every
                                    // row shows inside the outer scroll view: 5 topics at 195
                                    // pixels give 975.
                                    mRelatedTopicListView.getLayoutParams().height = mSingleRelatedTopicItemHeight
                                            * mRelatedTopicList.size();
                                    mRelatedTopicAdapter.notifyDataSetChanged();
                                    // With no related topics the section label is hidden as well
                                    // as the empty list.
                                    if (mRelatedTopicList.size() <= 0) {
                                        // 如果没有相关新闻话题显示，把话题标签也隐藏
                                        RelativeLayout markTopic = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
                                        markTopic.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSecondNewsDetailView(TopicContentEntity newsContentEntity) {
        // Lays out the picture block used when the body has no markers: the first picture with its
        // caption in fixed views, and each later picture inflated into multi_pic_ll. Captions and
        // URIs share an index in their "<>"-separated lists, and "0" in the first slot means no
        // picture or no caption.
        String[] uris = newsContentEntity.getPhotoUri().split("<>");
        String[] urlAlts = newsContentEntity.getPhotoAlt().split("<>");
        mNoMixImageUrlList.clear();
        // Every URI, including a first URI of "0", gets the prefix and goes into the slide
        // viewer's list.
        for (int i = 0; i < uris.length; i++) {
            mNoMixImageUrlList.add(newsContentEntity.getPhotoUrlPre() + uris[i]);
        }

        TextView topicFirstTv = (TextView) findViewById(R.id.topic_first_pic_tv);
        // Only the first caption is checked for "0"; captions for later pictures are used as they
        // are.
        if (urlAlts.length > 0 && !urlAlts[0].equals("0")) {
            String firstPicTxt = urlAlts[0];
            topicFirstTv.setText(firstPicTxt);
        } else {
            topicFirstTv.setVisibility(View.GONE);
        }

        final ImageView topicFirstIv = (ImageView) findViewById(R.id.topic_first_pic_iv);
        // A first URI of "0" hides the first picture, but any later URIs are still laid out below.
        if (uris[0].equals("0")) {
            topicFirstIv.setVisibility(View.GONE);
        } else {
            topicFirstIv.getLayoutParams().width = mImageWidth;
            final String firstPicUrl = newsContentEntity.getPhotoUrlPre() + uris[0];
            mImageLoader.displayImage(firstPicUrl + mTxtContentPicHouZhui, topicFirstIv,
                    mOptionsDisPlayImage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String uri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            // Same aspect-ratio scaling as the interleaved pictures: a 1200×900
                            // bitmap at width 1026 gives 900*1026/1200 = 769.
                            topicFirstIv.getLayoutParams().height = loadedImage.getHeight()
                                    * mImageWidth / loadedImage.getWidth();
                        }
                    });

            topicFirstIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(TAG, "kbg, xxx, id:" + v.getId());
                    Intent intent = new Intent();
                    intent.setClass(TopicDetailActivity.this, SlideImageActivity.class);
                    intent.putStringArrayListExtra("imageList", mNoMixImageUrlList);
                    intent.putExtra("selectImageUri", firstPicUrl);

                    intent.putExtra("shareId", mInputTopicContentEntity.getTopicId());
                    intent.putExtra("shareTitle", mInputTopicContentEntity.getTopicTitle());
                    intent.putExtra("shareHaveSeen", mInputTopicContentEntity.getHaveSeen());

                    startActivity(intent);
                }
            });
        }

        // A single URI needs no extra rows; later URIs start at index 1 because the first picture
        // uses the fixed views.
        if (uris.length > 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            LinearLayout multiPicLL = (LinearLayout) findViewById(R.id.multi_pic_ll);

            for (int i = 1; i < uris.length; i++) {
                final int position = i;
                RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(
                        R.layout.news_detail_pic_with_alt, null);
                TextView picTv = (TextView) rl.findViewById(R.id.news_detail_pic_tv);
                // Captions may be fewer than URIs; a picture with no caption at its index hides
                // its caption view.
                if (i < urlAlts.length) {
                    picTv.setText(urlAlts[i]);
                } else {
                    picTv.setVisibility(View.GONE);
                }

                ImageView newsPicIv = (ImageView) rl.findViewById(R.id.news_detail_pic_iv);
                newsPicIv.getLayoutParams().width = mImageWidth;
                // 为解决某些图片不能按照宽度缩放，按照比例放大图片，图片框加载图片时，需要在回调中把图片的控件高度放入图片宽度的比例算出
                mImageLoader.displayImage(newsContentEntity.getPhotoUrlPre() + uris[i]
                        + mTxtContentPicHouZhui, newsPicIv, mOptionsDisPlayImage,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                view.getLayoutParams().height = loadedImage.getHeight()
                                        * mImageWidth / loadedImage.getWidth();
                            }
                        });

                newsPicIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, xxx, id:" + v.getId());
                        Intent intent = new Intent();
                        intent.setClass(TopicDetailActivity.this, SlideImageActivity.class);
                        intent.putStringArrayListExtra("imageList", mNoMixImageUrlList);
                        intent.putExtra("selectImageUri", newsContentEntity.getPhotoUrlPre()
                                + uris[position]);

                        intent.putExtra("shareId", mInputTopicContentEntity.getTopicId());
                        intent.putExtra("shareTitle", mInputTopicContentEntity.getTopicTitle());
                        intent.putExtra("shareHaveSeen", mInputTopicContentEntity.getHaveSeen());

                        startActivity(intent);
                    }
                });

                multiPicLL.addView(rl);
            }
        }

        // Once the picture block is laid out, the first tuya page is requested as a first load.
        getTuyaFromServer(true);
    }

    // 从服务器获取话题涂鸦列表的第一页
    private void getTuyaFromServer(boolean isFirst) {
        // Requests tuya page 1 for this topic with the current user id. A success replaces
        // mTuyaList, resets the shown count to 10 and rebuilds the grid; isFirst also records a
        // view on the server and builds the related-topic list. onActivityResult passes false so
        // that a reload does neither.
        JSONObject jsonObject = new JSONObject();
        try {
            // 话题涂鸦
            jsonObject.put("type", 2);
            jsonObject.put("newsId", mInputTopicContentEntity.getTopicId());
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("currPage", 1);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/list", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            Toast.makeText(TopicDetailActivity.this, "你的网络不给力噢",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {
                                // 首次加载新闻时对后台做记录
                                if (isFirst) {
                                    // The view record is sent only after the tuya request
                                    // succeeds, and only on first load.
                                    addSeenToServer();
                                }

                                String prePhotoUri = response.optString("PrePhotoUri");
                                String preHeadUri = response.optString("preUserUri");

                                // The server's page numbers replace the local ones, so paging in
                                // initTuyaViewOtherPage continues from the page just received.
                                mCurrentTuyaPage = response.optInt("currPage");
                                mTotalTuyaPages = response.optInt("totalPages");

                                JSONArray tuyaArray = response.optJSONArray("list");
                                // With no list in the response the grid is rebuilt from whatever
                                // mTuyaList already holds.
                                if (tuyaArray == null) {
                                    initTuyaView(isFirst);
                                } else {
                                    String tuyaId0 = "";
                                    String tuyaId1 = "";
                                    // The first two ids are kept for duplicate checks only when
                                    // there are more than two entries; with two or fewer, no later
                                    // entry exists that could repeat them.
                                    if (tuyaArray.length() > 2) {
                                        tuyaId0 = ((JSONObject) tuyaArray.opt(0)).optString("id");
                                        tuyaId1 = ((JSONObject) tuyaArray.opt(1)).optString("id");
                                    }

                                    // The order is the first two entries as sent, then the first
                                    // later entry owned by the current user, then every other
                                    // later entry. From a, b, c, d(mine), a, e(mine) the list
                                    // becomes a, b, d, c, e: the repeated a is dropped and e, a
                                    // second own entry, stays among the others.
                                    mTuyaList.clear();
                                    mMyTmpTuyaList.clear();
                                    mOtherTmpTuyaList.clear();
                                    // Resets the shown count because the list was just replaced;
                                    // initTuyaView then clamps it if fewer than 10 entries
                                    // arrived.
                                    mShowTuyaSize = 10;

                                    // 返回来的数据我的排前面，别人的排后面
                                    for (int i = 0; i < tuyaArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) tuyaArray.opt(i);
                                        // An entry at index 2 or later whose id matches one of the
                                        // first two is skipped, so the same tuya is not shown
                                        // twice.
                                        String id = jsonObject.optString("id");

                                        // 跳过与前两条重复的涂鸦
                                        if (i >= 2 && (id.equals(tuyaId0) || id.equals(tuyaId1))) {
                                            continue;
                                        }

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

                                        // 前两条一定要显示
                                        if (i < 2) {
                                            mTuyaList.add(tuyaEntity);
                                        } else {
                                            // 区分自己的涂鸦和别人的涂鸦，用于自己的排在前面
                                            if (mMyTmpTuyaList.size() <= 0
                                                    && tuyaEntity.getTuyaOwnerUserId().equals(
                                                            SharedPrefer.getUserId())) {
                                                // The size check admits only one own entry; later
                                                // own entries fall through to the others list in
                                                // their server order.
                                                mMyTmpTuyaList.add(tuyaEntity);
                                            } else {
                                                mOtherTmpTuyaList.add(tuyaEntity);
                                            }
                                        }

                                    }
                                    // 把我的涂鸦放在前面
                                    mTuyaList.addAll(mMyTmpTuyaList);
                                    mTuyaList.addAll(mOtherTmpTuyaList);

                                    initTuyaView(isFirst);
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the more button and after a later page arrives. When every loaded entry is shown,
     * it asks for the next page or shows a no-more toast; otherwise it shows up to 10 more and
     * resizes the grid. With 25 loaded and 10 shown, taps show 20, then 25, then request page 2.
     */
    private void initTuyaViewOtherPage() {
        // 已加载的涂鸦全部显示时请求下一页，否则多显示10条
        int tuyaSize = mTuyaList.size();
        // Loaded entries are all on screen, so only the server can supply more; the current and
        // total page numbers come from the last response.
        if (tuyaSize <= mShowTuyaSize) {
            if (mCurrentTuyaPage < mTotalTuyaPages) {
                // 请求下一页
                getTuyaOtherPageFromServer(mCurrentTuyaPage + 1);
            } else {
                Toast.makeText(TopicDetailActivity.this, "没有更多啦", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Grows by 10 when at least 10 hidden entries remain, otherwise by exactly the number
            // hidden, so the shown count never passes the list size.
            if (tuyaSize - mShowTuyaSize >= 10) {
                mShowTuyaSize += 10;
            } else {
                mShowTuyaSize = tuyaSize;
            }

            if (mShowTuyaSize % 2 == 0) {
                mTuyaItemRows = mShowTuyaSize / 2;
            } else {
                mTuyaItemRows = mShowTuyaSize / 2 + 1;
            }
            // The adapter reads mShowTuyaSize as its count, so notifying after the height change
            // shows the new items in the taller grid.
            mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight * mTuyaItemRows;
            mTuyaGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one later tuya page and appends its entries to mTuyaList, leaving shown entries in
     * place, then calls initTuyaViewOtherPage again so the new entries are revealed in steps of
     * 10.
     */
    private void getTuyaOtherPageFromServer(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            jsonObject.put("newsId", mInputTopicContentEntity.getTopicId());
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("currPage", page);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/list", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            Toast.makeText(TopicDetailActivity.this, "你的网络不给力噢",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {
                                String prePhotoUri = response.optString("PrePhotoUri");
                                String preHeadUri = response.optString("preUserUri");

                                mCurrentTuyaPage = response.optInt("currPage");
                                mTotalTuyaPages = response.optInt("totalPages");

                                JSONArray tuyaArray = response.optJSONArray("list");
                                if (tuyaArray != null) {

                                    String tuyaId0 = "";
                                    String tuyaId1 = "";
                                    // Later pages are checked only against the first two loaded
                                    // ids, matching the duplicate rule used for page 1.
                                    if (mTuyaList != null && mTuyaList.size() >= 2) {
                                        tuyaId0 = mTuyaList.get(0).getTuyaId();
                                        tuyaId1 = mTuyaList.get(1).getTuyaId();
                                    }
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
                                        if (!tuyaEntity.getTuyaId().equals(tuyaId0)
                                                && !tuyaEntity.getTuyaId().equals(tuyaId1)) {
                                            mTuyaList.add(tuyaEntity);
                                        }
                                    }
                                    // When the page adds entries the list is now longer than the
                                    // shown count, so this call shows more; when everything was
                                    // dropped as a duplicate it requests the following page or
                                    // shows the no-more toast.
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
     * 向服务器添加一条已阅读记录
     */
    private void addSeenToServer() {
        // Sends a view record for this topic and user; the response is only checked for result 100
        // and changes nothing.
        Log.i(TAG, "kbg, addSeenToServer");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsId", mInputTopicContentEntity.getTopicId());
            jsonObject.put("userId", SharedPrefer.getUserId());

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/count/news", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 判断是否两小时以内的话题
    private boolean isIn2Hours(String originTime) {
        // Parses a "yyyy-MM-dd HH:mm" time in the default time zone and compares it with now. A
        // parse failure leaves the time at 0, which is always more than two hours ago, so it
        // returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long newsTimeMillionSeconds = 0;
        try {
            newsTimeMillionSeconds = sdf.parse(originTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Two hours is 2*60*60*1000 = 7,200,000 ms; a time 90 minutes old gives 5,400,000 and
        // returns true.
        if (System.currentTimeMillis() - newsTimeMillionSeconds < 2 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_concern_iv:
            case R.id.more_related_topic_iv:
                // Both the add-concern and more-topics views go through the same path: the local
                // concern table decides whether to open the star's interest page at once or to
                // subscribe first.
                List<StarEntity> myConcernStartList2 = new ArrayList<StarEntity>();
                ConcernDbController.getInstance(TouTiaoApplication.getContext())
                        .queryAllEnjoyListByType(myConcernStartList2);
                // 如果本地已经关注了这个明星，直接跳转到关注页
                boolean isConcerned = false;
                for (int i = 0; i < myConcernStartList2.size(); i++) {
                    if (mInputTopicContentEntity.getStarId().equals(myConcernStartList2.get(i).starId)) {
                        isConcerned = true;
                        Intent intent2 = new Intent();
                        intent2.putExtra("starId", mInputTopicContentEntity.getStarId());
                        intent2.setClass(TopicDetailActivity.this, MyInterestActivity.class);
                        startActivity(intent2);
                        break;
                    }
                }
                if (isConcerned) {
                    break;
                } else {
                    // Subscribing stops at 10 rows in the concern table; at that count only the
                    // limit toast is shown.
                    if (ConcernDbController.getInstance(TouTiaoApplication.getContext())
                            .getAllCount() >= 10) {
                        Toast.makeText(this, "最大订阅10个", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    // 向服务器加入关注一个星客
                    addConcernToServer(mInputTopicContentEntity.getStarId(), true);
                }
                break;
            case R.id.write_tuya_bt:
                Log.e(TAG, "kbg, write tuya");
                Intent intent = new Intent();
                intent.putExtra("newsId", mInputTopicContentEntity.getTopicId());
                intent.setClass(TopicDetailActivity.this, DrawTuyaActivity.class);
                // Request code 0 is the one onActivityResult checks to reload the tuya grid after
                // a drawing is saved.
                startActivityForResult(intent, 0);
                MobclickAgent.onEvent(this, "click huatuya");
                break;

            // 从服务器重新加载新闻详情
            case R.id.loading_refresh_iv:
                Log.e(TAG, "kbg, loading refresh");
                // Puts the overlay back into its spinning state before retrying, so a second
                // failure can switch it to the refresh icon again.
                mLoadingIv.setVisibility(View.VISIBLE);
                mLoadingRotateIv.setVisibility(View.VISIBLE);
                mLoadingRotateIv.startAnimation(mRotateAnimation);
                mLoadingRefreshIv.setVisibility(View.GONE);
                getContentFromServer(mInputTopicContentEntity.getContentId());
                break;
            case R.id.share_topic_iv:
                Log.e(TAG, "kbg, share topic");
                // Only the first photo URI is shared, with the topic's photo prefix passed
                // separately; this case falls through to default, which does nothing more.
                String[] uris = mInputTopicContentEntity.getPhotoUri().split("<>");
                String photoPre = mInputTopicContentEntity.getPhotoUrlPre();
                UmengShare.getInstance().shareNews(this, mInputTopicContentEntity.getTopicId(),
                        mInputTopicContentEntity.getTopicTitle(), mInputTopicContentEntity.getHaveSeen(),
                        photoPre, uris[0]);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        super.onBackPressed();
    }

    // 向服务器添加一条订阅记录
    private void addConcernToServer(final String starId, final boolean isConcern) {
        // Sends a subscribe (enjoyType 1) or unsubscribe (enjoyType 0) for starId. On result 100
        // it rewrites the local concern table with the star first and opens its interest page; on
        // result 103 it shows the server's errorMessage.
        JSONObject jsonObject = new JSONObject();
        try {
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
            client.post(Constants.SERVER_NEWSTAR + "/newstar/app/starEnjoy", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            Toast.makeText(TopicDetailActivity.this, "你的网络不给力噢",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {
                                // 添加到本地数据库
                                Toast.makeText(TopicDetailActivity.this, "订阅成功", Toast.LENGTH_SHORT)
                                        .show();
                                // The local row takes the star id and name from the current topic
                                // and only the photo URI from the response.
                                StarEntity entity = new StarEntity();
                                entity.starId = mInputTopicContentEntity.getStarId();
                                entity.starName = mInputTopicContentEntity.getTopicStarName();
                                entity.photoUri = response.optString("photoUri");
                                entity.photoUrlPre = "http://photos.example/";

                                List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
                                ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                        .queryAllEnjoyListByType(myConcernStartList);
                                myConcernStartList.add(0, entity);

                                // The table is cleared and rewritten from the merged list so that
                                // the new star is stored first; the two calls must stay in this
                                // order or rows would be duplicated or lost.
                                ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                        .deleteAll();
                                ConcernDbController.getInstance(TouTiaoApplication.getContext())
                                        .insertMultiEnjoy(myConcernStartList,
                                                Constants.StarClassify.EnjoyStar);

                                // 跳转到关注列表页
                                Intent intent = new Intent();
                                intent.putExtra("starId", mInputTopicContentEntity.getStarId());
                                intent.setClass(TopicDetailActivity.this, MyInterestActivity.class);
                                startActivity(intent);

                            } else if (result == 103) {
                                String errMsg = response.optString("errorMessage");
                                Toast.makeText(TopicDetailActivity.this, errMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the random-user grid with its label, a fixed height and a change button that pages
     * through mRandomUserList and cycles the label text. getRandomUserFromServer must run after
     * this, since its callback notifies the adapter made here.
     */
    private void initRandomDakaCircle() {
        mRandomLabelTv = (TextView) findViewById(R.id.daka_label_tv);
        mRandomLabelTv.setText(mRandomLabel[mRandomLableNumber]);

        mRandomUserGridView = (GridView) findViewById(R.id.random_user_list);
        ViewGroup.LayoutParams params = mRandomUserGridView.getLayoutParams();
        // Fixed height of 550/720 of the screen width: 825 pixels on a 1080-pixel screen.
        params.height = SystemUtils.getScreenWidth(this) * 550 / 720;

        mRandomDakaContentAdapter = new RandomDakaContentAdapter(this);
        mRandomUserGridView.setAdapter(mRandomDakaContentAdapter);

        // 图片点击进入头像页
        mRandomUserGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new UserEntity with only head, prefix, id and name is passed to the person
                // page, so the extra carries just these four fields.
                Intent intent = new Intent();
                intent.setClass(TopicDetailActivity.this, PersonDetailActivity.class);
                UserEntity entity = new UserEntity();
                entity.setUserHeadUri(mShowRandomUserList.get(position).getUserHeadUri());
                entity.setUserHeadUrlPre(mShowRandomUserList.get(position).getUserHeadUrlPre());
                entity.setUserId(mShowRandomUserList.get(position).getUserId());
                entity.setUserName(mShowRandomUserList.get(position).getUserName());
                intent.putExtra("userEntity", entity);
                startActivity(intent);
            }
        });
        mRandomUserGridView.setFocusable(false);

        TextView changeDaKaTv = (TextView) findViewById(R.id.daka_change_tv);
        changeDaKaTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pages hold 12 users, rounded up: 30 users give (30+11)/12 = 3 pages, cycling 1,
                // 2, 3, 1, and page 3 shows indexes 24 to 29. With no users totalPage is 0, the
                // page resets to 1 and the loop adds nothing.
                int totalPage = (mRandomUserList.size() + mShowRandomSize - 1) / mShowRandomSize;
                // 超过了总页数，重置它
                if (mShowRandomPage >= totalPage) {
                    mShowRandomPage = 1;
                } else {
                    mShowRandomPage++;
                }
                mShowRandomUserList.clear();
                int start = (mShowRandomPage - 1) * mShowRandomSize;
                // 不足一页时只显示已有的星粉
                for (int i = 0; i < mShowRandomSize && start + i < mRandomUserList.size(); i++) {
                    mShowRandomUserList
                            .add(mRandomUserList.get(start + i));
                }
                mRandomDakaContentAdapter.notifyDataSetChanged();

                // The label advances on every tap even when there is only one page of users.
                if (mRandomLableNumber >= mRandomLabel.length - 1) {
                    mRandomLableNumber = 0;
                } else {
                    mRandomLableNumber++;
                }
                mRandomLabelTv.setText(mRandomLabel[mRandomLableNumber]);
            }
        });

    }

    /**
     * Fetches users linked to this topic and star, appends each to mRandomUserList and puts the
     * first 12 of the response into the shown list; repeated calls would add to both lists without
     * clearing them.
     */
    private void getRandomUserFromServer(String newsId, String starId) {
        Log.i(TAG, "kbg, getRandomUserFromServer");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newsId", newsId);
            jsonObject.put("starId", starId);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/news", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            int result = response.optInt("result");
                            if (result == 100) {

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
                                        // An empty nickname is replaced by a fixed default name so
                                        // each grid cell has a label.
                                        if (nickName.length() <= 0) {
                                            entity.setUserName("星客");
                                        } else {
                                            entity.setUserName(nickName);
                                        }

                                        mRandomUserList.add(entity);

                                        // Only the first 12 of this response go on screen,
                                        // matching the page size that the change button uses.
                                        if (i < mShowRandomSize) {
                                            mShowRandomUserList.add(entity);
                                        }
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
    public void onWindowFocusChanged(boolean hasFocus) {
        // Heights are known only after layout, so the window-focus callback copies the laid-out
        // title height onto title_mark_tv, both through its layout params and through setHeight.
        if (hasFocus && mTopicTitleTv != null) {
            TextView markTitleTv = (TextView) findViewById(R.id.title_mark_tv);
            markTitleTv.getLayoutParams().height = mTopicTitleTv.getHeight();
            markTitleTv.setHeight(mTopicTitleTv.getHeight());
        }
    }

    /************************************************************************************
     * 相关话题
     ***********************************************************************************/
    private class RelatedTopicViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRelatedTopicList.size();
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
            // Inflates a fresh row for each position and ignores convertView; the list gets an
            // explicit full height, so all rows are created at once.
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.topic_detail_related_topic_item, null);

            TextView title = (TextView) retval.findViewById(R.id.topic_title_tv);
            title.setText(mRelatedTopicList.get(position).getTopicTitle());

            return retval;
        }
    };

    /************************************************************************************
     * 涂鸦系列
     ***********************************************************************************/
    // 涂鸦GridView
    private class TuyaGridViewAdapter extends BaseAdapter {
        /**
         * Reads the activity's mTuyaList and mShowTuyaSize directly, so a notify after changing
         * mShowTuyaSize is enough to grow or shrink the grid.
         */
        public TuyaGridViewAdapter() {
        }

        @Override
        public int getCount() {
            // Reports the shown count, not the list size, which is how the grid displays only part
            // of the loaded tuya.
            return mShowTuyaSize;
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
            // Each cell is inflated fresh; the owner's head URL is prefix plus URI, the tuya
            // picture gets its own size suffix, and the time view is hidden.
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.topic_detail_tuya_view_item, null);
            TextView ownerName = (TextView) retval.findViewById(R.id.tuya_owner_tv);
            ownerName.setText(mTuyaList.get(position).getTuyaOwnerName());

            // 不显示时间
            TextView OwnerTime = (TextView) retval.findViewById(R.id.tuya_time_tv);
            OwnerTime.setVisibility(View.GONE);

            CircleImageView headIv = (CircleImageView) retval.findViewById(R.id.tuya_owner_head_pic_iv);
            String headUrl = mTuyaList.get(position).getTuyaOwnerHeadPreUri()
                    + mTuyaList.get(position).getTuyaOwnerHeadUri();
            mImageLoader.displayImage(headUrl, headIv, mOptionsUserHeadUrlDisPlayImage);

            ImageView tuyaIv = (ImageView) retval.findViewById(R.id.tuya_pic_iv);
            String tuyaPicUrl = mTuyaList.get(position).getPrePhotoUri()
                    + mTuyaList.get(position).getUri() + "?imageView2/2/h/446";
            mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayTuyaImage);

            return retval;
        }
    };

    /************************************************************************************
     * 随机星粉系列
     ***********************************************************************************/
    private class RandomDakaContentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * The inflater is made once from the activity context and reused for every cell.
         */
        public RandomDakaContentAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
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

            // Cells are reused through a ViewHolder stored in the view's tag, so only new cells
            // pay for the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.daka_view_item, null);
                viewHolder = new ViewHolder();
                viewHolder.randomOwnerName = (TextView) convertView.findViewById(R.id.daka_owner_tv);
                viewHolder.randomOwnerHeadCiv = (CircleImageView) convertView
                        .findViewById(R.id.daka_owner_head_pic_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.randomOwnerName.setText(mShowRandomUserList.get(position).getUserName());
            String headUrl = mShowRandomUserList.get(position).getUserHeadUrlPre()
                    + mShowRandomUserList.get(position).getUserHeadUri();
            mImageLoader.displayImage(headUrl, viewHolder.randomOwnerHeadCiv,
                    mOptionsUserHeadUrlDisPlayImage);

            return convertView;
        }

        private class ViewHolder {
            public TextView randomOwnerName;
            public CircleImageView randomOwnerHeadCiv;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking follows the activity lifecycle, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from DrawTuyaActivity (request code 0) with result code 1 and an extra result
        // of 100 raises the tuya count by one on screen and reloads page 1 as a non-first load, so
        // no view record is sent and the related list is not rebuilt.
        if (requestCode == 0 && resultCode == 1) {
            int result = data.getIntExtra("result", 0);
            Log.e(TAG, "kbg, code:" + result);
            if (result == 100) {
                mTotalTopicsTuyaNum++;
                mTuyaNumberTv.setText("涂鸦 " + mTotalTopicsTuyaNum);
                getTuyaFromServer(false);
            }
        }
        // Every result is forwarded to the share helper, whatever its request code, after the tuya
        // check.
        UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
