/*
 * Binds a list of fan users to rows that show an avatar, name, location, shared-follow text, a
 * new-fan marker and a blacklist marker. The blacklist marker comes from the chat SDK's blacklist,
 * fetched again on every bind. Tapping the avatar opens PersonDetailActivity. Tapping the "more"
 * icon opens a dialog that either toggles the blacklist on a worker thread or posts a follow
 * request over HTTP; blacklist changes call notifyDataSetChanged so rows rebind. The context must
 * be an Activity, because results are posted back through runOnUiThread, and getSections must run
 * before the two section lookups, since their maps are created only there.
 */
package com.solnorio.chat.adapter;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FansAdapter extends ArrayAdapter<UserEntity> implements
		SectionIndexer {

	private static final String TAG = "FansAdapter";

	private LayoutInflater layoutInflater;
	/**
	 * Maps a section index to the first row in that section; rebuilt by getSections.
	 */
	private SparseIntArray positionOfSection;
	/**
	 * Maps each row to its section index; rebuilt together with positionOfSection.
	 */
	private SparseIntArray sectionOfPosition;

	/**
	 * Layout id inflated for every row; both view types use it.
	 */
	private int res;
	private Context mContext;

	private EditText query;
	private ImageButton clearSearch;

	/**
	 * Holds the most recently opened "more" dialog; the handlers inside a dialog dismiss whatever
	 * this field holds at click time.
	 */
	private AlertDialog alertDialog = null;

	private DisplayImageOptions mOptionsUserHeadUrlDisPlayImage;
	private ImageLoader mImageLoader;

	public FansAdapter(Context context, int resource, List<UserEntity> objects) {
		super(context, resource, objects);
		res = resource;
		layoutInflater = LayoutInflater.from(context);
		mContext = context;
		initAsyncImageLoader();
	}

	/**
	 * Uses the default head picture while loading, for an empty URI and on failure, and caches in
	 * memory and on disk; resetViewBeforeLoading clears a recycled avatar's old image before the
	 * new one arrives.
	 */
	private void initAsyncImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptionsUserHeadUrlDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head_pic)
				.showImageForEmptyUri(R.drawable.user_default_head_pic)
				.showImageOnFail(R.drawable.user_default_head_pic)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Row 0 gets its own type, so ListView recycles its view separately from the other rows'
	 * views.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view still carries the previous row's text, visibility and listeners, so
		// every widget below is set again on each call.
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
		}
		final CircleImageView headCiv = ((CircleImageView) convertView
				.findViewById(R.id.avatar));

		// Joins the URL prefix and URI, then appends a fixed query with width and height 80.
		String headUrl = getItem(position).getUserHeadUrlPre()
				+ getItem(position).getUserHeadUri()
				+ "?imageView2/1/w/80/h/80";
		mImageLoader.displayImage(headUrl, headCiv,
				mOptionsUserHeadUrlDisPlayImage);

		// A fresh listener is set on each bind so it captures this row's position; only the head
		// URI, prefix, id and name are copied into the passed entity.
		headCiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonDetailActivity.class);
				UserEntity entity = new UserEntity();
				entity.setUserHeadUri(getItem(position).getUserHeadUri());
				entity.setUserHeadUrlPre(getItem(position).getUserHeadUrlPre());
				entity.setUserId(getItem(position).getUserId());
				entity.setUserName(getItem(position).getUserName());
				intent.putExtra("userEntity", entity);
				mContext.startActivity(intent);
			}
		});

		// 未读消息textview
		TextView view = (TextView) convertView
				.findViewById(R.id.unread_msg_number);
		// 用户nickname
		TextView nameTextview = (TextView) convertView.findViewById(R.id.name);
		// 用户地理位置text
		TextView locationTextview = (TextView) convertView
				.findViewById(R.id.location_tv);

		// The header view is found here and always hidden below.
		TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
		// 是否同关注text
		TextView sameTextview = (TextView) convertView
				.findViewById(R.id.same_tv);

		UserEntity user = getItem(position);

		if (user == null) {
			Log.d("ContactAdapter", position + "");
		}
		String username = user.getUserName();
		// 设置nickname
		tvHeader.setVisibility(View.GONE);
		nameTextview.setText(username);

		String location = user.getLocation();
		if (location != null && location.length() > 0) {
			locationTextview.setVisibility(View.VISIBLE);
			locationTextview.setText(user.getLocation());
		} else {
			// INVISIBLE rather than GONE keeps the location's space, so rows line up whether or
			// not it is set.
			locationTextview.setVisibility(View.INVISIBLE);
		}
		if (user.getSame() != null && user.getSame().length() > 0) {
			sameTextview.setText("同关注：" + user.getSame());
			sameTextview.setVisibility(View.VISIBLE);
		} else {
			sameTextview.setVisibility(View.GONE);
		}

		ImageView fansNew = (ImageView) convertView
				.findViewById(R.id.fans_new_iv);
		if (user.isNewFans()) {
			fansNew.setVisibility(View.VISIBLE);
		} else {
			// Kept INVISIBLE so the row layout does not shift between new and old fans.
			fansNew.setVisibility(View.INVISIBLE);
		}

		// 在黑名单里面的话
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernames();
		// Chat-side id is the fixed prefix plus the user id, e.g. id "42" gives "newstar_un_42";
		// this is the form compared against the blacklist.
		final String chatUserName = "newstar_un_" + getItem(position).getUserId();
		// Captured at bind time by the click handlers below, so the dialog reflects the state as
		// of the last bind until notifyDataSetChanged rebinds the row.
		final boolean isContainInBlack = blackList.contains(chatUserName);
		ImageView blackIv = (ImageView) convertView.findViewById(R.id.black_iv);
		if (isContainInBlack) {
			blackIv.setVisibility(View.VISIBLE);
		} else {
			blackIv.setVisibility(View.GONE);
		}

		ImageView more = (ImageView) convertView.findViewById(R.id.more_iv);

		// 更多点击事件
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The custom layout is placed into the dialog's window after show(), and the
				// buttons are then looked up in that window.
				alertDialog = new AlertDialog.Builder(mContext).create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(
						R.layout.chat_fans_more_view);
				TextView blackTv = (TextView) alertDialog.getWindow()
						.findViewById(R.id.more_black_tv);
				// The label matches the action the click below will take.
				if (isContainInBlack) {
					blackTv.setText(R.string.chat_black_remove);
				} else {
					blackTv.setText(R.string.chat_black_add);
				}
				blackTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isContainInBlack) {
							removeOutBlacklist(chatUserName);
						} else {
							moveToBlacklist(chatUserName);
						}
						alertDialog.dismiss();
					}
				});

				alertDialog.getWindow()
						.findViewById(R.id.more_add_fans_tv)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addFansToServer(getItem(position).getUserId());
								alertDialog.dismiss();
							}
						});
			}
		});
		return convertView;
	}

	/***
	 * 把用户移入到黑名单
	 * 
	 * @param username
	 */
	private void moveToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在移入黑名单...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {
		try {
			// 加入到黑名单
			EMContactManager.getInstance().addUserToBlackList(username,
					false);
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					pd.dismiss();
					Toast.makeText(mContext, "移入黑名单成功", 0).show();
					// Rebinding refreshes the black marker and the flag captured for the dialog.
					notifyDataSetChanged();
				}
			});
		} catch (EaseMobException e) {
			e.printStackTrace();
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					pd.dismiss();
					Toast.makeText(mContext, "网络不好，移入黑名单失败", 0).show();
				}
			});
		}
			}
		}).start();

	}

	/**
	 * 移出黑名单
	 * 
	 * @param tobeRemoveUser
	 */
	private void removeOutBlacklist(final String tobeRemoveUser) {
		new Thread(new Runnable() {
			public void run() {
		try {
			// 移出黑名单
			EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		} catch (EaseMobException e) {
			e.printStackTrace();
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mContext, "移出失败", 0).show();
				}
			});
		}
			}
		}).start();

	}

	/**
	 * Refuses to follow the current user's own id; otherwise sends {"userId": own id,
	 * "fansUserId": target} as JSON text in the "requestData" form field, with a 10 second
	 * timeout.
	 */
	private void addFansToServer(final String fansUserId) {
		if (fansUserId.equals(SharedPrefer.getUserId())) {
			Toast.makeText(mContext, "请不要自恋", 0).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("fansUserId", fansUserId);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);

			client.post(Constants.SERVER_NEWSTAR + "/newstar/top/addFans", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.i(TAG, "kbg, onFailure");
					Toast.makeText(mContext, "你的网络不给力噢", 0).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// optInt yields 0 when "result" is missing, so only codes 100 and 103 show a
					// message and every other reply is silent.
					if (response.optInt("result") == 100) {
						Toast.makeText(mContext, "关注成功", 0).show();
					} else if (response.optInt("result") == 103) {
						String errMsg = response.optString("errorMessage");
						Toast.makeText(mContext, errMsg, 0).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public UserEntity getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPositionForSection(int section) {
		// SparseIntArray.get returns 0 for an unknown section, so it falls back to the first row.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Unknown rows likewise map to section 0.
		return sectionOfPosition.get(position);
	}

	/**
	 * Row 0 always forms its own section labelled with the search header; each later row opens a
	 * new section when its head URI differs from the latest label. Example: rows 1..3 with
	 * "a","a","b" give labels [header,"a","b"], positionOfSection {0:0,1:1,2:3} and
	 * sectionOfPosition {1:1,2:1,3:2}.
	 */
	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		// With zero or one rows the loop does not run and only the header section exists.
		int count = getCount();
		List<String> list = new ArrayList<String>();
		list.add(getContext().getString(R.string.search_header));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {

			String letter = getItem(i).getUserHeadUri();
			System.err.println("contactadapter getsection getHeader:" + letter
					+ " name:" + getItem(i).getUserName());
			int section = list.size() - 1;
			// Once a null label is added, this check fails for every later row, so they all stay
			// in that section.
			if (list.get(section) != null
					&& !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);

	}

}
