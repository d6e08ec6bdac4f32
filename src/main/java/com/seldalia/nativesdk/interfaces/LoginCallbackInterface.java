/*
 * Callback that receives a login outcome: status code, message and the user's data.
 */
package com.seldalia.nativesdk.interfaces;

import com.seldalia.nativesdk.classes.dataclass.UserData;

public interface LoginCallbackInterface {
    public void onCallback(
            int status,
            String message,
            UserData userData
    );

}
