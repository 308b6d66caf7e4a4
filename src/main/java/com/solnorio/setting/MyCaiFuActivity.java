/*
 * Shows the user's gold-coin ledger for one day: the total balance, that day's income and spending
 * counts, and a paged list of entries loaded from the server. A date chosen in a calendar popup
 * and an income/spending toggle together decide each request to getJinbiListFromServer. The
 * mSelectDate field and the toggle's selected state are shared between the calendar, the toggle
 * and the pull-up handler. Pulling up past the end asks for the next page, and its rows are
 * appended to mJinBiList. A date or type change clears the list and starts again from page 1.
 */
package com.solnorio.setting;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.ChongZhiActivity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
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

public class MyCaiFuActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MyCaiFuActivity";

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptionsAlbumDisPlayImage;
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;

    /**
     * Query suffix appended to the stored head URL before the avatar is loaded.
     */
    private static String mHeadUrlHouZhui = "?imageView2/1/w/114/h/114";
    private PullToRefreshScrollView mPullRefreshScrollView;
    private TextView mTotalGoldCoinsTv;
    private TextView mJinRiShouRuTv;
    private TextView mJinRiZhiChuTv;
    private TextView mSelectDateTv;
    private ListView mJinbiListView;
    private CaifuJinBiViewAdapter mJinBiAdapter;
    private ImageView mNothingJinbiIv;

    private CalendarCard mCalendarCardView;
    private PopupWindow mCalendarPopupWindow;

    private Calendar mCd;
    private String mSelectDate;

    /**
     * Message 0 ends the pull-to-refresh animation. Sending it through the handler defers the call
     * until the current onRefresh callback has returned.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Read from the "isAppRunning" extra, defaulting to true. When false, leaving this screen by
     * back key or back icon also starts WelcomeActivity.
     */
    private boolean mIsAppRunning = true; //当app进程挂掉了之后， 需要重新启动welcome Activity，进入到一般的启动程序

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_caifu);

        mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);

        initAsyncImageLoader();
        initMyCaiFuView();
    }

    private void initAsyncImageLoader() {
        mImageLoader = ImageLoader.getInstance();

        mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya)
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
                .showImageOnFail(R.drawable.news_detail_default_tuya)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsAlbumDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_detail_default_tuya)
                .showImageForEmptyUri(R.drawable.news_detail_default_tuya)
                .showImageOnFail(R.drawable.news_detail_default_tuya)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();

        mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_head_pic)
                .showImageForEmptyUri(R.drawable.user_default_head_pic)
                .showImageOnFail(R.drawable.user_default_head_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Wires every click target to onClick, loads the avatar, and sets the scroll view to refresh
     * only when pulled from the end. It then builds the list and the calendar popup.
     * initJinBiListView issues the first request.
     */
    private void initMyCaiFuView() {
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        ImageView yaofuliIv = (ImageView) findViewById(R.id.yaofuli_iv);
        yaofuliIv.setOnClickListener(this);

        ImageView chongzhiIv = (ImageView) findViewById(R.id.chongzhi_iv);
        chongzhiIv.setOnClickListener(this);

        CircleImageView ownerCiv = (CircleImageView) findViewById(R.id.person_owner_head_pic_iv);
        String starHeadUrl = SharedPrefer.getUserHeadUrl() + mHeadUrlHouZhui;
        mImageLoader.displayImage(starHeadUrl, ownerCiv, mOptionsUserHeadUrlDisPlayImage);

        mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollpullrefreshview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // mCurrentJinbiPage and mTotalJinbiPages both start at 0. Until a request
                // succeeds, the >= check treats the list as already on its last page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) { //上拉更多
                    if (mCurrentJinbiPage >= mTotalJinbiPages) {
                        // The message is sent even on the last page, so the refresh indicator does
                        // not stay spinning when no request is made.
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);

                        Toast.makeText(MyCaiFuActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
                    } else  {
                        // The next page is requested without advancing the counter. A successful
                        // response then overwrites it with the server's currPage.
                        // 继续加载当前选中的收入或支出列表
                        int type = mJinRiZhiChuTv.isSelected() ? 2 : 1;
                        getJinbiListFromServer(mSelectDate, type, mCurrentJinbiPage + 1, false);
                    }
                }
            }
        });

        mTotalGoldCoinsTv = (TextView) findViewById(R.id.total_coins_tv);
        mJinRiShouRuTv = (TextView)findViewById(R.id.jinrishouru_tv);
        mJinRiShouRuTv.setOnClickListener(this);
        mJinRiZhiChuTv = (TextView)findViewById(R.id.jinrizhichu_tv);
        mJinRiZhiChuTv.setOnClickListener(this);
        mSelectDateTv = (TextView)findViewById(R.id.select_date_tv);
        mNothingJinbiIv = (ImageView)findViewById(R.id.nothing_iv);

        ImageView calendarIv = (ImageView)findViewById(R.id.calendar_iv);
        calendarIv.setOnClickListener(this);

        initJinBiListView();
        initCanlendarView();
    }

    /**
     * Builds the full-screen calendar popup once; onClick only refreshes and shows it. mCd holds
     * the month the calendar displays and is moved by the previous/next month buttons.
     */
    private void initCanlendarView() {
        mCd = Calendar.getInstance();
        View view = LayoutInflater.from(this).inflate(R.layout.calendar_pop_view, null);
        mCalendarPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Giving the popup a background lets outside touches and the back key dismiss it.
        mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCalendarPopupWindow.setOutsideTouchable(true);
        mCalendarPopupWindow.setFocusable(true);

        mCalendarCardView = (CalendarCard) view.findViewById(R.id.calendarCard);
        mCalendarCardView.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {
                // Calendar.MONTH is zero-based, so one is added below to build a year-month-day
                // string for the comparison.
                int year = item.getDate().get(Calendar.YEAR);
                int month = item.getDate().get(Calendar.MONTH);
                int day = item.getDate().get(Calendar.DAY_OF_MONTH);

                String curDate = getCurrentDate();
                // Today is passed first, so the result is true only when today is on or after the
                // tapped day. Future days are refused with a toast, and mSelectDate stays
                // unchanged.
                boolean compareResult = compareTimeWithCurrentTime(curDate, year+"-"+(month + 1)+"-"+day);
                if (!compareResult) {
                    Toast.makeText(MyCaiFuActivity.this, "只能查看当前日期之前的报表", Toast.LENGTH_SHORT).show();
                    return;
                }

                SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Log.e(TAG, "kbg, item， item.getDate().getTime():" + item.getDate().getTime());
                // Re-formatted with two-digit month and day so the value sent to the server and
                // shown in the header is always yyyy-MM-dd.
                mSelectDate = sdFormatter.format(item.getDate().getTime());  //mSelectDate格式为： yyyy-MM-dd
                Log.e(TAG, "kbg, item， select date:" + mSelectDate);

                if (mCalendarPopupWindow != null)
                    mCalendarPopupWindow.dismiss();

                mSelectDateTv.setText(mSelectDate);

                // A new date restarts at page 1 with clean set, keeping the currently selected
                // income or spending type.
                getJinbiListFromServer(mSelectDate, mJinRiZhiChuTv.isSelected() ? 2 : 1, 1, true);
            }
        });

        ImageView lastMonthIv = (ImageView) view.findViewById(R.id.last_month_iv);
        lastMonthIv.setOnClickListener(this);
        ImageView nextMonthIv = (ImageView) view.findViewById(R.id.next_month_iv);
        nextMonthIv.setOnClickListener(this);

        // A tap on the popup's own background closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCalendarPopupWindow != null)
                    mCalendarPopupWindow.dismiss();
            }
        });
    }

    /**
     * Each row is 76 units high on a 720-wide reference screen, scaled to the real width. A
     * 1080-pixel screen gives 1080 * 38 * 2 / 720 = 114 pixels.
     */
    private void initJinBiListView() {
        mSingleJinbiItemHeight = SystemUtils.getScreenWidth(this) * 38 * 2 / 720;

        mJinbiListView = (ListView)findViewById(R.id.jinbi_list_view);
        mJinBiAdapter = new CaifuJinBiViewAdapter(this);
        mJinbiListView.setAdapter(mJinBiAdapter);
        mJinbiListView.setFocusable(false);

        // The first load is today's income, page 1. The income toggle is marked selected to match
        // the type requested.
        mSelectDate = getCurrentDate();
        mSelectDateTv.setText(mSelectDate);
        getJinbiListFromServer(mSelectDate, 1, 1, true);

        mJinRiShouRuTv.setSelected(true);
    }

    /**
     * Posts userId, type, date and currPage as a JSON string in the single form field
     * "requestData". The callback then updates the shared paging fields, the summary counts and
     * mJinBiList. With clean false, the new rows are appended for paging.
     */
    private void getJinbiListFromServer(String date, int type, int page, final boolean clean) {
        Log.i(TAG, "kbg, getJinbiListFromServer");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("type", type); //1为收入， 2为支出
            jsonObject.put("date", date);
            jsonObject.put("currPage", page);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds, so a request waits up to 10 seconds.
            client.setTimeout(10000);

            client.post(Constants.SERVER_STAR + "/star/appWealth/search", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(MyCaiFuActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    mPullRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The string-body failure is routed to the JSON overload, so every failure
                    // shows the same toast and stops the refresh indicator.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    int result = response.optInt("result");
                    // Only result 100 changes any state. Any other result leaves the list and
                    // counts as they were, but still ends the refresh below.
                    if (result == 100) {
                        if (clean) //更改日期或者更改收入支出，需清空原来的list，再开始加载
                            mJinBiList.clear();

                        // The page counters are taken from the response rather than advanced
                        // locally. The next pull-up asks for currPage + 1, and a missing field
                        // reads as 0.
                        mCurrentJinbiPage = response.optInt("currPage");
                        mTotalJinbiPages = response.optInt("totalPages");

                        mTotalGoldCoinsTv.setText(response.optString("count"));
                        mJinRiShouRuTv.setText(response.optString("inCount") + "个金币");
                        mJinRiZhiChuTv.setText(response.optString("outCount") + "个金币");

                        JSONArray jinbiListArray = response.optJSONArray("list");
                        // A missing "list" array adds nothing. Each element is kept as a raw
                        // JSONObject and read by the adapter.
                        for (int i = 0; jinbiListArray != null && i < jinbiListArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jinbiListArray.opt(i);
                            mJinBiList.add(jsonObject);
                        }

                        // The list view's height is set to row height times row count so every row
                        // is laid out at once inside the scroll view. With 114-pixel rows, 3
                        // entries give 342 pixels.
                        mJinbiListView.getLayoutParams().height = mSingleJinbiItemHeight * mJinBiList.size();
                        mJinBiAdapter.notifyDataSetChanged();

                        // An empty result swaps the list for the placeholder image. The check runs
                        // after the clear, so a date with no entries also hides the old rows.
                        if (mJinBiList.size() <= 0) {
                            mNothingJinbiIv.setVisibility(View.VISIBLE);
                            mJinbiListView.setVisibility(View.GONE);
                        } else {
                            mNothingJinbiIv.setVisibility(View.GONE);
                            mJinbiListView.setVisibility(View.VISIBLE);
                        }
                    }

                    mPullRefreshScrollView.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the device's current time in the default locale as yyyy-MM-dd. It serves both as the
     * initial selected date and as the upper bound for calendar picks.
     */
    private String getCurrentDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDay = sdFormatter.format(nowTime);

        return currentDay;
    }

    //如果time大于等于currentTime 返回true ； 如果time小于currentTime 返回false
    private boolean compareTimeWithCurrentTime(String time, String currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millionCompareSeconds = 0;
        long millionCurrentSeconds = 0;
        try {
            millionCompareSeconds = sdf.parse(time).getTime();
            millionCurrentSeconds = sdf.parse(currentTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (millionCompareSeconds >= millionCurrentSeconds) { //大于或者等于当前时间,允许跳转
            return true;
        } else {
            return false;
        }
    }

    /**
     * Row height in pixels, set once in initJinBiListView and used to size the list view after
     * each load.
     */
    private int mSingleJinbiItemHeight = 0;
    /**
     * Rows for the current date and type across all loaded pages. It is cleared only by a request
     * made with clean set.
     */
    private List<JSONObject> mJinBiList = new ArrayList<JSONObject>();
    /**
     * Last page number reported by the server. Pull-up requests the page after it.
     */
    private int mCurrentJinbiPage = 0;
    private int mTotalJinbiPages = 0;
    /**
     * Renders mJinBiList by position. getItem and getItemId are not used to identify rows, so they
     * return placeholders.
     */
    private class CaifuJinBiViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CaifuJinBiViewAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return mJinBiList.size();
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
            // Rows are recycled. A new view caches its three text views in a ViewHolder tag, so
            // reuse skips the findViewById lookups.
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_caifu_jinbi_view_item, null);
                viewHolder = new ViewHolder();
                viewHolder.jinbiTime = (TextView)convertView.findViewById(R.id.coin_time_tv);
                viewHolder.jinbiInfo = (TextView)convertView.findViewById(R.id.coin_info_tv);
                viewHolder.jinbiNumber = (TextView)convertView.findViewById(R.id.coin_num_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            JSONObject jsonObject = mJinBiList.get(position);
            // Shows only the part of createTime after the first space, which expects a date and a
            // time separated by a space.
            viewHolder.jinbiTime.setText(jsonObject.optString("createTime").split(" ")[1]);
            viewHolder.jinbiInfo.setText(jsonObject.optString("content"));
            viewHolder.jinbiNumber.setText(jsonObject.optString("number") + "金币");

            return convertView;
        }

        private class ViewHolder {
            public TextView jinbiTime;
            public TextView jinbiInfo;
            public TextView jinbiNumber;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                sendDataTo();
                finish();
                break;

            case R.id.calendar_iv:
                // The current selection is pushed into the calendar before showing it, so the
                // highlighted day matches the header.
                mCalendarCardView.setSelectDate(mSelectDate);
                mCalendarCardView.notifyChanges();

                // The popup fills the window and is placed at the top-left of the title bar's
                // window.
                mCalendarPopupWindow.showAtLocation((View) findViewById(R.id.title_rl), Gravity.NO_GRAVITY, 0, 0);
                break;

            case R.id.yaofuli_iv:
                Intent intent = new Intent();
                intent.setClass(this, YaoFuLiActivity.class);
                // Request code 1 for the welfare screen and 2 for top-up below. inputType 2 is
                // passed to the top-up screen.
                startActivityForResult(intent, 1);
                break;

            case R.id.chongzhi_iv:
                Intent intent1 = new Intent();
                intent1.setClass(this, ChongZhiActivity.class);
                intent1.putExtra("inputType", 2);
                startActivityForResult(intent1, 2);
                break;

            case R.id.jinrishouru_tv: //金币收入
                // Switching type always restarts at page 1 with clean set. The toggle state is
                // updated in the same click, and pull-up reads it to choose the type of later
                // pages.
                getJinbiListFromServer(mSelectDate, 1, 1, true);

                mJinRiShouRuTv.setSelected(true);
                mJinRiZhiChuTv.setSelected(false);
                break;

            case R.id.jinrizhichu_tv: //金币支出
                getJinbiListFromServer(mSelectDate, 2, 1, true);

                mJinRiShouRuTv.setSelected(false);
                mJinRiZhiChuTv.setSelected(true);
                break;

            case R.id.last_month_iv:
                // Only the displayed month moves. The selected date is re-applied so it stays
                // highlighted when its month is shown again.
                mCd.add(Calendar.MONTH, -1); //日历向前翻页
                mCalendarCardView.setDateDisplay(mCd);
                mCalendarCardView.setSelectDate(mSelectDate);
                mCalendarCardView.notifyChanges();
                break;

            case R.id.next_month_iv:
                mCd.add(Calendar.MONTH, 1); //日历向后翻页
                mCalendarCardView.setDateDisplay(mCd);
                mCalendarCardView.setSelectDate(mSelectDate);
                mCalendarCardView.notifyChanges();
                break;
        }
    }

    /**
     * Only when the process had been restarted does this start WelcomeActivity. Otherwise it does
     * nothing, and the caller's finish returns to the previous screen.
     */
    private void sendDataTo() {
        Intent intent = new Intent();
        if (!mIsAppRunning) { //mIsAppRuning为false时，进程杀死了，所以需要跳转到WelcomeActiivty
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        // Runs before super, which finishes the activity, so the welcome screen is started first.
        sendDataTo();
        super.onBackPressed();
    }
}
