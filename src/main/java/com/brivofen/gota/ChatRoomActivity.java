/*
 * Shows a full-screen message screen with six tabs, where a TabLayout and a ViewPager backed by
 * ChatRoomPagerAdapter are kept in step in both directions. On creation it reads one-shot flags
 * from MessagesManager, which other screens set before launching it, to choose the starting page.
 * It clears each flag after reading it so a later launch opens on the default page. updateUI wires
 * the back and join buttons, and the screen name is reported to analytics on every resume.
 */
package com.brivofen.gota;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ChatRoomPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class ChatRoomActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;
    public List<Message> messages;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //request window feature
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Also run again in onWindowFocusChanged, so the system bars and action bar are hidden
        // whenever the window regains focus.
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        updateUI();
        // Must run before the flag checks below, because they use viewPager, which is only
        // assigned here.
        initTabs();

        // Pages 3, 4 and 5 match the Private, Clan and Outpost tabs in initTabs order. If several
        // flags are set, the last one checked wins: with toMessages and fromClan both true, the
        // pager ends on page 4.
        if (MessagesManager.toMessages) {
            MessagesManager.toMessages = false;
            viewPager.setCurrentItem(3);
        }
        if (MessagesManager.fromClan) {
            MessagesManager.fromClan = false;
            viewPager.setCurrentItem(4);
        }
        if (MessagesManager.fromOutpost) {
            MessagesManager.fromOutpost = false;
            viewPager.setCurrentItem(5);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
    }


    private void updateUI() {
        Button btnBack = ((Button) findViewById(R.id.btnBack));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomActivity.this.onBackPressed();
            }
        });

        Button btnJoin = ((Button) findViewById(R.id.btnJoin));
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoToFacebookCommunity();
            }
        });

    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Getting Started"));
        tabLayout.addTab(tabLayout.newTab().setText("Tips and Tricks"));
        tabLayout.addTab(tabLayout.newTab().setText("General"));
        tabLayout.addTab(tabLayout.newTab().setText("Private messages"));
        tabLayout.addTab(tabLayout.newTab().setText("Clan messages"));
        tabLayout.addTab(tabLayout.newTab().setText("Outpost messages"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final ChatRoomPagerAdapter adapter = new ChatRoomPagerAdapter
                (getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Moves the tab indicator when the user swipes; the tab listener below does the reverse
        // when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported in onResume rather than onCreate, so a return to this screen from another
        // activity is logged again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.CHAT_ROOM);
    }

    /**
     * The position must be within the six tabs: getTabAt returns null outside that range, and the
     * next call would then throw.
     */
    public void goToTab(int position) {
        viewPager.setCurrentItem(tabLayout.getTabAt(position).getPosition());
    }

    public void onGoToFacebookCommunity() {
        Uri uri = Uri.parse("https://community.example/groups/players");
        // If no installed app can handle the view intent, the exception is caught and a toast is
        // shown instead of the activity crashing.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this," unable to redirect to FB community public group", Toast.LENGTH_LONG).show();
        }

    }

}
