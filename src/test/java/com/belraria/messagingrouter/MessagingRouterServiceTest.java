/*
 * Drives the whole service through text lines the way the bus would and checks the lines it
 * prints: "send <uri> <json>" for outgoing messages and "reply <path> <json>" for answers. The
 * tests cover SMS commands and their TIL answers, error codes, multipart reassembly, routing to
 * configured handlers, and WAP push decoding. Each test gets a new service, so TIL tokens start
 * again at "1".
 */
package com.belraria.messagingrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class MessagingRouterServiceTest {
	/** A WSP push PDU: content type 0x3E (well-known, 0xBE), X-Wap-Application-Id 4 (0xAF 0x84), body "BODY". */
	static final byte[] PUSH_FOR_APP_4 = { 1, 6, 3, (byte) 0xBE, (byte) 0xAF, (byte) 0x84, 'B', 'O', 'D', 'Y' };

	final MessagingRouterService service = new MessagingRouterService();

	/** Hands each line to the service as the bus does; returns what was printed, a line each. */
	List<String> run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8 so non-ASCII payloads survive, and the finally restores
		// System.out even when dispatch throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			for (String line : lines)
				service.dispatch(line);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8").trim();
		// An empty capture becomes an empty list rather than [""], so tests can compare with
		// List.of(); \R splits on any line break.
		return text.isEmpty() ? List.of() : Arrays.asList(text.split("\\R"));
	}

	static JSONObject json(String line) {
		// Skips the "send <uri> " or "reply <path> " prefix and parses from the first brace.
		return new JSONObject(line.substring(line.indexOf('{')));
	}

	static String uri(String line) {
		return line.split(" ")[1];
	}

	static String sms(String notification, String encoding, String body, String parts) {
		// parts is pasted in raw, so it must be empty or start with a comma.
		return "/til/notification {\"notification\":\"" + notification + "\",\"address\":\"5551234\",\"encoding\":\""
				+ encoding + "\",\"body\":\"" + body + "\"" + parts + "}";
	}

	static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Test
	public void sendSmsReachesTheTilAndAnswersTheCaller() throws Exception {
		List<String> out = run("/sms/sendsms {\"address\":\"5551234\",\"text\":\"Hi\"}",
				"/til/response {\"token\":\"1\",\"status\":\"success\"}",
				"/sms/sendsms {\"address\":\"5551234\",\"text\":\"h\u00e9llo\"}",
				"/til/response {\"token\":\"2\",\"status\":\"phoneoff\"}");
		// The success reply loses token and status. The second send gets token "2" and, since é is
		// not ASCII, bucs2 with UTF-16BE bytes. phoneoff comes back as errorCode with returnValue
		// false.
		assertEquals(4, out.size());
		assertEquals("luna://com.belraria.til/tel.sendsms", uri(out.get(0)));
		assertTrue(new JSONObject("{\"address\":\"5551234\",\"encoding\":\"a\",\"body\":\"Hi\",\"validity\":\"255\",\"token\":\"1\"}")
				.similar(json(out.get(0))));
		assertEquals("reply /sms/sendsms {\"returnValue\":true}", out.get(1));
		JSONObject unicode = json(out.get(2));
		assertEquals("bucs2", unicode.get("encoding"));
		assertEquals(base64("h\u00e9llo".getBytes("UTF-16BE")), unicode.get("body"));
		assertEquals("phoneoff", json(out.get(3)).get("errorCode"));
		assertEquals(false, json(out.get(3)).get("returnValue"));
	}

	@Test
	public void tilAnswersPassTheirSettingsOnAndUnknownTokensAreDropped() throws Exception {
		List<String> out = run("/sms/getnetworksettings {}",
				"/til/response {\"token\":\"9\",\"status\":\"success\"}",
				"/til/response {\"token\":\"1\",\"status\":\"success\",\"smsc\":\"+15550000\"}",
				"/til/response {\"token\":\"1\",\"status\":\"success\"}");
		// Token 9 was never issued, and the second answer for token 1 finds its caller already
		// removed, so both print nothing; only the send and one reply remain.
		assertEquals(2, out.size());
		assertEquals("send luna://com.belraria.til/tel.getsmsserviceoptions {\"token\":\"1\"}", out.get(0));
		assertEquals("+15550000", json(out.get(1)).get("smsc"));
		assertEquals(true, json(out.get(1)).get("returnValue"));
	}

	@Test
	public void eachSmsCallSendsItsTilCommandWithTheCallersPayload() throws Exception {
		String[][] calls = { { "setdeliverystate", "tel.setsmsdelivery" },
				{ "setnetworksettings", "tel.setsmsserviceoptions" }, { "transfersmsonsim", "tel.transfersimsms" } };
		for (String[] call : calls) {
			List<String> out = run("/sms/" + call[0] + " {\"state\":\"enable\"}");
			assertEquals("luna://com.belraria.til/" + call[1], uri(out.get(0)));
			assertEquals("enable", json(out.get(0)).get("state"));
			String token = json(out.get(0)).getString("token");
			assertEquals("reply /sms/" + call[0] + " {\"returnValue\":true}",
					run("/til/response {\"token\":\"" + token + "\",\"status\":\"success\"}").get(0));
		}
	}

	@Test
	public void withoutTheTilCallsAndUnknownPathsGetErrorMinusOne() throws Exception {
		// With no TIL handler the SMS call, like a path with no registered category, is expected
		// to fail with errorCode "-1".
		service.tilHandler = null;
		List<String> out = run("/sms/sendsms {\"address\":\"5551234\",\"text\":\"Hi\"}", "/nothing/here {}");
		assertEquals(2, out.size());
		assertEquals("-1", json(out.get(0)).get("errorCode"));
		assertEquals("-1", json(out.get(1)).get("errorCode"));
	}

	@Test
	public void aTwoPartSmsGoesOnceCompleteToTheDefaultAndBluetoothHandlers() throws Exception {
		String ucs2 = base64(" there".getBytes("UTF-16BE"));
		List<String> out = run(sms("tel.newsmsnotification", "bucs2", ucs2, ",\"ref\":7,\"part\":2,\"total\":2"));
		// Part 2 arrives first and is held; output comes only once part 1 completes the message,
		// with bodies joined in part order.
		assertEquals(List.of(), out);
		out = run(sms("tel.newsmsnotification", "bucs2", base64("Hello".getBytes("UTF-16BE")), ",\"ref\":7,\"part\":1,\"total\":2"));
		assertEquals(2, out.size());
		assertEquals("luna://test.default/sms", uri(out.get(0)));
		assertEquals("Hello there", json(out.get(0)).get("body"));
		assertEquals("luna://test.bt/sms", uri(out.get(1)));
	}

	@Test
	public void aRegexHandlerTakesAMatchingSmsAlsoFromTheSim() throws Exception {
		List<String> out = run(sms("tel.smsonsimnotification", "a", "PIN 1234", ""));
		assertEquals(1, out.size());
		assertEquals("luna://test.pin/sms", uri(out.get(0)));
		assertEquals("PIN 1234", json(out.get(0)).get("body"));
		assertEquals(List.of(), run("/sorterResponse/messageHandlerResponse {\"returnValue\":true}",
				"/til/notification {\"notification\":\"tel.flightmodenotification\"}"));
	}

	@Test
	public void aBinarySmsHoldingAWapPushGoesToItsWapHandlersOnly() throws Exception {
		List<String> out = run(sms("tel.newsmsnotification", "bbin", base64(PUSH_FOR_APP_4), ""));
		assertEquals(2, out.size());
		// A "bbin" SMS whose bytes parse as a push goes to the WAP handlers for its id, in this
		// order, and not to the default handler.
		assertEquals("luna://test.mms/push", uri(out.get(0)));
		assertEquals("luna://test.log/push", uri(out.get(1)));
		JSONObject push = json(out.get(0));
		assertEquals(4, push.get("appId"));
		assertEquals(0x3E, push.get("contentType"));
		assertEquals(base64("BODY".getBytes()), push.get("body"));
	}

	@Test
	public void aBinarySmsThatIsNotWapGoesToTheDefaultHandler() throws Exception {
		List<String> out = run(sms("tel.newsmsnotification", "bbin", "AAEC", ""));
		assertEquals("luna://test.default/sms", uri(out.get(0)));
		// Bytes that are not a push go to the default handler, with the body kept as the same
		// Base64.
		assertEquals("AAEC", json(out.get(0)).get("body"));
	}

	@Test
	public void aWapNotificationInTwoPartsReachesTheWapHandlersOnceComplete() throws Exception {
		// The first part holds the transaction id, PDU type, header length and content type, and
		// the application id header and body arrive in part 2.
		byte[] first = Arrays.copyOf(PUSH_FOR_APP_4, 4);
		byte[] second = Arrays.copyOfRange(PUSH_FOR_APP_4, 4, PUSH_FOR_APP_4.length);
		String part = "/til/notification {\"notification\":\"tel.wapnotification\",\"address\":\"5551234\",\"ref\":3,\"total\":2,";
		assertEquals(List.of(), run(part + "\"part\":2,\"body\":\"" + base64(second) + "\"}"));
		List<String> out = run(part + "\"part\":1,\"body\":\"" + base64(first) + "\"}");
		assertEquals(2, out.size());
		assertEquals(4, json(out.get(0)).get("appId"));
	}

	@Test
	public void wapHeadersAreSteppedOverAndAnIdWithNoHandlersSendsNothing() throws Exception {
		// Content type in value-length form (long integer 0x030E), a header named in text, a
		// well-known header with a two-byte value, then X-Wap-Application-Id 7 as a long integer.
		byte[] pdu = { 1, 6, 21, 3, 2, 3, 14, 'X', '-', 'F', 'o', 'o', 0, 'b', 'a', 'r', 0, (byte) 0x81, 2, 0x11, 0x22,
				(byte) 0xAF, 1, 7, 'B' };
		// Headers run from index 3 to 24. The content type reads length 3 and then the long
		// integer 0x030E. "X-Foo" and "bar" are skipped as text, 0x81's value is skipped by its
		// length 2, and 0xAF reads the one-byte long integer 7, leaving 'B' as the body.
		WapMessage msg = WapMsgTranslator.decodeWapMessage(pdu);
		assertEquals(7, msg.getXWapApplicationId());
		assertEquals(base64(new byte[] { 'B' }), new JSONObject(msg.toJSONString()).get("body"));
		assertEquals(0x030E, new JSONObject(msg.toJSONString()).get("contentType"));
		// An id with no WAP handlers is expected to print nothing.
		assertEquals(List.of(), run(sms("tel.newsmsnotification", "bbin", base64(pdu), "")));
	}
}
