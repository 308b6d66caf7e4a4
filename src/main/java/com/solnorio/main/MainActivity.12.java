package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.StarEntity;
import com.solrador.solnorio.R;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
	private DisplayImageOptions mOptionsBannerDisPlayImage;
	private DisplayImageOptions mOptions9PicTypeDisPlayImage;

	private ImageLoader mImageLoader;// 添加图片异步加载框架的图片加载器
	
	private List<StarEntity> mMyConcernStartList;
	private List<NewsContentEntity> mContentEntitys;
	/**
	 * 内容区数据适配器
	 * 
	 */
	private class NewsContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			// mContentEntitys must be non-null before the adapter is attached. An empty list shows
			// no rows.
			return mContentEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, boxed as an Integer, not the entity at that
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Rows are recycled, so a reused view still holds the previous row's images and
			// visibility. Every view whose visibility depends on showType must be set again on
			// each call, not only when the row is inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.main_content_item_type_1, null);

				// 利用ViewHolder暂存组件
				viewHolder = new ViewHolder();
				viewHolder.newsTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_type_rl);
				viewHolder.newsStarHearCiv = (CircleImageView) convertView.findViewById(R.id.news_star_head_iv);
				viewHolder.newsStarName = (TextView) convertView.findViewById(R.id.news_star_name_tv);
				viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_title_tv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.news_star_add_iv);
				viewHolder.newsCover1 = (ImageView) convertView.findViewById(R.id.news_cover_iv1);
				viewHolder.newsCover2 = (ImageView) convertView.findViewById(R.id.news_cover_iv2);
				viewHolder.newsTime = (TextView) convertView.findViewById(R.id.news_time_tv);
				viewHolder.newsLabel = (ImageView) convertView.findViewById(R.id.news_label_iv);
				viewHolder.newsHaveSeenNum = (TextView) convertView.findViewById(R.id.news_have_seen_tv);
				viewHolder.newsHaveSeenNumNoMargin = (TextView) convertView.findViewById(R.id.news_have_seen_no_margin_tv);
				viewHolder.newsComeFrom = (TextView) convertView.findViewById(R.id.news_come_from_tv);
				viewHolder.fullScreenTypeRl = (RelativeLayout) convertView.findViewById(R.id.full_screen_type_rl);
				viewHolder.fullScreenNewsTitle = (TextView) convertView.findViewById(R.id.news_full_screen_title_tv);
				viewHolder.fullScreenNewsIv = (ImageView) convertView.findViewById(R.id.news_full_screen_bg_iv);
				viewHolder.oneOrTwoOrZeroNewsTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type1_rl);
				viewHolder.oneTuyaTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type2_rl);
				viewHolder.oneTuyaTypeIv = (ImageView) convertView.findViewById(R.id.news_type2_iv);
				viewHolder.one2nineTypeRl = (RelativeLayout) convertView.findViewById(R.id.news_pic_type3_rl);
				viewHolder.one2nineTypeIv1 = (ImageView) convertView.findViewById(R.id.news_type3_1_iv);
				viewHolder.one2nineTypeIv2 = (ImageView) convertView.findViewById(R.id.news_type3_2_iv);
				viewHolder.one2nineTypeIv3 = (ImageView) convertView.findViewById(R.id.news_type3_3_iv);
				viewHolder.one2nineTypeIv4 = (ImageView) convertView.findViewById(R.id.news_type3_4_iv);
				viewHolder.one2nineTypeIv5 = (ImageView) convertView.findViewById(R.id.news_type3_5_iv);
				viewHolder.one2nineTypeIv6 = (ImageView) convertView.findViewById(R.id.news_type3_6_iv);
				viewHolder.one2nineTypeIv7 = (ImageView) convertView.findViewById(R.id.news_type3_7_iv);
				viewHolder.one2nineTypeIv8 = (ImageView) convertView.findViewById(R.id.news_type3_8_iv);
				viewHolder.one2nineTypeIv9 = (ImageView) convertView.findViewById(R.id.news_type3_9_iv);
				viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// getNewsShowType must be a numeric string, or Integer.valueOf throws
			// NumberFormatException. Values 1 to 5 pick the layouts below; any other number skips
			// all the picture-specific blocks.
			int showType = Integer.valueOf(mContentEntitys.get(position).getNewsShowType());
			//1: 全屏图, 2/3: 一图或两图, 4: 一图 截图, 5: 九宫格
			if(showType == 1){
				viewHolder.newsTypeRl.setVisibility(View.GONE);
				viewHolder.fullScreenTypeRl.setVisibility(View.VISIBLE);
				viewHolder.fullScreenNewsTitle.setText(mContentEntitys.get(position).getNewsTitle());
				// The full-screen image uses the second "<>" part (uris[1]), so at least two parts
				// are needed. With fewer, no load is started for this view.
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				if(uris.length >= 2){
					// Each picture URL is the prefix, then one "<>" part, then a fixed query
					// suffix that differs by layout. For example, prefix "p/" and parts ["a","b"]
					// give "p/b" plus the suffix here.
					String fullScreenUrl = mContentEntitys.get(position).getPhotoUrlPre() + uris[1]+"?imageView2/2/h/115";
					mImageLoader.displayImage(
							fullScreenUrl, viewHolder.fullScreenNewsIv,
							mOptionsBannerDisPlayImage);
				}
			}else{
				viewHolder.newsTypeRl.setVisibility(View.VISIBLE);
				viewHolder.fullScreenTypeRl.setVisibility(View.GONE);
			}
			
			
			
			//:4: 一图 截图
			if(showType == 4){
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.GONE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.VISIBLE);
				viewHolder.one2nineTypeRl.setVisibility(View.GONE);
			}else if(showType == 5){
				//九宫格
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.GONE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.GONE);
				viewHolder.one2nineTypeRl.setVisibility(View.VISIBLE);
			}else if(showType == 2 || showType == 3){
				viewHolder.oneOrTwoOrZeroNewsTypeRl.setVisibility(View.VISIBLE);
				viewHolder.oneTuyaTypeRl.setVisibility(View.GONE);
				viewHolder.one2nineTypeRl.setVisibility(View.GONE);
			}
			// The star head URL is built the same way, from the star photo prefix and uri plus its
			// own suffix, for every show type.
			String starHeadUrl = mContentEntitys.get(position).getStarPhotoPreUri() +
					mContentEntitys.get(position).getStarPhotoUri()+"?imageView2/1/w/80/h/80";
			mImageLoader.displayImage(
					starHeadUrl, viewHolder.newsStarHearCiv,
					mOptionsNewsItemUserHeadUrlDisPlayImage);
			// The listener is created again on every bind so that it captures this call's final
			// position rather than the row the recycled view showed before.
			viewHolder.newsStarHearCiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, StarNewsActivity.class);
					StarEntity entity = new StarEntity();
					entity.starId = mContentEntitys.get(position).getStarId();
					entity.starName = mContentEntitys.get(position).getNewsStarName();
					// The receiving activity reads the extra under the key "starEntity". Only
					// starId and starName are filled in here.
					intent.putExtra("starEntity", entity);
					MainActivity.this.startActivity(intent);
				}
			});
			viewHolder.newsStarName.setText(mContentEntitys.get(position).getNewsStarName());
			viewHolder.addConcern.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit of 10 is checked against the database count, but duplicates are
					// checked against the in-memory mMyConcernStartList. The early return inside
					// the loop is what stops addConcernToServer for a star already in that list.
					int totalSize = ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount();
					Log.e("MainActivity", "kbg, main add concern, total size:"+totalSize);
					if(totalSize<10){
						for(int i = 0 ; i < mMyConcernStartList.size() ; i++){
							if(mContentEntitys.get(position).getStarId().equals(mMyConcernStartList.get(i).starId)){
								Toast.makeText(MainActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
								return ;
							}
						}
						addConcernToServer(mContentEntitys.get(position).getStarId(), true, true);
					}else{
						Toast.makeText(MainActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
					}
				}
			});
			viewHolder.newsTitle.setText(mContentEntitys.get(position).getNewsTitle());
			
			if(showType == 2 || showType == 3){
				//有图才会显示
				String photoUri = mContentEntitys.get(position).getPhotoUri();
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				// A photoUri of "0" means no first cover, and newsCover1 is hidden. newsCover2
				// depends only on there being a second part, not on photoUri.
				if(!photoUri.equals("0") && uris.length > 0){
					String url1 = mContentEntitys.get(position).getPhotoUrlPre() + 
							uris[0]+"?imageView2/1/w/212/h/142";
					mImageLoader.displayImage(
							url1, viewHolder.newsCover1,
							mOptionsDisPlayImage,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									Log.e("MainActivity", "kbg, onLoadingFailed");
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
								}
							});
					viewHolder.newsCover1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.newsCover1.setVisibility(View.GONE);
				}
				if(uris.length > 1){
					String url2 = mContentEntitys.get(position).getPhotoUrlPre() + 
							uris[1]+"?imageView2/1/w/212/h/142";
					mImageLoader.displayImage(
							url2, viewHolder.newsCover2,
							mOptionsDisPlayImage,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									Log.e("MainActivity", "kbg, onLoadingFailed");
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
								}
							});
					viewHolder.newsCover2.setVisibility(View.VISIBLE);
				}else{
					viewHolder.newsCover2.setVisibility(View.GONE);
				}

			}
			if(showType == 4){
				//显示一个图
				String[] showUris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				if(showUris.length > 0){
					String showUrl = mContentEntitys.get(position).getPhotoUrlPre() + showUris[0]+"?imageView2/1/w/430/h/620";
					mImageLoader.displayImage(
							showUrl, viewHolder.oneTuyaTypeIv,
							mOptionsDisPlayImage);
				}
			}
			if(showType == 5){
				String preUrl = mContentEntitys.get(position).getPhotoUrlPre();
				String[] uris = mContentEntitys.get(position).getNewsShowUri().split("<>");
				// One suffix is shared by all nine grid slots so that they load at the same shape.
				String qiniuShapeString = "?imageView2/1/w/134/h/198";
				// Each of the nine grid slots is shown only if the "<>" split has that many parts.
				// For example, "a<>b<>c" gives 3 parts, so slots 1 to 3 load and slots 4 to 9 are
				// GONE. Parts after the ninth are ignored. Java's split drops trailing empty
				// parts, so "a<>b<>" counts as 2, and an empty string still counts as 1.
				if(uris.length >= 1){
					String showUrl = preUrl + uris[0] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv1, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv1.setVisibility(View.GONE);
				}
				if(uris.length >= 2){
					String showUrl = preUrl + uris[1] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv2, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv2.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv2.setVisibility(View.GONE);
				}
				if(uris.length >= 3){
					String showUrl = preUrl + uris[2] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv3, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv3.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv3.setVisibility(View.GONE);
				}
				if(uris.length >= 4){
					String showUrl = preUrl + uris[3] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv4, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv4.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv4.setVisibility(View.GONE);
				}
				if(uris.length >= 5){
					String showUrl = preUrl + uris[4] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv5, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv5.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv5.setVisibility(View.GONE);
				}
				if(uris.length >= 6){
					String showUrl = preUrl + uris[5] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv6, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv6.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv6.setVisibility(View.GONE);
				}
				if(uris.length >= 7){
					String showUrl = preUrl + uris[6] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv7, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv7.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv7.setVisibility(View.GONE);
				}
				if(uris.length >= 8){
					String showUrl = preUrl + uris[7] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv8, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv8.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv8.setVisibility(View.GONE);
				}
				if(uris.length >= 9){
					String showUrl = preUrl + uris[8] + qiniuShapeString;
					mImageLoader.displayImage(showUrl, viewHolder.one2nineTypeIv9, mOptions9PicTypeDisPlayImage);
					viewHolder.one2nineTypeIv9.setVisibility(View.VISIBLE);
				}else{
					viewHolder.one2nineTypeIv9.setVisibility(View.GONE);
				}
			}
			//显示时间
			viewHolder.newsTime.setText(showTimeRules(mContentEntitys.get(position).getNewsTime()));
			
			// Types 4 and 5 show a label instead of the time. INVISIBLE keeps the time's space in
			// the layout, while GONE on the label frees it.
			if(showType == 4 || showType == 5){
				//显示标签，不显示时间
				viewHolder.newsTime.setVisibility(View.INVISIBLE);
				viewHolder.newsLabel.setVisibility(View.VISIBLE);
				// Labels "1" to "5" each pick a drawable; any other value falls back to the same
				// drawable as "3". getNewsLabel must not be null here.
				if(mContentEntitys.get(position).getNewsLabel().equals("1")){
					//热门
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_hot);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("2")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jing);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("3")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jian);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("4")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_zhuan);
				}else if(mContentEntitys.get(position).getNewsLabel().equals("5")){
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_xin);
				}else{
					viewHolder.newsLabel.setImageResource(R.drawable.main_news_item_label_jian);
				}
				// Two seen-count views exist so that the one without margin is used for types 4
				// and 5. Both always get their text set, so switching types needs only a
				// visibility change.
				viewHolder.newsHaveSeenNum.setVisibility(View.GONE);
				viewHolder.newsHaveSeenNumNoMargin.setVisibility(View.VISIBLE);
			}else{
				//显示时间，不显示标签
				viewHolder.newsTime.setVisibility(View.VISIBLE);
				viewHolder.newsLabel.setVisibility(View.GONE);
				viewHolder.newsHaveSeenNum.setVisibility(View.VISIBLE);
				viewHolder.newsHaveSeenNumNoMargin.setVisibility(View.GONE);
			}
			viewHolder.newsHaveSeenNum.setText(mContentEntitys.get(position).getHaveSeen()+"人看过");
			viewHolder.newsHaveSeenNumNoMargin.setText(mContentEntitys.get(position).getHaveSeen()+"人看过");
			//来自....
			String comeFrom = mContentEntitys.get(position).getNewsComeFrom();
			// A source of "0" means none and is shown as empty text.
			if(comeFrom.equals("0")){
				viewHolder.newsComeFrom.setText("");
			}else{
				viewHolder.newsComeFrom.setText(comeFrom);
			}
			//播放按钮
			if(mContentEntitys.get(position).getIsVideo() != null){
				int isVideo = Integer.valueOf(mContentEntitys.get(position).getIsVideo());
				if(isVideo == 1){
					viewHolder.videoIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.videoIcon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * This caches the findViewById results for one inflated row. It is stored as the row's tag
		 * and read back on reuse.
		 */
		private class ViewHolder {
			public RelativeLayout newsTypeRl;
			public CircleImageView newsStarHearCiv;//新闻所属明星头像
			public TextView newsStarName;//新闻所属明星姓名
			public TextView newsTitle;//新闻标题
			public ImageView addConcern; //订阅按钮
			public ImageView newsCover1;//新闻封面1
			public ImageView newsCover2;//新闻封面2
			public TextView newsTime;//新闻时间
			public ImageView newsLabel;//新闻标签
			public TextView newsHaveSeenNum; //人看过
			public TextView newsHaveSeenNumNoMargin;///为了适配
			public TextView newsComeFrom;//来自何处
			///
			public RelativeLayout fullScreenTypeRl;///show type1
			public TextView fullScreenNewsTitle;//全屏新闻标题
			public ImageView fullScreenNewsIv;///全屏显示图
			///
			public RelativeLayout oneOrTwoOrZeroNewsTypeRl;//一图或两图, show type2/3
			///
			public RelativeLayout oneTuyaTypeRl;//一图 截图, show type4
			public ImageView oneTuyaTypeIv; //只有一个显示一个
			///
			public RelativeLayout one2nineTypeRl;//九宫格, show type5
			public ImageView one2nineTypeIv1; //九个图片
			public ImageView one2nineTypeIv2; 
			public ImageView one2nineTypeIv3; 
			public ImageView one2nineTypeIv4; 
			public ImageView one2nineTypeIv5; 
			public ImageView one2nineTypeIv6; 
			public ImageView one2nineTypeIv7; 
			public ImageView one2nineTypeIv8; 
			public ImageView one2nineTypeIv9;
			//视频显示标示
			public ImageView videoIcon;
		}
	}
	/**
	 * 专栏显示实体
	 * 
	 * 
	 */
	private class ColumnEntity {
		public String content;
		public boolean isSelected;
	}
}
