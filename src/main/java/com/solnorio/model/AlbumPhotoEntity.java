/*
 * Mutable holder for one album photo change; both flags start false until callers set them.
 */
package com.solnorio.model;

public class AlbumPhotoEntity {
	public String albumPhotoPreUrl; // 添加或删除照片预地址
	public String albumPhotoUrl; // 添加或删除照片url
	public String albumPhotoId;

	public boolean addPhoto = false; // 是否添加照片判断
	public boolean deletePhoto = false; // 是否删除照片判断

}
