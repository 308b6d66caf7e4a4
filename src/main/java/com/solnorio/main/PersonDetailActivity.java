package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatActivity;
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.AlbumPhotoEntity;
import com.solnorio.model.ChatListInfoEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends Activity implements OnClickListener {
	private static final String TAG = "PersonDetailActivity";
	/**
	 * Header background drawables, indexed by mThemePostion, which comes from the server's
	 * themeType or from the HomePageBgActivity result. Nine entries, so valid indexes are 0
	 * through 8, and the index is used directly wherever the background is set.
	 */
	private static int[] mHomePageResources = { R.drawable.person_detail_top1,
			R.drawable.person_detail_top1, R.drawable.person_detail_top2,
			R.drawable.person_detail_top3, R.drawable.person_detail_top4,
			R.drawable.person_detail_top5, R.drawable.person_detail_top6,
			R.drawable.person_detail_top7, R.drawable.person_detail_top8 };
	/**
	 * Appended after prefix plus uri on every avatar URL built here: the owner header, each fans
	 * row, and the own avatar shown again after a change.
	 */
	private static String mHeadUrlHouZhui = "?imageView2/1/w/114/h/114";
	/**
	 * Static and shared, so the token that getQiniuTokenFromServer sets just before each upload is
	 * the one IO.putFile reads in uploadFileToQiniu.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	/**
	 * User passed in under the "userEntity" extra. Its id decides mIsMe and is the subject of the
	 * statistics, tuya, fans and photo-click requests, and its name and head fields are copied
	 * onto every tuya entity.
	 */
	private UserEntity mInputUserEntity;
	private ImageLoader mImageLoader;
	/**
	 * Tuya and album images are cached on disk only, while the avatar options also cache in
	 * memory. All three show a placeholder drawable while loading, for an empty URI and on
	 * failure.
	 */
	private DisplayImageOptions mOptionsDisPlayTuyaImage;
	private DisplayImageOptions mOptionsAlbumDisPlayImage;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private TextView mTuyaNumberTv;
	private GridView mTopicTuyaGv;
	private TuyaGridViewAdapter mTuyaGridViewAdapter;
	private TextView mFansTv;
	/**
	 * Hosts the whole page. Pulling from its end triggers paging, and every paging path must end
	 * in onRefreshComplete, or the pull indicator stays visible.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ListView mFansListView;
	private FansViewAdapter mFansAdapter;
	private TextView mEditAlbumTv;
	private TextView mAlbumTipsTv;
	private GridView mAlbumGv;
	private AlbumViewAdapter mAlbumAdapter;
	private CircleImageView mOwnerCiv;

	/**
	 * Message 0 ends the pull refresh. onRefresh sends it when there is nothing to load.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mPullRefreshScrollView.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * True only when the shown user's id equals the logged-in id. It switches the page to owner
	 * mode: avatar change, album editing, the theme button in place of follow, and the
	 * followed-user list in place of fans.
	 */
	private boolean mIsMe = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		// Callers must put a UserEntity under "userEntity". The next line dereferences it and its
		// id without a null check.
		mInputUserEntity = (UserEntity) getIntent().getSerializableExtra(
				"userEntity");
		if (mInputUserEntity.getUserId().equals(SharedPrefer.getUserId())) {
			mIsMe = true;
		}
		// Must run before initPersonDetailView, because that method immediately displays the
		// avatar with mOptionsUserHeadUrlDisPlayImage.
		initAsyncImageLoader();
		initPersonDetailView(mInputUserEntity);
	}

	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();

		mOptionsDisPlayTuyaImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.news_detail_default_tuya)
				.showImageForEmptyUri(R.drawable.news_detail_default_tuya)
				.showImageOnFail(R.drawable.news_detail_default_tuya)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();

		mOptionsAlbumDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.news_detail_default_tuya)
				.showImageForEmptyUri(R.drawable.news_detail_default_tuya)
				.showImageOnFail(R.drawable.news_detail_default_tuya)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();

		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * Binds the header views and click targets and sets up the pull refresh, then starts the
	 * network chain with getPersonStatisticsFromServer(true) and builds the album grid. The album
	 * adapter is set synchronously here, before the asynchronous statistics response fills its
	 * list.
	 */
	private void initPersonDetailView(UserEntity userEntity) {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		Button chatBt = (Button) findViewById(R.id.chat_bt);
		chatBt.setOnClickListener(this);

		TextView topicOwnerTv = (TextView) findViewById(R.id.topic_owner_tv);
		topicOwnerTv.setText(userEntity.getUserName());
		mOwnerCiv = (CircleImageView) findViewById(R.id.topic_owner_head_pic_iv);
		// For example, a prefix "P/" and a uri "a.jpg" give "P/a.jpg?imageView2/1/w/114/h/114".
		String starHeadUrl = userEntity.getUserHeadUrlPre()
				+ userEntity.getUserHeadUri() + mHeadUrlHouZhui;
		mImageLoader.displayImage(starHeadUrl, mOwnerCiv,
				mOptionsUserHeadUrlDisPlayImage);
		// Only the owner can tap the avatar. Setting mCropType to 1 before the dialog makes the
		// later upload end in modifyHeadUrlToServer rather than the album.
		if (mIsMe) {
			mOwnerCiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, change head url");
					mCropType = 1;
					handleUploadAvatarBtn();
				}
			});
		} else {
			mOwnerCiv.setOnClickListener(null);
		}
		// Lets the caller open the avatar picker as soon as the page is created. This path sets
		// mCropType 1 without checking mIsMe.
		boolean popModifyHeadUrl = getIntent().getBooleanExtra(
				"popModifyHeadUrl", false);
		if (popModifyHeadUrl) {
			mCropType = 1;
			handleUploadAvatarBtn();
		}
		ImageView addFansIv = (ImageView) findViewById(R.id.add_fans_iv);
		addFansIv.setOnClickListener(this);

		mTuyaNumberTv = (TextView) findViewById(R.id.topic_tv);
		mTuyaNumberTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "kbg, tuya mark onclick");
				RelativeLayout markTuyaRl = (RelativeLayout) findViewById(R.id.tuya_info_rl);
				// The offset keeps the section below the top edge in proportion to screen width.
				// For example, 1080 * 100 / 720 = 150 px. Multiplying before dividing keeps the
				// integer division from losing the fraction.
				int offset = SystemUtils.getScreenWidth(PersonDetailActivity.this)
						* 100 / 720;
				mPullRefreshScrollView.getRefreshableView()
						.scrollTo(0, (int) markTuyaRl.getY() - offset);
			}
		});

		mFansTv = (TextView) findViewById(R.id.fans_number_tv);
		mFansTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "kbg, tuyaTv onclick");
				// Uses the same offset as the works counter, but scrolls to the divider view above
				// the fans list.
				TextView line4Tv = (TextView) findViewById(R.id.line4);
				int offset = SystemUtils.getScreenWidth(PersonDetailActivity.this)
						* 100 / 720;
				mPullRefreshScrollView.getRefreshableView()
						.scrollTo(0, (int) line4Tv.getY() - offset);
			}
		});
		// Assigned after the two counter listeners that use it. That works because they only read
		// it when clicked.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollpullrefreshview);
		// Only pulling past the bottom fires onRefresh, so the gesture acts as "load next page"
		// for the fans or followed list.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Log.e(TAG, "kbg, onRefresh");
						// The fans list exists only after the statistics and tuya requests have
						// finished. A pull before that just ends the refresh.
						if (mFansListView == null) {
							mHandler.sendEmptyMessage(0);
							return;
						}
						// While your own profile shows the users you follow, its page position
						// comes from the page info cached in the database under type 1, not from
						// the fields.
						if (mIsMe && mChangeFansConcernType == 0) {
							int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
							ChatListInfoEntity infoEntity = ChatContactDbController
									.getInstance(TouTiaoApplication.getContext())
									.queryChatListInfoByType(type);
							if (infoEntity == null) {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
							} else {
								// The cached page values are strings from the server, so a
								// non-numeric value makes Integer.valueOf throw
								// NumberFormatException.
								int currentPage = Integer
										.valueOf(infoEntity.getCurrentPage());
								int totalPage = Integer.valueOf(infoEntity
										.getTotalPage());
								// With current 2 of total 2 the pull ends with a toast. With
								// current 1 of total 3, page 2 is requested with isClean false and
								// appended to the list.
								if (currentPage >= totalPage) {
									Message msg = new Message();
									msg.what = 0;
									mHandler.sendMessage(msg);
									Toast.makeText(PersonDetailActivity.this,
											"已经最后一页啦", Toast.LENGTH_SHORT).show();
								} else {
									currentPage++;
									getConcernListFromServer(currentPage, false);
								}
							}
						} else {
							// A fans page from the fields that getFansFromServer fills from the
							// response.
							if (mCurrentFansPage >= mTotalFansPage) {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
								Toast.makeText(PersonDetailActivity.this,
										"已经最后一页啦", Toast.LENGTH_SHORT).show();
							} else {
								getFansFromServer(mCurrentFansPage + 1, false);
							}
						}
					}
				});

		// isFirst true makes this request chain into getTuyaFromServer and, through it, the fans
		// list.
		getPersonStatisticsFromServer(true);
		ImageView modifyHeadUrlIv = (ImageView) findViewById(R.id.modify_head_pic_iv);
		// The owner sees their followed count and list, so the label changes. The add_fans_iv
		// button becomes the theme changer, and onClick branches on mIsMe to match.
		if (mIsMe) {
			TextView fansLabel = (TextView) findViewById(R.id.fans_label_tv);
			fansLabel.setText("  我的关注");
			addFansIv.setImageResource(R.drawable.person_detail_change_top_pic);
			modifyHeadUrlIv.setVisibility(View.VISIBLE);
		} else {
			modifyHeadUrlIv.setVisibility(View.GONE);
		}
		initAlbumView();
	}

	/**
	 * Album URL prefix (preShowUri) from the last statistics response. sendPhotoUrlToServer uses
	 * it to insert a new photo locally, and falls back to a full reload when it is empty.
	 */
	private String mPreAlbumPhotoPre;

	/**
	 * Sets up the album grid: the edit toggle, the adapter over mAlbumPhotoList, and taps that
	 * either add a photo or open a slideshow. Only the owner sees the edit toggle and the tips
	 * text.
	 */
	private void initAlbumView() {
		mEditAlbumTv = (TextView) findViewById(R.id.person_album_edit_tv);
		mAlbumTipsTv = (TextView) findViewById(R.id.person_album_tips_tv);
		if (mIsMe) {
			mEditAlbumTv.setVisibility(View.VISIBLE);
			mAlbumTipsTv.setVisibility(View.VISIBLE);
		} else {
			mEditAlbumTv.setVisibility(View.GONE);
			mAlbumTipsTv.setVisibility(View.GONE);
		}
		mEditAlbumTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text is the delete-mode state: "编辑" means normal and "关闭" means delete
				// mode. The statistics reload, item taps and photo deletion all compare against
				// these exact strings. Each entity's deletePhoto flag tells AlbumViewAdapter
				// whether to show its delete icon.
				if (mEditAlbumTv.getText().toString().equals("编辑")) {
					for (int i = 0; i < mAlbumPhotoList.size(); i++) {
						mAlbumPhotoList.get(i).deletePhoto = true;
					}
					mEditAlbumTv.setText("关闭");
				} else {
					for (int i = 0; i < mAlbumPhotoList.size(); i++) {
						mAlbumPhotoList.get(i).deletePhoto = false;
					}
					mEditAlbumTv.setText("编辑");
				}
				mAlbumAdapter.notifyDataSetChanged();
			}
		});
		mAlbumGv = (GridView) findViewById(R.id.person_album_gv);
		mAlbumAdapter = new AlbumViewAdapter();
		mAlbumGv.setAdapter(mAlbumAdapter);
		mAlbumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG,
						"kbg, my album onItemClick:"
								+ mAlbumPhotoList.get(position).addPhoto);
				// The add cell opens the picker with mCropType 0, so the upload ends in
				// sendPhotoUrlToServer.
				if (mAlbumPhotoList.get(position).addPhoto) {
					mCropType = 0;
					handleUploadAvatarBtn();
				} else {
					// In delete mode a tap on a photo does nothing. Only the delete icons act.
					if (!mEditAlbumTv.getText().toString().equals("关闭")) {
						mSlideImageUrlList.clear();
						String clickPhotoUrl = mAlbumPhotoList.get(position).albumPhotoPreUrl
								+ mAlbumPhotoList.get(position).albumPhotoUrl;
						// The slideshow gets every real photo and skips the add cell. The tapped
						// photo's full URL is passed separately as the image to show first.
						for (int i = 0; i < mAlbumPhotoList.size(); i++) {
							if (!mAlbumPhotoList.get(i).addPhoto) {
								String photoUrl = mAlbumPhotoList.get(position).albumPhotoPreUrl
										+ mAlbumPhotoList.get(i).albumPhotoUrl;
								mSlideImageUrlList.add(photoUrl);
							}
						}
						Intent intent = new Intent();
						intent.setClass(PersonDetailActivity.this,
								SlideImageActivity.class);
						intent.putStringArrayListExtra("imageList",
								mSlideImageUrlList);
						intent.putExtra("selectImageUri", clickPhotoUrl);
						PersonDetailActivity.this.startActivity(intent);
						// Reports the view to the server. The response does not change anything on
						// screen.
						sendPhotoClickToServer(mAlbumPhotoList.get(position).albumPhotoId);
					}
				}
			}
		});
	}

	/**
	 * Posts the shown user's id and the logged-in id, then fills location, counters, theme
	 * background and the album from the response. With isFirst true, both the success and the
	 * failure callbacks continue to getTuyaFromServer, so the rest of the page loads even when
	 * this request fails. sendPhotoUrlToServer calls it with false to refresh only the header and
	 * album.
	 */
	private void getPersonStatisticsFromServer(final boolean isFirst) {
		Log.i(TAG, "kbg, getPersonStatisticsFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("myUserId", SharedPrefer.getUserId());
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/user", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
							// On failure the background uses whatever theme index is current,
							// which is 0 before any response.
							personBgRl
									.setBackgroundResource(mHomePageResources[mThemePostion]);
							if (isFirst) {
								getTuyaFromServer(true);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// optInt yields 0 when the key is missing. Only a result of 100
							// updates the views, but the tuya chain below runs in every case.
							int result = response.optInt("result");
							if (result == 100) {
								String location = response
										.optString("province");
								TextView locationTv = (TextView) findViewById(R.id.location_tv);
								// optString returns "" rather than null for a missing key, so an
								// absent province hides the location view.
								if (location != null && location.length() > 0) {
									locationTv.setText(location);
									locationTv.setVisibility(View.VISIBLE);
								} else {
									locationTv.setVisibility(View.GONE);
								}
								mPreAlbumPhotoPre = response
										.optString("preShowUri");
								mFansNumber = response.optInt("fansNum");
								int tuyaNum = response.optInt("graffitiNum");
								int followNum = response.optInt("followNum");
								mThemePostion = response.optInt("themeType");
								mTuyaNumberTv.setText("作品 " + tuyaNum);
								// The owner's counter shows how many users they follow, and others
								// see the fans count. mFansNumber is kept so that following from
								// the header can increase it in place.
								if (mIsMe) {
									mFansTv.setText("关注 " + followNum);
								} else {
									mFansTv.setText("粉丝 " + mFansNumber);
								}
								RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
								personBgRl
										.setBackgroundResource(mHomePageResources[mThemePostion]);

								JSONArray albumArray = response
										.optJSONArray("photoList");
								// The album is rebuilt from scratch on every response, so locally
								// inserted or deleted entries are replaced by the server's list.
								mAlbumPhotoList.clear();
								if (albumArray != null
										&& albumArray.length() > 0) {
									if (mIsMe) {
										mEditAlbumTv.setVisibility(View.VISIBLE);
									}
									for (int i = 0; i < albumArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) albumArray
												.opt(i);
										AlbumPhotoEntity entity = new AlbumPhotoEntity();
										entity.addPhoto = false;
										entity.albumPhotoId = jsonObject
												.optString("photoId");
										entity.albumPhotoPreUrl = response
												.optString("preShowUri");
										entity.albumPhotoUrl = jsonObject
												.optString("uri");
										mAlbumPhotoList.add(entity);
									}
									// The owner gets a trailing add cell only while there are at
									// most 8 photos. For example, 8 photos give 9 cells, and 9
									// photos give 9 cells with no add cell.
									if (albumArray.length() <= 8 && mIsMe) {
										AlbumPhotoEntity entity = new AlbumPhotoEntity();
										entity.addPhoto = true;
										mAlbumPhotoList.add(entity);
									}
									mAlbumTipsTv.setText("小提示：点编辑可以删除相册中的图片");
								} else {
									// With an empty album, the owner sees only the add cell and
									// delete mode is reset. Other viewers see the "nothing" layout
									// instead.
									if (mIsMe) {
										AlbumPhotoEntity entity = new AlbumPhotoEntity();
										entity.addPhoto = true;
										mAlbumPhotoList.add(entity);
										mEditAlbumTv.setText("编辑");
										mEditAlbumTv.setVisibility(View.GONE);
									} else {
										RelativeLayout nothingRl = (RelativeLayout) findViewById(R.id.person_album_nothing_rl);
										nothingRl.setVisibility(View.VISIBLE);
									}
									mAlbumTipsTv.setText("小提示：创建自己的个人相册，让朋友发现你的美");
								}
								// The grid height takes one of two fixed values in proportion to
								// screen width. Under 5 cells it is 160/720 of the width,
								// otherwise 350/720. On a 1080 px screen that is 240 or 525 px.
								if (mAlbumPhotoList.size() > 0) {
									if (mAlbumPhotoList.size() < 5) {
										mAlbumGv.getLayoutParams().height = SystemUtils
												.getScreenWidth(PersonDetailActivity.this)
												* 160 / 720;
									} else {
										mAlbumGv.getLayoutParams().height = SystemUtils
												.getScreenWidth(PersonDetailActivity.this)
												* 350 / 720;
									}

									// The entities are newly created, so if delete mode is on,
									// their flags are set again to keep the delete icons visible.
									if (mEditAlbumTv.getText().toString()
											.equals("关闭")) {
										for (int i = 0; i < mAlbumPhotoList
												.size(); i++) {
											mAlbumPhotoList.get(i).deletePhoto = true;
										}
									}
									mAlbumAdapter.notifyDataSetChanged();
								}
							}
							if (isFirst) {
								getTuyaFromServer(true);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index into mHomePageResources, also sent to HomePageBgActivity as "selectedPos" so the
	 * picker can mark the current theme.
	 */
	private int mThemePostion = 0;

	private List<TuyaEntity> mTuyaList = new ArrayList<TuyaEntity>();
	/**
	 * Number of tuya cells the grid shows, returned by TuyaGridViewAdapter.getCount. It must never
	 * exceed mTuyaList.size(), because getView indexes the list directly. initTuyaView clamps it,
	 * and initTuyaViewOtherPage raises it by at most 10.
	 */
	private int mShowTuyaSize = 10;
	private int mSingleTuyaItemHeight = 0;
	private int mTuyaItemRows = 0;

	/**
	 * Builds the tuya grid over the first mShowTuyaSize entries of mTuyaList and sizes it to fit
	 * all rows. With isFirst true it then builds the fans list. getTuyaFromServer calls it on
	 * success and failure, so the rest of the page still appears when that request fails.
	 */
	private void initTuyaView(boolean isFirst) {
		// Height of one two-column row. For example, 720 * 261 * 2 / 720 = 522 px on a 720 px
		// screen, or 783 px at 1080.
		mSingleTuyaItemHeight = SystemUtils.getScreenWidth(this) * 261 * 2
				/ 720;
		if (mShowTuyaSize >= mTuyaList.size()) {
			mShowTuyaSize = mTuyaList.size();
		}

		// Rows are the shown count divided by two, rounded up: 10 gives 5, 7 gives 4, and 0 gives
		// 0, which gives the grid a height of zero.
		if (mShowTuyaSize % 2 == 0) {
			mTuyaItemRows = mShowTuyaSize / 2;
		} else {
			mTuyaItemRows = mShowTuyaSize / 2;
			mTuyaItemRows++;
		}
		mTopicTuyaGv = (GridView) findViewById(R.id.topic_tuya_gv);
		mTuyaGridViewAdapter = new TuyaGridViewAdapter();
		mTopicTuyaGv.setAdapter(mTuyaGridViewAdapter);
		// The grid is given the full height of all its rows so that every cell shows inside the
		// outer scroll view instead of in a clipped area.
		mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight
				* mTuyaItemRows;
		mTopicTuyaGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PersonDetailActivity.this,
						TuyaDetailActivity.class);
				intent.putExtra("fromType", 1);
				TuyaEntity entity = mTuyaList.get(position);
				intent.putExtra("tuyaEntity", entity);
				PersonDetailActivity.this.startActivity(intent);
			}
		});
		// Keeps the grid from taking focus. The posted scroll runs after the pending layout pass
		// and returns the page to the top once the grid has resized.
		mTopicTuyaGv.setFocusable(false);
		mPullRefreshScrollView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.getRefreshableView()
						.scrollTo(0, 0);
			}
		});
		ImageView moreTuyaBt = (ImageView) findViewById(R.id.more_tuya_iv);
		moreTuyaBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initTuyaViewOtherPage();
			}
		});
		// The fans list is built only once, on the first load. Later calls only rebuild the grid.
		if (isFirst) {
			initFansView();
		}
	}

	/**
	 * Holds either fans or followed users, depending on mChangeFansConcernType. Both fetch methods
	 * fill it, and FansViewAdapter reads it.
	 */
	private List<UserEntity> mFansList = new ArrayList<UserEntity>();
	private int mSingleFansItemHeight = 0;

	private void initFansView() {
		// Height of one fans row. For example, 1080 * 66 * 2 / 720 = 198 px. The list's height is
		// set to this times the row count.
		mSingleFansItemHeight = SystemUtils.getScreenWidth(this) * 66 * 2
				/ 720;
		mFansListView = (ListView) findViewById(R.id.related_topic_list_view);
		mFansListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "kbg, onItemClick, position:" + position
								+ ", id:" + id);
						Intent intent = new Intent();
						intent.setClass(PersonDetailActivity.this,
								PersonDetailActivity.class);
						// Opens another copy of this page for the tapped user. The cast selects
						// the Serializable overload of putExtra.
						intent.putExtra("userEntity",
								(Serializable) mFansList.get(position));
						startActivity(intent);
					}
				});
		mFansAdapter = new FansViewAdapter();
		mFansListView.setAdapter(mFansAdapter);
		mFansListView.setFocusable(false);
		mPullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
		// The owner starts on the followed-user list and gets a toggle. Other users' pages show
		// only their fans.
		if (mIsMe) {
			getConcernListFromServer(1, true);
			final TextView changeLableTv = (TextView) findViewById(R.id.change_label_tv);
			changeLableTv.setVisibility(View.VISIBLE);
			changeLableTv.setText("切换至我的粉丝");
			changeLableTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, change onclick, change type:"
							+ mChangeFansConcernType);
					TextView fansLabelTv = (TextView) findViewById(R.id.fans_label_tv);
					// Each switch reloads page 1 with isClean true, so the list never mixes fans
					// and followed users. FansViewAdapter and onRefresh read the same field to
					// decide the row button and the paging source.
					if (mChangeFansConcernType == 0) {
						mChangeFansConcernType = 1;
						getFansFromServer(1, true);
						fansLabelTv.setText("  我的粉丝");
						changeLableTv.setText("切换至我的关注");
					} else {
						mChangeFansConcernType = 0;
						getConcernListFromServer(1, true);
						fansLabelTv.setText("  我的关注");
						changeLableTv.setText("切换至我的粉丝");
					}
				}
			});
		} else {
			getFansFromServer(1, true);
		}
	}

	/**
	 * 0 means the followed-user list and 1 means the fans list. The paging fields hold the
	 * server's currPage and totalPages from the last fans or tuya response.
	 */
	private int mChangeFansConcernType = 0;
	private int mCurrentFansPage = 1;
	private int mTotalFansPage = 0;
	private int mCurrentTuyaPage = 1;
	private int mTotalTuyaPages = 0;

	/**
	 * Requests one page of the shown user's fans. isClean true replaces mFansList, and false
	 * appends the page for pull-up paging. Every callback ends the pull refresh.
	 */
	private void getFansFromServer(final int page, final boolean isClean) {
		Log.i(TAG, "kbg, getFansFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/fansPaging", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							mPullRefreshScrollView.onRefreshComplete();
						}

						// Routes failures that return a non-JSON body through the JSON failure
						// handler, so the toast appears and the refresh ends in both cases.
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							int result = response.optInt("result");
							if (result == 100) {
								JSONArray fansArray = response
										.optJSONArray("fansList");
								// A result of 100 without a fansList array ends the refresh and
								// leaves the list and the page fields unchanged.
								if (fansArray == null) {
									mPullRefreshScrollView.onRefreshComplete();
									return;
								}
								if (isClean) {
									mFansList.clear();
								}
								for (int i = 0; i < fansArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) fansArray
											.opt(i);
									UserEntity entity = new UserEntity();
									entity.setUserHeadUri(jsonObject
											.optString("photoUri"));
									entity.setUserHeadUrlPre(response
											.optString("preUserUri"));
									entity.setUserId(jsonObject
											.optString("userId"));
									String nickName = jsonObject
											.optString("nickName");
									// A fan with an empty nickname is shown under the fixed name
									// "星客".
									if (nickName.length() <= 0) {
										entity.setUserName("星客");
									} else {
										entity.setUserName(nickName);
									}
									mFansList.add(entity);
								}
								// The list is sized to show every row inside the scroll view. For
								// example, 12 rows at 198 px give 2376 px.
								mFansListView.getLayoutParams().height = mSingleFansItemHeight
										* mFansList.size();
								mFansAdapter.notifyDataSetChanged();
								// Missing paging keys read as 0. With total 0, the next pull stops
								// at the last-page toast.
								mCurrentFansPage = response.optInt("currPage");
								mTotalFansPage = response
										.optInt("totalPages");
								// The list header is hidden when there are no rows to show.
								if (mFansList.size() <= 0) {
									RelativeLayout relatedTopicLabelRl = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
									relatedTopicLabelRl
											.setVisibility(View.GONE);
								} else {
									RelativeLayout relatedTopicLabelRl = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
									relatedTopicLabelRl
											.setVisibility(View.VISIBLE);
								}
							}
							// Reached on every successful response, including results other than
							// 100, so the pull indicator always stops.
							mPullRefreshScrollView.onRefreshComplete();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always requests page 1, then replaces mTuyaList and sets mShowTuyaSize back to 10 before
	 * rebuilding the grid. On failure, or on a result other than 100, the grid is built only when
	 * isFirst is true, so the fans list still gets built.
	 */
	private void getTuyaFromServer(final boolean isFirst) {
		Log.i(TAG, "kbg, getTuyaFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("currPage", 1);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/graffitiPaging", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							if (isFirst) {
								initTuyaView(isFirst);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							int result = response.optInt("result");
							if (result == 100) {
								String prePhotoUri = response
										.optString("preGraffitiUri");
								// These paging fields let the more button in initTuyaViewOtherPage
								// know whether the server has further pages.
								mCurrentTuyaPage = response.optInt("currPage");
								mTotalTuyaPages = response
										.optInt("totalPages");
								JSONArray tuyaArray = response
										.optJSONArray("graffitiList");
								// Without a graffitiList array, the grid is built from the
								// existing list, which is empty on the first load.
								if (tuyaArray == null) {
									initTuyaView(isFirst);
								} else {
									mTuyaList.clear();
									mShowTuyaSize = 10;
									for (int i = 0; i < tuyaArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) tuyaArray
												.opt(i);
										TuyaEntity tuyaEntity = new TuyaEntity();
										tuyaEntity
												.setPrePhotoUri(prePhotoUri);
										tuyaEntity.setTuyaId(jsonObject
												.optString("graffitiId"));
										tuyaEntity.setDownNumber(jsonObject
												.optString("downNum"));
										tuyaEntity
												.setUpNumber(jsonObject
														.optString("upNum"));
										tuyaEntity.setCreateTime(jsonObject
												.optString("createTime"));
										tuyaEntity.setIsLike(jsonObject
												.optString("isLike"));
										tuyaEntity
												.setTuyaOwnerUserId(jsonObject
														.optString("userId"));
										tuyaEntity
												.setIsFavorite(jsonObject
														.optString("isFavorite"));
										tuyaEntity.setUri(jsonObject
												.optString("uri"));
										// The owner's name and head come from the profile user
										// rather than from the response, since every item belongs
										// to that user.
										tuyaEntity
												.setTuyaOwnerName(mInputUserEntity
														.getUserName());
										tuyaEntity
												.setTuyaOwnerHeadUri(mInputUserEntity
														.getUserHeadUri());
										tuyaEntity
												.setTuyaOwnerHeadPreUri(mInputUserEntity
														.getUserHeadUrlPre());
										mTuyaList.add(tuyaEntity);
									}
									initTuyaView(isFirst);
								}
							} else if (isFirst) {
								initTuyaView(isFirst);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the "more" button. When every loaded item is already shown, it fetches the next page
	 * if there is one. Otherwise it reveals up to 10 more loaded items. For example, with 25
	 * loaded and 10 shown, taps show 20, then 25, and the next tap requests a page, or shows
	 * "没有更多啦" when currPage has reached totalPages.
	 */
	private void initTuyaViewOtherPage() {
		int tuyaSize = mTuyaList.size();
		if (tuyaSize <= mShowTuyaSize) {
			if (mCurrentTuyaPage < mTotalTuyaPages) {
				getTuyaOtherPageFromServer(mCurrentTuyaPage + 1);
			} else {
				Toast.makeText(PersonDetailActivity.this, "没有更多啦", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if ((tuyaSize - mShowTuyaSize) >= 10) {
				mShowTuyaSize += 10;
			} else {
				mShowTuyaSize = tuyaSize;
			}
			if (mShowTuyaSize % 2 == 0) {
				mTuyaItemRows = mShowTuyaSize / 2;
			} else {
				mTuyaItemRows = mShowTuyaSize / 2;
				mTuyaItemRows++;
			}
			// Resizes the existing grid and refreshes its adapter instead of rebuilding it, so the
			// scroll position is kept.
			mTopicTuyaGv.getLayoutParams().height = mSingleTuyaItemHeight
					* mTuyaItemRows;
			mTuyaGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends the requested page to mTuyaList and then calls initTuyaViewOtherPage again, which
	 * reveals the new items because the list now holds more than is shown. If the page added no
	 * items and more pages remain, that call requests the following page. A failure only shows a
	 * toast.
	 */
	private void getTuyaOtherPageFromServer(final int page) {
		Log.i(TAG, "kbg, getTuyaOtherPageFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/graffitiPaging", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							int result = response.optInt("result");
							if (result == 100) {
								String prePhotoUri = response
										.optString("preGraffitiUri");
								mCurrentTuyaPage = response.optInt("currPage");
								mTotalTuyaPages = response
										.optInt("totalPages");
								JSONArray tuyaArray = response
										.optJSONArray("graffitiList");
								if (tuyaArray != null) {
									for (int i = 0; i < tuyaArray.length(); i++) {
										JSONObject jsonObject = (JSONObject) tuyaArray
												.opt(i);
										TuyaEntity tuyaEntity = new TuyaEntity();
										tuyaEntity
												.setPrePhotoUri(prePhotoUri);
										tuyaEntity.setTuyaId(jsonObject
												.optString("graffitiId"));
										tuyaEntity.setDownNumber(jsonObject
												.optString("downNum"));
										tuyaEntity
												.setUpNumber(jsonObject
														.optString("upNum"));
										tuyaEntity.setCreateTime(jsonObject
												.optString("createTime"));
										tuyaEntity.setIsLike(jsonObject
												.optString("isLike"));
										tuyaEntity
												.setTuyaOwnerUserId(jsonObject
														.optString("userId"));
										tuyaEntity
												.setIsFavorite(jsonObject
														.optString("isFavorite"));
										tuyaEntity.setUri(jsonObject
												.optString("uri"));
										tuyaEntity
												.setTuyaOwnerName(mInputUserEntity
														.getUserName());
										tuyaEntity
												.setTuyaOwnerHeadUri(mInputUserEntity
														.getUserHeadUri());
										tuyaEntity
												.setTuyaOwnerHeadPreUri(mInputUserEntity
														.getUserHeadUrlPre());
										mTuyaList.add(tuyaEntity);
									}
									initTuyaViewOtherPage();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Single click handler for the back, chat and follow/theme buttons, registered in
	 * initPersonDetailView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.chat_bt:
			Log.e(TAG, "kbg, chat button");
			if (mIsMe) {
				Toast.makeText(PersonDetailActivity.this, "不能跟自己聊天哦",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				// The chat peer id is the user id with the "newstar_un_" prefix. The head URL
				// passed here has no size suffix.
				intent.putExtra("userId", "newstar_un_"
						+ mInputUserEntity.getUserId());
				intent.putExtra("chatToName", mInputUserEntity.getUserName());
				String headUrl = mInputUserEntity.getUserHeadUrlPre()
						+ mInputUserEntity.getUserHeadUri();
				intent.putExtra("receiverHeadUrl", headUrl);
				startActivity(intent);
			}
			break;
		case R.id.add_fans_iv:
			// On the owner's page this button opens the theme picker with request code 0.
			// onActivityResult applies the chosen index when the result code is 1.
			if (mIsMe) {
				Intent intent = new Intent();
				intent.setClass(this, HomePageBgActivity.class);
				intent.putExtra("selectedPos", mThemePostion);
				startActivityForResult(intent, 0);
			} else {
				addFansToServer(mInputUserEntity.getUserId(), true);
			}
			break;
		case R.id.share_topic_iv:
			Log.e(TAG, "kbg, share topic");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}

	/**
	 * Fans count last read from the server, kept so a successful follow from the header can
	 * increase the shown count by one without a reload.
	 */
	private int mFansNumber = 0;

	/**
	 * Makes the logged-in user follow fansUserId, and refuses the user's own id with a toast.
	 * isFromTitle is true only for the header button, the only case where the header fans count is
	 * increased locally. Fans rows pass false.
	 */
	private void addFansToServer(String fansUserId, final boolean isFromTitle) {
		if (fansUserId.equals(SharedPrefer.getUserId())) {
			Toast.makeText(PersonDetailActivity.this, "请不要自恋",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("fansUserId", fansUserId);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Log.i(TAG, "kbg, onFailure");
								Toast.makeText(PersonDetailActivity.this,
										"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								int result = response.optInt("result");
								if (result == 100) {
									Toast.makeText(PersonDetailActivity.this,
											"关注成功", Toast.LENGTH_SHORT).show();
									// The follow takes effect, so page 1 of the fans list is
									// reloaded, replacing the current rows. This happens only once
									// the list has been built.
									if (mFansListView != null) {
										getFansFromServer(1, true);
										if (isFromTitle) {
											mFansNumber++;
											mFansTv.setText("粉丝 " + mFansNumber);
										}
									}
								} else if (result == 103) {
									String errMsg = response
											.optString("errorMessage");
									Toast.makeText(PersonDetailActivity.this,
											errMsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests one page of the users the logged-in user follows. It sends the logged-in id rather
	 * than the shown user's id, since only the owner's page uses this list. Besides filling
	 * mFansList, it caches the rows and the page info in ChatContactDbController under
	 * TYPE_CONCERN_CONTACT_LIST, which is where onRefresh reads the current and total pages.
	 */
	private void getConcernListFromServer(final int page, final boolean isClean) {
		Log.i(TAG, "kbg, getConcernListFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", page);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/followPaging", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							mPullRefreshScrollView.onRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							int result = response.optInt("result");
							if (result == 100) {
								JSONArray fansArray = response
										.optJSONArray("followList");
								if (fansArray == null) {
									mPullRefreshScrollView.onRefreshComplete();
									return;
								}
								int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
								// A clean load also deletes the cached rows of this type, so the
								// database mirrors the list that is rebuilt from page 1.
								if (isClean) {
									mFansList.clear();
									ChatContactDbController
											.getInstance(
													TouTiaoApplication
															.getContext())
											.deleteAllChatListByType(type);
								}
								for (int i = 0; i < fansArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) fansArray
											.opt(i);
									UserEntity entity = new UserEntity();
									entity.setUserHeadUri(jsonObject
											.optString("photoUri"));
									entity.setUserHeadUrlPre(response
											.optString("preUserUri"));
									entity.setUserId(jsonObject
											.optString("userId"));
									String nickName = jsonObject
											.optString("nickName");
									if (nickName.length() <= 0) {
										entity.setUserName("星客");
									} else {
										entity.setUserName(nickName);
									}
									mFansList.add(entity);
								}
								mFansListView.getLayoutParams().height = mSingleFansItemHeight
										* mFansList.size();
								mFansAdapter.notifyDataSetChanged();
								// Stores the whole current list after the page is appended, not
								// just the new page.
								ChatContactDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.insertChatListByType(type, mFansList);

								// The page info is stored as strings taken from the response, and
								// onRefresh parses them back with Integer.valueOf.
								ChatListInfoEntity infoEntity = new ChatListInfoEntity();
								infoEntity.setCurrentPage(response
										.optString("currPage"));
								infoEntity.setTotalPage(response
										.optString("totalPages"));
								infoEntity.setPhotoUrlPre(response
										.optString("preUserUri"));
								ChatContactDbController
										.getInstance(
												TouTiaoApplication.getContext())
										.insertChatListInfoByType(type,
												infoEntity);

								if (mFansList.size() <= 0) {
									RelativeLayout relatedTopicLabelRl = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
									relatedTopicLabelRl
											.setVisibility(View.GONE);
								} else {
									RelativeLayout relatedTopicLabelRl = (RelativeLayout) findViewById(R.id.related_topic_label_rl);
									relatedTopicLabelRl
											.setVisibility(View.VISIBLE);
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
	 * True only when external storage is mounted. The camera output file and the read-back after
	 * capture both depend on it.
	 */
	private boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 0 means an album photo and 1 means an avatar. It is set before the picker opens and read
	 * again for the token type and after the upload, so it must not change while a crop or upload
	 * is pending.
	 */
	private int mCropType = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Request codes for the gallery pick and the camera capture, matched in onActivityResult.
	 */
	private final int FLAG_IMAGE_PICK = 170;
	private final int FLAG_IMAGE_CAPTURE = 187;

	/**
	 * Offers the gallery (item 0) or the camera. The camera writes to temp.jpg under
	 * Constants.SaveAppFilePath only when storage is mounted, and onActivityResult reads the same
	 * path back.
	 */
	private void handleUploadAvatarBtn() {
		String[] choose = { "从相册选择", "拍照上传" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setItems(choose, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent1 = new Intent(Intent.ACTION_PICK,
									null);
							intent1.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							PersonDetailActivity.this.startActivityForResult(intent1,
									FLAG_IMAGE_PICK);
						} else {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							if (ExistSDCard()) {
								File tempFile = new File(
										Constants.SaveAppFilePath + "temp.jpg");
								Uri uri = Uri.fromFile(tempFile);
								cameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, uri);

							}
							PersonDetailActivity.this.startActivityForResult(
									cameraIntent, FLAG_IMAGE_CAPTURE);
						}
					}
				}).setNegativeButton("取消", null);
		AlertDialog d = builder.create();
		d.show();
	}

	/**
	 * Routes each result: a theme choice from request 0 with result 1, a captured photo to the
	 * crop of temp.jpg, a picked image to the crop of its URI, and the crop result to handleCrop,
	 * which starts the upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1) {
			// The extra key "postion" is spelled as it is here and must match what
			// HomePageBgActivity puts in the result.
			int pos = data.getIntExtra("postion", 0);
			mThemePostion = pos;
			RelativeLayout personBgRl = (RelativeLayout) findViewById(R.id.star_info_rl);
			personBgRl.setBackgroundResource(mHomePageResources[pos]);
		}

		if (requestCode == FLAG_IMAGE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				if (ExistSDCard()) {
					File temp = new File(Constants.SaveAppFilePath + "temp.jpg");
					cropImageUri(Uri.fromFile(temp));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		if (requestCode == FLAG_IMAGE_PICK) {
			Log.e(TAG, "kbg, onActivityResult, from album");
			// A cancelled pick returns no data, and then nothing happens.
			if (data != null) {
				cropImageUri(data.getData());
			}
		}
		if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
	}

	/**
	 * Crops to a square into the single file "cropped" in the cache directory, which each crop
	 * overwrites.
	 */
	private void cropImageUri(Uri uri) {
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		new Crop(uri).output(outputUri).asSquare().start(this);
	}

	/**
	 * A successful crop shows the progress dialog and starts the token request. Every later path
	 * (token failure, upload failure, server response) dismisses the dialog.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			mProgressDialog = ProgressDialog.show(this, null, "正在发布图片中...");
			getQiniuTokenFromServer(Crop.getOutput(result));
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Last upload token from the server, also set on the static authorizer right before the upload
	 * starts.
	 */
	private String mQiniuToken = "";

	/**
	 * Asks for an upload token whose type depends on mCropType: 3 for an album photo, 2 for an
	 * avatar. Only a result of 100 continues to the upload. Any other outcome dismisses the
	 * progress dialog.
	 */
	private void getQiniuTokenFromServer(final Uri uri) {
		Log.i(TAG, "kbg, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			if (mCropType == 0) {
				jsonObject.put("tokenType", 3);
			} else {
				jsonObject.put("tokenType", 2);
			}
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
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
							int result = response.optInt("result");
							if (result == 100) {
								mQiniuToken = response.optString("uploadToken");
								mQiniuAuth.setUploadToken(mQiniuToken);
								uploadFileToQiniu(uri);
							} else {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards against starting a second upload while one is in progress. Volatile so that the reset
	 * done in the upload callback is seen by later calls.
	 */
	volatile boolean uploading = false;

	private void uploadFileToQiniu(Uri uri) {
		if (!uploading) {
			uploading = true;
			PutExtra extra = new PutExtra();
			Date dtNow = new Date(System.currentTimeMillis());
			// The object key is the user id, an underscore and the local time as yyMMddHHmmss,
			// plus ".jpg". For example, user "42" gets "42_" followed by 12 digits. Two uploads by
			// one user within the same second would get the same key.
			SimpleDateFormat headDate = new SimpleDateFormat("yyMMddHHmmss");
			String headName = String.format("%s_%s", SharedPrefer.getUserId(),
					headDate.format(dtNow)) + ".jpg";
			Log.e(TAG, "kbg, head name:" + headName);
			IO.putFile(this, mQiniuAuth, headName, uri, extra, new CallBack() {

				@Override
				public void onProcess(long current, long total) {
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					Log.e(TAG, "kbg, upload key:" + key);
					// The key the upload returns is recorded with the server either as a new album
					// photo or as the new avatar, depending on mCropType.
					if (mCropType == 0) {
						sendPhotoUrlToServer(key);
					} else {
						modifyHeadUrlToServer(key);
					}
				}

				@Override
				public void onFailure(CallRet ret) {
					Log.e(TAG, "kbg, onFailure:" + ret.getResponse());
					Toast.makeText(PersonDetailActivity.this, "你的网络不给力噢",
							Toast.LENGTH_SHORT).show();
					uploading = false;
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Registers an uploaded key as an album photo. On a result of 100 it inserts the photo locally
	 * when the album prefix is known, and otherwise reloads the statistics with isFirst false,
	 * which redraws the header and album without reloading the tuya and fans sections. The
	 * progress dialog is dismissed for any response.
	 */
	private void sendPhotoUrlToServer(final String uri) {
		Log.i(TAG, "kbg, sendPhotoUrlToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", uri);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/add", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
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
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							int result = response.optInt("result");
							if (result == 100) {
								if (mPreAlbumPhotoPre != null
										&& mPreAlbumPhotoPre.length() > 0) {
									AlbumPhotoEntity entity = new AlbumPhotoEntity();
									entity.addPhoto = false;
									entity.albumPhotoId = response
											.optString("photoId");
									entity.albumPhotoPreUrl = mPreAlbumPhotoPre;
									entity.albumPhotoUrl = uri;
									// Inserted at index 0 so the newest photo comes first and the
									// add cell stays last.
									mAlbumPhotoList.add(0, entity);
									mEditAlbumTv.setVisibility(View.VISIBLE);
									mAlbumTipsTv.setText("小提示：点编辑可以删除相册中的图片");
									// Uses the same two fixed grid heights as the statistics load,
									// based on the new cell count.
									if (mAlbumPhotoList.size() < 5) {
										mAlbumGv.getLayoutParams().height = SystemUtils
												.getScreenWidth(PersonDetailActivity.this)
												* 160 / 720;
									} else {
										mAlbumGv.getLayoutParams().height = SystemUtils
												.getScreenWidth(PersonDetailActivity.this)
												* 350 / 720;
									}
									mAlbumAdapter.notifyDataSetChanged();
								} else {
									getPersonStatisticsFromServer(false);
								}
							}
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation first. Only the positive button sends the delete request.
	 */
	private void deleteAlbumPhotoDialogByPhotoId(final String photoId) {
		Log.i(TAG, "kbg, deleteAlbumPhotoByPhotoId, photoId:" + photoId);
		final AlertDialog sendChatAlertDialog = new AlertDialog.Builder(this)
				.setMessage("你确认要删除该照片吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteAlbumPhotoByPhotoId(photoId);
					}
				}).create();
		sendChatAlertDialog.show();
	}

	/**
	 * Deletes a photo on the server. On a result of 100 it removes the first local entry with that
	 * id, resizes the grid and updates the edit toggle. Failure only shows a toast, and the list
	 * is left as it was.
	 */
	private void deleteAlbumPhotoByPhotoId(final String photoId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("id", photoId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/delete", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							int result = response.optInt("result");
							if (result == 100) {
								for (int i = 0; i < mAlbumPhotoList.size(); i++) {
									if (mAlbumPhotoList.get(i).albumPhotoId
											.equals(photoId)) {
										mAlbumPhotoList.remove(i);
										break;
									}
								}
								if (mAlbumPhotoList.size() < 5) {
									mAlbumGv.getLayoutParams().height = SystemUtils
											.getScreenWidth(PersonDetailActivity.this)
											* 160 / 720;
								} else {
									mAlbumGv.getLayoutParams().height = SystemUtils
											.getScreenWidth(PersonDetailActivity.this)
											* 350 / 720;
								}
								// On the owner's page the add cell is counted, so a size of one or
								// less means no photo is left to delete. Delete mode is then reset
								// and the toggle hidden.
								if (mAlbumPhotoList.size() <= 1) {
									mEditAlbumTv.setText("编辑");
									mEditAlbumTv.setVisibility(View.GONE);
									mAlbumTipsTv
											.setText("小提示：创建自己的个人相册，让朋友发现你的美");
								} else {
									mEditAlbumTv.setVisibility(View.VISIBLE);
									mAlbumTipsTv
											.setText("小提示：点编辑可以删除相册中的图片");
								}
								mAlbumAdapter.notifyDataSetChanged();
							} else {
								return;
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a view of one album photo. It sends the photo owner's id, the viewer's id and the
	 * photo id, and ignores the result.
	 */
	private void sendPhotoClickToServer(final String photoId) {
		Log.i(TAG, "kbg, sendPhotoClickToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", mInputUserEntity.getUserId());
			jsonObject.put("myUserId", SharedPrefer.getUserId());
			jsonObject.put("id", photoId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/photo/click", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							int result = response.optInt("result");
							if (result == 100) {

							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets an uploaded key as the user's avatar. On a result of 100 it saves the returned photoUrl
	 * in SharedPrefer and shows it in the header with the avatar size suffix. The progress dialog
	 * is dismissed for any response.
	 */
	private void modifyHeadUrlToServer(final String uri) {
		Log.i(TAG, "kbg, modifyHeadUrlToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", uri);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(PersonDetailActivity.this,
									"你的网络不给力噢", Toast.LENGTH_SHORT).show();
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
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
							int result = response.optInt("result");
							if (result == 100) {
								SharedPrefer.saveUserHeadUrl(response
										.optString("photoUrl"));
								mImageLoader
										.displayImage(
												SharedPrefer.getUserHeadUrl()
														+ mHeadUrlHouZhui,
												mOwnerCiv,
												mOptionsUserHeadUrlDisPlayImage);
							}
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the first mShowTuyaSize entries of mTuyaList as cells with the owner's name, the
	 * creation time and a picture scaled by the "?imageView2/2/h/446" suffix. Each call inflates a
	 * new cell and does not reuse convertView.
	 */
	private class TuyaGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowTuyaSize;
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
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.person_detail_tuya_view_item, null);
			TextView ownerName = (TextView) retval
					.findViewById(R.id.tuya_owner_tv);
			ownerName.setText(mTuyaList.get(position).getTuyaOwnerName());

			TextView createTime = (TextView) retval
					.findViewById(R.id.tuya_time_tv);
			createTime.setText("发布时间: "
					+ mTuyaList.get(position).getCreateTime());

			ImageView tuyaIv = (ImageView) retval.findViewById(R.id.tuya_pic_iv);
			String tuyaPicUrl = mTuyaList.get(position).getPrePhotoUri()
					+ mTuyaList.get(position).getUri() + "?imageView2/2/h/446";
			mImageLoader.displayImage(tuyaPicUrl, tuyaIv,
					mOptionsDisPlayTuyaImage);
			return retval;
		}

	}

	/**
	 * One row per entry in mFansList, with a name, an avatar and a button. In the followed-user
	 * list (type 0) the button shows the chat icon and opens a chat. In the fans list it follows
	 * that fan through addFansToServer with isFromTitle false.
	 */
	private class FansViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFansList.size();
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
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tuya_fans_item, null);
			TextView tv = (TextView) retval.findViewById(R.id.fans_name_tv);
			tv.setText(mFansList.get(position).getUserName());

			CircleImageView headIv = (CircleImageView) retval
					.findViewById(R.id.fans_head_pic_iv);
			String headUrl = mFansList.get(position).getUserHeadUrlPre()
					+ mFansList.get(position).getUserHeadUri()
					+ mHeadUrlHouZhui;
			mImageLoader.displayImage(headUrl, headIv,
					mOptionsUserHeadUrlDisPlayImage);

			ImageView addFansIv = (ImageView) retval
					.findViewById(R.id.add_fans_iv);
			if (mChangeFansConcernType == 0) {
				addFansIv.setImageResource(R.drawable.main_tuya_top_chat);
			}
			addFansIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "kbg, add fans onclick");
					if (mChangeFansConcernType == 0) {
						Intent intent = new Intent();
						intent.setClass(PersonDetailActivity.this,
								ChatActivity.class);
						intent.putExtra("userId", "newstar_un_"
								+ mFansList.get(position).getUserId());
						intent.putExtra("chatToName", mFansList.get(position)
								.getUserName());
						String headUrl = mFansList.get(position)
								.getUserHeadUrlPre()
								+ mFansList.get(position).getUserHeadUri();
						intent.putExtra("receiverHeadUrl", headUrl);
						startActivity(intent);
					} else {
						addFansToServer(mFansList.get(position).getUserId(),
								false);
					}
				}
			});
			return retval;
		}
	}

	/**
	 * One cell per entry in mAlbumPhotoList. The add entry shows the add layout, and a photo entry
	 * shows its image with a 160x160 suffix. The delete icon shows only in delete mode and never
	 * on the add cell, and tapping it opens the confirm dialog for that photo's id.
	 */
	private class AlbumViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAlbumPhotoList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.person_detail_album_view_item, null);
			ImageView albumAddPicIv = (ImageView) retval
					.findViewById(R.id.album_add_pic_iv);
			RelativeLayout albumAddPicRl = (RelativeLayout) retval
					.findViewById(R.id.album_add_pic_rl);
			ImageView albumPicIv = (ImageView) retval
					.findViewById(R.id.album_pic_iv);
			ImageView albumDeletePicIv = (ImageView) retval
					.findViewById(R.id.album_delete_pic_iv);

			if (mAlbumPhotoList.get(position).addPhoto) {
				albumAddPicIv.setVisibility(View.VISIBLE);
				albumAddPicRl.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the add cell the same size as a photo cell.
				albumPicIv.setVisibility(View.INVISIBLE);
			} else {
				albumAddPicIv.setVisibility(View.GONE);
				albumAddPicRl.setVisibility(View.GONE);
				albumPicIv.setVisibility(View.VISIBLE);
				String photoUrl = mAlbumPhotoList.get(position).albumPhotoPreUrl
						+ mAlbumPhotoList.get(position).albumPhotoUrl
						+ "?imageView2/1/w/160/h/160";
				mImageLoader.displayImage(photoUrl, albumPicIv,
						mOptionsAlbumDisPlayImage);
			}

			if (mAlbumPhotoList.get(position).deletePhoto
					&& !mAlbumPhotoList.get(position).addPhoto) {
				albumDeletePicIv.setVisibility(View.VISIBLE);
			} else {
				albumDeletePicIv.setVisibility(View.GONE);
			}
			albumDeletePicIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "kbg, delete pic");
					deleteAlbumPhotoDialogByPhotoId(mAlbumPhotoList
							.get(position).albumPhotoId);
				}
			});
			return retval;
		}
	}

	/**
	 * Album cells in display order, with any add entry last. mSlideImageUrlList is cleared and
	 * refilled on each slideshow launch.
	 */
	private List<AlbumPhotoEntity> mAlbumPhotoList = new ArrayList<AlbumPhotoEntity>();
	private ArrayList<String> mSlideImageUrlList = new ArrayList<String>();
}
