package com.brivofen.gota.map;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.google.android.gms.maps.model.GroundOverlay;

/**
 * A pulse on a map ground overlay: each cycle the overlay grows from nothing to its original width
 * while it fades out. A map overlay is not a view, so start() drives the animation itself, one
 * step per frame, until it ends (never, with an INFINITE repeat count) or cancel() is called.
 */
public class HighlightAnimation extends Animation {

    private static final long FRAME_MS = 16;

    private final GroundOverlay overlay;
    private final float originalWidth;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Transformation transformation = new Transformation();
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            boolean more = getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            if (more) {
                handler.postDelayed(this, FRAME_MS);
            } else {
                running = false;
            }
        }
    };

    public HighlightAnimation(GroundOverlay overlay) {
        this.overlay = overlay;
        this.originalWidth = overlay.getWidth();
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        overlay.setDimensions(originalWidth * interpolatedTime);
        overlay.setTransparency(interpolatedTime);
    }

    @Override
    public void start() {
        super.start();
        handler.removeCallbacks(frame);
        running = true;
        handler.post(frame);
    }

    @Override
    public void cancel() {
        running = false;
        handler.removeCallbacks(frame);
        super.cancel();
    }
}
