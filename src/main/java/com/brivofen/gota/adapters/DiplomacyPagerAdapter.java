package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.DiplomacyGeneralFragment;
import com.brivofen.gota.DiplomacyMessagesFragment;
import com.brivofen.gota.DiplomacyWarsFragment;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.MessageType;

/**
 * Pager for the diplomacy screen. Pages 0..2 follow the tabs Country, Relationships and Country
 * Messages added by DiplomacyActivity.
 */
public class DiplomacyPagerAdapter extends FragmentPagerAdapter {

    public DiplomacyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
        case 0:
            // country fragment
            return new DiplomacyGeneralFragment();
        case 1:
            // wars / relationships fragment
            return new DiplomacyWarsFragment();
        case 2:
            // The country room is a group chat keyed by the player's country code. Without an army
            // only the message type is passed; the fragment then shows its empty state.
            Fragment f = new DiplomacyMessagesFragment();
            Bundle args = new Bundle();
            if (ArmyManager.army != null && ArmyManager.army.getCountryCode() != null) {
                String countryCode = ArmyManager.army.getCountryCode();
                CountryDescriptor country = CountriesManager.getCountryByISO(countryCode);
                args.putString(DiplomacyMessagesFragment.TO_ID, countryCode);
                args.putString(DiplomacyMessagesFragment.TO, country != null ? country.getName() : countryCode);
            }
            args.putString(DiplomacyMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
            f.setArguments(args);
            return f;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
