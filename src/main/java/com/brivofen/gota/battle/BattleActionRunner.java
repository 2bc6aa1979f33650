/*
 * A libGDX-based Android activity for a battle screen. onCreate builds a configuration with the
 * gyroscope and rotation-vector sensor turned off, then reads the attack amounts, background and
 * defense points from its launching intent. The back key opens a confirmation dialog instead of
 * leaving right away.
 */
package com.brivofen.gota.battle;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.MediaManager;

import java.util.Map;

public class BattleActionRunner extends AndroidApplication
{
	/**
	 * Intent extra keys; the launching code must use these exact strings.
	 */
	public static final String INTENT_EXTRA_IS_SUCCESS = "isSuccess";
	public static final String ATTACK_POINTS = "attackPoints";
	public static final String DEFENSE_POINTS = "defesnsePoints";
	public static final String ATTACK_TYPE_BACKGROUND = "attackTypeForBackground";
	public static final String ATTACK_AMOUNTS = "attackAmounts";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGyroscope = false;
		cfg.useRotationVectorSensor = false;
		// Unchecked cast: any Map passes here, and its entry types are not checked at this point.
		Map<String, Integer> myHashMap = (Map<String, Integer>) this.getIntent().getSerializableExtra(ATTACK_AMOUNTS);
		String background = getIntent().getStringExtra(ATTACK_TYPE_BACKGROUND);
		// Defaults to 500 when the intent has no defense-points extra.
		int defensePoints = getIntent().getIntExtra(DEFENSE_POINTS, 500);
	}

	@Override
	public void onBackPressed()
	{
		// Both buttons stop MediaManager playback, but only OK, labelled SURRENDER, finishes the
		// activity.
		DialogManager.showGeneralDialog( this , getLayoutInflater() , "" , getString(R.string.quit_battle_title ), getString(R.string.quit_battle_body) , -1 , true , true , "SURRENDER" , "CANCEL" , new GeneralDialogCallBack()
		{
			
			@Override
			public void onOk()
			{
				MediaManager.getInstance().stop();
				BattleActionRunner.this.finish();
			}
			
			@Override
			public void onCancel()
			{
				MediaManager.getInstance().stop();
			}
		} , false);
		
	}
}
