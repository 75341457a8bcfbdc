package com.belraria.messagingrouter;

import com.belraria.luna.LSException;
import com.belraria.luna.service.LunaService;
import com.belraria.oasis.util.ZoneLogger;

/**
 * The service on the bus: registers the SMS calls, the handlers' replies and the TIL's answers.
 */
public class MessagingRouterService extends LunaService {
	protected static ZoneLogger logger = getLogger(MessagingRouterService.class.getSimpleName());

	/** Null while the TIL is not connected. */
	TilHandler tilHandler;

	public MessagingRouterService() {
		MessageSorter sorter = new MessageSorter(this);
		tilHandler = new TilHandler(this, sorter);
		registerCategory(MessageSorter.SORTER_RESPONSE_CATEGORY, sorter);
		registerCategory(SmsServices.SMS_RESPONSE_CATEGORY, new SmsServices(this));
		registerCategory(TilHandler.TIL_CATEGORY, tilHandler);
	}

	public static ZoneLogger getLogger(String name) {
		return new ZoneLogger(name);
	}

	@Override
	public void sendMessage(String uri, String payload, String category, String method) {
		try {
			super.sendMessage(uri, payload, category, method);
		} catch (LSException e) {
			logger.severe("Failed to send to " + uri, e);
		}
	}
}
