/*
 * Window setup shared by the colony dialogs. It docks a dialog to the bottom of the visible
 * display frame at a fraction of its size, removes dimming, makes the window background
 * transparent, and wires the layout's close button to an optional callback followed by cancel.
 * There are two presets: a common one that fills the full width and a popup one at 70% width, both
 * at 90% height.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.CloseDialogCallBack;

public class DialogsUtils {
    /**
     * Needs a created dialog whose layout has a button with id btnClose; callers run this before
     * show().
     */
    public static void setCommonDialogBehaviour(final Dialog dialog, final View dialogView, CloseDialogCallBack closeDialogCallBack) {

        setDialogLocationAndSize(dialog, (float) 1, (float) 0.9);

        setDialogCloseAction(dialog, dialogView, closeDialogCallBack);

        setTransperentDialog(dialog);
    }

    public static void setPopupDialogBehaviour(final Dialog dialog, final View dialogView, CloseDialogCallBack closeDialogCallBack) {

        setDialogLocationAndSize(dialog, (float) 0.7, (float) 0.9);

        setDialogCloseAction(dialog, dialogView, closeDialogCallBack);

        setTransperentDialog(dialog);
    }

    private static void setTransperentDialog(Dialog dialog) {
        // A ColorDrawable of 0 is a fully transparent colour, so only the inflated layout's own
        // background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sizes the window from the visible display frame. For example, a 1080x1920 frame with
     * xPercent 1 and yPercent 0.9 gives 1080 wide and (int)(1920*0.9) - 21 = 1707 high.
     */
    public static void setDialogLocationAndSize(final Dialog dialog, float xPercent, float yPercent) {
        Rect displayRectangle = new Rect();
        final Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity anchors the shortened window to the lower edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //Clear flag to DIM the background
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle); //Get actual size of the display
        window.setLayout((int) (displayRectangle.width() * xPercent), (int) (displayRectangle.height() * yPercent) - 21);
        window.setAttributes(lp);
    }

    /**
     * The callback, when set, runs before cancel, so it sees the dialog still open.
     */
    private static void setDialogCloseAction(final Dialog dialog, final View dialogView, final CloseDialogCallBack closeDialogCallBack) {
        ((Button) dialogView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeDialogCallBack != null) {
                    closeDialogCallBack.onClosed();
                }
                dialog.cancel();
            }
        });
    }
}
