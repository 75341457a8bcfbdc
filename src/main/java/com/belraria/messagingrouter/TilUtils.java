package com.belraria.messagingrouter;

import com.belraria.oasis.util.Base64;
import com.belraria.oasis.util.ZoneLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TilUtils implements MessagingRouterTilConstants {
	protected static ZoneLogger logger = MessagingRouterService
			.getLogger(TilUtils.class.getSimpleName());

	/**
	 * @param encodingScheme
	 *            Encoding scheme of the input text
	 * @param str
	 *            the input text
	 * @return A String containing text decoded from the raw encoding scheme and
	 *         string.
	 */
	public static String decodeString(String encodingScheme, String str) {
		logger.finest("TilUtils: decodeString : begin , type:"
				+ encodingScheme);
		if (encodingScheme == null || str == null) {
			logger.fine("TilUtils: decodeString: received a null");
			return null;
		}

		String decodedString = null;
		byte[] bytes;

		// encodingScheme must be non-empty, and only its first letter picks the class, so "a7" and
		// "a" both return str unchanged.
		char encodingClass = encodingScheme.charAt(0);
		switch (encodingClass) {
		case 'a': // plaintext
			return str;

		case 'b': // binary
			logger.fine("decodeString: encoding scheme: " + encodingScheme);

			bytes = Base64.decode(str);

			if (encodingScheme.equals("bucs2")
					|| encodingScheme.equals("bunic")) {
				try {
					decodedString = new String(bytes, "UTF-16BE"); // all TIL
																	// UCS2 is
																	// big endian
				} catch (UnsupportedEncodingException e) {
					logger.warning("decodedString: ", e); // never happen
				}
			} else if (encodingScheme.equals("bgp7")) {
				decodedString = Gsm0338Codec.from7BitGsm7ToUcs2(
						new ByteArrayInputStream(bytes), bytes.length);
			} else if (encodingScheme.equals("bg7")) {
				decodedString = Gsm0338Codec.from8BitGsm7ToUcs2(bytes);
			} else if(encodingScheme.equals("bl")){
				logger.fine("TilUtils: decodeString: binary latin");
				try{
				decodedString = new String(bytes, "ISO-8859-1");
				}catch(UnsupportedEncodingException e){
					logger.fine("TilUtils: decodeString: can't decode");
				}
			} else {
				logger.fine("TilUtils: decodeString: unknown encoding scheme: "
						+ encodingScheme);
			}

			logger.fine("decoded string: " + decodedString);
			break;
		default:
			break;
		}

		logger.fine("TilUtils: decodeString: unknown encodingClass "
				+ encodingClass);

		// Except for null inputs, callers never get null: an unknown binary scheme or unknown
		// class yields an empty string.
		if (decodedString == null) {
			decodedString = "";
		}

		return decodedString;
	}

	/**
	 * Take a set of encodings and a string, and pick out the most efficient
	 * encoding for the string
	 * 
	 * @param asciiEncoding
	 *            either TIL_SIMPLE_SCHEME_TEXT7 or TIL_SIMPLE_SCHEME_TEXT
	 * @param nonAsciiEncoding
	 *            either TIL_BINARY_SCHEME_GSM7 or TIL_BINARY_SCHEME_UCS2
	 * @param payLoad
	 *            the string to encode
	 * @return [0] The method of encoding used (same as in TIL: plain text7,
	 *         binary UCS2, etc), [1] the encoded bytes
	 */
	public static String[] encodeString(String asciiEncoding, String nonAsciiEncoding,String payLoad){
		// Slot 0 holds the encoding label and slot 1 the payload. If an encoder throws, slot 1
		// keeps the raw payLoad while slot 0 keeps the new label.
		String[] retVal ={asciiEncoding,payLoad};
		//get the smallest possible encoding possible for the payLoad
		if(isStringSimple(asciiEncoding,payLoad)) {
			logger.finest("Simple encoding scheme chose");
			retVal[0]= asciiEncoding;
			if(asciiEncoding.equals("a7")) {
				logger.finest("encoding to Ascii 7 Bit");
				// blind pass-through for 7-bit ascii
				retVal[1] = payLoad;
			}else if(asciiEncoding.equals("bg7")) {
				logger.finest("encoding to GSM 7 Bit");
				try {
					retVal[1]= Base64.encodeBytes( Gsm0338Codec.to8BitGsm7FromJavaString(payLoad));
				} catch (IOException e) {
					logger.severe("Failed to Encode GSM 7-bit SMS body",e);
				}
			} else if(asciiEncoding.equals("a")){ 
				logger.finest("encoding to ascii 8 bit");
				retVal[1]= payLoad;
			}else{
				// An unrecognised simple encoding is relabelled "a" and the text is sent as is.
				logger.warning("unknown char encoding scheme trying Acii " + asciiEncoding);
				retVal[0] = "a";
				retVal[1] =payLoad;
				retVal[1] = payLoad;
			}
		} else{ //encoding possible only via the nonAsciiEncoding
			retVal[0]= nonAsciiEncoding;
			logger.finest("non simple encoding scheme");
			if(nonAsciiEncoding.equals("bucs2") || nonAsciiEncoding.equals("bunic") ){
				logger.finest("encoding to UCS2");
				try {
					byte[] payloadBytes = payLoad.getBytes("UTF-16");
					// strip off the initial 2 bytes of BOM
					retVal[1] = Base64.encodeBytes(payloadBytes,2, payloadBytes.length-2);
				} catch (UnsupportedEncodingException e) {
					logger.severe("Failed to Encode UCS-2 SMS body", e);
				}
			} else if(nonAsciiEncoding.equals("bg7")) {
				logger.finest("encoding to GSM 7 Bit");
				try {
					retVal[1]= Base64.encodeBytes(Gsm0338Codec.to8BitGsm7FromJavaString(payLoad));
				} catch (IOException e) {
					logger.severe("Failed to Encode GSM 7-bit SMS body",e);
				}
			}else if(nonAsciiEncoding.equals("a")){ 
				/* non-ascii text with an Ascii8 encoding is sent as UCS-2 instead */
				logger.finest("encoding to Ascii 8 bit");
				try {					
					retVal[0] = "bucs2";
					// The ISO-8859-1 round trip turns characters outside Latin-1 into '?'. For
					// example, "é€" becomes "é?" before the UCS-2 encoding.
					String temp = new String(payLoad.getBytes("ISO-8859-1"),"ISO-8859-1");
					byte[] payloadBytes = temp.getBytes("UTF-16");
					// strip off the initial 2 bytes of BOM
					retVal[1] = Base64.encodeBytes(payloadBytes,2,payloadBytes.length-2);
				} catch (UnsupportedEncodingException e) {
					logger.severe("Failed to Encode Ascii 8-bit SMS body",e);
				}
			}else if(nonAsciiEncoding.equals("a7")){ 
				logger.finest("encoding to Ascii 7 Bit");
				try {
					String temp = new String(Ascii7BitCodec.toUnpacked7BitAsciiFromJavaString(payLoad),"US-ASCII");
					retVal[1] = temp;
				} catch (IOException e) {
					logger.severe("Failed to Encode Ascii 7-bit SMS body",e);
				}
			} else{
				logger.finest("unknown encoding, using Ascii " + nonAsciiEncoding);
				retVal[0]= "a";
				try {
					// Characters outside Latin-1 are replaced with '?' here too, and the result is
					// labelled "a".
					String temp = new String(payLoad.getBytes("ISO-8859-1"),"ISO-8859-1");
					retVal[1] = temp;
				} catch (UnsupportedEncodingException e) {
					logger.severe("Failed to Encode Ascii 8-bit SMS body",e);
				}
			}
		}
		return retVal;
	}

	/**
	 * Determine if a string fits within the charset supported by an encoding
	 * scheme.
	 * A null string counts as simple. Encodings other than "a7", "a" and "bg7" accept any text, so
	 * encodeString takes the simple branch for them.
	 * 
	 * @param encodingScheme
	 *            The encoding scheme
	 * @param str
	 *            The string
	 * @return If the string can be encoded using the encoding scheme or not
	 */
	public static boolean isStringSimple(String encodingScheme, String str) {
		// A null string counts as fitting any scheme.
		if (str == null) {
			return true;
		}

		if (encodingScheme.equals("a7")
				|| encodingScheme.equals("a")) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c > 127) {
					return false;
				}
			}

			return true;
		} else if (encodingScheme.equals("bg7")) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Each char, ASCII too, passes only if GSM-7 has
				// them.
				if (!Gsm0338Codec.isGsm7Character(c)) {
					return false;
				}
			}

			return true;
		}

		// Any other scheme, including "bucs2", accepts every string.
		return true;
	}

	/**
	 * Determine an encoding scheme for a string which uses the best (size)
	 * encoding.
	 * 
	 * @param str
	 *            The string
	 * @return The TIL encoding type
	 */
	public static String determineBestEncodingType(String str) {
		// null gives "a7", while empty or all-ASCII text gives "a".
		if (str == null) {
			return "a7";
		}

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// A single char above 127 switches the whole string to "bucs2", even when GSM-7 could
			// hold it; "café" gives "bucs2", "cafe" gives "a".
			if (c > 127) {
				return "bucs2";
			}
		}

		return "a";
	}
}
