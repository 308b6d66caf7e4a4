/*
 * Lets the user type a name, posts it to the server's user search, and shows each returned user as
 * a row added to a LinearLayout. A search tap hides the keyboard and calls searchPersonFromServer
 * for page 1. Its success callback refills mSearchPersonListEntitys and then rebuilds the rows
 * from that list. Each row wires three actions. A row tap opens ChatActivity, an avatar tap opens
 * PersonDetailActivity, and the mark icon sends a follow request through addFansToServer. The
 * clear icon empties both the text field and the rows.
 */
package com.solnorio.chat;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorio.main.PersonDetailActivity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSearchPersonActivity extends Activity implements OnClickListener{
	private static final String TAG = "ConcernSearchActivity";
	private EditText mSearchEt;
	private LinearLayout mMultiSearchPersonResultLL;
	/**
	 * Holds the users parsed from the latest successful search. It is cleared at the start of each
	 * result-100 response, so every reply replaces the previous results rather than adding to
	 * them.
	 */
	private List<SearchResultEntity> mSearchPersonListEntitys = new ArrayList<ChatSearchPersonActivity.SearchResultEntity>();
	/**
	 * One options object is built once and shared by every avatar shown in the result rows.
	 */
	private DisplayImageOptions mOptionsHeadUrlDisPlayImage;
	private ImageLoader mImageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_search_person);
		
		// The loader and its options are set up in onCreate, before any search can be sent, so
		// they exist by the time a response builds rows.
		initAsyncImageLoader();		
		initConcernSearchView();
	}
	
	/**
	 * The back, search and clear icons all route to this activity's onClick, which tells them
	 * apart by view id.
	 */
	private void initConcernSearchView() {
		ImageView backIv = (ImageView)findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		mSearchEt = (EditText)findViewById(R.id.search_star_edittext);
		ImageView searchStarIv = (ImageView)findViewById(R.id.search_concern_iv);
		searchStarIv.setOnClickListener(this);
		mMultiSearchPersonResultLL = (LinearLayout)findViewById(R.id.multi_search_person_ll);
		ImageView searchClearStarIv = (ImageView)findViewById(R.id.search_concern_clear_iv);
		searchClearStarIv.setOnClickListener(this);
	}
	
	private void initAsyncImageLoader() {
		// Returns the process-wide Universal Image Loader singleton. The library needs that
		// instance to have been configured with init before displayImage is called.
		mImageLoader = ImageLoader.getInstance();
		  mOptionsHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.user_default_head_pic)//设置图片下载期间显示的图片
		  .showImageForEmptyUri(R.drawable.user_default_head_pic)//设置图片Uri为空或是错误的时候显示的图片
		  .showImageOnFail(R.drawable.user_default_head_pic)//设置图片加载/解码过程中错误时候显示的图片
		  .cacheInMemory(true)//设置下载的图片是否缓存在内存中
		  .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		  .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		  .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
		  .displayer(new RoundedBitmapDisplayer(0))//是否设置为圆角，弧度为多少
		  .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
		  .build(); //构建完成

	}
	
	/**
	 * Holds one search hit. userPhotoUrlPre is a prefix taken from the top level of the response
	 * and copied into every entity. userPhotoUri is the per-user part that gets appended to it.
	 */
	private class SearchResultEntity implements Serializable {
		private static final long serialVersionUID = -5258056855425643840L;
		public String userId;
		public String userNickName;
		public String userLocation;
		public String userPhotoUri;
		public String userPhotoUrlPre;
	}
	
	/**
	 * Packs userId, name and currPage into one JSON string sent as the form field requestData,
	 * then posts it with a 10000 ms timeout. The result is handled only in the callbacks; nothing
	 * is returned.
	 */
	private void searchPersonFromServer(String name, int page) {
		Log.i(TAG, "kbg, key name:" +  name);
		try {				
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", name);
			jsonObject.put("currPage", page);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/user/search", params, new JsonHttpResponseHandler() {
				// A failure is only logged, so the rows from the previous search stay on screen.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					// optInt yields 0 when "result" is missing or not a number, so such a reply
					// matches neither branch and changes nothing.
					int result = response.optInt("result");
					// Code 100 rebuilds the list, and 103 shows the server's errorMessage in a
					// dialog. Any other code is ignored.
					if (result == 100) {
						mSearchPersonListEntitys.clear();
						JSONArray searchResultArray = response.optJSONArray("list");
						SearchResultEntity entity;
						JSONObject jsonObject;
						int i;
						// The null check sits in the loop condition, so a reply without "list"
						// leaves the list empty and the screen is then cleared.
						for (i = 0; searchResultArray != null && i < searchResultArray.length(); i++) {
							jsonObject = (JSONObject)searchResultArray.opt(i);
							entity = new SearchResultEntity();
							entity.userId = jsonObject.optString("userId");
							entity.userNickName = jsonObject.optString("nickName");
							entity.userPhotoUrlPre = response.optString("preUserPhotoUri");
							entity.userPhotoUri = jsonObject.optString("userPhoto");;
							entity.userLocation = jsonObject.optString("province");
							mSearchPersonListEntitys.add(entity);
						}
						
						// Old rows are removed before new ones are added, so rows from repeated
						// searches never pile up.
						mMultiSearchPersonResultLL.removeAllViews();
						LayoutInflater layoutInflater = LayoutInflater.from(ChatSearchPersonActivity.this);
						RelativeLayout rl;
						for (i = 0; i < mSearchPersonListEntitys.size(); i++) {
							rl = (RelativeLayout) layoutInflater.inflate(R.layout.chat_search_result_item, null);
							TextView searchName = (TextView) rl.findViewById(R.id.seach_result_name_tv);
							// These per-row final copies are captured by the row's listeners, so
							// each row's clicks act on its own user.
							final String nickName = mSearchPersonListEntitys.get(i).userNickName;
							final String userId = mSearchPersonListEntitys.get(i).userId;
							searchName.setText(nickName);
							
							CircleImageView headPic = (CircleImageView) rl.findViewById(R.id.seach_result_head_url_iv);
							
							final String userPhotoUrlPre = mSearchPersonListEntitys.get(i).userPhotoUrlPre;
							final String userPhotoUri = mSearchPersonListEntitys.get(i).userPhotoUri;
							// For example, prefix "P" plus photo "u" gives
							// "Pu?imageView2/1/w/80/h/80". The query suffix is appended unchanged
							// and is used only for this thumbnail.
							String headUrl = userPhotoUrlPre + userPhotoUri + "?imageView2/1/w/80/h/80";
							
							mImageLoader.displayImage(headUrl, headPic, mOptionsHeadUrlDisPlayImage);
							headPic.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e(TAG, "kbg, click head url");
									Intent intent = new Intent();
									intent.setClass(ChatSearchPersonActivity.this, PersonDetailActivity.class);
									// The profile screen receives a UserEntity under the key
									// "userEntity", carrying the id, name, and both parts of the
									// photo URL.
									UserEntity entity = new UserEntity();
									entity.setUserHeadUri(userPhotoUri);
									entity.setUserHeadUrlPre(userPhotoUrlPre);
									entity.setUserId(userId);
									entity.setUserName(nickName);
									intent.putExtra("userEntity", entity);
									startActivity(intent);
								}
							});
							
							ImageView search_concern_mark_iv = (ImageView) rl.findViewById(R.id.seach_result_mark_iv);
							
							search_concern_mark_iv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.e(TAG, "kbg, search add fans, userId:" + userId);
									// The self-check happens inside addFansToServer, so this
									// listener just forwards the id.
									addFansToServer(userId);
								}
							});
							rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.e(TAG, "kbg, click rl");
									// Tapping your own row shows a toast instead of opening a chat
									// with yourself.
									if(userId.equals(SharedPrefer.getUserId())){
										Toast.makeText(ChatSearchPersonActivity.this, "不能跟自己聊天哦", Toast.LENGTH_SHORT).show();
									}else{
									
									Intent intent = new Intent();
									intent.setClass(ChatSearchPersonActivity.this, ChatActivity.class);
									// The chat id is the server userId with the "newstar_un_"
									// prefix. ContactlistFragment uses the same prefix, so both
									// screens open the same conversation.
									intent.putExtra("userId", "newstar_un_" + userId);
									intent.putExtra("chatToName", nickName);
									// The chat receives the bare photo URL, without the thumbnail
									// suffix added for the list.
									intent.putExtra("receiverHeadUrl", userPhotoUrlPre + userPhotoUri);
									startActivity(intent);
									}
								}
							});
							mMultiSearchPersonResultLL.addView(rl);
						}
					}else if (result == 103) {
						// The positive button's handler is empty, so pressing it only dismisses
						// the dialog.
						AlertDialog unStarAlertDialog = new AlertDialog.Builder(ChatSearchPersonActivity.this)
						.setMessage(response.optString("errorMessage"))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
						unStarAlertDialog.show();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a follow request for fansUserId. An id equal to the stored own id is rejected with a
	 * toast before any network call is made.
	 */
	private void addFansToServer(String fansUserId) {
		Log.e(TAG, "kbg, addFansToServer, 0");
		if(fansUserId.equals(SharedPrefer.getUserId())){
			Toast.makeText(ChatSearchPersonActivity.this, "请不要自恋", Toast.LENGTH_SHORT).show();
		}else{
			Log.e(TAG, "kbg, addFansToServer, 1");
			try {				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", SharedPrefer.getUserId());
				jsonObject.put("fansUserId", fansUserId);
				RequestParams params = new RequestParams();
				params.put("requestData", jsonObject.toString());
				
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				// Result 100 shows a success toast and 103 shows the server's errorMessage. Other
				// codes show nothing.
				client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.i(TAG, "kbg, onSuccess, response:" + response);
						int result = response.optInt("result");
						if (result == 100) {
							Toast.makeText(ChatSearchPersonActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						}else if (result == 103) { //关注失败
							String errMsg = response.optString("errorMessage");
							Toast.makeText(ChatSearchPersonActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					}
					// Every failure shows the same network toast, whatever the status code.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(ChatSearchPersonActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The window token comes from the focused view, so the keyboard is hidden only while some view
	 * has focus; otherwise nothing happens.
	 */
	private void collapseSoftInputMethod() {
		Log.e(TAG, "kbg, collapseSoftInputMethod");
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(imm != null && ChatSearchPersonActivity.this.getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(ChatSearchPersonActivity.this.getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			this.finish();
			break;
		case R.id.search_concern_iv:
			String searchTxt = mSearchEt.getText().toString();
			// Only empty text is rejected. Whitespace is not trimmed, so a single space still
			// triggers a search.
			if (searchTxt.length() <= 0) {
				Toast.makeText(this, "请输入想订阅的人", Toast.LENGTH_SHORT).show();
				return;
			}
			collapseSoftInputMethod();
			
			// Searches here always request page 1; this screen never asks for later pages.
			searchPersonFromServer(searchTxt, 1);
			break;
		case R.id.search_concern_clear_iv:
			// The rows are removed but mSearchPersonListEntitys keeps its entries until the next
			// successful search clears it.
			mSearchEt.setText("");
			mMultiSearchPersonResultLL.removeAllViews();
			break;
			
		default:
			break;
		}
		
	}
}
