/*
 * Callback with one method that hands the implementer an Activity from the client model.
 */
package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.client.Activity;

public interface TaskForceCallBack {
    void onCompleted(Activity activity);
}
