package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnorio.model.TuyaEntity;
import com.solnorio.model.TuyaTopEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.setting.TuyaDetailActivity;
import com.solnorio.setting.TuyaTopDetailActivity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private DisplayImageOptions mOptionsDisPlayTuyaImage;

	private List<TuyaTopEntity> mTuyaTopList;

	private class DisconveryContentAdapter extends BaseAdapter {

		private class ViewHolder {
			public RelativeLayout discoveryContentRl;
			public RelativeLayout discoveryLabelType1Rl;
			public RelativeLayout discoveryLabelType2Rl;
			public RelativeLayout discoveryLabelType3Rl;
			public CircleImageView discoveryHeadCiv;
			public TextView discoveryName;
			public TextView discoveryTongGuanZhuTv;
			public TextView discoveryLabelType1Tv;
			public TextView discoveryLabelType2Tv;
			public TextView discoveryLabelType3Tv;
			public TextView discoveryNameHouZhuiNb;
			public TextView discoveryNameHouZhuiTouTiaoHuaTi;
			public TextView discoveryNameHouZhuiTvDaoshi;
			public TextView discoveryNameHouZhuiYaBangZhuangYuan;
			public TextView discoveryNameHouZhuiBaoPing;
			public TextView discoveryNameHouZhuiTodayBaoPing;
			public TextView discoveryNameHouZhuiTouTiaoXingWen;
			public TextView discoveryNameHouZhuiHuoRe;
			public ImageView tuyaTv;
			public ImageView zanTv;
			public TextView disconveryTitle;
			public TextView discoveryLocationTv;
			public RelativeLayout picType1Rl;
			public RelativeLayout picType2Rl;
			public RelativeLayout picType3Rl;
			public RelativeLayout picType3_1Rl;
			public RelativeLayout picType3_2Rl;
			public RelativeLayout picType4Rl;
			public RelativeLayout picType4_1Rl;
			public RelativeLayout picType4_2Rl;
			public RelativeLayout picType5Rl;
			public RelativeLayout picType6Rl;
			public RelativeLayout type2Rl1;
			public RelativeLayout type2Rl2;
			public RelativeLayout type2Rl3;
			public RelativeLayout type2Rl4;
			public ImageView isVideo;
			public ImageView type1Iv1;
			public ImageView type1Iv2;
			public CircleImageView type2Iv1;
			public CircleImageView type2Iv2;
			public CircleImageView type2Iv3;
			public CircleImageView type2Iv4;
			public ImageView type3Iv1;
			public ImageView type3Iv2;
			public ImageView type3Iv3;
			public ImageView type4Iv1;
			public ImageView type4Iv2;
			public ImageView type4Iv3;
			public ImageView type5Iv1;
			public ImageView type5Iv2;
			public ImageView type5Iv3;
			public ImageView type6Iv1;
			public TextView type2Tv1;
			public TextView type2Tv2;
			public TextView type2Tv3;
			public TextView type2Tv4;
			public ImageView liaoliaoTv;
			public ImageView moreTuyaTv;
			public ImageView moreTopicTv;
			public ImageView guanZhuTv;
			public TextView myHomePageTv;
			public ImageView dingYueTv;
		}
	}

	private class TuyaTopContentAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		/**
		 * The inflater is taken once from the given context and reused for every new row.
		 */
		public TuyaTopContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return mTuyaTopList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Lookups by view id happen only when a row is first inflated. Recycled rows reuse
				// the holder stored in the tag.
				convertView = inflater.inflate(R.layout.main_tuya_top_1_view_item, null);
				viewHolder = new ViewHolder();
			
				viewHolder.tuyaOwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_tv);
				viewHolder.tuya1OwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_1_tv);
				viewHolder.tuya2OwnerName = (TextView) convertView.findViewById(R.id.tuya_owner_2_tv);
				viewHolder.tuyaPosition = (TextView) convertView.findViewById(R.id.tuya_position_tv);
				
				viewHolder.tuyaOwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_head_pic_iv);
				
				viewHolder.tuya1OwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_1_head_pic_iv);
				viewHolder.tuya2OwnerHeadCiv = (CircleImageView) convertView.findViewById(R.id.tuya_owner_2_head_pic_iv);
				
				viewHolder.tuyaOwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_location_tv);
				viewHolder.tuya1OwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_1_location_tv);
				viewHolder.tuya2OwnerLocation = (TextView) convertView.findViewById(R.id.tuya_owner_2_location_tv);
				
				viewHolder.tuyaIv = (ImageView) convertView.findViewById(R.id.tuya_pic_iv);
				viewHolder.tuya1Iv = (ImageView) convertView.findViewById(R.id.tuya_1_pic_iv);
				viewHolder.tuya2Iv = (ImageView) convertView.findViewById(R.id.tuya_2_pic_iv);
				
				viewHolder.tuyaLikeTv = (TextView) convertView.findViewById(R.id.tuya_like_num_tv);
				viewHolder.tuyaUnLikeTv = (TextView) convertView.findViewById(R.id.tuya_unlike_num_tv);
				viewHolder.tuyaCollectTv = (TextView) convertView.findViewById(R.id.tuya_collect_num_tv);
				viewHolder.tuyaShareTv = (TextView) convertView.findViewById(R.id.tuya_share_num_tv);
				
				viewHolder.tuya1LikeTv = (TextView) convertView.findViewById(R.id.tuya_1_like_num_tv);
				viewHolder.tuya1UnLikeTv = (TextView) convertView.findViewById(R.id.tuya_1_unlike_num_tv);
				viewHolder.tuya1CollectTv = (TextView) convertView.findViewById(R.id.tuya_1_collect_num_tv);
				viewHolder.tuya1ShareTv = (TextView) convertView.findViewById(R.id.tuya_1_share_num_tv);
				
				viewHolder.tuya2LikeTv = (TextView) convertView.findViewById(R.id.tuya_2_like_num_tv);
				viewHolder.tuya2UnLikeTv = (TextView) convertView.findViewById(R.id.tuya_2_unlike_num_tv);
				viewHolder.tuya2CollectTv = (TextView) convertView.findViewById(R.id.tuya_2_collect_num_tv);
				viewHolder.tuya2ShareTv = (TextView) convertView.findViewById(R.id.tuya_2_share_num_tv);
				
				viewHolder.tuyaRelatedNews = (TextView) convertView.findViewById(R.id.tuya_related_news_tv);
				viewHolder.tuyaWeiguanNum = (TextView) convertView.findViewById(R.id.tuya_weiguan_tv);
				viewHolder.tuyaTiaozhanNum = (TextView) convertView.findViewById(R.id.tuya_tiaozhan_tv);
				viewHolder.slogan = (TextView) convertView.findViewById(R.id.tuya_pk_tv);
				viewHolder.changeSloganTv = (TextView) convertView.findViewById(R.id.change_slogan_tv);
				
				viewHolder.tuyaPkIv = (ImageView) convertView.findViewById(R.id.tuya_pk_iv);
				viewHolder.tuyaLikeIv = (ImageView) convertView.findViewById(R.id.tuya_like_iv);
				viewHolder.tuyaUnLikeIv = (ImageView) convertView.findViewById(R.id.tuya_unlike_iv);
				viewHolder.tuyaCollectIv = (ImageView) convertView.findViewById(R.id.tuya_collect_iv);
				viewHolder.tuyaShareIv = (ImageView) convertView.findViewById(R.id.tuya_share_iv);
				
				viewHolder.tuya1Rl = (RelativeLayout) convertView.findViewById(R.id.view5_1_rl);
				viewHolder.tuya2Rl = (RelativeLayout) convertView.findViewById(R.id.view5_2_rl);
				
				viewHolder.weiguanMoreIv = (ImageView) convertView.findViewById(R.id.tuya_weiguan_more_iv);
				viewHolder.tiaozhanMoreIv = (ImageView) convertView.findViewById(R.id.tuya_tiaozhan_more_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Every bind rereads the row's JSON, and all listeners below are set again on each
			// call. A recycled convertView would otherwise keep click handlers that captured
			// another row's jsonObject and position.
			final JSONObject jsonObject = mTuyaTopList.get(position).tuyaTopJsonObject;
			
			viewHolder.tuyaOwnerName.setText(jsonObject.optString("nickName"));
			viewHolder.tuyaOwnerLocation.setText(jsonObject.optString("province"));
			// The query suffix asks the image host for a thumbnail of a fixed size. Here the
			// owner's head is 100×100, challenger heads are 80×80, the main graffiti is 300×436
			// and challenger graffiti are 140×200. The prefix comes from the entity, not the JSON.
			String headUrl = mTuyaTopList.get(position).preUserUri + jsonObject.optString("userPhoto") + "?imageView2/1/w/" + "100" + "/h/" + "100";
			mImageLoader.displayImage(headUrl, viewHolder.tuyaOwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			// The profile screen gets the raw userPhoto and the prefix separately rather than the
			// sized headUrl, so it can build its own URL.
			viewHolder.tuyaOwnerHeadCiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, PersonDetailActivity.class);
					UserEntity userEntity = new UserEntity();
					userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
					userEntity.setUserHeadUrlPre(mTuyaTopList.get(position).preUserUri);
					userEntity.setUserId(jsonObject.optString("userId"));
					userEntity.setUserName(jsonObject.optString("nickName"));
					intent.putExtra("userEntity", userEntity);
					startActivity(intent);
				}
			});
			String tuyaUrl = mTuyaTopList.get(position).preGraffitiUri + jsonObject.optString("graffitiUri") + "?imageView2/1/w/" + "300" + "/h/" + "436";
			mImageLoader.displayImage(tuyaUrl, viewHolder.tuyaIv, mOptionsDisPlayTuyaImage);
			
			viewHolder.tuyaLikeTv.setText(jsonObject.optString("upNum"));
			viewHolder.tuyaUnLikeTv.setText(jsonObject.optString("downNum"));
			viewHolder.tuyaCollectTv.setText(jsonObject.optString("favoriteNum"));
			viewHolder.tuyaShareTv.setText(jsonObject.optString("shareNum"));
			
			viewHolder.tuyaRelatedNews.setText(jsonObject.optString("starName") + "☆星闻");
			viewHolder.tuyaWeiguanNum.setText("刚刚" + jsonObject.optString("onlookNum") + "人围观Ta");
			viewHolder.tuyaTiaozhanNum.setText("刚刚" + jsonObject.optString("fightNum") + "人挑战Ta");
			
			String slogan = jsonObject.optString("slogan");
			// optString gives an empty string when the key is missing, so the length test routes
			// both a missing and a blank slogan to the entity's defaultSlogan.
			if (slogan != null && slogan.length() > 0) {
				viewHolder.slogan.setText(slogan);
			} else {
				viewHolder.slogan.setText(mTuyaTopList.get(position).defaultSlogan);
			}

			// The rank shown is one-based: position 0 displays "NO.1", and position 4 displays
			// "NO.5".
			viewHolder.tuyaPosition.setText("NO." + (position + 1));
			
			// Each entry's fightList must hold at least two objects. Index 0 always fills the
			// tuya1 views and index 1 the tuya2 views, and nothing here checks the array's length
			// or that the array exists.
			final JSONArray jsonArray = jsonObject.optJSONArray("fightList");
			
			viewHolder.tuya1OwnerName.setText(jsonArray.optJSONObject(0).optString("nickName"));
			viewHolder.tuya2OwnerName.setText(jsonArray.optJSONObject(1).optString("nickName"));
			viewHolder.tuya1OwnerLocation.setText(jsonArray.optJSONObject(0).optString("province"));
			viewHolder.tuya2OwnerLocation.setText(jsonArray.optJSONObject(1).optString("province"));
			
			String headUrl1 = mTuyaTopList.get(position).preUserUri + jsonArray.optJSONObject(0).optString("userPhoto") + "?imageView2/1/w/" + "80" + "/h/" + "80";
			mImageLoader.displayImage(headUrl1, viewHolder.tuya1OwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			String headUrl2 = mTuyaTopList.get(position).preUserUri + jsonArray.optJSONObject(1).optString("userPhoto") + "?imageView2/1/w/" + "80" + "/h/" + "80";
			mImageLoader.displayImage(headUrl2, viewHolder.tuya2OwnerHeadCiv, mOptionsUserHeadUrlDisPlayImage);
			
			String tuya1Url = mTuyaTopList.get(position).preGraffitiUri + jsonArray.optJSONObject(0).optString("graffitiUri") + "?imageView2/1/w/" + "140" + "/h/" + "200";
			mImageLoader.displayImage(tuya1Url, viewHolder.tuya1Iv, mOptionsDisPlayTuyaImage);
			String tuya2Url = mTuyaTopList.get(position).preGraffitiUri + jsonArray.optJSONObject(1).optString("graffitiUri") + "?imageView2/1/w/" + "140" + "/h/" + "200";
			mImageLoader.displayImage(tuya2Url, viewHolder.tuya2Iv, mOptionsDisPlayTuyaImage);
			
			viewHolder.tuya1LikeTv.setText(jsonArray.optJSONObject(0).optString("upNum"));
			viewHolder.tuya1UnLikeTv.setText(jsonArray.optJSONObject(0).optString("downNum"));
			viewHolder.tuya1CollectTv.setText(jsonArray.optJSONObject(0).optString("favoriteNum"));
			viewHolder.tuya1ShareTv.setText(jsonArray.optJSONObject(0).optString("shareNum"));
			
			viewHolder.tuya2LikeTv.setText(jsonArray.optJSONObject(1).optString("upNum"));
			viewHolder.tuya2UnLikeTv.setText(jsonArray.optJSONObject(1).optString("downNum"));
			viewHolder.tuya2CollectTv.setText(jsonArray.optJSONObject(1).optString("favoriteNum"));
			viewHolder.tuya2ShareTv.setText(jsonArray.optJSONObject(1).optString("shareNum"));
			
			viewHolder.tuyaPkIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// This opens the drawing screen in challenge mode against this row's news
					// item. The "pk" flag is what separates it from a plain drawing.
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("pk", true);
					intent.setClass(MainActivity.this, DrawTuyaActivity.class);
					startActivity(intent);
				}
			});
			
			// The owner may edit the slogan; everyone else gets the challenge button
			if (jsonObject.optString("userId").equals(SharedPrefer.getUserId())) {
				viewHolder.changeSloganTv.setVisibility(View.VISIBLE);
				viewHolder.tuyaPkIv.setVisibility(View.GONE);
			} else {
				viewHolder.changeSloganTv.setVisibility(View.GONE);
				viewHolder.tuyaPkIv.setVisibility(View.VISIBLE);
			}
			
			viewHolder.changeSloganTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the row position is passed here, so the slogan dialog must resolve the
					// entry from mTuyaTopList itself.
					popChangeSloganView(position);
				}
			});
			
			viewHolder.tuyaLikeIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The like, unlike and collect handlers all send the row's graffitiId together
					// with its position. They read the id when clicked, not when the row is bound.
					String tuyaId = jsonObject.optString("graffitiId");
					sendLiketoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaUnLikeIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tuyaId = jsonObject.optString("graffitiId");
					sendUnliketoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaCollectIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tuyaId = jsonObject.optString("graffitiId");
					sendCollecttoServer(tuyaId, position);
				}
			});
			
			viewHolder.tuyaShareIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This builds the URL from the same prefix and graffitiUri as the displayed
					// image, but without the size suffix, so the share gets the full-size image.
					String tuyaUrl = mTuyaTopList.get(position).preGraffitiUri + jsonObject.optString("graffitiUri");
					UmengShare.getInstance().getSharetTuyaLinkFromServer(MainActivity.this, jsonObject.optString("newsId"), jsonObject.optString("graffitiId"), tuyaUrl);
				}
			});
			
			// This opens the first challenger's graffiti by its own graffitiId. tuya2Rl does the
			// same for index 1 with identical extras, so change both together.
			viewHolder.tuya1Rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaDetailActivity.class);
					intent.putExtra("fromType", 3);
					String tuyaid = jsonArray.optJSONObject(0).optString("graffitiId");
					intent.putExtra("fromPush", true);
					intent.putExtra("tuya_id", tuyaid);
					startActivity(intent);
				}
			});
			viewHolder.tuya2Rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaDetailActivity.class);
					intent.putExtra("fromType", 3);
					String tuyaid = jsonArray.optJSONObject(1).optString("graffitiId");
					intent.putExtra("fromPush", true);
					intent.putExtra("tuya_id", tuyaid);
					startActivity(intent);
				}
			});
			
			// Tapping the main image and tapping the watchers' "more" arrow open the same
			// top-detail screen with the same newsId and tuya_id.
			viewHolder.tuyaIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaTopDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("tuya_id", jsonObject.optString("graffitiId"));
					startActivity(intent);
				}
			});
			
			viewHolder.weiguanMoreIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TuyaTopDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("tuya_id", jsonObject.optString("graffitiId"));
					startActivity(intent);
				}
			});
			
			// The challengers' "more" arrow opens the news item itself rather than the graffiti,
			// with flags that ask it to land on its graffiti label.
			viewHolder.tiaozhanMoreIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, NewsDetailActivity.class);
					intent.putExtra("newsId", jsonObject.optString("newsId"));
					intent.putExtra("isFromPush", true);
					intent.putExtra("toTuyaLabel", true);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	// Orders tuya entities by up-vote count, highest first
	public class TuyaComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Sorting with this comparator puts the highest up-vote count first. For example, lhs
			// "12" and rhs "5" give 5 - 12 = -7, so lhs comes first. If either argument is null
			// the result is 0, and such pairs count as equal.
			int result = 0;
			if (lhs != null && rhs != null) {
				TuyaEntity lhsTuyaEntity = (TuyaEntity) lhs;
				TuyaEntity rhsTuyaEntity = (TuyaEntity) rhs;
				
				// Both arguments must be TuyaEntity instances whose getUpNumber holds a decimal
				// integer string. Integer.valueOf throws NumberFormatException on anything else,
				// and the casts above throw ClassCastException for other types.
				int lhsTuyaUpNumber = Integer.valueOf(lhsTuyaEntity.getUpNumber());
				int rhsTuyaUpNumber = Integer.valueOf(rhsTuyaEntity.getUpNumber());
				
				result = rhsTuyaUpNumber - lhsTuyaUpNumber;
			}
			return result;
		}

	}
	
}
