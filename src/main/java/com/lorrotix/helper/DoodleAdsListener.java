package com.lorrotix.helper;

import android.app.Activity;

/**
 * Implemented by the game: it hands DoodleAds its activity and ad configs, and hears the ads'
 * callbacks.
 */
public interface DoodleAdsListener {

    Activity getActivity();

    int onAdaptiveBannerHeight(int screenWidth);

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    BannerConfig[] getAdmobBannerConfigs();

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdsType adsType, int errorCode);

    void onInterstitialAdClosed();

    void onVideoAdLoadError(AdsType adsType, int errorCode);

    void onVideoAdsReady(AdsType adsType);

    void onVideoAdsClosed(AdsType adsType);

    void onVideoAdsSkipped(AdsType adsType);

    void onVideoAdShowFailed(AdsType adsType);

    void onVideoShowStart(AdsType adsType);
}
