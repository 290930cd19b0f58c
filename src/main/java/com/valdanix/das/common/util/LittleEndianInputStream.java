/*
 * Wraps the array in a little-endian ByteBuffer whose position is the read cursor; each read first
 * checks that enough bytes remain.
 */
package com.valdanix.das.common.util;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads little-endian values from a byte array; reading past its end throws EOFException.
 */
public class LittleEndianInputStream {

	private final ByteBuffer buf;

	public LittleEndianInputStream(byte[] bytes) {
		buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt() throws IOException {
		return need(4).getInt();
	}

	public byte readByte() throws IOException {
		return need(1).get();
	}

	public int readUnsignedShort() throws IOException {
		// Masking with 0xFFFF maps the signed short onto 0..65535: bytes 2A 00 read as 42, and FF
		// FF as 65535.
		return need(2).getShort() & 0xFFFF;
	}

	public byte[] readByteArray(int length) throws IOException {
		byte[] bytes = new byte[length];
		need(length).get(bytes);
		return bytes;
	}

	/**
	 * Checking first gives EOFException instead of BufferUnderflowException, and leaves the
	 * position unmoved on failure.
	 */
	private ByteBuffer need(int length) throws EOFException {
		if (buf.remaining() < length) {
			throw new EOFException(length + " bytes wanted, " + buf.remaining() + " left");
		}
		return buf;
	}
}
