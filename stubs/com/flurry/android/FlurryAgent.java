/*
 * Stand-in for the Flurry analytics SDK (the served SDK has no onStartSession(Context, String)):
 * it logs what it is given and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    private static final String TAG = "Flurry";

    public static void setVersionName(String versionName) {
        Log.i(TAG, "versionName " + versionName);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static class Builder {

        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "init " + apiKey + " logEnabled=" + logEnabled);
        }
    }
}
