package com.calravia.tubepack.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler: reports the throwable, then hands it on to the handler it
 * replaced, so the process still ends as it would have.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler aDefaultHandler;

	public static void installReporter(Context context) {
		ErrorReporter reporter = new ErrorReporter();
		reporter.aDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// A second install keeps the first one's original handler, so no report is sent twice.
		if (reporter.aDefaultHandler instanceof ErrorReporter)
			reporter.aDefaultHandler = ((ErrorReporter) reporter.aDefaultHandler).aDefaultHandler;
		Thread.setDefaultUncaughtExceptionHandler(reporter);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		report(ex, true);
		if (aDefaultHandler != null)
			aDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Builds the report text (app, version, Android release, device, stack trace); with send it
	 * is mailed through AsyncMail.
	 */
	public static void report(Throwable ex, boolean send) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));

		String body = "APP {" + AppUtility.appName() + " " + AppUtility.appVersionNumber() + "}\n"
				+ "ANDROID OS {" + android.os.Build.VERSION.RELEASE + "}\n"
				+ "DEVICE {" + android.os.Build.DEVICE + "}\n\n"
				+ trace;
		android.util.Log.e("ErrorReporter", body);
		if (send)
			AsyncMail.sendDefaultMailItem("Error report " + AppUtility.appName() + ": " + ex, body);
	}
}
