/*
 * Shows the attack result layout and, when leaving through gotoAttackCenter, flags army ranks for
 * refresh on every third successful attack.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.DestroyedItemsAdapter;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.DirtyManager;

public class AttackResultActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Ranks are flagged dirty when the successful attack total is a multiple of this.
     */
    public static final int NUMBER_OF_ATTACKS_TO_UPDATE_RANKS = 3;
    private ListView destroyedListView;
    private DestroyedItemsAdapter destroyedItemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack_power_points);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void gotoAttackCenter() {
        // update army ranks every several attacks
        if ((ArmyManager.army.getTotalSuccessfullAttacks() % NUMBER_OF_ATTACKS_TO_UPDATE_RANKS) == 0) {
            DirtyManager.updateRanks = true; // mark ranks as dirty
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
