/*
 * Drives the Spring-started server over a real socket on port 19600. It sends frames built here as
 * hex text and checks both the hex reply frames and what the spied CloudPlatform receives. The
 * server starts once for the class, because the PER_CLASS lifecycle lets the @BeforeAll method be
 * non-static. Each test opens its own socket. Spring resets the spy after each test by default, so
 * the counts given to cloudTook start from zero in every test.
 */
package com.valdanix.toledo.das;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.valdanix.das.cloud.CloudPlatform;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.toledo.das.util.CrcUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/**
 * Each terminal job over a real socket to the server as ToledoDasApplication starts it.
 */
@SpringBootTest(classes = ToledoDasApplication.class, properties = "das.port=19600")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TerminalJobsTest {

	/**
	 * Sixteen ASCII characters, the width the login and weighing bodies leave for the device id.
	 */
	private static final String DEVICE = "SCALE-0000000001";

	@Autowired
	private Server server;

	/**
	 * A spy, so the real CloudPlatform still runs while each receive call is recorded for
	 * cloudTook.
	 */
	@MockitoSpyBean
	private CloudPlatform cloud;

	private Socket socket;

	@BeforeAll
	void startServer() {
		server.start();
	}

	@BeforeEach
	void connect() throws IOException {
		socket = new Socket("localhost", 19600);
		// Reads block for at most five seconds, so a missing reply fails the test instead of
		// hanging it.
		socket.setSoTimeout(5000);
	}

	@AfterEach
	void close() throws IOException {
		socket.close();
	}

	@Test
	void loginBindsTheDeviceAndRepliesStatus1() throws IOException {
		ByteBuffer reply = login(0);
		// The first four reply bytes pack the date, with the year from bit 20 up and the month in
		// bits 16 to 19: year Y and month 5 give (Y << 20) | (5 << 16).
		int stamp = reply.getInt();
		assertEquals(LocalDate.now().getYear(), stamp >>> 20);
		assertEquals(LocalDate.now().getMonthValue(), (stamp >> 16) & 0xF);
		assertEquals(1, reply.get());

		// Login yields two cloud messages, in order: the connection message, then the login
		// message with code 00.
		List<IMsg> took = cloudTook(2);
		DeviceConnectionMsg connection = assertInstanceOf(DeviceConnectionMsg.class, took.get(0));
		assertEquals(DEVICE, connection.getSourceDeviceId());
		assertEquals(true, connection.get("connected"));
		assertEquals("das-1", connection.get("dasNodeId"));
		assertEquals("127.0.0.1", connection.get("terminalIp"));
		assertEquals("00", took.get(1).getMsgCode());
		assertEquals(DEVICE, took.get(1).get("deviceId"));
	}

	@Test
	void loginWithClockTenMinutesOffRepliesStatus2() throws IOException {
		// A terminal clock 600 seconds ahead turns the status from 1 into 2.
		ByteBuffer reply = login(600);
		reply.getInt();
		assertEquals(2, reply.get());
	}

	@Test
	void weighingIsThrownUpWithTareAndGrossInOrderAndRunningNoEchoed() throws IOException {
		login(0);
		// 72 bytes: int 7, the 16-character id, 12 raw bytes, tare and gross as 8-character text,
		// a 2-character unit, 19-character time text, a zero byte and a short 42;
		// 4+16+12+8+8+2+19+1+2 = 72.
		ByteBuffer body = body(72).putInt(7).put(ascii(DEVICE)).put(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 })
				.put(ascii("00500.00")).put(ascii("01500.00")).put(ascii("KG")).put(ascii("2026-12-17 10:20:30"))
				.put((byte) 0).putShort((short) 42);
		send(0x01, body);

		// The reply body echoes the int 7, followed by a 1.
		ByteBuffer reply = readReply(0x01, 5);
		assertEquals(7, reply.getInt());
		assertEquals(1, reply.get());

		// The two login messages come first, so the weighing is the third message the cloud
		// receives.
		IMsg weighing = cloudTook(3).get(2);
		assertEquals(DEVICE, weighing.getSourceDeviceId());
		assertEquals("01", weighing.getMsgCode());
		assertEquals("VEHICLE_WEIGHT,VEHICLE_RFID", weighing.getTag());
		// The texts 01500.00 and 00500.00 arrive as doubles, and the 12 raw bytes as one uppercase
		// hex string.
		assertEquals(1500.0, weighing.get("grossWeight"));
		assertEquals(500.0, weighing.get("tareWeight"));
		assertEquals(List.of("0102030405060708090A0B0C"), weighing.get("epsIdList"));
		assertEquals("KG", weighing.get("weightUnit"));
		assertEquals(42, weighing.get("weightRunningNo"));
	}

	@Test
	void selfCheckIsEchoed() throws IOException {
		login(0);
		send(0x02, body(5).putInt(5).put((byte) 3));

		// Both body values come back, and the int also reaches the cloud as klCount.
		ByteBuffer reply = readReply(0x02, 5);
		assertEquals(5, reply.getInt());
		assertEquals(3, reply.get());
		assertEquals(5, cloudTook(3).get(2).get("klCount"));
	}

	@Test
	void timerIsThrownUpWithoutReply() throws IOException {
		login(0);
		send(0x03, body(72));
		// The timer frame gets no reply, so a self-check follows it. Its reply comes only after
		// the earlier timer frame has been handled on the same connection, which gives four cloud
		// messages: two for login, then the timer, then the self-check.
		send(0x02, body(5).putInt(1).put((byte) 0));

		readReply(0x02, 5);
		assertEquals("03", cloudTook(4).get(2).getMsgCode());
	}

	@Test
	void unknownCodeIsDroppedAndTheConnectionStaysUsable() throws Exception {
		// A frame with code 09 that gets no reply; the pause lets the server handle it before the
		// login shows the connection still works.
		socket.getOutputStream().write(ascii("0209AABBCC"));
		Thread.sleep(300);
		login(0);
	}

	private ByteBuffer login(int secondsOff) throws IOException {
		// Wire time is epoch seconds as read on a clock eight hours ahead of UTC; secondsOff
		// shifts the terminal clock by that many seconds.
		long wireSeconds = System.currentTimeMillis() / 1000 + 8 * 3600 + secondsOff;
		// 21 bytes: the int time, the 16-character id and one zero byte.
		send(0x00, body(21).putInt((int) wireSeconds).put(ascii(DEVICE)).put((byte) 0));
		ByteBuffer reply = readReply(0x00, 5);
		// Waits for both login cloud messages, so the tests' later counts build on these two.
		cloudTook(2);
		return reply;
	}

	private List<IMsg> cloudTook(int count) {
		ArgumentCaptor<IMsg> captor = ArgumentCaptor.forClass(IMsg.class);
		// Waits up to two seconds for the calls, then returns every captured message in call
		// order.
		verify(cloud, timeout(2000).times(count)).receive(captor.capture());
		return captor.getAllValues();
	}

	private static ByteBuffer body(int length) {
		// Little-endian, to match the body reads; unfilled bytes stay zero, which the timer test's
		// empty body relies on.
		return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] ascii(String text) {
		return ByteUtil.getBytes(text);
	}

	private void send(int code, ByteBuffer body) throws IOException {
		// The frame is 0x02, the code, the body and two CRC bytes filled in by CRC16_Format, sent
		// as uppercase ASCII hex, two characters per byte.
		byte[] frame = new byte[body.capacity() + 4];
		frame[0] = 0x02;
		frame[1] = (byte) code;
		System.arraycopy(body.array(), 0, frame, 2, body.capacity());
		CrcUtil.CRC16_Format(frame);
		socket.getOutputStream().write(ascii(ByteUtil.bytesToHexString(frame)));
	}

	private ByteBuffer readReply(int code, int bodyLength) throws IOException {
		InputStream in = socket.getInputStream();
		// A reply frame of bodyLength + 4 bytes arrives as twice as many hex characters;
		// readNBytes blocks until all of them come or the stream ends.
		byte[] chars = in.readNBytes((bodyLength + 4) * 2);
		byte[] frame = ByteUtil.hexStringToBytes(ByteUtil.getAsciiString(chars));
		assertEquals(0x02, frame[0]);
		assertEquals(code, frame[1]);
		assertTrue(CrcUtil.CRC16_Check(frame));
		// Skips the start byte and the code so that reads begin at the body.
		return ByteBuffer.wrap(frame, 2, bodyLength).order(ByteOrder.LITTLE_ENDIAN);
	}
}
