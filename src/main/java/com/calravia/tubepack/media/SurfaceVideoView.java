/*
 * Routes a MediaPlayer's video output onto this view's own surface and tracks whether the two are
 * connected. The surface callbacks raise or clear aIsReadyToDisplay. setMediaPlayer swaps the
 * player and shows or hides the view. attachVideo joins player and surface only when both exist,
 * and detachVideo or surface destruction undoes that. When the surface is destroyed, the view
 * records whether playback was running so wasPlaying can still report it, and setParentView moves
 * the view from one container to another.
 */
package com.calravia.tubepack.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calravia.tubepack.util.Log;

/**
 * Shows a MediaPlayer's video on its own surface. Video is attached only once a player is set and
 * the surface exists; surfaceChanged is where attachment happens, or setMediaPlayer when the
 * surface already exists.
 */
public class SurfaceVideoView extends SurfaceView implements
        SurfaceHolder.Callback
{

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = "d_" + getClass().getSimpleName();

    public SurfaceVideoView(Context context)
    {
        super(context);
        // Without this registration the surface callbacks never run, so video would never be
        // attached.
        getHolder().addCallback(this);
        // Alpha 0 makes the view's own background fully transparent.
        super.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.e(TAG, "- surfaceCreated + called");
        // Only marks the surface usable; attachment waits for surfaceChanged, which the platform
        // calls at least once after creation.
        aIsReadyToDisplay = true;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h)
    {
        Log.e(TAG, "- surfaceChanged ** called width " + w + " height " + h);
        aFormat = format;
        aWidth = w;
        aHeight = h;

        attachVideo();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        Log.e(TAG, "- surfaceDestroyed - called");
        // Both flags drop together so attachVideo cannot hand the player a surface that no longer
        // exists until surfaceCreated runs again.
        aIsReadyToDisplay = false;
        aIsVideoAttached = false;

        if (aMediaPlayer != null)
        {
            // The display goes with the surface; surfaceChanged attaches it again.
            aMediaPlayer.setDisplay(null);
            // Read after the display is cleared; this is the only place aWasPlaying is written.
            aWasPlaying = aMediaPlayer.isPlaying();
        }
    }

    public boolean isVideoAttached()
    {
        return aIsVideoAttached;
    }

    public boolean wasPlaying()
    {
        // A player that is playing right now wins; otherwise the state saved at the last surface
        // destruction is reported.
        if (aMediaPlayer != null && aMediaPlayer.isPlaying())
            return true;
        else
            return aWasPlaying;
    }

    public void setMediaPlayer(MediaPlayer mp)
    {
        // Passing the current player again does nothing, so repeated calls neither flicker
        // visibility nor re-attach.
        if (mp != aMediaPlayer)
        {
            aMediaPlayer = mp;
            // Cleared first; attachVideo sets it back to true only if the surface is ready.
            aIsVideoAttached = false;
            Log.e(TAG, "- setMediaPlayer called " + (aMediaPlayer == null ? "null" : "NEW"));

            // A null player hides the view, and the attachVideo call below then does nothing.
            if (aMediaPlayer == null)
                setVisibility(View.INVISIBLE);
            else
                setVisibility(View.VISIBLE);
            // A surface that already exists gets no new callback, so the new player is attached
            // here.
            attachVideo();
        }
    }

    public void detachVideo()
    {
        Log.e(TAG, "--- detachVideo() called");
        if (aMediaPlayer != null)
        {
            // Only videos at least 720 pixels tall are stopped and reset, which returns the player
            // to its idle state; smaller videos keep their playback state and only lose the
            // display.
            if (aMediaPlayer.getVideoHeight() >= 720)
            {
                aMediaPlayer.stop();
                aMediaPlayer.reset();
            }
            aMediaPlayer.setDisplay(null);
            aIsVideoAttached = false;
            Log.e(TAG, "--- detachVideo() called detached *****");
        }
    }

    void attachVideo()
    {
        Log.e(TAG, "--- attachVideo() called");

        // If either the player or the surface is missing, the call changes nothing and
        // aIsVideoAttached keeps its previous value.
        if (aMediaPlayer != null && aIsReadyToDisplay)
        {
            aMediaPlayer.setDisplay(getHolder());
            aIsVideoAttached = true;
            Log.e(TAG, "--- attachVideo - called attached *****");
            // This only logs; the attachment above stands whether or not the player is playing.
            if (!aMediaPlayer.isPlaying())
            {
                Log.d(TAG, "--- attachVideo() Failed MediaPlayer not playing");
            }
        }
    }

    public void setParentView(ViewGroup parentView)
    {
        // A null parent is ignored and the view stays where it is.
        if (parentView == null)
            return;

        Log.d(TAG, "- setParentView called");

        if (aParent != parentView)
        {
            // A view can have only one parent, and addView throws if it still has one, so the old
            // parent must let go first.
            if (aParent != null)
                aParent.removeView(SurfaceVideoView.this);

            parentView.addView(SurfaceVideoView.this);

            aParent = parentView;
        }
    }

    public ViewGroup getParentView()
    {
        return aParent;
    }

    private ViewGroup aParent;
    private MediaPlayer aMediaPlayer;
    /**
     * True from a successful attachVideo until detachVideo, surface destruction or a new player.
     */
    private boolean aIsVideoAttached;
    private boolean aIsReadyToDisplay;
    private boolean aWasPlaying;

    private int aWidth;

    private int aHeight;

    private int aFormat;

}
