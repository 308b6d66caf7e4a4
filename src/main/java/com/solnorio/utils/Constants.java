package com.solnorio.utils;

import android.os.Environment;

public class Constants {

	/** The app's server: the system property "solnorio.server" (e.g. http://127.0.0.1:port) names one server for both. */
	public static final String SERVER_NEWSTAR = System.getProperty("solnorio.server", "http://203.0.113.10:8080");
	public static final String SERVER_STAR = System.getProperty("solnorio.server", "http://203.0.113.10:8668");
	/** Baidu's place search; the system property "solnorio.baidu" points it elsewhere. */
	public static final String BAIDU_PLACE_API = System.getProperty("solnorio.baidu", "http://api.map.baidu.com");

	public static final String SaveAppFilePath = Environment.getExternalStorageDirectory().getPath() + "/solnorio/";
	public static final String TuyaDraftPicPath = SaveAppFilePath + "draft/";

	public enum NewsClassify {
		StarNews, EntainmentNews, SportsNews, TechNews, FinanceNews, PoliticsNews
	}

	public enum StarClassify {
		EnjoyStar, UncheckedStar
	}
}
