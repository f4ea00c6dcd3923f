/*
 * Runs as a bound service that keeps a list of play queues, drives one MediaPlayer and shows a
 * control overlay inside whichever parent view is attached. Each queue is a copied track list
 * keyed by an MD5 signature, and most feed methods read or change the current queue, aCurQue, so a
 * queue must be selected before playback calls are made. playVideo attaches the overlay, and
 * playFeed picks a saved file or a network URL. prepareToPlay builds the player and prepares it
 * asynchronously, and onPrepared leads to startVideoPlayback, which sizes the views and starts. A
 * Handler loop refreshes the seek bar and hides the command bar when its tick countdown runs out,
 * and MediaPlayFeedBack reports starts, ends and errors to the UI.
 */
package com.calravia.tubepack.media;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.androidquery.util.AQUtility;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.adapter.cells.CellItemVideoInfo;
import com.calravia.tubepack.controller.VideoSettings;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepack.util.AppUtility;
import com.calravia.tubepack.util.Log;
import com.calravia.tubepack.util.MQuery;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepack.util.TStringUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;

public class MediaBox extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

	private final String TAG = "d_" + getClass().getSimpleName();
	/**
	 * Shared instance handed out by xxxself, created on the first call inside a lock on the class.
	 */
	private static MediaBox instance;
	/**
	 * Static, so every instance sees the same queues; new queues are appended at the end, and
	 * queueCleanUp trims the list to the queues matching the now-playing signature.
	 */
	private static ArrayList<PlayQueueItem> aQueueFeeds = new ArrayList<PlayQueueItem>();

	public static MediaBox xxxself() {
		if (instance == null) {
			synchronized (MediaBox.class) {
				if (instance == null) {
					instance = new MediaBox();
				}
			}
		}
		return instance;
	}

	private MQuery aQ;
	private Handler aSeekbarHandler;
	private SurfaceVideoView aSurfaceView;
	private ViewGroup aMediaBoxView;
	private ViewGroup aParentViewGroup;
	private ViewGroup aSurfaceBox;
	private MediaPlayer aMediaPlayer;
	private String aRealMediaPath;
	private SeekBar aSeekBar;
	boolean aIsVideo;

	private String aPlayUrl;
	int aVideoWidth;
	int aVideoHeight;

	public int aNextAutoPlayPosition = -1;
	/**
	 * Start offset in milliseconds applied in startVideoPlayback; releasePlayer zeroes it, so
	 * playVideo must set it after playFeed has run.
	 */
	private int aSeekTime;
	private MediaPlayFeedBack aCallBack;
	private PlayQueueItem aCurQue;

	private boolean aPaidVersion;
	private boolean oneLoopEnabled;

	/**
	 * One play queue: its signature, the selected index (-1 means none selected yet) and its own
	 * copy of the tracks.
	 */
	public class PlayQueueItem {
		String quesig;
		int position;
		ArrayList<Track> feeds;

		public PlayQueueItem(String sig, int pos, ArrayList<Track> ar) {
			quesig = sig;
			position = pos;
			feeds = new ArrayList<Track>(ar);
		}
	}

	public void setPaidVersion(boolean v) {
		aPaidVersion = v;
	}

	/**
	 * Debug output only on test devices: one size per queue, marked "*" for the queue holding the
	 * playing URL, or "dead" when no queue holds it.
	 */
	public void queueSummary() {
		if (!PrefUtility.isTestDevice())
			return;
		String r = "total " + aQueueFeeds.size();
		for (PlayQueueItem q : aQueueFeeds) {
			r += "\n size " + q.feeds.size();
			if (aPlayUrl != null) {
				String qid = feedGetNowPlayingQueueID();
				if (qid == null)
					r += " dead";
				else if (qid.equals(q.quesig))
					r += " *";
			}
		}
		android.util.Log.e("url", r);
	}

	/**
	 * Builds the signature from the first track's content URL plus the list's hashCode, which
	 * combines the element hash codes in order; the list must be non-empty, or get(0) throws.
	 */
	private String queueMD5FeedId(ArrayList<Track> feeds) {
		String id = feeds.get(0).contentUrl() + feeds.hashCode();
		return TStringUtil.getMD5Hex(id);
	}

	/**
	 * Returns the index of the first queue with this signature, or -1 when none has it.
	 */
	private int queueHasMD5id(String md5) {
		for (PlayQueueItem q : aQueueFeeds) {
			if (q.quesig.equals(md5)) {
				return aQueueFeeds.indexOf(q);
			}
		}
		return -1;
	}

	/**
	 * Removes the matching queue unless it is the current one, so the queue in use is never
	 * dropped here.
	 */
	public void queueRemoveHavingQueueID(String sigID) {
		int existAt = queueHasMD5id(sigID);
		if (existAt != -1) {
			PlayQueueItem item = aQueueFeeds.get(existAt);
			if (item != aCurQue)
				aQueueFeeds.remove(existAt);
		}
	}

	/**
	 * Keeps only queues whose signature equals the now-playing queue and makes the last of them
	 * current; e.g. queues A, B, C with B playing leaves [B] and aCurQue = B. With nothing
	 * playing, every queue is removed and aCurQue becomes null.
	 */
	public void queueCleanUp() {
		String nowSig = feedGetNowPlayingQueueID();
		ArrayList<PlayQueueItem> tempQ = new ArrayList<PlayQueueItem>();
		for (PlayQueueItem q : aQueueFeeds) {
			if (nowSig != null && q.quesig.equals(nowSig))
				aCurQue = q;
			else
				tempQ.add(q);
		}
		if (tempQ.size() > 0) {
			aQueueFeeds.removeAll(tempQ);
		}
		if (aQueueFeeds.size() == 0) {
			aCurQue = null;
		}
	}

	private PlayQueueItem queueFind(String quesig) {
		for (PlayQueueItem q : aQueueFeeds) {
			if (q.quesig.equals(quesig)) {
				return q;
			}
		}
		return null;
	}

	public String feedGetCurrentQueSig() {
		return aCurQue == null ? null : aCurQue.quesig;
	}

	/**
	 * Needs a current queue; after this, playVideo never treats the next request as the item
	 * already selected.
	 */
	public void feedFetchResetFeedPosition() {
		aCurQue.position = -1;
	}

	/**
	 * Switches aCurQue to the queue with this signature; if none is found it returns false and
	 * leaves aCurQue null. The current queue must be non-null on entry.
	 */
	public boolean feedFetchRestoreToSig(String quesig) {
		if (!aCurQue.quesig.equals(quesig)) {
			aCurQue = queueFind(quesig);
			if (aCurQue == null)
				return false;
		}
		return true;
	}

	/**
	 * Returns null for a null or empty list, otherwise its signature. A new queue is appended and
	 * made current unless the first queue with that signature is already current, so the list can
	 * hold two entries with the same signature.
	 */
	public String feedFetchSetAndGetSig(ArrayList<Track> feeds) {
		String newSig = null;
		if (feeds != null && feeds.size() > 0) {
			newSig = queueMD5FeedId(feeds);
			PlayQueueItem exist = queueFind(newSig);
			if (exist == null || exist != aCurQue) {
				PlayQueueItem newQ = new PlayQueueItem(newSig, -1, new ArrayList<Track>(feeds));
				aCurQue = newQ;
				aQueueFeeds.add(newQ);
				queueSummary();
			}
		}
		return newSig;
	}

	/**
	 * Needs a current queue; it throws when aCurQue is null.
	 */
	public int feedGetSize() {
		return aCurQue.feeds.size();
	}

	/**
	 * Bounds-checked lookup: returns null when there is no current queue or the index is outside
	 * 0..size-1, which includes -1.
	 */
	public Track feedGetItemIndexOf(int idx) {
		if (aCurQue != null && idx > -1 && idx < aCurQue.feeds.size())
			return aCurQue.feeds.get(idx);
		return null;
	}

	public Track feedGetCurrentItem() {
		return feedGetItemIndexOf(getCurrentItemIndex());
	}

	/**
	 * Linear search by content URL; the first matching track wins.
	 */
	private Track feedHasContentUrl(ArrayList<Track> feeds, String url) {
		for (Track fd : feeds) {
			if (url.equals(fd.contentUrl()))
				return fd;
		}
		return null;
	}

	public boolean feedCurrentHasContentUrl(String url) {
		return feedHasContentUrl(aCurQue.feeds, url) != null;
	}

	/**
	 * Offers the queue at index 1 as the one to return to whenever more than one queue is held,
	 * otherwise null.
	 */
	public String feedCanGoBackToPreviousQueue() {
		if (aQueueFeeds.size() > 1) {
			PlayQueueItem ml = aQueueFeeds.get(1);
			return ml.quesig;
		}
		return null;
	}

	/**
	 * Searches the queues in list order, so a URL found in several queues resolves to the
	 * earliest-added one; the next two methods use the same order.
	 */
	public Track feedGetNowPlayingItem() {
		if (aPlayUrl != null) {
			for (PlayQueueItem ml : aQueueFeeds) {
				Track fd = feedHasContentUrl(ml.feeds, aPlayUrl);
				if (fd != null)
					return fd;
			}
		}
		return null;
	}

	public String feedGetNowPlayingQueueID() {
		if (aPlayUrl != null) {
			for (PlayQueueItem ml : aQueueFeeds) {
				Track fd = feedHasContentUrl(ml.feeds, aPlayUrl);
				if (fd != null)
					return ml.quesig;
			}
		}
		return null;
	}

	public int feedGetNowPlayingPosition() {
		if (aPlayUrl != null) {
			for (PlayQueueItem ml : aQueueFeeds) {
				Track fd = feedHasContentUrl(ml.feeds, aPlayUrl);
				if (fd != null)
					return ml.feeds.indexOf(fd);
			}
		}
		return -1;
	}

	/**
	 * playError carries real errors, the streaming warning (errorType 0) and the HD notice
	 * (Warn_HDVIDEO in both numeric arguments); playStart receives the scaled size worked out in
	 * onVideoSizeChanged.
	 */
	public interface MediaPlayFeedBack {
		public void playError(int errorType, int bufferPercent, String title, String error);

		public void playEnd();

		public void playStart(int videoWidth, int videoHeight);

		public void prepareDone();
	}

	/**
	 * Toggles between pause and start, then refreshes the icon so it matches the new state.
	 */
	View.OnClickListener playClk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isPlaying()) {
				pause();
			} else {
				MediaBox.this.start();
			}
			syncPlayButton();
		}
	};

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek. Progress is a percent of the duration; e.g. progress 25 of
			// 200000 ms gives seekTime 50000. The timeout of 10 keeps the bar up for about ten
			// ticks.
			if (fromUser) {
				commandTimeOut = 10;
				int dur = getDuration();
				seekTime = (int) ((float) progress / 100 * dur);
				// The seek is posted to run later instead of inside the listener; seekTime stays
				// set, so the checker holds back bar updates until playback reaches it.
				AQUtility.post(new Runnable() {
					public void run() {
						seekTo(seekTime);
					}
				});
			}
		}
	};
	/**
	 * Checker tick period in milliseconds.
	 */
	private int aSeekInterval = 980;
	/**
	 * Lets showCommanderBar tell whether the checker loop is already running, so it does not start
	 * a second one.
	 */
	private boolean isSeekbarStatusRunning;

	Runnable m_SeekbarStatusChecker = new Runnable() {
		@Override
		public void run() {
			// When playing with no visible parent view, the checker stops rescheduling itself and
			// hides the bar; it restarts only through startUpdatingTask.
			if (isPlaying() && (aParentViewGroup == null || !aParentViewGroup.isShown())) {
				isSeekbarStatusRunning = false;
				commandTimeOut = -1;
				showCommanderBar(false);
				Log.d(TAG, "NO Visual view possible");
				return;
			}
			isSeekbarStatusRunning = true;
			// commandTimeOut counts checker ticks; at 10 the bar hides after about ten ticks.
			commandTimeOut--;
			if (commandTimeOut < 0) {
				showCommanderBar(false);
			}

			// While a user seek is pending, the bar and button are not refreshed until the player
			// position reaches the target, so the thumb does not jump back to the old position.
			if (seekTime > 0) {
				int curpos = getCurrentPlayPosition();
				if (curpos >= seekTime) {
					seekTime = 0;
					syncPlayButton();
					updateSeekBar();
				}
			} else {
				syncPlayButton();
				updateSeekBar();
			}
			// Reschedules itself about once a second; stopUpdatingTask removes this callback to
			// end the loop.
			aSeekbarHandler.postDelayed(m_SeekbarStatusChecker, aSeekInterval);
		}
	};

	/**
	 * Shows the pause icon while playing and the play icon otherwise.
	 */
	void syncPlayButton() {
		boolean isPlay = isPlaying();
		ImageButton btn = (ImageButton) aQ.id(R.id.play).getView();
		int rid = isPlay ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
		btn.setImageResource(rid);
	}

	/**
	 * Skips position 0; e.g. position 30000 of 120000 ms gives progress 25, elapsed 30 s and 30 s
	 * shown as time left... more exactly 90 s left, and the texts change only while both values
	 * are positive.
	 */
	public void updateSeekBar() {
		int durtime = getCurrentPlayPosition();
		if (durtime == 0)
			return;
		int durLong = getDuration();
		int leftTime = durLong - durtime;
		int progress = (int) (100.0F * durtime / durLong);
		aSeekBar.setProgress(progress);
		if (leftTime > 0 && durtime > 0) {
			aQ.id(R.id.textElap).text(CellItemVideoInfo.durationTimeFormat(durtime / 1000));
			aQ.id(R.id.textLeft).text(CellItemVideoInfo.durationTimeFormat(leftTime / 1000));
		}
	}

	/**
	 * Runs the first tick right away; that tick posts the next ones, so aSeekbarHandler must be
	 * set.
	 */
	void startUpdatingTask() {
		isSeekbarStatusRunning = true;
		m_SeekbarStatusChecker.run();
	}

	void stopUpdatingTask() {
		isSeekbarStatusRunning = false;
		aSeekbarHandler.removeCallbacks(m_SeekbarStatusChecker);
	}

	/**
	 * Values are decremented once per checker tick, not per millisecond; below 0 the bar hides,
	 * and -1 means hidden.
	 */
	int commandTimeOut;
	int seekTime;

	/**
	 * 10 ticks for video; 86400 ticks keep the audio controls up for practically the whole
	 * session.
	 */
	public void setCommandTimeOut(boolean onVideoPlaying) {
		setCommandTimeOut(onVideoPlaying ? 10 : 86400); // Audio 24 hours on Video 10sec
	}

	public void setCommandTimeOut(int ms) {
		commandTimeOut = ms;
	}

	public void toggleCommandBar() {
		if (aQ == null)
			return;
		boolean isShow = (aQ.id(R.id.commander).getView().getVisibility() != View.VISIBLE);
		showCommanderBar(isShow);
	}

	/**
	 * Showing skips making the bar visible in mini size once a handler exists, resets the
	 * countdown to 10 and starts the checker if it is stopped and a handler exists; hiding sets -1
	 * so later ticks keep it hidden.
	 */
	public void showCommanderBar(boolean b) {
		if (aQ == null)
			return;
		if (b) {
			if (aQ.id(R.id.commander).getView().getVisibility() != View.VISIBLE) {
				if (!isMiniVideo() || aSeekbarHandler == null)
					aQ.id(R.id.commander).visible();
			}
			commandTimeOut = 10;
			if (!isSeekbarStatusRunning && aSeekbarHandler != null)
				startUpdatingTask();
		} else {
			if (aQ.id(R.id.commander).getView().getVisibility() != View.GONE)
				aQ.id(R.id.commander).gone();
			commandTimeOut = -1;
		}
	}

	/**
	 * Hides the control box and shows "Connecting..." with reset bar and times until the first
	 * buffering update reveals the controls.
	 */
	void initVideoParam() {
		aQ.id(R.id.commandBox).gone();
		updateLoadingBox(STATE_BUFFERING, "Connecting...");
		aSeekBar.setSecondaryProgress(0);
		aSeekBar.setProgress(0);
		aQ.id(R.id.textElap).text("--:--");
		aQ.id(R.id.textLeft).text("--:--");
	}

	public ViewGroup getParent() {
		return aParentViewGroup;
	}

	public void setSurfaceOwner(ViewGroup newOwner) {
		aSurfaceView.setParentView(newOwner);
	}

	/**
	 * Reattaches full size (show=false). For video the bar is shown only while paused; audio
	 * always shows it, with the long timeout. The loading box is hidden because playback is
	 * already under way.
	 */
	public void restoreVideo(Activity activ, ViewGroup view) {
		Log.d(TAG, "restoreVideo(+) ");
		Assert.assertNotNull(view);
		attachVideo(activ, view, false, true);
		Track at = feedGetCurrentItem();
		if (at != null) {
			if (at.isVideo()) {
				showCommanderBar(!isPlaying());
			} else {
				showCommanderBar(true);
				setCommandTimeOut(aIsVideo);
			}
		}
		updateLoadingBox(STATE_HIDE, null);
	}

	public void detachVideo() {
		if (aSurfaceView != null)
			aSurfaceView.detachVideo();
	}

	public void attachVideo(Activity activ, ViewGroup view, boolean show, boolean isVideo) {
		Assert.assertNotNull(view);
		// Rebuilds only when the parent view, the activity stored in its tag, or the surface
		// attachment has changed; otherwise the call does nothing.
		if (view == null || aParentViewGroup == null || aParentViewGroup != view || aParentViewGroup.getTag() != activ || !aSurfaceView.isVideoAttached()) {
			if (aMediaBoxView != null) {
				if (aMediaPlayer != null)
					detachVideo();
				if (aMediaBoxView.getParent() != null)
					((ViewGroup) aMediaBoxView.getParent()).removeView(aMediaBoxView);
			}
			aParentViewGroup = view;
			// The activity is stored as the parent's tag so the next call can tell whether the
			// activity changed.
			aParentViewGroup.setTag(activ);
			if (isVideo) {
				// The overlay, surface and seek bar are inflated once and then reused for every
				// later parent.
				if (aMediaBoxView == null) {
					LayoutInflater inflater = (LayoutInflater) activ.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					aMediaBoxView = (ViewGroup) inflater.inflate(R.layout.mediabox, null);
					aQ = new MQuery(aMediaBoxView);

					aQ.id(R.id.play).clicked(playClk);
					aSurfaceView = new SurfaceVideoView(activ);
					aSurfaceBox = aQ.id(R.id.surfaceBox).getViewGroup();

					aSeekBar = aQ.id(R.id.seekBar).getSeekBar();
					aSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
					aSurfaceBox.setBackgroundColor(0xFF000000);

					setSurfaceOwner(aSurfaceBox);
				}
				// May pass null before the first playback; startVideoPlayback hands the player
				// over again.
				aSurfaceView.setMediaPlayer(aMediaPlayer);

				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				aMediaBoxView.setLayoutParams(lParams);
				int width = aParentViewGroup.getWidth();
				int height = aParentViewGroup.getHeight();
				// With show, the surface is collapsed to 1 px high and hidden until
				// startVideoPlayback gives it the real height; otherwise it fills the parent.
				if (show) {
					AppUtility.setSize(aSurfaceBox, width, 1);
					AppUtility.setSize(aSurfaceView, width, 1);
					aSurfaceView.setVisibility(View.INVISIBLE);
				} else {
					AppUtility.setSize(aSurfaceBox, width, height);
					AppUtility.setSize(aSurfaceView, width, height);
				}
				aParentViewGroup.addView(aMediaBoxView);
				setCommandTimeOut(aVideoHeight != 0);
				Log.d(TAG, "-- attachVideo " + width + " " + height);
			}
		}
	}

	/**
	 * Bottom alignment for video or an unknown item, vertical centering for audio.
	 */
	void placeCommanderBar(Track at) {
		int align;
		if (at == null || at.isVideo())
			align = Gravity.BOTTOM;
		else
			align = Gravity.CENTER_VERTICAL;

		FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, align);
		aQ.id(R.id.commander).getFrameLayout().setLayoutParams(cParams);
	}

	/**
	 * Resizes the overlay, box and surface together; it does nothing until they have been created.
	 */
	public void setVideoSize(int mediaWidth, int mediaHeight) {
		if (aMediaBoxView != null && aSurfaceBox != null && aSurfaceView != null) {
			AppUtility.setSize(aMediaBoxView, mediaWidth, mediaHeight);
			AppUtility.setSize(aSurfaceBox, mediaWidth, mediaHeight);
			AppUtility.setSize(aSurfaceView, mediaWidth, mediaHeight);
		}
	}

	/**
	 * Needs a current queue. If the position is already selected and its URL is still found in a
	 * queue, the call only toggles the command bar.
	 */
	public void playVideo(int aPosition, Activity activ, ViewGroup view, int startMiliSec) {
		if (aCurQue.position == aPosition) {
			Track at = feedGetNowPlayingItem();
			if (at != null && aPlayUrl.equals(at.contentUrl())) { // same
				// already
				// played
				// front
				// one
				toggleCommandBar();
				return;
			}
		}
		aCurQue.position = aPosition;
		// The old checker is stopped and its handler dropped first, so no tick runs against the
		// view that is being replaced.
		if (aSeekbarHandler != null) {
			stopUpdatingTask();
			aSeekbarHandler = null;
		}
		attachVideo(activ, view, true, true);
		initVideoParam();
		playFeed(aPosition);
		placeCommanderBar(null);
		// With the handler still null, this shows the bar whatever the size and does not start the
		// checker; startVideoPlayback starts it once a handler exists. The 60 set next overrides
		// the 10 set here.
		showCommanderBar(true);
		setCommandTimeOut(60); // wait download 60 sec
		aSeekbarHandler = new Handler();
		aSeekTime = startMiliSec;
	}

	/**
	 * Position must be a valid index, or get throws. aPlayUrl keeps the track's content URL, not a
	 * resolved stream URL, so now-playing lookups match queue entries.
	 */
	void playFeed(int position) {
		releasePlayer();
		aCurQue.position = position;
		Track aFeed = aCurQue.feeds.get(aCurQue.position);
		aIsVideo = aFeed.isVideo();

		aPlayUrl = aFeed.contentUrl();
		String savedPath = MediaDownloader.self().fileSaved(aFeed);
		// A saved copy is preferred; for it, buffering is reported as 100 at once because the
		// whole file is local.
		if (savedPath == null) {
			Log.d(TAG, "*** Nertwork play " + savedPath + ":" + aFeed.persistID());
			if (aFeed.isYouTube()) {
				findVideoUrlAndPlayOrSave(aFeed, PlayFunc_Play);
			} else {
				play(aFeed.contentUrl());
			}
		} else {
			Log.d(TAG, "*** Saved play " + savedPath + ":" + aFeed.persistID());
			play(savedPath);
			onBufferingUpdate(null, 100);
		}
		PrefUtility.addRuntimeCount();
	}

	public static final int PlayFunc_Play = 1;
	public static final int PlayFunc_Download = 2;

	/**
	 * Resolves stream URLs asynchronously, using "medium" unless "hd720" exists and the matching
	 * HD setting is on. PlayFunc_Play plays the result, PlayFunc_Download saves it, and any other
	 * value does nothing.
	 */
	public void findVideoUrlAndPlayOrSave(final Track feed, final int func) {
		YoutubeFeed.findH264VideoUrl(feed.contentUrl(), BoxApp.self(), new YoutubeFeed.feedReceivedVideoUrlsCallback() {
			@Override
			public void feedReceivedVideoUrls(Map<String, String> videos) {
				Log.d(TAG, "video found ");
				String urlTosave = videos.get("medium");
				String useHD = videos.get("hd720");

				if (PlayFunc_Play == func) {
					if (useHD != null && VideoSettings.switchHD()) {
						Log.d(TAG, "HD720 selected --------------- ");
						urlTosave = useHD;
					}
					play(urlTosave);
				} else if (PlayFunc_Download == func) {
					if (useHD != null && VideoSettings.switchDownloadHD()) {
						Log.d(TAG, "HD720 download selected --------------- ");
						urlTosave = useHD;
					}
					MediaDownloadToSave(feed, urlTosave);
				}
			}
		});
	}

	public void MediaDownloadToSave(Track feed, String mediaUrl) {
		MediaDownloader.self().downloadFile(feed, mediaUrl, false);
	}

	private static final int STATE_HIDE = 0;
	private static final int STATE_BUFFERING = 1;
	private static final int STATE_ERROR = 2;

	/**
	 * STATE_BUFFERING shows the spinner with the text; STATE_ERROR shows the text without it.
	 */
	public void updateLoadingBox(int state, String text) {
		if (state == STATE_HIDE) {
			aQ.id(R.id.loadingBox).gone();
		} else {
			aQ.id(R.id.loadingBox).visible();
			if (state == STATE_BUFFERING) {
				aQ.id(R.id.loadingProgress).visible();
			} else {
				aQ.id(R.id.loadingProgress).gone();
			}
			aQ.id(R.id.loadingText).text(text);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The first update reveals the controls and hides the loading box; playFeed also calls
		// this with a null player.
		if (aQ.id(R.id.commandBox).getView().getVisibility() == View.GONE) {
			aQ.id(R.id.commandBox).visible();
			updateLoadingBox(STATE_HIDE, null);
		}
		setBufferingChange(percent);
	}

	public void setBufferingChange(int percent) {
		if (aSeekBar.isShown()) {
			aSeekBar.setSecondaryProgress(percent);
		}
	}

	public void setOneLoop(boolean enabled) {
		oneLoopEnabled = enabled;
	}

	public boolean getOneLoop() {
		return oneLoopEnabled;
	}

	/**
	 * True only when both the parent and the overlay are currently shown.
	 */
	boolean isForeground() {
		return (aParentViewGroup != null && aMediaBoxView != null && aParentViewGroup.isShown() && aMediaBoxView.isShown());
	}

	/**
	 * The overlay counts as mini when it is shown and narrower than 200 px.
	 */
	boolean isMiniVideo() {
		if (aMediaBoxView != null) {
			boolean isShown = aMediaBoxView.isShown();
			int width = aMediaBoxView.getWidth();
			if (isShown && width < 200)
				return true;
		}
		return false;
	}

	void autoDeletePlayedMedia() {
		Track feed = feedGetCurrentItem();
		if (feed != null) {
			String saved = MediaDownloader.self().fileSaved(feed);
			if (saved != null) {
				MediaDownloader.self().fileDelete(feed, saved);
			}
		}
	}

	/**
	 * Set by onError so that the completion callback following an error is ignored once and then
	 * cleared.
	 */
	int errorCode = 0;

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
		if (errorCode != 0) {
			errorCode = 0;
			return;
		}

		// Looping restarts the same item. Otherwise the saved copy is deleted and the next step
		// depends on the case: a mini foreground view advances, a full foreground view reports
		// playEnd, and in the background only the paid version advances. At the end of the queue
		// in the background, nothing happens.
		if (oneLoopEnabled) {
			mp.seekTo(0);
			mp.start();
		} else {
			autoDeletePlayedMedia();
			if (isForeground()) {
				if (isMiniVideo()) {
					if (aCurQue.position + 1 < aCurQue.feeds.size()) {
						playFeed(aCurQue.position + 1);
					}
				} else {
					if (aCallBack != null) {
						aCallBack.playEnd();
					}
				}
			} else {
				if (aCurQue.position + 1 < aCurQue.feeds.size()) {
					if (aPaidVersion) {
						playFeed(aCurQue.position + 1);
					} else {
						BoxApp.self().appToastMsg(AppUtility.appName() + " has stoped!\n Free version support 1 background play.");
						stopSelf();
					}
				}
			}
		}
	}

	public void setMediaCallback(MediaPlayFeedBack cb) {
		aCallBack = cb;
	}

	/*******************************************************
	 * Service bind
	 ******************************************************/

	private final IBinder mBinder = new MyBinder();

	/**
	 * Binding clients get this service instance through getService.
	 */
	public class MyBinder extends Binder {
		public MediaBox getService() {
			return MediaBox.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/*******************************************************
	 * Media Player
	 ******************************************************/

	void play(String fileOrUrl) {
		// Records the path so error handling can inspect it, then prepares; a player that is still
		// held makes prepareToPlay do nothing.
		aRealMediaPath = fileOrUrl;
		prepareToPlay();
	}

	/**
	 * Resets and releases the player and unhooks it from the surface; aSurfaceView must exist
	 * whenever a player does.
	 */
	void releasePlayer() {
		if (aMediaPlayer != null) {
			aSeekTime = 0;
			aMediaPlayer.reset();
			aMediaPlayer.release();
			aMediaPlayer = null;
			aSurfaceView.setMediaPlayer(null);
		}
	}

	MediaPlayer getNewMediaPlayer() {
		return new MediaPlayer();
	}

	void prepareToPlay() {
		Log.v(TAG, "prepareToPlay " + aRealMediaPath);
		try {
			// Only builds a player when none is held, so callers release the old one first, as
			// playFeed does. The partial wake lock keeps the CPU running during background
			// playback.
			if (aMediaPlayer == null) {
				aMediaPlayer = getNewMediaPlayer();
				aMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				aMediaPlayer.setDataSource(aRealMediaPath);
				aMediaPlayer.prepareAsync();

				aMediaPlayer.setOnCompletionListener(this);
				aMediaPlayer.setOnErrorListener(this);
				aMediaPlayer.setOnBufferingUpdateListener(this);
				aMediaPlayer.setOnVideoSizeChangedListener(this);
				aMediaPlayer.setOnInfoListener(this);

				aMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

				aMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaplayer) {
						startVideoPlayback();
					}
				});

			}
		} catch (Exception e) {
			// Any failure while setting up shows "Not supported media" in the loading box.
			Log.e(TAG, "error: " + e.getMessage());
			updateLoadingBox(STATE_ERROR, "Not supported media");
		}
	}

	public int getVideoWidth() {
		return aMediaPlayer != null ? aMediaPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return aMediaPlayer != null ? aMediaPlayer.getVideoHeight() : 0;
	}

	/**
	 * Counts streaming warnings; it is reset per prepared item, so the warning appears at most
	 * once per item.
	 */
	int downloadAlert;

	/**
	 * A nonzero aVideoHeight from onVideoSizeChanged shows the surface at that height; zero
	 * (audio) keeps a hidden 120 px strip. In mini size the bar stays hidden, and any pending
	 * offset is sought before start.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, " onPrepared startVideoPlayback " + aParentViewGroup.getWidth() + "," + aParentViewGroup.getHeight());
		downloadAlert = 0;

		if (aVideoHeight != 0) {
			aSurfaceView.setMediaPlayer(aMediaPlayer);
			aSurfaceView.setVisibility(View.VISIBLE);
			AppUtility.setSize(aSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, aVideoHeight);
			AppUtility.setSize(aSurfaceBox, ViewGroup.LayoutParams.MATCH_PARENT, aVideoHeight);
			AppUtility.setSize(aMediaBoxView, ViewGroup.LayoutParams.MATCH_PARENT, aVideoHeight);
		} else {
			aSurfaceView.setVisibility(View.INVISIBLE);
			AppUtility.setSize(aSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, 120);
			AppUtility.setSize(aSurfaceBox, ViewGroup.LayoutParams.MATCH_PARENT, 120);
			AppUtility.setSize(aMediaBoxView, ViewGroup.LayoutParams.MATCH_PARENT, 120);
		}
		if (!isMiniVideo()) {
			showCommanderBar(true);
			setCommandTimeOut(aVideoHeight != 0);
			placeCommanderBar(feedGetCurrentItem());
		} else {
			showCommanderBar(false);
			setCommandTimeOut(-1);
		}

		aParentViewGroup.requestLayout();

		if (aSeekTime != 0) {
			aMediaPlayer.seekTo(aSeekTime);
		}

		aMediaPlayer.start();

		if (aCallBack != null) {
			aCallBack.playStart(aVideoWidth, aVideoHeight);
		}
	}

	public void pause() {
		if (aMediaPlayer != null) {
			aMediaPlayer.pause();
		}
	}

	public void start() {
		if (aMediaPlayer != null) {
			aMediaPlayer.start();
		}
	}

	public int getDuration() {
		return aMediaPlayer == null ? 0 : aMediaPlayer.getDuration();
	}

	public int getCurrentPlayPosition() {
		return aMediaPlayer == null ? 0 : aMediaPlayer.getCurrentPosition();
	}

	public void seekTo(int seekTime) {
		if (aMediaPlayer != null)
			aMediaPlayer.seekTo(seekTime);
	}

	public int getCurrentItemIndex() {
		return aCurQue.position;
	}

	/**
	 * Means the URL is loaded, not necessarily running: a player exists for it and the current
	 * queue contains it.
	 */
	public boolean isPlaying(String url) {
		return aMediaPlayer != null && aPlayUrl.equals(url) && feedCurrentHasContentUrl(url);
	}

	public boolean isPlaying() {
		return aMediaPlayer != null ? aMediaPlayer.isPlaying() : false;
	}

	public boolean wasSurfacePlaying() {
		return aSurfaceView != null ? aSurfaceView.wasPlaying() : false;
	}

	public static final int Warn_HDVIDEO = -2;

	/**
	 * The error code is recorded before anything else, and returning false lets MediaPlayer go on
	 * to call onCompletion, which then skips. For the -38 case, e.g. a path ending
	 * "show.mp3.podcast" gives "- Media type of '.MP3' 640x360"; the extension keeps its dot.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError " + what + " " + extra);
		errorCode = what;

		if (-38 == what) {
			aMediaPlayer.stop();
			aMediaPlayer.reset();
			updateLoadingBox(STATE_ERROR, "Not supported media");
			setCommandTimeOut(aIsVideo);
			if (aCallBack != null) {
				String mediaTypeInfo = "";
				Uri uri = Uri.parse(aRealMediaPath);
				if (uri.getLastPathSegment().contains(".podcast")) {
					mediaTypeInfo = uri.getLastPathSegment().replace(".podcast", "");
					int exidx = mediaTypeInfo.lastIndexOf(".");
					if (exidx != -1) {
						mediaTypeInfo = "- Media type of '" + mediaTypeInfo.substring(exidx).toUpperCase(Locale.getDefault()) + "' " + aVideoWidth + "x" + aVideoHeight;
					}
				}
				aCallBack.playError(what, 0, "Media Format Error", "Not Supported Media format for this mobile phone " + mediaTypeInfo);
			}
		} else if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
			aMediaPlayer.stop();
			aMediaPlayer.reset();
			updateLoadingBox(STATE_ERROR, "Not supported media");
			setCommandTimeOut(aIsVideo);
		} else {
			BoxApp.self().appToastMsg(String.format("onError %d %d", what, extra));
		}
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		String pri = "";
		if (what == MediaPlayer.MEDIA_INFO_UNKNOWN)
			pri = "MEDIA_INFO_UNKNOWN";
		else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
			pri = "VIDEO_RENDERING_START";
		else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING)
			pri = "VIDEO_TRACK_LAGGING";
		else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING)
			pri = "BAD_INTERLEAVING";
		else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE)
			pri = "NOT_SEEKABLE";
		else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE)
			pri = "METADATA_UPDATE";

		Log.d(TAG, "onInfo " + pri + " " + what + " " + extra);

		if (aCallBack != null) {
			// A stall while streaming (no saved copy) sends the download hint once per prepared
			// item.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				String saved = MediaDownloader.self().fileSaved(feedGetCurrentItem());
				if (saved == null && downloadAlert == 0) {
					aCallBack.playError(0, what, "Use Stream Download", "Live Stream is NOT stable!\nIf stream repeats to STOP, please use DOWNLOAD button to play more stable stream.");
					downloadAlert++;
				}
			}
		}

		return false;
	}

	/**
	 * HD means a width of at least 1280 or a height of at least 720.
	 */
	public boolean isHDVideo() {
		return (aMediaPlayer != null && (aMediaPlayer.getVideoWidth() >= 1280 || aMediaPlayer.getVideoHeight() >= 720));
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged " + width + " " + height);
		// The width is taken from the surface box, not the media, and the height is scaled by
		// aspect: a 1080 px box and 1280x720 media give 1080*720/1280 = 607.
		aVideoWidth = aSurfaceBox.getWidth();
		if (width != 0) {
			aVideoHeight = (int) ((float) aVideoWidth * height / width);
			if (height >= 720) {
				if (aCallBack != null)
					aCallBack.playError(Warn_HDVIDEO, Warn_HDVIDEO, "HD Media Notice", "This is a HD Video.\nSome mobile phone may not play HD video and video codec could make system to CRASH or FREEZE. In that case, please REBOOT your phone.");
			}
		} else {
			// Zero size means no video track; startVideoPlayback then uses the audio layout.
			aVideoHeight = 0;
			aVideoWidth = 0;
		}
	}
}
