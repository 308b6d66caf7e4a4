// Stand-in for the chat service (com.easemob.chat.EMChatManager), not the real library: nothing leaves the phone.
// Sign-in answers success through the callback; the conversations are kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	/** The conversations already live in memory. */
	public void loadAllConversations() {
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : mConversations.values()) {
			count += conversation.unreadMsgCount;
		}
		return count;
	}

	/** The conversation with a chat account, begun empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = mConversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			mConversations.put(username, conversation);
		}
		return conversation;
	}

	/** Sends a text: it joins the conversation with its receiver, as read. */
	public synchronized void sendMessage(EMMessage message) {
		getConversation(message.to).messages.add(message);
	}

	/** A message the service delivers: it joins the conversation with its sender, unread. */
	public synchronized void receiveMessage(EMMessage message) {
		EMConversation conversation = getConversation(message.getFrom());
		conversation.messages.add(message);
		conversation.unreadMsgCount++;
	}

	/** The action of the broadcast that a new message sends. */
	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}
}
