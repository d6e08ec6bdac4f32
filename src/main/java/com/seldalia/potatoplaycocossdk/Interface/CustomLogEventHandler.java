/*
 * Contract for logging a named event carrying one key and string value.
 */
package com.seldalia.potatoplaycocossdk.Interface;

public interface CustomLogEventHandler {
    public void logEvent(String name, String key, String value);
}
