/*
 * Shows a grid of graffiti background images in three tabs (a numbered online set, the user's own
 * uploads fetched page by page, and local draft files) and hands the chosen image's URL back to
 * the caller. One adapter serves all tabs: the click handler repoints it at the list for the tab
 * and sets mCurrentTuyaHouseClassify, which also decides how rows load images and whether a delete
 * overlay shows. The user's uploads arrive in server pages that are buffered in mMyTmpList and
 * moved into the visible list at most REFRESH_SIZE items per pull-up. Confirming a selection sets
 * result code 1 with the extra "tuyaPicUrl" and finishes the activity.
 */
package com.solnorio.tuya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.model.TuyaEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 涂鸦墙Activity</p>
 */
public class TuyaHouseActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TuyaHouseActivity";
    /**
     * Remote text file whose body gives the inclusive number range of the online images; it is
     * parsed in getTuyaHouseListFromQiniu.
     */
    private static String TuyaListUrl = Constants.SERVER_NEWSTAR + "/newstar/download/tuyalist.txt";

    private GridView mTuyaHouseGv;
    private PullToRefreshGridView mPullRefreshGridView;
    private TuyaHouseAdapter mTuyaHouseAdapter;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayImageNoMemoryNoDisk;
    private DisplayImageOptions mOptionsDisPlayImageNoCache;
    /**
     * Both page counters are overwritten from each successful response. mTotalPages stays 0 until
     * then, so a pull-up before any reply sees 1 >= 0 and reports the last page.
     */
    private int mCurrentPage = 1;
    private int mTotalPages = 0;
    private TextView mOnlineTuyaTv;
    private TextView mMyTuyaTv;
    private TextView mMyDraftTuyaTv;
    // 当前涂鸦类型
    private TuyaHouseClassify mCurrentTuyaHouseClassify = TuyaHouseClassify.OnlineTuya;
    // 在线涂鸦
    private List<TuyaEntity> mOnlineTuyaList = new ArrayList<TuyaEntity>();
    // 我的涂鸦
    private List<TuyaEntity> mMyTuyaList = new ArrayList<TuyaEntity>();
    // 我的涂鸦临时列表
    private List<TuyaEntity> mMyTmpList = new ArrayList<TuyaEntity>();
    // 草稿涂鸦
    private List<TuyaEntity> mDraftTuyaList = new ArrayList<TuyaEntity>();
    // 选中的涂鸦图片URL
    private String mSelectedTuyaUrl;

    /**
     * Upper bound on items moved from the buffer per updateGridView call; a buffer of 25 drains as
     * 10, 10, then 5.
     */
    private int REFRESH_SIZE = 10; // 每次刷新的条目数
    /**
     * ARGB text colours: the selected tab label is drawn in this colour and the other two in
     * opaque black.
     */
    private final int SELECTED_OPTION_COLOR = 0xffff4f73;
    private final int DEFAULT_OPTION_COLOR = 0xff000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image options must exist before any row is drawn. The list request is asynchronous
        // and its callback comes back on this main thread, so it cannot run before onCreate
        // returns and the adapter below exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_house);
        initAsyncImageLoader();
        getTuyaHouseListFromQiniu();
        initTuyaHouseView();
    }

    private void initTuyaHouseView() {
        ImageView backIv = (ImageView)findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.tuya_house_pull_gv);
        // Starts disabled because the online tab has no paging; only the MyTuya tab switches this
        // to PULL_FROM_END.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                Toast.makeText(TuyaHouseActivity.this, "Pull Down!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Buffered items are shown first without a network call; only an empty buffer
                // leads to the page check. Every branch must end in onRefreshComplete, here or in
                // a request callback, or the indicator keeps spinning.
                if (TuyaHouseActivity.this.updateGridView()) {
                    mPullRefreshGridView.onRefreshComplete();
                } else {
                    if (mCurrentPage >= mTotalPages) {
                        Toast.makeText(TuyaHouseActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
                        mPullRefreshGridView.onRefreshComplete();
                    } else {
                        // The indicator is stopped by the success or failure callback of this
                        // request, which also updates mCurrentPage for the next pull.
                        getMyTuyaFromServer(mCurrentPage + 1);
                    }
                }
            }
        });

        mTuyaHouseGv = mPullRefreshGridView.getRefreshableView();
        mTuyaHouseAdapter = new TuyaHouseAdapter();
        mTuyaHouseAdapter.setSource(mOnlineTuyaList);
        mTuyaHouseGv.setAdapter(mTuyaHouseAdapter);
        mTuyaHouseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i(TAG, "kbg, tuya, position:" + position);
                if (mCurrentTuyaHouseClassify == TuyaHouseClassify.OnlineTuya) {
                    mSelectedTuyaUrl = mOnlineTuyaList.get(position).getPrePhotoUri() + mOnlineTuyaList.get(position).getUri();
                } else if(mCurrentTuyaHouseClassify == TuyaHouseClassify.MyTuya) {
                    mSelectedTuyaUrl = mMyTuyaList.get(position).getPrePhotoUri() + mMyTuyaList.get(position).getUri();
                } else if(mCurrentTuyaHouseClassify == TuyaHouseClassify.TuyaDraft) {
                    mSelectedTuyaUrl = "file://" + mDraftTuyaList.get(position).getTuyaDraftPath();
                }
                AlertDialog backAlertDialog = new AlertDialog.Builder(TuyaHouseActivity.this)
                        .setMessage("你确认选中当前背景吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent();
                                intent.putExtra("tuyaPicUrl", mSelectedTuyaUrl);
                                // Result code 1 is used instead of RESULT_OK, so the caller has to
                                // test for 1.
                                TuyaHouseActivity.this.setResult(1, intent);
                                TuyaHouseActivity.this.finish();
                            }
                        }).create();
                backAlertDialog.show();

            }});

        mOnlineTuyaTv = (TextView)findViewById(R.id.online_tuya_tv);
        mOnlineTuyaTv.setOnClickListener(this);
        mMyTuyaTv = (TextView)findViewById(R.id.my_tuya_tv);
        mMyTuyaTv.setOnClickListener(this);
        mMyDraftTuyaTv = (TextView)findViewById(R.id.my_draft_tv);
        mMyDraftTuyaTv.setOnClickListener(this);
    }

    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        // The two option sets differ only in disk caching and neither uses the memory cache. This
        // one, used for drafts, decodes the file on every display, so a deleted or rewritten draft
        // is never served from a cached copy.
        mOptionsDisPlayImageNoMemoryNoDisk = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tuya_grid_2_column_default)
                .showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)
                .showImageOnFail(R.drawable.tuya_grid_2_column_default).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();
        // Used for remote images, which are kept on disk so they are not downloaded again on each
        // display.
        mOptionsDisPlayImageNoCache = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tuya_grid_2_column_default)
                .showImageForEmptyUri(R.drawable.tuya_grid_2_column_default)
                .showImageOnFail(R.drawable.tuya_grid_2_column_default).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public void onPause() {
        super.onPause();
        // ImageLoader is a process-wide singleton, so this also drops memory-cached bitmaps held
        // for other screens.
        mImageLoader.clearMemoryCache();
    }

    /** 根据url加载图片 */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            } finally {
                // The stream is closed even if decoding throws. A failing close is caught below,
                // and a bitmap that was already decoded is still returned.
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 七牛上的涂鸦墙图片url规则：前缀 + 序号.jpg
    private void getTuyaHouseFromQiniu(int from, int to) {
        // The range is inclusive and appended to what is already there: (1, 30) adds 30 entries
        // "1.jpg" to "30.jpg". A call with from > to adds nothing.
        for(int i=from; i<=to; i++) {
            TuyaEntity entity = new TuyaEntity();
            entity.setPrePhotoUri("http://images.example/");
            entity.setUri(i+".jpg");
            mOnlineTuyaList.add(entity);
        }

        // Notifies whatever list the adapter shows; if another tab is open, only its current rows
        // redraw.
        mTuyaHouseAdapter.notifyDataSetChanged();
    }

    private void getTuyaHouseListFromQiniu() {
        Log.i(TAG, "kbg, getTuyaHouseListFromQiniu");
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 10 seconds.
        client.setTimeout(10000);
        client.post(TuyaListUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG, "kbg, onFailure");
                // Any request failure falls back to the fixed range 1 to 30.
                getTuyaHouseFromQiniu(1, 30);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "kbg, onSuccess, response:" + responseString);
                try {
                    // The body is split on '#' and the second part is read as "from=to". A body
                    // "x#5=40" yields from "5" and to "40", which adds 36 entries. A missing '#'
                    // or '=' or a non-number throws and is caught below, giving the 1 to 30
                    // fallback.
                    String[] tmp = responseString.trim().split("#");
                    String from = tmp[1].split("=")[0];
                    String to = tmp[1].split("=")[1];
                    Log.i(TAG, "kbg, onSuccess, from:" + from + ", to:" + to);
                    getTuyaHouseFromQiniu(Integer.valueOf(from), Integer.valueOf(to));
                } catch(Exception e) {
                    e.printStackTrace();
                    getTuyaHouseFromQiniu(1, 30);
                }
            }
        });
    }

    /**
     * Posts a form field requestData holding JSON with the user id and page number. Items from the
     * reply are appended to mMyTmpList and then flushed through updateGridView, and the page
     * counters come from the reply, not from this argument.
     */
    private void getMyTuyaFromServer(int currentPage) {
        Log.i(TAG, "kbg, getMyTuyaFromServer");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("currPage", currentPage);
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            Log.i(TAG, "kbg, send json xxx:" + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/my", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.i(TAG, "kbg, onFailure");
                            mPullRefreshGridView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A reply that is not JSON is routed into the JSON failure overload
                            // with null, so both failure paths end the refresh indicator.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Only result 100 is parsed. Any other value skips parsing but still
                            // reaches onRefreshComplete below.
                            if(response.optInt("result") == 100) {
                                // optInt gives 0 for a missing field, so a reply without
                                // totalPages makes the next pull-up report the last page.
                                mCurrentPage = response.optInt("currPage");
                                mTotalPages = response.optInt("totalPages");
                                Log.i(TAG, "kbg, onSuccess, mCurrentPage:" + mCurrentPage);
                                Log.i(TAG, "kbg, onSuccess, mTotalPages:" + mTotalPages);
                                JSONArray myCollectionArray = response.optJSONArray("list");
                                if(myCollectionArray != null) {
                                    // A single prefix from the reply is given to every item of
                                    // this page; the grid URL is prefix plus each item's uri.
                                    String photoPreUri = response.optString("prePhotoUri");
                                    for(int i=0; i<myCollectionArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) myCollectionArray.opt(i);
                                        TuyaEntity entity = new TuyaEntity();
                                        entity.setCreateTime(jsonObject.optString("createTime"));
                                        entity.setTuyaId(jsonObject.optString("id"));
                                        entity.setUri(jsonObject.optString("uri"));
                                        entity.setPrePhotoUri(photoPreUri);
                                        mMyTmpList.add(entity);
                                    }
                                    // Only the first REFRESH_SIZE items show now. A page of 15
                                    // shows 10, the next pull drains 5 without a request, and the
                                    // pull after that fetches the next page.
                                    updateGridView();
                                }
                            }
                            mPullRefreshGridView.onRefreshComplete();

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the buffer held items. remove(0) keeps the server's order while
     * moving them into mMyTuyaList.
     */
    private boolean updateGridView() {
        boolean updated = false;
        Log.i(TAG, "kbg, updateGridView, size:" + mMyTmpList.size());
        if(mMyTmpList.size() > 0) {
            int leftSize;
            if(mMyTmpList.size() > REFRESH_SIZE) {
                leftSize = REFRESH_SIZE;
            } else {
                leftSize = mMyTmpList.size();
            }
            for(int i=0; i<leftSize; i++) {
                mMyTuyaList.add(mMyTmpList.remove(0));
            }

            // The source is set only when the MyTuya tab is visible. Otherwise the items stay in
            // mMyTuyaList until that tab is opened again.
            if (mCurrentTuyaHouseClassify == TuyaHouseClassify.MyTuya) {
                mTuyaHouseAdapter.setSource(mMyTuyaList);
            }
            mTuyaHouseAdapter.notifyDataSetChanged();
            updated = true;
        }

        return updated;
    }

    /**
     * A single instance serves all tabs. mSrc must be set before the grid first asks for its
     * count, which initTuyaHouseView does. getItem and getItemId return fixed values, so click
     * handling reads the lists directly.
     */
    private class TuyaHouseAdapter extends BaseAdapter {
        private List<TuyaEntity> mSrc;
        public void setSource(List<TuyaEntity> src) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call instead of reusing convertView.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_house_view_item, null);
            final RelativeLayout deleteRl = (RelativeLayout)retval.findViewById(R.id.delete_tuya_rl);
            final ImageView tuyaIv = (ImageView)retval.findViewById(R.id.tuya_pic_iv);
            String tuyaPicUrl = mSrc.get(position).getPrePhotoUri() + mSrc.get(position).getUri();
            if(mCurrentTuyaHouseClassify == TuyaHouseClassify.OnlineTuya) {
                // Online thumbnails get an extra query suffix, so their cached copy is keyed
                // differently from the plain URL returned when one is selected.
                mImageLoader.displayImage(tuyaPicUrl + "?imageView2/1/w/325/h/446", tuyaIv, mOptionsDisPlayImageNoCache);
                deleteRl.setVisibility(View.GONE);
            } else if(mCurrentTuyaHouseClassify == TuyaHouseClassify.MyTuya) {
                mImageLoader.displayImage(tuyaPicUrl, tuyaIv, mOptionsDisPlayImageNoCache);
                deleteRl.setVisibility(View.GONE);
            } else if(mCurrentTuyaHouseClassify == TuyaHouseClassify.TuyaDraft) {
                // 从本地加载图片
                String localUrl = "file://" + mSrc.get(position).getTuyaDraftPath();
                // Drafts load from the path through the option set with no caching, and only this
                // tab shows the delete overlay.
                mImageLoader.displayImage(localUrl, tuyaIv, mOptionsDisPlayImageNoMemoryNoDisk);
                deleteRl.setVisibility(View.VISIBLE);
                // The listener captures this row's position, which deleteDraftFile uses to index
                // mDraftTuyaList, the source while this tab is shown.
                deleteRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "kbg, delete tuya:" + position);
                        deleteDraftFile(position);
                    }
                });
            }

            return retval;
        }
    }

    // 设置草稿列表
    public void getDraftFileList(String path) {
        // Collects the folder's .jpg files and sorts them newest first by modification time, so
        // times 100, 300 and 200 come out as 300, 200, 100.
        List<File> list = getFiles(path, new ArrayList<File>());
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        // The same list object the adapter holds is cleared and refilled, so the caller's
        // notifyDataSetChanged shows the new contents.
        mDraftTuyaList.clear();
        for (int i = 0; i < list.size(); i ++) {
            TuyaEntity entity = new TuyaEntity();
            entity.setTuyaDraftPath(list.get(i).getAbsolutePath());
            mDraftTuyaList.add(entity);
        }
    }

    /**
     * Only direct children are scanned. Each plain file whose name ends in ".jpg" (case-sensitive)
     * is appended to the list passed in, and that list is returned. A path that is not a directory
     * returns the list unchanged.
     */
    public List<File> getFiles(String realpath, List<File> files)
    {
        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            for (File file : subfiles) {
                if (file.isFile()) {
                    if(file.getName().endsWith(".jpg")) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    // 删除草稿文件
    private void deleteDraftFile(final int position) {
        AlertDialog deleteAlertDialog = new AlertDialog.Builder(
                TuyaHouseActivity.this)
                .setMessage("你确认删除当前涂鸦吗？")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The path is read when the user confirms, using the position captured
                        // when the row was built.
                        String draftUrl = mDraftTuyaList.get(position).getTuyaDraftPath();
                        File file = new File(draftUrl);
                        // 删除草稿数据库数据
                        TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).deleteDraftNewsIdByTuyaName(file.getName());
                        file.delete(); // 删除文件
                        // The list is rebuilt by rescanning the folder rather than by removing one
                        // index, so order and contents match what is on disk.
                        getDraftFileList(Constants.TuyaDraftPicPath);
                        mTuyaHouseAdapter.notifyDataSetChanged();
                    }
                }).create();
        deleteAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Each tab branch ignores a tap on the tab already shown. Otherwise it sets the pull mode,
        // recolours the three labels, repoints the adapter and asks the handler to scroll to the
        // top.
        switch(v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.my_draft_tv:
                if(mCurrentTuyaHouseClassify != TuyaHouseClassify.TuyaDraft) {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mCurrentTuyaHouseClassify = TuyaHouseClassify.TuyaDraft;
                    mOnlineTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mMyTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mMyDraftTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
                    // The scroll message is handled after this click returns, so it runs once the
                    // new source and notification are in place.
                    mHandler.sendEmptyMessage(0);
                    getDraftFileList(Constants.TuyaDraftPicPath);
                    mTuyaHouseAdapter.setSource(mDraftTuyaList);
                    mTuyaHouseAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.online_tuya_tv:
                if(mCurrentTuyaHouseClassify != TuyaHouseClassify.OnlineTuya) {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mCurrentTuyaHouseClassify = TuyaHouseClassify.OnlineTuya;
                    mOnlineTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
                    mMyTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mMyDraftTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mTuyaHouseAdapter.setSource(mOnlineTuyaList);
                    mTuyaHouseAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(0);
                }
                break;
            case R.id.my_tuya_tv:
                if(mCurrentTuyaHouseClassify != TuyaHouseClassify.MyTuya) {
                    // Only this tab enables pulling from the end, which drives the pagination
                    // through onPullUpToRefresh.
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mCurrentTuyaHouseClassify = TuyaHouseClassify.MyTuya;
                    mOnlineTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mMyTuyaTv.setTextColor(SELECTED_OPTION_COLOR);
                    mMyDraftTuyaTv.setTextColor(DEFAULT_OPTION_COLOR);
                    mTuyaHouseAdapter.setSource(mMyTuyaList);
                    mTuyaHouseAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(0);

                    // The first page is fetched only when nothing is loaded yet. Later visits
                    // reuse the loaded list and the page counters.
                    if(mMyTuyaList.size() <= 0) {
                        getMyTuyaFromServer(1);
                    }

                }
                break;
        }
    }
    /**
     * The value selects the adapter's source list, the image options, the delete overlay and the
     * URL form returned on selection.
     */
    private enum TuyaHouseClassify {
        OnlineTuya,//在线涂鸦
        MyTuya,     // 我的涂鸦
        TuyaDraft,  // 草稿箱
    }

    // 让列表重新回到最顶端
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0 is handled; other codes are ignored.
            switch(msg.what) {
                case 0:
                    Log.e(TAG, "kbg, set selection");
                    // Posting this through the handler delays the scroll until after the click
                    // handling and adapter notification have finished.
                    mTuyaHouseGv.setSelection(0);
                    break;
            }
        }
    };
}
