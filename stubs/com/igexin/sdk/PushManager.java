// Stand-in for the push service (com.igexin.sdk.PushManager), not the real library: nothing reaches a push server.
// initialize() gives this phone a client id and hands it to the app's push receiver as the service would: a
// broadcast "com.igexin.sdk.action.solnorio" with the extras "action" = 10002 and "clientid".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();
	private final String mClientId = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent("com.igexin.sdk.action.solnorio");
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", mClientId);
		context.sendBroadcast(intent);
	}

	/** The receipt for a delivered message; true when it names the message. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return taskid != null && messageid != null;
	}
}
