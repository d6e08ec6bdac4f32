/*
 * Billing result callback: each method passes a status code and message, plus either one purchase
 * JSON object or a JSON array.
 */
package com.seldalia.potatoplaycocossdk.Interface;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BillingCallbackInterface {
    public void onCallback(
            int status,
            String message,
            JSONObject purchaseDetail
    );

    public void onCallbackList(
            int status,
            String message,
            JSONArray list
    );

}
