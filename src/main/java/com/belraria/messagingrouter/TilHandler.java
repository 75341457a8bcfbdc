/*
 * Turns each SMS call into a command to the TIL, tags it with a token tied to the caller, and
 * answers that caller when the TIL responds. It also gathers incoming notifications into segment
 * containers kept in incoming, and hands each container to the sorter once all its segments are
 * in. Every command goes through sendCommand so that its caller is stored before the response can
 * arrive.
 */
package com.belraria.messagingrouter;

import com.belraria.luna.LSException;
import com.belraria.luna.service.ServiceMessage;
import com.belraria.oasis.util.ZoneLogger;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SMS commands to the TIL and answers their callers from the TIL's responses; collects
 * the segments of the TIL's incoming message notifications for the MessageSorter.
 */
public class TilHandler implements MessagingRouterTilConstants {
	protected static ZoneLogger logger = MessagingRouterService
			.getLogger(TilHandler.class.getSimpleName());

	public static final String TIL_CATEGORY = "/til";
	protected static final String TIL_URI = "luna://com.belraria.til/";
	protected static final String TIL_RESPONSE_FUNCTION = "response";

	final MessagingRouterService lunaSvc;
	final MessageSorter sorter;
	private int lastToken;
	/** The callers waiting for the TIL, by token. */
	private final Hashtable<String, ServiceMessage> callers = new Hashtable<String, ServiceMessage>();
	/** The messages still missing segments, by notification, address and ref. */
	private final Hashtable<String, SmsMessageSegmentContainer> incoming = new Hashtable<String, SmsMessageSegmentContainer>();

	TilHandler(MessagingRouterService service, MessageSorter sorter) {
		lunaSvc = service;
		this.sorter = sorter;
	}

	void sendSms(ServiceMessage msg) throws JSONException {
		JSONObject payload = msg.getJSONPayload();
		// Plain text is tried first and UCS-2 is used only for other text: "Hi" gives ["a","Hi"],
		// while "héllo" gives ["bucs2", Base64 of its UTF-16BE bytes].
		String[] body = TilUtils.encodeString(TIL_ENCODING_ASCII, TIL_ENCODING_UCS2, payload.getString("text"));
		sendCommand(TEXT_MESSAGE_CMD_SENDSMS, new JSONObject().put("address", payload.getString("address"))
				.put("encoding", body[0]).put("body", body[1]).put("validity", TEXT_MESSAGE_DEFAULT_VALIDITY), msg);
	}

	void setSmsDeliveryState(ServiceMessage msg) throws JSONException {
		sendCommand(TEXT_MESSAGE_CMD_SETSMSDELIVERY, msg.getJSONPayload(), msg);
	}

	void getNetworkSettings(ServiceMessage msg) throws JSONException {
		sendCommand(TEXT_MESSAGE_CMD_GETSMSSERVICEOPTIONS, msg.getJSONPayload(), msg);
	}

	void setNetworkSettings(ServiceMessage msg) throws JSONException {
		sendCommand(TEXT_MESSAGE_CMD_SETSMSSERVICEOPTIONS, msg.getJSONPayload(), msg);
	}

	void transferSmsMessagesFromSim(ServiceMessage msg) throws JSONException {
		sendCommand(TEXT_MESSAGE_CMD_TRANSFERSIMSMS, msg.getJSONPayload(), msg);
	}

	private void sendCommand(String command, JSONObject payload, ServiceMessage caller) throws JSONException {
		// Tokens count up from "1". The caller is stored before sending so the answer can find it,
		// and because sendMessage only logs a failed send, that entry then stays in callers.
		String token = Integer.toString(++lastToken);
		callers.put(token, caller);
		lunaSvc.sendMessage(TIL_URI + command, payload.put("token", token).toString(), TIL_CATEGORY,
				TIL_RESPONSE_FUNCTION);
	}

	/**
	 * The TIL's answer to a command: {"token":..,"status":..,...}.
	 */
	public void response(ServiceMessage msg) throws JSONException, LSException {
		JSONObject answer = msg.getJSONPayload();
		// remove makes each token usable once, so a repeated or unknown token finds no caller and
		// is only logged.
		ServiceMessage caller = callers.remove(answer.optString("token"));
		if (null == caller) {
			logger.warning("Response for an unknown token: " + answer);
			return;
		}
		String status = answer.optString("status");
		// With token and status stripped, a success reply carries the TIL's other fields plus
		// returnValue, and a failing status becomes the error code.
		answer.remove("token");
		answer.remove("status");
		if (TEXT_MESSAGE_RSP_SUCCESS.equals(status)) {
			caller.respond(answer.put("returnValue", true).toString());
		} else {
			caller.respondError(status, "Error from the TIL: " + status);
		}
	}

	/**
	 * A notification from the TIL: {"notification":<name>,...}.
	 */
	public void notification(ServiceMessage msg) throws JSONException {
		JSONObject segment = msg.getJSONPayload();
		String name = segment.optString("notification");
		boolean isWap = WAP_MESSAGE_NOTIFICATION.equals(name);
		if (!isWap && !TEXT_MESSAGE_NEWMESSAGE.equals(name) && !TEXT_MESSAGE_SMSONSIMNOTIFICATION.equals(name)) {
			logger.fine("Notification not handled: " + name);
			return;
		}

		// Segments belong together only when notification name, address and ref all match, so the
		// same ref from two senders stays apart.
		String key = name + " " + segment.optString("address") + " " + segment.optString("ref");
		SmsMessageSegmentContainer container = incoming.get(key);
		if (null == container) {
			container = isWap ? new WapMessageSegmentContainer(segment)
					: new SmsMessageSegmentContainer(segment, segment.getString("encoding"));
			incoming.put(key, container);
		}
		if (container.addSegment(segment)) {
			// The entry is dropped before the sorter runs, so a later segment with the same key
			// starts a new message.
			incoming.remove(key);
			if (isWap)
				sorter.handleIncomingMessage((WapMessageSegmentContainer) container);
			else
				sorter.handleIncomingMessage(container);
		}
	}
}
