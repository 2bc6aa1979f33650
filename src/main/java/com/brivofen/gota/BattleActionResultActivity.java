/*
 * Shows a battle result screen with a result title, a rank line, a sound effect and up to three
 * stars, and closes itself when the return button is tapped. initUI wires the button first, then
 * picks the victory or defeat branch. victory is set to true in initUI, so the victory texts, the
 * success sound and three lit stars are what it shows.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.storage.MediaManager;

public class BattleActionResultActivity extends AppCompatActivity {

    private TextView tvBattleResult, tvResultRank;
    private Button btnReturnHome;
    private View.OnClickListener oclBtnReturnHome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, where Android requires window features to be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_battle_action_result);
        getSupportActionBar().hide(); // hide the title bar

        initUI();

    }

    private void initUI() {

        initListeners();

        tvBattleResult = (TextView) this.findViewById(R.id.tvBattleResult);
        tvResultRank = (TextView) this.findViewById(R.id.tvResultRank);

        // Fixed to true, so the defeat branch below is not taken.
        Boolean victory = true;

        if (!victory) {
            tvBattleResult.setText(getString(R.string.defeat));
            tvResultRank.setText(getString(R.string.surrender_text));
            MediaManager.getInstance().playFx(this, MediaManager.FX_FAILURE);
            setBattleResultStars(0);

        } else {
            tvBattleResult.setText(getString(R.string.victory));
            tvResultRank.setText(getString(R.string.flawless_victory));
            MediaManager.getInstance().playFx(this, MediaManager.FX_SUCCESS_2);
            setBattleResultStars(3);
        }

    }

    private void setBattleResultStars(int numOfStars) {
        ImageView ivStarResult1 = (ImageView) this.findViewById(R.id.ivStarResult1);
        ImageView ivStarResult2 = (ImageView) this.findViewById(R.id.ivStarResult2);
        ImageView ivStarResult3 = (ImageView) this.findViewById(R.id.ivStarResult3);

        // Stars light cumulatively: 2 lights the first and second and leaves the third as the
        // layout set it.
        if (numOfStars >= 1) {
            ivStarResult1.setImageResource(R.drawable.star);
        }
        if (numOfStars >= 2) {
            ivStarResult2.setImageResource(R.drawable.star);
        }
        if (numOfStars >= 3) {
            ivStarResult3.setImageResource(R.drawable.star);
        }

        // Only 0 darkens all three; counts of 1 or 2 leave the unlit stars as the layout set them.
        if (numOfStars == 0){
            ivStarResult1.setImageResource(R.drawable.star_dark);
            ivStarResult2.setImageResource(R.drawable.star_dark);
            ivStarResult3.setImageResource(R.drawable.star_dark);

        }
    }

    // initialize the listeners
    private void initListeners() {

        oclBtnReturnHome = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity below this one in the back stack.
                finish();
            }
        };
        btnReturnHome = (Button) this.findViewById(R.id.btnReturnHome);
        btnReturnHome.setOnClickListener(oclBtnReturnHome);

    }

}
