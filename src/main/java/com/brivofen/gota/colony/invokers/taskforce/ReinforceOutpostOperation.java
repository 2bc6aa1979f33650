/*
 * Advances a task force sent to reinforce an outpost by one step per call: it counts down the
 * outbound leg, then passes the units and outpost name to ActivitiesManager.reinforceOutpost with
 * the last flag true and marks the activity FINISHED, with no return leg. FINISH_NOW makes the
 * same call at once with the flag false.
 */
package com.brivofen.gota.colony.invokers.taskforce;

import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.Date;
import java.util.List;

public class ReinforceOutpostOperation implements IActivityOperation {
	private Activity activityToRemove = null;
	/**
	 * Written on every call; the invoker's single instance serves all activities of this type, so
	 * this holds only the last computed value.
	 */
	private long arrivalTime;
	
	@Override
	public void execute(android.app.Activity parent,final com.brivofen.gota.vo.client.Activity activity, final TaskForceCallBack callBack) {
		activityToRemove = null; 
		if (activity.getStatus() == Activity.STATUS.FINISHED) {return;}
		long travelTime = ActivitiesManager.getTravelTime(activity);
		// update current status
		final MapLocation mapLocation = activity.getMapLocation();
		// Milliseconds left on the outbound leg: start 5,000, travel 20,000, now 22,000 gives
		// 3,000.
		arrivalTime = activity.getStartTime() + travelTime - new Date().getTime();
		if (activity.getStatus() == Activity.STATUS.FINISH_NOW) {
			List<ArmyUnitAmount> units = activity.getTotalUnitsForAttack();
			ActivitiesManager.reinforceOutpost(parent, activity, mapLocation, mapLocation.getOutpostName(), units, activity.isWithCommanderSquad(), false);
			callBack.onCompleted(activity);
			activity.setStatus(Activity.STATUS.FINISHED);
			return;
		} else if (activity.getStatus() == Activity.STATUS.ARRIVING) {
			activity.setMessage(String.format("Arrival in %s", DateUtils.getBuildTimeString(arrivalTime)));
			if (arrivalTime < 5 * ArmyManager.SECOND) {
				activity.setStatus(Activity.STATUS.ATTACKING);
				activity.setMessage(String.format("Reinforcing Outpost %s", mapLocation.getOutpostName()));
			}
		} else if (activity.getStatus() == Activity.STATUS.ATTACKING) {
			if (arrivalTime <= 0) {
				List<ArmyUnitAmount> units = activity.getTotalUnitsForAttack();
				ActivitiesManager.reinforceOutpost(parent, activity, mapLocation, mapLocation.getOutpostName(), units, activity.isWithCommanderSquad(), true);
				// The callback runs before FINISHED is set, in the same order as the FINISH_NOW
				// path.
				callBack.onCompleted(activity);
				activity.setStatus(Activity.STATUS.FINISHED);
			}
		} else if (activity.getStatus() == Activity.STATUS.RETURNING) {
			// No status change happens here, so this toast repeats on every call while the
			// activity is RETURNING.
			CommonlDialogs.showGeneralMessageToast(parent, String.format("%s outpost reinforced",mapLocation.getOutpostName()));
		}
	}

	
}
