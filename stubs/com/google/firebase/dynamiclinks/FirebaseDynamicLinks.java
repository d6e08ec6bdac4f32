/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which works only through
 * Google Play services and is not served. Entry point of the link builder (see DynamicLink).
 */
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
