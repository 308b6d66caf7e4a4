/*
 * Holder pairing a JSON object with one public string field.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class TouPiaoStarEntity {
	
	public JSONObject touPiaoStarJsonContent;
	public String preStarPhotoUri;

}
