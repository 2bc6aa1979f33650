/*
 * Provides a form for founding a clan. The player enters a name and a description, picks a country
 * from a spinner that is preselected from the SIM when possible, and submits to the clans service.
 * The create button's handler checks both text fields and then calls createClanOnServer, which
 * hides the button for the duration of the request. On success the new clan is recorded in
 * ArmyManager, the army is saved locally and the screen closes. On failure the error is reported
 * and the button is shown again.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.CountryItemAdapter;
import com.brivofen.gota.adapters.CountryItemWithNameAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateClanActivity extends AppCompatActivity
{
	private Spinner countriesSpinner;
	CountryItemAdapter countryItemAdapter;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_clan);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScreenManager.hideSystemUI(this);
		getSupportActionBar().hide();

		updateUI();
		populateClanSymbols();

		// Assigned after the UI setup but before onResume, which is the first method to read it.
		mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);
	}

	private void updateUI()
	{
		Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);

		btnCreateClan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				EditText etName = (EditText) findViewById(R.id.etName);

				// matches("") is true only for empty text; an empty field blinks and nothing is
				// sent.
				if (etName.getText().toString().matches("") == true)
				{
					AnimationTool.blink(etName, 300, 2);
					return;
				}

				EditText etAbout = (EditText) findViewById(R.id.etAbout);

				if (etAbout.getText().toString().matches("") == true)
				{
					AnimationTool.blink(etAbout, 300, 2);
					return;
				}

				// The selected descriptor's code is what the server receives as the clan's
				// country.
				CountryDescriptor country = (CountryDescriptor) countriesSpinner.getSelectedItem();

				createClanOnServer(etName.getText().toString(), etAbout.getText().toString(), country.getCode());
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
	}

	private void createClanOnServer(String name, String about, String country)
	{
		// Without an access token, the literal FIRST_LOGIN is sent instead.
		String token = (ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken());

		final Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);
		// Hiding the button while the request is in flight blocks a second submission; only the
		// failure path shows it again.
		btnCreateClan.setVisibility(View.INVISIBLE);

		RemoteService.getInstance().getClansServiceApi().createClan(token, name, about, country, ArmyManager.army.getName(), new Callback<Clan>()
		{
			@Override
			public void success(Clan clan, Response response)
			{
				Toast.makeText(CreateClanActivity.this, "Clan created successfully!", Toast.LENGTH_LONG).show();
				// Stores the returned clan and clears the cached clan list so it is loaded again
				// later. It also stamps the join time in milliseconds and saves the army locally
				// before leaving.
				ArmyManager.army.setClanId(clan.getId());
				ArmyManager.clan = clan;
				ArmyManager.clanItems = null;
				ArmyManager.army.setJoinedClanDate(new Date().getTime());
				ArmyManager.saveArmyOnLocal(CreateClanActivity.this);
				onBackPressed();
			}
			@Override
			public void failure(RetrofitError error)
			{
				Toast.makeText(CreateClanActivity.this, "Failed to create clan!", Toast.LENGTH_LONG).show();
				Log.i("CLANS", "create clan failed! " + error.getMessage());
				btnCreateClan.setVisibility(View.VISIBLE);
			}
		});
	}

	private void populateClanSymbols()
	{
		// The spinner lists every country in CountriesManager.COUNTRIES, in the array's order,
		// copied into a new list.
		ArrayList<CountryDescriptor> countryDescriptors = new ArrayList<CountryDescriptor>(Arrays.asList(CountriesManager.COUNTRIES));
		countriesSpinner = (Spinner) findViewById(R.id.countriesSpinner);
		CountryItemWithNameAdapter countryItemWithNameAdapter = new CountryItemWithNameAdapter(this, R.layout.country_item_name_content,
				countryDescriptors);
		countriesSpinner.setAdapter(countryItemWithNameAdapter);
		CountryDescriptor country = CountriesManager.getCountryFromSIM(this);

		// When no country is derived from the SIM, the spinner keeps its default selection.
		if (country != null)
		{
			int position = countryItemWithNameAdapter.getPosition(country);
			countriesSpinner.setSelection(position);
		}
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
		AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.CREATE_CLAN);
	}
}
