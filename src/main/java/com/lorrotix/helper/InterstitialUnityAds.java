/*
 * Wraps the Unity Ads SDK as one interstitial slot that acts as its own load and show listener, so
 * SDK callbacks set the state that isLoaded and show read. Creation stores the config, depth,
 * listener and manager, initializes the shared UnityAdsManager with the config id and starts a
 * load. On load, the slot passes through onInterstitialLoaded and then lets the manager show it if
 * a wait is armed. A completed show resets the state, tells the manager the ad closed and asks for
 * a reload.
 */
package com.lorrotix.helper;

import android.os.Build;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * State values set here: requesting, loaded, failed on a show failure, none after the ad completes.
 */
public class InterstitialUnityAds  extends InterstitialBase implements IUnityAdsLoadListener, IUnityAdsShowListener {

    private static final String TAG = "InterstitialUnityAds";


    /**
     * Below API 15 or with a null id, this returns before init and load, so the slot never
     * requests an ad; because getInstance initializes only once, the first slot's id is the one
     * Unity Ads is initialized with.
     */
    @Override
    public void create(DAdsConfig config, int depth, final DoodleAdsListener listener, InterstitialManager manager) {
        this.config = config;
        this.depth = depth;
        this.listener = listener;
        this.manager = manager;

        if( Build.VERSION.SDK_INT < 15 ){
            DoodleAds.logInfo(DoodleAds.LogMainTitle, "InterstitialUnityAds","android sdk version is < 15, create unityads"+depth+" failed, id=" + config.id);
            return ;
        }

        if (config.id == null) {
            return;
        }
        UnityAdsManager.getInstance(this.config.id, listener);

        load();
    }

    @Override
    public void load() {
        // isAdsNeedReload decides whether a request starts, so a call made while the slot does not
        // need a reload does nothing.
        if( !isAdsNeedReload() ){
            return ;
        }

        final InterstitialUnityAds self = this;
        // The load runs on the UI thread, so state becomes STATE_REQUESTING only when the Runnable
        // runs.
        listener.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                self.state = STATE_REQUESTING;
                try {
                    try {
                        // Uses the config's placement, and passing self routes the result to
                        // onUnityAdsAdLoaded or onUnityAdsFailedToLoad.
                        UnityAds.load(self.config.placement, self);
                        DoodleAds.logInfo(DoodleAds.LogMainTitle, "InterstitialUnityAds", "loadAdRequest" + self.depth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Error e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only in STATE_LOADED and leaves the state unchanged, so isLoaded stays true until the
     * complete or failure callback; an exception is swallowed and gives false.
     */
    @Override
    public boolean show() {

        try {
            if (this.state == STATE_LOADED) {
                UnityAds.show(listener.getActivity(), this.config.placement, this);
                if (manager != null) {
                    manager.clearShowOnLoaded();
                }
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show success" + this.depth);
                return true;
            }

        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean isLoaded() {
        if (this.state == STATE_LOADED) {
            return true;
        }
        return false;
    }


    @Override
    public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError error, String message) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "onUnityAdsShowFailure placement=" + placement+" error="+message);
        // STATE_FAILED counts in the manager's all-failed check.
        this.state = STATE_FAILED;
    }

    @Override
    public void onUnityAdsShowStart(String placement) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "onUnityAdsShowStart placement=" + placement);
    }

    @Override
    public void onUnityAdsShowClick(String placement) {

    }

    @Override
    public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState state) {
        // Reset to STATE_NONE before the close callback and the reload request.
        this.state = STATE_NONE;
        if( manager!=null )
           manager.onInterstitialAdClosed();

        reloadAllHigherPriorityAds();
    }

    /**
     * checkShowOnLoaded may end in show(), which acts only in STATE_LOADED.
     */
    @Override
    public void onUnityAdsAdLoaded(String placement) {
        onInterstitialLoaded();
        if( manager!=null ){
            manager.checkShowOnLoaded(depth);
        }
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "onUnityAdsAdLoaded placement=" + placement);
    }

    @Override
    public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError error, String message)
    {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "onUnityAdsFailedToLoad placement=" + placement+" error="+message);
        // The error code is the enum's ordinal, so its value depends on the order of the SDK's
        // error constants.
        onInterstitialLoadFailed(AdsType.UnityAds, error.ordinal() );
    }
}
