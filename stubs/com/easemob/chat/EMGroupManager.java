// Stand-in for the chat service's groups (com.easemob.chat.EMGroupManager), not the real library: the app joins
// no group, and the groups live in memory, so there is nothing to load or fetch.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public void getGroupsFromServer() {
	}
}
