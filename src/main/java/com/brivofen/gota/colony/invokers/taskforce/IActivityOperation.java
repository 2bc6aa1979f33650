/*
 * Contract for one activity type's handler: advance the given activity one step, reporting
 * completion through the callback.
 */
package com.brivofen.gota.colony.invokers.taskforce;

import android.app.Activity;

import com.brivofen.gota.dialogs.TaskForceCallBack;

public interface IActivityOperation {
	public void execute(Activity parent,com.brivofen.gota.vo.client.Activity activity, TaskForceCallBack callBack);
}
