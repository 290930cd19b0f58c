/*
 * Parses text by a SimpleDateFormat pattern, building a new formatter each call so threads share
 * none.
 */
package com.valdanix.das.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
