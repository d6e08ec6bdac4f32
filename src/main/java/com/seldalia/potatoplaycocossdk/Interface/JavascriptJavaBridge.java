/*
 * Contract with a single method that takes one string to evaluate, passed as functionName.
 */
package com.seldalia.potatoplaycocossdk.Interface;

public interface JavascriptJavaBridge {
    public void evalString(String functionName);
}
