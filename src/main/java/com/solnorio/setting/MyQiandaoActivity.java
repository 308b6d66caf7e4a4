/*
 * Shows the user's sign-in record as marks on a month calendar that opens in a full-screen popup.
 * onCreate builds image display options, then the popup and its calendar card, and only then asks
 * the server for today's sign-in dates; the card must exist before the request because the
 * response handler writes into it. The calendar icon resets mCd to the current month before
 * opening the popup, and the arrow buttons move mCd one month at a time; each of these steps
 * requests that month's dates. Every successful response replaces mQianDaoList and pushes it to
 * the card.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wt.calendarcard.CalendarCardQianDao;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.text.ParseException;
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

/**
 * 
 * 我的签到
 *
 */
public class MyQiandaoActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MyQiandaoActivity";
	
	private static String mHeadUrlHouZhui = "?imageView2/1/w/114/h/114";//头像图片后缀名
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayTuyaImage;
	private DisplayImageOptions mOptionsAlbumDisPlayImage;//相册展示的图片
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	private CalendarCardQianDao mCalendarCardView;
	private String mSelectDate;
	private Calendar mCd;
	
	private PopupWindow mCalendarPopupWindow;//日历popupwindow
	
	private List<String> mQianDaoList = new ArrayList<String>();//签到的日期列表
	
	/**更新界面*/
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qiandao);
		
		initAsyncImageLoader();
		initMyQiandaoView();
	}
	
	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();
		
		// The three option sets differ only in placeholder image and memory caching; each one
		// caches on disk and scales to the exact view size.
		mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_detail_default_tuya)// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.news_detail_default_tuya)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.news_detail_default_tuya)// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//图片的缩放类型
		.displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
		.resetViewBeforeLoading(true)//是否在加载前重置ImageView，主要是防止item的重用，上一条item的图片加载后面一条item的位置
		.build();// 构建完成
		
		
		mOptionsAlbumDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_detail_default_tuya)// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.news_detail_default_tuya)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.news_detail_default_tuya)// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//图片的缩放类型
		.displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
		.resetViewBeforeLoading(true)//是否在加载前重置ImageView，主要是防止item的重用，上一条item的图片加载后面一条item的位置
		.build();// 构建完成
		
		
		// Head images use their own placeholder and are the only option set kept in the memory
		// cache.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic)// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_default_head_pic)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_default_head_pic)// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//图片的缩放类型
		.displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
		.resetViewBeforeLoading(true)//是否在加载前重置ImageView，主要是防止item的重用，上一条item的图片加载后面一条item的位置
		.build();// 构建完成
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initMyQiandaoView() {
		
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);//返回
		backIv.setOnClickListener(this);

		ImageView calendarIv = (ImageView) findViewById(R.id.calendar_iv);//日历
		calendarIv.setOnClickListener(this);
		
		// Today's date in yyyy-MM-dd form, computed once here and reused as the card's selected
		// date each time the popup opens or changes month.
		mSelectDate = getCurrentDate();
		
		initCanlendarView();//初始化日历
		getQianDaoRiLiFromServer(mSelectDate);
	}
	
	/**
	 * 初始化日历
	 */
	private void initCanlendarView(){
		// Starts at the current month; onClick later resets or shifts it to track the month the
		// card shows.
		mCd = Calendar.getInstance();
        
		View view = LayoutInflater.from(this).inflate(R.layout.calendar_qiandao_pop_view,null);
        mCalendarPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable is set together with outside-touchable and focusable so that taps
        // outside the popup or the back key can dismiss it.
        mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCalendarPopupWindow.setOutsideTouchable(true);
        mCalendarPopupWindow.setFocusable(true);
        
        mCalendarCardView = (CalendarCardQianDao)view.findViewById(R.id.calendarCard);
		mCalendarCardView.setOnCellItemClick(new OnCellItemClick() {
			@Override
			public void onCellClick(View v, CardGridItem item) {
				
				int year = item.getDate().get(Calendar.YEAR);
				int month = item.getDate().get(Calendar.MONTH);
				int day = item.getDate().get(Calendar.DAY_OF_MONTH);
				
				String curDate = getCurrentDate();//当前的时间日期
				// Calendar.MONTH is zero-based, hence the +1. Today is passed as the first
				// argument, so the check passes only when the tapped day is not after today; the
				// yyyy-MM-dd parser also accepts unpadded fields such as 3 for the month.
				boolean canLook = compareTimeWithCurrentTime(curDate, year+"-"+(month+1)+"-"+day);
				if (!canLook) {//选择的日期晚于当前日期
					Toast.makeText(MyQiandaoActivity.this, "只能查看当前日期之前的报表", Toast.LENGTH_SHORT).show();
					return;
				}
				
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Log.e(TAG,"kbg, item，"+" item.getDate().getTime():"+item.getDate().getTime());
				
				// A past or present day only closes the popup; no request is made for the tapped
				// day.
				if (mCalendarPopupWindow != null) {
					mCalendarPopupWindow.dismiss();
				}
			}
		});
		mCalendarCardView.setSelectDate(mSelectDate);
		
		ImageView lastMonthIv = (ImageView) view.findViewById(R.id.last_month_iv);//上月
		lastMonthIv.setOnClickListener(this);
		
		ImageView nextMonthIv = (ImageView) view.findViewById(R.id.next_month_iv);//下月
		nextMonthIv.setOnClickListener(this);
		
	}
	
	/**
	 * 获取当前的日期
	 */
	private String getCurrentDate(){
		// Uses the device's current time and default locale, so "today" follows the device clock
		// and time zone.
		Date nowTime = new Date(System.currentTimeMillis());  
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); 
        String currentDay = sdFormatter.format(nowTime); 
		return currentDay;
	}
	
	/**
	 * 比较两个日期，time 不早于 currentTime 时返回 true
	 */
	private boolean compareTimeWithCurrentTime(String time, String currentTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
        // Both values start at 0 and keep it if parsing fails. If the first string parses and the
        // second does not, the first value is compared against 0 and the method returns true.
        long millionCompareSeconds = 0;
        long millionCurrentSeconds = 0;
        try {
			Date dt = sdf.parse(time);
			millionCompareSeconds = dt.getTime();
			
			dt = sdf.parse(currentTime);
			millionCurrentSeconds = dt.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        
        // Equal dates count as not earlier. For example, today parses to T and tomorrow to T plus
        // 86400000 ms; comparing today with tomorrow gives false.
        if (millionCompareSeconds >= millionCurrentSeconds) {
        	return true;
		}else {
			return false;
		}
	}

	/**
	 * 从服务器获取签到日历日期
	 */
	private void getQianDaoRiLiFromServer(final String date){
		Log.i(TAG, "kbg, getQianDaoRiLiFromServer, date:"+date);
		try {
			// The payload holds the stored user id and the date string. The date is yyyy-MM-dd on
			// the first load and year-month from getQianDaoRiLiOfShownMonth.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("date", date);
			

			RequestParams params = new RequestParams();
			// The whole JSON text travels as a single form field named requestData, not as a JSON
			// body.
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:"+params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is in milliseconds, so a request gives up after 10 seconds and onFailure
			// runs.
			client.setTimeout(10000); // 设置超时
			client.post(Constants.SERVER_STAR + "/star/appSign/getSignList", params, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					// A failed request leaves mQianDaoList and the card's marks as they were.
					Toast.makeText(MyQiandaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:"+response);
					int result = response.optInt("result");
					// A result code of 100 is the success case. Any other code, including a
					// missing field (optInt yields 0), keeps the previous marks.
					if (result != 100) {//如果数据请求失败
						return;
					}
					
					// The list is cleared before refilling, so marks from the previously shown
					// month do not carry over. A missing or null list field leaves it empty and
					// clears every mark.
					mQianDaoList.clear();
					JSONArray qiandaoListArray = response.optJSONArray("list");

					for (int i = 0; qiandaoListArray != null && i < qiandaoListArray.length(); i++) {//签到的日期列表
						// Each element is expected to be an object; its createTime string is
						// stored unchanged, in server order.
						JSONObject jsonObject = (JSONObject) qiandaoListArray.opt(i);
						mQianDaoList.add(jsonObject.optString("createTime"));
					}
					
					for (int i = 0; i < mQianDaoList.size(); i++) {
						Log.e(TAG, "kbg, value:"+mQianDaoList.get(i));
					}
					
					// The card receives this same list instance, and notifyChanges redraws it with
					// the new marks.
					mCalendarCardView.setQianDaoDateList(mQianDaoList);
					mCalendarCardView.notifyChanges();
				}
			});
		} catch (JSONException e) {
			// If building the payload fails, no request is sent and the calendar keeps its current
			// marks.
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No other activity is started from here, so there is nothing to handle beyond the
		// default.
		super.onActivityResult(requestCode, resultCode, data);

	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv://返回
			// Only closes this screen; nothing is returned to the caller.
			MyQiandaoActivity.this.finish();
			break;
		case R.id.calendar_iv://日历
			mCalendarCardView.setSelectDate(mSelectDate);//设置第一次的时候，显示当前的日期高亮
			// Reopening always jumps the card back to the current month. mCd is reset too, so the
			// arrows step from the month shown and the marks are reloaded for it.
			mCd = Calendar.getInstance();
			mCalendarCardView.setDateDisplay(mCd);//显示到本月
			mCalendarCardView.notifyChanges();
			getQianDaoRiLiOfShownMonth();
	        // The popup is sized to match its parent and placed at offset 0,0 relative to the
	        // title bar view.
	        mCalendarPopupWindow.showAtLocation((View) findViewById(R.id.title_rl), Gravity.NO_GRAVITY, 0, 0);
			
			break;
		case R.id.last_month_iv://上月
			// mCd is reset when the popup opens and the arrows move it, one month per tap. The card
			// display and the server request both follow it.
			mCd.add(Calendar.MONTH, -1);
			mCalendarCardView.setDateDisplay(mCd);
			// The selected date stays on today while the displayed month changes, so the highlight
			// appears only when today's month is shown.
			mCalendarCardView.setSelectDate(mSelectDate);
			getQianDaoRiLiOfShownMonth();
			break;
		case R.id.next_month_iv://下月
			// Calendar.add rolls the year as needed, so stepping forward from December shows
			// January of the next year.
			mCd.add(Calendar.MONTH, 1);
			mCalendarCardView.setDateDisplay(mCd);
			mCalendarCardView.setSelectDate(mSelectDate);
			getQianDaoRiLiOfShownMonth();
			break;
		default:
			break;
		}
	}

	/**
	 * The request string comes from mCd, so it always matches the month the card displays. For
	 * example, a card showing December has MONTH 11 and sends year-12.
	 */
	private void getQianDaoRiLiOfShownMonth(){
		int year = mCd.get(Calendar.YEAR);
		int month = mCd.get(Calendar.MONTH)+1;
		
		// This sends only year and month, with the month 1-based and unpadded (January is sent as
		// 1). The first request in initMyQiandaoView sends a full yyyy-MM-dd date instead.
		getQianDaoRiLiFromServer(year+"-"+month);
		
	}
    
    
	@Override
	public void onBackPressed() {
		// Only logs the event; the default back handling still finishes the activity when no popup
		// has taken the key.
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
}
