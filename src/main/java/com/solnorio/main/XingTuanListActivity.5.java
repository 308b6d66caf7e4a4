package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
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
import com.solnorio.chat.ChatActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.model.XingTuanEntity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This activity shows one group's feed in a list of mixed item kinds. Each list entry carries a
 * type code, its JSON and the URI prefixes its images need.
 */
public class XingTuanListActivity extends Activity implements View.OnClickListener{
    /**
     * Separate display options are kept for plain pictures, graffiti, news banners and round user
     * heads. Each row picks the set for its image kind.
     */
    private DisplayImageOptions mOptionsDisPlayImage;
    private DisplayImageOptions mOptionsDisPlayTuyaImage;
    private DisplayImageOptions mOptionsNewsBannerDisPlayImage;
    private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
    
    private ImageLoader mImageLoader;

    /**
     * This is the group shown on screen, starting at 1. Invitations in code 12 rows compare their
     * starId against it.
     */
    private int mCurrentStarGroupId = 1;
    private String mCurrentGroupName;
    /**
     * A value of 0 or below means the current user has joined no group, and invitations in code 21
     * rows are then refused.
     */
    private int mMyGroupId;
    /**
     * This holds the id of the last invitation tapped in a code 12 row. It starts as "0" until
     * such a tap.
     */
    private String mYaoId = "0";

    /**
     * This list backs the adapter, and each entry's type field picks its layout in getView.
     */
    private List<XingTuanEntity> mXingTuanContentEntitys = new ArrayList<XingTuanEntity>();

    /**
     * A single player is shared by every voice button, so only one clip plays at a time.
     */
    private MediaPlayer mMp3Player;
    
    /**
     * A single item layout holds ten containers, and each bind shows exactly one. Code mapping: 1
     * to 9 use type2, 11 uses type4, 12 and 21 use type5, 13 and 16 use type6, 14 and 18 use
     * type7, 15 and 17 use type8, 19 uses type9, 20 uses type10, and 22 uses type3. Only these
     * codes touch visibility. For any other code the row keeps whatever was shown when the view
     * was last bound.
     */
    private class XingTuanContentAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public XingTuanContentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The row count is simply the size of the backing list, and an empty list shows no rows.
         */
        public int getCount() {
            return mXingTuanContentEntitys.size();
        }

        public Object getItem(int position1) {
            return null;
        }

        public long getItemId(int position1) {
            // The id is the position, so ids are not stable when the list changes.
            return position1;
        }

        /**
         * Every listener is reassigned on each bind, so a recycled view never keeps a click target
         * from its previous row. The listeners capture the final position and jsonObject. Any
         * prefix they read through mXingTuanContentEntitys.get(position) comes from whatever entry
         * sits at that index when the click happens.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            
            // The holder is built once per inflated view and kept in its tag. Later binds reuse it
            // and skip all the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_xingtuan_content_item, null);
                viewHolder = new ViewHolder();
                viewHolder.type1 = (RelativeLayout)convertView.findViewById(R.id.type1);
                viewHolder.type2 = (RelativeLayout)convertView.findViewById(R.id.type2);
                viewHolder.type2LabelTv = (TextView)convertView.findViewById(R.id.type2_tv);
                viewHolder.type3 = (RelativeLayout)convertView.findViewById(R.id.type3);
                viewHolder.type3PicIv = (ImageView)convertView.findViewById(R.id.type3_pic_iv);
                viewHolder.type3Person1Civ = (CircleImageView)convertView.findViewById(R.id.type3_person1_touxiang_civ);
                viewHolder.type3Person2Civ = (CircleImageView)convertView.findViewById(R.id.type3_person2_touxiang_civ);
                viewHolder.type3Person3Civ = (CircleImageView)convertView.findViewById(R.id.type3_person3_touxiang_civ);
                viewHolder.type3Person1NameTv = (TextView)convertView.findViewById(R.id.type3_person_1_tv);
                viewHolder.type3Person2NameTv = (TextView)convertView.findViewById(R.id.type3_person_2_tv);
                viewHolder.type3Person3NameTv = (TextView)convertView.findViewById(R.id.type3_person_3_tv);
                viewHolder.type3PaiMingTv = (TextView)convertView.findViewById(R.id.type3_paiming_tv);
                viewHolder.type3JieShuTimeTv = (TextView)convertView.findViewById(R.id.type3_jiesu_tv);
                viewHolder.type3TouPiaoIv = (ImageView)convertView.findViewById(R.id.type3_toupiao_iv);
                viewHolder.type4 = (RelativeLayout)convertView.findViewById(R.id.type4);
                viewHolder.type4PicIv = (ImageView)convertView.findViewById(R.id.type4_pic_iv);
                viewHolder.type4LiuLanTv = (TextView)convertView.findViewById(R.id.type4_liulan_tv);
                viewHolder.type4PingLunTv = (TextView)convertView.findViewById(R.id.type4_pinglun_tv);
                viewHolder.type4ContentTv = (TextView)convertView.findViewById(R.id.type4_content_tv);
                viewHolder.type4CanJiaIv = (ImageView)convertView.findViewById(R.id.type4_canjia_iv);
                viewHolder.type5 = (RelativeLayout)convertView.findViewById(R.id.type5);
                viewHolder.type5HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type5_head_type1_rl);
                viewHolder.type5HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type5_head_type2_rl);
                viewHolder.type5StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type5_star_head_iv);
                viewHolder.type5StarName = (TextView)convertView.findViewById(R.id.type5_star_name_tv);
                viewHolder.type5StarLabel = (TextView)convertView.findViewById(R.id.type5_star_label_tv);
                viewHolder.type5HeadIv = (ImageView)convertView.findViewById(R.id.type5_user_head_iv);
                viewHolder.type5UserName = (TextView)convertView.findViewById(R.id.type5_user_name_tv);
                viewHolder.type5UserLocation = (TextView)convertView.findViewById(R.id.type5_user_location_tv);
                viewHolder.type5UserLabel = (TextView)convertView.findViewById(R.id.type5_user_label_tv);
                viewHolder.type5Title = (TextView)convertView.findViewById(R.id.type5_title_tv);
                viewHolder.type5QiangxinrenRl = (RelativeLayout)convertView.findViewById(R.id.type5_xinren_rl);
                viewHolder.type5YaoRuTuanIv = (ImageView)convertView.findViewById(R.id.type5_yaorutuan_iv);
                viewHolder.type5DaZhaohuIv = (ImageView)convertView.findViewById(R.id.type5_dazhaohu_iv);
                viewHolder.type5ZenghekaIv = (ImageView)convertView.findViewById(R.id.type5_zengheka_iv);
                viewHolder.type5LingfuliIv = (ImageView)convertView.findViewById(R.id.type5_lingfuli_iv);
                viewHolder.type5QurutuanIv = (ImageView)convertView.findViewById(R.id.type5_qurutuan_iv);
                viewHolder.type6 = (RelativeLayout)convertView.findViewById(R.id.type6);
                viewHolder.type6HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type6_head1_rl);
                viewHolder.type6HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type6_head2_rl);
                viewHolder.type6StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type6_star_head_civ);
                viewHolder.type6HeadIv = (ImageView)convertView.findViewById(R.id.type6_user_head_iv);
                viewHolder.type6UserName = (TextView)convertView.findViewById(R.id.type6_user_name_tv);
                viewHolder.type6UserLocation = (TextView)convertView.findViewById(R.id.type6_user_location_tv);
                viewHolder.type6UserLabel = (ImageView)convertView.findViewById(R.id.type6_user_label_tv);
                viewHolder.type6UserInfo = (TextView)convertView.findViewById(R.id.type6_user_info_tv);
                viewHolder.type6PicType1 = (RelativeLayout)convertView.findViewById(R.id.type6_pic1_rl);
                viewHolder.type6PicType2 = (RelativeLayout)convertView.findViewById(R.id.type6_pic2_rl);
                viewHolder.type6Pic1 = (ImageView)convertView.findViewById(R.id.type6_pic1_iv);
                viewHolder.type6Pic2 = (ImageView)convertView.findViewById(R.id.type6_pic2_iv);
                viewHolder.type6Pic1ShareTv = (TextView)convertView.findViewById(R.id.type6_pic1_share_tv);
                viewHolder.type6Pic1ZanTv = (TextView)convertView.findViewById(R.id.type6_pic1_zan_tv);
                viewHolder.type6Pic2ShareTv = (TextView)convertView.findViewById(R.id.type6_pic2_share_tv);
                viewHolder.type6Pic2ZanTv = (TextView)convertView.findViewById(R.id.type6_pic2_zan_tv);
                viewHolder.type7 = (RelativeLayout)convertView.findViewById(R.id.type7);
                viewHolder.type7HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type7_head1_rl);
                viewHolder.type7HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type7_head2_rl);
                viewHolder.type7StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type7_star_head_iv);
                viewHolder.type7HeadIv = (ImageView)convertView.findViewById(R.id.type7_user_head_iv);
                viewHolder.type7UserName = (TextView)convertView.findViewById(R.id.type7_user_name_tv);
                viewHolder.type7UserLocation = (TextView)convertView.findViewById(R.id.type7_user_location_tv);
                viewHolder.type7UserLabel = (ImageView)convertView.findViewById(R.id.type7_user_label_tv);
                viewHolder.type7Title = (TextView)convertView.findViewById(R.id.type7_title_tv);
                viewHolder.type7Content = (TextView)convertView.findViewById(R.id.type7_content_tv);
                viewHolder.type7Pic1 = (ImageView)convertView.findViewById(R.id.type7_pic1_iv);
                viewHolder.type7Pic2 = (ImageView)convertView.findViewById(R.id.type7_pic2_iv);
                viewHolder.type7TimeTv = (TextView)convertView.findViewById(R.id.type7_time_tv);
                viewHolder.type7SeenTv = (TextView)convertView.findViewById(R.id.type7_seen_tv);
                viewHolder.type7TuyaNumTv = (TextView)convertView.findViewById(R.id.type7_tuya_num_tv);
                viewHolder.type8 = (RelativeLayout)convertView.findViewById(R.id.type8);
                viewHolder.type8HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type8_head1_rl);
                viewHolder.type8HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type8_head2_rl);
                viewHolder.type8StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type8_star_head_iv);
                viewHolder.type8HeadIv = (ImageView)convertView.findViewById(R.id.type8_user_head_iv);
                viewHolder.type8UserName = (TextView)convertView.findViewById(R.id.type8_user_name_tv);
                viewHolder.type8UserLocation = (TextView)convertView.findViewById(R.id.type8_user_location_tv);
                viewHolder.type8UserLabel = (ImageView)convertView.findViewById(R.id.type8_user_label_tv);
                viewHolder.type8Title = (TextView)convertView.findViewById(R.id.type8_title_tv);
                viewHolder.type8Content = (TextView)convertView.findViewById(R.id.type8_content_tv);
                viewHolder.type8Pic1 = (ImageView)convertView.findViewById(R.id.type8_pic_iv);
                viewHolder.type8TimeTv = (TextView)convertView.findViewById(R.id.type8_time_tv);
                viewHolder.type8SeenTv = (TextView)convertView.findViewById(R.id.type8_seen_tv);
                viewHolder.type8TuyaNumTv = (TextView)convertView.findViewById(R.id.type8_tuya_num_tv);
                viewHolder.type9 = (RelativeLayout)convertView.findViewById(R.id.type9);
                viewHolder.type9HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type9_head1_rl);
                viewHolder.type9HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type9_head2_rl);
                viewHolder.type9StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type9_star_head_civ);
                viewHolder.type9HeadIv = (ImageView)convertView.findViewById(R.id.type9_user_head_iv);
                viewHolder.type9UserName = (TextView)convertView.findViewById(R.id.type9_user_name_tv);
                viewHolder.type9UserLocation = (TextView)convertView.findViewById(R.id.type9_user_location_tv);
                viewHolder.type9UserLabel = (ImageView)convertView.findViewById(R.id.type9_user_label_tv);
                viewHolder.type9UserInfo = (TextView)convertView.findViewById(R.id.type9_user_info_tv);
                viewHolder.type9PicType1 = (RelativeLayout)convertView.findViewById(R.id.type9_pic1_rl);
                viewHolder.type9PicType2 = (RelativeLayout)convertView.findViewById(R.id.type9_pic2_rl);
                viewHolder.type9TxtType = (RelativeLayout)convertView.findViewById(R.id.type9_txt_rl);
                viewHolder.type9Pic1 = (ImageView)convertView.findViewById(R.id.type9_pic1_iv);
                viewHolder.type9Pic2 = (ImageView)convertView.findViewById(R.id.type9_pic2_iv);
                viewHolder.type9Pic1ShareTv = (TextView)convertView.findViewById(R.id.type9_pic1_share_tv);
                viewHolder.type9Pic1ZanTv = (TextView)convertView.findViewById(R.id.type9_pic1_zan_tv);
                viewHolder.type9Pic2ShareTv = (TextView)convertView.findViewById(R.id.type9_pic2_share_tv);
                viewHolder.type9Pic2ZanTv = (TextView)convertView.findViewById(R.id.type9_pic2_zan_tv);
                viewHolder.type9TitleTv = (TextView)convertView.findViewById(R.id.type9_title_tv);
                viewHolder.type9ContentTv = (TextView)convertView.findViewById(R.id.type9_content_tv);
                viewHolder.type10 = (RelativeLayout)convertView.findViewById(R.id.type10);
                viewHolder.type10HeadType1 = (RelativeLayout)convertView.findViewById(R.id.type10_head1_rl);
                viewHolder.type10HeadType2 = (RelativeLayout)convertView.findViewById(R.id.type10_head2_rl);
                viewHolder.type10StarHeadCiv = (CircleImageView)convertView.findViewById(R.id.type10_star_head_civ);
                viewHolder.type10HeadIv = (ImageView)convertView.findViewById(R.id.type10_user_head_iv);
                viewHolder.type10UserName = (TextView)convertView.findViewById(R.id.type10_user_name_tv);
                viewHolder.type10UserLocation = (TextView)convertView.findViewById(R.id.type10_user_location_tv);
                viewHolder.type10UserLabel = (ImageView)convertView.findViewById(R.id.type10_user_label_tv);
                viewHolder.type10UserInfo = (TextView)convertView.findViewById(R.id.type10_user_info_tv);
                viewHolder.type10PicType1 = (RelativeLayout)convertView.findViewById(R.id.type10_pic1_rl);
                viewHolder.type10PicType2 = (RelativeLayout)convertView.findViewById(R.id.type10_pic2_rl);
                viewHolder.type10RandomPicType = (RelativeLayout)convertView.findViewById(R.id.type10_random_rl);
                viewHolder.type10Pic1 = (ImageView)convertView.findViewById(R.id.type10_tuya1_pic_iv);
                viewHolder.type10Pic2 = (ImageView)convertView.findViewById(R.id.type10_tuya2_pic_iv);
                viewHolder.type10PlayVoice1 = (ImageView)convertView.findViewById(R.id.type10_play1_voice_iv);
                viewHolder.type10PlayVoice2 = (ImageView)convertView.findViewById(R.id.type10_play2_voice_iv);
                viewHolder.type10Pic1Time = (TextView)convertView.findViewById(R.id.type10_tuya1_time_tv);
                viewHolder.type10Pic1ZanTv = (TextView)convertView.findViewById(R.id.type10_tuya1_zan_tv);
                viewHolder.type10Pic2Time = (TextView)convertView.findViewById(R.id.type10_tuya2_time_tv);
                viewHolder.type10Pic2ZanTv = (TextView)convertView.findViewById(R.id.type10_tuya2_zan_tv);
                viewHolder.type10Pic1Location = (TextView)convertView.findViewById(R.id.type10_tuya1_location_tv);
                viewHolder.type10Pic2Location = (TextView)convertView.findViewById(R.id.type10_tuya2_location_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // The type code and JSON are looked up per bind. Both are final so the click listeners
            // below see this row's values.
            final int type = mXingTuanContentEntitys.get(position).type;
            final JSONObject jsonObject = mXingTuanContentEntitys.get(position).jsonListItem;
            
            // Codes 1 to 9 share the type2 container, which shows only a label whose background
            // depends on the code. Every container's visibility is set on each bind because
            // convertView is recycled. A view last used for a different code would otherwise keep
            // that code's container visible.
            if(type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9){
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.VISIBLE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
            }
            
            // The label background is the only part of the type2 container that varies between
            // codes 1 and 9.
            if(type == 1){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_rehuodong_bg);
            } else if(type == 2){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_qiangxinren_bg);
            } else if(type == 3){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_lingfuli_bg);
            } else if(type == 4){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_xingfabu_bg);
            } else if(type == 5){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenbaoliao_bg);
            } else if(type == 6){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_whoyaowo_bg);
            } else if(type == 7){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fentuya_bg);
            } else if(type == 8){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenxiangce_bg);
            } else if(type == 9){
                viewHolder.type2LabelTv.setBackgroundResource(R.drawable.main_item_xt_fenqiandao_bg);
            } 
            
            //type 4 (11)
            if(type == 11) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.VISIBLE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // split("<>") on an empty string returns a single empty element, so uris[0] exists
                // and the equals("") test covers an empty showUri. A value such as "a.jpg<>b.jpg"
                // yields two entries, and only the first is used here.
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                if(uris[0].equals("") || uris.length <= 0){
                    
                } else {
                    // The query suffix carries the width and height requested from the image host,
                    // here 676 by 292 for the banner. The other rows use 326 by 326 for post
                    // pictures and 104 or 120 for round heads.
                    String url = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/676/h/292";
                    mImageLoader.displayImage(url, viewHolder.type4PicIv, mOptionsNewsBannerDisPlayImage);
                }
                viewHolder.type4LiuLanTv.setText(jsonObject.optString("countClick"));
                viewHolder.type4PingLunTv.setText(jsonObject.optString("graffitiNum"));
                viewHolder.type4ContentTv.setText(jsonObject.optString("title"));
                viewHolder.type4CanJiaIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, XingTuanGuideActivity.class);
                        // Request code 5 identifies this launch when the guide screen returns.
                        startActivityForResult(intent, 5);
                    }
                });
            }
            
            //type 5 (12)
            if(type == 12) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.VISIBLE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // Codes 12 and 21 show the user header (HeadType2). The group header is hidden,
                // and each branch sets both headers to undo a recycled view.
                viewHolder.type5HeadType1.setVisibility(View.GONE);
                viewHolder.type5HeadType2.setVisibility(View.VISIBLE);
                
                viewHolder.type5UserName.setText(jsonObject.optString("nickName"));
                // An empty province shows the placeholder text. The view stays visible either way.
                if (jsonObject.optString("province").length() <= 0) {
                    viewHolder.type5UserLocation.setText("月球");
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type5UserLocation.setText(jsonObject.optString("province"));
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                }
                // The label is cleared because code 21 writes an invite count into this same
                // TextView. A view recycled from a code 21 row would otherwise keep that count.
                viewHolder.type5UserLabel.setText("");
                String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/104/h/104";
                mImageLoader.displayImage(headUrl, viewHolder.type5HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type5HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                // When isAddGroup is "1" the text drops the coin reward sentence. Otherwise
                // coinNum from the item is quoted as the joining bonus.
                if(mXingTuanContentEntitys.get(position).isAddGroup.equals("1")){
                    viewHolder.type5Title.setText("TA邀约你加入" + jsonObject.optString("starName") + "星团。精彩爆料靓照，快跟我一起来嗨吧！");
                } else {
                    viewHolder.type5Title.setText("TA邀约你加入" + jsonObject.optString("starName") + "星团，现在加入就可领取" 
                            + jsonObject.optString("coinNum") + "金币的入团福利奖励噢！");
                }
                
                // Codes 12 and 21 share the type5 container but show different action sets. Both
                // codes set all three of these views on every bind so a recycled row never mixes
                // them.
                viewHolder.type5QiangxinrenRl.setVisibility(View.GONE);
                viewHolder.type5LingfuliIv.setVisibility(View.GONE);
                viewHolder.type5QurutuanIv.setVisibility(View.VISIBLE);
                viewHolder.type5QurutuanIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, qurutuan");
                        // The id is stored on the activity before the branch, so the field holds
                        // the id of the last invitation tapped whichever path runs.
                        mYaoId = jsonObject.optString("yaoId");
                        // If the invitation is for the group already on screen, a confirmation
                        // dialog is shown. Otherwise that group is loaded instead, carrying the
                        // invitation id along.
                        if(jsonObject.optInt("starId") == mCurrentStarGroupId){
                            String dialogContent = "确定要接受" + jsonObject.optString("nickName") 
                                    + "的邀请，加入" + mCurrentGroupName + "星团吗？";
                            goRuTuanToServerDialog(jsonObject.optInt("starId"), dialogContent, jsonObject.optString("yaoId"));
                        } else {
                            getXingTuanFromServer(jsonObject.optInt("starId"), mYaoId);
                        }
                    }
                });
            }
            
            //type 5 (21)
            if(type == 21) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.VISIBLE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type5HeadType1.setVisibility(View.GONE);
                viewHolder.type5HeadType2.setVisibility(View.VISIBLE);
                
                viewHolder.type5UserName.setText(jsonObject.optString("nickName"));
                if (jsonObject.optString("province").length() <= 0) {
                    viewHolder.type5UserLocation.setText("月球");
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type5UserLocation.setText(jsonObject.optString("province"));
                    viewHolder.type5UserLocation.setVisibility(View.VISIBLE);
                }
                StringBuilder sb1 = new StringBuilder();
                sb1.append("刚刚");
                // The invite count is wrapped in a font tag and rendered with Html.fromHtml, so
                // only the number is red. For example, yaoCount "5" renders as 刚刚5人邀请Ta with the 5
                // in red.
                sb1.append("<font color='#ff0000'>");
                sb1.append(jsonObject.optString("yaoCount"));
                sb1.append("</font>");
                sb1.append("人邀请Ta");
                Spanned sp1 = Html.fromHtml(sb1.toString());
                viewHolder.type5UserLabel.setText(sp1);
                String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/104/h/104";
                mImageLoader.displayImage(headUrl, viewHolder.type5HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type5HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                // userType 1 promises a 30-coin reward and any other value promises 50. Here
                // userType is read as an int, while the click handler below compares it as a
                // string.
                if(jsonObject.optInt("userType") == 1){
                    viewHolder.type5Title.setText("Ta是新丁，邀约Ta成功加入星团，你将获30个金币奖励");
                } else {
                    viewHolder.type5Title.setText("Ta是钉子户，邀约Ta成功加入星团，你将获50个金币奖励");
                }
                
                // Code 21 shows the invite/greet group and hides the join button that code 12
                // uses. This mirrors the visibility set in the code 12 branch.
                viewHolder.type5QiangxinrenRl.setVisibility(View.VISIBLE);
                viewHolder.type5LingfuliIv.setVisibility(View.GONE);
                viewHolder.type5QurutuanIv.setVisibility(View.GONE);
                // isYao "1" swaps the invite button for the greet button, so exactly one of the
                // two is visible.
                if(jsonObject.optString("isYao").equals("1")){
                    viewHolder.type5DaZhaohuIv.setVisibility(View.VISIBLE);
                    viewHolder.type5YaoRuTuanIv.setVisibility(View.GONE);
                } else {
                    viewHolder.type5DaZhaohuIv.setVisibility(View.GONE);
                    viewHolder.type5YaoRuTuanIv.setVisibility(View.VISIBLE);
                }
                viewHolder.type5DaZhaohuIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, ChatActivity.class);
                        // The chat is opened with the user id carrying this prefix rather than the
                        // bare userId. The peer's head URL is passed without a size suffix.
                        intent.putExtra("userId", "newstar_un_" + jsonObject.optString("userId"));
                        intent.putExtra("chatToName", jsonObject.optString("nickName"));
                        String headUrl = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                                + jsonObject.optString("userPhoto");
                        intent.putExtra("receiverHeadUrl", headUrl);
                        startActivity(intent);
                    }
                });
                viewHolder.type5YaoRuTuanIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A group id of 0 or below means the current user is in no group. No
                        // invitation is sent in that case, only a toast.
                        if(mMyGroupId <= 0){
                            Toast.makeText(XingTuanListActivity.this, "未参加任何团", Toast.LENGTH_SHORT).show();
                        } else if(jsonObject.optString("userType").equals("1")){
                            AlertDialog rutuanAlertDialog = new AlertDialog.Builder(XingTuanListActivity.this)
                            .setMessage("确定要给他发入团邀请吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    goYaoRuTuantoServer(jsonObject.optString("userId"), mMyGroupId, jsonObject.optString("userType"));
                                }
                            })
                            .create();
                            rutuanAlertDialog.show();
                        } else {
                            AlertDialog rutuanAlertDialog = new AlertDialog.Builder(XingTuanListActivity.this)
                            .setMessage("确定要给他发入团邀请吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    goYaoRuTuantoServer(jsonObject.optString("userId"), mMyGroupId, jsonObject.optString("userType"));
                                }
                            })
                            .create();
                            rutuanAlertDialog.show();
                        }
                    }
                });
            }
            
            //type 6 (13)
            if(type == 13) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.VISIBLE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // Code 13 shows the group header, not a user header. Code 16 reuses the same
                // container with the opposite header.
                viewHolder.type6HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type6HeadType2.setVisibility(View.GONE);
                
                // Code 13 reads its photos from the entity's jsonArrayListItem, not from
                // jsonObject. That array must be non-null, or length() throws.
                final JSONArray jsonArray = mXingTuanContentEntitys.get(position).jsonArrayListItem; 
                int size = jsonArray.length();
                
                if(size >= 1){
                    final JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                    
                    String location1 = jsonObject1.optString("location");
                    // The header location comes from the first photo only. An empty value hides
                    // the location view rather than showing a placeholder.
                    if(location1.length() <= 0){
                        viewHolder.type6UserLocation.setVisibility(View.GONE);
                    } else {
                        viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                        viewHolder.type6UserLocation.setText(location1);
                    }
                    
                    // Star album photos use preStarPhotoUri. The list shows a 326 by 326
                    // thumbnail.
                    String url1 = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                            + jsonObject1.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type6Pic1, mOptionsDisPlayImage);
                    viewHolder.type6Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The slide viewer gets the URL without a size suffix, so it loads the
                            // full image. The list holds exactly this one URL, which is also the
                            // selected one.
                            String url = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                                    + jsonObject1.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic1ShareTv.setText(jsonObject1.optString("shareNum"));
                    viewHolder.type6Pic1ZanTv.setText(jsonObject1.optString("likeNum"));
                    if(jsonObject1.optInt("isLike") == 1){
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // The like handler gets the row position, the photo id, the like count
                            // as it was at bind time, and a slot number: 1 for the left photo and
                            // 2 for the right.
                            sendStarAlbumLiketoServer(position, jsonObject1.optString("photoId"), jsonObject1.optInt("likeNum"), 1);
                        }
                    });
                    // Each slot's visibility is set in both branches. A row with one photo hides
                    // slot 2 even if a recycled view last showed two.
                    viewHolder.type6PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType1.setVisibility(View.GONE);
                }
                
                if(size >= 2){
                    final JSONObject jsonObject2 = jsonArray.optJSONObject(1);
                    
                    String url2 = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                            + jsonObject2.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type6Pic2, mOptionsDisPlayImage);
                    viewHolder.type6Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            String url = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                                    + jsonObject2.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic2ShareTv.setText(jsonObject2.optString("shareNum"));
                    viewHolder.type6Pic2ZanTv.setText(jsonObject2.optString("likeNum"));
                    if(jsonObject2.optInt("isLike") == 1){
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendStarAlbumLiketoServer(position, jsonObject2.optString("photoId"), jsonObject2.optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type6PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType2.setVisibility(View.GONE);
                }
                
                // The group head always comes from the entity's groupPhotoUri under the star photo
                // prefix, whatever the photos are.
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type6StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type6UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                viewHolder.type6UserLabel.setBackgroundResource(R.drawable.main_item_xt_zhaopian_label);
                
                // The caption depends only on the photo count: two or more photos get the "latest
                // and hottest" text, and fewer get the single-photo text.
                if(size >= 2){
                    viewHolder.type6UserInfo.setText("来观赏TA的最新和最热照片");
                } else {
                    viewHolder.type6UserInfo.setText("TA刚刚上传了一张最新靓照");
                }
            }
            
            //type 7 (14)
            if(type == 14) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.VISIBLE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // Code 14 shows the group's head and name. Code 18 shares the container and shows
                // the poster instead.
                viewHolder.type7HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type7HeadType2.setVisibility(View.GONE);
                
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type7StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                
                viewHolder.type7UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                // For group news an empty location hides the view. The placeholder text is set but
                // never seen. User posts with codes 18 and 17 keep the view visible with that text
                // instead.
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type7UserLocation.setText("月球");
                    viewHolder.type7UserLocation.setVisibility(View.GONE);
                } else {
                    viewHolder.type7UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type7UserLabel.setBackgroundResource(R.drawable.main_item_xt_xingzong_label);
                
                viewHolder.type7Title.setText(jsonObject.optString("title"));
                
                // For example, "a.jpg<>b.jpg" shows both pictures and hides the text. "a.jpg"
                // shows one picture and hides the second slot. An empty string hides the first
                // picture and shows the content text instead.
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                if(uris[0].equals("") || uris.length <= 0){
                    viewHolder.type7Pic1.setVisibility(View.GONE);
                    viewHolder.type7Content.setVisibility(View.VISIBLE);
                    // Content is shown raw here. The code 15 and 17 rows pass it through
                    // handleContentString first.
                    viewHolder.type7Content.setText(jsonObject.optString("content"));
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type7Pic1, mOptionsDisPlayImage);
                    viewHolder.type7Pic1.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setVisibility(View.GONE);
                }
                
                // The second picture is shown only when showUri held at least two segments. It is
                // always hidden otherwise, so a recycled view cannot keep a stale second image.
                if(uris.length > 1){
                    String url2 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[1] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type7Pic2, mOptionsDisPlayImage);
                    viewHolder.type7Pic2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7Pic2.setVisibility(View.GONE);
                }
                
                // newsTime is formatted through showTimeRules, while the sign-in rows show
                // createTime unformatted.
                viewHolder.type7TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type7SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type7TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 8 (15)
            if(type == 15) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.VISIBLE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type8HeadType1.setVisibility(View.VISIBLE);
                viewHolder.type8HeadType2.setVisibility(View.GONE);
                
                String url = mXingTuanContentEntitys.get(position).groupPhotoUri;
                String groupCivUrl = mXingTuanContentEntitys.get(position).preStarPhotoUri  
                        + url + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(groupCivUrl, viewHolder.type8StarHeadCiv, mOptionsUserHeadUrlDisPlayImage);
                
                viewHolder.type8UserName.setText(mXingTuanContentEntitys.get(position).groupName);
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type8UserLocation.setText("月球");
                    viewHolder.type8UserLocation.setVisibility(View.GONE);
                } else {
                    viewHolder.type8UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type8UserLabel.setBackgroundResource(R.drawable.main_item_xt_xingzong_label);
                
                viewHolder.type8Title.setText(jsonObject.optString("title"));
                // The content is passed through handleContentString before display, as in the code
                // 17 and 19 rows.
                viewHolder.type8Content.setText(handleContentString(jsonObject.optString("content")));
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                // When showUri is empty this branch loads nothing, and type8Pic1 keeps whatever
                // the image loader last put into it.
                if(uris[0].equals("") || uris.length <= 0){
                    
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type8Pic1, mOptionsDisPlayImage);
                }
                viewHolder.type8TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type8SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type8TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 6 (16)
            if(type == 16) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.VISIBLE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type6HeadType1.setVisibility(View.GONE);
                viewHolder.type6HeadType2.setVisibility(View.VISIBLE);
                
                // Codes 16, 19 and 20 require a userInfo object. optJSONObject returns null when
                // it is absent, and the chained optString call then throws.
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type6HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type6HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type6UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                String location = jsonObject.optJSONObject("userInfo").optString("province");
                // An empty province still shows the location view, with the placeholder text.
                if(location.length() <= 0){
                    viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                    viewHolder.type6UserLocation.setText("月球");
                } else {
                    viewHolder.type6UserLocation.setVisibility(View.VISIBLE);
                    viewHolder.type6UserLocation.setText(location);
                }
                viewHolder.type6UserLabel.setBackgroundResource(R.drawable.main_item_xt_zhaopian_label);
                
                // photoList must be present. optJSONArray returns null when it is absent, and
                // length() then throws. The same applies to graffitiList and signList below.
                final JSONArray jsonArray = jsonObject.optJSONArray("photoList"); 
                int size = jsonArray.length();
                String tmp = "TA";
                // Posts by the logged-in user read 我, and everyone else's read TA. The comparison
                // uses the user id saved in SharedPrefer.
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type6UserInfo.setText("来观赏"+tmp+"的最新和最热照片");
                } else {
                    viewHolder.type6UserInfo.setText(tmp+"刚刚上传了一张最新靓照");
                }
                
                if(size >= 1){
                    final JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                    // User album photos use preUserShowUri, unlike the star album in code 13, and
                    // both the thumbnail and the full view use it.
                    String url1 = mXingTuanContentEntitys.get(position).preUserShowUri  
                            + jsonObject1.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type6Pic1, mOptionsDisPlayImage);
                    viewHolder.type6Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String url = mXingTuanContentEntitys.get(position).preUserShowUri  
                                    + jsonObject1.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic1ShareTv.setText(jsonObject1.optString("shareNum"));
                    viewHolder.type6Pic1ZanTv.setText(jsonObject1.optString("likeNum"));
                    if(jsonObject1.optInt("isLike") == 1){
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // User photos go through the user album like call, with the same slot
                            // numbering of 1 and 2 as the star album.
                            sendUserAlbumLiketoServer(position, jsonObject1.optString("photoId"), jsonObject1.optInt("likeNum"), 1);
                        }
                    });
                    viewHolder.type6PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType1.setVisibility(View.GONE);
                }
                
                if(size >= 2){
                    final JSONObject jsonObject2 = jsonArray.optJSONObject(1);
                    String url2 = mXingTuanContentEntitys.get(position).preUserShowUri  
                            + jsonObject2.optString("photoUri") + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type6Pic2, mOptionsDisPlayImage);
                    viewHolder.type6Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            String url = mXingTuanContentEntitys.get(position).preUserShowUri  
                                    + jsonObject2.optString("photoUri");
                            ArrayList<String> slideImageUrlList = new ArrayList<String>();
                            slideImageUrlList.add(url);
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, SlideImageActivity.class);
                            intent.putStringArrayListExtra("imageList", slideImageUrlList);
                            intent.putExtra("selectImageUri", url);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type6Pic2ShareTv.setText(jsonObject2.optString("shareNum"));
                    viewHolder.type6Pic2ZanTv.setText(jsonObject2.optString("likeNum"));
                    if(jsonObject2.optInt("isLike") == 1){
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type6Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendUserAlbumLiketoServer(position, jsonObject2.optString("photoId"), jsonObject2.optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type6PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type6PicType2.setVisibility(View.GONE);
                }
                
            }
            
            //type 7 (18)
            if(type == 18) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.VISIBLE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type7HeadType1.setVisibility(View.GONE);
                viewHolder.type7HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type7HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type7HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type7UserName.setText(jsonObject.optString("nickName"));
                
                // User posts always show a location, using the placeholder when the field is
                // empty.
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type7UserLocation.setText("月球");
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type7UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type7UserLabel.setBackgroundResource(R.drawable.main_item_xt_baoliao_label);
                
                viewHolder.type7Title.setText(jsonObject.optString("title"));
                // Same picture-or-text rule as code 14: an empty first segment swaps the picture
                // for the plain content text.
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                if(uris[0].equals("") || uris.length <= 0){
                    viewHolder.type7Pic1.setVisibility(View.GONE);
                    viewHolder.type7Content.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setText(jsonObject.optString("content"));
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type7Pic1, mOptionsDisPlayImage);
                    viewHolder.type7Pic1.setVisibility(View.VISIBLE);
                    viewHolder.type7Content.setVisibility(View.GONE);
                }
                
                if(uris.length > 1){
                    String url2 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[1] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url2, viewHolder.type7Pic2, mOptionsDisPlayImage);
                    viewHolder.type7Pic2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type7Pic2.setVisibility(View.GONE);
                }
                
                viewHolder.type7TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type7SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type7TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 8 (17)
            if(type == 17) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.VISIBLE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type8HeadType1.setVisibility(View.GONE);
                viewHolder.type8HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type8HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type8HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optString("userId"));
                        userEntity.setUserName(jsonObject.optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type8UserName.setText(jsonObject.optString("nickName"));
                
                if (jsonObject.optString("location").length() <= 0) {
                    viewHolder.type8UserLocation.setText("月球");
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type8UserLocation.setText(jsonObject.optString("location"));
                    viewHolder.type8UserLocation.setVisibility(View.VISIBLE);
                }
                viewHolder.type8UserLabel.setBackgroundResource(R.drawable.main_item_xt_baoliao_label);
                
                viewHolder.type8Title.setText(jsonObject.optString("title"));
                viewHolder.type8Content.setText(handleContentString(jsonObject.optString("content")));
                String[] uris = jsonObject.optString("showUri").split("<>"); 
                if(uris[0].equals("") || uris.length <= 0){
                    
                } else {
                    String url1 = mXingTuanContentEntitys.get(position).preNewsImgUri + uris[0] 
                            + "?imageView2/1/w/326/h/326";
                    mImageLoader.displayImage(url1, viewHolder.type8Pic1, mOptionsDisPlayImage);
                }
                viewHolder.type8TimeTv.setText(showTimeRules(jsonObject.optString("newsTime")));
                viewHolder.type8SeenTv.setText(jsonObject.optString("countClick"));
                viewHolder.type8TuyaNumTv.setText(jsonObject.optString("graffitiNum"));
            }
            
            //type 9 (19)
            if(type == 19) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.VISIBLE);
                viewHolder.type10.setVisibility(View.GONE);
                
                viewHolder.type9HeadType1.setVisibility(View.GONE);
                viewHolder.type9HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type9HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type9HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type9UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                // The province is shown as-is with no placeholder, so an empty value leaves the
                // view blank but visible.
                viewHolder.type9UserLocation.setText(jsonObject.optJSONObject("userInfo").optString("province"));
                viewHolder.type9UserLabel.setBackgroundResource(R.drawable.main_item_xt_pinglun_label);
                
                final JSONArray tuyaArray = jsonObject.optJSONArray("graffitiList"); 
                int size = tuyaArray.length();
                
                String tmp = "TA";
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type9UserInfo.setText("来吐槽"+tmp+"的最新和点赞最高的涂鸦评论");
                } else {
                    viewHolder.type9UserInfo.setText(tmp+"刚刚发布了一张最新评论");
                }
                
                if(size >= 1){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preGraffitiUri  
                            + tuyaArray.optJSONObject(0).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type9Pic1, mOptionsDisPlayTuyaImage);
                    viewHolder.type9Pic1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            // Each graffiti opens its own newsId, taken from the graffiti entry
                            // and not from the row. Every entry point in this row passes
                            // isFromPush as true.
                            intent.putExtra("newsId", tuyaArray.optJSONObject(0).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9Pic1ShareTv.setText(tuyaArray.optJSONObject(0).optString("shareNum"));
                    viewHolder.type9Pic1ShareTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, share tuya");
                            // Sharing passes the news id, the graffiti id, the graffiti prefix and
                            // the relative uri separately rather than a joined URL.
                            shareTuya(tuyaArray.optJSONObject(0).optString("newsId"), tuyaArray.optJSONObject(0).optString("graffitiId"), 
                                    mXingTuanContentEntitys.get(position).preGraffitiUri, tuyaArray.optJSONObject(0).optString("uri"));
                            
                        }
                    });
                    viewHolder.type9Pic1ZanTv.setText(tuyaArray.optJSONObject(0).optString("likeNum"));
                    if(tuyaArray.optJSONObject(0).optInt("isLike") == 1){
                        viewHolder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type9Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // Graffiti likes are keyed by graffitiId, with the slot number 1 or 2
                            // as in the photo rows.
                            sendTuyaLiketoServer(position, tuyaArray.optJSONObject(0).optString("graffitiId"), tuyaArray.optJSONObject(0).optInt("likeNum"), 1);
                        }
                    });
                    viewHolder.type9PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type9PicType1.setVisibility(View.GONE);
                }
                
                if(size >= 2){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preGraffitiUri  
                            + tuyaArray.optJSONObject(1).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type9Pic2, mOptionsDisPlayTuyaImage);
                    viewHolder.type9Pic2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            intent.putExtra("newsId", tuyaArray.optJSONObject(1).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9Pic2ShareTv.setText(tuyaArray.optJSONObject(1).optString("shareNum"));
                    viewHolder.type9Pic2ShareTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, share tuya");
                            shareTuya(tuyaArray.optJSONObject(1).optString("newsId"), tuyaArray.optJSONObject(1).optString("graffitiId"), 
                                    mXingTuanContentEntitys.get(position).preGraffitiUri, tuyaArray.optJSONObject(1).optString("uri"));
                        }
                    });
                    viewHolder.type9Pic2ZanTv.setText(tuyaArray.optJSONObject(1).optString("likeNum"));
                    if(tuyaArray.optJSONObject(1).optInt("isLike") == 1){
                        viewHolder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type9Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendTuyaLiketoServer(position, tuyaArray.optJSONObject(1).optString("graffitiId"), tuyaArray.optJSONObject(1).optInt("likeNum"), 2);
                        }
                    });
                    viewHolder.type9PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type9PicType2.setVisibility(View.GONE);
                }
                // With exactly one graffiti, the second slot is replaced by a text block holding
                // the first entry's news title and content. With two entries the block is hidden.
                if(size == 1){
                    viewHolder.type9TxtType.setVisibility(View.VISIBLE);
                    viewHolder.type9TxtType.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            Intent intent = new Intent();
                            intent.setClass(XingTuanListActivity.this, NewsDetailActivity.class);
                            intent.putExtra("newsId", tuyaArray.optJSONObject(0).optString("newsId"));
                            intent.putExtra("isFromPush", true);
                            startActivity(intent);
                        }
                    });
                    viewHolder.type9TitleTv.setText(tuyaArray.optJSONObject(0).optString("title"));
                    viewHolder.type9ContentTv.setText(handleContentString(tuyaArray.optJSONObject(0).optString("content")));
                } else {
                    viewHolder.type9TxtType.setVisibility(View.GONE);
                }
            }
            
            //type 10 (20)
            if(type == 20) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.GONE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.VISIBLE);
                
                // Only the user header is ever shown in the type10 container.
                viewHolder.type10HeadType1.setVisibility(View.GONE);
                viewHolder.type10HeadType2.setVisibility(View.VISIBLE);
                
                String url = mXingTuanContentEntitys.get(position).preUserPhotoUri  
                        + jsonObject.optJSONObject("userInfo").optString("userPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(url, viewHolder.type10HeadIv, mOptionsUserHeadUrlDisPlayImage);
                viewHolder.type10HeadIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, PersonDetailActivity.class);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserHeadUri(jsonObject.optJSONObject("userInfo").optString("userPhoto"));
                        userEntity.setUserHeadUrlPre(mXingTuanContentEntitys.get(position).preUserPhotoUri);
                        userEntity.setUserId(jsonObject.optJSONObject("userInfo").optString("userId"));
                        userEntity.setUserName(jsonObject.optJSONObject("userInfo").optString("nickName"));
                        intent.putExtra("userEntity", userEntity);
                        startActivity(intent);
                    }
                });
                viewHolder.type10UserName.setText(jsonObject.optJSONObject("userInfo").optString("nickName"));
                
                viewHolder.type10UserLocation.setText(jsonObject.optJSONObject("userInfo").optString("province"));
                viewHolder.type10UserLabel.setBackgroundResource(R.drawable.main_item_xt_qiandao_label);
                
                final JSONArray tuyaArray = jsonObject.optJSONArray("signList"); 
                int size = tuyaArray.length();
                String tmp = "TA";
                if(SharedPrefer.getUserId().equals(jsonObject.optJSONObject("userInfo").optString("userId"))){
                    tmp = "我";
                }
                if(size >= 2){
                    viewHolder.type10UserInfo.setText("来收听"+tmp+"的最新和最火足迹声音");
                } else {
                    viewHolder.type10UserInfo.setText(tmp+"刚刚发布了一张最新签到足迹");
                }
                
                if(size >= 1){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preSignUri  
                            + tuyaArray.optJSONObject(0).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type10Pic1, mOptionsDisPlayTuyaImage);
                    // createTime is shown exactly as the server sent it.
                    viewHolder.type10Pic1Time.setText(tuyaArray.optJSONObject(0).optString("createTime"));
                    
                    String location = tuyaArray.optJSONObject(0).optString("location");
                    // An empty location hides the label for this slot only.
                    if(location.length() <= 0){
                        viewHolder.type10Pic1Location.setVisibility(View.GONE);
                    } else {
                        viewHolder.type10Pic1Location.setText(location);
                        viewHolder.type10Pic1Location.setVisibility(View.VISIBLE);
                    }
                    
                    viewHolder.type10Pic1ZanTv.setText(tuyaArray.optJSONObject(0).optString("likeNum"));
                    if(tuyaArray.optJSONObject(0).optInt("isLike") == 1){
                        viewHolder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type10Pic1ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            // Sign-in likes are keyed by signId, not by photo or graffiti id.
                            sendQianDaoTuyaLiketoServer(position, tuyaArray.optJSONObject(0).optString("signId"), tuyaArray.optJSONObject(0).optInt("likeNum"), 1);
                        }
                    });
                    
                    final String mp3Uri = tuyaArray.optJSONObject(0).optString("mp3Uri");
                    // An empty mp3Uri means the sign-in has no voice clip, so the play button is
                    // hidden. The click handler repeats the test.
                    if(mp3Uri != null && mp3Uri.length() > 0){
                        viewHolder.type10PlayVoice1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.type10PlayVoice1.setVisibility(View.GONE);
                    }
                    viewHolder.type10PlayVoice1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, play mp3");
                            if(mp3Uri != null && mp3Uri.length() > 0){
                                // The clip path is resolved against preSignUri, the same prefix
                                // used for the sign-in picture.
                                String url = mXingTuanContentEntitys.get(position).preSignUri  
                                        + mp3Uri;
                                Uri uri = Uri.parse(url);
                                // One MediaPlayer serves every voice button in the list.
                                // setDataSource is only accepted in the idle state, and reset()
                                // returns a playing player to that state. Tapping a second clip
                                // therefore stops the first one before loading the new source.
                                if(mMp3Player.isPlaying()){
                                    Log.e("XingTuanListActivity", "kbg, mp3 player reset");
                                    mMp3Player.reset();
                                }
                                // Any of these failures is printed and swallowed. The completion
                                // listener is still registered afterwards, and no message reaches
                                // the user.
                                try {
                                    mMp3Player.setDataSource(XingTuanListActivity.this, uri);
                                    mMp3Player.prepare();
                                    mMp3Player.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                
                                // This listener is registered on the shared player after start()
                                // and replaces any listener set by an earlier tap. Resetting on
                                // completion puts the player back in the idle state, so the next
                                // tap can call setDataSource again.
                                mMp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.e("XingTuanListActivity", "kbg, mp3 player onCompletion");
                                        mp.reset();  
                                    }

                                });
                                
                                
                            }
                        }
                    });
                    viewHolder.type10PicType1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type10PicType1.setVisibility(View.GONE);
                }
                
                if(size >= 2){
                    String tuyaUrl = mXingTuanContentEntitys.get(position).preSignUri  
                            + tuyaArray.optJSONObject(1).optString("uri");
                    mImageLoader.displayImage(tuyaUrl, viewHolder.type10Pic2, mOptionsDisPlayTuyaImage);
                    viewHolder.type10Pic2Time.setText(tuyaArray.optJSONObject(1).optString("createTime"));
                    
                    String location = tuyaArray.optJSONObject(1).optString("location");
                    if(location.length() <= 0){
                        viewHolder.type10Pic2Location.setVisibility(View.GONE);
                    } else {
                        viewHolder.type10Pic2Location.setText(location);
                        viewHolder.type10Pic2Location.setVisibility(View.VISIBLE);
                    }
                    
                    viewHolder.type10Pic2ZanTv.setText(tuyaArray.optJSONObject(1).optString("likeNum"));
                    if(tuyaArray.optJSONObject(1).optInt("isLike") == 1){
                        viewHolder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
                    } else {
                        viewHolder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_icon, 0, 0, 0);
                    }
                    viewHolder.type10Pic2ZanTv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            sendQianDaoTuyaLiketoServer(position, tuyaArray.optJSONObject(1).optString("signId"), tuyaArray.optJSONObject(1).optInt("likeNum"), 2);
                        }
                    });
                    
                    final String mp3Uri = tuyaArray.optJSONObject(1).optString("mp3Uri");
                    if(mp3Uri != null && mp3Uri.length() > 0){
                        viewHolder.type10PlayVoice2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.type10PlayVoice2.setVisibility(View.GONE);
                    }
                    viewHolder.type10PlayVoice2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, play mp3");
                            if(mp3Uri != null && mp3Uri.length() > 0){
                                String url = mXingTuanContentEntitys.get(position).preSignUri  
                                        + mp3Uri;
                                Uri uri = Uri.parse(url);
                                // The shared player is reset only while it is playing. The
                                // completion listener below handles a clip that has already
                                // finished.
                                if(mMp3Player.isPlaying()){
                                    Log.e("XingTuanListActivity", "kbg, mp3 player reset");
                                    mMp3Player.reset();
                                }
                                try {
                                    mMp3Player.setDataSource(XingTuanListActivity.this, uri);
                                    mMp3Player.prepare();
                                    mMp3Player.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                
                                // Same lifecycle as the first voice button: reset on completion so
                                // the shared player can take a new data source on the next tap.
                                mMp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.e("XingTuanListActivity", "kbg, mp3 player onCompletion");
                                        mp.reset();  
                                    }

                                });
                            }
                        }
                    });
                    viewHolder.type10PicType2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.type10PicType2.setVisibility(View.GONE);
                }
                
                // With exactly one sign-in, the second slot shows one of three fixed promotional
                // tiles instead of a picture. Two or more sign-ins hide it.
                if(size == 1){
                    viewHolder.type10RandomPicType.setVisibility(View.VISIBLE);
                    Random r = new Random();
                    // nextInt(3) yields 0, 1 or 2, and it is rolled again on every bind, so the
                    // tile can change when the row scrolls out and back. The value is captured as
                    // final, so the click always matches the tile on screen.
                    final int ranValue = r.nextInt(3);
                    Log.e("XingTuanListActivity", "kbg, rnum:"+ranValue);
                    if(ranValue == 0){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default1);
                    } else if(ranValue == 1){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default2);
                    } else if(ranValue == 2){
                        viewHolder.type10RandomPicType.setBackgroundResource(R.drawable.main_item_xt_qiandao_default3);
                    }
                    viewHolder.type10RandomPicType.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Log.e("XingTuanListActivity", "kbg, xxx");
                            if(ranValue == 0){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, ConcernActivity.class);
                                // Only the first tile waits for a result, under request code 1.
                                // The other two tiles are plain starts.
                                startActivityForResult(intent, 1);
                            } else if(ranValue == 1){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, QianDaoTopActivity.class);
                                startActivity(intent);
                            } else if(ranValue == 2){
                                Intent intent = new Intent();
                                intent.setClass(XingTuanListActivity.this, MyHeKaActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    viewHolder.type10RandomPicType.setVisibility(View.GONE);
                    // The listener is cleared along with hiding the tile, so a recycled row keeps
                    // no click target from an earlier one-sign-in item.
                    viewHolder.type10RandomPicType.setOnClickListener(null);
                }
            }
            
            //type 3 (22)
            if(type == 22) {
                viewHolder.type1.setVisibility(View.GONE);
                viewHolder.type2.setVisibility(View.GONE);
                viewHolder.type3.setVisibility(View.VISIBLE);
                viewHolder.type4.setVisibility(View.GONE);
                viewHolder.type5.setVisibility(View.GONE);
                viewHolder.type6.setVisibility(View.GONE);
                viewHolder.type7.setVisibility(View.GONE);
                viewHolder.type8.setVisibility(View.GONE);
                viewHolder.type9.setVisibility(View.GONE);
                viewHolder.type10.setVisibility(View.GONE);
                
                // The rank list must hold at least three entries. optJSONObject returns null past
                // the end of the array, and the optString calls below then throw. A missing
                // rankList array throws here already.
                final JSONObject obj1 = jsonObject.optJSONArray("rankList").optJSONObject(0);
                final JSONObject obj2 = jsonObject.optJSONArray("rankList").optJSONObject(1);
                final JSONObject obj3 = jsonObject.optJSONArray("rankList").optJSONObject(2);
                
                // The three names and heads are taken in list order: entry 0 goes to person 1,
                // entry 1 to person 2, and entry 2 to person 3.
                viewHolder.type3Person1NameTv.setText(obj1.optString("starName"));
                viewHolder.type3Person2NameTv.setText(obj2.optString("starName"));
                viewHolder.type3Person3NameTv.setText(obj3.optString("starName"));
                
                // Star heads use preStarPhotoUri with the 120 by 120 suffix, like the group heads
                // in the other rows.
                String headUrl1 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj1.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl1, viewHolder.type3Person1Civ, mOptionsUserHeadUrlDisPlayImage);
                String headUrl2 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj2.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl2, viewHolder.type3Person2Civ, mOptionsUserHeadUrlDisPlayImage);
                String headUrl3 = mXingTuanContentEntitys.get(position).preStarPhotoUri + obj3.optString("starPhoto") + "?imageView2/1/w/120/h/120";
                mImageLoader.displayImage(headUrl3, viewHolder.type3Person3Civ, mOptionsUserHeadUrlDisPlayImage);
                
                // Only the first segment of showUri is used, and nothing checks it. An empty
                // showUri yields just the prefix as the image URL.
                String imageUrl = mXingTuanContentEntitys.get(position).preNewsImgUri +
                        jsonObject.optString("showUri").split("<>")[0];
                mImageLoader.displayImage(imageUrl, viewHolder.type3PicIv, mOptionsUserHeadUrlDisPlayImage);
                
                int rank = jsonObject.optInt("currStarRank");
                StringBuilder sb1 = new StringBuilder();
                // mCurrentGroupName is concatenated as-is. If it is still null when this row
                // binds, the label starts with the text "null".
                sb1.append(mCurrentGroupName+"排名：");
                sb1.append("<font color='#ff0000'>");
                // A rank of 0 or below shows the no-rank text. For example, rank 3 shows as 第3 in
                // red.
                if(rank > 0){
                    sb1.append("第"+rank);
                } else {
                    sb1.append("无");
                }
                sb1.append("</font>");
                Spanned sp1 = Html.fromHtml(sb1.toString());
                viewHolder.type3PaiMingTv.setText(sp1);
                
                StringBuilder sb2 = new StringBuilder();
                sb2.append("距结束还有：");
                sb2.append("<font color='#ff0000'>");
                // Whole days left are computed with long integer division by 86,400,000 ms, which
                // truncates toward zero. For example, 216,000,000 ms (2.5 days) shows 2, and an
                // end 12 hours in the past gives -0.5 days, which also shows 0. A larger negative
                // gap shows a negative number.
                sb2.append((jsonObject.optLong("endTime")-jsonObject.optLong("nowTime"))/(24*60*60*1000));
                sb2.append("</font>");
                sb2.append("天");
                Spanned sp2 = Html.fromHtml(sb2.toString()); 
                viewHolder.type3JieShuTimeTv.setText(sp2);
                
                viewHolder.type3TouPiaoIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.e("XingTuanListActivity", "kbg, xxx");
                        Intent intent = new Intent();
                        intent.setClass(XingTuanListActivity.this, MingXingTouPiaoActivity.class);
                        startActivity(intent);
                    }
                });
            }
            
            return convertView;
        }
    }
}
