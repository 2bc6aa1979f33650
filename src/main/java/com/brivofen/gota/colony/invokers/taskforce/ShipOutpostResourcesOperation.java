/*
 * Advances a resource shipment from an outpost by one step per call: it counts down the travel
 * time, then passes the outpost name, the activity's attack and the units to
 * ActivitiesManager.shipOutpostResources with the last flag true and finishes without a return
 * leg. FINISH_NOW makes the same call at once with the flag false.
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

public class ShipOutpostResourcesOperation implements IActivityOperation {
	private Activity activityToRemove = null;
	private long arrivalTime;
	
	@Override
	public void execute(android.app.Activity parent,final com.brivofen.gota.vo.client.Activity activity, final TaskForceCallBack callBack) {
		activityToRemove = null; 
		if (activity.getStatus() == Activity.STATUS.FINISHED) {return;}
		long travelTime = ActivitiesManager.getTravelTime(activity);
		// update current status

		final MapLocation mapLocation = activity.getMapLocation();
		// Milliseconds left: start 0, travel 30,000, now 12,000 gives 18,000.
		arrivalTime = activity.getStartTime() + travelTime - new Date().getTime();
		if (activity.getStatus() == Activity.STATUS.FINISH_NOW) {
			ActivitiesManager.shipOutpostResources(parent, activity, mapLocation, mapLocation.getOutpostName(), activity.getAttack(), activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), false);
			callBack.onCompleted(activity);
			activity.setStatus(Activity.STATUS.FINISHED);
			return;
		} else if (activity.getStatus() == Activity.STATUS.ARRIVING) {
			activity.setMessage(String.format("Arrival in %s", DateUtils.getBuildTimeString(arrivalTime)));
			if (arrivalTime < 5 * ArmyManager.SECOND) {
				activity.setStatus(Activity.STATUS.ATTACKING);
				// The shipped message is set once fewer than five ArmyManager.SECOND units remain,
				// before the shipment is resolved when the time reaches zero.
				activity.setMessage(String.format("Resources shipped from %s", mapLocation.getOutpostName()));
			}
		} else if (activity.getStatus() == Activity.STATUS.ATTACKING) {
			if (arrivalTime <= 0) {
				ActivitiesManager.shipOutpostResources(parent, activity, mapLocation, mapLocation.getOutpostName(), activity.getAttack(), activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), true);
				callBack.onCompleted(activity);
				// Finishes directly; RETURNING is never set by this class.
				activity.setStatus(Activity.STATUS.FINISHED);
			}
		} else if (activity.getStatus() == Activity.STATUS.RETURNING) {
			// The status stays RETURNING, so the toast shows again on every call.
			CommonlDialogs.showGeneralMessageToast(parent, String.format("Resources shipped from %s",mapLocation.getOutpostName()));
		}
	}

	
}
