/*
 * Serializable record for one topic item, holding topic, star, image and tuya fields as Strings.
 * Each accessor copies one reference in or out with no checks, so numeric counts and the
 * topicTuyaList value come back as raw text or null for callers to parse.
 */
package com.solnorio.model;

import java.io.Serializable;

public class TopicContentEntity implements Serializable {

	/**
	 * Pinned version for Java serialization; changing it makes instances serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -5258056855425643833L;

	private String topicTitle; // 话题标题

	private String starTopicNum; // 明星话题总数量

	private String topicTime; // 话题添加时间

	private String topicId; // 话题id

	private String contentId; // 话题内容id

	private String photoUrlPre; // 话题图片url预地址

	private String photoUri; // 话题图片URI

	private String photoAlt; // remark

	private String haveSeen; // 话题是否已经被点击过

	private String starId; // 明星id

	private String starName; // 明星姓名

	private String starPhotoPreUri; // 明星头像预地址

	private String starPhotoUri; // 明星头像URI

	private String topicType; // 话题类型

	private String showType; // 显示类型

	private String tuyaPhotoPre; // 头像图片url预地址

	/**
	 * A single String, not a List; any list held in it stays in whatever text form the setter
	 * received.
	 */
	private String topicTuyaList; // 话题下面涂鸦数列表

	private String topicTuyaNum; // 明星相对应话题下所对应的涂鸦数

	/**
	 * Named for topics but backed by showType; setTopicShowType writes the same field.
	 */
	public String getTopicShowType() {
		return showType;
	}

	public void setTopicShowType(String showType) {
		this.showType = showType;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getTuyaPhotoPre() {
		return tuyaPhotoPre;
	}

	public void setTuyaPhotoPre(String tuyaPhotoPre) {
		this.tuyaPhotoPre = tuyaPhotoPre;
	}

	public String getTopicTuyaList() {
		return topicTuyaList;
	}

	public void setTopicTuyaList(String topicTuyaList) {
		this.topicTuyaList = topicTuyaList;
	}

	public String getTopicTuyaNum() {
		return topicTuyaNum;
	}

	public void setTopicTuyaNum(String topicTuyaNum) {
		this.topicTuyaNum = topicTuyaNum;
	}

	/**
	 * Reads starName; setTopicStarName below takes a parameter named topicStarName and writes that
	 * same field.
	 */
	public String getTopicStarName() {
		return starName;
	}

	public void setTopicStarName(String topicStarName) {
		this.starName = topicStarName;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	/**
	 * Returned unparsed, so a caller adding or comparing counts must convert it and handle null
	 * first.
	 */
	public String getStarTopicNum() {
		return starTopicNum;
	}

	public void setStarTopicNum(String starTopicNum) {
		this.starTopicNum = starTopicNum;
	}

	public String getTopicTime() {
		return topicTime;
	}

	public void setTopicTime(String topicTime) {
		this.topicTime = topicTime;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	/**
	 * contentId and topicId are distinct fields, so the two ids can hold different values.
	 */
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getPhotoUrlPre() {
		return photoUrlPre;
	}

	public void setPhotoUrlPre(String photoUrlPre) {
		this.photoUrlPre = photoUrlPre;
	}

	public String getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	public String getPhotoAlt() {
		return photoAlt;
	}

	public void setPhotoAlt(String photoAlt) {
		this.photoAlt = photoAlt;
	}

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public String getStarPhotoPreUri() {
		return starPhotoPreUri;
	}

	public void setStarPhotoPreUri(String starPhotoPreUri) {
		this.starPhotoPreUri = starPhotoPreUri;
	}

	public String getStarPhotoUri() {
		return starPhotoUri;
	}

	public void setStarPhotoUri(String starPhotoUri) {
		this.starPhotoUri = starPhotoUri;
	}

	/**
	 * A String flag rather than a boolean: callers test its text, and an unset item returns null.
	 */
	public String getHaveSeen() {
		return haveSeen;
	}

	public void setHaveSeen(String haveSeen) {
		this.haveSeen = haveSeen;
	}

}
