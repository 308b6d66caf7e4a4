/*
 * Serializable record for one user, with name, id, head image values, a new-fan flag, and the same
 * and location Strings. Accessors read or write single fields without checks.
 */
package com.solnorio.model;

import java.io.Serializable;

public class UserEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643835L;

	private String userName;

	private String userId;

	private String headUri;

	private String headUrlPre;

	private boolean isNew;
	
	private String same;
	
	private String location;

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

	/**
	 * getUserHeadUrlPre reads headUrlPre and getUserHeadUri reads headUri; the same accessor names
	 * appear in ChatConversationEntity.
	 */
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
	 * isNewFans and setNewFans are backed by isNew, a primitive that starts false.
	 */
	public boolean isNewFans() {
		return isNew;
	}

	public void setNewFans(boolean isNew) {
		this.isNew = isNew;
	}

	public String getSame() {
		return same;
	}

	public void setSame(String same) {
		this.same = same;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
}
