/*
 * Stand-in for the Singular SDK's link parameters (com.singular.sdk), which can't be had here: the link the app
 * was opened with and its passthrough value ("_p").
 */
package com.singular.sdk;

public class SingularLinkParams {
    private final String deeplink;
    private final String passthrough;

    SingularLinkParams(String deeplink, String passthrough) {
        this.deeplink = deeplink;
        this.passthrough = passthrough;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getPassthrough() {
        return passthrough;
    }
}
