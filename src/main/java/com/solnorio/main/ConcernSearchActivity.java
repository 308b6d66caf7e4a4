/*
 * Lets the user search stars and TV entries by name, list the matches and subscribe to one. A tap
 * on the search icon posts the typed text to the search endpoint. The JSON reply refills
 * mSearchPersonListEntitys, and one inflated row per entry goes into mMultiSearchPersonResultLL. A
 * row's mark icon runs addConcern, which checks the subscription list from the launching intent
 * and posts to the star or TV subscribe endpoint; on result 100 the concern database is rewritten
 * with the new entry first, MyInterestActivity opens and this activity finishes with result code
 * 20. A search result of 103 offers, through a dialog, to submit the typed name via
 * reviewStarFromServer. Network failures are only logged.
 */
package com.solnorio.main;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.ConcernDbController;
import com.solnorio.model.StarEntity;
import com.solnorio.setting.MyInterestActivity;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernSearchActivity extends Activity implements OnClickListener{
	private static final String TAG = "ConcernSearchActivity"; 
	private EditText mSearchEt;
	private LinearLayout mMultiSearchPersonResultLL;
	/**
	 * Holds the entries of the latest search reply; it is cleared and rebuilt on every result-100
	 * search, so rows always match the last reply and not earlier ones.
	 */
	private List<SearchResultEntity> mSearchPersonListEntitys = new ArrayList<SearchResultEntity>();
	private ImageLoader mImageLoader;
	/**
	 * Subscriptions the caller passed in under "myConcernList"; addConcern and the 103 dialog read
	 * its size against the limit of 10, and successful adds append to it in memory.
	 */
	private List<StarEntity> mMyConcernStartList;
	/**
	 * Shared by every result row's head image, so all rows get the same placeholder, caching and
	 * scaling.
	 */
	private DisplayImageOptions mOptionsHeadUrlDisPlayImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concern_search);
		initAsyncImageLoader();
		initConcernSearchView();
	}
	
	private void initConcernSearchView(){
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		
		// The list arrives serialized, so it is this activity's own deserialized copy and can be
		// appended to locally.
		mMyConcernStartList = (List<StarEntity>) getIntent().getSerializableExtra("myConcernList");
		mSearchEt = (EditText)findViewById(R.id.search_star_edittext);
		
		ImageView searchStarIv = (ImageView)findViewById(R.id.search_concern_iv);
		searchStarIv.setOnClickListener(this);
		mMultiSearchPersonResultLL = (LinearLayout)findViewById(R.id.multi_search_person_ll);
		ImageView searchClearStarIv = (ImageView)findViewById(R.id.search_concern_clear_iv);
		searchClearStarIv.setOnClickListener(this);
	}
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		// The same default head drawable covers loading, empty URI and failure, so a row never
		// shows a blank image slot; the rounding radius of 0 leaves corners square.
		mOptionsHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.concern_search_default_head_url)
		.showImageForEmptyUri(R.drawable.concern_search_default_head_url)
		.showImageOnFail(R.drawable.concern_search_default_head_url)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0))
		.resetViewBeforeLoading(true)
		.build();
	}
	
	/**
	 * Sends the user id and the search text as one JSON string in the "requestData" form field,
	 * then builds the result rows in the success callback.
	 */
	private void searchStarFromServer(String name){
		Log.i(TAG, "kbg, key name:" + name);
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", name);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			 
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout of 10000 ms; on timeout only onFailure runs, which logs and leaves the old
			// results on screen.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/search", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					// optInt returns 0 when "result" is missing, so such a reply matches neither
					// branch below and changes nothing.
					int result = response.optInt("result");
					if (result == 100){
						// Cleared only after a 100 reply arrives, so a failed or 103 search keeps
						// the previous list and rows.
						mSearchPersonListEntitys.clear();

						JSONObject jsonObject;
						
						JSONArray searchResultArray = response.optJSONArray("starList");
						// The null check makes a reply without "starList" add no star entries
						// instead of throwing.
						for (int i = 0; searchResultArray != null && i < searchResultArray.length(); i++) {
							jsonObject = (JSONObject) searchResultArray.opt(i);
							
							SearchResultEntity entity = new SearchResultEntity();
							// The photo prefix comes from the top level of the reply, not from
							// each item, so every star entry shares it.
							entity.starPhotoUrlPre = response.optString("photoUrlPre");
							entity.starPhotoUri = jsonObject.optString("photoUri");
							entity.starPhotoUrl = jsonObject.optString("photoUrl");
							entity.starId = jsonObject.optString("starId");
							entity.starAllName = jsonObject.optString("name");
							entity.starName = jsonObject.optString("shortName");
							entity.starNationality = jsonObject.optString("nationality");
							entity.starJob = jsonObject.optString("job");
							entity.starType = jsonObject.optString("newsType");
							mSearchPersonListEntitys.add(entity);
						}
						//tv search
						JSONArray searchResultTvArray = response.optJSONArray("tvList");
						for (int i = 0; searchResultTvArray != null && i < searchResultTvArray.length(); i++) {
							jsonObject = (JSONObject) searchResultTvArray.opt(i);
							
							SearchResultEntity entity = new SearchResultEntity();
							entity.starPhotoUrlPre = response.optString("preTvUrl");
							entity.starPhotoUri = jsonObject.optString("tvLogoUri");							
							entity.starId = jsonObject.optString("tvId");
							entity.starAllName = jsonObject.optString("name");
							// TV items carry only one name, so it fills both the display name and
							// the short name used for subscribing and for the news screen.
							entity.starName = jsonObject.optString("name");							
							entity.starJob = jsonObject.optString("tvStationName");
							// Type "2" marks the entry as TV; addConcern and the row click both
							// branch on this value to pick the TV endpoint and
							// TvStarNewsListActivity.
							entity.starType= "2";
							mSearchPersonListEntitys.add(entity);
						}
						// Old rows are dropped here so the loop below shows star entries first,
						// then TV entries, in reply order.
						mMultiSearchPersonResultLL.removeAllViews();
						
						LayoutInflater layoutInflater = LayoutInflater.from(ConcernSearchActivity.this);
						for (int i = 0; i < mSearchPersonListEntitys.size(); i++){
							// Inflated with a null parent, so the row takes its layout params from
							// mMultiSearchPersonResultLL when added below.
							RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.concern_search_result_item, null);
							TextView search_name_tv = (TextView)rl.findViewById(R.id.seach_result_name_tv);
							String AllName = mSearchPersonListEntitys.get(i).starAllName;
							String job= mSearchPersonListEntitys.get(i).starJob;
							search_name_tv.setText(AllName);
							
							TextView search_job_tv = (TextView)rl.findViewById(R.id.seach_result_job_tv);
							search_job_tv.setText(job);
							
							CircleImageView search_head_url_iv = (CircleImageView)rl.findViewById(R.id.seach_result_head_url_iv);
							// The URL is prefix plus URI plus a fixed query string; if the prefix
							// is empty, the URI is used alone with that suffix.
							String headUrl = mSearchPersonListEntitys.get(i).starPhotoUrlPre+mSearchPersonListEntitys.get(i).starPhotoUri + "?imageView2/1/w/80/h/80";
							mImageLoader.displayImage(headUrl, search_head_url_iv, mOptionsHeadUrlDisPlayImage);
							
							// Copied into final locals so the click listeners keep this row's
							// values and not the loop index.
							final String starId = mSearchPersonListEntitys.get(i).starId;
							final String starName = mSearchPersonListEntitys.get(i).starName;
							final String starType = mSearchPersonListEntitys.get(i).starType;
							ImageView search_concern_mark_iv = (ImageView)rl.findViewById(R.id.seach_result_mark_iv);
							// The tag is the add drawable's resource id; it is set here and not
							// read anywhere else in this activity.
							search_concern_mark_iv.setTag(R.drawable.concern_search_add);
							// Only id, short name and type go into the new StarEntity; addConcern
							// needs these to check duplicates and choose the endpoint.
							search_concern_mark_iv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.e(TAG, "kbg, search add concern");
									StarEntity entity = new StarEntity();
									entity.starId = starId;
									entity.starName = starName;
									entity.newsType = starType;
									addConcern(entity);
								}
							});
							
							// A tap elsewhere on the row opens the news list without subscribing;
							// a null type falls to the star branch.
							rl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e(TAG, "kbg, click rl");
									//tv click
									if (starType != null && starType.equals("2")){
										Intent intent = new Intent();
										intent.setClass(ConcernSearchActivity.this, TvStarNewsListActivity.class);
										StarEntity entity = new StarEntity();
										entity.starId = starId;
										entity.starName = starName;
										intent.putExtra("starEntity", entity);
										startActivity(intent);
									}
									else{
										Intent intent = new Intent();
										intent.setClass(ConcernSearchActivity.this, StarNewsActivity.class);				
										StarEntity entity = new StarEntity();
										entity.starId = starId;
										entity.starName = starName;
										intent.putExtra("starEntity", entity);
										startActivity(intent);
									}
								}
							});
							
							mMultiSearchPersonResultLL.addView(rl);
						}
					}else if (result == 103){
						// Shown for result 103 with the server's errorMessage; the negative button
						// only closes the dialog.
						AlertDialog unStarAlertDialog = new AlertDialog.Builder(ConcernSearchActivity.this)
						.setMessage(response.optString("errorMessage"))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Checks the limit before submitting the name; at 10 or more it
								// finishes with result code 20 and the toFinish flag instead.
								if (mMyConcernStartList.size() >= 10) {
									Toast.makeText(ConcernSearchActivity.this, "最大订阅10个", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("toFinish", true);
									setResult(20, intent);
									finish();
									return;
								}
								// Captures the search text of this request, not the current
								// contents of the edit box.
								reviewStarFromServer(name, 1);
							}
						})
						.create();
						unStarAlertDialog.show();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rejects duplicates, enforces the limit of 10, then records the choice locally before the
	 * server call, so the in-memory list and preference grow even if the request later fails.
	 */
	private void addConcern(StarEntity entity){
		Log.e(TAG, "kbg, addConcern, entity.starId:" + entity.starId);
		Log.e(TAG, "kbg, addConcern, entity.starName:" + entity.starName);
		Log.e(TAG, "kbg, addConcern, mMyConcernStartList.size():" + mMyConcernStartList.size());
		// contains relies on StarEntity's own equality, so what counts as "already subscribed" is
		// decided there.
		if (mMyConcernStartList.contains(entity)) {
			Toast.makeText(this, "已经订阅", Toast.LENGTH_SHORT).show();
		} else {
			// Checked after the duplicate test, so at the limit a duplicate still gets the
			// already-subscribed message.
			if (mMyConcernStartList.size() >= 10) {
				Toast.makeText(this, "最大订阅10个", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPrefer.saveSelectedStar(entity);
			mMyConcernStartList.add(entity);
			// A type of "2" routes to the TV endpoint; any other or null type subscribes as a star
			// with isConcern true.
			if (entity.newsType != null && entity.newsType.equals("2")){
				addTvConcern(entity);
			}
			else{
				concernToServer(entity, true);
			}
		}
	}
	
	/**
	 * isConcern picks enjoyType 1 or 0; the extra "type" of 2 is sent only when subscribing.
	 * addConcern always passes true.
	 */
	private void concernToServer(final StarEntity entity, final boolean isConcern){		
		try {
			JSONObject jsonObject = new JSONObject();
			String url = Constants.SERVER_NEWSTAR + "/newstar/app/starEnjoy";
			jsonObject.put("userId", SharedPrefer.getUserId());	
			if (isConcern){
				jsonObject.put("enjoyType", 1);
			}else{
				jsonObject.put("enjoyType", 0);
			}
			jsonObject.put("starId", entity.starId);
			if (isConcern){
				jsonObject.put("type", 2);
			}
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					
					int result = response.optInt("result");
					// Any other result is silently ignored; the local additions made in addConcern
					// stay.
					if(result == 100){
						if (isConcern){
							Toast.makeText(ConcernSearchActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
							entity.photoUri = response.optString("photoUri");
							entity.photoUrlPre = "http://cdn-photos.example/";
							// 更新数据库
							List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
							// Reads all stored concerns, puts the new entity at index 0, deletes
							// everything and reinserts, so the new one is first; an error between
							// delete and insert leaves the table empty.
							ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
							myConcernStartList.add(0, entity);
							ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
							ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);
							
							Intent intent = new Intent();
							intent.putExtra("starId", entity.starId);
							intent.setClass(ConcernSearchActivity.this, MyInterestActivity.class);
							startActivity(intent);
							// Result code 20 with toFinish true tells the caller to close as well;
							// MyInterestActivity was started first so it stays on top.
							Intent intent11 = new Intent();
							intent11.putExtra("toFinish", true);
							setResult(20, intent11);
							finish();
						}else{
							Toast.makeText(ConcernSearchActivity.this, "取消订阅成功", Toast.LENGTH_SHORT).show();
							
							// Removes only the row for this star id, leaving other stored concerns
							// as they are.
							ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteSingleEnjoy(entity.starId);
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * TV counterpart of concernToServer; it sends the TV id as "tvId", and the reply supplies
	 * logo, prefix and type, which overwrite the entity's fields before storing.
	 */
	private void addTvConcern(final StarEntity entity){
		
		Log.e(TAG, "kbg, addTvConcern");
		try{
			JSONObject jsonObject = new JSONObject();
			String url = Constants.SERVER_NEWSTAR + "/newstar/tv/enjoy";
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("tvId", entity.starId);			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					
					int result = response.optInt("result");
					if(result == 100){
						Toast.makeText(ConcernSearchActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
						entity.photoUri = response.optString("tvLogoUri");
						entity.photoUrlPre = response.optString("preTvUri");
						// The stored type comes from the reply, replacing the "2" set at search
						// time.
						entity.newsType = response.optString("type");
						// 更新数据库
						List<StarEntity> myConcernStartList = new ArrayList<StarEntity>();
						// Same read, prepend, delete-all and reinsert sequence as the star path,
						// so TV entries are stored under the same EnjoyStar class.
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).queryAllEnjoyListByType(myConcernStartList);
						myConcernStartList.add(0, entity);
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).deleteAll();
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertMultiEnjoy(myConcernStartList, Constants.StarClassify.EnjoyStar);
						
						Intent intent = new Intent();
						intent.putExtra("starId", entity.starId);
						intent.setClass(ConcernSearchActivity.this, MyInterestActivity.class);
						startActivity(intent);
						Intent intent11 = new Intent();
						intent11.putExtra("toFinish", true);
						setResult(20, intent11);
						finish();
					}
					else if(result == 103){
						// For 103 the server message is shown as a toast and the activity stays
						// open.
						String errMsg = response.optString("errorMessage");
						Toast.makeText(ConcernSearchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Submits a name that search did not match, with enjoyType 1 from the dialog; on 100 it clears
	 * the input, stores the name as unchecked and finishes with code 20.
	 */
	private void reviewStarFromServer(final String starName, int enjoyType) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());							
			jsonObject.put("name", starName);
			jsonObject.put("enjoyType", enjoyType);		
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/unStarEnjoy", params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					
					int result = response.optInt("result");
					if(result == 100){
						mSearchEt.setText("");
						StarEntity entity = new StarEntity();
						entity.starName = starName;
						// The in-memory copy gets the negated id, e.g. a reply starId of 57 gives
						// "-57"; a missing starId gives "0".
						entity.starId = String.valueOf(response.optInt("starId") * (-1));
						mMyConcernStartList.add(entity);
						Toast.makeText(ConcernSearchActivity.this, "订阅成功，审核通过后新闻第一时间送达", Toast.LENGTH_SHORT).show();

						// The database copy keeps the id exactly as the server sent it, unlike the
						// negated in-memory entry above.
						StarEntity saveEntity = new StarEntity();
						saveEntity.starName = starName;
						saveEntity.starId = response.optString("starId");
						ConcernDbController.getInstance(TouTiaoApplication.getContext()).insertSingleEnjoy(saveEntity, Constants.StarClassify.UncheckedStar);
						Intent intent1 = new Intent();
						intent1.putExtra("toFinish", true);
						setResult(20, intent1);
						finish();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the keyboard for whichever view has focus; with no focused view it does nothing.
	 */
	private void collapseSoftInputMethod() {
		Log.e(TAG, "kbg, collapseSoftInputMethod");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches clicks for the back, search and clear icons registered in
		// initConcernSearchView.
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		case R.id.search_concern_iv:
			String searchTxt = mSearchEt.getText().toString();
			// Only an empty field is rejected; text of spaces still goes to the server.
			if (searchTxt.length() <= 0) {
				Toast.makeText(this, "请输入想订阅的人", Toast.LENGTH_SHORT).show();
			} else {
				collapseSoftInputMethod();
				searchStarFromServer(searchTxt);
			}
			break;
		case R.id.search_concern_clear_iv:
			mSearchEt.setText("");
			// Clears only the visible rows; mSearchPersonListEntitys keeps its entries until the
			// next result-100 search.
			mMultiSearchPersonResultLL.removeAllViews();
			break;
			default:
				break;
		}
	}

	/**
	 * Row model filled from either a star item or a TV item of the search reply; for TV, starJob
	 * holds the station name.
	 */
	private class SearchResultEntity implements Serializable{
		private static final long serialVersionUID = -5258056855425643838L;
		public String starPhotoUrlPre;
		public String starPhotoUrl;
		public String starPhotoUri;
		public String starId;
		public String starName;
		public String starNationality;
		public String starJob;
		public String starAllName;
		public String starType;
		/**
		 * Equal to a StarEntity when both name and id match, otherwise falls back to identity; a
		 * null name or id here throws on the first comparison.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean retFlag = false;
			
			if (obj instanceof StarEntity) {
				StarEntity u = (StarEntity)obj;
				retFlag = this.starName.equals(u.starName) && this.starId.equals(u.starId);
			} else {
				retFlag = super.equals(obj);
			}
			
			return retFlag;
		}
	}
}
