/*
 * Carries paging state and a shared photo URL prefix for a chat list. Page numbers are kept as
 * Strings, so callers must parse them and handle null before doing arithmetic.
 */
package com.solnorio.model;

import java.io.Serializable;

public class ChatListInfoEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643839L;

	private String currentPage;

	private String totalPage;

	private String photoUrlPre;

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getPhotoUrlPre() {
		return photoUrlPre;
	}

	public void setPhotoUrlPre(String photoUrlPre) {
		this.photoUrlPre = photoUrlPre;
	}

}
