package com.brivofen.gota.callbacks;

/**
 * Asks the parent screen to refresh once a child has finished its work.
 */
public interface ParentCallBack
{
	void refresh();
}
