/*
 * Holds process-wide app state behind a static self reference that the constructor sets, so the
 * static accessors work only once Android has built the application object. onCreate binds the
 * MediaBox service, opens the ORMLite helper and sets up AQuery's context, debug mode, error
 * handling, cache and network limits. It then registers a download callback that writes finished,
 * cancelled or deleted downloads through that helper. The class also keeps the current TubeUrl, a
 * list of feed JSON entries and an orientation value for other code to read, plus purchase and
 * trial checks built on BillingTheApp and PrefUtility.
 */
package com.calravia.tubepack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.media.MediaBox;
import com.calravia.tubepack.media.MediaDownloader;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.orm.DatabaseHelper;
import com.calravia.tubepack.util.ErrorReporter;
import com.calravia.tubepack.util.PrefUtility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class BoxApp extends Application implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Preference key read by switchAllowCreatePlaylist; the two literals join at compile time into
	 * one constant string.
	 */
	public static final String Key_switchAllowCreatePlaylist = "491" + "6264313785559";

	
	
	/**
	 * Until the constructor runs, Context() returns null and ContentResolver(), Resources() and
	 * get() throw NullPointerException.
	 */
	private static BoxApp me;

	@Override
	public void onTerminate() {
		super.onTerminate();
		 // Release the Helper when the application terminates.
		if (aDatabaseHelper!=null)
		{
	        // This pairs with the getHelper call made from onCreate; clearing the field afterwards
	        // makes Database() return null.
	        OpenHelperManager.releaseHelper();
	        aDatabaseHelper = null;
		}
    }

	// The DatabaseHelper gets created using the OpenHelperManager
    private DatabaseHelper aDatabaseHelper;
    TubeUrl aTubeUrl;
    
    ArrayList<JSONObject> aJsons;
    
    /**
     * Returns the helper cached in onCreate, so it is null before onCreate and after onTerminate,
     * unlike getDatabaseHelper, which asks OpenHelperManager on every call.
     */
    public DatabaseHelper Database() {
    	return aDatabaseHelper;
    }
    
    public DatabaseHelper getDatabaseHelper() {
    	return OpenHelperManager.getHelper(self(), DatabaseHelper.class);
    }
    
    public void setTubeUrl(TubeUrl aTubeUrl) {
		this.aTubeUrl = aTubeUrl;
	}
    
    public TubeUrl getTubeUrl() {
		return aTubeUrl;
	}
    
    /**
     * Replaces any earlier list and keeps only each feed's entry object; a null list throws.
     */
    public void setJsons(ArrayList<TubeFeedObject> jsons) {
    	aJsons = new ArrayList<JSONObject>();
    	for(TubeFeedObject feed : jsons) {
    		aJsons.add(feed.entry);
    	}
	}
    
    public ArrayList<JSONObject> getJsons() {
    	// When nothing has been stored, a fresh empty list is returned, so additions to it are not
    	// kept.
    	if (aJsons==null)
    		return new ArrayList<JSONObject>();
    	else
    		return aJsons;
	}
        

	int orientation = 0;
	
	/**
	 * Reports whether the value changed: with 0 stored, passing 1 stores it and returns true, and
	 * passing 1 again returns false.
	 */
	public boolean setOrientation(int newState)
	{
		if (orientation == newState)
		{
			return false;
		}else
		{
			orientation = newState;
			return true;
		}
	}
	
	

	public BoxApp() {
		me = this;
	}
	
	public static BoxApp self() {
		return me;
	}

	public static Context Context() {
		return me;
	}

	public static ContentResolver ContentResolver() {
		return me.getContentResolver();
	}

	public static Resources Resources() {
		return me.getResources();
	}
	
	public static String get(int id) {
		return Context().getString(id);
	}

	Intent serviceIntent;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder ibinder) {
			// The service is started as well as bound; serviceIntent was stored by doBindService
			// for this call.
			startService(serviceIntent);
			BoxApp.mediaBox = ((MediaBox.MyBinder) ibinder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Player() returns null until the next connection.
			BoxApp.mediaBox = null;
		}
	};
	
	public void appToast(final int id) {
		// Without a context the toast is silently skipped.
		if (BoxApp.Context() == null)
			return;
		Toast.makeText(BoxApp.Context(), id, Toast.LENGTH_LONG).show();
	}
	
	public void appToastMsg(final String msg) {
		if (BoxApp.Context() == null)
			return;
		Toast.makeText(BoxApp.Context(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posted through AQUtility so the dialog is built on its post thread; it is built on the given
	 * activity, as a dialog needs an activity's window.
	 */
	public void appDialog(final Activity activity, final String title, final String msg) {
		AQUtility.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_popup_reminder).setTitle(title).setMessage(msg)
						.setNegativeButton("OK", null).create();
				dialog.show();
			}
		});
		
	}
	
	static MediaBox mediaBox;
	public static MediaBox Player() {
		return mediaBox;
	}

	void doUnbindService() {
		unbindService(mConnection);
	}

	void doBindService() {
		serviceIntent = new Intent(this, MediaBox.class);
		bindService(serviceIntent, mConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate() {
		// Binding is asynchronous, so Player() stays null until onServiceConnected runs.
		doBindService();
		aDatabaseHelper = getDatabaseHelper();
		// This must come before the ErrorReporter install, which reads AQUtility.getContext().
		AQUtility.setContext(this);
		
	    if (PrefUtility.isTestDevice()) {
			AQUtility.setDebug(true);
	    }
		bugTracking();
		ErrorReporter.installReporter(AQUtility.getContext());
		AQUtility.setExceptionHandler(this);
		setAppCacheDir();
		
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(100);
		BitmapAjaxCallback.setCacheLimit(40);
		BitmapAjaxCallback.setPixelLimit(80000);
		BitmapAjaxCallback.setMaxPixelLimit(1000000);

		// Without this callback, download results would never reach the database.
		MediaDownloader.self().setCallBack(mDownloadCallback);
		
		super.onCreate();
	}

	// Records the download's final state in the database
	MediaDownloader.MediaDownloaderDBInterface mDownloadCallback = new MediaDownloader.MediaDownloaderDBInterface() {
		
		@Override
		public void downloadResult(int type, Track t, String path) {
			// A cancelled or deleted download leaves the records and a finished one joins them;
			// other results are ignored. This uses Database(), so it throws if it runs after
			// onTerminate.
			switch(type) {
				case MediaDownloader.DownloadResult_Cancel:
				case MediaDownloader.DownloadResult_Delete:
					Database().isDownloadFeedAddedInDB(Const.Download_Delete, t, TubeUrl.FeedType_Download);
					break;
				case MediaDownloader.DownloadResult_Finish:
					Database().isDownloadFeedAddedInDB(Const.Download_Add, t, TubeUrl.FeedType_Download);
					break;
			}
		}
	};
	
	private void bugTracking() {
		try{
			// Only writes a debug line; any exception is logged the same way.
			AQUtility.debug("tracking!");
	    }
	    catch (Exception localException)
	    {
	    	AQUtility.debug(localException);
	    }
	}

	public void setAppCacheDir() {
		AQUtility.setCacheDir(null);
	}
	
	@Override
	public void onLowMemory() {
		// Frees decoded bitmaps held by AQuery's memory cache.
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex){
		// Installed on AQUtility in onCreate, so each exception reaching this handler goes to
		// ErrorReporter with the flag set.
		ErrorReporter.report(ex, true);
	}

	public String AppSku() {
		return "4716114893506739";
	}
	
	public String AppPubKey() {
		// The mask keeps bits 8 to 11 of the key number as an index from 0 to 15, for example
		// 0x3A5 & 0xf00 = 0x300, shifted right by 8 gives 3.
		return Const.Tubepack_base64EncodedPublicKey((Const.Tubepack_getMyAppKeyNum() & 0xf00) >> 8);
	}
	
	public void BuyMe(Activity act) {
		BillingTheApp.callMe(act, getString(R.string.InAppProductName), AppSku(), AppPubKey());
	}
	
	public void startSearchQuery(Activity act, String k) {
	}
	
	public Class getJumpMiniViewClass()
	{
		return VideoSpinActivity.class;
	}

	public boolean isVisibleSwitchAutoDelete(
			final Activity play_Activity) {
		return false;
	}

	public String getADMOBID() {
		return "YOUR_ADMOB_ID";
	}

	public boolean isValidRuntimeCount() {
		// Valid while the stored count is under 100: 99 passes, 100 fails.
		return (PrefUtility.getRuntimeCount()< 100);
	}
	
	public boolean AskForValidApp() {
		// A paid user passes without a toast; everyone else sees the paid-feature message and gets
		// false.
		if (BillingTheApp.mIsADPaid) {
			return true;
		}
		appToast(R.string.sorry_this_is_a_feature_of_paid_version_);
		return false;
	}

	static public boolean switchAllowCreatePlaylist() {
		// The value is false when the key has never been stored.
		return PrefUtility.getBoolean(Key_switchAllowCreatePlaylist, false);
	}

	public void freeTrialError(final Activity activity) {
		// No just closes the dialog; See Info starts the purchase flow through BuyMe on the same
		// activity.
		AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_popup_reminder).setTitle(R.string.Free_Trial_limit).setMessage(R.string.Free_Trial_limit_Message)
				.setNegativeButton(R.string.No, null)
				.setPositiveButton(R.string.See_Info,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									self().BuyMe(activity);
								}
			        }).create();
		dialog.show();
	}
	
}
