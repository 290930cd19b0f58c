package com.valdanix.das.msg;

import java.util.Map;

/**
 * A message between a device and the cloud: its code, its two ends, a tag and its params.
 */
public interface IMsg {

	String getMsgCode();

	String getSourceDeviceType();

	String getSourceDeviceId();

	String getTargetDeviceType();

	String getTargetDeviceId();

	Object getTag();

	Object get(String key);

	Map<String, Object> getParams();
}
