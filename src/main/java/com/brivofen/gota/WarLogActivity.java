/*
 * Hosts the war log as a full-screen screen with two tabs, Task Force and Global News, backed by a
 * ViewPager using WarlogPagerAdapter. onCreate sets window flags before inflating the layout,
 * wires the back button, builds the tabs, then moves the pager to the tab index from the launching
 * intent. A pair of listeners keeps tab taps and pager swipes in step. Selecting the second tab
 * shows a one-time Global News tutorial whose flag is stored through TutorialManager.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.adapters.WarlogPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class WarLogActivity extends AppCompatActivity {

    public static final int REFRESH_MILISECONDS = 10000;
    public static final String INTENT_SHOW_TAB_INDEX = "showTabIndex";

    public ListView warLogListView = null;
    private WarLogItemsAdapter warLogItemsAdapter = null;
    private String showFragments = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewFlipper viewFlipper;
    private Handler handler;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_war_log);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        initListeners();
        initTabs();

        // Defaults to 0, Task Force, when the intent has no extra. Passing 1 opens Global News,
        // and the pager listener then selects that tab, which can trigger the news tutorial.
        int showTabIndex = getIntent().getIntExtra(INTENT_SHOW_TAB_INDEX, 0);

        //set it after tabLayout is populated
        viewPager.setCurrentItem(showTabIndex);
    }

    private void initTabs() {
        //init tab layout buttons
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        //first fragment added to the tab being displayed
        tabLayout.addTab(tabLayout.newTab().setText("Task Force"));
        tabLayout.addTab(tabLayout.newTab().setText("Global News"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Kept as a final local so the anonymous tab listener can capture it; it shadows the field
        // of the same name until it is copied over at the end.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final WarlogPagerAdapter adapter = new WarlogPagerAdapter
                (getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Swipes on the pager move the tab indicator; the listener below covers the other
        // direction, with tab taps moving the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Position 1 is Global News because it was the second tab added.
                if (tab.getPosition() == 1)
                    checkFirstTimeNews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Without this copy the field stays null and the setCurrentItem call in onCreate would
        // throw.
        WarLogActivity.this.viewPager = viewPager;
    }

    private void checkFirstTimeNews() {
        // Only onOk records the flag, so each selection of the news tab shows the dialog again
        // until the player confirms it.
        if (!TutorialManager.getTutorialValue("WAR_LOG_GLOBAL_NEWS")) {
            DialogManager.showGeneralDialog(WarLogActivity.this, getLayoutInflater(),
                    "GLOBAL NEWS", "This is your global news.", "On this tab" +
                            " you will see global wars, outposts take overs and different events happening " +
                            "in the world", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("WAR_LOG_GLOBAL_NEWS", true);
                            TutorialManager.saveOnLocal(WarLogActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, false);
        }
    }

    private void initListeners() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarLogActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the screen on every resume, so returning from another screen is counted again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WAR_LOG);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, restoring full-screen after dialogs or other
        // windows have let the system bars reappear.
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
