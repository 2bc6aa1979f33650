/*
 * Callback that receives the Animation once it has ended.
 */
package com.brivofen.gota.callbacks;

import android.view.animation.Animation;

public interface AnimationCallBack
{
	void onAnimationEnd( Animation anim );
}
