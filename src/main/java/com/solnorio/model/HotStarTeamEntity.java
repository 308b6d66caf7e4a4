/*
 * Serializable bean holding seven private properties, each behind a getter and setter, plus one
 * public string field that also has its own accessors.
 */
package com.solnorio.model;

import java.io.Serializable;

public class HotStarTeamEntity implements Serializable {
	
	private String imgUrl;
	
	private String photoUri;
	
	private String starName;
	
	/**
	 * Defaults to 0 until setSgNum is called, like the other int fields.
	 */
	private int sgNum;			// 签到数
	
	private int signNum;		// 签名数
	
	private int starId;
	
	private String title;
	
	/**
	 * Public, so callers may write it directly or through setPrePhotoUrl; both reach the same
	 * field.
	 */
	public String prePhotoUrl;	// 图片地址的前缀

	/**
	 * Lists every field, including the public prefix, in declaration order; a null string prints
	 * as "null" rather than failing.
	 */
	@Override
	public String toString() {
		return "HotStarTeamEntity [imgUrl=" + imgUrl + ", photoUri="
				+ photoUri + ", starName=" + starName + ", sgNum=" + sgNum
				+ ", signNum=" + signNum + ", starId=" + starId + ", title="
				+ title + ", prePhotoUrl=" + prePhotoUrl + "]";
	}

	public String getPrePhotoUrl() {
		return prePhotoUrl;
	}

	public void setPrePhotoUrl(String prePhotoUrl) {
		this.prePhotoUrl = prePhotoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public int getSgNum() {
		return sgNum;
	}

	public void setSgNum(int sgNum) {
		this.sgNum = sgNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getStarId() {
		return starId;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
