/*
 * Builds and shows a modal summary of one finished attack. show stores the activity and attack in
 * static fields, inflates the layout and passes it to initUI, which fills in earnings, side
 * percentages, commander squad state and both unit tables from the Attack and its AttackResult.
 * Which side's figures appear, and which name gets "(you)", depends on whether the current army's
 * id matches the attacker id. The helpers read the static attack, activity and list view fields,
 * so they only work while show is running initUI. Closing the dialog is reported to the caller
 * through onOk.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.adapters.AttackUnitsAndLostAdapter;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackResult;

import java.util.HashMap;
import java.util.Map;

public class AttackResultsDialog {
    /**
     * Set by show before initUI and set back to null right after it; populateUnits reads it to
     * build both adapters.
     */
    private static Activity activity;
    /**
     * Assigned in initUI, read by populateUnits during the same call, then cleared by show.
     */
    private static ListView attackerUnitsListView;
    private static ListView enemyUnitsListView;
    /**
     * Unlike the other static fields this is never cleared, so the name and battle button click
     * listeners read the most recently shown attack.
     */
    private static Attack attack;
    private static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The order matters: the static fields must be set before initUI runs, and the activity and
     * list view fields are only released after initUI has filled the views.
     */
    public static void show(Activity myActivity, Attack myAttack, GeneralDialogCallBack generalCallback) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(myActivity);
        activity = myActivity;
        attack = myAttack;
        LayoutInflater layoutInflater = LayoutInflater.from(myActivity);
        View promptView = layoutInflater.inflate(R.layout.dialog_attack_results, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
        alertDialogBuilder.setView(promptView);
        final AlertDialog alertD = alertDialogBuilder.create();
        // initUI must run while the static activity is still set, because populateUnits passes
        // that field to each adapter it creates.
        initUI(myActivity, promptView, alertD);
        // From here on the static activity and list view fields no longer point at this dialog's
        // activity and views; the click listeners inside initUI use its activity parameter
        // instead.
        activity = null;
        attackerUnitsListView = null;
        enemyUnitsListView = null;

        DialogsUtils.setCommonDialogBehaviour(alertD, promptView, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                // The caller only learns that the dialog closed through onOk; no separate cancel
                // result is passed on.
                generalCallback.onOk();
            }
        });

        alertD.show();

    }

    /**
     * Its activity parameter shadows the static field, so the listeners created here keep a
     * reference that stays valid after show clears the field.
     */
    private static void initUI(final Activity activity, View promptView, AlertDialog alertD) {
        Typeface headerTypeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");

        TextView tvTitle = promptView.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(headerTypeface);
        attackerUnitsListView = promptView.findViewById(R.id.attackerUnitsListView);
        enemyUnitsListView = promptView.findViewById(R.id.enemyUnitsListView);
        final TextView tvAttackResult = promptView.findViewById(R.id.tvAttackResult);
        final TextView tvTrophies = promptView.findViewById(R.id.tvTrophies);
        final TextView tvGold = promptView.findViewById(R.id.tvGold);
        final TextView tvPower = promptView.findViewById(R.id.tvPower);
        final TextView tvOil = promptView.findViewById(R.id.tvOil);
        final TextView tvCrystals = promptView.findViewById(R.id.tvCrystals);
        final TextView tvAttackerName = promptView.findViewById(R.id.tvAttackerName);
        //link only for players - not for rebels or pirates
        if(!attack.getAttackerName().equals("Rebels") && !attack.getAttackerName().equals("Pirates")) {
            // Only player names become underlined profile links. The enemy check below also
            // excludes Nomads, because it runs before a Nomads enemy is renamed to Rebels.
            tvAttackerName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvAttackerName.setTextColor(activity.getColor(R.color.color_link));
            tvAttackerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColonyProfileDialog.show(activity, attack.getAttackerId(), null);
                }
            });
        }

        final TextView tvAttackerDamage = promptView.findViewById(R.id.tvAttackerDamage);
        final TextView tvAttackerArmor = promptView.findViewById(R.id.tvAttackerArmor);
        final TextView tvAttackerManuverbility = promptView.findViewById(R.id.tvAttackerManuverability);
        final TextView tvAttackerCommanderSquad = promptView.findViewById(R.id.tvAttackerCommanderSquad);
        final TextView tvAttackerModule1 = promptView.findViewById(R.id.tvAttackerModule1);
        final TextView tvAttackerModule2 = promptView.findViewById(R.id.tvAttackerModule2);
        final TextView tvAttackerModule3 = promptView.findViewById(R.id.tvAttackerModule3);
        final LinearLayout attackerCommanderSquadModulesContainer = promptView.findViewById(R.id.attackerCommanderSquadModulesContainer);
        final TextView tvEnemyName = promptView.findViewById(R.id.tvEnemyName);
        //link only for players- not for rebels and pirates
        if(!attack.getEnemyName().equals("Rebels") && !attack.getEnemyName().equals("Pirates") && !attack.getEnemyName().equals("Nomads")) {
            tvEnemyName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvEnemyName.setTextColor(activity.getColor(R.color.color_link));
            tvEnemyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColonyProfileDialog.show(activity, attack.getEnemyId(), null);
                }
            });
        }
        final TextView tvEnemyDamage = promptView.findViewById(R.id.tvEnemyDamage);
        final TextView tvEnemyArmor = promptView.findViewById(R.id.tvEnemyArmor);
        final TextView tvEnemyManuverbility = promptView.findViewById(R.id.tvEnemyManuverability);
        final TextView tvEnemyCommanderSquad = promptView.findViewById(R.id.tvEnemyCommanderSquad);
        final TextView tvEnemyModule1 = promptView.findViewById(R.id.tvEnemyModule1);
        final TextView tvEnemyModule2 = promptView.findViewById(R.id.tvEnemyModule2);
        final TextView tvEnemyModule3 = promptView.findViewById(R.id.tvEnemyModule3);
        final LinearLayout enemyCommanderSquadModulesContainer = promptView.findViewById(R.id.enemyCommanderSquadModulesContainer);
        final ScrollView scrollAttacker = promptView.findViewById(R.id.scrollAttacker);
        final ScrollView scrollEnemy = promptView.findViewById(R.id.scrollEnemy);

        AttackResult attackResult = attack.getAttackResult();

        //handle nomads
        if (attack.getEnemyName().equals("Nomads")){
            // This changes the caller's Attack object, so the caller will see "Rebels" from now
            // on.
            attack.setEnemyName("Rebels");
        }
        // True when the current army is the attacker. Example: with an army id equal to
        // attackerId, the attacker's earnings are shown and the attacker line reads "Name (you)";
        // otherwise the enemy's earnings are shown and the enemy line gets the suffix.
        boolean isAttackerPlayer = ArmyManager.army.getId().equals(attack.getAttackerId());
        //handle attack result
        tvAttackResult.setText(attackResult.getResult());

        if (isAttackerPlayer){
            handleAttackerEarned(tvTrophies, tvGold, tvPower, tvOil, tvCrystals, attackResult);
        } else {
            handleEnemyEarned(tvTrophies, tvGold, tvPower, tvOil, tvCrystals, attackResult);
        }
        tvAttackerName.setText((isAttackerPlayer) ? String.format("%s (you)", attack.getAttackerName()) : attack.getAttackerName() );
        tvEnemyName.setText((isAttackerPlayer) ? attack.getEnemyName() : String.format("%s (you)", attack.getEnemyName()));
        handlePrecentage(tvAttackerDamage, tvAttackerArmor, tvAttackerManuverbility, attackResult, true);
        handlePrecentage(tvEnemyDamage, tvEnemyArmor, tvEnemyManuverbility, attackResult, false);

        //handle commander squads
        if (!attack.getWithCommanderSquad()){
            //attacker has no commander squad
            handleNoCommanderSquad(tvAttackerCommanderSquad, attackerCommanderSquadModulesContainer);
        } else {
            // A null module list and an empty one are both shown as a squad with no equipment.
            if (attack.getCommanderSquadModules() == null || attack.getCommanderSquadModules().size() == 0){
                //attacker has commander squad but no modules/equipment
                handleNoCommanderSquadModules(tvAttackerCommanderSquad, attackerCommanderSquadModulesContainer);
            } else {
                loadCommanderSquadModules(tvAttackerCommanderSquad, tvAttackerModule1, tvAttackerModule2, tvAttackerModule3, attackerCommanderSquadModulesContainer);
            }
        }


        //the enemy is always shown without a commander squad
        handleNoCommanderSquad(tvEnemyCommanderSquad, enemyCommanderSquadModulesContainer);
        //populate attacker units
        populateUnits(attack.getUnits(), attack.getAttackResult().getAttackerUnitsLost(), true);

        //populate enemy units
        populateUnits(attackResult.getEnemyUnits(), attackResult.getEnemyUnitsLost(), false);

        //scroll to beginning
        scrollAttacker.fling(0);
        // fling(0) stops any running fling before the smooth scroll back to the top, so the list
        // ends up at the start.
        scrollAttacker.smoothScrollTo(0,0);
        scrollEnemy.fling(0);
        scrollEnemy.smoothScrollTo(0,0);

        //Show battle button - if attacklog is available
        final Button btnShowBattle = promptView.findViewById(R.id.btnShowBattle);
        // The listener reads the static attack when clicked, which is the latest attack passed to
        // show.
        btnShowBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttackLogDialog.show(activity, attack, null);
            }
        });

        //hide show battle if attack log is not available
        if (attack != null && attack.getAttackResult() != null){
            // The button stays visible only when the result carries attack logs.
            if (attack.getAttackResult().getAttackLogs() == null){
                btnShowBattle.setVisibility(View.GONE);
            }
        } else {
            btnShowBattle.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the attacker's totals with comma grouping through DateUtils. Oil is never read from
     * the result and always shows 0.
     */
    private static void handleAttackerEarned(TextView tvTrophies, TextView tvGold, TextView tvPower, TextView tvOil, TextView tvCrystals, AttackResult attackResult) {
        tvTrophies.setText(DateUtils.getCommaSeperatedNumber(attackResult.getTrophiesAttackerEarned()));
        tvGold.setText(DateUtils.getCommaSeperatedNumber(attackResult.getGoldAttackerEarned()));
        tvPower.setText(DateUtils.getCommaSeperatedNumber(attackResult.getPowerAttackerEarned()));
        tvOil.setText("0");
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber(attackResult.getCrystalsAttackerEarned()));
    }

    /**
     * Mirrors handleAttackerEarned using the enemy's figures; oil again always shows 0.
     */
    private static void handleEnemyEarned(TextView tvTrophies, TextView tvGold, TextView tvPower, TextView tvOil, TextView tvCrystals, AttackResult attackResult) {
       tvTrophies.setText(DateUtils.getCommaSeperatedNumber(attackResult.getTrophiesEnemyEarned()));
        tvGold.setText(DateUtils.getCommaSeperatedNumber(attackResult.getGoldEnemyEarned()));
        tvPower.setText(DateUtils.getCommaSeperatedNumber(attackResult.getPowerEnemyEarned()));
        tvOil.setText("0");
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber(attackResult.getCrystalsEnemyEarned()));

    }

    /**
     * Appends "%" to the raw value from the result, so 42 becomes "42%". isAttacker picks which
     * side's damage, armor and maneuverability totals are written.
     */
    private static void handlePrecentage(TextView tvDamage, TextView tvArmor, TextView tvManuverability, AttackResult attackResult, boolean isAttacker) {
        if (isAttacker) {
            tvDamage.setText(attackResult.getAttackerTotalDamagePrecnetage() + "%");
            tvArmor.setText(attackResult.getAttackerTotalArmorPrecnetage() + "%");
            tvManuverability.setText(attackResult.getAttackerTotalManuerabilityPrecnetage() + "%");
        }  else {
            tvDamage.setText(attackResult.getEnemyTotalDamagePrecnetage() + "%");
            tvArmor.setText(attackResult.getEnemyTotalArmorPrecnetage() + "%");
            tvManuverability.setText(attackResult.getEnemyTotalManuerabilityPrecnetage() + "%");
        }
    }


    /**
     * Fills at most the first three modules, in list order. Further entries are ignored, and with
     * fewer than three the remaining module views keep the text they already had.
     */
    private static void loadCommanderSquadModules(TextView tvCommanderSquad, TextView tvModule1, TextView tvModule2, TextView tvModule3, LinearLayout commanderSquadModulesLayout) {
        tvCommanderSquad.setVisibility(View.GONE);
        commanderSquadModulesLayout.setVisibility(View.VISIBLE);
        for (int i=0; i < attack.getCommanderSquadModules().size(); i++){
            if (i == 0) {
                tvModule1.setText(attack.getCommanderSquadModules().get(i));
            } else if (i == 1){
                tvModule2.setText(attack.getCommanderSquadModules().get(i));
            } else if(i == 2){
                tvModule3.setText(attack.getCommanderSquadModules().get(i));
            }
        }
    }

    /**
     * Shows the label with "No Equipment" in place of the hidden module row.
     */
    private static void handleNoCommanderSquadModules(TextView tvCommanderSquad, LinearLayout commanderSquadModulesLayout) {
        tvCommanderSquad.setVisibility(View.VISIBLE);
        commanderSquadModulesLayout.setVisibility(View.GONE);
        tvCommanderSquad.setText("No Equipment");
    }

    /**
     * Sets only the text and hides the module row. Unlike handleNoCommanderSquadModules, it leaves
     * the label's visibility as it was.
     */
    private static void handleNoCommanderSquad(TextView tvCommanderSquad, LinearLayout commanderSquadModulesLayout) {
        tvCommanderSquad.setText("No Commander Squad");
        commanderSquadModulesLayout.setVisibility(View.GONE);
    }

    /**
     * Pairs each unit's count with its loss count. Only keys found in both maps with a count above
     * 0 are kept. Example: units {A:5, B:0, C:3} and losses {A:2, B:0} give {A:(5,2)}; B is
     * dropped for its zero count and C for having no loss entry. The HashMap keeps no key order.
     */
    private static void populateUnits(Map<String, Long> attackerUnits, Map<String, Long> attackerUnitsLostUnits, boolean isAttacker) {
        Map<String, Pair<Long, Long>> units = new HashMap<>();

        //add to the table only if unit count is greater than 0
        for (Map.Entry<String, Long> attackerUnit : attackerUnits.entrySet()){
            // Checks every loss entry for each unit, so the work grows with the product of the two
            // map sizes.
            for (Map.Entry<String, Long> lostUnit : attackerUnitsLostUnits.entrySet()){
                if (attackerUnit.getKey().equals(lostUnit.getKey())){
                    if (attackerUnit.getValue() > 0){
                        units.put(attackerUnit.getKey(), new Pair<Long, Long>(attackerUnit.getValue(), lostUnit.getValue()));
                    }
                }
            }
        }

        // Depends on the static activity, so this must run inside initUI before show clears that
        // field.
        AttackUnitsAndLostAdapter unitsAndLostAdapter = new AttackUnitsAndLostAdapter(activity, units);
        if (isAttacker){
            attackerUnitsListView.setAdapter(unitsAndLostAdapter);
            unitsAndLostAdapter.notifyDataSetChanged();
            attackerUnitsListView.scrollTo(0,0);
        } else {
            enemyUnitsListView.setAdapter(unitsAndLostAdapter);
            unitsAndLostAdapter.notifyDataSetChanged();
            enemyUnitsListView.scrollTo(0,0);
        }
    }
}
