/*
 * Shows a server-supplied list of users for a chosen date, grouped under section label rows, with
 * a calendar popup for picking that date. getPiaoListFromServer posts userId and mSelectDate to
 * appPiao/touList or appPiao/yaoList, chosen by mSelectType, which the two toggle images set. It
 * then rebuilds mVoteForTouPiaoList in place and notifies VoteForPiaoContentAdapter, which holds
 * that same list object. Tapping a calendar cell rewrites mSelectDate and reloads the list.
 * Opening the popup or stepping months asks appPiao/rili for the dates to mark, which land in
 * mLingPiaoDateList; the month cursor mCd is shared by the popup opener and both arrow buttons.
 */
package com.solnorio.lingpiao;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.wt.calendarcard.CalendarCardLingPiao;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LingPiaoCalendarActivity extends Activity implements OnClickListener {
	private static final String TAG = "TouPiaoTopActivity";
	/**
	 * Only message 0 is handled: it ends the pull-to-refresh state of the list; any other what
	 * value is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mVoteForPiaoPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	private ImageView mTouPiaoIv;
	private ImageView mChouIv;
	private PullToRefreshListView mVoteForPiaoPullRefreshListView;
	/**
	 * Backing rows for the list; the adapter keeps a reference to this same object, so it is
	 * cleared and refilled rather than replaced, otherwise the adapter would keep reading the old
	 * list.
	 */
	private List<VoteForPiaoEntity> mVoteForTouPiaoList;
	private VoteForPiaoContentAdapter mVoteForPiaoContentAdapter;
	/**
	 * Date filter sent as num to the list endpoints; it stays "0" until a calendar cell is tapped,
	 * then holds six digits in yyMMdd form.
	 */
	private String mSelectDate = "0";
	private TextView mTopInfoTv;
	/**
	 * Dates to mark on the calendar card, filled from the dateNum of each rili entry; the same
	 * list object is handed to the card on every response.
	 */
	private List<String> mLingPiaoDateList = new ArrayList<String>();
	private ImageView mLingPiaoCalendarIv;
	private PopupWindow mCalendarPopupWindow;
	private CalendarCardLingPiao mCalendarCardView;
	/**
	 * Month shown in the popup; the arrow buttons shift it in place and a click on the calendar
	 * icon resets it to the current time.
	 */
	private Calendar mCd;
	
	/**
	 * 0 selects the touList endpoint and shows each user's vote count, 1 selects yaoList and hides
	 * that count; getView reads it at bind time.
	 */
	private int mSelectType = 0;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	/**
	 * The list must exist before initTouPiaoTopView, which hands it to the adapter and starts the
	 * first fetch; initCalendarView runs afterwards, so the first list request is already on its
	 * way before the popup exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lingpiao_calendar);
	
		mVoteForTouPiaoList = new ArrayList<VoteForPiaoEntity>();
		
		initAsyncImageLoader();
		initTouPiaoTopView();
		initCalendarView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}
	
	/**
	 * Head images come from the shared ImageLoader singleton, showing the default picture while
	 * loading, for empty URIs and on failure; they are cached on disk but not in memory, and
	 * recycled views are reset before each load.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic)
		.showImageForEmptyUri(R.drawable.user_default_head_pic)
		.showImageOnFail(R.drawable.user_default_head_pic)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0))  // 圆角  
		.resetViewBeforeLoading(true)
		.build();
	}
	
	/**
	 * Wires the back button, the two toggle images and the list, then sends the first list request
	 * with the default type 0 and date "0".
	 */
	private void initTouPiaoTopView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mTopInfoTv = (TextView)findViewById(R.id.piao_tops_tv);
		
		//投票
		mTouPiaoIv = (ImageView)findViewById(R.id.toupiao_iv);
		// Type 0 is the default in mSelectType, so its image starts selected to match.
		mTouPiaoIv.setSelected(true);
		mTouPiaoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, onclick 0");
				// Switching type keeps mSelectDate, so the reload asks the touList endpoint for
				// the same date the other list showed.
				mChouIv.setSelected(false);
				mTouPiaoIv.setSelected(true);
				mSelectType = 0;
				getPiaoListFromServer();
			}
		});
		
		//邀票
		mChouIv = (ImageView)findViewById(R.id.chou_iv);
		mChouIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, onclick 1");
				// Same as the other toggle but with type 1, which routes the reload to yaoList for
				// the current date.
				mChouIv.setSelected(true);
				mTouPiaoIv.setSelected(false);
				mSelectType = 1;
				getPiaoListFromServer();
			}
		});
		
		mVoteForPiaoPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull gestures are disabled, so the list content changes only when getPiaoListFromServer
		// gets a response.
		mVoteForPiaoPullRefreshListView.setMode(Mode.DISABLED);
		mVoteForPiaoPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		        String label1 = refreshView.getCurrentMode() == Mode.PULL_FROM_END ? "loading more" : "refreshing";
            }
		});
		mVoteForPiaoPullRefreshListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
		                  // Row clicks only log position and id; user navigation is wired to the
		                  // head image in getView instead.
		                  Log.i(TAG, "kbg, onItemClick, position:" + position + ", id:" + id);
					}
				} 
		);

		Log.e(TAG, "kbg, vote for piao size:" + mVoteForTouPiaoList.size());
		// The adapter is given the list reference before any data arrives; getCount reads its
		// size, so no rows render until a response fills it.
		mVoteForPiaoContentAdapter = new VoteForPiaoContentAdapter(this);
		mVoteForPiaoContentAdapter.setSource(mVoteForTouPiaoList);
		ListView actualListView = mVoteForPiaoPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mVoteForPiaoContentAdapter);
		
		getPiaoListFromServer();
	}
	
	/**
	 * Builds the full-screen calendar popup and its handlers once; the icon click later refreshes
	 * the marks and resets navigation before each show.
	 */
	private void initCalendarView() {
		mLingPiaoCalendarIv = (ImageView)findViewById(R.id.calendar_iv);
		mLingPiaoCalendarIv.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// The rili request carries only the month number, such as "3", without a year, and
				// its marks arrive asynchronously after the popup is already showing.
				getLingPiaoRiLiFromServer(getCurrentMonth());
				mCalendarCardView.setSelectDate(getCurrentDate());
				// restart month navigation from the current month
				mCd = Calendar.getInstance();
				mCalendarCardView.setDateDisplay(mCd);
				mCalendarCardView.notifyChanges();
				// The popup is MATCH_PARENT in both directions, so showing it at offset 0,0 from
				// title_rl covers the whole window.
				mCalendarPopupWindow.showAtLocation((View) findViewById(R.id.title_rl), 
				        Gravity.NO_GRAVITY, 0, 0);
			}
		});
		
		mCd = Calendar.getInstance();
		
		View calView = LayoutInflater.from(this).inflate(R.layout.calendar_lingpiao_view, null);
		mCalendarPopupWindow = new PopupWindow(calView, LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);   
		// A background drawable together with outside-touchable and focusable lets touches outside
		// the content and the back key dismiss the popup.
		mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());    
		mCalendarPopupWindow.setOutsideTouchable(true);    
		mCalendarPopupWindow.setFocusable(true);
		
		mCalendarCardView = (CalendarCardLingPiao)calView.findViewById(R.id.calendarCard);
        mCalendarCardView.setOnCellItemClick(new OnCellItemClick() {
			@Override
			public void onCellClick(View v, CardGridItem item) {
				Log.e(TAG, "kbg, onCellClick");
		        // The tapped cell's date becomes the list filter in yyMMdd form, then the list
		        // reloads for the current type and the popup closes.
		        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyMMdd", Locale.getDefault());  
 		        mSelectDate = sdFormatter.format(item.getDate().getTime()); 
 		        getPiaoListFromServer();
				if(mCalendarPopupWindow != null) {
					mCalendarPopupWindow.dismiss();
				}
			}
		});
        
        // Highlights today using the yyyy-MM-dd string that getCurrentDate produces.
        mCalendarCardView.setSelectDate(getCurrentDate());
        
        ImageView lastMonthIv = (ImageView)calView.findViewById(R.id.last_month_iv);
        lastMonthIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add rolls the year, so stepping back from January lands on December of
				// the previous year; MONTH is zero-based, so December (11) is sent as "12".
				mCd.add(Calendar.MONTH, -1);
				mCalendarCardView.setDateDisplay(mCd);
				int year = mCd.get(Calendar.YEAR);
				int month = mCd.get(Calendar.MONTH) + 1;
				getLingPiaoRiLiFromServer(String.valueOf(month));
			}
		});
        
        ImageView nextMonthIv = (ImageView)calView.findViewById(R.id.next_month_iv);
        nextMonthIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping forward from December lands on January of the next year, whose
				// zero-based MONTH 0 is sent as "1".
				mCd.add(Calendar.MONTH, 1);
				mCalendarCardView.setDateDisplay(mCd);
				int year = mCd.get(Calendar.YEAR);
				int month = mCd.get(Calendar.MONTH) + 1;
				getLingPiaoRiLiFromServer(String.valueOf(month));
			}
		});
        
        // A tap that reaches the popup's root view closes the popup without changing the selected
        // date.
        calView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCalendarPopupWindow != null) {
					mCalendarPopupWindow.dismiss();
				}
			}
		});
	}
	
    /** 
     * 获取当前日期 
     */  
    private String getCurrentDate() {  
        // Formats the current time in the default locale as yyyy-MM-dd, the form passed to
        // setSelectDate.
        Date nowTime =  new Date(System.currentTimeMillis());  
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());  
        String currentDay = sdFormatter.format(nowTime);  
        return currentDay;  
    }  
      
    /**
     * Returns the month as an unpadded number from "1" to "12", the same form the arrow handlers
     * send as num.
     */
    private String getCurrentMonth() {
        Date nowTime =  new Date(System.currentTimeMillis());  
        SimpleDateFormat sdFormatter = new SimpleDateFormat("M", Locale.getDefault());  
        String currentDay = sdFormatter.format(nowTime);  
        return currentDay;
    }
    
	/**
	 * Posts userId and the month number as num, wrapped in a requestData JSON string, to
	 * appPiao/rili with a 10-second timeout. On result 100 the marks are rebuilt from each entry's
	 * dateNum; on 103 the server's errorMessage is toasted and the marks are cleared; other codes
	 * leave the calendar as it was. onFailure shows a network toast.
	 */
	private void getLingPiaoRiLiFromServer(String date) {
		Log.i(TAG, "kbg, getLingPiaoRiLiFromServer, date:" + date);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("num", date);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPiao/rili", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(LingPiaoCalendarActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(response.optInt("result") == 100) {
						mLingPiaoDateList.clear();
						
						JSONArray qiandaoListArray = response.optJSONArray("list");
						// The null check in the loop condition treats a missing list array as
						// empty, leaving no dates marked after the clear.
						for(int i = 0; qiandaoListArray != null && i < qiandaoListArray.length(); i++){
							JSONObject jsonObject = (JSONObject) qiandaoListArray.opt(i);
							mLingPiaoDateList.add(jsonObject.optString("dateNum"));
						}
						
						for(int i = 0; i < mLingPiaoDateList.size(); i ++) {
						}
						// The card receives the same list object each time, so notifyChanges is
						// what redraws it with the new contents.
						mCalendarCardView.setQianDaoDateList(mLingPiaoDateList);
						mCalendarCardView.notifyChanges();
					}
					else if(response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(LingPiaoCalendarActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						mLingPiaoDateList.clear();
						mCalendarCardView.setQianDaoDateList(mLingPiaoDateList);
						mCalendarCardView.notifyChanges();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * One adapter row. User rows use jsonContent, preUserPhotoUri and userClickFlg; label rows use
     * only piaoNum, the count of users listed under that label.
     */
    public class VoteForPiaoEntity {
    	public int type;//1: user row, 2: vip label, 3-5: first/second/third class label, 6: normal label
    	public int userClickFlg;//0, can't click, 1:can click
    	public JSONObject jsonContent;
    	public int piaoNum;
		public String preUserPhotoUri;
    }
    
    /**
     * Posts userId and mSelectDate to touList or yaoList. On result 100 the rows are rebuilt in a
     * fixed order: piaoVipList, piaoYiList, piaoErList, piaoSanList, piaoPuTongList. Each
     * non-empty array adds a label row of type 2 to 6 and then one type 1 row per entry, so three
     * VIP entries give a label with piaoNum 3 followed by three user rows; missing or empty arrays
     * add nothing.
     */
    private void getPiaoListFromServer() {
    	String jiekouStr = "appPiao/touList";
    	if(mSelectType == 1) {
    		jiekouStr = "appPiao/yaoList";
    	}
    	
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("num", mSelectDate);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/" + jiekouStr, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse)
				{
					Log.i(TAG, "kbg, onFailure");
					mVoteForPiaoPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failure with a text body is routed to the JSON overload with a null body,
					// so both failure paths end the refresh state.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if(response.optInt("result") == 100) {
						mVoteForTouPiaoList.clear();
						
						// userClickFlg applies to the whole response and is copied to every user
						// row; 0 disables the head-image link in getView.
						int userClickFlag = response.optInt("userClickFlg");
						
						StringBuilder sb = new StringBuilder();
						// The header reads dateStr, a space and chang, then totalPiaoNum wrapped
						// in a font tag that Html.fromHtml turns into coloured text; missing keys
						// give empty strings.
						sb.append(response.optString("dateStr"))
						.append(" ").append(response.optString("chang"));
						String tempStr = sb.toString();
						String tempStr1 = tempStr + "<font color='#ffec2e'>" + response.optString("totalPiaoNum") +
								"</font>" + "张票  领票名单公布";
						Spanned tempSpanned = Html.fromHtml(tempStr1);
						mTopInfoTv.setText(tempSpanned);

						
						
                        JSONArray vipListArray = response.optJSONArray("piaoVipList");
                        if(vipListArray != null && vipListArray.length() > 0) {
                        	VoteForPiaoEntity voteForPiaoEntity = new VoteForPiaoEntity();
                        	voteForPiaoEntity.type = 2;
                        	voteForPiaoEntity.piaoNum = vipListArray.length();
    						mVoteForTouPiaoList.add(voteForPiaoEntity);
                        	
                            for(int i = 0; i < vipListArray.length(); i++){
                                JSONObject jsonObject = (JSONObject) vipListArray.opt(i);
                                VoteForPiaoEntity voteForPiaoEntity1 = new VoteForPiaoEntity();
                                voteForPiaoEntity1.jsonContent = jsonObject;
                                // Every user row gets the response-level preUserPhotoUri, which
                                // getView puts in front of the row's userPhoto.
                                voteForPiaoEntity1.preUserPhotoUri = response.optString("preUserPhotoUri");
                                voteForPiaoEntity1.type = 1;
                                voteForPiaoEntity1.userClickFlg = userClickFlag;
                                mVoteForTouPiaoList.add(voteForPiaoEntity1);
                            }
                        }
                        
                        
                        // Same label-then-users pattern as the VIP block, with label type 3; the
                        // next three blocks use types 4, 5 and 6.
                        JSONArray YiListArray = response.optJSONArray("piaoYiList");
                        if(YiListArray != null && YiListArray.length() > 0) {
                        	VoteForPiaoEntity voteForPiaoEntity = new VoteForPiaoEntity();
                        	voteForPiaoEntity.type = 3;
                        	voteForPiaoEntity.piaoNum = YiListArray.length();
    						mVoteForTouPiaoList.add(voteForPiaoEntity);
                        	
                            for(int i = 0; i < YiListArray.length(); i++){
                                JSONObject jsonObject = (JSONObject) YiListArray.opt(i);
                                VoteForPiaoEntity voteForPiaoEntity1 = new VoteForPiaoEntity();
                                voteForPiaoEntity1.jsonContent = jsonObject;
                                voteForPiaoEntity1.preUserPhotoUri = response.optString("preUserPhotoUri");
                                voteForPiaoEntity1.type = 1;
                                voteForPiaoEntity1.userClickFlg = userClickFlag;
                                mVoteForTouPiaoList.add(voteForPiaoEntity1);
                            }
                        }
                        
                        
                        JSONArray ErListArray = response.optJSONArray("piaoErList");
                        if(ErListArray != null && ErListArray.length() > 0) {
                        	VoteForPiaoEntity voteForPiaoEntity = new VoteForPiaoEntity();
                        	voteForPiaoEntity.type = 4;
                        	voteForPiaoEntity.piaoNum = ErListArray.length();
    						mVoteForTouPiaoList.add(voteForPiaoEntity);
                        	
                            for(int i = 0; i < ErListArray.length(); i++){
                                JSONObject jsonObject = (JSONObject) ErListArray.opt(i);
                                VoteForPiaoEntity voteForPiaoEntity1 = new VoteForPiaoEntity();
                                voteForPiaoEntity1.jsonContent = jsonObject;
                                voteForPiaoEntity1.preUserPhotoUri = response.optString("preUserPhotoUri");
                                voteForPiaoEntity1.type = 1;
                                voteForPiaoEntity1.userClickFlg = userClickFlag;
                                mVoteForTouPiaoList.add(voteForPiaoEntity1);
                            }
                        }
                        
                        
                        JSONArray SanListArray = response.optJSONArray("piaoSanList");
                        if(SanListArray != null && SanListArray.length() > 0) {
                        	VoteForPiaoEntity voteForPiaoEntity = new VoteForPiaoEntity();
                        	voteForPiaoEntity.type = 5;
                        	voteForPiaoEntity.piaoNum = SanListArray.length();
    						mVoteForTouPiaoList.add(voteForPiaoEntity);
                        	
                            for(int i = 0; i < SanListArray.length(); i++){
                                JSONObject jsonObject = (JSONObject) SanListArray.opt(i);
                                VoteForPiaoEntity voteForPiaoEntity1 = new VoteForPiaoEntity();
                                voteForPiaoEntity1.jsonContent = jsonObject;
                                voteForPiaoEntity1.preUserPhotoUri = response.optString("preUserPhotoUri");
                                voteForPiaoEntity1.type = 1;
                                voteForPiaoEntity1.userClickFlg = userClickFlag;
                                mVoteForTouPiaoList.add(voteForPiaoEntity1);
                            }
                        }
                        
                        
                        JSONArray NormalListArray = response.optJSONArray("piaoPuTongList");
                        if(NormalListArray != null && NormalListArray.length() > 0) {
                        	VoteForPiaoEntity voteForPiaoEntity = new VoteForPiaoEntity();
                        	voteForPiaoEntity.type = 6;
                        	voteForPiaoEntity.piaoNum = NormalListArray.length();
    						mVoteForTouPiaoList.add(voteForPiaoEntity);
                        	
                            for(int i = 0; i < NormalListArray.length(); i++){
                                JSONObject jsonObject = (JSONObject) NormalListArray.opt(i);
                                VoteForPiaoEntity voteForPiaoEntity1 = new VoteForPiaoEntity();
                                voteForPiaoEntity1.jsonContent = jsonObject;
                                voteForPiaoEntity1.preUserPhotoUri = response.optString("preUserPhotoUri");
                                voteForPiaoEntity1.type = 1;
                                voteForPiaoEntity1.userClickFlg = userClickFlag;
                                mVoteForTouPiaoList.add(voteForPiaoEntity1);
                            }
                        }
                        
						
						// The placeholder image and toast appear only when the rebuilt list is
						// empty, that is, when all five arrays were missing or empty.
						ImageView nothingIv = (ImageView)findViewById(R.id.nothing_iv);
						if(mVoteForTouPiaoList.size() <= 0) {
							nothingIv.setVisibility(View.VISIBLE);
							Toast.makeText(LingPiaoCalendarActivity.this, "暂无名单", Toast.LENGTH_SHORT).show();
						}
						else {
							nothingIv.setVisibility(View.GONE);
						}
                        // The adapter reads mVoteForTouPiaoList directly, so this notification is
                        // what shows the cleared and refilled rows.
                        mVoteForPiaoContentAdapter.notifyDataSetChanged();
					}
					else if(response.optInt("result") == 103) {
						// On 103 the rows from the previous response stay on screen; only the
						// server's message is shown.
						String errMsg = response.optString("errorMessage");
						Toast.makeText(LingPiaoCalendarActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
			        // Call onRefreshComplete when the list has been refreshed.
			        mVoteForPiaoPullRefreshListView.onRefreshComplete();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	
	/**
	 * Only back_iv reaches this handler; the toggles and the calendar icon have their own
	 * listeners.
	 */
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
	 * Renders both row kinds from one layout, vote_for_piao_item, by showing either contentRl for
	 * user rows or labelRl for labels; each branch sets both visibilities, otherwise a recycled
	 * view would keep the other kind's layout.
	 */
	private class VoteForPiaoContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<VoteForPiaoEntity> mSrc;
		
		public VoteForPiaoContentAdapter(Context ctx) {
			 inflater = LayoutInflater.from(ctx);
		}
		
		public void setSource(List<VoteForPiaoEntity> src) {
			mSrc = src;
		}

		@Override 
		public int getCount() {
			// setSource must be called before the list is attached; the size of the shared list is
			// read on every call.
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
			ViewHolder viewHolder = null; 
			// Views are inflated once and their child lookups cached in a ViewHolder stored as the
			// tag; recycled views reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vote_for_piao_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentRl = (RelativeLayout)convertView.findViewById(R.id.content_rl);
				viewHolder.labelRl = (RelativeLayout)convertView.findViewById(R.id.label_rl);
				viewHolder.headCiv = (CircleImageView)convertView.findViewById(R.id.head_civ);
				viewHolder.ownerNameTv = (TextView)convertView.findViewById(R.id.name_tv);
				viewHolder.ownerLocationTv = (TextView)convertView.findViewById(R.id.location_tv);
				viewHolder.ownerYiTouTv = (TextView)convertView.findViewById(R.id.yitou_num_tv);
				viewHolder.labelTitleTv = (TextView)convertView.findViewById(R.id.label_title_tv);
				viewHolder.labelTipsTv = (TextView)convertView.findViewById(R.id.label_tips_tv);
				convertView.setTag(viewHolder); 
			} else { 
				viewHolder = (ViewHolder) convertView.getTag(); 
			}
			if(mSrc.get(position).type == 1) {
				viewHolder.contentRl.setVisibility(View.VISIBLE);
				viewHolder.labelRl.setVisibility(View.GONE);
				
				final JSONObject jsonObject = mSrc.get(position).jsonContent;
				// The URL is preUserPhotoUri, then userPhoto, then a query suffix with w/74 and
				// h/74; a prefix P and photo a.jpg give P followed by
				// a.jpg?imageView2/1/w/74/h/74.
				String headUrl = mSrc.get(position).preUserPhotoUri + jsonObject.optString("userPhoto") + "?imageView2/1/w/74/h/74";			
				mImageLoader.displayImage(headUrl, viewHolder.headCiv, mOptionsUserHeadUrlDisPlayImage);
				
				int userClickFlg = mSrc.get(position).userClickFlg;
				// The listener is cleared explicitly when clicks are off, because a recycled view
				// may still carry the listener set for an earlier row.
				if(userClickFlg == 0) {
					viewHolder.headCiv.setOnClickListener(null);
				}
				else {
					// Opens PersonDetailActivity with a UserEntity built from this row's
					// userPhoto, photo prefix, userId and nickName, read when the image is tapped.
					viewHolder.headCiv.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							Log.e(TAG, "kbg, person activity");
							Intent intent = new Intent();
							intent.setClass(LingPiaoCalendarActivity.this, PersonDetailActivity.class);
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
				// Shows the voteNum line for type 0 and hides it for type 1, using the activity's
				// mSelectType at the moment the row is bound.
				if(mSelectType == 0) {
					viewHolder.ownerYiTouTv.setVisibility(View.VISIBLE);
					viewHolder.ownerYiTouTv.setText("本期已投：" + jsonObject.optString("voteNum") + "票");
				}
				else{
    				viewHolder.ownerYiTouTv.setVisibility(View.GONE);
				}
			}
			else if(mSrc.get(position).type == 2) {
				// Label rows hide the user layout, set a title for the section and show piaoNum
				// before a quota suffix; types 3 to 6 below follow this pattern with their own
				// titles.
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("VIP票领取公布");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			else if(mSrc.get(position).type == 3) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("一等票领取公布");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			else if(mSrc.get(position).type == 4) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("二等票领取公布");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			else if(mSrc.get(position).type == 5) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("三等票领取公布名");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			else if(mSrc.get(position).type == 6) {
				viewHolder.contentRl.setVisibility(View.GONE);
				viewHolder.labelRl.setVisibility(View.VISIBLE);
				
				viewHolder.labelTitleTv.setText("普通票领取公布");
				viewHolder.labelTipsTv.setText(mSrc.get(position).piaoNum + "个名额");
			}
			
			return convertView; 
		}
			
		/**
		 * Holds the child views looked up once per inflated row so rebinding needs no findViewById
		 * calls.
		 */
		private class ViewHolder { 
			public RelativeLayout contentRl;
			public RelativeLayout labelRl;
			public CircleImageView headCiv;
			public TextView ownerNameTv;
			public TextView ownerLocationTv;
			public TextView ownerYiTouTv;
			public TextView labelTitleTv;
			public TextView labelTipsTv;
		} 
	}
}
