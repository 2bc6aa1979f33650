/*
 * Builds a full-screen headquarters screen from the shared static state in ArmyManager,
 * CountriesManager and MessagesManager. The screen shows army, clan and country ranks, worth and
 * level progress, and unit totals, each compared against ArmyManager.beforeArmy. onCreate fills
 * every view once through updateUI, wires the navigation buttons, and starts the step-by-step
 * tutorial unless TutorialManager has already recorded it as finished. onResume marks the screen
 * dirty through DirtyManager.updateHq, which refreshData clears after redrawing. startRefreshTimer
 * runs a repeating Handler loop that calls the static callback every second until stopHandlers
 * removes it.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.MathUtils;

public class HQActivity extends AppCompatActivity {

    private LayoutInflater inflater;
    private FragmentActivity myContext;
    private Typeface mediumFont;
    private Typeface boldFont;
    private LinearLayout helpBtn;
    private FirebaseAnalytics mFirebaseAnalytics;
    private WarLogItemsAdapter warLogItemsAdapter;
    ImageView welcomeCharacter;
    LinearLayout touchContainer;
    View enabledContainer;
    FrameLayout tutorialContainer;
    private Button nextTutorial;
    /**
     * Index of the tutorial text being shown: 0 is the welcome text, 1 to 5 are the explanation
     * pages, and reaching 6 closes the tutorial.
     */
    int tutorialStep = 0;

    /**
     * Static, so it is shared by every instance of this activity; refreshRunner calls it on each
     * tick.
     */
    private static HQCallBack hqCallBack;
    private Handler handler;
    /**
     * Placeholder shown in place of any rank that is reported as missing or invalid.
     */
    public static final String NOT_AVAILABLE = "-";

    public static final int REFRESH_MILISECONDS = 1000;
    public static final int REFRESH_HQ_MILISECONDS = 1000;

    /**
     * Reposts itself after each run, so once the first post happens it keeps firing every
     * REFRESH_MILISECONDS until stopHandlers removes it from the handler.
     */
    private Runnable refreshRunner = new Runnable() {

        @Override
        public void run() {
                hqCallBack.refresh();
            handler.postDelayed(this, REFRESH_MILISECONDS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        setContentView(R.layout.activity_hq);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // Fonts are loaded before updateUI runs, because updateUI applies mediumFont and boldFont
        // to nearly every text view.
        mediumFont = FontsManager.getMediumFont(this);
        boldFont = FontsManager.getBoldFont(this);
        showStartAnimation();

        updateUI();
        setClicks();
        // Runs after setContentView because it looks up the help, next and tutorial views by id.
        handleFirstTimeTutorial();
        handleMessages();
    }

    public void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.HEAD_QUARTERS);
        // Flags the headquarters data as needing a redraw on every return to the screen;
        // refreshData resets the flag.
        DirtyManager.updateHq = true;
    }

    private void handleMessages(){
    }

    private void handleFirstTimeTutorial() {
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        // Restarts the tutorial from the welcome page: the step is reset to 0 and the button label
        // set back to NEXT, since an earlier run may have left them at FINISH or a later step.
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);

        // A true "HQ" value means the tutorial was finished or skipped earlier and saved by
        // finishTutorial, so it stays hidden.
        if (TutorialManager.getTutorialValue("HQ")) {
            tutorialContainer.setVisibility(View.GONE);
        } else {
            showTutorial();
        }
    }

        /**
         * Each call resets the text to the welcome page and replaces the listeners on the next and
         * skip views, so repeated calls from the help button never stack handlers.
         */
        private void showTutorial(){
        tutorialContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText  = (TextView)findViewById(R.id.tutorialText);

        tutorialText.setText("Welcome to your headquarters!");
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is incremented before it is checked, so the first tap moves from the
                // welcome text (0) to page 1; five taps reach page 5, which relabels the button
                // FINISH, and the sixth tap closes the tutorial.
                tutorialStep++;

                if (tutorialStep==1){
                    tutorialText.setText("Here you can see your colony, clan and country ranks.\n" +
                            "Grow stronger to be worth more and climb up the ranks."
                    );
                }
                if (tutorialStep==2){
                    tutorialText.setText("In your war log you can find all the history of attacks.\n" +
                            " Once you click on attack you will be able to use the 'ON TARGET' feature." +
                            " It allows to easily attack back.");
                }
                if (tutorialStep==3){
                    tutorialText.setText("Check out your messages box.\n" +
                            " You can send and receive messages from other players");
                }
                if (tutorialStep==4){
                    tutorialText.setText("From the 'ACCOUNT' screen you can restore your account or use a bonus codes.");
                }
                if (tutorialStep==5){
                    tutorialText.setText("You can also see your level and XP bar.\n" +
                            " Your worth (xp) is calculated based on your units power and successful attacks.");
                    nextTutorial.setText("FINISH");
                }
                if (tutorialStep==6){

                    finishTutorial();
                }
            }
        });

        final TextView skip  = (TextView)findViewById(R.id.skipTutorial);
        // Skipping closes the tutorial at any step and saves it as finished, exactly as reaching
        // step 6 does.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTutorial();
            }
        });
    }

    private void finishTutorial(){

        tutorialContainer.setVisibility(View.GONE);
        // The flag is set and then written with saveOnLocal; this is what keeps
        // handleFirstTimeTutorial from opening the tutorial on later launches.
        TutorialManager.setTutorialValue("HQ",true);
        TutorialManager.saveOnLocal(this);

    }

    private void setClicks() {
        (findViewById(R.id.showWarLog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HQActivity.this, WarLogActivity.class);
                startActivity(mIntent);
            }
        });

        (findViewById(R.id.showMessages)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the static fields isClan and toId before MessagesActivity starts, so
                // values set by another screen are not carried into this launch.
                MessagesManager.isClan=false;
                MessagesManager.toId=null;
                Intent mIntent = new Intent(HQActivity.this,MessagesActivity.class);
                startActivity(mIntent);
            }
        });

        (findViewById(R.id.showAccount)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HQActivity.this,AccountActivity.class);
                startActivity(mIntent);
            }
        });

        (findViewById(R.id.showClans)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Army levels 1 and 2 get an explanatory dialog instead; at level 3 or higher,
                // ClansActivity_old opens.
                if (ArmyManager.army.getLevel() < 3) { //Clan x level lock
                    DialogManager.showGeneralDialog(HQActivity.this, getLayoutInflater(), "Level 3 is Required",
                            "Clans are available at level 3", "Make your army bigger and stronger to join or create clan.", -1, false, false, null, null, null, false);

                }else {
                    Intent mIntent = new Intent(HQActivity.this, ClansActivity_old.class);
                    startActivity(mIntent);
                }
            }
        });

        (findViewById(R.id.showRanks)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HQActivity.this,ColonyRanksActivity.class);
                startActivity(mIntent);
            }
        });

        (findViewById(R.id.showCountries)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HQActivity.this,CountryRanksActivity.class);
                startActivity(mIntent);
            }
        });
    }


    private void showStartAnimation() {
        AnimationTool.blink((ImageView) findViewById(R.id.levelImage), 100, 2);
    }


    /**
     * Everything runs inside one try block: an exception at any point stops the remaining updates
     * and is logged, and views already updated keep their new values. Only updateWorth is
     * guarded by the army null check.
     */
    private void updateUI() {
        try {

            // Only updateWorth is skipped when there is no army; later lines still read
            // ArmyManager.army directly.
            if (ArmyManager.army != null) {
                updateWorth();
            }

            TextView rankText = (TextView) findViewById(R.id.rankText);
            rankText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            rankText.setTypeface(boldFont);
            TextView clanText = (TextView) findViewById(R.id.clanText);
            clanText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            clanText.setTypeface(boldFont);
            TextView rankCountryText = (TextView) findViewById(R.id.countryRankText);
            rankCountryText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            rankCountryText.setTypeface(boldFont);
            TextView warLogText = (TextView) findViewById(R.id.warLog);
            warLogText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            warLogText.setTypeface(mediumFont);
            TextView messageText = (TextView) findViewById(R.id.message);
            messageText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            messageText.setTypeface(mediumFont);
            TextView accountText = (TextView) findViewById(R.id.account);
            accountText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            accountText.setTypeface(mediumFont);

            TextView unreadMessages = (TextView) findViewById(R.id.tvProductionUnits);
            unreadMessages.setTypeface(mediumFont);
            unreadMessages = (TextView) findViewById(R.id.tvDefenseForces);
            unreadMessages.setTypeface(mediumFont);

            unreadMessages = (TextView) findViewById(R.id.tvAttackForces);
            unreadMessages.setTypeface(mediumFont);

            // The count on the server side minus the count MessagesManager holds gives the number
            // of new messages; for example, 12 minus 9 shows "MESSAGES(+3)" in green, and a result
            // of zero or less shows the plain orange label.
            long differenceInMessages = ArmyManager.totalMessagesCount- MessagesManager.getMessagesCount().getCount();

            if (differenceInMessages>0){
                messageText.setText("MESSAGES(+" + differenceInMessages + ")");
                messageText.setTextColor(Color.rgb(42,226,17));
            }else{
                messageText.setText("MESSAGES");
                messageText.setTextColor(Color.rgb(239,150,84));
            }

            TextView rankValue = (TextView) findViewById(R.id.rankValue);
            rankValue.setTypeface(mediumFont);
            TextView rankValueChange = (TextView) findViewById(R.id.rankValueChange);
            rankValueChange.setTypeface(mediumFont);

            // The rank is compared as text: -1 and 99999 both display NOT_AVAILABLE and hide the
            // change indicator, while any other value is shown as is.
            String rank = String.valueOf(ArmyManager.army.getRank());
            if (rank.equals("-1") || rank.equals("99999")) {
                rankValue.setText(NOT_AVAILABLE);
                rankValueChange.setVisibility(View.GONE);
            } else {
                rankValue.setText(rank);
                rankValueChange.setVisibility(View.VISIBLE);
                // Without a previous snapshot, the current rank is passed as both values, so the
                // current value is compared with itself.
                GeneralUtils.updateChange(ArmyManager.army.getRank(), (ArmyManager.beforeArmy == null ? ArmyManager.army.getRank() : ArmyManager.beforeArmy.getRank()), rankValueChange, true, false);

            }

            TextView rankClanValue = (TextView) findViewById(R.id. clanRankValue);
            rankClanValue.setTypeface(mediumFont);
            // A clan rank of 0 displays NOT_AVAILABLE; when there is no clan, the view keeps
            // whatever text it already holds.
            if (ArmyManager.clan != null)
                rankClanValue.setText(ArmyManager.clan.getRank()==0?NOT_AVAILABLE:String.valueOf(ArmyManager.clan.getRank()));

            TextView rankCountryValue = (TextView) findViewById(R.id.countryRankValue);

            // No country, or a country rank of -1, both display NOT_AVAILABLE.
            if(CountriesManager.country==null)
                rankCountryValue.setText(NOT_AVAILABLE);
            else {
                String countryRank =  String.valueOf(CountriesManager.country.getRank());
                countryRank = (countryRank.equals("-1")?NOT_AVAILABLE :countryRank);
                rankCountryValue.setText(countryRank);
            }

            ImageView levelImage = (ImageView) findViewById(R.id.levelImage);
            levelImage.setImageResource(ArmyManager.getImageForLevel());
            ImageView armyRankImage = (ImageView) findViewById(R.id.armyRankImage);
            armyRankImage.setImageResource(ArmyManager.getImageForArmyRank(null));
            TextView armyRankNameValue = (TextView) findViewById(R.id.armyRankNameValue);
            armyRankNameValue.setTypeface(boldFont);
            armyRankNameValue.setText(String.valueOf(ArmyManager.getNameForArmyRank(null).toUpperCase()));
            TextView armyTitleValue = (TextView) findViewById(R.id.armyTitleValue);
            armyTitleValue.setTypeface(mediumFont);
            armyTitleValue.setText(ArmyManager.army.getName());
            TextView levelValue = (TextView) findViewById(R.id.levelValue);
            levelValue.setTypeface(mediumFont);
            levelValue.setText(String.valueOf(ArmyManager.army.getLevel()));
            TextView productionUnitsValue = (TextView) findViewById(R.id.productionUnitsValue);
            productionUnitsValue.setTypeface(mediumFont);
            TextView productionUnitsValueChange = (TextView) findViewById(R.id.productionUnitsValueChange);
            productionUnitsValueChange.setTypeface(mediumFont);
            productionUnitsValue.setText(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)));
            // The production, defence and attack totals follow the same pattern: the total for the
            // current army is compared with the total for beforeArmy, and with itself when there
            // is no snapshot.
            GeneralUtils.updateChange(ArmyManager.getTotalProductionUnits(ArmyManager.army), ArmyManager.getTotalProductionUnits(ArmyManager.beforeArmy==null ? ArmyManager.army : ArmyManager.beforeArmy),productionUnitsValueChange,false,false);
            TextView defenceForcesValue = (TextView) findViewById(R.id.defenceForcesValue);
            defenceForcesValue.setTypeface(mediumFont);
            TextView defenceForcesValueChange = (TextView) findViewById(R.id.defenceForcesValueChange);
            defenceForcesValueChange.setTypeface(mediumFont);
            defenceForcesValue.setText(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalDefenceUnits(ArmyManager.army),ArmyManager.getTotalDefenceUnits(ArmyManager.beforeArmy==null ? ArmyManager.army : ArmyManager.beforeArmy), defenceForcesValueChange,false,false);
            TextView attackForcesValue = (TextView) findViewById(R.id.attackForcesValue);
            attackForcesValue.setTypeface(mediumFont);
            TextView attackForcesValueChange = (TextView) findViewById(R.id.attackForcesValueChange);
            attackForcesValueChange.setTypeface(mediumFont);
            attackForcesValue.setText(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalAttackUnits(ArmyManager.army),ArmyManager.getTotalAttackUnits(ArmyManager.beforeArmy==null ? ArmyManager.army : ArmyManager.beforeArmy), attackForcesValueChange,false,false);


            Button btnBack = (Button) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HQActivity.this.onBackPressed();
                }
            });


            TextView tvNextLevelRequirement = (TextView) findViewById(R.id.tvNextLevelRequirement);
            tvNextLevelRequirement.setTypeface(mediumFont);

            (findViewById(R.id.showLevelReqs)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both dialog callbacks are empty, so closing the level dialog in either way
                    // leaves this screen unchanged.
                    DialogManager.openLevelDialog(inflater, HQActivity.this, new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, true);
                }
            });
        }
        catch (Exception e){
            Log.e("HQActivity", "updateUI failed", e);
        }

    }


    /**
     * ArmyManager.updateWorth is called first so that the worth shown and compared below is the
     * newly calculated one.
     */
    public void updateWorth() {
        ArmyManager.updateWorth(this);

        TextView worthValue = (TextView) findViewById(R.id.worthValue);
        worthValue.setTypeface(mediumFont);
        TextView worthValueChange = (TextView) findViewById(R.id.worthValueChange);
        worthValueChange.setTypeface(mediumFont);
        worthValue.setText(String.valueOf(ArmyManager.army.getWorth()) + " xp");
        // The last argument is true here and false for the unit and rank indicators, so worth is
        // the one value updated with that option.
        GeneralUtils.updateChange(ArmyManager.army.getWorth(), ArmyManager.beforeArmy==null ? ArmyManager.army.getWorth() : ArmyManager.beforeArmy.getWorth(),worthValueChange,false,true);
        // The bar's maximum is fixed at 100, so getPercentage's result of worth against the next
        // level's worth is read on a 0–100 scale; a result of 40 fills 40% of the bar.
        int progress = MathUtils.getPercentage(ArmyManager.army.getWorth(), ArmyManager.getNextLevelWorth());
        ProgressBar rankProgress = (ProgressBar) findViewById(R.id.rankProgress);
        rankProgress.setMax(100);
        rankProgress.setProgress(progress);

    }


    /**
     * Redraws only when an army is loaded, then clears the dirty flag that onResume set.
     */
    public void refreshData() {
        if (ArmyManager.army != null) {
            updateUI();
        }
        DirtyManager.updateHq = false;

    }


    public void startRefreshTimer() {
        // The null check keeps this from starting a second loop; once a handler exists, later
        // calls return without posting again.
        if (handler != null)
            return;
        handler = new Handler();
        handler.postDelayed(refreshRunner, REFRESH_MILISECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void stopHandlers() {
        // Expects startRefreshTimer to have created the handler; it removes the pending
        // refreshRunner post, which ends the self-reposting loop.
        handler.removeCallbacks(refreshRunner);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
