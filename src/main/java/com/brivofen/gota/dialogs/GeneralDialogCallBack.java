package com.brivofen.gota.dialogs;

/**
 * Answers from a general dialog: the positive button, or the negative button or cancel.
 */
public interface GeneralDialogCallBack {

	public void onOk();
	public void onCancel();

}
