// Stand-in for the location device's listener (com.baidu.location.BDLocationListener), not the real library.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
