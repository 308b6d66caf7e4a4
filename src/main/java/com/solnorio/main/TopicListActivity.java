/*
 * Shows a pull-to-refresh list of topics that the server returns, with a local database copy
 * through TopicDbController so the list can be shown before and without the network. onCreate sets
 * up the image options and then the list, which first fills from the database and then asks the
 * server for page 1. getTopicList turns each response into TopicContentEntity rows in the shared
 * mTopicEntitys list. On a full refresh it puts a "-1" header row, at most three top-ranked
 * topicType "1" topics and a "-2" header row before the other topics, and it stores the list and
 * paging info back to the database. The adapter draws header rows and topic rows from that same
 * list, and topic rows have buttons to open a star's news, subscribe to the star or start drawing.
 * Subscribing posts to the server, then reloads the concern list and opens MyInterestActivity;
 * going back opens WelcomeActivity when the isAppRunning extra was false.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.database.TopicDbController;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TopicContentInfoEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener, though onClick only reacts to the back image; list rows
 * use their own anonymous listeners.
 */
public class TopicListActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TopicListActivity";

	// TuYa Top View
	private PullToRefreshListView mTopicPullRefreshListView;
	/**
	 * Defaults to true and is overwritten from the "isAppRunning" intent extra; false makes both
	 * back paths start WelcomeActivity before leaving.
	 */
	private boolean mIsAppRunning = true;

	/**
	 * Has no list of its own: it reads mTopicEntitys directly, so every change to that list must
	 * be followed by notifyDataSetChanged.
	 */
	private TopicContentAdapter mTopicContentAdapter;
	
	/**
	 * Options for the small graffiti thumbnails in each topic row.
	 */
	private DisplayImageOptions mOptions9PicTypeDisPlayImage;
	/**
	 * Options for the round star head picture in each topic row.
	 */
	private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
	private ImageLoader mImageLoader;
	/**
	 * Message what 0 ends the pull-to-refresh animation; it is sent when the last page is already
	 * loaded and no request is made, so no response callback would end the refresh.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTopicPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	};

	// 我的关注明星列表
	private List<StarEntity> mMyConcernStartList = new ArrayList<StarEntity>();

	
	/**
	 * Shared by the database load, the network callbacks, the adapter and every click listener; it
	 * mixes real topics with header rows whose topicType is "-1" or "-2" and that carry no other
	 * data.
	 */
	private List<TopicContentEntity> mTopicEntitys = new ArrayList<TopicContentEntity>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		// A missing extra counts as true, so back then behaves normally.
		mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		this.initAsyncImageLoader();
		this.initTuyaTopView();
	}
	
	
    /**
     * Both option sets use the disk cache only, with no memory cache, and reset the view before
     * loading, so a recycled row never briefly shows the previous row's picture; they differ in
     * placeholder image and in scale type.
     */
    private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptions9PicTypeDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_item_9_pic_type_default)
				.showImageForEmptyUri(R.drawable.main_item_9_pic_type_default)
				.showImageOnFail(R.drawable.main_item_9_pic_type_default)// 图片请求失败时的显示
				.cacheInMemory(false)
				// 是否打开内存缓存
				.cacheOnDisk(true)// 是否打开磁盘缓存
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转、翻转）
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放比例
				.displayer(new RoundedBitmapDisplayer(0))// 圆角显示，圆角半径为0
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build(); // 创建配置过得DisplayImageOption对象
		
		mOptionsNewsItemUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_content_item_default_head_pic)//非必须的
				.showImageForEmptyUri(R.drawable.main_content_item_default_head_pic)//非必须的
				.showImageOnFail(R.drawable.main_content_item_default_head_pic)//非必须的
				.cacheInMemory(false)//非必须的，是否打开内存缓存
				.cacheOnDisk(true)//非必须的，是否打开磁盘缓存
				.considerExifParams(true)//非必须的,是否考虑JPEG图像EXIF参数（旋转、翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片的缩放比例
				.displayer(new RoundedBitmapDisplayer(0))//圆角显示，圆角半径为0
				.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
				.build(); //创建配置过得DisplayImageOption对象
	}

	/**
	 * Order matters: the adapter must be attached before cached rows are loaded and notified, and
	 * the network call comes last so the cached rows show while it runs.
	 */
	private void initTuyaTopView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mTopicPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_topic_list);
		// BOTH allows pulling down from the top to reload page 1 and pulling up from the bottom to
		// load the next page, told apart below by getCurrentMode.
		mTopicPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTopicPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The label shows when this refresh started, with date and time
						// abbreviated.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// Page 1 with isClean true replaces both the in-memory list and the
							// database contents.
							getTopicList(1, true);

						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {

							// Paging info is the record saved by the last successful response;
							// with none yet, page 1 is fetched without clearing, so its rows are
							// appended.
							TopicContentInfoEntity infoEntity = TopicDbController
									.getInstance(TouTiaoApplication.getContext())
									.queryTopicInfo();
							if (infoEntity == null) {
								getTopicList(1, false);
							} else {
								// The page counts are stored as strings; for example currentPage
								// "2" and totalPage "5" request page 3, while "5" and "5" show the
								// last-page toast.
								int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
								int totalPage = Integer.valueOf(infoEntity.getTotalPage());
								if(currentPage >= totalPage) {
									Toast.makeText(TopicListActivity.this, "已经最后一页啦", Toast.LENGTH_SHORT).show();
									// No request is made in this branch, so the refresh is ended
									// through mHandler instead of a response callback.
									Message msg = new Message();
									msg.what = 0;
									mHandler.sendMessage(msg);
								} else {
									currentPage++;
									getTopicList(currentPage, false);
								}
							}
						}
						
					}
				});

		// Registered with an empty body, so reaching the last item triggers nothing; loading more
		// happens only by pulling up.
		mTopicPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		

		mTopicPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "kbg, onItemClick, position:"+position+", id:"+id);
				
				// The click position is reduced by one to index mTopicEntitys, on the basis that
				// the list has one row before the adapter's data; header rows ("-1", "-2") do
				// nothing on click.
				if(mTopicEntitys.get((position-1)).getTopicType().equals("-1") 
						|| mTopicEntitys.get((position-1)).getTopicType().equals("-2")) {
					;
				} else {
					Intent intent = new Intent();
					intent.setClass(TopicListActivity.this, TopicDetailActivity.class);
					// The whole entity goes to TopicDetailActivity as a Serializable extra.
					intent.putExtra("topicEntity", (Serializable) mTopicEntitys.get((position-1)));
					startActivity(intent);
				}
			}
		});

		// The adapter belongs on the inner ListView that the pull-to-refresh wrapper holds.
		ListView actualListView = mTopicPullRefreshListView.getRefreshableView();
		mTopicContentAdapter = new TopicContentAdapter(this);
		actualListView.setAdapter(mTopicContentAdapter);
		
		// 从数据库中提取上次数据
		TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
		mTopicContentAdapter.notifyDataSetChanged();
		
		getTopicList(1, true);
	}
	
	
	/**
	 * Sends a form field "requestData" holding JSON {"currPage": page} with a 10000 ms timeout;
	 * isClean decides whether the result replaces or extends mTopicEntitys and the stored topics.
	 */
	private void getTopicList(int page, final boolean isClean) {
		Log.e("TopicListActivity", "kbg, getTopicList");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/topic/list", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					// On any failure the in-memory list is rebuilt from the database, which drops
					// rows that are only in memory, and the refresh indicator is stopped.
					mTopicEntitys.clear();
					TopicDbController.getInstance(TouTiaoApplication.getContext()).queryAllTopicListByType(mTopicEntitys);
					mTopicContentAdapter.notifyDataSetChanged();
					mTopicPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The plain-text failure path is routed to the JSON one so both failures
					// restore the list the same way.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Only result 100 changes the list; any other result still reaches
					// onRefreshComplete below.
					if (response.optInt("result") == 100) {
						JSONArray  topicArray = response.optJSONArray("list");
						String prePhotoUri = response.optString("prePhotoUri");
						String preStarPhotoUri = response.optString("preStarPhotoUri");
						String preGraffitiUri = response.optString("preGraffitiUri");
						// Kept as strings and saved as-is; the pull-from-end branch parses them
						// later with Integer.valueOf.
						String totalPages = response.optString("totalPages");
						String currPage = response.optString("currPage");
						
						// 清除数据库
						if(isClean) {
							mTopicEntitys.clear();
							TopicDbController.getInstance(TouTiaoApplication.getContext()).deleteAllTopic();
						}
						
						List<TopicContentEntity> sortCrownEntitys = new ArrayList<TopicContentEntity>();
						List<TopicContentEntity> sortLeftEntitys = new ArrayList<TopicContentEntity>();
						// The null check lets a response without "list" produce no topics instead
						// of throwing.
						for(int i=0; topicArray!=null&&i<topicArray.length(); i++) {
							JSONObject jsonObject = (JSONObject)topicArray.opt(i);
							TopicContentEntity entity = new TopicContentEntity();
							JSONArray tuyaArray = jsonObject.optJSONArray("graffitiList");
							String tuyaUri = "";
							// Graffiti paths are joined, each followed by "<>": ["a","b"] gives
							// "a<>b<>", and getView's split("<>") turns it back into ["a","b"]
							// because split drops the trailing empty piece.
							for(int j=0; tuyaArray!=null&&j<tuyaArray.length(); j++) {
								tuyaUri = tuyaUri + (String)tuyaArray.opt(j) + "<>";
							}
							entity.setTopicTuyaList(tuyaUri);
							entity.setTopicShowType(jsonObject.optString("showType"));
							entity.setPhotoUrlPre(prePhotoUri);
							entity.setPhotoAlt(jsonObject.optString("photoAlt"));
							entity.setPhotoUri(jsonObject.optString("photoUri"));
							entity.setTopicId(jsonObject.optString("newsId"));
							entity.setTopicTime(jsonObject.optString("newsTime"));
							entity.setTopicTuyaNum(jsonObject.optString("graffitiNum"));
							entity.setStarTopicNum(jsonObject.optString("topicNum"));
							entity.setContentId(jsonObject.optString("contentId"));
							entity.setTopicStarName(jsonObject.optString("starName"));
							entity.setTopicTitle(jsonObject.optString("title"));
							entity.setStarId(jsonObject.optString("starId"));
							entity.setHaveSeen(jsonObject.optString("countClick"));
							entity.setStarPhotoPreUri(preStarPhotoUri);
							entity.setStarPhotoUri(jsonObject.optString("starPhoto"));
							entity.setTuyaPhotoPre(preGraffitiUri);
							entity.setTopicType(jsonObject.optString("topicType"));
							// topicType "1" topics are the crown candidates; every other type goes
							// to the remaining group.
							if(entity.getTopicType().equals("1")) {
								sortCrownEntitys.add(entity);
							} else {
								sortLeftEntitys.add(entity);
							}
						}
						
						// Ranks crown candidates by graffiti count, highest first, before the top
						// ones are picked.
						Collections.sort(sortCrownEntitys, new TopicComparator());
						// The header rows are added only on a clean load, so later pages append
						// topics without repeating headers.
						if(isClean) {
							TopicContentEntity entityWeek = new TopicContentEntity();
							entityWeek.setTopicType("-1");
							mTopicEntitys.add(entityWeek);
						}
						// At most three crown topics are kept: with counts 9, 7, 4, 2 and 1, the
						// 9, 7 and 4 topics are added and the other two are dropped; three or
						// fewer are all added.
						if(sortCrownEntitys.size()>3) {
							mTopicEntitys.add(sortCrownEntitys.get(0));
							mTopicEntitys.add(sortCrownEntitys.get(1));
							mTopicEntitys.add(sortCrownEntitys.get(2));
						} else {
							mTopicEntitys.addAll(sortCrownEntitys);
						}
						if(isClean) {
							TopicContentEntity entityMonth = new TopicContentEntity();
							entityMonth.setTopicType("-2");
							mTopicEntitys.add(entityMonth);
						}
						// The remaining topics are also ordered by graffiti count, highest first,
						// and placed after the crown block.
						Collections.sort(sortLeftEntitys, new TopicComparator());
						mTopicEntitys.addAll(sortLeftEntitys);
						
						// On a clean load the two header rows alone make this true, so paging info
						// is saved even for a page with no topics.
						if(mTopicEntitys.size() >= 1) {
							// Saves the whole current list, with header rows, and then the page
							// numbers and URL prefixes that the pull-from-end branch reads back.
							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListByType(mTopicEntitys);
							
							TopicContentInfoEntity infoEntity = new TopicContentInfoEntity();
							infoEntity.setCurrentPage(currPage);
							infoEntity.setTotalPage(totalPages);
							infoEntity.setPhotoUrlPre(prePhotoUri);
							infoEntity.setStarPhotoPre(preStarPhotoUri);
							infoEntity.setTuyaPhotoPre(preGraffitiUri);
							TopicDbController.getInstance(TouTiaoApplication.getContext()).insertTopicListInfo(infoEntity);
						}
						
						mTopicContentAdapter.notifyDataSetChanged();
					}
					
					mTopicPullRefreshListView.onRefreshComplete();
				}
			});
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Orders topics by graffiti count, highest first: counts 3 and 8 give 8 - 3 = 5, a positive
	 * value, so the topic with 8 comes first; when either argument is null the result is 0.
	 */
	public class TopicComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			int i = 0;
			if (o1 != null && o2 != null) {
				TopicContentEntity topic1 = (TopicContentEntity) o1;
				TopicContentEntity topic2 = (TopicContentEntity) o2;
				
				// Integer.valueOf parses the stored count string, so the count must be numeric
				// text.
				int topic1TuyaNumber = Integer.valueOf(topic1.getTopicTuyaNum());
				int topic2TuyaNumber = Integer.valueOf(topic2.getTopicTuyaNum());
				i = topic2TuyaNumber - topic1TuyaNumber;// 从大到小排列
			}
			return i;
		}
	}
	
	/**
	 * Drops the first five characters of a value longer than five, so "abcdefgh" becomes "fgh"; a
	 * value of five or fewer characters is returned unchanged.
	 */
	private String  showTopicTimeRules(String originTime) {
		if(originTime.length()>5) {
			return originTime.substring(5);
		}
		return originTime;
	}

	
	/**
	 * Row positions map straight to mTopicEntitys; getItem returns null and getItemId returns 0,
	 * so callers must index the list themselves, as the item click listener does.
	 */
	private class TopicContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public TopicContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTopicEntitys.size();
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
			// Inflates and caches the views of a row only once; recycled rows reuse the ViewHolder
			// from the tag, so every branch below must set each visibility again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_topic_item, null);
				viewHolder = new ViewHolder();
				viewHolder.topicMarkRl = (RelativeLayout)convertView.findViewById(R.id.topic_mark_rl);
				viewHolder.topicItemRl = (RelativeLayout)convertView.findViewById(R.id.topic_type_rl);
				viewHolder.topicMarkTv = (TextView)convertView.findViewById(R.id.topic_mark_tv);
				viewHolder.topicStarName = (TextView) convertView.findViewById(R.id.topic_star_name_tv);
				viewHolder.topicTitle = (TextView) convertView.findViewById(R.id.topic_title_tv);
				viewHolder.topicTuyaNum = (TextView) convertView.findViewById(R.id.topic_tuya_number_tv);
				viewHolder.topicHaveSeen = (TextView) convertView.findViewById(R.id.topic_have_seen_tv);
				viewHolder.starTopicNumber = (TextView) convertView.findViewById(R.id.topic_number_tv);
				viewHolder.topicTime = (TextView)convertView.findViewById(R.id.topic_time_tv);
				viewHolder.starHeadCiv = (CircleImageView) convertView.findViewById(R.id.topic_star_head_iv);
				viewHolder.starCrownIv = (ImageView) convertView.findViewById(R.id.topic_star_crown_iv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.topic_star_add_iv);
				viewHolder.drawTuyaIv = (ImageView) convertView.findViewById(R.id.topic_draw_tuya_iv);
				viewHolder.tuyaPicRl  = (RelativeLayout)convertView.findViewById(R.id.topic_pic_rl);
				viewHolder.tuyaIv1  = (ImageView)convertView.findViewById(R.id.topic_tuya_1_iv);
				viewHolder.tuyaIv2  = (ImageView)convertView.findViewById(R.id.topic_tuya_2_iv);
				viewHolder.tuyaIv3  = (ImageView)convertView.findViewById(R.id.topic_tuya_3_iv);
				viewHolder.tuyaIv4  = (ImageView)convertView.findViewById(R.id.topic_tuya_4_iv);
				viewHolder.tuyaIv5  = (ImageView)convertView.findViewById(R.id.topic_tuya_5_iv);
				viewHolder.tuyaIv6 = (ImageView)convertView.findViewById(R.id.topic_tuya_6_iv);
				viewHolder.tuyaIv7  = (ImageView)convertView.findViewById(R.id.topic_tuya_7_iv);
				viewHolder.tuyaIv8 = (ImageView)convertView.findViewById(R.id.topic_tuya_8_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Header rows show only the header layout, with the "this week" or "past picks" label,
			// and hide the topic layout.
			if(mTopicEntitys.get(position).getTopicType().equals("-1")) {
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("本周精选");
			} else if(mTopicEntitys.get(position).getTopicType().equals("-2")) {
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("往期推荐");
			} else {
				viewHolder.topicMarkRl.setVisibility(View.GONE);
				viewHolder.topicItemRl.setVisibility(View.VISIBLE);
				// 皇冠标识
				if(mTopicEntitys.get(position).getTopicType().equals("1")) {
					viewHolder.starCrownIv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.starCrownIv.setVisibility(View.GONE);
				}
				viewHolder.topicStarName.setText(mTopicEntitys.get(position).getTopicStarName());
				viewHolder.topicTitle.setText(mTopicEntitys.get(position).getTopicTitle());
				viewHolder.topicTuyaNum.setText(mTopicEntitys.get(position).getTopicTuyaNum());
				viewHolder.topicHaveSeen.setText(mTopicEntitys.get(position).getHaveSeen());
				viewHolder.starTopicNumber.setText(mTopicEntitys.get(position).getStarTopicNum()+"个话题");
				viewHolder.topicTime.setText(showTopicTimeRules(mTopicEntitys.get(position).getTopicTime()));
				// 头像加载
				String starHeadUrl = mTopicEntitys.get(position).getStarPhotoPreUri() + mTopicEntitys.get(position).getStarPhotoUri() + "?imageView2/1/w/80/h/80";
				mImageLoader.displayImage(starHeadUrl, viewHolder.starHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				// Listeners are created on every bind and capture the final position, so a
				// recycled view always acts on the row it now shows.
				viewHolder.starHeadCiv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TopicListActivity.this, StarNewsActivity.class);
						StarEntity entity = new StarEntity();
						entity.starId = mTopicEntitys.get(position).getStarId();
						entity.starName = mTopicEntitys.get(position).getTopicStarName();
						intent.putExtra("starEntity", entity);
						startActivity(intent);
					}
				});
				viewHolder.addConcern.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Subscribing is allowed only while fewer than 10 concerns are stored
						// locally; a starId already in the stored list shows "already subscribed"
						// and stops before any request.
						int totalSize = ConcernDbController
								.getInstance(TouTiaoApplication.getContext())
								.getAllCount();
						Log.e("TopicListActivity", "kbg, topic add concern, total size:"+totalSize);
						if(totalSize < 10) {
							List<StarEntity> tmpConcernStartList = new ArrayList<StarEntity>();
							tmpConcernStartList.clear();
							ConcernDbController
									.getInstance(TouTiaoApplication.getContext())
									.queryAllEnjoyListByType(tmpConcernStartList);
							
							for(int i=0; i<tmpConcernStartList.size(); i++) {
								if(mTopicEntitys.get(position).getStarId().equals(tmpConcernStartList.get(i).starId)) {
									Toast.makeText(TopicListActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							// The request is sent only after both the size check and the duplicate
							// check pass.
							addConcernToServer(mTopicEntitys.get(position).getStarId(), true);
						}  else {
							Toast.makeText(TopicListActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();					
						}						
					}
				});
				
				// Starts the drawing screen with this topic's id as the "newsId" extra.
				viewHolder.drawTuyaIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("newsId", mTopicEntitys.get(position).getTopicId());
						intent.setClass(TopicListActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
				
				// 涂鸦信息
				String tuyaList = mTopicEntitys.get(position).getTopicTuyaList();
				// A missing or empty graffiti list hides the whole thumbnail area.
				if(tuyaList!=null && tuyaList.length()>0) {
					String preUrl = mTopicEntitys.get(position).getTuyaPhotoPre();
					String[] uris = mTopicEntitys.get(position).getTopicTuyaList().split("<>");

					// Each thumbnail asks the image server for a 94 by 136 version.
					String qiniuShapeString = "?imageView2/1/w/94/h/136";
					
					// Up to eight thumbnails are filled in order and the rest are hidden: three
					// paths show slots 1 to 3 and hide 4 to 8, and paths after the eighth are not
					// shown.
					if(uris.length >= 1) {
						mImageLoader.displayImage(preUrl+uris[0]+qiniuShapeString, viewHolder.tuyaIv1, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv1.setVisibility(View.GONE);
					}
					if(uris.length >= 2) {
						mImageLoader.displayImage(preUrl+uris[1]+qiniuShapeString, viewHolder.tuyaIv2, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv2.setVisibility(View.GONE);
					}
					if(uris.length >= 3) {
						mImageLoader.displayImage(preUrl+uris[2]+qiniuShapeString, viewHolder.tuyaIv3, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv3.setVisibility(View.GONE);
					}
					if(uris.length >= 4) {
						mImageLoader.displayImage(preUrl+uris[3]+qiniuShapeString, viewHolder.tuyaIv4, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv4.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv4.setVisibility(View.GONE);
					}
					if(uris.length >= 5) {
						mImageLoader.displayImage(preUrl+uris[4]+qiniuShapeString, viewHolder.tuyaIv5, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv5.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv5.setVisibility(View.GONE);
					}
					if(uris.length >= 6) {
						mImageLoader.displayImage(preUrl+uris[5]+qiniuShapeString, viewHolder.tuyaIv6, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv6.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv6.setVisibility(View.GONE);
					}
					if(uris.length >= 7) {
						mImageLoader.displayImage(preUrl+uris[6]+qiniuShapeString, viewHolder.tuyaIv7, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv7.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv7.setVisibility(View.GONE);
					}
					if(uris.length >= 8) {
						mImageLoader.displayImage(preUrl+uris[7]+qiniuShapeString, viewHolder.tuyaIv8, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv8.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv8.setVisibility(View.GONE);
					}	
					viewHolder.tuyaPicRl.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tuyaPicRl.setVisibility(View.GONE);				
				}				
			}			
			return convertView;
		}
		
		/**
		 * Caches every view of a row so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			private RelativeLayout topicMarkRl;
			private RelativeLayout topicItemRl;
			private TextView topicMarkTv;
			private TextView topicStarName;
			private TextView topicTitle;
			private TextView topicTuyaNum;
			private TextView topicHaveSeen;
			private TextView starTopicNumber;
			private TextView topicTime;
			private CircleImageView starHeadCiv;
			private ImageView starCrownIv;
			private ImageView addConcern;
			private ImageView drawTuyaIv;
			private RelativeLayout tuyaPicRl;
			private ImageView tuyaIv1;
			private ImageView tuyaIv2;
			private ImageView tuyaIv3;
			private ImageView tuyaIv4;
			private ImageView tuyaIv5;
			private ImageView tuyaIv6;
			private ImageView tuyaIv7;
			private ImageView tuyaIv8;
		}
	}
	
	// 我的关注
	private void addConcernToServer(final String starId, final boolean isConcern) {
		// Posts userId, starId and enjoyType (1 to subscribe, 0 otherwise) to the starEnjoy
		// endpoint with a 10000 ms timeout; every call here passes true.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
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
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							// Any failure only shows a network toast; no local state changes.
							Toast.makeText(TopicListActivity.this, "你的网络不给力噢",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Result 100 confirms and reloads the concern list from the server;
							// 103 shows the server's errorMessage; any other result is ignored.
							if (response.optInt("result") == 100) {
								Toast.makeText(TopicListActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
								// 再次提取关注列表
								getConcernStarListFromServer(SharedPrefer.getUserId());
							} else if (response.optInt("result") == 103) {
								String errMsg = response.optString("errorMessage");
								Toast.makeText(TopicListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Fetches the user's subscribed and not-subscribed stars, rewrites the local concern tables
	 * and opens MyInterestActivity on success, or falls back to the database copy on failure.
	 */
	private void getConcernStarListFromServer(final String userId) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/myEnjoy", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							// The fallback runs only when no concerns are in memory: it loads them
							// from the database and marks the one matching the saved selected
							// star.
							if(mMyConcernStartList.size()<=0) {
								// 从数据库读取缓存
								ConcernDbController
										.getInstance(TouTiaoApplication.getContext())
										.queryAllEnjoyListByType(
												mMyConcernStartList);

								boolean isFound = false;
								for (int i = 0; i < mMyConcernStartList.size(); i++) {
									if (mMyConcernStartList
											.get(i).starId
											.equals(SharedPrefer
													.getSelectedStar().starId)) {
										isFound = true;
										mMyConcernStartList
												.get(i).isSelected = true;
									}
								}
								// With no match, the first stored star becomes selected and is
								// saved as the selected star.
								if (!isFound
										&& mMyConcernStartList
												.size() >= 1) {
									StarEntity selectEntity = mMyConcernStartList
											.get(0);
									selectEntity.isSelected = true;
									SharedPrefer
											.saveSelectedStar(selectEntity);
								}
							}
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								// Stored concerns are deleted before the new ones are parsed, so
								// the database ends up holding only this response's lists.
								ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
								
								JSONArray myConcernStarsArray = response.optJSONArray("myUserEnjoyList");
								Log.i(TAG, "kbg, onSuccess, list:"+myConcernStarsArray);
								String photoUrlPre = response.optString("photoUrlPre");
								String tvPhotoUrlPre =  response.optString("preTvUri");
								mMyConcernStartList.clear();
								for(int i=0; myConcernStarsArray!=null&&i<myConcernStarsArray.length(); i++) {
									JSONObject jsonObject = (JSONObject)myConcernStarsArray.opt(i);
									// 跳过非法数据
									if(null!=jsonObject && jsonObject.length()>0) {
										StarEntity entity = new StarEntity();
										entity.starId = jsonObject.optString("starId");
										entity.starName = jsonObject.optString("shortName");
										// Type "1" stars use photoUrlPre as their picture prefix;
										// every other type uses preTvUri.
										if(jsonObject.optString("type").equals("1")) {
											entity.photoUrlPre = photoUrlPre;
										} else {
											entity.photoUrlPre = tvPhotoUrlPre;
										}
										entity.photoUri = jsonObject.optString("photoUri");
										entity.isSelected = false;
										// newsType: 影人还是明星
										entity.newsType = jsonObject.optString("type");
										mMyConcernStartList.add(entity);
									}
								}
								// The first subscribed star always becomes the selected one,
								// replacing any earlier selection.
								if(mMyConcernStartList.size()>=1) {
									StarEntity selectEntity = mMyConcernStartList.get(0);
									selectEntity.isSelected = true;
									SharedPrefer.saveSelectedStar(selectEntity);
								}

								// Opens MyInterestActivity with the selected star's id even when
								// the list came back empty, so that id is whatever selection was
								// saved before.
								Intent intent = new Intent();
								intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
								intent.setClass(TopicListActivity.this, MyInterestActivity.class);
								startActivity(intent);
								
								List<StarEntity> myUncheckList = new ArrayList<StarEntity>();
								myUncheckList.clear();
								
								// 未订阅的
								myConcernStarsArray = response.optJSONArray("unStarList");
								if (myConcernStarsArray != null) {
									for (int i = 0; i < myConcernStarsArray
											.length(); i++) {
										JSONObject jsonObject = (JSONObject) myConcernStarsArray
												.opt(i);
										StarEntity entity = new StarEntity();
										entity.starId = jsonObject.optString("starId");
										entity.starName = jsonObject.optString("name");
										myUncheckList.add(entity);
									}
								}

								// Both lists are written under separate classify values so the two
								// groups stay apart in one table.
								ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(mMyConcernStartList, Constants.StarClassify.EnjoyStar);
								ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myUncheckList, Constants.StarClassify.UncheckedStar);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs the same WelcomeActivity check as the back image before the normal back handling
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		sendDataTo();
		super.onBackPressed();
	}
	
	/**
	 * Starts WelcomeActivity only when the activity was opened with isAppRunning false; otherwise
	 * it does nothing.
	 */
	private void sendDataTo() {
		Intent intent = new Intent();
		Log.e(TAG, "kbg, isAppRunning:"+mIsAppRunning);
		if (!mIsAppRunning) {			
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
		} 	
	}
	
	/**
	 * The back image does the same WelcomeActivity check as the back key and then closes this
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			sendDataTo();
			this.finish();
			break;
		default:
			break;
		}
	}

}
