package com.seldalia.potatoplaycocossdk.Interface;

import com.seldalia.potatoplaycocossdk.Class.DataClass.UserData;

public interface LoginCallbackInterface {
    public void onCallback(
            int status,
            String message,
            UserData userData
    );

}
