/*
 * Holds paging values and three image prefix strings for a page of topic content. Each accessor
 * reads or writes one field directly; currentPage and totalPage are Strings that callers must
 * parse.
 */
package com.solnorio.model;

import java.io.Serializable;

public class TopicContentInfoEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643834L;

	private String currentPage;

	private String totalPage;

	private String starPhotoPre;

	private String photoUrlPre;

	private String tuyaPhotoPre;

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

	/**
	 * Backed by starPhotoPre, whereas TopicContentEntity keeps its star prefix in starPhotoPreUri.
	 */
	public String getStarPhotoPre() {
		return starPhotoPre;
	}

	public void setStarPhotoPre(String starPhotoPre) {
		this.starPhotoPre = starPhotoPre;
	}

	public String getTuyaPhotoPre() {
		return tuyaPhotoPre;
	}

	public void setTuyaPhotoPre(String tuyaPhotoPre) {
		this.tuyaPhotoPre = tuyaPhotoPre;
	}

}
