/*
 * Keeps the running Application in a static field so helpers can reach a Context without being
 * passed one. It also sets up the shared image loader once at start-up and holds the signed-in
 * chat account's name, password and contact map in memory for screens such as the chat.
 */
package com.solnorio;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solnorio.chat.domain.User;

import java.util.Map;

/**
 * The app's Application: sets up the image loader that every screen uses and holds the signed-in chat account.
 */
public class TouTiaoApplication extends Application {

	/**
	 * Set in onCreate, so getInstance and getContext return null until the platform has created
	 * the Application.
	 */
	private static TouTiaoApplication instance;

	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static TouTiaoApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
