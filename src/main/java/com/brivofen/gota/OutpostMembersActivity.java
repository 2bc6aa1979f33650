/*
 * Full-screen activity that shows an outpost's membership as tabs over a ViewPager. onCreate hides
 * the title, the status bar and the action bar, wires the back button, and builds the tabs. It
 * then shows an intro dialog until the flag for that dialog has been saved through
 * TutorialManager. The second tab, the managers panel, is added only when OutpostManager reports
 * that the player manages OutpostManager.lastVisitedOutpost, so that static value is read at
 * creation time. Tab taps and page swipes are kept in step by listeners running in both
 * directions.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.OutpostMembersAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;

public class OutpostMembersActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because the window rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpost_members);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // System UI is hidden again in onWindowFocusChanged because it can reappear when the
        // window regains focus, for example after a dialog closes.
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        updateUI();
        initTabs();
        showFirstTimeMembers(this);
    }

    private void showFirstTimeMembers(final Activity activity) {
        // Either button sets the flag to true and saves it locally, so once the dialog has been
        // dismissed it is not offered again.
        if(!TutorialManager.getTutorialValue("OUTPOSTS_FIRST_MEMBERS")) {
            DialogManager.showGeneralDialog(
                    activity,
                    activity.getLayoutInflater(),
                    "OUTPOST MEMBERS",
                    "This screen contains the manager and the members of the outposts.",
                    "In order to join an outpost, the member should be on the same clan the manager is. Join requests and approvals are managed in the 'MANAGERS PANEL'. Outpost members enjoy the same harvesting\u00a0amount\u00a0and trophies as the manager.",
                    -1,
                    false,
                    true,
                    "OK",
                    "",
                    new GeneralDialogCallBack(){
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_MEMBERS", true);
                            TutorialManager.saveOnLocal(activity);
                        }

                        @Override
                        public void onCancel() {
                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_MEMBERS", true);
                            TutorialManager.saveOnLocal(activity);
                        }
                    },
                    true
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
    }

    /**
     * Swaps the clan container for the no-clan container. Both ids must exist in
     * activity_outpost_members, or findViewById returns null and setVisibility throws.
     */
    private void showNoClan() {
        FrameLayout clanLayout = (FrameLayout) findViewById(R.id.clanContainer);
        FrameLayout noClanLayout = (FrameLayout) findViewById(R.id.noClanContainer);
        clanLayout.setVisibility(View.GONE);
        noClanLayout.setVisibility(View.VISIBLE);
    }

    private void updateUI() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The on-screen back button behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }

    private void initTabs(){
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Members"));
        // The tab count is 1 or 2, depending on whether the player manages the last visited
        // outpost. The outpost is passed as is, even when it is null.
        if(OutpostManager.isManagerInOutpost(OutpostManager.lastVisitedOutpost))
            tabLayout.addTab(tabLayout.newTab().setText("Managers Panel"));
        // GRAVITY_FILL spreads the one or two tabs across the full width of the tab bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Pages come from the adapter, which is given only the fragment manager and no tab count.
        final OutpostMembersAdapter adapter = new OutpostMembersAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // Swiping selects the matching tab. The tab listener below does the reverse and moves the
        // pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index, so tab 0 maps to page 0 and
                // tab 1 to page 1.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from another screen logs this screen again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.OUTPOST_MEMBERS);
    }
}
