/*
 * Lists the army's production units as rows, shows build progress on them, and runs two optional
 * tutorial overlays. populateItems inflates one row per ArmyManager production unit, giving each
 * row its index as view id and the unit as its tag. A Handler loop calls refreshData every second;
 * it reads CountersManager.buildCounters, draws the countdown and progress, and on completion
 * finishBuilding credits the units, saves army and counters, and logs an event. Tapping an enabled
 * row opens a DialogManager production dialog. The loop starts in onCreate or onResume and is
 * removed in onStop.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.gota.dialogs.DialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.server.ProductionUnit;

public class ProductionActivity extends AppCompatActivity {
    private static final String SCREEN_NAME = "Production";

    /**
     * Mode string passed to DialogManager.openDialog for every dialog this screen opens, from a
     * row tap or from the guided first-build sequence.
     */
    public static final String PRODUCTION="PRODUCTION";
    /**
     * Intent extra key; when its boolean is true, onCreate runs the guided first-build sequence
     * instead of the regular text tutorial.
     */
    public static final String FIRST_BUY_SEQUENCE="FIRST_BUY_SEQUENCE";
    /**
     * Milliseconds delayNextVisibility waits before the hidden tutorial Next button becomes
     * visible again.
     */
    public static final int DELAY_IN_TUTORIAL_SHOW = 1000;
    /**
     * Counts Next presses in whichever tutorial is active; both Next handlers increment it and
     * pick the text or action by its value, starting from 0.
     */
    int tutorialStep = 0;
    private LinearLayout itemsContainer;
    private LayoutInflater inflater;
    private Button nextTutorial;
    FrameLayout tutorialContainer;
    private LinearLayout helpBtn;
    private FrameLayout onboardingEnabledContainer;
    private DialogCallBack dialogCallBack;
    private TextView progressValue;
    private ProgressBar progressBar;
    private TextView building;
    private LinearLayout progressContainer;
    private Animation step1Animation;
    private Animation step2Animation;
    private boolean isFirstTimeBuySequences;
    /**
     * Non-null only while the refresh loop is scheduled; startRefreshTimer treats a non-null value
     * as a running loop, and onStop clears it.
     */
    private Handler handler;
    /**
     * Rows blinked by refreshTutorial at onboarding steps 5 and 8, found by their index ids 0 and
     * 1.
     */
    private View ivItem1Container;
    private View ivItem2Container;

////////////////////////////////////////////////////////////////////////////////////////////////////
//  ACTIVITY
////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_production);
        getSupportActionBar().hide();

        inflater = LayoutInflater.from(this);

        // A missing extra reads as false, so a plain launch gets the regular tutorial path.
        isFirstTimeBuySequences = getIntent().getBooleanExtra(ProductionActivity.FIRST_BUY_SEQUENCE, false);

        // Rows must exist before refreshTutorial runs, because it looks rows up by the index ids
        // assigned here.
        populateItems();

        // Both branches start the step count at 0; the first-buy branch hides the skip button,
        // while the other wires the help button and may show the text tutorial.
        if (isFirstTimeBuySequences){
            tutorialStep=0;
            handleFirstTimeBuy();
        }else {
            tutorialStep=0;
            handleFirstTimeTutorial();
        }
        initUI();
        initListeners();

        // Starts the one-second loop; onResume calls this again right after, but the handler guard
        // keeps a single loop.
        startRefreshTimer();
        // Raises the static DirtyManager.updateProduction flag, the same flag the row dialog
        // callback raises on refresh.
        DirtyManager.updateProduction=true;

        refreshTutorial();
    }



    @Override
    public void onResume(){
        super.onResume();
        // After onStop has cleared the handler this schedules a fresh loop; on first launch the
        // loop from onCreate is still scheduled, so the call returns early.
        startRefreshTimer();

    }

    @Override
    public void onStop(){
        super.onStop();
        // Removing the runnable stops refreshData while the screen is hidden; nulling the field
        // lets startRefreshTimer schedule again on the next resume.
        if(handler!=null){
            handler.removeCallbacks(refreshRunner);
            handler=null;
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// LOGIC
////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initUI(){
        // The font is loaded from the app assets on each onCreate and applied only to the title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "GothamBlack.otf");
        TextView title =(TextView)findViewById(R.id.tvTitle);
        title.setTypeface(typeface);

    }

    private void initListeners() {
        final ImageView inAppGoldBtn = (ImageView) findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records in the static ArmyManager.lastInAppCategory which currency button was
                // tapped before InAppActivity starts; the dark resource button below stores DARK
                // instead.
                ArmyManager.lastInAppCategory="GOLD";
                Intent intent = new Intent(ProductionActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        final ImageView inAppDarkResourceBtn = (ImageView) findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArmyManager.lastInAppCategory="DARK";
                Intent intent = new Intent(ProductionActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        final LinearLayout showFinanceBtn = (LinearLayout) findViewById(R.id.showFinance);

        showFinanceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProductionActivity.this, FinanceActivity.class);
                startActivity(intent);
            }
        });

        final Button btnBack =(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Number of rows added by populateItems; refreshData walks ids 0 to unitsCounter minus 1, so
     * this must match the rows in itemsContainer.
     */
    private int unitsCounter=0;
    private void populateItems() {

        itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);

        unitsCounter=0;
        TextView unitName =null;

        // Rows follow ArmyManager's list order, and the id is the row index so refreshData and
        // refreshTutorial can find a row by findViewById(index); with three units, rows get ids 0,
        // 1 and 2 and unitsCounter ends at 3.
        for(ProductionUnit unit:ArmyManager.getProductionUnits()){
            View inflatedItem = inflater.inflate(R.layout.production_item_content, null);
            inflatedItem.setId(unitsCounter);
            unitsCounter+=1;
            //action item
            ImageView imageView = (ImageView)inflatedItem.findViewById(R.id.imageView);

            // The literal TRUE means the unit can be built; any other returned string is shown as
            // the reason in the visible disabled overlay.
            String isEnabled = ArmyManager.isProductionUnitEnabled(unit);
            View enabledContainer = inflatedItem.findViewById(R.id.enabledContainer);
            TextView infoMessage = (TextView)inflatedItem.findViewById(R.id.disabledMessage);
            if(isEnabled.equals("TRUE")){
                enabledContainer.setVisibility(View.INVISIBLE);
                infoMessage.setVisibility(View.INVISIBLE);
            }else{
                enabledContainer.setVisibility(View.VISIBLE);
                infoMessage.setVisibility(View.VISIBLE);
                infoMessage.setText(isEnabled);
            }
            String unitNameString = String.valueOf(unit.getName());
            //unit name
            unitName = (TextView)inflatedItem.findViewById(R.id.productionName);
            unitName.setText(unitNameString);
            unitName.setShadowLayer(7,0,0, Color.BLACK);

            //amount
            TextView amount = (TextView)inflatedItem.findViewById(R.id.ownedValue);
            amount.setShadowLayer(7,0,0, Color.BLACK);

            TextView consumesValue =(TextView)inflatedItem.findViewById(R.id.consumesValue);
            consumesValue.setText(String.valueOf(unit.getPower())+"kw");

            // The Gold Mine row shows owned count against the mine cap, such as 3/10, and other
            // rows show x followed by the owned count.
            if(unitNameString.equals("Gold Mine")){
                amount.setText(
                        String.valueOf(ArmyManager.getProductionUnitByName("Gold Mine").getAmount()+"/"+ArmyManager.getMaxResourcesMines())
                );
                long startCounter =CountersManager.resourcesCounter;
                long endCounter = startCounter + 100;
                long currentCounter = System.currentTimeMillis() - CountersManager.resourcesCounter;
                int currentPct = MathUtils.getPercentage(currentCounter, endCounter - startCounter);
            }else{
                amount.setText("x"+ArmyManager.getProductionUnitByName(unit.getName()).getAmount());
            }

            //cost
            TextView costValue =(TextView)inflatedItem.findViewById(R.id.costValue);
            costValue.setShadowLayer(7,0,0, Color.BLACK);

            costValue.setText(String.valueOf(unit.getResourcesCost()));

            // Only at army level 1 the Power Plant row blinks, and only at level 2 the Barracks
            // row, both with AnimationTool.blink(view, 500, 5).
            if(ArmyManager.army.getLevel()==1&&unitNameString.equals("Power Plant")){
                AnimationTool.blink(inflatedItem, 500, 5);
            }else if(ArmyManager.army.getLevel()==2&&unitNameString.equals("Barracks")){
                AnimationTool.blink(inflatedItem, 500, 5);
            }

            // The listener and refreshData both read the unit back from this tag, so each row
            // carries its own ProductionUnit.
            setClickListener(inflatedItem);
            inflatedItem.setTag(unit);

            itemsContainer.addView(inflatedItem);
        }

        // Fills overlay and progress state right away instead of waiting a second for the first
        // timer tick.
        refreshData();
    }

    /**
     * Runs on each timer tick and again after every finished build: re-evaluates each row's
     * disabled overlay and owned count, and for units with an entry in
     * CountersManager.buildCounters, keyed by unit name, shows build amount, countdown and
     * progress.
     */
    public void refreshData(){
        for(int i=0;i<unitsCounter;i++){
            View inflatedItem = itemsContainer.findViewById(i);
            // These fields are reassigned for each row in turn, so after the loop they hold the
            // widgets of the last row visited.
            progressBar = (ProgressBar) inflatedItem.findViewById(R.id.buildProgress);
            progressValue =(TextView)inflatedItem.findViewById(R.id.progressValue);
            building =(TextView)inflatedItem.findViewById(R.id.building);
            progressContainer = (LinearLayout) inflatedItem.findViewById(R.id.progressContainer);

            ProductionUnit tag = (ProductionUnit)inflatedItem.getTag();
            String isEnabled = ArmyManager.isProductionUnitEnabled(tag);
            View enabledContainer = inflatedItem.findViewById(R.id.enabledContainer);
            TextView infoMessage = (TextView)inflatedItem.findViewById(R.id.disabledMessage);
            if(isEnabled.equals("TRUE")){
                enabledContainer.setVisibility(View.INVISIBLE);
                infoMessage.setVisibility(View.INVISIBLE);
            }else{
                enabledContainer.setVisibility(View.VISIBLE);
                infoMessage.setVisibility(View.VISIBLE);
                infoMessage.setText(isEnabled);
            }

            TextView amount =(TextView)inflatedItem.findViewById(R.id.ownedValue);
            // Every row, Gold Mine included, is written as x followed by the amount, so the Gold
            // Mine cap text from populateItems is replaced by the refresh at its end.
            amount.setText("x" + tag.getAmount());

            //THIS IS A BUILDING UNIT!!!
            if(CountersManager.buildCounters!=null &&CountersManager.buildCounters.containsKey(tag.getName())){
                BuildCounter buildCounter = CountersManager.buildCounters.get(tag.getName());

                // Example: start 10,000 ms, build time 60,000 ms, now 40,000 ms gives finishAt
                // 70,000, elapsed 30,000, total span 60,000 and remaining 30,000 ms for the
                // countdown text; the bar gets MathUtils.getPercentage(30,000, 60,000).
                long finishAt = buildCounter.getBuildTime()+buildCounter.getStartTime();
                long currentCounter = System.currentTimeMillis()-buildCounter.getStartTime();

                int percentage = MathUtils.getPercentage(currentCounter, finishAt-buildCounter .getStartTime());
                progressContainer.setVisibility(View.VISIBLE);

                long maxTime = finishAt-buildCounter .getStartTime() ;
                long remainingTime = maxTime - currentCounter;
                progressValue.setText(DateUtils.getCountDownString(remainingTime));
                progressBar.setProgress(percentage);

                building.setText("Building ("+buildCounter.getBuildAmount()+")");

                // A build completes when the percentage reaches 100, when the counter is flagged
                // finish now, or whenever TutorialManager.isFirstTime is set, so first-time builds
                // complete on the next tick.
                if(percentage>=100 ||buildCounter.isFinishNow()|| TutorialManager.isFirstTime){
                    finishBuilding(progressContainer,tag,buildCounter);
                    // finishBuilding has already redrawn every row through its own refreshData
                    // call, so the rest of this row is skipped.
                    continue;
                }

            }else{
                // No counter for this unit, so the progress row is hidden.
                progressContainer.setVisibility(View.INVISIBLE);
            }



        }
    }

    /**
     * Credits one finished build. Worth is read before and after raising the unit amount so the
     * toast carries the difference; army and counters are saved, a war log event is added, and the
     * counter is deleted before the recursive refreshData call that redraws all rows.
     */
    private void finishBuilding(LinearLayout progressContainer,ProductionUnit tag,BuildCounter buildCounter) {

        long worthBefore = ArmyManager.calculateWorth();

        // For example 4 owned plus a build amount of 3 leaves the unit at 7.
        tag.setAmount(tag.getAmount() + buildCounter.getBuildAmount());

        long worthAfter = ArmyManager.calculateWorth();

        // Only the worth difference is set in the ActionResult; the other fields are null and the
        // final flag false.
        ArmyManager.showActionResultsToast(this, new ActionResult(null,null,null,null,Long.valueOf(worthAfter-worthBefore),false));

        ArmyManager.saveArmyOnLocal(this);

        progressContainer.setVisibility(View.INVISIBLE);

        CountersManager.deleteBuildCounter(buildCounter);

        CountersManager.saveCountersOnLocal(this);

        // The event text joins build amount and counter name, for example 3 Power Plant, with the
        // attack_force_ready string, the current time and the unit image.
        WarLogManager.addLog(
                new Event(
                        buildCounter.getBuildAmount()+" "+
                        buildCounter.getName(), getResources().getString(R.string.attack_force_ready),
                        System.currentTimeMillis(),tag.getImage()),this);

        refreshData();
    }

    private void setClickListener(View inflatedItem) {
        inflatedItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductionUnit tag = (ProductionUnit) v.getTag();
                        String isEnabled = ArmyManager.isProductionUnitEnabled(tag);

                        if(isEnabled!="TRUE")
                            return;


                        // One callback is created on the first tap and shared by every row's
                        // dialog afterwards; its refresh only raises DirtyManager.updateProduction
                        // and redirect does nothing.
                        if (dialogCallBack == null) {
                            dialogCallBack = new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    DirtyManager.updateProduction = true;
                                }

                                @Override
                                public void redirect() {
                                }
                            };
                        }

                        DialogManager.openDialog(inflater, ProductionActivity.this, tag.getName(), tag,PRODUCTION, 5, null, dialogCallBack,null,0,false,false);
                    }
                }
        );
    }

    /**
     * Acts only while the HOME_BASE tutorial flag is false; step 8 moves the global onboarding
     * step to 9, so a later call does not blink the second row again.
     */
    private void refreshTutorial(){
        if( TutorialManager.getTutorialValue("HOME_BASE") == false) {
            // Only while the HOME_BASE tutorial is not done, and only at onboarding steps 5 and 8,
            // when the first (Power Plant) or the second (Gold Mine) row blinks.
            if(TutorialManager.onBoardingStep ==5){
                ivItem1Container = itemsContainer.findViewById(0);
                ivItem1Container.setVisibility(View.VISIBLE);
                step1Animation=AnimationTool.blink(ivItem1Container,500,100);
            }
            if(TutorialManager.onBoardingStep ==8){
                ivItem2Container = itemsContainer.findViewById(1);
                ivItem2Container.setVisibility(View.VISIBLE);
                step2Animation=AnimationTool.blink(ivItem2Container,500,100);
                TutorialManager.onBoardingStep = 9;
            }

        }
    }






    private void handleFirstTimeBuy() {
        showFirstBuildTutorial();
    }

    /**
     * Wires the help button to restart the text tutorial from step 0, then shows the overlay
     * automatically unless the PRODUCTION tutorial flag is already set.
     */
    private void handleFirstTimeTutorial() {
        nextTutorial = (Button)findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Resetting the label matters because step 6 renames the button to FINISH.
               nextTutorial.setText("NEXT");
                tutorialStep=0;
                showTutorial();
            }
        });

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        if( TutorialManager.getTutorialValue("PRODUCTION") == true) {
            tutorialContainer.setVisibility(View.GONE);

        }else{
            showTutorial();
        }



    }

    /**
     * Shows the overlay with the first of seven texts; Next presses 1 to 6 swap the text and press
     * 7 closes it. Calling this again from help replaces the Next listener, so handlers do not
     * pile up.
     */
    private void showTutorial() {
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        tutorialContainer.setVisibility(View.VISIBLE);


        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);

        tutorialText.setText("Production units are the core building blocks of your colony.");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                tutorialStep++;

                if(tutorialStep ==1){
                    tutorialText.setText("Power plants are essential to run your colony.\n " +
                            " Gold mines, civilian buildings and attack buildings consumes power on each action.");
                }

                if(tutorialStep ==2){
                    tutorialText.setText("Gold mines generates gold which is required to build different units.\n Each gold mine produce 50 gold on each action.");
                }

                if(tutorialStep ==3){
                    tutorialText.setText("Workers are essential and required by all production units.\n  Each worker gets a salary (1 gold) on each action");
                }

                if(tutorialStep ==4){
                    tutorialText.setText("soldiers are required to man defense and attack units.\n  Each soldier gets a salary (1 gold) on each action");
                }

                if(tutorialStep ==5){
                    tutorialText.setText("Other production units like: barracks, heavy factory, airport and more, are facilities required to build attack and defense units.");
                }

                if(tutorialStep ==6){
                    tutorialText.setText("You can build more attack units from the same type to get more build capacity at the 'ATTACK UNITS' screen");
                    // The label change warns that the next press, step 7, closes the tutorial.
                    nextTutorial.setText("FINISH");
                }

                if(tutorialStep ==7){
                    finishTutorial();
                }

            }
        });

        TextView skipBtn = (TextView) findViewById(R.id.skipTutorial);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping marks the tutorial done exactly like finishing it.
                finishTutorial();
            }
        });
    }

    /**
     * Hides the overlay and saves both the PRODUCTION and HOME_BASE_PRODUCTION flags, so
     * handleFirstTimeTutorial keeps the overlay hidden on later visits.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("PRODUCTION",true);
        TutorialManager.setTutorialValue("HOME_BASE_PRODUCTION",true);
        TutorialManager.saveOnLocal(this);

    }

    /**
     * Guided first build: press 1 opens the Power Plant dialog, press 2 the Gold Mine dialog,
     * press 3 hides the overlays, saves the tutorial flags and closes the activity. After each
     * dialog opens, Next stays hidden until a refresh or redirect callback of that dialog calls
     * delayNextVisibility.
     */
    private void showFirstBuildTutorial() {
        nextTutorial = (Button)findViewById(R.id.nextTutorial);

        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        onboardingEnabledContainer=(FrameLayout)findViewById(R.id.onboardingEnabledContainer);
        tutorialContainer.setVisibility(View.VISIBLE);
        // This container is shown only during the guided sequence and hidden again at step 3.
        onboardingEnabledContainer.setVisibility(View.VISIBLE);

        final TextView tutorialText = (TextView)findViewById(R.id.tutorialText);

        tutorialText.setText("Let's build some power plants to power up our colony");

        nextTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                tutorialStep++;

                if(tutorialStep ==1){
                    tutorialText.setText("Let's build some gold mines to generate gold for us.");
                    DialogManager.openDialog(inflater,
                            ProductionActivity.this,
                            "Power Plant",
                            ArmyManager.getProductionUnitByName("Power Plant"),
                            PRODUCTION,
                            5,
                            null,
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
                            null,1, true,true);
                    // Hidden after the dialog opens so the step cannot advance until the dialog
                    // calls back.
                    nextTutorial.setVisibility(View.INVISIBLE);
                }

                if(tutorialStep ==2){
                    tutorialText.setText("Great job! Your gold mines will generate gold on each action. We have just build the basic production units to run our colony.");
                    DialogManager.openDialog(inflater,
                            ProductionActivity.this,
                            "Gold Mine",
                            ArmyManager.getProductionUnitByName("Gold Mine"),
                            PRODUCTION,
                            5,
                            null,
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
                            null,17, true,true);
                    // Renamed now so the press that reaches step 3 reads as the end.
                    nextTutorial.setText("FINISH");
                    nextTutorial.setVisibility(View.INVISIBLE);


                }

                if(tutorialStep ==3){
                    onboardingEnabledContainer.setVisibility(View.GONE);
                    finishTutorial();
                    // The activity closes right after the flags are saved.
                    finish();

                }

            }
        });

        TextView skipBtn = (TextView) findViewById(R.id.skipTutorial);
        // The guided sequence offers no skip, so the button is hidden and no listener is set on it
        // here.
        skipBtn.setVisibility(View.INVISIBLE);

    }

    /**
     * Each call posts on a new Handler bound to the calling thread's Looper, and the button
     * reappears DELAY_IN_TUTORIAL_SHOW ms, 1000, after the dialog callback.
     */
    private void delayNextVisibility() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                nextTutorial.setVisibility(View.VISIBLE);
            }
        }, DELAY_IN_TUTORIAL_SHOW);
    }

    /**
     * Updates power, gold and dark crystal displays only when an army is loaded; any exception
     * from these updates is caught and ignored.
     */
    private void updateBars() {
        try{
        if(ArmyManager.army!=null) {

            updatePower();
            updateResources();
            updateCrystals();
        }
        }catch (Exception e){

        }
    }

    /**
     * The dark crystal bar is set to 0 of 100; only the text shows the black coin count.
     */
    private void updateCrystals() {
        //dark crystal
        final ProgressBar blackCoinsProgress =(ProgressBar)findViewById(R.id.blackCoinsProgress);
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);

        TextView blackCoinsValue =(TextView)findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower(){

        // Power is recomputed first so the text and bar below read the updated army value.
        ArmyManager.updatePower(this);


//        ////POWER///////
        TextView powerValue = (TextView)findViewById(R.id.powerValue);

        powerValue.setText(ArmyManager.getPowerCalculationString());

        ProgressBar powerProgress =(ProgressBar)findViewById(R.id.powerProgress);
        powerProgress.setMax(100);
        // Army power is cast to int and used directly as a value out of 100.
        powerProgress.setProgress((int)ArmyManager.army.getPower());
    }

    /**
     * Credits gold for time passed since CountersManager.resourcesCounter: one tick per full 100
     * ms, times twice the Gold Mine count, capped at getMaxResourcesAllowed. Example: 350 ms
     * elapsed and 4 mines give 3 ticks times 8, 24 gold, and the counter advances 300 ms.
     */
    private void updateResources(){
        TextView maxResources = (TextView) findViewById(R.id.maxResources);
        maxResources.setText("GOLD MAX: "+ArmyManager.getMaxResourcesAllowed());

        long resourcesToAdd =0;
        long counter = System.currentTimeMillis() - CountersManager.resourcesCounter;
        // counter/100 is integer division, so under 100 ms yields 0 and nothing is credited or
        // saved.
        resourcesToAdd = Math.round(counter/100);

        if(resourcesToAdd>0){
            long goldMineHarvestAmount = 2*ArmyManager.getUnitAmount("Gold Mine", true);
            resourcesToAdd *=  goldMineHarvestAmount;

            // Gold that would exceed the cap is cut to the cap, not added in part.
            if (ArmyManager.army.getResources()+resourcesToAdd> ArmyManager.getMaxResourcesAllowed()){
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            }else{
                ArmyManager.army.setResources(ArmyManager.army.getResources()+resourcesToAdd);
            }

            ArmyManager.saveArmyOnLocal(this);
            // The counter advances only when gold was added, by the whole ticks credited, so the
            // leftover milliseconds below 100 carry over.
            CountersManager.saveResourcesCounterOnLocal(this,CountersManager.resourcesCounter + counter / 100 * 100);


        }

        TextView resourcesValue =(TextView)findViewById(R.id.resourcesValue);
        resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));

        // The gold bar shows current gold against the cap on a scale of 100.
        int percentage = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());


        final ProgressBar resourcesProgress =(ProgressBar) findViewById(R.id.resorcesProgress);
        resourcesProgress.setMax(100);
        resourcesProgress.setProgress(percentage);
    }


    // *** TIMER *** //

    private long REFRESH_MILISECONDS =1000;

    public void startRefreshTimer(){
        if(handler!=null)
            return;

        handler = new Handler();
        handler.postDelayed(refreshRunner,REFRESH_MILISECONDS);
    }

    /**
     * Reposts itself after each refreshData call, which keeps the loop going until onStop removes
     * it.
     */
    private Runnable refreshRunner= new Runnable() {
        @Override
        public void run() {
            refreshData();

            handler.postDelayed(this,REFRESH_MILISECONDS);
        }
    };

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
