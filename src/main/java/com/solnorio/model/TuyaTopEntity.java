/*
 * Serializable holder for a default slogan, two image prefix strings and a raw JSONObject, all
 * public and mutable.
 */
package com.solnorio.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TuyaTopEntity implements Serializable {
	
	private static final long serialVersionUID = -5258056855425643837L;

	public  String defaultSlogan;// 默认口号
	
	public  String preUserUri;// 涂鸦顶部用户URI预地址
	public  String preGraffitiUri;// 涂鸦顶部涂鸦图片预地址
	
	public JSONObject tuyaTopJsonObject;
}
