/*
 * Creates one video ad object per config the listener supplies, by reflection from a class name
 * chosen by ad type, and chooses which loaded one to show. Creation happens only through a delayed
 * post in the constructor, and only when DoodleAds.DELAY_CreateVideoAds is set. createAllAds stops
 * at the first config problem and returns a code that indexes videoErrMsg for a toast.
 * showVideoAds scans the slots from a rotating start index, records the success time to throttle
 * repeat calls, and reloads the slots when nothing shows. onResume, onPause and onDestroy are
 * forwarded to each non-null slot.
 */
package com.lorrotix.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Arrays;

/**
 * Holds one VideoAdsBase per video config, in config order until showVideoAds() sorts them by
 * ecpm, and picks which loaded one to show. Slots are null for null configs, unsupported types
 * and anything after a creation error.
 */
public class VideoAdsManager {
    /**
     * Indexed by the createAllAds return code: 0 means success and is never toasted, and codes 1
     * to 5 map to the later entries in order.
     */
    private static String videoErrMsg[] = {"OK", "UnityAds Error, no placement.",
            "Admob Error, com.google.android.gms.ads.APPLICATION_ID not-found in AndroidManifest.",
            "Admob Error, google play services version is not correct, use 17.2.0.",
            "Admob Error, multi admob reward must use mediation-admobhigh-x.jar!",
            "Jar Error, Missing mediation-xxx.jar."
    };

    /**
     * While true, creating a second Admob config makes createAllAds return 4.
     */
    public static boolean AdmobVersionLow = true;
    /**
     * Minimum gap in milliseconds between a successful show and the next showVideoAds call that is
     * accepted.
     */
    public static long TIME_MIN_SHOW_INTERVAL = 200;

    private static final String TAG = "VideoAdsManager ";
    private VideoAdsBase mAds[];
    private DoodleAdsListener listener;
    /**
     * Stays 0 until createAllAds runs, so every loop over the slots does nothing before creation.
     */
    private int totalAdsCount = 0;
    public long timeLastSuccess = 0;//ms
    /**
     * Start offset for the slot scan; it changes only under RoundRobin, so under any other
     * strategy the scan always starts at slot 0.
     */
    private int showTimes = 0;

    public VideoAdsManager(DoodleAdsListener listener) {
        this.listener = listener;
        totalAdsCount = 0;

        // Handler() binds to the calling thread's Looper, so the constructor must run on a thread
        // that has one; if the flag is false, no slots are created here.
        if (DoodleAds.DELAY_CreateVideoAds) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int errCode = createAllAds();
                        // Code 0 means success; only codes that fall inside the message table are
                        // toasted.
                        if (errCode > 0 && errCode < videoErrMsg.length) {
                            DoodleAds.toastError(videoErrMsg[errCode]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }, DoodleAds.TIME_VIDEOADS_DELAY);
        }
    }

    /**
     * Returns 0 on success or when there are no configs, and 1 to 5 for the first problem; slots
     * created before an early return stay created.
     */
    private int createAllAds() {
        DAdsConfig[] videoAdsConfigs = listener.getVideoAdsConfigs();
        // A null config array throws here, which is caught, so totalAdsCount stays 0 and the
        // method returns 0.
        try {
            totalAdsCount = videoAdsConfigs.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (totalAdsCount <= 0) return 0;

        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " create video ads " + totalAdsCount);

        mAds = new VideoAdsBase[totalAdsCount];
        int countAdmob = 0;
        for (int i = 0; i < videoAdsConfigs.length; i++) {
            mAds[i] = null;
            if (videoAdsConfigs[i] == null) continue;

            try {
                String className = null;
                if (videoAdsConfigs[i].type == AdsType.UnityAds) {
                    className = "com.lorrotix.helper.VideoUnityAdsSingle";
                    if (videoAdsConfigs[i].placement == null || videoAdsConfigs[i].placement.equals("")) {
                        // Returns before this slot is created, so this config and every later one
                        // get no ad.
                        return 1;//no placement
                    }
                } else if (videoAdsConfigs[i].type == AdsType.Admob) {
                    className = "com.lorrotix.helper.VideoAdmobSingle";
                    countAdmob++;
                    // The manifest is checked only from the second Admob config on; for configs
                    // [Admob, UnityAds, Admob] the check runs at index 2. Any exception while
                    // reading the metadata is swallowed and creation continues.
                    if (countAdmob > 1) {
                        try {
                            ApplicationInfo ai = listener.getActivity().getPackageManager().getApplicationInfo(listener.getActivity().getPackageName(), PackageManager.GET_META_DATA);
                            String appId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
                            if (appId == null || appId.equals("")) {
                                return 2;
                            }
                            int version = ai.metaData.getInt("com.google.android.gms.version");
                            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " admob version= " + version);
                            if (version < 12451000) {
                                return 3;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (videoAdsConfigs[i].type == AdsType.Vungle) {
                    className = "com.lorrotix.helper.VideoVungleSingle";
                } else if (videoAdsConfigs[i].type == AdsType.IronSource) {
                    // Below SDK_Version 11 className stays null, so the slot stays null and the
                    // ClassNotFound error is logged.
                    if (DoodleAds.SDK_Version >= 11)
                        className = "com.lorrotix.helper.VideoIronSourceSingle";
                } else if (videoAdsConfigs[i].type == AdsType.Facebook) {
                    if (DoodleAds.SDK_Version >= 14)
                        className = "com.lorrotix.helper.VideoFacebookSingle";
                } else if (videoAdsConfigs[i].type == AdsType.FacebookBidder) {
                    if (DoodleAds.SDK_Version >= 14)
                        className = "com.lorrotix.helper.bidding.VideoFacebookBiddingAds";
                }

                try {
                    if (className != null) {
                        mAds[i] = (VideoAdsBase) DoodleAds.reflectCreate(className);
                        // Depth is i + 1, so the first config has depth 1; loadVideoAds compares
                        // against this value.
                        mAds[i].init(videoAdsConfigs[i], i + 1, this, listener);
                    } else {
                        DoodleAds.logError(DoodleAds.LogMainTitle, " create videoads failed! " + videoAdsConfigs[i].type, "ClassNotFound");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If init threw, the slot already holds the created object when 5 is returned.
                    return 5;
                }
                // This check runs after the second Admob ad is created, so that ad keeps its slot
                // when 4 is returned.
                if (countAdmob > 1 && VideoAdsManager.AdmobVersionLow) {
                    return 4;
                }
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public AdsBase[] getAds() {
        return mAds;
    }

    public void showVideoAds() {
        showVideoAds(null);
    }

    public void showVideoAds(String placement) {
        long curTime = System.currentTimeMillis();
        {
            // The throttle applies only when the last success lies in the past: with an interval
            // of 200 and a last success at 1000, a call at 1150 is rejected and a call at 1200
            // goes through.
            if (timeLastSuccess < curTime
                    && curTime - timeLastSuccess < TIME_MIN_SHOW_INTERVAL) {
                DoodleAds.logError(DoodleAds.LogMainTitle, TAG, " show videoAds is called! but too short time now=" + curTime + "  last=" + timeLastSuccess + " " + TIME_MIN_SHOW_INTERVAL);
                return;
            }
        }

        int i;
        boolean done = false;
        if (placement != null) {
            for (i = 0; i < totalAdsCount; i++) {
                // The scan wraps around: with 3 slots and showTimes 2, the order is 2, 0, 1.
                int n = (showTimes + i) % totalAdsCount;
                if (mAds[n] != null && mAds[n].checkShowPlace(placement) && mAds[n].isLoaded()) {
                    if (mAds[n].show()) {
                        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds success depth=" + n + "  start=" + showTimes);
                        done = true;
                        if (DoodleAds.videoShowStrategy == DoodleAds.VideoShowStrategy.RoundRobin) {
                            showTimes = (showTimes + 1) % totalAdsCount;
                        }
                        break;
                    }
                }
            }
        } else {
            // Null slots go last, and the ads are not created yet while mAds is null.
            if (mAds != null) {
                // The sort reorders mAds in place, so slot indexes, and the slots that showTimes
                // points at, can change between calls.
                Arrays.sort(mAds, AdsBase.NULLS_LAST);
            }
            for (i = 0; i < totalAdsCount; i++) {
                System.out.println("video ads sort: " + mAds[i]);
            }

            for (i = 0; i < totalAdsCount; i++) {
                int n = (showTimes + i) % totalAdsCount;
                if (mAds[n] != null && mAds[n].isLoaded() && mAds[n].show()) {
                    DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds success depth=" + n + "  start=" + showTimes);
                    done = true;
                    if (DoodleAds.videoShowStrategy == DoodleAds.VideoShowStrategy.RoundRobin) {
                        showTimes = (showTimes + 1) % totalAdsCount;
                    }
                    break;
                }
            }
        }

        if (done) {
            timeLastSuccess = curTime;
        } else {
            DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "show VideoAds failed");
            // Depths run from 1 to totalAdsCount, so this asks every non-null slot that is not
            // loaded to load.
            reloadAllVideoAds();
        }
    }

    /**
     * Returns true at the first non-null, loaded slot that accepts the placement; there is no
     * sort, rotation or throttle here.
     */
    public boolean isVideoAdsReady(String placement) {
        boolean done = false;
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null && mAds[i].checkShowPlace(placement) && mAds[i].isLoaded()) {
                done = true;
                break;
            }
        }
        return done;
    }

    public void reloadAllVideoAds() {
        loadVideoAds(totalAdsCount);
    }

    public void loadVideoAds(final int depth) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, "load allVideoAds depth<" + depth);
        // The loop runs when the posted runnable executes on the UI thread, not at the time of the
        // call.
        listener.getActivity().runOnUiThread(() -> {
            for (int i = 0; i < totalAdsCount; i++) {
                // Loads only slots up to the given depth; with depth 2, only the slots for the
                // first two configs are loaded.
                if (mAds[i] != null && mAds[i].depth <= depth && !mAds[i].isLoaded()) {
                    mAds[i].load();
                }
            }
        });
    }

    /**
     * Unlike loadVideoAds, this reloads every slot that is not loaded, whatever its depth.
     */
    public void onResume() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onResume");
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null) {
                mAds[i].onResume();
                if (!mAds[i].isLoaded()) {
                    mAds[i].load();
                }
            }
        }
    }

    public void onPause() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onPause");
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null) {
                mAds[i].onPause();
            }
        }
    }

    public void onDestroy() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle, TAG, " onDestroy");
        for (int i = 0; i < totalAdsCount; i++) {
            if (mAds[i] != null) {
                mAds[i].destroy();
            }
        }
    }
}
