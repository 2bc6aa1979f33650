package com.brivofen.gota.storage;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.brivofen.gota.R;

/**
 * Plays the background music and the sound effects. One background track plays at a time; play
 * replaces it and stop ends it. Each effect gets its own player, released when the effect ends,
 * so effects may overlap each other and the music. A sound that cannot be played is skipped.
 */
public class MediaManager {

    public static final int FX_VERY_CALM_BACKGROUND = R.raw.very_calm_background;
    public static final int FX_BUY = R.raw.buy;
    public static final int FX_DIALOG_OPEN = R.raw.dialog_open;
    public static final int FX_FAILURE = R.raw.failure;
    public static final int FX_MILESTONE_ACHIEVED = R.raw.milestone_achieved;
    public static final int FX_PLACE_ITEM = R.raw.place_item;
    public static final int FX_POWER_UP = R.raw.power_up;
    public static final int FX_REWARD = R.raw.reward;
    public static final int FX_REWARD_ITEM = R.raw.reward_item;
    public static final int FX_SUCCESS_2 = R.raw.success_2;

    private static MediaManager instance;

    private MediaPlayer backgroundPlayer;

    private MediaManager() {
    }

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * Starts a background track, replacing the one playing.
     *
     * @param context - any context
     * @param resId - the track, one of the FX constants
     * @param loop - when true the track repeats until stop is called
     */
    public synchronized void play(Context context, int resId, boolean loop) {
        stop();
        try {
            backgroundPlayer = MediaPlayer.create(context.getApplicationContext(), resId);
            if (backgroundPlayer == null) {
                return;
            }
            backgroundPlayer.setLooping(loop);
            backgroundPlayer.start();
        } catch (Exception e) {
            Log.i("MEDIA_MANAGER", "Play background failed! " + e.getMessage());
            backgroundPlayer = null;
        }
    }

    /**
     * Stops and releases the background track; does nothing when none plays.
     */
    public synchronized void stop() {
        if (backgroundPlayer == null) {
            return;
        }
        try {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
        } catch (Exception e) {
            Log.i("MEDIA_MANAGER", "Stop background failed! " + e.getMessage());
        }
        backgroundPlayer.release();
        backgroundPlayer = null;
    }

    /**
     * Plays a sound effect once.
     */
    public void playFx(Context context, int resId) {
        playFx(context, resId, false);
    }

    /**
     * Plays a sound effect. A looping effect has no way to be stopped, so callers pass false.
     *
     * @param context - any context
     * @param resId - the effect, one of the FX constants
     * @param loop - when true the effect repeats
     */
    public void playFx(Context context, int resId, boolean loop) {
        try {
            MediaPlayer fxPlayer = MediaPlayer.create(context.getApplicationContext(), resId);
            if (fxPlayer == null) {
                return;
            }
            fxPlayer.setLooping(loop);
            fxPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            fxPlayer.start();
        } catch (Exception e) {
            Log.i("MEDIA_MANAGER", "Play effect failed! " + e.getMessage());
        }
    }
}
