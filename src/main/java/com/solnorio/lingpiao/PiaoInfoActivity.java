/*
 * Shows one ticket's details, fetched from the server by the ticket id passed in the launching
 * intent. onCreate reads the extras, sets up the image loader options and then the views, and the
 * view setup ends by posting the request. The success callback fills the text views, loads the
 * owner photo and QR code images, and shows or hides the entry button. The back icon and the back
 * key both open the welcome screen first when the launching intent said the app was not already
 * running.
 */
package com.solnorio.lingpiao;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.login.WelcomeActivity;
import com.solnorio.main.MatchActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PiaoInfoActivity extends Activity implements View.OnClickListener
{
	//debug info
	private static final String TAG = "PiaoInfoActivity";

	//photo async load
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayHeadImage;
	private DisplayImageOptions mOptionsDisPlayErWeiMaImage;

	//status info
	private boolean mIsAppRunning = true;
	/**
	 * Taken from the "piaoId" extra and sent to the server as "id"; it stays null if the extra is
	 * absent.
	 */
	private String mInputPiaoId;
	
	//piao view
	private ImageView mGoRuChangIv;

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piao_info);

		//-----------------------------------------------
		mInputPiaoId = getIntent().getStringExtra("piaoId");
		// Defaults to true, so only a caller that passes false makes leaving this screen open
		// WelcomeActivity.
		mIsAppRunning = getIntent().getBooleanExtra("isAppRunning", true);
		//-----------------------------------------------

		//图片异步加载器初始化
		initAsyncImageLoader();

		//界面初始化
		initPiaoInfoView();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	//界面初始化
	private void initPiaoInfoView()
	{
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		// The entry button's visibility is changed only later, by the server's "buttonClickFlg"
		// value in the success callback.
		mGoRuChangIv = (ImageView)findViewById(R.id.ruchang_iv);
		mGoRuChangIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				Log.e(TAG, "kbg, go ruchang");
				
				Intent intent = new Intent();
				intent.setClass(PiaoInfoActivity.this, MatchActivity.class);
				PiaoInfoActivity.this.startActivity(intent);
			}
		});
		
		// This must run after initAsyncImageLoader, because the success callback uses mImageLoader
		// and both option sets. onCreate keeps that order.
		getPiaoInfoToServer();
	}
	
	//图片加载器配置
	private void initAsyncImageLoader()
	{
    	mImageLoader = ImageLoader.getInstance();
		// Both option sets are identical. They use the same placeholder while loading, for an
		// empty URI and on failure, cache on disk but not in memory, and use a corner radius of 0.
		mOptionsDisPlayHeadImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_item_default_fang) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.main_item_default_fang) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.main_item_default_fang) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成
		mOptionsDisPlayErWeiMaImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_item_default_fang) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.main_item_default_fang) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.main_item_default_fang) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成		
	}
	
	//从服务器获取需要入场的门票信息
	private void getPiaoInfoToServer()
	{
		try
		{			
			// The request body is this JSON object, serialized into the single form field
			// "requestData".
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mInputPiaoId);
			jsonObject.put("userId", SharedPrefer.getUserId());

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is 10000 ms. Any failure callback only shows a generic network toast and
			// leaves the views unfilled.
			client.setTimeout(10000);
			client.post(Constants.SERVER_STAR + "/star/appPiao/piao", params,
					new JsonHttpResponseHandler()
					{
						//失败
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse)
						{
							Log.i(TAG, "kbg, onFailure");
							
							Toast.makeText(PiaoInfoActivity.this, "你的网络不给力噢",
									Toast.LENGTH_SHORT).show();
						}						
						   
						//成功
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response)
						{
							// Only result 100 fills the screen and only 103 shows the server's
							// errorMessage. Any other code, or a missing result read as 0 by
							// optInt, does nothing visible.
							if(response.optInt("result") == 100){				
								//result ok
								int piaoType = response.optInt("piaoType");
								// piaoType maps 1 to 5 onto ticket grades. Any other value,
								// including a missing field read as 0, leaves the label empty. For
								// example, type 0 gives a title of changStr followed by a trailing
								// space.
								String piaoStr = "";
								if(piaoType == 1){
									piaoStr = "VIP票";
								}else if(piaoType == 2){
									piaoStr = "一等票";
								}else if(piaoType == 3){
									piaoStr = "二等票";
								}else if(piaoType == 4){
									piaoStr = "三等票";
								}else if(piaoType == 5){
									piaoStr = "普通票";
								}
														
								TextView titleTv = (TextView)findViewById(R.id.title_tv);
								titleTv.setText(response.optString("changStr")+" "+piaoStr);
								
								TextView piaoInfoTv = (TextView)findViewById(R.id.piao_info_tv);
								piaoInfoTv.setText(response.optString("dateStr2")+" "+response.optString("changStr")+" "+piaoStr+" "+"入场券");
								
								TextView ownerNameTv = (TextView)findViewById(R.id.piao_owner_name_tv);
								ownerNameTv.setText("姓名："+response.optString("nickName"));
								
								TextView piaoDetailInfoTv = (TextView)findViewById(R.id.piao_detail_info_tv);
								piaoDetailInfoTv.setText("身份证号："+response.optString("uid")+
										"\n入场票号："+response.optString("piaoNum")+
										"\n时         间："+response.optString("dateStr")+
										"\n座         号："+response.optString("seatNumStr")+
										"\n地         址："+response.optString("address")+
										"\n场         馆："+response.optString("changGuanStr")+
										"\n");
								
								ImageView piaoOwnerHeadIv = (ImageView) findViewById(R.id.piao_owner_pic_iv);
								ImageView erWeiMaIv = (ImageView) findViewById(R.id.erweima_iv);
								String loadUrl = "";
								// The image URL is the prefix, then the stored path, then a resize
								// query. The photo is requested at 160x210 and the QR code at
								// 236x236. If a field is missing, optString gives an empty string
								// and the URL keeps only the parts that are present.
								loadUrl = response.optString("prePiaoUri")+response.optString("userPhotoUri")+"?imageView2/1/w/160/h/210";
								mImageLoader.displayImage(loadUrl, piaoOwnerHeadIv, mOptionsDisPlayHeadImage);
								loadUrl = response.optString("prePiaoUri")+response.optString("qrCodeUri")+"?imageView2/1/w/236/h/236";
								mImageLoader.displayImage(loadUrl, erWeiMaIv, mOptionsDisPlayErWeiMaImage);		
								
								//入场按钮是否显示
								String ruChangFlag = response.optString("buttonClickFlg");
								// Only "0" hides and only "1" shows the button. Any other value
								// keeps whatever visibility it already has.
								if(ruChangFlag.equals("0")){
									mGoRuChangIv.setVisibility(View.GONE);
								}else if(ruChangFlag.equals("1")){
									mGoRuChangIv.setVisibility(View.VISIBLE);
								}
								
							}else if(response.optInt("result") == 103){
								//error
								Toast.makeText(PiaoInfoActivity.this,
										response.optString("errorMessage"),
										Toast.LENGTH_SHORT).show();			
							}
						}
					});
		} catch (JSONException e)
		{
			// Only a failure while building the JSON lands here. In that case no request is sent
			// and the screen stays unfilled.
			e.printStackTrace();
		}
	}
	
    //app未在运行时，启动欢迎页
    private void sendDataTo()
    {
        Intent intent = new Intent();
        // The intent is created every time but started only when the app was not already running.
        if (!mIsAppRunning)
        {
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
        }
    }
    
    //监听到物理按键--返回
    @Override
    public void onBackPressed()
    {
    	Log.e(TAG, "kbg, onBackPressed");
        sendDataTo();
        
        // Calling super afterwards finishes this activity, so the welcome screen, when started,
        // takes its place.
        super.onBackPressed();
    }
    
    //监听
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_iv:
			sendDataTo();
			// The back icon behaves like the back key: it opens the welcome screen when needed,
			// then closes this one.
			finish();
			
			break;
		default:
			break;
		}
		
	}
}
