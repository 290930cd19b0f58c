package com.valdanix.das.pojo;

/**
 * The address of a device; the cloud platform has a fixed one.
 */
public class DeviceGuid {

	private static final String CLOUD_TYPE = "CLOUD";
	private static final String CLOUD_NUM = "0";

	public static String getCloudType() {
		return CLOUD_TYPE;
	}

	public static String getCloudNum() {
		return CLOUD_NUM;
	}
}
