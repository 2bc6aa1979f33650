/*
 * Shows the clan's members inside a fragment: a member count and a list built from the cached
 * ArmyManager.clan, or from the clans service when nothing is cached. onViewCreated reports the
 * screen to analytics, then getClanFromServer either reuses the cache or fetches and stores the
 * clan before updateUI and populateListView run. The list in use is kept in shownMembers so row
 * taps resolve against the same list the rows came from. The founder can tap another member and
 * confirm a throw, which sends a "LEAVE" update with that member's id and raises both DirtyManager
 * flags.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.ClanMembersItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Clan;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanMembersFragment extends Fragment {

    /**
     * Replaced with a new adapter on every populateListView call.
     */
    private ClanMembersItemAdapter clanMembersItemAdapter = null;
    /**
     * Holds the list the current adapter was built from; row positions index into it.
     */
    private List<ArmyItem> shownMembers = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    public ClanMembersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics instance is fetched here so onViewCreated can report the screen.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_clan_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This fragment reports itself under the MESSAGES screen name.
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.MESSAGES);
        getClanFromServer();
        scrollToTop();
    }

    private void getClanFromServer() {
        String token =
                ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        //If the clan is already loaded, get the clan from local object
        if(ArmyManager.clan != null) {
            // Any cached clan is reused whatever the value of DirtyManager.updateMyClan; only a
            // null cache triggers a fetch.
            updateUI(ArmyManager.clan);
            populateListView(ArmyManager.clan.getMembers());
            return;
        }

        RemoteService.getInstance().getClansServiceApi().getClan(token, ArmyManager.army.getClanId(),
                new Callback<Clan>() {
                    @Override
                    public void success(Clan c, Response response) {
                        // The cache is updated even when the view is already gone; only the UI
                        // work is skipped.
                        ArmyManager.clan = c;
                        if (getView() == null) {
                            return;
                        }
                        updateUI(c);
                        populateListView(ArmyManager.clan.getMembers());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A toast needs a context, so nothing is shown once the fragment is
                        // detached.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Error getting clan details!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void updateUI(Clan clan) {

        // Members and managers are summed, with a null list counting as zero; 20 members and 2
        // managers show "22/50".
        int membersNum = (clan.getMembers() != null ? clan.getMembers().size() : 0) +
                (clan.getManagers() != null ? clan.getManagers().size() : 0);
        // getView() is expected to be non-null here: one caller runs from onViewCreated, and the
        // other runs from the callback after its null check.
        TextView members =  (TextView)getView().findViewById(R.id.membersValue);
        members.setText(membersNum + "/50");

    }


    private void populateListView(List<ArmyItem> members) {
        // A null list leaves both the rows and the click handler unset.
        if(members == null){
            return;
        }
        ListView lv = (ListView) getView().findViewById(R.id.membersListView);
        // Stored before the adapter is built, so taps and rows use one list.
        shownMembers = members;

        clanMembersItemAdapter = new ClanMembersItemAdapter(getActivity(), members);
        lv.setAdapter(clanMembersItemAdapter);
        clanMembersItemAdapter.notifyDataSetChanged();
        onItemClick(lv);
    }

    private void onItemClick(ListView lv){
        if(lv == null){
            return;
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position must match the list the adapter was built from.
                final ArmyItem armyItem = shownMembers.get(position);

                // Can throw members only by the clan founder

                if(ArmyManager.clan.getFounderId()!= null &&
                        !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())){
                    // Only the founder goes on; when the founder id is null the check passes and
                    // any player reaches the dialog.
                    return;
                }

                // if clicked on self, return
                if(ArmyManager.army.getId().equals(armyItem.getId())){
                    // Tapping your own row does nothing.
                    return;
                }

                GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                        Clan curClan = new Clan();
                        List<ArmyItem> leaving = new ArrayList<>();
                        ArmyItem leavingMember = new ArmyItem();
                        // The body names only the thrown member's id.
                        leavingMember.setId(armyItem.getId());// Leaving army has only Id
                        leaving.add(leavingMember);
                        // The leaving army list is sent as the clan members
                        curClan.setMembers(leaving);
                        RemoteService.getInstance().getClansServiceApi().updateClan(token,
                                ArmyManager.clan.getId(), "LEAVE", curClan, new Callback<Clan>() {
                                    @Override
                                    public void success(Clan clan, Response response) {
                                        // The server's reply replaces the cache. The list on
                                        // screen is not refreshed here.
                                        ArmyManager.clan = clan;
                                        // Raising the flags makes other screens refetch the clan
                                        // and the clan lists.
                                        DirtyManager.updateClans = true;
                                        DirtyManager.updateMyClan = true;
                                        Toast.makeText(getActivity(), "Member was thrown successfully!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(getActivity(), "Error throwning member!", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                // Confirmation dialog; only OK sends the request.
                DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(),
                        "Throw Member", "Would like to throw " + armyItem.getName() + "?",
                        "This member will not be able to see the clan messages.", -1,
                        false, true, null, null, callBack, false);
            }
        });
    }

    private void scrollToTop(){
    }
}
