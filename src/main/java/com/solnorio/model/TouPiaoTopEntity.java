/*
 * Mutable pair of a string and a JSON object, no methods.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class TouPiaoTopEntity {
	
	public String preStarPhotoUri;
	public JSONObject toupiaoTopJsonContent;

}
