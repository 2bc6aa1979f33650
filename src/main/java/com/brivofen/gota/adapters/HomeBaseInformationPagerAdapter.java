package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.CountryFragment;
import com.brivofen.gota.HQFragment;
import com.brivofen.gota.WorldMapFragment;

/**
 * Information pager of the home base. Page 0 is the general (country) overview, page 1 the base
 * itself (HQ), where HomeBaseActivity opens, and page 2 the world map, so the player swipes left
 * or right from the base.
 */
public class HomeBaseInformationPagerAdapter extends FragmentPagerAdapter {

    public HomeBaseInformationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // general overview fragment
            return new CountryFragment();
        case 1:
            // home base fragment
            return new HQFragment();
        case 2:
            // world map fragment
            return new WorldMapFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
