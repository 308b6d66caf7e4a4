/*
 * Pairs a chat partner's display fields with the EMConversation object from the Easemob chat
 * library, so one serializable value can carry both. Every accessor reads or writes one field
 * directly, with no checks, and all fields stay null until set.
 */
package com.solnorio.model;

import com.easemob.chat.EMConversation;

import java.io.Serializable;

public class ChatConversationEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643836L;

	private String userName;

	private String userId;

	private String headUri;

	private String headUrlPre;

	private String isStranger;

	private EMConversation conversation;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserHeadUrlPre() {
		return headUrlPre;
	}

	public void setUserHeadUrlPre(String headUrlPre) {
		this.headUrlPre = headUrlPre;
	}

	public String getUserHeadUri() {
		return headUri;
	}

	public void setUserHeadUri(String headUri) {
		this.headUri = headUri;
	}

	/**
	 * Returns the String flag as stored, not a boolean, so callers compare its text themselves.
	 */
	public String isStranger() {
		return isStranger;
	}

	public void setIsStranger(String isStranger) {
		this.isStranger = isStranger;
	}

	public EMConversation getChatConversation() {
		return conversation;
	}

	public void setChatConversation(EMConversation conversation) {
		this.conversation = conversation;
	}
}
