/*
 * Lists the managers and members of the outpost last opened, and shows the head count against the
 * capacity set by research. When OutpostManager.lastVisitedOutpost is set, onViewCreated fills the
 * count text and the list straight from that cached outpost. The same method also holds a server
 * request for the outpost. On success that request stores the fresh outpost in OutpostManager
 * before redrawing, and on failure it shows a toast. Managers are copied into slim list items
 * tagged with map type 1 and placed ahead of the plain members in one list.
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
import com.brivofen.gota.adapters.OutpostMemberItemAdapter;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.colony.vo.ResearchInformation;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OutpostMembersFragment extends Fragment {
    private OutpostMemberItemAdapter outpostMemberItemAdapter = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        View outpostMembersView = inflater.inflate(R.layout.fragment_outpost_members, container, false);
        return outpostMembersView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        // getOutpostMembers reads views through getView(), so it runs here, after the view is
        // attached to the fragment.
        getOutpostMembers();
        scrollToTop();
    }

    private void getOutpostMembers(){
        // A null token is replaced by the literal FIRST_LOGIN before it is sent.
        String accessToken = ArmyManager.army.getAccessToken()==null? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        if(OutpostManager.lastVisitedOutpost != null){
            updateUI(OutpostManager.lastVisitedOutpost);
            populateListView(OutpostManager.lastVisitedOutpost);
            return;
        }
        if(OutpostManager.lastVisitedOutpost == null){
            return;
        }
        RemoteService.getInstance().getOutpostServiceApi().getOutpost(accessToken, OutpostManager.lastVisitedOutpost.getId(), new Callback<Outpost>() {
            @Override
            public void success(Outpost outpost, Response response) {
                // The outpost is cached, with true as the second argument, before the view check,
                // so shared state is updated even if this fragment's view is already gone.
                OutpostManager.persistOutpostOnMemory(outpost, true);
                // The request is asynchronous. If the view was destroyed in the meantime, updateUI
                // and populateListView would get null from getView().
                if (getView() == null) {
                    return;
                }
                updateUI(outpost);
                populateListView(outpost);
            }

            @Override
            public void failure(RetrofitError error) {
                // getActivity() is null once the fragment is detached, and a Toast needs a
                // context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Error getting outpost members details!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateUI(Outpost outpost){
        TextView membersValue = (TextView) getView().findViewById(R.id.membersValue);
        // Shown as used/capacity. For example, three people in an outpost whose capacity research
        // gives 8 display as 3/8.
        membersValue.setText(OutpostManager.getTotalMemebrsAndManagers(outpost)+"/"+calculateRndCapacity(outpost));
    }

    /**
     * Capacity is 5 at research level 0, otherwise 5 plus that level's upgrade value, at index
     * level-1 of the research table. For example, an upgrade of 3 gives 8. The outpost's rndItems
     * must hold "Outpost Capacity".
     */
    private int calculateRndCapacity(Outpost outpost) {
        int totalCapacity = 0;
        if (((RndItem) outpost.getRndItems().get("Outpost Capacity")).getLevel() == 0){
            return 5;
        }else{
            ResearchInformation researchLevelInformation =
                    ColonyGameModel.getInstance().researchOutpostLevelInformation.get("Outpost Capacity").
                            get(((RndItem) outpost.getRndItems().get("Outpost Capacity")).getLevel() - 1);
            totalCapacity = researchLevelInformation.getUpgrade() + 5;
        }
        return totalCapacity;
    }

    private void populateListView(Outpost outpost){
        if(outpost == null){
            return;
        }
        ListView membersListView = (ListView) getView().findViewById(R.id.membersListView);
        // Returns early only when both lists are missing. If just one list is null, the other is
        // still shown.
        if(outpost.getManagers() == null && outpost.getMembers() == null){
            return;
        }
        List<ArmyItem> membersWrapper = new ArrayList<>();
        if(outpost.getManagers() != null) {
            for(ArmyItem manager: outpost.getManagers()){
                // A new ArmyItem holding only id, name and map type 1 is built for each manager,
                // so the outpost's own manager objects are left unchanged.
                ArmyItem managerArmyItem = new ArmyItem();
                managerArmyItem.setId(manager.getId());
                managerArmyItem.setName(manager.getName());
                managerArmyItem.setMapType(1);
                membersWrapper.add(managerArmyItem);
            }
        }
        if(outpost.getMembers() != null) {
            // Members are appended after all managers, so managers always head the list.
            membersWrapper.addAll(outpost.getMembers());
        }
        // A new adapter is built on every call instead of the old one being updated.
        outpostMemberItemAdapter = new OutpostMemberItemAdapter(getActivity(), membersWrapper);
        membersListView.setAdapter(outpostMemberItemAdapter);
        outpostMemberItemAdapter.notifyDataSetChanged();
        onItemClick(membersListView);
    }

    private void onItemClick(ListView membersListView){
        if(membersListView == null)
            return;
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long arg3) {

            }
        });
    }

    private void scrollToTop(){
    }
}
