/*
 * Shows a full-screen map and waits for one tap to fix the army's position. onCreate requests the
 * map asynchronously. onMapReady applies the raw style and installs the tap listener. The located
 * flag lets locateArmy run at most once per activity instance. locateArmy writes the position into
 * ArmyManager.army, saves it, and replaces this screen with the home base.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.vo.server.LngLat;

/**
 * Opened by WelcomeActivity for an army without a map position. A tap on the map places the
 * colony there: the position is saved locally and on the server, then the home base opens.
 */
public class LocateArmyMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private ProgressBar loadingProgress;
    /**
     * Set on the first tap before any work is done, so later taps are ignored even while saving;
     * only a new instance starts with it false again.
     */
    private boolean located = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locate_army_map);
        getSupportActionBar().hide();

        TextView tvInstruction = (TextView) findViewById(R.id.tvInstruction);
        tvInstruction.setTypeface(FontsManager.getMediumFont(this));
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        // Hidden until a tap starts the save.
        loadingProgress.setVisibility(View.GONE);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Taps cannot count before onMapReady, because the click listener is installed there.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        try {
            // setMapStyle returns false when the style JSON cannot be parsed; the map then keeps
            // its default look and still accepts taps.
            if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_map_style))) {
                Log.e("LOCATE", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            // A missing style resource is also only logged, and setup continues.
            Log.e("LOCATE", "Can't find style. Error: ", e);
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only the first tap counts.
                if (located) {
                    return;
                }
                located = true;
                // The marker is titled with the army name, so ArmyManager.army must be set here.
                googleMap.addMarker(new MarkerOptions().position(latLng).title(ArmyManager.army.getName()));
                locateArmy(latLng);
            }
        });
    }

    private void locateArmy(LatLng latLng) {
        loadingProgress.setVisibility(View.VISIBLE);
        // The tap's latitude and longitude are passed in that order, with the type string "Point".
        ArmyManager.army.setLngLat(new LngLat("Point", latLng.latitude, latLng.longitude));
        // Saved locally first, so the position is kept even when no server update follows.
        ArmyManager.saveArmyOnLocal(this);
        // An army the server never created has no id yet; WelcomeActivity creates it, position
        // included, on the next launch.
        if (ArmyManager.army.getId() != null) {
            ArmyManager.updateArmyOnServer(this);
        }
        // The home base opens and this screen finishes, so back does not return to the map.
        startActivity(new Intent(this, HomeBaseVisualActivity.class));
        finish();
    }
}
