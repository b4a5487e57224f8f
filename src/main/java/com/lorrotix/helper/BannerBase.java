package com.lorrotix.helper;

/**
 * One banner slot of a BannerContainer: index is its config's position in the BannerManager,
 * bufferIndex its slot in the container.
 */
public abstract class BannerBase extends AdsBase {

    public int bufferIndex;
    protected int index;
    protected BannerManager bannerHelper;

    public abstract void create(BannerConfig adsConfig, int index, DoodleAdsListener listener, BannerManager bannerHelper);

    public abstract boolean show(boolean isShowing);

    public abstract boolean isShowing();

    @Override
    public boolean show() {
        return show(true);
    }

    @Override
    public void reloadAllHigherPriorityAds() {
        load();
    }
}
