package com.solnorio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnorio.TouTiaoApplication;
import com.solnorio.model.StarEntity;

/**
 * The app's saved settings, each under its own key; a value read per type keeps each type under a key of its own.
 */
public class SharedPrefer {

	private static SharedPreferences prefs() {
		return TouTiaoApplication.getContext().getSharedPreferences("solnorio", Context.MODE_PRIVATE);
	}

	private static String get(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	private static void save(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	private static void saveInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/** "0" until the server has given this phone a user id. */
	public static String getUserId() {
		return get("userId", "0");
	}

	public static void saveUserId(String userId) {
		save("userId", userId);
	}

	public static String getUserName() {
		return get("userName", "");
	}

	public static void saveUserName(String userName) {
		save("userName", userName);
	}

	public static String getUserHeadUrl() {
		return get("userHeadUrl", "");
	}

	public static void saveUserHeadUrl(String userHeadUrl) {
		save("userHeadUrl", userHeadUrl);
	}

	public static void saveUserAk(String ak) {
		save("userAk", ak);
	}

	public static String getPhoneNum() {
		return get("phoneNum", "");
	}

	public static void savePhoneNum(String phoneNum) {
		save("phoneNum", phoneNum);
	}

	public static void saveMyGroupId(int groupId) {
		saveInt("myGroupId", groupId);
	}

	/** Type 0: latest news of the followed stars, 1: when the user last looked at them, 2: latest tv news. */
	public static String getEnjoyStarLatestNewsTimeByType(int type) {
		String time = get("enjoyStarLatestNewsTime" + type, "0");
		return time.length() > 0 ? time : "0";
	}

	public static void saveEnjoyStarLatestNewsTimeByType(int type, String time) {
		save("enjoyStarLatestNewsTime" + type, time);
	}

	/** Type 0: latest greeting card received, 1: when the user last looked at them. */
	public static String getLatestReceivedHekaTimeByType(int type) {
		return get("latestReceivedHekaTime" + type, "0");
	}

	public static void saveLatestReceivedHekaTimeByType(int type, String time) {
		save("latestReceivedHekaTime" + type, time);
	}

	/** -1 until a position was saved for this news type. */
	public static int getRefreshPostionByType(String type) {
		return getInt("refreshPostion" + type, -1);
	}

	public static void saveRefreshPostionByType(String type, int position) {
		saveInt("refreshPostion" + type, position);
	}

	public static StarEntity getSelectedStar() {
		StarEntity entity = new StarEntity();
		entity.starId = get("selectedStarId", null);
		entity.starName = get("selectedStarName", null);
		return entity;
	}

	public static void saveSelectedStar(StarEntity entity) {
		save("selectedStarId", entity.starId);
		save("selectedStarName", entity.starName);
	}

	/** 0 until the guide was shown once. */
	public static int getGuide() {
		return getInt("guide", 0);
	}

	public static void saveGuide() {
		saveInt("guide", 1);
	}

	public static int getDrawTuyaGuide(String step) {
		return getInt("drawTuyaGuide" + step, 0);
	}

	public static void saveDrawTuyaGuide(String step) {
		saveInt("drawTuyaGuide" + step, 1);
	}

	public static int getQianDaoTuyaGuide(String step) {
		return getInt("qianDaoTuyaGuide" + step, 0);
	}

	public static void saveQianDaoTuyaGuide(String step) {
		saveInt("qianDaoTuyaGuide" + step, 1);
	}

	/** 0: the vote screen plays its sounds, 1: silent. */
	public static int getMingXingTouPiaoVoice() {
		return getInt("mingXingTouPiaoVoice", 0);
	}

	public static void saveMingXingTouPiaoVoice(int voice) {
		saveInt("mingXingTouPiaoVoice", voice);
	}

	/** Where the phone was at start-up, as the location device reported it. */
	public static void saveLocation(double latitude, double longitude, String city, String address) {
		prefs().edit().putString("latitude", String.valueOf(latitude)).putString("longitude", String.valueOf(longitude))
				.putString("city", city).putString("address", address).commit();
	}

	public static String getLatitude() {
		return get("latitude", "");
	}

	public static String getLongitude() {
		return get("longitude", "");
	}

	public static String getCity() {
		return get("city", "");
	}

	public static String getAddress() {
		return get("address", "");
	}
}
