/*
 * Builds and runs a three-tab dialog over the global army state in ArmyManager.army: commander
 * squad modules, captains and medals. show inflates the layout, creates the AlertDialog, fills all
 * three panels through initUI and then selects the requested tab. After that, switching tabs only
 * toggles which container is visible. Captain rows are built from ColonyGameModel's captain
 * catalog, each tagged with its CaptainInformation and given ids 0..n-1, so refreshItems can find
 * them again after a hire or an XP spend. Hiring and spending XP both save the army locally and
 * update rows in place, while equipping a module rebuilds every panel.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.CaptainInformation;
import com.brivofen.gota.colony.vo.CaptainProgress;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.ProfileManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.server.ArmyProfile;
import com.brivofen.gota.vo.server.Captain;

import java.util.ArrayList;

/**
 * Single shared instance; each call to show replaces the activity, callback, inflated view and
 * dialog it holds, so only the most recently shown dialog is driven by these fields.
 */
public class CommanderSquadDialog {

    /**
     * Reassigned from the current activity on every show.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Multiplied by a Scavengers Captain level to build the "up to" figure in its bonus text.
     */
    public static final int SCAVENGER_LEVEL_STEP = 200000;
    /**
     * Shown in red for any commander squad module slot that is null or empty.
     */
    public static final String NONE = "None";

    private static CommanderSquadDialog commanderSquadDialog;
    private TabLayout tabLayout;
    private AlertDialog dialog;
    private View view;
    private Activity activity;
    private GeneralDialogCallBack generalDialogCallBack;

    /**
     * Static, so it is shared by every use of the class; populateItems rebinds it to the current
     * view's container before adding rows.
     */
    private static LinearLayout captainsItemsContainer;
    /**
     * Number of captain rows in the last populateItems run; rows carry ids 0 to unitsCounter-1 and
     * refreshItems walks exactly that range.
     */
    private static int unitsCounter;

    /**
     * These positions match the order in which initTabs adds the tabs, and both showView and
     * show's showTab argument rely on that.
     */
    public static int COMMANDER_SQUAD_POSITION = 0;
    public static int CAPTAINS_POSITION = 1;
    public static int MEDALS_POSITION = 2;

    public static CommanderSquadDialog getInstance() {
        if (commanderSquadDialog == null) {
            commanderSquadDialog = new CommanderSquadDialog();
        }

        return commanderSquadDialog;
    }

    private CommanderSquadDialog() {

    }

    /**
     * showTab must be 0, 1 or 2, because getTabAt returns null for any other index and the select
     * call in initTabs would then fail. The dialog is created before initUI runs because
     * populateItems passes it on to the row click handlers.
     */
    public void show(Activity activity, int showTab, GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        this.activity = activity;
        this.generalDialogCallBack = generalDialogCallBack;
        this.view = LayoutInflater.from(activity).inflate(R.layout.dialog_commander_squad, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(this.view);
        this.dialog = dialogBuilder.create();

        this.initUI();
        this.initTabs(showTab);

        // Applied after the panels are filled and before show, so the shared dialog behaviour sees
        // the finished view.
        DialogsUtils.setCommonDialogBehaviour(this.dialog, this.view, null);

        this.dialog.show();
    }

    /**
     * The tabs are added in the same order as the position constants, so the index reported by the
     * listener maps straight onto a container.
     */
    private void initTabs(int showTab) {
        this.tabLayout = this.view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Commander Squad"));
        tabLayout.addTab(tabLayout.newTab().setText("Captains"));
        tabLayout.addTab(tabLayout.newTab().setText("Medals"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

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

        // The first added tab is already selected, so selecting tab 0 again fires onTabReselected
        // rather than onTabSelected. The explicit showView call below makes the initial panel
        // appear in every case.
        tabLayout.getTabAt(showTab).select();
        this.showView(showTab);
    }

    /**
     * Hides all three containers, then shows the one for the position; any position other than the
     * three constants leaves them all hidden.
     */
    private void showView(int tabPosition) {
        final LinearLayout commanderSquadContainer = this.view.findViewById(R.id.commanderSquadContainer);
        final LinearLayout captainsContainer = this.view.findViewById(R.id.captainsContainer);
        final LinearLayout medalsContainer = this.view.findViewById(R.id.medalsContainer);

        commanderSquadContainer.setVisibility(View.GONE);
        captainsContainer.setVisibility(View.GONE);
        medalsContainer.setVisibility(View.GONE);

        if (tabPosition == COMMANDER_SQUAD_POSITION) {
            commanderSquadContainer.setVisibility(View.VISIBLE);
        } else if (tabPosition == CAPTAINS_POSITION) {
            captainsContainer.setVisibility(View.VISIBLE);
        } else if (tabPosition == MEDALS_POSITION) {
            medalsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the first show, this also runs after a module is equipped, so all three panels are
     * recomputed. populateItems clears its container first, so rows are not duplicated.
     */
    private void initUI() {
        this.initCommanderSquad();
        this.initCaptains();
        this.initMedals();
    }

    private void initCaptains() {
        final TextView tvAvailableXp = this.view.findViewById(R.id.tvCaptainsAvailableXp);
        // The captains tab and the medals tab each have their own XP label, and both are filled
        // from the same totals.
        this.refreshXp(tvAvailableXp);

        this.populateItems(this.activity, this.view, this.dialog);
    }

    private void initMedals() {
        final TextView tvAvailableXp = this.view.findViewById(R.id.tvAvailableXp);
        this.refreshXp(tvAvailableXp);

        // A throwaway ArmyProfile carries the army's properties as awards so that
        // ProfileManager.handleAwards can render the medals into this dialog's view.
        final ArmyProfile profile = new ArmyProfile();
        profile.setAwards(ArmyManager.army.getProperties());
        ProfileManager.handleAwards(this.activity, this.view, profile);
    }

    private void initCommanderSquad() {
        final TextView tvCommanderSquadModule1 = this.view.findViewById(R.id.commanderSquadModule1);
        final TextView tvCommanderSquadModule2 = this.view.findViewById(R.id.commanderSquadModule2);
        final TextView tvCommanderSquadModule3 = this.view.findViewById(R.id.commanderSquadModule3);

        // The three slots are read independently; an unset slot shows "None" in red through
        // updateCommanderSquadModuleValue.
        updateCommanderSquadModuleValue(tvCommanderSquadModule1, ArmyManager.army.getCommanderSquadModule1());
        updateCommanderSquadModuleValue(tvCommanderSquadModule2, ArmyManager.army.getCommanderSquadModule2());
        updateCommanderSquadModuleValue(tvCommanderSquadModule3, ArmyManager.army.getCommanderSquadModule3());

        final Button btnEquipModule1 = this.view.findViewById(R.id.btnEquipModule1);
        final Button btnEquipModule2 = this.view.findViewById(R.id.btnEquipModule2);
        final Button btnEquipModule3 = this.view.findViewById(R.id.btnEquipModule3);

        btnEquipModule1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the module picker for slot 1 (slot 2 and slot 3 below). Only onOk
                // refreshes this dialog, by rebuilding every panel; cancelling changes nothing
                // here.
                CommanderSquadModulesDialog.show(CommanderSquadDialog.this.activity, 1, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        CommanderSquadDialog.this.initUI();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        btnEquipModule2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommanderSquadModulesDialog.show(CommanderSquadDialog.this.activity, 2, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        CommanderSquadDialog.this.initUI();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        btnEquipModule3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommanderSquadModulesDialog.show(CommanderSquadDialog.this.activity, 3, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        CommanderSquadDialog.this.initUI();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    private void updateCommanderSquadModuleValue(TextView textView, String value) {
        if ((value == null) || value.isEmpty()) {
            textView.setText(NONE);
            textView.setTextColor(this.activity.getResources().getColor(R.color.red));
        } else {
            textView.setText(value);
            textView.setTextColor(this.activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds every captain row from the catalog, in whatever order its values() iteration
     * yields. The shared counter is reset so that row ids restart at 0.
     */
    private void populateItems(final Activity activity, final View view, final AlertDialog dialog) {
        captainsItemsContainer = (LinearLayout) view.findViewById(R.id.captainsItemsContainer);
        captainsItemsContainer.removeAllViews();

        unitsCounter = 0;
        for (final CaptainInformation captainInformation : ColonyGameModel.getInstance().captainsInformation.values()) {

            //creating a new view according to captain's information
            final View item = activity.getLayoutInflater().inflate(R.layout.captain_item_content, null);
            // The id equals the row's index, for example 0, 1, 2 for three captains, which lets
            // refreshItems look rows up with findViewById(i).
            item.setId(unitsCounter);
            unitsCounter++;

            //setting captain's name
            final TextView name = item.findViewById(R.id.captainName);
            name.setText(captainInformation.getName());

            //setting captain's description
            final TextView description = item.findViewById(R.id.captainInfo);
            description.setText(captainInformation.getDescription());

            //setting captain's image
            final ImageView captainImage = item.findViewById(R.id.ivCaptainImage);
            captainImage.setImageResource(ImageUtils.getImageByName(captainInformation.getName()));

            //setting captain's price (crystals)
            final TextView tvCrystals = item.findViewById(R.id.tvCrystals);
            tvCrystals.setText(DateUtils.getCommaSeperatedNumber(captainInformation.getCrystals()));

            //If not enough crystals sets color to red
            if (captainInformation.getCrystals() > ArmyManager.army.getBlackCoins()) {
                tvCrystals.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                tvCrystals.setTextColor(activity.getResources().getColor(R.color.white));
            }

            //get whole cost container
            final LinearLayout costContainer = item.findViewById(R.id.costContainer);

            final LinearLayout progressContainer = item.findViewById(R.id.progressContainer);

            //get elements for when captain is hired
            final Button btnHire = item.findViewById(R.id.btnHire);
            final Button btnUseXp = item.findViewById(R.id.btnUseXp);

            // Chooses between hired and unhired presentation now; refreshItems calls the same
            // method later to redo it after army changes.
            toggleViews(captainInformation, item, btnHire, btnUseXp, costContainer, captainImage, progressContainer);

            //set click listeners for the hire and use-XP buttons
            this.setClickListener(activity, item, btnHire, btnUseXp, dialog);

            //setting our own tags on current view to be reused later
            item.setTag(captainInformation);

            CommanderSquadDialog.captainsItemsContainer.addView(item);
        }
    }

    /**
     * Matches the catalog entry to an owned Captain by name. If several owned captains share the
     * name, the last one in the list wins. Hired rows show XP progress for the tier the captain's
     * XP falls in; unhired rows show the hire button and cost, with a faded image.
     */
    private static void toggleViews(CaptainInformation captainInformation, View item, Button btnHire, Button btnUseXp, LinearLayout costContainer, ImageView captainImage, LinearLayout progressContainer) {
        boolean hasCaptain = false;
        Captain c = null;
        if (ArmyManager.army.getCaptains() != null) {
            for (Captain captain : ArmyManager.army.getCaptains()) {
                if (captain.getName().equals(captainInformation.getName())) {
                    hasCaptain = true;
                    c = captain;
                }
            }
        }

        if (hasCaptain) {
            btnHire.setVisibility(View.GONE);
            btnUseXp.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the cost area's space, so hired and unhired rows
            // keep the same layout.
            costContainer.setVisibility(View.INVISIBLE);
            captainImage.setAlpha(0.8f);
            progressContainer.setVisibility(View.VISIBLE);

            int totalXp = EventsManager.calculateTotalXp();
            // The use-XP button is hidden once all earned XP has been spent, even when the captain
            // is not yet at max.
            if (ArmyManager.army.getUsedXp() >= totalXp) {
                btnUseXp.setVisibility(View.INVISIBLE);
            }

            TextView tvBonus = item.findViewById(R.id.tvBonus);
            TextView tvProgressStart = item.findViewById(R.id.tvProgressStart);
            TextView tvProgressEnd = item.findViewById(R.id.tvProgressEnd);
            TextView tvProgressValue = item.findViewById(R.id.tvProgressValue);
            ImageView captainBadge = item.findViewById(R.id.ivCaptainBadge);
            ProgressBar progress = item.findViewById(R.id.progress);

            // Tiers are half-open ranges [min, max). Only the first tier containing the captain's
            // XP is applied, because of the break below; if no tier contains it, the progress
            // views keep their layout defaults.
            for (CaptainProgress captainProgress : ColonyGameModel.getInstance().captainProgress.get(captainInformation.getName())) {
                if ((c.getXp() >= captainProgress.getMin()) && (c.getXp() < captainProgress.getMax())) {
                    if (!captainInformation.getName().equals("Scavengers Captain")) {
                        tvBonus.setText(String.format("%s%% attack bonus", captainProgress.getPrecentage()));
                        tvProgressStart.setText(String.format("%s%%", captainProgress.getPrecentage()));
                        // For ordinary captains the next step is 2 points higher, so a captain in
                        // the 10% tier shows "10%" to "12%". The badge index is the percentage
                        // halved, which for that tier is 5.
                        tvProgressEnd.setText(String.format("%s%%", captainProgress.getPrecentage() + 2));
                        tvProgressValue.setText(String.format("%s/%s", c.getXp(), captainProgress.getMax()));

                        captainBadge.setVisibility(View.VISIBLE);
                        captainBadge.setImageResource(ArmyManager.getCaptainBadge(c.getName(), captainProgress.getPrecentage() / 2));

                        // From 20% on, the row shows "MAX" in place of the bar and its end labels,
                        // and the use-XP button is hidden.
                        if (captainProgress.getPrecentage() >= 20) {
                            btnUseXp.setVisibility(View.INVISIBLE);

                            progress.setVisibility(View.INVISIBLE);
                            tvProgressStart.setVisibility(View.INVISIBLE);
                            tvProgressEnd.setVisibility(View.INVISIBLE);
                            tvProgressValue.setVisibility(View.VISIBLE);
                            tvProgressValue.setText("MAX");
                        }

                    } else {
                        // For the Scavengers Captain the tier's percentage value is used as a
                        // level. Level 3 reads "Level 3 (up to " followed by 600000 as formatted
                        // by DateUtils.getCommaSeperatedNumber. This captain reaches MAX from
                        // level 5 on and shows no badge.
                        tvBonus.setText(String.format("Level %s (up to %s)", captainProgress.getPrecentage(), DateUtils.getCommaSeperatedNumber(captainProgress.getPrecentage() * SCAVENGER_LEVEL_STEP)));
                        tvProgressStart.setText(String.format("%s", captainProgress.getPrecentage()));
                        tvProgressEnd.setText(String.format("%s", captainProgress.getPrecentage() + 1));
                        tvProgressValue.setText(String.format("%s/%s", c.getXp(), captainProgress.getMax()));

                        captainBadge.setVisibility(View.INVISIBLE);

                        if (captainProgress.getPrecentage() >= 5) {
                            btnUseXp.setVisibility(View.INVISIBLE);

                            progress.setVisibility(View.INVISIBLE);
                            tvProgressStart.setVisibility(View.INVISIBLE);
                            tvProgressEnd.setVisibility(View.INVISIBLE);
                            tvProgressValue.setVisibility(View.VISIBLE);
                            tvProgressValue.setText("MAX");
                        }
                    }
                    // The bar compares the XP against the tier's max, not against the span between
                    // the tier's min and max.
                    progress.setProgress(MathUtils.getPercentage(c.getXp(), captainProgress.getMax()));

                    break;
                }
            }
        } else {
            btnHire.setVisibility(View.VISIBLE);
            btnUseXp.setVisibility(View.GONE);
            costContainer.setVisibility(View.VISIBLE);
            captainImage.setAlpha(0.3f);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Both handlers resolve the captain from the row's tag when clicked, so they act on whatever
     * that row currently represents.
     */
    private void setClickListener(final Activity activity, final View item, Button btnHire, Button btnUseXp, final AlertDialog dialog) {
        btnHire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CaptainInformation captainInformation = (CaptainInformation) item.getTag();

                //check if enough crystals
                if (captainInformation.getCrystals() > ArmyManager.army.getBlackCoins()) {
                    // Only the crystal cost is passed, with zero for the three other amounts.
                    // Either resolution path then hires with converted set to true, which skips
                    // the balance deduction in hireCaptain.
                    NotEnoughResourcesDialog.show(activity, 0L, 0L, 0L, captainInformation.getCrystals(), new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            hireCaptain(captainInformation, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            hireCaptain(captainInformation, true);
                        }
                    });
                } else {
                    hireCaptain(captainInformation, false);
                }
            }
        });

        btnUseXp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CaptainInformation captainInformation = (CaptainInformation) item.getTag();

                int avaliableXp = EventsManager.calculateTotalXp();
                // The click is refused only when the used XP has reached the total, not when fewer
                // than the 5 points added below remain.
                if (ArmyManager.army.getUsedXp() >= avaliableXp) {
                    Toast.makeText(activity, "Not enough XP", Toast.LENGTH_LONG).show();
                    return;
                }

                Captain c = null;
                for (Captain captain : ArmyManager.army.getCaptains()) {
                    if (captain.getName().equals(captainInformation.getName())) {
                        c = captain;
                    }
                }

                if (c == null) return;

                // -1 marks "not applicable". An ordinary captain keeps level -1 and a Scavengers
                // Captain keeps percentage -1, and both stay -1 if no tier contains the XP.
                int captainPrecentage = -1;
                int captainLevel = -1;
                for (CaptainProgress captainProgress : ColonyGameModel.getInstance().captainProgress.get(captainInformation.getName())) {
                    if ((c.getXp() >= captainProgress.getMin()) && (c.getXp() < captainProgress.getMax())) {
                        if (!captainInformation.getName().equals("Scavengers Captain")) {
                            captainPrecentage = captainProgress.getPrecentage();
                        } else {
                            captainLevel = captainProgress.getPrecentage();
                        }

                        break;
                    }
                }

                // Each click adds 5 XP to the captain and 5 to the army's used XP. The level or
                // percentage written here comes from the tier matched before the increment.
                c.setXp(c.getXp() + 5);
                c.setLevel(captainLevel);
                c.setPrecentage(captainPrecentage);

                ArmyManager.army.setUsedXp(ArmyManager.army.getUsedXp() + 5);
                // The army is saved before the rows are redrawn, so what is shown matches what was
                // stored.
                ArmyManager.saveArmyOnLocal(activity);

                CommonlDialogs.showGeneralMessageToast(activity, "XP awarded to captain");
                refreshItems();
            }
        });
    }

    /**
     * Creates the captains list on first use. When the purchase is not a converted one, it deducts
     * the crystal price from black coins; a 500-crystal captain with 800 coins leaves 300.
     */
    private void hireCaptain(CaptainInformation captainInformation, boolean converted) {
        if (ArmyManager.army.getCaptains() == null) {
            ArmyManager.army.setCaptains(new ArrayList<Captain>());
        }

        if (!converted) {
            //deduct price
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - captainInformation.getCrystals());
        }

        //add captain
        int level = -1;
        int rank = -1;
        // The Scavengers Captain starts at level 1 with rank -1, and every other captain starts
        // with rank 2 and level -1. This matches toggleViews, which shows a level for the former
        // and a percentage for the others.
        if (captainInformation.getName().equals("Scavengers Captain")) {
            level = 1;
        } else {
            rank = 2;
        }
        // The new Captain is appended with 0 as its second constructor argument, and is then found
        // by name in toggleViews.
        ArmyManager.army.getCaptains().add(new Captain(captainInformation.getName(), 0, rank, level));
        ArmyManager.saveArmyOnLocal(CommanderSquadDialog.this.activity);
        CommonlDialogs.showGeneralMessageToast(CommanderSquadDialog.this.activity, "Captain hired successfully!");
        refreshItems();
    }

    /**
     * Updates both XP labels and reapplies toggleViews to the existing rows instead of inflating
     * new ones. It relies on the ids and tags set in populateItems.
     */
    private void refreshItems() {
        TextView tvAvailableXp = this.view.findViewById(R.id.tvCaptainsAvailableXp);
        refreshXp(tvAvailableXp);

        tvAvailableXp = this.view.findViewById(R.id.tvAvailableXp);
        refreshXp(tvAvailableXp);

        //refreshing the view of every captain (item)
        for (int i = 0; i < unitsCounter; i++) {
            // Valid only while the container still holds the rows built by the last populateItems,
            // whose ids are 0 to unitsCounter-1.
            View item = captainsItemsContainer.findViewById(i);
            CaptainInformation captainInformation = (CaptainInformation) item.getTag();

            //get whole cost container
            final LinearLayout costContainer = item.findViewById(R.id.costContainer);

            final LinearLayout progressContainer = item.findViewById(R.id.progressContainer);

            //get elements for when captain is hired
            final Button btnHire = item.findViewById(R.id.btnHire);
            final Button btnUseXp = item.findViewById(R.id.btnUseXp);

            toggleViews(captainInformation, item, btnHire, btnUseXp, costContainer, item.findViewById(R.id.ivCaptainImage), progressContainer);
        }
    }

    /**
     * Available XP is the total from EventsManager minus the army's used XP. With a total of 120
     * and 45 used, the label reads "Available XP: 75/120", with the 75 rendered bold by
     * Html.fromHtml.
     */
    private void refreshXp(TextView tvAvailableXp) {
        int totalXp = EventsManager.calculateTotalXp();
        String xpText = "Available XP: <b>%s</b>/%s";
        xpText = String.format(xpText, (totalXp - ArmyManager.army.getUsedXp()), totalXp);
        tvAvailableXp.setText(Html.fromHtml(xpText, Html.FROM_HTML_MODE_LEGACY));
    }
}
