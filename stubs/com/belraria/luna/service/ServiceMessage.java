// Stand-in for one call on the luna bus: built by the LunaService stand-in from a typed line, its
// replies printed as "reply <category>/<method> <json>".
package com.belraria.luna.service;

import com.belraria.luna.LSException;

import org.json.JSONObject;

public class ServiceMessage {
	private final String path;
	private final String payload;

	public ServiceMessage(String path, String payload) {
		this.path = path;
		this.payload = payload;
	}

	public JSONObject getJSONPayload() {
		return new JSONObject(payload);
	}

	public void respond(String json) throws LSException {
		System.out.println("reply " + path + " " + json);
	}

	public void respondError(String code, String text) throws LSException {
		respond(new JSONObject().put("returnValue", false).put("errorCode", code).put("errorText", text).toString());
	}
}
