/*
 * Entry screen for clans. When ArmyManager holds no cached clan, it shows a no-clan panel whose
 * buttons lead to creating or joining one. Otherwise it refetches the clan from the service and,
 * on success, builds a pager with three tabs. The choice is made once in onCreate, after updateUI
 * has wired the buttons. Full-screen mode is set on create and applied again on every focus
 * change.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ClansPagerAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Clan;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClansActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clans);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ScreenManager.hideSystemUI(ClansActivity.this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        updateUI();
        // The branch depends on the cached clan, not on the army's clan id; even with a cache, the
        // clan is fetched again before any tabs appear.
        if (ArmyManager.clan == null) {
            showNoClan();
        } else {
            getClanFromServer();
        }
    }

    private void getClanFromServer() {
        String token =
                ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getClansServiceApi().getClan(token, ArmyManager.army.getClanId(),
                new Callback<Clan>() {
                    @Override
                    public void success(Clan c, Response response) {
                        // Tabs are built only after the fresh clan is cached, so pages that read
                        // ArmyManager.clan see the refreshed data.
                        ArmyManager.clan = c;
                        initTabs();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure no tabs are built and the screen stays open.
                        Toast.makeText(ClansActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars and the action bar are hidden again on every focus change, whether focus
        // is gained or lost.
        ScreenManager.hideSystemUI(ClansActivity.this);
        getSupportActionBar().hide();
    }

    private void showNoClan(){
        FrameLayout clan = findViewById(R.id.clanContainer);
        FrameLayout noClan = findViewById(R.id.noClanContainer);
        // The clan panel is hidden and the no-clan panel is shown in its place.
        clan.setVisibility(View.GONE);
        noClan.setVisibility(View.VISIBLE);
    }

    private void updateUI(){
        Button back = (Button) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button create = (Button) findViewById(R.id.btnCreate);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the create and the join buttons finish this activity, so going back from
                // the next screen does not return here.
                Intent intent = new Intent(ClansActivity.this, CreateClanActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button join = (Button) findViewById(R.id.btnJoin);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClansActivity.this, RanksActivity.class);
                Toast.makeText(ClansActivity.this, "Select clan to join...", Toast.LENGTH_LONG).show();
                // The extra tells RanksActivity to open its clans view, where the player can pick
                // a clan to join.
                intent.putExtra(RanksActivity.SHOW_FRAGMENT, RanksActivity.CLANS);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initTabs(){
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in the order Info, Members, Challenges; the tab position is passed
        // straight to the pager, so this order must match the adapter's page order.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Info");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("Members");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("Challenges");
        tabLayout.addTab(tab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final ClansPagerAdapter adapter = new ClansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Two-way sync: swiping the pager selects the matching tab, and selecting a tab moves the
        // pager.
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
        // Reported to analytics as the MY_CLAN screen on every resume.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MY_CLAN);
    }
}
