package com.belraria.messagingrouter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a WSP push PDU: transaction id, PDU type 0x06, headers length (uintvar), content type,
 * headers, body.
 */
public class WapMsgTranslator {
	/** The well-known X-Wap-Application-Id header field, sent with its top bit set. */
	protected static final int X_WAP_APPLICATION_ID = 0x80 | 0x2F;

	private final byte[] pdu;
	private int pos;

	private WapMsgTranslator(byte[] pdu) {
		this.pdu = pdu;
		pos = 2; // after the transaction id and the PDU type
	}

	public static WapMessage decodeWapMessage(byte[] pdu) {
		WapMsgTranslator reader = new WapMsgTranslator(pdu);
		WapMessage msg = new WapMessage();
		int headersEnd = reader.uintvar();
		headersEnd += reader.pos;
		msg.contentType = reader.contentType();

		while (reader.pos < headersEnd) {
			int field = reader.octet();
			if (field < 0x80) { // a header named in text
				reader.pos--;
				reader.text();
			}
			int valueStart = reader.peek();
			if (X_WAP_APPLICATION_ID == field && (valueStart >= 0x80 || valueStart < 31))
				msg.xWapApplicationId = reader.integer();
			else
				reader.skipValue();
		}
		msg.body = Arrays.copyOfRange(pdu, headersEnd, pdu.length);
		return msg;
	}

	private int peek() {
		return pdu[pos] & 0xFF;
	}

	private int octet() {
		return pdu[pos++] & 0xFF;
	}

	private int uintvar() {
		int value = 0;
		int b;
		do {
			b = octet();
			value = value << 7 | b & 0x7F;
		} while (b >= 0x80);
		return value;
	}

	/** A null-terminated text. */
	private String text() {
		int start = pos;
		while (0 != pdu[pos])
			pos++;
		return new String(pdu, start, pos++ - start, StandardCharsets.ISO_8859_1);
	}

	/** A short integer (top bit set) or a long integer (length, then big-endian bytes). */
	private int integer() {
		int b = octet();
		if (b >= 0x80)
			return b & 0x7F;
		int value = 0;
		while (b-- > 0)
			value = value << 8 | octet();
		return value;
	}

	/** The length of a value-length form: a short length, or 31 and a uintvar. */
	private int valueLength() {
		int length = octet();
		return length < 31 ? length : uintvar();
	}

	private void skipValue() {
		int b = peek();
		if (b <= 31) {
			int length = valueLength();
			pos += length;
		} else if (b < 0x80)
			text();
		else
			pos++;
	}

	/** A well-known type's number, a type's text, or the media type of a value-length form. */
	private Object contentType() {
		int b = peek();
		if (b >= 0x80)
			return octet() & 0x7F;
		if (b > 31)
			return text();
		int end = valueLength();
		end += pos;
		Object type = peek() > 31 && peek() < 0x80 ? text() : integer();
		pos = end;
		return type;
	}
}
