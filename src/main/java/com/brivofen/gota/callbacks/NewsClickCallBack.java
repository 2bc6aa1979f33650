package com.brivofen.gota.callbacks;

import android.view.View;

/**
 * Called when a news row is clicked, with its position and row view.
 */
public interface NewsClickCallBack
{
	void click( int position, View view );
}
