/*
 * Shows the army ranking list and offers each other army a choice to put it on target or message
 * it. The list comes from ArmyManager.armyItems when cached; otherwise getRanks is called with the
 * army's access token, its rank and the first on-target army's id, and any non-empty result is
 * cached. After filling the list, it scrolls to the position ArmyManager.findPositionOfMe reports.
 * Tapping a row opens a dialog whose OK stores a slim copy of that army in OnTargetManager. Its
 * cancel path sets the MessagesManager recipient and may open ChatRoomActivity.
 */
package com.brivofen.gota;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ColoniesRanksFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;
    private RanksItemAdapter rankItemsAdapter = null;

    public ColoniesRanksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_generic_ranks, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.COLONY_RANKS);
        getRanksFromServer();
    }

    private void getRanksFromServer() {
        // Any non-null cache is reused, and nothing in this fragment clears it, so the ranks are
        // fetched at most once until another component resets armyItems.
        if (ArmyManager.armyItems != null) {
            populateListView(ArmyManager.armyItems);
            return;
        }

        String udid = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        // The target id stays null unless OnTargetManager holds at least one army, in which case
        // the first entry's id is sent.
        String targetArmyid = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            targetArmyid = OnTargetManager.armyItems.get(0).getId();
        }

        RemoteService.getInstance().getRanksServiceApi().getRanks(udid, ArmyManager.army.getRank(), targetArmyid, new Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> result, Response response) {
                // An empty result is neither cached nor shown, so the next view creation asks the
                // server again.
                if (result.size() > 0) {
                    ArmyManager.armyItems = result;
                    populateListView(result);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the error is only logged; the list stays empty and nothing is cached.
                Log.i("RANKS", "get ranks failed! " + error.getMessage());
            }
        });
    }

    private void populateListView(List<ArmyItem> armyItems) {
        // The view can be gone by the time the async callback arrives, so populating is skipped
        // then.
        if(getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.ranksListView);
            rankItemsAdapter = new RanksItemAdapter(getActivity(), armyItems);
            listView.setAdapter(rankItemsAdapter);
            rankItemsAdapter.notifyDataSetChanged();

            // Scrolls to the position ArmyManager.findPositionOfMe returns, so the list opens near
            // the player's own row.
            listView.smoothScrollToPosition(ArmyManager.findPositionOfMe());
            onItemClick(listView);
        }
    }

    private void onItemClick(ListView listView) {
        if (listView == null) {
            return;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Taps are ignored while the army has no id, because the own-row check below calls
                // equals on that id.
                if (ArmyManager.army != null && ArmyManager.army.getId() == null) {
                    return;
                }
                // Position indexes the shared armyItems cache, which populateListView always
                // passes as the shown list when it is set.
                final ArmyItem armyItem = ArmyManager.armyItems.get(position);

                // Tapping the army's own row opens no dialog.
                if (ArmyManager.army.getId().equals(armyItem.getId())) {
                    return;
                }

                GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // Only the name and id are copied into the new target item;
                        // OnTargetManager.setArmy gets the activity as well.
                        ArmyItem selectedArmy = new ArmyItem();
                        selectedArmy.setName(armyItem.getName());
                        selectedArmy.setId(armyItem.getId());
                        OnTargetManager.setArmy(selectedArmy, getActivity());
                        Toast.makeText(getActivity(), "We got him on our target!!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        // The recipient is set as a single player, not a clan, before any
                        // navigation.
                        MessagesManager.toId = armyItem.getId();
                        MessagesManager.to = armyItem.getName();
                        MessagesManager.isClan = false;

                        // A set fromMessages flag is consumed here and no activity is started;
                        // otherwise toMessages is raised and ChatRoomActivity is opened.
                        if (MessagesManager.fromMessages) {
                            MessagesManager.fromMessages = false;
                        } else {
                            MessagesManager.toMessages = true;
                            Intent myIntent = new Intent(getActivity(), ChatRoomActivity.class);
                            startActivity(myIntent);
                        }
                    }
                };
                // The dialog is titled with the tapped army's name, and its two buttons are
                // labelled PUT ON TARGET and MESSAGE.
                DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(),
                        armyItem.getName(), "What action would you like to do?", "You can send a private message or put on target to be able to attack him", -1, true, true, "PUT ON TARGET", "MESSAGE", generalDialogCallBack, false);
            }
        });
    }
}
