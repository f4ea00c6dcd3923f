/*
 * Gives a no-op AsyncTask a public postProgress that calls publishProgress with an empty argument
 * array.
 */
package com.calravia.tubepack.util;

import android.os.AsyncTask;

public class AsyncTaskPost extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	public void postProgress() {
		publishProgress(new Void[0]);
	}
}
