/*
 * Shows another army's or the player's own profile in a supplied view and wires its Scan, Attack
 * and Message buttons. updateUI fills the labels, flag, rank image, trophies and chief-commander
 * ribbon, then calls handleAwards and initListeners in that order. handleAwards runs handleAward
 * once per award slot, and each call reads the profile's awards map with a key made from the award
 * type name and a slot suffix. The click handlers read the shared ArmyManager.army state and write
 * MessagesManager's static recipient fields, so both must be set up before a button is pressed.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.ChatRoomActivity;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.dialogs.ScanDialog;
import com.brivofen.gota.colony.dialogs.UnitsForTaskForceDialog;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.ArmyProfile;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager {
    /**
     * Alpha for the chief-commander ribbon when the shown profile is not the chief commander;
     * ENABLED_ALPHA is used when it is.
     */
    public static final float DISABLED_ALPHA = 0.3f;
    public static final float ENABLED_ALPHA = 1.0f;

    /**
     * Fills every profile field from armyProfile and then attaches button behaviour, so calling it
     * again for another profile in the same view replaces the earlier click listeners.
     * getChiefCommander() must be non-null, because equals is called on it to compare it with the
     * profile id; the profile level is narrowed to int before it is passed to the rank name and
     * image lookups.
     */
    public static void updateUI(final Activity activity, View view, final ArmyProfile armyProfile) {
        //Text labels
        ((TextView) view.findViewById(R.id.tvName)).setText(armyProfile.getName());
        ((TextView) view.findViewById(R.id.tvRank)).setText(String.format("Ranked #%s", DateUtils.getCommaSeperatedNumber(armyProfile.getRank())));
        ((TextView) view.findViewById(R.id.tvLevel)).setText(String.format("Level %s", armyProfile.getLevel()));
        ((TextView) view.findViewById(R.id.tvLevelText)).setText(ArmyManager.getNameForArmyRank(new Long(armyProfile.getLevel()).intValue()));
        // The flag image is changed only when a country code is present; otherwise the ImageView
        // keeps whatever the layout or an earlier call gave it.
        ImageView flagIv = (ImageView) view.findViewById(R.id.ivCountryFlag);
        if (armyProfile.getCountryCode() != null) {
            flagIv.setImageResource(CountriesManager.getCountryByCode(armyProfile.getCountryCode()).getFlag());
        }

        //Image Views
        ((ImageView) view.findViewById(R.id.ivLevel)).setImageResource(ArmyManager.getImageForArmyRank(new Long(armyProfile.getLevel()).intValue()));
        ((TextView) view.findViewById(R.id.tvTrophies)).setText(DateUtils.getCommaSeperatedNumber(armyProfile.getTrophies()));
        ((TextView) view.findViewById(R.id.tvCountry)).setText(String.valueOf(CountriesManager.getCountryByCode(armyProfile.getCountryCode()).getName()));
        //Chief commander status
        if (armyProfile.getChiefCommander().equals(armyProfile.getId())) {
            ((FrameLayout) view.findViewById(R.id.chiefCommanderRibonContainer)).setAlpha(ENABLED_ALPHA);
            ((TextView) view.findViewById(R.id.tvChiefCommanderCountry)).setText("Chief Commander");
        } else {
            ((FrameLayout) view.findViewById(R.id.chiefCommanderRibonContainer)).setAlpha(DISABLED_ALPHA);
            ((TextView) view.findViewById(R.id.tvChiefCommanderCountry)).setText("Not the \nChief Commander");
        }

        // Award slots are filled before listeners are attached; neither step depends on the
        // other's result.
        handleAwards(activity, view, armyProfile);

        // Must run after the fields above are filled, because it may hide the three action buttons
        // for the player's own profile.
        initListeners(activity, view, armyProfile);
    }

    /**
     * Chooses between two cases by comparing the profile id with the logged-in army's id. The
     * player's own profile gets no action buttons. Any other profile gets three listeners that
     * capture activity and armyProfile, so they act on the profile that was shown when updateUI
     * ran.
     */
    private static void initListeners(final Activity activity, View view, final ArmyProfile armyProfile) {
        Button scanBtn = view.findViewById(R.id.btnScan);
        Button attackBtn = view.findViewById(R.id.btnAction);
        Button messageBtn = view.findViewById(R.id.btnMessage);

        // Only the visibility changes on the player's own profile; no listeners are set, so any
        // listeners from an earlier profile stay attached to the now-hidden buttons.
        if (armyProfile.getId().equals(ArmyManager.army.getId())) {   //Player
            scanBtn.setVisibility(View.GONE);
            attackBtn.setVisibility(View.GONE);
            messageBtn.setVisibility(View.GONE);
        } else {
            //Scan button handler
            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scanning needs a built Radar. At level 0 the player sees a requirement of
                    // Radar level 1 as a building; at any higher level the scan dialog opens for
                    // this profile's id. The cast assumes the buildings map holds a Building under
                    // the "Radar" key.
                    if (((Building) ArmyManager.army.getBuildings().get("Radar")).level == 0) {
                        List<UnitRequirement> requirements = new ArrayList<>();
                        requirements.add(new UnitRequirement("Radar", 1));
                        CommonlDialogs.showUnitRequirements(activity, "Radar", requirements, ColonyGameModel.ProductionType.BUILDING);
                    } else {
                        ScanDialog.show(activity, armyProfile.getId(), null);
                    }
                }
            });

            //Attack button handler
            attackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attack target is built from the profile's coordinates, level, name, id
                    // and country, with the fixed type "Colony", so the task-force dialog gets the
                    // same data as a map location.
                    final MapLocation mapLocation = new MapLocation(armyProfile.getLngLat(), "Colony", new Long(armyProfile.getLevel()).intValue(), armyProfile.getName(), armyProfile.getId(), armyProfile.getCountryCode());

                    //Warn player if shield will be removed after the action
                    if (ColonyGameManager.isShieldActive()) {
                        // With an active shield the attack goes through this confirmation. OK
                        // removes the shield, opens the attack dialog and then pushes the army to
                        // the server. CANCEL does nothing, so the shield stays and no dialog
                        // opens. Without a shield the dialog opens at once and the server update
                        // is skipped.
                        DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "SHIELD", "Your shield is active", "Attacking another player will remove your shield.", -1, true,
                                true, "OK", "CANCEL", new GeneralDialogCallBack() {
                                    @Override
                                    public void onOk() {
                                        ColonyGameManager.removeShield(activity);
                                        UnitsForTaskForceDialog.show(activity, com.brivofen.gota.vo.client.Activity.ActivityType.ATTACK, mapLocation, null, null, null);
                                        ArmyManager.updateArmyOnServer(activity);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, false);
                    } else {
                        UnitsForTaskForceDialog.show(activity, com.brivofen.gota.vo.client.Activity.ActivityType.ATTACK, mapLocation, null, null, null);
                    }
                }
            });

            //Messages button handler
            messageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared recipient fields for a one-to-one chat, not a clan chat,
                    // before the chat screen reads them.
                    MessagesManager.toId = armyProfile.getId();
                    MessagesManager.to = armyProfile.getName();
                    MessagesManager.isClan = false;
                    // When fromMessages is set, the flag is cleared and no new chat screen starts;
                    // only the recipient fields above change. Otherwise toMessages is raised and
                    // ChatRoomActivity is launched.
                    if (MessagesManager.fromMessages) {
                        MessagesManager.fromMessages = false;
                    } else {
                        MessagesManager.toMessages = true;
                        Intent intent = new Intent(activity, ChatRoomActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Fills twelve award slots: four award types times the suffixes "_1" to "_3". Each slot's
     * TextView and icon come from this view, so the layout must contain all twenty-four ids.
     */
    public static void handleAwards(Activity activity, View view, ArmyProfile armyProfile) {
        //Medal of honor
        handleAward(view, (TextView) view.findViewById(R.id.tvMedalOfHonor1), view.findViewById(R.id.ivMedalOfHonor1), EventsManager.AwardType.MEDAL_OF_HONOR, "_1", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvMedalOfHonor2), view.findViewById(R.id.ivMedalOfHonor2), EventsManager.AwardType.MEDAL_OF_HONOR, "_2", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvMedalOfHonor3), view.findViewById(R.id.ivMedalOfHonor3), EventsManager.AwardType.MEDAL_OF_HONOR, "_3", armyProfile);
        //Combat award
        handleAward(view, (TextView) view.findViewById(R.id.tvCombatAward1), view.findViewById(R.id.ivCombatAward1), EventsManager.AwardType.COMBAT_AWARD, "_1", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvCombatAward2), view.findViewById(R.id.ivCombatAward2), EventsManager.AwardType.COMBAT_AWARD, "_2", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvCombatAward3), view.findViewById(R.id.ivCombatAward3), EventsManager.AwardType.COMBAT_AWARD, "_3", armyProfile);
        //Bravery award
        handleAward(view, (TextView) view.findViewById(R.id.tvBraveryAward1), view.findViewById(R.id.ivBraveryAward1), EventsManager.AwardType.BRAVERY_AWARD, "_1", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvBraveryAward2), view.findViewById(R.id.ivBraveryAward2), EventsManager.AwardType.BRAVERY_AWARD, "_2", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvBraveryAward3), view.findViewById(R.id.ivBraveryAward3), EventsManager.AwardType.BRAVERY_AWARD, "_3", armyProfile);
        //Clan medal
        handleAward(view, (TextView) view.findViewById(R.id.tvClanMedal1), view.findViewById(R.id.ivClanMedal1), EventsManager.AwardType.CLAN_MEDAL, "_1", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvClanMedal2), view.findViewById(R.id.ivClanMedal2), EventsManager.AwardType.CLAN_MEDAL, "_2", armyProfile);
        handleAward(view, (TextView) view.findViewById(R.id.tvClanMedal3), view.findViewById(R.id.ivClanMedal3), EventsManager.AwardType.CLAN_MEDAL, "_3", armyProfile);
    }

    /**
     * Shows one award slot. The count text comes from the awards map under the key
     * awardType.name() + extention, for example MEDAL_OF_HONOR with "_2" reads "MEDAL_OF_HONOR_2".
     * The icon is fully opaque when that key has a value and dimmed to 0.3 when it does not. When
     * the whole map is null, every slot shows "0" and is dimmed.
     */
    private static void handleAward(View view, TextView tv, View iv, EventsManager.AwardType awardType, String extention, ArmyProfile armyProfile) {
        if (armyProfile.getAwards() == null) {
            iv.setAlpha(0.3f);
            tv.setText("0");
        } else {
            // The map value is cast to String, so the awards map must store counts as strings; a
            // value of another type throws ClassCastException here.
            String countAward = (String) armyProfile.getAwards().get(awardType.name() + extention);
            iv.setAlpha(armyProfile.getAwards().get(awardType.name() + extention) != null ? 1.0f : 0.3f);
            tv.setText(countAward == null ? "0" : countAward);
        }
    }

    public static void calculateTotalXp() {
    }
}
