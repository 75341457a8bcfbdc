package com.belraria.messagingrouter;

import com.belraria.oasis.util.Base64;

import org.json.JSONObject;

/**
 * A decoded WAP push message.
 */
public class WapMessage {
	/** -1 when the push names no application by number. */
	int xWapApplicationId = -1;
	/** A well-known content type's number, or the type's text. */
	Object contentType;
	byte[] body;

	public int getXWapApplicationId() {
		return xWapApplicationId;
	}

	public String toJSONString() {
		return new JSONObject().put("appId", xWapApplicationId).put("contentType", contentType)
				.put("body", Base64.encodeBytes(body)).toString();
	}
}
