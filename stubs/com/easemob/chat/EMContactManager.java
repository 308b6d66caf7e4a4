// Stand-in for the chat service's contacts (com.easemob.chat.EMContactManager), not the real library: the
// contacts and the black list are kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();
	private final List<String> mContacts = new ArrayList<String>();
	private final List<String> mBlackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(mContacts);
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(mBlackList);
	}

	/** both: whether the user is also kept from seeing this one's messages; the stand-in keeps one list. */
	public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
		if (!mBlackList.contains(username)) {
			mBlackList.add(username);
		}
	}

	public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
		mBlackList.remove(username);
	}
}
