/*
 * Answers inbound device messages: codes 00, 01 and 02 each get a reply with the same code, built
 * from a packet and sent back to the source device through MsgSender, while 03 and any other code
 * get none. It returns true in every case.
 */
package com.valdanix.toledo.das;

import com.google.common.base.Strings;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.toledo.das.packet.AbstractPacket;
import com.valdanix.toledo.das.packet.Packet0x00;
import com.valdanix.toledo.das.packet.Packet0x01;
import com.valdanix.toledo.das.packet.Packet0x02;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor
{
	@Autowired
	private ApplicationContext ctx;

	@Autowired
	private MsgSender msgSender;

	@Override
	public boolean processInboundMsg(IMsg msg)
	{
		DeviceMsg res = DeviceMsg.newMsgFromCloud();
		res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());

		boolean needThrowUp = true;
		String msgCode = msg.getMsgCode();
		AbstractPacket resPacket = null;

		switch (msgCode) {
			case "00":
				res.setMsgCode(msgCode);

				resPacket = getResPacketFor0x00(msg);
			break;
			case "01":
				res.setMsgCode(msgCode);

				resPacket = getResPacketFor0x01(msg);
			break;
			case "02":
				res.setMsgCode(msgCode);

				resPacket = getResPacketFor0x02(msg);
			break;
			case "03":
			default:
			break;
		}

		// The message code is set only in the three answered cases, so this check decides whether
		// a reply goes out.
		if (!Strings.isNullOrEmpty(res.getMsgCode())) {
			res.setParams(resPacket.getParamMap());
			msgSender.sendMsg(res);
		}

		return needThrowUp;
	}

	/**
	 * Status 1 accepts the login time; status 2 is sent when authTimestamp differs from the
	 * current time, in either direction, by more than Packet0x00.DATE_SECOND_DIFF seconds.
	 */
	private AbstractPacket getResPacketFor0x00(IMsg msg) {

		Packet0x00 packet = new Packet0x00();
		
		int respStatusCode = 1;
		Date requestTime = (Date)msg.get("authTimestamp");
		// Integer division truncates, so a gap of 1,999 ms counts as 1 second.
		long secondDiff = Math.abs(requestTime.getTime() - (new Date()).getTime()) / 1000;
		
		if (secondDiff > Packet0x00.DATE_SECOND_DIFF) {
			respStatusCode = 2;
		}

		packet.put("respStatusCode", respStatusCode);
		return packet;
	}
	private AbstractPacket getResPacketFor0x01(IMsg msg) {

		Packet0x01 packet = new Packet0x01();
		packet.put("runningNo", msg.get("runningNo"));
		packet.put("respStatusCode", 1);	// hard-code

		return packet;
	}
	/**
	 * Echoes klCount and statusCode from the request into the reply.
	 */
	private AbstractPacket getResPacketFor0x02(IMsg msg) {

		Packet0x02 packet = new Packet0x02();
		packet.put("klCount", msg.get("klCount"));
		packet.put("statusCode", msg.get("statusCode"));

		return packet;
	}
}
