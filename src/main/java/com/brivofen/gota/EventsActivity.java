/*
 * Hosts the full-screen events screen. It fetches the active event for the clan, colony and
 * country types, stores it in the public currentEvent field for the tab fragments, and only then
 * builds the Active and Leaders tabs with their pager. A non-null event also sets the shared
 * status and time-left values in EventsManager. A failed fetch only shows a toast, so no tabs are
 * built in that case.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.EventsPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.server.Event;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    public Event currentEvent;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Repeated in onWindowFocusChanged, so the system bars are hidden again each time the
        // window regains focus.
        ScreenManager.hideSystemUI(this);
        this.getSupportActionBar().hide();

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        initListeners();

        getActiveEventFromServer();
    }

    private void getActiveEventFromServer() {
        // Without a loaded army, no request is made and the tabs are never built.
        if(ArmyManager.army != null) {
            RemoteService.getInstance().getEventsServiceApi().getActiveEvent(ArmyManager.army.getAccessToken(), new ArrayList<EventsManager.EventType>() {{
                add(EventsManager.EventType.EVENT_CLAN);
                add(EventsManager.EventType.EVENT_COLONY);
                add(EventsManager.EventType.EVENT_COUNTRY);
            }}, new Callback<Event>() {
                @Override
                public void success(Event event, Response response) {
                    currentEvent = event;

                    // A null body means no active event; the tabs are still built and their
                    // fragments show the no-active-event panels.
                    if(currentEvent == null) {
                        initTabs();
                        return;
                    }

                    EventsManager.activeEventIndication = currentEvent.getEventStatus();
                    // Time left is start + duration − serverTime. Example: start 1000, duration
                    // 5000, serverTime 2000 gives 4000. For a scheduled event this total includes
                    // the wait before it starts.
                    EventsManager.eventTimeleft = currentEvent.getStartTime() + currentEvent.getDuration() - currentEvent.getServerTime();
                    initTabs();
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(EventsActivity.this, "Get events failed. Try again later...", Toast.LENGTH_LONG).show();
                    Log.i("EVENTS", "get events failed! " + error.getMessage());
                }
            });
        }
    }

    /**
     * Runs from the fetch callback, so the fragments created by the pager find currentEvent
     * already set.
     */
    private void initTabs() {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText("Active"));
        tabLayout.addTab(tabLayout.newTab().setText("Leaders"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final EventsPagerAdapter adapter = new EventsPagerAdapter
                (getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The two listeners keep both directions in sync: swiping the pager selects the matching
        // tab, and selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Position 1 is the Leaders tab, the second tab added above.
                if(tab.getPosition() == 1) {
                    checkFirstTime();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initListeners() {
        Button btnMap = (Button) findViewById(R.id.btnBack);
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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

        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.EVENTS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
        this.getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkFirstTime() {
    }
}
