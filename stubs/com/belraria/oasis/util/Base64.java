// Stand-in for the oasis Base64 utility, handed on to java.util.Base64.
package com.belraria.oasis.util;

public class Base64 {
	/** @return the decoded bytes, or null when the text is not Base64 */
	public static byte[] decode(String text) {
		try {
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String encodeBytes(byte[] bytes) {
		return encodeBytes(bytes, 0, bytes.length);
	}

	public static String encodeBytes(byte[] bytes, int offset, int length) {
		return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(bytes, offset, offset + length));
	}
}
