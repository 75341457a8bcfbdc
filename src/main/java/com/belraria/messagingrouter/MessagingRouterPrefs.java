/*
 * Loads one JSON document when the class is first used and serves handler settings from it: a map
 * from body regex to handler, a default handler, a Bluetooth handler, and a map from WAP
 * application id to a list of handler URIs. Each getter reads the shared parsed object and builds
 * a fresh value on every call. Any key left out of the document makes its getter return null.
 */
package com.belraria.messagingrouter;

import com.belraria.oasis.util.ZoneLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The message handlers, read once from the JSON file that the system property
 * messagingrouter.prefs names, else from the one shipped with the service.
 */
public class MessagingRouterPrefs {
	/**
	 * Declared before prefs because static fields initialise in textual order, and readPrefs logs
	 * through this logger on failure.
	 */
	protected static ZoneLogger logger = MessagingRouterService
			.getLogger(MessagingRouterPrefs.class.getSimpleName());

	protected static final String PREFS_PROPERTY = "messagingrouter.prefs";
	protected static final String PREFS_RESOURCE = "/messagingrouter-prefs.json";
	private static final JSONObject prefs = readPrefs();

	private static JSONObject readPrefs() {
		String file = System.getProperty(PREFS_PROPERTY);
		// The file named by the property wins over the bundled resource, and try-with-resources
		// closes whichever stream was opened.
		try (InputStream in = null != file ? new FileInputStream(file)
				: MessagingRouterPrefs.class.getResourceAsStream(PREFS_RESOURCE)) {
			return new JSONObject(new JSONTokener(in));
		} catch (IOException e) {
			logger.severe("Failed to read the prefs", e);
			// After a read failure the service runs with an empty object, so every getter below
			// returns null.
			return new JSONObject();
		}
	}

	/**
	 * @return the handler of each body regex, or null
	 */
	public static Hashtable<String, String> getSmsHandlers() {
		JSONObject handlers = prefs.optJSONObject("smsHandlers");
		if (null == handlers)
			return null;
		Hashtable<String, String> smsHandlers = new Hashtable<String, String>();
		for (String regex : handlers.keySet())
			smsHandlers.put(regex, handlers.getString(regex));
		return smsHandlers;
	}

	public static String getDefaultSmsHandler() {
		return prefs.optString("defaultSmsHandler", null);
	}

	public static String getBluetoothServiceSmsHandler() {
		return prefs.optString("bluetoothServiceSmsHandler", null);
	}

	/**
	 * @return the handlers of each X-Wap-Application-Id in decimal, or null
	 */
	public static Hashtable<String, ArrayList<String>> getWapHandlers() {
		JSONObject handlers = prefs.optJSONObject("wapHandlers");
		if (null == handlers)
			return null;
		Hashtable<String, ArrayList<String>> wapHandlers = new Hashtable<String, ArrayList<String>>();
		for (String appId : handlers.keySet()) {
			ArrayList<String> uris = new ArrayList<String>();
			JSONArray list = handlers.getJSONArray(appId);
			for (int i = 0; i < list.length(); i++)
				uris.add(list.getString(i));
			wapHandlers.put(appId, uris);
		}
		return wapHandlers;
	}
}
