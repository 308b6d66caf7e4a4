// Stand-in for a chat message (com.easemob.chat.EMMessage), not the real library: a text from one chat account to
// another, kept in memory in its conversation.
package com.easemob.chat;

public class EMMessage {

	private final String from, text;
	final String to;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
