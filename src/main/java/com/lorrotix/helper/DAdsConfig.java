/*
 * Holds one ad unit's settings: type, id, placement, show flag, ecpm values and the allowed show
 * places. Every short constructor chains to the full one. An omitted showFlag becomes -1, omitted
 * ecpm values become -1f, and an omitted placement or show-place list becomes null. checkShowPlace
 * decides whether a place name is allowed by this config.
 */
package com.lorrotix.helper;

public class DAdsConfig {

    public AdsType type;
    public String id;
    public String placement;

    public int showFlag = -1;
    public float ecpm;
    public float ecpmUpLoad;
    public String[] showPlaces;

    public DAdsConfig(AdsType type, String id, String placement, int showFlag, float ecpm, float ecpmUpload, String[] showPlaces) {
        this.type = type;
        this.id = id;

        this.placement = placement;
        this.showFlag = showFlag;
        this.ecpm = ecpm;
        this.ecpmUpLoad = ecpmUpload;
        this.showPlaces = showPlaces;
    }

    public DAdsConfig(AdsType type, String id) {
        // The null third argument resolves to the showPlaces-array overload, so ecpm and
        // ecpmUpLoad both end up as -1f.
        this(type, id, null, -1, null);
    }

    public DAdsConfig(AdsType type, String id, String placement) {
        this(type, id, placement, -1, null);
    }

    /**
     * Only this overload and the next one set real ecpm values. Two configs left at -1f compare as
     * equal ecpm, so depth decides their order.
     */
    public DAdsConfig(AdsType type, String id, float ecpm, float ecpmUpLoad) {
        this(type, id, null, -1, ecpm, ecpmUpLoad, null);
    }

    public DAdsConfig(AdsType type, String id, String placement, float ecpm, float ecpmUpLoad) {
        this(type, id, placement, -1, ecpm, ecpmUpLoad, null);
    }

    public DAdsConfig(AdsType type, String id, String[] showPlaces) {
        this(type, id, null, -1, showPlaces);
    }

    public DAdsConfig(AdsType type, String id, String placement, String[] showPlaces) {
        this(type, id, placement, -1, showPlaces);
    }

    public DAdsConfig(AdsType type, String id, String placement, int showFlag, String[] showPlaces) {
        this(type, id, placement, showFlag, -1f, -1f, showPlaces);
    }

    public boolean checkShowPlace(String place){
        // A null place matches any config, even one with no list.
        if(place == null) return true;
        // A config without a list accepts no named place.
        if(showPlaces == null) return false;
        for(int i = 0; i < showPlaces.length; i++){
            // Null entries are skipped, and matching is exact and case-sensitive.
            if(showPlaces[i] == null) continue;
            if (showPlaces[i].equals(place)) {
                return  true;
            }
        }
        return false;
    }
}
