package com.belraria.messagingrouter;

import org.json.JSONObject;

/**
 * The segments of one tel.wapnotification, each body the Base64 of a part of a WSP push PDU.
 */
public class WapMessageSegmentContainer extends SmsMessageSegmentContainer {
	WapMessageSegmentContainer(JSONObject segment) {
		super(segment, TIL_ENCODING_8BIT_BINARY);
	}

	public WapMessage getCompletedWapMessagePayload() {
		return WapMsgTranslator.decodeWapMessage(getCompletedBytes());
	}
}
