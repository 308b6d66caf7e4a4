/*
 * Serializable record for one tuya item, covering its image, owner, counters, like flags,
 * collection time and local draft data. Each accessor moves a single field value with no
 * validation; counts and flags are Strings, and only isDraftResend is a boolean, defaulting to
 * false. The public String constants supply fixed key names; no method in this class reads them.
 */
package com.solnorio.model;

import java.io.Serializable;

public class TuyaEntity implements Serializable {

	public static final String TUYA_ID = "tuya_id";
	/**
	 * These two values end in "urI" with a capital I; any code that looks them up must use exactly
	 * that text.
	 */
	public static final String TUYA_OWNER_HEAD_PRE_URI = "tuya_owner_head_pre_urI";
	public static final String TUYA_OWNER_HEAD_URI = "tuya_owner_head_urI";

	public static final String TUYA_PHOTO_URI = "tuya_photo_uri";
	public static final String TUYA_PHOTO_PRE_URI = "tuya_photo_pre_uri";
	public static final String TUYA_CREATE_TIME = "tuya_create_time";

	public static final String TUYA_OWNER_NAME = "tuya_owner_name";

	/**
	 * 是否是草稿再次上传
	 */
	private boolean isDraftResend;

	/**
	 * 草稿本地路径
	 */
	private String draftPath;

	/**
	 * 草稿本地时间
	 */
	private String draftTime;

	/**
	 * 涂鸦图片URI
	 */
	private String uri;

	/**
	 * 相关新闻ID
	 */
	private String newsId;

	/**
	 * 涂鸦图片预地址
	 */
	private String prePhotoUri;

	/**
	 * 涂鸦图片删除id
	 */
	private String deleteCardId;

	/**
	 * 相关明星名字
	 */
	private String relatedStarName;

	/**
	 * 涂鸦ID
	 */
	private String tuyaId;

	/**
	 * 涂鸦拥有者姓名
	 */
	private String ownerName;

	/**
	 * 涂鸦拥有者头像预地址
	 */
	private String ownerHeadPreUri;

	/**
	 * 涂鸦拥有者头像URI
	 */
	private String ownerHeadUri;

	/**
	 * 涂鸦拥有者id
	 */
	private String ownerUserId;

	/**
	 * 涂鸦创建时间
	 */
	private String createTime;

	/**
	 * 涂鸦点赞数量
	 */
	private String favoriteNumber;

	/**
	 * 涂鸦分享数量
	 */
	private String shareNumber;
	private String collectTime;// 收藏时间

	/**
	 * 涂鸦踩数量
	 */
	private String downNumber;

	/**
	 * 涂鸦赞数量
	 */
	private String upNumber;

	/**
	 * 是否喜欢
	 */
	private String isLike;

	/**
	 * A String like isLike, so a favorite check compares text and must allow null.
	 */
	private String isFavorite;

	/**
	 * Kept and returned as given by getTuyaTiaoZhan and setTuyaTiaoZhan; no other method here
	 * reads it.
	 */
	private String tuyaTiaoZhan;

	/**
	 * Owner accessors carry a Tuya prefix while the fields do not: getTuyaOwnerHeadPreUri uses
	 * ownerHeadPreUri, and the same pattern holds for the head URI, user id, related star name and
	 * owner name.
	 */
	public String getTuyaOwnerHeadPreUri() {
		return ownerHeadPreUri;
	}

	public void setTuyaOwnerHeadPreUri(String ownerHeadPreUri) {
		this.ownerHeadPreUri = ownerHeadPreUri;
	}

	public String getTuyaOwnerHeadUri() {
		return ownerHeadUri;
	}

	public void setTuyaOwnerHeadUri(String ownerHeadUri) {
		this.ownerHeadUri = ownerHeadUri;
	}

	public String getTuyaOwnerUserId() {
		return ownerUserId;
	}

	public void setTuyaOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getTuyaRelatedStarName() {
		return relatedStarName;
	}

	public void setTuyaRelatedStarName(String relatedStarName) {
		this.relatedStarName = relatedStarName;
	}

	public String getTuyaOwnerName() {
		return ownerName;
	}

	public void setTuyaOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Pinned serialization version, declared among the methods; its position does not matter, but
	 * changing its value makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -5258056855425643832L;

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getPrePhotoUri() {
		return prePhotoUri;
	}

	public void setPrePhotoUri(String prePhotoUri) {
		this.prePhotoUri = prePhotoUri;
	}

	public String getTuyaId() {
		return tuyaId;
	}

	public void setTuyaId(String tuyaId) {
		this.tuyaId = tuyaId;
	}

	public String getDeleteCardId() {
		return deleteCardId;
	}

	public void setDeleteCardId(String deleteCardId) {
		this.deleteCardId = deleteCardId;
	}

	/**
	 * Counter values stay Strings here: favoriteNumber, shareNumber, downNumber and upNumber must
	 * be parsed before arithmetic, and each is null until set.
	 */
	public String getFavoriteNumber() {
		return favoriteNumber;
	}

	public void setFavoriteNumber(String favoriteNumber) {
		this.favoriteNumber = favoriteNumber;
	}

	public String getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(String shareNumber) {
		this.shareNumber = shareNumber;
	}

	public String getDownNumber() {
		return downNumber;
	}

	public void setDownNumber(String downNumber) {
		this.downNumber = downNumber;
	}

	public String getUpNumber() {
		return upNumber;
	}

	public void setUpNumber(String upNumber) {
		this.upNumber = upNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Reads uri, the tuya image field, which is separate from ownerHeadUri and prePhotoUri.
	 */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * Draft accessors map getTuyaDraftPath and getTuyaDraftTime to draftPath and draftTime.
	 */
	public String getTuyaDraftPath() {
		return draftPath;
	}

	public void setTuyaDraftPath(String draftPath) {
		this.draftPath = draftPath;
	}

	public String getTuyaDraftTime() {
		return draftTime;
	}

	public void setTuyaDraftTime(String draftTime) {
		this.draftTime = draftTime;
	}

	/**
	 * Uses get rather than is for the boolean; a new instance returns false until
	 * setTuyaDraftResend(true) is called.
	 */
	public boolean getTuyaDraftResend() {
		return isDraftResend;
	}

	public void setTuyaDraftResend(boolean isDraftResend) {
		this.isDraftResend = isDraftResend;
	}

	public String getTuyaTiaoZhan() {
		return tuyaTiaoZhan;
	}

	public void setTuyaTiaoZhan(String tuyaTiaoZhan) {
		this.tuyaTiaoZhan = tuyaTiaoZhan;
	}

}
