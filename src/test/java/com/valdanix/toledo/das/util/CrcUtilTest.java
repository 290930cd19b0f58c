/*
 * Checks CrcUtil on a nine-byte frame whose last two bytes are left free for the CRC.
 */
package com.valdanix.toledo.das.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CrcUtilTest {

	@Test
	void formatThenCheckHoldsAndCalcAgreesLowByteFirst() {
		byte[] frame = { 0x02, 0x02, 0x05, 0x00, 0x00, (byte) 0x80, 0x03, 0, 0 };
		CrcUtil.CRC16_Format(frame);
		assertTrue(CrcUtil.CRC16_Check(frame));

		// The CRC covers every byte but the last two and is stored low byte first.
		int crc = CrcUtil.Calc_CRC16(frame, frame.length - 2);
		assertEquals(crc & 0xFF, frame[7] & 0xFF);
		assertEquals(crc >> 8, frame[8] & 0xFF);

		// Flipping a single body bit must make the check fail.
		frame[5] ^= 0x01;
		assertFalse(CrcUtil.CRC16_Check(frame));
	}
}
