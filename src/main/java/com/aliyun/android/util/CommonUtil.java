package com.aliyun.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * String and date helpers of the OSS requests. Dates are in the RFC 1123 form HTTP headers use.
 */
public class CommonUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The current time for the Date header, which also enters the signature.
	 */
	public static String getDate() {
		return formatDate(new Date());
	}

	/**
	 * Returns null for a null date, so an unset condition header is left out.
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
