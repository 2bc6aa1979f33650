/*
 * Shows the current medal event taken from the hosting EventsActivity, in one of three layouts
 * chosen by its status, together with the leaders of the previous event. onViewCreated binds views
 * in initUI, reads the activity's currentEvent, and routes the event by status. A null or
 * COMPLETED event goes to the no-active-event panel, SCHEDULED goes to that panel with a countdown
 * to the start, and RUNNING goes to the event details with a countdown to the end. Each countdown
 * is a self-reposting runnable that ticks every second from the server time plus
 * timePassedInScreen; onDestroyView removes both. The completed and scheduled paths also fetch the
 * previous event's leaderboard into a list.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.CompletedEventWinnersItemAdapter;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.EventScore;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventsActiveFragment extends Fragment {

    public static final String COLONY_MEDAL_EVENT = "Colony Medal Event";
    public static final String CLAN_MEDAL_EVENT = "Clan Medal Event";
    /**
     * Static, so it is shared by every instance of this fragment; each startEventEndCountDown call
     * replaces it.
     */
    private static Handler eventEndCountDownHandler;
    private View eventsContainer;
    private View timeContainer;
    private View noActiveEventContainer;
    private View pbMainLoading;
    private View pbCompletedEventWinnerLoading;
    private View flNoParticipants;
    private View nextEventTimeContainer;
    private TextView tvTime;
    private TextView tvNextEventTime;
    private CompletedEventWinnersItemAdapter completedEventWinnersItemsAdapter;
    private ListView completedEventWinnersListView;
    /**
     * Time elapsed on this screen in ArmyManager.SECOND steps. It is reset to 0 in onViewCreated
     * and added to the event's server time, so the countdowns advance without refetching.
     */
    private int timePassedInScreen;
    private Event currentEvent;
    private Handler nextEventStartCountDownHandler;

    private InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Remaining time is start + duration − (serverTime + timePassedInScreen). Example: start 1000,
     * duration 5000, serverTime 2000, elapsed 0 gives 4000; after ticks totalling 1000 it gives
     * 3000.
     */
    private Runnable startEventCountDownRunner = new Runnable()
    {
        public void run()
        {
            // Returning without reposting ends the loop once the fragment is detached.
            if(EventsActiveFragment.this.getActivity() == null)
            {
                return;
            }

            // handleRunningEvent hides this container until the first tick, so no blank timer
            // shows during the first second.
            timeContainer.setVisibility(View.VISIBLE);
            // Only a strictly negative remainder shows the ended text; exactly zero is still
            // formatted as a time.
            if(currentEvent.getStartTime() + currentEvent.getDuration() - (currentEvent.getServerTime() + timePassedInScreen) < 0) {
                tvTime.setText("Event ended...");
            }
            else {
                tvTime.setText(DateUtils.getBuildTimeString(currentEvent.getStartTime() + currentEvent.getDuration() - (currentEvent.getServerTime() + timePassedInScreen)));
            }

            // After the end is reached the loop keeps reposting and rewriting the same text until
            // the view is destroyed or the fragment detaches.
            timePassedInScreen += ArmyManager.SECOND;
            eventEndCountDownHandler.postDelayed(this, ArmyManager.SECOND);
        }
    };

    /**
     * Counts down to the start as start − (serverTime + timePassedInScreen). Example: start 10000,
     * serverTime 4000, elapsed 2000 gives 4000 left.
     */
    private Runnable nextEventStartCountDownRunner = new Runnable()
    {
        public void run()
        {
            if(EventsActiveFragment.this.getActivity() == null)
            {
                return;
            }

            nextEventTimeContainer.setVisibility(View.VISIBLE);
            if(currentEvent.getStartTime() - (currentEvent.getServerTime() + timePassedInScreen) < 0) {
                tvNextEventTime.setText("Starting soon...");
            }
            else {
                tvNextEventTime.setText(DateUtils.getBuildTimeString(currentEvent.getStartTime() - (currentEvent.getServerTime() + timePassedInScreen)));
            }

            timePassedInScreen += ArmyManager.SECOND;
            nextEventStartCountDownHandler.postDelayed(this, ArmyManager.SECOND);
        }
    };

    public EventsActiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        initUI();

        // Read after initUI has bound the views. The cast requires the host to be EventsActivity,
        // which sets this field in its fetch callback before initTabs builds the pager.
        currentEvent = ((EventsActivity) getActivity()).currentEvent;

        // Reset so that a recreated view counts from the event's server time again instead of
        // carrying over the old offset.
        timePassedInScreen = 0;
        if(currentEvent == null) {
            handleNoFutureEventsAndNoLastCompleted();
            return;
        }

        // Any status other than these three leaves every container hidden, as initUI set them.
        if(currentEvent.getEventStatus() == EventsManager.EventStatus.COMPLETED) {
            handleNoFutureEventsWithLastCompleted(currentEvent);
        }
        else if(currentEvent.getEventStatus() == EventsManager.EventStatus.SCHEDULED) {
            handleScheduledEvent(currentEvent);
        }
        else if(currentEvent.getEventStatus() == EventsManager.EventStatus.RUNNING) {
            handleRunningEvent(currentEvent);
        }
    }

    @Override
    public void onDestroyView() {
        // Either handler is null if its countdown was never started for this event.
        if(eventEndCountDownHandler != null) {
            eventEndCountDownHandler.removeCallbacks(startEventCountDownRunner);
        }
        if(nextEventStartCountDownHandler != null) {
            nextEventStartCountDownHandler.removeCallbacks(nextEventStartCountDownRunner);
        }
        super.onDestroyView();
    }

    /**
     * Shows the Coming soon panel and still loads the leaders of the event before this one.
     */
    private void handleNoFutureEventsWithLastCompleted(Event event) {
        eventsContainer.setVisibility(View.GONE);
        noActiveEventContainer.setVisibility(View.VISIBLE);
        tvNextEventTime.setText("Coming soon...");
        handleCompletedEvent(event);
    }

    private void handleNoFutureEventsAndNoLastCompleted() {
        eventsContainer.setVisibility(View.GONE);
        noActiveEventContainer.setVisibility(View.VISIBLE);
        tvNextEventTime.setText("Coming soon...");
    }

    /**
     * Must run before any handle method, since they all use the fields bound here; getView is
     * non-null inside onViewCreated.
     */
    private void initUI() {
        eventsContainer = getView().findViewById(R.id.eventsContainer);
        noActiveEventContainer = getView().findViewById(R.id.noActiveEventContainer);
        pbMainLoading = getView().findViewById(R.id.pbMainLoading);

        eventsContainer.setVisibility(View.GONE);
        noActiveEventContainer.setVisibility(View.GONE);
        pbMainLoading.setVisibility(View.GONE);


        pbCompletedEventWinnerLoading = getView().findViewById(R.id.pbCompletedEventWinnerLoading);
        pbCompletedEventWinnerLoading.setVisibility(View.GONE);
        completedEventWinnersListView = (ListView) getView().findViewById(R.id.completedEventWinnersListView);
        completedEventWinnersListView.setVisibility(View.GONE);

        flNoParticipants = getView().findViewById(R.id.flNoParticipants);
        flNoParticipants.setVisibility(View.GONE);

        tvTime = (TextView) getView().findViewById(R.id.tvTime);
        tvNextEventTime = (TextView) getView().findViewById(R.id.tvNextEventTime);

        timeContainer = getView().findViewById(R.id.timeContainer);
    }


    private void handleScheduledEvent(Event event) {
        eventsContainer.setVisibility(View.GONE);
        noActiveEventContainer.setVisibility(View.VISIBLE);

        // This field is only looked up here, and this is the only path that starts
        // nextEventStartCountDownRunner, which uses it.
        nextEventTimeContainer = getView().findViewById(R.id.nextEventTimeContainer);
        nextEventTimeContainer.setVisibility(View.INVISIBLE);

        startNextEventStartCountDown();
        // The scheduled event's previousEventId is what selects the leaderboard shown under it.
        handleCompletedEvent(event);

    }

    private void handleRunningEvent(Event event) {
        eventsContainer.setVisibility(View.VISIBLE);
        noActiveEventContainer.setVisibility(View.GONE);

        TextView tvType = (TextView) getView().findViewById(R.id.tvType);
        // Other types, such as EVENT_COUNTRY, leave tvType with its layout text.
        if(event.getEventType() == EventsManager.EventType.EVENT_COLONY) {
            tvType.setText(COLONY_MEDAL_EVENT);
        }
        else if(event.getEventType() == EventsManager.EventType.EVENT_CLAN) {
            tvType.setText(CLAN_MEDAL_EVENT);
        }
        TextView tvName = (TextView) getView().findViewById(R.id.tvEventName);
        tvName.setText(event.getName());
        TextView tvDescription = (TextView) getView().findViewById(R.id.tvEventDescription);
        tvDescription.setText(event.getDescription());

        timeContainer.setVisibility(View.INVISIBLE);
        startEventEndCountDown();
        TextView eventAwardLabel = (TextView) getView().findViewById(R.id.awardType);
        eventAwardLabel.setText(EventsManager.getAwardTypeString(event.getAwardType()));
        EventsManager.updateMedalsView(getView(), event);
    }

    private void startEventEndCountDown() {
        // A new handler is created each time; the runner reposts through this static field, so it
        // follows the latest assignment.
        eventEndCountDownHandler = new Handler();
        eventEndCountDownHandler.postDelayed(startEventCountDownRunner, ArmyManager.SECOND);
    }

    private void startNextEventStartCountDown() {
        nextEventStartCountDownHandler = new Handler();
        nextEventStartCountDownHandler.postDelayed(nextEventStartCountDownRunner, ArmyManager.SECOND);
    }

    private void checkFirstTimeTaskForce() {

        // The tutorial dialog appears until the player taps OK, which stores and saves the flag.
        // Cancel leaves the flag unset, so the dialog shows again next time.
        if(!TutorialManager.getTutorialValue("WAR_LOG")) {
            String title = "WAR LOG";
            String line1 = "This is your war log.";
            String line3 = "All attacks and explorations reports will be sent here. On the GLOBAL NEWS tab you will see global wars and events happening.";
            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), title, line1,  line3, -1, false, true, "OK", null, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    TutorialManager.setTutorialValue("WAR_LOG", true);
                    TutorialManager.saveOnLocal(getActivity());
                }
                @Override
                public void onCancel() {
                }
            }, false);
        }
    }

    private void handleCompletedEvent(Event event) {
        getCompletedEventsFromServer(event);
    }

    private void getCompletedEventsFromServer(final Event event) {
        pbCompletedEventWinnerLoading.setVisibility(View.VISIBLE);

        // With no previous event there is nothing to request, so it goes straight to the
        // no-participants panel.
        if(event.getPreviousEventId() == null) {
            pbCompletedEventWinnerLoading.setVisibility(View.GONE);

            showNoParticipants();
            return;
        }

        RemoteService.getInstance().getEventsServiceApi().getEventLeaders(ArmyManager.army.getAccessToken(), event.getPreviousEventId(), new Callback<List<EventScore>>() {
            @Override
            public void success(List<EventScore> leaders, Response response) {
                // The response can come back after the view or activity is gone.
                if(getView() == null || getActivity() == null) {
                    return;
                }
                pbCompletedEventWinnerLoading.setVisibility(View.GONE);

                // A null list and an empty list are handled the same way.
                if(leaders == null || leaders.size() == 0) {
                    showNoParticipants();
                    return;
                }
                // Uses the previous award type, because the leaders listed belong to the previous
                // event.
                populateListView(leaders, event.getPreviousAwardType());
            }

            @Override
            public void failure(RetrofitError error) {
                pbCompletedEventWinnerLoading.setVisibility(View.GONE);
                // The toast needs an attached activity; the failure is logged either way.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Get event leaders failed. Try again later...", Toast.LENGTH_LONG).show();
                }
                Log.i("EVENTS", "get event leaders failed! " + error.getMessage());
            }
        });
    }

    private void showNoParticipants() {
        completedEventWinnersListView.setVisibility(View.GONE);
        flNoParticipants.setVisibility(View.VISIBLE);
    }

    private void populateListView(List<EventScore> leaders, EventsManager.AwardType awardType) {
        completedEventWinnersListView.setVisibility(View.VISIBLE);
        // A new adapter is built per fetch, bound to that response's list and award type.
        completedEventWinnersItemsAdapter = new CompletedEventWinnersItemAdapter(getActivity(), leaders, awardType);

        completedEventWinnersListView.setAdapter(completedEventWinnersItemsAdapter);
        completedEventWinnersItemsAdapter.notifyDataSetChanged();

        onItemClick(completedEventWinnersListView);

        completedEventWinnersListView = (ListView) getView().findViewById(R.id.enemiesListView);

    }

    /**
     * Linear scan of ArmyManager.armyItems comparing ids with the army's id. Returns the index of
     * the first match, or -1 if none matches.
     */
    private int findPositionOfMe() {
        int index = 0;
        for (ArmyItem armyItem : ArmyManager.armyItems) {
            if (armyItem.getId().equals(ArmyManager.army.getId())) {
                return index;
            }
            index++;
        }
        // not found
        return -1;
    }

    private void onItemClick(ListView listView) {
    }
}
