package com.belraria.messagingrouter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 7-bit ASCII text, one character a byte.
 */
public class Ascii7BitCodec {
	/**
	 * @return one byte a character, '?' for a character above 127
	 */
	public static byte[] toUnpacked7BitAsciiFromJavaString(String str) throws IOException {
		return str.getBytes(StandardCharsets.US_ASCII);
	}
}
