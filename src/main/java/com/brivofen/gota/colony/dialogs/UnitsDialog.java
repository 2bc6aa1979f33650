/*
 * Shows a units dialog for the player's colony, an outpost, or an attack on an outpost, and keeps
 * it current while it is open. show() stores its arguments in static fields, builds the views, and
 * starts a one-second loop on a Handler that reruns refreshData() and checkTutorialMessage(). Unit
 * rows get ids 0, 1, 2… as they are added, and the refresh loop finds them again by those ids.
 * getArmyUnits() picks the unit counts from the colony army, the outpost or the attack, and every
 * count shown comes from it. Tutorial flags decide which arrows and intro dialogs appear, and
 * closing the dialog can set MISSION_10.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.adapters.ActivityItemsAdapter;
import com.brivofen.gota.colony.invokers.taskforce.ActivitiesInvoker;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.dialogs.BuildUnitDialogCallBack;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.TaskForceCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shared instance whose state is mostly static, so each call to show() replaces the view,
 * activity and outpost data that the already running refresh loop reads.
 */
public class UnitsDialog {

    private static UnitsDialog unitsDialog;
    private static View view;
    private static Activity activity;
    private static MapLocation mapLocation;
    private static boolean hideReinforce;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private AlertDialog dialog;
    private ActivityItemsAdapter activityItemsAdapter;
    private Handler handler;
    private Button btnClose;
    private Button btnReinforce;
    private TabLayout tabLayout;
    private static Outpost outpost;
    private static Attack attack;

    /**
     * Number of unit rows built by populateBuildUnits(); refreshData() looks up row ids from 0 to
     * unitsCounter - 1.
     */
    private int unitsCounter;
    private LinearLayout itemsContainer;
    private FrameLayout statusArrow;
    private ImageView closeArrow;
    /**
     * Set by showTutorialArrows() before the rows are built, so the first row gets its arrow;
     * cleared once a unit row is tapped.
     */
    private boolean showArrowOnFirstItem;

    /**
     * These match the order in which initTabs() adds the tabs: Build at index 0, Activity at index
     * 1.
     */
    public static int BUILD_POSITION = 0;
    public static int ACTIVITY_POSITION = 1;

    /**
     * Delay in milliseconds between refresh passes, used both for the first post and for each
     * repost.
     */
    private long REFRESH_MILISECONDS = 1000;
    private static GeneralDialogCallBack generalDialogCallBack;

    private UnitsDialog() {
    }

    public static UnitsDialog getInstance() {
        if (unitsDialog == null) {
            unitsDialog = new UnitsDialog();
        }
        return unitsDialog;
    }

    /**
     * The order of calls matters. initUI() sets btnClose before showTutorialArrows() may hide it,
     * and showTutorialArrows() sets showArrowOnFirstItem before populateBuildUnits() reads it.
     * initTabs() must run before a tab is selected. If Build is requested while a unit build is in
     * progress, the Activity tab is opened instead.
     */
    public void show(final Activity activity, int position, Outpost outpost, MapLocation mapLocation, Attack attack, boolean hideReinforce, final GeneralDialogCallBack generalDialogCallBack) {
        this.mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(R.layout.dialog_units, null);

        this.outpost = outpost;
        this.mapLocation = mapLocation;
        this.generalDialogCallBack = generalDialogCallBack;
        this.attack = attack;
        this.hideReinforce = hideReinforce;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);

        dialog = alertDialog.create();

        initUI(activity, dialog);
        showTutorialArrows();

        populateBuildUnits();
        populateActivity();
        initTabs();

        startRefreshTimer();

        if (position == BUILD_POSITION) {
            if (checkForBuildInProgress()) {
                tabLayout.getTabAt(ACTIVITY_POSITION).select();
            } else {
                tabLayout.getTabAt(position).select();
            }
        } else {
            tabLayout.getTabAt(position).select();
        }


        // On close, hides the close arrow, marks MISSION_10 done if the war log has any entries,
        // and then reports onOk to the caller's callback.
        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                if (closeArrow != null) {
                    closeArrow.setVisibility(View.GONE);
                }
                if (WarLogManager.warLog.size()>0){
                    TutorialManager.setTutorialValue("MISSION_10", true);
                    TutorialManager.saveOnLocal(activity);
                }

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }

            }
        });
        dialog.show();
        // Runs after dialog.show() so the intro dialog opens over this one.
        checkFirstTimeTutorial();
    }

    /**
     * Chooses at most one tutorial hint. With MISSION_9 done and MISSION_10 not done, the close
     * button is hidden and the status arrow shown. Otherwise, with MISSION_8 not done, the first
     * unit row gets an arrow. Otherwise, with MISSION_10 not done, only the status arrow shows.
     */
    private void showTutorialArrows() {
        statusArrow = (FrameLayout) view.findViewById(R.id.statusArrow);
        closeArrow = (ImageView) view.findViewById(R.id.closeArrow);
        statusArrow.setVisibility(View.GONE);
        closeArrow.setVisibility(View.GONE);

        if (TutorialManager.getTutorialValue("MISSION_9") && !TutorialManager.getTutorialValue("MISSION_10")) {
            if (btnClose != null) {
                btnClose.setVisibility(View.GONE);
            }
            statusArrow.setVisibility(View.VISIBLE);
        } else if (!TutorialManager.getTutorialValue("MISSION_8")) {
            showArrowOnFirstItem = true;
        } else if (!TutorialManager.getTutorialValue("MISSION_10")) {
            statusArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The flipper shows child 0, the list, when task forces exist and child 1 otherwise. The
     * adapter is created only in the first case, which is why refreshData() checks it for null.
     */
    private void populateActivity() {
        updateActiveTaskForcesTitle();

        ViewFlipper vfActivities = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        vfActivities.setDisplayedChild(0);

        if (ActivitiesManager.activities != null && ActivitiesManager.activities.size() > 0) {

            ListView lvActivities = (ListView) view.findViewById(R.id.activityListView);
            activityItemsAdapter = new ActivityItemsAdapter(activity, ActivitiesManager.activities);
            lvActivities.setAdapter(activityItemsAdapter);
            activityItemsAdapter.notifyDataSetChanged();
        } else {
            vfActivities.setDisplayedChild(1);
        }
    }

    /**
     * Shows the task force count against the limit, for example "Active Task forces: 2/5".
     */
    private void updateActiveTaskForcesTitle() {
        TextView tvActiveTaskForce = (TextView) view.findViewById(R.id.tvActiveTaskForce);
        tvActiveTaskForce.setText(String.format("Active Task forces: %s/%s", ActivitiesManager.activities.size(), ActivitiesManager.getMaxActivities()));
    }

    /**
     * The reinforce type depends on what was passed in. An outpost with an attack gives
     * REINFORCE_OUTPOST_ATTACK, and an outpost alone gives REINFORCE_OUTPOST. With no outpost the
     * type is null, but the button is hidden in that case. Pressing the button opens the task
     * force dialog and cancels this one.
     */
    private void initUI(final Activity activity, final AlertDialog dialog) {

        TextView tvProductionName = (TextView) view.findViewById(R.id.ivProductionName);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        tvProductionName.setTypeface(typeface);

        btnClose = (Button) view.findViewById(R.id.btnClose);

        final com.brivofen.gota.vo.client.Activity.ActivityType finalActivityType;

        btnReinforce = (Button) view.findViewById(R.id.btnReinforce);
        if (outpost != null && attack != null) {
            btnReinforce.setText("REINFORCE ATTACK");
            finalActivityType = com.brivofen.gota.vo.client.Activity.ActivityType.REINFORCE_OUTPOST_ATTACK;

        } else if (outpost != null && attack == null) {
            btnReinforce.setText("REINFORCE OUTPOST");
            finalActivityType = com.brivofen.gota.vo.client.Activity.ActivityType.REINFORCE_OUTPOST;
        } else {
            finalActivityType = null;
        }

        btnReinforce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitsForTaskForceDialog.show(activity, finalActivityType, mapLocation, outpost,attack,null);
                dialog.cancel();
            }
        });
        btnReinforce.setVisibility(outpost == null || hideReinforce == true ? View.GONE : View.VISIBLE);
    }


    /**
     * Shown once. The flag is set whether the player presses OK or cancels, so the message does
     * not come back.
     */
    private void showFirstTimeReinforceAttack(final Activity activity) {
        if (!TutorialManager.getTutorialValue("OUTPOSTS_FIRST_REINFORCE_ATTACK")) {
            GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("OUTPOSTS_FIRST_REINFORCE_ATTACK", true);
                    TutorialManager.saveOnLocal(activity);
                }

                @Override
                public void onCancel() {
                    TutorialManager.setTutorialValue("OUTPOSTS_FIRST_REINFORCE_ATTACK", true);
                    TutorialManager.saveOnLocal(activity);
                }
            };
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "REINFORCE ATTACK", "Join the efforts to take over this outpost", "Once an attack is initiated on an outpost, the attacker has one hour to gather units for the attack. Other colonies can join the attack by sending units to reinforce the attack. Once the attack is successful, the initiator of the attack will take over the outpost.", -1, false, true, "OK", "", dialogCallBack, true);
        }
    }

    /**
     * Same once-only pattern as the reinforce attack intro, with its own flag.
     */
    private void showFirstTimeReinforceOutpost(final Activity activity) {
        if (!TutorialManager.getTutorialValue("OUTPOSTS_FIRST_REINFORCE_OUTPOST")) {
            GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("OUTPOSTS_FIRST_REINFORCE_OUTPOST", true);
                    TutorialManager.saveOnLocal(activity);
                }

                @Override
                public void onCancel() {
                    TutorialManager.setTutorialValue("OUTPOSTS_FIRST_REINFORCE_OUTPOST", true);
                    TutorialManager.saveOnLocal(activity);
                }
            };
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "REINFORCE OUTPOST", "Reinforcing the outpost is vital!", "The outpost should defend itself from attacks using attack units. Additionally, to ship resources back to your colony you will need to use the relevant cargo units. Once you will reinforce the outpost with units they will not be available in your colony. Each outpost gives an advantage to a different category of units.", -1, false, true, "OK", "", dialogCallBack, true);
        }
    }

    /**
     * In colony mode the build intro sets ATTACK_FORCES only on OK, so cancelling shows it again
     * on the next open. With an outpost, the reinforce intro shown depends on whether an attack is
     * present.
     */
    private void checkFirstTimeTutorial() {
        if (outpost == null) {
            if (!TutorialManager.getTutorialValue("ATTACK_FORCES")) {
                GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        TutorialManager.setTutorialValue("ATTACK_FORCES", true);
                        TutorialManager.saveOnLocal(UnitsDialog.activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "BUILD UNITS", "From this screen you can build new units.", "Select a unit to view more information on it. Select the number to input the amounts of units to build. ", -1, false, true, "OK", null, dialogCallBack, false);
            }
        } else if (outpost != null && attack != null) {
            showFirstTimeReinforceAttack(activity);
        } else if (outpost != null && attack == null) {
            showFirstTimeReinforceOutpost(activity);
        }
    }

    /**
     * The tab bar is hidden for outposts. The content is still switched through showView()
     * whenever the selected tab changes.
     */
    private void initTabs() {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Build"));
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (outpost != null)
            tabLayout.setVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * When Build is chosen while a unit build is running, selection goes back to Activity and a
     * BuildInProgressDialog opens for the first running counter. The early return leaves the Build
     * panel hidden.
     */
    private void showView(int position) {
        LinearLayout llBuild = (LinearLayout) view.findViewById(R.id.buildContainer);
        LinearLayout llActivity = (LinearLayout) view.findViewById(R.id.activityContainer);
        if (position == BUILD_POSITION) {
            if (checkForBuildInProgress()) {
                tabLayout.getTabAt(ACTIVITY_POSITION).select();
                List<BuildCounter> counters = CountersManager.getBuildCountersInProgress("UNITS");
                if (counters.size() > 0) {
                    BuildCounter buildCounter = counters.get(0);
                    BuildInProgressDialog.getInstance().show(activity, buildCounter.getName(), buildCounter, ColonyGameModel.ProductionType.UNIT, null, null);
                }
                return;
            } else {
                llBuild.setVisibility(View.VISIBLE);
                llActivity.setVisibility(View.GONE);
            }
        } else if (position == ACTIVITY_POSITION) {
            llBuild.setVisibility(View.GONE);
            llActivity.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkForBuildInProgress() {
        return CountersManager.getBuildCountersInProgress("UNITS").size() > 0;
    }

    /**
     * Adds a row only for unit names that have both a UnitInformation and an ArmyUnit entry in the
     * current source, so an outpost with two unit types gives two rows. The UnitInformation is
     * stored as the row's tag so that clicks and refreshes can find the unit name.
     */
    private void populateBuildUnits() {

        unitsCounter = 0;

        itemsContainer = (LinearLayout) view.findViewById(R.id.attackUnitsItemsContainer);

        for (String name : ColonyGameModel.getInstance().unitsInformation.keySet()) {
            // The map is fetched again for every name. For an attack, this converts the attack's
            // units each time.
            ArmyUnit armyUnit = getArmyUnits(outpost, attack).get(name);
            UnitInformation unitInformation = ColonyGameModel.getInstance().unitsInformation.get(name);
            if (unitInformation != null && armyUnit!=null) {

                View itemView = activity.getLayoutInflater().inflate(R.layout.attack_force_item_content, null);
                // Row ids count up from 0. refreshData() depends on this numbering.
                itemView.setId(unitsCounter);
                unitsCounter++;

                FrameLayout unitArrow = (FrameLayout) itemView.findViewById(R.id.unitArrow);
                // unitsCounter has already been incremented, so the value 1 means the first row.
                unitArrow.setVisibility(unitsCounter == 1 && showArrowOnFirstItem ? View.VISIBLE : View.GONE);

                ImageView ivBuildingItem = (ImageView) itemView.findViewById(R.id.imageView);
                ivBuildingItem.setImageResource(ImageUtils.getImageByName(name));

                String unitDescription = String.valueOf(unitInformation.getName());

                TextView buildingItemText = (TextView) itemView.findViewById(R.id.productionName);
                buildingItemText.setText(unitDescription);
                buildingItemText.setShadowLayer(7, 0, 0, Color.BLACK);

                TextView ownedValue = (TextView) itemView.findViewById(R.id.ownedValue);
                ownedValue.setText(String.valueOf(armyUnit.getAmount()));

                ((ImageView)itemView.findViewById(R.id.unitCategoryIv)).setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity,unitInformation.getUnitCategory()));

                setClickListener(itemView);
                itemView.setTag(unitInformation);
                itemsContainer.addView(itemView);
            }
        }
    }

    /**
     * No outpost means the colony army is used. An outpost without an attack uses the outpost's
     * own units. An outpost with an attack uses the attack's units converted into a name-to-unit
     * map.
     */
    private Map<String, ArmyUnit> getArmyUnits(Outpost outpost, Attack attack) {

        if (outpost == null) {
            return ArmyManager.army.getArmyUnits();
        }
        if (outpost != null && attack == null) {
            return outpost.getArmyUnits();
        }
        if (outpost != null && attack != null) {
            return ArmyManager.convertToArmyUnitsMap(attack.getUnits());
        }

        return null;
    }

    /**
     * Runs on every tick of the refresh loop. It updates the owned count in each unit row, runs
     * every task force through ActivitiesInvoker, drops those reported as completed, saves the
     * list, and then refreshes the title and the list adapter.
     */
    public void refreshData() {
        for (int i = 0; i < unitsCounter; i++) {
            View itemView = itemsContainer.findViewById(i);
            UnitInformation unitInformation = (UnitInformation) itemView.getTag();
            TextView ownedValue = (TextView) itemView.findViewById(R.id.ownedValue);
            // Assumes the current unit source still has an entry for every unit that had a row
            // when the rows were built.
            ownedValue.setText(String.valueOf(getArmyUnits(outpost, attack).get(unitInformation.getName()).getAmount()));
        }

        ActivitiesInvoker invoker = ActivitiesInvoker.getInstance();
        final List<com.brivofen.gota.vo.client.Activity> activitiesToRemove = new ArrayList<>();

        // Completed task forces are collected first and removed after the loop
        for (com.brivofen.gota.vo.client.Activity activity : ActivitiesManager.activities) {
            // If a completion callback runs inside this loop, removing the item at that point
            // would change the list during iteration. Removal is therefore done in the second
            // loop.
            invoker.invoke(this.activity, activity, new TaskForceCallBack() {
                @Override
                public void onCompleted(com.brivofen.gota.vo.client.Activity activity) {
                    activitiesToRemove.add(activity);
                }
            });
        }

        for (com.brivofen.gota.vo.client.Activity activity : activitiesToRemove) {
            ActivitiesManager.activities.remove(activity);
        }

        // Saved on every pass, even when nothing was removed.
        ActivitiesManager.saveActivitiesOnLocal(this.activity);

        updateActiveTaskForcesTitle();

        if (activityItemsAdapter != null) {
            activityItemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a row does something only in colony mode. It clears the first-row arrow flag and
     * opens BuildUnitDialog. If a build starts, this dialog is cancelled.
     */
    private void setClickListener(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (outpost == null) {
                    showArrowOnFirstItem = false;
                    UnitInformation unitInformation = (UnitInformation) view.getTag();
                    BuildUnitDialog.show(activity, unitInformation, new BuildUnitDialogCallBack() {
                        @Override
                        public void buildingStarted() {
                            dialog.cancel();
                        }
                    });
                }
            }
        });
    }

    /**
     * A Handler that already exists means the loop is already running. Because the instance is
     * shared, later show() calls reuse that loop rather than starting a second one.
     */
    public void startRefreshTimer() {
        if (handler != null) {
            return;
        }
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    /**
     * Reposts itself after each pass, so refreshing goes on at REFRESH_MILISECONDS intervals.
     */
    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            refreshData();
            checkTutorialMessage();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    /**
     * Once no task forces are active and the first-row arrow has been cleared, the status arrow is
     * hidden. If MISSION_14 is not done and the army's current mission id is 5 or lower, the close
     * arrow and close button are shown so the player can leave the dialog.
     */
    private void checkTutorialMessage() {
            if (ActivitiesManager.activities.size() == 0 && showArrowOnFirstItem == false && statusArrow != null) {
                statusArrow.setVisibility(View.GONE);
                if (closeArrow!=null && !TutorialManager.getTutorialValue("MISSION_14")&& ArmyManager.army.getCurrentMissionId() <= 5) {
                    closeArrow.setVisibility(View.VISIBLE);
                    if (btnClose != null) {
                        btnClose.setVisibility(View.VISIBLE);
                    }
                }
            }
    }
}
