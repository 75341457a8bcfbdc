package com.belraria.messagingrouter;

import com.belraria.oasis.util.Base64;
import com.belraria.oasis.util.ZoneLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TilUtils implements MessagingRouterTilConstants {	
	protected static ZoneLogger logger	= MessagingRouterService.getLogger(TilUtils.class.getSimpleName());

	public static String decodeString(String encodeType, String data) {
		logger.finest("TilUtils: decodeString : begin , type:" + encodeType);
		if(encodeType == null || data == null ){
			logger.fine("TilUtils: decodeString: received a null");
			return null;
		}
		String decodedString = null;
		// encodeType must be non-empty, because charAt(0) throws on an empty string. Only the
		// first character picks the branch.
		char encodingClass = encodeType.charAt(0);

		// 'a' types return data unchanged. 'b' types are Base64 and are decoded by the full type
		// name. Any other first character leaves the result null, which becomes "".
		switch (encodingClass) {
		case 'a' :
			decodedString = data;
			break;
		case 'b' :
			logger.fine("decodeString: encoding scheme: " + encodeType);
			byte[] rawBytes = Base64.decode(data);

			if (encodeType.equals("bucs2")) {
				try {
					decodedString = new String(rawBytes, "UTF-16BE");
				} catch (UnsupportedEncodingException e) {
					logger.warning("decodedString: ", e);
				}
			} else if (encodeType.equals("bunic")){
				// decoded with the platform default charset
				decodedString = new String(rawBytes);
			} else if (encodeType.equals("bgp7")) {
				decodedString = Gsm0338Codec.from7BitGsm7ToUcs2(new ByteArrayInputStream(rawBytes), rawBytes.length); 
			} else if (encodeType.equals("bg7")){
				decodedString = Gsm0338Codec.from8BitGsm7ToUcs2(rawBytes);
			} else if(encodeType.equals("bl")){
				logger.fine("TilUtils: decodeString: binary latin");
				try{
				decodedString = new String(rawBytes, "ISO-8859-1");
				}catch(UnsupportedEncodingException e){
					logger.fine("TilUtils: decodeString: can't decode");
				}
			}else {
				logger.fine("TilUtils: decodeString: unknown encoding scheme: " + encodeType);				
			}
			logger.fine("decoded string: " + decodedString);
			// falls through to the default log
		default:
			logger.fine("TilUtils: decodeString: unknown encodingClass " + encodingClass);				
		}
		// Once past the null check, every unknown type or decode failure comes back as "" rather
		// than null.
		if(decodedString == null) {
			decodedString = "";
		}
		return decodedString;
	}

	/* encodes the payload. asciiEncoding is a simple encoding which is common between sender and receiver.
	 * nonAsciiEncoding is used when we find any non-ascii characters in the string.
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
					byte[] payloadBytes = payLoad.getBytes("UCS-2");
					retVal[1] = Base64.encodeBytes(payloadBytes,2, payloadBytes.length-2);	//UCS-2 inserts 2-byte padding at start to flag byte order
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
					byte[] payloadBytes = temp.getBytes("UCS-2");
					retVal[1] = Base64.encodeBytes(payloadBytes,2,payloadBytes.length-2);//UCS-2 inserts 2-byte padding at start to flag byte order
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
	 * A null string counts as simple. Encodings other than "a7", "a" and "bg7" accept any text, so
	 * encodeString takes the simple branch for them.
	 */
	public static boolean isStringSimple(String encoding, String s) {
		if (s == null) 
			return true;
		if(encoding.equals("a7") ||encoding.equals("a")){
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) > 127) {
					return false;
				}
			}
		} else if(encoding.equals("bg7")) {
			// Characters up to 127 pass without a GSM table lookup. Only higher ones must be GSM
			// 7-bit characters.
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c > 127 && !Gsm0338Codec.isGsm7Character(c)) {
					return false;
				}
			}
		}
		return true;
	}
}
