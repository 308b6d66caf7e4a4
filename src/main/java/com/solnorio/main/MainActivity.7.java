package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.AboutActivity;
import com.solnorio.setting.MyCollectionActivity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.setting.MyLotteryActivity;
import com.solnorio.setting.MyTuyaActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {

	private TextView mUserNameTv;
	private EditText mSloganEt;
	private TextView mFinishSloganTv;
	private String mUserName;
	private CircleImageView mHeadCiv;
	
	private PopupWindow mPopupWindow;
	private PopupWindow mChangeSloganPopupWindow;
	
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private ImageLoader mImageLoader;

	private ImageView mSettingHongDianView;
	private ImageView mTuyaDraftHongDianTv;
	private ImageView mHekaHongDianTv;
	private ImageView mChatHongDianIv;
	private ImageView mMyDingYueHongDianIv;

	public static Authorizer mQiniuAuth = new Authorizer();
	private String mQiniuToken;
	private void initSettingView() {
		 // popupWindow view
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.setting_view, null);
		// popupwindow width
		int width = SystemUtils.getScreenWidth(this) * 521 / 720;
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		
		// change user slogan
		LayoutInflater inflaterChangeSloganView = LayoutInflater.from(this);
		View viewChangeSlogan = inflaterChangeSloganView.inflate(R.layout.change_slogan_view, null);
		mChangeSloganPopupWindow = new PopupWindow(viewChangeSlogan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mChangeSloganPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mChangeSloganPopupWindow.setOutsideTouchable(true);
		mChangeSloganPopupWindow.setFocusable(true);
		
		mFinishSloganTv = (TextView) viewChangeSlogan.findViewById(R.id.finish_slogan_tv);
		mSloganEt = (EditText) viewChangeSlogan.findViewById(R.id.input_slogan_et);
		
		mHeadCiv = (CircleImageView) view.findViewById(R.id.setting_head_iv);
		mHeadCiv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleUploadAvatarBtn();
					
			}
		});
		
		// 加载用户头像
		String headUrlHouZhui = "?imageView2/1/w/80/h/80";
		mImageLoader
		.displayImage(
				SharedPrefer.getUserHeadUrl()
						+ headUrlHouZhui,
				mHeadCiv,
				mOptionsUserHeadUrlDisPlayImage);
		
		mUserNameTv = (TextView) view.findViewById(R.id.setting_name_tv);
		mUserNameTv.setText(SharedPrefer.getUserName());
		
		final ImageView modifyNameIv = (ImageView) view.findViewById(R.id.setting_edit_iv);
		final EditText nameEditText = (EditText) view.findViewById(R.id.input_name_et);
		final ImageView finishModifyNameIv = (ImageView) view.findViewById(R.id.setting_finish_name_iv);
		modifyNameIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mUserNameTv.setVisibility(View.INVISIBLE);
				 modifyNameIv.setVisibility(View.INVISIBLE);
				 nameEditText.setVisibility(View.VISIBLE);
				 finishModifyNameIv.setVisibility(View.VISIBLE);
				
			}
		});
		finishModifyNameIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mUserNameTv.setVisibility(View.VISIBLE);
				 modifyNameIv.setVisibility(View.VISIBLE);
				 nameEditText.setVisibility(View.GONE);
				 finishModifyNameIv.setVisibility(View.GONE);
				 
				 mUserName = nameEditText.getText().toString();
				 modifyUserNameToServer(nameEditText.getText().toString());
				
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mUserNameTv.setVisibility(View.VISIBLE);
				modifyNameIv.setVisibility(View.VISIBLE);
				nameEditText.setVisibility(View.GONE);
				finishModifyNameIv.setVisibility(View.GONE);
			}
		});
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("MainActivity", "dev, view onclick");
				 mUserNameTv.setVisibility(View.VISIBLE);
				 modifyNameIv.setVisibility(View.VISIBLE);
				 nameEditText.setVisibility(View.GONE);
				 finishModifyNameIv.setVisibility(View.GONE);
				
			}
		});
		TextView myTuyaTv = (TextView) view.findViewById(R.id.setting_my_tuya_tv);
		myTuyaTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mTuyaDraftHongDianTv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyTuyaActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		TextView myHeKaTv = (TextView) view.findViewById(R.id.setting_heka_tv);
		myHeKaTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPrefer.saveLatestReceivedHekaTimeByType(1, String.valueOf(System.currentTimeMillis()));
				
				mHekaHongDianTv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyHeKaActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myCollectTv = (TextView) view.findViewById(R.id.setting_my_collection_tv);
		myCollectTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyCollectionActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myInterestTv = (TextView) view.findViewById(R.id.setting_my_interest_tv);
		myInterestTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SharedPrefer.saveEnjoyStarLatestNewsTimeByType(1, String.valueOf(System.currentTimeMillis()));
				
				boolean showHongdian = false;
				if (mMyDingYueHongDianIv.getVisibility() == View.VISIBLE) {
					showHongdian = true;
				} else {
					showHongdian = false;
				}
				mMyDingYueHongDianIv.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
				intent.setClass(MainActivity.this, MyInterestActivity.class);
				intent.putExtra("showHongdian", showHongdian);
				startActivityForResult(intent, 3);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myLotteryTv = (TextView) view.findViewById(R.id.setting_my_lottery_tv);
		myLotteryTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyLotteryActivity.class);
				Toast.makeText(MainActivity.this, "本期摇奖已结束，下期更精彩", Toast.LENGTH_SHORT).show();
				if (mPopupWindow != null) {
				}
			}
		});
		
		TextView myChatTv = (TextView) view.findViewById(R.id.setting_my_chat_tv);
		myChatTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ChatMainActivity.class);
				startActivity(intent);
				mChatHongDianIv.setVisibility(View.GONE);
				
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		TextView myHomePageTv = (TextView) view.findViewById(R.id.setting_my_home_tv);
		myHomePageTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PersonDetailActivity.class);
				UserEntity userEntity = new UserEntity();
				String headUrl = SharedPrefer.getUserHeadUrl();
				userEntity.setUserHeadUri(headUrl.substring(headUrl.lastIndexOf("/") + 1));
				userEntity.setUserHeadUrlPre(headUrl.substring(0, headUrl.lastIndexOf("/") + 1));
				userEntity.setUserId(SharedPrefer.getUserId());
				userEntity.setUserName(SharedPrefer.getUserName());
				intent.putExtra("userEntity", userEntity);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		mChatHongDianIv = (ImageView) findViewById(R.id.chat_hongdian_iv);
		mTuyaDraftHongDianTv = (ImageView) view.findViewById(R.id.setting_my_tuya_hongdian_iv);
		mMyDingYueHongDianIv = (ImageView) view.findViewById(R.id.setting_my_interest_hongdian_iv);
		mHekaHongDianTv = (ImageView) view.findViewById(R.id.setting_heka_hongdian_iv);
		if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
			mChatHongDianIv.setVisibility(View.VISIBLE);
		}
		if (checkIfExistTuyaDraft()) {
			mTuyaDraftHongDianTv.setVisibility(View.VISIBLE);
			mSettingHongDianView.setVisibility(View.VISIBLE);
		}
		
		if (SharedPrefer.getEnjoyStarLatestNewsTimeByType(0).length() > 0) {
			long youLikeReceivedTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(0));
			long youLikeRequestTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(1));
			long youLikeReListReceivedTime = Long.valueOf(SharedPrefer.getEnjoyStarLatestNewsTimeByType(2));
			
			if (Math.max(youLikeReceivedTime, youLikeReListReceivedTime) > youLikeRequestTime) {
				mMyDingYueHongDianIv.setVisibility(View.VISIBLE);
				mSettingHongDianView.setVisibility(View.VISIBLE);
			}
		}
		
		if (SharedPrefer.getLatestReceivedHekaTimeByType(0).length() > 0) {
			long hekaReceivedTime = Long.valueOf(SharedPrefer.getLatestReceivedHekaTimeByType(0));
			long hekaRequestTime = Long.valueOf(SharedPrefer.getLatestReceivedHekaTimeByType(1));
			if (hekaReceivedTime > hekaRequestTime) {
				mHekaHongDianTv.setVisibility(View.VISIBLE);
				mSettingHongDianView.setVisibility(View.VISIBLE);
			}
		}
		
		TextView aboutTv = (TextView) view.findViewById(R.id.setting_about_tv);
		aboutTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
	}
	
	private boolean checkIfExistTuyaDraft() {
		
		// 已做草稿需要提交服务器的本地图片
		String path = Constants.TuyaDraftPicPath;
		List<File> list = new ArrayList<File>();
		File realFile = new File(path);
		if (realFile.isDirectory()) {
			File[] subfiles = realFile.listFiles();
			for (File file : subfiles) {
				if (file.isFile() && file.getName().endsWith(".jpg")) {
					list.add(file);
				}
			}
		}
		
		// 获取数据库里需要重新发布的图文名字
		List<String> tmpDraftTuyaNameList = TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).queryAllDraftTuyaName();
		
		// 有一个存在就认为都存在
		boolean isExist = false;
		for (int i=0; i<list.size(); i++) {
			isExist = tmpDraftTuyaNameList.contains(list.get(i).getName());
			if (isExist) {
				break;
			}
		}
		return isExist;
	}
	
	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
	private void handleUploadAvatarBtn() {
		String[] items = new String[] { "从相册选择", "拍照上传" };

		// 创建Item列表对话框.
		AlertDialog uploadDialog = new AlertDialog.Builder(this).setItems(
				items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					  if (which == 0) {
						  Intent intent = new Intent(Intent.ACTION_PICK,
								  null);
						  intent.setDataAndType(
								  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								  "image/*");
						  startActivityForResult(intent, 170);
					  } else {
						  Intent intent = new Intent(
								  MediaStore.ACTION_IMAGE_CAPTURE);
						  // 判断SD卡是否正常
						  if (ExistSDCard()) {
							  // 指定照片保存路径（SD卡），head_temp.jpg为一个临时文件，每次拍照后这个图片都会被替换
							  File file = new File(Constants.SaveAppFilePath + "head_temp.jpg");
							  Uri uri = Uri.fromFile(file);
							  intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						  }
						  startActivityForResult(
								  intent,
								  187);
					 }
					}
				}).setNegativeButton("取消", null).create();

		uploadDialog.show();
		}
	
	private void cropImageUri(Uri uri) {
		int sizeImageHead = SystemUtils.getScreenWidth(this) * 100 / 720;
		Uri outputUri = Uri.fromFile(new File(MainActivity.this.getCacheDir(), "cropped"));
		new Crop(uri).output(outputUri).asSquare().withMaxSize(sizeImageHead, sizeImageHead).start(this);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 2) {
			Log.e("MainActivity", "dev, onActivityResult, resultCode:" + resultCode);
			if (resultCode == 20) {
				boolean addConcern = data.getBooleanExtra("addConcern", false);
				if (addConcern) {
					getConcernStarListFromServer(SharedPrefer.getUserId(), false);
				}
			}
		}
		
		if (requestCode == 3) {
			if (resultCode == 20) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ConcernActivity.class);
				startActivityForResult(intent, 1);
			}
		}
		
		if (requestCode == 1) {
			Log.e("MainActivity", "dev, xxxxxx, resultCode:" + resultCode);
			if (resultCode == 20) {
				getConcernStarListFromServer(SharedPrefer.getUserId(), false);
				
				boolean toInterestActivity = data.getBooleanExtra("toInterestActivity", false);
				if (toInterestActivity) {
					Intent intent = new Intent();
					intent.putExtra("starId", SharedPrefer.getSelectedStar().starId);
					intent.setClass(MainActivity.this, MyInterestActivity.class);
					startActivity(intent);
				}
			}
		}
		
		 if (requestCode == 187) {

	            if (resultCode == RESULT_OK) {
	            	if (ExistSDCard()) {
	            		File temp = new File(Constants.SaveAppFilePath + "head_temp.jpg");
	            		cropImageUri(Uri.fromFile(temp));
	            	} else {
	            		Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	            	}
	            }
	            
	        }
		 
		if (requestCode == 170) {
			Log.e("MainActivity", "dev, onActivityResult, from album");
			if (data != null) {
		            cropImageUri(data.getData());
			}
		}
		
		 if (requestCode == Crop.REQUEST_CROP) {
	            handleCrop(resultCode, data);
	        }
		
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleCrop(int resultCode, Intent result) {
	    if (resultCode == RESULT_OK) {
	        // 获取七牛上传token
	    	getQiniuTokenFromServer(Crop.getOutput(result));
	    	
	    } else if (resultCode == Crop.RESULT_ERROR) {
	        Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	
	private void getQiniuTokenFromServer(final Uri uri) {
		Log.i("MainActivity", "dev, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tokenType", 2);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "dev, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						mQiniuToken = response.optString("uploadToken");
						mQiniuAuth.setUploadToken(mQiniuToken);
						
						// 上传文件
						uploadFileToQiniu(uri);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	volatile boolean uploading;
	private void uploadFileToQiniu(Uri uri) {
		if (!uploading) {
			uploading = true;
            PutExtra extra = new PutExtra();
            
            Date dtNow = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            String fileName = String.format("%s_%s",  SharedPrefer.getUserId(), format.format(dtNow));
            String headName = fileName + ".jpg";
            Log.e("MainActivity", "dev, head name:" + headName);
            IO.putFile(this, mQiniuAuth, headName, uri, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    String key = ret.getKey();
                    modifyHeadUrlToServer(key);
                    String headUrlHouZhui = "?imageView2/1/w/80/h/80";
                    mImageLoader
            		.displayImage(
            				"http://avatars.example/" 
            						+ key + headUrlHouZhui,
            				mHeadCiv,
            				mOptionsUserHeadUrlDisPlayImage);
                }

                @Override
                public void onFailure(CallRet ret) {
                    Log.e("MainActivity", "dev, onFailure:" + ret.getResponse());
                    Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    uploading = false;
                }
            });
		}
	}


}
