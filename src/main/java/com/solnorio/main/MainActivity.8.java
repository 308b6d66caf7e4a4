package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.umeng.analytics.MobclickAgent;
import com.solnorio.chat.ChatActivity;
import com.solnorio.chat.ChatMainActivity;
import com.solnorio.chat.utils.CommonUtils;
import com.solnorio.model.DiscoveryEntity;
import com.solnorio.model.StarEntity;
import com.solnorio.model.TvGuideEntity;
import com.solnorio.setting.MyHeKaActivity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	private long firstTime;
	private PopupWindow mPopupWindow;
	private TextView mUserNameTv;
	private ImageLoader mImageLoader;
	private NewChatMessageBroadcastReceiver mChatMsgReceiver;
	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private CircleImageView mSettingView;
	private String mUserName;
	private ImageView mChatHongDianIv, mSettingHongDianView;

	private List<TvGuideEntity> mTvGuideEntitys;
	private List<DiscoveryEntity> mDiscoveryEntitys;
	private DisplayImageOptions mOptionsNewsItemUserHeadUrlDisPlayImage;
	private DisplayImageOptions mOptionsDisPlayImage;
	private DisplayImageOptions mOptionsTvStationDisPlayImage;

	private void modifyHeadUrlToServer(String headUrl){
		Log.i("MainActivity", "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", headUrl);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									  JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					int result = response.optInt("result");
					if(result == 100){
						SharedPrefer.saveUserHeadUrl(response.optString("photoUrl"));
						String headUrlHouZhui = "?imageView2/1/w/80/h/80";
						mImageLoader.displayImage(SharedPrefer.getUserHeadUrl() + headUrlHouZhui,
								mSettingView, mOptionsUserHeadUrlDisPlayImage);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void modifyUserNameToServer(final String userName){
		Log.i("MainActivity", "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", userName);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									  JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("MainActivity", "kbg, onFailure");
					Toast.makeText(MainActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					int result = response.optInt("result");
					if(result == 100){
						mUserNameTv.setText(mUserName);
						SharedPrefer.saveUserName(mUserName);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void registerChatReceiver(){
		mChatMsgReceiver = new NewChatMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		this.registerReceiver(mChatMsgReceiver, intentFilter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.add_concern_iv:
				Intent intent = new Intent();
				intent.setClass(this, ConcernActivity.class);
				startActivityForResult(intent, 1);
				MobclickAgent.onEvent(this, "click adddingyue");
				break;
			case R.id.setting_iv:
				mUserNameTv.setText(SharedPrefer.getUserName());
				mSettingHongDianView.setVisibility(View.GONE);
				mPopupWindow.showAtLocation(findViewById(R.id.setting_iv),
						Gravity.RIGHT, 0, 0);
				break;
			case R.id.send_heka_shortcut_iv:
				intent = new Intent();
				intent.setClass(this, MyHeKaActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(this, "click heka");
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("MainActivity", "kbg, onBackPressed");
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		else {
			// a second back press within two seconds exits
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				try {
					unregisterReceiver(mChatMsgReceiver);
				} catch (Exception e) { }
				super.onBackPressed();
			}
		}
	}

	private class NewChatMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity", "kbg, NewChatMessageBroadcastReceiver, onReceive");
			String curTopActivity = CommonUtils.getTopActivity(MainActivity.this);
			if(!curTopActivity.equals(ChatMainActivity.class.getName()) &&
					!curTopActivity.equals(ChatActivity.class.getName())){
				mChatHongDianIv.setVisibility(View.VISIBLE);
			}
		}
	}

	private class DisconveryContentAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public DisconveryContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mDiscoveryEntitys.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

	}

	private class TvGuideContentAdapter extends BaseAdapter{

		private class ViewHolder{
			private ImageView addConcern, tvGuideCoverIv, tvGuideFromIv;
			private CircleImageView starHeadCiv;
			private TextView tvGuideStarName, tvGuideTitle, tvGuideTime;
		}

		private LayoutInflater inflater;

		public TvGuideContentAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return mTvGuideEntitys.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.main_tv_guide_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvGuideStarName = (TextView) convertView.findViewById(R.id.tv_guide_star_name_tv);
				viewHolder.tvGuideTitle = (TextView) convertView.findViewById(R.id.tv_guide_title_tv);
				viewHolder.tvGuideTime = (TextView) convertView.findViewById(R.id.tv_guide_time_tv);
						
				viewHolder.starHeadCiv = (CircleImageView) convertView.findViewById(R.id.tv_guide_star_head_iv);
				viewHolder.addConcern = (ImageView) convertView.findViewById(R.id.tv_guide_star_add_iv);
				
				viewHolder.tvGuideCoverIv = (ImageView) convertView.findViewById(R.id.tv_guide_cover_iv);
				viewHolder.tvGuideFromIv = (ImageView) convertView.findViewById(R.id.tv_guide_from_iv);
				
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			final JSONObject tvJsonObject = mTvGuideEntitys.get(i).jsonListItem;
			
			viewHolder.tvGuideStarName.setText(tvJsonObject.optString("tvName"));
			viewHolder.tvGuideTitle.setText(tvJsonObject.optString("title"));
			viewHolder.tvGuideTime.setText(parseTvGuideTime(tvJsonObject,
					mTvGuideEntitys.get(i).currentWeekDay,
					mTvGuideEntitys.get(i).nowTime));

			String starHeadUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("tvLogoUri") + 
					"?imageView2/1/w/80/h/80";
			mImageLoader.displayImage(starHeadUrl, viewHolder.starHeadCiv, mOptionsNewsItemUserHeadUrlDisPlayImage);

			viewHolder.starHeadCiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, TvStarNewsListActivity.class);
					StarEntity starEntity = new StarEntity();
					starEntity.starId = tvJsonObject.optString("tvId");
					starEntity.starName = tvJsonObject.optString("tvName");
					intent.putExtra("starEntity", starEntity);
					startActivity(intent);
				}
			});
			
			String tvGuideCoverUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("showUri") + 
					"?imageView2/1/w/486/h/210";
			mImageLoader.displayImage(tvGuideCoverUrl, viewHolder.tvGuideCoverIv, mOptionsDisPlayImage);
			
			String tvStationUrl = mTvGuideEntitys.get(i).preTvGuideUri +
					tvJsonObject.optString("tvStationUri");
			mImageLoader.displayImage(tvStationUrl, viewHolder.tvGuideFromIv, mOptionsTvStationDisPlayImage);
			
			viewHolder.addConcern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tvId = tvJsonObject.optString("tvId");
					String tvName = tvJsonObject.optString("tvName");
					if(checkIfNeedConcern(tvId, tvName)){
						addTvConcern(tvId);
					}
				}
			});
			
			return convertView;
		}
	}
}
