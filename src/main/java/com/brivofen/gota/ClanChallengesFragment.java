/*
 * Builds one row per clan mission, each with a progress bar measured against the clan's successful
 * attacks over 24 hours (daily) or 7 days (other missions), plus a claim button. The rows read
 * ArmyManager.clan as it stands when the view is created. getClanFromServer then fetches the clan,
 * stores it in ArmyManager.clan, and clears the local membership if the army is no longer listed;
 * the fetched data appears only the next time rows are built. Claiming adds the mission rewards to
 * the army, saves it, and records the claim in TutorialManager under a daily or weekly key.
 */
package com.brivofen.gota;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.Mission;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanChallengesFragment extends Fragment {
    /**
     * Gives each row a view id of 0, 1, 2 and so on in mission order; reset at the start of
     * populateItems.
     */
    private int unitsCounter;
    private View btnClaim;
    private FirebaseAnalytics mFirebaseAnalytics;

    public ClanChallengesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it is ready before onViewCreated reports the screen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clan_challenges, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.CLAN_CHALLENGES);
        // Rows are built before the request is sent, so they show whatever clan was already
        // cached.
        initUI();
        getClanFromServer();
    }

    private void initUI() {
        populateItems();
    }

    private void getClanFromServer() {
        // When no token is stored, the literal FIRST_LOGIN is sent in its place.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        // Captured before the asynchronous call so the success callback has a context to save
        // with. The failure callback instead checks getActivity for null and returns silently once
        // the fragment is detached.
        final Activity activity = getActivity();
        // No request is made at all when the army has no clan id.
        if (ArmyManager.army.getClanId() != null) {
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    ArmyManager.clan = clan;
                    // When the army is no longer a member, its clan id and cached clan are cleared
                    // and the change is saved locally.
                    if (checkIfUserLeftClan()) {
                        Toast.makeText(activity.getApplicationContext(), "You have been kicked off the clan or your clan doesn't exits anymore...", Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(activity);
                    }
                }

                // Returns true when the member list is empty or no member id equals the army id.
                // For example, members a and b with army id c gives true.
                private Boolean checkIfUserLeftClan() {
                    if (ArmyManager.clan.getMembers().size() == 0) {
                        return true;
                    }
                    for (ArmyItem armyItem : ArmyManager.clan.getMembers()) {
                        if (armyItem.getId().equals(ArmyManager.army.getId())) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Error getting clan details!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void populateItems() {
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.clanChallengesContainer);
        unitsCounter = 0;
        // Each loop pass inflates, fills and appends one row to the container, so the rows follow
        // the order getMissionsByType returns.
        for (Mission mission : ArmyManager.getMissionsByType(Mission.MISSION_TYPE.CLAN_MISSION)) {
            View item = getActivity().getLayoutInflater().inflate(R.layout.clan_challenge_item_content, null);
            item.setId(unitsCounter);
            unitsCounter++;
            ((TextView) item.findViewById(R.id.tvName)).setText(mission.getTitle());
            ((TextView) item.findViewById(R.id.tvDescription)).setText(mission.getDescription());

            // Daily missions are picked by a case-insensitive "daily" in the title;
            // setClickListener applies the same test, so the flag checked here matches the one set
            // on claim.
            boolean isDaily = mission.getTitle().toLowerCase().contains("daily");
            ProgressBar progressBar = ((ProgressBar) item.findViewById(R.id.progress));
            progressBar.setMax(isDaily ? 50 : 300);
            Clan clan = ArmyManager.clan;
            // ProgressBar clamps progress to its max, so the label built from getProgress reads
            // 50/50 even when the clan has 70 daily attacks. With no cached clan it reads 0/50 or
            // 0/300.
            progressBar.setProgress(clan == null ? 0 : (int) (isDaily ? clan.getSuccessfullAttacks24Hours() : clan.getSuccessfullAttacks7Days()));
            ((TextView) item.findViewById(R.id.progressValue)).setText(progressBar.getProgress() + "/" + progressBar.getMax());

            ((TextView) item.findViewById(R.id.tvCrystals)).setText(DateUtils.getCommaSeperatedNumber(mission.getBlackCoinsReward()));
            ((TextView) item.findViewById(R.id.tvGold)).setText(DateUtils.getCommaSeperatedNumber(mission.getResourcesReward()));

            btnClaim = item.findViewById(R.id.btnClaim);
            // Hidden by default. It is shown only when a clan is cached, the goal of 50 or 300 is
            // reached, and the matching claimed flag is still false.
            btnClaim.setVisibility(View.GONE);
            if (ArmyManager.clan != null) {
                if (isDaily) {
                    if (ArmyManager.clan.getSuccessfullAttacks24Hours() >= 50 && !TutorialManager.getTutorialValue("DAILY_CLAN_MISSION_CLAIMED")) {
                        btnClaim.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ArmyManager.clan.getSuccessfullAttacks7Days() >= 300 && !TutorialManager.getTutorialValue("WEEKLY_CLAN_MISSION_CLAIMED")) {
                        btnClaim.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The listener is attached even when the button is hidden; the tag set next supplies
            // the mission it reads.
            setClickListener(item, btnClaim);
            item.setTag(mission);
            container.addView(item);
        }
    }

    private void setClickListener(final View item, View btnClaim) {
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mission mission = (Mission) item.getTag();
                // Rewards are added to the current totals and saved before the claimed flag is
                // stored.
                ArmyManager.army.setResources(ArmyManager.army.getResources() +mission.getResourcesReward());
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() +mission.getBlackCoinsReward());
                ArmyManager.saveArmyOnLocal(getActivity());
                // This refers to the method parameter, which shadows the field, so it hides this
                // row's own button and not the last row built.
                btnClaim.setVisibility(View.GONE);
                if(mission.getTitle().toLowerCase().contains("daily")){
                    TutorialManager.setTutorialValue("DAILY_CLAN_MISSION_CLAIMED", true);
                }else {
                    TutorialManager.setTutorialValue("WEEKLY_CLAN_MISSION_CLAIMED", true);
                }
                // The claimed flag is saved separately from the army, through its own save call.
                TutorialManager.saveOnLocal(getActivity());
            }
        });
    }

    /* This method is not in use. */
    private void onClanMissionItemClick(ListView lvRanks) {
        if (lvRanks == null) {
            return;
        }
        lvRanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The mission is looked up by list position plus 100, so row 0 maps to mission id
                // 100.
                Mission mission = ArmyManager.getMissionById(position + 100);
                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                };
                DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "", mission.getTitle(), mission.getDescription(), -1, false, false, null, null, generalDialogCallBack, false);
            }
        });
    }
}
