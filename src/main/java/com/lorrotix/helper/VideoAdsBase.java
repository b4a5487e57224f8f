/*
 * Base for video ad slots that also hold a VideoAdsManager, which subclasses get through init with
 * their config, depth and listener. After a show it asks the manager to load by this slot's depth.
 * Load failures are passed to the listener's video error callback.
 */
package com.lorrotix.helper;

public abstract class VideoAdsBase extends AdsBase {
    public  VideoAdsManager manager;

    public abstract void init(DAdsConfig config, int depth, VideoAdsManager manager, DoodleAdsListener listener);

    // 对于视频广告，只重新载入高优先级的视频。
    @Override
    public void reloadAllHigherPriorityAds() {
        // With no manager set, no reload is requested.
        if (manager != null)
            manager.loadVideoAds(this.depth);
    }

    public void onLoadFailed(AdsType type, int errorCode){
        if( listener!=null ){
            listener.onVideoAdLoadError(type, errorCode);
        }
    }


    //--------------------------------------------------------------------------
    //---     for video ads lifecycle
    //--------------------------------------------------------------------------
    public void onPause(){}
    public void onResume(){}

}
