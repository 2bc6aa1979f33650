/*
 * Shows a full-screen map of armies the player can attack and lets the player pick one as the
 * target. onCreate binds the views, reads the attack type from the intent and requests the map;
 * onMapReady then either places a single training-camp army during onboarding or loads ranked
 * armies from the server. Each army becomes a marker whose snippet holds the army id and whose tag
 * holds the ArmyItem. Tapping a marker, a random pick, a war-only pick and the on-target button
 * all go through selectEnemy, which fills the info panel, highlights the marker and stores the
 * choice in ArmyManager.selectedArmyToAttack.
 */
package com.brivofen.gota;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ActionsLogManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.BitmapUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionLog;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.ExploredLocation;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.War;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnMapReadyCallback so the map fragment hands the GoogleMap back through onMapReady;
 * marker work waits for that callback because it needs mMap.
 */
public class WorldMapAttackActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static final long ATTACK_WAIT_MILISECONDS = 0;
    /**
     * Intent extra key; when its value equals ON_TARGET the screen is opened as an on-target
     * attack.
     */
    public static final String ATTACK_TYPE = "ATTACK_TYPE";
    public static final String ON_TARGET = "ON_TARGET";
    private ImageView rankImage;
    private FrameLayout btnOnTarget;
    private FrameLayout btnRandomEnemy;
    private FrameLayout btnRandomEnemyInWar;
    private GoogleMap mMap;
    private Animation step1Animation;
    private LinearLayout btnActionContainer;
    private LinearLayout enemyInfoContainer;
    /**
     * Markers currently drawn, in the order of the army list they came from; random picks and the
     * on-target lookup search only this list.
     */
    private List<Marker> locationMarkers = new ArrayList<>();
    private TextView tvUnitLabel;
    private TextView tvUnitRank;
    private TextView tvUnitLevel;
    private TextView tvCost;
    private ImageView levelImage;
    private ImageView tvUnitCountry;
    private Map<String, ArmyItem> enemiesMap = new HashMap<>();
    private Map<String, ExploredLocation> locationsMap = new HashMap<>();
    private Button btnAction;
    /**
     * Marker showing the target icon, kept so the next selection can restore its rank icon; null
     * until the first selection, which clearSelectedMarker allows.
     */
    private Marker lastSelectedMarker = null;
    private View ivItem1Container;
    private boolean isOnTargetAttack = false;
    /**
     * Screen name written into every action log entry made by selectEnemy.
     */
    private String SCREEN_NAME = "Select Enemy";
    private ProgressBar loadingProgress;
    private AttackDescriptor attackDescriptor;




    /**
     * onMapReady hides loadingProgress and toggles the buttons, so it relies on the views that
     * initUI binds here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_world_attack_map);

        getSupportActionBar().hide();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        // The null check guards the equals call; with no extra, or any value other than ON_TARGET,
        // isOnTargetAttack stays false.
        if (getIntent().getStringExtra(ATTACK_TYPE) != null) {
            isOnTargetAttack = getIntent().getStringExtra(ATTACK_TYPE).equals(ON_TARGET);
        }

        initUI();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(oclOnMarkerClick());
        // Onboarding branch: when the HOME_BASE tutorial is not done and the onboarding step is
        // 18, a fixed level-7 US army replaces ArmyManager.armyItems as a one-element list, so
        // showEnemyText can find it by id. No server call is made, so the spinner is hidden here
        // directly.
        if (!TutorialManager.getTutorialValue("HOME_BASE") && TutorialManager.onBoardingStep == 18) {
            //is tutorial

            ArmyItem item = new ArmyItem();
            item.setId(getString(R.string.training_camp));
            item.setName(getString(R.string.training_camp_name));
            item.setCountryCode("US");
            item.setLngLat(new LngLat("Point", 36.778259, -119.417931));
            item.setLevel(7);
            ArmyManager.armyItems = new ArrayList<>();
            ArmyManager.armyItems.add(item);
            populateArmiesOnMap(ArmyManager.armyItems);
            loadingProgress.setVisibility(View.GONE);
        } else {
            getRanksFromServer();
        }
        // The style is applied in both branches, after the markers are placed.
        setMapStyle(mMap);
    }

    /**
     * setMapStyle returns false when the JSON can't be parsed, and a missing raw resource throws
     * NotFoundException; both are only logged and the map keeps its default look.
     */
    private void setMapStyle(GoogleMap mMap) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.google_map_style));

            if (!success) {
                Log.e("Constraints", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Constraints", "Can't find style. Error: ", e);
        }
    }

    private void initUI() {
        // Must run first: the listener fields stay null until initListeners assigns them, and the
        // setOnClickListener calls below read them.
        initListeners();

        btnAction = (Button) findViewById(R.id.btnAction);
        btnAction.setOnClickListener(oclBtnAction);

        btnOnTarget = (FrameLayout) findViewById(R.id.btnOnTarget);
        btnOnTarget.setOnClickListener(oclBtnOnTarget);

        btnRandomEnemy = (FrameLayout) findViewById(R.id.btnRandomEnemy);
        btnRandomEnemy.setOnClickListener(oclBtnRandomEnemy);

        btnRandomEnemyInWar = (FrameLayout) findViewById(R.id.btnRandomEnemyInWar);
        // Hidden until the ranks load and CountriesManager reports an active war.
        btnRandomEnemyInWar.setVisibility(View.GONE);
        btnRandomEnemyInWar.setOnClickListener(oclBtnRandomEnemyInWar);



        tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);
        // A black shadow of radius 7 keeps the label readable over the map; the rank and level
        // labels get the same shadow.
        tvUnitLabel.setShadowLayer(7, 0, 0, Color.BLACK);

        tvUnitRank = (TextView) findViewById(R.id.tvUnitRank);
        tvUnitRank.setShadowLayer(7, 0, 0, Color.BLACK);


        tvUnitLevel = (TextView) findViewById(R.id.tvUnitLevel);
        tvUnitLevel.setShadowLayer(7, 0, 0, Color.BLACK);

        rankImage = (ImageView) findViewById(R.id.rankImage);
        levelImage = (ImageView) findViewById(R.id.levelImage);

        tvUnitCountry = (ImageView) findViewById(R.id.tvUnitCountry);
        tvCost = (TextView) findViewById(R.id.tvCost);
        btnActionContainer = (LinearLayout) findViewById(R.id.btnActionContainer);


        enemyInfoContainer = (LinearLayout) findViewById(R.id.enemyInfoContainer);
        enemyInfoContainer = (LinearLayout) findViewById(R.id.enemyInfoContainer);

        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
    }

    public GoogleMap.OnMarkerClickListener oclOnMarkerClick() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                selectEnemy(marker);

                // Consume the event so the default marker behaviour does not run
                return true;
            }
        };
    }

    /**
     * Order matters: the info panel is filled from the snippet id, the selection is logged, the
     * previous marker gets its rank icon back, and only then is the new marker highlighted and
     * remembered. Selecting the same marker twice restores it and then highlights it again, so it
     * ends highlighted. animateCamera with newLatLng pans without changing zoom.
     */
    private void selectEnemy(Marker marker) {
        showEnemyText(marker.getSnippet());
        ActionsLogManager.addActionLog(new ActionLog(new Date().getTime(), SCREEN_NAME, "random_enemy", marker.getSnippet()), this);
        clearSelectedMarker(lastSelectedMarker);
        setSelectedMarker(marker);
        lastSelectedMarker = marker;
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /**
     * Rebuilds the rank icon from the army stored as the marker tag, truncating the aggressive
     * rank to int, at the 70 by 70 size used when markers are first placed.
     */
    private void clearSelectedMarker(Marker marker) {
        if (marker == null) return;
        ArmyItem item = (ArmyItem) marker.getTag();
        Bitmap originalBitmap = ((BitmapDrawable) getResources().getDrawable(ArmyManager.getImageForArmyRank((int) item.getAggressiveRank()))).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 70, 70, false);
        BitmapUtils.setArmyMarker(this, marker, 70, 70, scaledBitmap);
    }

    /**
     * The 100 by 100 target icon is larger than the 70 by 70 rank icons so the selected army
     * stands out.
     */
    private void setSelectedMarker(Marker marker) {
        Bitmap originalBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.target_small)).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 100, 100, false);
        BitmapUtils.setArmyMarker(this, marker, 100, 100, scaledBitmap);
    }

    /**
     * The first on-target army's id is passed to getRanks as the id to exclude, or null when there
     * is none. The on-target and random buttons are hidden while the request runs.
     */
    private void getRanksFromServer() {

        String excludeId = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            excludeId = OnTargetManager.armyItems.get(0).getId();
        }
        loadingProgress.setVisibility(View.VISIBLE);
        btnOnTarget.setVisibility(View.GONE);
        btnRandomEnemy.setVisibility(View.GONE);
        RemoteService.getInstance().getRanksServiceApi().getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), excludeId, new retrofit.Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> armies, Response response) {
                // The list is stored globally because showEnemyText looks armies up in
                // ArmyManager.armyItems, not in marker tags.
                ArmyManager.armyItems = armies;
                populateArmiesOnMap(armies);
                loadingProgress.setVisibility(View.GONE);
                // The on-target button returns only when there is an on-target army to jump to.
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                    btnOnTarget.setVisibility(View.VISIBLE);
                }

                if (CountriesManager.getCountryActiveWar() != null) {
                    btnRandomEnemyInWar.setVisibility(View.VISIBLE);
                }


                btnRandomEnemy.setVisibility(View.VISIBLE);

                // A random enemy is picked as soon as the list arrives, so the panel is never
                // empty after loading; with no markers this finishes the activity.
                applyRandomEnemy();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("RANKS", "get ranks failed! " + error.getMessage());
                loadingProgress.setVisibility(View.GONE);
                Toast.makeText(WorldMapAttackActivity.this, getString(R.string.cant_get_enemies),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    /**
     * locationMarkers is reset so it holds only markers from this call. The player's own army is
     * skipped here but stays in ArmyManager.armyItems.
     */
    private void populateArmiesOnMap(List<ArmyItem> armies) {
        locationMarkers.clear();

        Map<String, Integer> alreadyDiscoveredWars = new HashMap<>();

        for (ArmyItem item : armies) {
            //Ignores self units
            if (item.getId().equals(ArmyManager.army.getId())) continue;

            MarkerOptions marker = new MarkerOptions().position(new LatLng(item.getLngLat().getLatitude(), item.getLngLat().getLongitude()))
                    .title(item.getName())
                    .snippet(item.getId()).visible(true);

            Marker m = mMap.addMarker(marker);
            m.setVisible(true);
            m.setTag(item);
            // No bitmap is passed, leaving the first icon choice to BitmapUtils.setArmyMarker.
            BitmapUtils.setArmyMarker(this, m, 70, 70, null);


            locationMarkers.add(m);
        }
    }

    private View.OnClickListener oclBtnAction;
    private View.OnClickListener oclBtnRandomEnemy;
    private View.OnClickListener oclBtnRandomEnemyInWar;
    private View.OnClickListener oclBtnOnTarget;

    private void initListeners() {


        oclBtnAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (btnAction.getText().equals("Explore")) {
                    new GeneralDialogCallBack() {

                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                } else if (btnAction.getText().toString().toUpperCase().equals("ENEMY")) {
                    new Handler().postDelayed(attackWaitRunner, ATTACK_WAIT_MILISECONDS);
                }
            }
        };

        oclBtnRandomEnemy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRandomEnemy();
            }
        };


        oclBtnRandomEnemyInWar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRandomEnemyInWar();
            }
        };
        oclBtnOnTarget = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks for the marker whose snippet equals the first on-target army's id and
                // selects the first match; if no marker matches, the click does nothing.
                if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                    String targetId = OnTargetManager.armyItems.get(0).getId();
                    for (Marker marker : locationMarkers) {

                        if (marker.getSnippet().equals(targetId)) {
                            selectEnemy(marker);
                            return;
                        }

                    }
                }

            }
        };
    }

    private Runnable attackWaitRunner = new Runnable() {
        @Override
        public void run() {
        }
    };



    /**
     * With markers present, the marker count is passed to MathUtils.getRandom as the upper bound
     * of the index; with none, for example when the list held only the player's own army, the
     * activity closes.
     */
    private void applyRandomEnemy() {
        if (locationMarkers.size() > 0) {
            int random = MathUtils.getRandom(0, locationMarkers.size());
            selectEnemy(locationMarkers.get(random));

        } else {
            finish();
        }
    }


    /**
     * Keeps only markers whose army country code equals the enemy country code of the active war.
     * The war lookup is not null-checked here; the war button only becomes visible when
     * getCountryActiveWar returned non-null.
     */
    private void applyRandomEnemyInWar() {
        if (locationMarkers.size() > 0) {


            List<Marker> warEnemies = new ArrayList<>();

            War activeWarCountryCode = CountriesManager.getCountryActiveWar();
            for (Marker enemyMarker : locationMarkers) {
                ArmyItem item = (ArmyItem) enemyMarker.getTag();

                if (item.getCountryCode().equals(activeWarCountryCode.getEnemyCountryCode())) {
                    warEnemies.add(enemyMarker);
                }
            }
            // When no war enemy is on the map, a toast explains it and the screen stays open,
            // unlike the empty-map case.
            if (warEnemies.size() == 0) {
                Toast.makeText(this, "No war enemy colonies are in sight...", Toast.LENGTH_SHORT).show();
                return;
            }

            int random = MathUtils.getRandom(0, warEnemies.size());
            selectEnemy(warEnemies.get(random));

        } else {
            finish();
        }
    }


    /**
     * The first selection reveals both containers with a slide-up; later selections find them
     * visible and only refresh the text. The looked-up army becomes
     * ArmyManager.selectedArmyToAttack.
     */
    private void showEnemyText(String enemyId) {

        ArmyItem item = getArmyById(ArmyManager.armyItems, enemyId);
        updateEnemyText(item);
        if (enemyInfoContainer.getVisibility() == View.GONE) {
            enemyInfoContainer.setVisibility(View.VISIBLE);
            AnimationTool.slideUp(this, enemyInfoContainer);

        }

        if (btnActionContainer.getVisibility() == View.GONE) {
            btnActionContainer.setVisibility(View.VISIBLE);
            AnimationTool.slideUp(this, btnActionContainer);


        }

        ArmyManager.selectedArmyToAttack = item;

    }

    /**
     * Linear search by id; with duplicate ids the first match wins, and an unknown id returns
     * null.
     */
    private ArmyItem getArmyById(List<ArmyItem> armyItems, String enemyId) {
        for (ArmyItem i : armyItems) {
            if (i.getId().equals(enemyId)) {
                return i;
            }
        }
        return null;
    }


    /**
     * Level and aggressive rank are truncated to int for the image lookups. The flag is set only
     * for a known country code, otherwise the previous flag stays. A rank of 12 is shown as "#12".
     */
    private void updateEnemyText(ArmyItem item) {

        int levelImageResource = ArmyManager.getImageForLevel((int) item.getLevel());
        levelImage.setImageResource(levelImageResource);

        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(item.getCountryCode());
        if (countryDescriptor != null) {
            tvUnitCountry.setImageResource(countryDescriptor.getFlag());
        }
        int defaultRankImage = ArmyManager.getImageForArmyRank((int) item.getAggressiveRank());
        rankImage.setImageResource(defaultRankImage);
        tvUnitLabel.setText(item.getName());
        tvUnitRank.setText("#" + item.getRank());
        tvUnitLevel.setText(getString(R.string.level) + " " + item.getLevel());


    }

    /**
     * Sets the action button to the attack label with a fixed cost of 100.
     */
    private void showAttackButton() {


        btnAction.setText(getString(R.string.attack));
        tvCost.setText("100");


    }

    /**
     * Explore costs 200. Unlike showEnemyText, this reveals the container with the
     * map_action_animation_up animation instead of AnimationTool.slideUp.
     */
    private void showExploreButton() {
        btnAction.setText(getString(R.string.explore));
        tvCost.setText("200");

        if (btnActionContainer.getVisibility() == View.GONE) {
            btnActionContainer.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.map_action_animation_up);
            btnActionContainer.startAnimation(slide);
        }
    }



}
