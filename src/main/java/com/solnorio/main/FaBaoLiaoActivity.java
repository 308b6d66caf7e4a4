/*
 * Runs a compose screen where the user tags a star, writes a title and body, attaches up to three
 * square-cropped photos with captions, picks a location and submits the whole post to the server.
 * The star comes either from "groupId"/"groupName" intent extras or from a name search whose
 * results fill a grid. Submitting validates the fields, then, if photos exist, fetches an upload
 * token and uploads the photos one by one through the Qiniu IO API. Each upload's success callback
 * starts the next upload, and the final step posts all fields to the server. The photo list and
 * the rows in mMultiUploadPicLL are kept in the same order, and that order is what pairs captions
 * with uploaded keys.
 */
package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.model.StarEntity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBaoLiaoActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "FaBaoLiaoActivity";
	/**
	 * Handles message 0, which handleCrop posts 100 ms after adding a photo row, so the scroll
	 * happens after the new row has been added to the layout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			{
				// 滑到最低部
				ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
				// getY is the photo container's offset inside its parent, so this scrolls until
				// the top of the photo rows reaches the top of the scroll view.
				sv.scrollTo(0, (int)mMultiUploadPicLL.getY());
				break;
			}

			default:
				break;
			}

		}
	};

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	
	/**
	 * Holds one inflated row per entry of mUploadPicList, added and removed together with it, so
	 * child i always matches list index i; sendBaoLiaoToServer relies on this when joining
	 * captions with keys.
	 */
	private LinearLayout mMultiUploadPicLL;
	private ImageView mChaMingXingIv;
	private TextView mSearchMingXingLabel;
	// 搜索明星
	private EditText mMingXingEt;
	private TextView mSearchNothingTv;
	private RelativeLayout mMingXingSearchResultRl;
	private GridView mMingXingResultGridView;
	private MingXingContentAdapter mMingXingContentAdapter;
	private EditText mTitleEt;
	private EditText mContentEt;
	private TextView mLocationTv;
	private TextView mLeftContentSizeTv;
	/**
	 * Plays the coin sound after a successful post; set to null in onDestroy so that a late
	 * response skips playback.
	 */
	private SoundPool mJinBiSoundPool;
	/**表示从相册选择照片的标记*/
	private final int FLAG_IMAGE_PICK = 0xaa;
	/**表示拍照的标记*/
	private final int FLAG_IMAGE_CAPTURE = 0xbb;
	/** 爆料定位 */
	private final int FLAG_BAOLIAO_LOCATION = 0xcc;
	
	/**
	 * Cropped images waiting for upload; the pick and capture handlers stop adding at three, and
	 * indexes 0 to 2 are uploaded by uploadPic1ToQiniu to uploadPic3ToQiniu.
	 */
	private List<UploadPicEntity> mUploadPicList = new ArrayList<UploadPicEntity>();
	/**
	 * Pixel height of one row of the star result grid, set in initSearchMingXingResultView and
	 * multiplied by the row count after each search.
	 */
	private int mSingleStarItemHeight = 0;
	// 用于明星搜索
	private List<StarEntity> mSearchStarsList = new ArrayList<StarEntity>();
	
	/**
	 * Storage keys returned by the upload callbacks, stored in the order the photos were uploaded;
	 * sendBaoLiaoToServer reads them by row index.
	 */
	private String mUploadPic1Key;
	private String mUploadPic2Key;
	private String mUploadPic3Key;
	/**
	 * Location fields start from the saved values in SharedPrefer and are replaced by the result
	 * of the location picker.
	 */
	private String mLatitude;
	private String mLongitude;
	private String mAddress;
	
	private String mQiniuToken = "";
	/**
	 * Guards the upload chain: set before each putFile and cleared in both callbacks, so an upload
	 * method called while another upload is running returns without starting anything.
	 */
	volatile boolean uploading = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Static, so one authorizer is shared by every instance; getQiniuTokenFromServer stores the
	 * fresh token in it before any upload starts.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_baoliao);
		
		initAsyncImageLoader();
		mLatitude = SharedPrefer.getLatitude();
		mLongitude = SharedPrefer.getLongitude();
		mAddress = SharedPrefer.getCity();
		initFaBaoLiaoView();
		// Pool of up to 10 streams; this is the only load into it, and the success handler later
		// plays sound id 1.
		mJinBiSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	    mJinBiSoundPool.load(TouTiaoApplication.getContext(), R.raw.jinbi, 1);
	    
	    // Must run after initFaBaoLiaoView, because it writes to the label, search icon and input
	    // views that the init methods look up.
	    selectGroup();
		
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mJinBiSoundPool != null)
		{
			mJinBiSoundPool.release();
			mJinBiSoundPool = null;
		}
	}
	
	// 表示从专区选择进行爆料的明星
	private void selectGroup()
	{
		String groupId = this.getIntent().getStringExtra("groupId");
		String groupName = this.getIntent().getStringExtra("groupName");
		Log.e(TAG, "kbg, group id:" + groupId);
		Log.e(TAG, "kbg, group name:" + groupName);
		// Needs both extras. The group id becomes the label's tag, which later serves as the
		// starId and as the prefix of the upload file names, and the search controls are hidden so
		// the star cannot be searched again.
		if ((groupId != null)
			&& (groupName != null))
		{
			mSearchMingXingLabel.setVisibility(View.VISIBLE);
			mSearchMingXingLabel.setText(groupName);
			mSearchMingXingLabel.setTag(groupId);
			mChaMingXingIv.setVisibility(View.GONE);
			mMingXingEt.setVisibility(View.GONE);
			mMingXingSearchResultRl.setVisibility(View.GONE);
		}
	}
	
	// 异步加载
	private void initAsyncImageLoader()
	{
		mImageLoader = ImageLoader.getInstance();
		
		// Used for star avatars in the result grid: the default head image appears while loading,
		// for an empty URL and on failure, and images are cached on disk only, not in memory.
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic)
		.showImageForEmptyUri(R.drawable.user_default_head_pic)
		.showImageOnFail(R.drawable.user_default_head_pic)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		// When considerExifParams() is true, such URI have the same cache key as without. Means that caching will not be
		// divided. It helps to save memory cache size.
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)  
		.build();
	}
	 
	private void initFaBaoLiaoView()
	{
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		mMultiUploadPicLL = (LinearLayout) findViewById(R.id.multi_upload_pic_ll);
		
		Button sendBaoLiaoBt = (Button)findViewById(R.id.send_baoliao_bt);
		sendBaoLiaoBt.setOnClickListener(this);
		
		mLocationTv = (TextView) findViewById(R.id.location_tv);
		mLocationTv.setText(SharedPrefer.getCity());
		mLocationTv.setOnClickListener(this);
		
		initSearchMingXingResultView();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.back_iv:
			this.finish();
			break;
		case R.id.send_baoliao_bt:
			sendBaoLiaoDialog();
			break;
		// 查找明星
		case R.id.cha_mingxing_iv:
			getMingxingFromServer(mMingXingEt.getText().toString());
			break;
		// 已选择的明星标签
		case R.id.mingxing_label:
			// Clears the chosen star and brings back the search input; with empty label text,
			// sendBaoLiaoDialog refuses to submit until a star is chosen again.
			mMingXingEt.setText("");
			mSearchMingXingLabel.setText("");
			mSearchMingXingLabel.setVisibility(View.GONE);
			mChaMingXingIv.setVisibility(View.VISIBLE);
			mMingXingEt.setVisibility(View.VISIBLE);
			break;
		case R.id.pick_pic_iv:
		{	
			// The limit counts list entries, so deleting a photo frees a slot again.
			if((mUploadPicList.size() >= 3))
			{
				Toast.makeText(this, "最多上传3张照片", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, FLAG_IMAGE_PICK);
			}
			break;
		}
		case R.id.take_photo_iv:
		{
			if((mUploadPicList.size() >= 3))
			{
				Toast.makeText(this, "最多上传3张照片", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//如果有SD卡 
		        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // With storage mounted, the camera writes full-size output to temp.jpg, which
		        // onActivityResult reads back from the same path; without it no output URI is set
		        // and the result handler only shows a toast.
		        if (ExistSDCard()) 
		        {
		            File tempFile = new File(Constants.SaveAppFilePath + "temp.jpg");
		            Uri uri;
		            uri = Uri.fromFile(tempFile);
		            // MediaStore.EXTRA_OUTPUT参数不设置时,系统会自动生成一个uri,但是只会返回一个缩略图 
		            takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
		        }
		        startActivityForResult(takePicIntent, FLAG_IMAGE_CAPTURE);
			}
			break;
		}
		// 搜索当前位置
		case R.id.location_tv:
		{
			Log.e(TAG, "kbg, click location");
			Intent intent = new Intent();
			intent.setClass(this, FaBaoLiaoLocListActivity.class);
			startActivityForResult(intent, FLAG_BAOLIAO_LOCATION);
			break;
		}
		
		default:
			break;
		}
	}
	
	private boolean ExistSDCard() 
	{
		if(android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED)) 
		{
			return true; 
		} 
		else
			return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        
        // 从相机截取
        if (requestCode == FLAG_IMAGE_CAPTURE && resultCode == RESULT_OK) 
        {
	        if (ExistSDCard()) {
	            File temp = new File(Constants.SaveAppFilePath + "temp.jpg");
	            cropImageUri(Uri.fromFile(temp));
	        } 
	        else 
	        {
	            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	        }
        }
 
        // 从相册截取  
        if (requestCode == FLAG_IMAGE_PICK) 
        {
        	Log.e(TAG, "kbg, onActivityResult, from album");
            if (data != null)
            {
                cropImageUri(data.getData());
            }
        }
        
        // Crop results arrive here with the crop library's request code; handleCrop tells success
        // from error by resultCode.
        if (requestCode == Crop.REQUEST_CROP) 
        {
            handleCrop(resultCode, data);
        }
        
        if(requestCode == FLAG_BAOLIAO_LOCATION)
        {
        	Log.e(TAG, "kbg, onActivityResult, from baoliao location");
        	// Null data, as on cancel, keeps the current location.
        	if(data != null)
            {
        		mAddress = data.getStringExtra("address");
        		mLatitude = data.getStringExtra("latitude");;
        		mLongitude = data.getStringExtra("longitude");;
        		
        		Log.e(TAG, "kbg, onActivityResult, mAddress:" + mAddress);
        		Log.e(TAG, "kbg, onActivityResult, mLatitude:" + mLatitude);
        		Log.e(TAG, "kbg, onActivityResult, mLongitude:" + mLongitude);
        		mLocationTv.setText(mAddress);
            }
        }
    }
	
	/**
	 * The output goes to the app cache with a 12-digit, second-resolution timestamp name, so two
	 * crops within the same second would share a file.
	 */
	private void cropImageUri(Uri uri) 
	{
		//剪切后要保存的图片位置
		Uri outputUri = Uri.fromFile(
				new File(this.getCacheDir(), 
						"cropped" + getTimeString()));
		// asSquare forces a 1:1 crop area; the finished crop comes back through onActivityResult
		// with Crop.REQUEST_CROP.
		new Crop(uri).output(outputUri).asSquare().start(this);
	}
	
	/**
	 * 处理剪切对后的图片
	 */
	private void handleCrop(int resultCode, Intent result) 
	{
	    // Only a successful crop adds a photo. A result that is neither OK nor the crop error
	    // code, such as a cancel, changes nothing.
	    if (resultCode == RESULT_OK) 
	    {
	        //存储要上传的图片
	        UploadPicEntity entity = new UploadPicEntity();
	        entity.description = "";
	        entity.uri = Crop.getOutput(result);
	        mUploadPicList.add(entity);
	        updateUploadPicView(entity);
	        mHandler.sendEmptyMessageDelayed(0, 100);
	    } 
	    else if (resultCode == Crop.RESULT_ERROR) 
	    {
	        Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	    }
	} 
	
	/**
	 * 更改爆料图片view
	 */
	private void updateUploadPicView(final UploadPicEntity entity)
	{
		// Each row carries the preview image, a delete control and the caption field
		// input_miaoshu_et, which is read back at validation and submit time.
		final RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.baoliao_upload_pic_item, null);
		
		ImageView baoliaoPicIv = (ImageView) rl.findViewById(R.id.upload_pic_iv);
		baoliaoPicIv.setImageURI(entity.uri);
		
		TextView deleteItemIv = (TextView) rl.findViewById(R.id.delete_tv);
		deleteItemIv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "kbg, xxx, id:" + v.getId());
				// The row and its entity are captured together, so confirming the delete removes
				// exactly this pair.
				deleteAlbumDialog(rl, entity);
			}
		});
		mMultiUploadPicLL.addView(rl);
	}
	
	private void deleteAlbumDialog(final RelativeLayout rl, final UploadPicEntity entity)
	{
		AlertDialog deleteAlertDialog = new AlertDialog.Builder(this)
		.setMessage("是否删除照片？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				// Removing both the view and the entity keeps the list and the rows aligned by
				// index.
				mMultiUploadPicLL.removeView(rl);
				mUploadPicList.remove(entity);
			}
		}).create();
		deleteAlertDialog.show();
	}
	
	// 初始化输入明星布局
	private void initSearchMingXingResultView()
	{
		// The row height scales with the screen width; for example, a width of 1080 gives 1080 *
		// 184 / 720 = 276 pixels.
		mSingleStarItemHeight = (SystemUtils.getScreenWidth(this) * 184 / 720);
		
		mMingXingResultGridView = (GridView) findViewById(R.id.mingxing_result_list);
		mMingXingContentAdapter = new MingXingContentAdapter(this);
		mMingXingResultGridView.setAdapter(mMingXingContentAdapter);
		mMingXingResultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Log.e(TAG, "kbg, mingxing position:" + position);
				mSearchMingXingLabel.setVisibility(View.VISIBLE);
				// The starId stored as the label's tag is what the post later sends, and what
				// prefixes the upload file names.
				mSearchMingXingLabel.setText(mSearchStarsList.get(position).starName);
				mSearchMingXingLabel.setTag(mSearchStarsList.get(position).starId);
				mChaMingXingIv.setVisibility(View.GONE);
				mMingXingEt.setVisibility(View.GONE);
				mMingXingSearchResultRl.setVisibility(View.GONE);
			}
		});
		mMingXingResultGridView.setFocusable(false);
		
		mMingXingSearchResultRl = (RelativeLayout) findViewById(R.id.mingxing_result_rl);
		mSearchNothingTv = (TextView) findViewById(R.id.search_nothing_tv);
		mSearchMingXingLabel = (TextView) findViewById(R.id.mingxing_label);
		mSearchMingXingLabel.setOnClickListener(this);
		
		// 查找明星标志
		mChaMingXingIv = (ImageView) findViewById(R.id.cha_mingxing_iv);
		mChaMingXingIv.setOnClickListener(this);
		
		mMingXingEt = (EditText)findViewById(R.id.input_mingxing_et);
		mMingXingEt.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				Log.e(TAG, "kbg, size:" + mMingXingEt.length());
				// Shows the search icon only while the input has text, so an empty search cannot
				// be started from the icon.
				if(mMingXingEt.length() <= 0)
				{
					mChaMingXingIv.setVisibility(View.GONE);
				}
				else
				{
					mChaMingXingIv.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) 
			{
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		
		mTitleEt = (EditText) findViewById(R.id.input_biaoti_et);
		
		mLeftContentSizeTv = (TextView) findViewById(R.id.left_content_text_size_tv);
		mContentEt = (EditText) findViewById(R.id.input_content_et);
		mContentEt.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Shows the current length against 300; for example, 42 characters read "42/300".
				mLeftContentSizeTv.setText(mContentEt.length() + "/300");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) 
			{
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		
		ImageView pickImageIv = (ImageView) findViewById(R.id.pick_pic_iv);
		pickImageIv.setOnClickListener(this);
		ImageView takePhotoIv = (ImageView) findViewById(R.id.take_photo_iv);
		takePhotoIv.setOnClickListener(this);
	}
	
	private void getMingxingFromServer(String keyName)
	{
		Log.i(TAG, "kbg, getMingxingFromServer");
		// Null or empty input gets the "enter a star" toast, one character gets the "at least 2
		// characters" toast, and only two or more characters send a request.
		if((keyName != null) && (keyName.length() > 0))
		{
			if(keyName.length() <= 1)
			{
				Toast.makeText(this, "搜索内容不能少于2个字", Toast.LENGTH_SHORT).show();
			}
			else
			{
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userId", SharedPrefer.getUserId());
					jsonObject.put("name", keyName);
				
					RequestParams params = new RequestParams();
					// As in every request here, the JSON payload is sent as the string value of a
					// single "requestData" form field.
					params.put("requestData", jsonObject.toString());
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(10000);
					client.post(Constants.SERVER_STAR + "/star/appStarNameSpell/list", params, new JsonHttpResponseHandler() {
						
						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								Throwable throwable,
								JSONObject errorResponse) 
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(FaBaoLiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) 
						{
							super.onSuccess(statusCode, headers, response);
							// Only result 100 with a "list" array updates the screen; any other
							// response leaves the previous results shown.
							if(response.optInt("result") == 100)
							{
								JSONArray starArray = response.optJSONArray("list");
								if(starArray != null)
								{
									// Clearing first makes each search replace the previous
									// results instead of adding to them.
									mSearchStarsList.clear();
										
									for (int i = 0; i < starArray.length(); i++) 
									{
										JSONObject jsonObject = (JSONObject) starArray.opt(i);
										
										StarEntity entity = new StarEntity();  
										entity.starId = jsonObject.optString("starId");
										entity.starName = jsonObject.optString("starName");
										entity.photoUri = jsonObject.optString("starPhoto");
										// The photo prefix is read from the top level of the
										// response and copied into every entity; the adapter joins
										// it with each photoUri.
										entity.photoUrlPre = response.optString("preStarPhotoUri");
										mSearchStarsList.add(entity);
									}
									
									mMingXingSearchResultRl.setVisibility(View.VISIBLE);
									
									// An empty list shows the "nothing found" text and returns
									// before the adapter refresh and the keyboard collapse.
									if(mSearchStarsList.size() <= 0)
									{
										mSearchNothingTv.setVisibility(View.VISIBLE);
										mMingXingResultGridView.setVisibility(View.GONE);
										return;
									}
									else
									{
										mSearchNothingTv.setVisibility(View.GONE);
										mMingXingResultGridView.setVisibility(View.VISIBLE);
										
										// Rows are counted in groups of four; for example, 5 stars
										// give (5 - 1) / 4 + 1 = 2 rows, so the grid is 2 * 276 =
										// 552 pixels high at that width.
										int tmp = (mSearchStarsList.size() - 1) / 4 + 1;
										ViewGroup.LayoutParams params = mMingXingResultGridView.getLayoutParams();
										params.height = mSingleStarItemHeight * tmp;
									}
									
									mMingXingContentAdapter.notifyDataSetChanged();
									
									collapseSoftInputMethod();
								}
							}
							
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		else
		{
			Toast.makeText(this, "请输入要查的明星", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendBaoLiaoDialog()
	{
		Log.e(TAG, "kbg, sendBaoLiaoDialog");
		// Checks run in order: a star is chosen, the title has at least 5 characters, the content
		// has at least 10, and every photo caption is non-empty; the first failure shows a toast
		// and stops.
		if(mSearchMingXingLabel.getText().length() <= 0)
		{
			 Toast.makeText(this, "请先搜索明星", Toast.LENGTH_SHORT).show();
		}
		else if(mTitleEt.getText().toString().length() < 5)
		{
			Toast.makeText(this, "标题至少填写5个字", Toast.LENGTH_SHORT).show();
		}
		else if(mContentEt.getText().toString().length() < 10)
		{
			Toast.makeText(this, "内容至少填写10个字", Toast.LENGTH_SHORT).show();
		}
		else
		{
			int size = mMultiUploadPicLL.getChildCount();
			for(int i = 0; i < size; i++)
			{
				RelativeLayout rlLayout = (RelativeLayout)mMultiUploadPicLL.getChildAt(i);
				EditText et = (EditText) rlLayout.findViewById(R.id.input_miaoshu_et);
				if(et.getText().toString().length() <= 0)
				{
					Toast.makeText(this, "图片描述不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			AlertDialog sendBaoliaoAlertDialog = new AlertDialog.Builder(this)
			.setMessage("是否发布爆料？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					// With photos attached, the flow first fetches a token and uploads; without
					// photos it posts at once. The progress dialog shown next is dismissed by
					// whichever callback ends the flow.
					if(mUploadPicList.size() >= 1)
					{
						getQiniuTokenFromServer();
					}
					else
					{
						sendBaoLiaoToServer();	
					}
					mProgressDialog = ProgressDialog.show(FaBaoLiaoActivity.this, null, "正在发布爆料中...");
				}
			}).create();
			sendBaoliaoAlertDialog.show();
		}
	}
	
	// 获取七牛token
	private void getQiniuTokenFromServer()
	{
		Log.i(TAG, "kbg, getQiniuTokenFromServer");

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tokenType", 6);
		
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appInit/uploadToken", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						Throwable throwable,
						JSONObject errorResponse) 
				{
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					
					Log.i(TAG, "kbg, onFailure");
					mProgressDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Forwards a failure with a non-JSON body to the JSON overload with a null
					// body, so the progress dialog is dismissed in both cases.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode,
						Header[] headers,
						JSONObject response) 
				{
					super.onSuccess(statusCode, headers, response);
					// Any result other than 100 only dismisses the dialog, without a message.
					if(response.optInt("result") == 100)
					{
						mQiniuToken = response.optString("uploadToken");
						// 设置qiniu token
						mQiniuAuth.setUploadToken(mQiniuToken);
						
						if(mUploadPicList.size() >= 1)
						{
							uploadPic1ToQiniu();
						}
						else
						{
							sendBaoLiaoToServer();
						}
					}
					else
					{
						mProgressDialog.dismiss();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads photo index 0. On success it stores the key and goes on to photo 2 if there is one,
	 * otherwise it posts. On failure it clears the flag and dismisses the dialog, which ends the
	 * chain without posting.
	 */
	private void uploadPic1ToQiniu()
	{
		Log.e(TAG, "kbg, uploadPic1ToQiniu");
		if (!uploading) 
		{	
			uploading = true;
			PutExtra extra = new PutExtra();
			Uri uri = mUploadPicList.get(0).uri;
			// The name is the star id tag, the slot number and a timestamp; for example, tag "12"
			// gives "12_1_" followed by 12 digits and ".jpg".
			String name = mSearchMingXingLabel.getTag() + "_1_" + getTimeString() + ".jpg";
			
			IO.putFile(this, mQiniuAuth, name, uri, extra, new CallBack() 
			{
				@Override
				public void onProcess(long current, long total) 
				{
				}

				@Override
				public void onSuccess(UploadCallRet ret) 
				{
					uploading = false;
					String key = ret.getKey();
					mUploadPic1Key = key;
					if(mUploadPicList.size() >= 2)
					{
						uploadPic2ToQiniu();
					}
					else
					{			
						sendBaoLiaoToServer();	
					}
				}

				@Override
				public void onFailure(CallRet ret) 
				{
					uploading = false;
					mProgressDialog.dismiss();
				}	
			});
			
		}
	}
	
	private void uploadPic2ToQiniu()
	{
		Log.e(TAG, "kbg, uploadPic2ToQiniu");
		if (!uploading) 
		{
				
			uploading = true;
			PutExtra extra = new PutExtra();
			Uri uri = mUploadPicList.get(1).uri;
			String name = mSearchMingXingLabel.getTag() + "_2_" + getTimeString() + ".jpg";
			
			IO.putFile(this, mQiniuAuth, name, uri, extra, new CallBack() 
			{
				@Override
				public void onProcess(long current, long total) 
				{
				}

				@Override
				public void onSuccess(UploadCallRet ret) 
				{
					uploading = false;
					String key = ret.getKey();
					mUploadPic2Key = key;
					// A third photo continues the chain; otherwise the post is sent with two keys.
					if(mUploadPicList.size() >= 3)
					{
						uploadPic3ToQiniu();
					}
					else
					{
						sendBaoLiaoToServer();
					}
				}

				@Override
				public void onFailure(CallRet ret) 
				{
					uploading = false;
					mProgressDialog.dismiss();
				}	
			});
			
		}
	}
	
	private void uploadPic3ToQiniu()
	{
		Log.e(TAG, "kbg, uploadPic3ToQiniu");
		if (!uploading) 
		{
				
			uploading = true;
			PutExtra extra = new PutExtra();
			Uri uri = mUploadPicList.get(2).uri;
			String name = mSearchMingXingLabel.getTag() + "_3_" + getTimeString() + ".jpg";
			
			IO.putFile(this, mQiniuAuth, name, uri, extra, new CallBack() 
			{
				@Override
				public void onProcess(long current, long total) 
				{
				}

				@Override
				public void onSuccess(UploadCallRet ret) 
				{
					uploading = false;
					String key = ret.getKey();
					mUploadPic3Key = key;
					// Last link of the chain: with all three keys stored, the post is sent.
					sendBaoLiaoToServer();	
					
				}

				@Override
				public void onFailure(CallRet ret) 
				{
					uploading = false;
					mProgressDialog.dismiss();
				}	
			});
			
		}
	}
	
	private String getTimeString()
	{
		Date dtNow = new Date(System.currentTimeMillis());
		// Local time with second resolution as 12 digits; it is used in crop file names and upload
		// names.
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		return format.format(dtNow);
	}
	
	
	private void sendBaoLiaoToServer()
	{	
		Log.e(TAG, "kbg, sendBaoLiaoToServer");
		String miaoshu = "";
		String photoUri = "";
		
		// Builds captions and keys as strings ended by "<>"; for example, two photos captioned "a"
		// and "b" give "a<>b<>" and "k1<>k2<>", and no photos give two empty strings.
		int size = mMultiUploadPicLL.getChildCount();
		for(int i = 0; i < size; i++)
		{
			RelativeLayout rlLayout = (RelativeLayout)mMultiUploadPicLL.getChildAt(i);
			EditText et = (EditText) rlLayout.findViewById(R.id.input_miaoshu_et);
			miaoshu += et.getText().toString() + "<>";
			
			// Row i is paired with the key of upload slot i + 1, which holds because rows and
			// mUploadPicList share order.
			if(i == 0)
			{
				photoUri += mUploadPic1Key + "<>";
			}
			else if(i == 1)
			{
				photoUri += mUploadPic2Key + "<>";
			}
			else if(i == 2)
			{
				photoUri += mUploadPic3Key + "<>";
			}		
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			// The tag holds either the intent's groupId or the starId picked from the search grid.
			jsonObject.put("starId", mSearchMingXingLabel.getTag());
			jsonObject.put("title", mTitleEt.getText().toString());
			jsonObject.put("content", mContentEt.getText().toString());
			jsonObject.put("key", miaoshu);
			jsonObject.put("photoUri", photoUri);
			jsonObject.put("address", mAddress);
			jsonObject.put("lat", mLatitude);
			jsonObject.put("lng", mLongitude);
		
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appNews/add", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						Throwable throwable,
						JSONObject errorResponse) 
				{
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(FaBaoLiaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss(); 
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode,
						Header[] headers,
						JSONObject response) 
				{
					super.onSuccess(statusCode, headers, response);
					
					// The dialog is dismissed before the result is checked, so success, a 103
					// error and any other code all clear it.
					mProgressDialog.dismiss(); 
					if(response.optInt("result") == 100)
					{
						Toast.makeText(FaBaoLiaoActivity.this, "发布爆料成功", Toast.LENGTH_SHORT).show();
						// 判断是否增加金币
						if(response.optInt("isCoin") == 1)
						{
							SystemUtils.popGetJinbiToast(response.optInt("coinNum"));
							if (mJinBiSoundPool != null)
							{
								mJinBiSoundPool.play(1, 1, 1, 0, 0, 1);
							}
						}
						
						askToSeeFaBaoLiaoJieGuo(response.optString("newsId"));
					}
					else if(response.optInt("result") == 103)
					{
						String errMsg = response.optString("errorMessage");
						Toast.makeText(FaBaoLiaoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 发布爆料成功后是否查看爆料结果
	private void askToSeeFaBaoLiaoJieGuo(final String newsId)
	{
		// Both buttons close this screen; the confirm button also opens the news detail for the
		// new newsId with "isFromPush" set to true.
		AlertDialog seeBaoliaoAlertDialog = new AlertDialog.Builder(this)
		.setMessage("是否查看已经发布的爆料？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				FaBaoLiaoActivity.this.finish();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				FaBaoLiaoActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(FaBaoLiaoActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", newsId);
				intent.putExtra("isFromPush", true);
				startActivity(intent);
			}
		}).create();
		seeBaoliaoAlertDialog.show();
	}
	
	private void collapseSoftInputMethod() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus, and in that case there is no window
		// token to hide the keyboard from.
		if (imm != null
				&& this.getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Reads mSearchStarsList directly, so its count always equals the list size, and the search
	 * callback calls notifyDataSetChanged after refilling the list.
	 */
	private class MingXingContentAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public MingXingContentAdapter(Context ctx) 
		{
			inflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() 
		{
			return mSearchStarsList.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
	
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			
			// Inflates and caches the holder only for a new view; a recycled view reuses the
			// holder stored in its tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.baoliao_mingxing_view_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mingxingName = (TextView) convertView.findViewById(R.id.mingxing_name_tv);
				viewHolder.mingxingHeadCiv = (CircleImageView) convertView.findViewById(R.id.mingxing_head_pic_iv);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (parent.getChildCount() == position)
			{
				viewHolder.mingxingName.setText(mSearchStarsList.get(position).starName);
				// The avatar URL is the response's shared prefix, then the star's photoUri, then a
				// fixed query suffix.
				String headUrl = mSearchStarsList.get(position).photoUrlPre + mSearchStarsList.get(position).photoUri
						+ "?imageView2/1/w/80/h/80";
				mImageLoader.displayImage(headUrl, viewHolder.mingxingHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			}
			
			return convertView;
		}
		
		private class ViewHolder 
		{
			public TextView mingxingName;
			public CircleImageView mingxingHeadCiv;
		}
	}
	
	/**
	 * Created in handleCrop with the crop output URI and an empty description; the captions that
	 * are sent are read from the row EditTexts instead.
	 */
	public class UploadPicEntity
	{
		public String description;
		public Uri uri;
	}
}
