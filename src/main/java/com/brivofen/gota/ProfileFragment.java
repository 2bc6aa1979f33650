/*
 * Shows the current army's profile fetched from the server. Once the view exists, the info area is
 * hidden behind a loading view and a Retrofit call is sent through RemoteService with the army's
 * access token and id. On success the response goes to ProfileManager.updateUI and the info
 * replaces the loading view; on failure a toast appears and the loading view stays. Both callbacks
 * do nothing once the fragment is detached from its activity.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.ProfileManager;
import com.brivofen.gota.vo.server.ArmyProfile;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public ProfileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics instance is fetched once per fragment creation.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
            // Without a loaded army there is no id or token to send, so the layout stays as
            // inflated.
            if (ArmyManager.army == null)
                return;
            getArmyProfileFromServer(ArmyManager.army.getId(), view);
    }


    private void getArmyProfileFromServer(String armyId, final View view) {
        final LinearLayout infoContainer = (LinearLayout)view.findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) view.findViewById(R.id.loadingContainer);

        // Loading view first; only the success callback switches back to the info area.
        infoContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);


        RemoteService.getInstance().getArmyServiceApi().getArmyProfile(ArmyManager.army.getAccessToken(),
                armyId,
                new Callback<ArmyProfile>() {
                    @Override
                    public void success(ArmyProfile armyProfileResponse, Response response) {
                        // getActivity() returns null once the fragment is detached, and the
                        // response is then dropped.
                        Activity activity = getActivity();
                        if (activity == null)
                            return;
                        initUI(activity,view,armyProfileResponse);

                        infoContainer.setVisibility(View.VISIBLE);
                        loadingContainer.setVisibility(View.GONE);

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Activity activity = getActivity();
                        if (activity == null)
                            return;
                        // The loading view stays visible after this toast.
                        Toast.makeText(activity, "Can't get colony information!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Filling the profile views is delegated entirely to ProfileManager.updateUI.
     */
    private void initUI(Activity activity,View view,ArmyProfile armyProfile){
        ProfileManager.updateUI(activity,view,armyProfile);
    }

}
