/*
 * Wraps a Unity Ads BannerView of size 320x50 as one slot in a BannerContainer. create builds the
 * view and either places it in an inflated overlay layout or hands it to the manager's
 * BannerViewLoadedListener, and the view stays hidden until show. load moves the state to
 * REQUESTING, and the SDK callbacks set LOADED or FAILED and report back to BannerManager. A
 * successful show marks the ad USED, so the next load requests a fresh one.
 */
package com.lorrotix.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.lorrotix.helper.unityads.R;

public class BannerUnityAds extends BannerBase implements BannerView.IListener {
    private static final String TAG = " BannerUnityAds ";
    private BannerView bannerView;
    private boolean isShowing = false;
    public BannerUnityAds(){}
    public BannerUnityAds(BannerConfig adConfig, int index, DoodleAdsListener listener, BannerManager bannerHelper){
        create(adConfig, index, listener, bannerHelper);
    }

    @Override
    public void create(BannerConfig adsConfig, int index, DoodleAdsListener listener, final BannerManager bannerHelper){
        try {
            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "unity banner"+ index +" create ");
            this.index = index;
            this.bannerHelper = bannerHelper;

            // The result is not stored; only the call is needed here.
            UnityAdsManager.getInstance( adsConfig.id, listener);
            // Create a new BannerView object:
            bannerView = new BannerView(listener.getActivity(), adsConfig.placement, new UnityBannerSize(320, 50));
            // Set the BannerView listener:
            bannerView.setListener(this);
            // Without an external listener, the view goes into the top or bottom container of an
            // inflated layout laid over the whole activity.
            if(this.bannerHelper.bannerViewLoadedListener == null) {
                // Show the Unity Banner:
                Activity activity = listener.getActivity();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.doodleads_admob, null);
                RelativeLayout adContainer = view.findViewById(adsConfig.isBottomCenter ? R.id.adContainerBottom : R.id.adContainerTop);
                adContainer.addView(bannerView);
                activity.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }else {
                // The external listener receives the view and places it itself.
                this.bannerHelper.bannerViewLoadedListener.onBannerViewLoaded(adsConfig.id, bannerView);
            }

            // hidden by default, made visible by show()
            bannerView.setVisibility(View.GONE);
            isShowing = false;

        }catch(Exception e) {
            e.printStackTrace();
            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,e.toString());
        }
    }

    @Override
    public boolean isLoaded() {
        return bannerView != null && state == STATE_LOADED;
    }

    @Override
    public void load(){

        // Skips the request while one is pending or an ad is ready. The state is set before the
        // SDK call, so repeated calls during the request are ignored.
        if(state == STATE_REQUESTING) {
            return;
        }else if(isLoaded()){
            return;
        }
        state = STATE_REQUESTING;

        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "unity banner"+ index +" load request");
        if(bannerView != null) {
            bannerView.load();
        }
    }
    @Override
    public boolean show(boolean isShowing){
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "show :" + isShowing);
        if(bannerView != null){
            bannerView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            this.isShowing = isShowing;
            if(isShowing && state == STATE_LOADED) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "unity banner"+ index +"  "+bufferIndex+" show");
                bannerView.setFocusable(true);
                bannerView.invalidate();
                this.isShowing = true;
                // USED makes isLoaded false and isAdsNeedReload true, so the container's next load
                // requests a new ad.
                state = STATE_USED;
                return true;
            }
            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "banner"+ index +"  "+bufferIndex+" hide");
            bannerView.setVisibility(View.GONE);
            this.isShowing = false;
            return false;
        }
        return false;
    }
    @Override
    public boolean isShowing(){
        // Reports false after destroy has released the view.
        return bannerView != null && isShowing;
    }

    @Override
    public void destroy(){
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onBannerLoaded(BannerView view) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "unity banner"+ index +"  "+bufferIndex+" onAdLoaded");
        state = STATE_LOADED;
        // The manager may show this banner at once if it is refreshing or nothing is on screen.
        bannerHelper.onAdLoadSuccess(index);
    }

    @Override
    public void onBannerClick(BannerView view) {

    }

    @Override
    public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
        state = STATE_FAILED;
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, "unity banner"+ index +"  "+bufferIndex+" onAdFailedToLoad code=" + errorInfo.errorMessage);
        // With auto priority, the manager decides whether to reload all banners. Otherwise this
        // view retries on its own after the configured delay.
        if(BannerManager.EnableAutoPriority) {
            bannerHelper.onAdLoadFailed(index);
        }
        else if(BannerManager.EnableAutoReload){
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // destroy() may have released the view before the retry.
                    if (bannerView != null) {
                        // The retry calls the SDK directly, so the state stays FAILED until the
                        // next callback.
                        bannerView.load();
                    }
                }
            }, BannerManager.TIME_FailedReload);
        }
    }

    @Override
    public void onBannerLeftApplication(BannerView view) {

    }
}
