/*
 * Lists the colony's R&D items as tappable rows and lets the player open an upgrade dialog for any
 * item below level 5. onCreate builds the screen in a fixed order: the tutorial overlay, one
 * inflated row per RndItem from ArmyManager.army, the title font, the back button, then analytics.
 * Each row carries its RndItem as its tag and a sequential view id. refreshData uses both to
 * rewrite the level labels after the shared dialog callback reports OK. A first-run tutorial pages
 * through four texts using the tutorialStep field, and finishing or skipping it stores a flag in
 * TutorialManager so later visits start with it hidden.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.RndItem;

public class RnDActivity extends AppCompatActivity {
    public static final String DEFENCE = "DEFENCE";
    private ProgressBar progressBar;
    private View ivItem1Container;
    private TextView progressValue;

    private LinearLayout itemsContainer;
    private LayoutInflater inflater = null;
    private long REFRESH_MILISECONDS = 1000L;

    private LinearLayout progressContainer;
    private TextView building;
    private Handler handler;
    private int unitsCounter = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private GeneralDialogCallBack dialogCallBack;
    private Animation step1Animation;
    private Button nextTutorial;
    private LinearLayout helpBtn;

    private static final String SCREEN_NAME  = "Defence";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById call below, because each of them looks up
        // a view in this layout.
        setContentView(R.layout.activity_rnd);
        getSupportActionBar().hide();
        // The inflater must exist before populateItems runs. The row click listeners also pass it
        // to DialogManager later.
        inflater = LayoutInflater.from(RnDActivity.this);
        handleFirstTimeTutorial();
        populateItems();
        initUI();
        initListeners();
        // Assigned after the views are built. onResume always runs after onCreate, so this field
        // is set by the time setCurrentScreen reads it.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        tvTitle.setTypeface(gotham);
    }

    private void initListeners() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same path as the system back key, so the activity closes the
                // normal way.
                onBackPressed();
            }
        });
    }

    /**
     * Inflates one row per RndItem and fills in its name and "Level N" label. The row stores the
     * item as its tag and gets a sequential id, so refreshData and the click listener can find it
     * again.
     */
    private void populateItems() {
        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);


        // Reset so ids start at 0. refreshData walks ids 0 to unitsCounter-1, so this counter must
        // equal the number of rows added.
        unitsCounter = 0;
        for (RndItem defenceUnit : ArmyManager.army.getRndItems().values()) {
            final View vChild = inflater.inflate(R.layout.rnd_item_content, null);
            // With three items the rows get ids 0, 1 and 2, in the iteration order of the map's
            // values.
            vChild.setId(unitsCounter);
            unitsCounter++;

            final TextView rndName = (TextView) vChild.findViewById(R.id.rndName);
            rndName.setText(defenceUnit.getName());
            final TextView ownedValue = (TextView) vChild.findViewById(R.id.ownedValue);
            ownedValue.setText("Level " + defenceUnit.getLevel());
            setClickListener(vChild);
            // The tag is the RndItem object itself. Both the click listener and refreshData read
            // it back from here.
            vChild.setTag(defenceUnit);
            itemsContainer.addView(vChild);
        }
    }

    /**
     * Re-reads the current level from each row's tagged RndItem and rewrites its label. Changes
     * made to those same objects therefore show up without rebuilding the list.
     */
    public void refreshData() {

        for (int i = 0; i < unitsCounter; i++) {

            final View vChild = itemsContainer.findViewById(i);
            RndItem currentItem = (RndItem) vChild.getTag();
            final TextView ownedValue = (TextView) vChild.findViewById(R.id.ownedValue);
            ownedValue.setText("Level " + currentItem.getLevel());
        }
    }


    /**
     * Completes a build in this order: add the counter's amount to the unit, save the army, hide
     * the given row, remove and save the counter, then log an event. For example, 10 owned plus a
     * build amount of 5 leaves 15.
     */
    private void finishBuilding(final LinearLayout defenceUnitItemLayout, final DefenceUnit defenceUnit, final BuildCounter buildCounter) {
        defenceUnit.setAmount(defenceUnit.getAmount() + buildCounter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(RnDActivity.this);
        defenceUnitItemLayout.setVisibility(View.INVISIBLE);
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(RnDActivity.this);

        // The event title joins the amount and the counter name, for example 5 and a name give "5
        // " followed by that name.
        Event event = new Event(buildCounter.getBuildAmount() + " " + buildCounter.getName(), getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), defenceUnit.getImage());

        WarLogManager.addLog(event, RnDActivity.this);


    }

    private void setClickListener(final View vChild) {
        vChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final RndItem defenceUnit = (RndItem) v.getTag();
                // Created on the first tap and then shared by every row, because its only job is
                // to refresh all rows when the dialog reports OK.
                if (dialogCallBack == null) {

                    dialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            refreshData();
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                }
                // Level 5 is the cap here. A level-4 item opens the dialog, while an item at level
                // 5 or above only shows the toast.
                if (defenceUnit.getLevel() >= 5) {
                    Toast.makeText(RnDActivity.this, "You are at maximum level!", Toast.LENGTH_LONG).show();
                } else {
                    DialogManager.openRndialog(inflater, RnDActivity.this, defenceUnit, dialogCallBack);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen marks this one as current
        // again.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.RND);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Wires the help button to replay the tutorial, then shows the tutorial or hides it depending
     * on the stored RND flag.
     */
    private void handleFirstTimeTutorial() {

        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is reset because page 3 changes it to FINISH. The page counter goes
                // back to 0 so the replay starts from the first text.
                nextTutorial.setText("NEXT");
                tutorialStep = 0 ;
                showTutorial();
            }
        });
        // Assigned after the help listener is set but before any tap can reach showTutorial, which
        // uses this field.
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        // hide tutorial after first time
        if (TutorialManager.getTutorialValue("RND")) {

            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    /**
     * Shows the overlay with the page-0 text and installs the next and skip listeners. Each call
     * replaces the earlier listeners, so repeated help taps don't add extra handlers.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Keep your colony up to date with the latest research and development technologies.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is incremented before it is matched. Taps move the page from 0 to 1,
                // 2 and 3, and the fourth tap reaches 4 and closes the tutorial.
                tutorialStep++;
                if(tutorialStep == 1){
                    tutorialText.setText("Each upgrade requires a certain amount of natural resources.\n High level upgrades requires large amount, while lower level upgrades, cost less. Plan you steps accordingly.");
                }
                if(tutorialStep == 2){
                    tutorialText.setText("R&D upgrades will give your colony a huge advantage over other colonies.");
                }
                if(tutorialStep == 3){
                    tutorialText.setText("Upgrades such: gold mining technology or natural resources mining technology cost a lot but will payback on the long term.");
                    nextTutorial.setText("FINISH");
                }
                if(tutorialStep == 4){
                    finishTutorial();
                }

            }
        });
        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });

    }

    /**
     * Hides the overlay and saves the RND flag as true. handleFirstTimeTutorial checks that flag
     * on the next onCreate and keeps the tutorial hidden.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("RND",true);
        TutorialManager.saveOnLocal(RnDActivity.this);
    }

    FrameLayout tutorialContainer ;
    /**
     * Current tutorial page, from 0 to 4. The help button resets it to 0.
     */
    int tutorialStep = 0 ;

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
