// Stand-in for the location device (com.baidu.location.LocationClient), not the real library: start() reports
// one fix, on the main looper, to each listener still registered while the client is not stopped. The fix is set
// by the system properties solnorio.latitude and solnorio.longitude (made-up defaults).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void stop() {
		mStarted = false;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("solnorio.latitude", "31.23")),
				Double.parseDouble(System.getProperty("solnorio.longitude", "121.47")));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					if (mStarted) listener.onReceiveLocation(location);
				}
			}
		});
	}
}
