/*
 * Broadcast receiver whose onReceive does nothing with the context or intent it receives.
 */
package com.brivofen.gota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleNotificationReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
