/*
 * Handles a repeating broadcast by fetching the army's pending notifications from the server and
 * showing at most one new one. State shared through NotificationsManager.notificationsFlags is
 * loaded from local storage first: the army ID, the access token, the time of the last shown
 * notification, and one flag for each notification type already shown. The checks run in order:
 * stop if the last notification is too old, stop if there are no army credentials, then send the
 * request. On success, runLogic shows the first unshown type in a fixed priority order and records
 * it.
 */
package com.brivofen.gota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.vo.client.ColonyNotification;
import com.brivofen.gota.vo.server.ColonyNotifications;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RepeatingNotificationReciever extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Must run before any flag lookup, because every check below reads the map this call
        // fills.
        NotificationsManager.loadFromLocal(context);
        //if last notification age is more then it should be skipped!
        if(NotificationsManager.notificationsFlags.containsKey(NotificationsManager.LAST_NOTIFICATION_DATE)){
            // Holds epoch milliseconds as a string, written by showNotificationWrapper. If the key
            // is absent the age check is skipped, so an army that has never had a notification
            // still fetches. Once the gap passes SKIP_NOTIFICATION_AFTER_TIME the method returns
            // before showing anything, and this receiver only moves the date forward when it shows
            // something.
            final String date = NotificationsManager.notificationsFlags.get(NotificationsManager.LAST_NOTIFICATION_DATE);
            final long currentTime = new Date().getTime();
            final long future = Long.valueOf(date);
            final long diff = currentTime - future;
            if(diff >  NotificationsManager.SKIP_NOTIFICATION_AFTER_TIME) return;
        }
        if(NotificationsManager.notificationsFlags.containsKey(NotificationsManager.ARMY_ID)) {
            final String armyID = NotificationsManager.notificationsFlags.get(NotificationsManager.ARMY_ID);
            final String accessToken = NotificationsManager.notificationsFlags.get(NotificationsManager.ARMY_ACCESS_TOKEN);
            if(armyID != null && accessToken != null){
                // Keeps the broadcast, and so the process, alive until the answer has been handled.
                final PendingResult pendingResult = goAsync();
                // The current time is sent along with the token. Both callbacks call finish, so
                // the pending broadcast is released whether the request succeeds or fails.
                RemoteService.getInstance().getNotificationsServiceApi().getNotifications(accessToken,(new Date().getTime()), new Callback<ColonyNotifications>() {
                    @Override
                    public void success(ColonyNotifications notifications, Response response) {
                        runLogic(notifications, context, intent);
                        pendingResult.finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, "Notifications ERROR", Toast.LENGTH_LONG).show();
                        pendingResult.finish();
                    }
                });
            }
        }
    }

    /**
     * Types are tried from private message down to shield run-out, and the first call that returns
     * true ends the method, so one broadcast shows at most one notification. Exceptions while
     * reading or showing are swallowed, so a bad response shows nothing and does not crash the
     * receiver.
     */
    private void runLogic(final ColonyNotifications notifications, Context context, Intent intent){
        try{
            //try to read data!
            if(notifications.getNotifications() == null) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.PRIVATE_MESSAGE, NotificationsManager.PRIVATE_MESSAGE_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.ATTACKED, NotificationsManager.ATTACKED_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.OUTPOST_ATTACK_INITIATED, NotificationsManager.OUTPOST_ATTACK_INITIATED_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.OUTPOST_ATTACK_WON, NotificationsManager.OUTPOST_ATTACK_WON_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.OUTPOST_MEMBER_REQUEST, NotificationsManager.OUTPOST_MEMBER_REQUEST_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.OUTPOST_MEMBER_ACCEPTED, NotificationsManager.OUTPOST_MEMBER_ACCEPTED_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.OUTPOST_MEMBER_DECLINED, NotificationsManager.OUTPOST_MEMBER_DECLINED_FLAG)) return;
            if(showNotificationWrapper(context, notifications, NotificationsManager.NotificationType.SHIELD_RUN_OUT, NotificationsManager.SHIELD_RUN_OUT_FLAG)) return;
        }catch (Exception e){
            //do nothing!
        }
    }

    private boolean showNotificationWrapper(Context context, ColonyNotifications notifications, NotificationsManager.NotificationType type, String flag){
        // A type counts as new only if the response has an entry for it and its flag key is
        // absent. The flag is never removed here, so each type is shown at most once for a given
        // stored flag set. Example: ATTACKED was shown earlier and the response now has only
        // ATTACKED and SHIELD_RUN_OUT; ATTACKED is skipped and SHIELD_RUN_OUT is shown.
        ColonyNotification notification =  notifications.getNotifications().get(type);
        //if new notification!
        if(notification != null && !NotificationsManager.notificationsFlags.containsKey(flag)){
            NotificationsManager.showNotification(context,type , notification);
            // The flag, the timestamp and the save happen together, so the next broadcast sees
            // this type as shown and measures the age window from now.
            NotificationsManager.notificationsFlags.put(flag,"true");
            NotificationsManager.notificationsFlags.put(NotificationsManager.LAST_NOTIFICATION_DATE,
                    String.valueOf(new Date().getTime()));
            NotificationsManager.saveOnLocal(context);
            return true;
        }
        return false;
    }



}
