package com.brivofen.gota.callbacks;

/**
 * Asks the head quarters screen to refresh what it shows.
 */
public interface HQCallBack
{
	void refresh();
}
