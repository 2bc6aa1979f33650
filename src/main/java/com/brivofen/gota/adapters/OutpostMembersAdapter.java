package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.OutpostManagersFragment;
import com.brivofen.gota.OutpostMembersFragment;
import com.brivofen.gota.colony.vo.OutpostManager;

/**
 * Pager for the outpost members screen. Page 0 is the members list; page 1, the managers panel,
 * exists only for a manager of the last visited outpost, matching the tabs OutpostMembersActivity
 * adds.
 */
public class OutpostMembersAdapter extends FragmentPagerAdapter {

    public OutpostMembersAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // members fragment
            return new OutpostMembersFragment();
        case 1:
            // managers panel fragment
            return new OutpostManagersFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // Must match the activity's tabs: the managers panel only for a manager of the outpost.
        if (OutpostManager.isManagerInOutpost(OutpostManager.lastVisitedOutpost)) {
            return 2;
        }
        return 1;
    }
}
