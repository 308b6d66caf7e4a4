package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnorio.model.XingTuanEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingTuanListActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView mXingTuanPullRefreshListView;
	private int mCurrentStarGroupId = 1; //接口返回的当前星团ID
	private String mCurrentGroupName;
	private String mYaoId = "0";
	
	private TextView mXingTuanTitleTv;
	private CircleImageView mXingTuanGroupCiv;//大头像
	private TextView mXingTuanGroupNameTv;
	private TextView mXingTuanGroupNumTv;
	private TextView mXingTuanQiandaoTv;
	private ImageView mXingTuanGroupBgIv;
	private ImageView mXingTuanGoGroupTv;
	
	private XingTuanContentAdapter mXingTuanContentAdapter;
	private List<XingTuanEntity> mXingTuanContentEntitys = new ArrayList<XingTuanEntity>();
	private String mInputStarId; //传递进来的星团ID
	private String mInputYaoName;
	private String mInputCoinNum;
	
	private int mIsSign; //0未签到, 1已签到
	private int mMyGroupId; //我的星团id
	private String mMyGroupName;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsChangDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

	private void getXingTuanFromServer(int starId, String yaoId) {
    	Log.i("XingTuanListActivity", "kbg, getXingTuanFromServer");

		RequestParams requestParams = null;
		this.mYaoId = yaoId;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("starId", starId);
			requestParams = new RequestParams();
			requestParams.put("requestData", jsonObject.toString());
			
			Log.i("XingTuanListActivity", "kbg, send json xxx:" + requestParams.toString());
			
			AsyncHttpClient client = new AsyncHttpClient(); 
			client.setTimeout(10*1000);
			
			client.post(Constants.SERVER_STAR + "/star/appStarGroup/index", requestParams, 
					new JsonHttpResponseHandler(){
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) { 
							Log.i("XingTuanListActivity", "kbg, onFailure");
							mXingTuanPullRefreshListView.onRefreshComplete();
						}

						@Override 
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) { 
							super.onSuccess(statusCode, headers, response); 
							Log.i("XingTuanListActivity", "kbg, onSuccess, response:" + response);

							int result = response.optInt("result");
							if (result == 100) {
								mIsSign = response.optInt("isSign");
								
								mCurrentStarGroupId = response.optJSONObject("groupInfo").optInt("starId");
								mCurrentGroupName = response.optJSONObject("groupInfo").optString("starName");
								String groupName = response.optJSONObject("groupInfo").optString("starName");
								mXingTuanGroupNameTv.setText(groupName);
								mXingTuanTitleTv.setText(groupName + "星团");
								
								mMyGroupId = response.optInt("myGroupId");
								mMyGroupName = response.optString("myGroupName");
								
								SharedPrefer.saveMyGroupId(mMyGroupId);
								String groupNum = "星团成员" + "<font color='#ff0000'><big>" + response.optJSONObject("groupInfo").optString("countGroupNum") + "</big></font>" + "人";
								Spanned spanned = Html.fromHtml(groupNum);
								mXingTuanGroupNumTv.setText(spanned);
								
								String qiandao = "签到排名" + "<font color='#ff0000'><big>" + response.optJSONObject("groupInfo").optString("groupSignOrder") + "</big></font>" + "名";
								Spanned spanned1 = Html.fromHtml(qiandao);

								mXingTuanQiandaoTv.setText(spanned1);

								String headUri = response.optJSONObject("groupInfo").optString("starPhoto");
								String starHeadUrl = response.optString("preStarPhotoUri") + headUri + "?imageView2/1/w/120/h/120";
								mImageLoader.displayImage(starHeadUrl, mXingTuanGroupCiv,
										mOptionsUserHeadUrlDisPlayImage);
								
								// star bg
								String starBgUrl = response.optString("preStarPhotoUri")
										+ response.optJSONObject("groupInfo").optString("themeUri");
								mImageLoader.displayImage(starBgUrl, mXingTuanGroupBgIv,
										mOptionsChangDisPlayImage);
								
								TextView tips1 = (TextView) findViewById(R.id.type1_yaorutuan_info_tv);
					     		Log.i("XingTuanListActivity", "kbg, onSuccess, isYaoMyInCurrentGroup:" + response.optString("isYaoMyInCurrentGroup"));

					     		if (response.optString("isYaoMyInCurrentGroup").equals("1") && (mCurrentStarGroupId == Integer.valueOf(mInputStarId))) {
					     			tips1.setVisibility(View.VISIBLE);
					     			if (mInputCoinNum != null && !mInputCoinNum.equals("0") && (!response.optString("isAddGroup").equals("1"))) {
					     				tips1.setText(mInputYaoName +"邀你入团奖" + mInputCoinNum + "金币"); 
					     			} else {
					     				tips1.setText(mInputYaoName +"邀你入团");
					     			}
					     		} else {
					     			tips1.setVisibility(View.GONE);
					     		}

								mXingTuanContentEntitys.clear();
								
								// title
								XingTuanEntity xingTuanEntity0 = new XingTuanEntity();
								xingTuanEntity0.type = 4;
								mXingTuanContentEntitys.add(xingTuanEntity0);
								
								// star photo
								JSONArray starPhotoJSONArray = response.optJSONArray("starPhoto");
								if (starPhotoJSONArray != null) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonArrayListItem = starPhotoJSONArray;
									xingTuanContentEntity.type = 13;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 官方星闻
								JSONArray starNewsJSONArray = response.optJSONArray("starNews");
								for (int i = 0; i < starNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) starNewsJSONArray.opt(i);
									String picNames[] = objects.optString("showUri").split("<>");
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									// several pictures or at most one
									if (picNames.length >= 2) {
										xingTuanContentEntity.type = 14;
									} else {
										xingTuanContentEntity.type = 15;
									}
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								//判断是否加入星团
								if (mMyGroupId == 0) {
									mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_rutuan_bg);
								    
									//我的邀星列表
									JSONArray yaoMyListJSONArray = response.optJSONArray("yaoMyList");
									if (yaoMyListJSONArray.length() > 0) {
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.type = 6;
									}

									for (int i = 0; i < yaoMyListJSONArray.length(); i ++) {
										JSONObject objects = (JSONObject) yaoMyListJSONArray.opt(i);
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.jsonListItem = objects;
										xingTuanContentEntity.type = 12;
										xingTuanContentEntity.groupName = groupName;
										xingTuanContentEntity.isAddGroup =  response.optString("isAddGroup");
										xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
										xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
										xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
										xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
										xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									}
								} else {
									//签到
									if (mMyGroupId == mCurrentStarGroupId) {
										if (mIsSign == 0) {
											mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_qiandao_bg);   
										} else {
											mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_yiqiandao_bg);
										}
									} else {
										mXingTuanGoGroupTv.setBackgroundResource(R.drawable.main_item_xt_rutuan_bg);
									}

									//邀星列表
									JSONArray yaoListJSONArray = response.optJSONArray("yaoList");
									if (yaoListJSONArray != null && yaoListJSONArray.length() > 0) {
										XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
										xingTuanContentEntity.type = 2;
									}
									
									if (yaoListJSONArray != null) {
										for (int i = 0; i < yaoListJSONArray.length(); i ++) {
											JSONObject objects = (JSONObject) yaoListJSONArray.opt(i);
											XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
											xingTuanContentEntity.jsonListItem = objects;
											xingTuanContentEntity.type = 21;
											xingTuanContentEntity.groupName = groupName;
											xingTuanContentEntity.isAddGroup =  response.optString("isAddGroup");
											xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
											xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
											xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
											xingTuanContentEntity.preNewsImgUri = response.optString("preGraffitiUri");
											xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
										}
									}
								}
								
								// 人气投票
								XingTuanEntity xingTuanEntity1 = new XingTuanEntity();
								xingTuanEntity1.type = 1;
								mXingTuanContentEntitys.add(xingTuanEntity1);
								
								JSONObject hotVoteJSONObject = response.optJSONObject("hotVote");
								if (hotVoteJSONObject != null) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 22;
									xingTuanContentEntity.jsonListItem = hotVoteJSONObject;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 热门宇宙
								JSONArray hotNewsJSONArray = response.optJSONArray("hotNews");
								for (int i = 0; i < hotNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) hotNewsJSONArray.opt(i);

									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 11;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 粉丝宇宙
								JSONArray userNewsJSONArray = response.optJSONArray("userNews");							
								if (userNewsJSONArray != null && userNewsJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 5;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								for (int i = 0; userNewsJSONArray != null && i < userNewsJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userNewsJSONArray.opt(i);
									String picNames[] = (objects.optString("showUri")).split("<>");
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									if ((objects.optString("showUri").contains("<>") && picNames.length == 1) ) {
										xingTuanContentEntity.type = 17;
									}else {
										xingTuanContentEntity.type = 18;
									}
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的涂鸦
								JSONArray userGraffitiJSONArray = response.optJSONArray("userGraffiti");
								if (userGraffitiJSONArray != null && userGraffitiJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 7;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								for (int i = 0; userGraffitiJSONArray != null && i < userGraffitiJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userGraffitiJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 19;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的相册
								JSONArray userPhotoJSONArray = response.optJSONArray("userPhoto");
								if (userPhotoJSONArray != null && userPhotoJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 8;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								for (int i = 0; userPhotoJSONArray != null && i < userPhotoJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userPhotoJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 16;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								// 我的签到
								JSONArray userSignJSONArray = response.optJSONArray("userSign");
								if (userSignJSONArray != null && userSignJSONArray.length() > 0) {
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.type = 9;
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								for (int i = 0; userSignJSONArray != null && i < userSignJSONArray.length(); i ++) {
									JSONObject objects = (JSONObject) userSignJSONArray.opt(i);
									
									XingTuanEntity xingTuanContentEntity = new XingTuanEntity();
									xingTuanContentEntity.jsonListItem = objects;
									xingTuanContentEntity.type = 20;
									xingTuanContentEntity.groupName = groupName;
									xingTuanContentEntity.groupPhotoUri =  headUri;
									xingTuanContentEntity.preStarPhotoUri =  response.optString("preStarPhotoUri");
									xingTuanContentEntity.preUserPhotoUri = response.optString("preUserPhotoUri");
									xingTuanContentEntity.preUserShowUri = response.optString("preUserShowUri");
									xingTuanContentEntity.preNewsImgUri = response.optString("preNewsImgUri");
									xingTuanContentEntity.preGraffitiUri = response.optString("preGraffitiUri");
									xingTuanContentEntity.preSignUri = response.optString("preSignUri");
									mXingTuanContentEntitys.add(xingTuanContentEntity);
								}
								
								mXingTuanContentAdapter.notifyDataSetChanged();
							}
							
							mXingTuanPullRefreshListView.onRefreshComplete();
					    }
			}); 

		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
    }
}
