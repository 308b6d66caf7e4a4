/*
 * Finishes the user's profile setup: the user must enter a name other than a fixed default and
 * have an avatar URL stored before moving on to MainActivity. Tapping the avatar offers an album
 * pick or a camera capture. Either image passes through onActivityResult to a square crop, then
 * handleCrop asks the app server for an upload token and uploads the cropped file to Qiniu
 * storage. The returned key is posted to the server, whose reply carries the photo URL saved in
 * SharedPrefer. The name is sent separately when the button is pressed, and the back key is
 * swallowed so the button is the only way out.
 */
package com.solnorio.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.solnorio.main.MainActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishZiliaoActivity extends Activity implements OnClickListener{
	private static final String TAG = "FinishZiliaoActivity";
    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera capture; they
     * must differ from each other and from Crop.REQUEST_CROP, since all three are tested in the
     * same method.
     */
    private final int FLAG_IMAGE_PICK = 0xAA;
    private final int FLAG_IMAGE_CAPTURE = 0xBB;
	/**
	 * Static, so every instance shares one authorizer; its upload token is replaced before each
	 * upload in the token request's success callback.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	/**
	 * Holds the last token returned by the server; it stays empty until the first successful token
	 * request.
	 */
	private String mQiniuToken = "";
	private CircleImageView mHeadCiv;
	private EditText mInputNameEt;
	private Button mGoMainBt;
    private ImageLoader mImageLoader;
    /**
     * Built once in initAsyncImageLoader and reused for both the stored avatar and the freshly
     * uploaded one, so both get the same placeholder and caching rules.
     */
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_ziliao);
		
		// Order matters: the display options must exist before initFinishZiliaoView calls
		// displayImage with them.
		initAsyncImageLoader();
		initFinishZiliaoView();
	}
	
	private void initAsyncImageLoader()
	{
		mImageLoader = ImageLoader.getInstance();
		
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head_pic) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_default_head_pic)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_default_head_pic)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(false)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //设置图片是否被考虑exif参数
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //设置图片尺寸缩放类型
		.displayer(new RoundedBitmapDisplayer(0)) //设置显示风格
		.resetViewBeforeLoading(true)  //设置在加载前是否重置视图
		.build();         	
	}

	private void initFinishZiliaoView() {
		// These values are read once for logging and to prefill the name; the head URL is read
		// again later because an upload can change it while the screen is open.
		String strUserId = SharedPrefer.getUserId();
		String strUserHeadUrl = SharedPrefer.getUserHeadUrl();
		String strUserName = SharedPrefer.getUserName();
		
		Log.e(TAG, "kbg, user id:" + strUserId);
		Log.e(TAG, "kbg, user headurl:" + strUserHeadUrl);
		Log.e(TAG, "kbg, user name:" + strUserName);
		
		mHeadCiv = (CircleImageView)findViewById(R.id.owner_head_pic_iv);
		mHeadCiv.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				handleUploadAvatarBtn();  
			}  
		}); 
        // An empty or missing stored URL falls back to the default head picture through
        // showImageForEmptyUri.
        mImageLoader.displayImage(SharedPrefer.getUserHeadUrl(),
        		mHeadCiv,
                mOptionsUserHeadUrlDisPlayImage); 
		
		mInputNameEt = (EditText)findViewById(R.id.owner_name_et);
		mInputNameEt.setText(strUserName);
		
		mGoMainBt = (Button)findViewById(R.id.go_main_bt);
		mGoMainBt.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {
				// Trimming makes a whitespace-only entry count as empty and be rejected below.
				String strNewName = mInputNameEt.getText().toString().trim();
				// Rejects an empty name or one equal to the fixed string 星客, keeping the user on
				// this screen with a toast.
				if(strNewName == null
					|| strNewName.length() <= 0
					|| strNewName.equals("星客"))
				{
	                Toast.makeText(FinishZiliaoActivity.this, "请修改姓名", Toast.LENGTH_SHORT).show();
					return;
				}

				// Read fresh because the avatar URL is saved asynchronously by
				// modifyHeadUrlToServer; until the server has confirmed an avatar, the button
				// refuses to continue.
				String strHeadUrl = SharedPrefer.getUserHeadUrl();
				if(strHeadUrl == null || strHeadUrl.length() <= 0) 
				{
	                Toast.makeText(FinishZiliaoActivity.this, "请修改头像", Toast.LENGTH_SHORT).show();
					return;
				}

				// Sends the name only when it differs from the stored one; the request is
				// asynchronous and navigation below does not wait for its answer.
				if(strNewName != null 
					&& strNewName.length() > 0
					&& !strNewName.equals(SharedPrefer.getUserName())) 
				{
					modifyUserNameToServer(strNewName);
				}

				Intent intent = new Intent();
                intent.setClass(FinishZiliaoActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                FinishZiliaoActivity.this.finish(); 
			}  
		});  
	}
	
    private boolean ExistSDCard() 
    {  
        // True only for the MEDIA_MOUNTED state; a read-only or missing card counts as absent.
        if (android.os.Environment.getExternalStorageState().equals(
        		android.os.Environment.MEDIA_MOUNTED)) {  
            return true;  
        } else  
            return false;  
    } 
	
	private void handleUploadAvatarBtn() 
	{
		String[] items = new String[] { "从相册选择", "拍照上传"};
        AlertDialog uploadDialog = new AlertDialog.Builder(this).
        		setItems(items, new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// which is the index into items: 0 is the album, anything else is the camera.
				if(which == 0) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
					photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photoPickerIntent, FLAG_IMAGE_PICK);
				} else {
                    Intent getImageFromCameraByIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without storage no EXTRA_OUTPUT is set, and onActivityResult then shows a
                    // toast instead of cropping, because it checks storage again before reading
                    // the temp file.
                    if(ExistSDCard())
                    {
                    	// This path must match the one read back in onActivityResult, since the
                    	// captured photo is found only through it.
                    	File tempFile = new File(Constants.SaveAppFilePath + "head_temp.jpg");    					
                    	Uri uri = Uri.fromFile(tempFile);
                    	getImageFromCameraByIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                    }
                    startActivityForResult(getImageFromCameraByIntent, FLAG_IMAGE_CAPTURE);
				}
			}
		}).setNegativeButton("取消", null).create();
        uploadDialog.show();  
	}
	
    private void cropImageUri(Uri imageUri)
    {
    	// Scales the crop limit to screen width using integer math, for example 1080 * 100 / 720 =
    	// 150 pixels per side, so a 720-pixel-wide screen gives 100.
    	int nCropSize = SystemUtils.getScreenWidth(this) * 100 / 720;
    	
    	// A fixed file name in the cache directory, so each crop overwrites the previous one.
    	Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
    	new Crop(imageUri).output(outputUri).asSquare().withMaxSize(nCropSize, nCropSize).start(this);
    }	
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // A capture needs RESULT_OK; a cancelled camera leaves the temp file untouched and nothing
        // is cropped.
        if (requestCode == FLAG_IMAGE_CAPTURE 
        		&& resultCode == RESULT_OK) 
        {            	
        	if(ExistSDCard())
        	{
            	File tempFile = new File(Constants.SaveAppFilePath + "head_temp.jpg");       	
            	Uri imageUri = Uri.fromFile(tempFile);
            	cropImageUri(imageUri);           		
        	} else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        	}
        }  
                
        // The album branch does not check resultCode; the null check on data is what skips a pick
        // that returned nothing.
        if (requestCode == FLAG_IMAGE_PICK) 
        {  
        	Log.e(TAG, "kbg, onActivityResult, from album");
            if (data != null)
            {
                cropImageUri(data.getData());
            }        
        } 
        
        // Three separate ifs rather than else-if; each request code matches at most one branch.
        if (requestCode == Crop.REQUEST_CROP) {  
            handleCrop(resultCode, data);  
        }          
    }   	
    
    private void handleCrop(int resultCode, Intent result) {  
        // RESULT_CANCELED matches neither branch, so cancelling the crop silently ends the flow.
        if (resultCode == RESULT_OK) {  
            getQiniuTokenFromServer(Crop.getOutput(result));   
        } else if (resultCode == Crop.RESULT_ERROR) {  
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();  
        }  
    }   
	
	/**
	 * get qiniu token from my server
	 */
	private void getQiniuTokenFromServer(final Uri uri) {
		Log.i(TAG, "kbg, getQiniuTokenFromServer") ;

		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("tokenType", 2);
			
			RequestParams params = new RequestParams();
			// Every server call in this class sends its JSON as text in a single requestData form
			// field.
			params.put("requestData", jsonRequest.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");

	                Toast.makeText(FinishZiliaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
															
					// optInt yields 0 when result is absent; only 100 continues to the upload, and
					// any other value ends the chain without a message.
					int result = response.optInt("result");
					if (result == 100) {                    	
						
						mQiniuToken = response.optString("uploadToken");
                        mQiniuAuth.setUploadToken(mQiniuToken);
                        
                        // The cropped file's uri reaches the upload through the final parameter
                        // captured by this callback.
                        uploadFileToQiniu(uri);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Guards against overlapping uploads; volatile because it is written from upload callbacks and
	 * read on the calling thread.
	 */
	volatile boolean uploading = false;
    private void uploadFileToQiniu(Uri uri)
    {		
    	// A second call while an upload is in flight is dropped, not queued.
    	if(!uploading) 
    	{
    		uploading = true;
    		
            PutExtra extra = new PutExtra();
            Date dtNow = new Date(System.currentTimeMillis());

            SimpleDateFormat dtFormat = new SimpleDateFormat("yyMMddHHmmss");
            String strTodayDate = dtFormat.format(dtNow);
            
            // The object key is the user id, an underscore, and a twelve-digit timestamp running
            // from a two-digit year down to seconds, plus .jpg, so repeated uploads by one user
            // get distinct keys unless made within the same second.
            String strHeadName = String.format("%s_%s", SharedPrefer.getUserId(), strTodayDate) + ".jpg";
            
            Log.e(TAG, "kbg, head name:" + strHeadName);

            IO.putFile(this,mQiniuAuth, strHeadName, uri, extra, new CallBack() {                   
                @Override  
                public void onProcess(long current, long total) {  
                }  
                                
                @Override  
                public void onSuccess(UploadCallRet ret) {  
                	uploading = false;

                    // The storage key is both what the server records and what builds the display
                    // URL below.
                    String strHeadUrlKey = ret.getKey();
                    
                    // The server update and the local display run side by side; the avatar is
                    // shown before the server confirms it.
                    modifyHeadUrlToServer(strHeadUrlKey);
                    
                    mImageLoader.displayImage("http://images.example/" + strHeadUrlKey,
                    		mHeadCiv,
                            mOptionsUserHeadUrlDisPlayImage);                    
                }  
                               
                @Override  
                public void onFailure(CallRet ret) {  
                    Log.e(TAG, "kbg, onFailure:" + ret.getResponse());
	                Toast.makeText(FinishZiliaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                	// Cleared on failure too, so the user can retry with a new pick.
                	uploading = false;
                }  
            });
    	}
    }   
    
    private void modifyHeadUrlToServer(final String key) {
		Log.i(TAG, "kbg, sendDataToServer") ;

		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("userId", SharedPrefer.getUserId());
			jsonRequest.put("uri", key);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonRequest.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");

	                Toast.makeText(FinishZiliaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
															
					int result = response.optInt("result");
					if (result == 100) 
					{
						// Saved only on success; this stored URL is what the finish button checks
						// before letting the user continue.
						SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}  	
    
    private void modifyUserNameToServer(final String newname) {
		Log.i(TAG, "kbg, sendDataToServer") ;

		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("userId", SharedPrefer.getUserId());
			jsonRequest.put("name", newname);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonRequest.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");

	                Toast.makeText(FinishZiliaoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					
					int result = response.optInt("result");
					if (result == 100) 
					{
						// The local name changes only after the server accepts it, so a failed
						// request leaves the old name in place for the next comparison.
						SharedPrefer.saveUserName(newname);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}      

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		default:
			break;	
		}
	}

	//ignore the back key
	@Override  
	public void onBackPressed(){
		// No call to super, so the back key does nothing and the screen can only be left through
		// the finish button.
		Log.e(TAG, "kbg, onBackPressed");
	}
    
}
