/*
 * Stand-in for the cross-promotion service (an ad service, not rebuilt here): it shows no
 * promotion content. Its handler logs each code the game sends and keeps the showing states that
 * its is...Showing calls report.
 */
package com.lorrotix.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorrotix.gamecenter.fullscreen.Resources;

public class Platform {

    private static final String TAG = "Platform";

    private static Activity activity;
    private static Handler handler;
    private static Resources.GetServerTimeListener serverTimeListener;
    private static Resources.FullScreenCloseListener fullScreenCloseListener;
    private static boolean fullScreenSmallShowing;

    public static void onCreate(Activity activity, boolean landscape, boolean showFeatureView) {
        Platform.activity = activity;
        fullScreenSmallShowing = false;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
        Log.i(TAG, "onCreate");
    }

    private static void handle(Message msg) {
        switch (msg.what) {
            case 1:
                Log.i(TAG, "feature screen disabled");
                break;
            case 2:
                Log.i(TAG, "more games");
                break;
            case 5:
                Log.i(TAG, "feature view shown at " + msg.obj);
                break;
            case 6:
                Log.i(TAG, "feature view hidden");
                break;
            case 9:
            case 17:
                fullScreenSmallShowing = true;
                Log.i(TAG, "small full screen shown, exit=" + msg.obj);
                break;
            case 16:
                if (fullScreenSmallShowing) {
                    fullScreenSmallShowing = false;
                    Log.i(TAG, "small full screen closed");
                    if (fullScreenCloseListener != null) {
                        fullScreenCloseListener.onFullSCreenClosed();
                    }
                }
                break;
            default:
                Log.i(TAG, "unknown code " + msg.what);
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler(Activity activity) {
        return handler;
    }

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        fullScreenCloseListener = listener;
    }

    public static void setFull_Admob_ID(String id) {
        Log.i(TAG, "full screen Admob id " + id);
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
        if (serverTimeListener != null) {
            serverTimeListener.onServerTimeRecived(System.currentTimeMillis());
        }
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy() {
        activity = null;
        Log.i(TAG, "onDestroy");
    }

    public static boolean isFullScreenShowing() {
        return fullScreenSmallShowing;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenSmallShowing;
    }

    public static boolean isFullScreenSmallIsReady() {
        return activity != null && !fullScreenSmallShowing;
    }
}
