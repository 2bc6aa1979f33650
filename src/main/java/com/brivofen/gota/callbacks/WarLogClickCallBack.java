package com.brivofen.gota.callbacks;

import android.view.View;

/**
 * Called when a war log row is clicked, and when the log must be refreshed.
 */
public interface WarLogClickCallBack
{
	void click( int position, View view );

	void refresh();
}
