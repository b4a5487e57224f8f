/*
 * Coordinates one container per banner config returned by the listener and decides which banner is
 * visible. With EnableAutoPriority, show(true) tries the banners in config order and keeps the
 * first that shows. Otherwise only index 0 is used. After a successful show, a BannerTimer counts
 * down the config's refreshRate and then calls OnRefreshTimer, which sets isRefreshing so that the
 * next load success swaps the banner in. Load failures can trigger a delayed reload of everything
 * through a Handler message. adVisible holds the visibility each banner was last asked for, and
 * showingIndex holds the banner on screen, or -1.
 */
package com.lorrotix.helper;

import android.os.Handler;

public class BannerManager {
    private static final String TAG = " BannerManager ";
    private static final int HANDLE_LOAD_ALL_BANNER = 1001;
    /**
     * When true, banners fall back in config order. When false, a single banner index is shown.
     */
    static public boolean EnableAutoPriority = true;
    static public boolean EnableAutoReload = false;
    /**
     * Passed to Handler and View delay calls, which take milliseconds, so this is 90 seconds.
     */
    static public long TIME_FailedReload = 90 * 1000;

    private BannerConfig[] adConfigs;
    private int bannerCount = 0;
    private BannerContainer[] adView;
    private boolean[] adVisible;
    private final DoodleAdsListener listener;
    private BannerTimer bannerTimer;

    private Handler myHandler;
    /**
     * Set when the refresh timer fires and cleared once a banner shows, so onAdLoadSuccess knows a
     * swap is wanted.
     */
    private boolean isRefreshing = false;
    private int showingIndex = -1;

    BannerViewLoadedListener bannerViewLoadedListener;
    public void setBannerViewLoadedListener(BannerViewLoadedListener listener){
        bannerViewLoadedListener = listener;
    }

    /**
     * With no listener or no configs, the arrays, the timer and myHandler all stay null and
     * bannerCount stays 0.
     */
    public BannerManager(DoodleAdsListener listener) {
        this.listener = listener;
        try {
            if (listener != null) {
                adConfigs = listener.getAdmobBannerConfigs();
            }
            if (adConfigs != null && adConfigs.length > 0) {
                bannerCount = adConfigs.length;
                adView = new BannerContainer[bannerCount];
                adVisible = new boolean[bannerCount];
                for (int i = 0; i < bannerCount; i++) {
                    adVisible[i] = false;
                }
                if (DoodleAds.DELAY_CreateBanner) {
                    // When the delay applies, adView entries and bannerTimer stay null until the
                    // posted task runs, so later calls must allow for both.
                    new Handler().postDelayed(() -> createAllBanners(), DoodleAds.TIME_BANNER_DELAY);
                } else {
                    createAllBanners();
                }

                // The message lets onAdLoadFailed schedule a full reload that can be cancelled and
                // replaced.
                myHandler = new Handler(msg -> {
                    if (msg.what == HANDLE_LOAD_ALL_BANNER) {
                        loadAllAds(bannerCount);
                        return true;
                    }
                    return false;
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer's executor thread. The timer is stopped first so it does not fire again on
     * each tick before a new banner starts it, and the show calls are posted to the UI thread.
     */
    public void OnRefreshTimer(){
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "time to refresh! " + showingIndex);
        bannerTimer.stopTimer();
        isRefreshing = true;
        listener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isBannerLoaded()) {
                    if(EnableAutoPriority) {
                        // When nothing is showing, banner 0's requested visibility stands in for
                        // the whole set.
                        show(showingIndex == -1 ? adVisible[0] : adVisible[showingIndex]);
                    }else{
                        if(showingIndex != -1){
                            show(showingIndex, adVisible[showingIndex]);
                        }
                    }
                }
            }
        });
    }

    /**
     * Catching Error as well as Exception keeps a failure while creating a banner class from
     * escaping the constructor or the posted task.
     */
    private void createAllBanners() {
        try {
            try {
                showingIndex = -1;
                bannerTimer = new BannerTimer(this);
                for (int i = 0; i < bannerCount; ++i) {
                    adView[i] = BannerContainer.create(adConfigs[i], i, listener, this);
                }
                loadAllAds(bannerCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a full reload only when every banner has failed. The showing banner counts as
     * failed only if it is Admob and its spare slot failed. A showing banner of another type is
     * skipped. For example, with three banners where banner 1 shows Admob and its spare, banner 0
     * and banner 2 all failed, count stays 0 and a reload is scheduled.
     */
    public void onAdLoadFailed(int failedIndex) {
        int count = 0;
        try {
            for (int i = 0; i < bannerCount; i++) {
                int state = adView[i].getCurrentState();
                if(showingIndex == i){
                    if (adConfigs[i].type == AdsType.Admob && (adView[i].getBufferState() != AdsBase.STATE_FAILED)) {
                        count = -1;
                        break;
                    }
                }
                else if (state != AdsBase.STATE_FAILED){
                    count = -1;
                    break;
                }
            }

            if (count != -1 && EnableAutoReload) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "all ads load failed, reload all ads in " + TIME_FailedReload + " seconds");
                // Removing the pending message first keeps only one delayed reload queued.
                myHandler.removeMessages(HANDLE_LOAD_ALL_BANNER);
                myHandler.sendEmptyMessageDelayed(HANDLE_LOAD_ALL_BANNER, TIME_FailedReload);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onAdLoadSuccess(int index) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG," load success "+isRefreshing+"  "+ showingIndex+"  "+index+"  "+adVisible[index]);
        // A load that finishes while a banner is already up is not shown until the refresh timer
        // asks for a swap.
        if(isRefreshing || showingIndex == -1){
            if(EnableAutoPriority) {
                show(adVisible[index]);
            }else{
                show(index, adVisible[index]);
            }
        }
    }

    private void loadAllAds(int loadRange) {
        try {
            for (int i = 0; i < loadRange; ++i) {
                if(i >= bannerCount) break;
                // Containers can be null when creation failed or has not run yet.
                if (adView[i] != null) {
                    adView[i].load();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyBanner() {
        try {
            bannerTimer.dispose();
            for(int i = 0; i < bannerCount; i++) {
                adView[i].show(false);
                adView[i].destroy();
            }
            adView = null;
            // With bannerCount at 0, the later loops and the index checks in show treat every
            // index as out of range.
            bannerCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(boolean visable) {
        // Cleared first; show(index, true) sets it again only if a banner actually shows.
        showingIndex = -1;
        if(EnableAutoPriority) {
            if(!visable){
                // The timer is created with the banners, which may still be delayed.
                if (bannerTimer != null) {
                    // Stopping the timer keeps a hidden banner from being shown again by the
                    // refresh.
                    bannerTimer.stopTimer();
                }
                for(int i = 0; i < bannerCount; ++i) {
                    show(i, false);
                }
            }
            else{
                boolean showflg = false;
                for(int i = 0; i < bannerCount; ++i){
                    if(adView != null && adView[i] != null) {
                        if(showflg){
                            show(i, false);
                        }
                        else if(show(i, true)) {
                            showflg = true;
                        }
                        adVisible[i] = true;
                    }
                }
            }
            //set priority banner showing status unless the banner is hided after create.
            for(int i = 0; i < bannerCount; ++i) {
                // This overrides the per-index values written above, so every banner records the
                // same requested visibility.
                adVisible[i] = visable;
            }
        } else {
            show(0, visable);
        }
    }

    /**
     * Records the requested visibility even when the container does not exist yet, so
     * onAdLoadSuccess can honour it later.
     */
    public boolean show(int index, boolean visable) {
        if(!EnableAutoPriority) {
            showingIndex = -1;
        }
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG, " show banner called: visible=" + visable + " index=" + index);
        try {
            if (index < 0 || index >= bannerCount) {
                return false;
            }
            adVisible[index] = visable;
            if (adView == null || adView[index] == null) {
                return false;
            }

            boolean ret = adView[index].show(visable);
            if(ret && visable) {
                isRefreshing = false;
                showingIndex = index;
                if (adConfigs[index].refreshRate > 0) {
                    // refreshRate is in seconds, because BannerTimer counts one-second ticks.
                    bannerTimer.startTimer(adConfigs[index].refreshRate);
                }
            }
            // Runs on every call. After a successful show, the container loads its spare slot
            // because the current one is showing. After a hide, it reloads the current slot.
            adView[index].load();
            return ret;

        } catch (Exception e) {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, e.toString());
            return false;
        }
    }

    public boolean isBannerShowing() {
        if(EnableAutoPriority) {
            if (adView == null) return false;
            boolean flg = false;
            for (int i = 0; i < adView.length; ++i) {
                if (adView[i] != null) {
                    flg = adView[i].isShowing();
                    if (flg) {
                        return true;
                    }
                }
            }
            return false;
        }else{
            return isBannerShowing(0);
        }
    }

    public boolean isBannerShowing(int index) {
        try {
            // An out-of-range index yields false, either from this check or through the catch
            // below.
            if (index < 0 || index > bannerCount || adView == null || adView[index] == null)
                return false;
            return adView[index].isShowing();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

    }

    public boolean isBannerLoaded(){
        if(EnableAutoPriority) {
            for (int i = 0; i < bannerCount; ++i) {
                if (isBannerLoaded(i)) {
                    return true;
                }
            }
            return false;
        }else{
            return isBannerLoaded(0);
        }
    }

    public boolean isBannerLoaded(int index) {
        try {
            if(index < 0 || index > bannerCount || adView == null || adView[index] == null) return false;
            return adView[index].isLoaded();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

}
