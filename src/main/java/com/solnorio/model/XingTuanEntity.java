/*
 * Public-field holder with nine strings, an int type, and both a single JSON object and a JSON
 * array.
 */
package com.solnorio.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class XingTuanEntity {
	
	public String groupPhotoUri;
	
	public String groupName;
	
	public String isAddGroup;
	
	public String preStarPhotoUri;
	
	public String preUserPhotoUri;
	
	public String preUserShowUri;
	
	public String preGraffitiUri;
	
	public String preSignUri;
	
	/**
	 * Defaults to 0 when never assigned.
	 */
	public int type;
	
	public String preNewsImgUri;
	
	public JSONObject jsonListItem;
	
	public JSONArray jsonArrayListItem;

}
