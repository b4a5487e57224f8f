/*
 * Hosts the Unity game activity and connects it to ads through Platform and DoodleAds, in-app
 * purchases through DoodleStore, Flurry events, a fake loading overlay and the store page. The
 * internal* methods near the end check the ad-free flag or record a choice, then post a code to
 * myHandler. Its handleMessage sends each code to a matching _internal* method, which often
 * forwards another message to Platform's handler. Billing needs internalStartBilling to fill
 * goodsArray first, because the store is built from that array and buy indexes into it. The
 * lifecycle overrides pass each callback on to Platform, Flurry and, when it exists, the store.
 */
package com.galnemex.sports.tennis.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dm.doodlestorelibrary.DoodleStore;
import com.dm.doodlestorelibrary.Goods;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.lorrotix.gamecenter.Platform;
import com.lorrotix.gamecenter.fullscreen.Resources;
import com.lorrotix.helper.AdsType;
import com.lorrotix.helper.BannerConfig;
import com.lorrotix.helper.DAdsConfig;
import com.lorrotix.helper.DoodleAds;
import com.lorrotix.helper.DoodleAdsListener;

/**
 * Also acts as the DoodleAdsListener, so the ad configuration getters and the ad callbacks further
 * down are answered by this same activity.
 */
public class test extends UnityPlayerActivityNew implements DoodleAdsListener{
    /**
     * Name of the Unity object that receives UnitySendMessage calls, both for the small
     * full-screen close and for a finished video ad.
     */
    public static final String unityBillingObjectName = "BillingManager";
    public static final String unityPurcaseSuccessFunName = "onPurcaseSuccess";

    //调起unityAds再unity里
    private String unityAdsReadyFuncName="UnityAdsReady";
    /**
     * Unity method called on unityBillingObjectName when a video ad closes.
     */
    private String unityAdsPlayedFinished="UnityPlayerdFinished";

    /**
     * Kept far above the HANDLER_* codes so the cases in MyHandler never collide; its obj carries
     * the goods index.
     */
    public static final int MSG_CALL_BILLING = 100001;

    /**
     * Set in onCreate; internalGetLeftTime measures from here.
     */
    private long startTime;
    /**
     * Loaded from preferences under AD_FREE with default 0; the value 1 makes every show-ad entry
     * point return early.
     */
    private int mIsAdFree;
    public SharedPreferencesHelper mSph;
    protected final String AD_FREE = "adFree";

    private View mainLayout;

    private RelativeLayout fakeLoading;

    private Rect featrueViewRect;

    /**
     * Feature view placements as Rect(left, top, right, bottom). All share top 394 and bottom 480
     * and differ only horizontally; for example MIDDLE spans 220 to 550, a width of 330.
     */
    private static final Rect FEATRURE_VIEW_RECT_MIDDLE = new Rect(220, 394, 550, 480);
    private static final Rect FEATRURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
    private static final Rect FEATRURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);
    private static final Rect FEATRURE_VIEW_RECT_MIDDLE_LONG = new Rect(150, 394, 650, 480);
    private static final Rect FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG = new Rect(150, 394, 600, 480);
    /**
     * Positions in this array become indexes into goodsArray, so purchase accepts positions 0 to
     * 5.
     */
    private static final String[] GOODS_ID = new String[]{"tennis_moneies_1", "tennis_moneies_2", "tennis_moneies_3", "tennis_moneies_4", "tennis_moneies_5", "tennis_moneies_6"};
    /**
     * Static, so it outlives an activity instance; onCreate sets it back to true for each new one.
     */
    private static boolean isShowingFakeLoading = true;

    // 内购
    private DoodleStore store;
    private Goods[] goodsArray;

    // base64EncodedPublicKey
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    //Flurry
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * Written from msg.arg1 just before _internalFlurryButton reads it.
     */
    private int FRNum=0;

    // 渠道商的广告ID
    private final String AdmobID1 = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Values matched against msg.what in MyHandler; each must differ from the others and from
     * MSG_CALL_BILLING.
     */
    private final int HANDLER_RATING = 0;
    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATRUE_VIEW_HIDE = 2;
    private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
    private final int HANDLER_FAKE_LOADING_HIDE = 5;
    private final int HANDLER_MOREGAMES = 6;
    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 7;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 8;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 9;
    private final int HANDLER_SHOW_UNLOCK_SETS = 11;
    private final int HANDLER_BILLING_CREATE = 12;
    private final int HANDLER_BILLING_DESTORY = 13;
    private final int FA_CLICK_BUTTON = 19;

    /**
     * Created during field initialization with no Looper given, so it binds to the thread that
     * constructs the activity, and all posted work runs there.
     */
    private MyHandler myHandler = new MyHandler();

    private Toast toast;

    /**
     * Reached through HANDLER_BILLING_CREATE once internalStartBilling has filled goodsArray; the
     * store keeps that array and buy later indexes into it.
     */
    protected void startBilling() {
        Log.i("fishing purchase", "HANDLER_BILLING_CREATE new store begin");
        // 内购开始
        store = new DoodleStore(base64EncodedPublicKey, goodsArray);

        store.onCreate(this);
        Log.i("fishing purchase", "HANDLER_BILLING_CREATE new store end");
    }

    /**
     * The position travels as a boxed Integer in obj and is unboxed by the MSG_CALL_BILLING case.
     * This needs the store to exist, so internalStartBilling must have run and been handled first.
     */
    protected void purchase(int position) {
        Log.i("cg","*******purchase");
        if(this.myHandler != null){
            Message msg = this.myHandler.obtainMessage(MSG_CALL_BILLING, position);
            this.myHandler.sendMessage(msg);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("tennis","onCreate java");
        super.onCreate(savedInstanceState);
        Platform.onCreate(this, true, true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView lays this overlay over the content the superclass already set rather than
        // replacing it; fake_loading lives in this layout, so the lookup must come after.
        mainLayout = getLayoutInflater().inflate(R.layout.activity_main, null);
        addContentView(mainLayout, layoutParams);
        fakeLoading = findViewById(R.id.fake_loading);
        // Reset because the static flag may still be false from an earlier instance.
        isShowingFakeLoading = true;

        startTime = System.currentTimeMillis();

        Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
            @Override
            public void onServerTimeRecived(long serverTime) {
            }
        });

        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
            @Override
            public void onFullSCreenClosed() {
                Log.e("FullScreenCallBack", "FullScreen Closed!");
                // Lets Unity know the small full-screen ad has closed.
                UnityPlayer.UnitySendMessage(unityBillingObjectName, "onFullScreenSmallClosed", ""); // 全屏回调
            }
        });

        // 初始化SharedPreferencesHelper 方便存取数据
        mSph = new SharedPreferencesHelper(this, "tennis");
        // 0 means ads are shown; only 1 counts as ad-free.
        mIsAdFree = mSph.getInt(AD_FREE, 0);//0是有广告

        // 初始化Admob广告的唯一标识符
        Platform.setFull_Admob_ID(AdmobID1);

        //  初始化doodleAds
        DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);
        // This activity is passed both as the host and as the listener whose config getters supply
        // the ad setup.
        DoodleAds.onCreate(this,this);

        // Runs before onStart, so Flurry is built before the first session starts.
        initFlurry();
        // 设置支付回调
        DoodleStore.setPurchaseFinishedListener(new DoodleStore.PurchaseFinishedListener() {
            @Override
            public void onPurchaseSuccess() {
            }
            @Override
            public void onPurchaseFail(String string) {
            }
        });


    }

    @Override
    public void onStart()
    {

        super.onStart();
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
        Platform.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Platform.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The store is null until HANDLER_BILLING_CREATE has been handled, so resume and destroy
        // check for it first.
        if (store != null) {
            store.onResume();
        }
        Platform.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 内购
        if (store != null) {
            store.onDestroy();
        }
        Platform.onDestroy();
    }

    private void _internalHideFakeloading() {
        Log.i("cg","***_internalHideFakeloading****");
        // Clearing the flag here is what isFakeLoadingShowing later reports.
        fakeLoading.setVisibility(View.GONE);
        isShowingFakeLoading = false;
    }

    private void _internalDirectToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this app's own page through the market scheme; startActivity throws when nothing
        // can handle the intent, and that case shows a toast instead.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(test.this, "Market Not Work", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This and the Platform helpers below do nothing while Platform.getActivity() returns null;
     * otherwise they forward a fixed message code, sometimes with an obj, to the handler Platform
     * returns for this activity.
     */
    private void _internalShowFullScreenSmall(){
        if (Platform.getActivity() != null) {
                    Log.i("doodleAds", "1111 "+"***_internalShowFullScreenSmall****:");
                    Message msg = Platform.getHandler(test.this).obtainMessage(9,false);
                    Platform.getHandler(test.this).sendMessage(msg);
        }
    }
    private void _internalShowFullScreenSmallExit(){
        if(Platform.getActivity() != null){
            Message msg = Platform.getHandler(test.this).obtainMessage(17,true);
            Platform.getHandler(test.this).sendMessage(msg);
        }
    };

    private void _internalHideFullScreenSmall(){
        if(Platform.getActivity() != null){
            Platform.getHandler(test.this).sendEmptyMessage(16);
        }
    };

    private void _internalShowFeatureView() {
        // A null rect means no placement is chosen or the view was just hidden, so nothing is
        // forwarded.
        if(featrueViewRect == null)
            return;

        if (Platform.getActivity() != null) {
            Message msg = Message.obtain(Platform.getHandler(test.this),5, featrueViewRect);
            Platform.getHandler(test.this).sendMessage(msg);
        }
    }


    private void _internalHideFeatureView() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(test.this).sendEmptyMessage(6);
        }
    }

    private void _interanlDisableFeatureScreen() {
        // Skipped while a full-screen ad is showing.
        if (!Platform.isFullScreenShowing() && Platform.getActivity() != null) {
            Platform.getHandler(test.this).sendEmptyMessage(1);
        }
    }


    private void initFlurry()
    {
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        // Stays "nil" if the package lookup fails, and is still handed to Flurry.
        String versionName = "nil";
        try
        {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        FlurryAgent.setVersionName(versionName);
        new FlurryAgent.Builder().withLogEnabled(false).build(this, FLURRY_API_KEY);

    }

    private void _internalMoreGames() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(test.this).sendEmptyMessage(2);
        }
    }

    private void _internalShowUnlockSets(){
        // A new view is inflated on every call, but one Toast is reused, so repeated calls swap
        // its view instead of creating more Toast objects.
        View layout = getLayoutInflater().inflate(R.layout.my_toast, null);
        if (toast == null) {
           toast = new Toast(getApplicationContext());
           toast.setView(layout);
           toast.setDuration(Toast.LENGTH_SHORT);
        }else {
           toast.setView(layout);
        }
       toast.show();

    }


    private class MyHandler extends Handler {
        /**
         * Runs on myHandler's thread; any code without a case here is dropped.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RATING:
                    _internalDirectToMarket();
                    break;
                case HANDLER_FEATURE_VIEW_SHOW:
                    _internalShowFeatureView();
                    break;
                case HANDLER_FEATRUE_VIEW_HIDE:
                    _internalHideFeatureView();
                    break;
                case HANDLER_FEATURE_SCREEN_DISABLE:
                    _interanlDisableFeatureScreen();
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    _internalHideFakeloading();
                    break;
                case HANDLER_MOREGAMES:
                    _internalMoreGames();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    _internalShowFullScreenSmall();
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    _internalShowFullScreenSmallExit();
                        break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    _internalHideFullScreenSmall();
                    break;

                case HANDLER_SHOW_UNLOCK_SETS:
                    _internalShowUnlockSets();
                    break;
                case HANDLER_BILLING_CREATE:
                    startBilling();
                    break;
                case HANDLER_BILLING_DESTORY:
                    if (store != null) {
                        store.onDestroy();
                    }
                    break;
                case FA_CLICK_BUTTON:
                    // Copied into the field because _internalFlurryButton reads FRNum rather than
                    // the message.
                    FRNum = msg.arg1;
                    _internalFlurryButton();
                    break;
                case MSG_CALL_BILLING:
                    // obj is the Integer that purchase boxed; goodsArray must hold that index.
                    int index = (Integer)msg.obj;
                    store.buy(goodsArray[index]);
                    break;

            }
        }
    }



    /**
     * Maps 0 to 13 onto Click_WT01 to Click_WT14 and 14 and 15 onto the two mode events. For
     * example, FRNum 9 logs "Click_WT10". Any other value leaves eventName empty, and that empty
     * name is still logged.
     */
    private void _internalFlurryButton(){
        String eventName="";
        switch (FRNum){
            case 0:
                eventName = "Click_WT01";
                break;
            case 1:
                eventName = "Click_WT02";
                break;
            case 2:
                eventName = "Click_WT03";
                break;
            case 3:
                eventName = "Click_WT04";
                break;
            case 4:
                eventName = "Click_WT05";
                break;
            case 5:
                eventName = "Click_WT06";
                break;
            case 6:
                eventName = "Click_WT07";
                break;
            case 7:
                eventName = "Click_WT08";
                break;
            case 8:
                eventName = "Click_WT09";
                break;
            case 9:
                eventName = "Click_WT10";
                break;
            case 10:
                eventName = "Click_WT11";
                break;
            case 11:
                eventName = "Click_WT12";
                break;
            case 12:
                eventName = "Click_WT13";
                break;
            case 13:
                eventName = "Click_WT14";
                break;
            case 14:
                eventName = "Click_WT_Mode";
                break;
            case 15:
                eventName = "Click_QP_Mode";
                break;
        }

        FlurryAgent.logEvent(eventName);
    }

/************************************** method for jni begin *********************************************/

    private void internalFlurryButton(int button){
        // The button goes in the message, so each click is logged with its own number.
        myHandler.obtainMessage(FA_CLICK_BUTTON, button, 0).sendToTarget();
    }

    /**
     * Types 1 to 4 pick a placement, and any other value picks MIDDLE. If the chosen rect is
     * already current, the method returns without posting, so calling it twice with type 2 posts
     * only once. The identity check works because the placements are shared static instances.
     */
    private void internalShowFeatureView(int type) {

        // Ad-free players never get a feature view placement.
        if (mIsAdFree == 1)
            return;

        if (type == 1) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_LEFT)
                return;
            featrueViewRect = FEATRURE_VIEW_RECT_LEFT;
        } else if (type == 2) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_RIGHT)
                return;
            featrueViewRect = FEATRURE_VIEW_RECT_RIGHT;
        }else if (type == 3){
            if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE_LONG)
                return ;
            featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE_LONG;
        }else if (type == 4){
            if (featrueViewRect == FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG)
                return ;
            featrueViewRect = FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG;
        }else {
            if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE)
                return ;
            featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE;
        }
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    private void internalHideFeatureView() {
        // Cleared before posting, so the next show call with any type posts again, and a queued
        // show message handled later finds null and stops.
        featrueViewRect = null;
        myHandler.sendEmptyMessage(HANDLER_FEATRUE_VIEW_HIDE);
    }

    private void internalDirectToMarket() {
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    private void internalDisableFeatureScreen() {
        myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
    }

    private void internalHideFakeLoading() {
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    private boolean isFakeLoadingShowing() {
        // Read directly rather than through the handler, so it stays true until the queued hide
        // message has run.
        return isShowingFakeLoading;
    }

    private void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    private void internalShowUnlockSets(){
        myHandler.sendEmptyMessage(HANDLER_SHOW_UNLOCK_SETS);
    }


    private float internalGetLeftTime() {
        // Milliseconds since onCreate as a float; 90 seconds after start this gives 90000.0.
        return System.currentTimeMillis() - startTime;
    }

    /////////////////////////内购相关///////////////////////////////////////

    private void internalStartBilling(){
        // Builds one CustomGoods per id with 0 as the third argument. The last argument is false
        // only for index 0 and true for indexes 1 to 5.
        goodsArray = new CustomGoods[GOODS_ID.length];
        for (int i=0;i<GOODS_ID.length;i++){
            goodsArray[i] = new CustomGoods(this,GOODS_ID[i],0,i>0);
        }
        // Posted only after the array is complete, because startBilling builds the store from
        // goodsArray.
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }
   private void internalEndBilling(){
        myHandler.sendEmptyMessage(HANDLER_BILLING_DESTORY);
    }

   private int internalGetAdFree(){
       return mIsAdFree;
   }



    private void internalShowFullScreenSmall(){
        // The same ad-free gate as the feature view: with mIsAdFree equal to 1 nothing is queued.
        if (mIsAdFree == 1)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }
    private void internalShowFullScreenExitSmall(){
        if (mIsAdFree == 1)
            return;
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    /**
     * Not gated by mIsAdFree, so hiding always gets posted.
     */
    private void internalHideFullScreenSmall(){
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    private boolean internalIsFullScreenSmallShowing(){
        return Platform.isFullScreenSmallShowing();
    }

    private boolean internalIsFulScreenSmallReady(){
        // Asks Platform directly instead of going through the handler, so the answer comes back at
        // once to the caller.
        boolean isReady = Platform.isFullScreenSmallIsReady();
       Log.e("DoodAds","internalIsFulScreenSmallReady:"+isReady);
        return isReady;
    }

/*------------------------------------method for jni end --------------------------------------------*/


/*--------------------------------------DoodleAds方法---------------------------------------------*/

    private String UnityAdsID = "YOUR_UNITY_GAME_ID";
    /**
     * Rewritten on every CanShowAdsVersion call.
     */
    private boolean canShowAds=true;
    @Override
    public int onAdaptiveBannerHeight(int screenWidth) {
        return 0;
    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        return null;
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        // The only ad source given is one UnityAds rewarded placement; the interstitial and banner
        // getters return null.
        return new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds,UnityAdsID,"rewardedVideo")};
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        return null;
    }

    @Override
    public void onInterstitialAdLoaded() {

    }


    @Override
    public void onInterstitialAdLoadError(AdsType adsType, int i) {
        // Only logs for the three known types; any other AdsType throws IllegalStateException from
        // within the callback.
        switch (adsType) {
            case Admob:
                Log.d("DoodleAds", " onVideoShowStart Admob:" + adsType + "  error:" + i);
                break;
            case Facebook:
                Log.d("DoodleAds", " onVideoShowStart Facebook:" + adsType + "  error:" + i);
                break;
            case UnityAds:
                Log.d("DoodleAds", " onVideoShowStart UnityAds:" + adsType + "  error:" + i);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + adsType+"  error:" + i);

        }
    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onVideoAdLoadError(AdsType adsType, int i) {

    }

    @Override
    public void onVideoAdsReady(AdsType adsType) {
        Log.d("DoodleAds", " onVideoAdsReady:" + adsType);

    }

    @Override
    public void onVideoAdsClosed(AdsType adsType) {

        Log.d("DoodleAds", " onVideoAdsClosed:" + adsType);
        // Unity is told the video finished whenever it closes; the skip callback only logs.
        UnityPlayer.UnitySendMessage(unityBillingObjectName, unityAdsPlayedFinished, "");
    }

    @Override
    public void onVideoAdsSkipped(AdsType adsType) {
        Log.d("DoodleAds", " onVideoAdsSkiped:" + adsType);
    }

    @Override
    public void onVideoAdShowFailed(AdsType adsType) {

    }

    @Override
    public void onVideoShowStart(AdsType adsType) {

        switch (adsType) {
            case Admob:
                Log.d("DoodleAds", " onVideoShowStart Admob:" + adsType);
                break;
            case Facebook:
                Log.d("DoodleAds", " onVideoShowStart Facebook:" + adsType);
                break;
            case UnityAds:
                Log.d("DoodleAds", " onVideoShowStart UnityAds:" + adsType);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + adsType);

        }
    }




    public void UnityAdsPlay(){

        // A no-op when no video is ready, so callers don't need to check first.
        if(!DoodleAds.isVideoAdsReady()) {
            return;
        }
        DoodleAds.showVideoAds();
    }
    public boolean UnityAdsIsReady(){
        return DoodleAds.isVideoAdsReady();

    }
    public void playUnityAds()

    {
        Log.i("internalPlayVideo","PlayVideo");
        UnityAdsPlay();
    }


    public boolean CanShowAdsVersion(){
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.i("DoodleAds","CanShowAdsVersion"+""+"  version:"+sdkVersion);

        // API level 8 or lower gives false; for example 8 gives false and 9 gives true.
        if(sdkVersion <=8){
            canShowAds=false;

        }else {
            canShowAds=true;
        }
        return canShowAds;
    }


    @Override
    public void onWindowFocusChanged ( boolean hasFocus ) {

        super.onWindowFocusChanged(hasFocus);

        // The full-screen flags are reapplied each time the window regains focus, and not when it
        // loses focus.
        if (hasFocus) {
            enterImmersiveMode();
        }

    }

    @SuppressLint ( "NewApi" )

    private void enterImmersiveMode () {

        // Flags such as IMMERSIVE_STICKY exist only from API 19, hence this check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= 19) {

            getWindow().getDecorView().setSystemUiVisibility(

                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            );

        }

    }
    @Override
    public Activity getActivity() {
        // Hands this activity back to whatever asks the interface for it.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
