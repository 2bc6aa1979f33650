/*
 * Shows a dialog for shipping the player's stored resources out of an outpost with the outpost's
 * cargo unit, and starts a task-force activity when the server accepts. show inflates the view,
 * builds the dialog and calls populateInfo. populateInfo counts free cargo units, works out their
 * total cargo space, and caps the ship amount at the army's stored resources. The ship button
 * checks the task-force limit and a zero amount, then sends a claim request. On success the
 * returned outpost is persisted, createTaskForceActivity marks units busy and registers the
 * activity, the callback fires and the dialog closes. One shared instance keeps the activity,
 * outpost, view and dialog from the latest show call.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.OutpostYield;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShipResourcesDialog {
    /**
     * Key under which the shipped amount is stored, as a string, in the new activity's properties.
     */
    public static final String SHIP_AMOUNT = "SHIP_AMOUNT";
    /**
     * Created on the first getInstance call; each show call overwrites the instance fields below.
     */
    private static ShipResourcesDialog shipResourcesDialog;
    private Outpost outpost;
    private AlertDialog dialog;
    private View view;
    private Activity activity;
    private GeneralDialogCallBack generalDialogCallBack;
    private static FirebaseAnalytics mFirebaseAnalytics;


    public static ShipResourcesDialog getInstance() {
        if (shipResourcesDialog== null) {
            shipResourcesDialog = new ShipResourcesDialog();
        }

        return shipResourcesDialog;
    }
    private ShipResourcesDialog() {
    }

    public void show(Activity activity, Outpost outpost, GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        this.activity=activity;
        this.outpost= outpost;
        this.generalDialogCallBack = generalDialogCallBack;

        view = LayoutInflater.from(activity).inflate(R.layout.dialog_ship_resources, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setView(view);

        dialog = dialogBuilder.create();

        // Runs after the view is inflated and the dialog created, because the button handler set
        // up here reads the view and later cancels the dialog.
        populateInfo();

        // Closing needs no extra work, so the close callback is empty.
        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {

            }
        });

        dialog.show();
    }

    public void populateInfo() {
        TextView txtMsg = (TextView) view.findViewById((R.id.tvTextMessage));
        txtMsg.setText(OutpostManager.getTextByOutpost(outpost));

        // units
        Map<String, ArmyUnit> armyUnitMap = outpost.getArmyUnits();

        // The cargo unit name keys both the outpost's unit map and the global unit information
        // map. Both results are used without null checks, so the outpost must hold that unit type.
        final String cargoUnitByOutpostType = OutpostManager.getCargoUnitByOutpostType(outpost.getOutpostType());
        ArmyUnit armyUnit = armyUnitMap.get(cargoUnitByOutpostType);
        UnitInformation unitInfo = ColonyGameModel.getInstance().unitsInformation.get(cargoUnitByOutpostType);
        // Free units are total minus busy, floored at zero. For example, amount 3 with 5 busy
        // gives 0 and shows "0 (5 busy)".
        int unitsCounter = (armyUnit.getAmount() - armyUnit.getInActivity()) < 0 ? 0 : (armyUnit.getAmount() - armyUnit.getInActivity());
        TextView tvUnitAmount = (TextView) view.findViewById((R.id.tvUnitAmount));
        tvUnitAmount.setText(String.format("%s (%s busy)", unitsCounter, armyUnit.getInActivity()));

        ImageView ivRessource= view.findViewById(R.id.ivUnit);
        ivRessource.setImageResource(ImageUtils.getImageByName(cargoUnitByOutpostType));

        // cargo
        TextView tvCargoSpace= view.findViewById((R.id.tvCargoSpace));
        // Capacity of every free unit together. For example, 4 free units with 500 cargo each
        // gives 2,000.
        final long totalCargoSpace= (unitsCounter * unitInfo.getCargo());
        tvCargoSpace.setText(DateUtils.getCommaSeperatedNumber(totalCargoSpace));

        // resources
        ImageView ivResourcesForShipping= view.findViewById((R.id.ivResourcesForShipping));
        ivResourcesForShipping.setImageResource(ImageUtils.getImageByName(OutpostManager.getResourceTypeByOutpostType(outpost.getOutpostType()).name()));

        // Stays 0 when the outpost has no member resources map or no entry for the current army.
        long resources=0;
        if (outpost.getMembersResources()!=null && outpost.getMembersResources().get(ArmyManager.army.getId())!=null) {
            resources= outpost.getMembersResources().get(ArmyManager.army.getId()).getResources();
        }

        long finalTotalCargoSpace= totalCargoSpace;
        // The amount shipped is the smaller of capacity and stored resources. For example,
        // capacity 2,000 and resources 900 shows "900" over "/900".
        if (totalCargoSpace > resources) {
            finalTotalCargoSpace =resources;
        }
        // Final copy so the click handler and server callback can capture it.
        final long finalTotalCargoSpace2= finalTotalCargoSpace;

        TextView tvResourcesForShippingValue= view.findViewById((R.id.tvResourcesForShippingValue));
        tvResourcesForShippingValue.setText(DateUtils.getCommaSeperatedNumber(finalTotalCargoSpace));

        TextView tvResourcesForShippingOutof= view.findViewById((R.id.tvResourcesForShippingOutof));
        tvResourcesForShippingOutof.setText("/"+ DateUtils.getCommaSeperatedNumber(resources));

        // button
        final int unitAmoutReducingInActivity= unitsCounter;
        Button btn= view.findViewById((R.id.btnShip));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before any request is sent, so a full task-force list never reaches the
                // server.
                if (ActivitiesManager.activities.size() >= ActivitiesManager.getMaxActivities()) {
                    DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "Task force limit reached",
                            "All of your task forces are active. Wait for them to return to base. Alternatively, research army control to increase task forces amount.",-1, false, false, null,null, null, false);
                    return;
                }

                // The request body is a new yield of the ship amount with no trophies, so this
                // army's own stored entry keeps its amounts until the server answers. The body is
                // null when the army has no entry.
                OutpostYield resourcesNew = null;
                // resourcesNew starts as the army's stored entry only to test that one exists; it
                // is then replaced by a new yield.
                if (outpost.getMembersResources() != null) {
                    resourcesNew = outpost.getMembersResources().get(ArmyManager.army.getId());
                    if (resourcesNew != null) {
                        resourcesNew = new OutpostYield(finalTotalCargoSpace2, 0);
                    }
                }

                // This happens when there are no free units or no stored resources. The request
                // body has already been built but is not sent.
                if (finalTotalCargoSpace2 ==0) {
                    DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "No resources are available to ship",
                            "Please reinforce the outpost with the relevant shipping unit", -1, false, false, null, null, null, false);
                    return;
                }

                String authToken= ArmyManager.army.getAccessToken();
                // Asynchronous Retrofit call; exactly one of success or failure runs with the
                // result.
                RemoteService.getInstance().getOutpostServiceApi().claimResources(authToken, outpost.getId(), resourcesNew, new Callback<Outpost>() {
                    @Override
                    public void success(Outpost outpostNew, Response response) {
                        // persists outpost locally
                        OutpostManager.persistOutpostOnMemory(outpostNew, true);

                        createTaskForceActivity(outpostNew, finalTotalCargoSpace2, cargoUnitByOutpostType, unitAmoutReducingInActivity);

                        if (generalDialogCallBack!=null) {
                            generalDialogCallBack.onOk();
                        }

                        dialog.cancel();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The dialog stays open on failure, so the player can try again.
                        Toast.makeText(activity, "Failed to ship resources!", Toast.LENGTH_LONG).show();
                    }

                });
            }
        });

    }

    /**
     * Units sent equal the ship amount divided by per-unit cargo, rounded up. For
     * example, 900 / 500 sends 2 units.
     */
    private void createTaskForceActivity(Outpost outpostNew, long finalTotalCargoSpace2, String cargoUnitByOutpostType, int unitAmount) {
        // The same unit information lookup as in populateInfo; the unit's cargo must be non-zero
        // for the division below.
        UnitInformation unitInfo= ColonyGameModel.getInstance().unitsInformation.get(cargoUnitByOutpostType);

        final List<ArmyUnitAmount> armyUnitsAmounts= new ArrayList<ArmyUnitAmount>() {{
            // Adding cargo − 1 before the integer division rounds up. An exact multiple is not
            // rounded: 1,000 / 500 sends 2 units.
            add(new ArmyUnitAmount(cargoUnitByOutpostType, ((finalTotalCargoSpace2 + unitInfo.getCargo() - 1) / unitInfo.getCargo())));
        }};

        if (armyUnitsAmounts.size() == 0) {
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "No units selected",
                    "Please select at least one units to send with this task force",-1, false, false, null,null, null, false);
            return;
        }

        // Re-checked after the server accepted the claim. Returning here skips the busy count, the
        // save and the activity.
        if (ActivitiesManager.activities.size() >= ActivitiesManager.getMaxActivities()) {
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "TASK FORCE", "Task force limit reached",
                    "All of your task forces are active. Wait for them to return to base. Alternatively, research army control to increase task forces amount.",-1, false, false, null,null, null, false);
            return;
        }

        // reduce units from outpost in activity
        if (armyUnitsAmounts.size() > 0) {
            for(final ArmyUnitAmount armyUnitAmmount: armyUnitsAmounts) {
                ArmyUnit armyUnit= outpostNew.getArmyUnits().get(armyUnitAmmount.getName());
                // Sent units become busy on the returned outpost; the long amount is narrowed to
                // int.
                armyUnit.setInActivity((int) (armyUnit.getInActivity() + armyUnitAmmount.getAmount()));
            }
        }

        // save army
        ArmyManager.saveArmyOnLocal(activity);

        // create activity instance
        final String activityId= UUID.randomUUID().toString();

        // The activity starts as ARRIVING, timestamped with the current time in milliseconds, at
        // the last visited map location, and carrying the single cargo unit entry.
        com.brivofen.gota.vo.client.Activity newActivity= new com.brivofen.gota.vo.client.Activity(com.brivofen.gota.vo.client.Activity.ActivityType.SHIP_OUTPOST_RESOURCES,
                activityId, "Your Task Force", "Setting route...", new Date().getTime(),
                com.brivofen.gota.vo.client.Activity.STATUS.ARRIVING, OutpostManager.lastVisitedMapLocation, null, armyUnitsAmounts);
        newActivity.setWithCommanderSquad(false);
        newActivity.setProperties(new HashMap<String, String>(){{
            put(SHIP_AMOUNT, String.valueOf(finalTotalCargoSpace2));
        }});

        ActivitiesManager.addActivity(newActivity, activity);

        // Opens the units dialog at the activity position for the updated outpost once the
        // activity is registered.
        UnitsDialog.getInstance().show(activity, UnitsDialog.ACTIVITY_POSITION, outpostNew, null, null, true, null);
    }

}
