/*
 * Shows a full-screen ranking screen with three tabs (Colonies, Clans, Countries) over a
 * ViewPager, and listeners keep the tabs and pages in sync in both directions. onCreate reads an
 * optional SHOW_FRAGMENT extra before initTabs runs, so an extra equal to CLANS opens the second
 * page instead of the first. System bars are hidden on creation and again on every focus change.
 * The analytics screen is recorded on each resume.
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
import com.brivofen.gota.adapters.RanksPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.AnalyticsManager;

public class RanksActivity extends AppCompatActivity {
    /**
     * Intent extra key; its value is compared with CLANS to choose the starting page.
     */
    public static String SHOW_FRAGMENT = "SHOW_FRAGMENT";
    public static String CLANS = "CLANS";
    private String showFragments = null;

    private ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this call comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranks);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        showFragments = getIntent().getStringExtra(SHOW_FRAGMENT);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        updateUI();
        initTabs();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
    }

    private void updateUI() {
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RanksActivity.this.onBackPressed();
            }
        });
    }

    private void initTabs() {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Colonies"));
        tabLayout.addTab(tabLayout.newTab().setText("Clans"));
        tabLayout.addTab(tabLayout.newTab().setText("Countries"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        //Creating our pager adapter
        RanksPagerAdapter adapter = new RanksPagerAdapter(getSupportFragmentManager());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Keeping tabs and pager pages in sync
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The tab position is passed straight to setCurrentItem, so tab i selects page i; the page
        // change listener above moves the tab back in step when the user swipes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Index 1 is the second tab, "Clans"; any other value, or no extra at all, leaves the
        // pager on page 0.
        if(showFragments != null && showFragments.equals(CLANS)){
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is logged, not only the first open.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.RANKS);
    }
}
