package com.seldalia.potatoplaycocossdk.Interface;

public interface RequestServiceResponse {
    public void onResponse(Boolean status, String payload);
}
