/*
 * Advances an exploration task force by one step per call: it counts down the outbound leg,
 * explores the map location when that leg ends, times the return leg, then tells the world map the
 * exploration finished. FINISH_NOW explores at once and skips the return leg.
 */
package com.brivofen.gota.colony.invokers.taskforce;

import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.Date;

public class ExplorationOperation implements IActivityOperation {
	private Activity activityToRemove = null;
	private long arrivalTime;
	
	@Override
	public void execute(android.app.Activity parent,final com.brivofen.gota.vo.client.Activity activity, final TaskForceCallBack callBack) {
		activityToRemove = null; 
		if (activity.getStatus() == Activity.STATUS.FINISHED) {return;}
		long travelTime = ActivitiesManager.getTravelTime(activity);
		// update current status

		final MapLocation mapLocation = activity.getMapLocation();
		// Recomputed from the clock in milliseconds on every call, so a late call simply finds the
		// value already at or below zero.
		arrivalTime = activity.getStartTime() + travelTime - new Date().getTime();
		if (activity.getStatus() == Activity.STATUS.FINISH_NOW) {
			ActivitiesManager.exploreLocation(parent, activity, mapLocation, activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), false);
			callBack.onCompleted(activity);
			activity.setStatus(Activity.STATUS.FINISHED);
			return;
		} else if (activity.getStatus() == Activity.STATUS.ARRIVING) {
			activity.setMessage(String.format("Arrival in %s", DateUtils.getBuildTimeString(arrivalTime)));
			// Below five ArmyManager.SECOND units the status moves to ATTACKING, used here as the
			// on-site phase and labelled Exploring; the exploration itself waits until the time
			// reaches zero.
			if (arrivalTime < 5 * ArmyManager.SECOND) {
				activity.setStatus(Activity.STATUS.ATTACKING);
				activity.setMessage("Exploring");
			}
		} else if (activity.getStatus() == Activity.STATUS.ATTACKING) {
			if (arrivalTime <= 0) {
				ActivitiesManager.exploreLocation(parent, activity, mapLocation, activity.getTotalUnitsForAttack(), activity.isWithCommanderSquad(), true);
				activity.setStatus(Activity.STATUS.RETURNING);
				// With the start reset to now, the next calls measure the return leg from this
				// moment.
				activity.setStartTime(new Date().getTime());
			}
		} else if (activity.getStatus() == Activity.STATUS.RETURNING) {
			activity.setMessage(String.format("Return in %s", DateUtils.getBuildTimeString(arrivalTime)));
			if (arrivalTime <=0) {
				// The world map is told by activity id before the toast, the callback and the
				// final status.
				ColonyWorldMapManager.handleExploreFinished(activity.getId(),parent);
				CommonlDialogs.showGeneralMessageToast(parent, "Your task force returned to base");
				callBack.onCompleted(activity);
				activity.setStatus(Activity.STATUS.FINISHED);
			}
		}
	}

	
	
	
}
