/*
 * Process-wide singleton that initializes Unity Ads. getInstance builds the instance only when
 * none exists, so the id of the first call is used and later ids are ignored until dispose() drops
 * the reference. The constructor initializes with the application context and skips a null
 * activity or a null or empty id.
 */
package com.lorrotix.helper;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class UnityAdsManager  {

    private static UnityAdsManager _instance = null;
    private static String TAG ="UnityAds ";

    static public UnityAdsManager getInstance(String id, DoodleAdsListener listener){
        if( _instance==null ){
            _instance = new UnityAdsManager(id, listener);
        }
        return _instance;
    }

    /**
     * Drops only the reference, so the next getInstance calls UnityAds.initialize again.
     */
    static public void dispose(){
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "UnityAds dispose" );
        _instance = null;
    }

    private UnityAdsManager(String id, DoodleAdsListener listener){
        try {
            Activity activity = listener.getActivity();
            if (activity != null) {
                if (!(id == null || id.equals(""))) {
                    UnityAds.initialize(activity.getApplicationContext(), id);
                }
            }

            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "UnityAds init with id=" + id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
