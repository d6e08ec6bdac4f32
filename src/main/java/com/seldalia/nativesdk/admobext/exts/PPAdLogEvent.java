package com.seldalia.nativesdk.admobext.exts;

public interface PPAdLogEvent {
    void logEvent(String name, String params);
}
