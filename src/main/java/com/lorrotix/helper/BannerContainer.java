/*
 * Groups the banner views built for one banner config. When an Admob config has a refresh rate, it
 * keeps two slots, so one view is shown while the other preloads. currentIndex marks the slot last
 * shown successfully, and load and getBufferState use 1 - currentIndex to reach the other slot.
 * show(true) walks the slots in order, keeps the first one that reports it is showing and hides
 * the rest.
 */
package com.lorrotix.helper;

public class BannerContainer {
    private static String TAG = "BannerContainer";

    protected BannerBase[] bannerBuffer;
    protected int currentIndex = 0;

    /**
     * Returns null if any view in a refreshing container cannot be created, so callers must allow
     * for null containers.
     */
    public static BannerContainer create(BannerConfig adsConfig, int index, DoodleAdsListener listener, BannerManager bannerHelper){
        BannerContainer container = new BannerContainer();
        // Only Admob with a positive refreshRate gets the second slot. Every other case uses a
        // single slot.
        if(adsConfig.type == AdsType.Admob && adsConfig.refreshRate > 0) {
            container.bannerBuffer = new BannerBase[2];
        }else{
            container.bannerBuffer = new BannerBase[1];
        }
        if(adsConfig.refreshRate > 0) {
            for (int i = 0; i < container.bannerBuffer.length; i++) {
                BannerBase v = createBannerView(adsConfig, index, listener, bannerHelper);
                if(v == null) {
                    return null;
                }
                v.bufferIndex = i;
                container.bannerBuffer[i] = v;
            }
        }else{
            container.bannerBuffer[0] = createBannerView(adsConfig, index, listener, bannerHelper);
            container.bannerBuffer[0].bufferIndex = 0;
        }
        return container;
    }

    /**
     * Picks the implementation class by ad type and creates it by name. Any type other than Admob
     * or UnityAds leaves the result null, and so does a null from reflectCreate.
     */
    private static BannerBase createBannerView( BannerConfig admBanner, int index, DoodleAdsListener listener, BannerManager bannerHelper){
        BannerBase v = null;
        if(admBanner.type == AdsType.Admob){
            Object obj = DoodleAds.reflectCreate("com.lorrotix.helper.BannerAdmob");
            if(obj != null) {
                v = (BannerBase) obj;
                v.create(admBanner, index, listener, bannerHelper);
            }
        }else if(admBanner.type == AdsType.UnityAds) {
            Object obj = DoodleAds.reflectCreate("com.lorrotix.helper.BannerUnityAds");
            if (obj != null) {
                v = (BannerBase)obj;
                v.create(admBanner, index, listener, bannerHelper);
            }
        }
        return v;
    }

    public void load(){
        // While the current slot is on screen it must not be reloaded, so the request goes to the
        // spare slot instead.
        if(bannerBuffer[currentIndex].isShowing()) {
            loadBuffer();
        }else {
            bannerBuffer[currentIndex].load();
        }
    }

    public void loadBuffer(){
        if(bannerBuffer.length == 2) {
            // With slots 0 and 1, 1 - currentIndex picks the slot not in use. A single-slot
            // container does nothing here.
            bannerBuffer[1 - currentIndex].load();
        }
    }

    public boolean show(boolean isShowing){
        if(isShowing){
            int newShowIndex = -1;
            boolean findShow = false;
            for(int i = 0; i < bannerBuffer.length; i++){
                // Once a slot has shown, every later slot is hidden, so at most one slot stays
                // visible.
                if(findShow){
                    bannerBuffer[i].show(false);
                }
                else if(bannerBuffer[i].show(true)){
                    findShow = true;
                    newShowIndex = i;
                }
            }
            // currentIndex changes only when a slot actually showed. A failed attempt keeps the
            // old index.
            if(newShowIndex != -1){
                currentIndex = newShowIndex;
                return true;
            }
            return false;

        }else{
            // Hiding touches only the current slot, the only one this class leaves visible.
            return bannerBuffer[currentIndex].show(false);
        }
    }

    public int getCurrentState(){
        return bannerBuffer[currentIndex].state;
    }
    public int getBufferState(){
        if(bannerBuffer.length == 2) {
            return bannerBuffer[1 - currentIndex].state;
        }
        // A single-slot container has no spare, so it reports the current slot's state.
        return bannerBuffer[currentIndex].state;
    }

    public boolean isShowing(){
        for(int i = 0; i < bannerBuffer.length; i++){
            if(bannerBuffer[i].isShowing()){
                return true;
            }
        }
        return false;
    }

    public boolean isLoaded(){
        for(int i = 0; i < bannerBuffer.length; i++){
            if(bannerBuffer[i].isLoaded()){
                return true;
            }
        }
        return false;
    }

    public void destroy(){
        for(int i = 0; i < bannerBuffer.length; i++){
            bannerBuffer[i].destroy();
        }
    }

}
