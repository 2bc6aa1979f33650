/*
 * Lists clans in the generic ranks list and lets an army that has no clan join one. The list comes
 * from the shared ArmyManager.clanItems cache whenever it is non-null; otherwise it is fetched
 * from the clans service and cached there. Unlike the activity, this fragment ignores
 * DirtyManager.updateClans when reading the cache and only clears the flag after a fetch. Tapping
 * the army's own clan opens ClansActivity; a clanless army gets either a clan-full dialog or the
 * shared join dialog.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ClanItemsAdapter;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.vo.server.ClanItem;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClansRanksFragment extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;
    private ClanItemsAdapter clansItemsAdapter;

    public ClansRanksFragment() {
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
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.CLAN_RANKS);
        // The analytics instance fetched in onCreate was already used for setCurrentScreen on the
        // line above; this re-fetch only replaces the field.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());

        getClansFromServer();
    }

    private boolean isInClan() {
        if (ArmyManager.army.getClanId() == null) {
            return false;
        } else {
            return true;
        }
    }

    private void getClansFromServer() {
        // Any non-null cache, including an empty list or one marked dirty, skips the network call.
        if (ArmyManager.clanItems != null) {
            populateListView(ArmyManager.clanItems);
            return;
        }

        String udid = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getClansServiceApi().getClans(udid, new Callback<List<ClanItem>>() {
            @Override
            public void success(List<ClanItem> result, Response response) {
                // An empty result is cached but not shown, so the list keeps whatever adapter it
                // had, if any.
                if (result.size() == 0) {
                    ArmyManager.clanItems = result;
                } else {
                    ArmyManager.clanItems = result;
                    populateListView(result);
                }
                // As in the activity, the dirty flag is cleared only after a successful fetch.
                DirtyManager.updateClans = false;
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("CLANS", "get clans failed! " + error.getMessage());
            }
        });
    }

    private void populateListView(final List<ClanItem> clanItems) {
        // getView() is null if the fragment's view was destroyed before the async callback
        // arrived; in that case the list is not filled.
        if(getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.ranksListView);
            clansItemsAdapter = new ClanItemsAdapter(getActivity(), clanItems);
            listView.setAdapter(clansItemsAdapter);
            clansItemsAdapter.notifyDataSetChanged();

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
                // Position indexes the shared cache, which must still be the list on screen; taps
                // are ignored while the cache is null.
                if(ArmyManager.clanItems != null) {
                    final ClanItem clanItem = ArmyManager.clanItems.get(position);
                    if (isInClan() && clanItem.getId().equals(ArmyManager.army.getClanId())) {
                        Intent myIntent = new Intent(getContext(), ClansActivity.class);
                        startActivity(myIntent);
                    } else if (ArmyManager.army.getClanId() == null) {
                        // Capacity is 50 members: a clan with 50 gets the full dialog, one with 49
                        // still offers joining.
                        if (clanItem.getMembersCount() >= 50) {
                            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(),
                                    "JOIN CLAN", "Clan is full!", "Please select a different clan", -1, false, true, "OK", null, null, false);
                        } else {
                            // The join request itself is left to CommonlDialogs, which gets the
                            // clan's name and id.
                            CommonlDialogs.showJoinClan(getActivity(), clanItem.getName(), clanItem.getId());
                        }
                    }
                }
            }
        });
    }
}
