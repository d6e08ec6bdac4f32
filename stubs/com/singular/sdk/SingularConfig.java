/*
 * Stand-in for the Singular SDK's settings (com.singular.sdk), which can't be had here: the keys and options
 * handed to Singular.init.
 */
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    final String apiKey;
    String customUserId;
    Intent linkIntent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
    }

    public SingularConfig withOAIDCollection() {
        return this;
    }

    public SingularConfig withCustomUserId(String customUserId) {
        this.customUserId = customUserId;
        return this;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        linkIntent = intent;
        linkHandler = handler;
        return this;
    }

    public SingularConfig withLoggingEnabled() {
        return this;
    }

    public SingularConfig withLogLevel(int level) {
        return this;
    }
}
