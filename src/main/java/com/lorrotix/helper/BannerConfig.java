package com.lorrotix.helper;

/**
 * A banner config: refreshRate in seconds (above 0 the shown banner refreshes), and whether the
 * banner sits at the bottom centre or the top centre of the screen.
 */
public class BannerConfig extends DAdsConfig {

    public int refreshRate;
    public boolean isBottomCenter;

    public BannerConfig(AdsType type, String id, String placement, int refreshRate, boolean isBottomCenter) {
        super(type, id, placement);
        this.refreshRate = refreshRate;
        this.isBottomCenter = isBottomCenter;
    }
}
