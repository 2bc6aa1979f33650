/*
 * Supplies the pages of an intro pager. For positions 0 to 5, getItem builds a new
 * IntroItemFragment and gives it a Bundle with four string arguments: image, side_image, title and
 * text. getCount fixes the page count at 6, so the pager never asks for a position outside the
 * switch. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
 * when a page's fragment must first be made.
 */
package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.IntroItemFragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {
    /**
     * The FragmentManager passed in hosts the page fragments, and the pager adds and reattaches
     * them through it.
     */
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment and Bundle. The arguments are set before the fragment
        // is returned, because setArguments must happen before the fragment is attached.
        Fragment fragment = new IntroItemFragment();
        Bundle args = new Bundle();

        // Every case fills the same four keys, so the fragment gets all of them for any valid
        // page. The image values are passed as name strings, not resource ids.
        switch (position) {
            case 0:
                args.putString("image", "INTRO_0");
                args.putString("side_image", "BODY_11");
                args.putString("title", "WELCOME!");
                args.putString("text", "Colony Commander offers you an exciting experience in leading your own colony to prosperity and success.");
                fragment.setArguments(args);
                return fragment;
            case 1:
                args.putString("image", "INTRO_1");
                args.putString("side_image", "BODY_2");
                args.putString("title", "EXPLORE UNKNOWN TERRITORIES");
                args.putString("text", "Send scouts across the world map to scan various locations. Explore for resources, attack vicious pirates and rebels, and discover interesting locations");
                fragment.setArguments(args);
                return fragment;
            case 2:
                args.putString("image", "INTRO_2");
                args.putString("side_image", "BODY_17");
                args.putString("title", "EXPAND YOUR BASE OPERATIONS");
                args.putString("text", "Claim new territory by taking over outposts. Outposts harvest resources and reveal more outposts around them. Bring your clan members to settle in your outposts");
                fragment.setArguments(args);
                return fragment;
            case 3:
                args.putString("image", "INTRO_3");
                args.putString("side_image", "BODY_4");
                args.putString("title", "EXPLOIT RESOURCES");
                args.putString("text", "Build production buildings to produce valuable resources. Gather resources in your outposts and ship them to your colony.");
                fragment.setArguments(args);
                return fragment;
            case 4:
                args.putString("image", "INTRO_4");
                args.putString("side_image", "BODY_1");
                args.putString("title", "EXTERMINATE");
                args.putString("text", "Attack rival players to keep them away from your outposts. Weaken your rivals to rule events and pass them in rankings.");
                fragment.setArguments(args);
                return fragment;
            case 5:
                args.putString("image", "INTRO_5");
                args.putString("side_image", "BODY_14");
                args.putString("title", "LEAD THE WAY!");
                args.putString("text", "Colony Commander covers a wide range of aspects in managing a colony. Enjoy the adventure and good luck!");
                fragment.setArguments(args);
                return fragment;
        }

        // Reached only for positions outside 0 to 5. Because getCount is 6, the pager does not
        // request them. Adding a page needs both a new case here and a larger count.
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases. For example, a count of 7 would make getItem(6)
        // return null.
        return 6;
    }
}
