/*
 * Plain serializable record for one news item, holding its text, image, star and display fields as
 * Strings. Each getter or setter touches exactly one field, with no parsing or validation, so
 * counts and flags such as newsTuyaNum, haveSeen and isVideo reach callers as raw text or null.
 * The public String constants give fixed key names for these values; no method in this class reads
 * them.
 */
package com.solnorio.model;

import java.io.Serializable;

public class NewsContentEntity implements Serializable {
	/**
	 * Each key's value repeats the constant's name in lower case; changing a value means any
	 * stored data or lookups that use the old text no longer match.
	 */
	public static final String NEWS_CONTENT_ID = "news_content_id";
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_TIME = "news_time";
	public static final String NEWS_SHOW_TYPE = "news_show_type";
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_PHOTO_URL_PRE = "news_photo_url_pre";
	public static final String NEWS_PHOTO_URI = "news_photo_uri";
	public static final String NEWS_PHOTO_URL = "news_photo_url";
	public static final String NEWS_PHOTO_ALT = "news_photo_alt";
	public static final String NEWS_FROM = "news_from";
	public static final String NEWS_STAR_NAME = "news_star_name";
	public static final String NEWS_STAR_ID = "news_star_id";
	public static final String NEWS_HAVE_SEEN_NUMBER = "news_have_seen_number"; // 看过数量

	/**
	 * Pinned so that older serialized instances still deserialize after compatible field changes;
	 * changing this value makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5258056855425643831L;

	private String newsTitle; // 明星新闻标题
	private String comeFrom; // 新闻来源
	private String newsTime; // 新闻添加时间
	private String newsId; // 新闻id
	private String contentId; // 新闻内容id
	private String photoUrlPre; // 新闻图片url预地址
	private String photoUri; // 新闻图片URI
	private String photoAlt; // remark
	private String haveSeen; // 新闻是否已经被点击过
	private String photoUrl; // 新闻图片url
	private String starId; // 明星id
	private String starPhotoPreUri; // 明星头像预地址
	private String starPhotoUri; // 明星头像URI
	private String newsType; // 新闻类型
	private String label; // 圈子title
	private String showType; // 显示类型
	private String showUri; // 显示URI
	private String isVideo; // 是否是视频
	private String newsTuyaNum; // 新闻的涂鸦数量

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	/**
	 * Accessor names do not match field names here: getNewsShowType and setNewsShowType use the
	 * showType field, and getNewsShowUri uses showUri.
	 */
	public String getNewsShowType() {
		return showType;
	}

	public void setNewsShowType(String showType) {
		this.showType = showType;
	}

	public String getNewsShowUri() {
		return showUri;
	}

	public void setNewsShowUri(String showUri) {
		this.showUri = showUri;
	}

	public String getNewsTuyaNum() {
		return newsTuyaNum;
	}

	public void setNewsTuyaNum(String newsTuyaNum) {
		this.newsTuyaNum = newsTuyaNum;
	}

	public String getNewsStarName() {
		return newsStarName;
	}

	public void setNewsStarName(String newsStarName) {
		this.newsStarName = newsStarName;
	}

	/**
	 * Backing field for getNewsStarName and setNewsStarName above; declaring it after them has no
	 * effect in Java.
	 */
	private String newsStarName;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	/**
	 * Reads the comeFrom field, not a field named newsComeFrom.
	 */
	public String getNewsComeFrom() {
		return comeFrom;
	}

	public void setNewsComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getContentId() {
		return contentId;
	}

	/**
	 * The parameter named newsContentId is stored in contentId and read back by getContentId.
	 */
	public void setContentId(String newsContentId) {
		this.contentId = newsContentId;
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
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
	 * Returns the stored String, not a boolean, so a check for a seen item must compare text and
	 * allow null.
	 */
	public String getHaveSeen() {
		return haveSeen;
	}

	public void setHaveSeen(String haveSeen) {
		this.haveSeen = haveSeen;
	}

	/**
	 * Backed by the label field.
	 */
	public String getNewsLabel() {
		return label;
	}

	public void setNewsLabel(String label) {
		this.label = label;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

}
