/*
 * Declares one method, evalString, which takes a string for implementations to evaluate.
 */
package com.seldalia.cocossdk.interfaces;

public interface JavascriptJavaBridge {
    void evalString(final String str);
}
