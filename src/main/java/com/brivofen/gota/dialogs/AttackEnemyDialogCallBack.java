package com.brivofen.gota.dialogs;

/**
 * Result of loading the enemy side of the attack dialog: its defence points, or the reason it
 * failed.
 */
public interface AttackEnemyDialogCallBack {

	public void onEnemyDataRecieved(int points);
	public void onFail(String reason);

}
