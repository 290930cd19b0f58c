package com.valdanix.das.common;

/**
 * Kinds of business data a device message carries.
 */
public enum BusinessDataEnum {
	VEHICLE_WEIGHT,
	VEHICLE_RFID
}
