/*
 * Builds the account screen's pager pages from the shared ArmyManager.army field. With no army the
 * pager has a single page, a SettingsFragment. With an army it has three pages, profile, find and
 * settings, chosen by index; getItem and getCount read the same field, so both must see the same
 * value.
 */
package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.FindFragment;
import com.brivofen.gota.ProfileFragment;
import com.brivofen.gota.SettingsFragment;
import com.brivofen.gota.storage.ArmyManager;

public class AccountPagerAdapter extends FragmentPagerAdapter {

	public AccountPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int index) {

    	if (ArmyManager.army == null) {
    		return new SettingsFragment();
    	}
    	
        switch (index) {
        case 0:
            // Profile fragment
            return new ProfileFragment();
        case 1:
            // Find fragment
            return new FindFragment();
        case 2:
            // Settings fragment
            return new SettingsFragment();
        }
 
        // Reached only for an index outside 0 to 2 while an army exists, which getCount keeps the
        // pager from asking for.
        return null;
    }
 
    @Override
    public int getCount() {

    	if (ArmyManager.army == null) {
    		// no army yet - only settings
    		return 1;
    	}
    	
        return 3;
    }
}
