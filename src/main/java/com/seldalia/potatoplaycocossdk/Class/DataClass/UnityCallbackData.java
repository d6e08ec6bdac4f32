/*
 * Pairs a callback function name with a string payload; both are set only in the constructor and
 * read back through getters.
 */
package com.seldalia.potatoplaycocossdk.Class.DataClass;

public class UnityCallbackData {

    private String unityFuncName;
    private String payload;


    /**
     * Arguments are stored as given, without checks.
     */
    public UnityCallbackData(
            String unityFuncName,
            String payload
    ) {
        this.unityFuncName = unityFuncName;
        this.payload = payload;
    }

    public String getUnityFuncName() {
        return unityFuncName;
    }

    public String getPayload() {
        return payload;
    }
}
