package com.calravia.tubepack.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the feeds' date strings; each returns null for a null or unparseable string.
 */
public class TDateUtil {

	/**
	 * YouTube's published and updated dates, e.g. "2013-05-01T12:34:56.000Z".
	 */
	public static Date parseIso8601DateString(String dateString) {
		return parse("yyyy-MM-dd'T'HH:mm:ss.SSSX", dateString);
	}

	/**
	 * RSS pubDate, e.g. "Sat, 01 Jun 2013 10:00:00 -0700".
	 */
	public static Date parseRfc822DateString(String dateString) {
		return parse("EEE, dd MMM yyyy HH:mm:ss Z", dateString);
	}

	static Date parse(String pattern, String dateString) {
		if (dateString == null)
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}
}
