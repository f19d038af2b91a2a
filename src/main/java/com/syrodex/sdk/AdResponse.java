package com.syrodex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad server returns it: the creative and the URLs that go with it.
 */
public class AdResponse {

	public static final String CONTENT_TYPE_HTML = "html";
	public static final String CONTENT_TYPE_IMAGE = "image";

	private final StringBuilder creativeCode;
	private final String contentType;
	private final String trackingURL;
	private final String customTrackingURL;
	private final String clickURL;
	private String creativeApi;

	public AdResponse(String creativeCode, String contentType, String trackingURL,
			String customTrackingURL, String clickURL, String creativeApi) {
		this.creativeCode = new StringBuilder(creativeCode);
		this.contentType = contentType;
		this.trackingURL = trackingURL;
		this.customTrackingURL = customTrackingURL;
		this.clickURL = clickURL;
		this.creativeApi = creativeApi;
	}

	/** Reads one ad object of the server's answer: creative, type, tracking, customTracking, click, api. */
	public static AdResponse fromJson(JSONObject ad) throws JSONException {
		return new AdResponse(ad.getString("creative"), ad.optString("type", CONTENT_TYPE_HTML),
				ad.optString("tracking", ""), ad.optString("customTracking", ""),
				ad.optString("click", null), ad.optString("api", null));
	}

	public StringBuilder getCreativeCode() {
		return creativeCode;
	}

	public String getContentType() {
		return contentType;
	}

	public String getTrackingURL() {
		return trackingURL;
	}

	public String getCustomTrackingURL() {
		return customTrackingURL;
	}

	public String getClickURL() {
		return clickURL;
	}

	public String getCreativeApi() {
		return creativeApi;
	}

	public void setCreativeApi(String creativeApi) {
		this.creativeApi = creativeApi;
	}
}
