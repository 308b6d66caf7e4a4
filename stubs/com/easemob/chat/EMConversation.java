// Stand-in for a chat conversation (com.easemob.chat.EMConversation), not the real library: kept in memory by
// the stand-in EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	int unreadMsgCount;
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		synchronized (EMChatManager.getInstance()) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	public void resetUnreadMsgCount() {
		synchronized (EMChatManager.getInstance()) {
			unreadMsgCount = 0;
		}
	}
}
