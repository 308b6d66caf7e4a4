/*
 * Static helpers for the screen width, the device's ANDROID_ID and a centred coin toast. The id
 * and the toasts use the Application context, so they need no Context argument but only work after
 * the Application's onCreate has run.
 */
package com.solnorio.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorio.TouTiaoApplication;
import com.solrador.solnorio.R;

public class SystemUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** This phone's own id, which the server knows it by. */
	public static String getUniqueId() {
		return Settings.Secure.getString(TouTiaoApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static void popGetJinbiToast(int coinNum) {
		// The coin count is formatted into the string resource, for example 20 for
		// popGet20JinbiToast.
		popToast(R.string.toast_get_jinbi, coinNum);
	}

	public static void popGet20JinbiToast() {
		popGetJinbiToast(20);
	}

	public static void popGet30JinbiToast() {
		popGetJinbiToast(30);
	}

	/** A vote spends coinNum coins. */
	public static void popGetTouPiaoToast(int coinNum) {
		popToast(R.string.toast_toupiao_jinbi, coinNum);
	}

	private static void popToast(int textId, int coinNum) {
		Context context = TouTiaoApplication.getContext();
		// The custom toast_jinbi layout replaces the platform toast's look, and the toast is
		// centred rather than shown at its default place.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_jinbi, null);
		((TextView) view.findViewById(R.id.toast_jinbi_tv)).setText(context.getString(textId, coinNum));
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
