/*
 * Routes each task-force activity to the step handler for its type. One lazily created instance
 * holds one handler per type, so every activity of a type shares that handler object, and invoke
 * passes the screen, activity and callback straight through.
 */
package com.brivofen.gota.colony.invokers.taskforce;

import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.vo.client.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesInvoker {
	private Map<Activity.ActivityType, IActivityOperation> activities = null;

	private final ExplorationOperation explorationOperation = new ExplorationOperation();;
	private final AttackOperation attackOperation = new AttackOperation();;
	private final ReinforceOutpostOperation reinforceOutpostOperation = new ReinforceOutpostOperation();;
	private final ReinforceOutpostAttackOperation reinforceOutpostAttackOperation = new ReinforceOutpostAttackOperation();;
	private final ShipOutpostResourcesOperation shipOutpostResourcesOperation = new ShipOutpostResourcesOperation();
	
	private static ActivitiesInvoker activityInvoker = null;

	private ActivitiesInvoker() {
		// Field initializers run before the constructor body, so the handler fields already hold
		// their objects when the map is filled.
		activities = new HashMap<Activity.ActivityType, IActivityOperation>() {{
		    put(Activity.ActivityType.EXPLORATION, explorationOperation);
		    put(Activity.ActivityType.ATTACK, attackOperation);
		    put(Activity.ActivityType.REINFORCE_OUTPOST, reinforceOutpostOperation);
		    put(Activity.ActivityType.REINFORCE_OUTPOST_ATTACK, reinforceOutpostAttackOperation);
		    put(Activity.ActivityType.SHIP_OUTPOST_RESOURCES, shipOutpostResourcesOperation);
		}};
	}

	public static ActivitiesInvoker getInstance() {
		if (activityInvoker == null) {
			activityInvoker = new ActivitiesInvoker();
		}

		return activityInvoker;
	}

	public void invoke(android.app.Activity parent, com.brivofen.gota.vo.client.Activity activity, TaskForceCallBack callBack) {
		// The type must be one of the five mapped keys; any other type gets null from the map and
		// the call throws NullPointerException.
		activities.get(activity.getActivityType()).execute(parent, activity, callBack);
	}
}
