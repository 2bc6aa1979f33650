package com.brivofen.gota.action.engine.popup;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivofen.gota.utils.GeneralUtils;

/**
 * A small text bubble shown over a map at a given point. Only one copy is on screen at a time:
 * show moves it into the given container, hide takes it out.
 */
public class TextPopup {

    private final FrameLayout parent;
    private final TextView textView;

    public TextPopup(Activity context, FrameLayout parent) {
        this.parent = parent;

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.argb(200, 0, 0, 0));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = GeneralUtils.convertDipToPixels(context, 6);
        textView.setPadding(padding, padding, padding, padding);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Touches on the bubble go to the given listener.
     */
    public void setOnClickListener(View.OnTouchListener listener) {
        textView.setOnTouchListener(listener);
    }

    /**
     * Places the bubble with its top-left corner at x, y of the container (the parent given at
     * construction when container is null).
     */
    public void show(ViewGroup container, int x, int y) {
        hide();

        ViewGroup target = container != null ? container : parent;
        if (target == null) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        textView.setVisibility(View.VISIBLE);
        target.addView(textView, params);
    }

    /**
     * Takes the bubble off screen; does nothing when it is not shown.
     */
    public void hide() {
        ViewGroup current = (ViewGroup) textView.getParent();
        if (current != null) {
            current.removeView(textView);
        }
    }
}
