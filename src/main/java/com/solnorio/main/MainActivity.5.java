package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.model.DiscoveryEntity;
import com.solnorio.utils.SharedPrefer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	// 发现界面
	private PullToRefreshListView mDiscoveryPullRefreshListView;
	private DisconveryContentAdapter mDiscoveryContentAdapter;
	/**
	 * Backing list of the adapter. It is only changed inside the success callback, and always
	 * together with a notify call.
	 */
	private List<DiscoveryEntity> mDiscoveryEntitys;
	/**
	 * Holds the "type" of the last result-100 response: 1 for the first layout, anything else for
	 * the second.
	 */
	private int mCurrentDiscoveryType;
	
	// 发现请求服务器
	private void getDiscoveryFromServer() {
		Log.e("MainActivity", "kbg, getDiscoveryFromServer");
		
		try {
			JSONObject jsonObject = new JSONObject();
			// The request body is a single form field, requestData, holding this object as a JSON
			// string.
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout is in milliseconds: 10000 gives 10 seconds.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/interest/index", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Log.i("MainActivity", "kbg, onFailure");

							// A failure only stops the pull-to-refresh spinner. The list and the
							// adapter are left unchanged.
							mDiscoveryPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// Only result 100 rebuilds the list. Any other code leaves it as it
							// was, and only the refresh indicator is stopped, at the end of this
							// method.
							if (response.optInt("result") == 100) {
								
								String preUserShowUri = response.optString("preUserShowUri");
								String preNewsImgUri = response.optString("preNewsImgUri");
								String preUserPhotoUri = response.optString("preUserPhotoUri");
								String preStarPhotoUri = response.optString("preStarPhotoUri");
								String preGraffitiUri = response.optString("preGraffitiUri");
								String preTvUri = response.optString("preTvUri");
								
								// The adapter shows this same list, so it is emptied and refilled
								// in place. It is cleared only on a result-100 response. On
								// failure or any other result code the previous rows stay on
								// screen.
								mDiscoveryEntitys.clear();
								
								// Type 1 uses its own layout and returns early. That is why it
								// calls notifyDataSetChanged and onRefreshComplete itself. Without
								// the return, the rows of the other layout would be appended after
								// these.
								if (response.optInt("type") == 1) {
                                    mCurrentDiscoveryType = 1;

									// 我的主页
									DiscoveryEntity myHomePageEntity = new DiscoveryEntity();
									myHomePageEntity.discoveryType = DiscoveryEntity.TYPE[8];
									// Rows in this layout carry discoveryWholeType 1. The rows
									// built after the early return never set it.
									myHomePageEntity.discoveryWholeType = 1;
									mDiscoveryEntitys.add(myHomePageEntity);
									
									// TYPE[0] to TYPE[5] are added in index order, and missing or
									// empty objects are skipped. The list order is the display
									// order: these, then the TV row, then TYPE[6] and TYPE[7].
									for (int index = 0; index < 6; index++) {
										JSONObject jsonObject = response.optJSONObject(DiscoveryEntity.TYPE[index]);
										
										if (jsonObject != null && jsonObject.length()  > 0) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[index];
											entity.discoveryJsonContent = jsonObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;
											entity.discoveryWholeType = 1;
											
											mDiscoveryEntitys.add(entity);
										}
									}
									
									JSONObject tvJsonObject = response.optJSONObject(DiscoveryEntity.TYPE[26]);
                                    if (tvJsonObject != null && tvJsonObject.length() > 0) {
                                        JSONArray jsonTvArray = tvJsonObject.optJSONArray("tvList");
                                        if(jsonTvArray != null && jsonTvArray.length() > 0) {
                                            // 随机挑选一个电视节目
                                            Random r = new Random();
                                            // The bound is the array length, checked above to be
                                            // at least 1, so rnum is 0 to length-1. With 3
                                            // programmes that is 0, 1 or 2. A different programme
                                            // may show on each refresh.
                                            int rnum = r.nextInt(jsonTvArray.length());

                                            DiscoveryEntity entity = new DiscoveryEntity();
                                            entity.discoveryType = DiscoveryEntity.TYPE[26];
                                            // The chosen element is stored alone. The week and
                                            // nowTime values come from the enclosing object, not
                                            // from the element.
                                            entity.discoveryJsonContent = jsonTvArray.optJSONObject(rnum);
                                            // Only TV rows receive preTvUri. The other rows
                                            // receive the remaining five prefixes instead.
                                            entity.preTvUri = preTvUri;
                                            entity.currentWeekDay = tvJsonObject.optInt("week");
                                            entity.nowTime = tvJsonObject.optInt("nowTime");
                                            mDiscoveryEntitys.add(entity);
                                        }
                                    }

                                    for (int index = 6; index < 8; index++) {
                                        JSONObject jsonObject = response
                                                .optJSONObject(DiscoveryEntity.TYPE[index]);

                                        if (jsonObject != null && jsonObject.length()  > 0) {
                                            DiscoveryEntity entity = new DiscoveryEntity();
                                            entity.discoveryType = DiscoveryEntity.TYPE[index];
                                            entity.discoveryJsonContent = jsonObject;
                                            entity.preUserShowUri = preUserShowUri;
                                            entity.preNewsImgUri = preNewsImgUri;
                                            entity.preUserPhotoUri = preUserPhotoUri;
                                            entity.preStarPhotoUri = preStarPhotoUri;
                                            entity.preGraffitiUri = preGraffitiUri;
                                            entity.discoveryWholeType = 1;

                                            mDiscoveryEntitys.add(entity);
                                        }
                                    }

                                    mDiscoveryContentAdapter.notifyDataSetChanged();
                                    mDiscoveryPullRefreshListView.onRefreshComplete();
									
									return;
								}
								// Any type other than 1 lands here. The value is stored so later
								// code can tell which layout is showing.
								mCurrentDiscoveryType = response.optInt("type");
								
								DiscoveryEntity entity0 = new DiscoveryEntity();
								// labelType 2 rows carry fixed text. The labelType 3 rows below
								// carry a count string taken from the response.
								entity0.discoveryType = DiscoveryEntity.TYPE[10];
								entity0.labelTxt = "看头条";
								entity0.labelType = 2;
								
								mDiscoveryEntitys.add(entity0);
								
								// The fixed order here is TYPE[4], TYPE[0], TV, TYPE[6], TYPE[3].
								// It is the order shown on screen, not the TYPE index order.
								JSONObject jsonObject1 = response.optJSONObject(DiscoveryEntity.TYPE[4]);
									if (jsonObject1 != null && jsonObject1.length() > 0) {
									DiscoveryEntity entity01 = new DiscoveryEntity();
									entity01.discoveryType = DiscoveryEntity.TYPE[4];
									entity01.discoveryJsonContent = jsonObject1;
									entity01.preUserShowUri = preUserShowUri;
									entity01.preNewsImgUri = preNewsImgUri;
									entity01.preUserPhotoUri = preUserPhotoUri;
									entity01.preStarPhotoUri = preStarPhotoUri;
									entity01.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity01);
								}
								
								JSONObject jsonObject2 = response.optJSONObject(DiscoveryEntity.TYPE[0]);
								if (jsonObject2 != null && jsonObject2.length() > 0) {
									DiscoveryEntity entity02 = new DiscoveryEntity();
									entity02.discoveryType = DiscoveryEntity.TYPE[0];
									entity02.discoveryJsonContent = jsonObject2;
									entity02.preUserShowUri = preUserShowUri;
									entity02.preNewsImgUri = preNewsImgUri;
									entity02.preUserPhotoUri = preUserPhotoUri;
									entity02.preStarPhotoUri = preStarPhotoUri;
									entity02.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity02);
								}
										
								// 电视
                                JSONObject tvJsonObject = response.optJSONObject(DiscoveryEntity.TYPE[26]);
                                if (tvJsonObject != null && tvJsonObject.length() > 0) {
                                    JSONArray jsonTvArray = tvJsonObject.optJSONArray("tvList");
                                    if(jsonTvArray != null && jsonTvArray.length() > 0) {
                                        Random r = new Random();
                                        int rnum = r.nextInt(jsonTvArray.length());
                                        //  TV
                                        DiscoveryEntity entity = new DiscoveryEntity();
                                        entity.discoveryType = DiscoveryEntity.TYPE[26];
                                        entity.discoveryJsonContent = jsonTvArray.optJSONObject(rnum);
                                        entity.preTvUri = preTvUri;
                                        entity.currentWeekDay = tvJsonObject.optInt("week");
                                        entity.nowTime = tvJsonObject.optInt("nowTime");
                                        mDiscoveryEntitys.add(entity);
                                    }
                                }

								JSONObject jsonObject3 = response.optJSONObject(DiscoveryEntity.TYPE[6]);
								if (jsonObject3 != null && jsonObject3.length() > 0) {
									DiscoveryEntity entity03 = new DiscoveryEntity();
									entity03.discoveryType = DiscoveryEntity.TYPE[6];
									entity03.discoveryJsonContent = jsonObject3;
									entity03.preUserShowUri = preUserShowUri;
									entity03.preNewsImgUri = preNewsImgUri;
									entity03.preUserPhotoUri = preUserPhotoUri;
									entity03.preStarPhotoUri = preStarPhotoUri;
									entity03.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity03);
								}
										
								JSONObject jsonObject4 = response.optJSONObject(DiscoveryEntity.TYPE[3]);								
								if (jsonObject4 != null && jsonObject4.length() > 0) {
									DiscoveryEntity entity04 = new DiscoveryEntity();
									entity04.discoveryType = DiscoveryEntity.TYPE[3];
									entity04.discoveryJsonContent = jsonObject4;
									entity04.preUserShowUri = preUserShowUri;
									entity04.preNewsImgUri = preNewsImgUri;
									entity04.preUserPhotoUri = preUserPhotoUri;
									entity04.preStarPhotoUri = preStarPhotoUri;
									entity04.preGraffitiUri = preGraffitiUri;
									
									mDiscoveryEntitys.add(entity04);
								}
								
								// 谁看星友
								DiscoveryEntity entity3 = new DiscoveryEntity();
								entity3.discoveryType = DiscoveryEntity.TYPE[10];
								entity3.labelTxt = "谁看我";
								entity3.labelType = 2;
								
								mDiscoveryEntitys.add(entity3);
								
								// fans
								JSONObject jsonFansObject = response.optJSONObject(DiscoveryEntity.TYPE[18]);
								
								// This header is added whether or not fansList has any entries.
								DiscoveryEntity entity4 = new DiscoveryEntity();
								entity4.discoveryType = DiscoveryEntity.TYPE[11];
								// optString yields "" when count is missing, so the header then
								// shows an empty count.
								entity4.labelTxt = jsonFansObject.optString("count");
								entity4.labelType = 3;
								
								mDiscoveryEntitys.add(entity4);
								
								JSONArray jsonFansArray = jsonFansObject.optJSONArray("fansList");
								if (jsonFansArray != null) {
									for (int index = 0; index < jsonFansArray.length(); index++) {
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[18];
										entity.discoveryJsonContent = jsonFansArray.optJSONObject(index);
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;

										mDiscoveryEntitys.add(entity);
									}
								}
								
								// 谁看星友涂鸦
								DiscoveryEntity entity5;
								JSONObject jsonTuyaObject = response.optJSONObject(DiscoveryEntity.TYPE[19]);
								String tuyaSubType = jsonTuyaObject.optString("type");
								
								// Sub-type "1" is the only value that adds this header. optString
								// returns "" rather than null when the key is missing.
								if (tuyaSubType != null && tuyaSubType.equals("1")) {
									entity5 = new DiscoveryEntity();
									entity5.discoveryType = DiscoveryEntity.TYPE[12];
									entity5.labelTxt = jsonTuyaObject.optString("count");
									entity5.labelType = 3;
									entity5.subType = jsonTuyaObject.optString("type");
									
									mDiscoveryEntitys.add(entity5);
								}
								
								JSONArray jsonTuyaArray = jsonTuyaObject.optJSONArray("graffitiList");
								// type 1
								int type1Cnt = 0;
								String userIdTuyaType1 = null;

								// type 2
								int type2Cnt = 0;
								String userIdTuyaType2 = null;

								// type 3
								int type3Cnt = 0;
								String userIdTuyaType3 = null;
								
								String tuyaIdType1 = null;
								String tuyaIdType2 = null;
								
								if (jsonTuyaArray != null) {
									// 每种涂鸦类型取第一个用户，且不与前面选中的涂鸦重复
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 1) {
											if (type1Cnt == 0 || userIdTuyaType1.length() <= 0) {
												userIdTuyaType1 =  jsonObject.optString("userId");
												
												tuyaIdType1 = jsonObject.optString("graffitiId");
												break;
											}
										}
									}
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 2) {
											if (type2Cnt == 0 || userIdTuyaType2.length() <= 0) {
												String userId = jsonObject.optString("userId");
												String tuyaId = jsonObject.optString("graffitiId");
												if (userId != null) {
													// An entry is skipped only when both userId and
													// graffitiId equal the type-1 pick. The same user
													// with another graffiti id is still accepted. With
													// no type-1 pick, tuyaIdType1 is null, equals fails,
													// and the first type-2 entry is taken.
													if (!(userId.equals(userIdTuyaType1) && tuyaId.equals(tuyaIdType1))) {
														userIdTuyaType2 =  jsonObject.optString("userId");
														
														tuyaIdType2 = jsonObject.optString("graffitiId");
														break;
													}
												}
											}
										}
									}
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										int tuyaType = jsonObject.optInt("graffitiType");
										if (tuyaType == 3) {
											if (type3Cnt == 0 || userIdTuyaType3.length() <= 0) {
												String userId = jsonObject.optString("userId");
												String tuyaId = jsonObject.optString("graffitiId");
												if (userId != null) {
													// A type-3 pick must differ from both earlier picks
													// as a (userId, graffitiId) pair. If either earlier
													// pick is absent, that half of the test always
													// passes.
													if (!(userId.equals(userIdTuyaType1) && tuyaId.equals(tuyaIdType1)) 
														&& !(userId.equals(userIdTuyaType2) && tuyaId.equals(tuyaIdType2))) {
														userIdTuyaType3 =  jsonObject.optString("userId");
														break;
													}
												}
											}
										}
									}
								}
								
								// Each picked user gets one card. The card gathers every graffiti
								// of that user with the matching type, in array order. For
								// example, if user A has three type-1 entries, the card holds all
								// three.
								if (jsonTuyaArray != null && userIdTuyaType1 != null && userIdTuyaType1.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										if (userId.equals(userIdTuyaType1) && tuyaType == 1) {
											jsonContentList.add(jsonObject);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								if (jsonTuyaArray != null && userIdTuyaType2 != null && userIdTuyaType2.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									List<String> tuyaIdContentList = new ArrayList<String>();
									tuyaIdContentList.clear();
									
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										String tuyaId = jsonObject.optString("graffitiId");
										// Only the type-2 card drops repeated graffitiId values. A
										// graffiti listed twice for types 1 or 3 appears twice on
										// its card.
										if (userId.equals(userIdTuyaType2) && tuyaType == 2 && !tuyaIdContentList.contains(tuyaId)) {
											jsonContentList.add(jsonObject);
											tuyaIdContentList.add(tuyaId);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								if (jsonTuyaArray != null && userIdTuyaType3 != null && userIdTuyaType3.length() > 0) {
									DiscoveryEntity entity = new DiscoveryEntity();
									entity.discoveryType = DiscoveryEntity.TYPE[19];
									entity.preUserShowUri = preUserShowUri;
									entity.preNewsImgUri = preNewsImgUri;
									entity.preUserPhotoUri = preUserPhotoUri;
									entity.preStarPhotoUri = preStarPhotoUri;
									entity.preGraffitiUri = preGraffitiUri;
									
									List<JSONObject> jsonContentList = new ArrayList<JSONObject>();
									for (int index = 0; index < jsonTuyaArray.length(); index++) {
										JSONObject jsonObject = jsonTuyaArray.optJSONObject(index);
										String userId =  jsonObject.optString("userId");
										int tuyaType =  jsonObject.optInt("graffitiType");
										if (userId.equals(userIdTuyaType3) && tuyaType == 3) {
											jsonContentList.add(jsonObject);
										}
									}
									
									entity.discoveryJsonContentList = jsonContentList;
									mDiscoveryEntitys.add(entity);
								}
								
								// 谁看星友照片
								// myphoto
								JSONObject jsonMyPhotoObject = response.optJSONObject(DiscoveryEntity.TYPE[20]);
								
								// The photo header is added only for a non-empty object. The null
								// guard below still allows rows when the header was skipped for an
								// empty object.
								if (jsonMyPhotoObject != null && jsonMyPhotoObject.length() > 0) {
									DiscoveryEntity entity6 = new DiscoveryEntity();
									entity6.discoveryType = DiscoveryEntity.TYPE[13];
									entity6.labelTxt = jsonMyPhotoObject.optString("count");
									entity6.labelType = 3;
									
									mDiscoveryEntitys.add(entity6);
								}
								
								
								JSONArray jsonMyPhotoArray = jsonMyPhotoObject != null
										? jsonMyPhotoObject.optJSONArray("photoClickList") : null;
								if (jsonMyPhotoArray != null) {
									for (int index = 0; index < jsonMyPhotoArray.length(); index++) {
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[20];
										entity.discoveryJsonContent = jsonMyPhotoArray.optJSONObject(index);
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;
										// All three positions currently get the same description.
										if (index == 0) {
											entity.myPhotoDescrpition = "TA看了你的照片";
										} else if (index == 1) {
											entity.myPhotoDescrpition = "TA看了你的照片";
										} else {
											entity.myPhotoDescrpition="TA看了你的照片";
										}
		
										mDiscoveryEntitys.add(entity);
									}
								}
																
								// 我关心的
								DiscoveryEntity entity7 = new DiscoveryEntity();
								entity7.discoveryType = DiscoveryEntity.TYPE[14];
								entity7.labelTxt = "我看谁";
								entity7.labelType = 2;
								
								mDiscoveryEntitys.add(entity7);
								
								// follow list
								JSONObject jsonFollowListObject = response.optJSONObject(DiscoveryEntity.TYPE[21]);
								if (jsonFollowListObject != null) {
									JSONArray jsonFollowListArray = jsonFollowListObject.optJSONArray("list");
									
									// The follow header needs at least one list entry. Its count
									// is wrapped in a colored font tag.
									if (jsonFollowListArray != null && jsonFollowListArray.length() > 0) {
										DiscoveryEntity entity8 = new DiscoveryEntity();
										entity8.discoveryType = DiscoveryEntity.TYPE[15];
										entity8.labelTxt = jsonFollowListObject.optString("count");
										entity8.labelType = 3;
										
										// Type 1 and type 2 give different sentences. Any other
										// type leaves discoveryLabelSpannedTxt unset and only
										// labelTxt filled.
										if (jsonFollowListObject.optInt("type") == 1) {
											StringBuilder sb = new StringBuilder();
											
											sb.append ("你关注的");
											sb.append("<font color='#128ffc'>");
											sb.append (entity8.labelTxt);
											sb.append("</font>");
											sb.append ("人今天有最新靓照上传");
												
											Spanned spanned = Html.fromHtml(sb.toString());
											
											entity8.discoveryLabelSpannedTxt = spanned;
										} else if (jsonFollowListObject.optInt("type") == 2) {
											StringBuilder sb = new StringBuilder ();
											
											sb.append ("今天有");
											sb.append ("<font color='#128ffc'>");
											sb.append (entity8.labelTxt);
											sb.append ("</font>");
											sb.append ("人有最新靓照上传");
												
											Spanned spanned  = Html.fromHtml(sb.toString());
											
											entity8.discoveryLabelSpannedTxt = spanned;
										}
										
										mDiscoveryEntitys.add(entity8);
									}

									if (jsonFollowListArray != null) {
										for (int index = 0; index < jsonFollowListArray.length(); index++) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[21];
											entity.discoveryJsonContent = jsonFollowListArray.optJSONObject(index);
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
									
									
								}
								
								// 我看谁涂鸦
								JSONObject jsonFollowGraffitiObject = response.optJSONObject(DiscoveryEntity.TYPE[22]);
								if (jsonFollowGraffitiObject != null) {
									// new graffiti
									DiscoveryEntity entity9 = new DiscoveryEntity();
									entity9.discoveryType = DiscoveryEntity.TYPE[16];
									entity9.labelTxt = jsonFollowGraffitiObject.optString("count");
									entity9.labelType = 3;
									entity9.subType = jsonFollowGraffitiObject.optString("type");
									
									// Stays "" when there is no TYPE[23] entry with a userId. The
									// later comparisons then only exclude an empty user id.
									String userIdNew = "";
									
									// The graffiti header is added for every type, but its
									// sentence is built only for types 1 and 2.
									if (jsonFollowGraffitiObject.optInt("type") == 1) {
										StringBuilder sb = new StringBuilder ();
										
										sb.append("你关注的");
										sb.append("<font color='#128ffc'>");
										sb.append(entity9.labelTxt);
										sb.append("</font>");
										sb.append("人有涂鸦最新动态");
											
										Spanned spanned = Html.fromHtml(sb.toString());
										
										entity9.discoveryLabelSpannedTxt = spanned;
									} else if (jsonFollowGraffitiObject.optInt("type") == 2) {
										StringBuilder sb = new StringBuilder ();
										
										sb.append("刚刚有");
										sb.append("<font color='#128ffc'>");
										sb.append(entity9.labelTxt);
										sb.append("</font>");
										sb.append("人有涂鸦最新动态");
											
										Spanned spanned = Html.fromHtml(sb.toString());
										
										entity9.discoveryLabelSpannedTxt = spanned;
									}
									
									mDiscoveryEntitys.add(entity9);
									
									JSONObject jsonNewGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[23]);
	
									// has("userId") decides whether this row appears. A key
									// present with an empty value still counts.
									if (jsonNewGraffitiObject != null
											&& jsonNewGraffitiObject
													.has("userId")) {

										userIdNew = jsonNewGraffitiObject
												.optString("userId");
										DiscoveryEntity entity = new DiscoveryEntity();
										entity.discoveryType = DiscoveryEntity.TYPE[23];
										entity.discoveryJsonContent = jsonNewGraffitiObject;
										entity.preUserShowUri = preUserShowUri;
										entity.preNewsImgUri = preNewsImgUri;
										entity.preUserPhotoUri = preUserPhotoUri;
										entity.preStarPhotoUri = preStarPhotoUri;
										entity.preGraffitiUri = preGraffitiUri;

										mDiscoveryEntitys.add(entity);
									}
	
									JSONObject jsonYaGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[24]);
	
                                    String userIdYa = "";
									if (jsonYaGraffitiObject != null
											&& jsonYaGraffitiObject
													.has("userId")) {
										
										userIdYa = jsonYaGraffitiObject
												.optString("userId");
										
										// The TYPE[24] row is hidden when it belongs to the same
										// user as the TYPE[23] row. userIdYa keeps that user even
										// when the row is hidden.
										if (userIdYa != null && !userIdYa.equals(userIdNew)) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[24];
											entity.discoveryJsonContent = jsonYaGraffitiObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
	
									JSONObject jsonShareGraffitiObject = jsonFollowGraffitiObject
											.optJSONObject(DiscoveryEntity.TYPE[25]);
									if (jsonShareGraffitiObject != null
											&& jsonShareGraffitiObject
													.has("userId")) {
										String userIdShare =  jsonShareGraffitiObject
												.optString("userId");
										
										// The TYPE[25] row must differ from both earlier user ids.
										// Example: new = u1, ya = u1, share = u1. Here only the
										// new row is shown, because userIdYa still holds u1 after
										// its row was dropped.
										if (userIdShare != null && !userIdShare.equals(userIdNew) && !userIdShare.equals(userIdYa)) {
											DiscoveryEntity entity = new DiscoveryEntity();
											entity.discoveryType = DiscoveryEntity.TYPE[25];
											entity.discoveryJsonContent = jsonShareGraffitiObject;
											entity.preUserShowUri = preUserShowUri;
											entity.preNewsImgUri = preNewsImgUri;
											entity.preUserPhotoUri = preUserPhotoUri;
											entity.preStarPhotoUri = preStarPhotoUri;
											entity.preGraffitiUri = preGraffitiUri;

											mDiscoveryEntitys.add(entity);
										}
									}
								}

								// The adapter is notified once after all rows are added, so the
								// list redraws in a single pass.
								mDiscoveryContentAdapter.notifyDataSetChanged();
							}

							// Reached on every successful HTTP response, whatever the result code,
							// so the spinner always stops.
							mDiscoveryPullRefreshListView.onRefreshComplete();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
