/*
 * Gives each interstitial ad source a shared way to record load results in its state and to pass
 * load, failure, close and reload events, tagged with its depth, to its manager.
 */
package com.lorrotix.helper;

public abstract class InterstitialBase extends AdsBase{

    protected InterstitialManager manager;

    public abstract void create(DAdsConfig adsConfig, int depth, DoodleAdsListener listener, InterstitialManager manager);

    public void onInterstitialAdClosed(){
        if(manager != null)
            manager.onInterstitialAdClosed();
    }

    public void onInterstitialLoaded() {
        // State is set before the manager is told, so the manager sees this ad as loaded; with no
        // manager, only the state changes.
        this.state = STATE_LOADED;
        if(manager != null){
            manager.onInterstitialAdLoaded(depth);
        }
    }

    public void onInterstitialLoadFailed(AdsType type, int errorCode) {
        this.state = STATE_FAILED;
        if(manager != null){
            manager.onAdLoadFailed(type, errorCode, depth);
        }
    }

    @Override
    public void reloadAllHigherPriorityAds() {
        if(manager != null){
            manager.loadAllAdsCount(depth);
        }
    }
}
