/*
 * Routes completed incoming SMS and WAP messages to handler services named in
 * MessagingRouterPrefs, sending each as JSON through the service's sendMessage with replies aimed
 * at messageHandlerResponse under the sorter response category. An SMS whose body encoding is
 * 8-bit binary is Base64-decoded, and if byte 1 is 6 it is turned into a WapMessage and passed to
 * the WAP overload. Any other SMS is matched against the regex keys of the SMS handler table. An
 * SMS left unhandled goes to the default handler, with a copy to the Bluetooth service handler
 * when one is set. A WAP message goes to every handler listed under its application id.
 */
package com.belraria.messagingrouter;

import com.belraria.luna.LSException;
import com.belraria.luna.service.ServiceMessage;
import com.belraria.oasis.util.Base64;
import com.belraria.oasis.util.ZoneLogger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;

public class MessageSorter implements MessagingRouterTilConstants {
	protected static ZoneLogger logger = MessagingRouterService
			.getLogger(MessageSorter.class.getSimpleName());

	/**
	 * Every sendMessage call in this class passes this category and the function below, so handler
	 * replies arrive at messageHandlerResponse.
	 */
	protected static final String SORTER_RESPONSE_CATEGORY = "/sorterResponse";
	protected static final String MESSAGE_HANDLER_RESPONSE_FUNCTION = "messageHandlerResponse";
	final MessagingRouterService lunaSvc;

	MessageSorter(MessagingRouterService service) {
		lunaSvc = service;
	}

	/**
	 * Tests a binary message and returns true if it is a WAP
	 * encoded message
	 * @param msg
	 * @return true if binary msg is a wap msg, false if not
	 */
	private boolean isBinarySmsAWapMessage(byte[] msg){
		boolean isSmsAWapMsg = false;

		// The length check keeps msg[1] in bounds, so an empty or one-byte message is treated as
		// not WAP.
		if(msg.length > 1 && 6 == msg[1]){
			isSmsAWapMsg = true;
		}

		return isSmsAWapMsg;
	}

	protected boolean handleIncomingMessage(SmsMessageSegmentContainer msgContainer) {
		logger.finest("handleIncomingMessage");
		boolean wasSmsHandled = false;

		// A binary SMS that decodes to null or fails the WAP test skips regex matching entirely
		// and is left for the default handler.
		if(MessagingRouterTilConstants.TIL_ENCODING_8BIT_BINARY.equals(msgContainer.getBodyEncoding())){
			byte[] completedBinaryMessage = Base64.decode(msgContainer.getCompletedBody());

			if(null!= completedBinaryMessage && isBinarySmsAWapMessage(completedBinaryMessage)){
				WapMessage wapMessage = WapMsgTranslator
						.decodeWapMessage(completedBinaryMessage);

				// The WAP overload's result is ignored, so a WAP SMS with no WAP handlers still
				// counts as handled and never reaches the default handler.
				handleIncomingMessage(wapMessage);
				wasSmsHandled = true;
			}
		}else{
			Hashtable<String,String> smsHandlers = MessagingRouterPrefs
					.getSmsHandlers();

			if(null != smsHandlers){
				// Every regex that matches triggers a send, so one body can reach several
				// handlers, in the Hashtable's unspecified key order.
				for( String keyRegex : smsHandlers.keySet()){
					// String.matches requires the whole body to match: the key "HELLO.*" accepts
					// "HELLO there" but not "Say HELLO".
					if(msgContainer.getCompletedBody().matches(keyRegex)){
						String smsHandler = smsHandlers.get(keyRegex);

						if(null != smsHandler){
							// The guard skips building the debug JSON string when finer logging is
							// off.
							if(logger.getLogger().isFinerLoggable)
								logger.finer("Sending to: " + smsHandler +" with JSON:" +msgContainer.toDebugJSONString());

							lunaSvc.sendMessage(smsHandler, msgContainer.toJSONString(),
									SORTER_RESPONSE_CATEGORY,
									MESSAGE_HANDLER_RESPONSE_FUNCTION);
							wasSmsHandled = true;
						}
					}
				}
			}

		}

		// Reached when no regex matched, no matched key had a handler, or a binary SMS was not
		// WAP.
		if(!wasSmsHandled){
			String smsDefaultHandler = MessagingRouterPrefs
					.getDefaultSmsHandler();
			if(null != smsDefaultHandler){
				if(logger.getLogger().isFinerLoggable)
					logger.finer("Sending to: " + smsDefaultHandler +" with JSON:" +msgContainer.toDebugJSONString());

				lunaSvc.sendMessage(smsDefaultHandler, msgContainer.toJSONString(),
						SORTER_RESPONSE_CATEGORY,
						MESSAGE_HANDLER_RESPONSE_FUNCTION);
				wasSmsHandled = true;

				String btServiceSmsHandler = MessagingRouterPrefs
						.getBluetoothServiceSmsHandler();

				// The Bluetooth copy is sent only alongside a default-handler delivery, never
				// after a regex or WAP delivery.
				if(null != btServiceSmsHandler) {
					logger.finer("Sending SMS to Bluetooth Service");
					lunaSvc.sendMessage(btServiceSmsHandler, msgContainer.toJSONString(),
						SORTER_RESPONSE_CATEGORY,
						MESSAGE_HANDLER_RESPONSE_FUNCTION);
				}
			}else{
				// The method then returns false.
				logger.severe("Default SMS Handler wasn't set so we lost the message");
			}
		}

		return wasSmsHandled;
	}

	/**
	 * Handles a complete Wap Message which has arrived by passing its
	 * payload on to the registered WAP handlers.
	 *
	 * @param msgContainer
	 * @return true if the msg was handled
	 */
	protected boolean handleIncomingMessage(WapMessageSegmentContainer msgContainer) {
		WapMessage msg = msgContainer.getCompletedWapMessagePayload();
		return handleIncomingMessage(msg);
	}

	protected boolean handleIncomingMessage(WapMessage msg) {
		boolean wasHandled = false;

		// Handler lists are keyed by the decimal text of the id; for example, an id of 4 looks up
		// "4".
		String xWapAppId = Integer.toString(msg
				.getXWapApplicationId());

		Hashtable<String, ArrayList<String>> wapHandlers = MessagingRouterPrefs.getWapHandlers();
		if (null != wapHandlers) {
			ArrayList<String> specificWapHandlers = wapHandlers
					.get(xWapAppId);
			if (null != specificWapHandlers) {

				for (String wapHandler : specificWapHandlers) {
					if(logger.getLogger().isFinerLoggable)
						logger.finer("WAP Handler: " + wapHandler);

					lunaSvc.sendMessage(wapHandler, msg.toJSONString(),
							SORTER_RESPONSE_CATEGORY, MESSAGE_HANDLER_RESPONSE_FUNCTION);
				}

				// This is set once the list exists, even if it is empty and nothing was sent.
				wasHandled = true;
			}
		}

		if(!wasHandled){
			logger.warning("We recieved a WAP message but there were no message handlers");
		}


		return wasHandled;
	}

	/**
	 * This is the reply target named by every send above; it only logs and leaves the reply
	 * unread.
	 */
	public void messageHandlerResponse(ServiceMessage msg)
			throws JSONException, LSException {
		logger.finest("Called messageHandlerResponse");
	}

}
