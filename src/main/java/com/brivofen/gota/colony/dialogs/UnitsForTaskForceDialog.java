/*
 * Shows a dialog where the player picks how many of each free army unit to send on a task force,
 * and then starts that task force. show() stores its arguments in static fields, builds the dialog
 * and calls initUI(), which lists the free units, wires the buttons and sets up the commander
 * squad switch. Every helper reads and replaces these shared static fields, so a second show()
 * overwrites the state of the first. Sending marks the chosen units as busy, saves the army,
 * registers a new activity with ActivitiesManager and opens UnitsDialog.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.adapters.UnitForTaskForceAdapter;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.managers.PredefinedUnitsAmountsManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A static-only controller: it holds one dialog at a time, and its fields live until the next
 * show() replaces them.
 */
public class UnitsForTaskForceDialog {

    private static TextView tvCommanderSquad;
    private static SwitchButton sbCommanderSquad;
    private static ListView unitsListView;
    private static View view;
    /**
     * The units that have at least one member not already busy, with that free count; it is built
     * once per show() and backs every adapter rebuild.
     */
    private static LinkedList<ArmyUnitAmount> armyUnitsForAttack;
    private static Attack attack;
    private static Outpost outpost;
    private static MapLocation mapLocation;
    private static Activity activity;
    private static AlertDialog dialog;
    private static GeneralDialogCallBack generalDialogCallBack;
    private static UnitForTaskForceAdapter unitForTaskForceAdapter;
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * NONE, ALL, F_10 and F_25 are passed to the adapter when the list is rebuilt. A and B are
     * only used through name() as the keys of saved unit configurations.
     */
    public enum FILTER {
        NONE, ALL, A, B, F_10, F_25
    }

    /**
     * The static fields must be assigned before initUI(), because the helpers it calls read view,
     * activity and outpost. The activity type goes into a static field on the adapter, and the
     * send handler reads it back from there.
     */
    public static void show(Activity activity, com.brivofen.gota.vo.client.Activity.ActivityType activityType, MapLocation mapLocation, Outpost outpost, Attack attack, GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_units_for_task_force, null);
        UnitForTaskForceAdapter.activityType = activityType;
        UnitsForTaskForceDialog.generalDialogCallBack = generalDialogCallBack;
        UnitsForTaskForceDialog.activity = activity;
        UnitsForTaskForceDialog.mapLocation = mapLocation;
        UnitsForTaskForceDialog.outpost = outpost;
        UnitsForTaskForceDialog.attack = attack;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);
        dialog = alertDialog.create();
        initUI();
        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);
        dialog.show();

        // Runs after dialog.show(), so the tutorial dialog opens on top of the task force dialog.
        checkFirstTime();

    }

    private static void checkFirstTime() {

        // The flag is only set in onOk(), so the hint keeps coming back until the player confirms
        // it.
        if (!TutorialManager.getTutorialValue("UNITS_FOR_TASK_FORCE")) {

            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "From this screen you can select the units to include in this task force.", "Select your units and tap SEND. Tap and hold A,B buttons to save your favourite task force configurations.", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("UNITS_FOR_TASK_FORCE", true);
                    TutorialManager.saveOnLocal(activity);
                }

                @Override
                public void onCancel() {

                }
            }, false);

        }

    }

    private static void initUI() {
        initArmyUnitsForAttack();
        initUnitsSeekBars(FILTER.ALL);
        initUnitsSelector();
        initCommanderSquad();
        showTutorialArrows();
    }

    private static void showTutorialArrows() {

        // The send arrow starts hidden and stays visible only until the MISSION_10 tutorial flag
        // is set.
        FrameLayout frameLayout = view.findViewById(R.id.sendArrow);
        frameLayout.setVisibility(View.GONE);

        if (!TutorialManager.getTutorialValue("MISSION_10")) {
            frameLayout.setVisibility(View.VISIBLE);
        }

    }

    private static void initCommanderSquad() {
        tvCommanderSquad = view.findViewById(R.id.tvCommanderSquad);
        sbCommanderSquad = view.findViewById(R.id.sbCommanderSquad);
        boolean isCommanderSquadBusy = ActivitiesManager.isCommanderSquadBusy();

        // The outpost check comes first, so a task force launched with an outpost never offers the
        // squad, even when the squad is idle. Only the idle, non-outpost case enables the switch
        // and turns it on by default.
        if (outpost != null) {
            tvCommanderSquad.setText("Commander squad is not available");
            sbCommanderSquad.setChecked(false);
            sbCommanderSquad.setEnabled(false);
        } else if (isCommanderSquadBusy) {
            tvCommanderSquad.setText("Commander squad busy");
            sbCommanderSquad.setChecked(false);
            sbCommanderSquad.setEnabled(false);
        } else {
            tvCommanderSquad.setText("With commander squad");
            sbCommanderSquad.setEnabled(true);
            sbCommanderSquad.setChecked(true);
        }

        // The listener only changes the label; the switch state itself is read when the task force
        // is sent.
        sbCommanderSquad.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
                if (isChecked) {
                    tvCommanderSquad.setText("With commander squad");
                } else {
                    tvCommanderSquad.setText("No commander squad");
                }
            }
        });
    }

    private static void initArmyUnitsForAttack() {
        armyUnitsForAttack = new LinkedList<>();
        // The free count is the total minus the units already out on activities. For example,
        // amount 50 and inActivity 20 adds an entry of 30. Units with nothing free are left out,
        // so their rows never appear.
        for (String unitName : ArmyManager.army.getArmyUnits().keySet()) {
            ArmyUnit armyUnit = ArmyManager.army.getArmyUnits().get(unitName);
            if (armyUnit.getAmount() > 0) {
                int usedAmount = armyUnit.getAmount() - armyUnit.getInActivity();
                if (usedAmount > 0) {
                    armyUnitsForAttack.add(new ArmyUnitAmount(unitName, usedAmount < 0 ? 0L : usedAmount));
                }
            }
        }
    }

    /**
     * None, All, 10% and 25% rebuild the list with that filter. A tap on A or B loads the saved
     * configuration, and a long press saves the current one; returning true stops the long press
     * from also counting as a click.
     */
    private static void initUnitsSelector() {
        Button btnNone = view.findViewById(R.id.btnNone);
        btnNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUnitsSeekBars(FILTER.NONE);
            }
        });
        Button btnAll = view.findViewById(R.id.btnAll);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUnitsSeekBars(FILTER.ALL);
            }
        });
        Button btn10 = view.findViewById(R.id.btn10Precent);
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUnitsSeekBars(FILTER.F_10);
            }
        });
        Button btn25 = view.findViewById(R.id.btn25Precent);
        btn25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUnitsSeekBars(FILTER.F_25);
            }
        });
        Button btnA = view.findViewById(R.id.btnA);
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPredefinedUnits(FILTER.A);
            }
        });
        btnA.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savePredefinedUnits(FILTER.A);
                return true;
            }
        });
        Button btnB = view.findViewById(R.id.btnB);
        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPredefinedUnits(FILTER.B);
            }
        });
        btnB.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savePredefinedUnits(FILTER.B);
                return true;
            }
        });
        Button btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection dialog is closed before the checks run, so the error dialogs
                // replace it rather than appearing over it.
                dialog.cancel();
                List<ArmyUnitAmount> totalUnitsForAttack = getTotalUnitsForAttack();
                if (totalUnitsForAttack.size() == 0) {
                    DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "No units selected", "Please select at least one units to send with this task force", -1, false, false, null, null, null, false);
                    return;
                }
                // The task force limit is checked only after the empty-selection check, so an
                // empty selection reports "No units selected" even when the limit is also reached.
                if (ActivitiesManager.activities.size() >= ActivitiesManager.getMaxActivities()) {
                    DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "Task force limit reached", "All of your task forces are active. Wait for them to return to base. Alternatively, research army control to increase task forces amount.", -1, false, false, null, null, null, false);
                    return;
                }

                if (totalUnitsForAttack != null && totalUnitsForAttack.size() > 0) {

                    // Each selected amount is added to the unit's busy count; for example,
                    // inActivity 20 plus 15 sent becomes 35. This lowers the free count the next
                    // time the dialog is built. The army is saved locally straight after.
                    for (ArmyUnitAmount au : totalUnitsForAttack) {
                        ArmyUnit armyUnit = ArmyManager.army.getArmyUnits().get(au.getName());
                        armyUnit.setInActivity((int) (armyUnit.getInActivity() + au.getAmount()));
                    }

                }

                ArmyManager.saveArmyOnLocal(activity);
                String activityUUID = UUID.randomUUID().toString();
                // The local variable shadows the static activity field, so the Android activity is
                // named through the class from here on. The new activity starts as ARRIVING at the
                // current time, with a random UUID as its id.
                final com.brivofen.gota.vo.client.Activity activity = new com.brivofen.gota.vo.client.Activity(UnitForTaskForceAdapter.activityType, activityUUID, "Your Task Force", "Setting route...", new Date().getTime(), com.brivofen.gota.vo.client.Activity.STATUS.ARRIVING, mapLocation, attack, totalUnitsForAttack);
                activity.setWithCommanderSquad(sbCommanderSquad.isChecked());
                ActivitiesManager.addActivity(activity, UnitsForTaskForceDialog.activity);

                // After the task force is registered, UnitsDialog opens in its activity view so
                // the player can see the new task force.
                UnitsDialog.getInstance().show(UnitsForTaskForceDialog.activity, UnitsDialog.ACTIVITY_POSITION, outpost, mapLocation, attack, true, null);
            }

        });

    }

    /**
     * Asks the adapter for a new row view at every position, rather than only the rows on screen,
     * and reads the SeekBar tag and progress on it. Only amounts above zero are returned. When
     * there were no free units the ListView never received an adapter, so its count is 0 and the
     * result is empty.
     */
    private static List<ArmyUnitAmount> getTotalUnitsForAttack() {
        List<ArmyUnitAmount> totalUnitsForAttack = new ArrayList<>();
        for (int i = 0; i < unitsListView.getCount(); i++) {
            View listItem = unitsListView.getAdapter().getView(i, null, null);
            SeekBar sb = listItem.findViewById(R.id.unitSb);
            ArmyUnitAmount armyUnitAmount = (ArmyUnitAmount) sb.getTag();
            if (sb.getProgress() > 0) {
                totalUnitsForAttack.add(new ArmyUnitAmount(armyUnitAmount.getName(), sb.getProgress()));
            }
        }
        return totalUnitsForAttack;
    }


    private static void loadPredefinedUnits(FILTER filter) {
        // Starts from a fresh NONE adapter, so a missing saved configuration leaves every amount
        // at its NONE state. If there is no adapter because there are no free units, the method
        // stops here.
        initUnitsSeekBars(FILTER.NONE);
        List<ArmyUnitAmount> predefinedAmounts;
        predefinedAmounts = PredefinedUnitsAmountsManager.getValue(filter.name());
        if (predefinedAmounts == null || unitForTaskForceAdapter == null) return;
        Map<String, Integer> selectedArmyUnits = new ArrayMap<>();
        for (ArmyUnitAmount armyUnitAmount : predefinedAmounts) {
            // Saved amounts are longs and are cast to int for the adapter's name-to-amount map.
            selectedArmyUnits.put(armyUnitAmount.getName(), (int) armyUnitAmount.getAmount());
        }
        // Replaces the adapter's selection map as a whole; any unit not in the saved list is not
        // in the map.
        unitForTaskForceAdapter.selectedArmyUnits = selectedArmyUnits;
    }

    private static void savePredefinedUnits(FILTER filter) {
        if (unitForTaskForceAdapter == null) return;
        List<ArmyUnitAmount> predefinedAmounts = new ArrayList<>();
        // Copies the adapter's current name-to-amount map into a list and stores it under "A" or
        // "B", replacing any earlier configuration with that key.
        for (String armyUnitName : unitForTaskForceAdapter.selectedArmyUnits.keySet()) {
            predefinedAmounts.add(new ArmyUnitAmount(armyUnitName, unitForTaskForceAdapter.selectedArmyUnits.get(armyUnitName)));
        }
        PredefinedUnitsAmountsManager.setValue(filter.name(), predefinedAmounts);
        PredefinedUnitsAmountsManager.saveOnLocal(activity);
        Toast.makeText(activity, "Units configuration " + filter.name() + " saved!", Toast.LENGTH_LONG).show();
    }

    /**
     * Called again by every filter button, it builds a new adapter each time over the same
     * armyUnitsForAttack list with the given filter. When no units are free, it shows the empty
     * message, hides the list and sets the adapter to null, which the load and save methods check
     * for.
     */
    private static void initUnitsSeekBars(FILTER filter) {
        unitsListView = view.findViewById(R.id.unitsListView);
        TextView tvNoUnitsForAttack = view.findViewById(R.id.tvNoUnitsForAttack);
        if (armyUnitsForAttack.size() == 0) {
            tvNoUnitsForAttack.setVisibility(View.VISIBLE);
            unitsListView.setVisibility(View.GONE);
            unitForTaskForceAdapter = null;
            return;
        }
        unitForTaskForceAdapter = new UnitForTaskForceAdapter(activity, armyUnitsForAttack, filter);
        unitsListView.setAdapter(unitForTaskForceAdapter);
        unitForTaskForceAdapter.notifyDataSetChanged();
        // The list is scrolled down and then back to the top, so it ends at its first row.
        unitsListView.scrollTo(0, 1000);
        unitsListView.scrollTo(0, 0);
    }

}
