/*
 * Public-field holder combining a JSON object and string fields with a separate group of banner
 * fields; the int fields default to 0 when unset.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class MainNewsEntity {

	public String preNewsImgUri;			// 前缀
	public String preStarPhotoUri;			// json数据明星头像的前缀
	public String type;
	public String preUserPhotoUri;
	public String openVideoUri;
	public JSONObject newsItemJsonContent;
	public String picType;
	
	public int bannerMyGroupId;				// banner的组ID
	public int bannerShowType;				// banner显示类型
	public String bannerPicUri;				// banner大图的地址
	public String bannerTitle;				// banner显示的标题 
	public int bannerIsSign;				// 是否签过名

}
