/*
 * Plays a queue of tracks through one MediaPlayer inside a bound Android service, and saves the
 * stream of each YouTube track to external storage. Clients bind through MediaBoxServiceBinder and
 * drive the queue with addTrack, play(Track), pause, stop and seek; the first entry of tracks is
 * treated as the current track. play() either resumes a paused player or releases the old one and
 * builds a new player for the head track. YouTube tracks are first resolved to a stream URL, while
 * other tracks are played from their content URL. A background-mode broadcast registers the
 * service as completion listener, so a finished track is dropped and the next one starts.
 */
package com.calravia.tubepack.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.YoutubeFeed;
import com.calravia.tubepack.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the completion and buffering callbacks, but onCompletion only reaches the player
 * through changeToBackground.
 */
public class MediaBoxService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener{

    public static final String INTENT_BASE_NAME = "com.calravia.tubepack.media.MediaBoxService";
    /**
     * Broadcast action that switches playback to background mode; onCreate registers a receiver
     * for exactly this action.
     */
    public static final String MODE_BACKGROUND = INTENT_BASE_NAME + ".MODE_BACKGROUND";

    /**
     * A fixed id, so each new notification replaces the one shown before.
     */
    private static final int FM_NOTIFICATION_ID = 20;

    private final String TAG = "mediaPlayer";
    private MediaPlayer mediaPlayer;
    private List<Track> tracks = new ArrayList<Track>();
    /**
     * Set by pause() and cleared when play() resumes; while it is true and a player exists, play()
     * restarts that player instead of building a new one.
     */
    private boolean paused = false;

    private AudioPlayerBroadcastReceiver broadcastReceiver = new AudioPlayerBroadcastReceiver();
    private final IBinder mediaBoxServiceBinder = new MediaBoxServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "AudioPlayer: onBind() called");
        return mediaBoxServiceBinder;
    }
    @Override
    public void onCreate() {
        Log.v(TAG, "AudioPlayer: onCreate() called");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MODE_BACKGROUND);

        // Registered once per service instance and undone in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);

        // downloadFile relies on aQuery, so downloads work only after onCreate has run.
        aQuery = new AQuery(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "AudioPlayer: onStart() called, instance=" + hashCode());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "AudioPlayer: onDestroy() called");
        unregisterReceiver(broadcastReceiver);
        release();
    }

    @Override
    public void onLowMemory() {
        // Asks the system to stop the service; onDestroy then unregisters the receiver and
        // releases the player.
        stopSelf();
    }

    /**
     * Notification removal formality.
     */
    private void removeNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification of this app, not only the one with
        // FM_NOTIFICATION_ID.
        nm.cancelAll();
    }

    /**
     * Common way for adding our player notification.
     *
     * @param title Title displayed in notification bar
     * @param text  Text displayed next to title in notification bar
     * @param i     If application shall be shown after notification is clicked
     */
    public void addNotification(String title, String text, Intent i, int autoremove) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setContentTitle(title)
                        .setContentText(text);
        // The tap action is built from this service's class; i only decides whether one is
        // attached.
        if (i != null) {
            Intent notificationIntent = new Intent(this, MediaBoxService.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(FM_NOTIFICATION_ID, mBuilder.build());

        // Automatically disables notification after defined number of
        // seconds after autoremove parameter.
        if (autoremove != 0) {
            // For example, autoremove 5 posts the removal 5000 ms later, which is what
            // downloadFile uses.
            AQUtility.postDelayed(new Runnable() {

                @Override
                public void run() {
                    removeNotification();
                }
            }, autoremove * 1000);
        }
    }

    AQuery aQuery;
    /**
     * Saves url to one fixed file under external storage, so each download targets the same file.
     * The callback gets a null file on failure and shows a notification that clears after five
     * seconds in either case.
     */
    void downloadFile(String url) {

        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, "aquery/myfolder/photos.mp4");

        aQuery.download(url, file, new AjaxCallback<File>() {

            public void callback(String url, File file, AjaxStatus status) {
                if(file != null){
                    //successful download
                    Log.d(TAG, "Download File:"+ file.length() + ":" + file);
                }else{
                    //download failed
                    Log.d(TAG, "Download Failed");
                }

                addNotification("TubePack", "Download Done",null, 5);

            }

        });

    }


    /**
     * Runs downloadFile on a new thread so the caller returns at once.
     */
    void download(final String url){

        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url);
            }
        }).start();

    }

    private void findVideoUrlAndPlay(String youtubeVideoId) {
        // The lookup answers later; by then playback may have stopped or moved to another player.
        final MediaPlayer player = mediaPlayer;
        YoutubeFeed.findH264VideoUrl(youtubeVideoId, this, new YoutubeFeed.feedReceivedVideoUrlsCallback() {

            @Override
            public void feedReceivedVideoUrls(Map<String, String> videoUrls) {
                Log.d(TAG, "video found ");
                // Only the "medium" entry of the found URLs is used; without it nothing is played
                // or downloaded.
                String urlPath = videoUrls.get("medium");
                // For example, if play(Track) ran again before the lookup returned, mediaPlayer is
                // a new object, or null after stop(), and this stale answer is discarded.
                if (player != mediaPlayer || urlPath == null)
                    return;
                play(urlPath);

                // The same URL is then also saved in the background.
                download(urlPath);
            }
        });
    }

    /**
     * Setting the field to null is what play, pause, elapsed and isPlaying check to know that no
     * player exists.
     */
    private void release(){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void nextTrack(){
        // Drops the finished head track; play() then starts the new head, or does nothing if the
        // list is now empty.
        tracks.remove(0);
        play();
    }

    public void addTrack(Track track) {
        Log.d(TAG, "addTrack " + track);
        tracks.add(track);
        // Only a track added to an empty list starts playback; later tracks wait in the queue.
        if(tracks.size() == 1){
            play();
        }
    }

    public void play(Track track) {
        // Stopping first releases the player, so play() below builds a new one instead of resuming
        // the paused one.
        this.stop();
        this.tracks.clear();
        tracks.add(track);

        play();
    }


    /**
     * Expects mediaPlayer to be freshly created by play(). The source is prepared without blocking
     * the calling thread, and the player starts once it is ready.
     */
    private void play(String urlPath) {
        Log.d(TAG, "play ");
        try {
            mediaPlayer.setDataSource(urlPath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource is only logged, and the new player is left unprepared.
            Log.e(TAG, "error trying to play xxx");
        }
    }

    private void play() {
        if(tracks.size() == 0){
            return;
        }

        Track track = tracks.get(0);

        // A paused player keeps its position, so the same track continues instead of starting
        // over.
        if(mediaPlayer != null && paused){
            mediaPlayer.start();
            paused = false;
            return;
        }

        if(mediaPlayer != null){
            release();
        }

        // Each new track gets its own player; findVideoUrlAndPlay captures this object to detect
        // stale answers.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // For a YouTube track, contentUrl is passed on as the video id and looked up first; other
        // tracks play contentUrl directly.
        if(track.isYouTube() == true){
            findVideoUrlAndPlay(track.contentUrl());
        }else{
            play(track.contentUrl());
        }

    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    public void stop() {
        release();
    }

    /**
     * Returns value indicating whether player is playing.
     */
    public boolean isPlaying() {
        // False when there is no track or no player; otherwise the player's own state, so a paused
        // player reports false.
        return tracks.isEmpty() || mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public void pause(){
        if(mediaPlayer != null){
            mediaPlayer.pause();
            paused = true;
        }
    }

    public Track getCurrentTrack() {
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    public int elapsed() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void seek(int timeInMillis) {
        // Seeking is ignored unless the player is playing, so the position of a paused player
        // cannot be moved.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(timeInMillis);
        }
    }

    public void changeToBackground(){
        if(mediaPlayer != null){
            // Only the current player gets the listener; onCompletion applies it again to the next
            // player.
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * Replaces the player's tracks list.
     *
     * @param feeds fetch track list
     */
    public void fetchTracks(ArrayList<Track> feeds) {
        // A new list instance replaces the old one, and the running player is left as it is.
        tracks = new ArrayList<Track>();
        tracks.addAll(feeds);
    }

    public int trackCount() {
        return tracks.size();
    }

    public Track getFeed(int idx) {
        // Throws for an index outside 0 to trackCount()-1, as List.get does.
        return tracks.get(idx);
    }


    /**********************************************************
     * Interfaces implementation.
     **********************************************************/

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "buffering " + percent);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released before nextTrack, so play() builds a fresh one, which keeps the
        // background mode's auto-advance.
        release();
        nextTrack();
        changeToBackground();
    }

    /**********************************************************
     * Helper classes.
     **********************************************************/

    /**
     * Used for binding to instance of MediaBoxService class.
     */
    public class MediaBoxServiceBinder extends Binder {
        /**
         * Returns the service instance itself, so bound clients call its public methods directly.
         */
        public MediaBoxService getService() {
            Log.v(TAG, "AudioPlayerBinder: getService() called");
            return MediaBoxService.this;
        }
    }

    /**
     * Broadcast receiver class used for handling external messages.
     */
    private class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if (MODE_BACKGROUND.equals(action)) {
                changeToBackground();
            }

        }
    }
}
