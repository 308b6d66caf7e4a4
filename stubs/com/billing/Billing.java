// Stand-in for the payment (billing) service the recharge screen pays through, not a real library: it takes no
// money; like the service, it answers on the main looper, and it answers every payment unpaid. Only test code
// (in this package, among the tests) may set paid.
package com.billing;

import android.os.Handler;
import android.os.Looper;

public class Billing {
	static boolean paid = false;

	public interface Callback {
		void onResult(boolean paid);
	}

	public static void pay(int yuan, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { callback.onResult(paid); }
		});
	}
}
