/*
 * Advances an attack task force by one step per call, moving its status from ARRIVING to
 * ATTACKING, RETURNING and FINISHED as the time left on the current leg runs out, or resolving the
 * attack at once for FINISH_NOW. The time left is recomputed from the clock on each call, so
 * callers poll execute repeatedly until the status is FINISHED.
 */
package com.brivofen.gota.colony.invokers.taskforce;

import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.Date;

public class AttackOperation implements IActivityOperation{
	private Activity activityToRemove = null;
	/**
	 * Written on every call; the invoker's single instance serves all attack activities, so this
	 * holds only the last computed value.
	 */
	private long arrivalTime;
	
	@Override
	public void execute(android.app.Activity parent,final com.brivofen.gota.vo.client.Activity activity, final TaskForceCallBack callBack) {
		activityToRemove = null; 
		if (activity.getStatus() == Activity.STATUS.FINISHED) {return;}
		long travelTime = ActivitiesManager.getTravelTime(activity);
		// update current status
		final MapLocation mapLocation = activity.getMapLocation();
		// Milliseconds left on the current leg: start 10,000, travel 60,000, now 40,000 gives
		// 30,000; the value goes negative once the leg is over.
		arrivalTime = activity.getStartTime() + travelTime - new Date().getTime();
		if (activity.getStatus() == Activity.STATUS.FINISH_NOW) {
			ActivitiesManager.attackLocation(parent, activity, mapLocation, activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), false, false);
			callBack.onCompleted(activity);
			activity.setStatus(Activity.STATUS.FINISHED);
			return;
		} else if (activity.getStatus() == Activity.STATUS.ARRIVING) {
			activity.setMessage(String.format("Arrival in %s", DateUtils.getBuildTimeString(arrivalTime)));
			if (arrivalTime < 5 * ArmyManager.SECOND) {
				activity.setStatus(Activity.STATUS.ATTACKING);
				activity.setMessage("Attacking");
			}
		} else if (activity.getStatus() == Activity.STATUS.ATTACKING) {
			if (arrivalTime <= 0) {
				ActivitiesManager.attackLocation(parent, activity, mapLocation, activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), false, true);
				activity.setStatus(Activity.STATUS.RETURNING);
				// Restarting the clock makes later calls time the return leg from this moment.
				activity.setStartTime(new Date().getTime());
			}
		} else if (activity.getStatus() == Activity.STATUS.RETURNING) {
			activity.setMessage(String.format("Return in %s", DateUtils.getBuildTimeString(arrivalTime)));
			if (arrivalTime <=0) {
				callBack.onCompleted(activity);
				activity.setStatus(Activity.STATUS.FINISHED);
				CommonlDialogs.showGeneralMessageToast(parent, "Your task force returned to base");
			}
		}
	}

	
	
	
}
