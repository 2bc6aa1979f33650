/*
 * A GridView that pinch-zooms between 1× and 5× and pans while zoomed by translating and scaling
 * the canvas before the grid draws. onTouchEvent keeps a drag or zoom mode and the pan offset, and
 * passes every event to a ScaleGestureDetector whose listener updates scaleFactor. onDraw then
 * keeps the offset inside the zoomed area. It always returns true without calling the superclass,
 * so GridView's own touch handling does not run.
 */
package com.brivofen.gota.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.GridView;

public class ZoomView extends GridView {

	private static int NONE = 0;
	private static int DRAG = 1;
	private static int ZOOM = 2;
	private int mode;
	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;
	private float scaleFactor = 1.f;
	private ScaleGestureDetector detector;

	private float startX = 0f;
	private float startY = 0f;
	private float translateX = 0f;
	private float translateY = 0f;
	private float previousTranslateX = 0f;
	private float previousTranslateY = 0f;
	private boolean dragged;
	/**
	 * Pan limits in onDraw use the whole display's size, not the view's size.
	 */
	private float displayWidth;
	private float displayHeight;

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragged = false;
		this.detector = new ScaleGestureDetector(getContext(), new ScaleListener());

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		displayWidth = display.getWidth(); // deprecated
		displayHeight = display.getHeight(); // deprecated
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mode = DRAG;

			// Subtracting the previous offset lets a new drag carry on from the last pan instead
			// of jumping back.
			startX = ev.getX() - previousTranslateX;
			startY = ev.getY() - previousTranslateY;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			mode = ZOOM;

			break;
		}
		case MotionEvent.ACTION_MOVE: {

			translateX = ev.getX() - startX;
			translateY = ev.getY() - startY;
			// startX + previousTranslateX is the down position, so any movement since then sets
			// dragged.
			double distance =
					Math.sqrt(Math.pow(ev.getX() - (startX + previousTranslateX), 2)
							+ Math.pow((ev.getY() - (startY + previousTranslateY)), 2));

			if (distance > 0) {
				dragged = true;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			mode = DRAG;

			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		}
		case MotionEvent.ACTION_UP: {
			mode = NONE;
			dragged = false;

			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		}
		}

		detector.onTouchEvent(ev);

		if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {
			invalidate();
		}

		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();

		// translateX is kept between (1 - scale) × width and 0. At scale 2 on a 1080 px display,
		// that is -1080 to 0.
		if (translateX * -1 > (scaleFactor - 1) * displayWidth) {
			translateX = (1 - scaleFactor) * displayWidth;
		}
		if (translateX > 0) {
			translateX = 0;
		}

		if (translateY * -1 > (scaleFactor - 1) * displayHeight) {
			translateY = (1 - scaleFactor) * displayHeight;
		}
		if (translateY > 0) {
			translateY = 0;
		}

		canvas.translate(translateX, translateY);
		canvas.scale(scaleFactor, scaleFactor);

		super.onDraw(canvas);
		canvas.restore();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
			return true;
		}
	}
}
