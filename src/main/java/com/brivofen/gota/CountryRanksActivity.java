/*
 * Runs a full-screen activity that lists ranked countries. It shares the static
 * CountriesManager.countryItems cache with the ranks fragment, but fetches again whenever
 * DirtyManager.updateCountryRanks is set. onCreate wires the back button and then loads. A
 * ViewFlipper shows child 0 while waiting, child 1 with the list, or child 2 when the server
 * returns no countries. Countries with rank 0 are hidden from display while the cache keeps the
 * full list, so the click handler filters again to map a row to its country.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.CountryRanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CountryRanksActivity extends AppCompatActivity
{
	private ViewFlipper viewFlipper;
	public ListView ranksListView = null;
	private CountryRanksItemAdapter countryRankItemsAdapter = null;
	public static final int REFRESH_MILISECONDS = 5000;
	TextView rankValue;
	private Handler handler;
	private FirebaseAnalytics mFirebaseAnalytics;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_country_ranks);
		getSupportActionBar().hide();
		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

		// updateUI must run first because the loader uses viewFlipper and rankValue, which are
		// looked up there.
		updateUI();
		getCountryRanksFromServer();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.COUNTRY_RANKS);
	}

	private void updateUI()
	{
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		rankValue = (TextView) findViewById(R.id.rankValue);

		Button btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
	}

	private void getCountryRanksFromServer()
	{
		viewFlipper.setDisplayedChild(0);

		// The cache is reused only while the dirty flag is clear; setting the flag elsewhere
		// forces a new request.
		if (!DirtyManager.updateCountryRanks && CountriesManager.countryItems != null)
		{
			viewFlipper.setDisplayedChild(1);
			populateListView(filterNotRanked(CountriesManager.countryItems));
			return;
		}

		// Without an access token, the literal FIRST_LOGIN is sent instead.
		String token = (ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken());
		String armyOwnerId = null;

		if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0)
		{
			armyOwnerId = OnTargetManager.armyItems.get(0).getId();
		}

		if (!DirtyManager.updateCountryRanks && CountriesManager.countryItems != null)
		{
			showCountryItems(CountriesManager.countryItems);
			return;
		}

		RemoteService.getInstance().getCountryServiceApi().getCountriesRanks(token, new Callback<List<CountryItem>>()
		{
			@Override
			public void success(List<CountryItem> items, Response response)
			{
				showCountryItems(items);
			}

			@Override
			public void failure(RetrofitError error)
			{
				// On failure the list child is shown with whatever adapter it already had, and the
				// dirty flag stays set, so the next load tries the server again.
				viewFlipper.setDisplayedChild(1);
				Log.i("RANKS", "get country ranks failed! " + error.getMessage());
			}
		});
	}

	/**
	 * Keeps items in their order and drops those whose rank is 0; for ranks 1, 0, 2 the result
	 * holds the first and third items.
	 */
	private List<CountryItem> filterNotRanked(List<CountryItem> allCountryItems)
	{
		List<CountryItem> countryItems = new ArrayList<>();

		for (CountryItem countryItem : allCountryItems)
		{
			if (countryItem.getRank() != 0)
				countryItems.add(countryItem);
		}

		return countryItems;
	}

	private void showCountryItems(List<CountryItem> allCountryItems)
	{
		// An empty response switches to child 2 and leaves the cache unchanged.
		if (allCountryItems.size() == 0)
		{
			viewFlipper.setDisplayedChild(2);
		}
		else
		{
			viewFlipper.setDisplayedChild(1);

			CountriesManager.countryItems = allCountryItems;
			populateListView(filterNotRanked(allCountryItems));
		}

		// The flag is cleared after any successful response, empty or not, so later visits use the
		// cache until something marks the ranks dirty again.
		DirtyManager.updateCountryRanks = false;
	}

	private void populateListView(List<CountryItem> items)
	{
		// The adapter receives the filtered list, while the cache holds the unfiltered one.
		ListView lv = (ListView) findViewById(R.id.ranksListView);

		countryRankItemsAdapter = new CountryRanksItemAdapter(this, items);

		lv.setAdapter(countryRankItemsAdapter);
		countryRankItemsAdapter.notifyDataSetChanged();
		final int mePosition = CountriesManager.findPositionOfMe();
		// -1 means the player's own entry was not found. Any other position is shown as the rank,
		// counting from 1.
		rankValue.setText(mePosition == -1 ? "Not Available" : String.valueOf(mePosition + 1));
		lv.smoothScrollToPosition(mePosition);
		onItemClick(lv);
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
				// The adapter holds a filtered list, so the cache is filtered again to index the
				// same row. If the first cached country has rank 0, clicking row 0 opens the
				// second cached country.
				DialogManager.openCountryInfo(getLayoutInflater(), CountryRanksActivity.this,
						filterNotRanked(CountriesManager.countryItems).get(position));
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}
