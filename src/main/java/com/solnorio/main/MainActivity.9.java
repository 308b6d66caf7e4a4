package com.solnorio.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnorio.chat.ChatActivity;
import com.solnorio.discovery.DiscoveryISeeWhoAlbum;
import com.solnorio.discovery.DiscoveryISeeWhoDongTai;
import com.solnorio.discovery.DiscoveryWhoSeeMeAlbum;
import com.solnorio.discovery.DiscoveryWhoSeeMeTuya;
import com.solnorio.discovery.DiscoveryWhoSeeMeYaFansCircle;
import com.solnorio.model.AlbumPhotoEntity;
import com.solnorio.model.DiscoveryEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the discovery feed. Each feed row is one DiscoveryEntity, which the adapter below turns
 * into a card whose sections depend on the entity's discoveryType.
 */
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * This list backs the adapter. getView reads entry [position] on every bind, and the click
	 * listeners read it again when tapped. The list therefore must still hold that position when a
	 * listener fires.
	 */
	private List<DiscoveryEntity> mDiscoveryEntitys;
	/**
	 * Loads every image on the card. Each call names its target view and one of the option sets
	 * below.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Used only for the two news pictures of type 0.
	 */
	private DisplayImageOptions mOptionsDisPlayImage;
    /**
     * Used for graffiti, album photos, type 4 news pictures and the TV banner.
     */
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;
	/**
	 * Used for user heads, the fan avatar rows and the TV logo.
	 */
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	/**
	 * Used for star heads, on types 0, 2, 4 and 5.
	 */
	private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
	
	
	/**
	 * This query is appended to a graffiti URL whenever a card shows exactly one graffiti in the
	 * large type3Iv3 slot; the two-slot row uses a fixed 180 by 258 query instead. If it is null,
	 * string concatenation appends the text "null" to the URL.
	 */
	private String qiniuBigTuyaHouZhui;
	
	/**
	 * This single adapter serves every discovery type. All types share one inflated layout, so
	 * each bind must set the visibility of every section it uses, because a recycled row still
	 * shows whatever the previous row left visible.
	 */
	private class DisconveryContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Binds one feed row. Sections run in a fixed order: head image and its click target,
		 * name, name badges, location, title, video icon, picture block, picture contents, action
		 * buttons, their listeners, common-interest line, and finally the label row. The label row
		 * can hide the whole content card. Every section branches on the same type string.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				// The view is inflated with a null parent, so layout params on the item root are
				// not applied by the inflater. It is returned unattached, as getView requires.
				view = inflater.inflate(R.layout.main_discover_item_type_1, null);
				viewHolder = new ViewHolder();
				viewHolder.discoveryContentRl = (RelativeLayout) view.findViewById(R.id.discovery_type_rl);
				viewHolder.discoveryLabelRl = (RelativeLayout) view.findViewById(R.id.discovery_label_type_rl);
				viewHolder.discoveryHeadCiv = (CircleImageView) view.findViewById(R.id.discovery_head_iv);
				viewHolder.discoveryName = (TextView) view.findViewById(R.id.discovery_name_tv);
				viewHolder.disconveryTitle = (TextView) view.findViewById(R.id.discovery_title_tv);
				viewHolder.isVideo = (ImageView) view.findViewById(R.id.video_icon);
				
				viewHolder.discoveryNameHouZhuiHuoRe = (TextView) view.findViewById(R.id.discovery_name_huore_houzhui_tv);
				viewHolder.discoveryNameHouZhuiBaoPing = (TextView) view.findViewById(R.id.discovery_name_baoping_houzhui_tv);
				viewHolder.discoveryNameHouZhuiNb = (TextView) view.findViewById(R.id.discovery_name_nb_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi = (TextView) view.findViewById(R.id.discovery_name_toutiaohuati_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen = (TextView) view.findViewById(R.id.discovery_name_toutiaoxingwen_houzhui_tv);
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan = (TextView) view.findViewById(R.id.discovery_name_yabangzhuangyuan_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTodayBaoPing = (TextView) view.findViewById(R.id.discovery_name_todaybaoping_houzhui_tv);
				viewHolder.discoveryNameHouZhuiTvDaoshi = (TextView) view.findViewById(R.id.discovery_name_tvdaoshi_houzhui_tv);
				
				viewHolder.picType1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type1_rl);
				viewHolder.picType2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type2_rl);
				viewHolder.picType3Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_rl);
				viewHolder.picType3_1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_1_rl);
				viewHolder.picType3_2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type3_2_rl);
				viewHolder.picType4Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_rl);
				viewHolder.picType4_1Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_1_rl);
				viewHolder.picType4_2Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type4_2_rl);
				viewHolder.picType5Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type5_rl);
                viewHolder.picType6Rl = (RelativeLayout) view.findViewById(R.id.discovery_pic_type6_rl);

				viewHolder.type1Iv1 = (ImageView) view.findViewById(R.id.type1_iv1);
				viewHolder.type1Iv2 = (ImageView) view.findViewById(R.id.type1_iv2);
				
				viewHolder.type2Rl1 = (RelativeLayout) view.findViewById(R.id.type2_rl1);
				viewHolder.type2Rl2 = (RelativeLayout) view.findViewById(R.id.type2_rl2);
				viewHolder.type2Rl3 = (RelativeLayout) view.findViewById(R.id.type2_rl3);
				viewHolder.type2Rl4 = (RelativeLayout) view.findViewById(R.id.type2_rl4);
				
				viewHolder.type2Iv1 = (CircleImageView) view.findViewById(R.id.type2_iv1);
				viewHolder.type2Iv2 = (CircleImageView) view.findViewById(R.id.type2_iv2);
				viewHolder.type2Iv3 = (CircleImageView) view.findViewById(R.id.type2_iv3);
				viewHolder.type2Iv4 = (CircleImageView) view.findViewById(R.id.type2_iv4);
				viewHolder.type2Tv1 = (TextView) view.findViewById(R.id.type2_tv1);
				viewHolder.type2Tv2 = (TextView) view.findViewById(R.id.type2_tv2);
				viewHolder.type2Tv3 = (TextView) view.findViewById(R.id.type2_tv3);
				viewHolder.type2Tv4 = (TextView) view.findViewById(R.id.type2_tv4);
				
				viewHolder.type3Iv1 = (ImageView) view.findViewById(R.id.type3_iv1);
				viewHolder.type3Iv2 = (ImageView) view.findViewById(R.id.type3_iv2);
				viewHolder.type3Iv3 = (ImageView) view.findViewById(R.id.type3_iv3);
				
				viewHolder.type4Iv1 = (ImageView) view.findViewById(R.id.type4_iv1);
				viewHolder.type4Iv2 = (ImageView) view.findViewById(R.id.type4_iv2);
				viewHolder.type4Iv3 = (ImageView) view.findViewById(R.id.type4_iv3);
				
				viewHolder.type5Iv1 = (ImageView) view.findViewById(R.id.type5_iv1);
				viewHolder.type5Iv2 = (ImageView) view.findViewById(R.id.type5_iv2);
				viewHolder.type5Iv3 = (ImageView) view.findViewById(R.id.type5_iv3);

                viewHolder.type6Iv1 = (ImageView) view.findViewById(R.id.type6_iv1);
				viewHolder.dingYueTv = (ImageView) view.findViewById(R.id.discovery_dingyue_tv);
				viewHolder.tuyaTv = (ImageView) view.findViewById(R.id.discovery_draw_tuya_tv);
				viewHolder.guanZhuTv = (ImageView) view.findViewById(R.id.discovery_guanzhu_tv);
				viewHolder.liaoliaoTv = (ImageView) view.findViewById(R.id.discovery_liaoliao_tv);
				viewHolder.moreTopicTv = (ImageView) view.findViewById(R.id.discovery_more_topic_tv);
				viewHolder.moreTuyaTv = (ImageView) view.findViewById(R.id.discovery_more_tuya_tv);
				viewHolder.zanTv = (ImageView) view.findViewById(R.id.discovery_zan_tv);
				viewHolder.myHomePageTv = (TextView) view.findViewById(R.id.my_home_page_tv);
				
				viewHolder.discoveryLabelType1Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type1_rl);
				viewHolder.discoveryLabelType2Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type2_rl);
				viewHolder.discoveryLabelType3Rl = (RelativeLayout) view.findViewById(R.id.discovery_label_type3_rl);
				viewHolder.discoveryLabelType1Tv = (TextView) view.findViewById(R.id.discovery_label_type1_tv);
				viewHolder.discoveryLabelType2Tv = (TextView) view.findViewById(R.id.discovery_label_type2_tv);
				viewHolder.discoveryLabelType3Tv = (TextView) view.findViewById(R.id.discovery_label_type3_tv);
				viewHolder.discoveryLabelMoreIv = (ImageView) view.findViewById(R.id.discovery_label_more_iv);
				
				viewHolder.discoveryTongGuanZhuTv = (TextView) view.findViewById(R.id.discovery_tongguanzhu_tv);
				
				viewHolder.discoveryLocationTv = (TextView) view.findViewById(R.id.discovery_location_tv);
				
				// The holder is stored on the view so that a recycled row can skip the
				// findViewById lookups above.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// discoveryType must be non-null because every branch below calls equals on it. The
			// value is compared against DiscoveryEntity.TYPE entries by index, so reordering that
			// array changes which branch a row takes.
			final String type = mDiscoveryEntitys.get(position).discoveryType;
			int wholeType = mDiscoveryEntitys.get(position).discoveryWholeType;
			
			// The home page link is shown only on the current user's own card.
			if (type.equals(DiscoveryEntity.TYPE[8])) {
				viewHolder.myHomePageTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.myHomePageTv.setVisibility(View.GONE);
			}
			
			// 头像
			String discoveryIvHouZhui = "?imageView2/1/w/80/h/80";
			// Every head URL below is built as prefix + image name + discoveryIvHouZhui. For
			// example, prefix P with name "a.jpg" gives P + "a.jpg?imageView2/1/w/80/h/80", an 80
			// by 80 head. The prefix field depends on the type: stars use preStarPhotoUri, users
			// use preUserPhotoUri, and TV cards use preTvUri.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				// This type takes the star from the first element of "newsList". The array must be
				// present and non-empty. If it is missing, opt throws NullPointerException; if it
				// is empty, jsonObject is null and optString throws.
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + jsonObject.optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				// Listeners are set again on every bind because the holder's views are shared
				// across rows. Each anonymous class captures this row's position and jsonObject.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = jsonObject.optString("starId");
						starEntity.starName = jsonObject.optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);

				// User heads open PersonDetailActivity with a UserEntity built from the same
				// "userInfo" object the head image came from. The star branches instead open
				// StarNewsActivity with only starId and starName filled in.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				// Here the star fields sit directly on discoveryJsonContent. Types 2 and 5 nest
				// them under "starInfo", and type 0 takes them from the first "newsList" element.
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String headIcon = mDiscoveryEntitys.get(position).preStarPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				// Type 6 keeps its user fields at the top level and names the head image
				// "photoUri", whereas types 18 to 25 use "userPhoto". Key names differ per type,
				// so any copied branch must keep its own keys.
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				// 当前用户自己的头像
				String headIcon = SharedPrefer.getUserHeadUrl();
				// The current user's card uses the stored head URL as is, with no size query, and
				// sets no click listener on the head.
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				// Type 19 reads from discoveryJsonContentList rather than discoveryJsonContent.
				// Element 0 supplies the head, name, location and chat target for the card, so the
				// list must hold at least one entry or get(0) throws IndexOutOfBoundsException.
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[20])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[21])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				String headIcon = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);
				
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PersonDetailActivity.class);
						UserEntity userEntity = new UserEntity();
						userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
						userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
						userEntity.setUserId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId"));
						userEntity.setUserName(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName"));
						intent.putExtra("userEntity", userEntity);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				// 电视台图标
				String headIcon = mDiscoveryEntitys.get(position).preTvUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvLogoUri") + discoveryIvHouZhui;
				mImageLoader.displayImage(headIcon, viewHolder.discoveryHeadCiv, mOptionsUserHeadUrlDisPlayImage);

				// The TV card reuses StarEntity, carrying tvId and tvName in the starId and
				// starName fields, and opens TvStarNewsListActivity instead of StarNewsActivity.
				viewHolder.discoveryHeadCiv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TvStarNewsListActivity.class);
						StarEntity starEntity = new StarEntity();
						starEntity.starId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvId");
						starEntity.starName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
						intent.putExtra("starEntity", starEntity);
						startActivity(intent);
					}
				});
			}
			
			// The name text uses the same per-type key lookup as the head image above.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String name = jsonObject.optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				String name = SharedPrefer.getUserName();
				// A stored name of "0" is treated as no name and replaced by a fixed display name.
				if (name.equals("0")) {
					viewHolder.discoveryName.setText("来自星星的你");
				} else {
					viewHolder.discoveryName.setText(name);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[20])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[21])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
				viewHolder.discoveryName.setText(name);
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				String name = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
				viewHolder.discoveryName.setText(name);
			}
			
			// Each name badge belongs to one (type, wholeType) pair, where wholeType is 1 or 2.
			// Every other combination hides the badge, which also clears a badge left on a
			// recycled row. Type 3 has two badges, one for wholeType 1 and one for wholeType 2.
			if (type.equals(DiscoveryEntity.TYPE[1]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiHuoRe.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiHuoRe.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[3]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiBaoPing.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiBaoPing.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[7]) && wholeType == 1) {
				viewHolder.discoveryNameHouZhuiNb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiNb.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[4]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTouTiaoHuaTi.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[0]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTouTiaoXingWen.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[6]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiYaBangZhuangYuan.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[3]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTodayBaoPing.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTodayBaoPing.setVisibility(View.GONE);
			}
			if (type.equals(DiscoveryEntity.TYPE[26]) && wholeType == 2) {
				viewHolder.discoveryNameHouZhuiTvDaoshi.setVisibility(View.VISIBLE);
			} else {
				viewHolder.discoveryNameHouZhuiTvDaoshi.setVisibility(View.GONE);
			}

            // 所在省份
            if (type.equals(DiscoveryEntity.TYPE[18])) {
                // optString returns "" when the key is absent, so a missing province hides the
                // location line exactly as an empty one does.
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
                if (loc == null || loc.length() <= 0) {
                    viewHolder.discoveryLocationTv.setVisibility(View.GONE);
                } else {
                    viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
                    viewHolder.discoveryLocationTv.setText(loc);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[1])
                    || type.equals(DiscoveryEntity.TYPE[3])
                    || type.equals(DiscoveryEntity.TYPE[7])
                    ) {
				// Types 1, 3 and 7 nest the province under "userInfo". If that object is missing,
				// optJSONObject returns null and the optString call throws NullPointerException.
				String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
            } else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String loc = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("province");
				if (loc == null || loc.length() <= 0) {
					viewHolder.discoveryLocationTv.setVisibility(View.GONE);
				} else {
					viewHolder.discoveryLocationTv.setVisibility(View.VISIBLE);
					viewHolder.discoveryLocationTv.setText(loc);
				}
			} else {
            	// Types that carry no province field always hide the location line.
            	viewHolder.discoveryLocationTv.setVisibility(View.GONE);
			}
			
			// Titles that contain a server value wrap it in a font tag and pass the whole string
			// through Html.fromHtml, so the value appears in the highlight colour between fixed
			// text.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				String title = jsonObject.optString("title");
				String html1 = "今天大家都在搜Ta，Ta的星闻";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "的浏览量最高。";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				viewHolder.disconveryTitle.setText("今天Ta的新增Ya粉最多，快来挖挖Ta的墙角吧！");
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String title = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("title");
				String html1 = "今天Ta在风头浪尖，一条";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "的星闻引发最强吐槽。";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				viewHolder.disconveryTitle.setText("Ta今天太抢眼，大家都在看Ta的相册照片。");
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				String title = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("title");
				String html1 = "Ta是今天的头条明星，大家都在看关于Ta的";
				String html2 = "<font color='#128ffc'>"+title+"</font>";
				String html3 = "话题";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.disconveryTitle.setText("今天Ta的粉丝最多，和离你最近的朋友打个招呼吧！");
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				String title2 = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("title");
				String html1 = "Ta给";
				String html2 = "<font color='#128ffc'>"+title2+"</font>";
				String html3 = "画的涂鸦评论，现在是擂台状元，快和他PK一把！";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				// graffitiNum is shown exactly as received and is never parsed, so any string from
				// the server appears in the sentence.
				String title2 = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("graffitiNum");
				String html1 = "今天Ta拥有";
				String html2 = "<font color='#128ffc'>"+title2+"</font>";
				String html3 = "张涂鸦大作，快来瞅瞅吧！";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				sb.append(html3);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			} else if (type.equals(DiscoveryEntity.TYPE[8])) {
				viewHolder.disconveryTitle.setText("你初来乍到，还没有属于自己的头像，快来传张相片，交友开始了！");
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                // The number in the sentence is the size of discoveryJsonContentList, with one
                // entry per graffiti. The action word comes from the first entry's graffitiType,
                // which is "1", "2" or "3". Any other value sets no title here.
                int theCount = mDiscoveryEntitys.get(position).discoveryJsonContentList.size();
                String theType = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("graffitiType");
                if (theType.equals("1")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦点赞了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                } else if (theType.equals("2")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦分享了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                } else if (theType.equals("3")) {
                    String html1 = "Ta刚刚对你的";
                    String html2 = "<font color='#128ffc'>"+theCount+"</font>";
                    String html3 = "张涂鸦收藏了";
                    StringBuilder sb = new StringBuilder();
                    sb.append(html1);
                    sb.append(html2);
                    sb.append(html3);
                    Spanned spn = Html.fromHtml(sb.toString());
                    viewHolder.disconveryTitle.setText(spn);
                }
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
				// Type 20 shows myPhotoDescrpition, which is stored on the entity, not in the
				// JSON.
				viewHolder.disconveryTitle.setText(mDiscoveryEntitys.get(position).myPhotoDescrpition);
            } else if (type.equals(DiscoveryEntity.TYPE[21])) {
                JSONArray photoList = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("photoList");
                // A missing "photoList" reads as 0 photos in the sentence. The picture block below
                // still reads photoList, and there it must be present.
                int ct = 0;
                if (photoList != null) {
                    ct = photoList.length();
                }
                String html1 = "Ta刚刚传了";
                String html2 = "<font color='#128ffc'>"+ct+"</font>";
                String html3 = "张靓照";
                StringBuilder sb = new StringBuilder();
                sb.append(html1);
                sb.append(html2);
                sb.append(html3);
                Spanned spn = Html.fromHtml(sb.toString());
                viewHolder.disconveryTitle.setText(spn);
            } else if (type.equals(DiscoveryEntity.TYPE[23])) {
                JSONArray photoList = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
                int ct = 0;
                if (photoList != null) {
                    ct = photoList.length();
                }
                String html1 = "Ta刚画了";
                String html2 = "<font color='#128ffc'>"+ct+"</font>";
                String html3 = "张涂鸦";
                StringBuilder sb = new StringBuilder();
                sb.append(html1);
                sb.append(html2);
                sb.append(html3);
                Spanned spn = Html.fromHtml(sb.toString());
                viewHolder.disconveryTitle.setText(spn);
            } else if (type.equals(DiscoveryEntity.TYPE[24])) {
				viewHolder.disconveryTitle.setText("Ta画的涂鸦上Ya榜了");
            } else if (type.equals(DiscoveryEntity.TYPE[25])) {
				viewHolder.disconveryTitle.setText("Ta画的涂鸦分享数最高");
            } else if (type.equals(DiscoveryEntity.TYPE[26])) {
				JSONObject jsonObject = mDiscoveryEntitys.get(position).discoveryJsonContent;
				String html1 = "<font color='#128ffc'>"+jsonObject.optString("title")+"</font>";
				String html2 = "节目将在";
				StringBuilder sb = new StringBuilder();
				sb.append(html1);
				sb.append(html2);
				// The TV title consists of the highlighted programme title, fixed text, and then
				// the markup parseDiscoveryTvGuideTime returns for the entity's currentWeekDay and
				// nowTime. All three parts go through a single Html.fromHtml call.
				String timeHtml = parseDiscoveryTvGuideTime(jsonObject, mDiscoveryEntitys.get(position).currentWeekDay, mDiscoveryEntitys.get(position).nowTime);
				sb.append(timeHtml);
				Spanned spn = Html.fromHtml(sb.toString());
				viewHolder.disconveryTitle.setText(spn);
			}
			
			{
				// The video icon is shown only for types 0 and 4 when isVideo equals "1". Every
				// other type hides it.
				if (type.equals(DiscoveryEntity.TYPE[0])) {
					final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
					String isVideo = jsonObject.optString("isVideo");
					if (isVideo != null && isVideo.equals("1")) {
						viewHolder.isVideo.setVisibility(View.VISIBLE);
					} else {
						viewHolder.isVideo.setVisibility(View.GONE);
					}
				} else if (type.equals(DiscoveryEntity.TYPE[4])) {
					String isVideo = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("isVideo");
					if (isVideo != null && isVideo.equals("1")) {
						viewHolder.isVideo.setVisibility(View.VISIBLE);
					} else {
						viewHolder.isVideo.setVisibility(View.GONE);
					}
				}
				else {
					viewHolder.isVideo.setVisibility(View.GONE);
				}
			}
			
			// Exactly one of the six picture containers is visible for each listed type. Other
			// types, such as 8 and 18, hide all six.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				viewHolder.picType1Rl.setVisibility(View.VISIBLE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[1]) || type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.picType2Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[2]) || type.equals(DiscoveryEntity.TYPE[6]) || type.equals(DiscoveryEntity.TYPE[7])
					|| type.equals(DiscoveryEntity.TYPE[19])
					|| type.equals(DiscoveryEntity.TYPE[23])
					|| type.equals(DiscoveryEntity.TYPE[24])
					|| type.equals(DiscoveryEntity.TYPE[25])
					) {
				viewHolder.picType3Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[3]) || type.equals(DiscoveryEntity.TYPE[20]) || type.equals(DiscoveryEntity.TYPE[21])) {
				viewHolder.picType4Rl.setVisibility(View.VISIBLE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.picType5Rl.setVisibility(View.VISIBLE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				viewHolder.picType5Rl.setVisibility(View.GONE);
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType6Rl.setVisibility(View.VISIBLE);
			} else {
				viewHolder.picType4Rl.setVisibility(View.GONE);
				viewHolder.picType1Rl.setVisibility(View.GONE);
				viewHolder.picType2Rl.setVisibility(View.GONE);
				viewHolder.picType3Rl.setVisibility(View.GONE);
				viewHolder.picType5Rl.setVisibility(View.GONE);
                viewHolder.picType6Rl.setVisibility(View.GONE);
			}
			
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/212/h/142";
				final JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
				// showUri holds image names joined by "<>", so "a.jpg<>b.jpg" splits into two
				// names and fills both slots. An empty showUri still splits into one empty name,
				// so pics.length is never 0. A first name of "0" hides both slots.
				String[] pics = jsonObject.optString("showUri").split("<>");
				if (pics.length > 0 && !pics[0].equals("0")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[0] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type1Iv1, mOptionsDisPlayImage);
					viewHolder.type1Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type1Iv1.setVisibility(View.GONE);
				}
				
				if (pics.length > 1 && !pics[0].equals("0")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[1] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type1Iv2, mOptionsDisPlayImage);
					viewHolder.type1Iv2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type1Iv2.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/80/h/80";
				// "fansList" must be present, because optJSONArray returns null when it is missing
				// and the loop calls length on it. Every element is cast to JSONObject.
				JSONArray fansArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("fansList");
				// A fresh list is built on each bind. The four avatar listeners capture it, so
				// each listener opens the fan from its own bind.
				final List<UserEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; i < fansArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) fansArray.opt(i);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("photoUri"));
					userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					String nickName = jsonObject.optString("nickName");
					
					// An empty nickname is replaced by a fixed default name so that the label
					// under the avatar is never blank.
					if (nickName.length() <= 0) {
						userEntity.setUserName("星客");
					} else {
						userEntity.setUserName(nickName);
					}
					
					userList.add(userEntity);
				}
				// At most four fans are shown. Entries past the fourth are parsed but not
				// displayed, and each missing slot hides its whole avatar-and-name container.
				if (userList.size() > 0) {
					String showUri = userList.get(0).getUserHeadUrlPre() + userList.get(0).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv1, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl1.setVisibility(View.VISIBLE);
					viewHolder.type2Iv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(0));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv1.setText(userList.get(0).getUserName());
				} else {
					viewHolder.type2Rl1.setVisibility(View.GONE);
				}
				
				if (userList.size() > 1) {
					String showUri = userList.get(1).getUserHeadUrlPre() + userList.get(1).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv2, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl2.setVisibility(View.VISIBLE);
					viewHolder.type2Iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(1));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv2.setText(userList.get(1).getUserName());
				} else {
					viewHolder.type2Rl2.setVisibility(View.GONE);
				}
				
				if (userList.size() > 2) {
					String showUri = userList.get(2).getUserHeadUrlPre() + userList.get(2).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv3, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl3.setVisibility(View.VISIBLE);
					viewHolder.type2Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(2));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv3.setText(userList.get(2).getUserName());
				} else {
					viewHolder.type2Rl3.setVisibility(View.GONE);
				}
				
				if (userList.size() > 3) {
					String showUri = userList.get(3).getUserHeadUrlPre() + userList.get(3).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv4, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl4.setVisibility(View.VISIBLE);
					viewHolder.type2Iv4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(3));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv4.setText(userList.get(3).getUserName());
				} else {
					viewHolder.type2Rl4.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				// graffitiList may be absent. In that case the list stays empty, which falls
				// through to the two-slot row with both images hidden.
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				// Exactly one graffiti is shown large in type3Iv3 using qiniuBigTuyaHouZhui. Zero,
				// two or more graffiti use the two-slot row with the 180 by 258 query, and a third
				// graffiti onward is not shown.
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							// Every graffiti tap passes fromType 3, fromPush true and the graffiti
							// id. TuyaDetailActivity receives only the id, not the TuyaEntity.
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/200/h/200";
				// userPhotoList must be present for type 3, because a missing array makes length()
				// throw NullPointerException.
				JSONArray myPhotoArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("userPhotoList");
				final List<AlbumPhotoEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; i < myPhotoArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) myPhotoArray.opt(i);
					AlbumPhotoEntity albumPhotoEntity = new AlbumPhotoEntity();
					albumPhotoEntity.albumPhotoId = jsonObject.optString("photoId");
					albumPhotoEntity.albumPhotoPreUrl = mDiscoveryEntitys.get(position).preUserShowUri;
					albumPhotoEntity.albumPhotoUrl = jsonObject.optString("uri");
					userList.add(albumPhotoEntity);
				}
				
				// One album photo fills the single large slot. Otherwise up to two photos go in
				// the pair row, and a third photo onward is not shown.
				if (userList.size() == 1) {
					viewHolder.picType4_1Rl.setVisibility(View.GONE);
					viewHolder.picType4_2Rl.setVisibility(View.VISIBLE);
					if (userList.size() == 1) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv3, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv3.setVisibility(View.GONE);
					}
				} else {
					viewHolder.picType4_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType4_2Rl.setVisibility(View.GONE);
					
					if (userList.size() > 0) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv1.setVisibility(View.GONE);
					}
					
					if (userList.size() > 1) {
						String showUri = userList.get(1).albumPhotoPreUrl + userList.get(1).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				// News pictures here use a 134 by 198 query, and up to three names from showUri
				// are shown.
				String discoveryPicIvHouZhui = "?imageView2/1/w/134/h/198";
				String[] pics = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showUri").split("<>");
				String showType = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showType");
				// A showType of "1" hides all three news pictures, whatever showUri holds.
				if (pics.length > 0 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[0] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv1, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv1.setVisibility(View.GONE);
				}
				
				if (pics.length > 1 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[1] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv2, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv2.setVisibility(View.GONE);
				}
				
				if (pics.length > 2 && !showType.equals("1")) {
					String showUri = mDiscoveryEntitys.get(position).preNewsImgUri + pics[2] + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type5Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type5Iv3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type5Iv3.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/80/h/80";
				JSONArray userArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("userList");
				final List<UserEntity> userList = new ArrayList<>();
				userList.clear();
				// "userList" must be present. The rest mirrors the type 1 fan row and reuses the
				// same four type2 slots.
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) userArray.opt(i);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("photoUri"));
					userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					String nickName = jsonObject.optString("nickName");
					
					if (nickName.length() <= 0) {
						userEntity.setUserName("星客");
					} else {
						userEntity.setUserName(nickName);
					}
					
					userList.add(userEntity);
				}
				if (userList.size() > 0) {
					String showUri = userList.get(0).getUserHeadUrlPre() + userList.get(0).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv1, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl1.setVisibility(View.VISIBLE);
					viewHolder.type2Iv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(0));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv1.setText(userList.get(0).getUserName());
				} else {
					viewHolder.type2Rl1.setVisibility(View.GONE);
				}
				
				if (userList.size() > 1) {
					String showUri = userList.get(1).getUserHeadUrlPre() + userList.get(1).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv2, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl2.setVisibility(View.VISIBLE);
					viewHolder.type2Iv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(1));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv2.setText(userList.get(1).getUserName());
				} else {
					viewHolder.type2Rl2.setVisibility(View.GONE);
				}
				
				if (userList.size() > 2) {
					String showUri = userList.get(2).getUserHeadUrlPre() + userList.get(2).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv3, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl3.setVisibility(View.VISIBLE);
					viewHolder.type2Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(2));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv3.setText(userList.get(2).getUserName());
				} else {
					viewHolder.type2Rl3.setVisibility(View.GONE);
				}
				
				if (userList.size() > 3) {
					String showUri = userList.get(3).getUserHeadUrlPre() + userList.get(3).getUserHeadUri() + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type2Iv4, mOptionsUserHeadUrlDisPlayImage);
					viewHolder.type2Rl4.setVisibility(View.VISIBLE);
					viewHolder.type2Iv4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, PersonDetailActivity.class);
							intent.putExtra("userEntity", userList.get(3));
							startActivity(intent);
						}
					});

					viewHolder.type2Tv4.setText(userList.get(3).getUserName());
				} else {
					viewHolder.type2Rl4.setVisibility(View.GONE);
				}
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				// Type 6 carries a single graffiti at the top level of the JSON under
				// "graffitiUri", so it always takes the single large slot.
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiUri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[7])) {
				// Type 7 follows the same single-versus-pair rule as type 2, reading graffitiList
				// and each entry's "uri".
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[19])) {
				// Type 19 follows the same single-versus-pair rule as type 2, with the pair slots
				// using the 180 by 258 query.
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				// Type 19 builds its graffiti from discoveryJsonContentList and reads the image
				// name from "graffitiUri", whereas the graffitiList types read "uri".
				for (int i = 0; i < mDiscoveryEntitys.get(position).discoveryJsonContentList.size(); i++) {
					JSONObject jsonObject = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(i);
					TuyaEntity tuyaEntity = new TuyaEntity();
					tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
					tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
					tuyaEntity.setUri(jsonObject.optString("graffitiUri"));
					tuyaList.add(tuyaEntity);
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[20]) || type.equals(DiscoveryEntity.TYPE[21])) {
				String discoveryPicIvHouZhui = "?imageView2/1/w/200/h/200";
				// Types 20 and 21 both read "photoList". It must be present, or length() throws
				// NullPointerException.
				JSONArray myPhotoArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("photoList");
				final List<AlbumPhotoEntity> userList = new ArrayList<>();
				userList.clear();
				for (int i = 0; i < myPhotoArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) myPhotoArray.opt(i);
					AlbumPhotoEntity albumPhotoEntity = new AlbumPhotoEntity();
					albumPhotoEntity.albumPhotoId = jsonObject.optString("photoId");
					albumPhotoEntity.albumPhotoPreUrl = mDiscoveryEntitys.get(position).preUserShowUri;
					albumPhotoEntity.albumPhotoUrl = jsonObject.optString("uri");
					userList.add(albumPhotoEntity);
				}
				
				// type4Iv1 is filled here for every count and again in the pair branch. With
				// exactly one photo it is loaded, but its container is hidden and only type4Iv3
				// shows.
				if (userList.size() > 0) {
					String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
					viewHolder.type4Iv1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type4Iv1.setVisibility(View.GONE);
				}
				
				// The same single-versus-pair rule as type 3 applies, using "photoList" instead of
				// "userPhotoList".
				if (userList.size() == 1) {
					viewHolder.picType4_1Rl.setVisibility(View.GONE);
					viewHolder.picType4_2Rl.setVisibility(View.VISIBLE);
					if (userList.size() == 1) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv3, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv3.setVisibility(View.GONE);
					}
				} else {
					viewHolder.picType4_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType4_2Rl.setVisibility(View.GONE);
					
					if (userList.size() > 0) {
						String showUri = userList.get(0).albumPhotoPreUrl + userList.get(0).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv1.setVisibility(View.GONE);
					}
					
					if (userList.size() > 1) {
						String showUri = userList.get(1).albumPhotoPreUrl + userList.get(1).albumPhotoUrl + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type4Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type4Iv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.type4Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[23])) {
				// Type 23 follows the same single-versus-pair rule as type 2, reading
				// graffitiList.
				String discoveryPicIvHouZhui = "?imageView2/1/w/180/h/258";
				JSONArray graffitiArray = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("graffitiList");
				final List<TuyaEntity> tuyaList = new ArrayList<>();
				tuyaList.clear();
				if (graffitiArray != null) {
					for (int i = 0; i < graffitiArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) graffitiArray.opt(i);
						TuyaEntity tuyaEntity = new TuyaEntity();
						tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
						tuyaEntity.setTuyaId(jsonObject.optString("graffitiId"));
						tuyaEntity.setUri(jsonObject.optString("uri"));
						tuyaList.add(tuyaEntity);
					}
				}
				
				if (tuyaList.size() == 1) {
					viewHolder.picType3_1Rl.setVisibility(View.GONE);
					viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
					String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + qiniuBigTuyaHouZhui;
					mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
					viewHolder.type3Iv3.setVisibility(View.VISIBLE);
					viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, TuyaDetailActivity.class);
							intent.putExtra("fromType", 3);
							TuyaEntity entity = tuyaList.get(0);
							intent.putExtra("fromPush", true);
							intent.putExtra("tuya_id", entity.getTuyaId());
							startActivity(intent);
						}
					});
				} else {
					viewHolder.picType3_1Rl.setVisibility(View.VISIBLE);
					viewHolder.picType3_2Rl.setVisibility(View.GONE);
					
					if (tuyaList.size() > 0) {
						String showUri = tuyaList.get(0).getPrePhotoUri() + tuyaList.get(0).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv1, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv1.setVisibility(View.VISIBLE);
						viewHolder.type3Iv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(0);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv1.setVisibility(View.GONE);
					}
					
					if (tuyaList.size() > 1) {
						String showUri = tuyaList.get(1).getPrePhotoUri() + tuyaList.get(1).getUri() + discoveryPicIvHouZhui;
						mImageLoader.displayImage(showUri, viewHolder.type3Iv2, mOptions9PicTypeDisPlayImage);
						viewHolder.type3Iv2.setVisibility(View.VISIBLE);
						viewHolder.type3Iv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, TuyaDetailActivity.class);
								intent.putExtra("fromType", 3);
								TuyaEntity entity = tuyaList.get(1);
								intent.putExtra("fromPush", true);
								intent.putExtra("tuya_id", entity.getTuyaId());
								startActivity(intent);
							}
						});
					} else {
						viewHolder.type3Iv2.setVisibility(View.GONE);
					}
				}
			} else if (type.equals(DiscoveryEntity.TYPE[24])) {
				// Types 24 and 25 carry a single graffiti at the top level under "uri" and always
				// use the large slot.
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("uri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[25])) {
				final TuyaEntity tuyaEntity = new TuyaEntity();
				tuyaEntity.setPrePhotoUri(mDiscoveryEntitys.get(position).preGraffitiUri);
				tuyaEntity.setTuyaId(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId"));
				tuyaEntity.setUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("uri"));
				
				String showUri = tuyaEntity.getPrePhotoUri() + tuyaEntity.getUri() + qiniuBigTuyaHouZhui;
				mImageLoader.displayImage(showUri, viewHolder.type3Iv3, mOptions9PicTypeDisPlayImage);
				
				viewHolder.picType3_1Rl.setVisibility(View.GONE);
				viewHolder.picType3_2Rl.setVisibility(View.VISIBLE);
				viewHolder.type3Iv3.setVisibility(View.VISIBLE);
				
				viewHolder.type3Iv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TuyaDetailActivity.class);
						intent.putExtra("fromType", 3);
						intent.putExtra("fromPush", true);
						intent.putExtra("tuya_id", tuyaEntity.getTuyaId());
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[26])) {
				// The TV banner uses a 486 by 210 query. Unlike the other picture types, it sets
				// no click listener and does not change type6Iv1 visibility.
				String qiniuShapeString = "?imageView2/1/w/486/h/210";
				String showUriTmp = mDiscoveryEntitys.get(position).preTvUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("showUri");
				mImageLoader.displayImage(showUriTmp + qiniuShapeString, viewHolder.type6Iv1, mOptions9PicTypeDisPlayImage);
			}
			
			// Sets which of the seven action buttons show for each type. Type 8 hides all seven.
			if (type.equals(DiscoveryEntity.TYPE[0]) || type.equals(DiscoveryEntity.TYPE[2])) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.VISIBLE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.VISIBLE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.VISIBLE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[1]) || type.equals(DiscoveryEntity.TYPE[3]) || type.equals(DiscoveryEntity.TYPE[7])) {
				viewHolder.dingYueTv.setVisibility(View.GONE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
				viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[5])
					|| type.equals(DiscoveryEntity.TYPE[26])
					) {
				viewHolder.dingYueTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.GONE);
				viewHolder.liaoliaoTv.setVisibility(View.GONE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.GONE);
				viewHolder.zanTv.setVisibility(View.GONE);
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
				viewHolder.dingYueTv.setVisibility(View.GONE);
				viewHolder.tuyaTv.setVisibility(View.GONE);
				viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
				viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
				viewHolder.moreTopicTv.setVisibility(View.GONE);
				viewHolder.moreTuyaTv.setVisibility(View.VISIBLE);
				viewHolder.zanTv.setVisibility(View.VISIBLE);
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[19]) || type.equals(DiscoveryEntity.TYPE[20])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.VISIBLE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.VISIBLE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            } else if (type.equals(DiscoveryEntity.TYPE[8])) {
                viewHolder.dingYueTv.setVisibility(View.GONE);
                viewHolder.tuyaTv.setVisibility(View.GONE);
                viewHolder.guanZhuTv.setVisibility(View.GONE);
                viewHolder.liaoliaoTv.setVisibility(View.GONE);
                viewHolder.moreTopicTv.setVisibility(View.GONE);
                viewHolder.moreTuyaTv.setVisibility(View.GONE);
                viewHolder.zanTv.setVisibility(View.GONE);
            }
			
			// Star types read their ids from the row's JSON when tapped, while user types capture
			// theirs at bind time in final locals.
			if (type.equals(DiscoveryEntity.TYPE[0])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject jsonObject = (JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0);
						final String concernStarId = jsonObject.optString("starId");
						String concernStarName = jsonObject.optString("starName");
						// checkIfNeedConcern decides whether to continue. When it returns false,
						// nothing is sent.
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The news id comes from the same first "newsList" element, and
						// DrawTuyaActivity receives it as "newsId".
						final String drawTuyaNewsId = ((JSONObject) mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONArray("newsList").opt(0)).optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[1])) {
				// goodHeadUrl has no size query because it is handed to the chat screen as the
				// receiver's head URL.
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follow sends the UserEntity built at bind time for this row.
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is compared with the stored user id so that a user cannot open a
						// chat with themselves; a toast is shown instead.
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							// The chat screen receives the id with the "newstar_un_" prefix, not
							// the bare user id. chatToName and receiverHeadUrl are passed along
							// with it.
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[2])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String drawTuyaNewsId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[3])) {
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userPhoto"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[4])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
				
				viewHolder.tuyaTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String drawTuyaNewsId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("newsId");
						Intent intent = new Intent();
						intent.putExtra("newsId", drawTuyaNewsId);
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});
				
				// Only type 4 shows the topic list button, which opens TopicListActivity without
				// extras.
				viewHolder.moreTopicTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, TopicListActivity.class);
						startActivity(intent);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[5])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernStarId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starId");
						String concernStarName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("starInfo").optString("starName");
						if (!checkIfNeedConcern(concernStarId, concernStarName)) {
							return;
						}
						addConcernToServer(concernStarId, true, true);
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[6])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("photoUri"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });

                // Opens TuyaTopActivity with fromPush true and no graffiti id.
                viewHolder.moreTuyaTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, TuyaTopActivity.class);
						intent.putExtra("fromPush", true);
                        startActivity(intent);
                    }
                });

                // The graffiti id is captured at bind time, so the like is sent for the graffiti
                // shown on this card.
                final String tuyaId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("graffitiId");
                viewHolder.zanTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendLiketoServer(tuyaId);
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[7])) {
				final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri");
				final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("nickName");
				final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("userId");
				final UserEntity userEntity = new UserEntity();
				userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optJSONObject("userInfo").optString("photoUri"));
				userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
				userEntity.setUserId(userId);
				userEntity.setUserName(userName);
				viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addFansToServer(userEntity);
					}
				});
				
				viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userId.equals(SharedPrefer.getUserId())) {
							Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ChatActivity.class);
							intent.putExtra("userId", "newstar_un_" + userId);
							intent.putExtra("chatToName", userName);
							intent.putExtra("receiverHeadUrl", goodHeadUrl);
							startActivity(intent);
						}
					}
				});
			} else if (type.equals(DiscoveryEntity.TYPE[18])) {
                // Types 18, 21, 23, 24 and 25 set only the chat listener, because their follow
                // button is hidden above.
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[19])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContentList.get(0).optString("userPhoto"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[20])) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");
                final UserEntity userEntity = new UserEntity();
                userEntity.setUserHeadUri(mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto"));
                userEntity.setUserHeadUrlPre(mDiscoveryEntitys.get(position).preUserPhotoUri);
                userEntity.setUserId(userId);
                userEntity.setUserName(userName);
                viewHolder.guanZhuTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFansToServer(userEntity);
                    }
                });

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[21])
                    || type.equals(DiscoveryEntity.TYPE[23])
                    || type.equals(DiscoveryEntity.TYPE[24])
                    || type.equals(DiscoveryEntity.TYPE[25])
                    ) {
                final String goodHeadUrl = mDiscoveryEntitys.get(position).preUserPhotoUri + mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userPhoto");
                final String userName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("nickName");
                final String userId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("userId");

                viewHolder.liaoliaoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId.equals(SharedPrefer.getUserId())) {
                            Toast.makeText(MainActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ChatActivity.class);
                            intent.putExtra("userId", "newstar_un_" + userId);
                            intent.putExtra("chatToName", userName);
                            intent.putExtra("receiverHeadUrl", goodHeadUrl);
                            startActivity(intent);
                        }
                    }
                });
            } else if (type.equals(DiscoveryEntity.TYPE[26])) {
				viewHolder.dingYueTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String concernTvId = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvId");
						final String concernTvName = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("tvName");
						if (!checkIfNeedConcern(concernTvId, concernTvName)) {
							return;
						}
						// TV subscriptions go through addTvConcern with the TV id rather than
						// addConcernToServer, after the same checkIfNeedConcern gate.
						addTvConcern(concernTvId);
					}
				});
			}

			
			// Type 18 replaces the title with the common-interest line. Every other type shows the
			// title and hides that line.
			if (type.equals(DiscoveryEntity.TYPE[18])) {
				viewHolder.disconveryTitle.setVisibility(View.GONE);
				viewHolder.discoveryTongGuanZhuTv.setVisibility(View.VISIBLE);
				
				// 最多显示三个共同关注
				String sameEnjoy = mDiscoveryEntitys.get(position).discoveryJsonContent.optString("sameEnjoy");
				// sameEnjoy is split on single spaces and cut to its first three items, so "a b c
				// d" becomes "a b c". An empty sameEnjoy splits into one empty item, stays empty
				// and shows the placeholder text.
				String[] sameEnjoyArray = sameEnjoy.split(" ");
				if (sameEnjoyArray.length > 3) {
					sameEnjoy = sameEnjoyArray[0]+" "+sameEnjoyArray[1]+" "+sameEnjoyArray[2];
				}
				if (sameEnjoy.length() <= 0) {
					viewHolder.discoveryTongGuanZhuTv.setText("你俩暂无共同爱好");
				} else {
					viewHolder.discoveryTongGuanZhuTv.setText("同关注："+sameEnjoy);
				}
			} else {
				viewHolder.disconveryTitle.setVisibility(View.VISIBLE);
				viewHolder.discoveryTongGuanZhuTv.setVisibility(View.GONE);
			}

			// A labelType of 0 shows the content card. Any other value hides the card and shows
			// the label row instead, where 1, 2 and 3 each pick one of three label layouts.
			int labelType = mDiscoveryEntitys.get(position).labelType;
			String labelTxt = mDiscoveryEntitys.get(position).labelTxt;
			if (labelType == 0) {
				viewHolder.discoveryContentRl.setVisibility(View.VISIBLE);
				viewHolder.discoveryLabelRl.setVisibility(View.GONE);
			} else {
				viewHolder.discoveryContentRl.setVisibility(View.GONE);
				viewHolder.discoveryLabelRl.setVisibility(View.VISIBLE);
				
				if (labelType == 1) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.VISIBLE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType1Tv.setText(labelTxt);
				} else if (labelType == 2) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.VISIBLE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.GONE);
					// Only these three exact label texts change the type 2 background.
					if (labelTxt.equals("看头条")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_seetoutiaobg);
					} else if (labelTxt.equals("谁看我")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_whoseemebg);
					} else if (labelTxt.equals("我看谁")) {
						viewHolder.discoveryLabelType2Rl.setBackgroundResource(R.drawable.discovery_iseewhobg);
					}
					viewHolder.discoveryLabelType2Tv.setText(labelTxt);
				} else if (labelType == 3) {
					viewHolder.discoveryLabelType1Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType2Rl.setVisibility(View.GONE);
					viewHolder.discoveryLabelType3Rl.setVisibility(View.VISIBLE);
					
					// For labelType 3, the discoveryType picks the sentence, the screen opened by
					// the more icon, and the leading icon set below.
					if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[11])) {
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						String html3 = "人加入你的Ya粉圈";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						sb.append(html3);
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						// Each labelType 3 kind opens its own list screen from the more icon, and
						// none of them pass extras.
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeYaFansCircle.class);
								startActivity(intent);
							}
						});

						// An empty labelTxt hides the icon without being parsed.
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must be a decimal integer here, because Integer.valueOf
							// throws NumberFormatException on anything else. The more icon appears
							// only when the count is above 3, so "4" shows it and "3" hides it.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[12])) {
						// A subType of "1" words the label as graffiti views and "2" as home page
						// views. Any other value leaves only the count after the fixed opening
						// text.
						String size = mDiscoveryEntitys.get(position).subType;
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						if (size.equals("1")) {
							String html3 = "人看过你的涂鸦";
							sb.append(html3);
						} else if (size.equals("2")) {
							String html3 = "人浏览过你的主页";
							sb.append(html3);
						}
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeTuya.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// As with the other label types, labelTxt must parse as an integer.
							// The more icon appears only for graffiti views (subType "1") with a
							// count above 1, so home page views never show it.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 1 && size.equals("1")) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[13])) {
						String html1 = "今天有";
						String html2 = "<font color='#128ffc'>"+labelTxt+"</font>";
						String html3 = "人看过你的相册相片";
						StringBuilder sb = new StringBuilder();
						sb.append(html1);
						sb.append(html2);
						sb.append(html3);
						Spanned spn = Html.fromHtml(sb.toString());
						viewHolder.discoveryLabelType3Tv.setText(spn);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryWhoSeeMeAlbum.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must parse as an integer. The more icon appears when the
							// count is above 3.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[15])) {
						// Types 15 and 16 show discoveryLabelSpannedTxt, which is prepared on the
						// entity. labelTxt is used for these types only to decide the more icon.
						viewHolder.discoveryLabelType3Tv.setText(mDiscoveryEntitys.get(position).discoveryLabelSpannedTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryISeeWhoAlbum.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// labelTxt must parse as an integer. The more icon appears when the
							// count is above 3, even though the visible text comes from
							// discoveryLabelSpannedTxt.
							int ct = Integer.valueOf(labelTxt);
							if (ct > 3) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[16])) {
						viewHolder.discoveryLabelType3Tv.setText(mDiscoveryEntitys.get(position).discoveryLabelSpannedTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, DiscoveryISeeWhoDongTai.class);
								startActivity(intent);
							}
						});
						
						if (labelTxt != null && labelTxt.length() > 0) {
							// The same rule as the graffiti-view label applies: the count must be
							// an integer, and the more icon needs subType "1" and a count above 1.
							int ct = Integer.valueOf(labelTxt);
							String size = mDiscoveryEntitys.get(position).subType;
							if (ct > 1 && size.equals("1")) {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.VISIBLE);
							} else {
								viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
							}
						} else {
							viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
						}
					} else {
						// Label types not listed above show the raw text and hide the more icon.
						// The icon's listener only logs.
						viewHolder.discoveryLabelType3Tv.setText(labelTxt);
						
						viewHolder.discoveryLabelMoreIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("MainActivity", "kbg, discovery label more else");
							}
						});
						viewHolder.discoveryLabelMoreIv.setVisibility(View.GONE);
					}

					// The icons are loaded on every bind. Types 11 and 16 get the fans icon, 12
					// the graffiti icon, and 13 and 15 the album icon, each placed left of the
					// text at intrinsic size. Other types set no icon here.
					Drawable img1 = getResources().getDrawable(R.drawable.discover_yafans_icon); 
					Drawable img2 = getResources().getDrawable(R.drawable.discover_tuya_icon);
					Drawable img3 = getResources().getDrawable(R.drawable.discover_album_icon);
					
					if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[11]) 
							|| mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[16])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img1, null, null, null);
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[12])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
					} else if (mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[13]) 
							|| mDiscoveryEntitys.get(position).discoveryType.equals(DiscoveryEntity.TYPE[15])) {
						viewHolder.discoveryLabelType3Tv.setCompoundDrawablesWithIntrinsicBounds(img3, null, null, null);
					}
				}
			}
			
			return view;
		}
	}
}
