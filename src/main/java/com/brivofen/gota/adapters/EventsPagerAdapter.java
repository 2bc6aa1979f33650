package com.brivofen.gota.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.EventsActiveFragment;
import com.brivofen.gota.EventsLeadersFragment;

/**
 * Pager for the events screen. Pages 0 and 1 follow the tabs Active and Leaders added by
 * EventsActivity. Both fragments read the current event from their EventsActivity host.
 */
public class EventsPagerAdapter extends FragmentPagerAdapter {

    public EventsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // active event fragment
            return new EventsActiveFragment();
        case 1:
            // event leaders fragment
            return new EventsLeadersFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
