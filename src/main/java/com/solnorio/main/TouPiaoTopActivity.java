/*
 * Shows a vote ranking screen for the stored user, filled from a single request made once when the
 * activity is created. A successful reply fills one or two ranked lists. It then attaches either a
 * single-column adapter or a two-column adapter that pairs rows by index, depending on which lists
 * the reply holds. The same reply sets a countdown in seconds, the voting-open flag read by the
 * vote button, the upload token on the shared Authorizer and the share image URL. A Timer ticks
 * the countdown through the Handler. Sharing captures the ranking layout to a JPEG, uploads it and
 * hands a link with the returned key to the share helper.
 */
package com.solnorio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.solnorio.login.RegisterActivity;
import com.solnorio.model.TouPiaoTopEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouPiaoTopActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TouPiaoTopActivity";
	private ImageLoader mImageLoader;
	/**
	 * Built once in initAsyncImageLoader and used by both adapters for every head image.
	 */
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private ImageView mTitleLabelIv;
	private RelativeLayout mTitleRl;
	private ImageView mGoTouPiaoIv;
	
	private TextView mHitChineseTv;
	private TextView mHitKoreaTv;
	/**
	 * Both adapters read the same entity lists. The reply decides which adapter the list view
	 * gets: the first shows mTouPiaoTop1List alone, the second pairs it with mTouPiaoTop2List.
	 */
	private TouPiaoTopContentAdapter mTouPiaoTop1ContentAdapter;
	private TouPiaoTop2ContentAdapter mTouPiaoTop2ContentAdapter;
	
	private PullToRefreshListView mTouPiaoTopPullRefreshListView;
	
	private TextView mLeftDayTv;
	private TextView mLeftHourTv;
	private TextView mLeftMinTv;
	private TextView mLeftSecondTv;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Created with the activity on the main thread, so its messages run there. Message 1 is the
	 * countdown tick posted by beginDaoJiShiTimer; message 0 ends the refresh indicator.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
			case 0:
				mTouPiaoTopPullRefreshListView.onRefreshComplete();
				break;
				
			case 1:{
				// Runs once a second from the timer thread through this handler, so the TextViews
				// are touched only on the main thread. The count drops before it is shown, so the
				// first tick shows one second less than the server value. A tick that finds 0 or
				// less cancels the timer, so the last value shown is 0 seconds.
				if(mLeftTime > 0){
					mLeftTime--;
					// Example: a reply gap of 90061 seconds becomes 90060 on the first tick. That
					// is 90060/86400 = 1 day, remainder 3660, then 3660/3600 = 1 hour, 3660/60 %
					// 60 = 1 minute and 3660 % 60 = 0 seconds.
					int leftDay = (int)(mLeftTime/((long)60*60*24));
					// Each unit is taken from the remainder after whole days, so hours fall in
					// 0-23 and minutes and seconds in 0-59. The %24 therefore never changes the
					// hour.
					int leftHour = (int)((mLeftTime%((long)60*60*24)/(long)3600)%24);
					int leftMin = (int)((mLeftTime%((long)60*60*24)/(long)60)%60);
					int leftSecond = (int)((mLeftTime%((long)60*60*24))%60);
					
					mLeftDayTv.setText(String.valueOf(leftDay));
					mLeftHourTv.setText(String.valueOf(leftHour));
					mLeftMinTv.setText(String.valueOf(leftMin));
					mLeftSecondTv.setText(String.valueOf(leftSecond));
				}else if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
				}
				break;
				}
				
			default:
				break;
    		}
    	}
    };
    
    private Timer mTimer;
    
    /**
     * Seconds left in the voting period. Set from the rank reply, then decremented only by the
     * handler's tick.
     */
    private long mLeftTime;
    
    /**
     * Image URL from the rank reply, passed to the share call together with the uploaded key.
     */
    private String mShareShowUrl;
    
    /**
     * Stays 0 until a successful reply, and uploadFileToQiniu returns at once while it is 0.
     */
    private int mShowType = 0;//1-both lists, 2-chinese only, 3-korea only
    
    /**
     * Read from touFlg in the reply. It is still 0 before the reply arrives, so the vote button
     * only shows a toast until then.
     */
    private int mTouPiaoFlg = 0; //0-not TouPiao time, 1-is TouPiao time
	
	/**
	 * Static, so one token is shared by every instance of this activity. Each successful rank
	 * reply stores uploadToken here, and every upload passes it.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	/**
	 * Blocks a second upload while one is running. It is set on the UI thread and cleared in the
	 * upload callbacks, hence volatile.
	 */
	volatile boolean uploading = false;
	
	/**
	 * Entries are only appended, never cleared. clist fills this list, and so does klist when it
	 * arrives without clist.
	 */
	private List<TouPiaoTopEntity> mTouPiaoTop1List = new ArrayList<TouPiaoTopEntity>();
	private List<TouPiaoTopEntity> mTouPiaoTop2List = new ArrayList<TouPiaoTopEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao_top);
		initAsyncImageLoader();
		
		// Runs after the loader setup because it starts the rank request whose rows load head
		// images through mImageLoader.
		initTouPiaoTopView();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the countdown so no more ticks are posted to the handler once the activity is
		// gone.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The default head drawable shows while loading, for an empty URI and on failure. Images are
	 * cached on disk only. resetViewBeforeLoading clears a recycled row's old head before the new
	 * one arrives.
	 */
	private void initAsyncImageLoader(){
		mImageLoader = ImageLoader.getInstance();
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic)
		.showImageForEmptyUri(R.drawable.user_default_head_pic)
		.showImageOnFail(R.drawable.user_default_head_pic)
		.cacheInMemory(false)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)
		.build(); 
	}
	
	private void initTouPiaoTopView(){
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mGoTouPiaoIv = (ImageView)findViewById(R.id.go_toupiao_iv);
		mGoTouPiaoIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Log.e(TAG, "kbg, go toupiao activity");
				// The registration check runs first and may open the register screen itself; only
				// a registered user reaches the voting-time test.
				if(!checkIfNeedToGoRegister()){
			        if(mTouPiaoFlg == 0){
			        	Toast.makeText(TouPiaoTopActivity.this, "现在不是投票时间，每天14点开始新一期投票得门票", Toast.LENGTH_SHORT).show();
			        }else{
			        	Intent intent = new Intent();
						intent.setClass(TouPiaoTopActivity.this, MingXingTouPiaoActivity.class);
						startActivity(intent);
			        }
				}
			}
		});
		
		ImageView sharePiaoIv = (ImageView)findViewById(R.id.share_iv);
		sharePiaoIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Log.e(TAG, "kbg, share piao");
				// Does nothing until a rank reply has set mShowType, or while an upload is already
				// running.
				uploadFileToQiniu();
			}
		});
		
		mHitChineseTv = (TextView)findViewById(R.id.hit_chinese_tv);
		mHitChineseTv.setOnClickListener(this);
		
		mHitKoreaTv = (TextView)findViewById(R.id.hit_korea_tv);
		mHitKoreaTv.setOnClickListener(this);
		
		mLeftDayTv = (TextView)findViewById(R.id.left_day_tv);
		mLeftHourTv = (TextView)findViewById(R.id.left_hour_tv);
		mLeftMinTv = (TextView)findViewById(R.id.left_min_tv);
		mLeftSecondTv = (TextView)findViewById(R.id.left_second_tv);
		
		mTitleRl = (RelativeLayout)findViewById(R.id.title_rl);
		mTitleLabelIv = (ImageView)findViewById(R.id.title_label_iv);
		
		mTouPiaoTopPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Pull gestures are disabled, so the refresh listener below is reached only if the mode is
		// changed.
		mTouPiaoTopPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mTouPiaoTopPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode currentMode = refreshView.getCurrentMode();
				if(currentMode == PullToRefreshBase.Mode.PULL_FROM_END){
				}else{
				}
			}
		});
		mTouPiaoTopPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
				Log.i(TAG, "kbg, onItemClick, position:"+position+", id:"+id);
			}
		});
		
        mTouPiaoTop1ContentAdapter = new TouPiaoTopContentAdapter(this);
        // Adapter 1 holds the list by reference, so entries added later appear after
        // notifyDataSetChanged. Adapter 2 reads the activity's two lists directly.
        mTouPiaoTop1ContentAdapter.setSource(mTouPiaoTop1List);
        
        mTouPiaoTop2ContentAdapter = new TouPiaoTop2ContentAdapter(this);
		
		// The only call, so the lists are filled once per activity instance.
		getTouPiaoTopFromServer();
	}
	
	/**
	 * Sends {"userId": id} as the requestData form field with a 10 second timeout. All screen
	 * setup happens in onSuccess; the failure paths only end the refresh state.
	 */
	private void getTouPiaoTopFromServer(){
		try{
			JSONObject json = new JSONObject();
			json.put("userId", SharedPrefer.getUserId());
			
			RequestParams params = new RequestParams();
			params.put("requestData", json.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appVote/rank", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					mTouPiaoTopPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Failures with a string body go to the JSONObject overload, so both end the
					// same way.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.i(TAG, "kbg, onSuccess, response:"+response);
					int result = response.optInt("result");
					
					// Only result 100 fills the screen. Result 103 shows the server's
					// errorMessage, and any other value changes nothing but the refresh state.
					if(result == 100){
						// The gap is divided by 1000 into seconds, e.g. 90061000 becomes 90061.
						// The timer starts only for a positive gap, so the countdown views keep
						// their layout values otherwise.
						mLeftTime = response.optLong("endTime")-response.optLong("nowTime");
						mLeftTime = mLeftTime/1000;
                        if(mLeftTime > 0)beginDaoJiShiTimer();
                        
						mTouPiaoFlg = response.optInt("touFlg");
						
						JSONArray jsonArray1 = response.optJSONArray("clist");
						JSONArray jsonArray2 = response.optJSONArray("klist");
						
						// Chosen by which arrays are present, not by their length, so an empty
						// clist still counts. With neither array the type stays 0, no adapter is
						// set and sharing stays blocked.
						int type = 0;//1-both lists, 2-chinese only, 3-korea only
						if(jsonArray1 != null && jsonArray2 != null){
							type = 1;
						}else if(jsonArray1 != null){
							type = 2;
						}else if(jsonArray2 != null){
							type = 3;
						}
						// showTitleViewByType only logs the type.
						showTitleViewByType(type);
						mShowType = type;
						
						if(type == 1){
							// Each entity keeps its row JSON plus preStarPhotoUri from the top
							// level of the reply, which is later joined with the row's starPhoto.
							JSONArray jsonArray = response.optJSONArray("clist");
							for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++){
								JSONObject js = (JSONObject)jsonArray.opt(i);
								
								TouPiaoTopEntity entity = new TouPiaoTopEntity();
								entity.toupiaoTopJsonContent = js;
								entity.preStarPhotoUri = response.optString("preStarPhotoUri");
								mTouPiaoTop1List.add(entity);
							}
							
							jsonArray = response.optJSONArray("klist");
							for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++){
								JSONObject js = (JSONObject)jsonArray.opt(i);
								
								TouPiaoTopEntity entity = new TouPiaoTopEntity();
								entity.toupiaoTopJsonContent = js;
								entity.preStarPhotoUri = response.optString("preStarPhotoUri");
								mTouPiaoTop2List.add(entity);
							}
							
							ListView actualListView = mTouPiaoTopPullRefreshListView.getRefreshableView();
							// The paired adapter takes its row count from list 1 and reads list 2
							// at the same index.
							actualListView.setAdapter(mTouPiaoTop2ContentAdapter);
							mTouPiaoTop2ContentAdapter.notifyDataSetChanged();
						}else if(type == 2){
							JSONArray jsonArray = response.optJSONArray("clist");
							for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++){
								JSONObject js = (JSONObject)jsonArray.opt(i);
								
								TouPiaoTopEntity entity = new TouPiaoTopEntity();
								entity.toupiaoTopJsonContent = js;
								entity.preStarPhotoUri = response.optString("preStarPhotoUri");
								mTouPiaoTop1List.add(entity);
							}
							
							ListView actualListView = mTouPiaoTopPullRefreshListView.getRefreshableView();
							actualListView.setAdapter(mTouPiaoTop1ContentAdapter);
							mTouPiaoTop1ContentAdapter.notifyDataSetChanged();
						}else if(type == 3){
							// klist alone is put into list 1, so the single-column adapter serves
							// both one-list cases.
							JSONArray jsonArray = response.optJSONArray("klist");
							for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++){
								JSONObject js = (JSONObject)jsonArray.opt(i);
								
								TouPiaoTopEntity entity = new TouPiaoTopEntity();
								entity.toupiaoTopJsonContent = js;
								entity.preStarPhotoUri = response.optString("preStarPhotoUri");
								mTouPiaoTop1List.add(entity);
							}	
							
							ListView actualListView = mTouPiaoTopPullRefreshListView.getRefreshableView();
							actualListView.setAdapter(mTouPiaoTop1ContentAdapter);
							mTouPiaoTop1ContentAdapter.notifyDataSetChanged();
						}
                        
                        // Sharing uploads with this token, which only a successful reply sets.
                        mQiniuAuth.setUploadToken(response.optString("uploadToken"));
                        
                        mShareShowUrl = response.optString("shareImageUrl");
					}else if(result == 103){
						Toast.makeText(TouPiaoTopActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
					}
					
					// Runs for every result code.
					mTouPiaoTopPullRefreshListView.onRefreshComplete();
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a progress dialog, captures the layout to a file, then uploads it with the file name
	 * as key. Each way out clears uploading and dismisses the dialog: capture failure, upload
	 * success or upload failure.
	 */
	private void uploadFileToQiniu(){
		if(mShowType == 0 || uploading)return;
		mProgressDialog = ProgressDialog.show(TouPiaoTopActivity.this, null, "正在分享中...");
		uploading = true;
		
		PutExtra extra = new PutExtra();
		File fileSave = saveImage();
		// Null means the capture or the write failed. The guard and dialog are undone before
		// returning, so a later tap can try again.
		if(fileSave == null){
			uploading = false;
			mProgressDialog.dismiss();
			Toast.makeText(TouPiaoTopActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

        // extra is a fresh PutExtra with nothing set on it.
        IO.putFile(
                mQiniuAuth,
                fileSave.getName(),
                fileSave,
                extra,
                new CallBack() {
                    public void onProcess(long current, long total) {
                    }

                    public void onSuccess(UploadCallRet ret) {
                    	uploading = false;
                    	
                        String key = ret.getKey();
                        Log.e(TAG, "kbg, upload key:"+key);
                        
                        // The key returned by the upload goes in the uri parameter, and gsid is
                        // the current time in milliseconds.
                        String shareUri = "appShare/piao?from=a&st=2&userId="+SharedPrefer.getUserId()+"&gsid="+System.currentTimeMillis()+"&uri="+key;
                        UmengShare.getInstance().shareLingPiao(TouPiaoTopActivity.this, "中韩音乐保卫站最新排名榜单出炉","亲们，中韩音乐保卫站，给中国加油。你喜欢的明星排在第几位？", shareUri, mShareShowUrl);
                        
                        mProgressDialog.dismiss();
                    }

                    // No message is shown on failure; the dialog closes and the next tap may
                    // retry.
                    public void onFailure(CallRet ret) {
                    	uploading = false;
                    	mProgressDialog.dismiss();
                    }
                });
	}
	
    /**
     * Captures the whole ranking layout through its drawing cache and writes it as a JPEG at
     * quality 70 to a new path from getFilePath.
     */
    public File saveImage(){  
    	RelativeLayout captureRl = (RelativeLayout)findViewById(R.id.toupiao_top_rl);
		// Dropping the old cache first makes buildDrawingCache redraw, so the capture shows the
		// rows as they are now.
		captureRl.destroyDrawingCache();
		captureRl.buildDrawingCache();
		Bitmap bitmap = captureRl.getDrawingCache();
		
		// The storage root is only logged; the file path comes from getFilePath.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.e(TAG, "kbg, path:"+path);
        
        String filePath = getFilePath();
        Log.e(TAG, "kbg, imagePath:"+filePath);
        
        File fileSaved = new File(filePath);
        // Write errors are printed, and null is returned in place of the File.
        FileOutputStream out = null;
        try {  
        	fileSaved.createNewFile();
            out = new FileOutputStream(fileSaved);  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush(); 
            out.close();
        } catch (Exception e) {  
            e.printStackTrace();  
            // The partly written file is removed so no broken image is left under the save folder.
            fileSaved.delete();
            return null;
        } finally {
            // Runs on every path. After the close inside the try block, this second close has no
            // effect on a FileOutputStream.
            if(out != null){
                try{
                    out.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }  
        
        return fileSaved;
    }  
	
    /**
     * Name is userId plus "_r", a twelve-digit yyMMddHHmmss time and a four-digit random number,
     * joined by underscores, then ".jpg". For user 42 that is 42_r_<time>_<random>.jpg under
     * Constants.SaveAppFilePath. The random part makes a clash between two captures in the same
     * second unlikely.
     */
    private String getFilePath() { 
        Date dtNow = new Date(System.currentTimeMillis()); 
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyMMddHHmmss");
        String strNowTime = simpledateformat.format(dtNow); 
        String strFilePath = Constants.SaveAppFilePath + String.format("%s_%s_%s", 
                SharedPrefer.getUserId()+"_r",strNowTime, GetRandom()) + ".jpg"; 
        return strFilePath; 
    } 
    
    // random number between 1000 and 9999
    private int GetRandom(){
    	// Math.random()*10000 truncates to 0..9999, and any draw below 1000 is drawn again.
    	int intRandom = (int) (Math.random()*10000);
    	while(intRandom<1000){
    		intRandom = (int) (Math.random()*10000);
    	}
    	return  intRandom;
    }

	/** save bitmap as JPEG to a fixed file on the sdcard */
	public void saveBitmapFile(Bitmap bitmap){          
		File file=new File("/mnt/sdcard/pic/01.jpg");           
		try {  
			// Writes at quality 100, against 70 in saveImage.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));  
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
			bos.flush();   
			bos.close();   
		} catch (IOException e) {      
			e.printStackTrace();  
		}  
	}

	/**
	 * True for an empty id or "0", the same test checkIfNeedToGoRegister uses.
	 */
	private boolean checkUserIdIsInValid(){
		String userId = SharedPrefer.getUserId();
		if(userId.length() <= 0 || userId.equals("0")){
			return true;
		}
		return false;
	}
	
	/**
	 * On an empty or "0" id it shows a toast, opens the register screen and returns true. Callers
	 * continue only on false.
	 */
	private boolean checkIfNeedToGoRegister(){
		boolean needToRegister = false;
		String userId = SharedPrefer.getUserId();
		if(userId.length() <= 0 || userId.equals("0")){
			Toast.makeText(TouPiaoTopActivity.this, "亲！注册用户才能玩哟，现在注册得金币呀！", Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent();
			intent.setClass(TouPiaoTopActivity.this, RegisterActivity.class);
			startActivity(intent);
			needToRegister = true;
		}
		
		return needToRegister;
	}
	
	private void beginDaoJiShiTimer(){
		mTimer = new Timer();
		// The first tick fires at once and repeats every second on the Timer's own thread. Each
		// tick only posts message 1 and leaves the work to the handler.
		mTimer.schedule(new TimerTask(){
			@Override
			public void run(){
				mHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}
	
	private void showTitleViewByType(int type){
		Log.i(TAG, "kbg, showTitleViewByType, type:"+type);
	}

	@Override
	public void onBackPressed(){
		Log.e(TAG, "kbg, onBackPressed");
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view){
		// Only the back arrow acts here; the two hit tabs share this listener and fall through to
		// default.
		switch(view.getId()){
		case R.id.back_iv:
			finish();
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * Single-column ranking over the list given to setSource. getCount reads that list, so
	 * setSource must run before the adapter is attached.
	 */
	private class TouPiaoTopContentAdapter extends BaseAdapter{
		private List<TouPiaoTopEntity> mSrc;

		private LayoutInflater inflater;

		public TouPiaoTopContentAdapter(Context c){
			inflater = LayoutInflater.from(c);
		}
		
		public void setSource(List<TouPiaoTopEntity> src){
			mSrc = src;
		}
		
		@Override
		public int getCount(){
			return mSrc.size();
		}

		@Override
		public Object getItem(int pos){
			// getItem and getItemId return placeholders; getView reads row data straight from
			// mSrc.
			return null;
		}

		@Override
		public long getItemId(int pos){
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup vGroup){
			// Recycled views reuse the holder stored in the tag. Every view below is set on each
			// call, so nothing from the row's earlier position carries over.
			ViewHolder viewHolder = null;
			if(view == null){
				view = inflater.inflate(R.layout.toupiao_top1_item, null);
				viewHolder = new ViewHolder();
				viewHolder.toupiaoBgRl = (RelativeLayout)view.findViewById(R.id.content_rl);
				viewHolder.toupiaoTop1Label = (TextView)view.findViewById(R.id.toupiao_top1_label_tv);
				viewHolder.toupiaoTop1OwnerHeadCiv = (CircleImageView)view.findViewById(R.id.toupiao_top1_head_civ);
				viewHolder.toupiaoTop1OwnerName = (TextView)view.findViewById(R.id.toupiao_top1_name_tv);
				viewHolder.toupiaoTop1ITouNum = (TextView)view.findViewById(R.id.toupiao_top1_i_num_tv);
				viewHolder.toupiaoLineIv = (ImageView)view.findViewById(R.id.line_iv);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			
			final JSONObject jsonObject = mSrc.get(pos).toupiaoTopJsonContent;
			// The imageView2 query asks the image host for a 74 by 74 crop of the star photo.
			String headUrl = mSrc.get(pos).preStarPhotoUri + jsonObject.optString("starPhoto")+"?imageView2/1/w/74/h/74";
			mImageLoader.displayImage(headUrl, viewHolder.toupiaoTop1OwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			// A new listener is made on each bind and captures this row's JSON, so a recycled view
			// opens its current row's star. Only a starId that is non-empty and not "0" opens the
			// list screen.
			viewHolder.toupiaoTop1OwnerHeadCiv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					Log.e(TAG, "kbg, tuan num activity");
					String tuanId = jsonObject.optString("starId");
					if(tuanId != null && tuanId.length() > 0 && !tuanId.equals("0")){
						Intent intent = new Intent();
						intent.setClass(TouPiaoTopActivity.this, XingTuanListActivity.class);
						intent.putExtra("isFromPush", true);
						intent.putExtra("isAppRunning", true);
						intent.putExtra("starId", tuanId);
						intent.putExtra("yaoId", "0");
						intent.putExtra("yaoName", "0");
						startActivity(intent);
					}
				}
			});
			viewHolder.toupiaoTop1OwnerName.setText(jsonObject.optString("starName")+"\n总得票："+jsonObject.optString("voteNum"));
			
			int myVoteNum = jsonObject.optInt("myVoteNum");
			// A zero count hides the badge; its text and style are still set in both cases.
			if(myVoteNum == 0){
				viewHolder.toupiaoTop1ITouNum.setTextColor(0xffd2d2d2);
				viewHolder.toupiaoTop1ITouNum.setBackgroundResource(R.drawable.toupiao_i_tou_bg2);
				viewHolder.toupiaoTop1ITouNum.setVisibility(View.GONE);
			}else{
				viewHolder.toupiaoTop1ITouNum.setTextColor(0xffff0056);
				viewHolder.toupiaoTop1ITouNum.setBackgroundResource(R.drawable.toupiao_i_tou_bg1);
				viewHolder.toupiaoTop1ITouNum.setVisibility(View.VISIBLE);
			}
			viewHolder.toupiaoTop1ITouNum.setText(String.valueOf(myVoteNum)+"票");
			
			String number = jsonObject.optString("orderNum");
			// orderNum is compared as text. "1" to "3" get medal images with the text cleared; any
			// other value is shown as the number on a plain background.
			if(number.equals("1")){
				viewHolder.toupiaoTop1Label.setText("");
				viewHolder.toupiaoTop1Label.setBackgroundResource(R.drawable.toupiao_top_no_1_label);
			}else if(number.equals("2")){
				viewHolder.toupiaoTop1Label.setText("");
				viewHolder.toupiaoTop1Label.setBackgroundResource(R.drawable.toupiao_top_no_2_label);
			}else if(number.equals("3")){
				viewHolder.toupiaoTop1Label.setText("");
				viewHolder.toupiaoTop1Label.setBackgroundResource(R.drawable.toupiao_top_no_3_label);
			}else{
				viewHolder.toupiaoTop1Label.setText(number);
				viewHolder.toupiaoTop1Label.setBackgroundResource(R.drawable.toupiao_top_mingci_bg);
			}
			
			// Background bands by position: rows 0-2, rows 3-11 and row 12 on. For example, pos 11
			// takes item2_bg, and below it shows line2 to close the second band.
			if(pos < 3){
				viewHolder.toupiaoBgRl.setBackgroundResource(R.drawable.toupiao_top_item1_bg);
			}else if(pos < 12){
				viewHolder.toupiaoBgRl.setBackgroundResource(R.drawable.toupiao_top_item2_bg);
			}else{
				viewHolder.toupiaoBgRl.setBackgroundResource(R.drawable.toupiao_top_item3_bg);
			}
			
			if(pos == 2){
				viewHolder.toupiaoLineIv.setImageResource(R.drawable.toupiao_top_line1);
				viewHolder.toupiaoLineIv.setVisibility(View.VISIBLE);
			}else if(pos == 11){
				viewHolder.toupiaoLineIv.setImageResource(R.drawable.toupiao_top_line2);
				viewHolder.toupiaoLineIv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.toupiaoLineIv.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		private class ViewHolder{
			public TextView toupiaoTop1Label;
			public RelativeLayout toupiaoBgRl;
			public CircleImageView toupiaoTop1OwnerHeadCiv;
			public TextView toupiaoTop1OwnerName;
			public TextView toupiaoTop1ITouNum;
			public ImageView toupiaoLineIv;
		}
	}
	
	/**
	 * Row pos shows entry pos of list 1 on the left and entry pos of list 2 on the right. The row
	 * count comes from list 1 alone.
	 */
	private class TouPiaoTop2ContentAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public TouPiaoTop2ContentAdapter(Context c){
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount(){
			return mTouPiaoTop1List.size();
		}

		@Override
		public Object getItem(int pos){
			return null;
		}

		@Override
		public long getItemId(int pos){
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup vGroup){
			ViewHolder viewHolder = null;
			if(view == null){
				view = inflater.inflate(R.layout.toupiao_top2_item, null);
				viewHolder = new ViewHolder();
				viewHolder.toupiaoBgRl = (RelativeLayout)view.findViewById(R.id.content_rl);
				viewHolder.toupiaoTop2Label = (TextView)view.findViewById(R.id.toupiao_top2_label_tv);
				viewHolder.toupiaoTop2OwnerHead1Civ = (CircleImageView)view.findViewById(R.id.toupiao_top2_head1_civ);
				viewHolder.toupiaoTop2Owner1Name = (TextView)view.findViewById(R.id.toupiao_top2_name1_tv);
				viewHolder.toupiaoTop2OwnerHead2Civ = (CircleImageView)view.findViewById(R.id.toupiao_top2_head2_civ);
				viewHolder.toupiaoTop2Owner2Name = (TextView)view.findViewById(R.id.toupiao_top2_name2_tv);
				
				viewHolder.toupiaoLineIv = (ImageView)view.findViewById(R.id.line_iv);
				
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			
			final JSONObject jsonObject = mTouPiaoTop1List.get(pos).toupiaoTopJsonContent;
			
			String headUrl = mTouPiaoTop1List.get(pos).preStarPhotoUri + jsonObject.optString("starPhoto")+"?imageView2/1/w/74/h/74";
			mImageLoader.displayImage(headUrl, viewHolder.toupiaoTop2OwnerHead1Civ, mOptionsUserHeadUrlDisPlayImage);
			viewHolder.toupiaoTop2OwnerHead1Civ.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					Log.e(TAG, "kbg, tuan num activity");
					// These heads check registration before opening the star's list screen, as the
					// single-column rows do not.
					if(!checkIfNeedToGoRegister()){
						String tuanId = jsonObject.optString("starId");
						if(tuanId != null && tuanId.length() > 0 && !tuanId.equals("0")){
							Intent intent = new Intent();
							intent.setClass(TouPiaoTopActivity.this, XingTuanListActivity.class);
							intent.putExtra("isFromPush", true);
							intent.putExtra("isAppRunning", true);
							intent.putExtra("starId", tuanId);
							intent.putExtra("yaoId", "0");
							intent.putExtra("yaoName", "0");
							startActivity(intent);
						}
					}
				}
			});
			viewHolder.toupiaoTop2Owner1Name.setText(jsonObject.optString("starName")+"\n"+jsonObject.optString("voteNum")+"票");
			
			// Same index in the second list.
			final JSONObject jsonObject2 = mTouPiaoTop2List.get(pos).toupiaoTopJsonContent;
			headUrl = mTouPiaoTop2List.get(pos).preStarPhotoUri + jsonObject2.optString("starPhoto")+"?imageView2/1/w/74/h/74";
			mImageLoader.displayImage(headUrl, viewHolder.toupiaoTop2OwnerHead2Civ, mOptionsUserHeadUrlDisPlayImage);
			viewHolder.toupiaoTop2OwnerHead2Civ.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					Log.e(TAG, "kbg, tuan num activity");
					if(!checkIfNeedToGoRegister()){
						String tuanId = jsonObject2.optString("starId");
						if(tuanId != null && tuanId.length() > 0 && !tuanId.equals("0")){
							Intent intent = new Intent();
							intent.setClass(TouPiaoTopActivity.this, XingTuanListActivity.class);
							intent.putExtra("isFromPush", true);
							intent.putExtra("isAppRunning", true);
							intent.putExtra("starId", tuanId);
							intent.putExtra("yaoId", "0");
							intent.putExtra("yaoName", "0");
							startActivity(intent);
						}
					}
				}
			});
			viewHolder.toupiaoTop2Owner2Name.setText(jsonObject2.optString("starName")+"\n"+jsonObject2.optString("voteNum")+"票");
			
			// The rank label comes from the left entry's orderNum.
			String number = jsonObject.optString("orderNum");
			if(number.equals("1")){
				viewHolder.toupiaoTop2Label.setText("");
				viewHolder.toupiaoTop2Label.setBackgroundResource(R.drawable.toupiao_top_no_1_label);
			}else if(number.equals("2")){
				viewHolder.toupiaoTop2Label.setText("");
				viewHolder.toupiaoTop2Label.setBackgroundResource(R.drawable.toupiao_top_no_2_label);
			}else if(number.equals("3")){
				viewHolder.toupiaoTop2Label.setText("");
				viewHolder.toupiaoTop2Label.setBackgroundResource(R.drawable.toupiao_top_no_3_label);
			}else{
				viewHolder.toupiaoTop2Label.setText(number);
				viewHolder.toupiaoTop2Label.setBackgroundResource(R.drawable.toupiao_top_mingci_bg);
			}
			
			// Rows 0-4 take the first background and row 4 shows the divider under it; later rows
			// take the second background.
			if(pos < 5){
				viewHolder.toupiaoBgRl.setBackgroundResource(R.drawable.toupiao_top_item1_bg);
			}else{
				viewHolder.toupiaoBgRl.setBackgroundResource(R.drawable.toupiao_top_item2_bg);
			}
			
			if(pos == 4){
				viewHolder.toupiaoLineIv.setImageResource(R.drawable.toupiao_top_line1);
				viewHolder.toupiaoLineIv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.toupiaoLineIv.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		private class ViewHolder{
			public TextView toupiaoTop2Label;
			public RelativeLayout toupiaoBgRl;
			public CircleImageView toupiaoTop2OwnerHead1Civ;
			public TextView toupiaoTop2Owner1Name;
			public CircleImageView toupiaoTop2OwnerHead2Civ;
			public TextView toupiaoTop2Owner2Name;
			
			public ImageView toupiaoLineIv;
		}
	}
}
