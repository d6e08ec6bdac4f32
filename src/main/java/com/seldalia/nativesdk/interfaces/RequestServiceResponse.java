/*
 * Callback for a request's result: a success flag and the response payload.
 */
package com.seldalia.nativesdk.interfaces;

public interface RequestServiceResponse {
    public void onResponse(Boolean status, String payload);
}
