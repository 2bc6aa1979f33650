/*
 * Advances a task force sent to reinforce an outpost attack by one step per call. It counts down
 * the outbound leg, then hands the units, the activity's attack and the outpost name to
 * ActivitiesManager.reinforceOutpostAttack and finishes; unlike the attack and exploration
 * handlers it has no return leg. FINISH_NOW makes the same hand-off at once with the last flag
 * false.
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

public class ReinforceOutpostAttackOperation implements IActivityOperation{
	private Activity activityToRemove = null;
	private long arrivalTime;
	
	@Override
	public void execute(android.app.Activity parent,final com.brivofen.gota.vo.client.Activity activity, final TaskForceCallBack callBack) {
		activityToRemove = null; 
		if (activity.getStatus() == Activity.STATUS.FINISHED) {return;}
		long travelTime = ActivitiesManager.getTravelTime(activity);
		// update current status
		final MapLocation mapLocation = activity.getMapLocation();
		// Milliseconds left: start 0, travel 90,000, now 95,000 gives -5,000, so an ATTACKING
		// activity is resolved on this call.
		arrivalTime = activity.getStartTime() + travelTime - new Date().getTime();
		if (activity.getStatus() == Activity.STATUS.FINISH_NOW) {
			List<ArmyUnitAmount> units = activity.getTotalUnitsForAttack();
			ActivitiesManager.reinforceOutpostAttack(parent, activity, mapLocation, mapLocation.getOutpostName(), activity.getAttack(), units, activity.isWithCommanderSquad(), false);
			callBack.onCompleted(activity);
			activity.setStatus(Activity.STATUS.FINISHED);
			return;
		} else if (activity.getStatus() == Activity.STATUS.ARRIVING) {
			activity.setMessage(String.format("Arrival in %s", DateUtils.getBuildTimeString(arrivalTime)));
			// The label switches to the reinforcement message a little before arrival; the
			// hand-off itself waits for zero.
			if (arrivalTime < 5 * ArmyManager.SECOND) {
				activity.setStatus(Activity.STATUS.ATTACKING);
				activity.setMessage(String.format("Reinforcing outpost attack on %s", mapLocation.getOutpostName()));
			}
		} else if (activity.getStatus() == Activity.STATUS.ATTACKING) {
			if (arrivalTime <= 0) {
				List<ArmyUnitAmount> units = activity.getTotalUnitsForAttack();
				ActivitiesManager.reinforceOutpostAttack(parent, activity, mapLocation, mapLocation.getOutpostName(), activity.getAttack(), units, activity.isWithCommanderSquad(), true);
				callBack.onCompleted(activity);
				// Status goes straight to FINISHED; nothing in this class sets RETURNING.
				activity.setStatus(Activity.STATUS.FINISHED);
			}
		} else if (activity.getStatus() == Activity.STATUS.RETURNING) {
			// The status is left as is, so this toast repeats on each call while the activity
			// stays RETURNING.
			CommonlDialogs.showGeneralMessageToast(parent, String.format("%s outpost attack reinforced",mapLocation.getOutpostName()));
		}
	}

	
}
