package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.ClanFragment;
import com.brivofen.gota.CountryFragment;
import com.brivofen.gota.storage.ArmyManager;

/**
 * Information pager of the finance screen: the country page (taxes, mines and buildings) and,
 * when the player is in a clan, the clan page, so the player swipes between country and clan.
 * getItem and getCount must agree on ArmyManager.clan.
 */
public class FinanceInformationPagerAdapter extends FragmentPagerAdapter {

    public FinanceInformationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // country fragment
            return new CountryFragment();
        case 1:
            // clan fragment, only requested while the player has a clan (see getCount)
            return new ClanFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // ClanFragment needs ArmyManager.clan, so without a clan only the country page is shown.
        if (ArmyManager.clan == null) {
            return 1;
        }
        return 2;
    }
}
