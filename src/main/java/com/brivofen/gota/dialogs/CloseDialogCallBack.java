package com.brivofen.gota.dialogs;

/**
 * Called once a dialog has been closed.
 */
public interface CloseDialogCallBack {

	public void onClosed();

}
