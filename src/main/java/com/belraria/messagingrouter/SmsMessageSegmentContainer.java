package com.belraria.messagingrouter;

import com.belraria.oasis.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The segments of one incoming SMS, each body in the TIL's encoding, kept by part number.
 */
public class SmsMessageSegmentContainer implements MessagingRouterTilConstants {
	final String address;
	final String encoding;
	final String[] bodies;
	private int received;

	SmsMessageSegmentContainer(JSONObject segment, String encoding) {
		address = segment.optString("address");
		this.encoding = encoding;
		bodies = new String[segment.optInt("total", 1)];
	}

	/**
	 * @return true once all the segments are in
	 */
	boolean addSegment(JSONObject segment) {
		int part = segment.optInt("part", 1) - 1;
		if (null == bodies[part])
			received++;
		bodies[part] = segment.getString("body");
		return received == bodies.length;
	}

	public String getBodyEncoding() {
		return encoding;
	}

	byte[] getCompletedBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (String body : bodies)
			bytes.writeBytes(Base64.decode(body));
		return bytes.toByteArray();
	}

	/**
	 * @return the decoded text of all the segments, or for binary messages the Base64 of all their bytes
	 */
	public String getCompletedBody() {
		if (TIL_ENCODING_8BIT_BINARY.equals(encoding))
			return Base64.encodeBytes(getCompletedBytes());

		StringBuilder text = new StringBuilder();
		for (String body : bodies)
			text.append(TilUtils.decodeString(encoding, body));
		return text.toString();
	}

	public String toJSONString() {
		return toJSON().toString();
	}

	public String toDebugJSONString() {
		return toJSON().put("segments", new JSONArray(bodies)).toString();
	}

	private JSONObject toJSON() {
		return new JSONObject().put("address", address).put("encoding", encoding).put("body", getCompletedBody());
	}
}
