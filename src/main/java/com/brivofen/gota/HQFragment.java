/*
 * Headquarters fragment that inflates fragment_hq and wires nine building buttons. Each button
 * opens the shared UpgradeDialog instance with a fixed building name. onViewCreated loads the
 * fonts, wires the buttons through updateUI, and then marks the headquarters data dirty through
 * DirtyManager.updateHq.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.colony.dialogs.UpgradeDialog;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.FontsManager;

public class HQFragment extends Fragment{

    private LayoutInflater inflater;
    private FragmentActivity myContext;
    private Typeface mediumFont;
    private Typeface boldFont;
    private FirebaseAnalytics mFirebaseAnalytics;
    private WarLogItemsAdapter warLogItemsAdapter;
    ImageView welcomeCharacter;
    LinearLayout touchContainer;
    View enabledContainer;

    private static HQCallBack hqCallBack;
    private Handler handler;
    public static final String NOT_AVAILABLE = "-";

    public static final int REFRESH_MILISECONDS = 1000;
    public static final int REFRESH_HQ_MILISECONDS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_hq, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs in onViewCreated instead of onCreate because updateUI looks up buttons through
        // getView(), which has a value only after onCreateView has returned the view.
        mediumFont = FontsManager.getMediumFont(getActivity());
        boldFont = FontsManager.getBoldFont(getActivity());
        updateUI();
        DirtyManager.updateHq = true;
    }

    private void updateUI() {
        // Any exception, such as a button id missing from the inflated layout, stops the buttons
        // after it from being wired and is caught here with no logging.
        try {
        (getView().findViewById(R.id.btnOilPump)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name passed is a fixed label, not taken from the view id: btnCrystalMine
                // passes "Crystals Mine", btnProductionFacility passes "Production Center" and
                // btnShields passes "Shield", so changing a label changes what the dialog
                // receives.
                UpgradeDialog.getInstance().show(getActivity(), "Oil Pump", null);
            }
        });
        (getView().findViewById(R.id.btnPowerPlant)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.getInstance().show(getActivity(), "Power Plant", null);
            }
        });
        (getView().findViewById(R.id.btnCrystalMine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.getInstance().show(getActivity(), "Crystals Mine", null);
            }
        });
        (getView().findViewById(R.id.btnGoldMine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.getInstance().show(getActivity(), "Gold Mine", null);
            }
        });
        (getView().findViewById(R.id.btnResearchLabs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.getInstance().show(getActivity(), "Research Labs", null);
            }
        });
            (getView().findViewById(R.id.btnSpecialForcesCenter)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeDialog.getInstance().show(getActivity(), "Special Forces Center", null);
                }
            });
            (getView().findViewById(R.id.btnProductionFacility)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeDialog.getInstance().show(getActivity(), "Production Center", null);
                }
            });
            (getView().findViewById(R.id.btnRadar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeDialog.getInstance().show(getActivity(), "Radar", null);
                }
            });
            (getView().findViewById(R.id.btnShields)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeDialog.getInstance().show(getActivity(), "Shield", null);
                }
            });
        }
        catch (Exception e){

        }

    }




}
