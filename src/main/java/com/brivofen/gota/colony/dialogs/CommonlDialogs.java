/*
 * Shared colony dialog helpers. The first shows up to two prerequisites for a building, research
 * or unit, each with a button that opens research or the upgrade dialog for the required building.
 * The second shows a full-screen toast built from a custom layout. The third asks the player to
 * confirm joining a clan; on a yes it sends a JOIN update to the clans service and, on success,
 * stores the new clan in ArmyManager, marks clan data as changed and saves the army locally.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.RnDActivity;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Clan;
import com.brivofen.gota.vo.server.RndItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommonlDialogs {

    /**
     * Builds the requirements dialog. The title names the item, the rows name each required item
     * and its level, and each row's button jumps to where that requirement can be met.
     */
    public static void showUnitRequirements(final Activity activitiy,
                                            String unitName, List<UnitRequirement> levelsRequired,
                                            ColonyGameModel.ProductionType productionType) {


        LayoutInflater inflater = LayoutInflater.from(activitiy);
        final View dialog = inflater.inflate(R.layout.dialog_unit_requirements, null);

        // The default header reads "<name> level 1"; only the UNIT case below changes it.
        String title = String.format("%s level %s", unitName, 1);
        // the lookups below only ensure the item exists; their values are not used
        if (productionType == ColonyGameModel.ProductionType.BUILDING) {
            ((Building) ArmyManager.army.getBuildings().get(unitName)).getLevel();
        } else if (productionType == ColonyGameModel.ProductionType.RESEARCH) {
            ((RndItem) ArmyManager.army.getRndItems().get(unitName)).getLevel();
        } else if (productionType == ColonyGameModel.ProductionType.UNIT) {
            ((ArmyUnit) ArmyManager.army.getArmyUnits().get(unitName)).getAmount();
            // Units drop the level text, so the header is just the unit name.
            title = String.format("%s", unitName);
        }

        // getting the title ready
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        Typeface custom_font = Typeface.createFromAsset(activitiy.getAssets(),
                "GothamBlack.otf");
        tvTitle.setTypeface(custom_font);

        TextView tvUpgradeTo = (TextView) dialog.findViewById(R.id.tvUpgradeTo);
        tvUpgradeTo.setText(title);

        FrameLayout item1Container = (FrameLayout) dialog
                .findViewById(R.id.item1Container);

        TextView tvName1 = (TextView) dialog.findViewById(R.id.tvName1);
        TextView tvLevel1 = (TextView) dialog.findViewById(R.id.tvLevel1);

        Button btnAction1 = (Button) dialog.findViewById(R.id.btnAction1);

        FrameLayout item2Container = (FrameLayout) dialog
                .findViewById(R.id.item2Container);

        TextView tvName2 = (TextView) dialog.findViewById(R.id.tvName2);
        TextView tvLevel2 = (TextView) dialog.findViewById(R.id.tvLevel2);

        Button btnAction2 = (Button) dialog.findViewById(R.id.btnAction2);

        // Only the first two requirements are shown, in the two fixed rows; entries from index 2
        // on change nothing in the dialog.
        for (int i = 0; i < levelsRequired.size(); i++) {

            // Each requirement name is looked up in the army's buildings. A miss is taken to mean
            // the requirement is research.
            final Building unitRequired = (Building) ArmyManager.army.getBuildings()
                    .get(levelsRequired.get(i).getUnitRequired());
            // Captured as final so each row's click handler keeps the decision made for its own
            // requirement.
            final boolean isResearch = unitRequired == null;
            if (i == 0) {
                item1Container.setVisibility(View.VISIBLE);
                tvName1.setText(levelsRequired.get(i).getUnitRequired());

                tvLevel1.setText(String.format("level: %s", levelsRequired.get(i)
                        .getLevelRequired()));

                btnAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Research requirements open the research screen. Building requirements
                        // open the upgrade dialog for that building.
                        if (isResearch) {
                            Intent intent = new Intent(activitiy,
                                    RnDActivity.class);
                            activitiy.startActivity(intent);
                        } else {
                            UpgradeDialog.getInstance().show(activitiy, unitRequired.name, null);
                        }
                    }
                });
            }

            // Second row, filled the same way as the first.
            if (i == 1) {
                item2Container.setVisibility(View.VISIBLE);
                tvName2.setText(levelsRequired.get(i).getUnitRequired());

                tvLevel2.setText(String.format("level: %s", levelsRequired.get(i).getLevelRequired()));

                btnAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isResearch) {
                            Intent intent = new Intent(activitiy,
                                    RnDActivity.class);
                            activitiy.startActivity(intent);
                        } else {
                            UpgradeDialog.getInstance().show(activitiy, unitRequired.name, null);
                        }
                    }
                });
            }
        }

        AlertDialog.Builder dialogBuilder;

        dialogBuilder = new AlertDialog.Builder(activitiy);
        dialogBuilder.setView(dialog);
        final AlertDialog alertDialog = dialogBuilder.create();

        // A null close callback means the close button only cancels the dialog.
        DialogsUtils.setCommonDialogBehaviour(alertDialog, dialog, null);
        alertDialog.show();
    }

    /**
     * Shows the message in a custom side-toast layout for Toast.LENGTH_LONG.
     */
    public static void showGeneralMessageToast(final Activity activity,
                                               String message) {
        final View side_toast = activity.getLayoutInflater().inflate(
                R.layout.general_message_side_toast, null);
        ((TextView) side_toast.findViewById(R.id.tvMessage)).setText(message);

        // The toast is created with empty text because the custom view set below replaces the
        // default text view.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        // Gravity.FILL with zero offsets spreads the custom view over the whole toast area.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(side_toast);
        toast.show();
    }

    /**
     * Shows a confirmation dialog; the join request is sent only when the player confirms through
     * onOk.
     */
    public static void showJoinClan(final Activity activity, final String clanName, final String clanId) {
        final GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                // With no access token the request key is the literal "FIRST_LOGIN".
                String key = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN"
                        : ArmyManager.army.getAccessToken();

                // The request body is a clan whose member list holds one entry carrying only the
                // player's id.
                Clan clan = new Clan();
                List<ArmyItem> members = new ArrayList<>();
                ArmyItem armyPlayer = new ArmyItem();
                armyPlayer.setId(ArmyManager.army.getId());
                members.add(armyPlayer);
                clan.setMembers(members);

                // The clan id and the "JOIN" action go with the key; the result arrives
                // asynchronously through the Callback below.
                RemoteService.getInstance().getClansServiceApi()
                        .updateClan(key, clanId, "JOIN",
                                clan,
                                new Callback<Clan>() {
                                    @Override
                                    public void success(
                                            Clan result,
                                            Response arg1) {
                                        // Exceptions while applying the result are logged and
                                        // swallowed, so a failure partway can leave some fields
                                        // updated and others not.
                                        try {
                                            Toast.makeText(activity, "You joined the clan successfully!", Toast.LENGTH_LONG).show();
                                            // The joined clan id and the returned clan object
                                            // replace the local clan state.
                                            ArmyManager.army.setClanId(clanId);
                                            // The cached clan list is cleared so it is fetched
                                            // again.
                                            ArmyManager.clanItems = null;
                                            ArmyManager.clan = result;
                                            // The join time is stored in epoch milliseconds from
                                            // the device clock.
                                            ArmyManager.army.setJoinedClanDate(new Date().getTime());
                                            // These flags mark clan data as changed for the code
                                            // that reads DirtyManager.
                                            DirtyManager.updateClans = true;
                                            DirtyManager.updateMyClan = true;
                                            // Saved after all fields are set, so the stored army
                                            // reflects the join.
                                            ArmyManager.saveArmyOnLocal(activity);
                                        } catch (Exception e) {
                                            System.out.println("Error joining clan");
                                            Log.e("ERROR-Skipping", "Error joining clan", e);
                                        }
                                    }

                                    @Override
                                    public void failure(
                                            RetrofitError arg0) {
                                        // On a network or server failure only a toast is shown;
                                        // local state is left as it was.
                                        Toast.makeText(activity, "Error joining clan!", Toast.LENGTH_LONG).show();
                                    }
                                });
            }

            // Declining does nothing, and no request is sent.
            @Override
            public void onCancel() {

            }
        };
        // The clanName is placed into the question text; the remaining arguments are passed as
        // given to DialogManager.showGeneralDialog.
        DialogManager.showGeneralDialog(activity,
                activity.getLayoutInflater(),
                "Join Clan",
                "Would like to join " + clanName + " clan?",
                "Newbies will be able to see the clan messages only after 24 hours.",
                -1, false, true, null, null, generalDialogCallBack, false);
    }
}
