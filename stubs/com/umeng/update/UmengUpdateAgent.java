// Stand-in for the update check (com.umeng.update.UmengUpdateAgent), not the real library:
// nothing leaves the phone, so no newer version is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
