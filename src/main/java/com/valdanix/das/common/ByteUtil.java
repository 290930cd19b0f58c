/*
 * Converts bytes to and from US-ASCII text, and bytes to and from hex text, the form in which the
 * test sends and reads frames.
 */
package com.valdanix.das.common;

import io.netty.buffer.ByteBufUtil;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

	public static final byte[] EMPTY_BYTE = new byte[0];

	public static String getAsciiString(byte[] bytes) {
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	public static byte[] getBytes(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	public static byte[] hexStringToBytes(String hex) {
		return ByteBufUtil.decodeHexDump(hex);
	}

	public static String bytesToHexString(byte[] bytes) {
		// Netty's hexDump gives lowercase digits; uppercasing turns bytes 0x0A 0xFF into "0AFF".
		return ByteBufUtil.hexDump(bytes).toUpperCase();
	}
}
