package com.solnorio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.NewsContentEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TopicContentEntity;
import com.solnorio.model.TuyaTopEntity;
import com.solnorio.tuya.DrawTuyaActivity;
import com.solrador.solnorio.R;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;

public class MainActivity extends Activity implements View.OnClickListener {

	private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
    private DisplayImageOptions mOptions9PicTypeDisPlayImage;

	private List<NewsContentEntity> mContentEntitys;

	private List<TopicContentEntity> mTopicEntitys;

    private PullToRefreshListView mTuyaTopPullRefreshListView;

    private List<TuyaTopEntity> mTuyaTopList;
	
	private List<StarEntity> mMyConcernStartList; // 已经订阅过的

    /**
     * Adapter for the tuya ranking list. The update methods change a single row in place, so a
     * counter change does not rebind the whole list.
     */
    private class TuyaTopContentAdapter extends BaseAdapter{

		/**
		 * Adds one like to the row at this data position, in the JSON model and in the row's view
		 * if it is on screen.
		 */
		public void  updateLikeViewItem(int position) {
            try {
                // The JSON is updated first so a later rebind of this row shows the new count even
                // when the row is off screen. optInt gives 0 for a missing key, so a missing
                // "upNum" becomes 1; 5 becomes 6.
                int like = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("upNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("upNum", like + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			// The +1 maps the adapter position to a child index of the inner ListView, which
			// counts one row ahead of the data rows. Subtracting the first visible position turns
			// it into an index among the children on screen, e.g. position 4 with first visible 2
			// gives child 3.
			int visibleLastIndex = position + 1;
			ListView actualListView = (ListView) mTuyaTopPullRefreshListView.getRefreshableView();
			int visibleFirstIndex=actualListView.getFirstVisiblePosition();
			int visiblePos = visibleLastIndex - visibleFirstIndex;
			// A negative index means the row has scrolled above the screen; only the JSON copy
			// changes then.
			if(visiblePos >= 0) {
				View view = actualListView.getChildAt(visiblePos);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Log.e("MainActivity", "kbg, update, like:" + viewHolder.tuyaLikeTv.getText());
                // The shown number is read back from the TextView, so its text must be a plain
                // decimal integer or Integer.valueOf throws NumberFormatException.
                int count = Integer.valueOf(viewHolder.tuyaLikeTv.getText().toString());
                viewHolder.tuyaLikeTv.setText((count + 1) + "");
			}
		}

		/**
		 * Same steps as updateLikeViewItem, applied to "downNum" and the unlike counter.
		 */
		public void  updateUnLikeViewItem(int position) {
            try {
                int unlike = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("downNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("downNum", unlike + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			int visibleLastIndex = position + 1;
			ListView actualListView = (ListView) mTuyaTopPullRefreshListView.getRefreshableView();
			int visibleFirstIndex=actualListView.getFirstVisiblePosition();
			int visiblePos = visibleLastIndex - visibleFirstIndex;
			if(visiblePos >= 0) {
				View view = actualListView.getChildAt(visiblePos);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Log.e("MainActivity", "kbg, update, unlike:" + viewHolder.tuyaUnLikeTv.getText());
                int count = Integer.valueOf(viewHolder.tuyaUnLikeTv.getText().toString());
                viewHolder.tuyaUnLikeTv.setText((count + 1) + "");
			}
		}

        /**
         * Same steps as updateLikeViewItem, applied to "favoriteNum" and the collect counter.
         */
        public void  updateCollectViewItem(int position) {
            try {
                int unlike = ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.optInt("favoriteNum");
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("favoriteNum", unlike + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int visibleLastIndex = position + 1;
            ListView actualListView = (ListView) mTuyaTopPullRefreshListView.getRefreshableView();
            int visibleFirstIndex=actualListView.getFirstVisiblePosition();
            int visiblePos = visibleLastIndex - visibleFirstIndex;
            if(visiblePos >= 0) {
                View view = actualListView.getChildAt(visiblePos);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Log.e("MainActivity", "kbg, update, collect:" + viewHolder.tuyaCollectTv.getText());
                int count = Integer.valueOf(viewHolder.tuyaCollectTv.getText().toString());
                viewHolder.tuyaCollectTv.setText((count + 1) + "");
            }
        }

        /**
         * Replaces the row's slogan in the JSON under the key "slogan" and, if the row is on
         * screen, in its TextView. It uses the same child-index offset as the counter updates.
         */
        public void  updateSolganViewItem(String newSolgan, int position) {
            try {
                ((TuyaTopEntity) mTuyaTopList.get(position)).tuyaTopJsonObject.put("slogan", newSolgan);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int visibleLastIndex = position + 1;
            ListView actualListView = (ListView) mTuyaTopPullRefreshListView.getRefreshableView();
            int visibleFirstIndex=actualListView.getFirstVisiblePosition();
            int visiblePos = visibleLastIndex - visibleFirstIndex;
            if(visiblePos >= 0) {
                View view = actualListView.getChildAt(visiblePos);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Log.e("MainActivity", "kbg, update, slogan:" + viewHolder.slogan.getText());
                viewHolder.slogan.setText(newSolgan);
            }
        }

		/**
		 * One holder per inflated row, stored as the view's tag. The update methods cast the tag
		 * back to this type.
		 */
		private class ViewHolder {
            public TextView tuyaOwnerName;
            public TextView tuyaOwnerLocation;
            public TextView slogan;
            public TextView tuyaPosition;
            public TextView tuyaWeiguanNum;
            public TextView tuyaTiaozhanNum;
            public TextView tuyaRelatedNews;
            public ImageView tiaozhanMoreIv;
            public ImageView weiguanMoreIv;
            public CircleImageView tuyaOwnerHeadCiv;
            public ImageView tuyaPkIv;
            public ImageView tuyaIv;
            public TextView tuyaLikeTv;
            public TextView tuyaUnLikeTv;
            public TextView tuyaCollectTv;
            public TextView changeSloganTv;
            public TextView tuyaShareTv;
            public ImageView tuyaLikeIv;
            public ImageView tuyaUnLikeIv;
            public ImageView tuyaCollectIv;
            public ImageView tuyaShareIv;

            public RelativeLayout tuya1Rl;
            public RelativeLayout tuya2Rl;

            public ImageView tuya1Iv;
            public ImageView tuya2Iv;
            public CircleImageView tuya1OwnerHeadCiv;
            public CircleImageView tuya2OwnerHeadCiv;
            public TextView tuya1OwnerName;
            public TextView tuya2OwnerName;
            public TextView tuya1OwnerLocation;
            public TextView tuya2OwnerLocation;
            public TextView tuya1ShareTv;
            public TextView tuya2ShareTv;
            public TextView tuya1LikeTv;
            public TextView tuya1UnLikeTv;
            public TextView tuya1CollectTv;
            public TextView tuya2LikeTv;
            public TextView tuya2UnLikeTv;
            public TextView tuya2CollectTv;
        }
	}

    /**
     * Sorts topics by tuya count, largest first. If either argument is null they compare as equal.
     */
    public class TopicComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			int result = 0;
			if (o1 != null && o2 != null) {
				TopicContentEntity topic1 = (TopicContentEntity) o1;
				TopicContentEntity topic2 = (TopicContentEntity) o2;
				// The counts are strings and must parse as decimal integers, or the sort throws
				// NumberFormatException.
				int topic1TuyaNumber = Integer.valueOf(topic1.getTopicTuyaNum());
				int topic2TuyaNumber = Integer.valueOf(topic2.getTopicTuyaNum());
				// topic2 minus topic1 gives the descending order, e.g. counts 3 and 7 give 4, so
				// the topic with 7 comes first.
				result = topic2TuyaNumber - topic1TuyaNumber;
			}
			return result;
		}

	}

	/**
	 * Adapter for the topic list. The rows are read straight from mTopicEntitys by position.
	 */
	private class TopicContentAdapter extends BaseAdapter
	 {

		private LayoutInflater inflater;

		public TopicContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTopicEntitys.size();
		}

		/**
		 * This returns null and getItemId returns 0, so any code outside the adapter must index
		 * mTopicEntitys itself.
		 */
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
			ViewHolder viewHolder ;
			// Rows are recycled, so every branch below sets each view's visibility both ways. A
			// reused row must not keep the state of its old topic.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.main_topic_item, null);
				viewHolder = new ViewHolder();
				viewHolder.topicMarkRl = (RelativeLayout)convertView.findViewById(R.id.topic_mark_rl);
				viewHolder.topicItemRl = (RelativeLayout)convertView.findViewById(R.id.topic_type_rl);
				viewHolder.topicMarkTv = (TextView)convertView.findViewById(R.id.topic_mark_tv);
				viewHolder.topicStarName = (TextView) convertView.findViewById(R.id.topic_star_name_tv);
				viewHolder.topicTitle = (TextView) convertView.findViewById(R.id.topic_title_tv);
				viewHolder.topicTuyaNum = (TextView) convertView.findViewById(R.id.topic_tuya_number_tv);
				viewHolder.topicHaveSeen = (TextView) convertView.findViewById(R.id.topic_have_seen_tv);
				viewHolder.starTopicNumber = (TextView) convertView.findViewById(R.id.topic_number_tv);
				viewHolder.topicTime = (TextView) convertView.findViewById(R.id.topic_time_tv);
				viewHolder.starHeadCiv = (CircleImageView) convertView.findViewById(R.id.topic_star_head_iv);
				viewHolder.starCrownIv = (ImageView) convertView.findViewById(R.id.topic_star_crown_iv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.topic_star_add_iv);
				viewHolder.drawTuyaIv = (ImageView) convertView.findViewById(R.id.topic_draw_tuya_iv);

				viewHolder.tuyaPicRl = (RelativeLayout) convertView.findViewById(R.id.topic_pic_rl);
				viewHolder.tuyaIv1 = (ImageView) convertView.findViewById(R.id.topic_tuya_1_iv);
				viewHolder.tuyaIv2 = (ImageView) convertView.findViewById(R.id.topic_tuya_2_iv);
				viewHolder.tuyaIv3 = (ImageView) convertView.findViewById(R.id.topic_tuya_3_iv);

				viewHolder.tuyaIv4 = (ImageView) convertView.findViewById(R.id.topic_tuya_4_iv);
				viewHolder.tuyaIv5 = (ImageView) convertView.findViewById(R.id.topic_tuya_5_iv);
				viewHolder.tuyaIv6 = (ImageView) convertView.findViewById(R.id.topic_tuya_6_iv);

				viewHolder.tuyaIv7 = (ImageView) convertView.findViewById(R.id.topic_tuya_7_iv);
				viewHolder.tuyaIv8 = (ImageView) convertView.findViewById(R.id.topic_tuya_8_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			//设置数据
			if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("-1")){
				// 本周精选，显示本周精选图标
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				// Type "-1" and type "-2" rows are section headers with only a label. Any other
				// type is a full topic row.
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("本周精选");
			}else if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("-2")){
				viewHolder.topicMarkRl.setVisibility(View.VISIBLE);
				viewHolder.topicItemRl.setVisibility(View.GONE);
				viewHolder.topicMarkTv.setText("往期推荐");
			}else{
				viewHolder.topicMarkRl.setVisibility(View.GONE);
				viewHolder.topicItemRl.setVisibility(View.VISIBLE);
				// Only topics of type "1" show the crown.
				if(((TopicContentEntity) mTopicEntitys.get(position)).getTopicType().equals("1")){
					viewHolder.starCrownIv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.starCrownIv.setVisibility(View.GONE);
				}
				viewHolder.topicStarName.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicStarName());
				viewHolder.topicTitle.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTitle());
				viewHolder.topicTuyaNum.setText(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaNum());
				viewHolder.topicHaveSeen.setText(((TopicContentEntity) mTopicEntitys.get(position)).getHaveSeen());
				viewHolder.starTopicNumber.setText(((TopicContentEntity) mTopicEntitys.get(position)).getStarTopicNum() + "个话题");
				viewHolder.topicTime.setText(showTopicTimeRules(((TopicContentEntity) mTopicEntitys.get(position)).getTopicTime()));

				// 增加七牛云图片的规格限制
				String starHeadUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getStarPhotoPreUri()
						+ ((TopicContentEntity) mTopicEntitys.get(position)).getStarPhotoUri()
						+ "?imageView2/1/w/80/h/80";
				// The size suffix is appended after the stored path, e.g. a prefix plus "a.jpg"
				// requests "a.jpg?imageView2/1/w/80/h/80".
				mImageLoader.displayImage(starHeadUrl, viewHolder.starHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);

				viewHolder.starHeadCiv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, StarNewsActivity.class);

						// 传递当前所选的StarEntity对象
						StarEntity starEntity = new StarEntity();
						starEntity.starId = ((TopicContentEntity) mTopicEntitys.get(position)).getStarId();
						starEntity.starName = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicStarName();
						intent.putExtra("starEntity", starEntity);

						startActivity(intent);
					}
				});

				viewHolder.addConcern.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int count = ConcernDbController.getInstance(TouTiaoApplication.getContext()).getAllCount();
						Log.e("MainActivity", "kbg, topic add concern, total size:" + count);
						// The limit is counted from the local concern database, not from
						// mMyConcernStartList. With 10 or more stored, no new subscription is
						// sent.
						if(count < 10){
							// 已订阅的明星只作提示，未订阅的添加到服务器
							for(int i = 0; i < mMyConcernStartList.size(); i ++){
								// Before the server call, the star is checked against the list of
								// stars already subscribed. A match only shows a toast and
								// returns.
								if(((TopicContentEntity) mTopicEntitys.get(position)).getStarId().
										equals(((StarEntity) mMyConcernStartList.get(i)).starId)){
                                    Toast.makeText(MainActivity.this, "已经订阅", Toast.LENGTH_SHORT).show();
									return ;
								}
							}
							addConcernToServer(((TopicContentEntity) mTopicEntitys.get(position)).getStarId(), true, true);
						}else{
                            Toast.makeText(MainActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
						}
					}
				});

				viewHolder.drawTuyaIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The topic id is passed to DrawTuyaActivity under the extra "newsId".
						intent.putExtra("newsId", ((TopicContentEntity) mTopicEntitys.get(position)).getTopicId());
						intent.setClass(MainActivity.this, DrawTuyaActivity.class);
						startActivity(intent);
					}
				});

				String imageUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaList();

				if (imageUrl != null && imageUrl.length() > 0) {
					String preUrl = ((TopicContentEntity) mTopicEntitys.get(position)).getTuyaPhotoPre();
					// The tuya paths are joined with "<>". Each image URL is the prefix, then the
					// path, then the 94x136 size suffix.
					String[] uris = ((TopicContentEntity) mTopicEntitys.get(position)).getTopicTuyaList().split("<>");
					String qiniuShapeString = "?imageView2/1/w/94/h/136";
					// At most eight thumbnails exist. With three paths, slots 1 to 3 are shown and
					// 4 to 8 are hidden. Paths past the eighth are ignored.
					if (uris.length >= 1) {
						mImageLoader.displayImage(preUrl + uris[0] + qiniuShapeString, viewHolder.tuyaIv1, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv1.setVisibility(View.GONE);
					}
					if (uris.length >= 2) {
						mImageLoader.displayImage(preUrl + uris[1] + qiniuShapeString, viewHolder.tuyaIv2, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv2.setVisibility(View.GONE);
					}
					if (uris.length >= 3) {
						mImageLoader.displayImage(preUrl + uris[2] + qiniuShapeString, viewHolder.tuyaIv3, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv3.setVisibility(View.GONE);
					}

					if (uris.length >= 4) {
						mImageLoader.displayImage(preUrl + uris[3] + qiniuShapeString, viewHolder.tuyaIv4, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv4.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv4.setVisibility(View.GONE);
					}
					if (uris.length >= 5) {
						mImageLoader.displayImage(preUrl + uris[4] + qiniuShapeString, viewHolder.tuyaIv5, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv5.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv5.setVisibility(View.GONE);
					}
					if (uris.length >= 6) {
						mImageLoader.displayImage(preUrl + uris[5] + qiniuShapeString, viewHolder.tuyaIv6, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv6.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv6.setVisibility(View.GONE);
					}
					if (uris.length >= 7) {
						mImageLoader.displayImage(preUrl + uris[6] + qiniuShapeString, viewHolder.tuyaIv7, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv7.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv7.setVisibility(View.GONE);
					}
					if (uris.length >= 8) {
						mImageLoader.displayImage(preUrl + uris[7] + qiniuShapeString, viewHolder.tuyaIv8, mOptions9PicTypeDisPlayImage);
						viewHolder.tuyaIv8.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tuyaIv8.setVisibility(View.GONE);
					}
					// The picture area is shown only when the tuya list string is non-null and
					// non-empty.
					viewHolder.tuyaPicRl.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tuyaPicRl.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView topicMarkTv;
			private RelativeLayout topicMarkRl;
			private RelativeLayout topicItemRl;
			private RelativeLayout tuyaPicRl;
			private TextView topicStarName;
			private TextView topicTitle;
			private TextView topicTuyaNum;
			private TextView topicHaveSeen;
			private TextView starTopicNumber;
			private TextView topicTime;
			private CircleImageView starHeadCiv;
			private ImageView starCrownIv;
			private ImageView addConcern;
			private ImageView drawTuyaIv;
			private ImageView tuyaIv1;
			private ImageView tuyaIv2;
			private ImageView tuyaIv3;
			private ImageView tuyaIv4;
			private ImageView tuyaIv5;
			private ImageView tuyaIv6;
			private ImageView tuyaIv7;
			private ImageView tuyaIv8;
		}

	}

	private class NewsContentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public NewsContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mContentEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
