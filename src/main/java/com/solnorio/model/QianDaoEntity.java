/*
 * Serializable holder with nine public string fields and no methods.
 */
package com.solnorio.model;

import java.io.Serializable;

public class QianDaoEntity implements Serializable {
	
	/**
	 * Fixed so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -5258056855425643852L;
	public String isLike;
	public String createTime;
	public String starName;
	public String mp3Uri;
	public String preQianDaoUri;
	public String location;
	public String tuyaId;
	public String tuyaUri;
	public String likeNum;

}
