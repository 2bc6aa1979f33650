/*
 * Lists clans as rows showing rank, member count against the 50-member limit, a flag looked up
 * from the clan's symbol code, the clan name and its worth. The player's own clan is found by
 * comparing ids with ArmyManager.army and is shown bold with a suffix. An arrow is shown on every
 * clan that still has room when the player has no clan, or on the player's own clan when they have
 * one.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.List;

public class ClanItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {
	/**
	 * Member limit, both printed in each row and used to decide whether a clan still has room.
	 */
	public static final int MAX_MEMBERS_IN_CLAN = 50;

    
     Context context;
     List<ClanItem> clanItems;
     
     private View root = null;

     public ClanItemsAdapter(Context context, List<ClanItem> clanItems) {
          this.context = context;
          this.clanItems = clanItems;
     }

     @Override
     public int getCount() {
          return clanItems.size();
     }

     @Override
     public Object getItem(int pos) {
          return clanItems.get(pos);
     }

     @Override
     public long getItemId(int pos) {
          return 0;
     }

     @Override
     public View getView(final int position, View view, ViewGroup viewGroup) {

    	// Binding errors are caught and ignored, leaving the row partly filled.
    	try {

	    	  if (view == null) {
	    		  
	    	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	      this.root = inflater.inflate(R.layout.clan_item_content, viewGroup, false);
	    	  
	    	  } else {
	    		  this.root = view;
	    	  }
	      
	    	     
	    	     TextView clanValue = (TextView)root.findViewById(R.id.clanValue);
	    	     clanValue.setText("#" + clanItems.get(position).getRank());
	    	     
		    	 TextView membersSizeValue = (TextView)root.findViewById(R.id.membersSizeValue);
		    	 // Example: 12 members is shown as 12/50.
		    	 membersSizeValue.setText(String.valueOf(clanItems.get(position).getMembersCount() + "/" + MAX_MEMBERS_IN_CLAN));
		    		 
		    	    
		    	 TableLayout container = (TableLayout)root.findViewById(R.id.container);
	    		 // clan flag from the symbol code
	    	 
		    	 ImageView clanImage = (ImageView)root.findViewById(R.id.clanImage);
		    	 // The symbol code is looked up as a country ISO code. An unknown code clears the
		    	 // image, so a recycled row shows no stale flag.
		    	 CountryDescriptor country = CountriesManager.getCountryByISO(clanItems.get(position).getSymbolCode());
		    	 if (country != null) {
		    		 clanImage.setImageResource(country.getFlag());
		    	 } else {
		    		 clanImage.setImageDrawable(null);
		    	 }
	    	     
	    	
	
				    TextView nameValue = (TextView)root.findViewById(R.id.nameValue);
				    
				    nameValue.setText(clanItems.get(position).getName());
	    		   
				    
				    TextView worthValue = (TextView)root.findViewById(R.id.worthValue);
				    worthValue.setText(String.valueOf(clanItems.get(position).getWorth()));
				    
				    // show the arrow if there is space in this clan (max 50) or it is your clan
				    
				    
				    ImageView ivArrow = (ImageView)root.findViewById(R.id.ivArrow);
				    // Example: with no clan, a clan of 49 members shows the arrow and one of 50
				    // hides it. With a clan, only the row whose id matches the player's clan id
				    // shows it. These checks need ArmyManager.army to be set.
				    if (ArmyManager.army.getClanId() == null && clanItems.get(position).getMembersCount() < MAX_MEMBERS_IN_CLAN) {
				    	ivArrow.setVisibility(View.VISIBLE);
				    } else if (ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId())) {
				    	ivArrow.setVisibility(View.VISIBLE);
				    } else {
				    	ivArrow.setVisibility(View.INVISIBLE);
				    }
				    
					// Both branches set the typeface, because a recycled row may still be bold
					// from the player's clan.
					if (ArmyManager.army.getClanId() != null && clanItems.get(position).getId().equals(ArmyManager.army.getClanId())) {
					    nameValue.setTypeface(null, Typeface.BOLD);
					    nameValue.setText(clanItems.get(position).getName() + " (your clan)");
					} else {
					    nameValue.setTypeface(null, Typeface.NORMAL);
						nameValue.setText(clanItems.get(position).getName());
					}
					 
	    		     
	    } catch (Exception ex) {
	    	
	    }
    			          
         return this.root;
     }
     
     @Override
     public boolean isEmpty() {
			return clanItems.size() == 0;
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
