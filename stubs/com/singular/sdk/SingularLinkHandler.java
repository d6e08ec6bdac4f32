/*
 * Stand-in for the Singular SDK's link handler (com.singular.sdk), which can't be had here: called when the app
 * was opened through a link.
 */
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
