package com.lorrotix.helper;

/**
 * Sorting orders ads by ecpm from highest to lowest. compareTo never returns 0, so two ads never
 * compare as equal.
 */
public abstract class AdsBase implements Comparable<AdsBase>{

    public DAdsConfig config;
    protected DoodleAdsListener listener;
    protected int depth;
    protected int state = STATE_NONE;
    public static final int STATE_NONE = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_USED = 4;

    public boolean checkShowPlace(String place){
        if(config == null) return  false;
        return config.checkShowPlace(place);
    }

    public void load() {
    }

    public abstract boolean isLoaded();

    public abstract void reloadAllHigherPriorityAds();

    public abstract boolean show();

    public void destroy(){
        listener = null;
    }

    public int getAdsLoadState(){
        return state;
    }

    /**
     * Needs a reload when never requested, failed, or already shown. A request in flight or a
     * loaded ad is left alone.
     */
    public boolean isAdsNeedReload(){
        return (state == STATE_NONE || state == STATE_FAILED || state == STATE_USED);
    }

    @Override
    public int compareTo(AdsBase comparetor) {

        // Ecpms within 0.01 count as equal and fall back to lower depth first. For example, 2.004
        // and 2.0 are ordered by depth.
        if(Math.abs(comparetor.config.ecpm - config.ecpm) < 0.01f){
            return (depth > comparetor.depth) ? 1 : -1;
        }else {
            return (this.config.ecpm < comparetor.config.ecpm) ? 1 : -1;
        }
    }

    @Override
    public String toString(){
        return " type: "+ config.type +" ecpm: "+ config.ecpm;
    }
}
