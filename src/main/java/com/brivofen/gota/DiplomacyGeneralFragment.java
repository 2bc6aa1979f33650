/*
 * Fills the Country tab in two steps. onViewCreated shows the loading container, and
 * CountriesManager then loads the country and calls back refresh. refresh asks Retrofit for the
 * chief commander's army record, using the id held in CountriesManager.country. Only when that
 * second request succeeds does updateUI write the flag, name, rank, worth, chief commander and
 * colony count into the views and swap loading for info. Both steps read static state:
 * ArmyManager.army for the access token and CountriesManager.country for the data.
 */
package com.brivofen.gota;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Country;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiplomacyGeneralFragment extends Fragment
{
    private ViewFlipper viewFlipper;
    private RanksItemAdapter rankItemsAdapter = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_diplomacy_country, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Reports this tab under AnalyticsManager.SCREEN.MESSAGES, using the analytics instance
        // created in onCreate.
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        getCountryFromServer();
        scrollToTop();
    }

    private void getCountryFromServer()
    {
        final LinearLayout infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) getView().findViewById(R.id.loadingContainer);

        // Loading is shown before any request. If ArmyManager.army is null the method returns
        // here, and the loading container stays visible with the info hidden.
        infoContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);

        if (ArmyManager.army == null)
        {
            return;
        }

        // When the army has no access token, the literal FIRST_LOGIN is sent in its place.
        final String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        CountriesManager.getCountryFromServer(new ParentCallBack()
        {
            @Override
            public void refresh()
            {
                // Runs only after CountriesManager calls refresh. It reads the chief commander id
                // from CountriesManager.country at that moment, so that field must be set by then.
                RemoteService.getInstance().getArmyServiceApi().getArmyInfo(accessToken,
                                                                             CountriesManager.country.getChiefCommanderId(),
                                                                             new Callback<ArmyItem>()
                                                                             {
                                                                                 @Override
                                                                                 public void success(final ArmyItem chiefCommanderArmyItem, Response response)
                                                                                 {
                                                                                     // The response can arrive after the fragment's view
                                                                                     // is gone. Returning here keeps updateUI from
                                                                                     // calling findViewById on a null view.
                                                                                     if (getView() == null)
                                                                                     {
                                                                                         return;
                                                                                     }
                                                                                     updateUI(CountriesManager.country, chiefCommanderArmyItem);
                                                                                     infoContainer.setVisibility(View.VISIBLE);
                                                                                     loadingContainer.setVisibility(View.GONE);
                                                                                 }

                                                                                 @Override
                                                                                 public void failure(RetrofitError error)
                                                                                 {
                                                                                     // On failure the loading container stays up and the
                                                                                     // info stays hidden. A toast is the only sign, and
                                                                                     // it appears only while the fragment is attached.
                                                                                     if (getActivity() == null)
                                                                                     {
                                                                                         return;
                                                                                     }
                                                                                     Toast.makeText(getActivity(), "Can't get chief commander information!", Toast.LENGTH_LONG).show();
                                                                                 }
                                                                             });
            }
        });
    }

    private void updateUI(final Country country, final ArmyItem chiefCommanderArmyItem)
    {
        ImageView countryImage = (ImageView) getView().findViewById(R.id.countryImage);
        // If the country code maps to a known descriptor, its flag is shown and its name replaces
        // the server's. Otherwise the image keeps its layout default and the server's name is
        // used.
        CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(country.getCountryCode());
        if(countryDescriptor != null)
        {
            countryImage.setImageResource(countryDescriptor.getFlag());
            country.setName(countryDescriptor.getName());
        }

        TextView countryName = (TextView) getView().findViewById(R.id.countryName);
        countryName.setText(country.getName().toUpperCase());

        TextView countryRankValue = (TextView) getView().findViewById(R.id.countryRankValue);
        countryRankValue.setText(String.valueOf(country.getRank()));

        TextView worthValue = (TextView) getView().findViewById(R.id.worthValue);
        // Worth and total colonies go through DateUtils.getCommaSeperatedNumber, while the rank is
        // shown with plain String.valueOf.
        worthValue.setText(DateUtils.getCommaSeperatedNumber(country.getWorth()));

        TextView chiefCommanderValue = (TextView) getView().findViewById(R.id.chiefCommanderValue);

        chiefCommanderValue.setText(chiefCommanderArmyItem.getName());
        // The underline marks the name as tappable. A tap opens ColonyProfileDialog for the chief
        // commander's army id captured in this call.
        chiefCommanderValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        chiefCommanderValue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ColonyProfileDialog.show(getActivity(), chiefCommanderArmyItem.getId(), null);
            }
        });

        TextView totalColoniesValue = (TextView) getView().findViewById(R.id.totalColoniesValue);
        totalColoniesValue.setText(DateUtils.getCommaSeperatedNumber(country.getTotalColonies()));
    }

    private void scrollToTop()
    {
    }
}
