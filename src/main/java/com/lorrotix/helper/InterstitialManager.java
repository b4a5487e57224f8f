/*
 * Keeps one interstitial ad slot per config from the listener and decides which loaded slot to
 * show. The constructor counts the configs and builds the slots either at once or after a Handler
 * delay. Each slot's object is created by reflection from its config type and gets this manager,
 * so ad classes such as the Unity one can call back into it. show() has two paths: a rotating path
 * by showFlag, used when any created slot has a non-negative flag, and a sorted first-loaded path
 * otherwise; when no slot shows, it reloads the slots. Load failures feed a doubling retry delay,
 * and showOnLoaded arms a deadline that checkShowOnLoaded uses when a slot finishes loading.
 */
package com.lorrotix.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.Arrays;

public   class InterstitialManager {
    /**
     * When true, onAdLoadFailed schedules a delayed reload once every slot reports STATE_FAILED.
     * When false, the caller chooses when to request again.
     */
    public static boolean autoRequestAfterAllFailed = true;
    /**
     * Static, so every manager shares it; show() clears it at the start of each call and sets it
     * only after a slot's show() returns true, and nothing in this class clears it when the ad
     * closes.
     */
    public static boolean isShowInterstitialSuccess = false;   // the interstitial is showing now!
    private final static String TAG = "InterstitialManager";

    /**
     * Stays 0 when the configs are null or empty; every loop here is bounded by this count, not by
     * mAds.length.
     */
    private int totalAdsCount;
    private DoodleAdsListener listener;

    /**
     * Grows only when a slot with a non-negative showFlag shows, and the rotating path reads it
     * modulo totalRound to pick the flag that is due.
     */
    private int totalShowTimes =0;      // 可以用于显示总数控制的插屏
    /**
     * Set by createAllInterstitials and read by show() to choose between the rotating path and the
     * sorted path.
     */
    private boolean hasMultiLayers =false;      // 开启哪一层就显示哪一层
    /**
     * The starting 2 applies only until createAllInterstitials replaces it with the number of
     * created slots whose showFlag is non-negative.
     */
    private int totalRound = 2;     // 一共多少轮

    /**
     * Stays null until createAllInterstitials runs, which can be after a delay; the sorted path of
     * show() reorders it in place.
     */
    private InterstitialBase[] mAds;
    public static long TIME_MIN_SHOW_INTERVAL = 200;   // 在两次成功拉起之间, 最小的时间间隔为多少毫秒, 这样可以避免连续拉起插屏
    /**
     * Holds the start time of the last show() call that succeeded; the initial 0 makes the first
     * gap huge, so the first call always passes the interval check.
     */
    public long timeLastSuccess =0;

    /**
     * Retry delay in seconds for the all-failed reload: 5 doubles to 10, 20, 40, then is capped at
     * 60, while offline forces 240; after 240 the next doubling gives 480, which is capped back to
     * 60.
     */
    private int delayTime = 5;


    /**
     * Slots are created only when the count is positive and the listener has an activity; with the
     * delay flag the Runnable is posted on a Handler of the calling thread's looper, and mAds
     * stays null until it runs.
     */
    public InterstitialManager(DoodleAdsListener mainActivity) {
        listener = mainActivity;
        totalAdsCount =0;

        // Declared final so the delayed Runnable can capture it.
        final DAdsConfig[] mAdConfigs = mainActivity.getInterstitialConfigs();

        try {
            if ( mAdConfigs != null && mAdConfigs.length > 0) {
                totalAdsCount = mAdConfigs.length;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (totalAdsCount > 0 && mainActivity.getActivity() != null) {
                if (DoodleAds.DELAY_CreateIntestitial) {

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            createAllInterstitials(mAdConfigs);
                        }
                    }, DoodleAds.TIME_INTERSTITIAL_DELAY);

                } else {
                    createAllInterstitials(mAdConfigs);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each slot keeps the index of its config, and a null config, a failed reflection or a
     * Facebook type when SDK_Version is below 14 leaves that slot null.
     */
    private void createAllInterstitials(DAdsConfig[] mAdConfigs) {
        try {
            if (totalAdsCount <= 0)     
            {
                return;
            }

            mAds = new InterstitialBase[totalAdsCount];
            for (int i = 0; i < totalAdsCount; i++) {
                if (mAdConfigs[i] != null) {
                    Object obj = null;
                    if (mAdConfigs[i].type == AdsType.Admob) {
                        obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialAdmob");
                    } else if (mAdConfigs[i].type == AdsType.Facebook) {
                        if (DoodleAds.SDK_Version >= 14)
                            obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialFacebook");
                    }
                    else if (mAdConfigs[i].type == AdsType.FacebookBidder) {
                        if (DoodleAds.SDK_Version >= 14)
                            obj = DoodleAds.reflectCreate("com.lorrotix.helper.bidding.InterstitialFacebookBiddingAds");
                    }
                    else if (mAdConfigs[i].type == AdsType.UnityAds) {
                        obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialUnityAds");
                    } else if (mAdConfigs[i].type == AdsType.Vungle) {
                        obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialVungle");
                    } else if ( mAdConfigs[i].type == AdsType.IronSource) {
                        obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialIronSource");
                    }else if ( mAdConfigs[i].type == AdsType.AppLovin) {
                        obj = DoodleAds.reflectCreate("com.lorrotix.helper.InterstitialApplovin");
                    } else {
                        // An unknown type leaves only its own slot null.
                        DoodleAds.logError(DoodleAds.LogMainTitle, TAG, "no interstitial ads type class found: " + mAdConfigs[i].type);
                    }

                    if (obj != null) {
                        mAds[i] = (InterstitialBase) obj;
                        // The index i is passed as the slot's depth, which loadAllAdsCount limits
                        // by and checkShowOnLoaded matches on.
                        mAds[i].create(mAdConfigs[i], i, listener, this);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Counted once the slots exist: only created ads with a flag take part in the rounds.
            totalRound =0;
            for(int i=0; i< totalAdsCount ; i++ ){
                if( !(mAds ==null || mAds[i]==null) ){
                    if(mAdConfigs != null && mAdConfigs[i].showFlag >=0 ){   // configs flag
                        totalRound ++;
                    }
                }
            }
            // Example: created slots with flags 0, 1 and -1 give totalRound 2 and the rotating
            // path; if every flag is -1, totalRound is 0 and show() sorts instead.
            hasMultiLayers = totalRound >0 ?true:false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when some slot's show() returns true; otherwise it calls loadAllAdsCount
     * with totalAdsCount and returns false.
     */
    public boolean show() {

        long timeStart = System.currentTimeMillis();

        // Example: with the last success at 1000 ms and a call at 1150 ms, the gap of 150 is below
        // 200, so the call is refused without the reload that a plain failure triggers.
        if( timeLastSuccess < timeStart && timeStart - timeLastSuccess < TIME_MIN_SHOW_INTERVAL ){
            DoodleAds.logError(DoodleAds.LogMainTitle, TAG, " show interstitial is called! but too short time interval<"+ TIME_MIN_SHOW_INTERVAL);
            return false;
        }

        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial is called! totalCount=" + totalAdsCount);

        boolean result = false;
        isShowInterstitialSuccess = false;
        if(hasMultiLayers) {
            for (int i = 0; i < totalAdsCount; i++) {
                if (!(mAds == null || mAds[i] == null || mAds[i].config == null || !mAds[i].isLoaded())) {
                    // Example: with totalRound 2 and totalShowTimes 3, only showFlag 1 qualifies.
                    // A negative flag always qualifies.
                    DAdsConfig config = mAds[i].config;

                    // 开启哪一层就显示哪一层，为了防止值的错乱，用了求余操作
                    if (config.showFlag < 0 || totalRound < 2 || config.showFlag == (totalShowTimes % totalRound)) {
                        if (mAds[i].show()) {
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial success index=" + i+"  flag="+config.showFlag);
                            result = true;

                            // Example: with totalRound 2, flag 0 is due at 0 shows; after it
                            // shows, the count becomes 1 and flag 1 is due, while a slot with a
                            // negative flag shows without moving the rotation.
                            totalShowTimes += (config.showFlag < 0 ? 0 : 1);
                            isShowInterstitialSuccess = true;

                            timeLastSuccess = timeStart;
                            break;
                        }
                    }
                }
            }
        }else{
            if (mAds != null) {
                // The in-place sort can move ads, so an array position may no longer equal the
                // depth the ad was created with. Null slots go last.
                Arrays.sort(mAds, AdsBase.NULLS_LAST);

                for(int nn=0; nn < totalAdsCount; nn++) {
                    System.out.println("interstitial sort: " + mAds[nn]);
                }
            }

            // After the sort, the first loaded slot in the new order is the one tried, and a slot
            // whose show() returns false passes the turn to the next.
            for (int i = 0; i < totalAdsCount; i++) {
                if (!(mAds == null || mAds[i] == null || !mAds[i].isLoaded())) {
                    if (mAds[i].show()) {
                        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " show interstitial success index=" + i);
                        result = true;

                        isShowInterstitialSuccess = true;

                        timeLastSuccess = timeStart;
                        break;
                    }
                }
            }
        }     // end of each layers check

        if (result == false) {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " reload all interstitial ads!");

            // The limit equals the slot count, so every non-null slot whose depth is at most that
            // count is asked to load.
            loadAllAdsCount(totalAdsCount);
            return false;
        } else {
            return true;
        }
    }

    /**
     * For a non-empty place, this shows the first loaded slot whose checkShowPlace accepts the
     * place, skipping the interval check, the rotation and isShowInterstitialSuccess, and it does
     * not reload when none matches; a null or empty place falls back to show().
     */
    public void show(String showPlace) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show interstitial with showPlace:" + showPlace);
        if (showPlace != null && !showPlace.equals("")) {
            for (int i = 0; i < totalAdsCount; i++) {

                if (mAds != null && mAds[i] != null && mAds[i].checkShowPlace(showPlace) && mAds[i].isLoaded()) {
                    mAds[i].show();
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show interstitial success showPlace:" + showPlace);
                    return;
                }
            }
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show interstitial failed showPlace:" + showPlace);

        } else {
            show();
        }
    }

    /**
     * The index is zero-based among non-null Admob slots in array order: 0 picks the first one and
     * 1 the second; isLoaded is not checked, an index past the last Admob slot does nothing, and
     * after a sort in show() the array order can differ from the config order.
     */
    public void showAdmob(int index) {
        int insId = 0;
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null && mAds[i].config.type == AdsType.Admob) {
                insId++;
                if (insId > index) {
                    mAds[i].show();
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show admob interstitial success" + index);
                    break;
                }
            }
        }
    }

    /**
     * Counts only slots of type Facebook, not FacebookBidder, with the same zero-based indexing as
     * showAdmob.
     */
    public void showFacebook(int index) {
        int insId = 0;

        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null && mAds[i].config.type == AdsType.Facebook ) {
                insId++;
                if (insId > index) {
                    mAds[i].show();
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show facebook interstitial success " + index);
                    break;
                }
            }
        }
    }

    /**
     * An exception thrown by the listener is caught and printed, so it does not reach the slot
     * that reported the close.
     */
    public void onInterstitialAdClosed(){
        try {
            if (listener != null)
                listener.onInterstitialAdClosed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onInterstitialAdLoaded(int index) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onInterstitialAdLoaded " +index);
        try {
            if (listener != null)
                listener.onInterstitialAdLoaded();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener hears about every failure, even when automatic retry is off.
     */
    public void onAdLoadFailed(AdsType tp, int errorCode, int depth) {

        if( listener!=null ){
            listener.onInterstitialAdLoadError(tp, errorCode);
        }

        if( !autoRequestAfterAllFailed ){
            return ;    // 让外部自己决定重新请求的时机
        }

        boolean isAllFailed = true;

        for (int i = 0; i < totalAdsCount; i++) {
            // Only a non-null slot not in STATE_FAILED counts as still pending. An array of only
            // null slots counts as all failed.
            if (mAds[i] != null  && mAds[i].getAdsLoadState() != AdsBase.STATE_FAILED) {
                isAllFailed = false;
                break;
            }
        }

        // The delay grows only when this scan finds every slot failed, so separate failures that
        // leave some slot pending do not change it.
        if (isAllFailed) {
            delayTime *= 2;
            if (delayTime > 60) {
                delayTime = 60;
            }
            
            // An offline check overrides the backoff, so the wait becomes 240 seconds even if the
            // doubled value was smaller.
            if( !isNetworkAvailable(listener.getActivity()) ){
                delayTime = 240;
            }

            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "all ads load failed, reload all ads in " + delayTime + " seconds");

            // The Runnable runs on the calling thread's looper and reloads only the slots whose
            // depth is at most 6.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadAllAdsCount(6);
                }
            }, delayTime * 1000);

        }
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing connectivity service, no active network or
        // any exception.
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    return info == null ? false : info.isAvailable();
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Wall-clock deadline in milliseconds for a late show; 0 means no wait is armed.
     */
    private long showOnLoadedBefore;
    private boolean showOnLoadedCanceled;

    // 如果当前没有可显示的插屏，则等待，在限定时间内有加载完成的，就直接显示插播。
    public void showOnLoaded(long times) {
        // Example: a call at 10000 ms with times 3000 that fails to show sets the deadline to
        // 13000, so a slot that loads at 12500 is shown and one that loads at 13500 is not; the
        // failed show() has already asked the slots to reload.
        if (!show()) {
            setupShowOnLoaded(times);   // wait time in ms  1000ms = 1s
        }
    }

    /**
     * Only sets the flag; the wait ends at the next checkShowOnLoaded, which clears it without
     * showing.
     */
    public void cancelShowOnLoaded() { // 取消当前等待显示插播
        showOnLoadedCanceled = true;
    }

    /**
     * Each slot is destroyed and nulled, but the array and totalAdsCount stay, so later loops see
     * only null slots.
     */
    public void destroyInterstitial() {
        if (mAds == null) return;
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null) {
                mAds[i].destroy();
            }
            mAds[i] = null;
        }
    }

    /**
     * Ignores the interval check and the rotation, so true here does not ensure that show() will
     * succeed on the rotating path.
     */
    public boolean hasAdsReady(){
        for (int i = 0; i < totalAdsCount; i++) {
            if (!(mAds == null || mAds[i] == null || !mAds[i].isLoaded()) ) {
                DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "hasAdsReady "+i);
                return true;
            }
        }
        return false;
    }

    /**
     * The catch sits outside the loop, so an exception from one slot's load skips every slot after
     * it; an Error is caught by the outer try.
     */
    public void loadAllAdsCount(int maxCount) {
        try {
            try {
                for (int i = 0; i < totalAdsCount; i++) {
                    if ( mAds[i] != null  && mAds[i].depth <= maxCount) {
                        mAds[i].load();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Error  e){
            e.printStackTrace();
        }
    }

    /**
     * Also clears an earlier cancel, so each new wait starts uncanceled.
     */
    private void setupShowOnLoaded(long times) {
        showOnLoadedBefore = System.currentTimeMillis() + times;
        showOnLoadedCanceled = false;
    }

    /**
     * Slots call this when they show, as the Unity one does, so a pending wait ends once any ad
     * shows.
     */
    public void clearShowOnLoaded() {
        showOnLoadedBefore = 0;
        showOnLoadedCanceled = false;
    }

    /**
     * Called by a slot when it loads, with its own depth; the wait is cleared in every branch, so
     * at most one loaded callback is used for each armed wait.
     */
    public void checkShowOnLoaded(int depth) {

        if (showOnLoadedBefore == 0)
            return;

        if (System.currentTimeMillis() > showOnLoadedBefore) {
            clearShowOnLoaded();
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded timeout" + depth);
        } else if (showOnLoadedCanceled) {
            clearShowOnLoaded();
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded canceled" + depth);
        } else {
            // show() may have sorted mAds, so the ad is found by its depth, not by its position.
            for (int i = 0; i < mAds.length; i++) {
                if (mAds[i] != null && mAds[i].depth == depth) {
                    mAds[i].show();
                }
            }
            clearShowOnLoaded();
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show_interstitial_on_loaded deferred" + depth);
        }
    }
}
