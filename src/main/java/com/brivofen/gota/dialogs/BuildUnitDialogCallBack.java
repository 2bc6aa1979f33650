/*
 * Callback with one method; buildingStarted is a bare signal with no arguments.
 */
package com.brivofen.gota.dialogs;

public interface BuildUnitDialogCallBack {
	public void buildingStarted();
}
