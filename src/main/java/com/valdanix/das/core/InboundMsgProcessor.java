package com.valdanix.das.core;

import com.valdanix.das.msg.IMsg;

public interface InboundMsgProcessor {

	/**
	 * @return true when the message is to be thrown up to the cloud
	 */
	boolean processInboundMsg(IMsg msg);
}
