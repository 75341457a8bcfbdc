package com.belraria.messagingrouter;

import com.belraria.oasis.util.Base64;
import com.belraria.oasis.util.ZoneLogger;

import java.io.ByteArrayInputStream;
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
	 * @param preferredSimpleEncoding
	 *            either TIL_SIMPLE_SCHEME_TEXT7 or TIL_SIMPLE_SCHEME_TEXT
	 * @param preferredBinaryEncoding
	 *            either TIL_BINARY_SCHEME_GSM7 or TIL_BINARY_SCHEME_UCS2
	 * @param str
	 *            the string to encode
	 * @return [0] The method of encoding used (same as in TIL: plain text7,
	 *         binary UCS2, etc), [1] the encoded bytes
	 */
	public static String[] encodeString(String preferredSimpleEncoding,
			String preferredBinaryEncoding, String str) {
		String encodeType = determineBestEncodingType(str);
		String[] ret = new String[] { encodeType, str };

		// currently only ucs2 is re-encoded, other types pass through as is
		if (encodeType.equals("bucs2")
				|| encodeType.equals("bunic")) {
			byte[] bytes;
			try {
				// If the charset is unavailable, ret[1] keeps the plain string while ret[0] still
				// says "bucs2".
				bytes = str.getBytes("UCS-2");
				// strip off the initial 2 bytes of BOM
				ret[1] = Base64.encodeBytes(bytes, 2, bytes.length - 2);
			} catch (UnsupportedEncodingException e) {
				// never happen
			}
		}

		return ret;
	}

	/**
	 * Determine if a string fits within the charset supported by an encoding
	 * scheme.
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
				// Chars up to 127 pass without a codec check; higher ones pass only if GSM-7 has
				// them.
				if (c > 127 && !Gsm0338Codec.isGsm7Character(c)) {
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
