/*
 * Callback with two outcomes: onFound receives the Attack, and onNotFound carries nothing.
 */
package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.server.Attack;

public interface OutpostActiveAttackCallBack {
	public void onFound(Attack activeAttack);
	public void onNotFound();
}
