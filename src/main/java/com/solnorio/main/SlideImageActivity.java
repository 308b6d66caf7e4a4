/*
 * Shows the images whose URLs arrive in the "imageList" extra as swipeable full-width pages. It
 * opens on the page matching the "selectImageUri" extra and has a button that shares the page on
 * screen. onCreate reads every extra, sets up the image loader options and then builds one
 * inflated page per URL up front. Every image starts loading at once. MyAdapter only attaches and
 * detaches these prebuilt pages. Sharing and its activity results go to the UmengShare singleton.
 */
package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.util.ArrayList;

public class SlideImageActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SlideImageActivity";
	private ArrayList<String> mImageUrlList;
	private String mSelectImageUrl;
	/**
	 * Holds one prebuilt page per URL, at the same index as mImageUrlList.
	 */
	private RelativeLayout[] mRLViews;
	private ViewPager mViewPager;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsDisPlayImage;
	private String mShareId;
	private String mShareTitle;
	private String mShareHaveSeen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_image);
		mImageUrlList = getIntent().getStringArrayListExtra("imageList");
		mSelectImageUrl = getIntent().getStringExtra("selectImageUri");
		mShareId = getIntent().getStringExtra("shareId");
		mShareTitle = getIntent().getStringExtra("shareTitle");
		mShareHaveSeen = getIntent().getStringExtra("shareHaveSeen");
		// Must run before initSlideImageView, which calls displayImage with the loader and options
		// set here.
		initAsyncImageLoader();
		initSlideImageView();
	}

	private void initSlideImageView() {
		// The screen width is the width each image is scaled to, and the height is derived from it
		// on load.
		final int imageWidth = SystemUtils.getScreenWidth(this);
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		ImageView shareIv = (ImageView) findViewById(R.id.share_iv);
		shareIv.setOnClickListener(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mRLViews = new RelativeLayout[mImageUrlList.size()];
		for (int i = 0; i < mRLViews.length; i++) {
			RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(
					R.layout.slide_image_item, null);
			ImageView imageIv = (ImageView) rl.findViewById(R.id.slide_pic_iv);
			mRLViews[i] = rl;
			// All images load now, not when their page is first shown.
			mImageLoader.displayImage(mImageUrlList.get(i), imageIv,
					mOptionsDisPlayImage, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.e(TAG, "kbg, loadedImage.getWidth:"
									+ loadedImage.getWidth());
							Log.e(TAG, "kbg, loadedImage.getHeight:"
									+ loadedImage.getHeight());
							// view is the ImageView handed to displayImage. Its height is scaled
							// to keep the aspect ratio: an 800×600 image on a 1080-wide screen
							// gets 600*1080/800 = 810. Multiplying before dividing keeps integer
							// precision.
							if (view != null) {
								Log.e(TAG, "kbg, view != null");
								// 按屏幕宽度等比缩放图片高度
								view.getLayoutParams().height = loadedImage.getHeight()
										* imageWidth / loadedImage.getWidth();
							} else {
								Log.e(TAG, "kbg, view == null");
							}
						}

					});
		}
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(new MyAdapter());
		// indexOf gives -1 when the selected URL is not in the list, and ViewPager clamps a
		// negative item to the first page.
		int index = mImageUrlList.indexOf(mSelectImageUrl);
		Log.e(TAG, "kbg, index:" + index);
		mViewPager.setCurrentItem(index);
	}

	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// Images are cached on disk only. The same default picture shows while loading, for an
		// empty URI and on failure. A radius of 0 gives square corners.
		mOptionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.news_detail_default_pic)
				.showImageForEmptyUri(R.drawable.news_detail_default_pic)
				.showImageOnFail(R.drawable.news_detail_default_pic)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share helper so a share started from this screen can finish.
		UmengShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mRLViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view itself, so identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mRLViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mRLViews[position], 0);
			return mRLViews[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.share_iv:
			// Shares the URL of the page currently showing, together with the share extras read in
			// onCreate.
			UmengShare.getInstance().shareNews(this, mShareId, mShareTitle,
					mShareHaveSeen, mImageUrlList.get(mViewPager.getCurrentItem()));
			break;
		default:
			break;
		}
	}

}
