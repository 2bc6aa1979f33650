/*
 * Callback with two outcomes: onSuccess receives an Outpost, and onFail carries no data.
 */
package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.server.Outpost;

public interface TakeoverCallBack {

	public void onSuccess(Outpost outpost);
	public void onFail();
	
}
