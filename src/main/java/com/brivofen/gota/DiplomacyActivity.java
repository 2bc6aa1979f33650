/*
 * Runs the full-screen diplomacy screen. onCreate asks the server for its time through Retrofit
 * and starts a one-second ticker, and the answer decides what gets built. A successful answer
 * stores the time in the static serverTime, wires Back, builds the three tabs over a
 * DiplomacyPagerAdapter and opens the tab index passed in the launching intent. A failed one only
 * shows a toast and wires Back. Selecting a tab shows a first-visit tutorial dialog keyed by a
 * TutorialManager flag that OK sets and saves, and the ticker's Handler keeps running until
 * onDestroy removes its runnable.
 */
package com.brivofen.gota;

import android.app.Activity;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.DiplomacyPagerAdapter;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.server.ServerInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Full-screen diplomacy screen with three tabs (Country, Relationships, Country Messages). Tabs
 * are built only after the server time has arrived; the back button is wired either way.
 */
public class DiplomacyActivity extends AppCompatActivity
{
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewFlipper viewFlipper;
    private Activity visualHomeBaseActivity;
    private Handler handler;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ListView warLogListView = null;
    private WarLogItemsAdapter warLogItemsAdapter = null;
    private String showFragments = null;
    public static final String INTENT_SHOW_TAB_INDEX = "showTabIndex";
    public static final int REFRESH_MILISECONDS = 10000;
    /**
     * Static, so every instance of this activity shares it, and it keeps the value from the latest
     * successful server-time response.
     */
    public static long serverTime;
    /**
     * Counts time spent on this screen in units of ArmyManager.SECOND. startCountDown resets it to
     * 0 and each tick adds one unit, so after three ticks it holds 3 * ArmyManager.SECOND.
     */
    public int timePassedInScreen = 0;
    /**
     * Stays null until startCountDown creates it. Once it is non-null, startCountDown will not
     * start a second tick chain.
     */
    private Handler countDownHandler;

    /**
     * Re-posts itself after every run, so the single post in startCountDown keeps it ticking until
     * onDestroy removes the pending callback.
     */
    private Runnable countDownRunner = new Runnable()
    {
        @Override
        public void run()
        {
            timePassedInScreen += ArmyManager.SECOND;
            countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView, since a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diplomacy);
        // The fullscreen flag, hideSystemUI and hiding the support action bar together give an
        // edge-to-edge screen. onWindowFocusChanged repeats the last two on every focus change,
        // whether focus is gained or lost.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(DiplomacyActivity.this);
        getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        // The tabs are created in the response callback, so until it succeeds the screen shows no
        // tabs, and until it answers btnBack has no listener.
        getServerTime();
        startCountDown();
    }

    private void getServerTime()
    {
        RemoteService.getInstance().getGeneralServiceApi().getServerTime(new Callback<ServerInfo>()
        {
            @Override
            public void success(ServerInfo serverInfo, Response response)
            {
                // Order matters here: viewPager is only assigned inside initTabs, so the
                // setCurrentItem call below must come after it.
                serverTime = serverInfo.getServerTime();
                initListeners();
                initTabs();

                // Defaults to 0 (Country) when the intent carries no INTENT_SHOW_TAB_INDEX extra.
                // 1 opens Relationships and 2 opens Country Messages.
                int goToTabIndex = DiplomacyActivity.this.getIntent().getIntExtra(INTENT_SHOW_TAB_INDEX, 0);
                viewPager.setCurrentItem(goToTabIndex);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // Without the server time no tab is built; the error is told and Back still works.
                Toast.makeText(DiplomacyActivity.this, "Failed to get server time!", Toast.LENGTH_LONG).show();
                initListeners();
            }
        });
    }

    private void initTabs()
    {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Country"));
        tabLayout.addTab(tabLayout.newTab().setText("Relationships"));
        tabLayout.addTab(tabLayout.newTab().setText("Country Messages"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final DiplomacyPagerAdapter adapter = new DiplomacyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Makes the tab indicator follow swipes, while the listener below moves the pager on taps,
        // so pager and tabs stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                // Positions follow the order the tabs were added: 0 is Country, 1 is Relationships
                // and 2 is Country Messages, each with its own tutorial check.
                if(tab.getPosition() == 0)
                {
                    checkFirstCountry();
                }
                else if(tab.getPosition() == 1)
                {
                    checkFirstWars();
                }
                else if(tab.getPosition() == 2)
                {
                    checkFirstMessages();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

    }

    private void checkFirstCountry()
    {
        // The dialog appears on every selection of this tab while the flag is false. Only onOk
        // sets it; onCancel leaves it unchanged, so the dialog comes back next time.
        boolean tutorialhasWatched = TutorialManager.getTutorialValue("DIPLOMACY_COUNTRY_UNLOCKED");
        if(!tutorialhasWatched)
        {
            DialogManager.showGeneralDialog(DiplomacyActivity.this, getLayoutInflater(), "DIPLOMACY",
                    "Welcome to the 'diplomacy' screen",
                    "On this tab you can see some information on your country. " +
                            "The country score is based on the average trophies amount of all the colonies in the country.",
                    -1, false, true, "OK", null, new GeneralDialogCallBack()
                    {

                        @Override
                        public void onOk()
                        {
                            // The flag is set in memory and then persisted with saveOnLocal.
                            TutorialManager.setTutorialValue("DIPLOMACY_COUNTRY_UNLOCKED", true);
                            TutorialManager.saveOnLocal(DiplomacyActivity.this);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    }, false);
        }
    }

    private void checkFirstWars()
    {
        // Same first-visit pattern as checkFirstCountry, keyed by DIPLOMACY_WARS_UNLOCKED.
        boolean tutorialhasWatched = TutorialManager.getTutorialValue("DIPLOMACY_WARS_UNLOCKED");
        if(!tutorialhasWatched)
        {
            DialogManager.showGeneralDialog(DiplomacyActivity.this, getLayoutInflater(), "DIPLOMACY",
                    "Welcome to the 'relationships' tab",
                    "On this tab you can create new relationships with other countries. " +
                            "Vote for peace or war and once a war is declared, donate or attack " +
                            "rival colonies to win the war.",
                    -1, false, true, "OK", null, new GeneralDialogCallBack()
                    {

                        @Override
                        public void onOk()
                        {
                            TutorialManager.setTutorialValue("DIPLOMACY_WARS_UNLOCKED", true);
                            TutorialManager.saveOnLocal(DiplomacyActivity.this);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    }, false);
        }
    }

    private void checkFirstMessages()
    {
        // Same first-visit pattern as checkFirstCountry, keyed by DIPLOMACY_MESSAGES_UNLOCKED.
        boolean tutorialhasWatched = TutorialManager.getTutorialValue("DIPLOMACY_MESSAGES_UNLOCKED");
        if(!tutorialhasWatched)
        {
            DialogManager.showGeneralDialog(DiplomacyActivity.this, getLayoutInflater(), "DIPLOMACY",
                    "Welcome to the 'messages' tab",
                    "On this tab you will be able to chat with your country colonies",
                    -1, false, true, "OK", null, new GeneralDialogCallBack()
                    {

                        @Override
                        public void onOk()
                        {
                            TutorialManager.setTutorialValue("DIPLOMACY_MESSAGES_UNLOCKED", true);
                            TutorialManager.saveOnLocal(DiplomacyActivity.this);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    }, false);
        }
    }

    private void initListeners()
    {
        // Called from both the success and failure callbacks, so Back gets its listener once the
        // server-time request answers either way. The click goes through onBackPressed, which only
        // defers to the default behaviour.
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reported under AnalyticsManager.SCREEN.WAR_LOG each time the activity returns to the
        // foreground.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WAR_LOG);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(DiplomacyActivity.this);
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Null if startCountDown never ran. Otherwise, removing the pending runnable ends the
        // self-re-posting tick chain when the activity is destroyed.
        if(countDownHandler != null)
        {
            countDownHandler.removeCallbacks(countDownRunner);
        }
        super.onDestroy();
    }

    private void startCountDown()
    {
        // Resets the counter even when a ticker already runs, then returns early so the runnable
        // is never posted twice.
        timePassedInScreen = 0;
        if(countDownHandler != null)
        {
            return;
        }
        countDownHandler = new Handler();
        countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
    }
}
