package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.WarlogColonyFragment;
import com.brivofen.gota.WarlogGlobalNewsFragment;

/**
 * Pager for the war log screen. Pages 0 and 1 follow the tabs Task Force and Global News added by
 * WarLogActivity.
 */
public class WarlogPagerAdapter extends FragmentPagerAdapter {

    public WarlogPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // colony (task force) log fragment
            return new WarlogColonyFragment();
        case 1:
            // global news fragment
            return new WarlogGlobalNewsFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
