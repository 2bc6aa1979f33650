package com.brivofen.gota.dialogs;

/**
 * Called with the picker's new value each time it changes.
 */
public interface PickerOnChangeCallBack {

	public void valueChanged(int newValue);

}
