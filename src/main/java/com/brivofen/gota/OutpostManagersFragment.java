/*
 * Shows the pending join requests of the outpost last opened, which it reads from the static
 * OutpostManager.lastVisitedOutpost. onViewCreated starts the work: when that outpost is set,
 * populateListView wraps its pending members in a PendingMemberItemAdapter and attaches the
 * adapter to the list. Nothing is fetched from a server here. If there is no outpost or no pending
 * list, the list stays empty.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.PendingMemberItemAdapter;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Outpost;

import java.util.List;

public class OutpostManagersFragment extends Fragment {
    /**
     * Replaced by a new adapter on each populateListView call, and stays null until an outpost
     * with pending members has been shown.
     */
    private PendingMemberItemAdapter membersItemsAdapter = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        View outpostManagersView = inflater.inflate(R.layout.fragment_outpost_managers_panel,
                container, false);
        return outpostManagersView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        // Runs here rather than in onCreateView because populateListView looks up the list through
        // getView(), which is set only after onCreateView returns.
        getOutpostMembers();
        scrollToTop();
    }

    private void getOutpostMembers(){
        String accessToken = ArmyManager.army.getAccessToken()==null? "" : ArmyManager.army.getAccessToken();
        // This is static state shared with the other outpost screens, so the fragment shows
        // whichever outpost was stored there last.
        if(OutpostManager.lastVisitedOutpost != null){
            updateUI(OutpostManager.lastVisitedOutpost);
            populateListView(OutpostManager.lastVisitedOutpost);
            return;
        }
        if(OutpostManager.lastVisitedOutpost == null){
            return;
        }
    }

    private void updateUI(Outpost outpost){
    }

    private void populateListView(final Outpost outpost){
        if(outpost == null){
            return;
        }
        // getView() is non-null here only because the call chain starts in onViewCreated.
        ListView membersListView = (ListView) getView().findViewById(R.id.membersListView);
        if(outpost.getPendingMembers() == null){
            return;
        }
        List<ArmyItem> membersWrapper = outpost.getPendingMembers();
        // The adapter's OK callback finishes the whole hosting activity, not just this fragment,
        // and cancel takes no action.
        membersItemsAdapter = new PendingMemberItemAdapter(getActivity(), membersWrapper, outpost, new GeneralDialogCallBack() {
            @Override
            public void onOk() {
                getActivity().finish();
            }

            @Override
            public void onCancel() {

            }
        });
        membersListView.setAdapter(membersItemsAdapter);
        membersItemsAdapter.notifyDataSetChanged();
        // The listener is installed after the adapter is set, and its handler takes no action on a
        // tap.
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
