/*
 * Lists each non-null attack unit from ArmyManager as an inflated row and keeps the rows in step
 * with the shared build counters. populateItems gives each row a sequential view id and tags it
 * with its AttackUnit. That lets refreshData, run once a second by a self-reposting Runnable, find
 * each row again, show build progress and finish a build when its time is up, when its counter is
 * flagged to finish now, or while the first-time tutorial flag is set. Tapping a row opens the
 * build dialog through DialogManager, and the dialog's ad callback records the unit and dialog so
 * a rewarded video can flag that unit's counter. onResume and the dialog's refresh callback redraw
 * the power, gold and crystal bars; the gold bar also credits mine output for the time since the
 * saved resources counter.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.AdDialogCallBack;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.List;

public class AttackForcesActivity extends AppCompatActivity {

    /**
     * Intent extra key; its string value is read in onCreate and passed unchanged to every build
     * dialog opened here.
     */
    public static final String FILTER_PRODUCTION = "filterProduction";

    /**
     * Mode string passed to DialogManager.openDialog for every build dialog this screen opens.
     */
    public static final String ATTACK = "ATTACK";

    /**
     * Created in initVideoAdAndLoadAd; the dialog's ad callback shows it only when it reports
     * itself loaded.
     */
    private RewardedVideoAd mRewardedVideoAd;

    private LayoutInflater inflater;
    private LinearLayout helpBtn;

    /**
     * Created on the first row tap and reused by every later dialog; its refresh marks attack
     * forces dirty and redraws the bars, and its redirect leaves the screen.
     */
    private DialogCallBack dialogCallBack;
    /**
     * Set to 5 in initUI and handed as the capacity to every build dialog.
     */
    private int buildCapacity;

    private String filterByProduction;

    private LinearLayout itemsContainer;

    private List<AttackUnit> attackUnitList;

    private Handler handler;

    private long REFRESH_MILISECONDS = 1000l; // 1 seconds

    /**
     * Number of rows added by populateItems; the rows carry ids 0 to unitsCounter - 1, which
     * refreshData walks.
     */
    private int unitsCounter = 0; // zero-based

    /**
     * progressBar, progressValue, building and progressContainer are reassigned for each row
     * inside refreshData, so between calls they only hold the last row's views.
     */
    private ProgressBar progressBar;

    private TextView progressValue;

    private TextView building;

    private LinearLayout progressContainer;

    /**
     * Unit name and dialog recorded by the ad callback just before a rewarded video is requested;
     * onRewarded reads both to finish that unit's build and close the dialog.
     */
    private String lastSelectedUnitName;
    private AlertDialog dialogRef;

    /**
     * Index of the tutorial text on screen: 0 is the first text, 5 the last, and reaching 6 closes
     * the overlay.
     */
    int tutorialStep = 0;

    FrameLayout tutorialContainer;
    private Button nextTutorial;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack_forces);

        ScreenManager.hideSystemUI(this);

        getSupportActionBar().hide();

        // Null when the starting intent has no such extra; this class only forwards it to
        // DialogManager.
        filterByProduction = getIntent().getStringExtra(FILTER_PRODUCTION);

        inflater = LayoutInflater.from(this);

        // The tutorial setup and the rows need the content view set above, and the rows need the
        // inflater; the rows must exist before the refresh timer starts, because refreshData looks
        // them up by id.
        handleFirstTimeTutorial();

        populateItems();

        initUI();

        initListeners();

        startRefreshTimer();

        // Sets the shared dirty flag for attack forces, as the dialog's refresh callback also
        // does.
        DirtyManager.updateAttackForces = true;

        initVideoAdAndLoadAd();

        // Fetched last; onResume, which uses it, runs only after onCreate returns.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }

    private void initVideoAdAndLoadAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Only the closed, failed-to-load and rewarded events act; the other callbacks are empty.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // The build is not finished here: the counter is only flagged, and the next
                // refreshData tick sees isFinishNow and completes it through finishBuilding.
                if (lastSelectedUnitName != null) {
                    BuildCounter buildCounter = CountersManager.buildCounters.get(lastSelectedUnitName);
                    if (buildCounter != null) {
                        buildCounter.setFinishNow(true);
                    }
                }

                // Closes the build dialog recorded when the ad was requested, if one was recorded.
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }


            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
    }

    private void initUI() {
        TextView tvListTitle = (TextView) findViewById(R.id.ivProductionName);
        tvListTitle.setTypeface(Typeface.createFromAsset(getAssets(), "GothamBlack.otf"));

        // Fixed capacity handed to every build dialog from setClickListener.
        buildCapacity = 5;

        TextView productionName = (TextView) findViewById(R.id.ivProductionName);
    }

    /**
     * Adds the built units to the unit (new units come at full health), shows the worth gained,
     * removes the build counter, logs the event and saves army and counters locally.
     */
    private void finishBuilding(LinearLayout progressContainer, AttackUnit attackUnit, BuildCounter buildCounter) {
        // Worth is measured before and after the units are added so the toast shows only the gain;
        // e.g. 1,200 before and 1,450 after shows 250.
        long worthBefore = ArmyManager.calculateWorth();
        ArmyManager.applyHealthWithNewUnits(attackUnit, buildCounter.getBuildAmount());
        attackUnit.setAmount(attackUnit.getAmount() + buildCounter.getBuildAmount());
        long worthAfter = ArmyManager.calculateWorth();
        ArmyManager.showActionResultsToast(this, new ActionResult(null, null, null, null, Long.valueOf(worthAfter - worthBefore), false));
        ArmyManager.saveArmyOnLocal(this);
        progressContainer.setVisibility(View.INVISIBLE);
        // The counter is deleted before refreshData runs again below, so the nested pass finds no
        // counter for this unit and hides its progress row instead of finishing the build twice.
        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(this);
        WarLogManager.addLog(new Event(buildCounter.getBuildAmount() + " " + buildCounter.getName(),
                getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), attackUnit.getImage()), this);
        // This is reached from inside refreshData's loop, so it starts a nested pass over every
        // row; the outer loop then resumes with the next row.
        refreshData();
    }

    private void populateItems() {
        // Row ids restart at 0 so refreshData can look rows up with ids 0 to unitsCounter - 1.
        unitsCounter = 0;

        itemsContainer = (LinearLayout) this.findViewById(R.id.attackUnitsItemsContainer);
        List<AttackUnit> attackUnitsList = ArmyManager.getAttackUnits();

        for (AttackUnit attackUnit : attackUnitsList) {
            // Null entries are skipped before an id is taken, so the ids have no gaps.
            if (attackUnit == null) {
                continue;
            }

            View item1 = inflater.inflate(R.layout.attack_force_item_content, null);
            // The id is this row's index among the added rows; refreshData finds each row by it,
            // and the tag set below gives back its AttackUnit.
            item1.setId(unitsCounter);
            unitsCounter++;

            ImageView img = (ImageView) item1.findViewById(R.id.imageView);
            img.setImageResource(attackUnit.getImage());

            View enabledContainer = item1.findViewById(R.id.enabledContainer);
            TextView disabledMessage = (TextView) item1.findViewById(R.id.disabledMessage);
            // Both states start hidden, and nothing in this class shows them again.
            enabledContainer.setVisibility(View.INVISIBLE);
            disabledMessage.setVisibility(View.INVISIBLE);

            String displayValue = String.valueOf(attackUnit.getName());

            TextView productionName = (TextView) item1.findViewById(R.id.productionName);
            productionName.setText(displayValue);
            productionName.setShadowLayer(7, 0, 0, Color.BLACK);

            // set ownedValue
            TextView ownedValue = (TextView) item1.findViewById(R.id.ownedValue);
            ownedValue.setShadowLayer(7, 0, 0, Color.BLACK);
            // A negative stored amount shows as x0, e.g. -3 gives x0 and 4 gives x4.
            ownedValue.setText("x" + (attackUnit.getAmount() < 0 ? 0 : attackUnit.getAmount()));

            // set costValue
            TextView costValue = (TextView) item1.findViewById(R.id.costValue);
            costValue.setShadowLayer(7, 0, 0, Color.BLACK);
            costValue.setText(String.valueOf(attackUnit.getResourcesCost()));

            TextView actionText = (TextView) item1.findViewById(R.id.actionTextTv);
            actionText.setText("BUILD");

            ImageView resourceImage = (ImageView) item1.findViewById(R.id.ivResources);
            ImageView crystalImage = (ImageView) item1.findViewById(R.id.ivCrystal);

            ImageView unitCategory = (ImageView) item1.findViewById(R.id.unitCategoryIv);
            unitCategory.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, attackUnit.getUnitCategory()));

            // A unit with zero gold cost shows neither the gold number nor the gold icon.
            if (attackUnit.getResourcesCost() == 0) {
                costValue.setVisibility(View.INVISIBLE);
                resourceImage.setVisibility(View.INVISIBLE);
            }

            // Only the crystal icon is toggled; no crystal amount is written on the row.
            if (attackUnit.getBlackCoinsCost() == 0) {
                crystalImage.setVisibility(View.INVISIBLE);
            }


            // The listener reads the unit back from the tag set just below, which is in place
            // before any tap can arrive.
            setClickListener(item1);
            item1.setTag(attackUnit);
            itemsContainer.addView(item1);
        }


    }

    public void refreshData() {

        // Walks the rows by the ids given in populateItems; runs once a second from refreshRunner
        // and again after each finished build.
        for (int j = 0; j < unitsCounter; j++) {

            View item = itemsContainer.findViewById(j);

            progressBar = (ProgressBar) item.findViewById(R.id.buildProgress);
            progressValue = (TextView) item.findViewById(R.id.progressValue);
            building = (TextView) item.findViewById(R.id.building);

            progressContainer = (LinearLayout) item.findViewById(R.id.progressContainer);

            AttackUnit attackUnit = (AttackUnit) item.getTag();

            TextView tvOwnedValue = (TextView) item.findViewById(R.id.ownedValue);
            tvOwnedValue.setText("x" + attackUnit.getAmount());

            // Build counters are keyed by unit name, so at most one build per unit is tracked; a
            // null map counts as no builds.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(attackUnit.getName())) {
                BuildCounter attackBuildCounter = CountersManager.buildCounters.get(attackUnit.getName());
                // End time is start plus build time, so endTime minus start below is just the
                // build time.
                long endTime = attackBuildCounter.getStartTime() + attackBuildCounter.getBuildTime();

                // Progress compares the elapsed time with the build time, and the row finishes
                // once it reaches 100.
                int progress = MathUtils.getPercentage(System.currentTimeMillis() - attackBuildCounter.getStartTime(),
                        endTime - attackBuildCounter.getStartTime());

                // The countdown below is build time minus elapsed time; e.g. a 60,000 ms build
                // started 45,000 ms ago passes 15,000 ms to getCountDownString.
                progressContainer.setVisibility(View.VISIBLE);

                // set progressValue
                progressValue.setText(DateUtils.getCountDownString(((endTime - attackBuildCounter.getStartTime()) - (System.currentTimeMillis() - attackBuildCounter.getStartTime()))));

                // set progressBar
                progressBar.setProgress(progress);

                // set building
                building.setText("Building" + " (" + attackBuildCounter.getBuildAmount() + ")");

                // complete building or finish immediately
                if (progress >= 100 || attackBuildCounter.isFinishNow() || TutorialManager.isFirstTime) {
                    // Finishes when time is up, when a rewarded ad flagged the counter, or at once
                    // while TutorialManager.isFirstTime is set; finishBuilding deletes the counter
                    // and refreshes every row again.
                    finishBuilding(progressContainer, attackUnit, attackBuildCounter);
                }

            } else {
                // restore progressContainer visibility
                progressContainer.setVisibility(View.INVISIBLE);
            }

        }

    }

    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit comes from the tag that populateItems set on the row.
                AttackUnit attackUnit = (AttackUnit) v.getTag();
                String filterByUnitCategory = "TRUE";

                // The dialog opens only for units whose builds are not disabled; taps on other
                // rows do nothing.
                if (filterByUnitCategory == "TRUE" && attackUnit.getUnitsBuildDisabled() == false) {
                    // Built once and kept in the field, so every later dialog gets the same
                    // callback.
                    if (dialogCallBack == null) {
                        dialogCallBack = new DialogCallBack() {
                            @Override
                            public void refresh() {
                                DirtyManager.updateAttackForces = true;
                                updateBars();
                            }

                            @Override
                            public void redirect() {
                                onBackPressed();
                            }
                        };
                    }

                    // A new ad callback per tap records which unit and dialog the reward applies
                    // to before the video is requested.
                    AdDialogCallBack addDialogCallback = new AdDialogCallBack() {
                        @Override
                        public void onShowAd(String unitName, AlertDialog dialogRef) {
                            lastSelectedUnitName = unitName;
                            AttackForcesActivity.this.dialogRef = dialogRef;
                            // If no ad is ready only a toast appears, and the recorded unit and
                            // dialog stay set until the next request.
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            } else {
                                Toast.makeText(AttackForcesActivity.this, "Ad is not loaded yet. Please try again...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    // Hands the dialog the tapped unit, the ATTACK mode, the fixed capacity from
                    // initUI, the production filter from the intent and both callbacks.
                    DialogManager.openDialog(inflater, AttackForcesActivity.this, attackUnit.getName(), attackUnit, ATTACK, buildCapacity, filterByProduction, dialogCallBack, addDialogCallback, 0, false,false);

                }
            }
        });
    }

    private void initListeners() {
        // The points area opens the points dialog with true as its flag, and the back button acts
        // like the system back key.
        LinearLayout showAttackPoints = (LinearLayout) this.findViewById(R.id.showAttackPoints);
        showAttackPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.openPointsDialog(AttackForcesActivity.this, true);
            }
        });

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen to analytics, then redraws the bars each time the activity comes to
        // the front, so values changed elsewhere show up.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ATTACK_UNITS);

        updateBars();
    }

    private void updateBars() {

        // Bars are drawn only once the army is loaded; any exception is swallowed, so a failure
        // skips the remaining updates for this call without closing the screen.
        try {
            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        } catch (Exception ex) {
            // ignore exception..
        }

    }

    private void updateCrystals() {
        ProgressBar blackCoinsProgress = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        // The crystal bar always stays empty; only the crystal count text carries the value.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);
        TextView tvBlackCoinsValue = (TextView) findViewById(R.id.blackCoinsValue);
        tvBlackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        // Power is recalculated before it is read for the text and the bar.
        ArmyManager.updatePower(this);

        TextView tvPowerValue = (TextView) findViewById(R.id.powerValue);
        ArmyManager.getPowerMessage();

        tvPowerValue.setText(ArmyManager.getPowerCalculationString());

        // refresh power progress bar
        ProgressBar powerProgress = (ProgressBar) findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // Power is used directly as a value out of 100, cast to int for the bar.
        powerProgress.setProgress((int) ArmyManager.army.getPower());

    }

    private void updateResources() {

        // max resources
        TextView tvResourcesValue = (TextView) findViewById(R.id.maxResources);
        long maxResourcesAllowed = ArmyManager.getMaxResourcesAllowed();
        tvResourcesValue.setText("Gold Max: " + maxResourcesAllowed);

        // Counts 100 ms steps since the saved counter; the long division truncates before
        // Math.round, e.g. 1,250 ms gives 12 steps.
        long resourcesIncrease = Math.round((System.currentTimeMillis() - CountersManager.resourcesCounter) / 100);

        // The counter is saved only when at least one step was earned, so gaps under 100 ms carry
        // over; when it is saved, it advances by the whole steps, so the remainder carries over too.
        if (resourcesIncrease > 0) {
            long goldMineAmount = ArmyManager.getUnitAmount("Gold Mine", true);
            // Each step yields 2 gold per Gold Mine; e.g. 12 steps with 3 mines gives 72 gold.
            long totalMineProductionIncrease = resourcesIncrease * 2 * goldMineAmount;

            // An increase past the maximum is capped rather than rejected; e.g. 950 gold plus 72
            // with a cap of 1,000 stores 1,000.
            if (ArmyManager.army.getResources() + totalMineProductionIncrease > ArmyManager.getMaxResourcesAllowed()) {
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            } else {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + totalMineProductionIncrease);
            }
            ArmyManager.saveArmyOnLocal(this);
            // With 1,250 ms elapsed this advances the counter by 1,200 ms, leaving 50 ms for the
            // next call.
            CountersManager.saveResourcesCounterOnLocal(this, CountersManager.resourcesCounter + resourcesIncrease * 100);
        }

        // set gold resources value
        TextView tvResourcesValue2 = (TextView) findViewById(R.id.resourcesValue);
        tvResourcesValue2.setText(String.valueOf(ArmyManager.army.getResources()));

        // refresh resources progress bar
        int resourcesProgress = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.resorcesProgress);
        progressBar.setMax(100);
        progressBar.setProgress(resourcesProgress);
    }

    /**
     * Reposts itself after each run, so refreshData runs about once a second until onDestroy
     * removes it.
     */
    private Runnable refreshRunner = new Runnable() {

        @Override
        public void run() {
            refreshData();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    public void startRefreshTimer() {
        // Keeps a second call from starting a second refresh loop on another Handler.
        if (handler != null) return;
        // The no-argument Handler uses the calling thread's looper; onCreate calls this on the
        // main thread, so the rows are updated there.
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes pending ticks so refreshData does not run against a destroyed activity's
            // views.
            handler.removeCallbacks(refreshRunner);
        }
        super.onDestroy();
    }

    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) this.findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) this.findViewById(R.id.helpBtn);
        // The help button restarts the tutorial from its first text at any time, even after it was
        // finished.
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) this.findViewById(R.id.tutorialContainer);
        // A stored true flag means the tutorial was finished or skipped earlier, so the overlay
        // stays hidden.
        if (TutorialManager.getTutorialValue("ATTACK_FORCES")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) this.findViewById(R.id.tutorialText);
        tutorialText.setText("Attack units are the offensive power of your colony.");
        // Each call replaces the previous listeners, so replaying from the help button does not
        // stack them.
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps 1 to 5 swap the text, the fifth also relabels the button FINISH, and the
                // sixth closes the overlay.
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Each attack unit requires soldiers and the required production units.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("The maximum number of units you can build at the same time, depends on the amount of the production units you owns.");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Each attack unit is categorized to infantry corps, artillery corps, armoured corps, air force and naval force.");
                }
                if (tutorialStep == 4) {
                    tutorialText.setText("Different attack units can initiate different attack types. Keep building attack units since they can be destroyed in battle.");
                }
                if (tutorialStep == 5) {
                    tutorialText.setText("Special attack units like: stealth tank platoon, nuclear bomber and more are highly destructive and can be used for a single attack each time.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 6) {
                    finishTutorial();
                }
            }
        });
        TextView skipTutorial = (TextView) this.findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        // Saving the flag makes handleFirstTimeTutorial hide the overlay on later visits; the help
        // button can still show it.
        TutorialManager.setTutorialValue("ATTACK_FORCES", true);
        TutorialManager.saveOnLocal(this);
    }

}
