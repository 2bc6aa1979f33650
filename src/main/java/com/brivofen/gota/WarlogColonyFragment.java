/*
 * Shows the player's attack and exploration reports from the shared WarLogManager.warLog list as
 * the Task Force tab of the war log. The view's ViewFlipper shows the list at child 0 and the
 * empty state at child 1, and the choice is made once when the view is created. A tapped entry is
 * looked up by position in that same list and opened in one of three dialogs: explore results, a
 * shield notice or attack results. The entry is then marked read through WarLogManager. A
 * first-visit tutorial dialog and a tutorial mission flag are stored through TutorialManager.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.WarLogItemsAdapter;
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.colony.dialogs.AttackResultsDialog;
import com.brivofen.gota.colony.dialogs.ExploreResultsDialog;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.client.ExploredLocation;
import com.brivofen.gota.vo.server.Attack;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * A simple {@link Fragment} subclass.
 */
public class WarlogColonyFragment extends Fragment {

    private WarLogItemsAdapter warLogItemsAdapter;
    private ListView warLogListView;
    private ViewFlipper viewFlipper;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    public WarlogColonyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null here because a fragment is attached to its activity before
        // onCreate runs.
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the ViewPager adds the page view itself.
        return inflater.inflate(R.layout.fragment_warlog_colony, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI();

        //check tutorial
        checkFirstTimeTaskForce();
    }

    private void initUI() {
        final MKLoader pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        // Reset to the list child each time the view is created; the empty case switches it below.
        viewFlipper.setDisplayedChild(0);

        // A null or empty log shows the empty-state child and leaves the list without an adapter.
        if (WarLogManager.warLog != null && WarLogManager.warLog.size() > 0) {
            warLogListView = (ListView) getView().findViewById(R.id.warLogListView);
            warLogItemsAdapter = new WarLogItemsAdapter(getActivity(), WarLogManager.warLog, new WarLogClickCallBack() {
                @Override
                public void click(int position, View view) {
                    // The position is used as an index into the same list that was passed to the
                    // adapter, so the two must stay in the same order for the right event to open.
                    Event event = WarLogManager.warLog.get(position);

                    if (event.getAttack() == null) {
                        //is explore
                        ExploredLocation exploredLocation = event.getExploredLocation();
                        ExploreResultsDialog.show(getActivity(), exploredLocation, new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        //mark as read
                        WarLogManager.markRead(getActivity(), event);
                    } else {
                        // A result of exactly "SHIELD" means the task force never reached its
                        // target, so a plain text dialog replaces the results dialog. For an enemy
                        // named Vex the body reads "Your task force was blocked by Vex's shield."
                        if (event.getAttack().getAttackResult().getResult().equals("SHIELD")) {
                            //shield used
                            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "TASK FORCE REPORT",
                                    "Task force blocked by shield.",
                                    String.format("Your task force was blocked by %s's shield.",
                                            event.getAttack().getEnemyName()), -1, false, false, null, null, null, false);

                            WarLogManager.markRead(getActivity(), event);
                        } else {
                            Attack attack = event.getAttack();
                            AttackResultsDialog.show(getActivity(), attack, new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                            WarLogManager.markRead(getActivity(), event);

                            // Opening a full attack report while the log holds exactly one entry
                            // completes MISSION_11. Writing the flag again is harmless, but the
                            // analytics event is sent again on each such tap.
                            if (WarLogManager.warLog.size() == 1) {
                                TutorialManager.setTutorialValue("MISSION_11", true);
                                TutorialManager.saveOnLocal(getActivity());

                                AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT,
                                        AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_11");
                            }
                        }
                    }
                }

                @Override
                public void refresh() {

                }
            });

            warLogListView.setAdapter(warLogItemsAdapter);
            warLogItemsAdapter.notifyDataSetChanged();
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    private void checkFirstTimeTaskForce() {
        // Runs on every view creation. Only onOk stores the WAR_LOG flag, so the dialog reappears
        // until the player confirms it.
        if (!TutorialManager.getTutorialValue("WAR_LOG")) {
            DialogManager.showGeneralDialog(getActivity(), getLayoutInflater(), "WAR LOG", "This is your war log.",
                    "All attacks and explorations reports will be sent here. On the GLOBAL NEWS" +
                            " tab you will see global wars and events happening.", -1, false, true, "OK",
                    null, new GeneralDialogCallBack() {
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
}
