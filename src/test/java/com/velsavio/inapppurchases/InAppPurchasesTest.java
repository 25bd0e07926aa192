/*
 * Drives the Google in-app purchase provider against PlayBillingService: each test seeds a
 * two-product catalogue, registers skus, walks purchase requests through the purchase screen, and
 * reads what reached the game from Engine.calls. Billing state, the catalogue and
 * MCInAppPurchases' owned map are reset before the activity is launched, so no earlier test's
 * purchases leak in. Engine.calls is cleared after the first frame, so each test sees only its own
 * calls. The tests expect Launch.idle to let queued provider work finish and Launch.frame to
 * deliver results to the game.
 */
package com.velsavio.inapppurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.PlayBillingService;
import com.android.vending.billing.PurchaseScreen;
import com.velsavio.Engine;
import com.velsavio.agar.io.AgarioActivity;
import com.velsavio.agar.io.Launch;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    private AgarioActivity activity;
    /**
     * Re-read after MCInAppPurchases.init in the restore test, so later calls go through the
     * provider that init sets up.
     */
    private ProviderWrapper google;

    @Before
    public void launch() throws Throwable {
        // Leaves paying off, so every purchase screen ends cancelled until a test calls
        // setPaying(true).
        PlayBillingService.reset();
        // Prices are in micros, one million per currency unit: 990000 is 0.99 and 1990000 is 1.99.
        PlayBillingService.addProduct("coins", "$0.99", 990000, "USD");
        PlayBillingService.addProduct("sword", "$1.99", 1990000, "USD");
        ((Map<?, ?>) Launch.field(MCInAppPurchases.class, "_owned")).clear();
        activity = Launch.google();
        google = MCInAppPurchases.getProvider("Google");
        Launch.frame(activity);
        Engine.calls.clear();
    }

    /** Plays the store's purchase screen that the purchase flow started, and hands its result back. */
    private void answerPurchaseScreen() {
        // Takes the next intent started for a result and returns null when there is none, which
        // the busy check below relies on.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Creating the screen runs its onCreate, which buys or cancels and finishes at once, so
        // its result code and intent can be read straight away.
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class, request.intent).create().get();
        // Hands the result back with the same request intent, so the activity sees the request
        // code it started with.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void register(String... skus) throws Exception {
        google.register(Arrays.asList(skus));
        Launch.idle();
        Launch.frame(activity);
    }

    @Test
    public void registerGivesPricesToTheGameAndReportsFailedSkus() throws Exception {
        // "ghost" is not in the catalogue, so getSkuDetails leaves it out and registration reports
        // it as failed.
        register("coins", "sword", "ghost");
        assertEquals("registerProviderResult true [ghost]", Engine.calls.get(0));
        assertEquals("$1.99", MCInAppPurchases.getItemPrice("Google", "sword"));
        assertEquals(990000, MCInAppPurchases.getItemPriceAmountMicros("Google", "coins"));
        assertEquals("USD", MCInAppPurchases.getItemCurrencyCode("Google", "coins"));

        Engine.calls.clear();
        register("coins");
        // When every sku is found, the failed list is reported as null rather than as an empty
        // list.
        assertEquals("registerProviderResult true null", Engine.calls.get(0));
    }

    @Test
    public void purchaseIsCancelledUnlessPaidThenFinishingConsumesIt() throws Exception {
        register("coins");
        Engine.calls.clear();

        google.requestPurchase("coins", false);
        // Sent while the coins screen is still open, so no second screen may start.
        google.requestPurchase("sword", false);
        answerPurchaseScreen();
        assertNull("a request while busy is dropped", shadowOf(activity).getNextStartedActivityForResult());
        Launch.frame(activity);
        // A cancelled purchase reaches the game with code 1 and an empty receipt and signature,
        // hence the two trailing spaces.
        assertEquals("purchaseResponse 1 coins  ", Engine.calls.get(0));

        PlayBillingService.setPaying(true);
        Engine.calls.clear();
        google.requestPurchase("coins", false);
        answerPurchaseScreen();
        Launch.frame(activity);
        // The paid purchase is the only one owned, so it sits at index 0.
        String receipt = PlayBillingService.getPurchases().get(0);
        assertEquals("coins", new JSONObject(receipt).getString("productId"));
        // The signature is the Base64 SHA-256 of the receipt, so recomputing it from the receipt
        // must match.
        assertEquals("purchaseResponse 0 coins " + receipt + " " + PlayBillingService.getSignature(receipt), Engine.calls.get(0));
        assertTrue(MCInAppPurchases.isItemOwned("Google", "coins"));

        // Finishing a consumable consumes it by purchase token, which removes it from what the
        // billing service owns.
        google.finishPurchase("coins");
        Launch.idle();
        assertFalse(MCInAppPurchases.isItemOwned("Google", "coins"));
        assertTrue(PlayBillingService.getPurchases().isEmpty());
    }

    @Test
    public void restoreAndPendingPurchasesReachTheGame() throws Exception {
        register("coins", "sword");
        PlayBillingService.setPaying(true);
        // Requested with true; the restore result below still lists sword after finishPurchase,
        // while coins is never finished.
        google.requestPurchase("sword", true);
        answerPurchaseScreen();
        google.finishPurchase("sword");
        google.requestPurchase("coins", false);
        answerPurchaseScreen();
        Launch.frame(activity);
        // Owned purchases keep insertion order, so sword comes before coins.
        String sword = PlayBillingService.getPurchases().get(0);
        String coins = PlayBillingService.getPurchases().get(1);
        Engine.calls.clear();

        google.restorePurchases();
        Launch.idle();
        Launch.frame(activity);
        assertEquals("purchasesRestoredResult true [sword, coins] [" + sword + ", " + coins + "] ["
                + PlayBillingService.getSignature(sword) + ", " + PlayBillingService.getSignature(coins) + "]", Engine.calls.get(0));

        // The next launch finds the unfinished consumable pending and reports it again.
        MCInAppPurchases.init(activity);
        google = MCInAppPurchases.getProvider("Google");
        register("coins", "sword");
        Engine.calls.clear();
        // Only coins is expected, since sword was finished; nativeRender follows it, so pending
        // purchases are delivered before the frame renders.
        google.requestPendingPurchases();
        Launch.frame(activity);
        assertEquals(Arrays.asList("purchaseResponse 0 coins " + coins + " " + PlayBillingService.getSignature(coins), "nativeRender"),
                Engine.calls);
    }

    @Test
    public void purchaseBeforeSetupIsAnUnknownError() throws Exception {
        // No register call came first, so the provider is not set up and the game gets code 3 with
        // an empty receipt.
        google.requestPurchase("coins", false);
        Launch.frame(activity);
        assertEquals("purchaseResponse 3 coins  ", Engine.calls.get(0));
    }
}
