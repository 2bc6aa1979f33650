/*
 * Drives the repeating notification check from launch to a shown notification. A player army is
 * created on the server with a shield that has run out, stored locally and launched. A second army
 * then sends it a private message. The test takes the alarm the launch scheduled, checks its
 * interval and target receiver, fires it, and waits for exactly one "New message" notification
 * that opens IntroActivity. Finally it broadcasts to a directly registered receiver and checks
 * that the receiver went async and held its pending result until that result was finished.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Message;
import com.brivofen.gota.vo.server.MessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The repeating notification check the welcome screen schedules. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The Robolectric application supplies the alarm and notification services and handles the
     * broadcast.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void seenIntro() {
        LaunchTestSupport.seenIntro();
    }

    @After
    public void forgetArmy() {
        // Clearing local state after each test means the stored army is not picked up by a later
        // launch.
        LaunchTestSupport.clearLocalState();
    }

    @Test
    public void theScheduledCheckShowsOneNewNotificationThatOpensTheLauncher() throws Exception {
        Army player = LaunchTestSupport.createOnServer("Notified Colony");
        // The shield started two hours ago (now minus 7,200,000 ms) and lasted 3,600,000 ms, so it
        // ended at now minus 3,600,000 ms.
        player.setShieldStartTime(new Date().getTime() - 2 * 3600 * 1000);
        player.setShieldDuration(3600 * 1000); // ran out an hour ago
        // The army is stored before launch so that the launch works with this player.
        LaunchTestSupport.storeAsTheGameDoes(player);
        LaunchTestSupport.launch();

        Army sender = LaunchTestSupport.createOnServer("Pen Friend");
        Answer<Message> sent = new Answer<Message>();
        RemoteService.getInstance().getMessagesServiceApi().sendMessage(sender.getAccessToken(), sender.getId(),
                player.getId(), "Hello", MessageType.PRIVATE, sent);
        sent.await(); // the server now has a new message and the run-out shield for the player

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The launch must have scheduled this alarm. Its repeat interval must equal
        // REPEAT_NOTIFICATION_CHECK_INTERVAL, and its PendingIntent must name
        // RepeatingNotificationReciever.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(NotificationsManager.REPEAT_NOTIFICATION_CHECK_INTERVAL, alarm.getIntervalMs());
        assertEquals(RepeatingNotificationReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Sending the PendingIntent does what the alarm would do when it fires.
        alarm.operation.send();

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check reaches the server before it posts anything, so poll until at least one
        // notification exists.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The server holds both a new message and a run-out shield for the player, yet exactly one
        // notification is shown, and its title is "New message".
        assertEquals(1, shown.size());
        assertEquals("New message", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), opens.getComponent().getClassName());

        // The next check keeps its broadcast open until the server's answer has been handled.
        final RepeatingNotificationReciever receiver = new RepeatingNotificationReciever();
        // Registering an instance under a custom action lets the test keep a reference to the
        // receiver and inspect its shadow.
        context.registerReceiver(receiver, new IntentFilter("check"));
        context.sendBroadcast(new Intent("check"));
        // The condition holds only once goAsync has produced a pending result and that result's
        // future has completed, meaning the receiver finished it after handling the answer.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(receiver).getOriginalPendingResult() != null
                        && shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone();
            }
        });
        // wentAsync confirms that the receiver called goAsync rather than finishing inside
        // onReceive.
        assertTrue(shadowOf(receiver).wentAsync());
    }
}
