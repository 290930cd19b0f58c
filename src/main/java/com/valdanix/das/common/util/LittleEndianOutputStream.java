/*
 * Inherits ByteArrayOutputStream, so written bytes collect in its growing buffer and toByteArray
 * returns them.
 */
package com.valdanix.das.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes little-endian values into a growing byte array.
 */
public class LittleEndianOutputStream extends ByteArrayOutputStream {

	public LittleEndianOutputStream(int size) {
		super(size);
	}

	public void writeInt(int value) throws IOException {
		// Writes the low byte first: 7 becomes 07 00 00 00.
		write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
	}

	public void writeByte(int value) throws IOException {
		// Keeps only the low eight bits of value, as ByteArrayOutputStream.write(int) does.
		write(value);
	}
}
