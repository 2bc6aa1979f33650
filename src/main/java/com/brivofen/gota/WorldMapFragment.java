/*
 * Draws the player's world map: their colony, country flag, stored map locations, visible outposts
 * with their links, the tutorial mission target, an optional roulette site, and traders, pirates
 * and interest sites that can be switched on or off. onViewCreated binds the views and asks for
 * the map, and onMapReady styles it, draws everything and starts a loop that redraws every two
 * seconds while ColonyWorldMapManager.invalidateMap is set. updateAllMapLocations clears the map
 * and adds each layer again, and the async layers compare redrawGeneration so a late reply never
 * draws onto a newer map. Tapping empty map scans a 200 km circle on the server and stores what it
 * finds. Tapping a marker fills one shared info panel, chosen by the type of the marker's tag.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.SphericalUtil;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.dialogs.MapScanResultsDialog;
import com.brivofen.gota.colony.dialogs.RouletteDialog;
import com.brivofen.gota.colony.dialogs.ScanDialog;
import com.brivofen.gota.colony.dialogs.UnitsForTaskForceDialog;
import com.brivofen.gota.colony.managers.MapLocationsManager;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.map.HighlightAnimation;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.storage.SystemManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.BitmapUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.client.ExploredLocation;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.MapLocationsNode;
import com.brivofen.gota.vo.server.NaturalResourceTrend;
import com.brivofen.gota.vo.server.Outpost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * mMap stays null until the map arrives in onMapReady, so the drawing code can only run after that
 * callback, either directly or through the guards in applyMarkersFilters and
 * updateAllMapLocations.
 */
public class WorldMapFragment extends Fragment implements OnMapReadyCallback {
    public static final int MAP_UPDATE_TIME_MS = 2000;
    public static final int CLICK_RADIUS = 1000;
    /**
     * Scan radius in kilometres; KM * 1000 = 200,000 m is used both as the radius of the drawn
     * circle and as the radius sent to scanArea, so the circle shows exactly the area that was
     * searched.
     */
    private static final int KM = 200;
    /**
     * Camera tilt in degrees, shared by the home, mission and roulette camera moves, all of which
     * also use zoom 3 and bearing 0.
     */
    public static final int TILT = 80;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Filled only by populateArmiesOnMap, which empties this list first; emptying it does not take
     * the old markers off the map.
     */
    private List<Marker> locationMarkers = new ArrayList<Marker>();
    private View infoContainerBack;
    private LinearLayout infoContainer;
    private LinearLayout btnActionContainer;
    private Button btnAction;
    private Button btnScan;
    private View.OnClickListener oclOnActionClick;
    private ImageView ivSideImage;
    private ImageView ivCountry;
    private ImageView ivImage;
    private TextView tvMainLabel;
    private TextView tvLine2Label;
    private TextView tvLine3Label;
    private Map<String, ArmyItem> enemiesMap = new HashMap<String, ArmyItem>();
    private Map<String, ExploredLocation> locationsMap = new HashMap<String, ExploredLocation>();
    /**
     * Read by applyMarkersFilters after a toggle changes. A redraw that goes only through
     * updateAllMapLocations (onMapReady, the update loop, addMapLocation) adds none of these three
     * categories.
     */
    private boolean showWorldSites = true, showTraders = true, showCountries = false, showPirates = true;
    private ImageView arrowAction;
    /**
     * Non-null from the moment a map tap draws the scan circle until removeScanCircleFromMap runs;
     * while it is set, further map taps are ignored.
     */
    private Circle scanCircle = null;
    private View scanContainer;
    private TextView tvScanMessage;
    /**
     * Set while the current mission id is 8 or less. onMapLocationClick reads it to hide the scan
     * button and show the action arrow during the tutorial.
     */
    private boolean showMissionPirate=false;
    /**
     * Incremented by each updateAllMapLocations. Async requests capture the value when they start
     * and drop their reply if it has changed. Example: the outposts request starts at 3, the
     * update loop redraws and moves the value to 4, and the late reply is ignored because its
     * markers would belong to a map that has already been cleared.
     */
    private int redrawGeneration = 0;

    /**
     * Decides which point a redraw moves the camera to. HOME centres on the colony in
     * addMyLocation, MISSION on the tutorial pirate, and ROULETTE on the roulette site. NONE, set
     * by a map tap, stops later redraws from pulling the camera away from the scanned area.
     */
    public enum FocusTarget {NONE, HOME, MISSION, ROULETTE, OUTPOST};
    public FocusTarget focusTarget = FocusTarget.HOME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_world_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getMapAsync calls onMapReady later, so initUI below runs before any map exists; the
        // views it binds must already be set when the first marker or toggle event arrives.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        //init UI components
        initUI();
        // Runs at most once per cache: the method returns at once if trends are already held in
        // NaturalResourcesManager.
        getNaturalResourcesTrendsFromServer();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Listeners are set before anything is drawn, so markers added below can be tapped right
        // away.
        mMap.setMinZoomPreference(1);
        mMap.setOnMapClickListener(oclOnMapClick());
        mMap.setOnMarkerClickListener(oclOnMarkerClick());

        // Any exception from styling, the first redraw or starting the loop restarts the whole
        // application instead of leaving a half-built map.
        try {
            setMapStyle(mMap);

            updateAllMapLocations();

            //periodically refresh the map when it was invalidated
            startMapUpdateLoop();
        } catch (Exception ex) {
            //restart the application if the map setup failed
            SystemManager.restartApplication(getActivity());
        }
    }

    private Handler mapUpdateHandler;
    /**
     * Reschedules itself on every run, whether or not it redraws, so polling goes on until
     * onDestroyView removes the callback. The flag is reset only after the redraw has finished.
     */
    private Runnable mapUpdateRunner = new Runnable() {
        @Override
        public void run() {
            if(ColonyWorldMapManager.invalidateMap) {
                //redraw all map locations
                updateAllMapLocations();

                ColonyWorldMapManager.invalidateMap = false;
            }

            mapUpdateHandler.postDelayed(this, MAP_UPDATE_TIME_MS);
        }
    };

    private void startMapUpdateLoop() {
        //Map UI update loop
        mapUpdateHandler = new Handler();
        // new Handler() binds to the looper of the calling thread; it is created from onMapReady,
        // which the Maps SDK calls on the main thread, so the redraws touch the map on that
        // thread.
        mapUpdateHandler.postDelayed(mapUpdateRunner, MAP_UPDATE_TIME_MS);
    }

    @Override
    public void onDestroyView() {
        // The handler is null if the view is destroyed before the map was ready, because then the
        // loop was never started.
        if (mapUpdateHandler != null) {
            mapUpdateHandler.removeCallbacks(mapUpdateRunner);
        }
        super.onDestroyView();
    }

    /**
     * Places the player's country flag at the coordinates stored for their country code. It
     * returns quietly when there is no code or no coordinates for it. The tag is a
     * CountryDescriptor, which matches none of the types checked by the marker click listener, so
     * tapping this marker changes nothing in the panel.
     */
    private void addMyCountryMarker() {
        String countryCode = ArmyManager.army.getCountryCode();
        if(countryCode != null) {
            //Make sure the country locations are loaded
            CountriesManager.populateCountryCodeToLatLong();

            //Get latlong for country
            LngLat latLng = CountriesManager.countryCodeToLatLong.get(countryCode);

            if(latLng==null)return;
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(latLng.getLatitude(), latLng.getLongitude()))
                    .snippet(countryCode)
                    .visible(true);

            GoogleMap myMap = mMap;
            CountryDescriptor countryDescription = CountriesManager.getCountryByCode(countryCode);
            // The flag drawable is cast to BitmapDrawable and scaled to 60 x 60 px, so the flag
            // resource has to be a bitmap; any other drawable type makes the cast throw.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(countryDescription.getFlag())).getBitmap(), 60, 60, false)));

            Marker marker = myMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(countryDescription);
        }
    }

    /**
     * For mission ids up to 8, searches a fixed point with a 200 * 1000 m radius and marks the
     * first matching pirate location as the mission target. It also sets showMissionPirate; above
     * mission 8 it only clears the flag.
     */
    public void showTutorialMarkerOnMap()
    {
        //Add tutorial mission marker - only till mission #8
        if(ArmyManager.army.getCurrentMissionId()<=8) {
            showMissionPirate=true;
            final int currentMission = ArmyManager.army.getCurrentMissionId();
            // Captured before the request so the callback can tell whether the map was redrawn
            // while it waited.
            final int generation = redrawGeneration;
            RemoteService.getInstance().getWorldMapServiceApi().scanArea(null,38.42531,-20.321083,200*1000,new Callback<List<MapLocation>>() {
                @Override
                public void success(List<MapLocation> mapLocations, Response response) {
                    if (generation != redrawGeneration) return;
                    MapLocation pirate=null;
                    for(MapLocation loc:mapLocations)
                    {
                        // Only a "Pirates" location with a matching country code counts. Missions
                        // 1–5 need "IL" and missions 6–8 need "US", and a null country code never
                        // matches. Example: at mission 7 the first "Pirates" entry with "US" is
                        // taken and the search stops.
                        if(loc.getType().equals("Pirates")
                                && ((currentMission<=5
                                && loc.getCountryCode()!=null
                                && loc.getCountryCode().equals("IL"))
                                || (currentMission>=6
                                && currentMission<=8
                                && loc.getCountryCode()!=null
                                && loc.getCountryCode().equals("US")))
                                 )
                        {
                            pirate=loc;
                            break;
                        }
                    }
                    // With no match nothing is drawn, but showMissionPirate stays true.
                    if (pirate==null)return;

                    // The received object is changed, so the panel later looks up its image and
                    // display name under "Mission" instead of "Pirates". Its army id is kept, so a
                    // tap still takes the attack branch of onMapLocationClick.
                    pirate.setType("Mission");

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(pirate.getLngLat().getLatitude(), pirate.getLngLat().getLongitude()))
                            .visible(true);

                    GoogleMap myMap = mMap;
                    Marker marker = myMap.addMarker(markerOptions);
                    marker.setVisible(true);
                    marker.setTag(pirate);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.mission_marker)).getBitmap(), 80, 120, false)));

                    //add pointer to pirate (for early missions)
                    if(ArmyManager.army.getCurrentMissionId()<=5)
                    {
                        MarkerOptions arrMarkerOptions = new MarkerOptions()
                                .position(new LatLng(46.249785, -20.321083))
                                .visible(true);

                        GoogleMap arrMyMap = mMap;
                        Marker arrMarker = arrMyMap.addMarker(arrMarkerOptions);
                        arrMarker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.arrow_down)).getBitmap(), 80, 120, false)));
                    }

                    // The camera moves only when MISSION was requested; otherwise the marker is
                    // added without moving the view.
                    if(focusTarget == FocusTarget.MISSION) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(pirate.getLngLat().getLatitude(), pirate.getLngLat().getLongitude()))
                                .tilt(TILT)
                                .zoom(3)
                                .bearing(0)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
                @Override
                public void failure(RetrofitError error) {}
            });
        }else{
            showMissionPirate=false;
        }
    }

    //Load ranked armies and show them on the map
    private void getRanksFromServer() {
        // Stores the ranked armies in ArmyManager.armyItems before drawing them. A failure is only
        // logged, which leaves the previous list in place.
        RemoteService.getInstance().getRanksServiceApi().getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), null
                , new Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> receivedArmies, Response response) {
                ArmyManager.armyItems = receivedArmies;
                populateArmiesOnMap(receivedArmies);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("RANKS", "get ranks failed! " + error.getMessage());
            }
        });
    }

    /**
     * Adds one 70 x 70 marker per ranked army and skips the player's own army by comparing ids.
     * Each marker is tagged with its ArmyItem and kept in locationMarkers.
     */
    private void populateArmiesOnMap(List<ArmyItem> receivedArmies) {
        locationMarkers.clear();
        Map<String, Marker> usedMarkers = new HashMap<String, Marker>();

        // Locations
        for (ArmyItem army : receivedArmies) {
            if (army.getId().equals(ArmyManager.army.getId())) {
                continue;
            }

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(army.getLngLat().getLatitude(), army.getLngLat().getLongitude()))
                    .title(army.getName())
                    .snippet(army.getId())
                    .visible(true);

            GoogleMap myMap = mMap;
            Marker marker = myMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(army);

            BitmapUtils.setArmyMarker(getActivity(), marker, 70, 70, null);
            locationMarkers.add(marker);
        }
    }

    /**
     * Each of the three toggles follows the same path: store the flag, show or hide its icon, then
     * rebuild the map through applyMarkersFilters. This is wired from initUI, inside
     * onViewCreated, so getView() already returns the inflated layout.
     */
    private void handleFilters() {
        final ToggleButton worldSitesToggle = (ToggleButton) getView().findViewById(R.id.worldSitesTb);
        final ImageView worldSitesIv = (ImageView) getView().findViewById(R.id.worldSitesIv);
        worldSitesToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showWorldSites = isChecked;
                worldSitesIv.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

                applyMarkersFilters();
            }
        });

        final ToggleButton tradersToggle = (ToggleButton) getView().findViewById(R.id.tradersTb);
        final ImageView tradersIv = (ImageView) getView().findViewById(R.id.tradersIv);
        tradersToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showTraders = isChecked;
                tradersIv.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

                applyMarkersFilters();
            }
        });

        final ToggleButton piratesToggle = (ToggleButton) getView().findViewById(R.id.piratesTb);
        final ImageView piratesIv = (ImageView) getView().findViewById(R.id.piratesIv);
        piratesToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showPirates = isChecked;
                piratesIv.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

                applyMarkersFilters();
            }
        });
    }

    /**
     * updateAllMapLocations clears the map and redraws its layers, then the filtered categories
     * are added back here.
     */
    private void applyMarkersFilters() {
        // Toggles can fire before onMapReady, and then there is no map to draw on.
        if (mMap == null) return;
        //Clear map, and update marker according to last filter values
        updateAllMapLocations();

        // These adds have to come after updateAllMapLocations, whose mMap.clear() would otherwise
        // erase them.
        if (showTraders) {
            addTradersMarkers();
        }

        if (showPirates) {
            addPiratesMarkers();
        }

        if (showWorldSites) {
            addMapInterestsMarkers();
        }
    }

    /**
     * Puts the sea_carrier image as a ground overlay 5,000,000 m wide, centred on loc, and starts
     * a HighlightAnimation on it that restarts every 2000 ms without end.
     */
    private void runMapAnimations(final LatLng loc) {
        GroundOverlay circleOverlay = mMap.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.sea_carrier))
                .visible(true)
                .position(loc, 5000000));
        HighlightAnimation circleAnimation = new HighlightAnimation(circleOverlay);
        circleAnimation.setRepeatCount(Animation.INFINITE);
        circleAnimation.setRepeatMode(Animation.RESTART);
        circleAnimation.setDuration(2000);
        circleAnimation.start();
    }

    /**
     * Style problems are logged rather than thrown, so a bad or missing style leaves the default
     * look and does not trigger the restart in onMapReady.
     */
    private void setMapStyle(GoogleMap map) {
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.google_map_style));
            if (!success) {
                Log.e("Constraints", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Constraints", "Can't find style. Error: ", e);
        }
    }

    private void getNaturalResourcesTrendsFromServer() {
        // Non-null means an earlier fetch succeeded. A failed fetch leaves this null, so the next
        // creation of the view tries again.
        if(NaturalResourcesManager.naturalResourceTrends != null) {
            return;
        }

        Date endDate = new Date();
        // Seven-day window ending now: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms. The l suffix
        // makes the whole product long arithmetic.
        Date startDate = new Date(endDate.getTime() - 1000l * 60 * 60 * 24 * 7);
        RemoteService.getInstance().getNaturalResourcesServiceApi()
                .getTrends("", startDate.getTime(), endDate.getTime(), new Callback<List<NaturalResourceTrend>>() {
                    @Override
                    public void success(List<NaturalResourceTrend> naturalResourceTrends, Response response) {
                        NaturalResourcesManager.naturalResourceTrends = naturalResourceTrends;

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println(error);
                    }
                });
    }

    /**
     * Adds a 100 x 100 px icon for each interest site, tagged with its MapInterest so a tap opens
     * onMapInterestClick.
     */
    private void addMapInterestsMarkers() {
        for (MapInterest mi : ColonyWorldMapManager.getMapInterests()) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(mi.getLocation().getLatitude(), mi.getLocation().getLongitude()))
                    .visible(true);

            GoogleMap myMap = mMap;
            try {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(ImageUtils.getImageByName(mi.getImage()))).getBitmap(), 100, 100, false)));

                Marker marker = myMap.addMarker(markerOptions);
                marker.setVisible(true);
                marker.setTag(mi);
            } catch (Exception ex) {
                // A failure for one site, such as a failed image lookup or a drawable that is not
                // a bitmap, skips only that site; the remaining sites are still drawn.
                continue;
            }
        }
    }

    /**
     * Each marker is tagged with its Pirate, which sends a tap to onPirateClick; BitmapUtils sets
     * the 60 x 60 icon.
     */
    private void addPiratesMarkers() {
        for (Pirate trader : ColonyWorldMapManager.getPirates()) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(trader.getLocation().getLatitude(), trader.getLocation().getLongitude()))
                    .visible(true);

            GoogleMap myMap = mMap;
            Marker marker = myMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(trader);

            BitmapUtils.setPirateMarker(getActivity(), marker, 60, 60, null);
        }
    }

    /**
     * Binds every panel and scan view used by the click handlers, so it must run before the map
     * exists or any toggle or marker event can arrive; it ends by wiring the filter toggles.
     */
    private void initUI() {
        infoContainerBack = getView().findViewById(R.id.infoContainerBack);
        infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        ivSideImage = (ImageView) getView().findViewById(R.id.ivSideImage);
        ivCountry = (ImageView) getView().findViewById(R.id.ivCountry);
        ivImage = (ImageView) getView().findViewById(R.id.ivImage);
        tvMainLabel = (TextView) getView().findViewById(R.id.tvMainLabel);
        tvLine2Label = (TextView) getView().findViewById(R.id.tvLine2Label);
        tvLine3Label = (TextView) getView().findViewById(R.id.tvLine3Label);
        btnActionContainer = (LinearLayout) getView().findViewById(R.id.btnActionContainer);
        btnAction = (Button) getView().findViewById(R.id.btnAction);
        btnScan= (Button) getView().findViewById(R.id.btnScan);
        arrowAction= (ImageView) getView().findViewById(R.id.arrowAction);
        scanContainer= getView().findViewById(R.id.scanContainer);
        tvScanMessage=(TextView)getView().findViewById(R.id.tvScanMessage);
        handleFilters();
    }

    /**
     * A tap draws the 200 km circle, shows "Scanning...", zooms to level 5 on the point and asks
     * the server two seconds later. While scanCircle is set, taps are ignored, so only one scan
     * runs at a time.
     */
    private GoogleMap.OnMapClickListener oclOnMapClick() {
        return new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                //do nothing if a scan is already in progress
                if(scanCircle != null) {
                    return;
                }

                // Stops the redraws caused by storing results from moving the camera back to the
                // colony or mission.
                setFocusTarget(FocusTarget.NONE);

                //draw circle
                CircleOptions circleOptions = new CircleOptions()
                        .center(latLng)
                        .radius(KM * 1000)
                        .fillColor(getResources().getColor(R.color.map_click_overlay))
                        .strokeColor(Color.BLACK)
                        .strokeWidth(1);

                scanCircle = mMap.addCircle(circleOptions);
                scanContainer.setVisibility(View.VISIBLE);
                tvScanMessage.setText("Scanning..."); //show

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));

                //do scanning process
                Handler h = new Handler();
                // The circle and the "Scanning..." message stay up for this 2000 ms delay before
                // the request is sent; taps during the delay are already blocked by scanCircle.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //get data from cloud and put on map
                        RemoteService.getInstance().getWorldMapServiceApi().scanArea(null,latLng.latitude,latLng.longitude,KM*1000,new Callback<List<MapLocation>>() {
                                    @Override
                                    public void success(List<MapLocation> mapLocations, Response response) {
                                        // An empty result removes the circle and keeps the
                                        // container up with "Empty!". A non-empty one closes the
                                        // info panel and the container and lists the results in
                                        // MapScanResultsDialog.
                                        if(mapLocations.size()==0)
                                        {
                                            removeScanCircleFromMap();

                                            scanContainer.setVisibility(View.VISIBLE);
                                            tvScanMessage.setText("Empty!");
                                        }else {
                                            //on success remove circle.
                                            hideInfoContainer();

                                            removeScanCircleFromMap();

                                            scanContainer.setVisibility(View.GONE);

                                            MapScanResultsDialog.show(getActivity(),latLng,mapLocations,null);
                                        }
                                        for(MapLocation mapLocation : mapLocations)
                                        {
                                            Log.i("SCAN_MAP", String.format("Map Location: type:%s level:%s armyName:%s",mapLocation.getType(),mapLocation.getLevel(),mapLocation.getArmyName()));
                                            // Only entries without an army id, or of type
                                            // "Pirates" or "Nomads", are stored. Example: another
                                            // player's "Colony" with an army id is listed in the
                                            // dialog but never stored. Each stored entry triggers
                                            // a full redraw through addMapLocation, so three
                                            // stored results mean three redraws.
                                            if(mapLocation.getArmyId()==null || mapLocation.getType().equals("Pirates") || mapLocation.getType().equals("Nomads")) {
                                                addMapLocation(mapLocation);
                                            }
                                            // Runs only when the list has entries, so an empty
                                            // scan keeps showing "Empty!".
                                            scanContainer.setVisibility(View.GONE);
                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A failed request gives the same result as an empty scan:
                                        // the circle is gone, taps work again and "Empty!" is
                                        // shown.
                                        removeScanCircleFromMap();

                                        scanContainer.setVisibility(View.VISIBLE);
                                        tvScanMessage.setText("Empty!");
                                    }
                                });
                    }
                }, 2000);
            }
        };
    }


    /**
     * Clearing removes every marker, circle, line and overlay, and bumping redrawGeneration
     * invalidates replies still in flight. The colony, stored locations and roulette layers are
     * drawn right away. The tutorial target and outposts come back later from the server, and only
     * if no newer redraw has started by then.
     */
    public void updateAllMapLocations() {
        if (mMap != null) {
            mMap.clear();
            redrawGeneration++;

            addMyCountryMarker();
            addMyLocation();

            showTutorialMarkerOnMap();

            updateLocationMarkersOnMap();

            showOutpostsVisibleForMeOnMap();

            if(TutorialManager.getTutorialValue("ROULLETE_UNLOCKED")) {
                showRoulleteLocation();
            }
        }
    }

    /**
     * Each location is stored under the current time in milliseconds and saved to local storage
     * before the redraw, so updateLocationMarkersOnMap already includes it.
     */
    private void addMapLocation(MapLocation mapLocation) {
        //store new enemy and save to local storage
        MapLocationsManager.putValue(new Date().getTime(),mapLocation);
        MapLocationsManager.saveOnLocal(getActivity());

        //refresh all map
        updateAllMapLocations();
    }


    /**
     * Draws the colony marker tagged with ArmyManager.army and returns early when the army has no
     * coordinates. The click listener sends an Army tag to onMyArmyClick.
     */
    private void addMyLocation() {
        if(ArmyManager.army.getLngLat() == null) {
            return;
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(ArmyManager.army.getLngLat().getLatitude(), ArmyManager.army.getLngLat().getLongitude()))
                .visible(true);

        GoogleMap myMap = mMap;
        Marker marker = myMap.addMarker(markerOptions);
        marker.setVisible(true);
        marker.setTag(ArmyManager.army);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.your_colony_marker)).getBitmap(), 80, 120, false)));

        //Move camera
        if(focusTarget == FocusTarget.HOME) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(ArmyManager.army.getLngLat().getLatitude(), ArmyManager.army.getLngLat().getLongitude()))
                    .tilt(TILT)
                    .zoom(3)
                    .bearing(0)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Adds one marker for every stored location, tagged with its MapLocation for
     * onMapLocationClick; BitmapUtils picks the icon.
     */
    private void updateLocationMarkersOnMap() {
        //add a marker for every stored map location
        for(Map.Entry<Long,MapLocation> mapLocationEntry:MapLocationsManager.mapLocations.entrySet())
        {
            MapLocation loc=mapLocationEntry.getValue();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(loc.getLngLat().getLatitude(), loc.getLngLat().getLongitude()))
                    .visible(true);

            GoogleMap myMap = mMap;
            Marker marker = myMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(loc);

            BitmapUtils.setMapLocationMarker(getActivity(), marker, null);
        }
    }

    private void removeScanCircleFromMap() {
        if (scanCircle != null) {
            scanCircle.remove();
            // Setting the field back to null is what lets the map accept taps again.
            scanCircle = null;
        }
    }

    /**
     * Resets the panel to a single main label; the button row stays visible but its action button
     * is hidden.
     */
    private void showInfoContainer(String mainLabel) {
        infoContainerBack.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.VISIBLE);
        infoContainer.setPadding(30, 10, 0, 0);

        ivSideImage.setVisibility(View.GONE);
        ivCountry.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(mainLabel);
        tvLine2Label.setVisibility(View.GONE);
        tvLine3Label.setVisibility(View.GONE);
        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.GONE);
    }

    private void hideInfoContainer() {
        infoContainerBack.setVisibility(View.GONE);
        infoContainer.setVisibility(View.GONE);
        btnActionContainer.setVisibility(View.GONE);
    }

    //Marker click
    public GoogleMap.OnMarkerClickListener oclOnMarkerClick() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only MapInterest, MapLocation, Army, Trader and Pirate tags fill the info panel.
                // onMapInterestClick shows the panel itself, while the others are made visible
                // here first.
                if (marker.getTag() instanceof MapInterest) {
                    onMapInterestClick((MapInterest) marker.getTag());
                }else if (marker.getTag() instanceof MapLocation) {
                    infoContainerBack.setVisibility(View.VISIBLE);
                    infoContainer.setVisibility(View.VISIBLE);
                    onMapLocationClick((MapLocation) marker.getTag());
                } else if (marker.getTag() instanceof Army) {
                    infoContainerBack.setVisibility(View.VISIBLE);
                    infoContainer.setVisibility(View.VISIBLE);
                    onMyArmyClick((Army) marker.getTag());
                } else if (marker.getTag() instanceof Trader) {
                    infoContainerBack.setVisibility(View.VISIBLE);
                    infoContainer.setVisibility(View.VISIBLE);
                    onTraderClick((Trader) marker.getTag());
                } else if (marker.getTag() instanceof Pirate) {
                    infoContainerBack.setVisibility(View.VISIBLE);
                    infoContainer.setVisibility(View.VISIBLE);
                    onPirateClick((Pirate) marker.getTag());
                }

                // Returning true consumes every marker tap, including untagged ones such as the
                // arrows, so the map never shows its own info window or re-centres the camera on
                // the marker.
                return true;
            }
        };
    }

    /**
     * Fills the panel with the country's flag, name and rank; its button opens the country info
     * dialog for that CountryItem.
     */
    private void onCountryClick(final CountryItem countryItem) {
        CountryDescriptor country = CountriesManager.getCountryByCode(countryItem.getCountryCode());

        infoContainer.setPadding(30, 10, 0, 0);

        ivSideImage.setVisibility(View.GONE);

        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(country.getFlag());

        ivImage.setVisibility(View.GONE);

        tvMainLabel.setText(country.getName());

        tvLine2Label.setText(String.valueOf("Rank: #" + countryItem.getRank()));

        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("MORE INFO");
        // btnAction is shared by every panel, so each fill replaces its listener; the button
        // always acts on the marker tapped most recently.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.openCountryInfo(getActivity().getLayoutInflater(), getActivity(), countryItem);
            }
        });
    }

    /**
     * Trader panel: the image comes from the trader's image name, getCountry() is used directly as
     * a drawable resource id, and the level is the main label.
     */
    private void onTraderClick(final Trader trader) {
        infoContainer.setPadding(0, 0, 0, 0);

        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(ImageUtils.getImageByName(trader.getImage()));

        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(trader.getCountry());

        ivImage.setVisibility(View.GONE);

        tvMainLabel.setText(String.valueOf(trader.getLevel()));

        tvLine2Label.setText("Natural resources trader");

        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("VISIT");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK callback refreshes HomeBaseActivity's bars; HomeBaseVisualActivity refreshes its own.
                DialogManager.openTraderDialog(getActivity().getLayoutInflater(), getActivity(), trader, new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        if (getActivity() instanceof HomeBaseActivity) ((HomeBaseActivity) getActivity()).updateBars();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Pirate panel: the small image is picked by the pirate's aggressive rank through
     * ArmyManager.getImageForArmyRank, and the button opens the attack dialog.
     */
    private void onPirateClick(final Pirate pirate) {
        infoContainer.setPadding(0, 0, 0, 0);

        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(pirate.getImage());

        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(R.drawable.pirate_small);

        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageResource(ArmyManager.getImageForArmyRank(pirate.getAggressiveRank()));

        tvMainLabel.setText(pirate.getName());

        tvLine2Label.setText("Pirate");

        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("ATTACK");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.openPirateAttackDialog(getActivity().getLayoutInflater(), getActivity(), pirate);
            }
        });
    }

    /**
     * Unlike the other panels, this one makes the panel visible itself, because
     * showRoulleteLocation calls it directly during a redraw without any tap.
     */
    private void onMapInterestClick(final MapInterest mapInterest) {
        infoContainerBack.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.VISIBLE);

        infoContainer.setPadding(0, 0, 0, 0);

        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(ImageUtils.getImageByName(mapInterest.getImage()));

        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.setImageResource(mapInterest.getCountry());

        ivImage.setVisibility(View.GONE);

        tvMainLabel.setText(mapInterest.getType());
        tvLine2Label.setText(mapInterest.getName());
        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.VISIBLE);
        btnAction.setText("TRY YOUR LUCK!");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action depends on the site's name: "Roulette" opens RouletteDialog, "Wheel
                // of fortune" starts SpinnerActivity, and any other name does nothing.
                if(mapInterest.getName().equals("Roulette")) {
                    RouletteDialog.show(getActivity(), null);
                }else if(mapInterest.getName().equals("Wheel of fortune")) {
                    Intent wStarterIntent = new Intent(getActivity(), SpinnerActivity.class);
                    startActivity(wStarterIntent);
                }
            }
        });
    }

    /**
     * Panel for the player's own colony: the side image is the flag found by ISO code, and the
     * button row is hidden because there is no action on yourself.
     */
    private void onMyArmyClick(final Army me) {
        infoContainer.setPadding(0, 0, 0, 0);

        ivSideImage.setVisibility(View.VISIBLE);
        CountryDescriptor country = CountriesManager.getCountryByISO(me.getCountryCode());
        // With no matching country the side image keeps whatever the previous panel showed.
        if(country != null) {
            ivSideImage.setImageResource(country.getFlag());
        }

        ivCountry.setVisibility(View.GONE);

        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(String.format("%s (you)", me.getName()));
        tvLine2Label.setText(String.format("level %s", me.getLevel()));
        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.GONE);
    }

    /**
     * Picks the panel by the kind of location. Example: "Outpost" shows the outpost image and name
     * with VISIT; a location with no army id shows EXPLORE, or COMMUNICATE for "Traders"; a
     * location held by an army shows ATTACK with the scan button, except during the tutorial.
     */
    private void onMapLocationClick(final MapLocation mapLocation) {
        infoContainer.setPadding(0, 0, 0, 0);
        ivSideImage.setVisibility(View.VISIBLE);
        ivSideImage.setImageResource(ImageUtils.getImageByName(mapLocation.getType()));

        ivCountry.setVisibility(View.GONE);

        ivImage.setVisibility(View.GONE);
        tvMainLabel.setText(ColonyGameManager.getLocationDisplayName(mapLocation.getType()));


        tvLine2Label.setText(String.format("level %s", mapLocation.getLevel()));
        tvLine3Label.setText("");

        btnActionContainer.setVisibility(View.VISIBLE);

        if(mapLocation.getType().equals("Outpost"))
        {
            // For outposts this replaces the image and level line that were set above.
            ivSideImage.setImageResource(ImageUtils.getImageByName(OutpostManager.convertOutpostTypeToVisualName(mapLocation.getOutpostType())));
            tvLine2Label.setText(mapLocation.getOutpostName());

            btnScan.setVisibility(View.INVISIBLE);
            btnAction.setText("VISIT");
        }
        else if(mapLocation.getArmyId() == null) {
            btnScan.setVisibility(View.INVISIBLE);
            if(mapLocation.getType().equals("Traders")) {
                btnAction.setText("COMMUNICATE");
            } else {
                btnAction.setText("EXPLORE");
            }
        }
        else {
            btnScan.setVisibility(View.VISIBLE);
            arrowAction.setVisibility(View.GONE);

            //If is tutorial - hide scan button
            if(showMissionPirate)
            {
                btnScan.setVisibility(View.GONE);
                arrowAction.setVisibility(View.VISIBLE);
            }

            btnAction.setText("ATTACK");
        }

        btnAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The activity type is read back from the button label: only "EXPLORE" gives
                // EXPLORATION, and "ATTACK" or "COMMUNICATE" give ATTACK. The outpost branch below
                // ignores it, and renaming a label changes which type is sent.
                Activity.ActivityType activityType = (btnAction.getText().equals("EXPLORE") ? Activity.ActivityType.EXPLORATION : Activity.ActivityType.ATTACK);

                // With an active shield, a Colony target opens the task-force dialog through the
                // shield prompt. Confirming removes the shield, opens the dialog and then pushes
                // the army to the server.
                if(mapLocation.getType().equals("Colony"))
                {
                    //Show shield dialog if shield is active
                    if(ColonyGameManager.isShieldActive())
                    {
                        DialogManager.showGeneralDialog(getActivity(),getActivity().getLayoutInflater(),"SHIELD","Your shield is active","Attacking another player will remove your shield.",-1
                                ,true,true, "OK", "CANCEL", new GeneralDialogCallBack() {
                                    @Override
                                    public void onOk() {
                                        // The shield is removed before the dialog opens, and the
                                        // army is pushed to the server afterwards so the cleared
                                        // shield is saved remotely.
                                        ColonyGameManager.removeShield(getActivity());
                                        UnitsForTaskForceDialog.show(getActivity(), activityType, mapLocation,null, null,null);

                                        //Persist shield on remote storage
                                        ArmyManager.updateArmyOnServer(getActivity());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                },false);
                    } else {
                        UnitsForTaskForceDialog.show(getActivity(), activityType, mapLocation, null, null,null);
                    }
                }else if(mapLocation.getType().equals("Outpost"))
                {
                    getOutpostFromServerAndToggleView(mapLocation);
                }
                else {
                    UnitsForTaskForceDialog.show(getActivity(), activityType, mapLocation, null, null,null);
                }
            }
        });

        // Like btnAction, this listener is replaced on each location tap and scans the army of the
        // last tapped location.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If radar is not built show its requirements, otherwise open the scan dialog.
                Building radar=ArmyManager.army.getBuildings().get("Radar");
                // An unbuilt radar (level 0) shows the Radar level 1 requirement instead of
                // opening the scan.
                if(radar.level==0)
                {
                    List<UnitRequirement> reqs = new ArrayList<UnitRequirement>();
                    reqs.add(new UnitRequirement("Radar", 1));

                    CommonlDialogs.showUnitRequirements(getActivity(), "Radar", reqs, ColonyGameModel.ProductionType.BUILDING);

                }else {
                    ScanDialog.show(getActivity(),mapLocation.getArmyId(),null);
                }
            }
        });
    }

    /**
     * Fetches the latest outpost for the tapped location. On success it records the location,
     * keeps the outpost in memory and switches the host activity to the outpost view; on failure
     * it shows a toast.
     */
    private void getOutpostFromServerAndToggleView(final MapLocation mapLocation) {

        RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), mapLocation.getOutpostId(), new Callback<Outpost>() {
                    @Override
                    public void success(Outpost outpost, Response response) {
                        OutpostManager.lastVisitedMapLocation = mapLocation;

                        //save latest version outpost
                        OutpostManager.persistOutpostOnMemory(outpost,true);

                        ((HomeBaseVisualActivity) getActivity()).toggleOutpostView(mapLocation,outpost);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getActivity(),"Error getting outpost details!",Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Draws each interest site named "Roulette", first with a 100 x 100 icon from its image name
     * and then through BitmapUtils.setMapLocationMarker. When ROULETTE is the focus target it also
     * moves the camera there and opens the site's panel.
     */
    public void showRoulleteLocation() {
        for (MapInterest mi : ColonyWorldMapManager.getMapInterests()) {
            if(mi.getName().equals("Roulette")) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(mi.getLocation().getLatitude(), mi.getLocation().getLongitude()))
                        .visible(true);

                GoogleMap myMap = mMap;
                try {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(ImageUtils.getImageByName(mi.getImage()))).getBitmap(), 100, 100, false)));

                    Marker marker = myMap.addMarker(markerOptions);
                    marker.setVisible(true);
                    marker.setTag(mi);
                    BitmapUtils.setMapLocationMarker(getActivity(), marker, null);

                    if(focusTarget == FocusTarget.ROULETTE) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mi.getLocation().getLatitude(), mi.getLocation().getLongitude()))
                                .tilt(TILT)
                                .zoom(3)
                                .bearing(0)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        onMapInterestClick((MapInterest)mi);
                    }
                } catch (Exception ex) {
                    // An exception skips only that roulette site and leaves the rest of the redraw
                    // as it is.
                    continue;
                }
            }
        }
    }

    /**
     * Only stores the value; the camera moves at the next updateAllMapLocations, when a layer
     * whose target matches is drawn.
     */
    public void setFocusTarget(FocusTarget focusTarget) {
        this.focusTarget = focusTarget;
    }

    /**
     * Each node is a main location plus its neighbours. The main node gets an outpost marker only
     * when its type is "Outpost", while every neighbour gets a marker and a link line from the
     * main node, so a non-outpost main node can still have lines leading out of it.
     */
    private void showOutpostsVisibleForMeOnMap()
    {
        final int generation = redrawGeneration;
        RemoteService.getInstance().getWorldMapServiceApi().getOutpostsVisibleForMe(ArmyManager.army.getAccessToken(),new Callback<List<MapLocationsNode>>() {
            @Override
            public void success(List<MapLocationsNode> locationsNodes, Response response) {
                    // This drops a reply that arrives after a newer redraw, because that redraw
                    // has already cleared the map.
                    if (generation != redrawGeneration) return;
                    for(MapLocationsNode node:locationsNodes)
                    {
                        MapLocation mainNode=node.getMapLocation();
                        if(mainNode.getType().equals("Outpost"))MapLocationsManager.addOutpostMarker(getActivity(),mMap,mainNode);
                        List<MapLocation> neighbours=node.getNeighbours();
                        for(MapLocation child:neighbours)
                        {
                            MapLocationsManager.addOutpostMarker(getActivity(),mMap,child);
                            addLine(new LatLng(mainNode.getLngLat().getLatitude(),mainNode.getLngLat().getLongitude()),new LatLng(child.getLngLat().getLatitude(),child.getLngLat().getLongitude()));
                        }
                    }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Draws a link as a solid green line with a dashed line over it, both 5 px wide with 60 px
     * dashes and gaps, rounded ends and a geodesic path, then puts a green arrowhead at p2.
     */
    private void addLine(LatLng p1,LatLng p2)
    {
        List<PatternItem> pattern = Arrays.asList(new Dash(60), new Gap(60));

        RoundCap roundCap=new RoundCap();
        //solid green polyline, round cap
        mMap.addPolyline(new PolylineOptions()
                .addAll(Arrays.asList(
                        p1,
                        p2))
                .width(5)
                .color(Color.GREEN)
                .startCap(roundCap)
                .endCap(roundCap)
                .geodesic(true));

        mMap.addPolyline(new PolylineOptions()
                        .add(p1, p2)
                        .width(5)
                        .color(Color.GREEN)
                        .startCap(roundCap)
                        .endCap(roundCap)
                        .pattern(pattern)
                        .geodesic(true)
        );

        //Add arrow
        Double heading=SphericalUtil.computeHeading(p1,p2);
        // computeHeading gives degrees clockwise from north, from -180 to 180. Example: p2
        // straight north of p1 gives 0 and the arrow is not turned; p2 straight east gives 90.
        // Because the marker is flat it turns with the map, so the arrow keeps pointing along the
        // line.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(p2.latitude, p2.longitude))
                .rotation(Float.parseFloat(heading.toString()))
                .visible(true);

        GoogleMap myMap = mMap;

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.arrow_head_green)).getBitmap(), 50, 50, false)));
        markerOptions.flat(true);
        myMap.addMarker(markerOptions);
    }

    /**
     * Each trader gets the shared "Traders" marker image scaled to 82 x 122 px and its Trader tag,
     * which sends a tap to onTraderClick.
     */
    private void addTradersMarkers() {
        for (Trader trader : ColonyWorldMapManager.getTraders()) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(trader.getLocation().getLatitude(), trader.getLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(ImageUtils.getImageByName("Traders" + ImageUtils.MARKER_POSTFIX))).getBitmap(), 82, 122, false)))
                    .visible(true);

            GoogleMap myMap = mMap;
            Marker marker = myMap.addMarker(markerOptions);
            marker.setVisible(true);
            marker.setTag(trader);
        }
    }
}
