// Stand-in for the analytics service (com.umeng.analytics.MobclickAgent), not the real library:
// nothing leaves the phone, so page and event records are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
