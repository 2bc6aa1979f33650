/*
 * Shows the attack center screen: the army's rank progress, the attack units it owns, the list of
 * attack types, and a step-by-step tutorial overlay. onCreate reads an intent flag to choose
 * between a general tutorial and a guided first-attack tutorial. It then fills the header, the
 * unit strip and the attack-type rows from the static state in ArmyManager and OnTargetManager.
 * Both tutorial flows share the tutorialStep counter and the nextTutorial button, and each click
 * advances the counter and swaps the text. Tapping an attack row stores it in
 * ArmyManager.selectedAttack and opens the attack dialog, while the battle buttons open
 * WorldMapAttackActivity and finish this activity.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.AttackCenterItemsAdapter;
import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.Date;
import java.util.Map;

/**
 * Activity for choosing an attack; most of its data lives in ArmyManager statics, so the screen
 * only mirrors that state and writes back the selected attack and tutorial progress.
 */
public class AttackCenterActivity extends AppCompatActivity {

    /**
     * Callback handed to DialogManager.openAttackDialog when an attack-type row is tapped; it is
     * assigned inside the list-item listener.
     */
    private DialogCallBack dialogCallBack;
    /**
     * Milliseconds that delayNextVisibility waits before showing the Next button again during the
     * first-attack tutorial.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    /**
     * Screen label written into the action log when the battle button is pressed at onboarding
     * step 17.
     */
    private static final String SCREEN_NAME = "Attack Center";

    public static final String ATTACK_CENTER = "ATTACK_CENTER";
    /**
     * Intent extra key; a true value starts the guided first-attack tutorial instead of the
     * general one.
     */
    public static final String FIRST_ATTACK_SEQUENCE = "FIRST_ATTACK_SEQUENCE";
    public ListView attackCenterListView = null;

    private AttackCenterItemsAdapter attackCenterItemsAdapter = null;
    /**
     * Step counter shared by both tutorial flows; each flow starts it at 0 and every Next click
     * increments it before the matching text is chosen.
     */
    int tutorialStep = 0;
    private LayoutInflater inflater;

    private Button nextTutorial;


    /**
     * Read once in onCreate from the launching intent; it defaults to false when the extra is
     * absent.
     */
    private boolean isFirstTimeBuySequences;
    FrameLayout tutorialContainer;
    private FrameLayout btnOnTarget;
    private TextView tvOnTarget;
    private Button btnToBattle;
    private Animation step1Animation;
    private LinearLayout helpBtn;
    private ImageView infoIcon;

    private LinearLayout attackUnitsItemsContainer;
    private FrameLayout onboardingEnabledContainer;

    private LinearLayout attackDescriptorsItemsContainer;
    /**
     * Running count of attack-type rows actually added, which also supplies each row's view id.
     */
    private int attackDescriptorsCounter;
    private View ivItem1Container;
    /**
     * Number of attack units with a positive amount, used to decide whether the battle button is
     * shown.
     */
    private int attackUnitsCounter;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so that the layout is measured without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_attack_center);
        this.getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);


        // The tutorial branch runs before updateUI because the help button listener set there uses
        // nextTutorial, which both branches assign.
        isFirstTimeBuySequences = getIntent().getBooleanExtra(FIRST_ATTACK_SEQUENCE, false);
        if (isFirstTimeBuySequences) {
            tutorialStep = 0;
            // The first-attack path grants extra units before populateAttackUnitItems runs, so the
            // granted amounts already appear in the unit strip.
            handleFirstTimeAttack();
        } else {
            tutorialStep = 0;
            handleFirstTimeTutorial();
        }
        // updateUI must run before populateAttackUnitItems, because it assigns btnToBattle, which
        // that method then shows or hides.
        updateUI();
        populateAttackUnitItems();
        populateAttackDescriptors();
        // Fetched last; onResume, which runs after onCreate, passes it to
        // AnalyticsManager.setCurrentScreen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
    }


    /**
     * Fills the rank header and wires the back, battle, on-target, points and help buttons;
     * onResume calls it again, so the header reflects army state after returning from another
     * screen.
     */
    private void updateUI() {
        TextView titleTv = (TextView) findViewById(R.id.tvTitle);
        Typeface face = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        titleTv.setTypeface(face);

        TextView tvAttacksDone = (TextView) findViewById(R.id.attacksValue);
        // Shows successful attacks against the threshold of the next aggressive rank, for example
        // "3/10".
        String attacksPointsStr = String.valueOf(ArmyManager.army.getTotalSuccessfullAttacks()
                + "/" + ArmyManager.getNextAggressiveRankValue());
        tvAttacksDone.setText(attacksPointsStr);

        // The progress bar's maximum is set to 100 below, so this value is read as a percentage of
        // the way to the next rank.
        int progress = MathUtils.getPercentage(ArmyManager.army.getTotalSuccessfullAttacks(), ArmyManager.getNextAggressiveRankValue());
        ImageView rank = (ImageView) findViewById(R.id.armyRankNow);
        rank.setImageResource(ArmyManager.getImageForArmyRank(null));

        TextView tvRankNow = (TextView) findViewById(R.id.currentRankTv);
        tvRankNow.setText(ArmyManager.getNameForArmyRank(ArmyManager.army.getAggressiveRank()));

        ImageView rankNext = (ImageView) findViewById(R.id.armyRankNext);
        // The next rank is the current aggressive rank plus one, used for both its image and its
        // name.
        rankNext.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank() + 1));

        TextView tvNextRank = (TextView) findViewById(R.id.nextRankTv);
        tvNextRank.setText(ArmyManager.getNameForArmyRank(ArmyManager.army.getAggressiveRank() + 1) + "(next)");

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.armyRankProgress);
        progressBar.setMax(100);
        progressBar.setProgress(progress);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnToBattle = (Button) findViewById(R.id.btnToBattle);
        btnToBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Onboarding step 17 is the step where the user is expected to press this button;
                // it is logged once and moved on to 18.
                if (TutorialManager.onBoardingStep == 17) {
                    ActionLog actionLog = new ActionLog(new Date().getTime(), SCREEN_NAME,
                            "tutorial", "17");
                    ActionsLogManager.addActionLog(actionLog, AttackCenterActivity.this);
                    TutorialManager.onBoardingStep = 18;
                }
                Intent intent = new Intent(AttackCenterActivity.this, WorldMapAttackActivity.class);
                startActivity(intent);
                // Finishing here keeps the attack center off the back stack, so Back from the map
                // does not return to it.
                finish();
            }
        });

        btnToBattle = (Button) findViewById(R.id.btnToBattle);
        btnOnTarget = (FrameLayout) findViewById(R.id.btnOnTarget);
        tvOnTarget = (TextView) findViewById(R.id.tvOnTarget);
        // The on-target button appears only when OnTargetManager holds at least one item, and only
        // the first item's name is shown.
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            btnOnTarget.setVisibility(View.VISIBLE);
            ArmyItem selectedItem = OnTargetManager.armyItems.get(0);

            // The army name is shortened by fitArmyName so that the two-line label fits on the
            // button.
            tvOnTarget.setText("Attack " + fitArmyName(selectedItem.getName()) + "\n(ON TARGET)");
        } else {
            btnOnTarget.setVisibility(View.GONE);
        }
        LinearLayout showAttackPoints = (LinearLayout) findViewById(R.id.showAttackPoints);
        showAttackPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.openPointsDialog(AttackCenterActivity.this, true);
            }
        });
        btnOnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttackCenterActivity.this, WorldMapAttackActivity.class);
                // This extra tells the world map to attack the on-target item rather than let the
                // user pick a target.
                intent.putExtra("ATTACK_TYPE", "ON_TARGET");
                startActivity(intent);
                finish();
            }
        });


        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the general tutorial from its first text; the label is reset because a
                // previous run may have left it reading FINISH.
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        // Raised above sibling views so that the help button stays visible and clickable when
        // other layouts overlap it.
        helpBtn.bringToFront();
        helpBtn.invalidate();
    }

    /**
     * Cuts names longer than 8 characters to their first 8 plus "...", so "Northwind Legion"
     * becomes "Northwin..." while "Raiders" is returned unchanged.
     */
    private String fitArmyName(String name) {
        int maxArmyNameDisplay = 8;
        if (name.length() > maxArmyNameDisplay) {
            return name.substring(0, maxArmyNameDisplay) + "...";
        }
        return name;
    }


    /**
     * Adds one row to the unit strip for each attack unit with a positive amount, then shows
     * either the battle button or a message explaining why attacking is not possible.
     */
    private void populateAttackUnitItems() {
        attackUnitsCounter = 0;
        attackUnitsItemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
        for (AttackUnit unit : ArmyManager.getAttackUnits()) {
            // Units with zero or negative amounts are skipped and do not count toward
            // attackUnitsCounter.
            if (unit.getAmount() <= 0) {
                continue;
            }
            attackUnitsCounter++;
            // Inflated without a parent; addView below attaches the row to the strip.
            View attackUnitContent = inflater.inflate(R.layout.battle_attack_unit, null);

            ImageView itemImageView = (ImageView) attackUnitContent.findViewById(R.id.imageView);
            itemImageView.setImageResource(unit.getImage());

            TextView amountValue = (TextView) attackUnitContent.findViewById(R.id.amountValue);
            // The amount is shown with an "x" prefix, so 12 units read "x12".
            amountValue.setText("x" + unit.getAmount());

            ImageView infoIcon = (ImageView) attackUnitContent.findViewById(R.id.infoIcon);

            itemImageView.setTag(unit);
            itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The unit is stored as the row's tag so that listeners can get it back from the view.
            attackUnitContent.setTag(unit);
            attackUnitsItemsContainer.addView(attackUnitContent);

        }
        TextView tvNoAttackUnits = (TextView) findViewById(R.id.tvNoAttackForces);
        if (attackUnitsCounter == 0) {
            tvNoAttackUnits.setText("You have no attack forces!");
        }
        // This check runs after the empty-units check, so when both hold, the "grow stronger" text
        // replaces "no attack forces".
        if (ArmyManager.army.getLastUpdate() == 0) {
            tvNoAttackUnits.setText("Grow stronger to attack your rivals!");
        }
        // Battle is allowed only when at least one unit is owned and the army has a nonzero last
        // update time; otherwise the message takes the button's place.
        if (attackUnitsCounter == 0 || ArmyManager.army.getLastUpdate() == 0) {
            btnToBattle.setVisibility(View.GONE);
            tvNoAttackUnits.setVisibility(View.VISIBLE);
        } else {
            btnToBattle.setVisibility(View.VISIBLE);
            tvNoAttackUnits.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per listed attack type, showing its image, title, description, up to three
     * unit category icons and its two costs, and shows the attack button only when the army has
     * the required units.
     */
    private void populateAttackDescriptors() {
        attackDescriptorsCounter = 0;
        attackDescriptorsItemsContainer = (LinearLayout) findViewById(R.id.attackDescriptorsItemsContainer);
        View attackDescriptorItem = null;
        for (AttackDescriptor descriptor : ArmyManager.attackDescriptors) {

            // Null slots in ArmyManager.attackDescriptors are skipped, and no row or id is used
            // for them.
            if (descriptor == null) {
                continue;
            }

            // Descriptors of type 1000 and above are not listed here
            if (descriptor.getType() >= 1000) {
                continue;
            }

            attackDescriptorItem = inflater.inflate(R.layout.attack_descriptor_item_content, null);
            // The id is the index among rows actually shown, so the ids run 0, 1, 2 even when
            // entries before them were skipped.
            attackDescriptorItem.setId(attackDescriptorsCounter);
            attackDescriptorsCounter++;
            ImageView itemImageView = (ImageView) attackDescriptorItem.findViewById(R.id.imageView);
            itemImageView.setImageResource(descriptor.getImage());

            // The enabled overlay stays hidden in this list; the view is kept in the layout so
            // that the rows keep their size.
            attackDescriptorItem.findViewById(R.id.enabledContainer).setVisibility(View.INVISIBLE);
            String title = String.valueOf(descriptor.getTitle());
            TextView attackName = (TextView) attackDescriptorItem.findViewById(R.id.productionName);
            attackName.setText(title);
            attackName.setShadowLayer(7, 0, 0, Color.BLACK);

            TextView productionDescription = (TextView) attackDescriptorItem.findViewById(R.id.attackDescription);
            productionDescription.setText(String.valueOf(descriptor.getDescription()));
            productionDescription.setShadowLayer(7, 0, 0, Color.BLACK);


            TextView ownedValue = (TextView) attackDescriptorItem.findViewById(R.id.ownedValue);
            ownedValue.setVisibility(View.INVISIBLE);

            ImageView categoryIv1 = (ImageView) attackDescriptorItem.findViewById(R.id.unitCategoryIv1);
            ImageView categoryIv2 = (ImageView) attackDescriptorItem.findViewById(R.id.unitCategoryIv2);
            ImageView categoryIv3 = (ImageView) attackDescriptorItem.findViewById(R.id.unitCategoryIv3);
            int categoryCounter = 0;
            // Only the first three categories get an icon, and any further categories are counted
            // but not drawn.
            for (Army.UnitCategory category : descriptor.getCategories()) {
                if (categoryCounter == 0) {
                    categoryIv1.setVisibility(View.VISIBLE);
                    categoryIv1.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                } else if (categoryCounter == 1) {
                    categoryIv2.setVisibility(View.VISIBLE);
                    categoryIv2.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                } else if (categoryCounter == 2) {
                    categoryIv3.setVisibility(View.VISIBLE);
                    categoryIv3.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(this, category));
                }
                categoryCounter++;
            }

            TextView costValueTv = (TextView) attackDescriptorItem.findViewById(R.id.costValue);
            costValueTv.setShadowLayer(7, 0, 0, Color.BLACK);
            costValueTv.setText(String.valueOf(descriptor.getResourcesCost()));

            TextView costResourceValue = (TextView) attackDescriptorItem.findViewById(R.id.costResourcesValue);
            costResourceValue.setShadowLayer(7, 0, 0, Color.BLACK);
            costResourceValue.setText(String.valueOf(descriptor.getBlackCoinsCost()));//Adding black cost

            ImageView ivResources = (ImageView) attackDescriptorItem.findViewById(R.id.ivResources);
            ImageView ivCrystal = (ImageView) attackDescriptorItem.findViewById(R.id.ivCrystal);

            // A zero cost hides both the number and its icon, so an attack costing only black
            // coins shows just the crystal cost.
            if (descriptor.getResourcesCost() == 0) {
                costValueTv.setVisibility(View.INVISIBLE);
                ivResources.setVisibility(View.INVISIBLE);
            }
            if (descriptor.getBlackCoinsCost() == 0) {
                costResourceValue.setVisibility(View.INVISIBLE);
                ivCrystal.setVisibility(View.INVISIBLE);
            }

            Button btnProduce = (Button) attackDescriptorItem.findViewById(R.id.btnAttack);
            // The attack button reflects whether the owned units meet the required amounts, but
            // the row itself stays tappable either way.
            if (attackDescriptorMeetsRequrements(descriptor)) {
                btnProduce.setVisibility(View.VISIBLE);
            } else {
                btnProduce.setVisibility(View.INVISIBLE);
            }

            // During the first-time flow at army level 3, the "Steal gold" row is highlighted by
            // calling AnimationTool.blink with 500 and 5.
            if (ArmyManager.army.getLevel() == 3 && descriptor.getTitle().equals("Steal gold") && TutorialManager.isFirstTime) {
                AnimationTool.blink(attackDescriptorItem, 500, 5);
            }
            setClickListener(attackDescriptorItem);
            // The click listener reads this tag back as the AttackDescriptor, so the tag must stay
            // set on the row view.
            attackDescriptorItem.setTag(descriptor);
            attackDescriptorsItemsContainer.addView(attackDescriptorItem);
        }
    }

    /**
     * Compares the units required by the attack type with the owned amounts. Required names that
     * have no matching unit are skipped, and an empty requirement map yields true. For example, a
     * requirement of 20 "Infantry platoon" against 15 owned returns false at the first shortfall.
     */
    private boolean attackDescriptorMeetsRequrements(AttackDescriptor descriptor) {
        for (Map.Entry<String, Integer> entry : ArmyManager.getRequiredUnits(descriptor.getType()).entrySet()) {
            AttackUnit unit = ArmyManager.getAttackUnitByName(entry.getKey());
            if (unit == null) {
                continue;
            }
            if (unit.getAmount() < entry.getValue()) {
                return false;
            }

        }

        return true;
    }

    /**
     * The listener takes the descriptor from the tapped view's tag and stores it as the global
     * selection before opening the dialog, so later screens can read the choice from
     * ArmyManager.selectedAttack.
     */
    private void setClickListener(View item) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttackDescriptor tag = (AttackDescriptor) v.getTag();
                ArmyManager.selectedAttack = tag;
                DialogManager.openAttackDialog(inflater,
                        AttackCenterActivity.this,
                        tag.getTitle(),
                        tag,
                        dialogCallBack,
                        false,
                        false,
                        false);
            }
        });
    }

    private void onItemClick(ListView listView, final LayoutInflater inflater) {
        if (listView == null) {
            return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //Open dialog
                dialogCallBack = new DialogCallBack() {
                    @Override
                    public void redirect() {
                    }

                    @Override
                    public void refresh() {
                    }
                };
                if (TutorialManager.isFirstTime) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            AttackCenterActivity.this).create();
                    alertDialog.setTitle("First Time Attack");
                    alertDialog.setMessage("You should train more to initiate attacks. " +
                            "Build more units and once you finished restart the " +
                            "application and get into business!");
                    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                    return;

                } else {
                    ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(position);

                    DialogManager.openAttackDialog(inflater,
                            AttackCenterActivity.this,
                            ArmyManager.attackDescriptors.get(position).getTitle(),
                            ArmyManager.attackDescriptors.get(position),
                            dialogCallBack,
                            false, false, false);
                }
            }

        });
    }


    /**
     * Entry point for the guided first-attack flow chosen by the FIRST_ATTACK_SEQUENCE extra.
     */
    private void handleFirstTimeAttack() {
        showFirstAttackTutorial();
    }


    /**
     * Looks up the shared tutorial views, then shows the general tutorial unless the "ENEMY"
     * tutorial flag records that it was already completed or skipped.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        if (TutorialManager.getTutorialValue("ENEMY")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

    /**
     * The opening text is step 0, and each Next click increments tutorialStep and shows the text
     * for that step. Step 7 relabels the button FINISH, and step 8 closes the tutorial. The text
     * view is final so the listener can update it. Setting the listener again replaces any earlier
     * one, including the first-attack listener.
     */
    private void showTutorial() {
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Attack center is the place to attack other colonies around you.\n " +
                "You will be able to attack other colonies which is more or less in you colony strength.");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("The attack screen includes 3 sections: Army rank, " +
                            "attack types and your attack units.");
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Army rank is based on the number of your successful attacks. " +
                            "Climb up the ranks for level upgrade and for honor!");
                }
                if (tutorialStep == 3) {
                    tutorialText.setText("Tap on attack type to check the required attack units for the attack. " +
                            "Each attack has a defense levels to stop the attack.\n Still, there is a chance to win a " +
                            "battle although the enemy meets the requirements.");
                }
                if (tutorialStep == 4) {
                    tutorialText.setText("Special attacks like: sonic strike, stealth attack are unstoppable. " +
                            "Still, there is a chance to fail in the attack. ");
                }
                if (tutorialStep == 5) {
                    tutorialText.setText("Your units section, shows the current available attack units.");
                }
                if (tutorialStep == 6) {
                    tutorialText.setText("Once you will attack you will have to select an enemy to attack from the world map.\n" +
                            " Beware from aggressive colonies, they can fight back and give you significant damage!");
                }
                if (tutorialStep == 7) {
                    tutorialText.setText("Attack can success or fail. Successful attack will give you XP, gold and will damage your enemy.\n" +
                            " Some of your units will be lost in battle, so keep building attack units accordingly.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep == 8) {
                    finishTutorial();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping goes straight to finishTutorial, so the tutorial counts as done and is
                // not shown on later visits.
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and saves the "ENEMY" flag locally; the first-attack flow calls it too, so
     * finishing that flow also suppresses the general tutorial.
     */
    private void finishTutorial() {
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("ENEMY", true);
        TutorialManager.saveOnLocal(AttackCenterActivity.this);
    }


    /**
     * Shows the onboarding overlay, grants units at once, then walks three Next clicks. Step 1
     * opens the attack dialog for the first descriptor with flags true, true, false, and step 2
     * relabels the button FINISH. Step 3 hides the overlay, marks the tutorial done and closes the
     * activity.
     */
    private void showFirstAttackTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer = (FrameLayout) findViewById(R.id.onboardingEnabledContainer);
        tutorialContainer.setVisibility(View.VISIBLE);
        onboardingEnabledContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText("Since it's your first time, I will provide you the required units to initiate a 'steal gold' attack.");
        giveUnitsToStealGold();
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialStep++;
                if (tutorialStep == 1) {
                    tutorialText.setText("Superb! You have just initiated your first attack! ");
                    // Index 0 of ArmyManager.attackDescriptors is used as the tutorial attack, so
                    // the list must hold at least one entry by this point.
                    ArmyManager.selectedAttack = ArmyManager.attackDescriptors.get(0);
                    DialogManager.openAttackDialog(inflater,
                            AttackCenterActivity.this,
                            ArmyManager.attackDescriptors.get(0).getTitle(),
                            ArmyManager.attackDescriptors.get(0),
                            new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    delayNextVisibility();
                                }

                                @Override
                                public void redirect() {
                                    delayNextVisibility();
                                }
                            },
                            true,
                            true,
                            false);
                    // Next is hidden right after the dialog opens and shown again after
                    // DELAY_IN_TUTORIAL_SHOW; the dialog callbacks schedule the same reshow.
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 2) {
                    tutorialText.setText("Continue attacking to be promoted to the next army rank.");
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);
                    delayNextVisibility();
                }
                if (tutorialStep == 3) {
                    onboardingEnabledContainer.setVisibility(View.GONE);
                    finishTutorial();
                    finish();
                }

            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        // Skip is hidden, so the user can only leave the guided first attack by finishing it.
        skipTutorial.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds 20 to the owned amount of "Infantry platoon" and of "Special reconnaissance team", so 5
     * owned becomes 25, then saves the army locally so the grant persists.
     */
    private void giveUnitsToStealGold() {
        AttackUnit unit = ArmyManager.getAttackUnitByName("Infantry platoon");
        int amount = unit.getAmount();
        amount += 20;
        unit.setAmount(amount);
        unit = ArmyManager.getAttackUnitByName("Special reconnaissance team");
        amount = unit.getAmount();
        amount += 20;
        unit.setAmount(amount);
        ArmyManager.saveArmyOnLocal(this);
    }

    /**
     * Posts the reshow of Next after DELAY_IN_TUTORIAL_SHOW milliseconds on the looper of the
     * calling thread, here the UI thread; each call posts its own runnable.
     */
    private void delayNextVisibility() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on every resume, using the analytics instance set up at the end of
        // onCreate.
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.ATTACK_CENTER);
        // Rebuilds the header and on-target state, which may have changed while another screen was
        // in front.
        updateUI();
        refreshUI();
    }

    private void refreshUI() {
    }
}
