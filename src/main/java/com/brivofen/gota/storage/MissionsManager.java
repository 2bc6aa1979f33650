/*
 * Fills a mission details view from a Mission and carries out missions against the shared army
 * state in ArmyManager.army. updateMissionDetails writes the title, up to three requirement rows,
 * the reward rows and the action button label. doMission checks the requirements, deducts them and
 * saves the army. applyMissionSuccess grants the rewards and sets the mission's progress entry to
 * 100, and getCompletedMissions counts those entries. getRequirements supplies the fixed
 * requirement table by mission id.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionsManager {


	/**
	 * Requirement key used by missions 100 and 101; doMission treats every key other than GOLD,
	 * this one included, as an attack unit name looked up through ArmyManager.
	 */
	public static final String SUCCESSFULL_ATTACKS="successfull_attacks";
	/**
	 * Requirement key for gold; doMission compares its amount with the army's resources, and the
	 * requirement rows show it with the image named "GOLD".
	 */
	public static final String GOLD="gold";

	/**
	 * Each step finds its views by id inside missionsDetailsView, so that view must come from a
	 * layout that holds every id used below.
	 */
	public static void updateMissionDetails(Mission mission, View missionsDetailsView, Activity act) {

		updateTitle(mission,missionsDetailsView);

		updateRequirements(mission, missionsDetailsView);

		updateRewards(mission, missionsDetailsView);

		updateActionText(mission,missionsDetailsView);	
	}


	private static void updateTitle(Mission mission, View missionsDetailsView) {
		ImageView thumbnailIv=(ImageView)missionsDetailsView.findViewById(R.id.thumbnailImageView);
		thumbnailIv.setImageResource(ImageUtils.getImageByName(mission.getImageName()));

		TextView title=(TextView)missionsDetailsView.findViewById(R.id.tvMission);
		title.setText(mission.getTitle());

		TextView subTitle=(TextView)missionsDetailsView.findViewById(R.id.tvMissionSubTitle);
		subTitle.setText(mission.getDescription());
	}


	/**
	 * Maps the first three requirement entries, in the map's iteration order, onto rows 5, 6 and 7
	 * and makes each filled row visible. Any entry after the third still advances index but is not
	 * displayed. For example, mission 5 has three unit entries and fills all three rows, while
	 * mission 1 fills only row 5.
	 */
	private static void updateRequirements(Mission mission, View missionDetailsView) {
		int index=0;
		for(Map.Entry<String, Integer> entry:mission.getRequirements().entrySet()){
			
			if(index==0){
				LinearLayout container=(LinearLayout)missionDetailsView.findViewById(R.id.line5Container);
				container.setVisibility(View.VISIBLE);

				TextView label = (TextView)missionDetailsView.findViewById(R.id.line5Label);				
				label.setText(getRequirementText(entry.getKey()));

				TextView value = (TextView)missionDetailsView.findViewById(R.id.line5Value);
				value.setText(String.valueOf(entry.getValue()));
				ImageView iv=(ImageView)missionDetailsView.findViewById(R.id.line5Iv);
				// The gold key is lower case, so its icon is requested by the upper-case name;
				// other keys use the requirement name itself as the image name.
				if(entry.getKey().equals(GOLD)){
					iv.setImageResource(ImageUtils.getImageByName("GOLD"));
				}else{
					iv.setImageResource(ImageUtils.getImageByName(entry.getKey()));
				}
				
			}else if(index==1){
				LinearLayout container=(LinearLayout)missionDetailsView.findViewById(R.id.line6Container);
				container.setVisibility(View.VISIBLE);

				TextView label = (TextView)missionDetailsView.findViewById(R.id.line6Label);
				label.setText(getRequirementText(entry.getKey()));

				TextView value = (TextView)missionDetailsView.findViewById(R.id.line6Value);
				value.setText(String.valueOf(entry.getValue()));
				ImageView iv=(ImageView)missionDetailsView.findViewById(R.id.line6Iv);
				if(entry.getKey().equals(GOLD)){
					iv.setImageResource(ImageUtils.getImageByName("GOLD"));
				}else{
					iv.setImageResource(ImageUtils.getImageByName(entry.getKey()));
				}
				
			}else if(index==2){
				LinearLayout container=(LinearLayout)missionDetailsView.findViewById(R.id.line7Container);
				container.setVisibility(View.VISIBLE);

				TextView label = (TextView)missionDetailsView.findViewById(R.id.line7Label);
				label.setText(getRequirementText(entry.getKey()));

				TextView value = (TextView)missionDetailsView.findViewById(R.id.line7Value);
				value.setText(String.valueOf(entry.getValue()));	
				ImageView iv=(ImageView)missionDetailsView.findViewById(R.id.line7Iv);
				if(entry.getKey().equals(GOLD)){
					iv.setImageResource(ImageUtils.getImageByName("GOLD"));
				}else{
					iv.setImageResource(ImageUtils.getImageByName(entry.getKey()));
				}
				
			}
			index++;
		}

	}


	/**
	 * Row 1 shows the black coin reward, and row 2 shows the reward name and icon for the
	 * mission's reward type. Row 2's quantity is always 1, matching the single Reward that
	 * applyMissionSuccess adds.
	 */
	private static void updateRewards(Mission mission, View missionDetailsView) {
		LinearLayout container=(LinearLayout)missionDetailsView.findViewById(R.id.line1Container);
		container.setVisibility(View.VISIBLE);				

		TextView value2 = (TextView)missionDetailsView.findViewById(R.id.line1Value);		
		value2.setText(String.valueOf(mission.getBlackCoinsReward()));

		LinearLayout container2=(LinearLayout)missionDetailsView.findViewById(R.id.line2Container);
		container2.setVisibility(View.VISIBLE);				

		TextView label3 = (TextView)missionDetailsView.findViewById(R.id.line2Label);
		label3.setText(String.valueOf(RewardManager.gerRewardNameByType(mission.getRewardType())));
		TextView value3 = (TextView)missionDetailsView.findViewById(R.id.line2Value);		
		value3.setText(String.valueOf(1));
		// set icon
		ImageView iv2=(ImageView)missionDetailsView.findViewById(R.id.line2Iv);
		iv2.setImageResource(RewardManager.getImageForType(mission.getRewardType()));
	}


	/**
	 * Only the gold key gets a fixed label; every other key, the attack counter key included, goes
	 * through GeneralUtils.getUnitsPlural. Switching on a null name throws NullPointerException.
	 */
	private static String getRequirementText(String requirementName) {
	
		switch (requirementName) {
		case GOLD:
			return "Gold";

		
		default:
			return GeneralUtils.getUnitsPlural(requirementName);
		}
	}


	private static void updateActionText(Mission mission, View missionDetailsView) {
		Button goButton=(Button)missionDetailsView.findViewById(R.id.btnOk);		
		// Supply request missions get the label SUPPLY; every other mission type shows GO.
		String buttonText= mission.getMission_type().equals(Mission.MISSION_TYPE.SUPPLY_REQUEST)?"SUPPLY":"GO";		
		goButton.setText(buttonText);		
	}


	/**
	 * Each call builds a new map with double-brace initialization, which is an anonymous HashMap
	 * subclass. Ids outside the listed cases, such as 10, return null. Keys other than GOLD must
	 * match attack unit names exactly, because doMission looks them up verbatim.
	 */
	public static HashMap<String, Integer> getRequirements(int missionId) {

		switch(missionId){
		case 1:
			return new HashMap<String,Integer>(){{
				put(GOLD, 15000);        
			}};
		case 2:
			return new HashMap<String,Integer>(){{
				put("Infantry platoon", 15);        
			}};
		case 3:
			return new HashMap<String,Integer>(){{
				put("Heavy artillery battery", 15);  
				put("Heavy tanks platoon", 15);  
			}};
		case 4:
			return new HashMap<String,Integer>(){{
				put(GOLD, 30000);         
			}};	
		case 5:
			return new HashMap<String,Integer>(){{
				put("Special reconnaissance team", 30);  
				put("Special observation unit", 30);  
				put("Armored reconnaissance team", 30);  
			}};
		case 6:
			return new HashMap<String,Integer>(){{
				put("Destroyer squadron", 30);         
			}};	
		case 7:
			return new HashMap<String,Integer>(){{
				put(GOLD, 50000);        
			}};
		case 8:
			return new HashMap<String,Integer>(){{
				put("Fighter aircraft squadron", 45);   
				put("Destroyer squadron", 45);   
			}};
		case 9:
			return new HashMap<String,Integer>(){{
				put("Bomb squadron", 45);     
				put("Submarin squadron", 45);   
			}};
		case 100:
			return new HashMap<String,Integer>(){{
				put(SUCCESSFULL_ATTACKS, 50);  
			}};
		case 101:
			return new HashMap<String,Integer>(){{
				put(SUCCESSFULL_ATTACKS, 300);  
			}};
		default:
			return null;
		}
	}


	/**
	 * Returns true only after every requirement has been met and deducted. On failure nothing is
	 * deducted, and a toast names the kind of requirement that failed.
	 */
	public static boolean doMission(Mission mission, Activity act, View missionDetailsView) {
		boolean hasGold=true;
		boolean hasUnits=true;

		Map<String, Integer> requirements=mission.getRequirements();

		// The first failing entry stops the scan, so at most one flag can turn false. For example,
		// if mission 8 needs 45 fighter squadrons and the army has 40, hasUnits becomes false and
		// the destroyer entry is not checked. A unit absent from the army counts as unmet.
		for(Map.Entry<String, Integer> entry:requirements.entrySet()){

			if(entry.getKey().equals(GOLD)){
				if(ArmyManager.army.getResources() < entry.getValue()){
					hasGold=false;
					break;
				}
			}else{
				if(ArmyManager.getAttackUnitByName(entry.getKey()) == null ||
						ArmyManager.getAttackUnitByName(entry.getKey()).getAmount() < entry.getValue()){
					hasUnits=false;
					break;
				}
			}

		}

		if(!hasUnits){
			Toast.makeText(act, "Units requirements are not met! Build the required units", Toast.LENGTH_LONG).show();
			return false;
		}

		// Reaching the else branch means every entry passed the scan, so each guarded subtraction
		// below takes effect; the action buttons are made invisible before the deduction.
		if(!hasGold){
			Toast.makeText(act, "Gold requirement is not met! Produce more gold", Toast.LENGTH_LONG).show();
			return false;
		}else{

			LinearLayout buttonsContainer=(LinearLayout)missionDetailsView.findViewById(R.id.actionsButtonsContainer);
			buttonsContainer.setVisibility(View.INVISIBLE);				

			for(Map.Entry<String, Integer> entry:requirements.entrySet()){

				if(entry.getKey().equals(GOLD)){
					if(ArmyManager.army.getResources() >=entry.getValue()){
						// Example: a 30000 gold requirement with 42000 resources leaves 12000.
						ArmyManager.army.setResources(ArmyManager.army.getResources()-entry.getValue());	
					}
				}else{
					if(ArmyManager.getAttackUnitByName(entry.getKey()).getAmount() >=entry.getValue()){
						ArmyManager.getAttackUnitByName(entry.getKey()).setAmount(ArmyManager.getAttackUnitByName(entry.getKey()).getAmount()-entry.getValue());
					}
				}
			}
			//Save army on local
			ArmyManager.saveArmyOnLocal(act);
			
			MediaManager.getInstance().playFx(act, MediaManager.FX_PLACE_ITEM);
			MediaManager.getInstance().playFx(act, MediaManager.FX_MILESTONE_ACHIEVED);
			
			// The army has already been saved at this point, so the deduction persists whatever
			// happens to the view afterwards.
			ImageView iv=(ImageView)missionDetailsView.findViewById(R.id.completedIv);
			iv.setVisibility(View.VISIBLE);
			AnimationTool.fadeIn(iv, 1500, 1);
			
			return true;
		}
	}


	/**
	 * Grants rewards without checking any requirement, which leaves that check to doMission. It
	 * adds one Reward of the mission's reward type, the black coin reward, one successful attack,
	 * and a progress value of 100 for the mission id.
	 */
	public static void applyMissionSuccess(Mission mission,Activity act) {
		
		//Add reward
		List<Reward> rewards=ArmyManager.army.getRewards();
		// A null reward list on the army is replaced by a new list, which setRewards then stores
		// back.
		if(rewards==null){
			rewards=new ArrayList<Reward>();
		}	
		rewards.add(new Reward(mission.getRewardType(), 1));		
		ArmyManager.army.setRewards(rewards);
		
		//Add black coins 
		ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() +mission.getBlackCoinsReward());
		//Update total sucessful
		ArmyManager.army.setTotalSuccessfullAttacks(ArmyManager.army.getTotalSuccessfullAttacks()+1);					
		//Update mission progress
		ArmyManager.army.getMissionsProgress().put(mission.getId(), 100);
		//save army on local
		ArmyManager.saveArmyOnLocal(act);
	}


	/**
	 * Counts progress values equal to 100, the value applyMissionSuccess writes. A value such as
	 * 50 is not counted, and an empty progress map gives 0.
	 */
	public static int getCompletedMissions(Army army) {
		int c=0;
		for(Integer val:army.getMissionsProgress().values()){
			if(val==100){
				c++;
			}
		}
		return c;
	}



}
