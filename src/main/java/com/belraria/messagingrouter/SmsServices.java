package com.belraria.messagingrouter;

import com.belraria.luna.LSException;
import com.belraria.luna.service.ServiceMessage;
import com.belraria.oasis.util.ZoneLogger;

import org.json.JSONException;

/**
 *
 * This class responds to messages for the SMS part of this service.
 *
 */
public class SmsServices {

	public static final String SMS_RESPONSE_CATEGORY = "/sms";

	protected static ZoneLogger logger = MessagingRouterService
			.getLogger(SmsServices.class.getSimpleName());

	/**
	 * Every call reads tilHandler fresh. It may be null while the TIL is not connected, so each
	 * method checks it.
	 */
	MessagingRouterService service;

	public SmsServices(MessagingRouterService service) {
		this.service = service;
	}

	/**
	 * Send an SMS.
	 *
	 * @param msg
	 * @throws JSONException
	 * @throws LSException
	 */
	public void sendsms(ServiceMessage msg) throws JSONException,
			LSException {
		logger.finest("Called sendsms");

		// Checked on each request rather than once at construction, so requests succeed once the
		// TIL connects.
		if (null != service.tilHandler) {
			service.tilHandler.sendSms(msg);
		} else {
			logger.severe("Not Connected to the TIL so we cant send messages");

			// Without the TIL the caller still gets a reply. The error code is "-1" in every
			// method here, so callers can test one value.
			msg.respondError("-1", "Error: Not Connected to the TIL");
		}
	}

	/**
	 * Set delivery state for SMS Messages
	 *
	 * @param msg
	 *
	 * @throws JSONException
	 * @throws LSException
	 */
	public void setdeliverystate(ServiceMessage msg) throws JSONException,
			LSException {
		// The log text differs from the method name, so search logs for "setreceivestate".
		logger.finest("Called setreceivestate");

		if (null != service.tilHandler) {
			service.tilHandler.setSmsDeliveryState(msg);
		} else {
			logger.severe("Not Connected to the TIL so we cant set deliverystate");

			msg.respondError("-1", "Error: Not Connected to the TIL");
		}
	}

	/**
	 * Gets the current network settings
	 * @param msg
	 * @throws JSONException
	 * @throws LSException
	 */
	public void getnetworksettings(ServiceMessage msg)
			throws JSONException, LSException {
		logger.finest("Called getnetworksettings");

		if (null != service.tilHandler) {
			service.tilHandler.getNetworkSettings(msg);
		} else {
			logger.severe("Not Connected to the TIL so we cant get network settings");

			msg.respondError("-1", "Error: Not Connected to the TIL");
		}
	}

	/**
	 * Set Network Settings
	 * @param msg
	 * @throws JSONException
	 * @throws LSException
	 */
	public void setnetworksettings(ServiceMessage msg)
			throws JSONException, LSException {
		logger.finest("Called setnetworksettings");

		if (null != service.tilHandler) {
			service.tilHandler.setNetworkSettings(msg);
		} else {
			logger.severe("Not Connected to the TIL so we cant set network settings");

			msg.respondError("-1", "Error: Not Connected to the TIL");
		}
	}

	/**
	 * TIL messages for transferring sim messages
	 *
	 * @param msg
	 * @throws JSONException
	 * @throws LSException
	 */
	public void transfersmsonsim(ServiceMessage msg) throws JSONException,
			LSException {
		logger.finest("Called tranfersmsonsim");

		if (null != service.tilHandler) {
			service.tilHandler.transferSmsMessagesFromSim(msg);
		} else {
			logger.severe("Not Connected to the TIL so we cant tell the TIL to start transferring messages.");

			msg.respondError("-1", "Error: Not Connected to the TIL");
		}
	}
}
