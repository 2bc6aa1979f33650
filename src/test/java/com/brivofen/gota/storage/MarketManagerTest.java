/*
 * Drives MarketManager's add, cancel and trade calls against a game server started through
 * GameServerTestSupport, with armies registered by ServerArmies.create. Add and trade take their
 * amount from ArmyManager.army as soon as the call is made. Successes come back through the shared
 * GeneralDialogCallBack, whose onOk calls are counted in oks. awaitOks and idleUntil wait for the
 * server's answer before amounts are checked again. A refused trade gives the deducted amount back
 * without calling onOk.
 */
package com.brivofen.gota.storage;

import com.brivofen.gota.GameServerTestSupport.Answer;
import static com.brivofen.gota.GameServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.MarketItem;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Market trades against the stand-in server: amounts move when a request is sent and are given
 * back when the server refuses it. Every army starts with 10 of each natural resource.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {

    private FragmentActivity activity;
    /**
     * Counts successes across the whole test, onOk calls plus the seller's create callback in the
     * trade test, so each awaited total is cumulative.
     */
    private final AtomicInteger oks = new AtomicInteger();
    private final GeneralDialogCallBack callBack = new GeneralDialogCallBack() {
        @Override
        public void onOk() {
            oks.incrementAndGet();
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void openMarket() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void resetArmy() {
        ArmyManager.army = null;
    }

    private static float amount(String resource) {
        return ArmyManager.getNaturalResourceByName(resource).getAmount();
    }

    /**
     * Hands idleUntil a condition that holds once oks reaches count, so assertions after it see
     * the server's answer applied.
     */
    private void awaitOks(final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return oks.get() == count;
            }
        });
    }

    /** Offers the first resource of the spinner for the second (the add-item view's preset). */
    private boolean offer(View view, String gives, String needs) {
        ((EditText) view.findViewById(R.id.etGivesAmount)).setText(gives);
        ((EditText) view.findViewById(R.id.etNeedsAmount)).setText(needs);
        // Returns false when MarketManager refuses the offer, as it does for more than the army
        // holds.
        return MarketManager.addMarketItem(activity, view, callBack);
    }

    /**
     * Asks the server for up to 50 open items and returns the first one initiated by armyId, or
     * null if it is not among them.
     */
    private static MarketItem openItemOf(String armyId, String token) throws Exception {
        Answer<List<MarketItem>> items = new Answer<List<MarketItem>>();
        RemoteService.getInstance().getMarketServiceApi().getMarketItems(token, 50, items);
        for (MarketItem item : items.await()) {
            if (armyId.equals(item.getInitiator().getId())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void anOfferIsRefusedBeyondTheStockAndHeldUntilCancelled() throws Exception {
        ArmyManager.army = ServerArmies.create("Seller Colony");
        View view = activity.getLayoutInflater().inflate(R.layout.add_market_item_dialog, null);
        // Fills the dialog's controls; with the preset described on offer, Timber is given for
        // Iron, as the server item below confirms.
        MarketManager.updateAddItemView(view, activity);

        // 11 exceeds the 10 Timber held, so the offer is refused and the stock is untouched.
        assertFalse(offer(view, "11", "5"));
        assertEquals(10f, amount("Timber"), 0f);

        assertTrue(offer(view, "4", "5"));
        // The 4 Timber leave the stock at once, 10 - 4 = 6, before the server has answered.
        assertEquals(6f, amount("Timber"), 0f);
        awaitOks(1);

        MarketItem mine = openItemOf(ArmyManager.army.getId(), ArmyManager.army.getAccessToken());
        assertEquals("Timber", mine.getGivestUnit());
        assertEquals("Iron", mine.getNeedsUnit());
        // Cancelling returns the held 4, so after the second onOk Timber is back to 6 + 4 = 10.
        assertTrue(MarketManager.cancelMarketItem(mine, activity, view, callBack));
        awaitOks(2);
        assertEquals(10f, amount("Timber"), 0f);
    }

    @Test
    public void aTradePaysTheNeededAmountAndReceivesTheOfferedOne() throws Exception {
        // Another colony offers 5 Iron for 3 Timber.
        Army seller = ServerArmies.create("Iron Colony");
        MarketItem offer = new MarketItem();
        offer.setGivestUnit("Iron");
        offer.setGivesAmount(5);
        offer.setNeedsUnit("Timber");
        offer.setNeedsAmount(3);
        // Created straight through the API, not MarketManager, so the seller's stock isn't touched
        // and this callback counts as the first success.
        RemoteService.getInstance().getMarketServiceApi().createMarketItem(offer, seller.getAccessToken(), new Callback<MarketItem>() {
            @Override
            public void success(MarketItem marketItem, Response response) {
                oks.incrementAndGet();
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        awaitOks(1);
        MarketItem item = openItemOf(seller.getId(), seller.getAccessToken());

        ArmyManager.army = ServerArmies.create("Buyer Colony");
        // cancelMarketItem returns false for an item this army did not create.
        assertFalse(MarketManager.cancelMarketItem(item, activity, null, callBack));
        assertTrue(MarketManager.tradeMarketItem(item, activity, null, callBack));
        // The needed 3 Timber are paid when the trade is sent: 10 - 3 = 7.
        assertEquals(7f, amount("Timber"), 0f);
        awaitOks(2);
        // The offered 5 Iron arrive only with the server's answer: 10 + 5 = 15.
        assertEquals(15f, amount("Iron"), 0f);

        // The item is closed now: the server refuses a second trade and the Timber comes back.
        assertTrue(MarketManager.tradeMarketItem(item, activity, null, callBack));
        // The local call still succeeds and takes 3 more Timber, 7 - 3 = 4; the server's refusal
        // then gives them back.
        assertEquals(4f, amount("Timber"), 0f);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount("Timber") == 7f;
            }
        });
        // The refusal added no success, so the count stays at the seller's create plus the first
        // trade.
        assertEquals(2, oks.get());
    }
}
