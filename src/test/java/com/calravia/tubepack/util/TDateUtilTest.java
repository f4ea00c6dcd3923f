/*
 * Checks the two feed date parsers: an ISO 8601 UTC time and an RFC 822 time give epoch
 * milliseconds, while an unmatched format or null gives null.
 */
package com.calravia.tubepack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TDateUtilTest {

	@Test
	public void parsesFeedDatesAndRefusesOthers() {
		assertEquals(1367411696000L, TDateUtil.parseIso8601DateString("2013-05-01T12:34:56.000Z").getTime());
		// 10:00 at -0700 is 17:00 UTC, so the expected milliseconds are those of 17:00 UTC.
		assertEquals(1370106000000L, TDateUtil.parseRfc822DateString("Sat, 01 Jun 2013 10:00:00 -0700").getTime());
		assertNull(TDateUtil.parseIso8601DateString("01/05/2013"));
		assertNull(TDateUtil.parseRfc822DateString(null));
	}
}
