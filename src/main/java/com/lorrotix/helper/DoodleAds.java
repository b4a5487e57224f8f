/*
 * Provides one static entry point for banner, interstitial and video ads, backed by a single
 * instance that onCreate builds. The constructor initialises MobileAds and AudienceNetworkAds by
 * reflection and disposes the three optional managers named by class string. It then creates one
 * manager for each config the listener supplies. Public static methods forward to that instance,
 * and show and reload requests are posted to a Handler bound to the constructing thread's Looper,
 * so they run there later rather than on the caller's thread. onCreate must come before the other
 * calls, and onDestroy clears the instance.
 */
package com.lorrotix.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DoodleAds{

    /**
     * Holds the live object: set in the constructor and again by onCreate, read by every static
     * wrapper, and set to null by onDestroy; after that, wrappers only print a caught
     * NullPointerException and getters throw one.
     */
    private static DoodleAds _instance;

    /**
     * These names are resolved at run time with Class.forName, so each manager is optional: if its
     * class is absent, reflectStaticCall only logs an error.
     */
    private static final String vungleName = "com.lorrotix.helper.VungleAdsManager";
    private static final String unityAdsName = "com.lorrotix.helper.UnityAdsManager";
    private static final String ironSourceName = "com.lorrotix.helper.IronSourceAdsManager";


    /**
     * Static, so it keeps its value across onCreate calls; it stays FirstFirst until
     * setVideoShowStrategy changes it.
     */
    public static VideoShowStrategy videoShowStrategy = VideoShowStrategy.FirstFirst;

    public static enum VideoShowStrategy{
        FirstFirst,
        RoundRobin
    }

    public static void setVideoShowStrategy(VideoShowStrategy strategy){
        DoodleAds.videoShowStrategy = strategy;
    }

    public static int IMMERSIVE_MODE = -1;

    public static String LogMainTitle = "DoodleAds";

    /**
     * Gates logInfo and logError, and through logError also toastError; when false, those methods
     * write nothing.
     */
    public static boolean DEBUG = true;
    /**
     * When true, the constructor prints to standard output the milliseconds elapsed since its
     * start at each init stage.
     */
    public static boolean DEBUG_TIME = false;
    public static boolean TestMode = false;
    public static boolean DebugBiddingTestMode = false;
    public static boolean ForceBiddingEveryTime = true;


    //Whether create the normal ads in a later time
    public static boolean DELAY_CreateBanner = true;
    public static boolean DELAY_CreateIntestitial = true;
    public static boolean DELAY_CreateVideoAds = true;

    //The delayed times for creating the ads
    public static long TIME_BANNER_DELAY = 200;
    public static long TIME_INTERSTITIAL_DELAY = 300;
    public static long TIME_VIDEOADS_DELAY = 200;

    /**
     * Starts at 9 and is replaced by Build.VERSION.SDK_INT in the constructor; AudienceNetworkAds
     * is initialised only when this is at least 14.
     */
    public static int SDK_Version = 9;

    /**
     * Filled once by setTestDevicesId with the upper-case MD5 hex of ANDROID_ID; a non-null value,
     * including one the app set beforehand, is not overwritten there.
     */
    public static String admobTestDeviceID = null;

    /**
     * Message codes read by MyHandler; each one selects which InterstitialManager show method runs
     * on the handler thread.
     */
    private static final int SHOW_INTERSTITIAL = 2;
    private static final int SHOW_INTERSTITIAL_ON_LOADED = 3;
    private static final int SHOW_INTERSTITIAL_ShowPlace = 4;

    /**
     * Each manager stays null when the listener returns no config for it; wrappers then catch and
     * print the resulting NullPointerException.
     */
    private InterstitialManager interstitialHelper;
    private BannerManager bannerHelper;
    private VideoAdsManager videoAdsManager;

    /**
     * Start time of construction in milliseconds, recorded only when DEBUG_TIME is true.
     */
    private long time = 0;

    /**
     * Built together with the instance, so it uses the Looper of the thread that runs onCreate;
     * that thread must have a Looper, or Handler construction throws.
     */
    private MyHandler mHandler = new MyHandler();

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Any exception here, such as a null interstitialHelper when no interstitial config
            // was given, is printed so the looper keeps running.
            try{
                switch (msg.what){
                    case SHOW_INTERSTITIAL:
                        interstitialHelper.show();
                        break;
                    case SHOW_INTERSTITIAL_ON_LOADED:
                        interstitialHelper.showOnLoaded(msg.arg1);
                        break;
                    case SHOW_INTERSTITIAL_ShowPlace:
                        interstitialHelper.show((String)msg.obj);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private DoodleAds(final Activity activity, DoodleAdsListener doodleAdsListener){

        // Published before SDK and manager set-up, so any static call reached during construction
        // sees this object rather than an earlier one.
        _instance = this;

        if(DEBUG_TIME){
            time = System.currentTimeMillis();
        }
        try{
            // Replaces the default of 9 with the device API level before the comparison below.
            SDK_Version = android.os.Build.VERSION.SDK_INT;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs before SDK set-up and returns at once if an ID is already present.
        setTestDevicesId(activity);

        try {
            // Loaded by reflection so the app runs without the Google Mobile Ads library; any
            // failure, including one thrown inside initialize, is logged as class not found and
            // construction continues.
            Class cls = Class.forName("com.google.android.gms.ads.MobileAds");
            Method m = cls.getMethod("initialize", Context.class);
            if(DEBUG_TIME){
                System.out.println("time1:"+(System.currentTimeMillis()-time));
            }
            m.invoke(null, activity);
        } catch (Exception e) {
            DoodleAds.logError(LogMainTitle, " MobileAds.initialize failed! ", "MobileAds class not found");
        }

        // Attempted only on API 14 or higher, with the same reflective fallback as above.
        if(SDK_Version >= 14) {
            try {
                Class cls = Class.forName("com.facebook.ads.AudienceNetworkAds");
                Method m = cls.getMethod("initialize", Context.class);
                if(DEBUG_TIME){
                    System.out.println("time1:"+(System.currentTimeMillis()-time));
                }
                m.invoke(null, activity);
            } catch (Exception e) {
                DoodleAds.logError(LogMainTitle, " AudienceNetworkAds.initialize failed! ", "AudienceNetworkAds class not found");
            }
        }

        {
            // Disposes the three optional managers, if present, before the new managers are built.
            reflectStaticCall(vungleName, "dispose");
            reflectStaticCall(unityAdsName, "dispose");
            reflectStaticCall(ironSourceName, "dispose");
        }
        if(DEBUG_TIME){
            System.out.println("time2:"+ (System.currentTimeMillis()-time) +" "+(System.currentTimeMillis()) );
        }
        // Each manager is built only when its config getter returns non-null; a null listener
        // makes construction throw here.
        if(doodleAdsListener.getInterstitialConfigs() != null){
            interstitialHelper = new InterstitialManager(doodleAdsListener);
            if(DEBUG_TIME){
                System.out.println("time interstitial:"+(System.currentTimeMillis()-time));
            }
        }
        if(doodleAdsListener.getAdmobBannerConfigs() != null){
            bannerHelper = new BannerManager(doodleAdsListener);
            if(DEBUG_TIME){
                System.out.println("time banner:"+(System.currentTimeMillis()-time));
            }
        }
        if(doodleAdsListener.getVideoAdsConfigs() != null){
            videoAdsManager = new VideoAdsManager(doodleAdsListener);
            if(DEBUG_TIME){
                System.out.println("time video:"+(System.currentTimeMillis()-time));
            }
        }
    }

    /**
     * Replaces any earlier instance without calling onDestroy on it, so that instance's managers
     * are not destroyed here.
     */
    public static void onCreate(Activity activity, DoodleAdsListener adsListener){
        _instance = new DoodleAds(activity, adsListener);
    }


    /**
     * Forwards the event by reflection to the ironSourceName class, then to the video manager; a
     * missing instance or video manager is caught and printed.
     */
    public static void onResume(){
        reflectStaticCall(ironSourceName, "onResume");
        try{
            _instance.videoAdsManager.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onPause(){
        reflectStaticCall(ironSourceName, "onPause");
        try{
            _instance.videoAdsManager.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disposes the optional managers, then destroys each built manager. An exception in any step
     * skips the rest of the block, but _instance is still cleared afterwards.
     */
    public static void onDestroy(){
        reflectStaticCall(vungleName, "dispose");
        reflectStaticCall(unityAdsName, "dispose");
        reflectStaticCall(ironSourceName, "dispose");

        try {
            if(_instance != null){
                if(_instance.interstitialHelper != null){
                    _instance.interstitialHelper.destroyInterstitial();
                }
                if(_instance.bannerHelper != null){
                    _instance.bannerHelper.destroyBanner();
                }
                if(_instance.videoAdsManager != null){
                    _instance.videoAdsManager.onDestroy();
                }
                _instance.videoAdsManager = null;
                _instance.interstitialHelper = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        _instance = null;
    }

    public static void setBannerViewLoadedListener(BannerViewLoadedListener listener){
        try {
            _instance.bannerHelper.setBannerViewLoadedListener(listener);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * These getters catch nothing: before onCreate or after onDestroy they throw
     * NullPointerException, and they return null when the listener gave no matching config.
     */
    public static BannerManager getBannerManager(){
        return _instance.bannerHelper;
    }

    public static InterstitialManager getInterstitialManager(){
        return _instance.interstitialHelper;
    }

    public static VideoAdsManager getVideoAdsManager(){
        return _instance.videoAdsManager;
    }

    /**
     * Passes null as showText; the video manager receives it unchanged.
     */
    public static void showVideoAds(){
        showVideoAds(null);
    }

    public static boolean isVideoAdsReady(){
        return isVideoAdsReady(null);
    }

    public static void showVideoAds(String showText){
        logInfo(LogMainTitle,"DoodleAds", " showVideoAds is called");
        try {
            _instance._showVideoAds(showText);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns false when the instance or the video manager is missing, or when the check throws.
     */
    public static boolean isVideoAdsReady(String showText){
        try{
            return _instance.videoAdsManager.isVideoAdsReady(showText);
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    private static void reloadAllVideoAds(){
        logInfo(LogMainTitle,"DoodleAds"," reloadAllVideoAds");
        try{
            _instance._reloadAllVideoAds();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * fromDepth is passed through to InterstitialManager.loadAllAdsCount on the handler thread.
     */
    public static void reloadAllInterstitials(int fromDepth){
        logInfo(LogMainTitle,"DoodleAds","reloadAllIntestitials");
        try{
            _instance._reloadAllInterstitials(fromDepth);
        }catch (Exception e){e.printStackTrace();}
    }

    public static boolean hasInterstitialAdsReady(){
        try {
            return  _instance.interstitialHelper.hasAdsReady();
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static void showBanner(boolean top){
        try{
            _instance._showBanner(top);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the banner at the given depth; the overload without depth leaves the choice to
     * BannerManager.show(top).
     */
    public static void showBanner(int depth, boolean top){
        try{
            _instance._showBanner(depth, top);
        }catch (Exception e){e.printStackTrace();}
    }

    public static boolean isBannerLoaded(){
        try {
            return  _instance.bannerHelper.isBannerLoaded();
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static boolean isBannerLoaded(int depth){
        try {
            return  _instance.bannerHelper.isBannerLoaded(depth);
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static boolean isBannerShowing(){
        try {
            return  _instance.bannerHelper.isBannerShowing();
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static boolean isBannerShowing(int depth){
        try {
            return  _instance.bannerHelper.isBannerShowing(depth);
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static void showAdmobInterstitial(int depth){
        try {
            _instance._showAdmobInterstitial(depth);
        }catch (Exception e){e.printStackTrace();}
    }
    public static void showFacebookInterstitial(int depth){
        try {
            _instance._showFacebookInterstitial(depth);
        }catch (Exception e){e.printStackTrace();}
    }

    public static void showInterstitial() {
        try {
            _instance._showInterstitial();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * endAd is a delay in milliseconds: the SHOW_INTERSTITIAL message is sent that long after the
     * post runs, so 1500 shows the ad about 1.5 s later.
     */
    public static void showInterstitial(long endAd) {
        try{
            _instance._showInterstitial(endAd);
        }catch (Exception e){e.printStackTrace();}
    }

    public static void showInterstitial(String showPlace){
        try{
            _instance._showInterstitial(showPlace);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * endAd becomes the message's arg1 and reaches showOnLoaded without delay; the two-argument
     * form sends the same message delayed by delayMaxMillis.
     */
    public static void showInterstitialOnLoaded(long endAd) {
        try{
            _instance._showInterstitialOnLoaded(endAd);
        }catch (Exception e){e.printStackTrace();}
    }


    public static void showInterstitialOnLoaded(long delayMaxMillis, long endAd){
        try{
            _instance._showInterstitialOnLoaded(delayMaxMillis, endAd);
        }catch (Exception e){e.printStackTrace();}
    }

    public static void cancelInterstitialOnLoaded() {
        try{
            _instance._cancelInterstitialOnLoaded();
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Each underscore method posts a Runnable, so its work runs later on the handler's Looper
     * thread even when called from that thread; the inner try catches exceptions there, which the
     * outer try cannot.
     */
    public void _showVideoAds(final String showText){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoAdsManager.showVideoAds(showText);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    public void _reloadAllVideoAds(){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoAdsManager.reloadAllVideoAds();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    public void _reloadAllInterstitials(final int fromDepth){
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialHelper.loadAllAdsCount(fromDepth);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _showBanner(final boolean top){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerHelper.show(top);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _showBanner(final int depth, final boolean top){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerHelper.show(depth, top);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _showAdmobInterstitial(final int depth){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialHelper.showAdmob(depth);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    private void _showFacebookInterstitial(final int depth){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialHelper.showFacebook(depth);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    private void _showInterstitial() {
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialHelper.show();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Posts a Runnable that then sends a message, so the request passes through the queue twice;
     * MyHandler casts obj back to String.
     */
    private void _showInterstitial(final String showPlace) {
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage(SHOW_INTERSTITIAL_ShowPlace);
                    msg.obj = showPlace;
                    mHandler.sendMessage(msg);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _showInterstitial(final long endAd) {
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A negative endAd is treated as zero by sendEmptyMessageDelayed.
                    mHandler.sendEmptyMessageDelayed(SHOW_INTERSTITIAL,  endAd);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }


    private void _showInterstitialOnLoaded(final long delayMillis) {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The cast keeps the low 32 bits, so 3000 stays 3000, but values beyond int
                    // range wrap.
                    mHandler.obtainMessage(SHOW_INTERSTITIAL_ON_LOADED, (int)delayMillis, 0).sendToTarget();
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _showInterstitialOnLoaded(final long delayMaxMillis, final long delayMillis){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // delayMaxMillis delays the message itself, while delayMillis travels as arg1
                    // for showOnLoaded.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage( SHOW_INTERSTITIAL_ON_LOADED, (int)delayMillis, 0),  delayMaxMillis);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void _cancelInterstitialOnLoaded() {
        try{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        interstitialHelper.cancelShowOnLoaded();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Logs at debug level as a space, orign, two spaces and message, so orign A and message b give
     * " A  b"; nothing is logged when DEBUG is false.
     */
    public static void logInfo(String tag, String orign, String message){
        if(DEBUG){
            Log.d(tag, " "+orign+"  "+message);
        }
    }

    public static void logError(String tag, String orign, String message){
        if(DEBUG){
            Log.e(tag, " "+orign+"  "+message);
        }
    }

    /**
     * Creates an instance with the public no-argument constructor; on any exception, including a
     * missing constructor, it logs ClassNotFound and returns null.
     */
    public static Object reflectCreate(String clsName) {
        try {
            Class cls = Class.forName(clsName);
            return cls.newInstance();
        }catch (Exception e){
            DoodleAds.logError(LogMainTitle, clsName, "ClassNotFound");
        }
        return null;
    }

    /**
     * Calls a public static no-argument method; every exception, whether from a missing class or
     * method or from the call itself, is swallowed and logged with the same ClassNotFound text.
     */
    public static void reflectStaticCall(String clsName, String methodName){
        try{
            Class cls = Class.forName(clsName);
            Method method = cls.getMethod(methodName);
            method.invoke(null);
        }catch (Exception e){
            DoodleAds.logError(LogMainTitle, clsName + "  "+methodName+"  failed! ", "ClassNotFound");
        }
    }

    /**
     * Only logs through logError, so it shows nothing when DEBUG is false.
     */
    public static void toastError(String text){
        try{
            DoodleAds.logError(LogMainTitle, "toast error: ", text);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Hashes ANDROID_ID and stores the result upper-cased; a null ID ends in a caught, printed
     * NullPointerException, and the field stays null.
     */
    public static void setTestDevicesId(Activity activity){
        if(DoodleAds.admobTestDeviceID != null){
            return;
        }
        try{
            String android_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            DoodleAds.admobTestDeviceID = md5(android_id).toUpperCase();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns lowercase hex with two characters per digest byte, 32 for MD5; getBytes uses the
     * platform default charset, and an empty string is returned if MD5 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] hash = digest.digest();
            StringBuilder result = new StringBuilder();
            for (byte b : hash) {
                // b & 0xFF turns the signed byte into 0..255, and the loop pads on the left to two
                // digits: byte -1 gives ff, and byte 10 gives a, then 0a.
                StringBuilder hex = new StringBuilder(Integer.toHexString(b & 0xFF));
                while(hex.length()<2){
                    hex.insert(0, "0");
                }
                result.append(hex);
            }
            return result.toString();
        }catch (NoSuchAlgorithmException e){
            return "";
        }
    }

}
