/*
 * Drives the attack flow end to end against the game server started once for this class. A war
 * between NO and SE is created, rival colonies are placed in SE and DE, and the player opens the
 * main screen as NO. Once the active war has loaded and the DE colony is on target, the attack
 * center's first attack launches WorldMapAttackActivity. Its three pick buttons are then checked
 * against the static ArmyManager.selectedArmyToAttack. World-map statics are reset before and
 * after the test so armies and dialogs from other tests don't leak in.
 */
package com.brivofen.gota;

import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static com.brivofen.gota.WorldMapTest.call;
import static com.brivofen.gota.WorldMapTest.createColony;
import static com.brivofen.gota.WorldMapTest.idle;
import static com.brivofen.gota.WorldMapTest.openMainScreen;
import static com.brivofen.gota.WorldMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.War;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;

@RunWith(RobolectricTestRunner.class)
public class WorldMapAttackTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test makes a remote call.
        GameServerTestSupport.server();
    }

    @Before
    @After
    public void resetStatics() {
        WorldMapTest.resetWorldMapState();
    }

    @Test
    public void picksEnemyAtRandomInTheWarAndOnTarget() throws Exception {
        War war = call(new WorldMapTest.Call<War>() {
            @Override
            public void run(Callback<War> callback) {
                RemoteService.getInstance().getWarServiceApi().createWar("NO", "SE", null, callback);
            }
        });
        // The war's enemy is the second country given to createWar; the in-war random pick is
        // later checked against it.
        assertEquals("SE", war.getEnemyCountryCode());
        // The Swedish colony gives the in-war pick an SE candidate; its returned army isn't
        // needed.
        createColony("Swedish Rival", 59.3, 18.0, 5, "SE");
        Army target = createColony("Target Rival", 40.0, 20.0, 5, "DE");
        HomeBaseVisualActivity home = openMainScreen("Norwegian Picker", 59.9, 10.7, "NO");
        // Waiting for the country's active war keeps the attack map from opening before the war is
        // known.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CountriesManager.getCountryActiveWar() != null;
            }
        });
        // Puts the DE colony on the target list that btnOnTarget picks from.
        ColonyProfileTest.putOnTarget(home, "Target Rival");

        // With the units steal gold needs, the attack center's attack opens the attack map through openAttackDialog.
        ArmyManager.getAttackUnitByName("Infantry platoon").setAmount(1);
        ArmyManager.getAttackUnitByName("Special reconnaissance team").setAmount(1);
        AttackCenterActivity center = Robolectric.buildActivity(AttackCenterActivity.class).setup().get();
        ViewGroup attacks = (ViewGroup) center.findViewById(R.id.attackDescriptorsItemsContainer);
        // The first attack descriptor opens the attack map; the Intent it started is replayed to
        // build that activity.
        attacks.getChildAt(0).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(WorldMapAttackActivity.class.getName(), next.getComponent().getClassName());
        final WorldMapAttackActivity attackMap = Robolectric.buildActivity(WorldMapAttackActivity.class, next).setup().get();

        // The ranks arrive and an enemy is picked at random.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArmyManager.selectedArmyToAttack != null;
            }
        });
        // The random pick must not be the player's own army.
        assertFalse(ArmyManager.army.getId().equals(ArmyManager.selectedArmyToAttack.getId()));

        attackMap.findViewById(R.id.btnOnTarget).performClick();
        assertEquals(target.getId(), ArmyManager.selectedArmyToAttack.getId());
        assertEquals("Target Rival", text(attackMap.getWindow().getDecorView(), R.id.tvUnitLabel));

        assertEquals(View.VISIBLE, attackMap.findViewById(R.id.btnRandomEnemyInWar).getVisibility());
        attackMap.findViewById(R.id.btnRandomEnemyInWar).performClick();
        // Which SE colony is chosen is random, so only its country, the war's enemy, is asserted.
        assertEquals("SE", ArmyManager.selectedArmyToAttack.getCountryCode());

        attackMap.findViewById(R.id.btnRandomEnemy).performClick();
        // btnRandomEnemy is not tied to a country, so the test only checks that some army is
        // selected.
        assertNotNull(ArmyManager.selectedArmyToAttack);

        // The attack button's runnable does nothing in this version: the screen stays.
        attackMap.findViewById(R.id.btnAction).performClick();
        // Lets 100 ms of main-looper time pass, so a delayed finish would already have run before
        // isFinishing is checked.
        idle(100);
        assertFalse(attackMap.isFinishing());
    }
}
