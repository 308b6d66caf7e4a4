package com.solnorio.chat.domain;

/**
 * A chat contact: its chat account name, the name shown for it, and the header it is listed under.
 */
public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
