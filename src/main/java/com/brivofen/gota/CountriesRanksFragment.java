/*
 * Shows country rankings in a list inside a fragment. It reuses the list cached in
 * CountriesManager.countryItems when one is present and otherwise requests it from the country
 * service. onViewCreated starts the load, and the loader stays visible until the cache or the
 * server callback fills the list through showCountryItems and populateListView. Those attach a
 * CountryRanksItemAdapter, scroll toward the player's entry and install a click handler that opens
 * a country info dialog. The cache is a static field that CountryRanksActivity also reads, so a
 * list stored here is reused there too.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.CountryRanksItemAdapter;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.CountryItem;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CountriesRanksFragment extends Fragment
{
	private ListView ranksListView;
	private MKLoader pbLoading;
	private RanksItemAdapter rankItemsAdapter = null;
	private CountryRanksItemAdapter countryRankItemsAdapter;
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
		View view = inflater.inflate(R.layout.fragment_generic_ranks, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);

		// The view exists by now, so the getView() lookups inside the loader return it.
		getCountryRanksFromServer();
	}	
	
	private void getCountryRanksFromServer()
	{
		// Both views must be found before setLoading, which dereferences them.
		ranksListView = (ListView) getView().findViewById(R.id.ranksListView);
		pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);

		setLoading(true);

		// Any cached list is shown without contacting the server, even one loaded by another
		// screen; this path has no staleness check.
		if (CountriesManager.countryItems != null)
		{
			populateListView(filterNotRanked(CountriesManager.countryItems));
			setLoading(false);
			return;
		}

		// When the army has no access token yet, the literal FIRST_LOGIN is sent in its place.
		String token = (ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken());

		String armyOwnerId = null;

		if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0)
		{
			armyOwnerId = OnTargetManager.armyItems.get(0).getId();
		}

		if (CountriesManager.countryItems != null)
		{
			showCountryItems(CountriesManager.countryItems);
			return;
		}

		// The request is asynchronous, so its callbacks may run after the fragment's view is gone;
		// populateListView checks for that.
		RemoteService.getInstance().getCountryServiceApi().getCountriesRanks(token, new Callback<List<CountryItem>>()
		{
			@Override
			public void success(List<CountryItem> items, Response response)
			{
				setLoading(false);
				showCountryItems(items);
			}

			@Override
			public void failure(RetrofitError error)
			{
				// On failure only the loader is hidden; the list stays empty and the error is
				// logged.
				setLoading(false);
				Log.i("RANKS", "get country ranks failed! " + error.getMessage());
			}
		});
	}

	/**
	 * Switches between the loader and the list so that exactly one of the two is visible.
	 */
	private void setLoading(boolean isLoading)
	{
		if (isLoading)
		{
			pbLoading.setVisibility(View.VISIBLE);
			ranksListView.setVisibility(View.GONE);
		}
		else
		{
			pbLoading.setVisibility(View.GONE);
			ranksListView.setVisibility(View.VISIBLE);
		}
	}

	// Copies every item; unranked countries are kept here.
	private List<CountryItem> filterNotRanked(List<CountryItem> allCountryItems)
	{
		List<CountryItem> countryItems = new ArrayList<>();

		for (CountryItem countryItem : allCountryItems)
		{
			countryItems.add(countryItem);
		}

		return countryItems;
	}

	/**
	 * An empty server response is neither cached nor displayed, so the next visit sends the
	 * request again.
	 */
	private void showCountryItems(List<CountryItem> allCountryItems)
	{
		if (allCountryItems.size() > 0)
		{
			// The full response goes into the shared cache before it is displayed.
			CountriesManager.countryItems = allCountryItems;
			populateListView(filterNotRanked(allCountryItems));
		}
	}

	private void populateListView(List<CountryItem> items)
	{
		// getView() is null when the callback arrives after the view was destroyed; the display
		// update is then dropped, though the cache may already be set.
		if (getView() != null)
		{
			ListView lv = (ListView) getView().findViewById(R.id.ranksListView);

			countryRankItemsAdapter = new CountryRanksItemAdapter(getActivity(), items);

			lv.setAdapter(countryRankItemsAdapter);
			onItemClick(lv);
			countryRankItemsAdapter.notifyDataSetChanged();
			// Scrolls toward the player's own entry as CountriesManager locates it in the cached
			// list.
			final int mePosition = CountriesManager.findPositionOfMe();
			lv.smoothScrollToPosition(mePosition);
		}
	}

	private void onItemClick(ListView rankList)
	{
		if (rankList == null)
			return;

		rankList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// The position indexes the cache directly, which matches the adapter rows because
				// filterNotRanked here keeps every item in the same order.
				DialogManager.openCountryInfo(getLayoutInflater(), getActivity(), CountriesManager.countryItems.get(position));
			}
		});
	}
}
