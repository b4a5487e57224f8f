/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here); it shows no ad content.
 * A load succeeds for a non-empty placement once initialize had a non-empty game id, and fails
 * otherwise. Showing a loaded placement starts and completes it; showing one that is not loaded
 * fails. Callbacks are posted on the main thread, as the SDK does.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static String gameId;
    private static final Set<String> loaded = new HashSet<>();

    /** Starts a new session: an empty id leaves the SDK uninitialised. */
    public static void initialize(Context context, String gameId) {
        UnityAds.gameId = gameId;
        loaded.clear();
    }

    static boolean isInitialized() {
        return gameId != null && !gameId.isEmpty();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(() -> {
            if (!isInitialized()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "no placement");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
