/*
 * Sends a batch of mail items on a background AsyncTask, one message at a time through the Mail
 * class. The static sendMailItems entry point copies the list into an array and starts a new
 * SendMailTask. Progress and the final count are only logged. sendDefaultMailItem wraps a subject
 * and body into a single-item batch with fixed sender and recipient.
 */
package com.calravia.tubepack.util;

import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncMail {
	private static Thread mThread;
	/**
	 * Holds the most recently started task; each call to sendMailItems replaces it.
	 */
	public static SendMailTask mailTask;

	public static class MailItem {
		String[] toArr;
		String from, subject, body;

		public MailItem(final String[] aToArr, final String aFrom, final String aSubject, final String aBody) {
			toArr = aToArr;
			from = aFrom;
			subject = aSubject;
			body = aBody;
		}
	}

	private static class SendMailTask extends AsyncTask<MailItem, Integer, Integer> {

		@Override
		protected Integer doInBackground(MailItem... items) {
			int allSize = items.length;
			int doneSize = 0;
			for (int i = 0; i < allSize; i++) {
				// The counter goes up before the cancellation check, so the item at which
				// cancellation is noticed is counted even though it is not sent.
				doneSize++;
				// Progress is published before item i is sent, so it reaches at most (n-1)/n; for
				// 4 items it reports 0, 25, 50 and 75, never 100.
				publishProgress((int) (((float) i / (float) allSize) * 100));
				if (isCancelled()) {
					break;
				}
				// A failed send is only logged inside sendMail, so the loop continues with the
				// next item.
				sendMail(items[i]);
			}
			return doneSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			sendmailProgressUpdate(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after the loop, with the count of attempted items rather
			// than delivered ones.
			sendmailShowResult("Sended " + result + " mails");
		}

	}

	private static void sendMail(MailItem item) {
		// Every message uses this account; the mail.smtp.user and mail.smtp.password system properties replace it.
		Mail m = new Mail(System.getProperty("mail.smtp.user", "mailer@mail.example"), System.getProperty("mail.smtp.password", "YOUR_MAIL_PASSWORD"));

		m.setTo(item.toArr);
		m.setFrom(item.from);
		m.setSubject(item.subject);
		m.setBody(item.body);

		try {
			// send reporting false and send throwing are logged differently, but neither reaches
			// the caller.
			if (m.send()) {
				android.util.Log.d("MailApp", "Email was sent successfully.");
			} else {
				android.util.Log.e("MailApp", "Email was not sent.");
			}
		} catch (Exception e) {
			android.util.Log.e("MailApp", "Could not send email", e);
		}
	}

	private static void sendmailProgressUpdate(Integer integer) {
		android.util.Log.d("MailApp", "Email progress " + integer);

	}

	private static void sendmailShowResult(String string) {
		android.util.Log.d("MailApp", "Email end " + string);
	}

	public static void sendMailItems(final ArrayList<MailItem> aMailItems) {
		MailItem[] myArr = new MailItem[aMailItems.size()];
		aMailItems.toArray(myArr);
		mailTask = new SendMailTask();
		// Using the thread pool executor lets this batch run alongside other AsyncTasks instead of
		// queuing behind them on the serial default.
		mailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myArr);
	}

	public static void sendDefaultMailItem(final String aSubject, final String aBodyText) {
		ArrayList<MailItem> arList= new ArrayList<AsyncMail.MailItem>();
		arList.add(new MailItem(new String[] { "recipient@mail.example" }, "sender@mail.example", aSubject, aBodyText));
		sendMailItems(arList);
	}
}
