package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.ClansRanksFragment;
import com.brivofen.gota.ColoniesRanksFragment;
import com.brivofen.gota.CountriesRanksFragment;

/**
 * Pager for the ranks screen. Pages 0..2 follow the tabs Colonies, Clans and Countries added by
 * RanksActivity, which opens page 1 directly when asked for the clans list.
 */
public class RanksPagerAdapter extends FragmentPagerAdapter {

    public RanksPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // colonies ranks fragment
            return new ColoniesRanksFragment();
        case 1:
            // clans ranks fragment
            return new ClansRanksFragment();
        case 2:
            // countries ranks fragment
            return new CountriesRanksFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
