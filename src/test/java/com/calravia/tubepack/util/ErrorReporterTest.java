package com.calravia.tubepack.util;

import static org.junit.Assert.assertTrue;

import com.androidquery.util.AQUtility;
import com.calravia.tubepack.testing.Host;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
	GreenMail smtp;

	@Before
	public void setUp() {
		smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("mailer@mail.example", "mailer@mail.example", "YOUR_MAIL_PASSWORD");
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "3025");
	}

	@After
	public void tearDown() {
		smtp.stop();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		Host.reset();
	}

	@Test
	public void anExceptionAQueryReportsThroughBoxAppArrivesAsAMailWithItsStackTrace() throws Exception {
		AQUtility.report(new IllegalStateException("feed broke"));
		// Sending happens off the test thread, so the test waits up to 10 s for exactly one mail.
		assertTrue(smtp.waitForIncomingEmail(10_000, 1));

		MimeMessage mail = smtp.getReceivedMessages()[0];
		// The subject is passed as the assertion message, so a failure shows what arrived.
		assertTrue(mail.getSubject(), mail.getSubject().startsWith("Error report TubePack"));
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("java.lang.IllegalStateException: feed broke"));
		// The exception was created in this test, so its stack trace must include a frame of this
		// class.
		assertTrue(body, body.contains("at com.calravia.tubepack.util.ErrorReporterTest"));
		assertTrue(body, body.contains("APP {TubePack 1.0}"));
	}
}
