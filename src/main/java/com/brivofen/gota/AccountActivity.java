/*
 * Builds a full-screen account screen whose tab strip and view pager stay in step in both
 * directions. Swiping the pager selects the matching tab, and tapping a tab moves the pager.
 * initTabs decides how many tabs to show by checking ArmyManager.army once, at creation. Its check
 * has to match the state AccountPagerAdapter uses, or a tab position would point to the wrong
 * page. The screen is reported to analytics on each resume.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.AccountPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;

/**
 * Account tabs: profile, find and settings, or only settings while there is no army yet (as
 * AccountPagerAdapter pages them). Back returns to the screen that opened it.
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * Kept as a field so the tab listener inside initTabs can move it.
     */
    private ViewPager viewPager;
    /**
     * Fetched once in onCreate and reused by every onResume.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Also called from onWindowFocusChanged, so the system bars are hidden again whenever
        // focus changes.
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTabs();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
    }

    private void initTabs() {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs must follow the adapter's pages.
        if (ArmyManager.army != null) {
            tabLayout.addTab(tabLayout.newTab().setText("Profile"));
            tabLayout.addTab(tabLayout.newTab().setText("Find"));
        }
        // Settings is added in both cases, so with no army it is the single tab at position 0.
        tabLayout.addTab(tabLayout.newTab().setText("Settings"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new AccountPagerAdapter(getSupportFragmentManager()));
        // Syncs pager to tabs; the listener below syncs tabs to pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index, which holds only while tabs
                // and pages are listed in the same order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ACCOUNT);
    }

    @Override
    public void onBackPressed() {
        // The on-screen back button also ends up here, so both simply close the screen.
        finish();
    }
}
