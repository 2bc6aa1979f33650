/*
 * Static helpers that build a new view animation, start it at once with View.startAnimation and,
 * for some methods, return it so the caller can cancel it. They cover alpha blinks and pulses,
 * fixed pixel translations and slides loaded from anim resources. Only blink with a callback and
 * slide do anything when the animation ends. These are view animations, so they change how the
 * view is drawn, not its alpha or layout properties.
 */
package com.brivofen.gota.utils;

import android.app.Activity;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.AnimationCallBack;

public class AnimationTool {

	/**
	 * Alpha goes from 1 to 0, and REVERSE plays every second pass backwards. The run lasts (repeat
	 * + 1) × duration: duration 300 and repeat 3 give four 300 ms passes that end at full alpha.
	 * The callback may be null. It is called once, when the last pass ends, not on each repeat.
	 */
	public static Animation blink(final View view, int duration, int repeat, final AnimationCallBack callback) {

		Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		animation.setRepeatCount(repeat);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (callback != null) {
					callback.onAnimationEnd(animation);
				}
			}
		});

		view.startAnimation(animation);
		return animation;

	}

	public static Animation blink(final View view, int duration, int repeat) {

		Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		animation.setRepeatCount(repeat);
		animation.setRepeatMode(Animation.REVERSE);

		view.startAnimation(animation);
		return animation;

	}

	public static void fadeIn(View view, int duration, float alpha) {

		Animation fadeIn = new AlphaAnimation(0, alpha);
		fadeIn.setInterpolator(new LinearInterpolator());
		fadeIn.setDuration(duration);
		// The view stays drawn at the target alpha after the end. For example, 0.5 leaves it half
		// transparent until another animation replaces this one.
		fadeIn.setFillAfter(true);

		view.startAnimation(fadeIn);

	}

	public static void fadeOut(View view, int duration) {

		Animation fadeOut = new AlphaAnimation(1, 0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// The fade waits 1000 ms and then accelerates. No fill is kept, so the view is drawn fully
		// opaque again when it finishes.
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(duration);
		view.startAnimation(fadeOut);

	}

	public static void moveRightToLeft(View view) {
		// The values are pixel offsets from the view's laid-out position. The default RESTART mode
		// with 5 repeats jumps the view back to +150 for six passes, 7200 ms in all.
		TranslateAnimation animation = new TranslateAnimation(150, -150.0f, 0, 0);
		animation.setDuration(1200);
		animation.setRepeatCount(5);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	public static void moveLeftToRight(View view) {
		TranslateAnimation animation = new TranslateAnimation(-150.0f, 150.0f, 0, 0);
		animation.setDuration(1200);
		// With one reversed repeat, the view sweeps right and then back, 2400 ms in total.
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(1);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	public static void slideUp(Activity activity, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.map_action_animation_up));
	}

	public static void slideDown(Activity activity, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.map_action_animation_down));
	}

	public static void slide(final View target, float x1, float x2, float y1, float y2, long duration,
			final boolean hideWhenFinished) {
		// The view is made visible first so that a hidden view is seen while it slides. Without
		// hideWhenFinished it snaps back to its layout position at the end.
		target.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideWhenFinished) {
					target.setVisibility(View.GONE);
				}
			}
		});
		target.startAnimation(animation);
	}

	public static Animation fadeInOutLoaing(View view) {

		Animation fadeOut = new AlphaAnimation(0.1f, 1.0f);
		fadeOut.setInterpolator(new FastOutSlowInInterpolator());
		fadeOut.setDuration(2000);
		// There are 101 passes of 2000 ms, about 202 seconds, unless the caller cancels the
		// returned animation.
		fadeOut.setRepeatCount(100);
		fadeOut.setRepeatMode(Animation.REVERSE);
		view.startAnimation(fadeOut);
		return fadeOut;
	}

	public static Animation fadeInOutBalance(View view, int numOfAnimations) {

		Animation fadeOut = new AlphaAnimation(0.1f, 1.0f);
		fadeOut.setInterpolator(new FastOutSlowInInterpolator());
		fadeOut.setDuration(500);
		// numOfAnimations repeats give numOfAnimations + 1 passes of 500 ms each, so 3 repeats run
		// for 2000 ms.
		fadeOut.setRepeatCount(numOfAnimations);
		fadeOut.setRepeatMode(Animation.REVERSE);
		view.startAnimation(fadeOut);
		return fadeOut;
	}

	public static Animation fadeInOutForever(View view) {

		Animation fadeOut = new AlphaAnimation(0.0f, 1.0f);
		fadeOut.setInterpolator(new LinearInterpolator());
		fadeOut.setDuration(1000);
		// The pulse never stops by itself. The caller must cancel the returned animation or clear
		// the view's animation.
		fadeOut.setRepeatCount(Animation.INFINITE);
		fadeOut.setRepeatMode(Animation.REVERSE);
		view.startAnimation(fadeOut);
		return fadeOut;
	}

	public static void showOut(Activity activity, View rightLayout) {
		Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.left_button_out);
		// The view is kept where the resource animation ends until showIn or another animation
		// runs.
		animation2.setFillAfter(true);
		rightLayout.startAnimation(animation2);
	}

	public static void showIn(Activity activity, View rightLayout) {
		Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.left_button_in);
		animation2.setFillAfter(true);
		rightLayout.startAnimation(animation2);
	}

}
