/*
 * Supplies event award helpers: display names, medal images for rank bands, the XP earned from
 * medals the army holds, and voting on an event through the remote service. Medal keys are an
 * AwardType name joined with a place postfix, such as "COMBAT_AWARD_2". The same keys are read by
 * getMedalDrawableByString and getMedalXp, and calculateTotalXp looks them up among the army's
 * properties. All members are static, so eventTimeleft, activeEventIndication and wars are shared
 * process-wide state, and calculateTotalXp and voteForEvent both read ArmyManager.army.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.EventVoteCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.Event;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsManager {

	/**
	 * Place postfixes: _1 marks the top band, _2 the next and _3 the third.
	 */
	public static final String FIRST_PLACE_POSTFIX = "_1";
	public static final String SECOND_PLACE_POSTFIX = "_2";
	public static final String THIRD_PLACE_POSTFIX = "_3";
	public static long eventTimeleft;
	public static EventStatus activeEventIndication;

	public static List<Event> wars;

	public static final String ATTACKER_COUNTRY_CODE = "attackerCountryCode";
	public static final String ENEMY_COUNTRY_CODE = "enemyCountryCode";
	public static final String INITIATOR_ID = "initiatorId";

	public enum EventType {
		EVENT_COLONY, EVENT_CLAN, EVENT_COUNTRY, WAR
	};

	public enum EventStatus {
		SCHEDULED,
		RUNNING,
		COMPLETED, DELETED_SCORES, FAILED
	};

	public enum AwardType {
		MEDAL_OF_HONOR, BRAVERY_AWARD, COMBAT_AWARD, CLAN_MEDAL
	}

	/**
	 * A null awardType throws NullPointerException from the switch rather than reaching the
	 * default.
	 */
	public static String getAwardTypeString(AwardType awardType) {

		switch (awardType) {

		case MEDAL_OF_HONOR:
			return "Medal of Honor";
		case BRAVERY_AWARD:
			return "Bravery Award";
		case COMBAT_AWARD:
			return "Combat Award";
		case CLAN_MEDAL:
			return "Clan Medal";
		default:
			return null;
		}
	}

	public static void updateMedalsView(View view, Event latestEvent) {
		ImageView ivMedal1 = (ImageView) view.findViewById(R.id.ivMedal1);
		ImageView ivMedal2 = (ImageView) view.findViewById(R.id.ivMedal2);
		ImageView ivMedal3 = (ImageView) view.findViewById(R.id.ivMedal3);
		TextView tvMedal1 = (TextView) view.findViewById(R.id.tvMedal1);
		TextView tvMedal2 = (TextView) view.findViewById(R.id.tvMedal2);
		TextView tvMedal3 = (TextView) view.findViewById(R.id.tvMedal3);
		// These labels are the default rank bands; only CLAN_MEDAL overwrites them with its
		// narrower bands below.
		tvMedal1.setText("1-10");
		tvMedal2.setText("11-20");
		tvMedal3.setText("21-30");

		// Each award type has its own image set, and CLAN_MEDAL uses gold, diamond and platinum
		// instead of gold, silver and bronze.
		switch (latestEvent.getAwardType()) {

		case BRAVERY_AWARD:
			ivMedal1.setImageResource(R.drawable.gold_medal_rank4);
			ivMedal2.setImageResource(R.drawable.silver_medal_rank4);
			ivMedal3.setImageResource(R.drawable.bronze_medal_rank4);
			break;
		case COMBAT_AWARD:
			ivMedal1.setImageResource(R.drawable.gold_medal_rank3);
			ivMedal2.setImageResource(R.drawable.silver_medal_rank3);
			ivMedal3.setImageResource(R.drawable.bronze_medal_rank3);
			break;
		case CLAN_MEDAL:
			ivMedal1.setImageResource(R.drawable.gold_medal_rank2);
			ivMedal2.setImageResource(R.drawable.diamond_medal_rank2);
			ivMedal3.setImageResource(R.drawable.platinum_medal_rank2);
			tvMedal1.setText("1-3");
			tvMedal2.setText("4-6");
			tvMedal3.setText("7-10");
			break;
		case MEDAL_OF_HONOR:
			ivMedal1.setImageResource(R.drawable.gold_medal_rank5);
			ivMedal2.setImageResource(R.drawable.silver_medal_rank5);
			ivMedal3.setImageResource(R.drawable.bronze_medal_rank5);
			break;
		default:
			break;

		}
	}

	public static int getMedalDrawableByString(String value) {

		// Returns -1 for any key not listed, including null, so callers must check the result
		// before using it as a resource id.
		if ("MEDAL_OF_HONOR_1".equals(value))
			return R.drawable.gold_medal_rank5;
		else if ("MEDAL_OF_HONOR_2".equals(value))
			return R.drawable.silver_medal_rank5;
		else if ("MEDAL_OF_HONOR_3".equals(value))
			return R.drawable.bronze_medal_rank5;
		else if ("BRAVERY_AWARD_1".equals(value))
			return R.drawable.gold_medal_rank4;
		else if ("BRAVERY_AWARD_2".equals(value))
			return R.drawable.silver_medal_rank4;
		else if ("BRAVERY_AWARD_3".equals(value))
			return R.drawable.bronze_medal_rank4;
		else if ("COMBAT_AWARD_1".equals(value))
			return R.drawable.gold_medal_rank3;
		else if ("COMBAT_AWARD_2".equals(value))
			return R.drawable.silver_medal_rank3;
		else if ("COMBAT_AWARD_3".equals(value))
			return R.drawable.bronze_medal_rank3;
		else if ("CLAN_MEDAL_1".equals(value))
			return R.drawable.gold_medal_rank2;
		else if ("CLAN_MEDAL_2".equals(value))
			return R.drawable.diamond_medal_rank2;
		else if ("CLAN_MEDAL_3".equals(value))
			return R.drawable.platinum_medal_rank2;
		else
			return -1;
	}

	public static int calculateTotalXp() {
		Army army = ArmyManager.army;
		// A missing army or an empty properties map yields 0 without iterating.
		if (army == null || army.getProperties() == null
				|| army.getProperties().size() == 0) {
			return 0;
		} else {
			int totalXp = 0;
			int mXp = 0;
			for (Map.Entry<String, String> entry : ArmyManager.army.getProperties()
					.entrySet()) {
				mXp = getMedalXp(entry.getKey());

				// Non-medal keys give 0 and are skipped, so only medal entries have their values
				// parsed. A medal value that is not an integer throws NumberFormatException.
				if (mXp > 0) {
					// Example: COMBAT_AWARD_1 = "3" and MEDAL_OF_HONOR_3 = "2" give 3 × 20 + 2 × 5
					// = 70.
					mXp = mXp * Integer.valueOf(entry.getValue());
					totalXp += mXp;
				}
			}
			return totalXp;
		}
	}

	// i setup xp for every medal as vals(fixed)
	public static int getMedalXp(String value) {

		// Every award type scores the same: 20 for first place, 10 for second and 5 for third.
		// Unknown keys score 0.
		if ("MEDAL_OF_HONOR_1".equals(value))
			return 20;
		else if ("MEDAL_OF_HONOR_2".equals(value))
			return 10;
		else if ("MEDAL_OF_HONOR_3".equals(value))
			return 5;
		else if ("BRAVERY_AWARD_1".equals(value))
			return 20;
		else if ("BRAVERY_AWARD_2".equals(value))
			return 10;
		else if ("BRAVERY_AWARD_3".equals(value))
			return 5;
		else if ("COMBAT_AWARD_1".equals(value))
			return 20;
		else if ("COMBAT_AWARD_2".equals(value))
			return 10;
		else if ("COMBAT_AWARD_3".equals(value))
			return 5;
		else if ("CLAN_MEDAL_1".equals(value))
			return 20;
		else if ("CLAN_MEDAL_2".equals(value))
			return 10;
		else if ("CLAN_MEDAL_3".equals(value))
			return 5;
		else
			return 0;
	}

	/**
	 * For CLAN_MEDAL, positions below 3 get the first medal, 3 to 5 the second and 6 to 9 the
	 * third. For other awards the bands are below 10, 10 to 19 and 20 to 29. Anything higher gives
	 * -1, and negative positions fall in the first band. Example: CLAN_MEDAL at 4 builds
	 * "CLAN_MEDAL_2" and returns the diamond medal.
	 */
	public static int getMedalDrawableByScorePosition(AwardType awardType,
			int position) {
		if (awardType == AwardType.CLAN_MEDAL) {

			if (position < 3) {
				return getMedalDrawableByString(awardType.name()
						+ FIRST_PLACE_POSTFIX);
			} else if (position >= 3 && position < 6) {
				return getMedalDrawableByString(awardType.name()
						+ SECOND_PLACE_POSTFIX);
			} else if (position >= 6 && position < 10) {
				return getMedalDrawableByString(awardType.name()
						+ THIRD_PLACE_POSTFIX);
			} else {
				return -1;
			}
		} else {
			if (position < 10) {
				return getMedalDrawableByString(awardType.name()
						+ FIRST_PLACE_POSTFIX);
			} else if (position >= 10 && position < 20) {
				return getMedalDrawableByString(awardType.name()
						+ SECOND_PLACE_POSTFIX);
			} else if (position >= 20 && position < 30) {
				return getMedalDrawableByString(awardType.name()
						+ THIRD_PLACE_POSTFIX);
			} else {
				return -1;
			}
		}
	}

	public static void voteForEvent(final Context context,
			final String eventId, final String vote,
			final EventVoteCallBack eventVoteCallBack) {
		// Sends the vote with the army's access token, so ArmyManager.army must be loaded first.
		// On success the updated event goes to the callback when one is given. On failure only a
		// toast is shown and the callback is never called.
		RemoteService.getInstance()
				.getEventsServiceApi()
				.voteForEvent(ArmyManager.army.getAccessToken(), eventId, vote,
						new Callback<Event>() {
							@Override
							public void success(Event event, Response response) {
								if (eventVoteCallBack != null) {
									eventVoteCallBack.ok(event);
								}
							}

							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(context,
										"Error voting! Please try again...",
										Toast.LENGTH_LONG).show();
							}
						});
	}
}
