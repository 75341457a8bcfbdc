/*
 * Holds the string codes exchanged with the TIL: body encodings, notification names, command
 * names, send-status responses, modem-info types and a carrier id. MessageSorter compares a
 * container's body encoding against TIL_ENCODING_8BIT_BINARY to pick its binary path.
 */
package com.belraria.messagingrouter;

public interface MessagingRouterTilConstants {
	/**
	 * Error from the TIL
	 */
	public static final String TIL_ERROR = "error";

	/**
	 * Encoding types for sms message bodies
	 */
	public static final String TIL_ENCODING_ASCII = "a";
	/**
	 * Each encoding code begins with one of the two characters defined below. "a" and "a7" begin
	 * with 'a', while every code from "bg7" to "bu" begins with 'b'.
	 */
	public static final String TIL_ENCODING_ASCII_7BIT = "a7";
	public static final String TIL_ENCODING_GSM_7BIT = "bg7";
	public static final String TIL_ENCODING_GSM_7BIT_PACKED = "bgp7";
	public static final String TIL_ENCODING_UCS2 = "bucs2";
	public static final String TIL_ENCODING_UNICODE = "bunic";
	public static final String TIL_ENCODING_7BIT_ASCII_BIN = "bap7";
	public static final String TIL_ENCODING_8BIT_BINARY = "bbin";
	public static final String TIL_ENCODING_UNKNOWN = "bu"; //Unknown, but marked as 'b'inary

	/**
	 * These characters match the first letter of the encoding codes above.
	 */
	public static final char TIL_ENCODING_CHAR_ASCII = 'a';
	public static final char TIL_ENCODING_CHAR_OTHER = 'b';

	public static final String MSG_NULLPTR_SUBST = "_";

	/**
	 * Notifications that the TIL sends that we need to tell others about
	 */
	public static final String WAP_MESSAGE_NOTIFICATION = "tel.wapnotification";
	/**
	 * The notification names share the "tel." prefix with the command names below, so both groups
	 * follow one naming scheme.
	 */
	public static final String TEXT_MESSAGE_NEWMESSAGE = "tel.newsmsnotification";
	public static final String TEXT_MESSAGE_SMSONSIMNOTIFICATION = "tel.smsonsimnotification";
	public static final String FLIGHT_MODE_NOTIFICATION = "tel.flightmodenotification";


	/**
	 * Commands that the router can send to the TIL
	 */
	public static final String TEXT_MESSAGE_CMD_SENDSMS = "tel.sendsms";
	/**
	 * Each command is a "tel."-prefixed name; the send command itself is TEXT_MESSAGE_CMD_SENDSMS,
	 * defined just above.
	 */
	public static final String TEXT_MESSAGE_CMD_SETSMSDELIVERY = "tel.setsmsdelivery";
	public static final String TEXT_MESSAGE_CMD_TRANSFERSIMSMS = "tel.transfersimsms";
	public static final String TEXT_MESSAGE_CMD_SETSMSSERVICEOPTIONS = "tel.setsmsserviceoptions";
	public static final String TEXT_MESSAGE_CMD_GETSMSSERVICEOPTIONS = "tel.getsmsserviceoptions";
	public static final String CMD_GETRADIOTYPE = "tel.getradiotype";
	public static final String CMD_GETCARRIERID = "tel.getcarrierid";

	public static final String TEXT_MESSAGE_DEFAULT_VALIDITY = "255"; //Largest possible validity value

	/**
	 * These are the responses from the TIL about the status of sending a message.
	 */
	public static final String TEXT_MESSAGE_RSP_SUCCESS = "success";
	public static final String TEXT_MESSAGE_RSP_PHONEOFF = "phoneoff";
	public static final String TEXT_MESSAGE_RSP_NOSERVICE = "noservice";
	public static final String TEXT_MESSAGE_RSP_UNKNOWNSCADDRESS = "unknownscaddress";
	public static final String TEXT_MESSAGE_RSP_BADPARAM = "badparam";
	public static final String TEXT_MESSAGE_RSP_FDNRESTRICTED = "fdnrestricted";
	public static final String TEXT_MESSAGE_RSP_FAILURE = "failure";
	public static final String TEXT_MESSAGE_RSP_RADIONOTRESPONDING = "radionotresponding";
	public static final String TEXT_MESSAGE_RSP_TIMEOUT = "timeout";
	/**
	 * The value is "smsnetworkerror", not "networkerror", so any comparison has to use this
	 * constant rather than a guess from its name.
	 */
	public static final String TEXT_MESSAGE_RSP_NETWORKERROR = "smsnetworkerror";

	public static final String TEXT_MESSAGE_ENABLE = "enable";
	public static final String TEXT_MESSAGE_DISABLE = "disable";

	public static final String MODEMINFO_CMD_GETMSINFOSTRING = "tel.getmsinfostring";
	/**
	 * These type strings carry the MODEMINFO prefix of the tel.getmsinfostring command above.
	 */
	public static final String MODEMINFO_TYPE_SMSMAXSEGMENTSIZE = "smsmaxsegmentsize";
	public static final String MODEMINFO_TYPE_SMSMAXSEGMENTS = "smsmaxsegments";

	public static final String TEXT_MESSAGE_OUTGOING = "outgoing";

	public static final String CARRIER_ID_SPRINT = "sprint";
}
