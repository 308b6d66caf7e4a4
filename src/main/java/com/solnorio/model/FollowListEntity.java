/*
 * Mutable holder pairing a JSON object with three string fields.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class FollowListEntity {
	
	public String preUserPhotoUri;
	public JSONObject followListJsonContent;
	public String myGroupStarId;
	public String myGroupStarName;

}
