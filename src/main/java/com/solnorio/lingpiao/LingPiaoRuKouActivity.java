/*
 * Shows the ticket-claiming entry screen: on creation it posts the user id to the server and fills
 * the labels, countdown counters, share data and upload token from the reply. A Timer posts a
 * message each second to the Handler, which counts both remaining times down toward zero. The vote
 * and lottery click handlers read those counters, and the lottery handler also reads the hasYao
 * flag. Sharing snapshots the scroll view to a JPEG, uploads it with the token, then shares a link
 * built from the returned key. Leaving the screen starts the welcome screen when the intent marked
 * the app as not already running.
 */
package com.solnorio.lingpiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.solnorio.login.RegisterActivity;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.TouPiaoTopActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LingPiaoRuKouActivity extends Activity implements OnClickListener {
	private final static String TAG = "LingPiaoRuKouActivity";
	
	private TextView mGongGaoTv;//公告
	private TextView mKaiQiangNumTv;//开抢张数
	
	private TextView mVoteForPiaoTimerTv;//投票倒计时
	private TextView mVoteForPiaoNumTv;//名额数
	
	private TextView mYaoForPiaoTimerTv;//摇奖倒计时
	private TextView mYaoForPiaoNumTv;//名额数
	
	private ImageView mPiaoCalendar;//摇奖回顾
	
	private Timer mTimer;
	/**
	 * Created on the main thread, so ticks sent from the Timer's background thread are handled
	 * there; it only lowers the counters and never rewrites the timer labels, which keep the
	 * server's text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Each counter stops at zero, so a value of 0 stays 0 and the matching click
				// handler reports that the activity is closed.
				if (mVoteForPiaoLeftTime > 0) {
					--mVoteForPiaoLeftTime;
				}
				
				if (mYaoForPiaoLeftTime > 0) {
					--mYaoForPiaoLeftTime;
				}
				break;
			default:break;
			}
		}
	};
	
	private boolean mIsAppRunning = true;
	/**
	 * Remaining vote time, decremented once per one-second tick, so it is counted in seconds; 0
	 * until a server reply sets it.
	 */
	private long mVoteForPiaoLeftTime = 0;
	private long mYaoForPiaoLeftTime = 0;//摇奖剩余时间
	private RelativeLayout mVoteForPiaoRl;
	private RelativeLayout mYaoJiangForPiaoRl;
	
	/**
	 * Static, so the upload token set from the server reply is shared by every instance and used
	 * by each upload.
	 */
	static public Authorizer mQiniuAuth = new Authorizer();
	
	private String mShareUri;
	private String mShareTitle;
	private String mShareContent;
	private String mShareShowUrl;
	private ProgressDialog mProgressDialog;
	/**
	 * Stays null until a successful reply arrives, which the lottery click treats the same as "0".
	 */
	private String mHasYao;// hasYao 抽奖资格，"0"表示没有
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lingpiao_rukou);
		// Defaults to true, so only an explicit false extra makes leaving this screen start the
		// welcome screen.
		mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		initLingPiaoRuKouView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			// Cancelling stops further ticks from reaching the Handler after the activity is gone.
			mTimer.cancel();
			mTimer = null;
		}
	}
	private void initLingPiaoRuKouView() {
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		ImageView back1Iv = (ImageView) findViewById(R.id.back1_iv);
		back1Iv.setOnClickListener(this);
		
		ImageView sharePiaoIv = (ImageView) findViewById(R.id.share_iv);
		sharePiaoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, share piao");
				// mShareUri is only assigned inside a result-100 reply, and optString never yields
				// null, so sharing works only after such a reply.
				if (mShareUri != null) {
					uploadFileToQiniu();
				}
			}
		});
		
		ImageView chaBangDanIv = (ImageView) findViewById(R.id.cha_bangdan_iv);
		chaBangDanIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LingPiaoRuKouActivity.this, TouPiaoTopActivity.class);
				startActivity(intent);
			}
		});
		
		mVoteForPiaoRl = (RelativeLayout) findViewById(R.id.vote_for_piao_rl);
		mVoteForPiaoRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go vote for piao");
				if (checkIfNeedToGoRegister()) {
					return;
				}
				
				// Also false before the reply or when the reply's type is 1, since the counter is
				// then still 0.
				if (mVoteForPiaoLeftTime <= 0) {  
					Toast.makeText(LingPiaoRuKouActivity.this, "现在不是投票时间，每天14点开始新一期投票得门票", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(LingPiaoRuKouActivity.this, VoteForPiaoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mYaoJiangForPiaoRl = (RelativeLayout) findViewById(R.id.yaojiang_for_piao_rl);
		mYaoJiangForPiaoRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go yangjiang for piao");
				if (checkIfNeedToGoRegister()) {
					return;
				}
				
				if (mYaoForPiaoLeftTime <= 0) {
					Toast.makeText(LingPiaoRuKouActivity.this, "现在不是抽奖时间，每天12点至14点开启摇奖抽门票", Toast.LENGTH_SHORT).show();
				} else {
					// Both checks run only after the time check passes, so the user sees the "not
					// lottery time" message before the "no qualification" message.
					if (mHasYao == null || mHasYao.equals("0")) {
						Toast.makeText(LingPiaoRuKouActivity.this, "当前没有摇奖资格", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(LingPiaoRuKouActivity.this, ChouJiangForPiaoActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		mPiaoCalendar = (ImageView) findViewById(R.id.calendar_iv);
		mPiaoCalendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go piao calendar");
				if (checkIfNeedToGoRegister()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(LingPiaoRuKouActivity.this, LingPiaoCalendarActivity.class);
				startActivity(intent);
			}
		});

		
		ImageView myPiaoIv = (ImageView) findViewById(R.id.my_piao_iv);
		myPiaoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "kbg, go my piao");
				if (checkIfNeedToGoRegister()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(LingPiaoRuKouActivity.this, MyMenPiaoActivity.class);
				startActivity(intent);
			}
		});
		
		mGongGaoTv = (TextView) findViewById(R.id.gonggao_tv);
		mKaiQiangNumTv = (TextView) findViewById(R.id.kaiqiang_num_tv);
		mVoteForPiaoTimerTv = (TextView) findViewById(R.id.vote_for_piao_timer_tv);
		mVoteForPiaoNumTv = (TextView) findViewById(R.id.vote_for_piao_num_tv);
		mYaoForPiaoTimerTv = (TextView) findViewById(R.id.yao_for_piao_timer_tv);
		mYaoForPiaoNumTv = (TextView) findViewById(R.id.yao_for_piao_num_tv);
		
		// Called last so the label fields above are assigned before the asynchronous reply writes
		// to them.
		getLingPiaoInfoFromServer();
	}
	
	private void beginDaoJiShiTimer() {
		mTimer = new Timer();
		// Zero delay means the first tick fires at once, so a touTime of 60 becomes 59 immediately
		// and reaches 0 after 60 ticks.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}
	
	private void getLingPiaoInfoFromServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			
			RequestParams params = new RequestParams();
			// The JSON body is sent as a single form field named requestData.
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPiao/index", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Result 100 is success and 103 carries an error message for a toast; any
					// other result code, like onFailure, changes nothing on screen.
					if (response.optInt("result") == 100) {
						// When type is 1 the labels keep their layout text and no timer starts, so
						// both counters stay 0.
						if (response.optInt("type") != 1) {
							mGongGaoTv.setText(response.optString("topicStr"));
							mKaiQiangNumTv.setText(response.optString("piaoNum"));
							
							mVoteForPiaoTimerTv.setText(response.optString("touStr"));
							mVoteForPiaoNumTv.setText("名额" + response.optString("touNum") + "张");
							
							mYaoForPiaoTimerTv.setText(response.optString("yaoStr"));
							mYaoForPiaoNumTv.setText("名额" + response.optString("yaoNum") + "张");
							
							mVoteForPiaoLeftTime = response.optLong("touTime");
							mYaoForPiaoLeftTime = response.optLong("yaoTime");
							beginDaoJiShiTimer();
						}
						
						// These and the token are stored for any type, so sharing can work even
						// when the countdown section is skipped.
						mShareUri = response.optString("shareUrl");
						mShareTitle = response.optString("shareTitle");
						mShareContent = response.optString("shareTitle2");
						mShareShowUrl = response.optString("shareImageUrl");
						
						mQiniuAuth.setUploadToken(response.optString("uploadToken"));
						mHasYao = response.optString("hasYao");
					} else if (response.optInt("result") == 103) {
						Toast.makeText(LingPiaoRuKouActivity.this, response.optString("errorMessage"), 
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	volatile boolean uploading = false;
	private void uploadFileToQiniu() {
		// The volatile flag blocks a second upload while one is in progress; every exit path below
		// resets it so sharing can be retried.
		if (!uploading){
			mProgressDialog = ProgressDialog.show(LingPiaoRuKouActivity.this, null,
			        "正在分享中...");
	        uploading = true;
	        
	        PutExtra extra = new PutExtra();
	        File uploadFile = saveImage();
	        // saveImage deletes the file when writing fails, so a missing file is how a failed
	        // snapshot is detected here.
	        if (!uploadFile.exists()) {
	        	uploading = false;
	        	mProgressDialog.dismiss();
	        	Toast.makeText(LingPiaoRuKouActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        
	        // The uploaded object's key is the local file name, and the key reported back is what
	        // goes into the share link.
	        IO.putFile(mQiniuAuth, uploadFile.getName(), uploadFile, extra,
	                new CallBack() {

	                    @Override
	                    public void onProcess(long current, long total) {

	                    }

	                    @Override
	                    public void onSuccess(UploadCallRet ret) {
	                        uploading = false;
	                        String key = ret.getKey();
	                        Log.e(TAG, "kbg, upload key:" + key);
	                        // Relative share path made from the user id and the uploaded key,
	                        // shared with a fixed title, text quoting the current ticket-count
	                        // label, and the server's image URL.
	                        String shareUri = "appShare/piao?from=a&st=1&userId="
	                        		+ SharedPrefer.getUserId() + "&uri=" + key;
	                        UmengShare.getInstance().shareLingPiao(LingPiaoRuKouActivity.this, "中韩音乐保卫站明星投票得门票", 
	                        		"亲们，本期有" + mKaiQiangNumTv.getText().toString() + "张现场门票，明星阵容超级诱人，你抢了吗？", shareUri, mShareShowUrl);
	                        mProgressDialog.dismiss();
	                    }

	                    @Override
	                    public void onFailure(CallRet ret) {
	                        // Only closes the dialog and clears the flag, with no message to the
	                        // user.
	                        uploading = false;
	                        mProgressDialog.dismiss();
	                    }
	                });
	          }
	}
	
	/**
	 * 保存图片
	 */
	public File saveImage() {
		// Destroying the cache before rebuilding it forces a fresh bitmap of the scroll view's
		// current content.
		ScrollView sv=(ScrollView)findViewById(R.id.scrollview);
		sv.destroyDrawingCache();
		sv.buildDrawingCache();
		Bitmap drawingCacheBm = sv.getDrawingCache();
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		Log.e(TAG, "kbg, path:" + path);
		
		String imagePath = getFilePath();
		Log.e(TAG, "kbg, imagePath:" + imagePath);
		File file = new File(imagePath);
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// JPEG at quality 70; if any step throws, the partly written file is deleted and the
			// same File object is still returned.
			drawingCacheBm.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	private String getFilePath() {
		Date dtNow = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		
		// Builds "<SaveAppFilePath><userId>_i_<yyMMddHHmmss>_<four digits>.jpg", for example user
		// 42 with random 4821 gives a name beginning "42_i_" and ending "_4821.jpg".
		String strFilePath = 
				Constants.SaveAppFilePath + 
				String.format("%s_%s_%s", 
						SharedPrefer.getUserId() + "_i", format.format(dtNow), GetRandom()) 
						+ ".jpg";
		
		return strFilePath;
	}
	
	/**
	 * 产生一个四位随机数
	 * @return
	 */
	private int GetRandom(){
		int intRandom = (int)(Math.random()*10000);
		// Math.random()*10000 truncates to 0..9999; values below 1000 such as 537 are redrawn, so
		// the result is always 1000..9999.
		while (intRandom < 1000) {
			//少于四位重新随机
			intRandom =(int)(Math.random()*10000);
		}
		return intRandom;
	}
	
	private boolean checkIfNeedToGoRegister() {
		boolean needRegister = false;
		String userId = SharedPrefer.getUserId();
		
		// An empty id or "0" counts as unregistered; the user is sent to registration and true
		// tells the caller to stop handling the click.
		if (userId.length() <= 0 || userId.equals("0")) {
			Toast.makeText(LingPiaoRuKouActivity.this, "亲！注册用户才能玩哟，现在注册得金币呀！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(LingPiaoRuKouActivity.this, RegisterActivity.class);
			startActivity(intent);
			needRegister = true;
		}
		
		return needRegister;
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		// Runs before super so the welcome screen is started while this activity is still alive.
		sendDataTo();
		super.onBackPressed();
	}
	
	private void sendDataTo() {
		Intent intent = new Intent();
		if (!mIsAppRunning) {
			intent.setClass(LingPiaoRuKouActivity.this, WelcomeActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
		case R.id.back1_iv:
			// Both back images behave like the system back key, with finish() in place of
			// super.onBackPressed().
			sendDataTo();
			finish();
			break;
		default:break;
		}
	}
}
