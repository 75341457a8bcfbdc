/*
 * Checks TilUtils on fixed inputs: decoding each TIL encoding, the encoding chosen for simple and
 * non-simple text, the per-scheme character check, and the best-encoding guess.
 */
package com.belraria.messagingrouter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

public class TilUtilsTest {
	static final String UCS2_HELLO = "AGgA6QBsAGwAbw=="; // "h\u00e9llo" in UTF-16BE

	static String base64(byte... bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Test
	public void decodeStringReadsEachTilEncoding() {
		assertEquals("Hi", TilUtils.decodeString("a", "Hi"));
		assertEquals("h\u00e9llo", TilUtils.decodeString("bucs2", UCS2_HELLO));
		assertEquals("h\u00e9llo", TilUtils.decodeString("bunic", UCS2_HELLO));
		// In GSM 03.38 septet 0 is '@'; the "bgp7" case below takes five bytes holding five
		// septets packed seven bits each.
		assertEquals("Hi@", TilUtils.decodeString("bg7", base64((byte) 0x48, (byte) 0x69, (byte) 0)));
		assertEquals("hello", TilUtils.decodeString("bgp7", base64((byte) 0xE8, (byte) 0x32, (byte) 0x9B, (byte) 0xFD, (byte) 0x06)));
		assertEquals("caf\u00e9", TilUtils.decodeString("bl", base64((byte) 'c', (byte) 'a', (byte) 'f', (byte) 0xE9)));
		// A "b" scheme that decodeString does not know yields the empty string rather than null;
		// only a null input gives null.
		assertEquals("", TilUtils.decodeString("bzz", UCS2_HELLO));
		assertNull(TilUtils.decodeString("a", null));
	}

	@Test
	public void encodeStringUsesTheSimpleEncodingOnlyForSimpleText() {
		assertArrayEquals(new String[] { "a", "Hi" }, TilUtils.encodeString("a", "bucs2", "Hi"));
		assertArrayEquals(new String[] { "bucs2", UCS2_HELLO }, TilUtils.encodeString("a", "bucs2", "h\u00e9llo"));
		// é fails the "a" check, so the GSM encoding is used and é becomes GSM code 5.
		assertArrayEquals(new String[] { "bg7", base64((byte) 'h', (byte) 5, (byte) 'l', (byte) 'l', (byte) 'o') },
				TilUtils.encodeString("a", "bg7", "h\u00e9llo"));
		// € fails "a7", and the "a" fallback is relabelled bucs2 after the Latin-1 round trip
		// turns € into '?'.
		assertArrayEquals(new String[] { "bucs2", base64((byte) 0, (byte) 'h', (byte) 0, (byte) '?') },
				TilUtils.encodeString("a7", "a", "h\u20ac"));
		assertArrayEquals(new String[] { "a7", "h?llo" }, TilUtils.encodeString("a", "a7", "h\u00e9llo"));
		// An unknown fallback label is sent as "a" with the same '?' replacement, while an unknown
		// simple label accepts all text and keeps € unchanged.
		assertArrayEquals(new String[] { "a", "h?" }, TilUtils.encodeString("a", "zz", "h\u20ac"));
		assertArrayEquals(new String[] { "a", "h\u20ac" }, TilUtils.encodeString("zz", "bucs2", "h\u20ac"));
	}

	@Test
	public void isStringSimpleChecksTheSchemesCharacters() {
		assertTrue(TilUtils.isStringSimple("a", "hello"));
		assertFalse(TilUtils.isStringSimple("a7", "h\u00e9llo"));
		assertTrue(TilUtils.isStringSimple("bg7", "h\u00e9llo"));
		assertFalse(TilUtils.isStringSimple("bg7", "\u4e2d"));
		assertTrue(TilUtils.isStringSimple("bucs2", "\u4e2d"));
		assertTrue(TilUtils.isStringSimple("a", null));
	}

	@Test
	public void determineBestEncodingTypeFallsToUcs2OnAnyNonAsciiCharacter() {
		assertEquals("a7", TilUtils.determineBestEncodingType(null));
		assertEquals("a", TilUtils.determineBestEncodingType("cafe"));
		assertEquals("bucs2", TilUtils.determineBestEncodingType("caf\u00e9"));
	}
}
