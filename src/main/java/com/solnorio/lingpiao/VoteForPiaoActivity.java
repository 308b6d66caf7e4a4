/*
 * Shows a countdown, the user's vote standing and a ranked list of voters grouped by ticket tier,
 * all loaded from one server call. Each onResume posts the user id to the server, and the success
 * callback rebuilds the shared entry list, works out the user's tier and tip texts, starts a
 * one-second countdown and tells the adapter to redraw. The adapter reads the same list instance
 * the callback fills, so the list is handed to it before it is attached to the ListView. A Timer
 * thread posts ticks to a main-thread Handler that lowers the remaining seconds, and onDestroy
 * cancels that timer.
 */
package com.solnorio.lingpiao;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.main.MingXingTouPiaoActivity;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself only to handle the back arrow; the other buttons get their own
 * anonymous listeners.
 */
public class VoteForPiaoActivity extends Activity implements OnClickListener {

	private static final String TAG = "VoteForPiaoActivity";

	/**
	 * Pull-to-refresh list whose mode is set to DISABLED, so the callbacks here call
	 * onRefreshComplete only to close any refresh state.
	 */
	private PullToRefreshListView mVoteForPiaoPullRefreshListView;
	private VoteForPiaoContentAdapter mVoteForPiaoContentAdapter;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	/**
	 * Seconds left until voting ends, computed on each successful response and lowered by one on
	 * every Handler tick; it stays 0 until the first response arrives.
	 */
	private long mLeftTime;
	/**
	 * At most one countdown timer lives at a time, because beginDaoJiShiTimer and onDestroy cancel
	 * any previous one.
	 */
	private Timer mTimer;
	private TextView mLeftHourTv;
	private TextView mLeftMinTv;
	private TextView mLeftSecondTv;
	private TextView mLeftPiaoTv;
	private TextView mMyVotedPiaoTv;
	
	private ImageView mPiaoLevelIv;
	private TextView mPiaoNoLevelTips;
	private TextView mTouPiaoTips;
	
	private ImageView mGoTouPiaoIv;
	private ImageView mGoXingTuanIv;
	private ImageView mGoLingPiaoIv;
	
	/**
	 * Flat row list shown by the adapter: each tier contributes a header entry followed by its
	 * user entries, in the order VIP, first, second, third, then ordinary.
	 */
	private List<VoteForPiaoEntity> mVoteForTouPiaoList = new ArrayList<VoteForPiaoEntity>();
	

	/**
	 * Builds the image options before the views, since the adapter's getView uses both the loader
	 * and the options.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_for_piao);
		
		initAsyncImageLoader();
		initVoteForPiaoView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the timer thread so it no longer posts ticks to the Handler after the activity is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetches on every resume rather than in onCreate, so returning from the voting or ticket
		// screens shows fresh counts.
		getVoteForPiaoFromServer();
	}

	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Avatars fall back to the default head picture while loading, on an empty URI or on
		// failure; resetViewBeforeLoading clears a recycled row's old picture before the new one
		// loads.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * Looks up every view once and wires the buttons; the texts and visibilities are filled in
	 * later by the server response.
	 */
	private void initVoteForPiaoView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mLeftHourTv = (TextView) findViewById(R.id.left_hour_tv);
		mLeftMinTv = (TextView) findViewById(R.id.left_min_tv);
		mLeftSecondTv = (TextView) findViewById(R.id.left_second_tv);
		
		mLeftPiaoTv = (TextView) findViewById(R.id.left_piao_tv);
		mMyVotedPiaoTv = (TextView) findViewById(R.id.total_tou_piao_tv);
		
		mPiaoLevelIv = (ImageView) findViewById(R.id.piao_level_iv);
		mPiaoNoLevelTips = (TextView) findViewById(R.id.piao_no_level_tips_tv);
		mTouPiaoTips = (TextView) findViewById(R.id.tou_piao_tips_tv);
		
		mGoTouPiaoIv = (ImageView) findViewById(R.id.go_toupiao_iv);
		mGoTouPiaoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go toupiao");
				// A mLeftTime of 0 or less means voting is over, or no response has arrived yet,
				// so the user gets a toast instead of the voting screen.
				if (mLeftTime <= 0) {
					Toast.makeText(VoteForPiaoActivity.this, "本期投票已结束", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(VoteForPiaoActivity.this, MingXingTouPiaoActivity.class);
					startActivity(intent);
				}
			}
		});

		// This button is always set to GONE by the response handler, and its listener only logs.
		mGoXingTuanIv = (ImageView) findViewById(R.id.go_xingtuan_iv);
		mGoXingTuanIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go xingtuan");
			}
		});

		// Opens the ticket screen; the response handler shows this button only when zgType is 2.
		mGoLingPiaoIv = (ImageView) findViewById(R.id.go_lingpiao_iv);
		mGoLingPiaoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go lingpiao");
				Intent intent = new Intent();
				intent.setClass(VoteForPiaoActivity.this, MyMenPiaoActivity.class);
				startActivity(intent);
			}
		});
		
		mVoteForPiaoPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Set up pull to refresh
		mVoteForPiaoPullRefreshListView.setMode(Mode.DISABLED);
		// The refresh listener only reads the current mode and has no other effect.
		mVoteForPiaoPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getCurrentMode();
			}
		});
		mVoteForPiaoPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);
			}
		});

		// setSource must run before setAdapter, because getCount reads mSrc and would fail on a
		// null list.
		mVoteForPiaoContentAdapter = new VoteForPiaoContentAdapter(this);
		mVoteForPiaoContentAdapter.setSource(mVoteForTouPiaoList);
		
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper.
		ListView actualListView = mVoteForPiaoPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mVoteForPiaoContentAdapter);
		
	}

	/**
	 * Sends one POST and updates every view from its reply; only JSONObject.put can throw the
	 * caught JSONException.
	 */
	private void getVoteForPiaoFromServer() {

		try {
			JSONObject jsonObject = new JSONObject();
			// The body is a single form field named requestData holding JSON text with the stored
			// user id.
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout of 10000 ms.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPiao/tou", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					mVoteForPiaoPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Failures with a plain-text body are sent on to the JSON overload so both
					// paths end the refresh the same way.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Result 100 means success; 103 shows the server's errorMessage as a toast;
					// any other code only ends the refresh.
					if (response.optInt("result") == 100) {
						
						// endTime and currTime are both server values, so the device clock plays
						// no part; their difference is in milliseconds.
						mLeftTime = response.optLong("endTime") - response.optLong("currTime");
						// Example: an end 3,725,000 ms after currTime gives 3725 seconds.
						mLeftTime = mLeftTime / 1000;
						
						// No timer starts when time has run out, so the countdown labels keep
						// whatever they showed before.
						if (mLeftTime > 0) {
							beginDaoJiShiTimer();
						}
						
						// Copied into every user entry; the adapter makes avatars clickable only
						// when it is not 0.
						int userClickFlag = response.optInt("userClickFlg");
						
						// The adapter shares this list, so it is emptied and refilled in place
						// rather than replaced.
						mVoteForTouPiaoList.clear();
						// Holds one tier's user entries so the tier header, which needs the count,
						// can be added before them.
						List<VoteForPiaoEntity> tmpPiaoList = new ArrayList<VoteForPiaoEntity>();
						tmpPiaoList.clear();
						
						String piaoTypeStr = "VIP票";
						// Stays 1 unless the current user appears in a tier list with a non-zero
						// vote count; a later tier overwrites an earlier one, so the last matching
						// tier in list order wins.
						int myPiaoType = 1; // 1-没资格； 2-VIP票；3-1等票；4-2等票；5-3等票；6-普通票
						
						// A missing or empty array simply adds no header and no rows for that
						// tier.
						JSONArray vipListArray = response.optJSONArray("piaoVipList");
						if (vipListArray != null && vipListArray.length() > 0) {
							for(int i = 0; i < vipListArray.length(); i ++) {
								// Entries whose voteNum string is exactly "0" are dropped; a
								// missing voteNum gives an empty string and the entry is kept.
								JSONObject jsonObject = (JSONObject) vipListArray.opt(i);
								
								// 已得票0票的，不显示
								if (!jsonObject.optString("voteNum").equals("0")) {
									VoteForPiaoEntity entity = new VoteForPiaoEntity();
									entity.jsonContent = jsonObject;
									// The photo URL prefix is read from the top-level response and
									// copied into each entry for the adapter to join with
									// userPhoto.
									entity.preUserPhotoUri = response.optString("preUserPhotoUri");
									entity.type = 1;
									entity.userClickFlg = userClickFlag;
									
									if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
										myPiaoType = 2;
									}
									// Ends up naming the tier of the last kept user across all
									// tiers, which the no-tier tip uses as the next tier to reach.
									piaoTypeStr = "VIP票";
									
									tmpPiaoList.add(entity);
								}
							}
						}
						// The header's piaoNum counts only the kept entries, so zero-vote users do
						// not count as places.
						if (tmpPiaoList.size() > 0) {
							VoteForPiaoEntity entity = new VoteForPiaoEntity();
							entity.type = 2;
							entity.piaoNum = tmpPiaoList.size();
							mVoteForTouPiaoList.add(entity);
							mVoteForTouPiaoList.addAll(tmpPiaoList);
						}
						tmpPiaoList.clear();
						// The second, third and ordinary tiers below repeat the VIP pass with
						// their own array key, tier value and header type 3 to 6.
						JSONArray YiListArray = response.optJSONArray("piaoYiList");
						if (YiListArray != null && YiListArray.length() > 0) {
							for(int i = 0; i < YiListArray.length(); i ++) {
								JSONObject jsonObject = (JSONObject) YiListArray.opt(i);
								
								if (!jsonObject.optString("voteNum").equals("0")) {
									VoteForPiaoEntity entity = new VoteForPiaoEntity();
									entity.jsonContent = jsonObject;
									entity.preUserPhotoUri = response.optString("preUserPhotoUri");
									entity.type = 1;
									entity.userClickFlg = userClickFlag;
									
									if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
										myPiaoType = 3;
									}
									piaoTypeStr = "一等票";
									
									tmpPiaoList.add(entity);
								}
							}
						}
						if (tmpPiaoList.size() > 0) {
							VoteForPiaoEntity entity = new VoteForPiaoEntity();
							entity.type = 3;
							entity.piaoNum = tmpPiaoList.size();
							mVoteForTouPiaoList.add(entity);
							mVoteForTouPiaoList.addAll(tmpPiaoList);
						}
						tmpPiaoList.clear();
						JSONArray ErListArray = response.optJSONArray("piaoErList");
						if (ErListArray != null && ErListArray.length() > 0) {
							for(int i = 0; i < ErListArray.length(); i ++) {
								JSONObject jsonObject = (JSONObject) ErListArray.opt(i);
								
								if (!jsonObject.optString("voteNum").equals("0")) {
									VoteForPiaoEntity entity = new VoteForPiaoEntity();
									entity.jsonContent = jsonObject;
									entity.preUserPhotoUri = response.optString("preUserPhotoUri");
									entity.type = 1;
									entity.userClickFlg = userClickFlag;
									
									if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
										myPiaoType = 4;
									}
									piaoTypeStr = "二等票";
									
									tmpPiaoList.add(entity);
								}
							}
						}
						if (tmpPiaoList.size() > 0) {
							VoteForPiaoEntity entity = new VoteForPiaoEntity();
							entity.type = 4;
							entity.piaoNum = tmpPiaoList.size();
							mVoteForTouPiaoList.add(entity);
							mVoteForTouPiaoList.addAll(tmpPiaoList);
						}
						tmpPiaoList.clear();
						JSONArray SanListArray = response.optJSONArray("piaoSanList");
						if (SanListArray != null && SanListArray.length() > 0) {
							for(int i = 0; i < SanListArray.length(); i ++) {
								JSONObject jsonObject = (JSONObject) SanListArray.opt(i);
								
								if (!jsonObject.optString("voteNum").equals("0")) {
									VoteForPiaoEntity entity = new VoteForPiaoEntity();
									entity.jsonContent = jsonObject;
									entity.preUserPhotoUri = response.optString("preUserPhotoUri");
									entity.type = 1;
									entity.userClickFlg = userClickFlag;
									
									if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
										myPiaoType = 5;
									}
									piaoTypeStr = "三等票";
									
									tmpPiaoList.add(entity);
								}
							}
						}
						if (tmpPiaoList.size() > 0) {
							VoteForPiaoEntity entity = new VoteForPiaoEntity();
							entity.type = 5;
							entity.piaoNum = tmpPiaoList.size();
							mVoteForTouPiaoList.add(entity);
							mVoteForTouPiaoList.addAll(tmpPiaoList);
						}
						tmpPiaoList.clear();
						JSONArray NormalListArray = response.optJSONArray("piaoPuTongList");
						if (NormalListArray != null && NormalListArray.length() > 0) {
							for(int i = 0; i < NormalListArray.length(); i ++) {
								JSONObject jsonObject = (JSONObject) NormalListArray.opt(i);
								
								if (!jsonObject.optString("voteNum").equals("0")) {
									VoteForPiaoEntity entity = new VoteForPiaoEntity();
									entity.jsonContent = jsonObject;
									entity.preUserPhotoUri = response.optString("preUserPhotoUri");
									entity.type = 1;
									entity.userClickFlg = userClickFlag;
									
									if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
										myPiaoType = 6;
									}
									piaoTypeStr = "普通票";
									
									tmpPiaoList.add(entity);
								}
							}
						}
						if (tmpPiaoList.size() > 0) {
							VoteForPiaoEntity entity = new VoteForPiaoEntity();
							entity.type = 6;
							entity.piaoNum = tmpPiaoList.size();
							mVoteForTouPiaoList.add(entity);
							mVoteForTouPiaoList.addAll(tmpPiaoList);
						}
						// zgType, myVoteNum and piaoNum are read with optInt, so a missing key
						// gives 0.
						tmpPiaoList.clear();

						int zgType = response.optInt("zgType");
						int myVoteNum = response.optInt("myVoteNum");
						int piaoNum = response.optInt("piaoNum");

						mLeftPiaoTv.setText("本期有" + piaoNum + "张现场票待领取");
						mMyVotedPiaoTv.setText("本期已投" + myVoteNum + "票");
						
						// Sets the level badge and the upgrade tip from the user's tier; the
						// zgType block afterwards can overwrite the tip text.
						if (myPiaoType == 1) {
							// 没有领票资格的人
							mPiaoLevelIv.setVisibility(View.INVISIBLE);
							mPiaoNoLevelTips.setVisibility(View.VISIBLE);
							
							if (zgType == 3) {
								mPiaoNoLevelTips.setText("当前无资格领票");
							} else {
								mPiaoNoLevelTips.setText("你已经获得本场门票");
							}

							// The last entry of the list is always a user row, since each header
							// is followed by at least one user.
							int piaoListSize = mVoteForTouPiaoList.size();
							if (piaoListSize > 0) {
								// Votes needed to pass the lowest-ranked listed user: with that
								// user at 50 votes and myVoteNum 42, the tip says 50 - 42 + 1 = 9.
								int leftPiaoNum = mVoteForTouPiaoList.get(piaoListSize - 1).jsonContent.optInt("voteNum") - myVoteNum + 1;
								
								mTouPiaoTips.setText("继续加油，再投" + leftPiaoNum + "票将可升级到领取" + piaoTypeStr);
							} else {
								mTouPiaoTips.setText("继续加油，再投票将可领取票");
							}
						} else if (myPiaoType == 2) {
							// 投VIP票的人
							mPiaoLevelIv.setVisibility(View.VISIBLE);
							mPiaoNoLevelTips.setVisibility(View.GONE);
							mPiaoLevelIv.setImageResource(R.drawable.voteforpiao_piao_level_vip);
							mTouPiaoTips.setText("当前您已经具有VIP票的领票资格了，继续投票保持优势！");
						} else if (myPiaoType == 3) {
							// 投1等票的人
							mPiaoLevelIv.setVisibility(View.VISIBLE);
							mPiaoNoLevelTips.setVisibility(View.GONE);
							mPiaoLevelIv.setImageResource(R.drawable.voteforpiao_piao_level_1);
							
							// The next tier up is VIP, so the target is the last entry of the raw
							// VIP array, zero-vote entries included.
							if (vipListArray != null && vipListArray.length() > 0) {
								int lastIndex = vipListArray.length() - 1;
								int lastLevelVipPiaoNum = vipListArray.optJSONObject(lastIndex).optInt("voteNum");
								
								// Example: last VIP entry at 120 votes and myVoteNum 100 gives 21
								// more votes.
								int leftPiaoNum = lastLevelVipPiaoNum - myVoteNum + 1;
								
								mTouPiaoTips.setText("继续加油，再投" + leftPiaoNum + "票将可升级到领取VIP票");
							} else {
								mTouPiaoTips.setText("继续加油，再投票将可升级到领取VIP票");
							}
						} else if (myPiaoType == 4) {
							// 投2等票的人
							mPiaoLevelIv.setVisibility(View.VISIBLE);
							mPiaoNoLevelTips.setVisibility(View.GONE);
							mPiaoLevelIv.setImageResource(R.drawable.voteforpiao_piao_level_2);
							
							if (YiListArray != null && YiListArray.length() > 0) {
								int lastIndex = YiListArray.length() - 1;
								int lastLevelYiPiaoNum = YiListArray.optJSONObject(lastIndex).optInt("voteNum");
								
								int leftPiaoNum = lastLevelYiPiaoNum - myVoteNum + 1;
								
								mTouPiaoTips.setText("继续加油，再投" + leftPiaoNum + "票将可升级到领取一等票");
							} else {
								mTouPiaoTips.setText("继续加油，再投票将可升级到领取一等票");
							}
						} else if (myPiaoType == 5) {
							// 投3等票的人
							mPiaoLevelIv.setVisibility(View.VISIBLE);
							mPiaoNoLevelTips.setVisibility(View.GONE);
							mPiaoLevelIv.setImageResource(R.drawable.voteforpiao_piao_level_3);
							
							if (ErListArray != null && ErListArray.length() > 0) {
								int lastIndex = ErListArray.length() - 1;
								int lastLevelErPiaoNum = ErListArray.optJSONObject(lastIndex).optInt("voteNum");
								
								int leftPiaoNum = lastLevelErPiaoNum - myVoteNum + 1;
								
								mTouPiaoTips.setText("继续加油，再投" + leftPiaoNum + "票将可升级到领取二等票");
							} else {
								mTouPiaoTips.setText("继续加油，再投票将可升级到领取二等票");
							}
						} else if (myPiaoType == 6) {
							// 投普通票的人
							mPiaoLevelIv.setVisibility(View.VISIBLE);
							mPiaoNoLevelTips.setVisibility(View.GONE);
							mPiaoLevelIv.setImageResource(R.drawable.voteforpiao_piao_level_normal);
							
							if (SanListArray != null && SanListArray.length() > 0) {
								int lastIndex = SanListArray.length() - 1;
								int lastLevelSanPiaoNum = SanListArray.optJSONObject(lastIndex).optInt("voteNum");
								
								int leftPiaoNum = lastLevelSanPiaoNum - myVoteNum + 1;
								
								mTouPiaoTips.setText("继续加油，再投" + leftPiaoNum + "票将可升级到领取三等票");
							} else {
								mTouPiaoTips.setText("继续加油，再投票将可升级到领取三等票");
							}
						}

						// Runs after the tier logic so that, for zgType 1 and 2, its text replaces
						// the tier tip; it also chooses which single action button is shown.
						if (zgType == 1) {
							// 已领取当场门票，可继续投票
							mTouPiaoTips.setText("你已领取当场门票。想领取更多门票，去投票得门票吧");
							mGoTouPiaoIv.setVisibility(View.VISIBLE);
							mGoXingTuanIv.setVisibility(View.GONE);
							mGoLingPiaoIv.setVisibility(View.GONE);
						} else if (zgType == 2) {
							// 还没领取当场门票，可继续领取
							mTouPiaoTips.setText("恭喜您已获得本场现场票1张！快来领取吧");
							mGoTouPiaoIv.setVisibility(View.GONE);
							mGoXingTuanIv.setVisibility(View.GONE);
							mGoLingPiaoIv.setVisibility(View.VISIBLE);
						} else {
							// 呵呵了，还没有票呀
							mGoTouPiaoIv.setVisibility(View.VISIBLE);
							mGoXingTuanIv.setVisibility(View.GONE);
							mGoLingPiaoIv.setVisibility(View.GONE);
						}
						// Redraws from the list just rebuilt; nothing here adds or removes rows
						// from any other thread.
						mVoteForPiaoContentAdapter.notifyDataSetChanged();
					} else if (response.optInt("result") == 103) {
						Toast.makeText(VoteForPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
					
					// Runs for every result code, so a shown refresh indicator is always closed
					// after a reply.
					mVoteForPiaoPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancelling the old timer first keeps repeated resumes from stacking timers that would each
	 * lower mLeftTime once a second.
	 */
	private void beginDaoJiShiTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mTimer = new Timer();
		// Starts at once and repeats every 1000 ms; the timer thread only posts message 1, and the
		// views are changed on the Handler's thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 0, 1 * 1000);
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main looper, where view updates are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// What 0 ends the list refresh; what 1 is the countdown tick sent by the timer.
			switch (msg.what) {
				case 0:
					mVoteForPiaoPullRefreshListView.onRefreshComplete();
					break;

				case 1:
					// Lowers the count before showing it, so the first tick, sent at once, shows
					// one second less than the server value.
					if (mLeftTime > 0) {
						mLeftTime = mLeftTime - 1;

						// Hours are not wrapped at 24: 90,000 seconds shows 25.
						int leftHour = (int)(mLeftTime / 3600);
						// Example for 3724 seconds: 3724 / 60 = 62, and 62 % 60 gives 2 minutes.
						int leftMin = ((int)(mLeftTime % (24*3600)/60) % 60);
						// For 3724 seconds this gives 4, so the labels read 1, 2, 4.
						int leftSecond = (int)(mLeftTime % (24*3600)%60);
						
						mLeftHourTv.setText(String.valueOf(leftHour));
						mLeftMinTv.setText(String.valueOf(leftMin));
						mLeftSecondTv.setText(String.valueOf(leftSecond));
					} else if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Draws two row kinds from one layout: a user row when type is 1, and a tier header when type
	 * is 2 to 6, toggling which of the two inner layouts is visible.
	 */
	private class VoteForPiaoContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<VoteForPiaoEntity> mSrc;

		public VoteForPiaoContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		/**
		 * Keeps a reference, not a copy, so changes the response handler makes show after
		 * notifyDataSetChanged.
		 */
		public void setSource(List<VoteForPiaoEntity> src) {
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

		/**
		 * Reuses convertView and its ViewHolder when given one, so every branch must set both the
		 * visibilities and each listener it depends on.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vote_for_piao_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentRl = (RelativeLayout) convertView.findViewById(R.id.content_rl);
				viewHolder.labelRl = (RelativeLayout) convertView.findViewById(R.id.label_rl);
				
				viewHolder.headCiv = (CircleImageView) convertView.findViewById(R.id.head_civ);
				viewHolder.ownerNameTv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.ownerLocationTv = (TextView) convertView.findViewById(R.id.location_tv);
				viewHolder.ownerYiTouTv = (TextView) convertView.findViewById(R.id.yitou_num_tv);
				
				viewHolder.labelTitleTv = (TextView) convertView.findViewById(R.id.label_title_tv);
				viewHolder.labelTipsTv = (TextView) convertView.findViewById(R.id.label_tips_tv);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Type 1 rows hold the user's JSON; header rows have a null jsonContent and are never
			// read as user rows.
			if (mSrc.get(position).type == 1) {
				viewHolder.contentRl.setVisibility(View.VISIBLE);
				viewHolder.labelRl.setVisibility(View.GONE);
				
				final JSONObject jsonObject = mSrc.get(position).jsonContent;
				// Joins the response-wide prefix, the user's photo path and a fixed query suffix
				// with width and height values of 74.
				String headUrl = mSrc.get(position).preUserPhotoUri + jsonObject.optString("userPhoto") + "?imageView2/1/w/74/h/74";
				mImageLoader.displayImage(headUrl, viewHolder.headCiv, mOptionsUserHeadUrlDisPlayImage);
				
				int ownerFlag = mSrc.get(position).userClickFlg;

				if (ownerFlag == 0) {
					// Clearing the listener matters because a recycled row may still carry one
					// from a clickable user.
					viewHolder.headCiv.setOnClickListener(null);
				} else {
					// Captures this row's JSON and position, and builds a UserEntity for
					// PersonDetailActivity from the user's photo, prefix, id and nickname.
					viewHolder.headCiv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.e(TAG, "kbg, person activity");
							
							Intent intent = new Intent();
							intent.setClass(VoteForPiaoActivity.this, PersonDetailActivity.class);
							
							UserEntity userEntity = new UserEntity();
							userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
							userEntity.setUserHeadUrlPre(mSrc.get(position).preUserPhotoUri);
							userEntity.setUserId(jsonObject.optString("userId"));
							userEntity.setUserName(jsonObject.optString("nickName"));
							
							intent.putExtra("userEntity", userEntity);
							
							startActivity(intent);
						}
					});
				}
				viewHolder.ownerNameTv.setText(jsonObject.optString("nickName"));
				viewHolder.ownerLocationTv.setText(jsonObject.optString("province"));
				viewHolder.ownerYiTouTv.setText("本期已投：" + jsonObject.optString("voteNum") + "票");
			} else if (mSrc.get(position).type == 2) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("当前VIP票资格排名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			} else if (mSrc.get(position).type == 3) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("当前一等票资格排名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			} else if (mSrc.get(position).type == 4) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("当前二等票资格排名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			} else if (mSrc.get(position).type == 5) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("当前三等票资格排名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			} else if (mSrc.get(position).type == 6) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("当前普通票资格排名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			
			return convertView;
		}

		/**
		 * Cached child views of one inflated row, stored as the row's tag so findViewById runs
		 * only on first inflation.
		 */
		private class ViewHolder {
			public RelativeLayout contentRl;
			public RelativeLayout labelRl;
			
			public CircleImageView headCiv;
			public TextView ownerNameTv;
			public TextView ownerLocationTv;
			public TextView ownerYiTouTv; // 本期已投：
			
			public TextView labelTitleTv;
			public TextView labelTipsTv;
		}
	}
	
	/**
	 * One row of the list; the response handler fills either the header fields (type and piaoNum)
	 * or the user fields, never both.
	 */
	public class VoteForPiaoEntity {
		public int type; // 1:用户信息 2:VIP标签 3:第一等门票标签 4:第二等门票标签, 5:第三等门票标签, 6:普通门票标签
		/**
		 * Count of kept users in the tier; set only on header entries.
		 */
		public int piaoNum;

		// json
		public JSONObject jsonContent;
		/**
		 * URL prefix that the adapter puts before the user's photo path.
		 */
		public String preUserPhotoUri;
		/**
		 * Copied from the response's userClickFlg; 0 disables opening the person page from the
		 * avatar.
		 */
		public int userClickFlg;
	}
	

}
