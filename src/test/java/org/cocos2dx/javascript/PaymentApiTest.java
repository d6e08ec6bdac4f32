package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.seldalia.backend.BackendServer;
import com.seldalia.nativesdk.NativeManager;
import com.seldalia.nativesdk.manager.SeldaLiaManager;
import com.seldalia.nativesdk.payment.exts.PPIapError;
import com.seldalia.nativesdk.service.RequestService;
import com.singular.sdk.Singular;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class PaymentApiTest extends GameTestBase {

    /** Calls the NativeManager method and gives what its listener heard once: {code, data}. */
    private String[] heard(String method, String... args) throws Exception {
        host.listened.clear();
        host.call("NativeManager." + method, args);
        assertEquals(method + " " + host.listened, 1, host.listened.size());
        String line = host.listened.get(0);
        return new String[]{line.substring(line.indexOf('[') + 1, line.indexOf(',')),
                line.substring(line.indexOf(", ") + 2, line.length() - 1)};
    }

    private int code(String method, String... args) throws Exception {
        return Integer.parseInt(heard(method, args)[0]);
    }

    @Test
    public void paymentSellsOnlyWhatIsPaidAndConsumesIt() throws Exception {
        assertFalse((Boolean) host.call("NativeManager.payReady"));
        assertEquals(PPIapError.OK, code("payReadyAsync"));
        assertTrue((Boolean) host.call("NativeManager.payReady"));
        assertEquals(PPIapError.SKU_ID_REQUIRE, code("getProductsAsync", ""));
        JSONArray products = new JSONArray(heard("getProductsAsync", "coins_550,no_ads")[1]);
        assertEquals(2, products.length());
        assertEquals("No Ads", products.getJSONObject(1).getString("title"));

        assertEquals(PPIapError.SKU_ID_REQUIRE, code("paymentAsync", ""));
        assertEquals(PPIapError.SKU_ID_NOT_FOUND, code("paymentAsync", "gems_1"));
        assertEquals(PPIapError.USER_CANCELED, code("paymentAsync", "coins_550"));
        assertFalse(heard("getPurchaseAsync")[1].contains("coins_550"));

        // Singular set up as the start does when its keys are given: the success hook reports the revenue
        Object analytics = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(NativeManager.class, "sSeldaLiaManager"), "mAnalyticsManager");
        ReflectionHelpers.callInstanceMethod(analytics, "initSingular", ClassParameter.from(String.class, "key"),
                ClassParameter.from(String.class, "secret"), ClassParameter.from(String.class, null));
        int singularCalls = Singular.CALLS.size();
        BillingClient.markPaid("coins_550");
        String[] paid = heard("paymentAsync", "coins_550");
        assertEquals("0", paid[0]);
        JSONObject purchase = new JSONObject(paid[1]);
        assertEquals("coins_550", purchase.getString("productID"));
        assertTrue(Singular.CALLS.subList(singularCalls, Singular.CALLS.size()).contains("revenue USD 4.99"));
        String token = purchase.getString("purchaseToken");
        assertTrue(heard("getPurchaseAsync")[1].contains(token));

        assertEquals(PPIapError.TOKEN_REQUIRE, code("consumeAsync", ""));
        assertEquals(PPIapError.OK, code("consumeAsync", token));
        assertEquals(PPIapError.ITEM_NOT_OWNED, code("consumeAsync", token));
        assertFalse(heard("getPurchaseAsync")[1].contains(token));
    }

    @Test
    public void theBackendListsTheProductsAndTheUsersOrders() throws Exception {
        JSONArray products = new JSONArray(heard("apiProductsAsync")[1]);
        assertEquals(3, products.length());
        assertEquals("coins_100", products.getJSONObject(0).getString("product_id"));

        // the payment side records an order for this user
        Request record = new Request.Builder().url("http://127.0.0.1:" + BackendServer.PORT + "/api/payment/order")
                .post(new FormBody.Builder().add("app_id", SeldaLiaManager.PACKAGE_NAME)
                        .add("user_id", SeldaLiaManager.getCpUuid()).add("product_id", "no_ads").build()).build();
        String orderId;
        try (Response response = new OkHttpClient().newCall(record).execute()) {
            orderId = new JSONObject(response.body().string()).getJSONObject("data").getString("order_id");
        }
        String[] orders = heard("apiPurchaseAsync");
        assertEquals("0", orders[0]);
        assertTrue(orders[1].contains("\"order_id\":\"" + orderId + "\""));
    }

    @Test
    public void anHttpErrorStatusIsAFailure() throws Exception {
        CompletableFuture<Boolean> success = new CompletableFuture<>();
        RequestService.doRequest(new Request.Builder().url("http://127.0.0.1:" + BackendServer.PORT + "/api/payment/none").build(),
                (status, response) -> success.complete(status));
        assertFalse(success.get(10, TimeUnit.SECONDS));
    }
}
