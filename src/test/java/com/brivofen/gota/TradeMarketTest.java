/*
 * Tests the trade market screen against the game server with two colonies. In setup a seller
 * colony posts an offer of 2 Diamonds for 3 Iron, and then a second colony is created. One test
 * takes that offer: the Iron is paid at once and the Diamonds arrive after the server answers. The
 * other test is refused for lacking Timber, then posts and cancels its own offer, checking that
 * the Timber is held and later given back. JobArmy.reset runs after each test.
 */
package com.brivofen.gota;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.MarketItem;
import com.brivofen.gota.vo.server.NaturalResource;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeMarketTest {

    /**
     * The offer as the server returned it, carrying the id the first test looks for in the list.
     */
    private MarketItem offer;

    @Before
    public void createArmies() throws Exception {
        Army seller = JobArmy.create("Seller Colony");
        ArmyItem initiator = new ArmyItem();
        initiator.setId(seller.getId());
        initiator.setName(seller.getName());
        MarketItem item = new MarketItem();
        item.setInitiator(initiator);
        item.setGivestUnit("Diamonds");
        item.setGivesAmount(2);
        item.setNeedsUnit("Iron");
        item.setNeedsAmount(3);
        item.setDate(new Date().getTime());
        Answer<MarketItem> created = new Answer<MarketItem>();
        RemoteService.getInstance().getMarketServiceApi().createMarketItem(item, seller.getAccessToken(), created);
        // The created offer is awaited before the second colony is made, so the offer exists on
        // the server when a test opens the market.
        offer = created.await();
        JobArmy.create("Trader Colony");
    }

    @After
    public void resetArmy() {
        JobArmy.reset();
    }

    @Test
    public void anotherColonysOfferIsTraded() throws Exception {
        NaturalResource iron = ArmyManager.getNaturalResourceByName("Iron");
        final NaturalResource diamonds = ArmyManager.getNaturalResourceByName("Diamonds");
        float ironOwned = iron.getAmount();
        final float diamondsOwned = diamonds.getAmount();
        final TradeMarketActivity activity = Robolectric.buildActivity(TradeMarketActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.marketItemsList);
        // The list loads asynchronously; the wait holds until the adapter exists and contains this
        // offer's id, so no missing row is read.
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && position(list, offer.getId()) >= 0;
            }
        });

        View row = list.getAdapter().getView(position(list, offer.getId()), null, list);
        // The given unit's name is shown in upper case, and both unit icons must resolve to
        // drawables.
        assertEquals("DIAMONDS", ((TextView) row.findViewById(R.id.tvGivesUnitName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.ivGivesUnit)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.ivNeedsUnit)).getDrawable());

        // Tapping the row opens a confirm dialog. OK takes the 3 Iron on the client at once, while
        // the 2 Diamonds are credited only after the server answers, which is why that check
        // waits.
        shadowOf(list).performItemClick(position(list, offer.getId()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(ironOwned - 3, iron.getAmount(), 0.001);
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return diamonds.getAmount() == diamondsOwned + 2;
            }
        });
    }

    @Test
    public void offerIsRefusedWhenShortThenAddedAndCancelled() throws Exception {
        final NaturalResource timber = ArmyManager.getNaturalResourceByName("Timber");
        final float owned = timber.getAmount();
        final TradeMarketActivity activity = Robolectric.buildActivity(TradeMarketActivity.class).setup().get();

        JobArmy.click(activity, R.id.btnAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etGivesAmount)).setText(String.valueOf((int) owned + 1));
        ((EditText) add.findViewById(R.id.etNeedsAmount)).setText("3");
        add.findViewById(R.id.btnOk).performClick();
        assertEquals("You don't have enough Timber!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        ((EditText) add.findViewById(R.id.etGivesAmount)).setText("4");
        // Once accepted, the dialog closes and the 4 Timber leave stock at once, before the offer
        // is listed.
        add.findViewById(R.id.btnOk).performClick();
        assertFalse(add.isShowing());
        assertEquals(owned - 4, timber.getAmount(), 0.001);
        final ListView list = activity.findViewById(R.id.marketItemsList);
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && mine(list) >= 0;
            }
        });

        // Cancelling the colony's own offer returns the 4 held Timber after the server confirms,
        // restoring the first amount.
        shadowOf(list).performItemClick(mine(list));
        Dialog action = ShadowDialog.getLatestDialog();
        action.findViewById(R.id.btnCancel).performClick();
        GameServerTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timber.getAmount() == owned;
            }
        });
    }

    /**
     * Linear search by server id; -1 when absent, which the wait treats as not yet loaded.
     */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((MarketItem) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the first offer whose initiator is the current army; offers with no initiator are
     * skipped, and -1 means none yet.
     */
    private static int mine(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MarketItem item = (MarketItem) list.getAdapter().getItem(i);
            if (item.getInitiator() != null && ArmyManager.army.getId().equals(item.getInitiator().getId())) {
                return i;
            }
        }
        return -1;
    }
}
