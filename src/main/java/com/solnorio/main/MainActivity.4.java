package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.DiscoveryEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mDiscoveryPullRefreshListView;
    private DisconveryContentAdapter mDiscoveryContentAdapter;
    private RelativeLayout mDiscoveryGoHomePageRl;

    private PopupWindow mChangeSloganPopupWindow; //更改签名视图
    private EditText mSloganEt;
    private TextView mFinishSloganTv;
    private PullToRefreshListView mTuyaTopPullRefreshListView;
    private TuyaTopContentAdapter mTuyaTopContentAdapter;

    volatile boolean mLikeUpload = false; //是否已经正在点赞

    private List<StarEntity> mMyConcernStartList; //我的明星列表

    private List<DiscoveryEntity> mDiscoveryEntitys; //发现界面的内容列表
    private int mCurrentDiscoveryType;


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

}
