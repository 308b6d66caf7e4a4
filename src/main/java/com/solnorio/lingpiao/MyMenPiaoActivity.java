/*
 * Shows the current user's list of entries fetched from the server, plus a header area whose
 * layout depends on a server-supplied "type". Each onResume posts the stored user id to the
 * server. A successful reply (result 100) sets up the header and its action button, then refills
 * mMyMenPiaoList. The adapter reads that same list instance to draw one row per entry, and each
 * row's sections, background and button are chosen by the entry's piaoStatus. Leaving the screen
 * by the back key or the back image may first start WelcomeActivity, depending on an intent extra
 * read in onCreate.
 */
package com.solnorio.lingpiao;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.MingXingTouPiaoActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMenPiaoActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "MyMenPiaoActivity";
	
	//投票更多
	private PullToRefreshListView mVoteForPiaoPullRefreshListView;
	/**
	 * Holds a reference to mMyMenPiaoList, not a copy, so clearing and refilling that list and
	 * then calling notifyDataSetChanged is enough to redraw the rows.
	 */
	private VoteForPiaoContentAdapter mVoteForPiaoContentAdapter;
	/**
	 * Message what 0 ends the pull-to-refresh indicator; any other what value is ignored. The
	 * no-argument Handler binds to the Looper of the thread that constructs the Activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				mVoteForPiaoPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * Starts as true and is overwritten in onCreate from the "isAppRunning" extra; when it is
	 * false, leaving this screen starts WelcomeActivity first.
	 */
	private boolean mIsAppRunning = true;
	
	/**
	 * The single list shared by the network callback, which clears and refills it, and by the
	 * adapter, which reads it by position; it is only changed inside onSuccess.
	 */
	private List<MyMenPiaoEntity> mMyMenPiaoList = new ArrayList<MyMenPiaoEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_menpiao);
		// A missing extra yields the default true, so in that case no WelcomeActivity is started
		// on exit.
		mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		
		initMyMenPiaoView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Fetching here, not in onCreate, reloads the list each time the screen returns to the
		// foreground, for example after a row's action screen is closed; each call creates a new
		// client and request.
		getMyPiaoFromServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initMyMenPiaoView()
	{
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		ImageView calendarIv = (ImageView)findViewById(R.id.calendar_iv);
		calendarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, calendar activity");
				Intent intent = new Intent();
				intent.setClass(MyMenPiaoActivity.this, LingPiaoCalendarActivity.class);
				startActivity(intent);
			}
		});
		
		mVoteForPiaoPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// With Mode.DISABLED the user cannot pull to refresh, so the list changes only through the
		// onResume fetch.
		mVoteForPiaoPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mVoteForPiaoPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getCurrentMode();
			}
		});
		
		mVoteForPiaoPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);
			}
		});
		mVoteForPiaoContentAdapter = new VoteForPiaoContentAdapter(this);
		mVoteForPiaoContentAdapter.setSource(mMyMenPiaoList);
		// The adapter must be set on the inner ListView returned by getRefreshableView, since that
		// is the view that actually draws the rows.
		ListView actualListView = mVoteForPiaoPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mVoteForPiaoContentAdapter);
	}
	
	/**
	 * Builds {"userId": ...} from SharedPrefer, sends it as the form field "requestData" in a
	 * POST, and handles the reply asynchronously. Result 100 rebuilds the header and the list,
	 * result 103 shows the server's errorMessage in a toast, and any other result changes nothing
	 * on screen. A JSONException from building the body is only printed, so no request is sent in
	 * that case.
	 */
	private void getMyPiaoFromServer() {
		try {
			// 请求参数
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// 10000 ms, which is 10 seconds, applied to this client's requests.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPiao/myPiao", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");
							mVoteForPiaoPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// A failure that carries a plain-text body is sent to the JSON
							// overload with a null body, so both kinds of failure end the refresh
							// indicator the same way.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// optInt returns 0 when "result" is missing or not numeric, so such a
							// reply matches neither 100 nor 103.
							if (response.optInt("result") == 100) {
								int type = response.optInt("type");
								
								RelativeLayout topRl = (RelativeLayout)findViewById(R.id.top_rl);
								RelativeLayout top1Rl = (RelativeLayout)findViewById(R.id.top1_rl);
								RelativeLayout top2Rl = (RelativeLayout)findViewById(R.id.top2_rl);
								// type 1 hides the header; 2, 5 and 6 show the top1 panel; 3 and 4
								// show the top2 panel. Any other value, including 0 when the key
								// is missing, leaves the header as it was.
								if (type == 1) {
									topRl.setVisibility(View.GONE);
								} else if (type == 2 || type == 5 || type == 6) {
									topRl.setVisibility(View.VISIBLE);
									top1Rl.setVisibility(View.VISIBLE);
									top2Rl.setVisibility(View.GONE);
									
									TextView top1TimeTv = (TextView)findViewById(R.id.top1_time_tv);
									TextView top1InfoTv = (TextView)findViewById(R.id.top1_info_tv);
									TextView top1TipsTv = (TextView)findViewById(R.id.top1_tips_tv);
									
									top1TimeTv.setText(response.optString("timeStr"));
									top1InfoTv.setText(response.optString("innerStr"));
									// Only type 6 hides the top1 tips line; types 2 and 5 show it
									// with nextStr.
									if (type == 6) {
										top1TipsTv.setVisibility(View.GONE);
									} else {
										top1TipsTv.setVisibility(View.VISIBLE);
										top1TipsTv.setText(response.optString("nextStr"));
									}
									
								} else if (type == 3 || type == 4) {
									topRl.setVisibility(View.VISIBLE);
									top1Rl.setVisibility(View.GONE);
									top2Rl.setVisibility(View.VISIBLE);
									
									TextView top2TimeTv = (TextView)findViewById(R.id.top2_time_tv);
									TextView top2InfoTv = (TextView)findViewById(R.id.top2_info_tv);
									TextView top2TipsTv = (TextView)findViewById(R.id.top2_tips_tv);
									
									top2TimeTv.setText(response.optString("timeStr"));
									top2InfoTv.setText(response.optString("innerStr"));
									// optString returns "" for a missing key, so an absent nextStr
									// also hides the tips line; the text is assigned in both
									// cases.
									if (response.optString("nextStr").length() <= 0) {
										top2TipsTv.setVisibility(View.GONE);
									} else {
										top2TipsTv.setVisibility(View.VISIBLE);
									}
									top2TipsTv.setText(response.optString("nextStr"));
								}
								
								// Both buttons are hidden first so one shown for an earlier reply
								// does not remain. Then type 4 shows the button that opens
								// ChouJiangForPiaoActivity, and type 3 shows the one that opens
								// MingXingTouPiaoActivity; their listeners are set again on every
								// reply.
								ImageView top2ChouJiangIv = (ImageView)findViewById(R.id.top2_go_jiang_iv);
								ImageView top2TouPiaoIv = (ImageView)findViewById(R.id.top2_go_toupiao_iv);
								top2ChouJiangIv.setVisibility(View.GONE);
								top2TouPiaoIv.setVisibility(View.GONE);
								if (type == 4) {
									top2ChouJiangIv.setVisibility(View.VISIBLE);
									top2ChouJiangIv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, choujiang activity");
											Intent intent = new Intent();
											intent.setClass(MyMenPiaoActivity.this, ChouJiangForPiaoActivity.class);
											startActivity(intent);
										}
									});
								} else if (type == 3) {
									top2TouPiaoIv.setVisibility(View.VISIBLE);
									top2TouPiaoIv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, choujiang activity");
											Intent intent = new Intent();
											intent.setClass(MyMenPiaoActivity.this, MingXingTouPiaoActivity.class);
											startActivity(intent);
										}
									});
								}
									
								
								// Clearing before refilling keeps repeated resumes from adding
								// duplicates; a missing or empty "list" leaves the list empty.
								mMyMenPiaoList.clear();
								JSONArray listArray = response.optJSONArray("list");
								if (listArray != null && listArray.length() > 0) {
									for (int i = 0; i < listArray.length(); i++) {
										// Each element is taken to be a JSON object and stored
										// as-is; the adapter reads its fields later, when rows are
										// drawn.
										JSONObject jsonObject = (JSONObject)listArray.opt(i);
										MyMenPiaoEntity entity = new MyMenPiaoEntity();
										entity.jsonContent = jsonObject;
										mMyMenPiaoList.add(entity);
									}
								}
								
								ImageView nohingPiaoIv = (ImageView)findViewById(R.id.nothing_menpiao_iv);
								// The placeholder image is shown only when the rebuilt list has no
								// entries.
								if (mMyMenPiaoList.size() <= 0) {
									nohingPiaoIv.setVisibility(View.VISIBLE);
								} else {
									nohingPiaoIv.setVisibility(View.GONE);
								}
								
								// Called after the list is rebuilt, so getCount and getView see
								// the new contents.
								mVoteForPiaoContentAdapter.notifyDataSetChanged();
							} else if (response.optInt("result") == 103) {
								Toast.makeText(MyMenPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
							
							// Runs for every successful HTTP reply, whatever the result code, so
							// the indicator is always reset.
							mVoteForPiaoPullRefreshListView.onRefreshComplete();
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When mIsAppRunning is false, starts WelcomeActivity before this activity finishes; when it
	 * is true, nothing is started.
	 */
	private void sendDataTo() {
		Intent intent = new Intent();
        if (!mIsAppRunning) {
    		intent.setClass(MyMenPiaoActivity.this, WelcomeActivity.class);
    		startActivity(intent);
        } 
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		// Runs before super.onBackPressed, which finishes the activity, so the new activity is
		// started while this one is still alive.
		sendDataTo();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image behaves like the back key: it may start WelcomeActivity and then
		// finishes.
		case R.id.back_iv:
			sendDataTo();
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Wraps one raw entry from the reply's "list". The adapter reads its piaoStatus, piaoType,
	 * fromType, changName, endHour, piaoId, changTime, seatNum, changAddress and reasonStr keys.
	 */
	public class MyMenPiaoEntity {
		public JSONObject jsonContent;
		
	}
	
	private class VoteForPiaoContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MyMenPiaoEntity> mSrc;
		
		public VoteForPiaoContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		/**
		 * Stores the given list itself. It must be called before the adapter is attached, because
		 * getCount reads mSrc.
		 */
		public void setSource(List<MyMenPiaoEntity> src) {
			mSrc = src;
		}

		@Override
		public int getCount() {
			// getCount uses mSrc while getView reads mMyMenPiaoList; they match only because
			// initMyMenPiaoView passes that same list to setSource.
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
		 * Reuses convertView through a ViewHolder. Because rows are recycled, each status branch
		 * sets the visibility of all four sections and all four buttons and resets the background,
		 * so nothing carries over from the row the view last showed.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_men_piao_item, null);
				viewHolder = new ViewHolder();

				viewHolder.contentRl = (RelativeLayout)convertView.findViewById(R.id.content_rl);
				viewHolder.yilingTypeRl = (RelativeLayout)convertView.findViewById(R.id.content_type_yiling_rl);
				viewHolder.weilingTypeRl = (RelativeLayout)convertView.findViewById(R.id.content_type_weiling_rl);
				viewHolder.shixiaoTypeRl = (RelativeLayout)convertView.findViewById(R.id.content_type_shixiao_rl);
				viewHolder.shenheTypeRl = (RelativeLayout)convertView.findViewById(R.id.content_type_shenhe_rl);
				
				viewHolder.piaoTypeTv = (TextView)convertView.findViewById(R.id.piao_tv);
				
				viewHolder.yilingTypeTimeTv = (TextView)convertView.findViewById(R.id.type_yiling_time_tv);
				viewHolder.yilingTypeZuoWeiTv = (TextView)convertView.findViewById(R.id.type_yiling_zuowei_tv);
				viewHolder.yilingTypeAddressTv = (TextView)convertView.findViewById(R.id.type_yiling_dizhi_tv);
				viewHolder.weilingTypeMethodTv = (TextView)convertView.findViewById(R.id.type_weiling_method_tv);
				viewHolder.weilingTypeTimeTv = (TextView)convertView.findViewById(R.id.type_weiling_time_tv);
				viewHolder.shixiaoTypeMethodTv = (TextView)convertView.findViewById(R.id.type_shixiao_method_tv);
				viewHolder.shixiaoTypeWhyTv = (TextView)convertView.findViewById(R.id.type_shixiao_why_tv);

				viewHolder.goChaPiaoIv = (ImageView)convertView.findViewById(R.id.cha_piao_iv);
				viewHolder.goLingPiaoIv = (ImageView)convertView.findViewById(R.id.ling_piao_iv);
				viewHolder.goWeiLingQuIv = (ImageView)convertView.findViewById(R.id.weiling_piao_iv);
				viewHolder.goShenheIv = (ImageView)convertView.findViewById(R.id.shenhe_piao_iv);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 1待领取，2已领取（未使用），3申请改签审核中（跳转到使用状态），4已失效
			int piaoStatus = mMyMenPiaoList.get(position).jsonContent.optInt("piaoStatus");
			// 票类型：1vip票，2,一等票，3二等票，4三等票，5普通票
			int piaoType = mMyMenPiaoList.get(position).jsonContent.optInt("piaoType");
			// 0未知，1投票得，2摇奖得
			int fromType = mMyMenPiaoList.get(position).jsonContent.optInt("fromType");
			String piaoTypeStr = "";
			// A piaoType outside 1 to 5 leaves piaoTypeStr empty, so the label becomes changName
			// followed by a single space.
			if (piaoType == 1) {
				piaoTypeStr = "VIP票";
			} else if (piaoType == 2) {
				piaoTypeStr = "一等票";
			} else if (piaoType == 3) {
				piaoTypeStr = "二等票";
			} else if (piaoType == 4) {
				piaoTypeStr = "三等票";
			} else if (piaoType == 5) {
				piaoTypeStr = "普通票";
			}
			
			// For example, changName "A" with piaoType 2 is shown as "A 一等票".
			viewHolder.piaoTypeTv.setText(mMyMenPiaoList.get(position).jsonContent.optString("changName") + " " + piaoTypeStr);
			if (piaoStatus == 1) {
				viewHolder.contentRl.setBackgroundResource(R.drawable.my_menpiao_item_weiling_bg);
				
				viewHolder.yilingTypeRl.setVisibility(View.GONE);
				viewHolder.weilingTypeRl.setVisibility(View.VISIBLE);
				viewHolder.shixiaoTypeRl.setVisibility(View.GONE);
				viewHolder.shenheTypeRl.setVisibility(View.GONE);
				
				viewHolder.goChaPiaoIv.setVisibility(View.GONE);
				viewHolder.goLingPiaoIv.setVisibility(View.VISIBLE);
				viewHolder.goShenheIv.setVisibility(View.GONE);
				viewHolder.goWeiLingQuIv.setVisibility(View.GONE);

				// Only fromType 1 selects the first text; every other value, including 0 and 2,
				// selects the second.
				if (fromType == 1) {
					viewHolder.weilingTypeMethodTv.setText("获取方式：投票得门票");
				} else {
					viewHolder.weilingTypeMethodTv.setText("获取方式：摇奖抽门票");
				}
				
				// 距离失效还有多少小时
				int endHour = mMyMenPiaoList.get(position).jsonContent.optInt("endHour");
				// endHour 0 or less, or missing, shows the fixed notice. For example, endHour 5 is
				// rendered through Html.fromHtml as text with the 5 in red.
				if (endHour <= 0) {
					viewHolder.weilingTypeTimeTv.setText("24小时内尽快领票，过期将失效");
				} else {
					Spanned spanned = Html.fromHtml("领票截止：剩余<font color='#ff0000'>" + mMyMenPiaoList.get(position).jsonContent.optInt("endHour") + "</font>小时");
					viewHolder.weilingTypeTimeTv.setText(spanned);
				}
				
				// The listener is set again on every bind and captures this call's final position,
				// so a click reads the piaoId of the row the view currently shows.
				viewHolder.goLingPiaoIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, go lingpiao");
						Intent intent = new Intent();
						intent.setClass(MyMenPiaoActivity.this, InputLingPiaoInfoActivity.class);
						intent.putExtra("piaoId", mMyMenPiaoList.get(position).jsonContent.optString("piaoId"));
						startActivity(intent);
					}
				});
				
			} else if (piaoStatus == 2) {
				viewHolder.contentRl.setBackgroundResource(R.drawable.my_menpiao_item_yiling_bg);
				
				viewHolder.yilingTypeRl.setVisibility(View.VISIBLE);
				viewHolder.weilingTypeRl.setVisibility(View.GONE);
				viewHolder.shixiaoTypeRl.setVisibility(View.GONE);
				viewHolder.shenheTypeRl.setVisibility(View.GONE);
				
				viewHolder.goChaPiaoIv.setVisibility(View.VISIBLE);
				viewHolder.goLingPiaoIv.setVisibility(View.GONE);
				viewHolder.goShenheIv.setVisibility(View.GONE);
				viewHolder.goWeiLingQuIv.setVisibility(View.GONE);
				
				viewHolder.yilingTypeTimeTv.setText("时间：" + mMyMenPiaoList.get(position).jsonContent.optString("changTime"));
				
				String zuohaoStr = mMyMenPiaoList.get(position).jsonContent.optString("seatNum");
				// optString never returns null, so this test is about an empty string. Clearing
				// the text keeps a recycled view from showing an earlier row's seat.
				if (zuohaoStr != null && zuohaoStr.length() > 0) {
					viewHolder.yilingTypeZuoWeiTv.setText("座号：" + zuohaoStr);
				} else {
					viewHolder.yilingTypeZuoWeiTv.setText("");
				}
				
				viewHolder.yilingTypeAddressTv.setText("场馆：" + mMyMenPiaoList.get(position).jsonContent.optString("changAddress"));
				
				// Opens PiaoInfoActivity with this entry's piaoId as the "piaoId" extra.
				viewHolder.goChaPiaoIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "kbg, go chapiao");
						Intent intent = new Intent();
						intent.setClass(MyMenPiaoActivity.this, PiaoInfoActivity.class);
						intent.putExtra("piaoId", mMyMenPiaoList.get(position).jsonContent.optString("piaoId"));
						startActivity(intent);
					}
				});
			} else if (piaoStatus == 3) {
				// Status 3 only switches to the review section and its button; no text or click
				// listener is set in this branch.
				viewHolder.contentRl.setBackgroundResource(R.drawable.my_menpiao_item_shenhe_bg);
				
				viewHolder.yilingTypeRl.setVisibility(View.GONE);
				viewHolder.weilingTypeRl.setVisibility(View.GONE);
				viewHolder.shixiaoTypeRl.setVisibility(View.GONE);
				viewHolder.shenheTypeRl.setVisibility(View.VISIBLE);
				
				viewHolder.goChaPiaoIv.setVisibility(View.GONE);
				viewHolder.goLingPiaoIv.setVisibility(View.GONE);
				viewHolder.goShenheIv.setVisibility(View.VISIBLE);
				viewHolder.goWeiLingQuIv.setVisibility(View.GONE);
				
			} else if (piaoStatus == 4) {
				viewHolder.contentRl.setBackgroundResource(R.drawable.my_menpiao_item_shixiao_bg);
				
				viewHolder.yilingTypeRl.setVisibility(View.GONE);
				viewHolder.weilingTypeRl.setVisibility(View.GONE);
				viewHolder.shixiaoTypeRl.setVisibility(View.VISIBLE);
				viewHolder.shenheTypeRl.setVisibility(View.GONE);
				
				viewHolder.goChaPiaoIv.setVisibility(View.GONE);
				viewHolder.goLingPiaoIv.setVisibility(View.GONE);
				viewHolder.goShenheIv.setVisibility(View.GONE);
				viewHolder.goWeiLingQuIv.setVisibility(View.VISIBLE);
				
				if (fromType == 1) {
					viewHolder.shixiaoTypeMethodTv.setText("获取方式：投票得门票");
				} else {
					viewHolder.shixiaoTypeMethodTv.setText("获取方式：摇奖抽门票");
				}
				// reasonStr is shown as given; a missing key shows an empty line.
				viewHolder.shixiaoTypeWhyTv.setText(mMyMenPiaoList.get(position).jsonContent.optString("reasonStr"));;
			}

			return convertView;
		}

		/**
		 * Caches the child views looked up once per inflated row, so recycled rows skip
		 * findViewById on each bind.
		 */
		private class ViewHolder {
			public RelativeLayout contentRl;
			
			public RelativeLayout yilingTypeRl;
			public RelativeLayout weilingTypeRl;
			public RelativeLayout shixiaoTypeRl;
			public RelativeLayout shenheTypeRl;
			
			public TextView piaoTypeTv;
			
			public TextView yilingTypeTimeTv;
			public TextView yilingTypeZuoWeiTv;
			public TextView yilingTypeAddressTv;
			public TextView weilingTypeMethodTv;
			public TextView weilingTypeTimeTv;
			public TextView shixiaoTypeMethodTv;
			public TextView shixiaoTypeWhyTv;
			
			public ImageView goChaPiaoIv;
			public ImageView goLingPiaoIv;
			public ImageView goWeiLingQuIv;
			public ImageView goShenheIv;
		}
	}
}
