/*
 * Shows an outpost's attack activity log in a singleton dialog. show() stores its arguments in
 * static fields, inflates the layout and builds the AlertDialog, then runs initUI and
 * populateActivity, which both read those fields. populateActivity flattens the activity items of
 * every attack on the outpost into one list, newest first, and shows an empty-state child of the
 * ViewFlipper when there are none. populateAttackUnits builds unit rows with sequential view ids,
 * which refreshData later looks up to rewrite their amounts. Closing the dialog calls the caller's
 * onOk.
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
import com.brivofen.gota.adapters.OutpostAttackActivityItemsAdapter;
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.adapters.ActivityItemsAdapter;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.dialogs.BuildUnitDialogCallBack;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackActivityItem;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OutpostActivityDialog {

    /**
     * Created lazily by getInstance and reused by every later call, so the fields below hold
     * whatever the most recent show call stored.
     */
    private static OutpostActivityDialog unitsDialog;

    private OutpostActivityDialog() {

    }

    public static OutpostActivityDialog getInstance() {

        if (unitsDialog == null) {
            unitsDialog = new OutpostActivityDialog();

        }
        return unitsDialog;
    }

    private AlertDialog dialog;



    /**
     * Static fields are shared by all instances and overwritten on each show call, so click
     * handlers created earlier read the latest values.
     */
    private static Activity activity;
    private static View view;
    private Handler handler;
    private long REFRESH_MILISECONDS = 1000;

    private LinearLayout itemsContainer;


    private Button btnClose;



    private View btnReinforceUnits;

    private boolean showArrowOnFirstItem;

    private ImageView closeArrow;
    private FrameLayout statusArrow;

    private ActivityItemsAdapter activityItemsAdapter;

    private ListView activityListView;
    private static Outpost outpost;
    private static Attack outpostActiveAttack;
    private static MapLocation mapLocation;
    private static boolean hideFirstTab;

    private TabLayout tabLayout;

    private static GeneralDialogCallBack generalDialogCallBack;

    private OutpostAttackActivityItemsAdapter outpostAttackActivityItemsAdapter;

    private static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * initUI and populateActivity read the static view and outpost, so those must be assigned
     * before either runs. populateActivity dereferences outpost, so show expects a non-null
     * outpost.
     */
    public void show(Activity _activity, int position, Outpost _outpost, Attack _outpostActiveAttack, MapLocation mapLocation, boolean hideFirstTab, GeneralDialogCallBack _generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(_activity);
        this.activity = _activity;
        view = LayoutInflater.from(_activity).inflate(R.layout.dialog_outpost_activity, null);

        outpost = _outpost;
        outpostActiveAttack = _outpostActiveAttack;
        this.mapLocation = mapLocation;
        this.generalDialogCallBack = _generalDialogCallBack;
        this.hideFirstTab = hideFirstTab;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
        dialogBuilder.setView(view);

        dialog = dialogBuilder.create();

        initUI(activity, dialog);



            populateActivity();


        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }

            }
        });

        dialog.show();

        // Runs after dialog.show(), so any tutorial dialog is opened after this one.
        checkFirstTimeTutorial();
    }

    /**
     * Child 0 of the flipper holds the list. Child 1 is selected when no activity items exist.
     */
    private void populateActivity() {
        ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);


        viewFlipper.setDisplayedChild(0);
        activityListView = (ListView) view.findViewById(R.id.activityListView);

        final List<AttackActivityItem> activityItems = new ArrayList<AttackActivityItem>();

        // A null attack list leaves activityItems empty, which selects flipper child 1 below.
        if (outpost.getAttacks() != null) {

            for (Attack attack : outpost.getAttacks()) {
                    activityItems.addAll(createActivityItemFromAttack(attack));

            }
        }

        // Newest items first
        Collections.sort(activityItems, new Comparator<AttackActivityItem>() {
            @Override
            public int compare(AttackActivityItem lhs, AttackActivityItem rhs) {

                // Sorts by date, descending. Example: dates 200 and 100 give -1 for (200, 100), so
                // 200 comes first. Equal dates return 0, and Collections.sort is stable, so those
                // items keep the order of their attacks.
                if (lhs.getDate() > rhs.getDate()) {
                    return -1;
                } else if (lhs.getDate() < rhs.getDate()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });


        outpostAttackActivityItemsAdapter = new OutpostAttackActivityItemsAdapter(activity, activityItems, new NewsClickCallBack() {
            @Override
            public void click(int position, View _view) {
                // position indexes the same sorted list that the adapter displays, so it maps to
                // the clicked row.
                AttackActivityItem clickedItem = activityItems.get(position);

            }
        });
        activityListView.setAdapter(outpostAttackActivityItemsAdapter);
        outpostAttackActivityItemsAdapter.notifyDataSetChanged();

        // Example: two attacks with three items each give six rows and child 0. No attacks give
        // zero rows and child 1.
        if (activityItems.size() == 0) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    public static int ACTIVITY_POSITION = 1;
    public static int ATTACK_POSITION = 0;


    /**
     * Copies each of the attack's activity items into a new AttackActivityItem.
     * attack.getActivityItems() must be non-null. Once the attack has a result, each item's
     * sub-message becomes "Attack won!" when the result equals "WON" and "Attack lost!" for any
     * other value, such as "LOST". Otherwise the server sub-message is kept.
     */
    private List<AttackActivityItem> createActivityItemFromAttack(Attack attack) {

        List<AttackActivityItem> listToReturn = new ArrayList<AttackActivityItem>();


        for (com.brivofen.gota.vo.server.AttackActivityItem attackActivityItem : attack.getActivityItems()) {

            AttackActivityItem newAcitivty = new AttackActivityItem();
            newAcitivty.setId(attackActivityItem.getId());
            newAcitivty.setDate(attackActivityItem.getDate());
            newAcitivty.setMessage(attackActivityItem.getMessage());

            if (attack.getAttackResult() != null) {
                String message = String.format("Attack %s!", attack.getAttackResult().getResult().equals("WON") ? "won" : "lost");
                newAcitivty.setSubMessage(message);
            } else {
                newAcitivty.setSubMessage(attackActivityItem.getSubMessage());
            }

            // The Attack is linked only while it has no result, so only items of unresolved
            // attacks carry it.
            if (attack.getAttackResult() == null) {
                newAcitivty.setAttack(attack);

            }


            listToReturn.add(newAcitivty);


        }

        if (attack.getAttackResult() == null) {
        }


        return listToReturn;
    }


    /**
     * Sets the title typeface and finds the close button in the static view, so view must already
     * be inflated.
     */
    private void initUI(Activity activity, AlertDialog dialog) {
        Typeface gothamBlackTypeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        TextView ivProductionName = (TextView) view.findViewById(R.id.ivProductionName);
        ivProductionName.setTypeface(gothamBlackTypeface);





        btnClose = (Button) view.findViewById(R.id.btnClose);

    }


    /**
     * Shown only when there is no outpost (the player's own army) and the flag is unset. onOk sets
     * and saves the flag so it won't appear again. onCancel leaves the flag unset, so it can
     * appear on a later show.
     */
    private void checkFirstTimeTutorial() {
        if (outpost == null && !TutorialManager.getTutorialValue("ATTACK_FORCES")) {
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "BUILD UNITS", "From this screen you can build new units.", "Select a unit to view more information on it. Select the number to input the amounts of units to build. ", -1, false, true, "OK", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("ATTACK_FORCES", true);
                    TutorialManager.saveOnLocal(activity);
                }

                @Override
                public void onCancel() {

                }
            }, false);
        }

    }


    /**
     * Number of rows added by populateAttackUnits. refreshData walks ids 0 to unitsCounter - 1.
     */
    private int unitsCounter;


    /**
     * Walks every unit key in the game model and skips keys lacking either unit information or an
     * army entry. Example: three unit types where the second has no army entry give rows with ids
     * 0 and 1, and unitsCounter 2.
     */
    private void populateAttackUnits() {
        unitsCounter = 0;

        itemsContainer = (LinearLayout) view.findViewById(R.id.attackUnitsItemsContainer);

        for (String productionEngName : ColonyGameModel.getInstance().unitsInformation.keySet()) {
            ArmyUnit armyUnit = getArmyUnits(outpost).get(productionEngName);
            UnitInformation unitInformation = ColonyGameModel.getInstance().unitsInformation.get(productionEngName);
            if (unitInformation == null) {
                continue;
            }

            if (armyUnit == null) {
                continue;
            }

            View unitLayout = activity.getLayoutInflater().inflate(R.layout.attack_force_item_content, null);

            // Sequential ids let refreshData find each unit row again
            unitLayout.setId(unitsCounter);

            // Incremented only after a row is created, so skipped units leave no gaps in the ids.
            unitsCounter++;

            ImageView ivImage = (ImageView) unitLayout.findViewById(R.id.imageView);
            int imageId = ImageUtils.getImageByName(productionEngName);
            ivImage.setImageResource(imageId);

            String name = String.valueOf(unitInformation.getName());
            TextView productionName = (TextView) unitLayout.findViewById(R.id.productionName);
            productionName.setText(name);
            productionName.setShadowLayer(7, 0, 0, Color.BLACK);


            TextView ownedValue = (TextView) unitLayout.findViewById(R.id.ownedValue);
            ownedValue.setText(String.valueOf(armyUnit.getAmount()));



            ImageView unitCategoryIv = (ImageView) unitLayout.findViewById(R.id.unitCategoryIv);
            unitCategoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitInformation.getUnitCategory()));

            setClickListener(unitLayout);

            // The tag carries the UnitInformation that refreshData and the click listener read
            // back.
            unitLayout.setTag(unitInformation);


            itemsContainer.addView(unitLayout);

        }


    }


    /**
     * A null outpost means the player's own army from ArmyManager. Otherwise the outpost's own
     * units are used.
     */
    private Map<String, ArmyUnit> getArmyUnits(Outpost outpost) {
        if (outpost == null) {
            return ArmyManager.army.getArmyUnits();
        } else {
            return outpost.getArmyUnits();
        }
    }


    /**
     * Finds each row by the sequential id from populateAttackUnits and rewrites its owned amount
     * from the current army map. It expects itemsContainer to have been filled.
     */
    public void refreshData() {
        for (int i = 0; i < unitsCounter; i++) {
            View unitLayout = itemsContainer.findViewById(i);

            UnitInformation unitInformation = (UnitInformation) unitLayout.getTag();

            TextView ownedValue = (TextView) unitLayout.findViewById(R.id.ownedValue);
            ownedValue.setText(String.valueOf(getArmyUnits(outpost).get(unitInformation.getName()).getAmount()));

        }

        // The adapter is notified only when it exists.
        if (activityItemsAdapter != null) {
            activityItemsAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Acts only when there is no outpost. It opens BuildUnitDialog for the unit in the row's tag
     * and cancels this dialog once a build starts.
     */
    private void setClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (outpost == null) {
                    showArrowOnFirstItem = false;
                    UnitInformation selectedUnitInfo = (UnitInformation) view.getTag();
                    BuildUnitDialog.show(activity, selectedUnitInfo, new BuildUnitDialogCallBack() {
                        @Override
                        public void buildingStarted() {
                            dialog.cancel();

                        }
                    });
                }

            }
        });
    }


}
