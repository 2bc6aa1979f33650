/*
 * Lists the player's country wars fetched from the events service and lets the player start a new
 * one. onViewCreated runs refreshUI, which requests WAR events for the army's country, then either
 * fills a WarItemsAdapter or flips to the empty panel, and wires the new-relationship button.
 * startRefreshTimer then posts a one-second runnable that redraws the adapter until onDestroyView
 * removes it. currentEvents holds the last non-empty fetch and is handed to the start-war dialog.
 * A successful add dismisses that dialog and calls refreshUI again.
 */
package com.brivofen.gota;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarItemsAdapter;
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.StartWarDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.Event;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiplomacyWarsFragment extends Fragment {
    /**
     * Replaced by a new adapter on every non-empty fetch; the timer redraws whichever adapter is
     * current at each tick.
     */
    private WarItemsAdapter itemsAdapter;
    private ListView listView;
    private ViewFlipper viewFlipper;
    private AlertDialog startWarDialog;
    private List<Event> currentEvents;
    private Handler refreshHandler;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reposts itself every ArmyManager.SECOND and only calls notifyDataSetChanged, so the rows are
     * rebound each tick without a new server request.
     */
    private Runnable refreshRunner = new Runnable(){
        public void run() {
            if (itemsAdapter != null) {
                itemsAdapter.notifyDataSetChanged();
            }
            // Depends on onDestroyView removing pending posts before it nulls refreshHandler, so
            // no tick should run against a null handler.
            refreshHandler.postDelayed(this, ArmyManager.SECOND);
        }
    };

    public DiplomacyWarsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diplomacy_wars, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        refreshUI();
        startRefreshTimer();
    }

    @Override
    public void onDestroyView() {
        // Removing callbacks ends the self-reposting loop. Nulling the handler lets
        // startRefreshTimer create a fresh one when the view is created again.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunner);
            refreshHandler = null;
        }
        super.onDestroyView();
    }

    private void refreshUI() {
        // refreshUI is also reached from the adapter's refresh callback and from the add-event
        // success callback, either of which can fire after the view is gone.
        if (getView() == null) {
            return;
        }
        MKLoader pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        // Child 0 stays up while the request is in flight. Child 1 is shown both for an empty
        // result and for a failed request.
        viewFlipper.setDisplayedChild(0);

        final LinearLayout infoContainer = (LinearLayout) getView().findViewById(R.id.infoContainer);
        final FrameLayout loadingContainer = (FrameLayout) getView().findViewById(R.id.loadingContainer);
        // The double-brace initializer builds a one-element type filter holding only WAR, scoped
        // to the army's country code.
        RemoteService.getInstance().getEventsServiceApi().getEvents(ArmyManager.army.getAccessToken(), new ArrayList<EventsManager.EventType>() {{
            add(EventsManager.EventType.WAR);
        }}, ArmyManager.army.getCountryCode(), new Callback<List<Event>>() {
            @Override
            public void success(List<Event> events, Response response) {
                // The network callback can arrive after the view was destroyed, and every line
                // below needs the view.
                if (getView() == null) {
                    return;
                }
                // if there is wars
                if (events.size() > 0) {
                    // Only set when wars exist. An empty result clears it back to null, as on the
                    // first load. The start-war dialog receives this list.
                    currentEvents = events;
                    listView = (ListView) getView().findViewById(R.id.listView);
                    final List<Event> finalEvents = events;
                    // The adapter's refresh callback re-runs refreshUI, which is a full refetch
                    // rather than a redraw.
                    itemsAdapter = new WarItemsAdapter(getActivity(), events, new WarLogClickCallBack() {
                        @Override
                        public void click(int index, View view) {
                            Event currentEvent = finalEvents.get(index);
                        }

                        @Override
                        public void refresh() {
                            refreshUI();
                        }
                    });
                    listView.setAdapter(itemsAdapter);
                    itemsAdapter.notifyDataSetChanged();
                }
                // show that for now there are no wars
                else {
                    currentEvents = null;
                    pbLoading.setVisibility(View.GONE);
                    viewFlipper.setDisplayedChild(1);
                }
                // Both branches end here, revealing the info panel and hiding the loading overlay.
                infoContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                viewFlipper.setDisplayedChild(1);
            }
        });
        // setOnClickListener replaces any earlier listener, so repeated refreshUI calls leave
        // exactly one handler on the button.
        Button btnNewRelationship = (Button) getView().findViewById(R.id.btnNewRelationship);
        btnNewRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open a dialog to pick a country to start relationship with
                startWarDialog = DialogManager.openStartWarDialog(getActivity().getLayoutInflater(),
                        getActivity(),
                        currentEvents,
                        new StartWarDialogCallBack() {
                            @Override
                            public void onOk(final CountryDescriptor countryDescriptor) {
                                // The request is built as a SCHEDULED WAR event with a
                                // MEDAL_OF_HONOR award. The two countries and the initiator go
                                // into the properties map below.
                                Event newEvent = new Event("RELATIONSHIP_INITIATED",
                                        EventsManager.EventStatus.SCHEDULED,
                                        EventsManager.EventType.WAR,
                                        "RELATIONSHIP",
                                        "RELATIONSHIP_DESCRIPTION",
                                        EventsManager.AwardType.MEDAL_OF_HONOR);
                                // 1000 * 60 * 60 * 24 = 86,400,000, the number of milliseconds in
                                // 24 hours.
                                newEvent.setDuration(1000 * 60 * 60 * 24);
                                // A fresh empty map is set so the three puts below do not depend
                                // on what the constructor initialised.
                                newEvent.setProperties(new ArrayMap<>());
                                newEvent.getProperties().put("attackerCountryCode", ArmyManager.army.getCountryCode());
                                newEvent.getProperties().put("enemyCountryCode", countryDescriptor.getCode());
                                newEvent.getProperties().put("initiatorId", ArmyManager.army.getId());

                                RemoteService.getInstance().getEventsServiceApi().addEvent(ArmyManager.army.getAccessToken(),
                                        newEvent, new Callback<Event>() {
                                            @Override
                                            public void success(Event event, Response response) {
                                                // A success response can still carry FAILED status.
                                                // It gets the same toast as a transport failure, and
                                                // the early return leaves the dialog open so the
                                                // player can retry.
                                                if(event.getEventStatus().equals(EventsManager.EventStatus.FAILED))
                                                {
                                                    Toast.makeText(getActivity(), "Add relationship failed! Try again later...",Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // show a message
                                                CommonlDialogs.showGeneralMessageToast(getActivity(), "Relationship started successfully!");

                                                // refresh the wars
                                                startWarDialog.dismiss();
                                                // Refetches the list so the newly added war appears.
                                                refreshUI();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Toast.makeText(getActivity(), "Add relationship failed! Try again later...",Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });

    }

    /**
     * Creates the handler only on the first call. A later call while the loop is running returns,
     * so at most one refresh loop exists per view.
     */
    private void startRefreshTimer() {
        if (refreshHandler == null) {
            refreshHandler = new Handler();
        } else {
            // already started
            return;
        }
        // The first tick comes one SECOND after the view is created, not immediately.
        refreshHandler.postDelayed(refreshRunner, ArmyManager.SECOND);
    }
}
