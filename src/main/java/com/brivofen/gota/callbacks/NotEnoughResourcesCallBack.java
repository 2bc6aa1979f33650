/*
 * Callback offering two responses when resources fall short: convert, or buy crystals.
 */
package com.brivofen.gota.callbacks;

public interface NotEnoughResourcesCallBack
{
	void onConvert();

	void onBuyCrystals();
}
