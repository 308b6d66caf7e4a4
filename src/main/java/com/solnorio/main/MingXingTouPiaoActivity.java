/*
 * Runs a screen where a highlight spins across a grid of up to twenty star slots, stops on one,
 * and sends a vote count for that entry to the server. onCreate binds the views into three
 * parallel 20-entry lists, loads five single-sound SoundPools, starts a 500 ms background toggle
 * and fetches both teams; the fetch fills mChineseTouPiaoList and mKoreaTouPiaoList and repaints
 * the grid for the team chosen by its argument. Timer threads only change counters and post
 * messages to the main-thread handler, which moves the highlight or swaps the background.
 * mChineseTouPiao and the mCurrentPosition left by the last stop pick the entry used by the info
 * panel and by the vote request. Further requests drive the TeQuan overlay and its claim call, and
 * a ChongZhiActivity result of RESULT_OK triggers a re-fetch.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.TouTiaoApplication;
import com.solnorio.model.TouPiaoStarEntity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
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
 * Implements OnClickListener itself so the back, team, spin and info buttons share the switch in
 * onClick, while the sound toggle, TeQuan, ChongZhi and overlay close views use their own
 * anonymous listeners.
 */
public class MingXingTouPiaoActivity extends Activity implements OnClickListener {

	private static final String TAG = "MingXingTouPiaoActivity";

	/**
	 * Mirrors the stored voice preference: the stop icon goes with stored value 1, and every sound
	 * in this class plays only when the value is 0.
	 */
	private ImageView mStopVoiceIv;

	/**
	 * Start/stop button for the spin; its image is mingxing_tp_end while the spin runs and
	 * mingxing_tp_start once it is stopped.
	 */
	private ImageView mToupiaoIv;
	/**
	 * Holds the voteNum string from the last server reply; onClick parses it as the dialog's
	 * default count and compares it with "0" to choose info state 4 or 2.
	 */
	private TextView mInfoPiaoNumTv;
	private TextView mInfoJiangZhuangContentTv;
	private TextView mInfoStarHeadNameTv;
	/**
	 * These six views are shown and hidden as a group by updateInfoView, one of four fixed
	 * combinations at a time.
	 */
	private RelativeLayout mInfoStarHeadBgRl;
	private RelativeLayout mInfoJiangZhuangRl;
	private ImageView mInfoLabelIv;
	private ImageView mInfoTouPiaoIv;
	private ImageView mInfoBangDanIv;
	private ImageView mInfoTeQuanIv;
	/**
	 * Large circular head of the entry where the spin stopped, loaded with the 206 size suffix
	 * rather than the grid's 106.
	 */
	private CircleImageView mInfoStarHeadCiv;

	// 明星头像
	private ImageView mMingXingIv1;
	private ImageView mMingXingIv2;
	private ImageView mMingXingIv3;
	private ImageView mMingXingIv4;
	private ImageView mMingXingIv5;
	private ImageView mMingXingIv6;
	private ImageView mMingXingIv7;
	private ImageView mMingXingIv8;
	private ImageView mMingXingIv9;
	private ImageView mMingXingIv10;
	private ImageView mMingXingIv11;
	private ImageView mMingXingIv12;
	private ImageView mMingXingIv13;
	private ImageView mMingXingIv14;
	private ImageView mMingXingIv15;
	private ImageView mMingXingIv16;
	private ImageView mMingXingIv17;
	private ImageView mMingXingIv18;
	private ImageView mMingXingIv19;
	private ImageView mMingXingIv20;

	/**
	 * Highlight image that the handler moves over the current slot on each MSG_CHANGE_POSITION,
	 * shifted up and left by mOffSet.
	 */
	private ImageView mMingXingMovingIv;

	private TextView mMingXingTv1;
	private TextView mMingXingTv2;
	private TextView mMingXingTv3;
	private TextView mMingXingTv4;
	private TextView mMingXingTv5;
	private TextView mMingXingTv6;
	private TextView mMingXingTv7;
	private TextView mMingXingTv8;
	private TextView mMingXingTv9;
	private TextView mMingXingTv10;
	private TextView mMingXingTv11;
	private TextView mMingXingTv12;
	private TextView mMingXingTv13;
	private TextView mMingXingTv14;
	private TextView mMingXingTv15;
	private TextView mMingXingTv16;
	private TextView mMingXingTv17;
	private TextView mMingXingTv18;
	private TextView mMingXingTv19;
	private TextView mMingXingTv20;

	/**
	 * Three parallel lists filled in slot order 1 to 20 by initMingXingTouPiaoView; index i in
	 * each refers to the same grid slot, and their size of 20 caps how many entries can be shown
	 * or highlighted.
	 */
	private List<RelativeLayout> mMingXingRelativeLayoutList = new ArrayList<RelativeLayout>();
	private List<ImageView> mMingXingImageViewList = new ArrayList<ImageView>();
	private List<TextView> mMingXingTextViewList = new ArrayList<TextView>();

	/**
	 * Pixels the highlight is shifted from a slot's top-left corner, computed once in
	 * initMingXingTouPiaoView from the screen width.
	 */
	private int mOffSet = 0;

	/**
	 * Container whose background alternates between two drawables as changeBg ticks.
	 */
	private RelativeLayout mDotBg;
	private ImageLoader mImageLoader;
	/**
	 * Shared options for every star image: a default head while loading, for an empty URI and on
	 * failure, disk cache only, and the view is reset before each load so a reused slot does not
	 * keep its previous picture.
	 */
	private DisplayImageOptions mOptionsStarDisPlayImage;

	/**
	 * Each pool loads one sound and is played with sound ID 1; mEnterActivitySoundPool can be
	 * released early, so each use of it is null-checked, while the other four live until
	 * onDestroy.
	 */
	private SoundPool mChangeCKSoundPool;
	private SoundPool mChangeStarSoundPool;
	private SoundPool mEnterActivitySoundPool;
	private SoundPool mChangeStarEndSoundPool;
	private SoundPool mTouPiaoSuccessSoundPool;

	/**
	 * One opens the TeQuan overlay through a server request, the other opens ChongZhiActivity for
	 * a result.
	 */
	private TextView mTeQuanTv;
	private TextView mChongZhiTv;

	/**
	 * Overlay panel filled by getTeQuanFromServer; its go button gets a fresh listener for each
	 * reply type.
	 */
	private RelativeLayout mTeQuanContentRl;
	private TextView mTeQuanDialogTitleTv;
	private TextView mTeQuanDialogContentTv;
	private TextView mTeQuanQuanDialogGoTv;
	private ImageView mTeQuanDialogCloseIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingxingtoupiao);
		// Image options must exist before the first fetch can paint the grid, and that fetch is
		// started inside initMingXingTouPiaoView.
		initAsyncImageLoader();
		initMingXingTouPiaoView();
	}

	/**
	 * Takes the shared loader instance and builds the options used for both the grid slots and the
	 * info head.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsStarDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mingxing_tp_default_head)
				.showImageForEmptyUri(R.drawable.mingxing_tp_default_head)
				.showImageOnFail(R.drawable.mingxing_tp_default_head)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();

	}

	/**
	 * Binds every view, wires listeners, builds the slot lists and loads the sounds, then
	 * schedules the entry sound, starts the first fetch with argument 0 and starts the background
	 * toggle; the lists are filled before the fetch is sent because the reply's update methods
	 * index into them.
	 */
	private void initMingXingTouPiaoView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		ImageView chineseIv = (ImageView) findViewById(R.id.tp_chinese_iv);
		chineseIv.setOnClickListener(this);
		ImageView koreaIv = (ImageView) findViewById(R.id.tp_korea_iv);
		koreaIv.setOnClickListener(this);

		mStopVoiceIv = (ImageView) findViewById(R.id.stop_voice_icon_iv);
		// Stored value 1 shows the stop icon at start; any other value keeps the layout's default
		// image.
		if (SharedPrefer.getMingXingTouPiaoVoice() == 1) {
			mStopVoiceIv.setImageResource(R.drawable.voice_stop_tts_icon);
		}
		mStopVoiceIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored value between 0 and 1; switching to 1 also releases the entry
				// sound pool and stops the two spin streams so nothing keeps playing after muting.
				if (SharedPrefer.getMingXingTouPiaoVoice() == 1) {
					SharedPrefer.saveMingXingTouPiaoVoice(0);
					mStopVoiceIv.setImageResource(R.drawable.voice_play_tts_icon);
				} else {
					SharedPrefer.saveMingXingTouPiaoVoice(1);
					mStopVoiceIv.setImageResource(R.drawable.voice_stop_tts_icon);

					if (mEnterActivitySoundPool != null) {
						mEnterActivitySoundPool.release();
						mEnterActivitySoundPool = null;
					}
					// SoundPool.stop does nothing for a stream that is not playing, so these calls
					// also work before any spin has produced a stream ID.
					mChangeStarEndSoundPool.stop(mChangeStarEndStreamId);
					mChangeStarSoundPool.stop(mChangeStarStreamId);
				}
			}
		});

		mToupiaoIv = (ImageView) findViewById(R.id.tp_toupiao_iv);
		mToupiaoIv.setOnClickListener(this);
		mInfoPiaoNumTv = (TextView) findViewById(R.id.info_piao_num_tv);
		mInfoJiangZhuangContentTv = (TextView) findViewById(R.id.info_jiangzhuang_tv);
		mInfoStarHeadNameTv = (TextView) findViewById(R.id.info_star_name_tv);

		mInfoStarHeadBgRl = (RelativeLayout) findViewById(R.id.info_star_head_rl);
		mInfoJiangZhuangRl = (RelativeLayout) findViewById(R.id.info_jiangzhuang_rl);
		mInfoLabelIv = (ImageView) findViewById(R.id.info_label_iv);
		mInfoTouPiaoIv = (ImageView) findViewById(R.id.info_toupiao_iv);
		mInfoTouPiaoIv.setOnClickListener(this);
		mInfoBangDanIv = (ImageView) findViewById(R.id.info_bangdan_iv);
		mInfoBangDanIv.setOnClickListener(this);
		mInfoTeQuanIv = (ImageView) findViewById(R.id.info_tequan_iv);
		mInfoTeQuanIv.setOnClickListener(this);

		mInfoStarHeadCiv = (CircleImageView) findViewById(R.id.info_star_bg_civ);

		// Scales 34 px on a 720 px wide screen to the device width with integer math, e.g. 1080 *
		// 34 / 720 = 51 and a 720 px screen gives 34.
		mOffSet = SystemUtils
				.getScreenWidth(MingXingTouPiaoActivity.this) * 34 / 720;

		mMingXingIv1 = (ImageView) findViewById(R.id.tp_mingxing1_iv);
		mMingXingIv2 = (ImageView) findViewById(R.id.tp_mingxing2_iv);
		mMingXingIv3 = (ImageView) findViewById(R.id.tp_mingxing3_iv);
		mMingXingIv4 = (ImageView) findViewById(R.id.tp_mingxing4_iv);
		mMingXingIv5 = (ImageView) findViewById(R.id.tp_mingxing5_iv);
		mMingXingIv6 = (ImageView) findViewById(R.id.tp_mingxing6_iv);
		mMingXingIv7 = (ImageView) findViewById(R.id.tp_mingxing7_iv);
		mMingXingIv8 = (ImageView) findViewById(R.id.tp_mingxing8_iv);
		mMingXingIv9 = (ImageView) findViewById(R.id.tp_mingxing9_iv);
		mMingXingIv10 = (ImageView) findViewById(R.id.tp_mingxing10_iv);
		mMingXingIv11 = (ImageView) findViewById(R.id.tp_mingxing11_iv);
		mMingXingIv12 = (ImageView) findViewById(R.id.tp_mingxing12_iv);
		mMingXingIv13 = (ImageView) findViewById(R.id.tp_mingxing13_iv);
		mMingXingIv14 = (ImageView) findViewById(R.id.tp_mingxing14_iv);
		mMingXingIv15 = (ImageView) findViewById(R.id.tp_mingxing15_iv);
		mMingXingIv16 = (ImageView) findViewById(R.id.tp_mingxing16_iv);
		mMingXingIv17 = (ImageView) findViewById(R.id.tp_mingxing17_iv);
		mMingXingIv18 = (ImageView) findViewById(R.id.tp_mingxing18_iv);
		mMingXingIv19 = (ImageView) findViewById(R.id.tp_mingxing19_iv);
		mMingXingIv20 = (ImageView) findViewById(R.id.tp_mingxing20_iv);

		mMingXingTv1 = (TextView) findViewById(R.id.tp_mingxing1_tv);
		mMingXingTv2 = (TextView) findViewById(R.id.tp_mingxing2_tv);
		mMingXingTv3 = (TextView) findViewById(R.id.tp_mingxing3_tv);
		mMingXingTv4 = (TextView) findViewById(R.id.tp_mingxing4_tv);
		mMingXingTv5 = (TextView) findViewById(R.id.tp_mingxing5_tv);
		mMingXingTv6 = (TextView) findViewById(R.id.tp_mingxing6_tv);
		mMingXingTv7 = (TextView) findViewById(R.id.tp_mingxing7_tv);
		mMingXingTv8 = (TextView) findViewById(R.id.tp_mingxing8_tv);
		mMingXingTv9 = (TextView) findViewById(R.id.tp_mingxing9_tv);
		mMingXingTv10 = (TextView) findViewById(R.id.tp_mingxing10_tv);
		mMingXingTv11 = (TextView) findViewById(R.id.tp_mingxing11_tv);
		mMingXingTv12 = (TextView) findViewById(R.id.tp_mingxing12_tv);
		mMingXingTv13 = (TextView) findViewById(R.id.tp_mingxing13_tv);
		mMingXingTv14 = (TextView) findViewById(R.id.tp_mingxing14_tv);
		mMingXingTv15 = (TextView) findViewById(R.id.tp_mingxing15_tv);
		mMingXingTv16 = (TextView) findViewById(R.id.tp_mingxing16_tv);
		mMingXingTv17 = (TextView) findViewById(R.id.tp_mingxing17_tv);
		mMingXingTv18 = (TextView) findViewById(R.id.tp_mingxing18_tv);
		mMingXingTv19 = (TextView) findViewById(R.id.tp_mingxing19_tv);
		mMingXingTv20 = (TextView) findViewById(R.id.tp_mingxing20_tv);

		mMingXingMovingIv = (ImageView) findViewById(R.id.tp_mingxing_moving_iv);

		// Insertion order defines slot index: index 0 is slot 1 and index 19 is slot 20, which is
		// the order the update methods use when walking a team's JSON array.
		mMingXingImageViewList.add(mMingXingIv1);
		mMingXingImageViewList.add(mMingXingIv2);
		mMingXingImageViewList.add(mMingXingIv3);
		mMingXingImageViewList.add(mMingXingIv4);
		mMingXingImageViewList.add(mMingXingIv5);
		mMingXingImageViewList.add(mMingXingIv6);
		mMingXingImageViewList.add(mMingXingIv7);
		mMingXingImageViewList.add(mMingXingIv8);
		mMingXingImageViewList.add(mMingXingIv9);
		mMingXingImageViewList.add(mMingXingIv10);
		mMingXingImageViewList.add(mMingXingIv11);
		mMingXingImageViewList.add(mMingXingIv12);
		mMingXingImageViewList.add(mMingXingIv13);
		mMingXingImageViewList.add(mMingXingIv14);
		mMingXingImageViewList.add(mMingXingIv15);
		mMingXingImageViewList.add(mMingXingIv16);
		mMingXingImageViewList.add(mMingXingIv17);
		mMingXingImageViewList.add(mMingXingIv18);
		mMingXingImageViewList.add(mMingXingIv19);
		mMingXingImageViewList.add(mMingXingIv20);

		mMingXingTextViewList.add(mMingXingTv1);
		mMingXingTextViewList.add(mMingXingTv2);
		mMingXingTextViewList.add(mMingXingTv3);
		mMingXingTextViewList.add(mMingXingTv4);
		mMingXingTextViewList.add(mMingXingTv5);
		mMingXingTextViewList.add(mMingXingTv6);
		mMingXingTextViewList.add(mMingXingTv7);
		mMingXingTextViewList.add(mMingXingTv8);
		mMingXingTextViewList.add(mMingXingTv9);
		mMingXingTextViewList.add(mMingXingTv10);
		mMingXingTextViewList.add(mMingXingTv11);
		mMingXingTextViewList.add(mMingXingTv12);
		mMingXingTextViewList.add(mMingXingTv13);
		mMingXingTextViewList.add(mMingXingTv14);
		mMingXingTextViewList.add(mMingXingTv15);
		mMingXingTextViewList.add(mMingXingTv16);
		mMingXingTextViewList.add(mMingXingTv17);
		mMingXingTextViewList.add(mMingXingTv18);
		mMingXingTextViewList.add(mMingXingTv19);
		mMingXingTextViewList.add(mMingXingTv20);

		// The layouts are not kept in their own fields; the handler only reads their X and Y to
		// place the highlight.
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing1_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing2_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing3_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing4_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing5_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing6_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing7_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing8_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing9_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing10_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing11_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing12_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing13_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing14_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing15_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing16_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing17_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing18_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing19_rl));
		mMingXingRelativeLayoutList
				.add((RelativeLayout) findViewById(R.id.tp_mingxing20_rl));

		mDotBg = (RelativeLayout) findViewById(R.id.backgroud_rl);

		mTeQuanTv = (TextView) findViewById(R.id.tequan_tv);
		mTeQuanTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, xxx");
				getTeQuanFromServer();
			}
		});

		mChongZhiTv = (TextView) findViewById(R.id.chongzhi_tv);
		mChongZhiTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, xxx");
				Intent intent = new Intent();
				intent.setClass(MingXingTouPiaoActivity.this, ChongZhiActivity.class);
				// The request code routes this screen's result to onActivityResult, which
				// re-fetches the active team on RESULT_OK.
				intent.putExtra("inputType", 1);
				MingXingTouPiaoActivity.this.startActivityForResult(intent, FLAG_GO_CHONGZHI);
			}
		});

		mTeQuanContentRl = (RelativeLayout) findViewById(R.id.tequan_content_rl);
		// Setting even a null listener makes the view clickable, so taps on the overlay are
		// consumed instead of reaching the grid beneath it.
		mTeQuanContentRl.setOnClickListener(null);
		mTeQuanDialogTitleTv = (TextView) findViewById(R.id.tequan_title_tv);
		mTeQuanDialogContentTv = (TextView) findViewById(R.id.tequan_content_tv);
		mTeQuanQuanDialogGoTv = (TextView) findViewById(R.id.tequan_go_tv);
		mTeQuanDialogCloseIv = (ImageView) findViewById(R.id.close_tequan_iv);
		mTeQuanDialogCloseIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, xxx");
				// Closing only hides the overlay; its texts and go-button listener stay until the
				// next reply replaces them.
				mTeQuanContentRl.setVisibility(View.GONE);
			}
		});

		// Each pool allows a single stream on the system audio stream and holds exactly one sound,
		// which is why every play call passes sound ID 1.
		mChangeCKSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mChangeCKSoundPool.load(
				TouTiaoApplication.getContext(), R.raw.toupiao_zhonghan, 1);
		mChangeStarSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mChangeStarSoundPool.load(
				TouTiaoApplication.getContext(), R.raw.toupiao_changepic, 1);
		mEnterActivitySoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mEnterActivitySoundPool.load(
				TouTiaoApplication.getContext(), R.raw.toupiao_enter, 1);
		mChangeStarEndSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mChangeStarEndSoundPool.load(
				TouTiaoApplication.getContext(), R.raw.toupiao_changepic_end, 1);
		mTouPiaoSuccessSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mTouPiaoSuccessSoundPool.load(
				TouTiaoApplication.getContext(), R.raw.toupiao_successful, 1);

		// The entry sound is posted 500 ms later; the handler plays it only if voice is on and the
		// pool has not been released by a team switch, a spin or muting in the meantime.
		handler.sendEmptyMessageDelayed(MSG_PLAY_ENTER_MING_XING_SOUND,
				ENTER_MING_XING_DELAY_MILISECOND);

		// Argument 0 paints the Chinese list after the reply, matching mChineseTouPiao's initial
		// value of true.
		getMingXingTouPiaoFromServer(0);
		changeBg();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases all five pools and cancels both timers, nulling each field so later null checks
		// treat them as gone.
		if (mChangeCKSoundPool != null) {
			mChangeCKSoundPool.release();
			mChangeCKSoundPool = null;
		}
		if (mChangeStarSoundPool != null) {
			mChangeStarSoundPool.release();
			mChangeStarSoundPool = null;
		}
		if (mEnterActivitySoundPool != null) {
			mEnterActivitySoundPool.release();
			mEnterActivitySoundPool = null;
		}
		if (mChangeStarEndSoundPool != null) {
			mChangeStarEndSoundPool.release();
			mChangeStarEndSoundPool = null;
		}
		if (mTouPiaoSuccessSoundPool != null) {
			mTouPiaoSuccessSoundPool.release();
			mTouPiaoSuccessSoundPool = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mChangeBgTimer != null) {
			mChangeBgTimer.cancel();
			mChangeBgTimer = null;
		}
	}

	/**
	 * Runs the background toggle on a timer thread; mCurrentBgPos is flipped there and read by the
	 * handler on the main thread.
	 */
	private Timer mChangeBgTimer;
	private int mCurrentBgPos = 0;

	/**
	 * Runs at once and then every 500 ms, so the first tick sets mCurrentBgPos to 1 and shows bg2,
	 * the next shows bg1, and so on; view changes are posted to the handler because a TimerTask
	 * runs off the main thread.
	 */
	private void changeBg() {
		mChangeBgTimer = new Timer();
		mChangeBgTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mCurrentBgPos == 0) {
					mCurrentBgPos = 1;
				} else {
					mCurrentBgPos = 0;
				}
				Message msg = new Message();
				msg.what = MSG_CHANGE_BG;
				handler.sendMessage(msg);
			}
		}, 0, 500);
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so it uses
	 * that thread's Looper and every view change it makes happens there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The position is read when the message is handled, so if the timer advanced twice
			// before this runs, only the latest slot is shown.
			if (msg.what == MSG_CHANGE_POSITION) {
				Log.e(TAG, "kbg, --------------------------->location:"
						+ mCurrentPosition);
				Log.e(TAG, "kbg, --x:"
						+ mMingXingRelativeLayoutList.get(mCurrentPosition).getX());
				Log.e(TAG,
						"kbg, --y:"
								+ mMingXingRelativeLayoutList.get(mCurrentPosition)
										.getY());
				Log.e(TAG, "kbg, --offset:" + mOffSet);

				// Example: a slot at (200, 400) with mOffSet 51 puts the highlight at (149, 349).
				float x = mMingXingRelativeLayoutList.get(mCurrentPosition)
						.getX() - mOffSet;
				float y = mMingXingRelativeLayoutList.get(mCurrentPosition)
						.getY() - mOffSet;

				mMingXingMovingIv.setX(x);
				mMingXingMovingIv.setY(y);

			} else if (msg.what == MSG_CHANGE_BG) {
				// Only 0 and 1 are ever stored, so these two branches cover every tick.
				if (mCurrentBgPos == 0) {
					mDotBg.setBackgroundResource(R.drawable.mingxing_tp_bg1);
				} else if (mCurrentBgPos == 1) {
					mDotBg.setBackgroundResource(R.drawable.mingxing_tp_bg2);
				}
			} else if (msg.what == MSG_PLAY_ENTER_MING_XING_SOUND) {
				// Plays once at normal rate, only when voice is on (stored value 0) and the pool
				// still exists.
				if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
					if (mEnterActivitySoundPool != null) {
						mEnterActivitySoundPool.play(1, 1, 1, 0, 0, 1);
					}
				}
			}
		}
	};

	/**
	 * Message codes for the handler; only the fact that they differ matters to the dispatch above.
	 */
	private static final int MSG_CHANGE_POSITION = 291;
	private static final int MSG_CHANGE_BG = 293;
	private static final int MSG_PLAY_ENTER_MING_XING_SOUND = 294;

	/**
	 * Index of the highlighted slot in the active team list; beginTimer's task advances it, and
	 * after a stop it selects the entry for the info panel and for goTouPiaoToServer.
	 */
	private int mCurrentPosition = 0;

	/**
	 * Non-null exactly while the spin runs; onClick uses this to choose between start and stop and
	 * to ignore team switches during a spin.
	 */
	private Timer mTimer;
	private static final int ENTER_MING_XING_DELAY_MILISECOND = 500;
	/**
	 * Stream IDs returned by play, kept so the looping spin sound and the stop sound can be
	 * stopped later; both are 0 until their first play.
	 */
	private int mChangeStarStreamId;
	private int mChangeStarEndStreamId;

	/**
	 * Starts the spin: releases the entry pool, stops a leftover stop sound, starts the spin sound
	 * looping forever (-1) at double rate when voice is on, then advances the highlight every 300
	 * ms.
	 */
	private void beginTimer() {
		if (mEnterActivitySoundPool != null) {
			mEnterActivitySoundPool.release();
			mEnterActivitySoundPool = null;
		}

		mChangeStarEndSoundPool.stop(mChangeStarEndStreamId);
		if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
			mChangeStarStreamId = mChangeStarSoundPool.play(1, 1, 1, 0, -1, 2);
		}
		Log.e(TAG, "kbg, tmp:" + mChangeStarStreamId);

		// Clamps a position left over from a longer list, e.g. 15 after switching to a team with
		// 10 entries becomes 0.
		if (mCurrentPosition >= getCurrentStarCount()) {
			mCurrentPosition = 0;
		}
		mTimer = new Timer();
		// The first run is immediate, so the first slot lit is the one after the stored position;
		// with 5 entries and position 3 the sequence is 4, 0, 1, 2 and so on.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int next = mCurrentPosition + 1;
				if (next >= getCurrentStarCount()) {
					next = 0;
				}
				mCurrentPosition = next;

				Message msg = new Message();
				msg.what = MSG_CHANGE_POSITION;
				handler.sendMessage(msg);
			}
		}, 0, 300);
	}

	/**
	 * Number of slots that can be highlighted: the smaller of the 20 grid slots and the active
	 * list size, e.g. 25 entries give 20 and 7 give 7; it is 0 while the list is empty, which
	 * onClick uses to refuse a start.
	 */
	private int getCurrentStarCount() {
		List<TouPiaoStarEntity> starList = mChineseTouPiao ? mChineseTouPiaoList : mKoreaTouPiaoList;
		return Math.min(mMingXingImageViewList.size(), starList.size());
	}

	/**
	 * Stops the looping spin sound, plays the stop sound once when voice is on and cancels the
	 * timer; mTimer becoming null is what marks the spin as stopped, though a message already
	 * posted can still move the highlight once more.
	 */
	private void endTimer() {
		mChangeStarSoundPool.stop(mChangeStarStreamId);
		if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
			mChangeStarEndStreamId = mChangeStarEndSoundPool.play(1, 1, 1, 0, 0, 1);
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Vote id sent with each vote; it starts as "1" and is replaced by voteId from every
	 * successful fetch.
	 */
	private String mVoteId = "1";
	/**
	 * Entries for the two teams, rebuilt in full by each successful fetch; each entry keeps its
	 * raw JSON object plus the photo URL prefix shared by the whole reply.
	 */
	private List<TouPiaoStarEntity> mChineseTouPiaoList = new ArrayList<TouPiaoStarEntity>();
	private List<TouPiaoStarEntity> mKoreaTouPiaoList = new ArrayList<TouPiaoStarEntity>();

	/**
	 * Paints the grid from the Chinese list, or starts a fetch with argument 0 when the list is
	 * empty; that fetch's success handler calls this method again once the lists are filled.
	 */
	private void updateChineseImageList() {
		if (mChineseTouPiaoList.size() <= 0) {
			getMingXingTouPiaoFromServer(0);
		} else {
			int totalSize;
			// Caps the count at the 20 slots; slots past a shorter list are not touched and keep
			// whatever they last showed.
			if (mChineseTouPiaoList.size() >= 20) {
				totalSize = 20;
			} else {
				totalSize = mChineseTouPiaoList.size();
			}
			for (int i = 0; i < totalSize; i++) {
				// The URL is the reply's prefix, the entry's starPhoto value and a fixed size
				// suffix; optString yields an empty string for a missing key, so a missing photo
				// still produces a request.
				String headUrl = mChineseTouPiaoList.get(i).preStarPhotoUri + mChineseTouPiaoList.get(i).touPiaoStarJsonContent.optString("starPhoto") + "?imageView2/1/w/106/h/106";
				mImageLoader.displayImage(headUrl, mMingXingImageViewList.get(i), mOptionsStarDisPlayImage);
				TextView starNameTv = mMingXingTextViewList.get(i);
				starNameTv.setText(mChineseTouPiaoList.get(i).touPiaoStarJsonContent.optString("starName"));
			}
		}
	}

	/**
	 * Works like updateChineseImageList on mKoreaTouPiaoList, fetching with argument 1 when the
	 * list is empty.
	 */
	private void updateKoreaImageList() {
		if (mKoreaTouPiaoList.size() <= 0) {
			getMingXingTouPiaoFromServer(1);
		} else {
			int totalSize;
			if (mKoreaTouPiaoList.size() >= 20) {
				totalSize = 20;
			} else {
				totalSize = mKoreaTouPiaoList.size();
			}
			for (int i = 0; i < totalSize; i++) {
				String headUrl = mKoreaTouPiaoList.get(i).preStarPhotoUri + mKoreaTouPiaoList.get(i).touPiaoStarJsonContent.optString("starPhoto") + "?imageView2/1/w/106/h/106";
				mImageLoader.displayImage(headUrl, mMingXingImageViewList.get(i), mOptionsStarDisPlayImage);
				TextView starNameTv = mMingXingTextViewList.get(i);
				starNameTv.setText(mKoreaTouPiaoList.get(i).touPiaoStarJsonContent.optString("starName"));
			}
		}
	}

	/**
	 * Posts the userId as JSON in the requestData form field; on result 100 it stores voteId and
	 * voteNum, rebuilds both lists and repaints the team given by position (0 for Chinese, any
	 * other value for Korea), result 103 shows errorMessage, and any other result changes nothing.
	 */
	private void getMingXingTouPiaoFromServer(final int position) {
		Log.i(TAG, "kbg, getMingXingTouPiaoFromServer");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Ten-second timeout; a failure reported through this handler only shows a toast and
			// leaves the lists as they were.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appVote/index", params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(MingXingTouPiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							if (response.optInt("result") == 100) {
								mVoteId = response.optString("voteId");
								String voteNum = response.optString("voteNum");
								mInfoPiaoNumTv.setText(voteNum);

								// One prefix from the reply is shared by every entry of both
								// teams.
								String preStarPhotoUri = response.optString("preStarPhotoUri");

								JSONArray chineseListArray = response.optJSONArray("cTeam");
								mChineseTouPiaoList.clear();
								// A missing cTeam array leaves the list empty, because the null
								// check sits in the loop condition.
								for (int i = 0; chineseListArray != null && i < chineseListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) chineseListArray.opt(i);

									TouPiaoStarEntity entity = new TouPiaoStarEntity();
									entity.touPiaoStarJsonContent = jsonObject;
									entity.preStarPhotoUri = preStarPhotoUri;
									mChineseTouPiaoList.add(entity);
								}

								JSONArray koreaListArray = response.optJSONArray("kTeam");
								mKoreaTouPiaoList.clear();
								for (int i = 0; koreaListArray != null && i < koreaListArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) koreaListArray.opt(i);

									TouPiaoStarEntity entity = new TouPiaoStarEntity();
									entity.touPiaoStarJsonContent = jsonObject;
									entity.preStarPhotoUri = preStarPhotoUri;
									mKoreaTouPiaoList.add(entity);
								}

								if (position == 0) {
									updateChineseImageList();
								} else {
									updateKoreaImageList();
								}
							} else if (response.optInt("result") == 103) {
								String errMsg = response.optString("errorMessage");
								Toast.makeText(MingXingTouPiaoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds a confirm dialog with an editable count prefilled with num; the message shows the
	 * count and a cost of 10 per vote, e.g. 3 gives 30, and the watcher rewrites it on every edit.
	 */
	private void goTouPiaoDialog(final String starName, int num) {
		View inputTextView = LayoutInflater.from(MingXingTouPiaoActivity.this).inflate(R.layout.mingxing_tp_input_text_dialog, null);
		final EditText toupiaoNumEt = (EditText) inputTextView.findViewById(R.id.input_name_et);
		toupiaoNumEt.setText(String.valueOf(num));

		final AlertDialog toupiaoAlertDialog = new AlertDialog.Builder(
				MingXingTouPiaoActivity.this)
				.setMessage("确认要给" + starName + "投" + num + "票，" + "此次投票将花费" + num * 10 + "金币数")
				.setView(inputTextView)
				.setNegativeButton("再考虑下", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.setPositiveButton("给Ta投票", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// an empty field counts as zero votes
						String input = toupiaoNumEt.getText().toString().trim();
						// The parsed field value, not the num parameter, is what gets sent, so
						// edits in the field decide the request.
						int num = input.length() > 0 ? Integer.valueOf(input).intValue() : 0;
						// Zero or a negative count only shows a toast; the dialog still closes
						// because a positive button dismisses it.
						if (num <= 0) {
							Toast.makeText(MingXingTouPiaoActivity.this, "请输入大于0票", Toast.LENGTH_SHORT).show();
						} else {
							goTouPiaoToServer(num);
						}
					}
				}).create();
		// The watcher is added after create so it can capture the built dialog and change its
		// message; an empty field shows 0 votes and a cost of 0.
		toupiaoNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e(TAG, "kbg, size:" + toupiaoNumEt.length());
				if (toupiaoNumEt.length() <= 0) {
					int value = 0;
					toupiaoAlertDialog.setMessage("确认要给" + starName + "投" + value + "票，" + "此次投票将花费" + value * 10 + "金币数");
				} else {
					String tmp = toupiaoNumEt.getText().toString().trim();
					int value = Integer.valueOf(tmp).intValue();
					toupiaoAlertDialog.setMessage("确认要给" + starName + "投" + value + "票，" + "此次投票将花费" + value * 10 + "金币数");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		toupiaoAlertDialog.show();
	}

	/**
	 * Takes starId from the active list at mCurrentPosition, so it relies on the spin having
	 * stopped on that entry, and sends userId, mVoteId, starId and the count.
	 */
	private void goTouPiaoToServer(final int inputVoteNum) {
		Log.i(TAG, "kbg, goTouPiaoToServer");
		String starId;
		if (mChineseTouPiao) {
			starId = mChineseTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starId");
		} else {
			starId = mKoreaTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starId");
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("id", mVoteId);
			jsonObject.put("starId", starId);
			jsonObject.put("number", inputVoteNum);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appVote/add", params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(MingXingTouPiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							// On result 100 it updates the remaining count, switches the info
							// panel to state 3 and fills the result text from voteResult's
							// starName, orderNum and voteNum, then plays the success sound when
							// voice is on.
							if (response.optInt("result") == 100) {
								Toast.makeText(MingXingTouPiaoActivity.this, "投票成功", Toast.LENGTH_SHORT).show();

								String voteNum = response.optString("voteNum");
								mInfoPiaoNumTv.setText(voteNum);
								updateInfoView(3);

								String starName = response.optJSONObject("voteResult").optString("starName");
								String orderNum = response.optJSONObject("voteResult").optString("orderNum");
								String totalPiaoNum = response.optJSONObject("voteResult").optString("voteNum");
								mInfoJiangZhuangContentTv.setText("姓名：" + starName + "\n排名：" + orderNum + "名\n得票：" + totalPiaoNum + "票");

								// Passes the count times 10, e.g. 4 votes gives 40, matching the
								// cost shown in the dialog.
								SystemUtils.popGetTouPiaoToast(inputVoteNum * 10);
								mChangeStarEndSoundPool.stop(mChangeStarEndStreamId);
								if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
									mTouPiaoSuccessSoundPool.play(1, 1, 1, 0, 0, 1);
								}
							} else if (response.optInt("result") == 103) {
								Toast.makeText(MingXingTouPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Asks the server which of four overlay states applies and fills the title, highlighted HTML
	 * text and go button for it; the overlay is shown for any result 100 reply, and a type outside
	 * 1 to 4 leaves the previous content in place.
	 */
	private void getTeQuanFromServer() {
		Log.i(TAG, "kbg, getTeQuanFromServer");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appFranchise/apply", params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(MingXingTouPiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							if (response.optInt("result") == 100) {
								mTeQuanContentRl.setVisibility(View.VISIBLE);
								int type = response.optInt("type");

								// Type 1: the go button claims with bill passed as the count and
								// the recharge string passed on to goLingTeQuanFromServer.
								if (type == 1) {
									mTeQuanDialogTitleTv.setText("亲，您现在可以申请特权");
									final int num1 = response.optInt("coin");
									final int num2 = response.optInt("bill");
									Spanned spanned1 = Html.fromHtml("可用<font color='#ff7d96'>" + num1 + "</font>个金币领取"
															+ " <font color='#ff7d96'>" + num2 + "</font>次投票的特殊权利。"
															+ "记得噢，申请特权仅限今日有效哦");
									mTeQuanDialogContentTv.setText(spanned1);

									final String recharge = response.optString("recharge");

									mTeQuanQuanDialogGoTv.setText("领用特权");
									mTeQuanQuanDialogGoTv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, xxx");
											goLingTeQuanFromServer(num2, recharge);
										}
									});
								} else if (type == 2) {
									// Types 2 and 3 differ only in their texts; both pass degree
									// as the price extra to ChongZhiActivity and hide the overlay
									// when opening it.
									mTeQuanDialogTitleTv.setText("抱歉，您还没有申请特权的资格");
									final int num1 = response.optInt("degree");
									final int num2 = response.optInt("bill");
									Spanned spanned1 = Html.fromHtml("最低只要充值" + "<font color='#ff7d96'>" + num1 + "</font>"
															+ "元人民币，就能申请享有"
															+ "<font color='#ff7d96'>" + num2 + "</font>" + "次投票特权。");
									mTeQuanDialogContentTv.setText(spanned1);
									mTeQuanQuanDialogGoTv.setText("我去充值");
									mTeQuanQuanDialogGoTv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, xxx");
											Intent intent = new Intent();
											intent.setClass(MingXingTouPiaoActivity.this, ChongZhiActivity.class);
											intent.putExtra("price", num1);
											intent.putExtra("inputType", 1);
											MingXingTouPiaoActivity.this.startActivityForResult(intent, FLAG_GO_CHONGZHI);
											mTeQuanContentRl.setVisibility(View.GONE);
										}
									});
								} else if (type == 3) {
									mTeQuanDialogTitleTv.setText("亲，今日您的特权票已经全部投完");
									final int num1 = response.optInt("degree");
									final int num2 = response.optInt("bill");
									Spanned spanned1 = Html.fromHtml("只要再充值" + "<font color='#ff7d96'>" + num1 + "</font>"
																	+ "元人民币，就又能再享有"
																	+ "<font color='#ff7d96'>" + num2 + "</font>" + "次投票特权");
									mTeQuanDialogContentTv.setText(spanned1);
									mTeQuanQuanDialogGoTv.setText("我去充值");
									mTeQuanQuanDialogGoTv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, xxx");
											Intent intent = new Intent();
											intent.setClass(MingXingTouPiaoActivity.this, ChongZhiActivity.class);
											intent.putExtra("price", num1);
											intent.putExtra("inputType", 1);
											MingXingTouPiaoActivity.this.startActivityForResult(intent, FLAG_GO_CHONGZHI);
											mTeQuanContentRl.setVisibility(View.GONE);
										}
									});
								} else if (type == 4) {
									// Type 4 only reports bill, and its button just closes the
									// overlay.
									mTeQuanDialogTitleTv.setText("亲，您还有未投完的票");
									final int num1 = response.optInt("bill");
									Spanned spanned1 = Html.fromHtml("您还有" + "<font color='#ff7d96'>" + num1 + "</font>" + "次投票未使用，赶紧去投票吧");
									mTeQuanDialogContentTv.setText(spanned1);
									mTeQuanQuanDialogGoTv.setText("我去投票");
									mTeQuanQuanDialogGoTv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e(TAG, "kbg, xxx");
											mTeQuanContentRl.setVisibility(View.GONE);
										}
									});
								}
							} else if (response.optInt("result") == 103) {
								Toast.makeText(MingXingTouPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends userId, the count as number and the recharge string as type; on result 100 it hides
	 * the overlay, resets the info panel to state 1 and re-fetches the active team so voteNum and
	 * both lists are refreshed.
	 */
	private void goLingTeQuanFromServer(int toupiaoNum, String recharge) {
		Log.i(TAG, "kbg, goLingTeQuanFromServer");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("number", toupiaoNum);
			jsonObject.put("type", recharge);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appFranchise/yes", params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(MingXingTouPiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i(TAG, "kbg, onSuccess, response:" + response);
							if (response.optInt("result") == 100) {
								Toast.makeText(MingXingTouPiaoActivity.this, "领取特权成功", Toast.LENGTH_SHORT).show();
								mTeQuanContentRl.setVisibility(View.GONE);
								updateInfoView(1);
								if (mChineseTouPiao) {
									getMingXingTouPiaoFromServer(0);
								} else {
									getMingXingTouPiaoFromServer(1);
								}
							} else if (response.optInt("result") == 103) {
								Toast.makeText(MingXingTouPiaoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Four exclusive panel states over six views: 1 shows only the label, 2 the head and vote
	 * button, 3 the result block and BangDan button, 4 the head and TeQuan button; any other value
	 * changes nothing.
	 */
	private void updateInfoView(int status) {
		if (status == 1) {
			mInfoStarHeadBgRl.setVisibility(View.GONE);
			mInfoTouPiaoIv.setVisibility(View.GONE);
			mInfoBangDanIv.setVisibility(View.GONE);
			mInfoJiangZhuangRl.setVisibility(View.GONE);
			mInfoLabelIv.setVisibility(View.VISIBLE);
			mInfoTeQuanIv.setVisibility(View.GONE);
		} else if (status == 2) {
			mInfoStarHeadBgRl.setVisibility(View.VISIBLE);
			mInfoTouPiaoIv.setVisibility(View.VISIBLE);
			mInfoBangDanIv.setVisibility(View.GONE);
			mInfoJiangZhuangRl.setVisibility(View.GONE);
			mInfoLabelIv.setVisibility(View.GONE);
			mInfoTeQuanIv.setVisibility(View.GONE);
		} else if (status == 3) {
			mInfoStarHeadBgRl.setVisibility(View.GONE);
			mInfoTouPiaoIv.setVisibility(View.GONE);
			mInfoBangDanIv.setVisibility(View.VISIBLE);
			mInfoJiangZhuangRl.setVisibility(View.VISIBLE);
			mInfoLabelIv.setVisibility(View.GONE);
			mInfoTeQuanIv.setVisibility(View.GONE);
		} else if (status == 4) {
			mInfoStarHeadBgRl.setVisibility(View.VISIBLE);
			mInfoTouPiaoIv.setVisibility(View.GONE);
			mInfoBangDanIv.setVisibility(View.GONE);
			mInfoJiangZhuangRl.setVisibility(View.GONE);
			mInfoLabelIv.setVisibility(View.GONE);
			mInfoTeQuanIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request code used by both ChongZhiActivity launch paths and matched in onActivityResult.
	 */
	private final int FLAG_GO_CHONGZHI = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than RESULT_OK, is ignored.
		if (requestCode == FLAG_GO_CHONGZHI) {
			if (resultCode == RESULT_OK) {
				if (mChineseTouPiao) {
					getMingXingTouPiaoFromServer(0);
				} else {
					getMingXingTouPiaoFromServer(1);
				}
			}
		}
	}
	
	/**
	 * Picks the active list for counting, painting, voting and re-fetching; it starts true,
	 * matching the first fetch's argument 0.
	 */
	private boolean mChineseTouPiao = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		case R.id.tp_chinese_iv:
			// Team switches are ignored during a spin, so the active list cannot change under a
			// running timer.
			if (mTimer == null) {
				mChineseTouPiao = true;
				// Resets the info panel to its label state before repainting; with an empty list
				// the repaint starts a fetch instead.
				updateInfoView(1);
				updateChineseImageList();
				mInfoLabelIv.setImageResource(R.drawable.mingxing_tp_info_chinese);
				if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
					mChangeCKSoundPool.play(1, 1, 1, 0, 0, 1);
				}

				// Switching teams also ends the entry sound for good and stops both spin sounds.
				if (mEnterActivitySoundPool != null) {
					mEnterActivitySoundPool.release();
					mEnterActivitySoundPool = null;
				}

				mChangeStarEndSoundPool.stop(mChangeStarEndStreamId);
				mChangeStarSoundPool.stop(mChangeStarStreamId);
			}
			break;

		case R.id.tp_toupiao_iv:
			// A tap while idle starts the spin unless the active list is empty; a tap while
			// spinning stops it and shows the entry at mCurrentPosition in the info panel.
			if (mTimer == null) {
				if (getCurrentStarCount() <= 0) {
					break;
				}
				beginTimer();
				mToupiaoIv.setImageResource(R.drawable.mingxing_tp_end);
				updateInfoView(1);
			} else {
				endTimer();
				mToupiaoIv.setImageResource(R.drawable.mingxing_tp_start);
				if (mChineseTouPiao) {
					String headUrl = mChineseTouPiaoList.get(mCurrentPosition).preStarPhotoUri + mChineseTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starPhoto") + "?imageView2/1/w/206/h/206";
					mImageLoader.displayImage(headUrl, mInfoStarHeadCiv, mOptionsStarDisPlayImage);
					mInfoStarHeadNameTv.setText(mChineseTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starName"));
				} else {
					String headUrl = mKoreaTouPiaoList.get(mCurrentPosition).preStarPhotoUri + mKoreaTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starPhoto") + "?imageView2/1/w/206/h/206";
					mImageLoader.displayImage(headUrl, mInfoStarHeadCiv, mOptionsStarDisPlayImage);
					mInfoStarHeadNameTv.setText(mKoreaTouPiaoList.get(mCurrentPosition).touPiaoStarJsonContent.optString("starName"));
				}
				// A remaining count of exactly "0" shows state 4, whose button opens TeQuan, in
				// place of the vote button of state 2.
				if (mInfoPiaoNumTv.getText().toString().equals("0")) {
					updateInfoView(4);
				} else {
					updateInfoView(2);
				}
			}
			break;

		case R.id.tp_korea_iv:
			if (mTimer == null) {
				mChineseTouPiao = false;
				updateInfoView(1);
				updateKoreaImageList();
				mInfoLabelIv.setImageResource(R.drawable.mingxing_tp_info_korea);
				if (SharedPrefer.getMingXingTouPiaoVoice() == 0) {
					mChangeCKSoundPool.play(1, 1, 1, 0, 0, 1);
				}

				if (mEnterActivitySoundPool != null) {
					mEnterActivitySoundPool.release();
					mEnterActivitySoundPool = null;
				}

				mChangeStarEndSoundPool.stop(mChangeStarEndStreamId);
				mChangeStarSoundPool.stop(mChangeStarStreamId);
			}
			break;
		case R.id.info_toupiao_iv:
				// The dialog's default is the whole remaining count parsed from the text view, and
				// the name comes from the info panel filled at the last stop.
				String starName = mInfoStarHeadNameTv.getText().toString();
				goTouPiaoDialog(starName, Integer.valueOf(mInfoPiaoNumTv.getText().toString()).intValue());
			break;

		case R.id.info_tequan_iv:
			getTeQuanFromServer();
			break;

		case R.id.info_bangdan_iv:
			Intent intent = new Intent();
			intent.setClass(MingXingTouPiaoActivity.this, TouPiaoTopActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
