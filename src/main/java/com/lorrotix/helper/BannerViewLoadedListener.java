package com.lorrotix.helper;

import android.view.View;

/**
 * Set through DoodleAds.setBannerViewLoadedListener: the caller gets the banner view and places
 * it itself.
 */
public interface BannerViewLoadedListener {
    void onBannerViewLoaded(String id, View view);
}
