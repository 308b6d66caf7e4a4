// Stand-in for the location device's fix (com.baidu.location.BDLocation), not the real library.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() { return mLatitude; }

	public double getLongitude() { return mLongitude; }

	/** The fix's address (asked for by setIsNeedAddress): the system properties solnorio.city and solnorio.address. */
	public String getCity() { return System.getProperty("solnorio.city", "上海市"); }

	public String getAddrStr() { return System.getProperty("solnorio.address", "上海市黄浦区人民大道"); }
}
