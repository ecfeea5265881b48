/*
 * Formats the current time with a SimpleDateFormat pattern the caller passes.
 */
package com.welvodex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
