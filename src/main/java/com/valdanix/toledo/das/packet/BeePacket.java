/*
 * Contract for a protocol packet: an ID plus conversion to and from bytes.
 */
package com.valdanix.toledo.das.packet;

public interface BeePacket {

	/**
	 * 获取终端跟服务器交互协议中的数据ID
	 * @return
	 */
	public String getPacketId();
	
	/**
	 * 转成Bytes
	 */
	public byte[] pack();

	public void unpack(byte[] data);
	
}
