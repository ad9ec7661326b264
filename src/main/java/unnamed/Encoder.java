package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.StringTokenizer;

/**
 * Text and byte conversions shared by the web pages, the rules, the transfers and the licence
 * file.
 */
public final class Encoder {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Encoder() {
	}

	/** Returns the text with every character c replaced by the string with. */
	public static String replace(String text, char c, String with) {
		if (text.indexOf(c) == -1) return text;
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == c) sb.append(with);
			else sb.append(ch);
		}
		return sb.toString();
	}

	/** Returns the tokens of the text between the delimiter characters. */
	public static String[] split(String text, String delimiters) {
		StringTokenizer tokens = new StringTokenizer(text, delimiters);
		String[] result = new String[tokens.countTokens()];
		for (int i = 0; i < result.length; i++) result[i] = tokens.nextToken();
		return result;
	}

	/** Returns the UTF-8 bytes of the text. */
	public static byte[] encode(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/**
	 * Returns a parameter pattern in URL form: blanks, control and non-ASCII characters become
	 * %XX of their UTF-8 bytes. Null when the pattern holds a character UTF-8 can't encode.
	 */
	public static String encodeParam(String text) {
		ByteBuffer bytes;
		try {
			bytes = Charset.forName("UTF-8").newEncoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.encode(CharBuffer.wrap(text));
		} catch (CharacterCodingException e) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length() + 16);
		while (bytes.hasRemaining()) {
			int b = bytes.get() & 0xff;
			if (b <= 0x20 || b >= 0x7f) sb.append('%').append(HEX[b >> 4]).append(HEX[b & 15]);
			else sb.append((char) b);
		}
		return sb.toString();
	}

	/** Returns the bytes decoded in the charset, or null when they aren't valid in it. */
	public static String decode(byte[] data, String charset) {
		try {
			return Charset.forName(charset).newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(data)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns the ISO-8859-1 bytes of the head followed by the body, which may be null. */
	public static byte[] toBytes(String head, byte[] body) {
		byte[] start;
		try {
			start = head.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			start = head.getBytes();
		}
		if (body == null || body.length == 0) return start;
		byte[] all = new byte[start.length + body.length];
		System.arraycopy(start, 0, all, 0, start.length);
		System.arraycopy(body, 0, all, start.length, body.length);
		return all;
	}

	/**
	 * Returns a value for a line of the licence file: '%', '=', control and non-ASCII characters
	 * become %XX of their UTF-8 bytes, so the value stays on one line.
	 */
	public static String encodeText(String text) {
		byte[] bytes = encode(text);
		StringBuffer sb = new StringBuffer(bytes.length + 16);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if (b < 0x20 || b >= 0x7f || b == '%' || b == '=') sb.append('%').append(HEX[b >> 4]).append(HEX[b & 15]);
			else sb.append((char) b);
		}
		return sb.toString();
	}

	/** Returns a company name for a line of the licence file, as encodeText does. */
	public static String encodeCompany(String company) {
		return encodeText(company);
	}

	/** Returns the text URL-encoded for a form query; null gives "". */
	public static String encodeQuery(String text) {
		if (text == null) return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** Returns the value of a licence file line, the inverse of encodeText. */
	public static String decodeValue(String value) {
		if (value.indexOf('%') == -1) return value;
		byte[] bytes = new byte[value.length()];
		int n = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			int hi, lo;
			if (c == '%' && i + 2 < value.length()
				&& (hi = Character.digit(value.charAt(i + 1), 16)) >= 0
				&& (lo = Character.digit(value.charAt(i + 2), 16)) >= 0) {
				bytes[n++] = (byte) (hi << 4 | lo);
				i += 2;
			} else {
				bytes[n++] = (byte) c;
			}
		}
		try {
			return new String(bytes, 0, n, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
