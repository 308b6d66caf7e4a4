/*
 * Shows the users the current account follows, loaded a page at a time from the server and
 * mirrored in a local database cache. getConcernListFromServer posts userId and a page number to
 * the follow-paging endpoint. On success it adds entries to contactList, which FansAdapter reads
 * directly, and stores the list and the page counters under TYPE_CONCERN_CONTACT_LIST. Pulling up
 * from the end reads those stored counters to request the next page. refresh, run from onResume
 * and onHiddenChanged while the fragment is visible, reloads page 1 and replaces the list. If a
 * request fails while the list is empty, the cached copy is shown instead.
 */
package com.solnorio.chat;

import com.solnorio.utils.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.chat.adapter.FansAdapter;
import com.solnorio.chat.domain.User;
import com.solnorio.database.ChatContactDbController;
import com.solnorio.model.ChatListInfoEntity;
import com.solnorio.model.UserEntity;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表页
 * 
 */
public class ContactlistFragment extends Fragment {

	private static final String TAG = "ContactlistFragment";
	
	/**
	 * The refreshable list adds a header row at position 0, which the item click handler accounts
	 * for.
	 */
	private PullToRefreshListView mPullRefreshListView;
	// 黑名单列表
	private List<String> blackList;
	
	/**
	 * This same list object is handed to the adapter and changed in place, so the adapter sees
	 * every update; it must not be reassigned after the adapter is created.
	 */
	private List<UserEntity> contactList;
	private FansAdapter adapter;
	/**
	 * Remembers the last value from onHiddenChanged so that onResume skips reloading while the
	 * fragment is hidden.
	 */
	private boolean hidden;
	private InputMethodManager inputMethodManager;
	
	
	/**
	 * 初始化组件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.list);
		// Only a pull at the bottom of the list triggers a refresh, and that refresh loads the
		// next page.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e(TAG, "kbg, onRefresh");
				int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
				// Page numbers are read from the record saved by the last successful response, not
				// from memory.
				ChatListInfoEntity infoEntity = ChatContactDbController.getInstance(getActivity()).queryChatListInfoByType(type);
				
				// For example, a stored currentPage "2" with totalPage "3" requests page 3. With
				// "3" and "3" no request is made, and a toast says this is the last page.
				int currentPage = Integer.valueOf(infoEntity.getCurrentPage());
				int totalPage = Integer.valueOf(infoEntity.getTotalPage());
				if (currentPage >= totalPage) {
					Message msg = new Message();
					msg.what = 0;//关闭页面刷新动画
					// The refresh animation is stopped through mHandler, so onRefreshComplete runs
					// from the message queue after onRefresh has returned.
					mHandler.sendMessage(msg);
					Toast.makeText(getActivity(), "已经最后一页啦", Toast.LENGTH_SHORT).show();
				}else{
					
					currentPage++;
					// Passing false means the new page is appended to the rows already shown.
					getConcernListFromServer(currentPage, false);
				}
			}
		});
		
		//黑名单列表
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		// The list and adapter are set up in this same main-thread pass. The request's callbacks
		// run only after it ends, so adapter is never null when they fire.
		contactList = new ArrayList<UserEntity>();
		// 从服务器获取联系人列表
		getContactList();
		// 设置adapter
		adapter = new FansAdapter(getActivity(), R.layout.row_contact, contactList);
		mPullRefreshListView.setAdapter(adapter);
		
		//设置item点击事件
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					// Because of the header row, adapter item n sits at list position n + 1.
					String username = adapter.getItem(position-1).getUserName();
					String userId = adapter.getItem(position - 1).getUserId();
					String headUrl = adapter.getItem(position - 1).getUserHeadUrlPre() + adapter.getItem(position - 1).getUserHeadUri();
					// The chat id gets the same "newstar_un_" prefix used by the search screen.
					startActivity(new Intent(getActivity(), ChatActivity.class)
					.putExtra("userId", "newstar_un_" + userId)
					.putExtra("chatToName", username)
					.putExtra("receiverHeadUrl", headUrl));
				
			}

		});
		//设置OnTouchListener
		mPullRefreshListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard unless the window's input mode is already
				// STATE_HIDDEN. It returns false so scrolling and clicks still go through.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getActivity().getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		registerForContextMenu(mPullRefreshListView);
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.delete_contact){
			return true;
		} else if(item.getItemId() == R.id.add_to_blacklist){
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}
	
	public void deleteContact(final User tobeDeleteUser) {
	}
	
	// 移入黑名单
	private void moveToBlacklist(final String username){
		// The dialog cannot be dismissed by touching outside it. The blacklist call runs on a new
		// thread, and both outcomes go back to the UI thread to close the dialog and show a toast.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st1 = "正在移入黑名单...";
		final String st2 = "移入黑名单成功";
		final String st3 = "移入黑名单失败";
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 加入到黑名单
					EMContactManager.getInstance().addUserToBlackList(username,false);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st2, Toast.LENGTH_SHORT).show();
							// After a successful blacklist call, the first page is reloaded.
							refresh();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getActivity(), st3, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	
	}

	public void refresh() {
		try {
			// getActivity returns null once the fragment is detached. The resulting exception is
			// caught below, so no reload happens in that case.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getContactList();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从服务器重新获取第一页联系人列表
	 */
	private void getContactList() {
		// Page 1 with isClean true replaces both the shown list and the cached copy.
		getConcernListFromServer(1, true);
	}
	
	/**
	 * Created when the fragment is built; only message 0 is acted on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				mPullRefreshListView.onRefreshComplete();
			break;
			}
		}
	};
	
	/**
	 * page selects which server page to fetch. isClean true drops existing rows and cache before
	 * adding the new ones; false appends.
	 */
	private void getConcernListFromServer(int page, final boolean isClean) {
		Log.i(TAG, "kbg, getConcernListFromServer");
		try {				
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("currPage", page);
			
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/followPaging", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					// The cache is loaded only when nothing is shown, so a failed later page keeps
					// the rows already visible.
					if (contactList.size() <= 0) {
						int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
						ChatContactDbController.getInstance(getActivity()).queryAllChatListByType(type, contactList);					
						adapter.notifyDataSetChanged();
					}
					
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A reply that is not JSON is sent to the JSON failure handler with a null
					// body, so the same cache fallback runs.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						JSONArray fansArray = response.optJSONArray("followList");
						// A success without "followList" just ends the refresh and leaves the list
						// as it was.
						if (fansArray == null) {
							mPullRefreshListView.onRefreshComplete();
							return;
						}
						int type = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST;
						// Clearing happens only after a valid array has arrived, so a failed
						// page-1 reload never empties the list.
						if (isClean) {
							contactList.clear();
							ChatContactDbController.getInstance(getActivity()).deleteAllChatListByType(type);
						}
						
						JSONObject jsonObject;
						UserEntity entity;
						int i;
						for (i = 0; i<fansArray.length(); i++) {
							jsonObject = (JSONObject)fansArray.opt(i);
							entity = new UserEntity();
							entity.setUserHeadUri(jsonObject.optString("photoUri"));
							entity.setUserHeadUrlPre(response.optString("preUserUri"));
							entity.setUserId(jsonObject.optString("userId"));
							entity.setSame(jsonObject.optString("sameEnjoy"));
							String nickName = jsonObject.optString("nickName");
							// optString returns an empty string for a missing key, so both a
							// missing and an empty nickname get the default name.
							if (nickName.length() <= 0) {
								entity.setUserName("星客");
							}else{
								entity.setUserName(nickName);
							}
							entity.setLocation(jsonObject.optString("province"));
							contactList.add(entity);
						}
						adapter.notifyDataSetChanged();
						
						ChatContactDbController.getInstance(getActivity()).insertChatListByType(type, contactList);
						
						// currPage and totalPages are stored exactly as received. These are the
						// strings onRefresh later parses to decide whether another page exists.
						ChatListInfoEntity infoEntity = new ChatListInfoEntity();
						infoEntity.setCurrentPage(response.optString("currPage"));
						infoEntity.setTotalPage(response.optString("totalPages"));
						infoEntity.setPhotoUrlPre(response.optString("preUserUri"));
						
						//更新分页页码
						ChatContactDbController.getInstance(getActivity()).insertChatListInfoByType(type, infoEntity);
					}
					// The refresh animation is ended for result 100 and for any other code.
					mPullRefreshListView.onRefreshComplete();
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
