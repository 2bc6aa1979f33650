/*
 * Shows the army's natural resources as one inflated row each, with gold, power and dark-coin bars
 * at the top and a tutorial overlay on the first visit. onCreate sets up the tutorial, builds the
 * rows from ArmyManager.army, installs the navigation listeners and starts a trend fetch that is
 * cached in NaturalResourcesManager. Each row keeps its NaturalResource as a tag and has a view ID
 * equal to its index, and refreshData relies on both to find and redraw the rows after the manage
 * dialog calls back. updateBars also credits the gold earned by gold mines since the stored
 * counter time.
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
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResourcesActivity extends AppCompatActivity{

    public static final String RESOURCES = "RESOURCES";
    private static final String SCREEN_NAME = "Resources";
    /**
     * Index of the tutorial page on screen; 0 is the intro text and 7 closes the tutorial.
     */
    int tutorialStep = 0;

    /**
     * itemsContainer and the row view fields are reassigned for each row in populateItems and
     * refreshData, so afterwards they point at the last row handled.
     */
    private LinearLayout itemsContainer, progressContainer,helpBtn;
    private View ivItem1Container;
    private LayoutInflater inflater;
    private TextView costValue, progressValue, building;
    private ProgressBar progressBar;
    private Button nextTutorial;
    private DialogCallBack dialogCallBack;
    private Handler handler;
    private Animation step1Animation;
    private long REFRESH_MILISECONDS = 1000;

    /**
     * Number of rows built. It is also the range of view IDs, 0 to unitsCounter-1, that
     * refreshData looks up.
     */
    private int unitsCounter = 0;

    FrameLayout tutorialContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_resources);
        getSupportActionBar().hide();
        inflater = LayoutInflater.from(this);
        // The overlay state is decided before the rows are added. populateItems must run before
        // any refreshData call, because it sets unitsCounter and itemsContainer.
        handleFirstTimeTutorial();
        populateItems();
        initUI();
        initListeners();
        refreshTutorial();
        getTrendsFromServer();
    }

    private void initUI(){
        ((TextView)findViewById(R.id.tvTitle)).setTypeface(Typeface.createFromAsset(getAssets(),"GothamBlack.otf"));
    }

    private void initListeners(){

        ((ImageView)findViewById(R.id.inAppGoldBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen category is left in a static field; the intent itself carries no
                // extra.
                ArmyManager.lastInAppCategory = "GOLD";
                Intent intent = new Intent(ResourcesActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        ((ImageView)findViewById(R.id.inAppDarkResourceBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory = "DARK";
                Intent intent = new Intent(ResourcesActivity.this, InAppActivity.class);
                startActivity(intent);
            }
        });

        ((LinearLayout)findViewById(R.id.showTrend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResourcesActivity.this, TradeMarketActivity.class);
                startActivity(intent);
            }
        });

        ((Button)findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getTrendsFromServer(){
        // The request is sent only while no trends are cached, so it runs once and is not repeated
        // until the field is null again.
        if(NaturalResourcesManager.naturalResourceTrends == null){

            final Date   toDate = new Date();
            // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The requested window runs
            // from that far back up to now.
            final long st = 7 * 24 * 60 * 60 * 1000L;
            Date fromDate = new Date(toDate.getTime()-st);
            RemoteService.getInstance().getNaturalResourcesServiceApi().getTrends("",fromDate.getTime(), toDate.getTime(), new Callback<List<NaturalResourceTrend>>() {
                @Override
                public void success(List<NaturalResourceTrend> naturalResourceTrends, Response response) {
                    // Only the cached field is set; this screen does not redraw from the result.
                    NaturalResourcesManager.naturalResourceTrends  = naturalResourceTrends;
                }

                @Override
                public void failure(RetrofitError error) {
                    System.out.println(error);
                }
            });
        }


    }

    private void populateItems(){

        unitsCounter = 0;

        for(NaturalResource naturalResource :ArmyManager.army.getNaturalResources() ){
            View v = inflater.inflate(R.layout.natural_resource_item_content, null);
            // Looked up from the activity layout, not from the row, so every row is added to the
            // same container.
            itemsContainer = (LinearLayout) findViewById(R.id.attackUnitsItemsContainer);
            progressBar = (ProgressBar)v.findViewById(R.id.buildProgress);
            progressValue = (TextView)v.findViewById(R.id.progressValue);
            building = (TextView)v.findViewById(R.id.building);
            progressContainer = (LinearLayout)v.findViewById(R.id.progressContainer);
            // IDs start at 0. With three resources the rows get IDs 0, 1 and 2, and unitsCounter
            // ends at 3.
            v.setId(unitsCounter);
            unitsCounter++;
            ImageView icon = (ImageView)v.findViewById(R.id.imageView);
            int resourceId = ImageUtils.getImageByName(naturalResource.getName());
            icon.setImageResource(resourceId);
            String name = String.valueOf(naturalResource.getName());
            TextView defenseName = (TextView)v.findViewById(R.id.defenseName);
            defenseName.setShadowLayer(7, 0, 0, Color.BLACK);
            defenseName.setText(name);
            costValue = (TextView)v.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(naturalResource.getWorkers()));
            TextView defenseUnitNumber = (TextView)v.findViewById(R.id.ownedValue);
            defenseUnitNumber.setShadowLayer(7, 0, 0, Color.BLACK);
            defenseUnitNumber.setText("x" + MathUtils.get3DigitsString(naturalResource.getAmount()));
            // Any assigned worker shows the bar full at 100 with "Mining...". Zero workers hide
            // the bar with INVISIBLE, which keeps its space in the row layout.
            if(naturalResource.getWorkers() > 0){
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                building.setText("Mining...");
            }else{
                progressContainer.setVisibility(View.INVISIBLE);
            }

            setClickListener(v);

            v.setTag(naturalResource);
            itemsContainer.addView(v);
        }

    }

    /**
     * Re-reads whatever values each row's tagged resource object holds now and redraws the worker
     * count, the amount and the mining state, then the top bars. The manage dialog's refresh
     * callback calls this.
     */
    public void refreshData(){
        for (int i=0; i<unitsCounter ; i++){
            // Finds the row by the ID that populateItems set on it.
            View v = itemsContainer.findViewById(i);
            progressBar = (ProgressBar)v.findViewById(R.id.buildProgress);
            progressValue = (TextView)v.findViewById(R.id.progressValue);
            building = (TextView)v.findViewById(R.id.building);
            progressContainer = (LinearLayout)v.findViewById(R.id.progressContainer);

            NaturalResource resource = (NaturalResource) v.getTag();
            costValue = (TextView)v.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(resource.getWorkers()));
            TextView amount = (TextView)v.findViewById(R.id.ownedValue);
            amount.setText("x" + MathUtils.get3DigitsString(resource.getAmount()));

            if(resource.getWorkers() > 0){
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
                building.setText("Mining...");
            }else{
                progressContainer.setVisibility(View.INVISIBLE);
            }

        }
        updateBars();

    }

    private void setClickListener(View v){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaturalResource naturalResource = (NaturalResource) v.getTag();
                // One callback is created on the first click and reused for every row; its refresh
                // redraws all rows, not only the one clicked.
                if(dialogCallBack == null){
                    dialogCallBack = new DialogCallBack() {
                        @Override
                        public void refresh() {
                            refreshData();
                        }

                        @Override
                        public void redirect() {

                        }
                    };
                }
                DialogManager.openManageResource(naturalResource,ResourcesActivity.this,dialogCallBack);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBars();
    }

    @Override
    public void onStop(){
        super.onStop();

    }


    /**
     * The stored NATURAL_RESOURCES flag decides whether the overlay opens by itself. The help
     * button restarts the tutorial from step 0 even after it has been finished.
     */
    private void handleFirstTimeTutorial(){
        nextTutorial = (Button) findViewById(R.id.nextTutorial);
        helpBtn = (LinearLayout) findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextTutorial.setText("NEXT");
                tutorialStep = 0;
                showTutorial();
            }
        });
        tutorialContainer = (FrameLayout) findViewById(R.id.tutorialContainer);
        boolean viewedTutorial = TutorialManager.getTutorialValue("NATURAL_RESOURCES");
        if(viewedTutorial){
            tutorialContainer.setVisibility(View.GONE);
        }else{
            showTutorial();
        }
    }
    /**
     * Each call resets the intro text and replaces the NEXT listener, so reopening from help
     * starts a fresh sequence. The caller has already set tutorialStep to 0.
     */
    private void showTutorial(){
        tutorialContainer.setVisibility(View.VISIBLE);
        final TextView tutorialText = (TextView) ResourcesActivity.this.findViewById(R.id.tutorialText);
        tutorialText.setText("Natural resources are " +
                "essential for your colony economic growth." );
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is incremented before the checks, so the first tap shows step 1. Step 6
                // relabels the button FINISH, and the tap after it, step 7, closes the overlay.
                tutorialStep++;
                if(tutorialStep == 1){
                    tutorialText.setText("You can mine 5 types of natural resources: " +
                            "timber, iron, oil, diamonds and uranium.");

                }if(tutorialStep == 2){
                    tutorialText.setText("Each natural resource requires " +
                            "a different amount of workers to produce 1 unit per action.");

                }if(tutorialStep == 3){
                    tutorialText.setText("The worth of each natural resources changes daily " +
                            "and can be tracked from the 'TRADE CENTER'");
                }
                if(tutorialStep == 4){
                    tutorialText.setText("You can sell your natural resources for gold, " +
                            "or try the different traders in the 'WORLD MAP'.\n" +
                            " Traders can offer great deals or can deceive you.");
                }if(tutorialStep == 5){
                    tutorialText.setText("Natural resources can be used for research and " +
                            "development. Use it wisely to upgrade your colony technology.");
                }if(tutorialStep == 6){
                    tutorialText.setText("Natural resources are a great source for money in" +
                            " times you will need it.");
                    nextTutorial.setText("FINISH");
                }if(tutorialStep == 7){
                    finishTutorial();
                }
            }
        });
        TextView skip = (TextView) findViewById(R.id.skipTutorial);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
    }
    /**
     * Hides the overlay and persists the flag so later visits skip the automatic tutorial. Both
     * skip and the last NEXT end here.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.setTutorialValue("NATURAL_RESOURCES", true);
        TutorialManager.saveOnLocal(ResourcesActivity.this);
    }
    private void refreshTutorial(){


    }


    /**
     * Any exception from the three updates is swallowed, so a failure stops the bars after it from
     * updating but does not crash the screen. Nothing is drawn while no army is loaded.
     */
    private void updateBars() {
        try {

            if (ArmyManager.army != null) {
                updatePower();
                updateResources();
                updateCrystals();
            }
        } catch (Exception e) {
        }
    }


    private void updateCrystals(){
        ProgressBar bar = (ProgressBar) findViewById(R.id.blackCoinsProgress);
        // The dark-coin bar is always reset to 0 out of 100; only the text shows the balance.
        bar.setMax(100);
        bar.setProgress(0);

        TextView rValue = (TextView)findViewById(R.id.blackCoinsValue);
        rValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }

    private void updatePower() {
        ArmyManager.updatePower(this);
        TextView powerValue = (TextView) this.findViewById(R.id.powerValue);
        String message = ArmyManager.getPowerMessage();
        String power = ArmyManager.getPowerCalculationString();
        powerValue.setText(power);
        ProgressBar bar = (ProgressBar) findViewById(R.id.powerProgress);
        bar.setMax(100);
        // Power is cast to int and used directly as the progress value against a maximum of 100.
        bar.setProgress(((int)ArmyManager.army.getPower()));
    }

    private void updateResources() {
        TextView max = (TextView) findViewById(R.id.maxResources);
        max.setText("Gold Max: "+ArmyManager.getMaxResourcesAllowed());

        // Gold is earned in 100 ms ticks counted from the stored counter time. Each tick adds 2
        // times the Gold Mine unit amount, and the total is capped at the allowed maximum.
        // Example: 350 ms elapsed with 3 mines gives 3 ticks, so 3×2×3 = 18 gold.
        long last = CountersManager.resourcesCounter;
        long diff = (System.currentTimeMillis() - last)/100;
        long round = Math.round(diff);
        if(round > 0){

            long value = round*2*ArmyManager.getUnitAmount("Gold Mine", true);
            if((ArmyManager.army.getResources() + value) > ArmyManager.getMaxResourcesAllowed()){
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            }else{
                ArmyManager.army.setResources(ArmyManager.army.getResources() + value);
            }
            ArmyManager.saveArmyOnLocal(this);
            // The counter moves forward by whole ticks only (350 ms moves it 300 ms), so the
            // leftover 50 ms counts toward the next update instead of being lost.
            CountersManager.saveResourcesCounterOnLocal(this, last + round * 100L);
        }

        TextView rValue = (TextView)findViewById(R.id.resourcesValue);
        rValue.setText(String.valueOf(ArmyManager.army.getResources()));
        // Gold is shown on a 0–100 bar as a percentage of the allowed maximum.
        int resourcePercent = MathUtils.getPercentage(ArmyManager.army.getResources(), ArmyManager.getMaxResourcesAllowed());
        ProgressBar bar = (ProgressBar) findViewById(R.id.resorcesProgress);
        bar.setMax(100);
        bar.setProgress(resourcePercent);
    }





    /**
     * Callback contract through which a fragment passes a Uri to its host; this activity does not
     * implement it.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
