/* Stand-in for a Firebase Remote Config parameter value (see FirebaseRemoteConfig). */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
