/*
 * Serializable holder with a public string field and a JSON object field.
 */
package com.solnorio.model;

import java.io.Serializable;

import org.json.JSONObject;

public class XingTuanGuideEntity implements Serializable {

	private static final long serialVersionUID = -5258056855425643123L;

	public String preStarPhotoUri;

	public JSONObject xtGuideJsonObject;

}
