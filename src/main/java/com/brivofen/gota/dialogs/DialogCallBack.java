package com.brivofen.gota.dialogs;

/**
 * Lets a dialog ask its screen to refresh, or to move away to another screen.
 */
public interface DialogCallBack {

	public void refresh();
	public void redirect();

}
