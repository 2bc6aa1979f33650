/*
 * Callback with one method; implementers react in onFinished, which carries no data.
 */
package com.brivofen.gota.dialogs;

public interface BuildInProgressDialogCallBack {

	public void onFinished();
	
}
