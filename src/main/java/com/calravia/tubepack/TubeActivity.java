/*
 * Base activity for the app's screens. It keeps the screen on, forces an overflow menu and tracks
 * orientation. While the ad-free purchase flag is off, it adds a banner ad to the content view on
 * each resume. Each time the window gains focus, checkPostMiniVideoViewToActionBar calls
 * postMiniVideoViewToActionBar, which uses makeMiniView to put the playing video or a "Now ►"
 * label into a small action bar view; that view and its bar are static fields shared by every
 * activity that posts them. Tapping the view goes back to a queue through JumpMiniView, and the
 * search callbacks open TubeDetailActivity with the query.
 */
package com.calravia.tubepack;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.media.MediaBox;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.util.AppUtility;
import com.calravia.tubepack.util.Log;
import com.calravia.tubepack.util.TColorUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({ "deprecation", "unused" })
public class TubeActivity extends TubeSearchActivity {
	// Built from the runtime class, so a subclass logs under its own name, e.g.
	// "d_TubeDetailActivity".
	final String TAG = "d_" + this.getClass().getSimpleName();
	public AdView adView = null;
	// True only for landscape; onCreate and onConfigurationChanged set it from the resource
	// configuration.
	public boolean aIsLandscape;
	// Static so one view outlives each activity; makeMiniView inflates it lazily and moves it from
	// one action bar to another.
	public static FrameLayout mMiniVideoView;
	// The bar that last received mMiniVideoView; makeMiniView compares the current bar against it
	// to decide whether to rebuild.
	public static ActionBar miniViewBar;
	// While false, getMyMemoryMap returns at once, so onDestroy posts no memory notification.
	boolean showMemoryInfo = false;

	private void getOverflowMenu() {
		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection clears the sHasPermanentMenuKey flag on the ViewConfiguration so the
			// action bar shows its overflow button. If the field does not exist, getDeclaredField
			// throws, and the catch only prints the trace.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs whether or not the reflection succeeded, because it sits after the try block.
		getActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.titlebarbg));

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the activity's current resources rather than newConfig; any orientation other than
		// landscape counts as portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			aIsLandscape = true;
		} else {
			aIsLandscape = false;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "- onSaveInstanceState");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "- onCreate");
		// Option list for the inherited search; toQueryTextSubmit later receives the index of the
		// option the user chose.
		aSearchOptionID = R.array.ytsearch;	

		// Keeps the display awake while this window is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String infoString = this.getClass().getSimpleName() + "- onCreate "
				+ "savedInstanceState=(" + savedInstanceState + ") "
				+ dm.widthPixels + " x " + dm.heightPixels + " ";
		// Same test as onConfigurationChanged, so aIsLandscape is valid from creation on.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			infoString += "Landscape";
			aIsLandscape = true;
		} else {
			infoString += "Portrait";
			aIsLandscape = false;
		}

		this.getOverflowMenu();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "- onStart");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "- onRestart ***");
	}

	@Override
	public ViewGroup getContentView() {
		// The frame that holds the activity's layout; addAdView adds the banner here.
		return (ViewGroup) findViewById(android.R.id.content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "- onResume");

		// The banner is rebuilt on every resume, so each return to the screen loads a new ad.
		addAdView();
	}

	// Acts only while the ad-free flag is off. Any earlier banner is removed and destroyed first,
	// so repeated resumes leave one banner in the content view.
	public void addAdView() {
		if (!BillingTheApp.mIsADPaid) {
			ViewGroup layout = getContentView();
			if (adView != null) {
				layout.removeView(adView);
				adView.destroy();
				adView = null;
			}

			/** ADMOB */
			adView = new AdView(this, AdSize.SMART_BANNER, BoxApp.self()
					.getADMOBID());
			// Add the adView to it
			layout.addView(adView);
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();

			adView.loadAd(adRequest);
			adView.setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public void onAttachedToWindow() {
		Log.d(TAG, "- onAttachedToWindow ");
		super.onAttachedToWindow();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "- onWindowFocusChanged " + hasFocus);

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Only on gaining focus, so the mini view is refreshed each time this screen comes to
			// the front.
			checkPostMiniVideoViewToActionBar();
		}
	}

	void checkPostMiniVideoViewToActionBar() {
		// Nothing is posted while no player exists; the purchase flag is passed to the player
		// before posting.
		if (BoxApp.Player() != null) {
			BoxApp.Player().setPaidVersion(BillingTheApp.mIsADPaid);
			postMiniVideoViewToActionBar(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "- onPause");

		MediaBox player = BoxApp.Player();
		if (player != null) {
			Log.e(TAG, "- onPause detachVideo()");
			// Unhooks the video from this activity's views while another screen is in front; the
			// next focus gain reattaches it through postMiniVideoViewToActionBar.
			player.detachVideo();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "- onStop");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BillingTheApp.remoteInit(this, BoxApp.self().AppSku(), BoxApp.self()
				.AppPubKey(), false);
		if (adView != null) {

			// The banner's removal is skipped when no view with this id exists; stopLoading and
			// destroy still run.
			FrameLayout layout = (FrameLayout) findViewById(R.id.mainLayout);
			if (layout != null) {
				layout.removeView(adView);
			}

			adView.stopLoading();
			adView.destroy();
			adView = null;
		}
		// Drops AQuery's bitmap cache when the activity goes away.
		BitmapAjaxCallback.clearCache();
		Log.d(TAG, "- onDestroy");

		// Posts a notification only when showMemoryInfo is true.
		getMyMemoryMap("MemInfo");

	}

	// Clears this app's notifications, then posts one with id 1. Tapping it opens TubeActivity;
	// FLAG_UPDATE_CURRENT lets a matching pending intent with request code 0 be reused with new
	// extras.
	void messageNotify(String title, String message) {

		int icon = R.drawable.ic_launcher;

		Intent notificationIntent = new Intent(this, TubeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		        .setSmallIcon(icon)
		        .setContentTitle(title)
		        .setContentText(message)
		        .setAutoCancel(true);
	
	    	builder.setContentIntent(contentIntent);
	    	NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	manager.cancelAll(); 		
	    	manager.notify(1, builder.build());
		
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e(TAG,
				"onLowMemory-----------------------------------------------");

	}

	// Queries only this process. The totals are in KB and divided by 1024, e.g. 51200 KB of
	// private dirty memory shows as 50, in the order private dirty, PSS, shared dirty. Only the
	// last formatted line goes into the notification.
	void getMyMemoryMap(String title) {
		if (showMemoryInfo == false)
			return;

		ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		int[] myMempid = new int[] { android.os.Process.myPid() };
		Debug.MemoryInfo[] memoryInfoArray = actManager.getProcessMemoryInfo(myMempid);
		String infoString = null;
		for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
			infoString = String.format("MEM : %d  %d  %d ",
					pidMemoryInfo.getTotalPrivateDirty() / 1024,
					pidMemoryInfo.getTotalPss() / 1024,
					pidMemoryInfo.getTotalSharedDirty() / 1024

			);
			Log.i(TAG, infoString);

		}
		memoryInfoArray = null;
		messageNotify(title, infoString);
	}

	// Logs system memory, then each running process. The TreeMap orders processes by pid
	// ascending, and each pid is queried on its own so every log line can carry its process name.
	void memoryDump() {
		ActivityManager actManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		Log.i(TAG, " memoryInfo.availMem " + memInfo.availMem + "\n");
		Log.i(TAG, " memoryInfo.lowMemory " + memInfo.lowMemory + "\n");
		Log.i(TAG, " memoryInfo.threshold " + memInfo.threshold + "\n");

		List<ActivityManager.RunningAppProcessInfo> procList = actManager
				.getRunningAppProcesses();

		Map<Integer, String> m = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo rapi : procList) {
			m.put(rapi.pid, rapi.processName);
		}

		Collection<Integer> c = m.keySet();
		for (int i : c) {

			int pids[] = new int[] { i };

			Debug.MemoryInfo[] memoryInfoArray = actManager
					.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

				Log.i(TAG, String.format("** MEMINFO in pid %d [%s] **\n",
						pids[0], m.get(pids[0])));

				Log.i(TAG, " pidMemoryInfo.getTotalPrivateDirty(): "
						+ pidMemoryInfo.getTotalPrivateDirty() + "\n");
				Log.i(TAG, " pidMemoryInfo.getTotalPss(): "
						+ pidMemoryInfo.getTotalPss() + "\n");
				Log.i(TAG, " pidMemoryInfo.getTotalSharedDirty(): "
						+ pidMemoryInfo.getTotalSharedDirty() + "\n");

			}

		}

	}

	// Installs the shared static mini view as the action bar custom view, holding at most one
	// child. The view is rebuilt when the activity's ActionBar instance changes from the one last
	// used, when the bar no longer shows it, or when a child is passed.
	private static void makeMiniView(final Activity activity, View child) {
		// Inflated once with no parent; later calls reuse it.
		if (mMiniVideoView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMiniVideoView = (FrameLayout) inflater.inflate(R.layout.emtyview,
					null);
		}

		final ActionBar bar = activity.getActionBar();
		// Because miniViewBar is static, it remembers the bar of whichever activity last posted the
		// view.
		if (bar != miniViewBar || bar.getCustomView() != mMiniVideoView || child != null) {
			miniViewBar = bar;
			// A view can have only one parent, so it is detached from the old bar before
			// setCustomView; otherwise adding it would throw IllegalStateException.
			if (mMiniVideoView != null && mMiniVideoView.getParent() != null)
				((ViewGroup) mMiniVideoView.getParent())
						.removeView(mMiniVideoView);
			if (bar.getCustomView() != null)
				bar.setCustomView(null);

			// Keeps at most one child in the view.
			mMiniVideoView.removeAllViews();
			if (child != null) {
				mMiniVideoView.addView(child);
			}

			// The view is 40 dp high at 16:9. At density 2.0, pxh is 80 and pxw is (int)(80 ×
			// 1.777…) = 142; at density 1.5 they are 60 and 106.
			final float density = activity.getResources().getDisplayMetrics().density;
			final int pxh = (int) (40.0f * density);
			final int pxw = (int) (pxh * (16.0 / 9.0));

			final int flags = ActionBar.DISPLAY_SHOW_CUSTOM;
			// Setting the mask to DISPLAY_SHOW_CUSTOM changes only that bit, turning custom view
			// display on and leaving the other options as they were.
			final int change = bar.getDisplayOptions() | flags;
			bar.setDisplayOptions(change, flags);
			final ActionBar.LayoutParams lParams = new ActionBar.LayoutParams(
					pxw, pxh, Gravity.END | Gravity.CENTER_VERTICAL);

			int w = lParams.width;
			int h = lParams.height;
			// Lays the view out at its target size at once, before the bar measures it.
			mMiniVideoView.layout(0, 0, w, h);

			bar.setCustomView(mMiniVideoView, lParams);
			bar.getCustomView().requestLayout();

			// Set again on each rebuild, capturing the activity that rebuilt the view.
			mMiniVideoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// Tap feedback: the view is tinted at once and reset 1000 ms later.
					view.setBackgroundColor(TColorUtil.colorWithWhite(
							0.5f, 0.5f));

					AQUtility.postDelayed(new Runnable() {

						@Override
						public void run() {
							view.setBackgroundColor(TColorUtil.colorWithWhite(
									0f, 0f));

						}
					}, 1000);

					ViewGroup vGroup = (ViewGroup) view;

					String queid;
					int position;
					Track feed;

					// BACK FEATURE
					if (vGroup.getChildCount() == 1
							&& vGroup.getChildAt(0) instanceof ImageView) {

						// A null id means there is no previous queue; the tap then does nothing
						// but call queueSummary.
						queid = BoxApp.Player()
								.feedCanGoBackToPreviousQueue();
						if (queid != null) {
							BoxApp.Player().feedFetchRestoreToSig(queid);

							position = BoxApp.Player().getCurrentItemIndex();
							feed = BoxApp.Player().feedGetItemIndexOf(position);
							// The position and item are read before the feed position is reset.
							BoxApp.Player().feedFetchResetFeedPosition();
							/**
							 * moving to previous video queue and playing from
							 * your current video
							 */
							JumpMiniView(activity, feed, position, queid);

						}

					}
					// jump to the now playing queue
					else {
						// With no now-playing queue id, the user gets a toast instead of a jump.
						queid = BoxApp.Player().feedGetNowPlayingQueueID();
						if (queid != null) {
							BoxApp.Player().feedFetchRestoreToSig(queid);

							position = BoxApp.Player()
									.feedGetNowPlayingPosition();
							feed = BoxApp.Player().feedGetNowPlayingItem();
							// Jumps only when a now-playing item exists.
							if (feed != null) {
								JumpMiniView(activity, feed, position, queid);
							}
						} else {

							String msg = "Play queue has chaged with other videos and can't go back";
							BoxApp.self().appToastMsg(msg);

						}
					}
					// Runs on every tap, whichever branch was taken.
					BoxApp.Player().queueSummary();

				}

			}); // sets the click event handler for the view.
		}

	}

	// Shows a play icon turned 180° as a back button when the player reports a previous queue;
	// with none, it clears the bar's custom view. After 9000 ms the icon fades, the custom view is
	// cleared, and the previous queue is removed, so the offer expires.
	public static void postMiniVideoViewAsGoBack(final Activity activity) {

		final MediaBox gPlayer = BoxApp.Player();
		Log.d("d_TubeActivity", "- postMiniVideoViewAsGoBack start");

		if (gPlayer.feedCanGoBackToPreviousQueue() == null) {
			Log.d("d_TubeActivity",
					"-- postMiniVideoViewAsGoBack Current feedQueue is NULL, FAIL!");
			activity.getActionBar().setCustomView(null);

		} else {
			final ImageView imageView = new ImageView(BoxApp.Context());
			imageView.setImageResource(R.drawable.play);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			makeMiniView(activity, imageView);
			// Rotated after makeMiniView has placed the icon in the bar.
			imageView.animate().rotation(180.0f);
			Log.d("d_TubeActivity", "-- postMiniVideoViewAsGoBack End");

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					imageView.animate().alpha(0f);
					final ActionBar bar = activity.getActionBar();
					if (bar.getCustomView() != null)
						bar.setCustomView(null);

					// The queue id is read again when the timer fires, so whichever previous queue
					// exists at that moment is the one removed.
					String queid = BoxApp.Player()
							.feedCanGoBackToPreviousQueue();
					if (queid != null) {
						BoxApp.Player().queueRemoveHavingQueueID(queid);
					}

				}
			}, 9000);

		}

	}

	public static void postMiniVideoViewToActionBar(final Activity activity) {

		final MediaBox gPlayer = BoxApp.Player();
		Log.d("d_TubeActivity", "- postMiniVideoViewToActionBar start");

		// Nothing is shown unless the player is playing. With both switches off, nothing is
		// posted. A video item with the video switch on attaches the video; otherwise the audio
		// switch shows a label. For example, an audio item with only the video switch on posts
		// nothing.
		if (!gPlayer.isPlaying()) {
			return;
		}

		boolean swVideo = VideoSettings.switchShowMiniVideo();
		boolean swAudio = VideoSettings.switchKeepOnAudio();
		boolean isVideo = false;
		Track feed = gPlayer.feedGetNowPlayingItem();
		if (feed != null)
			isVideo = feed.isVideo();

		/***
		 * 1.switch Video OFF or 2.Audio
		 */
		if (!swVideo && !swAudio) {
			Log.d("d_TubeActivity", "-- switch Video and Audio options are OFF");
			return;

		} else if (isVideo == true && swVideo == true

		) {
			// With a null child the content is kept unless a rebuild happens, so a leftover label
			// from audio mode is removed before the video is attached; only the first child is
			// checked.
			makeMiniView(activity, null);
			View temp = mMiniVideoView.getChildAt(0);
			if (temp != null && temp instanceof TextView) {
				mMiniVideoView.removeView(temp);
			}
			BoxApp.Player().showCommanderBar(false);
			BoxApp.Player().attachVideo(activity, mMiniVideoView, false,
					VideoSettings.switchShowMiniVideo());

		} else if (swAudio == true

		) {
			// The label is passed as the child, so each call rebuilds the view around a new "Now
			// ►" text.
			TextView textView = new TextView(BoxApp.Context());
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textView.setText("Now "

					+ "\u25BA"

			);
			textView.setTextSize(17);
			makeMiniView(activity, textView);

		}
		Log.d("d_TubeActivity", "-- postMiniVideoViewToActionBar End");

	}

	// Tries three routes in order. A VideoSpinActivity is told to show the item in place. A
	// TubeFeedObject item starts VideoSpinActivity. Anything else starts the app's configured
	// class with the position and queue id as extras.
	public static void JumpMiniView(final Activity activity, final Track feed,
			final int position, final String queid) {
		if (activity instanceof VideoSpinActivity) {
			((VideoSpinActivity) activity).setCurrentItem(queid, position);

		} else if (feed instanceof TubeFeedObject) {
			VideoSpinActivity.callMe(activity, position, queid);

		} else {
			Intent i = new Intent(activity, BoxApp.self().getJumpMiniViewClass());
			i.putExtra(Const.KEY_FeedPosition, position);			
			i.putExtra(Const.KEY_FeedQueueID, queid);
			activity.startActivity(i);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean bRet = true;
		// Home and the full-version item return true without calling the superclass. The email and
		// market items still fall through to the superclass, whose result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_TubePack_FullVersion) {
			// Posted with a zero delay instead of called in place, so the purchase flow starts
			// outside this menu callback.
			AQUtility.postDelayed(new Runnable() {

				@Override
				public void run() {
					BoxApp.self().BuyMe(TubeActivity.this);

				}
			}, 0);

		} else {
			if (item.getItemId() == R.id.action_App_Support_Email) {
				this.emailSubmitFeature();
			} else if (item.getItemId() == R.id.action_App_Visit_Market) {
				this.visitMarket();
			}
			bRet = super.onOptionsItemSelected(item);
		}

		return bRet;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "- onCreateOptionsMenu");
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "- onPrepareOptionsMenu");

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void toQueryTextSubmit(String query, int selectedOptionId) {
		// Option 0 searches videos and option 1 playlists. Any other option searches channels.
		int searchType = TubeUrl.FeedType_Channel;

		if (selectedOptionId == 0) {
			searchType = TubeUrl.FeedType_Video;
		} else if (selectedOptionId == 1) {
			searchType = TubeUrl.FeedType_Playlist;
		}

		TubeDetailActivity.callMe(this, searchType, TubeUrl.FeedFrom_YOUTUBE, TubeUrl.Feed_Search_Default, query, null);

		// A detail screen finishes after starting the new one, so searching from results replaces
		// it instead of stacking screens.
		if (this instanceof TubeDetailActivity)
			this.finish();
	}

	@Override
	public void toQueryTextSubmit(String query) {
		// Searches videos whatever option is selected; the null user info means no user info extra
		// is set.
		TubeDetailActivity.callMe(this, TubeUrl.FeedType_Video, TubeUrl.FeedFrom_YOUTUBE, TubeUrl.Feed_Search_Default, query, null);

		if (this instanceof TubeDetailActivity)
			this.finish();
	}

	// Builds a support email. The body lists the OS release, device, app name and version, and
	// ends with ".1" when the ad-free flag is set, else ".0"; a version "2.3" on a paid install
	// reads "2.3.1". The subject carries the default locale's country.
	public void emailSubmitFeature() {
		StringBuffer buf = new StringBuffer();

		buf.append("ANDROID OS {" + android.os.Build.VERSION.RELEASE + "}");
		buf.append(" DEVICE {" + android.os.Build.DEVICE + "}");

		boolean bPaid = BillingTheApp.mIsADPaid;
		int pp = bPaid ? 1 : 0;

		String email = "support@app-feedback.example";

		{
			String subject = "Android " + AppUtility.appName() + " ("
					+ Locale.getDefault().getCountry() + ")";

			String body = buf + " VERSION {" + AppUtility.appName() + " "

			+ AppUtility.appVersionNumber() + "." + pp + "}\n------don't remove this------\n\nFeature or Bugs please write\nhere: ";

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { email });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			startActivity(Intent
					.createChooser(emailIntent, "Send mail..."));

		}
	}

	public void visitMarket() {
		Context c = BoxApp.Context();
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A market URI for this package; startActivity throws ActivityNotFoundException when no
		// app handles it.
		i.setData(Uri.parse("market://details?id=" + c.getPackageName()));

		startActivity(i);

	}

}
