/*
 * Shows the missions screen: a list of supply-request missions with a completed count in the
 * title, plus a clan mission list that appears only once the server confirms the army is still in
 * its clan. Mission data, progress and the current clan come from static state in ArmyManager.
 * onCreate binds the views, shows the first-time tutorial, builds the lists and then asks the
 * server for the clan. A step counter walks the tutorial through its texts, and finishing it
 * stores a flag so it is not shown again.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ClanMissionsItemsAdapter;
import com.brivofen.gota.adapters.MissionsItemsAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Mission.MISSION_TYPE;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissionsActivity extends AppCompatActivity {

    private ListView clanMissionsView;
    private MissionsItemsAdapter missionsItemsAdapter;
    private ClanMissionsItemsAdapter clanMissionsItemsAdapter;
    private TextView tvNoClanMissions;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.missions);
        this.getSupportActionBar().hide();

        // These two views are bound before getClanFromServer runs, because that method switches
        // their visibility right away.
        clanMissionsView = (ListView)findViewById(R.id.clanMissionsView);
        tvNoClanMissions = (TextView)findViewById(R.id.tvNoClanMissions);
        handleFirstTimeTutorial();
        initMissionsList();
        initMissionTitle();
        initListeners();
        initUI();

        getClanFromServer();

        // Assigned after the other setup steps; onResume, which uses it, always runs after
        // onCreate returns.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));
    }

    /**
     * Counts every entry in the army's progress map that equals 100 and divides by the number of
     * supply-request missions. For example, progress {1:100, 2:40, 3:100} with 5 supply missions
     * gives "MISSIONS (2/5 COMPLETED)".
     */
    private void initMissionTitle() {
        TextView missionsTitleText = ((TextView)findViewById(R.id.missionsTitleText));
        int counter = 0;
        for (Integer progress: ArmyManager.army.getMissionsProgress().values()) {
            if(progress == 100)
                counter++;
        }
        missionsTitleText.setText("MISSIONS ("+ counter +"/"+ArmyManager.getMissionsByType(MISSION_TYPE.SUPPLY_REQUEST).size()+" COMPLETED)");
    }

    /**
     * Builds a new adapter each time, so calling this again after a dialog closes redraws the rows
     * with current progress.
     */
    private void initMissionsList() {
        final ListView lvView = (ListView) findViewById(R.id.missionsView);
        missionsItemsAdapter = new MissionsItemsAdapter(this, ArmyManager.getMissionsByType(MISSION_TYPE.SUPPLY_REQUEST));
        lvView.setAdapter(missionsItemsAdapter);
        missionsItemsAdapter.notifyDataSetChanged();
        onMissionItemClick(lvView);

    }

    private void onMissionItemClick(final ListView lvShop) {
        if ( lvShop == null)
            return;
        lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
                // The tapped row is looked up by its position in ArmyManager.missions, not in the
                // filtered list handed to the adapter.
                final Mission mission = ArmyManager.missions.get(position);

                /*
                Checks if the mission is completed
                 */
                if(ArmyManager.army.getMissionsProgress().get(mission.getId()) == 100){
                    // A mission at 100 progress counts as complete, and tapping its row opens no
                    // dialog.
                    return;
                }

                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                    }
                    @Override
                    public void onCancel() {
                        // Closing the mission dialog rebuilds the list so any change made in the
                        // dialog shows in the rows.
                        initMissionsList();
                    }
                };
                DialogManager.openMissionDialog(getLayoutInflater(), MissionsActivity.this, mission, callBack);
            }
        });
    }


    @Override
    public void onResume(){
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.MISSIONS);
    }

    /**
     * The clan list is shown first and then hidden again if the army has no clan id or is no
     * longer a member. A failed request keeps the list visible with no adapter set, and only shows
     * a toast.
     */
    private void getClanFromServer(){
        tvNoClanMissions.setVisibility(View.GONE);
        clanMissionsView.setVisibility(View.VISIBLE);

        String accessToken;

        if (ArmyManager.army.getAccessToken() == null) {
            accessToken = "FIRST_LOGIN";
        }else{
            accessToken = ArmyManager.army.getAccessToken();
        }

        if(ArmyManager.army.getClanId() != null){
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    ArmyManager.clan = clan;

                    Boolean userHasKicked = checkIfUserLeftClan();


                    if(userHasKicked){
                        Toast.makeText(MissionsActivity.this, "You have been kicked off the clan or your clan doesn't exits anymore...", Toast.LENGTH_LONG).show();
                        // Clearing both clanId and clan and saving locally keeps the army out of
                        // the clan on the next start. The clan list is hidden instead of built.
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(MissionsActivity.this);
                        tvNoClanMissions.setVisibility(View.VISIBLE);
                        clanMissionsView.setVisibility(View.GONE);
                    }else{
                        initClanMissionsList();
                    }
                }

                // Returns true when the clan has no members, or when none of its members has the
                // player's army id. For example, members [X, Y] with own id Z gives true, and
                // members [X, Z] gives false.
                private Boolean checkIfUserLeftClan() {
                    Boolean kicked = true;
                    if(ArmyManager.clan.getMembers().size() == 0)
                        return kicked;
                    for (ArmyItem army: ArmyManager.clan.getMembers()) {
                        if(army.getId().equals(ArmyManager.army.getId()))
                            kicked = false;
                    }
                    return kicked;
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(MissionsActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            tvNoClanMissions.setVisibility(View.VISIBLE);
            clanMissionsView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the clan-mission adapter and click listener only after membership is confirmed, so
     * players outside a clan never see these rows.
     */
    private void initClanMissionsList() {
        clanMissionsItemsAdapter = new ClanMissionsItemsAdapter(this, ArmyManager.getMissionsByType(MISSION_TYPE.CLAN_MISSION));
        clanMissionsView.setAdapter(clanMissionsItemsAdapter);
        clanMissionsItemsAdapter.notifyDataSetChanged();
        onClanMissionItemClick(clanMissionsView);
    }

    private void onClanMissionItemClick(final ListView clanMissionsView) {
        if ( clanMissionsView == null)
            return;
        clanMissionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
                // Clan mission ids start at 100 and follow row order, so row 0 maps to mission 100
                // and row 2 to mission 102.
                Mission mission = ArmyManager.getMissionById(position+100);
                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                    }
                    @Override
                    public void onCancel() {
                    }
                };
                // The dialog only shows the mission's title and description; both callbacks are
                // empty.
                DialogManager.showGeneralDialog(MissionsActivity.this, getLayoutInflater(), "", mission.getTitle(), mission.getDescription(), -1, false, false, null, null, callBack,false);
            }
        });
    }

    private void initListeners() {
        Button btnExit = (Button)findViewById(R.id.btnBack);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Tutorial state: tutorialStep counts NEXT presses since the tutorial was last opened, and
     * showTutorial and finishTutorial use the container and button.
     */
    FrameLayout tutorialContainer;
    int tutorialStep = 0;
    private Button nextTutorial;
    private LinearLayout helpBtn;

    /**
     * The help button replays the tutorial from step 0 and puts the "NEXT" label back, since the
     * last step changed it to "FINISH". The tutorial opens by itself only while the "MISSIONS"
     * flag is unset.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button)findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout)findViewById(R.id.helpBtn);

        helpBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout)findViewById(R.id.tutorialContainer);
        if(TutorialManager.getTutorialValue("MISSIONS")){
            tutorialContainer.setVisibility(View.GONE);
        }else{
            showTutorial();
        }
    }

    /**
     * Sets the first text and attaches the NEXT and skip listeners again on each call. Because the
     * help button resets tutorialStep to 0, a replay runs through the same steps.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);
        tutorialText.setText("Welcome to the missions screen. Missions are a great way to earn crates and valuable crystals.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press moves one step: steps 1 to 4 change the text, step 4 also relabels
                // the button, and step 5 closes the tutorial.
                tutorialStep++;
                if(tutorialStep == 1){
                    tutorialText.setText("There are 2 types of missions: General missions and clan missions");
                }
                if(tutorialStep == 2){
                    tutorialText.setText("General missions are usually supply requests from your country. " +
                            "It can be gold or attack units which is required for the survival of your country.");
                }
                if(tutorialStep == 3){
                    tutorialText.setText("Clan missions requires you to be part of a clan. " +
                            "Daily clan challenge requires your clan to carry out 50 successful attacks in 24 hours.\n" +
                            " Weekly clan challenge requires 300 successful attacks in 7 days.");
                }

                if(tutorialStep == 4) {
                    tutorialText.setText("Completing missions are part of level requirements.");
                    nextTutorial.setText("FINISH");
                }
                if(tutorialStep == 5) {
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = (TextView)findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }
    /**
     * Hides the tutorial, sets the "MISSIONS" flag and saves it locally, so
     * handleFirstTimeTutorial skips it on later visits. Skipping and finishing both end here.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("MISSIONS", true);
        TutorialManager.saveOnLocal(this);
    }
}
