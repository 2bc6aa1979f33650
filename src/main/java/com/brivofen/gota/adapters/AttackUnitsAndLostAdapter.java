/*
 * Shows a map from unit name to a pair of numbers as list rows. Each row prints the name followed
 * by a colon, then the pair's first value and its second value. Keys are copied into an array once
 * in the constructor, so a position indexes the map in its iteration order at that moment.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;

import java.util.Map;

public class AttackUnitsAndLostAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {

	 Map<String, Pair<Long, Long>> units; 
	 
	 /**
	  * Snapshot of the map's keys; entries added to the map afterwards have no position here.
	  */
	 private String[] unitsKeys;
	
     Context context;
     private View root = null;
	 private ImageView imageView;

     public AttackUnitsAndLostAdapter(Context context, Map<String, Pair<Long, Long>> units) {
    	 
          this.context = context;
          
          this.units = units;
          // A null map leaves unitsKeys null.
          if (units != null) {
        	  unitsKeys = units.keySet().toArray(new String[units.size()]);
          }
          
          
     }

     @Override
     public int getCount() {
          return units.size();
     }

     @Override
     public Object getItem(int pos) {
    	 // Returns the Pair stored under the key at this position, not the key itself.
    	 return units.get(unitsKeys[pos]);
     }

     @Override
     public long getItemId(int pos) {
          return 0;
     }

     @Override
     public View getView(final int position, View view, ViewGroup viewGroup) {

    	// Binding errors are caught and ignored, and the row is returned as it stands.
    	try {

		    	  if (view == null) {
		    		  
		    	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	      this.root = inflater.inflate(R.layout.attack_unit_and_lost_item, viewGroup, false);
		    	  
		    	  } else {
		    		  this.root = view;
		    	  }
		      
		      
				    TextView line1Label = (TextView)root.findViewById(R.id.line1Label);
				    // Example: the key Tanks is shown as Tanks: on the label.
				    line1Label.setText(String.format("%s:", unitsKeys[position]));
				    
				    TextView line1Value = (TextView)root.findViewById(R.id.line1Value);
				    // The Pair's first and second values fill the two value cells in that order.
				    line1Value.setText(String.valueOf(units.get(unitsKeys[position]).first));
				    
				    TextView line2Value = (TextView)root.findViewById(R.id.line2Value);
				    line2Value.setText(String.valueOf(units.get(unitsKeys[position]).second));
	    		     

    	}  catch (Exception ex) {
    		
    	}
    		          
         return this.root;
     }
     
     @Override
     public boolean isEmpty() {
 		return units.size() == 0;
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
 
     @Override
     public void onClick(View v) {}
}
