package com.brivofen.gota.dialogs;

import android.app.AlertDialog;

/**
 * Asks the screen to show a rewarded ad for the named unit; the dialog is passed so it can be
 * closed once the reward arrives.
 */
public interface AdDialogCallBack {

	public void onShowAd(String unitName, AlertDialog dialogRef);

}
