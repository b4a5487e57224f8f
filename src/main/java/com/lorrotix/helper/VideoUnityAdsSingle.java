/*
 * Wraps one UnityAds placement as a video slot. init calls UnityAdsManager.getInstance with the
 * config id and the listener, then requests the configured placement, or defaultNonSkipPlacement
 * when none is set. The load callbacks set state and remember the placement that loaded, and show
 * uses that placement. When a show ends or fails, the state changes and reloadAllHigherPriorityAds
 * is called. A failed load of the default non-skip placement falls back to the skip placement
 * unless isOnlyNonSkipAds is set.
 */
package com.lorrotix.helper;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * One UnityAds placement slot. STATE_USED means shown and needing a reload.
 */
public class VideoUnityAdsSingle extends VideoAdsBase implements IUnityAdsLoadListener, IUnityAdsShowListener {
    private static final String TAG = "VideoUnityAdsSingle";
    /**
     * When false, a failed load of defaultNonSkipPlacement triggers a load of
     * defaultSkipPlacement.
     */
    public static boolean isOnlyNonSkipAds = true;
    public static String defaultNonSkipPlacement = "rewardedVideo";

    public static String defaultSkipPlacement = "video";
    /**
     * The placement id from the last successful load; show uses it rather than config.placement,
     * so after a fallback the skip placement is the one shown.
     */
    private String loadedPlacement;

    @Override
    public void init(DAdsConfig config, int depth, VideoAdsManager manager, DoodleAdsListener listener) {
        this.config = config;
        this.depth = depth;
        this.manager = manager;
        this.listener = listener;
        // Called before the first load, with config.id and the listener.
        UnityAdsManager.getInstance(config.id, listener);
        load();
    }

    @Override
    public void load() {
        loadPlacement(config.placement);
    }

    private void loadPlacement(String placement) {
        // The fallback from onUnityAdsFailedToLoad also passes through this check.
        if (!isAdsNeedReload()) return;

        try {
            try {
                // State is set before the request, so isLoaded reports false while the request is
                // pending.
                state = STATE_REQUESTING;
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, this.depth + " unity load ads " + config.placement);
                if (placement == null) {
                    UnityAds.load(defaultNonSkipPlacement, this);
                } else {
                    UnityAds.load(placement, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean show() {
        try {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "ShowRewardVideoAds PlaceId=" + config.placement);
            // Returns true once show has been issued, before any callback; a later failure arrives
            // through onUnityAdsShowFailure.
            if (state == STATE_LOADED && loadedPlacement != null && !loadedPlacement.equals("")) {
                UnityAds.show(listener.getActivity(), loadedPlacement, this);
                return true;
            } else {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "placement is not ready PlaceId=" + loadedPlacement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        state = STATE_LOADED;
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, this.depth + " onUnityAdsAdLoaded: " + placementId);
        this.loadedPlacement = placementId;
        if (listener != null) {
            listener.onVideoAdsReady(AdsType.UnityAds);
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        state = STATE_FAILED;
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, this.depth + " onUnityAdsFailedToLoad: " + placementId + " errorCode:" + error.ordinal() + " " + message);

        // The error enum's ordinal is passed on as the numeric failure code.
        onLoadFailed(AdsType.UnityAds, error.ordinal());
        // With config.placement null, a failed "rewardedVideo" load and the flag false, this loads
        // "video"; a failure of that placement does not match this name, so the fallback runs only
        // once.
        if (defaultNonSkipPlacement.equals(placementId) && !isOnlyNonSkipAds) {
            loadPlacement(defaultSkipPlacement);
        }
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, this.depth + " onUnityAdsShowFailure: " + placementId + " code=" + error + " msg=" + message);
        // INTERNAL_ERROR is reported to the listener as a close and marks the slot as used. Any
        // other error counts as a show failure.
        if (error == UnityAds.UnityAdsShowError.INTERNAL_ERROR) {
            if (listener != null) {
                listener.onVideoAdsClosed(AdsType.UnityAds);
            }
            this.state = STATE_USED;
        } else {
            if (listener != null) {
                listener.onVideoAdShowFailed(AdsType.UnityAds);
            }
            this.state = STATE_FAILED;
        }
        // Runs after both the close path and the failure path.
        this.reloadAllHigherPriorityAds();
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        if (listener != null) {
            listener.onVideoShowStart(AdsType.UnityAds);
        }
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {

    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "onUnityAdsShowComplete: " + placementId + " " + state.name());
        if (listener != null) {
            // Only COMPLETED and SKIPPED notify the listener; any other completion state still
            // marks the slot used.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                listener.onVideoAdsClosed(AdsType.UnityAds);
            } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                listener.onVideoAdsSkipped(AdsType.UnityAds);
            }
        }
        // The parameter named state shadows the field here, so this.state is needed to reach the
        // field.
        this.state = STATE_USED;
        this.reloadAllHigherPriorityAds();
    }
}
