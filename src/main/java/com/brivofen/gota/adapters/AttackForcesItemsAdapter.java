/*
 * Renders one list row per attack unit, showing its image, resource and black-coin costs, whether
 * it can be built, how many are owned, and a countdown bar while a build is pending. Build state
 * comes from the static CountersManager.buildCounters map, keyed by unit name. A row whose build
 * has run out, is flagged to finish now, or is drawn during the first-time tutorial is completed
 * by finishBuilding. That step adds the built units, saves army and counters, logs a war-log
 * event, sets dirty flags and asks the parent to refresh. In this adapter completion is detected
 * only while a row is being drawn.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Unit;

import java.util.List;

public class AttackForcesItemsAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {

	/**
	 * Holds the row view handed out by the latest getView call; each call overwrites it.
	 */
	private View root = null;
	private ImageView imageView;
    Context context;
    private ParentCallBack parentCallBack;  
    /**
     * Backing list read directly by every method, so its order is the row order.
     */
    List<AttackUnit> attackUnits;
    private HQCallBack hqCallBack;
    private ViewFlipper viewFlipper;

     /**
      * parentCallBack receives refresh() once a finished build has been applied to a unit.
      */
     public AttackForcesItemsAdapter(Context context, List<AttackUnit> attackUnits,
             HQCallBack hqCallBack, ParentCallBack parentCallBack) {
          this.context = context;
          this.hqCallBack = hqCallBack;
          this.parentCallBack = parentCallBack;
          this.attackUnits = attackUnits;
     }

     @Override
     public int getCount() {
          return attackUnits.size();
     }

     @Override
     public AttackUnit getItem(int pos) {
          return attackUnits.get(pos);
     }

     @Override
     public long getItemId(int pos) {
          // Every row reports id 0, which matches hasStableIds returning false.
          return 0;
     }

     @Override
     public View getView(final int position, View view, ViewGroup viewGroup) {

    	 // Any exception while binding is caught and ignored, and the row is returned in whatever
    	 // state it reached.
    	 try {
    		 
    	          // Reuses the recycled row when the list supplies one, otherwise inflates the
    	          // item layout without attaching it to the parent.
    	          if (view == null) {
    	        	  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	        	  root = inflater.inflate(R.layout.attack_forces_item_content, viewGroup, false);
                      
    	          } else {
    	        	  root = view;
    	          }

    		     
    		     FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
    		     ProgressBar buildProgressBar = (ProgressBar)root.findViewById(R.id.buildProgress);
    		     TextView progressValueView = (TextView)root.findViewById(R.id.progressValue);
    		     TextView buildingView = (TextView)root.findViewById(R.id.building);
    		     LinearLayout progressContainer = (LinearLayout)root.findViewById(R.id.progressContainer);
    		     
    		     imageView = (ImageView)root.findViewById(R.id.imageView);
    	        imageView.setImageResource(attackUnits.get(position).getImage());
    	        
    		     viewFlipper = (ViewFlipper)root.findViewById(R.id.viewFlipper);
    		     
    	        TextView costValue = (TextView)root.findViewById(R.id.costValue);
    	        costValue.setText(String.valueOf(attackUnits.get(position).getResourcesCost()));;
    	        
    	        long blackCoins = attackUnits.get(position).getBlackCoinsCost();
                TextView blackCoinsCostValue = (TextView)root.findViewById(R.id.blackCoinsCostValue);
                blackCoinsCostValue.setText(String.valueOf(blackCoins));
                LinearLayout blackCoinsContainer = (LinearLayout)root.findViewById(R.id.blackCoinsContainer);
                // A zero black-coin cost hides the whole black-coin group, so only units that cost
                // black coins show it.
                if (blackCoins == 0) {
                	blackCoinsContainer.setVisibility(View.GONE);
                } else {
                	blackCoinsContainer.setVisibility(View.VISIBLE);
                }
    	        
    	        
    	        // disabled
    	        String isUnitIsEnabled = ArmyManager.isAttackUnitEnabled(attackUnits.get(position));
    	        // isAttackUnitEnabled returns the text TRUE for a buildable unit and any other
    	        // text as the message shown over the row.
    	        View enabledContainer = root.findViewById(R.id.enabledContainer);
    	        TextView disabledMessage = (TextView)root.findViewById(R.id.disabledMessage);
    	        
    	        // Both branches set visibility because a recycled row may still show the previous
    	        // unit's overlay.
    	        if (isUnitIsEnabled.equals("TRUE")) {
    		        enabledContainer.setVisibility(View.INVISIBLE);
    		        disabledMessage.setVisibility(View.INVISIBLE);
    	        } else {
    		        enabledContainer.setVisibility(View.VISIBLE);
    		        disabledMessage.setVisibility(View.VISIBLE);
    		        disabledMessage.setText(isUnitIsEnabled);
    	        }
    	        
    		 	// update counters if under construction - show progress
     			if (CountersManager.buildCounters != null) {
     				
     				// Counters are keyed by unit name, so a pending build is found through
     				// getName().
     				if (CountersManager.buildCounters.containsKey(attackUnits.get(position).getName())) {
         		        
         				final Unit unit = attackUnits.get(position);
         				final BuildCounter bc = CountersManager.buildCounters.get(attackUnits.get(position).getName());
     	        	    
         				// totalTime is the absolute finish time, and subtracting startTime gives
         				// back the build duration. Example: start 1000 and build time 5000 give
         				// 6000; at now 3500, elapsed 2500 and duration 5000 are passed to
         				// getPercentage.
         				long totalTime = bc.getStartTime() + bc.getBuildTime();
         				
     	        	    int percente =  MathUtils.getPercentage(System.currentTimeMillis() - bc.getStartTime(), totalTime - bc.getStartTime());
     	        		
     	        	    progressContainer.setVisibility(View.VISIBLE);
     	        	    
     	        	    // The value passed is duration minus elapsed time; in the example above
     	        	    // that is 5000 minus 2500, giving 2500 ms.
     	        	    String countDown = DateUtils.getCountDownString(totalTime - bc.getStartTime() - (System.currentTimeMillis() - bc.getStartTime()));
     	        	    progressValueView.setText(countDown);
     			    
     	        	    buildProgressBar.setProgress(percente);
     	        	    buildingView.setText("Building" + " (" + bc.getBuildAmount() + ")");
     	        	    
     	        	    // Completes the build when the bar reaches 100, when the counter is
     	        	    // flagged to finish now, or whenever the tutorial's first-time flag is
     	        	    // set. Tutorial builds therefore finish on their first draw.
     	        	    if (percente >= 100 || bc.isFinishNow() || TutorialManager.isFirstTime) {
     	        	    	finishBuilding(progressContainer, (AttackUnit) unit, bc);
     	        	    }
     				} else {
     	        	    // Hidden for units without a counter, so a recycled row does not keep
     	        	    // another unit's progress bar.
     	        	    progressContainer.setVisibility(View.INVISIBLE);
     				}
     	        	  
     			} else {
     	        	// With no counter map at all, no row shows progress.
     	        	progressContainer.setVisibility(View.INVISIBLE);
     			}
    	        
    	        
    	        String unitName = String.valueOf(attackUnits.get(position).getName());
    	        TextView name = (TextView)root.findViewById(R.id.name);
    	        name.setText(unitName);
    	        TextView ownedValue = (TextView)root.findViewById(R.id.ownedValue);
    	        
    	        // These five exact unit names are shown as owned over a limit of 1, for example
    	        // 0/1. Any other name shows the plain amount, so renaming one of them changes how
    	        // it displays.
    	        if (unitName.equals("Sabotage platoon") || unitName.equals("Advanced hypersonic weapon")
    	        		|| unitName.equals("Stealth tanks platoon") || unitName.equals("Nuclear Bomber")
    	        		|| unitName.equals("Underwater aircraft carrier")) {
    	        	
    	        	ownedValue.setText(String.valueOf(attackUnits.get(position).getAmount()) + "/1");
    	        	
    	        } else {
    	        	ownedValue.setText(String.valueOf(attackUnits.get(position).getAmount()));
    	        }

        		
    	 } catch (Exception ex) {
    	 }
    	 
         return root;
     }

	/**
	 * Applies a finished build from a counter to its unit. It then saves the army and counter
	 * state, removes the counter, records a war-log event, sets the dirty flags and triggers a
	 * parent refresh.
	 */
	private void finishBuilding(LinearLayout progressContainer, AttackUnit unit, BuildCounter bc) {

		/* scenario 1: building progress bar ended - so take the finished units
		 * 
		 * task 0: calculate worth before and after to get the differential
		 * task 1: add amount to units
		 * task 2: remove counter
		 * task 3: show toast
		 * task 3: show message in event's log
		 * task 4: refresh all views
		 */
		
		
		// task 0: calculate worth before and after to get the differential
		long worthBefore = ArmyManager.calculateWorth();
		{
			// task 1: add amount to units
			long amount = bc.getBuildAmount(); 
			// Must stay between the two calculateWorth calls; the toast's worth gain is the
			// difference they measure around this change.
			unit.setAmount(unit.getAmount() + amount);
		}
		long worthAfter = ArmyManager.calculateWorth();
		// Example: worth 1200 before and 1350 after gives a deltaWorth of 150 for the toast.
		final long deltaWorth = worthAfter - worthBefore;
		
		// task 3: show toast
		ActionResult actionResult = new ActionResult(
				null, null, null, null, deltaWorth, false);
		// The context must be an Activity for this cast; otherwise the exception propagates to
		// getView's catch.
		ArmyManager.showActionResultsToast((Activity) context, actionResult);

		// save army on local 
		ArmyManager.saveArmyOnLocal(context);
		
		// update progress
		progressContainer.setVisibility(View.INVISIBLE);
		
		// task 2: remove counter
		CountersManager.deleteBuildCounter(bc);
		// Persists the counter map after the finished counter has been removed from it.
		CountersManager.saveCountersOnLocal(context);
		
		String title = bc.getBuildAmount() + " " + bc.getName();
		String message = context.getResources().getString(R.string.attack_force_ready);
		// The event time is the current time in milliseconds as returned by
		// System.currentTimeMillis.
		long timeInSeconds = System.currentTimeMillis();
		int image = unit.getImage(); 
		Event newEvent = new Event(title, message, timeInSeconds, image);
		WarLogManager.addLog(newEvent, context);
		
		
		// check flag for refreshing content on show fragment
		DirtyManager.updateAttackForces = true;
		// Flags mark attack forces and HQ content for reloading before the parent is told to
		// refresh.
		DirtyManager.updateHq = true;
		parentCallBack.refresh();
	}

	@Override
	public boolean isEmpty() {
		// Empty exactly when the backing list has no units.
		return attackUnits.size() == 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows carry no click handling of their own here.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
