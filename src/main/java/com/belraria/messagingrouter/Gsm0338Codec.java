package com.belraria.messagingrouter;

import com.cloudhopper.commons.charset.CharsetUtil;
import com.cloudhopper.commons.charset.GSMBitPacker;
import com.cloudhopper.commons.charset.GSMCharset;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * GSM 03.38 7-bit text, one septet a byte or packed.
 */
public class Gsm0338Codec {
	public static boolean isGsm7Character(char c) {
		return GSMCharset.canRepresent(String.valueOf(c));
	}

	public static String from8BitGsm7ToUcs2(byte[] bytes) {
		return CharsetUtil.CHARSET_GSM.decode(bytes);
	}

	/**
	 * @param length the number of bytes of packed septets to read
	 */
	public static String from7BitGsm7ToUcs2(InputStream in, int length) {
		try {
			return from8BitGsm7ToUcs2(GSMBitPacker.unpack(in.readNBytes(length)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] to8BitGsm7FromJavaString(String str) throws IOException {
		return CharsetUtil.CHARSET_GSM.encode(str);
	}
}
