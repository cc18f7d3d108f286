// Stand-in for the Crashlytics Answers analytics service, which no registry here serves: it only
// writes each custom event's name to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.getEventName());
    }
}
