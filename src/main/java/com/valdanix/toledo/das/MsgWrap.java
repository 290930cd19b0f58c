package com.valdanix.toledo.das;

import io.netty.buffer.ByteBuf;

/**
 * One frame cut into its parts: header, message code, content and CRC.
 */
public class MsgWrap {

	private byte header;
	private String msgType;
	private ByteBuf content;
	private int crc;

	public void setHeader(byte header) {
		this.header = header;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public ByteBuf getContent() {
		return content;
	}

	public void setContent(ByteBuf content) {
		this.content = content;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}
}
