/*
 * Opens a dialog that loads one army's profile from the server by id and renders it. show inflates
 * the layout, stores the activity statically, starts the request and then shows the dialog. The
 * request uses the current army's access token and shows a loading panel until it answers. On
 * success, ProfileManager fills the view and the info panel replaces the loading one. On failure,
 * only a toast appears.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.ProfileManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.ArmyProfile;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ColonyProfileDialog {
    private static Activity activity;
    private static View view;
    private static ArmyItem armyItem;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void show(Activity activity, String armyId, GeneralDialogCallBack backCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);


        view = LayoutInflater.from(activity).inflate(R.layout.activity_colony_profile, null);

        ColonyProfileDialog.activity = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        getArmyProfileFromServer(armyId);

        DialogsUtils.setCommonDialogBehaviour(dialog, view,null);

        dialog.show();
    }

    /**
     * Hides the info panel and shows the loading one first, so nothing is shown until the response
     * arrives.
     */
    private static void getArmyProfileFromServer(String armyId) {

        final LinearLayout infoContainer = (LinearLayout) view.findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) view.findViewById(R.id.loadingContainer);
        infoContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        final Activity requestActivity = activity;
        final View requestView = view;

        RemoteService.getInstance().getArmyServiceApi().getArmyProfile(ArmyManager.army.getAccessToken(), armyId, new Callback<ArmyProfile>() {
            @Override
            public void success(ArmyProfile armyProfile, Response response) {
                // Uses the activity and view captured when the request started, so the response
                // fills the dialog that asked for it.
                initUI(requestActivity, requestView, armyProfile);

                infoContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a long toast is shown here, and the panels keep the states set before the
                // request. The toast uses the static activity field.
                Toast.makeText(activity, "Can't get colony information!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Delegates all rendering of the profile to ProfileManager.updateUI with the activity and view
     * passed in.
     */
    private static void initUI(Activity activity, View view, ArmyProfile armyProfile) {
        ProfileManager.updateUI(activity, view, armyProfile);
    }


}
