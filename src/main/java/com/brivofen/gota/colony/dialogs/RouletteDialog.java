/*
 * Runs a roulette dialog: a slider sets the bet, a spinner picks a color, and the spin button
 * settles the bet through spin, then animates the wheel. show stores the activity, inflates the
 * view and calls initUI, which puts the widgets into static fields that spin, showPocket and
 * updateResources read later. getPocketColor maps a pocket number to its color, and getOdds gives
 * the payout multiple. A Handler runnable shows random pockets before it lands on the drawn one
 * and refreshes the balance.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.adapters.RoulleteBetItemAdapter;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.RoulleteBetItem;

import java.util.ArrayList;

/**
 * Roulette at the casino map location. The player bets gold (the army's resources) on a color of a
 * 15-pocket wheel: 0 is green, 1-7 red and 8-14 black. Red and black pay twice the bet, green 14
 * times. The bet is taken and the win paid the moment SPIN is tapped, and the army is saved; the
 * wheel then only plays out the known result. State is static, so only the latest dialog is kept.
 */
public class RouletteDialog {

    public enum BetItemColor {
        RED, BLACK, GREEN
    }

    /**
     * Pockets are split by getPocketColor: pocket 0 is green, pockets up to (15 - 1) / 2 = 7 are
     * red, and the rest are black.
     */
    private static final int POCKETS = 15;
    /**
     * A win adds bet times the odds after the bet is taken. A red win on 100 gives -100 + 200, so
     * the player gains 100 net; a green win gives -100 + 1400.
     */
    private static final int COLOR_ODDS = 2;
    private static final int GREEN_ODDS = 14;
    /**
     * The first tick runs at once and each later tick waits SPIN_TICK_MILISECONDS. Ticks 1 to 11
     * show random pockets and tick 12 shows the real one, so the result appears after 11 × 100 =
     * 1100 ms.
     */
    private static final int SPIN_TICKS = 12;
    private static final int SPIN_TICK_MILISECONDS = 100;

    /**
     * Each show call overwrites these statics, so all methods below act on the widgets of the most
     * recent dialog.
     */
    private static Activity activity;
    private static AlertDialog dialog;
    private static View view;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static RoulleteBetItemAdapter betItemAdapter;
    private static Spinner spBetItems;
    private static SeekBar sbBet;
    private static TextView tvBet, tvResources, tvResult, tvMessage;
    private static Button btnSpin;

    /**
     * The callback's onOk runs when the dialog is closed with its close button.
     */
    public static void show(Activity activity1, final GeneralDialogCallBack generalDialogCallBack) {
        // This must be set before initUI, which reads activity for the font assets and the
        // adapter.
        activity = activity1;
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity1);
        AnalyticsManager.setCurrentScreen(activity1, mFirebaseAnalytics, AnalyticsManager.SCREEN.ROULETTE);

        view = LayoutInflater.from(activity1).inflate(R.layout.dialog_roulette, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
        builder.setView(view);
        dialog = builder.create();

        // initUI fills the widget fields from view, so it has to run after the inflate above.
        initUI();
        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }
        });
        dialog.show();
    }

    private static void initUI() {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf"));

        // The spinner lists the items in this order: red, black, green. spin reads the chosen
        // item's color back through getSelectedItem.
        ArrayList<RoulleteBetItem> betItems = new ArrayList<>();
        betItems.add(new RoulleteBetItem("1-7 (x" + COLOR_ODDS + ")", BetItemColor.RED));
        betItems.add(new RoulleteBetItem("8-14 (x" + COLOR_ODDS + ")", BetItemColor.BLACK));
        betItems.add(new RoulleteBetItem("0 (x" + GREEN_ODDS + ")", BetItemColor.GREEN));
        betItemAdapter = new RoulleteBetItemAdapter(activity, R.layout.bet_item_content, betItems);
        spBetItems = (Spinner) view.findViewById(R.id.spBetItems);
        spBetItems.setAdapter(betItemAdapter);

        tvBet = (TextView) view.findViewById(R.id.tvBet);
        tvResources = (TextView) view.findViewById(R.id.tvResources);
        tvResult = (TextView) view.findViewById(R.id.tvResult);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);

        sbBet = (SeekBar) view.findViewById(R.id.sbBet);
        sbBet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every slider move, whether it comes from the user or from
                // code.
                tvBet.setText(DateUtils.getCommaSeperatedNumber(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // updateResources writes to tvResources, sbBet and tvBet, so it must come after all three
        // are looked up.
        updateResources();

        btnSpin = (Button) view.findViewById(R.id.btnSpin);
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    /**
     * The bet can go up to the gold the army has, so a bet can never overdraw it.
     */
    private static void updateResources() {
        long resources = ArmyManager.army.getResources();
        tvResources.setText(DateUtils.getCommaSeperatedNumber(resources));
        // Clamps the gold to an int slider range. Negative gold gives a max of 0, and
        // 3,000,000,000 gives 2,147,483,647.
        sbBet.setMax((int) Math.min(Math.max(resources, 0), Integer.MAX_VALUE));
        // This re-reads the progress after setMax, because a smaller max can lower it.
        tvBet.setText(DateUtils.getCommaSeperatedNumber(sbBet.getProgress()));
    }

    private static void spin() {
        final long bet = sbBet.getProgress();
        // Rejects a zero bet, and a bet above the gold the army holds now.
        if (bet <= 0 || bet > ArmyManager.army.getResources()) {
            Toast.makeText(activity, "Place your bet first", Toast.LENGTH_LONG).show();
            return;
        }
        final RoulleteBetItem betItem = (RoulleteBetItem) spBetItems.getSelectedItem();

        // Settled at once: the bet is taken, the pocket drawn and any win added before the wheel
        // is shown turning.
        final int pocket = MathUtils.getRandom(0, POCKETS);
        // The win is 0 unless the drawn pocket's color equals the bet color. Pocket 9 is black, so
        // a black bet of 50 gives 50 × 2 = 100.
        final long win = getPocketColor(pocket) == betItem.getColor() ? bet * getOdds(betItem.getColor()) : 0;
        // The balance is changed and saved here, before any animation. The shown balance lags
        // until updateResources runs on the last tick.
        ArmyManager.army.setResources(ArmyManager.army.getResources() - bet + win);
        ArmyManager.saveArmyOnLocal(activity);

        // The button stays off until the last tick, so a second spin cannot start while one is
        // being shown.
        btnSpin.setEnabled(false);
        tvMessage.setText("Spinning...");
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            // ticks belongs to this one runnable, so each spin counts from zero.
            private int ticks = 0;

            @Override
            public void run() {
                ticks++;
                if (ticks < SPIN_TICKS) {
                    showPocket(MathUtils.getRandom(0, POCKETS));
                    handler.postDelayed(this, SPIN_TICK_MILISECONDS);
                    return;
                }
                // The last tick shows the pocket drawn in spin, not a random one.
                showPocket(pocket);
                if (win > 0) {
                    tvMessage.setText("You won " + DateUtils.getCommaSeperatedNumber(win) + " gold!");
                } else {
                    tvMessage.setText("You lost " + DateUtils.getCommaSeperatedNumber(bet) + " gold");
                }
                updateResources();
                btnSpin.setEnabled(true);
            }
        });
    }

    private static void showPocket(int pocket) {
        tvResult.setText(String.valueOf(pocket));
        // The background is the color string the adapter gives for the pocket's color, parsed by
        // Color.parseColor.
        tvResult.setBackgroundColor(Color.parseColor(betItemAdapter.getColorString(getPocketColor(pocket))));
    }

    private static BetItemColor getPocketColor(int pocket) {
        if (pocket == 0) {
            return BetItemColor.GREEN;
        }
        // With 15 pockets the split point is 7: pockets 1 to 7 are red and 8 and above are black.
        return pocket <= (POCKETS - 1) / 2 ? BetItemColor.RED : BetItemColor.BLACK;
    }

    private static int getOdds(BetItemColor color) {
        // Red and black pay 2 and green pays 14. The multiple includes the stake, which spin has
        // already taken.
        return color == BetItemColor.GREEN ? GREEN_ODDS : COLOR_ODDS;
    }
}
