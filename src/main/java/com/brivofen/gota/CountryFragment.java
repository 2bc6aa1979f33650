/*
 * Fills a country summary screen from data already held in static CountriesManager and ArmyManager
 * fields, without fetching anything. initUI runs once the view exists and first shows or hides a
 * container based on the army's level. Then, only when both the country and its chief commander
 * are loaded, it writes the chief's rank, rank image and name, the country's name and flag, and
 * the country's economy and building totals into text views. When either one is missing, the
 * container toggle is the only change and the other views keep their layout defaults.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.client.CountryDescriptor;

public class CountryFragment extends Fragment
{
	private TextView tvChiefRank;
	private TextView tvChiefName;
	private TextView tvCountryName;
	private TextView tvColonies;
	private TextView tvCountryRank;
	private TextView tvWorth;
	private TextView tvWorkersTax;
	private TextView tvSoldiersTax;
	private TextView tvPowerPlantsAmount;
	private TextView tvPowerPlantsPower;
	private TextView tvResourceMines;
	private TextView tvResourceMineProuduce;
	private TextView tvCivilianBuildings;
	private TextView tvCivilianBuildingsWorkers;
	private TextView tvAttackBuildings;
	private TextView tvAttackBuildingsWorkers;
	private ImageView ivChiefAggressiveRank;
	private ImageView ivFlag;
	private LinearLayout enabledContainer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_country, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		initUI();
	}

	private void initUI()
	{
		enabledContainer = (LinearLayout) getView().findViewById(R.id.enabledContainer);
		// Armies below level 5 see the container and higher levels do not: level 4 shows it and
		// level 5 hides it.
		if (ArmyManager.army.getLevel() < 5L)
		{
			enabledContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			enabledContainer.setVisibility(View.GONE);
		}

		// Chief Info
		if (CountriesManager.country == null || CountriesManager.countryChiefCommander == null)
			return;

		// This point is reached only when both the country and its chief commander are non-null,
		// and everything below reads them without further checks.
		tvChiefRank = (TextView) getView().findViewById(R.id.tvChiefRank);
		// Ranks are shown with a leading hash sign, so rank 3 becomes #3.
		tvChiefRank.setText(String.valueOf("#" + CountriesManager.countryChiefCommander.getRank()));

		ivChiefAggressiveRank = (ImageView) getView().findViewById(R.id.ivChiefAggressiveRank);
		// The aggressive rank is narrowed to int before ArmyManager maps it to an image resource.
		ivChiefAggressiveRank
				.setImageResource(ArmyManager.getImageForArmyRank((int) CountriesManager.countryChiefCommander.getAggressiveRank()));

		tvChiefName = (TextView) getView().findViewById(R.id.tvChiefName);
		tvChiefName.setText(String.valueOf(CountriesManager.countryChiefCommander.getName()));

		// The country code is resolved to a local descriptor, which supplies the display name and
		// the flag drawable used below.
		CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(CountriesManager.country.getCountryCode());

		tvCountryName = (TextView) getView().findViewById(R.id.tvCountryName);
		tvCountryName.setText(String.valueOf(countryDescriptor.getName()));
		
		ivFlag = (ImageView) getView().findViewById(R.id.ivFlag);
		ivFlag.setImageResource(countryDescriptor.getFlag());

		tvColonies = (TextView) getView().findViewById(R.id.tvColonies);
		tvColonies.setText(String.valueOf(CountriesManager.country.getTotalColonies()));

		tvCountryRank = (TextView) getView().findViewById(R.id.tvCountryRank);
		tvCountryRank.setText(String.valueOf("#" + CountriesManager.country.getRank()));

		tvWorth = (TextView) getView().findViewById(R.id.tvWorth);
		tvWorth.setText(String.valueOf(CountriesManager.country.getWorth()));

		tvWorkersTax = (TextView) getView().findViewById(R.id.tvWorkersTax);
		// Tax rates are shown with a trailing percent sign, so a rate of 15 becomes 15%.
		tvWorkersTax.setText(String.valueOf(CountriesManager.country.getWorkersTaxRate() + "%"));

		tvSoldiersTax = (TextView) getView().findViewById(R.id.tvSoldiersTax);
		tvSoldiersTax.setText(String.valueOf(CountriesManager.country.getSoldiersTaxRate() + "%"));
		// Stats
		tvPowerPlantsAmount = (TextView) getView().findViewById(R.id.tvPowerPlantsAmount);
		// The statistics rows below take country-wide totals from the same country object.
		tvPowerPlantsAmount.setText(String.valueOf(CountriesManager.country.getTotalPowerPlants()));

		tvPowerPlantsPower = (TextView) getView().findViewById(R.id.tvPowerPlantsPower);
		tvPowerPlantsPower.setText(String.valueOf(CountriesManager.country.getTotalPowerPlantsPower()));

		tvResourceMines = (TextView) getView().findViewById(R.id.tvResourceMines);
		// The resource mine rows are filled from the country's gold mine totals.
		tvResourceMines.setText(String.valueOf(CountriesManager.country.getTotalGoldMines()));

		tvResourceMineProuduce = (TextView) getView().findViewById(R.id.tvResourceMineProuduce);
		tvResourceMineProuduce.setText(String.valueOf(CountriesManager.country.getTotalGoldMinesProduce()));

		tvCivilianBuildings = (TextView) getView().findViewById(R.id.tvCivilianBuildings);
		tvCivilianBuildings.setText(String.valueOf(CountriesManager.country.getTotalCivilianBuildings()));

		tvCivilianBuildingsWorkers = (TextView) getView().findViewById(R.id.tvCivilianBuildingsWorkers);
		tvCivilianBuildingsWorkers.setText(String.valueOf(CountriesManager.country.getTotalCivilianBuildingsWorkers()));

		tvAttackBuildings = (TextView) getView().findViewById(R.id.tvAttackBuildings);
		tvAttackBuildings.setText(String.valueOf(CountriesManager.country.getTotalAttackBuildings()));

		tvAttackBuildingsWorkers = (TextView) getView().findViewById(R.id.tvAttackBuildingsWorkers);
		tvAttackBuildingsWorkers.setText(String.valueOf(CountriesManager.country.getTotalAttackBuildingsWorkers()));

	}
}
