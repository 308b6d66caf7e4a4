// Stand-in for the location device's options (com.baidu.location.LocationClientOption), not the real library:
// the stand-in device reports the same fix whatever the options.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Battery_Saving }

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
