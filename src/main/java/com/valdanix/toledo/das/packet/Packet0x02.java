/*
 * Handles a network self-check report. unpack stores a 4-byte count and a status byte. pack echoes
 * both back as a 5-byte reply.
 */
package com.valdanix.toledo.das.packet;

import com.valdanix.das.common.util.LittleEndianInputStream;
import com.valdanix.das.common.util.LittleEndianOutputStream;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 联网自检发布
* 
* @ClassName: Packet0x02
* @Description: 联网自检发布数据包
* 
*/
public class Packet0x02 extends AbstractPacket {

	private static Logger logger = LoggerFactory.getLogger(Packet0x02.class); 

	public Packet0x02(){
		super("02");
	}
	
	@Override
	public void unpack(byte[] bytes) {
		LittleEndianInputStream is = new LittleEndianInputStream(bytes);
		try {
			// 数量-uint32
			super.put("klCount", is.readInt());
			// 状态代码-byte(1)
			super.put("statusCode", is.readByte());
			
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}

	}

	@Override
	public byte[] pack() {
		LittleEndianOutputStream os = new LittleEndianOutputStream(32);
		try {
			os.writeInt((Integer) super.get("klCount"));
			// statusCode was stored by unpack as a Byte, which makes this cast match. The value is
			// then written as one byte.
			os.write((Byte) super.get("statusCode"));
		} catch (IOException e) {
			logger.error(e.toString(), e);
		}

		return os.toByteArray();
	}
	
}
