/*
 * Handles a timer packet that carries no body and gets no reply payload.
 */
package com.valdanix.toledo.das.packet;

import com.valdanix.das.common.ByteUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 定时器发布
* 
* @ClassName: Packet0x03
* @Description: 定时器发布数据包
* 
*/
public class Packet0x03 extends AbstractPacket {

	private static Logger logger = LoggerFactory.getLogger(Packet0x03.class);

	public Packet0x03() {
		super("03");
	}

	@Override
	public void unpack(byte[] bytes) {
		// 无数据内容
	}

	@Override
	public byte[] pack() {
		
		// 回复空包
		return  ByteUtil.EMPTY_BYTE;
	}

}
