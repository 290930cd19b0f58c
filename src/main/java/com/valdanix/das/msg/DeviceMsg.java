/*
 * A mutable message holding a code, a source and a target as type/id pairs, a tag and a map of
 * params. Its factories preset the cloud as either the source or the target. MsgSender compares
 * the target type with the cloud type to choose between the cloud and a device channel.
 */
package com.valdanix.das.msg;

import com.valdanix.das.pojo.DeviceGuid;

import java.util.HashMap;
import java.util.Map;

public class DeviceMsg implements IMsg {

	private String msgCode;
	private String sourceDeviceType;
	private String sourceDeviceId;
	private String targetDeviceType;
	private String targetDeviceId;
	private Object tag;
	/**
	 * Starts empty and mutable, so subclasses and callers put params straight in; setParams stores
	 * the caller's map itself, so later changes to that map show through.
	 */
	private Map<String, Object> params = new HashMap<>();

	/**
	 * A message whose source is the cloud.
	 */
	public static DeviceMsg newMsgFromCloud() {
		DeviceMsg msg = new DeviceMsg();
		// Only the source is preset; the target stays null until setTargetDevice is called.
		msg.setSourceDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		return msg;
	}

	/**
	 * A message whose target is the cloud.
	 */
	public static DeviceMsg newMsgToCloud() {
		DeviceMsg msg = new DeviceMsg();
		// With this target, MsgSender hands the message to CloudPlatform instead of looking up a
		// channel.
		msg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		return msg;
	}

	public void setSourceDevice(String type, String id) {
		sourceDeviceType = type;
		sourceDeviceId = id;
	}

	public void setTargetDevice(String type, String id) {
		targetDeviceType = type;
		targetDeviceId = id;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public String getMsgCode() {
		return msgCode;
	}

	@Override
	public String getSourceDeviceType() {
		return sourceDeviceType;
	}

	@Override
	public String getSourceDeviceId() {
		return sourceDeviceId;
	}

	@Override
	public String getTargetDeviceType() {
		return targetDeviceType;
	}

	@Override
	public String getTargetDeviceId() {
		return targetDeviceId;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public Object get(String key) {
		// Returns null both for a missing key and for a key mapped to null.
		return params.get(key);
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}
}
