/*
 * Holds list-level values for news content: a classification, paging, a star id and enjoy count,
 * and two image prefix strings. All values are Strings stored as given, so paging arithmetic needs
 * parsing by the caller.
 */
package com.solnorio.model;

import java.io.Serializable;

public class NewsContentInfoEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643832L;

	private String newsClassify;

	private String currentPage;

	private String totalPage;

	private String starPhotoPreUri;

	private String photoUrlPre;

	private String starId;

	private String enjoyNumber;

	public String getNewsClassify() {
		return newsClassify;
	}

	public void setNewsClassify(String newsClassify) {
		this.newsClassify = newsClassify;
	}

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

	public String getStarPhotoPreUri() {
		return starPhotoPreUri;
	}

	public void setStarPhotoPreUri(String starPhotoPreUri) {
		this.starPhotoPreUri = starPhotoPreUri;
	}

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	/**
	 * getStarEnjoyNumber and setStarEnjoyNumber are the only accessors for the enjoyNumber field.
	 */
	public String getStarEnjoyNumber() {
		return enjoyNumber;
	}

	public void setStarEnjoyNumber(String enjoyNumber) {
		this.enjoyNumber = enjoyNumber;
	}

}
