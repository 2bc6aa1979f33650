/*
 * Shows system notifications and keeps a map of string notification flags stored as JSON in the
 * appLocal shared preferences. init loads that map, stamps it with the army id, access token,
 * current time and an initialized marker, saves it, and schedules a repeating broadcast to
 * RepeatingNotificationReciever. The static notificationsFlags map is shared state: loadFromLocal
 * replaces it with the stored copy, and init and removeNotificationFlag each load, change and save
 * it in that order. Because of this, changes made only in memory are lost on the next load.
 * showNotification posts one notification per call on a channel named after its type.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.IntroActivity;
import com.brivofen.gota.R;
import com.brivofen.gota.RepeatingNotificationReciever;
import com.brivofen.gota.vo.client.ColonyNotification;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationsManager {
	
	
	/**
	 * Null until loadFromLocal runs, and null again after any load that finds nothing stored under
	 * the notifications key.
	 */
	public static Map<String, String> notificationsFlags;
	public static long REPEAT_NOTIFICATION_CHECK_INTERVAL=30*ArmyManager.MINUTE; //30 minutes
	/**
	 * 25 hours in milliseconds: 25*60*60*1000 = 90,000,000.
	 */
	public static long SKIP_NOTIFICATION_AFTER_TIME=25*60*60*1000; //skip notification if older than 25 hours
	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	public static long SHOW_SHIELD_RUN_OUT_TIME_LEFT=60*60*1000; //show notification if shield run out in less than 1 hour
	/**
	 * init uses ARMY_ID, LAST_NOTIFICATION_DATE, ARMY_ACCESS_TOKEN and
	 * REPEAT_NOTIFICATION_INITIALIZED as keys into notificationsFlags.
	 */
	public static String ARMY_ID="ARMY_ID";
	public static String ATTACKED_FLAG="ATTACKED_FLAG";
	public static String SHIELD_RUN_OUT_FLAG="SHIELD_RUN_OUT_FLAG";
	public static String PRIVATE_MESSAGE_FLAG="PRIVATE_MESSAGE_FLAG";
	public static String LAST_NOTIFICATION_DATE="LAST_NOTIFICATION_DATE";
	public static String ARMY_ACCESS_TOKEN="ARMY_ACCESS_TOKEN";
	public static String REPEAT_NOTIFICATION_INITIALIZED="REPEAT_NOTIFICATION_INITIALIZED";
	public static String NOTIFICATION_TYPE="NotificationType";
	/**
	 * Request code of the alarm PendingIntent; reusing it lets setRepeatNotificationAlarm match
	 * and cancel the earlier alarm.
	 */
	public static int REPEATING_REQUEST_CODE=1;
	
	//Outposts
	public static String OUTPOST_MEMBER_REQUEST_FLAG="OUTPOST_MEMBER_REQUEST_FLAG";
	public static String OUTPOST_MEMBER_ACCEPTED_FLAG="OUTPOST_MEMBER_ACCEPTED_FLAG";
	public static String OUTPOST_MEMBER_DECLINED_FLAG="OUTPOST_MEMBER_DECLINED_FLAG";
	public static String OUTPOST_ATTACK_INITIATED_FLAG="OUTPOST_ATTACK_INITIATED_FLAG";
	public static String OUTPOST_ATTACK_WON_FLAG="OUTPOST_ATTACK_WON_FLAG";
	
	
	/**
	 * The constant name becomes the notification channel id, and its lower-cased form becomes the
	 * channel's display name.
	 */
	public enum NotificationType{
		SHIELD_RUN_OUT,
		ATTACKED,
		PRIVATE_MESSAGE,
		OUTPOST_ATTACK_INITIATED,
		OUTPOST_ATTACK_WON,
		OUTPOST_MEMBER_REQUEST,
		OUTPOST_MEMBER_ACCEPTED,
		OUTPOST_MEMBER_DECLINED
	}
	
	
	/**
	 * Cancelling first with a PendingIntent that matches the earlier one (same receiver and
	 * request code) leaves a single repeating alarm. The first alarm fires one repeatInterval from
	 * now, and RTC_WAKEUP wakes the device for it.
	 */
	public static void setRepeatNotificationAlarm(Activity act,long repeatInterval){
		    Intent i = new Intent(act, RepeatingNotificationReciever.class);
		    PendingIntent intent = PendingIntent.getBroadcast(act, REPEATING_REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
		    AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		    //remove if exists
		    alarmManager.cancel(intent);
		    //set new
		    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatInterval, repeatInterval, intent);
	}
	
	/**
	 * Any failure, such as a null notification or type, is caught and only logged, so callers
	 * never see an exception. The notification id is the ColonyNotification request code, so a
	 * later call with the same code replaces the notification already shown.
	 */
	public static void showNotification(Context context,NotificationType type,ColonyNotification notification) {
		  
		try {
		    String NOTIFICATION_CHANNEL_ID = type.name().toUpperCase();              
		    Intent notificationIntent = new Intent(context, IntroActivity.class);                
		    // Configure the notification channel.
		    
		    int importance = NotificationManager.IMPORTANCE_HIGH; 

		    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, type.name().toLowerCase(), importance);

		    PendingIntent pendingIntent = PendingIntent.getActivity(context,notification.getRequestCode(),notificationIntent, 0); 
		   
		    Notification.Builder builder = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
						.setChannelId(NOTIFICATION_CHANNEL_ID)
						.setSmallIcon(R.drawable.logo_2_57x57);	

		    builder.setContentIntent(pendingIntent);
		    builder.setContentTitle(notification.getTitle());
		    builder.setContentText(notification.getText());
		        
		    
		    // Only Lollipop and later get the black accent colour; both branches set the same
		    // small icon.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        builder.setSmallIcon(R.drawable.logo_2_57x57);
		        builder.setColor(context.getResources().getColor(R.color.black));
		    } else {
		    	builder.setSmallIcon(R.drawable.logo_2_57x57);
		    }
		    
		    Notification notification2 = builder.build();
		    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    // The channel is registered before notify posts to it, and registering an existing id
		    // again does not fail.
		    notificationManager.createNotificationChannel(notificationChannel);
		                  
		    notificationManager.notify(notification.getRequestCode(),notification2);
		} catch (Throwable e) {
			Log.e("notification", "Error in notification");
		}
		}
	
	
	/**
	 * c must be an Activity, because it is cast for the alarm, and ArmyManager.army must be set.
	 * Stored flags are kept, and only the four keys below are overwritten; the date is stored as
	 * epoch milliseconds.
	 */
	public static void init(Context c){
		
		loadFromLocal(c);
		if(notificationsFlags == null){
			notificationsFlags=new HashMap<>();
		}
		notificationsFlags.put(ARMY_ID, ArmyManager.army.getId());
		notificationsFlags.put(LAST_NOTIFICATION_DATE, String.valueOf(new Date().getTime()));
		notificationsFlags.put(ARMY_ACCESS_TOKEN, ArmyManager.army.getAccessToken());
		notificationsFlags.put(REPEAT_NOTIFICATION_INITIALIZED, "true");
		
		saveOnLocal(c);
		
		setRepeatNotificationAlarm((Activity)c,REPEAT_NOTIFICATION_CHECK_INTERVAL);
	}	


	/**
	 * Saves even when the flag was absent, writing the map back exactly as it was loaded.
	 */
	public static void removeNotificationFlag(String flagName,Context c){
		loadFromLocal(c);
		if(notificationsFlags != null && notificationsFlags.containsKey(flagName)){			
			notificationsFlags.remove(flagName);
		}
		saveOnLocal(c);
	}
	
	
	/**
	 * Reads key notifications from the appLocal preferences; when nothing has been saved, it
	 * returns null and also sets notificationsFlags to null.
	 */
	public static Map<String, String> loadFromLocal(Context c){
		SharedPreferences prefs = c.getSharedPreferences("appLocal", Context.MODE_PRIVATE );
		String     mapString       = prefs.getString("notifications", null );
		Map<String, String> notifications     = create(mapString);
		notificationsFlags=notifications;
		return notifications;
	}
	
	
	/**
	 * commit writes synchronously, and any exception is only logged.
	 */
	public static void saveOnLocal(Context c){
		try{			
			SharedPreferences.Editor editor = c.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit();
			editor.putString("notifications", serialize());
			editor.commit();
		}catch(Exception ex){
			Log.i("ON_TARGET_MANAGER","Create on target on local failed!" +ex.getMessage());
		}
	}
	
	
	public static String serialize() {
	    return new Gson().toJson(notificationsFlags);
	}

	/**
	 * Null input gives null. The TypeToken carries the generic Map<String, String> type, so Gson
	 * builds a map of strings.
	 */
	public static Map<String, String> create(String serializedData) {
	    if(serializedData == null) {
	        return null;
	    }
	    Type type = new TypeToken<Map<String, String>>() {}.getType();
	    return new Gson().fromJson(serializedData, type);
	}
	
}
