package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.ClanChallengesFragment;
import com.brivofen.gota.ClanFragment;
import com.brivofen.gota.ClanMembersFragment;

/**
 * Pager for the clan screen. Pages 0..2 follow the tabs Info, Members and Challenges added by
 * ClansActivity.
 */
public class ClansPagerAdapter extends FragmentPagerAdapter {

    public ClansPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // clan info fragment
            return new ClanFragment();
        case 1:
            // clan members fragment
            return new ClanMembersFragment();
        case 2:
            // clan challenges fragment
            return new ClanChallengesFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
