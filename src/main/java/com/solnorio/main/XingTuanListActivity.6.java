package com.solnorio.main;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.solrador.solnorio.R;

public class XingTuanListActivity extends Activity implements View.OnClickListener{
	private PullToRefreshListView mXingTuanPullRefreshListView;
	
	private class XingTuanContentAdapter extends BaseAdapter{

		
		/**
		 * 去掉含有==的行，以及所有换行符
		 */
		private String handleContentString(String content){
			// Windows line breaks are normalised first so split sees one separator; otherwise a
			// "\r" would stay glued to each line. Null content throws here.
			content = content.replace("\r\n", "\n");
			content = content.replace("\n\n", "\n");
			String[] array = content.split("\n");
			String tmpContent = "";
			// Lines containing "==" are dropped and the rest are joined with no separator, so
			// "a\r\nb==c\nd" becomes "ad". Empty input returns "".
			for(int i = 0;i < array.length ; i++){
				if(!array[i].contains("==")){
					tmpContent += array[i];
				}
			}
			tmpContent = tmpContent.replace("\n", "");
			return tmpContent;
		}
		
		/**
		 * 更新晒图的赞的同时点赞
		 */
		private void updatePhotoLikeNum(int position,String likeNum,int index){
			// Updates the visible row in place so the new count and selected icon show without
			// rebuilding the list.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			// The +1 assumes exactly one header row before adapter item 0. Example: position 5
			// with first visible position 3 gives child 3. Adding or removing header rows shifts
			// this offset.
			int visibleIndex = position + 1-firstVisPos;
			// A negative index means the row has scrolled above the screen; nothing is redrawn
			// until the row is bound again.
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	// getChildAt gives null when the row is below the visible range.
            	if (v == null) {
            		return;
            	}
            	// The row's tag must be this ViewHolder, set when the row was bound.
            	ViewHolder holder = (ViewHolder)v.getTag();
            	// 1 selects the first picture; any other value updates the second.
            	if(index == 1){
            		holder.type6Pic1ZanTv.setText(likeNum);
                	holder.type6Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type6Pic2ZanTv.setText(likeNum);
                	holder.type6Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * 更新涂鸦的赞的同时点赞
		 */
		private void updateTuyaLikeNum(int position,String likeNum,int index){
			// Same row lookup as updatePhotoLikeNum, applied to the type9 fields.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			int visibleIndex = position + 1-firstVisPos;
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	if (v == null) {
            		return;
            	}
            	ViewHolder holder = (ViewHolder)v.getTag();
            	if(index == 1){
            		holder.type9Pic1ZanTv.setText(likeNum);
                	holder.type9Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type9Pic2ZanTv.setText(likeNum);
                	holder.type9Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * 更新签到的赞的同时点赞
		 */
		private void updateQianDaoLikeNum(int position,String likeNum,int index){
			// Same row lookup as updatePhotoLikeNum, applied to the type10 fields.
			ListView xingTuanListView = mXingTuanPullRefreshListView.getRefreshableView();
			int firstVisPos = xingTuanListView.getFirstVisiblePosition();   
			int visibleIndex = position + 1-firstVisPos;
			if (visibleIndex < 0) {  
                return;  
            } else{
            	View v = xingTuanListView.getChildAt(visibleIndex);  // 获取当前需要刷新的View 
            	if (v == null) {
            		return;
            	}
            	ViewHolder holder = (ViewHolder)v.getTag();
            	if(index == 1){
            		holder.type10Pic1ZanTv.setText(likeNum);
                	holder.type10Pic1ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	} else {
            		holder.type10Pic2ZanTv.setText(likeNum);
                	holder.type10Pic2ZanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tuya_zan_selected_icon, 0, 0, 0);
            	}
            }
		}
		
		/**
		 * One holder carries the views of every post type, so each update method reads only the
		 * fields of its own type.
		 */
		private class ViewHolder {
			/**
			 * 帖子的类型及头部标志
			 */
			RelativeLayout type1,type2,type3,type4,type5,type6,type7,type8,type9,type10;
			TextView type2LabelTv;
			TextView type5UserName,type5UserLocation,type5Title,type5StarLabel,type5StarName,type5UserLabel;
			CircleImageView type5StarHeadCiv;
			ImageView type5HeadIv,type5ZenghekaIv,type5DaZhaohuIv,type5QurutuanIv,type5YaoRuTuanIv,type5LingfuliIv;
			RelativeLayout type5HeadType1,type5HeadType2,type5QiangxinrenRl;
			ImageView type3PicIv,type3TouPiaoIv;
			CircleImageView type3Person1Civ,type3Person2Civ,type3Person3Civ;
			TextView type3JieShuTimeTv,type3PaiMingTv,type3Person1NameTv,type3Person2NameTv,type3Person3NameTv;
			ImageView type4PicIv,type4CanJiaIv;
			TextView type4ContentTv,type4PingLunTv,type4LiuLanTv;
			RelativeLayout type6HeadType1,type6HeadType2;
			RelativeLayout type7HeadType1,type7HeadType2;
			RelativeLayout type8HeadType1,type8HeadType2;
			CircleImageView type6StarHeadCiv;
			CircleImageView type7StarHeadCiv;
			CircleImageView type8StarHeadCiv;
			TextView type6UserName,type6UserInfo,type6UserLocation,type6Pic1ShareTv,type6Pic1ZanTv,type6Pic2ShareTv,type6Pic2ZanTv;
			TextView type7UserName,type7UserLocation,type7Title,type7Content,type7SeenTv,type7TimeTv,type7TuyaNumTv;
			TextView type8UserName,type8UserLocation,type8Title,type8Content,type8SeenTv,type8TimeTv,type8TuyaNumTv;
			ImageView type6HeadIv,type7HeadIv,type8HeadIv,type6Pic1,type6Pic2;
			ImageView type7Pic1,type7Pic2,type8Pic1;
			ImageView type6UserLabel,type7UserLabel,type8UserLabel;
			RelativeLayout type6PicType1,type6PicType2;
			RelativeLayout type9HeadType1,type9HeadType2,type9PicType1,type9PicType2,type9TxtType;
			CircleImageView type9StarHeadCiv;
			ImageView type9HeadIv;
			TextView type9UserName,type9UserInfo,type9UserLocation,type9Pic1ZanTv,type9Pic1ShareTv,type9Pic2ZanTv,
			type9Pic2ShareTv,type9ContentTv,type9TitleTv;
			ImageView type9UserLabel,type9Pic1,type9Pic2;
			RelativeLayout type10HeadType1,type10HeadType2,type10PicType1,type10PicType2,type10RandomPicType;
			CircleImageView type10StarHeadCiv;
			ImageView type10HeadIv;
			TextView type10UserName,type10UserInfo,type10UserLocation,type10Pic1ZanTv,
			type10Pic1Time,type10Pic1Location,type10Pic2ZanTv,
			type10Pic2Time,type10Pic2Location;
			ImageView type10UserLabel,type10Pic1,type10Pic2,type10PlayVoice1,type10PlayVoice2;
			
		}
		
	}
	
}
