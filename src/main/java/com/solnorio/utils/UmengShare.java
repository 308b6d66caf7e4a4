/*
 * Wraps one share-service controller behind a lazily created singleton and builds a share entity
 * of title, text, link and image for each kind of content. News and graffiti links point at the
 * news server and ticket pages at the star server, while tv links are used as given. For graffiti,
 * it first posts the user, news and graffiti ids to the server and shares what comes back. After a
 * successful post to a platform it reports the returned share id.
 */
package com.solnorio.utils;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares news, graffiti, greeting cards, tv programmes and ticket pages through the social share service.
 */
public class UmengShare {

	private static UmengShare instance;
	private final UMSocialService mController = new UMSocialService();

	/**
	 * synchronized stops two threads from each creating an instance on first use.
	 */
	public static synchronized UmengShare getInstance() {
		if (instance == null) {
			instance = new UmengShare();
		}
		return instance;
	}

	public void shareNews(Activity activity, String newsId, String title, String haveSeen, String photoPre, String photoUri) {
		// The image address is photoPre and photoUri joined with nothing between them, so any
		// separating slash must already be in one of them.
		shareNews(activity, newsId, title, haveSeen, photoPre + photoUri);
	}

	public void shareNews(Activity activity, String newsId, String title, String haveSeen, String imageUrl) {
		// The share text is the title, then 看过, then haveSeen; the link carries the news id as a
		// query parameter.
		mController.openShare(new SocializeEntity(title, title + " 看过 " + haveSeen,
				Constants.SERVER_NEWSTAR + "/newstar/share/news?newsId=" + newsId, imageUrl), null);
	}

	/** shareUri is the graffiti's page on the server, as /newstar/share/tuya answers it. */
	public void shareTuya(Activity activity, String content, String shareUri, String showType, String showUrl,
			String title, String imageUrl, SnsPostListener listener) {
		// The link is the news server, then /newstar/, then shareUri exactly as passed.
		mController.openShare(new SocializeEntity(title, content, Constants.SERVER_NEWSTAR + "/newstar/" + shareUri,
				imageUrl), listener);
	}

	public void shareHeKa(Activity activity, File file, String key, SnsPostListener listener) {
		// Shares only the card's image file; title, text and link are left empty.
		mController.openShare(new SocializeEntity("", "", "", file.getPath()), listener);
	}

	public void shareTvLink(Activity activity, String title, String content, String showUrl, String shareUrl) {
		mController.openShare(new SocializeEntity(title, content, shareUrl, showUrl), null);
	}

	/** shareUri is a page of the star server, relative to its /star/. */
	public void shareLingPiao(Activity activity, String title, String content, String shareUri, String showUrl) {
		mController.openShare(new SocializeEntity(title, content, Constants.SERVER_STAR + "/star/" + shareUri, showUrl),
				null);
	}

	/** Asks the server for the graffiti's share, shares it, and tells the server when the share went out. */
	public void getSharetTuyaLinkFromServer(final Activity activity, String newsId, String tuyaId, final String tuyaUrl) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("newsId", newsId);
			jsonObject.put("graffitiId", tuyaId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// A new client with a 10 000 ms timeout is made for each request.
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/share/tuya", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Only result 100 leads to a share; any other result, or a failed request,
					// ends the flow with nothing shown.
					if (response.optInt("result") == 100) {
						final String shareId = response.optString("shareId");
						shareTuya(activity, response.optString("content"), response.optString("shareUri"),
								response.optString("showType"), response.optString("showUrl"),
								response.optString("title"), tuyaUrl, new SnsPostListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
										// Only platform status 200 counts as posted and is
										// reported, so a cancelled or failed share sends no
										// acknowledgement.
										if (stCode == 200) {
											sendShareTuyaCallbackToServer(shareId);
										}
									}
								});
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendShareTuyaCallbackToServer(String shareId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shareId);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// The plain handler ignores whatever the server answers to the acknowledgement.
			client.post(Constants.SERVER_NEWSTAR + "/newstar/share/graffitiCallback", params,
					new JsonHttpResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Screens hand on their results for a platform's sign-in; the stand-in service signs in to none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
