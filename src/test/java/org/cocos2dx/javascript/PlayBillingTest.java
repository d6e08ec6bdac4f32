package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.seldalia.nativesdk.NativeManager;
import com.singular.sdk.Singular;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

public class PlayBillingTest extends GameTestBase {
    private static int calls = 0;

    /** Calls the CocosManager method with a callback name of its own and gives the reply sent to JavaScript. */
    private JSONObject js(String method, String... args) throws Exception {
        String callback = "billing" + (++calls);
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = callback;
        host.call(method, all);
        return reply(callback);
    }

    @Test
    public void beforeOnReadyTheBillingCallsAnswerMinusOne() throws Exception {
        assertEquals(-1, js("getCatalogAsync", "coins_100").getInt("code"));
        assertEquals(-1, js("purchaseAsync", "coins_100").getInt("code"));
        assertEquals(-1, js("getPurchasesAsync").getInt("code"));
        assertEquals(-1, js("getPurchasesHistoryAsync").getInt("code"));
        assertEquals(-1, js("consumePurchaseAsync", "token").getInt("code"));
    }

    @Test
    public void anUnpaidPurchaseIsCancelledAndNothingIsOwned() throws Exception {
        assertEquals(0, js("onReady").getInt("code"));
        assertEquals(0, js("onReady").getInt("code"));
        JSONArray catalogue = js("getCatalogAsync", "coins_100,coins_550").getJSONArray("data");
        assertEquals(2, catalogue.length());
        assertEquals("100 Coins", catalogue.getJSONObject(0).getString("title"));
        assertEquals("$0.99", catalogue.getJSONObject(0).getString("price"));
        assertEquals("$4.99", catalogue.getJSONObject(1).getString("price"));
        JSONObject unknown = js("getCatalogAsync", "gems_1");
        assertEquals(0, unknown.getInt("code"));
        assertEquals(0, unknown.getJSONArray("data").length());
        assertEquals(-3, js("purchaseAsync", "gems_1").getInt("code"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, js("purchaseAsync", "coins_100").getInt("code"));
        assertFalse(js("getPurchasesAsync").getJSONArray("data").toString().contains("coins_100"));
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, js("consumePurchaseAsync", "token").getInt("code"));
    }

    @Test
    public void aPaidPurchaseIsOwnedReportedAndConsumed() throws Exception {
        // Singular set up as the start does when its keys are given
        Object analytics = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(NativeManager.class, "sSeldaLiaManager"), "mAnalyticsManager");
        ReflectionHelpers.callInstanceMethod(analytics, "initSingular", ClassParameter.from(String.class, "key"),
                ClassParameter.from(String.class, "secret"), ClassParameter.from(String.class, null));
        assertEquals(0, js("onReady").getInt("code"));
        BillingClient.markPaid("coins_100");
        int singularCalls = Singular.CALLS.size();
        JSONObject bought = js("purchaseAsync", "coins_100");
        assertEquals(0, bought.getInt("code"));
        JSONObject purchase = bought.getJSONArray("data").getJSONObject(0);
        String token = purchase.getString("purchaseToken");
        assertEquals("coins_100", purchase.getString("productID"));
        assertTrue(purchase.getString("paymentID").startsWith("GPA."));
        assertTrue(Singular.CALLS.subList(singularCalls, Singular.CALLS.size()).contains("revenue USD 0.99"));

        assertTrue(js("getPurchasesAsync").getJSONArray("data").toString().contains(token));
        assertTrue(js("getPurchasesHistoryAsync").getJSONArray("data").toString().contains(token));
        assertEquals(0, js("consumePurchaseAsync", token).getInt("code"));
        assertFalse(js("getPurchasesAsync").getJSONArray("data").toString().contains(token));
    }
}
