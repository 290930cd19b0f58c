package com.valdanix.das.common.util;

import com.valdanix.das.common.BusinessDataEnum;

import java.util.Arrays;
import java.util.stream.Collectors;

public class BusinessDataEnumUtil {

	/**
	 * One value for the combined types: their names joined by commas.
	 */
	public static String joinType(BusinessDataEnum[] types) {
		return Arrays.stream(types).map(Enum::name).collect(Collectors.joining(","));
	}
}
