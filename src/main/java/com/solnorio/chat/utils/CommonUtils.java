package com.solnorio.chat.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

	/** The class name of the activity on top of the running task, or "" when no task runs. */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
	}
}
