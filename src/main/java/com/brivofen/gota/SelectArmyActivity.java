/*
 * Shows a slice of the ranking list around the player's own army. Ranks are fetched from the
 * server only when ArmyManager has no cached list. A fetched list is stored in
 * ArmyManager.armyItems, and getArmyItemsAroundMe reads that static field, so the cache must be
 * set before populateListView runs. The slice holds up to 22 entries starting up to 10 places
 * above the player. The current on-target army is added at the front or the end when it lies
 * outside that slice. The view flipper shows child 0 while a request is pending and child 1 once
 * it ends.
 */
package com.brivofen.gota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivofen.gota.adapters.RanksItemAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectArmyActivity extends AppCompatActivity {

    public ListView enemiesListView = null;
    public ListView onTargetListView = null;
    private RanksItemAdapter enemiesItemsAdapter = null;
    private RanksItemAdapter onTargetItemsAdapter = null;
    private TextView attackingTextView;
    private FrameLayout attackingContainer;

    private ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_army);
        // Binds viewFlipper, which both branches below use.
        updateUI();
        // Cached ranks are reused. The server is asked only when nothing is cached yet.
        if (ArmyManager.armyItems == null) {
            getRanksFromServer();
        } else {
            populateListView(ArmyManager.armyItems);
        }
        // Any track already playing is stopped before the calm background track starts.
        MediaManager.getInstance().stop();
        MediaManager.getInstance().play(this, MediaManager.FX_VERY_CALM_BACKGROUND, true);
    }

    private void updateUI() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        attackingContainer = (FrameLayout) findViewById(R.id.attackingContainer);
        attackingTextView = (TextView) findViewById(R.id.attackingTextView);
        final Typeface warTypeFace = Typeface.createFromAsset(getAssets(), "WeekendWarrior.ttf");
        attackingTextView.setTypeface(warTypeFace);
        attackingContainer.setVisibility(View.GONE);
    }

    private void getRanksFromServer() {
        // Child 0 stays on screen until the callback switches to child 1.
        viewFlipper.setDisplayedChild(0);
        // Stays null when there is no on-target army. Otherwise it holds the id of the first
        // on-target army, which is sent with the request.
        String onTarget = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            onTarget = OnTargetManager.armyItems.get(0).getId();
        }
        RemoteService.getInstance().getRanksServiceApi()
                .getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), onTarget, new Callback<List<ArmyItem>>() {
                    @Override
                    public void success(List<ArmyItem> armyItems, Response response) {
                        viewFlipper.setDisplayedChild(1);

                        // The cache must be set before populateListView, because findPositionOfMe
                        // and getArmyItemsAroundMe read ArmyManager.armyItems.
                        ArmyManager.armyItems = armyItems;
                        populateListView(armyItems);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The flipper leaves child 0 on failure too. The list just stays unfilled
                        // and the error is logged.
                        viewFlipper.setDisplayedChild(1);
                        Log.i("RANKS", "get ranks failed! " + error.getMessage());
                    }
                });
    }

    private void populateListView(List<ArmyItem> ranks) {
        viewFlipper.setDisplayedChild(1);
        enemiesListView = (ListView) findViewById(R.id.enemiesListView);

        // The adapter receives the slice around the player rather than the full ranking.
        enemiesItemsAdapter = new RanksItemAdapter(this, getArmyItemsAroundMe());
        enemiesListView.setAdapter(enemiesItemsAdapter);
        enemiesItemsAdapter.notifyDataSetChanged();
        onItemClick(enemiesListView);
        enemiesListView = (ListView) findViewById(R.id.enemiesListView);

    }

    /**
     * Returns the index of the player's own army in the cached ranks, matched by id, or -1 when it
     * is absent.
     */
    private int findPositionOfMe() {
        int index = 0;
        for (ArmyItem armyItem : ArmyManager.armyItems) {
            if (armyItem.getId().equals(ArmyManager.army.getId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Builds the slice shown in the list and also stores it in ArmyManager.armyItemsAroundMe,
     * which is reset at the start of each call.
     */
    private List<ArmyItem> getArmyItemsAroundMe() {
        List<ArmyItem> myRankArmyItems = new ArrayList<>();
        ArmyManager.armyItemsAroundMe = new ArrayList<>();

        // take a slice of the ranks starting up to 10 places above my own position
        int myPosition = findPositionOfMe();
        // Clamped at 0. Position 15 starts at 5, while position 4 or the not-found value -1 starts
        // at 0.
        int startPos = myPosition - 10 < 0 ? 0 : myPosition - 10;
        for (int i = startPos; i < ArmyManager.armyItems.size(); i++) {
            myRankArmyItems.add(ArmyManager.armyItems.get(i));
            // The item is added before the check, so the loop stops after index startPos+21.
            // Starting at 5, indices 5 to 26 are taken, which is 22 items, or fewer if the list
            // ends sooner.
            if (i > startPos + 20) {
                break;
            }
        }

        ArmyItem targetServerArmyItem = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            // The target is looked up in the full ranking first. If it is not there, it is never
            // added.
            targetServerArmyItem = isContainsArmy(OnTargetManager.armyItems.get(0).getId(), ArmyManager.armyItems);
        }
        Boolean isContainsOnTarget = targetServerArmyItem != null ? true : false;

        if (targetServerArmyItem != null) {
            // Rechecks the target against the slice itself. Only a target missing from the slice
            // goes through the placement below.
            isContainsOnTarget = isContainsArmy(targetServerArmyItem.getId(), myRankArmyItems) != null ? true : false;
        }
        // on target is NOT in the list of players around me.
        if (!isContainsOnTarget && targetServerArmyItem != null) {

            // The slice has at least one item here, because the target was found in the full list
            // and startPos never passes the last index.
            long minRank = myRankArmyItems.get(0).getRank();
            long maxRank = myRankArmyItems.get(myRankArmyItems.size() - 1).getRank();

            // A target ranked below the slice's first rank goes in front. One above the last rank
            // goes at the end. A target between the two is left out.
            if (targetServerArmyItem.getRank() < minRank) {
                ArmyManager.armyItemsAroundMe.add(targetServerArmyItem);
                ArmyManager.armyItemsAroundMe.addAll(myRankArmyItems);

            } else if (targetServerArmyItem.getRank() > maxRank) {
                ArmyManager.armyItemsAroundMe.addAll(myRankArmyItems);
                ArmyManager.armyItemsAroundMe.add(targetServerArmyItem);
            } else {
                ArmyManager.armyItemsAroundMe.addAll(myRankArmyItems);
            }


        } else {
            ArmyManager.armyItemsAroundMe.addAll(myRankArmyItems);
        }


        return ArmyManager.armyItemsAroundMe;
    }

    /**
     * Returns the first item whose id equals the given string, or null if none does. Both callers
     * pass an army id.
     */
    private ArmyItem isContainsArmy(String accessToken, List<ArmyItem> armyItems) {
        for (ArmyItem armyItem : armyItems) {
            if (armyItem.getId().equals(accessToken)) {
                return armyItem;
            }
        }
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void onItemClick(final ListView listView) {

    }
}
