/*
 * Shows the clan list and sends each tap to the right place based on the army's level and clan id.
 * On every resume, refreshScreen loads clans either from the shared ArmyManager.clanItems cache
 * (when DirtyManager.updateClans is false) or from the clans service, and switches the ViewFlipper
 * between its pending (0), list (1) and empty (2) children. The create/HQ button and the list rows
 * both check level 3 and clan membership before opening ClanHQActivity, CreateClanActivity or a
 * join dialog. A successful join updates ArmyManager and DirtyManager, clears the cache and
 * refreshes, so the list is fetched again.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ClanItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClansActivity_old extends AppCompatActivity {

    /**
     * Screen tag written into every action log entry this activity records.
     */
    public static String SCREEN_NAME = "Clans";
    private LinearLayout btnCreateClan;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static final int REFRESH_MILISECONDS = 5000;
    public ListView clansListView = null;
    private ClanItemsAdapter clansItemsAdapter = null;
    private Handler handler;

    private ViewFlipper viewFlipper;
    private LinearLayout viewFlipperContainer;
    TextView clanRankValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_clans);

        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
        // updateUI must run here because it binds viewFlipper, and onResume's refreshScreen calls
        // setDisplayedChild on that field straight away.
        updateUI();
        setClicks();
    }

    /**
     * For armies below level 3, shows the level dialog, and its OK callback leaves the screen
     * through onBackPressed; Cancel keeps the user here.
     */
    private void checkIfUserCanSeeClans(){
        long armyLevel = ArmyManager.army.getLevel();
        if(armyLevel < 3){
            GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    onBackPressed();
                }

                @Override
                public void onCancel() {
                }
            };

            DialogManager.showGeneralDialog(this, getLayoutInflater(),
                    "Level 3 is Required", "Clans are available at level 3", "Make your army bigger" +
                            " and stronger to join or create clan.", -1, false,  false, null, null, generalDialogCallBack, false);

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is reported to analytics as CLAN_RANKS on each resume, not only on first
        // creation.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.CLAN_RANKS);
        refreshScreen();
    }

    private void checkIfArmyInClan(){
    }

    /**
     * Runs on every resume and after a successful join; the fetch starts first, and updateUI then
     * looks the views up again and rebinds the back button.
     */
    private void refreshScreen() {
        getClansFromServer();
        updateUI();
        checkIfArmyInClan();
    }

    /**
     * The views are looked up again on each call, so calling it repeatedly is harmless; it only
     * replaces the back button's listener.
     */
    private void updateUI() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipperContainer = (LinearLayout) findViewById(R.id.viewFlipperContainer);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setClicks() {
        btnCreateClan = (LinearLayout) findViewById(R.id.btnCreateClan);

        TextView clanTv = (TextView) findViewById(R.id.clanTv);
        // The label is set once, from onCreate; the click handler below re-checks isInClan at tap
        // time, so routing follows the current clan id whatever the label says.
        clanTv.setText(isInClan() ? "MY CLAN" : "CREATE CLAN");

        btnCreateClan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged before the level check, so refused taps from low-level armies
                // are recorded too.
                long when = new Date().getTime();
                ActionsLogManager.addActionLog(new ActionLog(when, SCREEN_NAME, "click_clan_create_or_clan_hq"), ClansActivity_old.this);
                long armyLevel = ArmyManager.army.getLevel();
                // Same level-3 threshold as checkIfUserCanSeeClans, but the dialog has a null
                // callback, so dismissing it keeps the user on this screen.
                if(armyLevel < 3){
                    DialogManager.showGeneralDialog(ClansActivity_old.this, getLayoutInflater(),
                            "Level 3 is Required", "Clans are available at level 3", "Make your army bigger" +
                                    " and stronger to join or create clan.", -1, false,  false, null, null, null, false);

                }
                else {
                    if (isInClan()) {
                        Intent myIntent = new Intent(ClansActivity_old.this, ClanHQActivity.class);
                        startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(ClansActivity_old.this, CreateClanActivity.class);
                        startActivity(myIntent);
                    }
                }
            }
        });
    }

    /**
     * Membership is taken to mean a non-null clan id on the cached army, with no server check.
     */
    private boolean isInClan() {
        if (ArmyManager.army.getClanId() == null) {
            return false;
        } else {
            return true;
        }
    }

    private void getClansFromServer() {
        // Child 0 stays visible while the request is pending; child 1 holds the list and child 2
        // is shown for an empty server result.
        viewFlipper.setDisplayedChild(0);
        // The cache is used only when it is non-null and not marked dirty; after a join,
        // updateClans is true and clanItems is null, so this falls through to the network.
        if (!DirtyManager.updateClans && ArmyManager.clanItems != null) {
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.clanItems);
            return;
        }

        // Armies without an access token are sent the literal FIRST_LOGIN instead.
        String udid = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getClansServiceApi().getClans(udid, new Callback<List<ClanItem>>() {
            @Override
            public void success(List<ClanItem> result, Response response) {
                // An empty result is still cached; on the next resume with updateClans false, the
                // cache branch shows child 1 with an empty adapter rather than child 2.
                if (result.size() == 0) {
                    ArmyManager.clanItems = result;
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    ArmyManager.clanItems = result;
                    populateListView(result);
                }
                // The dirty flag is cleared only on success, so after a failure the next resume
                // tries the server again.
                DirtyManager.updateClans = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, child 1 shows whatever adapter the list last had, or nothing, and
                // the cache is left untouched.
                viewFlipper.setDisplayedChild(1);
                Log.i("CLANS", "get clans failed! " + error.getMessage());
            }
        });
    }

    /**
     * A new adapter is built over the given list each time, and onItemClick then reattaches the
     * row listener.
     */
    private void populateListView(final List<ClanItem> clanItems) {
        ListView listView = (ListView) findViewById(R.id.clansListView);
        clansItemsAdapter = new ClanItemsAdapter(this, clanItems);
        listView.setAdapter(clansItemsAdapter);
        clansItemsAdapter.notifyDataSetChanged();

        onItemClick(listView);
    }

    private void onItemClick(ListView listView) {
        if (listView == null) {
            return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Position indexes the shared cache rather than the adapter's own list. This
                // relies on ArmyManager.clanItems still being the list on screen.
                // The cache is null while a refetch after joining is in flight; ignore taps then.
                if (ArmyManager.clanItems == null) {
                    return;
                }
                final ClanItem clanItem = ArmyManager.clanItems.get(position);
                // A tap on the army's own clan opens the HQ; a tap on any other clan by an army
                // already in a clan matches neither branch and does nothing.
                if(isInClan() && clanItem.getId().equals(ArmyManager.army.getClanId())) {
                    Intent myIntent = new Intent(ClansActivity_old.this, ClanHQActivity.class);
                    startActivity(myIntent);
                }
                else if(ArmyManager.army.getClanId() == null) {
                    GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            String udid = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

                            // The join request body is a Clan whose only member carries just this
                            // army's id, sent with action JOIN for the tapped clan's id.
                            Clan clan = new Clan();
                            List<ArmyItem> members = new ArrayList<>();
                            ArmyItem member = new ArmyItem();
                            member.setId(ArmyManager.army.getId());
                            members.add(member);
                            clan.setMembers(members);
                            RemoteService.getInstance().getClansServiceApi().updateClan(udid, clanItem.getId(), "JOIN", clan,
                                    new Callback<Clan>() {
                                        @Override
                                        public void success(Clan result, Response response) {
                                            Toast.makeText(ClansActivity_old.this, "You joined the clan successfully!", Toast.LENGTH_LONG).show();

                                            // Local state is updated from the response without
                                            // refetching the army: the clan id, the returned clan
                                            // and a join time in epoch milliseconds.
                                            ArmyManager.army.setClanId(clanItem.getId());
                                            // Nulling the cache and setting both dirty flags makes
                                            // the refreshScreen call below, and other screens,
                                            // fetch fresh clan data.
                                            ArmyManager.clanItems = null;
                                            ArmyManager.clan = result;
                                            ArmyManager.army.setJoinedClanDate(new Date().getTime());
                                            DirtyManager.updateClans = true;
                                            DirtyManager.updateMyClan = true;
                                            // The updated army is saved locally before the
                                            // refresh, so the membership survives a restart even
                                            // if the list fetch fails.
                                            ArmyManager.saveArmyOnLocal(ClansActivity_old.this);

                                            refreshScreen();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // On failure only a toast is shown; no local state has
                                            // been changed.
                                            Toast.makeText(ClansActivity_old.this, "Error joining clan!", Toast.LENGTH_LONG).show();

                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    };

                    // Only the OK callback sends the join request; cancelling does nothing.
                    DialogManager.showGeneralDialog(ClansActivity_old.this, getLayoutInflater(),
                            "Join Clan", "Would like to join " + clanItem.getName() + " clan?", "Newbies will be able to see the clan messages only after 24 hours.", -1, false, true, null, null, generalDialogCallBack, false);
                }
            }
        });
    }
}
