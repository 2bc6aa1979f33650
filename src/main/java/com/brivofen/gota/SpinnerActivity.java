/*
 * Finds the Wheel of Fortune entry by scanning ColonyWorldMapManager.getMapInterests for the
 * WHEEL_OF_FORTUNE name. Three parallel arrays describe the segments, all indexed the same way:
 * label, gold multiple and crate. spin picks a random segment, settles gold and any crate on
 * ArmyManager.army and saves it locally, then rotates the wheel image. showPrize runs when the
 * animation ends to report the result and re-enable the button. The random index and the segment
 * angle are both derived from PRIZE_NAMES.length, so the other two arrays must have the same
 * length.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Wheel of fortune" map interest. A spin costs the interest's range in gold; the wheel stops
 * on one of its segments, whose prize (gold as a multiple of the cost, a crate, or nothing) is
 * added to the army at once and shown when the wheel stops.
 */
public class SpinnerActivity extends AppCompatActivity {

    /**
     * Length of one spin animation in milliseconds.
     */
    private static final int SPIN_MILISECONDS = 4000;
    /**
     * Whole turns before settling, so every spin rotates at least 5 × 360 = 1800 degrees.
     */
    private static final int FULL_TURNS = 5;
    // The wheel's segments clockwise from the top, each with its gold multiple of the cost or its
    // crate (null for none).
    private static final String[] PRIZE_NAMES = {"NOTHING", "x2 GOLD", "SUPPLY CRATE", "x1 GOLD",
            "NOTHING", "x3 GOLD", "SPECIAL CRATE", "x5 GOLD"};
    /**
     * Net effect on gold is cost × (multiple − 1): with a cost of 100, x3 gives −100 + 300 = +200,
     * x1 gives 0, and NOTHING gives −100.
     */
    private static final int[] PRIZE_GOLD_MULTIPLIERS = {0, 2, 0, 1, 0, 3, 0, 5};
    /**
     * Non-null only where the gold multiple is 0, so each segment pays gold or a crate, never
     * both.
     */
    private static final RewardManager.REWARD_TYPE[] PRIZE_CRATES = {null, null,
            RewardManager.REWARD_TYPE.SUPPLY_CRATE, null, null, null, RewardManager.REWARD_TYPE.SPECIAL_CRATE, null};

    /**
     * The loop below does not break, so if several interests share the name, the last one wins.
     */
    private MapInterest mapInterest;
    private ImageView ivWheel;
    private TextView tvResult;
    private TextView tvGold;
    private Button btnSpin;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        for (MapInterest interest : ColonyWorldMapManager.getMapInterests()) {
            if (ArmyConstants.WHEEL_OF_FORTUNE.equals(interest.getName())) {
                mapInterest = interest;
            }
        }
        initUI();
    }

    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(FontsManager.getBoldFont(this));
        tvTitle.setText(mapInterest.getName());
        ((TextView) findViewById(R.id.tvCost)).setText("Cost: " + DateUtils.getCommaSeperatedNumber(mapInterest.getRange()) + " gold");
        tvGold = (TextView) findViewById(R.id.tvGold);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvResult.setTypeface(FontsManager.getBoldFont(this));

        ivWheel = (ImageView) findViewById(R.id.ivWheel);
        // An image name ImageUtils does not resolve leaves the wheel image from the layout.
        Integer wheelImage = ImageUtils.getImageByName(mapInterest.getImage());
        if (wheelImage != null) {
            ivWheel.setImageResource(wheelImage);
        }

        btnSpin = (Button) findViewById(R.id.btnSpin);
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateGold();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.WHEEL_OF_FORTUNE);
    }

    private void updateGold() {
        tvGold.setText("Gold: " + DateUtils.getCommaSeperatedNumber(ArmyManager.army.getResources()));
    }

    private void spin() {
        final long cost = mapInterest.getRange();
        // The check is strict, so gold equal to the cost is enough and leaves 0 before the payout
        // is added.
        if (ArmyManager.army.getResources() < cost) {
            Toast.makeText(this, "Not enough gold to spin the wheel!", Toast.LENGTH_LONG).show();
            return;
        }
        // Used as an index into all three arrays, so the result has to lie in 0..7.
        final int prize = MathUtils.getRandom(0, PRIZE_NAMES.length);

        // The cost is paid and the prize granted before the wheel turns, so leaving the screen
        // mid-spin loses nothing.
        ArmyManager.army.setResources(ArmyManager.army.getResources() - cost + cost * PRIZE_GOLD_MULTIPLIERS[prize]);
        if (PRIZE_CRATES[prize] != null) {
            // An army with no reward list gets a new one, which is set back so the crate is stored
            // either way.
            List<Reward> rewards = ArmyManager.army.getRewards() != null ? ArmyManager.army.getRewards() : new ArrayList<Reward>();
            rewards.add(new Reward(PRIZE_CRATES[prize], 1));
            ArmyManager.army.setRewards(rewards);
        }
        // Saved locally only; this method makes no server call.
        ArmyManager.saveArmyOnLocal(this);
        AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.SELECT_CONTENT,
                AnalyticsManager.ITEM_CATEGORY.MAP_INTEREST, AnalyticsManager.ITEM_NAME.MAP_INTEREST_INFO, PRIZE_NAMES[prize]);

        // Stays disabled for the whole animation so a second spin cannot start; showPrize enables
        // it again.
        btnSpin.setEnabled(false);
        tvResult.setText("");
        updateGold();

        // Segment i is centred i segments clockwise from the top, under the pointer once the wheel
        // has turned back by that angle.
        float segmentAngle = 360f / PRIZE_NAMES.length;
        // With 8 segments of 45°, prize 2 gives 1800 + (360 − 90) % 360 = 2070 degrees. Prize 0
        // gives 1800 + 360 % 360 = 1800, so the modulo keeps segment 0 from adding an extra turn.
        float toDegrees = FULL_TURNS * 360f + (360f - prize * segmentAngle) % 360f;
        RotateAnimation rotation = new RotateAnimation(0, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(SPIN_MILISECONDS);
        rotation.setInterpolator(new DecelerateInterpolator());
        // Holds the wheel at its final angle afterwards; the next spin restarts from 0 because
        // fromDegrees is 0.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // prize and cost are captured as finals from spin, so the report matches what was
                // already paid out.
                showPrize(prize, cost);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivWheel.startAnimation(rotation);
    }

    private void showPrize(int prize, long cost) {
        btnSpin.setEnabled(true);
        // Gold is checked before crates; with a cost of 100 and the x5 segment this shows 500
        // gold.
        if (PRIZE_GOLD_MULTIPLIERS[prize] > 0) {
            tvResult.setText("You won " + DateUtils.getCommaSeperatedNumber(cost * PRIZE_GOLD_MULTIPLIERS[prize]) + " gold!");
        } else if (PRIZE_CRATES[prize] != null) {
            // The crate's display name is lowercased to fit the sentence.
            tvResult.setText("You won a " + RewardManager.gerRewardNameByType(PRIZE_CRATES[prize]).toLowerCase() + "!");
            // Opens the crate now, as other rewards are opened.
            InAppManager.checkForRewards(this, null);
        } else {
            // Segments 0 and 4 land here; the player has lost the cost.
            tvResult.setText("No luck this time...");
        }
    }
}
