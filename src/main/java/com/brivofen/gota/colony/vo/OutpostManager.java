package com.brivofen.gota.colony.vo;

import android.app.Activity;
import android.widget.Toast;

import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.OutpostActiveAttackCallBack;
import com.brivofen.gota.dialogs.TakeoverCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Static in-memory outpost state plus the server calls that act on outposts.
 */
public class OutpostManager {
	
	/**
	 * Enum to describe the attack status of an outpost.
	 * 
	 */
	public enum OutpostAttackStatus {
		/**
		 * Marker icons compare a location's status string with IDLE.name(), so renaming these
		 * constants changes which icon is drawn.
		 */
		IN_PROGRESS,
		IDLE;
	}
	
	
	
	/*
	 * Static
	 * ******
	 * */
	public static Outpost lastVisitedOutpost;
	public static MapLocation lastVisitedMapLocation;
	/**
	 * Keyed by outpost name, so two outposts with the same name overwrite each other.
	 */
	public static Map<String, Outpost> outposts;
	
	/**
	 * Retrieves the outposts.
	 * 
	 * @return
	 */
	public static Map<String, Outpost> getOutposts() {
		// Created lazily, so callers never get null.
		if (outposts == null) {
			outposts = new HashMap<String, Outpost>();
		}
		
		return outposts;
	}
	
	/**
	 * Instantiates the initial rndItems list
	 * 
	 * @return
	 */
	private static Map<String, RndItem> getInitialRndItems() {
		
		// Starts every research item known to ColonyGameModel at level 0.
		Map<String, RndItem> rndItems = new HashMap<String, RndItem>();
		for (String rndItemName : ColonyGameModel.getInstance().researchOutpostInformation.keySet()) {
			rndItems.put(rndItemName, new RndItem(rndItemName, 0));
		}
		return rndItems;
	}
	
	/**
	 * Persists an Outpost in the in-memory outposts map.
	 * 
	 * @param outpost
	 * @param updateLastVisitedOutpost
	 */
	public static void persistOutpostOnMemory(Outpost outpost, boolean updateLastVisitedOutpost) {
		//if outposts is null, create the map
		if (outposts == null) {
			outposts = new HashMap<String, Outpost>();
		}
		
		//persist
		outposts.put(outpost.getName(), outpost);
		
		// Only when requested does this outpost also become lastVisitedOutpost.
		if (updateLastVisitedOutpost) {
			lastVisitedOutpost = outpost;
		}
	}

	/**
	 * Saves outpost to server
	 * 
	 * @param activity
	 * @param outpost
	 */
	public static void saveOutpostOnServer(Activity activity, Outpost outpost, final GeneralDialogCallBack generalDialogCallBack) {
		// On success the server's returned outpost replaces the in-memory copy by name.
		// lastVisitedOutpost is left unchanged.
		RemoteService.getInstance().getOutpostServiceApi().updateOutpost(ArmyManager.army.getAccessToken(), 
				outpost.getId(), outpost, new Callback<Outpost>() {
			@Override
			public void success(Outpost outpost, Response response) {
				//persist outpost on memory
				if (outposts == null) {
					outposts = new HashMap<String, Outpost>();
				}
				outposts.put(outpost.getName(), outpost);
				
				//callback
				if (generalDialogCallBack != null) generalDialogCallBack.onOk();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(activity, "Error updating outpost!", Toast.LENGTH_LONG).show();
				
				//callback
				if (generalDialogCallBack != null) generalDialogCallBack.onCancel();
			}
		});
	}

	/**
	 * Checks to see if the current army ID is a member
	 * of this outpost.
	 * 
	 * @param outpost
	 * @return
	 */
	public static boolean isMemberInOutpost(Outpost outpost) {
		// A null member list counts as not a member.
		if (outpost.getMembers() != null) {
			for (ArmyItem armyItem : outpost.getMembers()) {
				if (armyItem.getId().equals(ArmyManager.army.getId())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Checks to see if the current army ID is a manager
	 * of this outpost.
	 * 
	 * @param outpost
	 * @return
	 */
	public static boolean isManagerInOutpost(Outpost outpost) {
		if (outpost.getManagers() != null) {
			for (ArmyItem armyItem : outpost.getManagers()) {
				if (armyItem.getId().equals(ArmyManager.army.getId())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the manager in this outpost
	 * 
	 * @param outpost
	 * @return
	 */
	public static ArmyItem getOutpostManager(Outpost outpost) {
		if (outpost.getManagers() != null) {
			// Returns the first listed manager. It returns null only for a null list; an empty
			// list makes get(0) throw.
			return outpost.getManagers().get(0);
		}
		
		return null;
	}
	
	/**
	 * Takes over an outpost for the current player.
	 * 
	 * @param activity
	 * @param outpost
	 */
	public static void takeOverOutpost(Activity activity, Outpost outpost, final TakeoverCallBack takeoverCallBack) {
		// On success the taken-over outpost is stored and becomes lastVisitedOutpost before the
		// callback runs.
		RemoteService.getInstance().getOutpostServiceApi().takeoverOutpost(ArmyManager.army.getAccessToken(), outpost.getId(), 
				new Callback<Outpost>() {
			@Override
			public void success(Outpost takenOverOutpost, Response response) {
				//memory
				persistOutpostOnMemory(takenOverOutpost, true);
				
				//callback
				if (takeoverCallBack != null) takeoverCallBack.onSuccess(takenOverOutpost);
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				//callback
				if (takeoverCallBack != null) takeoverCallBack.onFail();
				
				Toast.makeText(activity, "Failed to take over outpost!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Initiates an attack on an outpost.
	 * 
	 * @param activity
	 * @param outpost
	 */
	public static void initiateAttack(Activity activity, Outpost outpost, final GeneralDialogCallBack generalDialogCallBack) {
		RemoteService.getInstance().getOutpostServiceApi().initiateAttack(ArmyManager.army.getAccessToken(), outpost.getId(), 
										new Callback<Outpost>() {
			@Override
			public void success(Outpost resultOutpost, Response response) {
				//notify success
				Toast.makeText(activity, "Attack initiated successfully!", Toast.LENGTH_LONG).show();
				
				//persist outpost
				persistOutpostOnMemory(resultOutpost, true);
				
				//callback
				if (generalDialogCallBack != null) generalDialogCallBack.onOk();
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				// The failure toast shows Retrofit's own error message.
				Toast.makeText(activity, retrofitError.getMessage(), Toast.LENGTH_LONG).show();
				
				//callback
				if (generalDialogCallBack != null) generalDialogCallBack.onCancel();
			}
		});
	}
	
	/**
	 * Gets an ongoing attack on an outpost.
	 * 
	 * @param activity
	 * @param outpost
	 * @param outpostActiveAttackCallBack
	 */
	public static void getOutpostActiveAttack(Activity activity, Outpost outpost, 
			final OutpostActiveAttackCallBack outpostActiveAttackCallBack) {
		// The callback must be non-null here, because both outcomes call it without a check.
		RemoteService.getInstance().getOutpostServiceApi().getActiveAttack(ArmyManager.army.getAccessToken(), outpost.getId(), 
				new Callback<Attack>() {
			@Override
			public void success(Attack attack, Response response) {
				// A null attack body is reported the same way as a request failure, through
				// onNotFound.
				if (attack != null) {
					outpostActiveAttackCallBack.onFound(attack);
				} else {
					//pass to failure
					outpostActiveAttackCallBack.onNotFound();
				}
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				outpostActiveAttackCallBack.onNotFound();
			}
		});
	}
	
	/**
	 * Converts an outpost type to a visual-friendly name
	 * 
	 * @param outpostType
	 * @return
	 */
	public static String convertOutpostTypeToVisualName(ColonyWorldMapManager.OutpostType outpostType) {
		// Unlisted types return null. A null outpostType throws when the switch evaluates it.
		switch(outpostType) {
		case GROUND:
			return "Ground Outpost";
		case AIR:
			return "Air Outpost";
		case SEA:
			return "Sea Outpost";
		default:
			return null;
		}
	}
	
	/**
	 * Retrieves a text to describe the outpost.
	 * 
	 * @param outpost
	 * @return
	 */
	public static String getTextByOutpost(Outpost outpost) {
		// For example, an AIR outpost gives "Air Outpost ships Power panels using " followed by
		// GeneralUtils' plural of "Air Carrier".
		return String.format("%s ships %s using %s", convertOutpostTypeToVisualName(outpost.getOutpostType()), getResourceByOutpostType(outpost.getOutpostType()), 
				GeneralUtils.getUnitsPlural(getCargoUnitByOutpostType(outpost.getOutpostType())));
	}

	/**
	 * Retrieves cargo unit by outpost type.
	 * 
	 * @param outpostType
	 * @return
	 */
	public static String getCargoUnitByOutpostType(ColonyWorldMapManager.OutpostType outpostType) {
		switch(outpostType) {
		case GROUND:
			return "Rhyno";
		case AIR:
			return "Air Carrier";
		case SEA:
			return "Dorado";
		default:
			return null;
		}
	}
	
	/**
	 * Retrieves the resource cargo by outpost type
	 * 
	 * @param outpostType
	 * @return
	 */
	public static String getResourceByOutpostType(ColonyWorldMapManager.OutpostType outpostType) {
		switch(outpostType) {
		case GROUND:
			return "Gold";
		case AIR:
			return "Power panels";
		case SEA:
			return "Oil";
		default:
			return null;
		}
	}

	/**
	 * Gets the colony resource type by outpost type.
	 * 
	 * @param outpostType
	 * @return
	 */
	public static ColonyGameModel.ResourceType getResourceTypeByOutpostType(ColonyWorldMapManager.OutpostType outpostType) {
		switch(outpostType) {
		case GROUND:
			return ColonyGameModel.ResourceType.GOLD;
		case AIR:
			return ColonyGameModel.ResourceType.POWER;
		case SEA:
			return ColonyGameModel.ResourceType.OIL;
		default:
			return null;
		}
	}

	/**
	 * Retrieves the total number of members and managers
	 * 
	 * @param outpost
	 * @return
	 */
	public static int getTotalMemebrsAndManagers(Outpost outpost) {
		// Null lists count as zero. An army listed as both manager and member is counted twice.
		int total = 0;
		
		//take into account managers
		total += (outpost.getManagers() == null) ? 0 : outpost.getManagers().size();
		
		//take into account members
		total += (outpost.getMembers() == null) ? 0 : outpost.getMembers().size();
		
		return total;
	}

	/**
	 * Calculates the RND capacity of this outpost. 
	 * 
	 * @param outpost
	 * @return
	 */
	public static int calculateRndCapacity(Outpost outpost) {
		// The "Outpost Capacity" item must exist. Level n reads the upgrade at index n-1 of the
		// research table, as the Army Control research does.
		if (outpost.getRndItems().get("Outpost Capacity").getLevel() == 0) {
			// The base capacity is 5.
			return 5;
		} else {
			// For example, a level whose upgrade is 3 gives a capacity of 8.
			ResearchInformation rndCapacityRI = ColonyGameModel.getInstance().researchOutpostLevelInformation.get("Outpost Capacity")
							.get(outpost.getRndItems().get("Outpost Capacity").getLevel() - 1);
			return 5 + rndCapacityRI.getUpgrade();
		}
	}
	
}
