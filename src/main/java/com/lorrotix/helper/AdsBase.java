/*
 * Gives every ad unit a shared load state that moves between none, requesting, loaded, failed and
 * used, while subclasses supply the actual loading, showing and readiness checks. Callers use
 * isAdsNeedReload to decide when a new request is due. The natural order sorts units by ecpm,
 * highest first, and breaks near-ties by depth, lowest first.
 */
package com.lorrotix.helper;

import java.util.Comparator;

public abstract class AdsBase implements Comparable<AdsBase>{

    /**
     * Also feeds checkShowPlace, compareTo and toString; the last two read it without a null
     * check.
     */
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

    public boolean isAdsNeedReload(){
        // REQUESTING and LOADED are left out so a pending or ready ad is never requested again.
        return (state == STATE_NONE || state == STATE_FAILED || state == STATE_USED);
    }

    /**
     * The same order for arrays that hold empty slots: null slots go last.
     */
    public static final Comparator<AdsBase> NULLS_LAST = new Comparator<AdsBase>() {
        @Override
        public int compare(AdsBase a, AdsBase b) {
            // Both null gives 1 - 1 = 0, a null a gives 1 and a null b gives -1, so nulls sort
            // after every real unit.
            if (a == null || b == null) {
                return (a == null ? 1 : 0) - (b == null ? 1 : 0);
            }
            return a.compareTo(b);
        }
    };

    @Override
    public int compareTo(AdsBase other) {

        // Ecpm values within 0.01 count as equal. For example, 1.500 against 1.505 differs by
        // 0.005, so depth decides. Equal depths return -1 rather than 0.
        if(Math.abs(other.config.ecpm - config.ecpm) < 0.01f){
            return (depth > other.depth) ? 1 : -1;
        }else {
            // A lower ecpm sorts later, so 2.0 comes before 1.0.
            return (this.config.ecpm < other.config.ecpm) ? 1 : -1;
        }
    }

    @Override
    public String toString(){
        return " type: "+ config.type +" ecpm: "+ config.ecpm;
    }
}
