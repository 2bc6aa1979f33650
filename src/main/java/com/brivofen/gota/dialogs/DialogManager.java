/*
 * Builds and shows the game's Android dialogs: unit building, selling and info, natural resource
 * workers and sales, attacks, rewards, levels, market trades, traders, wars and in-app offers.
 * Nearly every method inflates a layout, fills its views from ArmyManager and the other storage
 * managers, and wires listeners that change the army's gold, crystals, actions or units, save the
 * army locally and report back through a callback. openDialog stores the shared static state
 * (currentUnit, viewFlipper, context, dialogCallBack) that showMessage, showBuySell and the unit
 * sell flow read later, so they depend on it having run first. Country details and enemy defence
 * arrive through Retrofit callbacks, and offers go through the billing client.
 */
package com.brivofen.gota.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.AccountActivity;
import com.brivofen.gota.AttackForcesActivity;
import com.brivofen.gota.R;
import com.brivofen.gota.WarLogActivity;
import com.brivofen.gota.WorldMapAttackActivity;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.adapters.DestroyedItemsAdapter;
import com.brivofen.gota.adapters.RequiredItemsAdapter;
import com.brivofen.gota.adapters.StopAttackItemsAdapter;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.colony.dialogs.DialogsUtils;
import com.brivofen.gota.colony.dialogs.NotEnoughResourcesDialog;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.LevelsManager;
import com.brivofen.gota.storage.MarketManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.MissionsManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.storage.RndManager;
import com.brivofen.gota.storage.SmartPicker;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackUnit;
import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.DefenceUnit;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.LiveUpdate;
import com.brivofen.gota.vo.server.MarketItem;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;
import com.brivofen.gota.vo.server.ProductionUnit;
import com.brivofen.gota.vo.server.RndItem;
import com.brivofen.gota.vo.server.Unit;
import com.brivofen.gota.vo.server.War;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds every dialog helper as a static method with no instance of its own. The static fields
 * below are shared across calls, so opening one dialog can replace a value that an earlier, still
 * open dialog reads later. The listeners in showBuySell copy the callback and the dialog into
 * final locals so that a later call cannot swap them.
 */
public class DialogManager {

    /**
     * Fraction of the activity's visible window, in both width and height, that setDialogSize
     * gives to the build, manage and sell dialogs. On a 1080 by 1920 frame it yields 907 by 1612
     * pixels, because the int casts truncate.
     */
    public static final float DIALOG_SIZE_BIG = 0.84f;
    /**
     * Minimum number of remaining actions that several confirm buttons require. The check is
     * actions - 5 < 0, so 4 actions blocks with the no-actions dialog while exactly 5 passes. The
     * checks only compare: none of them subtracts the 5 itself.
     */
    public static final int UNIT_SELL_COST = 5;
    public static final String PRODUCE = "Produce:";
    /**
     * Upper bound of the build picker in showBuySell. It is also the per-currency allowance when a
     * unit has no gold or no crystal cost, so a free unit can still be bought up to 100 at a time.
     */
    public static final int MAX_AMOUNT_OF_UNITS_TO_BUY = 100;
    /**
     * Range bonus that each trading relations point adds to a trader's range in openTraderDialog.
     * For example, 4 points add 20 to the trader's own range.
     */
    public static final int PRECENT_RANGE_FOR_EACH_TRADING_RELATIONS_POINT = 5;
    /**
     * Unit of the most recent openDialog call. showBuySell copies it into a final local, while the
     * sell click in showSellUnits reads this field again at tap time.
     */
    public static Unit currentUnit;
    /**
     * Flipper of whichever dialog last set it. openDialog and the unit openInfoDialog both assign
     * it, and showMessage and showBuySell switch its page, so those two must work on the view
     * prepared by the latest openDialog.
     */
    public static ViewFlipper viewFlipper;
    public static Button finishNow;
    /**
     * Application context taken from the activity in openDialog. It outlives the activity, and the
     * two crystal offer dialogs use it for their billing failure toasts.
     */
    public static Context context;
    private static TextView tvUnitDescription, tvUnitsName;
    /**
     * The build or message dialog created by openDialog and showBuySell. The cancel button in
     * openDialog cancels whatever this field holds at click time, and showPromotionDialog also
     * reassigns it.
     */
    public static AlertDialog dialog;
    public static AlertDialog fbAndBonusDialog;
    private static AlertDialog infoDialog;
    /**
     * Analytics instance shared by the logging calls. Only openDialog, showPromotionDialog,
     * showNoActionsDialog and the two crystal offer dialogs assign it, so the level dialogs log
     * through whichever of those ran last.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Callback passed to the latest openDialog. showBuySell reads it when it wires its buttons.
     */
    public static DialogCallBack dialogCallBack;
    public static LinearLayout upgradeContainer;
    /**
     * Picker of the latest build page, assigned in showBuySell. The buy click reads its value at
     * tap time.
     */
    public static NumberPicker buildAmountNumberPicker;
    private static Button finishNowWithMovie;
    /**
     * Reward dialog last created by openRewardDialog. Its tap handler closes the dialog through
     * this field.
     */
    public static AlertDialog rewardDialog;
    private static AlertDialog howToPlayHQDialog;
    private static AlertDialog startWarDialog;
    private static AlertDialog howToPlayBattleDialog;
    /**
     * Dialog last created by openAttackedDialog. The war log button dismisses it through this
     * field.
     */
    public static AlertDialog attackedDialog;
    public static final int RESOURCE_WORTH_PLACEHOLDER = 2;


    /**
     * Loads one image from a URL off the main thread and puts the result on the given ImageView.
     * showPromotionDialog starts one of these per promotion to fill its picture.
     */
    private static class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }


        /**
         * Reads only the first URL passed to execute, opens a stream and decodes it into a bitmap.
         * Any failure, such as a bad URL, a network error or undecodable data, is printed and
         * leaves the result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            InputStream in = null;
            try {
                in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream in every case, including after a failed decode. A failure
                // while closing is only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null when the download or decode failed. onPostExecute then sets a null bitmap,
            // which clears the image.
            return mIcon11;
        }

        /**
         * Runs on the main thread after doInBackground, which is why it can touch the view here.
         */
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Entry point for a unit's build dialog. It first stores the unit, the application context,
     * the callback and the analytics instance in the static fields. It then picks one outcome: a
     * not-available message page, the max-amount dialog, the no-gold dialog, the buy-crystals
     * dialog, or the buy and sell page from showBuySell. A unit is buildable only when unitType is
     * PRODUCTION, DEFENCE or ATTACK.
     */
    public static void openDialog(LayoutInflater inflater, final Activity activity,
                                  String unitName, Unit unit, String unitType, int amount, String subtitle,
                                  final DialogCallBack callBack, AdDialogCallBack adDialogCallBack, int mode, boolean sellable, boolean showInfo) {
        currentUnit = unit;
        context = activity.getApplicationContext();
        dialogCallBack = callBack;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // This is the number of units the current gold covers. Zero or less sends the player to
        // the no-gold dialog instead of the build screen. A unit with no gold cost counts as 1.
        int allowedTotal = currentUnit.getResourcesCost() != 0L ?
                Math.round(ArmyManager.army.getResources() / currentUnit.getResourcesCost()) : 1;
        // Same rule as the gold count above, but for crystals: a result of zero or less sends the
        // player to the buy-crystals dialog. This check runs only after the gold check passes.
        int allowedNumberByCrystals = currentUnit.getBlackCoinsCost() != 0L ?
                Math.round(ArmyManager.army.getBlackCoins() / currentUnit.getBlackCoinsCost()) : 1;

        View dialogView = inflater.inflate(R.layout.fragment_build_dialog, null);
        final LinearLayout capacityReachedContainer = (LinearLayout) dialogView.findViewById(R.id.capacityReachedContainer);
        TextView progressValue = (TextView) dialogView.findViewById(R.id.progressValue);
        TextView building = (TextView) dialogView.findViewById(R.id.building);
        final LinearLayout pickerContainer = (LinearLayout) dialogView.findViewById(R.id.pickerContainer);
        LinearLayout buildInProgressContainer = (LinearLayout) dialogView.findViewById(R.id.buildInProgressContainer);
        TextView powerValue = (TextView) dialogView.findViewById(R.id.powerValue);
        TextView timeValue = (TextView) dialogView.findViewById(R.id.timeValue);
        final TextView defAttPower = (TextView) dialogView.findViewById(R.id.defAttPower);
        TextView defAttPowerValue = (TextView) dialogView.findViewById(R.id.defAttPowerValue);
        upgradeContainer = (LinearLayout) dialogView.findViewById(R.id.upgradeContainer);
        LinearLayout dataContainer = (LinearLayout) dialogView.findViewById(R.id.dataContainer);


        Typeface typeface = FontsManager.getBoldFont(activity);

        tvUnitsName = (TextView) dialogView.findViewById(R.id.tvUnitsName);
        tvUnitsName.setText("units");

        tvUnitDescription = (TextView) dialogView.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setTypeface(typeface);
        tvUnitDescription.setText(activity.getString(R.string.build_unit));

        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        tvUnitDescription.setTypeface(gotham);

        // Fills the power and build time labels before the page is chosen, so they are set
        // whichever page ends up shown.
        setInfoBar(unit, unitType, powerValue, timeValue, defAttPower);

        viewFlipper = (ViewFlipper) dialogView.findViewById(R.id.viewFlipper);

        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        ImageView ivImageBack = (ImageView) dialogView.findViewById(R.id.ivImageBack);
        thumbnail.setImageResource(unit.getImage());

        // A build counter stored under this unit's name means that a build of this unit is still
        // running.
        boolean buildInProgress = false;
        if (CountersManager.buildCounters != null &&
                (BuildCounter) CountersManager.buildCounters.get(unit.getName()) != null) {
            buildInProgress = true;
        } else {
            buildInProgress = false;
        }

        // enabled holds either the marker "TRUE" or text that showMessage then shows as the title.
        // Attack units get "TRUE" directly. Any other unitType leaves enabled null, which takes
        // the not-available branch. The back image is shown only for production units.
        String enabled = null;
        if (unitType.equals("PRODUCTION")) {
            enabled = ArmyManager.isProductionUnitEnabled(ArmyManager.getProductionUnitByName(unitName));
            ivImageBack.setVisibility(View.VISIBLE);
        } else if (unitType.equals("DEFENCE")) {
            enabled = ArmyManager.isDefenceUnitEnabled(ArmyManager.getDefenceUnitByName(unitName));
            ivImageBack.setVisibility(View.GONE);
        } else if (unitType.equals("ATTACK")) {
            enabled = "TRUE";
            ivImageBack.setVisibility(View.GONE);
        }

        // Gold mines stop at the cap returned by getMaxResourcesMines. With a cap of 6 and 6 mines
        // owned, the max-amount dialog opens instead of the build page.
        final boolean maxRechedForGoldMine = unitName.equals("Gold Mine")
                && ArmyManager.getUnitAmount("Gold Mine", false) >= (int) ArmyManager.getMaxResourcesMines();

        // Owning at least one research lab counts as reaching the cap here.
        boolean maxReachedForResearchLabs = false;
        if (unitName.equals("Research Labs") &&
                ArmyManager.getUnitAmount("Research Labs", false) >= 1) {
            maxReachedForResearchLabs = true;
        }

        final boolean maxReached = maxRechedForGoldMine || maxReachedForResearchLabs;


        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        // Cancel calls redirect on the caller's callback and then closes the static dialog. With
        // no callback it only closes.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.redirect();
                }
                dialog.cancel();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);


        // Checks run in this order: not available first, then a running build, then the caps, then
        // the gold and crystal counts, so a capped or unaffordable unit never shows the build
        // page. The message branch sets the view and creates the dialog itself, because
        // showMessage only configures the builder.
        if (enabled != "TRUE") {
            showMessage(dialogView, builder, enabled, activity.getString(R.string.not_available_action), false, null);
            builder.setView(dialogView);
            dialog = builder.create();
            dialog.show();
        } else if (!buildInProgress) {
            // Each of these outcomes opens a separate dialog. Only showBuySell uses the dialogView
            // and builder prepared above.
            if (maxReached) {
                showGeneralDialog(activity, inflater, null, activity.getString(R.string.max_amount_reached_title), activity.getString(R.string.max_amount_reached_action), -1, false, false, null, null, null, false);
            } else if (allowedTotal <= 0) {
                showNoGoldDialog(activity);
            } else if (allowedNumberByCrystals <= 0) {
                InAppManager.showBuyCrystalsDialog(activity);
            } else {
                showBuySell(unitType, unitName, dialogView, pickerContainer, builder, amount, subtitle, activity, mode, sellable, showInfo);
            }
        }
    }

    /**
     * Writes the unit's power for production and defence units by casting to the matching
     * subclass, so the unit must really be of that subclass when unitType names it. Other types
     * leave the power label untouched. timeValue may be null for layouts that have no time label.
     */
    private static void setInfoBar(Unit unit, String unitType, TextView powerValue, TextView timeValue, TextView defAttPower) {
        if (unitType.equals("PRODUCTION")) {
            powerValue.setText(String.valueOf(((ProductionUnit) unit).getPower()));
        } else if (unitType.equals("DEFENCE")) {
            powerValue.setText(String.valueOf(((DefenceUnit) unit).getPower()));
        }
        if (timeValue != null) {
            timeValue.setText(DateUtils.getBuildTimeString(unit.getBuildTime()));
        }
    }

    /**
     * Lets the player set how many workers mine a natural resource. The picker runs from 0 to the
     * larger of the hireable workers and the workers already assigned. Confirming stores the
     * chosen count, calls ArmyManager.doAction and saves the army. The sell button hands over to
     * showSellResources.
     */
    public static void openManageResource(NaturalResource naturalResource, Activity context, DialogCallBack dialogCallBack) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_manage, null);
        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        // getAvailableWorkersToHire can return a negative number. Clamping it to 0 keeps the
        // picker's maximum from dropping below its minimum.
        long allowedToBuy = ArmyManager.getAvailableWorkersToHire();
        if (allowedToBuy < 0L) {
            allowedToBuy = 0L;
        }
        thumbnail.setImageResource(ImageUtils.getImageByName(naturalResource.getName()));
        TextView tvUnitDescription = (TextView) dialogView.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setText(naturalResource.getName().toUpperCase());
        NumberPicker buildAmountNumberPicker = (NumberPicker) dialogView.findViewById(R.id.buildAmountNumberPicker);
        buildAmountNumberPicker.setWrapSelectorWheel(false);
        buildAmountNumberPicker.setMinValue(0);
        // Taking the larger value keeps the current assignment reachable. With 3 hireable and 5
        // assigned, the range is 0 to 5 and starts at 5, so the player can still lower the count
        // when no more workers are free.
        buildAmountNumberPicker.setMaxValue((int) Math.max(allowedToBuy, naturalResource.getWorkers()));
        buildAmountNumberPicker.setValue((int) naturalResource.getWorkers());
        final TextView tvBuyCost = (TextView) dialogView.findViewById(R.id.tvBuyCost);
        // The cost label shows production, which is workers times produce per action: 5 workers at
        // 20 per action show 100.
        tvBuyCost.setText(MathUtils.get3DigitsString(naturalResource.getWorkers() * naturalResource.getProducePerAction()));


        // Both this wheel listener and the SmartPicker callback below recompute the label, so the
        // label follows the value however it changes.
        buildAmountNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                tvBuyCost.setText(MathUtils.get3DigitsString(i1 * naturalResource.getProducePerAction()));
            }
        });

        LinearLayout produceContainer = (LinearLayout) dialogView.findViewById(R.id.produceContainer);
        produceContainer.setVisibility(View.VISIBLE);

        TextView produceValue = (TextView) dialogView.findViewById(R.id.produceValue);
        produceValue.setText(MathUtils.get3DigitsString(naturalResource.getProducePerAction()));
        // Latest price trend for this resource. Without one, the worth shows N/A and selling is
        // disabled, because showSellResources needs a trend to price the sale.
        NaturalResourceTrend currentNaturalResourceTrend = NaturalResourcesManager.getLatestDate(naturalResource.getName());
        TextView worthValue = (TextView) dialogView.findViewById(R.id.worthValue);
        worthValue.setText(currentNaturalResourceTrend != null ? String.valueOf(currentNaturalResourceTrend.getValue()) : "N/A");

        TextView youOwnValue = (TextView) dialogView.findViewById(R.id.youOwnValue);
        youOwnValue.setText(String.valueOf(naturalResource.getAmount()));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog finalDialog = builder.create();
        Button btnOkManage = (Button) dialogView.findViewById(R.id.btnBuyOk);
        btnOkManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least UNIT_SELL_COST actions left. With 4 actions the no-actions dialog
                // opens and this dialog stays open.
                if (ArmyManager.army.getActions() - UNIT_SELL_COST < 0) {
                    DialogManager.showNoActionsDialog(context);
                } else {
                    // Writes the worker count, calls doAction with 0 as its last argument, saves
                    // the army, refreshes and closes. dialogCallBack must be non-null on this
                    // path, because this call is not null-checked as the one in the close button
                    // is.
                    naturalResource.setWorkers(buildAmountNumberPicker.getValue());
                    ArmyManager.doAction(context, true, 0L);
                    ArmyManager.saveArmyOnLocal(context);
                    MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);
                    dialogCallBack.refresh();
                    finalDialog.cancel();
                }
            }
        });

        Button btnOkSell = (Button) dialogView.findViewById(R.id.btnSellOk);
        // A null trend leaves the sell button disabled, so showSellResources cannot be reached
        // without a price.
        btnOkSell.setEnabled(currentNaturalResourceTrend != null);
        btnOkSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog first, then opens the sell dialog with the same resource and
                // callback.
                finalDialog.cancel();
                showSellResources(naturalResource, context, dialogCallBack);
            }
        });
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close calls refresh, while the close button of the sell dialog calls redirect
                // instead. Both skip a null callback.
                if (dialogCallBack != null)
                    dialogCallBack.refresh();
                finalDialog.cancel();
            }
        });


        TextView tvPickerUnits = (TextView) dialogView.findViewById(R.id.tvPickerUnits);
        Button btnPickerMinus = (Button) dialogView.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) dialogView.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) dialogView.findViewById(R.id.btnPickerMax);
        // SmartPicker receives the minus, plus and max buttons together with the picker. It
        // reports new values through valueChanged, which updates the same production label as the
        // wheel listener.
        new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, buildAmountNumberPicker, "WORKERS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int newValue) {
                tvBuyCost.setText(MathUtils.get3DigitsString(newValue * naturalResource.getProducePerAction()));
            }
        });


        finalDialog.show();
        // Every caller of setDialogSize applies the size after show().
        setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);
    }

    /**
     * Sells part of a natural resource for gold at the latest trend price. Its only caller is the
     * sell button of openManageResource, which is enabled only when a trend exists, so the trend
     * looked up here is non-null on that path.
     */
    private static void showSellResources(final NaturalResource naturalResource, final Activity context, final DialogCallBack dialogCallBack) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_sell, null);
        // The owned amount, truncated to int, is the top of the picker range. If the amount has a
        // fraction, owning 12.7 allows selling at most 12.
        final float allowed = naturalResource.getAmount();
        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(ImageUtils.getImageByName(naturalResource.getName()));
        TextView tvUnitDescription = (TextView) dialogView.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setText("SELL " + naturalResource.getName().toUpperCase());
        final NumberPicker sellAmountNumberPicker = (NumberPicker) dialogView.findViewById(R.id.buildAmountNumberPicker);
        sellAmountNumberPicker.setValue((int) naturalResource.getAmount());
        sellAmountNumberPicker.setMaxValue((int) allowed);
        final TextView tvSellCost = (TextView) dialogView.findViewById(R.id.tvSellCost);
        tvSellCost.setText(String.valueOf(0));

        final NaturalResourceTrend currentNaturalResourceTrend = NaturalResourcesManager.getLatestDate(naturalResource.getName());

        sellAmountNumberPicker.setMinValue(0);
        sellAmountNumberPicker.setWrapSelectorWheel(false);
        sellAmountNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Shows the gold the sale would bring: the picked amount times the trend value.
                tvSellCost.setText(MathUtils.get3DigitsString(i1 * currentNaturalResourceTrend.getValue()));
            }
        });

        TextView produceValue = (TextView) dialogView.findViewById(R.id.produceValue);
        produceValue.setText(MathUtils.get3DigitsString(naturalResource.getProducePerAction()));

        TextView worthValue = (TextView) dialogView.findViewById(R.id.worthValue);
        worthValue.setText(String.valueOf(currentNaturalResourceTrend.getValue()));

        TextView youOwnValue = (TextView) dialogView.findViewById(R.id.youOwnValue);
        youOwnValue.setText(String.valueOf(naturalResource.getAmount()));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog finalDialog = builder.create();
        Button btnOkManage = (Button) dialogView.findViewById(R.id.btnSellOk);
        btnOkManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action rule as the workers dialog: with fewer than UNIT_SELL_COST actions,
                // the no-actions dialog opens and nothing is sold.
                if (ArmyManager.army.getActions() - UNIT_SELL_COST < 0) {
                    DialogManager.showNoActionsDialog(context);
                } else {
                    // Removes the sold amount, then adds the amount times the price to the gold.
                    // The long cast truncates the total, so 100 gold plus 7 sold at 2.5 gives 117,
                    // not 117.5. The picker range keeps the amount from going below zero.
                    naturalResource.setAmount(naturalResource.getAmount() - sellAmountNumberPicker.getValue());
                    ArmyManager.army.setResources((long) (ArmyManager.army.getResources() + sellAmountNumberPicker.getValue() * currentNaturalResourceTrend.getValue()));
                    ArmyManager.doAction(context, true, 0L);
                    ArmyManager.saveArmyOnLocal(context);
                    MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);
                    dialogCallBack.refresh();
                    finalDialog.cancel();
                }

            }
        });
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close calls redirect, not refresh, on the callback before closing.
                if (dialogCallBack != null)
                    dialogCallBack.redirect();
                finalDialog.cancel();
            }
        });


        TextView tvPickerUnits = (TextView) dialogView.findViewById(R.id.tvPickerUnits);
        Button btnPickerMinus = (Button) dialogView.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) dialogView.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) dialogView.findViewById(R.id.btnPickerMax);
        new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, sellAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int newValue) {
                tvSellCost.setText(MathUtils.get3DigitsString(newValue * currentNaturalResourceTrend.getValue()));
            }
        });


        finalDialog.show();
        setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);
    }

    /**
     * Sells built units back for half their gold cost, rounded down by the long division. The sell
     * click reads the static currentUnit, which holds the same unit when this dialog is opened
     * from showBuySell.
     */
    private static void showSellUnits(final Unit unit, final Activity context, final DialogCallBack dialogCallBack) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unit_sell, null);
        final float allowed = unit.getAmount();
        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(ImageUtils.getImageByName(unit.getName()));
        TextView tvUnitDescription = (TextView) dialogView.findViewById(R.id.tvUnitDescription);
        tvUnitDescription.setText("SELL " + unit.getName().toUpperCase());
        final NumberPicker sellAmountNumberPicker = (NumberPicker) dialogView.findViewById(R.id.buildAmountNumberPicker);
        sellAmountNumberPicker.setValue(unit.getAmount());
        sellAmountNumberPicker.setMaxValue((int) allowed);
        final TextView tvSellCost = (TextView) dialogView.findViewById(R.id.tvSellCost);
        tvSellCost.setText(String.valueOf(0));

        sellAmountNumberPicker.setMinValue(0);
        sellAmountNumberPicker.setWrapSelectorWheel(false);

        TextView produceValue = (TextView) dialogView.findViewById(R.id.produceValue);
        produceValue.setText(String.valueOf(unit.getResourcesCost()));

        TextView worthValue = (TextView) dialogView.findViewById(R.id.worthValue);
        // Worth per unit is the gold cost divided by 2 in long arithmetic, so a cost of 25 shows
        // 12.
        worthValue.setText(String.valueOf((int) Math.ceil((float) (unit.getResourcesCost() / 2L))));


        TextView youOwnValue = (TextView) dialogView.findViewById(R.id.youOwnValue);
        youOwnValue.setText(String.valueOf(unit.getAmount()));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog finalDialog = builder.create();
        Button btnOkManage = (Button) dialogView.findViewById(R.id.btnSellOk);
        btnOkManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A count above the owned amount is rejected with a toast, and the dialog stays
                // open.
                if (sellAmountNumberPicker.getValue() > currentUnit.getAmount()) {
                    Toast.makeText(context, "Max amount to sell is: " + currentUnit.getAmount(), Toast.LENGTH_LONG).show();
                    return;
                }

                // Army worth is measured before and after the sale. The difference goes to
                // doAction as its last argument, so doAction receives the change the sale made to
                // the worth.
                long beforeAction = ArmyManager.calculateWorth();
                // Adds the count times half the cost: selling 4 units that cost 25 each gives 4 *
                // 12 = 48 gold.
                ArmyManager.army.setResources(ArmyManager.army.getResources() + sellAmountNumberPicker.getValue()
                        * (int) Math.ceil((currentUnit.getResourcesCost() / 2L)));
                currentUnit.setAmount(currentUnit.getAmount() - sellAmountNumberPicker.getValue());
                long afterAction = ArmyManager.calculateWorth();
                // The army is saved after doAction, so the new gold and unit amount persist. The
                // caller is then refreshed if a callback was given.
                ArmyManager.doAction(context, true, afterAction - beforeAction);
                ArmyManager.saveArmyOnLocal(context);
                MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);
                if (dialogCallBack != null) {
                    dialogCallBack.refresh();
                }
                finalDialog.cancel();
            }
        });
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogCallBack != null)
                    dialogCallBack.redirect();
                finalDialog.cancel();
            }
        });


        TextView tvPickerUnits = (TextView) dialogView.findViewById(R.id.tvPickerUnits);
        Button btnPickerMinus = (Button) dialogView.findViewById(R.id.btnPickerMinus);
        Button btnPickerPlus = (Button) dialogView.findViewById(R.id.btnPickerPlus);
        Button btnPickerMax = (Button) dialogView.findViewById(R.id.btnPickerMax);
        new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, sellAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int newValue) {
                // Sale preview using the same halved cost as the click: 3 units that cost 25 each
                // show 36.
                tvSellCost.setText(String.valueOf((int) (newValue * Math.ceil((unit.getResourcesCost() / 2L)))));
            }
        });


        finalDialog.show();
        setDialogSize(context, finalDialog, DIALOG_SIZE_BIG);
    }

    /**
     * The build page of openDialog: a picker from 0 to the units the gold and crystals cover (at
     * most MAX_AMOUNT_OF_UNITS_TO_BUY, and the cap for gold mines and research labs), opening on
     * mode when above 0, else on 1. amount units are built at the same time, so 12 units of a
     * 30 s unit with amount 5 take 3 rounds, 90 s. Buy pays for the units and starts the unit's
     * build counter; sell, shown only when sellable, opens the sell dialog of the unit.
     */
    public static void showBuySell(final String unitType, final String unitName, View dialogView, LinearLayout pickerContainer, AlertDialog.Builder builder, final int amount, String subtitle, final Activity context, int mode, boolean sellable, boolean showInfo) {
        // Copies the static unit into a final local, so the listeners keep this unit even if
        // openDialog runs again.
        final Unit unit = currentUnit;
        viewFlipper.setDisplayedChild(0);
        pickerContainer.setVisibility(View.VISIBLE);
        // Number of units the gold covers, by long division: 1,000 gold at 300 each allows 3. A
        // zero cost lifts this limit to MAX_AMOUNT_OF_UNITS_TO_BUY.
        long allowedByGold = unit.getResourcesCost() != 0L ? ArmyManager.army.getResources() / unit.getResourcesCost() : MAX_AMOUNT_OF_UNITS_TO_BUY;
        long allowedByCrystals = unit.getBlackCoinsCost() != 0L ? ArmyManager.army.getBlackCoins() / unit.getBlackCoinsCost() : MAX_AMOUNT_OF_UNITS_TO_BUY;
        // The top of the picker is the smallest of 100, the gold count and the crystal count. For
        // example, 3 by gold and 40 by crystals allows 3.
        long allowed = Math.min(MAX_AMOUNT_OF_UNITS_TO_BUY, Math.min(allowedByGold, allowedByCrystals));
        // Gold mines and research labs are further limited to the room left under their caps. A
        // cap of 6 with 4 mines owned allows at most 2.
        if (unitName.equals("Gold Mine")) {
            allowed = Math.min(allowed, ArmyManager.getMaxResourcesMines() - ArmyManager.getUnitAmount("Gold Mine", false));
        } else if (unitName.equals("Research Labs")) {
            allowed = Math.min(allowed, ArmyManager.MAX_RESEARCH_LABS_AMOUNT - ArmyManager.getUnitAmount("Research Labs", false));
        }
        buildAmountNumberPicker = (NumberPicker) dialogView.findViewById(R.id.buildAmountNumberPicker);
        buildAmountNumberPicker.setMinValue(0);
        buildAmountNumberPicker.setMaxValue((int) allowed);
        buildAmountNumberPicker.setWrapSelectorWheel(false);
        // The picker starts at mode when mode is positive, else at 1, and never above allowed.
        // Mode 0 with 7 allowed starts at 1, and mode 20 with 7 allowed starts at 7.
        buildAmountNumberPicker.setValue((int) Math.min(mode > 0 ? mode : 1, allowed));

        final TextView tvBuyCost = (TextView) dialogView.findViewById(R.id.tvBuyCost);
        final TextView timeValue = (TextView) dialogView.findViewById(R.id.timeValue);
        // Shared by the SmartPicker and the first call below. The cost is the count times the gold
        // cost, plus the count times the crystal cost when the unit has one. The time is the
        // number of rounds of amount units times the build time.
        PickerOnChangeCallBack costUpdater = new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int newValue) {
                tvBuyCost.setText(MathUtils.get3DigitsString(newValue * unit.getResourcesCost())
                        + (unit.getBlackCoinsCost() > 0 ? " + " + newValue * unit.getBlackCoinsCost() + " crystals" : ""));
                // This is the integer ceiling of newValue / amount. With amount 5, 0 units gives
                // (0 + 5 - 1) / 5 = 0 rounds and a time of zero, and 5 units gives exactly 1
                // round.
                timeValue.setText(DateUtils.getBuildTimeString((newValue + amount - 1) / amount * unit.getBuildTime()));
            }
        };
        new SmartPicker((TextView) dialogView.findViewById(R.id.tvPickerUnits), (Button) dialogView.findViewById(R.id.btnPickerMinus),
                (Button) dialogView.findViewById(R.id.btnPickerPlus), (Button) dialogView.findViewById(R.id.btnPickerMax),
                buildAmountNumberPicker, "UNITS", true, costUpdater);
        // Fills the cost and time labels for the starting value right away.
        costUpdater.valueChanged(buildAmountNumberPicker.getValue());

        builder.setView(dialogView);
        dialog = builder.create();
        // Final copies of the callback and the dialog tie the buttons to this page, because later
        // calls replace both static fields.
        final DialogCallBack callBack = dialogCallBack;
        final AlertDialog buildDialog = dialog;
        Button btnBuyOk = (Button) dialogView.findViewById(R.id.btnBuyOk);
        btnBuyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int buildAmount = buildAmountNumberPicker.getValue();
                // A pick of zero does nothing and leaves the dialog open.
                if (buildAmount <= 0) {
                    return;
                }
                // Charges gold and crystals for the whole amount at once. The picker range,
                // computed from both balances when the page opened, bounds the count.
                ArmyManager.army.setResources(ArmyManager.army.getResources() - buildAmount * unit.getResourcesCost());
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - buildAmount * unit.getBlackCoinsCost());
                // The counter stores the unit name, the total build time computed the same way as
                // the time label, the start time in milliseconds, the count and the type.
                // openDialog later finds the counter by name and treats the build as running.
                CountersManager.putBuildCounter(new BuildCounter(unitName, (buildAmount + amount - 1) / amount * unit.getBuildTime(),
                        System.currentTimeMillis(), buildAmount, unitType));
                // Both the counters and the army are saved, so the charge and the running build
                // persist together.
                CountersManager.saveCountersOnLocal(context);
                ArmyManager.saveArmyOnLocal(context);
                MediaManager.getInstance().playFx(context, MediaManager.FX_BUY);
                if (callBack != null) {
                    callBack.refresh();
                }
                buildDialog.cancel();
            }
        });
        Button btnSellOk = (Button) dialogView.findViewById(R.id.btnSellOk);
        // Sell is offered only when the caller passes sellable.
        btnSellOk.setVisibility(sellable ? View.VISIBLE : View.GONE);
        btnSellOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the build page before opening the sell dialog for the same unit and
                // callback.
                buildDialog.cancel();
                showSellUnits(unit, context, callBack);
            }
        });
        dialog.show();
        setDialogSize(context, dialog, DIALOG_SIZE_BIG);
    }

    /**
     * Turns the openDialog view into a message page. The flipper switches to its second child, and
     * the title and message are filled in. The builder gets a non-cancelable Ok button that calls
     * onOk when a callback is given. The caller still sets the view, then creates and shows the
     * dialog.
     */
    public static void showMessage(View dialogView, AlertDialog.Builder builder, String title, String message, Boolean cancelable, final GeneralDialogCallBack generalDialogCallBack) {
        viewFlipper.setDisplayedChild(1);
        TextView messageTitle = (TextView) dialogView.findViewById(R.id.messageTitle);
        messageTitle.setText(title);
        TextView messageAction = (TextView) dialogView.findViewById(R.id.messageAction);
        messageAction.setText(message);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (generalDialogCallBack != null) {
                            generalDialogCallBack.onOk();
                        }
                        dialog.cancel();
                    }
                });
    }

    /**
     * Checks whether the army has the attack units that a descriptor type requires. If it has
     * them, or ignoreRequirements is set, and showAttackOptions is false, the dialog is skipped.
     * Otherwise it shows the required units, the defence levels from getDefenceLevelsRequired and
     * the attack's gold cost, with a button that opens the attack forces screen.
     */
    public static void openAttackDialog(LayoutInflater inflater, final FragmentActivity activity, final String country,
                                        final AttackDescriptor descriptor, final DialogCallBack callBack, Boolean ignoreRequirements, Boolean boostAttackOptions,
                                        Boolean showAttackOptions) {
        Boolean unitsAvailable = true;
        // Stops at the first required unit that the army holds fewer of than needed. A required
        // name with no AttackUnit in the army is skipped rather than counted as missing.
        for (Map.Entry<String, Integer> unit : ArmyManager.getRequiredUnits(descriptor.getType()).entrySet()) {
            AttackUnit au = ArmyManager.getAttackUnitByName(unit.getKey());
            if (au != null && au.getAmount() < unit.getValue()) {
                unitsAvailable = false;
                break;
            }
        }
        unitsAvailable = ignoreRequirements ? true : unitsAvailable;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogView = inflater.inflate(R.layout.dialog_attack_requirements, null);
        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(descriptor.getImage());
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvAttackName);
        tvTitle.setText(descriptor.getTitle().toUpperCase());
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvAttackDescription);
        tvDescription.setText(descriptor.getDescription().toUpperCase());

        builder.setView(dialogView);

        final AlertDialog finalDialog = builder.create();

        Button btnOk = (Button) dialogView.findViewById(R.id.btnBuyOk);

        if (boostAttackOptions) {
            FrameLayout container = (FrameLayout) dialogView.findViewById(R.id.attackContainer);
            AnimationTool.blink(container, 500, 1000);
        }

        // On the direct path the prepared dialog is never shown. The player goes straight to the
        // world map attack screen when at least UNIT_SELL_COST actions remain, and to the
        // no-actions dialog otherwise.
        if (unitsAvailable && !showAttackOptions) {
            if (ArmyManager.army.getActions() - UNIT_SELL_COST < 0) {
                DialogManager.showNoActionsDialog(activity);
            } else {
                Intent intent = new Intent(activity, WorldMapAttackActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // On the requirements path the lists are filled, the cost is shown, and OK opens the
            // attack forces screen and closes.
            ListView requiredListView = (ListView) dialogView.findViewById(R.id.requiredListView);
            RequiredItemsAdapter requiredAdapter = new RequiredItemsAdapter(activity, ArmyManager.getRequiredUnits(descriptor.getType()));
            requiredListView.setAdapter(requiredAdapter);

            ListView stopAttackItemsList = (ListView) dialogView.findViewById(R.id.stopAttackListView);
            StopAttackItemsAdapter stopAttackAdapter = new StopAttackItemsAdapter(activity, ArmyManager.getDefenceLevelsRequired(descriptor.getType()));
            stopAttackItemsList.setAdapter(stopAttackAdapter);

            TextView attackCost = (TextView) dialogView.findViewById(R.id.tvAttackCost);
            attackCost.setText(String.valueOf(descriptor.getResourcesCost()));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AttackForcesActivity.class);
                    activity.startActivity(intent);
                    finalDialog.cancel();
                }
            });
            finalDialog.show();
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog.cancel();
                }
            });
            // Sized to 85% of the visible window after show().
            setDialogSize(activity, finalDialog, 0.85f);
        }
    }


    /**
     * Celebrates a level up. It logs the new level to analytics, plays the milestone sound, and
     * shows the level together with the image and name of its army rank. Back and outside touches
     * are disabled, so only OK closes the dialog.
     */
    public static void openLevelDialog(LayoutInflater inflater, Activity activity, GeneralDialogCallBack generalDialogCallBack, boolean levelUp) {
        View dialogView = inflater.inflate(R.layout.level_up_dialog, null);
        // Uses the static analytics instance, which this method does not set.
        AnalyticsManager.logEvent(mFirebaseAnalytics, "level_up", AnalyticsManager.ITEM_CATEGORY.LEVEL_UP,
                AnalyticsManager.ITEM_NAME.CURRENT_LEVEL, String.valueOf(ArmyManager.army.getLevel()));

        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(String.format("Congratulations, commander! You've reached level %s", ArmyManager.army.getLevel()));

        ImageView ivArmyRank = (ImageView) dialogView.findViewById(R.id.ivArmyRank);
        ivArmyRank.setImageResource(ArmyManager.getImageForArmyRank((int) ArmyManager.army.getLevel()));

        TextView tvArmyRank = (TextView) dialogView.findViewById(R.id.tvArmyRank);
        tvArmyRank.setText(ArmyManager.getNameForArmyRank(Integer.valueOf((int) ArmyManager.army.getLevel())));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        // Calling cancel() on this dialog triggers this listener. Tapping OK therefore runs onOk
        // first and then onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }
            }
        });

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
                dialog.cancel();
            }
        });

        // Any failure inside show() or setPopupDialogBehaviour is logged instead of thrown, and
        // the dialog may then stay unshown.
        try {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
        } catch (Exception e) {
            System.out.println("Error showing level dialog");
            Log.e("ERROR-Skipping", "Error showing level dialog", e);
        }
    }

    /**
     * Variant of the level dialog. showBonus selects the level-up layout; otherwise it uses the
     * plain level layout with the milestone sound and an analytics event. Both fill a hidden
     * thumbnail, a LEVEL subtitle and the level requirements from LevelsManager.
     */
    public static void openLevelDialogOld(LayoutInflater inflater, Activity activity, GeneralDialogCallBack generalDialogCallBack, boolean showBonus) {
        View dialogView = null;
        if (showBonus) {
            dialogView = inflater.inflate(R.layout.level_up_dialog, null);
        } else {
            dialogView = inflater.inflate(R.layout.level_dialog, null);

            MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

            // Logs only when both the army and the analytics instance exist.
            if (ArmyManager.army != null && mFirebaseAnalytics != null) {
                AnalyticsManager.logEvent(mFirebaseAnalytics, "level_up", AnalyticsManager.ITEM_CATEGORY.LEVEL_UP,
                        AnalyticsManager.ITEM_NAME.CURRENT_LEVEL, String.valueOf(ArmyManager.army.getLevel()));
            }
        }

        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(ArmyManager.getImageForLevel());
        // The thumbnail gets the level image but is then hidden.
        thumbnail.setVisibility(View.GONE);


        TextView tvLevelSubTitle = (TextView) dialogView.findViewById(R.id.tvLevelSubTitle);
        tvLevelSubTitle.setText("LEVEL " + ArmyManager.army.getLevel());

        // LevelsManager fills the requirement rows of this view for the current level.
        LevelsManager.updateLevelRequirements(ArmyManager.army.getLevel(), dialogView, activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        // Both close and back cancel the dialog, which reaches onCancel. No path here calls onOk.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }
            }
        });

        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Plays the milestone sound, then shows the army rank image and name along with the value from
     * getNextAggressiveRankValue. The only button is close.
     */
    public static void openArmyRankDialog(LayoutInflater inflater, FragmentActivity activity, View dialogView, String title, final GeneralDialogCallBack generalDialogCallBack) {
        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);
        View requirementsView = inflater.inflate(R.layout.army_rank_dialog, null);
        ImageView thumbnail = (ImageView) requirementsView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(ArmyManager.getImageForArmyRank(null));


        TextView tvLevelSubTitle = (TextView) requirementsView.findViewById(R.id.tvLevelSubTitle);
        tvLevelSubTitle.setText(ArmyManager.getNameForArmyRank(null).toUpperCase());


        LinearLayout line1Container = (LinearLayout) requirementsView.findViewById(R.id.line1Container);
        line1Container.setVisibility(View.VISIBLE);
        TextView armyRankLabel = (TextView) requirementsView.findViewById(R.id.line1Label);
        armyRankLabel.setText("Army rank required:");
        TextView armyRankValue = (TextView) requirementsView.findViewById(R.id.line1Value);
        armyRankValue.setText(String.valueOf(ArmyManager.getNextAggressiveRankValue()));


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(requirementsView);

        final AlertDialog dialog = builder.create();

        Button btnCancel = (Button) requirementsView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Shows a mission's details, filled in by MissionsManager. OK tries the mission and applies
     * its success when doMission returns true. The dialog stays open in both cases and closes only
     * by cancel, which calls onCancel without a null check, so the callback must be non-null.
     */
    public static void openMissionDialog(LayoutInflater inflater, Activity activity, final Mission mission, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.mission_dialog, null);
        MissionsManager.updateMissionDetails(mission, dialogView, activity);
        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean canDoThisMission = MissionsManager.doMission(mission, activity, dialogView);
                if (canDoThisMission) {
                    MissionsManager.applyMissionSuccess(mission, activity);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                generalDialogCallBack.onCancel();
            }
        });


        dialog.show();
    }

    /**
     * Shows a market offer filled in by MarketManager. Accepting or cancelling the offer dismisses
     * the dialog only when MarketManager reports success.
     */
    public static void openTradeActionDialog(LayoutInflater inflater, Activity activity, final MarketItem marketItem, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.market_item_action_dialog, null);
        MarketManager.updateTradeActionView(marketItem, dialogView, activity);


        FrameLayout btnOkContainer = (FrameLayout) dialogView.findViewById(R.id.btnOkContainer);
        FrameLayout btnCancelContainer = (FrameLayout) dialogView.findViewById(R.id.btnCancelContainer);
        TextView tvLine1Link = (TextView) dialogView.findViewById(R.id.line1link);

        // For an offer this army started, only the cancel-offer button is shown. For anyone else's
        // offer, the accept button and the link line are shown instead.
        if (marketItem.getInitiator().getId().equals(ArmyManager.army.getId())) {
            btnOkContainer.setVisibility(View.GONE);
            btnCancelContainer.setVisibility(View.VISIBLE);
            tvLine1Link.setVisibility(View.GONE);
        } else {
            btnOkContainer.setVisibility(View.VISIBLE);
            btnCancelContainer.setVisibility(View.GONE);
            tvLine1Link.setVisibility(View.VISIBLE);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        // Unlike cancel(), dismiss() does not fire the cancel listener, so a completed trade
        // closes without onCancel. MarketManager receives the callback itself.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MarketManager.tradeMarketItem(marketItem, activity, dialogView, generalDialogCallBack)) {
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP, false);
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MarketManager.cancelMarketItem(marketItem, activity, dialogView, generalDialogCallBack)) {
                    dialog.dismiss();
                }
            }
        });

        // Back and the close button cancel the dialog, which reaches onCancel. The callback must
        // be non-null.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                generalDialogCallBack.onCancel();
            }
        });

        Button btnCancelDialog = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Form for a new market offer, filled in by MarketManager.updateAddItemView. OK closes the
     * form only when addMarketItem succeeds.
     */
    public static void openAddMarketItemDialog(LayoutInflater inflater, Activity activity, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.add_market_item_dialog, null);

        MarketManager.updateAddItemView(dialogView, activity);
        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MarketManager.addMarketItem(activity, dialogView, generalDialogCallBack)) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                generalDialogCallBack.onCancel();
            }
        });

        // Close calls onCancel itself and then uses dismiss(), so the cancel listener does not
        // call onCancel a second time. A back press reaches onCancel through the listener instead.
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onCancel();
                }
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Shows one research item and upgrades it on OK. A successful upgrade calls onOk and
     * dismisses, so onCancel is skipped. A failed upgrade leaves the dialog open. A back press
     * cancels and calls onCancel. Both callback calls are unchecked, so the callback must be
     * non-null.
     */
    public static void openRndialog(LayoutInflater inflater, Activity activity, final RndItem rndItem, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.rnd_dialog, null);
        RndManager.updateRndDetails(rndItem, dialogView, activity);
        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean canDoThisMission = RndManager.upgrade(rndItem, activity, dialogView);
                if (canDoThisMission) {
                    generalDialogCallBack.onOk();
                    dialog.dismiss();
                }
            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                generalDialogCallBack.onCancel();
            }
        });

        dialog.show();
    }


    /**
     * Lets the player pick a country to start a war against, for 500 crystals. The spinner lists
     * the countries left after CountriesManager.filterMyCountry and filterCurrentEvents with the
     * given events. The chosen country goes to startWarDialogCallBack.onOk. The dialog is kept in
     * a static field and returned so the caller can close it.
     */
    public static AlertDialog openStartWarDialog(LayoutInflater inflater, final FragmentActivity activity, List<Event> events, final StartWarDialogCallBack startWarDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.start_war_dialog, null);
        // Uses the country list loaded into CountriesManager when there is one. Otherwise it uses
        // a new list built from the built-in COUNTRIES array.
        ArrayList<CountryDescriptor> copy = (CountriesManager.countryItems != null) ? CountriesManager.convert(CountriesManager.countryItems) : new ArrayList<>(Arrays.asList(CountriesManager.COUNTRIES));
        ArrayList<CountryDescriptor> countries = CountriesManager.filterMyCountry(copy);
        countries = CountriesManager.filterCurrentEvents(countries, events);

        final Spinner countriesSpinner = (Spinner) dialogView.findViewById(R.id.countriesSpinner);
        CountryItemWithNameAdapter adapter1 = new CountryItemWithNameAdapter(activity, R.layout.country_item_name_content, countries);

        countriesSpinner.setAdapter(adapter1);
        Button btnStartWar = (Button) dialogView.findViewById(R.id.btnStartWar);
        btnStartWar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The war costs 500 crystals. With fewer, the not-enough-resources dialog opens
                // asking for 500 crystals, and no war starts from this tap.
                long requiredCrystals = (long) 500;
                if (requiredCrystals > ArmyManager.army.getBlackCoins()) {
                    // Both callbacks start the war with free set to true, so startWar deducts
                    // nothing on this path.
                    NotEnoughResourcesDialog.show(activity, 0L, 0L, 0L, requiredCrystals, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            startWar(activity, startWarDialogCallBack, countriesSpinner, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            startWar(activity, startWarDialogCallBack, countriesSpinner, true);
                        }
                    });
                    return;
                }
                // With enough crystals, startWar deducts the 500 and saves the army before
                // reporting the chosen country.
                startWar(activity, startWarDialogCallBack, countriesSpinner, false);

            }

        });

        TextView tvCrystals = (TextView) dialogView.findViewById(R.id.tvCrystals);
        // Colours the crystal cost red when the player has fewer than 500 crystals and white
        // otherwise. The colour is set once and does not follow later changes.
        if (500 > ArmyManager.army.getBlackCoins()) {
            tvCrystals.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            tvCrystals.setTextColor(activity.getResources().getColor(R.color.white));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);


        builder.setView(dialogView);

        startWarDialog = builder.create();

        DialogsUtils.setCommonDialogBehaviour(startWarDialog, dialogView, null);
        startWarDialog.show();
        return startWarDialog;
    }

    /**
     * Deducts 500 crystals and saves the army unless free is set. It then passes the spinner's
     * selected country to onOk; that value is null when the spinner is empty.
     */
    private static void startWar(Activity activity, StartWarDialogCallBack startWarDialogCallBack, Spinner countriesSpinner, boolean free) {
        if (!free) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - 500);
            ArmyManager.saveArmyOnLocal(activity);
        }

        CountryDescriptor selectedCD = (CountryDescriptor) countriesSpinner.getSelectedItem();
        startWarDialogCallBack.onOk(selectedCD);
    }

    /**
     * Reports how many times the player was attacked and the total number of units destroyed, with
     * a button that opens the war log.
     */
    public static void openAttackedDialog(LayoutInflater inflater, final Activity activity, View dialogView, String title, final int attacksNumber, int totalUnitsDestroyed) {
        View requirementsView = inflater.inflate(R.layout.attacked_dialog, null);
        TextView txtMessage = (TextView) requirementsView.findViewById(R.id.messageAction);
        txtMessage.setText(activity.getString(R.string.we_have_been_attacked) + " " + attacksNumber + " " + activity.getString(R.string.times));
        Button showWarLogButton = (Button) requirementsView.findViewById(R.id.showWarLog);
        showWarLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WarLogActivity.class);
                activity.startActivity(intent);
                // Uses the static attackedDialog, so it dismisses the dialog created by the most
                // recent call.
                attackedDialog.dismiss();
            }
        });
        ImageView thumbnail = (ImageView) requirementsView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(R.drawable.level_11_hq);

        TextView totalUnitsDestroyedTextView = (TextView) requirementsView.findViewById(R.id.totalUnitsDestroyed);
        totalUnitsDestroyedTextView.setText(activity.getString(R.string.total_units_destroyed) + totalUnitsDestroyed);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(requirementsView);

        attackedDialog = builder.create();

        attackedDialog.show();
    }


    /**
     * Shows a reward and credits it while the dialog is being built. Each tap on the view reveals
     * the next rewarded item in the preview, then the full reward list. The final tap closes the
     * dialog and reports rewardIndex to the callback.
     */
    public static void openRewardDialog(final LayoutInflater inflater, final Activity activity, FrameLayout dialogView, String title, RewardManager.REWARD_TYPE type, final LinkedHashMap<String, Integer> unitsRewarded, final RewardDialogCallBack rewardDialogCallBack, final int rewardIndex) {
        View requirementsView = inflater.inflate(R.layout.reward_dialog, null);
        TextView messageAction = (TextView) requirementsView.findViewById(R.id.messageAction);
        messageAction.setText(activity.getString(R.string.you_have_been_rewarded) + " " + RewardManager.gerRewardNameByType(type).toLowerCase());
        ImageView thumbnail = (ImageView) requirementsView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(RewardManager.getImageForType(type));
        final LinearLayout unitsRewardedContainer = (LinearLayout) requirementsView.findViewById(R.id.unitsRewardedContainer);
        final LinearLayout rewardPreviewContainer = (LinearLayout) requirementsView.findViewById(R.id.rewardPreviewContainer);
        final LinearLayout rewardContainer = (LinearLayout) requirementsView.findViewById(R.id.rewardContainer);
        final LinearLayout rewardPreview = (LinearLayout) requirementsView.findViewById(R.id.rewardPreview);

        // The rewards are credited in this loop, before the player taps anything. GOLD adds to the
        // gold, CRYSTALS adds to the crystals, and any other key is treated as an attack unit
        // name. Each entry also gets a row in the full reward list.
        for (String key : unitsRewarded.keySet()) {

            View unitView = inflater.inflate(R.layout.reward_unit, null);
            ImageView unitImageView = (ImageView) unitView.findViewById(R.id.imageView);
            Log.i("unit", "unitName:" + key);
            unitImageView.setImageResource(ImageUtils.getImageByName(key));
            TextView amountValue = (TextView) unitView.findViewById(R.id.amountValue);
            amountValue.setText("x" + String.valueOf(unitsRewarded.get(key)));
            ImageView infoIcon = (ImageView) unitView.findViewById(R.id.infoIcon);
            infoIcon.setVisibility(View.GONE);
            TextView unitText = (TextView) unitView.findViewById(R.id.unitText);
            unitText.setText(key);
            unitsRewardedContainer.addView(unitView);
            if (key.equals("GOLD")) {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + unitsRewarded.get(key));
            } else if (key.equals("CRYSTALS")) {
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + unitsRewarded.get(key));
            } else {
                ArmyManager.addAttackUnitsToArmy(key, unitsRewarded.get(key));
            }
        }


        // The rewardIndex label holds the current step. With two rewards and a label of 0, the
        // first tap previews the first item and sets 1. The second tap previews the second item
        // and sets 2. The third finds no item, shows the full list and sets CLOSE. The fourth
        // closes the dialog.
        requirementsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView rewardIndexView = (TextView) view.findViewById(R.id.rewardIndex);

                // CLOSE ends the sequence: the dialog closes, and the callback, if one was given,
                // gets the rewardIndex that was passed to openRewardDialog.
                if (rewardIndexView.getText().equals("CLOSE")) {
                    rewardDialog.cancel();
                    if (rewardDialogCallBack != null) {
                        rewardDialogCallBack.onOk(rewardIndex);
                    }
                } else {
                    rewardPreviewContainer.setVisibility(View.VISIBLE);
                    rewardPreview.removeAllViews();
                    // The label is parsed as the index of the next item. LinkedHashMap keeps
                    // insertion order, so the items appear in the order the rewards were added.
                    View rewardView = getRewardViewAtIndex(Integer.parseInt((String) rewardIndexView.getText()), unitsRewarded);
                    if (rewardView == null) {
                        showAllRewards();
                        rewardIndexView.setText("CLOSE");
                    } else {
                        MediaManager.getInstance().playFx(activity, MediaManager.FX_REWARD_ITEM);
                        rewardPreview.addView(rewardView);
                        rewardIndexView.setText(String.valueOf(Integer.parseInt((String) rewardIndexView.getText()) + 1));
                    }
                }
            }

            // Builds a preview row for the key at the given index, in the map's insertion order.
            // An index past the end makes List.get throw IndexOutOfBoundsException, and that
            // becomes null to signal that every item has been shown.
            private View getRewardViewAtIndex(Integer index, LinkedHashMap<String, Integer> unitsRewarded) {
                try {
                    List<String> keysList = new ArrayList<String>(unitsRewarded.keySet());
                    String key = keysList.get(index);
                    View unitView = inflater.inflate(R.layout.reward_unit, null);
                    ImageView infoIcon = (ImageView) unitView.findViewById(R.id.infoIcon);
                    infoIcon.setVisibility(View.GONE);
                    ImageView unitImageView = (ImageView) unitView.findViewById(R.id.imageView);
                    Log.i("unit", "unitName:" + key);
                    unitImageView.setImageResource(ImageUtils.getImageByName(key));
                    TextView amountValue = (TextView) unitView.findViewById(R.id.amountValue);
                    amountValue.setText("x" + String.valueOf(unitsRewarded.get(key)));
                    TextView unitText = (TextView) unitView.findViewById(R.id.unitText);
                    unitText.setText(key);
                    return unitView;
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }

            }

            // Switches to the full list: the reward list appears, the preview views are emptied,
            // and the preview container is hidden.
            private void showAllRewards() {
                rewardContainer.setVisibility(View.VISIBLE);
                rewardPreview.removeAllViews();
                rewardPreviewContainer.removeAllViews();
                rewardPreviewContainer.setVisibility(View.GONE);
            }
        });

        // Uses the fullscreen style. Taps anywhere on the inflated view drive the sequence above.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullscreenActionBarStyle);

        builder.setView(requirementsView);

        rewardDialog = builder.create();

        rewardDialog.show();
    }


    /**
     * Text help for the HQ screen. Ok calls onOk if a callback was given, while closing with back
     * calls nothing.
     */
    public static void openHowToPlayDialog(final LayoutInflater inflater, final FragmentActivity activity, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.how_to_play_dialog, null);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.messageAction);
        txtMessage.setText(activity.getString(R.string.how_to_play_dialog_text));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (generalDialogCallBack != null) {
                            generalDialogCallBack.onOk();
                        }
                        dialog.cancel();
                    }
                });

        builder.setView(dialogView);

        howToPlayHQDialog = builder.create();

        howToPlayHQDialog.show();
    }

    /**
     * Battle help with the same layout. Ok only closes the dialog.
     */
    public static void openHowToPlayInBattleDialog(final LayoutInflater inflater, final FragmentActivity activity) {
        View dialogView = inflater.inflate(R.layout.how_to_play_dialog, null);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.messageAction);
        txtMessage.setText(activity.getString(R.string.how_to_battle_dialog_text));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setView(dialogView);

        howToPlayBattleDialog = builder.create();

        howToPlayBattleDialog.show();
    }


    /**
     * Offers a link to the players' group page and a button for the account screen.
     */
    public static void openBonusAndFbDialog(LayoutInflater inflater, final FragmentActivity activity) {


        View dialogView = inflater.inflate(R.layout.bonus_fb_dialog, null);
        Button facebookButton = (Button) dialogView.findViewById(R.id.btnFacebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the link can fail when no app handles the view intent. That failure is
                // caught and shown as a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://social.example/groups/players/"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.cant_open_fb_group), Toast.LENGTH_SHORT).show();
                }

            }
        });

        Button accountButton = (Button) dialogView.findViewById(R.id.btnAccount);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AccountActivity.class);
                activity.startActivity(intent);
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Only Ok sets the BONUS_AND_FB tutorial flag to true and saves it. Closing
                    // with back leaves the flag as it was.
                    public void onClick(DialogInterface dialog, int id) {
                        TutorialManager.setTutorialValue("BONUS_AND_FB", true);
                        TutorialManager.saveOnLocal(activity);
                        dialog.cancel();
                    }
                });

        builder.setView(dialogView);

        fbAndBonusDialog = builder.create();


        fbAndBonusDialog.show();
    }

    /**
     * Shows one drawable in the fullscreen style, with an Ok button that only closes.
     */
    public static void openInfoDialog(LayoutInflater inflater, final FragmentActivity activity, int imgId) {
        View dialogView = inflater.inflate(R.layout.info_image_dialog, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        imageView.setImageResource(imgId);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullscreenActionBarStyle);
        builder.setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setView(dialogView);

        infoDialog = builder.create();


        infoDialog.show();
    }


    /**
     * General popup with several parts: an uppercase title (empty when null), an optional image, a
     * message and a description. It also has optional OK and Cancel buttons with caller-supplied
     * text, plus a close button. OK and Cancel call the callback and then cancel, while close and
     * back call nothing. sticky removes the close button and blocks back and outside taps.
     */
    public static void showGeneralDialog(Activity activity, LayoutInflater inflater, String title, String message, String description, int image, boolean showCancel, boolean showOk, String okText, String CancelText, final GeneralDialogCallBack callBack, final boolean sticky) {
        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View dialogView = inflater.inflate(R.layout.general_dialog, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        dialogTitle.setTypeface(gotham);
        dialogTitle.setText(title != null ? title.toUpperCase() : "");

        // -1 means no image. Any other value is set as a drawable resource and made visible.
        if (image != -1) {
            ImageView dialogImage = (ImageView) dialogView.findViewById(R.id.ivImage);
            dialogImage.setImageResource(image);
            dialogImage.setVisibility(View.VISIBLE);
        }

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.tvMessage);
        messageTextView.setText(message);

        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.tvDescription);
        descriptionTextView.setText(description);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) dialogView.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        // A null button text falls back to OK or CANCEL.
        btnOk.setText(okText != null ? okText : "OK");
        FrameLayout btnCancelContainer = (FrameLayout) dialogView.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setText(CancelText != null ? CancelText : "CANCEL");
        btnCancelContainer.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnOkContainer.setVisibility(showOk ? View.VISIBLE : View.GONE);


        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onOk();
                }
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                dialog.cancel();
            }
        });


        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        if (sticky) {
            btnClose.setVisibility(View.GONE);
        }

        if (sticky) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
        dialog.show();
    }

    /**
     * Same as showGeneralDialog, except that the title is uppercased without a null check, so
     * title must be non-null.
     */
    public static void showTutorialOutpostDialog(Activity activity, LayoutInflater inflater, String title, String message, String description, int image, boolean showCancel, boolean showOk, String okText, String CancelText, final GeneralDialogCallBack callBack, final boolean sticky) {
        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View dialogView = inflater.inflate(R.layout.general_dialog, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        dialogTitle.setTypeface(gotham);
        dialogTitle.setText(title.toUpperCase());

        if (image != -1) {
            ImageView dialogImage = (ImageView) dialogView.findViewById(R.id.ivImage);
            dialogImage.setImageResource(image);
            dialogImage.setVisibility(View.VISIBLE);
        }

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.tvMessage);
        messageTextView.setText(message);

        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.tvDescription);
        descriptionTextView.setText(description);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) dialogView.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setText(okText != null ? okText : "OK");
        FrameLayout btnCancelContainer = (FrameLayout) dialogView.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setText(CancelText != null ? CancelText : "CANCEL");
        btnCancelContainer.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnOkContainer.setVisibility(showOk ? View.VISIBLE : View.GONE);


        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onOk();
                }
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                dialog.cancel();
            }
        });


        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        if (sticky) {
            btnClose.setVisibility(View.GONE);
        }

        if (sticky) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
        dialog.show();
    }


    /**
     * Shows a LiveUpdate's title and description in a popup that only its buttons can close.
     * Without a redirect link there is a single OK that closes it. With a link, GO opens the link
     * and NOT NOW closes the popup.
     */
    public static void showLiveUpdatesMessageDialog(Activity activity, final LiveUpdate liveUpdate) {
        MediaManager.getInstance().playFx(activity, MediaManager.FX_DIALOG_OPEN);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.general_live_update_message_dialog, null);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        dialogTitle.setTypeface(gotham);

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.tvMessage);
        messageTextView.setText(liveUpdate.getTitle());

        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.tvDescription);
        descriptionTextView.setText(liveUpdate.getDescription());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        FrameLayout btnOkContainer = (FrameLayout) dialogView.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        FrameLayout btnCancelContainer = (FrameLayout) dialogView.findViewById(R.id.btnCancelContainer);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        // A null or empty link counts as no link.
        boolean includesRedirectLink = liveUpdate.getRedirectLink() != null && !liveUpdate.getRedirectLink().isEmpty();
        if (!includesRedirectLink) {
            btnOk.setText("OK");
            btnOkContainer.setVisibility(View.VISIBLE);
            btnCancelContainer.setVisibility(View.GONE);
        } else {
            btnOk.setText("GO");
            btnCancel.setText("NOT NOW");
            btnCancelContainer.setVisibility(View.VISIBLE);
            btnOkContainer.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GO opens the link with ACTION_VIEW and leaves the dialog open, so only NOT NOW
                // closes it in that case.
                if (includesRedirectLink) {
                    String url = liveUpdate.getRedirectLink();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(i);
                } else {
                    dialog.cancel();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        // Back and outside taps are disabled, so the buttons are the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        dialog.show();

        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);

    }

    /**
     * Notice that cannot be closed: back, outside taps and the close button are all disabled. OK
     * only calls callBack.onOk and does not close the dialog, so any exit depends on the callback,
     * which must be non-null.
     */
    public static void showUpgradeVersionDialog(final Activity activity, LayoutInflater inflater, String title, String message, String description, boolean showOkOnly, final GeneralDialogCallBack callBack) {
        View dialogView = inflater.inflate(R.layout.general_dialog, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        dialogTitle.setTypeface(gotham);

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.tvMessage);
        messageTextView.setText(message);

        TextView descriptionTextView = (TextView) dialogView.findViewById(R.id.tvDescription);
        descriptionTextView.setText(description);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onOk();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        TextView btnClose = (TextView) dialogView.findViewById(R.id.btnClose);
        btnClose.setVisibility(View.GONE);


        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
    }

    /**
     * Shows an in-app purchase offer described by a LiveUpdate. It first asks InAppManager for the
     * SKU details of the offer's purchase id. Only a successful, non-empty answer builds the
     * dialog, which shows the store price and description, the offer title and a picture
     * downloaded from the offer's image URL. OK launches the billing flow and closes on success.
     */
    public static void showPromotionDialog(final Activity activity, LayoutInflater inflater, final LiveUpdate liveUpdate) {
        View dialogView = inflater.inflate(R.layout.general_dialog_promotion, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        dialogTitle.setTypeface(gotham);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // An anonymous ArrayList subclass with an instance initializer, giving a one-element list
        // that holds the purchase id.
        InAppManager.getSkuDetails(new ArrayList<String>() {{
                          add(liveUpdate.getInAppPurchaseId());
                      }}
                , new SkuQueriedCallBack() {
                    @Override
                    public void success(List<SkuDetails> skuDetailsList) {
                        // A null or empty answer shows nothing, and a failure answer is ignored as
                        // well.
                        if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                            return;
                        }
                        BillingFlowParams flowParams = null;
                        final SkuDetails skuById = skuDetailsList.get(0);
                        // Only the first returned SKU is used. When it is null, the price and
                        // description keep their layout text, and OK reports a billing failure and
                        // closes.
                        if (skuById != null) {
                            flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuById)
                                    .build();
                            TextView tvPrice = (TextView) dialogView.findViewById(R.id.tvPrice);
                            tvPrice.setText(String.valueOf(skuById.getPrice()));
                            TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
                            tvDescription.setText(skuById.getDescription());
                        }

                        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setView(dialogView);

                        // Assigns the static dialog field that openDialog also uses. OK below uses
                        // the captured finalDialog, while the close button cancels whatever the
                        // field holds when tapped.
                        dialog = builder.create();
                        TextView tvPromotionTile = (TextView) dialogView.findViewById(R.id.tvPromotionTitle);
                        tvPromotionTile.setText(liveUpdate.getTitle());

                        ImageView imageView = (ImageView) dialogView.findViewById(R.id.promotionImageView);

                        // Starts the picture download. The dialog shows right away, and the image
                        // appears when the task finishes.
                        new DownLoadImageTask(imageView).execute(liveUpdate.getInAppPurchaseImageUrl());

                        final AlertDialog finalDialog = dialog;
                        final BillingFlowParams finalFlowParams = flowParams;
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (skuById == null) {
                                    Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                                    finalDialog.cancel();
                                    return;
                                }

                                // Response code 0 is the billing library's OK result: the offer is
                                // logged as shown and the dialog closes. Any other code logs a
                                // failure, shows a toast and keeps the dialog open for another
                                // try.
                                if (InAppManager.billingClient.launchBillingFlow(activity, finalFlowParams)
                                        .getResponseCode() == 0) {
                                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW
                                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                                    finalDialog.cancel();
                                } else {
                                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED
                                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                                    Toast.makeText(activity, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        dialog.show();

                        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
                    }

                    @Override
                    public void failure() {

                    }
                }

        );

    }

    /**
     * Plain popup shown when the gold is short. Nothing is wired here beyond
     * DialogsUtils.setPopupDialogBehaviour, which is applied after show().
     */
    public static void showNoGoldDialog(final Activity activity) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.general_dialog_no_resources, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        dialog.show();

        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
    }

    /**
     * Offers to refill the actions bar for 5 crystals.
     */
    public static void showNoActionsDialog(final Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.general_dialog_no_actions, null);
        Button btnRefillActionBar = (Button) dialogView.findViewById(R.id.btnFillActionsBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        btnRefillActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than 5 crystals, the buy-crystals dialog opens instead, and this
                // dialog stays open.
                if (ArmyManager.army.getBlackCoins() < 5L) {
                    InAppManager.showBuyCrystalsDialog(activity);
                    return;
                }
                // 150 or more actions counts as full: a toast explains this and nothing is
                // charged.
                if (ArmyManager.army.getActions() >= 150) {
                    Toast.makeText(activity, activity.getString(R.string.actions_bar_already_full), Toast.LENGTH_LONG).show();
                    return;
                }

                AnalyticsManager.logEvent(mFirebaseAnalytics, "spend_virtual_currency", AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT
                        , AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE, "fill_action_bar_dialog");
                // Sets actions to 150 rather than adding to them, and takes 5 crystals. For
                // example, 20 actions and 40 crystals become 150 actions and 35 crystals. The
                // event is logged before the change and the army is saved after it.
                ArmyManager.army.setActions(150);
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - 5);
                ArmyManager.saveArmyOnLocal(activity);
                Toast.makeText(activity, activity.getString(R.string.actions_bar_full), Toast.LENGTH_LONG).show();
                MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP, false);
                dialog.cancel();
            }
        });

        ImageView ivHQ = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        ivHQ.setImageResource(R.drawable.level_11_hq);
        dialog.show();
    }

    /**
     * Offers the SKU that InAppManager.getSkuById returns from its stored details. Without those
     * details, the price keeps its layout text and OK shows a billing failure toast and closes.
     * With them, OK launches the billing flow and logs it as shown or failed, as
     * showPromotionDialog does.
     */
    public static void showFirstTimerBuyCrystalsDialog(LayoutInflater inflater, final Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        final View dialogView = inflater.inflate(R.layout.general_dialog_first_time_buyer_crystals, null);

        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog finalDialog = builder.create();
        BillingFlowParams billingFlowParams = null;
        final SkuDetails skuById = InAppManager.getSkuById("first_timer_pack");
        if (skuById != null) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuById)
                    .build();
            TextView tvPrice = (TextView) dialogView.findViewById(R.id.tvPrice);
            tvPrice.setText(String.valueOf(skuById.getPrice()));
        }

        final BillingFlowParams finalBillingFlowParams = billingFlowParams;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuById == null) {
                    Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                    finalDialog.cancel();
                    return;
                }

                if (InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams)
                        .getResponseCode() == 0) {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW
                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    finalDialog.cancel();
                } else {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED
                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    Toast.makeText(context, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });


        finalDialog.show();

        DialogsUtils.setPopupDialogBehaviour(finalDialog, dialogView, null);
    }


    /**
     * Same flow as the first-timer offer, but for a different SKU id and layout.
     */
    public static void showSecondBuyCrystalsDialog(LayoutInflater inflater, final Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        final View dialogView = inflater.inflate(R.layout.general_dialog_second_time_buyer_crystals, null);

        final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(dialogView);

        final AlertDialog finalDialog = builder.create();
        final SkuDetails skuById = InAppManager.getSkuById("ultra_pack");
        final BillingFlowParams finalBillingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuById)
                .build();
        if (skuById != null) {
            TextView tvPrice = (TextView) dialogView.findViewById(R.id.tvPrice);
            tvPrice.setText(String.valueOf(skuById.getPrice()));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuById == null) {
                    Toast.makeText(activity, "Billing failed (dev). Please try again...", Toast.LENGTH_LONG).show();
                    finalDialog.cancel();
                    return;
                }

                if (InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams)
                        .getResponseCode() == 0) {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW
                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    finalDialog.cancel();
                } else {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED
                            , AnalyticsManager.ITEM_NAME.OFFER_ID, skuById.getSku());
                    Toast.makeText(context, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });


        finalDialog.show();

        DialogsUtils.setPopupDialogBehaviour(finalDialog, dialogView, null);
    }

    /**
     * Info dialog for a unit, showing its image, description, power and build time. The flipper
     * page depends on the unit: power plant details on page 0, gold mine details on page 1, page 2
     * for other defence units, and the default page otherwise. OK and Cancel both just close.
     */
    public static void openInfoDialog(LayoutInflater inflater, final Activity activity, final Unit unit, String unitType) {
        View dialogView = inflater.inflate(R.layout.info_dialog, null);
        // Reassigns the static viewFlipper here and tvUnitDescription below, so a build page
        // opened earlier no longer owns them.
        viewFlipper = (ViewFlipper) dialogView.findViewById(R.id.viewFlipper);
        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(unit.getImage());

        tvUnitDescription = (TextView) dialogView.findViewById(R.id.tvUnitDescription);
        // The description comes from ArmyConstants.textMapping under the unit name plus
        // _DESCRIPTION. A missing key yields null, which shows as empty text.
        tvUnitDescription.setText(ArmyConstants.textMapping.get(unit.getName() + "_DESCRIPTION"));

        setInfoBar(unit, unitType, (TextView) dialogView.findViewById(R.id.powerValue), (TextView) dialogView.findViewById(R.id.timeValue), (TextView) dialogView.findViewById(R.id.defAttPower));


        // For the power plant, updatePower refreshes the army power before it is read. The bar
        // runs from 0 to 100 and shows the army power, and the usage line counts power plants
        // through getUnitAmount with true.
        if (unit.getName().equals("Power Plant")) {
            ArmyManager.updatePower(activity);
            TextView tvOutput = (TextView) dialogView.findViewById(R.id.tvOutput);
            tvOutput.setText(ArmyManager.getPowerCalculationString());

            ProgressBar powerProgress = (ProgressBar) dialogView.findViewById(R.id.powerProgress);
            powerProgress.setMax(100);
            powerProgress.setProgress((int) ArmyManager.army.getPower());

            TextView tvGeneratorsUsage = (TextView) dialogView.findViewById(R.id.tvGeneratorsUsage);

            tvGeneratorsUsage.setText(
                    activity.getString(R.string.power_plant_using_prefix) + " " +
                            ArmyManager.getUnitAmount("Power Plant", true) + " " + activity.getString(R.string.power_plant_power_plants_postfix)
            );
            viewFlipper.setDisplayedChild(0);
        } else if (unit.getName().equals("Gold Mine")) {
            int numberOfMines = ArmyManager.getUnitAmount("Gold Mine", true);

            TextView tvOutput = (TextView) dialogView.findViewById(R.id.tvOutput);
            tvOutput.setText(ArmyManager.getPowerCalculationString());

            ProgressBar resourcesProgress = (ProgressBar) dialogView.findViewById(R.id.resorcesProgress);
            resourcesProgress.setMax(100);
            // The mine bar and value give five per mine on a 0 to 100 scale, so 7 mines show 35.
            resourcesProgress.setProgress(numberOfMines * 5);

            TextView resourcesValue = (TextView) dialogView.findViewById(R.id.resourcesValue);
            resourcesValue.setText(String.valueOf((int) numberOfMines * 5));

            TextView tvMiners = (TextView) dialogView.findViewById(R.id.tvMiners);
            tvMiners.setText(
                    activity.getString(R.string.power_plant_using_prefix) + " " +
                            numberOfMines + "/" + ArmyManager.getMaxResourcesMines() + " " + activity.getString(R.string.resource_mines_postfix)
            );

            TextView tvGoldMax = (TextView) dialogView.findViewById(R.id.tvGoldMax);
            // Appends the gold capacity from getMaxResourcesAllowed, with the current level in
            // brackets.
            tvGoldMax.setText(activity.getString(R.string.gold_max_capacity) + ArmyManager.getMaxResourcesAllowed() + " (level " + String.valueOf(ArmyManager.army.getLevel()) + ")");

            viewFlipper.setDisplayedChild(1);
        } else if (unitType.equals("DEFENCE")) {
            viewFlipper.setDisplayedChild(2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Sizes a dialog that is already shown to a fraction of the activity's visible display frame,
     * which is the area getWindowVisibleDisplayFrame reports. The same factor applies to width and
     * height, and the int casts truncate.
     */
    private static void setDialogSize(Activity context, AlertDialog dialog, float size) {
        Rect displayRectangle = new Rect();
        Window window = context.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() *
                size), (int) (displayRectangle.height() * size));
    }

    /**
     * Same as above, but with separate width and height factors. For example, 0.95 by 0.70 on a
     * 1000 by 2000 frame gives 950 by 1400.
     */
    private static void setDialogSize(Activity context, AlertDialog dialog, float sizeX, float sizeY) {
        Rect displayRectangle = new Rect();
        Window window = context.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() *
                sizeX), (int) (displayRectangle.height() * sizeY));
    }

    /**
     * Reuses the trade action view to show a finished trade. Both action buttons are hidden, and
     * the completed mark fades in while the placement and milestone sounds play. No button is
     * wired, so only back or an outside tap closes it.
     */
    public static void showCompletedTrade(FragmentActivity activity, MarketItem marketItem) {
        View completedView = activity.getLayoutInflater().inflate(R.layout.market_item_completed_dialog, null);

        MarketManager.updateTradeActionView(marketItem, completedView, activity);


        FrameLayout btnOkContainer = (FrameLayout) completedView.findViewById(R.id.btnOkContainer);
        FrameLayout btnCancelContainer = (FrameLayout) completedView.findViewById(R.id.btnCancelContainer);


        btnOkContainer.setVisibility(View.GONE);
        btnCancelContainer.setVisibility(View.GONE);


        ImageView completedIv = (ImageView) completedView.findViewById(R.id.completedIv);
        completedIv.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(completedView);

        final AlertDialog dialog = builder.create();


        MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        AnimationTool.fadeIn(completedIv, 1500, 1);

        dialog.show();
    }


    /**
     * Reads a flag from the appLocal preferences. A key that was never saved reads as true.
     */
    public static Boolean loadFromLocal(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * Writes one flag with commit(), which saves synchronously on the calling thread. Any
     * exception is logged and swallowed, so callers get no signal of failure.
     */
    public static void saveOnLocal(Context context, String key, boolean value) {

        try {
            SharedPreferences sp = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            Log.i("DIALOG_MANAGER", "save dialog states in local failed!" + e.getMessage());
        }

    }


    /**
     * Shows a country's flag and name at once, then fills in the details after two chained
     * requests: first the country, then the army of its chief commander. The details stay
     * invisible until both requests succeed. Either failure shows a toast and leaves them hidden.
     */
    public static void openCountryInfo(LayoutInflater inflater, final Activity activity, CountryItem countryItem) {
        View dialogView = inflater.inflate(R.layout.dialog_country_info, null);
        CountryDescriptor cd = CountriesManager.getCountryByCode(countryItem.getCountryCode());

        ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.thumbnailImageView);
        thumbnail.setImageResource(cd.getFlag());

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        tvTitle.setTypeface(gotham);
        tvTitle.setText(cd.getName().toUpperCase());

        final LinearLayout informationContainer = (LinearLayout) dialogView.findViewById(R.id.informationContainer);
        informationContainer.setVisibility(View.INVISIBLE);

        // The second request starts only from the first one's success, because the commander id
        // comes from the country.
        RemoteService.getInstance().getCountryServiceApi().getCountry(ArmyManager.army.getAccessToken(), countryItem.getCountryCode(), new Callback<Country>() {
            @Override
            public void success(final Country country, Response response) {
                RemoteService.getInstance().getArmyServiceApi().getArmyInfo(ArmyManager.army.getAccessToken(), country.getChiefCommanderId(), new Callback<ArmyItem>() {
                    @Override
                    public void success(final ArmyItem armyItem, Response response) {
                        informationContainer.setVisibility(View.VISIBLE);

                        LinearLayout line1Container = (LinearLayout) dialogView.findViewById(R.id.line1Container);
                        line1Container.setVisibility(View.VISIBLE);
                        ImageView line1Iv = (ImageView) dialogView.findViewById(R.id.line1Iv);
                        line1Iv.setImageResource(ArmyManager.getImageForArmyRank((int) armyItem.getLevel()));
                        TextView line1Label = (TextView) dialogView.findViewById(R.id.line1Label);
                        line1Label.setText("Chief Commander:");
                        TextView line1Value = (TextView) dialogView.findViewById(R.id.line1Value);
                        line1Value.setText(armyItem.getName());
                        // The commander's name is underlined, and tapping it opens that army's
                        // profile dialog.
                        line1Value.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        line1Value.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ColonyProfileDialog.show(activity, armyItem.getId(), null);
                            }
                        });

                        LinearLayout line2Container = (LinearLayout) dialogView.findViewById(R.id.line2Container);
                        line2Container.setVisibility(View.VISIBLE);
                        TextView line2Label = (TextView) dialogView.findViewById(R.id.line2Label);
                        line2Label.setText("Colonies:");
                        TextView line2Value = (TextView) dialogView.findViewById(R.id.line2Value);
                        line2Value.setText(String.valueOf(country.getTotalColonies()));
                        ImageView line2Iv = (ImageView) dialogView.findViewById(R.id.line2Iv);
                        line2Iv.setVisibility(View.GONE);

                        LinearLayout line3Container = (LinearLayout) dialogView.findViewById(R.id.line3Container);
                        // Rows 3 and 4 get their tax rate text but stay hidden.
                        line3Container.setVisibility(View.GONE);
                        TextView line3Label = (TextView) dialogView.findViewById(R.id.line3Label);
                        line3Label.setText("Workers tax rate:");
                        TextView line3Value = (TextView) dialogView.findViewById(R.id.line3Value);
                        line3Value.setText(String.valueOf(country.getWorkersTaxRate()) + "%");
                        ImageView line3Iv = (ImageView) dialogView.findViewById(R.id.line3Iv);
                        line3Iv.setVisibility(View.GONE);

                        LinearLayout line4Container = (LinearLayout) dialogView.findViewById(R.id.line4Container);
                        line4Container.setVisibility(View.GONE);
                        TextView line4Label = (TextView) dialogView.findViewById(R.id.line4Label);
                        line4Label.setText("Soldiers tax rate:");
                        TextView line4Value = (TextView) dialogView.findViewById(R.id.line4Value);
                        line4Value.setText(String.valueOf(country.getSoldiersTaxRate()) + "%");
                        ImageView line4Iv = (ImageView) dialogView.findViewById(R.id.line4Iv);
                        line4Iv.setVisibility(View.GONE);

                        LinearLayout line5Container = (LinearLayout) dialogView.findViewById(R.id.line5Container);
                        line5Container.setVisibility(View.VISIBLE);
                        // The war row names the enemy and shows its flag only when the country
                        // reports an active war and getActiveWar finds it. Otherwise the row reads
                        // Not in war! with no value or flag.
                        War activeWar = CountriesManager.getActiveWar(country);
                        if (country.isHasActiveWar() && activeWar != null) {
                            CountryDescriptor enemyCd = CountriesManager.getCountryByCode(CountriesManager.getActiveWar(country).getEnemyCountryCode());
                            TextView line5Label = (TextView) dialogView.findViewById(R.id.line5Label);
                            line5Label.setText("In war with:");
                            TextView line5Value = (TextView) dialogView.findViewById(R.id.line5Value);
                            line5Value.setText(enemyCd.getName());

                            ImageView line5Iv = (ImageView) dialogView.findViewById(R.id.line5Iv);
                            line5Iv.setVisibility(View.VISIBLE);
                            line5Iv.setImageResource(enemyCd.getFlag());
                        } else {
                            TextView line5Label = (TextView) dialogView.findViewById(R.id.line5Label);
                            line5Label.setText("Not in war!");
                            TextView line5Value = (TextView) dialogView.findViewById(R.id.line5Value);
                            line5Value.setText("");
                            ImageView line5Iv = (ImageView) dialogView.findViewById(R.id.line5Iv);
                            line5Iv.setVisibility(View.GONE);
                        }

                        LinearLayout line6Container = (LinearLayout) dialogView.findViewById(R.id.line6Container);
                        line6Container.setVisibility(View.VISIBLE);
                        TextView line6Label = (TextView) dialogView.findViewById(R.id.line6Label);
                        line6Label.setText("Won:");
                        TextView line6Value = (TextView) dialogView.findViewById(R.id.line6Value);
                        // The won, lost and tie counts come from
                        // CountriesManager.getCountForWarResult for this country.
                        line6Value.setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.WON)));
                        ImageView line6Iv = (ImageView) dialogView.findViewById(R.id.line6Iv);
                        line6Iv.setVisibility(View.GONE);

                        LinearLayout line7Container = (LinearLayout) dialogView.findViewById(R.id.line7Container);
                        line7Container.setVisibility(View.VISIBLE);
                        TextView line7Label = (TextView) dialogView.findViewById(R.id.line7Label);
                        line7Label.setText("Lost:");
                        TextView line7Value = (TextView) dialogView.findViewById(R.id.line7Value);
                        line7Value.setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.LOST)));
                        ImageView line7Iv = (ImageView) dialogView.findViewById(R.id.line7Iv);
                        line7Iv.setVisibility(View.GONE);

                        LinearLayout line8Container = (LinearLayout) dialogView.findViewById(R.id.line8Container);
                        line8Container.setVisibility(View.VISIBLE);
                        TextView line8Label = (TextView) dialogView.findViewById(R.id.line8Label);
                        line8Label.setText("Tie:");
                        TextView line8Value = (TextView) dialogView.findViewById(R.id.line8Value);
                        line8Value.setText(String.valueOf(CountriesManager.getCountForWarResult(country, War.WarResult.TIE)));
                        ImageView line8Iv = (ImageView) dialogView.findViewById(R.id.line8Iv);
                        line8Iv.setVisibility(View.GONE);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity, "Can't get chief commander information!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Can't get country information!", Toast.LENGTH_LONG).show();
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        DialogsUtils.setPopupDialogBehaviour(dialog, dialogView, null);
        dialog.show();
    }

    /**
     * Trader dialog for the colony map. It prices the player's stock of the resource the trader
     * wants using the latest trend. It then works out what the trader gives, with the range
     * widened by trading relations, and offers the deal when at least 10 units are owned. A
     * completed trade raises trading relations by one, up to 10.
     */
    public static void openTraderDialog(final LayoutInflater inflater, final Activity activity, final Trader trader, GeneralDialogCallBack generalDialogCallBack) {
        // Levels 1 and 2 get the general dialog with no buttons, and the method returns before
        // anything else runs.
        if (ArmyManager.army.getLevel() < 3) {
            showGeneralDialog(
                    activity, inflater,
                    "Level 3 is required",
                    "Natural resources mining is available at level 3",
                    "Natural resources mining is the way to mine valuable natural resources. " +
                            "Natural resources are used for research and developments upgrades and can also be sold for gold or traded for other natural resources.",
                    -1, false, false,
                    null, null,
                    null, false);
            return;
        }

        NaturalResource naturalResource = ArmyManager.getNaturalResourceByName(trader.getTradeWith());

        final View dialogView = inflater.inflate(R.layout.dialog_trader_content, null);
        final FrameLayout tradeContentContainer = (FrameLayout) dialogView.findViewById(R.id.tradeContentContainer);
        final FrameLayout btnOkContainer = (FrameLayout) dialogView.findViewById(R.id.btnOkContainer);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnSell = (Button) dialogView.findViewById(R.id.btnSellOk);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        Typeface gotham = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        tvTitle.setTypeface(gotham);
        TextView tvLevelSubTitle = (TextView) dialogView.findViewById(R.id.tvLevelSubTitle);
        tvTitle.setText(String.valueOf(trader.getLevel()));

        ImageView traderIv = (ImageView) dialogView.findViewById(R.id.traderImageView);
        traderIv.setImageResource(ImageUtils.getImageByName(trader.getImage() + " big"));

        // The trend is looked up with the trade name in upper case, while naturalResource above is
        // found with the name exactly as given.
        NaturalResourceTrend naturalResourceTrend = NaturalResourcesManager.getLatestDate(trader.getTradeWith().toUpperCase());
        // With no trend loaded the trade has no value, so the dialog does not open.
        if (naturalResourceTrend == null) {
            return;
        }
        // Trading relations are stored as a string army property and parsed here. The progress bar
        // below shows them out of 10.
        int tradingRelations = Integer.valueOf(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
        // Widens the trader's range by 5 per relations point. A range of 10 with 4 points becomes
        // 30, and 0 points leaves it unchanged.
        long actualRange = trader.getRange() + (tradingRelations == 0 ? 0 :
                (tradingRelations * PRECENT_RANGE_FOR_EACH_TRADING_RELATIONS_POINT));
        // Value of the whole stock at the latest trend, truncated to long. For example, 50 units
        // at 3.2 give 160.
        long value = (long) (naturalResourceTrend.getValue() * naturalResource.getAmount());
        // givesAmount comes from MathUtils.getValue with the widened range and that value. It is
        // final so that the OK listener passes the same number to completeTrade.
        final int givesAmount = MathUtils.getValue(actualRange, value);
        // Shows how far the offer is from the stock value as 100 minus getPercentage. If
        // getPercentage returns 85 the label reads +15%, 110 reads -10%, and 100 reads 0% with no
        // sign.
        int precentage = 100 - MathUtils.getPercentage((long) (naturalResourceTrend.getValue() * naturalResource.getAmount()), givesAmount);
        String strPrecentage = (precentage > 0 ? "+" + precentage : String.valueOf(precentage)) + "%";

        TextView tvTradingRelationsValue = (TextView) dialogView.findViewById(R.id.tradingRelationsValue);
        tvTradingRelationsValue.setTypeface(FontsManager.getMediumFont(activity));
        tvTradingRelationsValue.setText(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));

        ProgressBar tradingProgress = (ProgressBar) dialogView.findViewById(R.id.tradingRelationsProgress);
        tradingProgress.setMax(10);
        tradingProgress.setProgress(tradingRelations);

        TextView tvDiscount = (TextView) dialogView.findViewById(R.id.tvDiscount);
        tvDiscount.setText(String.format("%s from actual value", strPrecentage));


        // With fewer than 10 units owned, the trader offers nothing, the trade content is hidden
        // and OK is removed. The values above are still computed but not shown.
        if (naturalResource.getAmount() < 10f) {
            tvLevelSubTitle.setText("Sorry, I have nothing to offer....");
            tradeContentContainer.setVisibility(View.INVISIBLE);
            btnOkContainer.setVisibility(View.GONE);
        } else {
            tvLevelSubTitle.setText("I have a special deal for you...");
            tradeContentContainer.setVisibility(View.VISIBLE);
            btnOkContainer.setVisibility(View.VISIBLE);
            TextView tvGivesUnitAmount = (TextView) dialogView.findViewById(R.id.tvGivesUnitAmount);
            tvGivesUnitAmount.setText(String.valueOf(givesAmount));
            TextView tvNeedsUnitAmount = (TextView) dialogView.findViewById(R.id.tvNeedsUnitAmount);
            tvNeedsUnitAmount.setText(MathUtils.get3DigitsString(naturalResource.getAmount()));
            TextView tvNeedsUnitName = (TextView) dialogView.findViewById(R.id.tvNeedsUnitName);
            tvNeedsUnitName.setText(String.valueOf(naturalResource.getName().toUpperCase()));
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // completeTrade decides whether the trade happens and applies it. Only on success
                // does the dialog mark the trade done, raise relations and hide OK, so the same
                // offer cannot be taken twice from this dialog.
                if (ColonyWorldMapManager.completeTrade(trader, givesAmount, activity)) {
                    ImageView thumbnail = (ImageView) dialogView.findViewById(R.id.completedIv);
                    thumbnail.setVisibility(View.VISIBLE);
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
                    MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);
                    AnimationTool.fadeIn(thumbnail, 1500, 1);
                    // Relations are read again from the army property rather than reused from the
                    // value captured at opening. They are then raised by one and capped at 10, so
                    // 9 becomes 10 and 10 stays 10.
                    int tradingRelationsValue = Integer.parseInt(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
                    tradingRelationsValue += 1;
                    tradingRelationsValue = tradingRelationsValue > 10 ? 10 : tradingRelationsValue;
                    ArmyManager.setArmyPropertyValue(activity, ArmyManager.TRADING_RELATIONS, String.valueOf(tradingRelationsValue));
                    ArmyManager.showActionResultsToast(activity, new ActionResult(null, null, 1L, null, null, false));
                    btnOkContainer.setVisibility(View.GONE);
                }
            }
        });
        // The sell button dismisses the dialog and calls onCancel, while close calls onOk and then
        // cancels. The callback must be non-null for both.
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                generalDialogCallBack.onCancel();
            }
        });
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalDialogCallBack.onOk();
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // Sized to 95% of the visible window after show().
        setDialogSize(activity, dialog, 0.95f);
    }


    /**
     * Shows which attack unit a pirate requires. If the army can attack the pirate and has enough
     * actions, OK points the last attack descriptor at that unit alone and closes. If the army
     * cannot attack, OK opens the attack forces screen so the player can build units.
     */
    public static void openPirateAttackDialog(final LayoutInflater inflater, final Activity activity, final Pirate pirate) {
        View dialogView = inflater.inflate(R.layout.dialog_attack_pirate, null);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.unitValue);
        tvTitle.setText(pirate.getRequiresAttackUnit());
        // The required unit must exist as an AttackUnit, because its category is read right away
        // for the icon.
        final AttackUnit attackUnit = ArmyManager.getAttackUnitByName(pirate.getRequiresAttackUnit());
        ImageView unitCategoryIv = (ImageView) dialogView.findViewById(R.id.unitCategoryIv);
        unitCategoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, attackUnit.getUnitCategory()));
        final ImageView ivRequired = (ImageView) dialogView.findViewById(R.id.requiredImageView);

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        // Checked once here for the button text and the required mark, and again on each tap, so
        // every tap follows the army's current state.
        final boolean canAttackPirate = ColonyWorldMapManager.canAttackPirate(pirate, activity, dialogView);
        btnOk.setText(canAttackPirate ? "ATTACK" : "BUILD ATTACK UNITS");
        ivRequired.setVisibility(canAttackPirate ? View.INVISIBLE : View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ColonyWorldMapManager.canAttackPirate(pirate, activity, dialogView)) {
                    if (ArmyManager.army.getActions() - UNIT_SELL_COST < 0) {
                        DialogManager.showNoActionsDialog(activity);
                    } else {
                        // Requires one unit of the pirate's required type, and replaces the
                        // descriptor's categories with that unit's category alone.
                        LinkedHashMap<String, Integer> unitsNeededToAttack = new LinkedHashMap<String, Integer>();
                        unitsNeededToAttack.put(pirate.getRequiresAttackUnit(), 1);
                        // Changes the last entry of ArmyManager.attackDescriptors in place, so any
                        // later use of that descriptor sees this pirate setup.
                        AttackDescriptor attackDescriptor = ArmyManager.attackDescriptors.get(ArmyManager.attackDescriptors.size() - 1);
                        attackDescriptor.setRequiredAttackUnits(unitsNeededToAttack);
                        attackDescriptor.getCategories().clear();
                        attackDescriptor.getCategories().add(attackUnit.getUnitCategory());
                        dialog.cancel();
                    }
                } else {

                    Intent intent = new Intent(activity, AttackForcesActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();

                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Details of one attack from the log: the attacker, the time, a title chosen from the first
     * key of the attack's units map, and a list of those entries. Put on target calls onOk and
     * closes, while OK only closes.
     */
    public static void openAttackDetailsDialog(final LayoutInflater inflater, final Activity activity, final Attack attack, final GeneralDialogCallBack generalDialogCallBack) {
        View dialogView = inflater.inflate(R.layout.dialog_attack_details, null);

        TextView logContent = (TextView) dialogView.findViewById(R.id.tvAttackerName);
        logContent.setText(attack.getAttackerName());
        TextView attackDate = (TextView) dialogView.findViewById(R.id.tvAttackDate);
        attackDate.setText(DateUtils.getMessageDate(attack.getTime()));

        TextView unitsTitleTv = (TextView) dialogView.findViewById(R.id.unitsTitleTv);
        // Only the first key decides the title. A key containing Resources gives GOLD STOLEN,
        // natural-resource gives NATURAL RESOURCES STOLEN, and anything else gives UNITS
        // DESTROYED. Which key comes first depends on the map's keySet order, and an empty map
        // leaves the layout's title.
        if (attack.getUnits() != null) {
            Set<String> keySet = attack.getUnits().keySet();
            Iterator<String> iterator = keySet.iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                if (key.contains("Resources")) {
                    unitsTitleTv.setText("GOLD STOLEN");
                } else if (key.contains("natural-resource")) {
                    unitsTitleTv.setText("NATURAL RESOURCES STOLEN");
                } else {
                    unitsTitleTv.setText("UNITS DESTROYED");
                }
            }
        }

        ListView destroyedListView = (ListView) dialogView.findViewById(R.id.destroyedListView);

        // A null units map leaves the list without an adapter.
        if (attack.getUnits() != null) {
            Map<String, Long> units = attack.getUnits();
            DestroyedItemsAdapter itemsAdapter = new DestroyedItemsAdapter(activity, units);
            destroyedListView.setAdapter(itemsAdapter);
            itemsAdapter.notifyDataSetChanged();
        }


        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnPutOnTarget = (Button) dialogView.findViewById(R.id.btnPutOnTarget);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnPutOnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalDialogCallBack.onOk();
                dialog.cancel();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
        setDialogSize(activity, dialog, 0.85f);

    }

    /**
     * Explains attack or defence points, with the title and subtitle chosen by the attack flag.
     * Each unit category row gets its text from ArmyConstants.textMapping and its style from
     * ImageUtils. Both buttons only close.
     */
    public static void openPointsDialog(Activity activity, boolean attack) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_points, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(attack ? "ATTACK POINTS" : "DEFENSE POINTS");
        TextView tvSubTitle = (TextView) dialogView.findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(attack ? "Attack points will be used when attacking other colonies" : "Defense points will be used when other colonies will attack you");

        TextView tvInfantry = (TextView) dialogView.findViewById(R.id.tvInfantry);
        tvInfantry.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.INFANTRY_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvInfantry, Army.UnitCategory.INFANTRY_CORPS);
        TextView tvArtillery = (TextView) dialogView.findViewById(R.id.tvArtillery);
        tvArtillery.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.ARTILLERY_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvArtillery, Army.UnitCategory.ARTILLERY_CORPS);
        TextView tvArmoured = (TextView) dialogView.findViewById(R.id.tvArmoured);
        tvArmoured.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.ARMOURED_CORPS.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvArmoured, Army.UnitCategory.ARMOURED_CORPS);
        TextView tvAir = (TextView) dialogView.findViewById(R.id.tvAir);
        tvAir.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.AIR_FORCE.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvAir, Army.UnitCategory.AIR_FORCE);
        TextView tvNaval = (TextView) dialogView.findViewById(R.id.tvNaval);
        tvNaval.setText(String.valueOf(ArmyConstants.textMapping.get(Army.UnitCategory.NAVAL_FORCE.name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, tvNaval, Army.UnitCategory.NAVAL_FORCE);

        TextView tvInfantryPoints = (TextView) dialogView.findViewById(R.id.tvInfantryPoints);
        TextView tvArtilleryPoints = (TextView) dialogView.findViewById(R.id.tvArtilleryPoints);
        TextView tvArmouredPoints = (TextView) dialogView.findViewById(R.id.tvArmouredPoints);
        TextView tvAirPoints = (TextView) dialogView.findViewById(R.id.tvAirPoints);
        TextView tvNavalPoints = (TextView) dialogView.findViewById(R.id.tvNavalPoints);

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog finalDialog = builder.create();
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });

        finalDialog.setCancelable(true);
        finalDialog.show();
        setDialogSize(activity, finalDialog, 0.95f, 0.70f);
    }

    /**
     * Versus screen shown before an attack. The player's side fills at once, the enemy's side
     * after 1.5 s, and 2 s after that the enemy points go to the callback. The enemy is
     * ArmyManager.selectedArmyToAttack when pirate is null, and the pirate otherwise.
     */
    public static void showAttackVsDialog(final Activity activity, AttackDescriptor attackDescriptor, final int yourPoints, final Pirate pirate, final AttackEnemyDialogCallBack attackEnemyDialogCallBack) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_vs, null);

        final FrameLayout enemyPointsContainer = (FrameLayout) dialogView.findViewById(R.id.enemyPointsContainer);
        final FrameLayout enemyLoading = (FrameLayout) dialogView.findViewById(R.id.enemyLoading);
        enemyLoading.setVisibility(View.VISIBLE);
        enemyPointsContainer.setVisibility(View.INVISIBLE);
        TextView tvYourPoints = (TextView) dialogView.findViewById(R.id.tvYourPoints);
        TextView tvYourUnitLabel = (TextView) dialogView.findViewById(R.id.tvYourUnitLabel);
        TextView tvYourUnitRank = (TextView) dialogView.findViewById(R.id.tvYourUnitRank);
        TextView tvYourUnitLevel = (TextView) dialogView.findViewById(R.id.tvYourUnitLevel);
        ImageView tvYourRankImage = (ImageView) dialogView.findViewById(R.id.yourRankImage);
        ImageView tvYourUnitCountry = (ImageView) dialogView.findViewById(R.id.tvYourUnitCountry);
        ImageView ivYourlevelImage = (ImageView) dialogView.findViewById(R.id.ivYourlevelImage);

        // Flags are looked up by ISO code and skipped when no descriptor matches.
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(ArmyManager.army.getCountryCode());
        if (countryDescriptor != null) {
            tvYourUnitCountry.setImageResource(countryDescriptor.getFlag());
        }
        tvYourRankImage.setImageResource(ArmyManager.getImageForArmyRank(ArmyManager.army.getAggressiveRank()));
        tvYourUnitLabel.setText(ArmyManager.army.getName());
        // A rank of -1 shows as #N/A.
        tvYourUnitRank.setText("#" + (ArmyManager.army.getRank() == -1 ? "N/A" : ArmyManager.army.getRank()));
        tvYourUnitLevel.setText(activity.getString(R.string.level) + " " + ArmyManager.army.getLevel());
        ivYourlevelImage.setImageResource(ArmyManager.getImageForLevel((int) ArmyManager.army.getLevel()));

        tvYourPoints.setText(String.valueOf(yourPoints));
        final TextView tvEnemyPoints = (TextView) dialogView.findViewById(R.id.tvEnemyPoints);
        final TextView tvEnemyUnitLabel = (TextView) dialogView.findViewById(R.id.tvEnemyUnitLabel);
        final TextView tvEnemyUnitRank = (TextView) dialogView.findViewById(R.id.tvEnemyUnitRank);
        final TextView tvEnemyUnitLevel = (TextView) dialogView.findViewById(R.id.tvEnemyUnitLevel);
        final ImageView enemyRankImage = (ImageView) dialogView.findViewById(R.id.enemyRankImage);
        final ImageView tvEnemyUnitCountry = (ImageView) dialogView.findViewById(R.id.tvEnemyUnitCountry);
        final ImageView ivEnemylevelImage = (ImageView) dialogView.findViewById(R.id.ivEnemylevelImage);


        // For a real enemy, the flag, rank image, name, rank and level come from
        // selectedArmyToAttack, which must be set before this call.
        if (pirate == null) {
            CountryDescriptor enemyCD = CountriesManager.getCountryByISO(ArmyManager.selectedArmyToAttack.getCountryCode());
            if (enemyCD != null) {
                tvEnemyUnitCountry.setImageResource(enemyCD.getFlag());
            }

            enemyRankImage.setImageResource(ArmyManager.getImageForArmyRank((int) ArmyManager.selectedArmyToAttack.getAggressiveRank()));
            tvEnemyUnitLabel.setText(ArmyManager.selectedArmyToAttack.getName());
            tvEnemyUnitRank.setText("#" + ArmyManager.selectedArmyToAttack.getRank());
            tvEnemyUnitLevel.setText(activity.getString(R.string.level) + " " + ArmyManager.selectedArmyToAttack.getLevel());
            ivEnemylevelImage.setImageResource(ArmyManager.getImageForLevel((int) ArmyManager.selectedArmyToAttack.getLevel()));
        } else {
            tvEnemyUnitCountry.setImageResource(R.drawable.pirate_big);
            enemyRankImage.setImageResource(ArmyManager.getImageForArmyRank(pirate.getAggressiveRank()));
            tvEnemyUnitLabel.setText(pirate.getName());
            tvEnemyUnitRank.setText("");
            tvEnemyUnitLevel.setText("");
            ivEnemylevelImage.setImageResource(pirate.getImage());
        }


        ImageView unitCategoryIv1 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv1);
        ImageView unitCategoryIv11 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv11);
        ImageView unitCategoryIv2 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv2);
        ImageView unitCategoryIv22 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv22);
        ImageView unitCategoryIv3 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv3);
        ImageView unitCategoryIv33 = (ImageView) dialogView.findViewById(R.id.unitCategoryIv33);
        // Only the first three categories get icons, each shown in a pair of image views. Any
        // further categories are ignored.
        int i = 0;
        for (Army.UnitCategory unitCategory : attackDescriptor.getCategories()) {
            if (i == 0) {
                unitCategoryIv1.setVisibility(View.VISIBLE);
                unitCategoryIv1.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv11.setVisibility(View.VISIBLE);
                unitCategoryIv11.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            } else if (i == 1) {
                unitCategoryIv2.setVisibility(View.VISIBLE);
                unitCategoryIv2.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv22.setVisibility(View.VISIBLE);
                unitCategoryIv22.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            } else if (i == 2) {
                unitCategoryIv3.setVisibility(View.VISIBLE);
                unitCategoryIv3.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
                unitCategoryIv33.setVisibility(View.VISIBLE);
                unitCategoryIv33.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(activity, unitCategory));
            }
            i++;
        }

        // The Handler is bound to the calling thread's looper, so this method must run on the main
        // thread. The 1.5 s delay keeps the loading view on screen before the points appear.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pirate == null) {
                    // Fetches the enemy's defence units and turns them into points with
                    // calcaulteDefensePoints, against ArmyManager.selectedAttack.
                    RemoteService.getInstance().getArmyServiceApi().getArmyDefense(ArmyManager.army.getAccessToken(), ArmyManager.selectedArmyToAttack.getId(), new Callback<List<DefenceUnit>>() {
                        @Override
                        public void success(List<DefenceUnit> defenceUnits, Response response) {
                            enemyPointsContainer.setVisibility(View.VISIBLE);
                            enemyLoading.setVisibility(View.INVISIBLE);
                            final int points = ArmyManager.calcaulteDefensePoints(ArmyManager.selectedAttack, defenceUnits);
                            tvEnemyPoints.setText(String.valueOf(points));

                            Handler handler1 = new Handler();
                            // Keeps the points on screen for 2 s before handing them to
                            // onEnemyDataRecieved.
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    attackEnemyDialogCallBack.onEnemyDataRecieved(points);
                                }
                            }, 2000);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure, passes the HTTP reason when a response exists and the
                            // error message otherwise. The loading view stays up.
                            attackEnemyDialogCallBack.onFail(error.getResponse() != null ? error.getResponse().getReason() : error.getMessage());
                        }
                    });
                } else {
                    // Pirate points are computed locally, with no request.
                    final int points = ArmyManager.calcaultePirateDefensePoints(pirate);
                    enemyPointsContainer.setVisibility(View.VISIBLE);
                    enemyLoading.setVisibility(View.INVISIBLE);
                    tvEnemyPoints.setText(String.valueOf(points));
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attackEnemyDialogCallBack.onEnemyDataRecieved(points);
                        }
                    }, 2000);
                }
            }
        }, 1500);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog finalDialog = builder.create();
        // Back and outside taps are disabled while the comparison runs.
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.setCancelable(false);
        finalDialog.show();
        // Sized to 95% of the visible window in both directions.
        setDialogSize(activity, finalDialog, 0.95f, 0.95f);
    }
}
