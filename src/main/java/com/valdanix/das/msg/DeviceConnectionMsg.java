package com.valdanix.das.msg;

/**
 * Tells the cloud that a device has connected: its params hold the state, the DAS node and the
 * terminal's IP. Its code is none of the device message codes, so it is thrown up unanswered.
 */
public class DeviceConnectionMsg extends DeviceMsg {

	public DeviceConnectionMsg() {
		setMsgCode("CONNECTION");
	}

	public void setConnected(boolean connected) {
		getParams().put("connected", connected);
	}

	public void setDasNodeId(String dasNodeId) {
		getParams().put("dasNodeId", dasNodeId);
	}

	public void setTerminalIp(String terminalIp) {
		getParams().put("terminalIp", terminalIp);
	}
}
