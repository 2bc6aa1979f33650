/*
 * Shows the ranking of armies for the event held by the hosting EventsActivity, or a placeholder
 * when no event is running. Once the view exists, onViewCreated reads the activity's current event
 * and resets the loading, empty and no-event views through initUI. It then either shows the
 * no-event panel or asks the remote events API for the leaders of a running event. The
 * asynchronous callback hides the spinner, then fills the list with a winners adapter built from
 * the returned scores and the event's award type, or shows the no-participants panel when nothing
 * comes back.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.CompletedEventWinnersItemAdapter;
import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsLeadersFragment extends Fragment {

    private RanksItemAdapter rankItemsAdapter = null;
    private CompletedEventWinnersItemAdapter completedEventWinnersItemsAdapter;
    private View flNoActiveEvents;
    private View flNoParticipants;
    private ListView leadersListView;
    private View pbLoading;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_leaders_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast ties this fragment to EventsActivity as its host; under any other activity it
        // throws ClassCastException before anything is shown.
        EventsActivity activity = ((EventsActivity) getActivity());
        Event event = activity.currentEvent;
        // initUI must run before either branch, because both branches use the view fields it looks
        // up. It reads them through getView(), which is available here because onCreateView has
        // already returned.
        initUI();
        // A missing, scheduled or completed event all count as having no active event. An event in
        // any status other than these and RUNNING gets neither the placeholder nor a request.
        if (event == null || event.getEventStatus() == EventsManager.EventStatus.SCHEDULED || event.getEventStatus() == EventsManager.EventStatus.COMPLETED) {
            showNoActiveEvent();
        } else if (event.getEventStatus() == EventsManager.EventStatus.RUNNING) {
            getEventLeaders(event);
        }
    }

    private void showNoActiveEvent() {
        flNoActiveEvents.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        pbLoading = getView().findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.GONE);

        flNoParticipants = getView().findViewById(R.id.flNoParticipants);
        flNoParticipants.setVisibility(View.GONE);

        leadersListView = (ListView) getView().findViewById(R.id.leadersListView);

        flNoActiveEvents = getView().findViewById(R.id.flNoActiveEvents);
        flNoActiveEvents.setVisibility(View.GONE);
    }

    private void getEventLeaders(final Event event) {
        if (event == null) {
            return;
        }

        // The spinner stays visible until one of the two callback methods hides it.
        pbLoading.setVisibility(View.VISIBLE);

        // The request carries the stored army's access token and the event id. The final event is
        // captured so the success path can read its award type later.
        RemoteService.getInstance().getEventsServiceApi().getEventLeaders(ArmyManager.army.getAccessToken(), event.getId(), new Callback<List<EventScore>>() {

            @Override
            public void success(List<EventScore> participatingArmies, Response response) {
                EventsLeadersFragment.this.pbLoading.setVisibility(View.GONE);
                // A null list and an empty list are handled the same way: both show the
                // no-participants panel instead of the list.
                if (participatingArmies == null || participatingArmies.size() == 0) {
                    showNoParticipants();
                } else {
                    populateListView(participatingArmies, event.getAwardType());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                EventsLeadersFragment.this.pbLoading.setVisibility(View.GONE);
                // The activity can be gone by the time the failure arrives, so the toast is
                // skipped then. The log line runs in either case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Get event leaders failed. Try again later...", Toast.LENGTH_LONG).show();
                }
                Log.i("EVENTS", "get event leaders failed! " + retrofitError.getMessage());
            }
        });
    }

    private void showNoParticipants() {
        this.flNoParticipants.setVisibility(View.VISIBLE);
        this.leadersListView.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * A new adapter is built on every call from the scores and the event's award type, replacing
     * whatever the list showed before.
     */
    private void populateListView(List<EventScore> participatingArmies, EventsManager.AwardType awardType) {

        this.leadersListView.setVisibility(View.VISIBLE);
        this.completedEventWinnersItemsAdapter = new CompletedEventWinnersItemAdapter(this.getActivity(), participatingArmies, awardType);
        this.leadersListView.setAdapter(this.completedEventWinnersItemsAdapter);
        this.completedEventWinnersItemsAdapter.notifyDataSetChanged();

        if (getView() != null) {
            leadersListView = (ListView) getView().findViewById(R.id.leadersListView);
        }
    }
}
