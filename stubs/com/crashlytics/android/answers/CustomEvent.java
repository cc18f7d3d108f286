// Stand-in for the Crashlytics Answers analytics service, which no registry here serves: a custom
// event is its name.
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    String getEventName() {
        return eventName;
    }
}
