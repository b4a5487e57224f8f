/*
 * Exercises the static DoodleAds facade with UnityAds configs on a plain Robolectric activity. The
 * test's listener hands out whatever config arrays the test set before creation and records each
 * callback as a short string; takeEvents drains them, and DoodleAds' own log lines are counted for
 * what the listener never hears. Creation and loads complete only as the main looper is idled, so
 * tests idle before asserting. The @After onDestroy clears the static state between tests, and
 * BannerManager's static flags are restored in a finally block.
 */
package com.lorrotix.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.lorrotix.helper.unityads.R;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** DoodleAds with UnityAds configs on a Robolectric activity. */
@RunWith(RobolectricTestRunner.class)
public class DoodleAdsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh activity, event
     * list and configs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /**
     * The listener reads these when DoodleAds asks for them, so a test sets them before onCreate;
     * null stands for no configs of that kind.
     */
    private DAdsConfig[] interstitials;
    private DAdsConfig[] videos;
    private BannerConfig[] banners;

    /**
     * Each callback appends a fixed string and drops the error code, so assertions check only
     * which callbacks came and in what order.
     */
    private final DoodleAdsListener listener = new DoodleAdsListener() {
        public Activity getActivity() { return activity; }
        public int onAdaptiveBannerHeight(int screenWidth) { return 0; }
        public DAdsConfig[] getInterstitialConfigs() { return interstitials; }
        public DAdsConfig[] getVideoAdsConfigs() { return videos; }
        public BannerConfig[] getAdmobBannerConfigs() { return banners; }
        public void onInterstitialAdLoaded() { events.add("interstitial loaded"); }
        public void onInterstitialAdLoadError(AdsType type, int error) { events.add("interstitial error " + type); }
        public void onInterstitialAdClosed() { events.add("interstitial closed"); }
        public void onVideoAdLoadError(AdsType type, int error) { events.add("video error " + type); }
        public void onVideoAdsReady(AdsType type) { events.add("video ready"); }
        public void onVideoAdsClosed(AdsType type) { events.add("video closed"); }
        public void onVideoAdsSkipped(AdsType type) { events.add("video skipped"); }
        public void onVideoAdShowFailed(AdsType type) { events.add("video show failed"); }
        public void onVideoShowStart(AdsType type) { events.add("video start"); }
    };

    @After
    public void destroy() {
        // Runs after every test, including tests that already called onDestroy themselves, so a
        // second destroy must be harmless.
        DoodleAds.onDestroy();
    }

    private static void idle(long millis) {
        // Runs the tasks due within millis of looper time; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void create() {
        // One second of idling lets creation and the first loads finish, so the ready and loaded
        // events are waiting when create() returns.
        DoodleAds.onCreate(activity, listener);
        idle(1000);
    }

    private List<String> takeEvents() {
        // Copies and then clears, so each assertion sees only the events since the previous take.
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    private static DAdsConfig unity(String placement, String... places) {
        // With no places given, null is passed instead of an empty array.
        return new DAdsConfig(AdsType.UnityAds, "game", placement, places.length == 0 ? null : places);
    }

    private static long logCount(String part) {
        // Counts the DoodleAds-tagged log lines containing part, over everything logged in this
        // test so far.
        return ShadowLog.getLogsForTag("DoodleAds").stream().filter(item -> item.msg.contains(part)).count();
    }

    @Test
    public void videoLoadsShowsForItsPlaceAndReloads() {
        videos = new DAdsConfig[]{unity("rewardedVideo", "menu")};
        create();
        // After creation the video reports ready once; it is ready for menu, its only place, but
        // not for shop, so a show for shop produces no callbacks while a show for menu starts,
        // closes and reloads to ready.
        assertEquals(List.of("video ready"), takeEvents());
        assertTrue(DoodleAds.isVideoAdsReady("menu"));
        assertFalse(DoodleAds.isVideoAdsReady("shop"));
        DoodleAds.showVideoAds("shop");
        idle(0);
        assertEquals(List.of(), takeEvents());
        DoodleAds.showVideoAds("menu");
        idle(0);
        assertEquals(List.of("video start", "video closed", "video ready"), takeEvents());
    }

    @Test
    public void videoSkipAndShowFailuresAreReportedAndReload() {
        videos = new DAdsConfig[]{unity("rewardedVideo")};
        create();
        // Takes the single video slot and calls its UnityAds callbacks directly to produce each
        // completion outcome.
        VideoUnityAdsSingle ad = (VideoUnityAdsSingle) DoodleAds.getVideoAdsManager().getAds()[0];
        takeEvents();
        // SKIPPED reports skipped, NOT_READY reports a show failure and INTERNAL_ERROR reports a
        // close; each is followed by a reload that ends in ready.
        ad.onUnityAdsShowComplete("rewardedVideo", UnityAds.UnityAdsShowCompletionState.SKIPPED);
        idle(0);
        assertEquals(List.of("video skipped", "video ready"), takeEvents());
        ad.onUnityAdsShowFailure("rewardedVideo", UnityAds.UnityAdsShowError.NOT_READY, "");
        idle(0);
        assertEquals(List.of("video show failed", "video ready"), takeEvents());
        ad.onUnityAdsShowFailure("rewardedVideo", UnityAds.UnityAdsShowError.INTERNAL_ERROR, "");
        idle(0);
        assertEquals(List.of("video closed", "video ready"), takeEvents());
    }

    @Test
    public void failedVideoReportsAndReloadsOnShowAndOnResume() {
        // An empty game id together with an empty config id makes the load fail; after the first
        // error, a show and a pause/resume cycle each bring one more failed load, two errors in
        // all.
        UnityAds.initialize(activity, "");
        videos = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "", "rewardedVideo")};
        create();
        assertEquals(List.of("video error UnityAds"), takeEvents());
        DoodleAds.showVideoAds();
        idle(0);
        DoodleAds.onPause();
        DoodleAds.onResume();
        idle(0);
        assertEquals(List.of("video error UnityAds", "video error UnityAds"), takeEvents());
    }

    @Test
    public void videoStrategiesPickSlotsAndShowsKeepTheMinimumInterval() throws Exception {
        // Two slots; each round shows twice 5 ms apart, so the second show is refused for the
        // minimum interval, then waits 50 ms past that interval before the next round.
        videos = new DAdsConfig[]{unity("video1"), unity("video2")};
        create();
        for (DoodleAds.VideoShowStrategy strategy : DoodleAds.VideoShowStrategy.values()) {
            DoodleAds.setVideoShowStrategy(strategy);
            for (int i = 0; i < 2; i++) {
                DoodleAds.showVideoAds();
                idle(0);
                Thread.sleep(5);
                DoodleAds.showVideoAds();
                idle(0);
                Thread.sleep(VideoAdsManager.TIME_MIN_SHOW_INTERVAL + 50);
            }
        }
        // The strategy is static, so it is set back to FirstFirst before asserting.
        DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);
        // Four refusals in all; of the accepted shows, three choose video1 and one video2, so the
        // strategies differ in which slot they pick.
        assertEquals(4, logCount("but too short time"));
        assertEquals(3, logCount("ShowRewardVideoAds PlaceId=video1"));
        assertEquals(1, logCount("ShowRewardVideoAds PlaceId=video2"));
    }

    @Test
    public void interstitialShowsClosesReloadsAndKeepsTheMinimumInterval() throws Exception {
        // The second show, 5 ms after the first, is refused as too short an interval, leaving one
        // close between the two loads.
        interstitials = new DAdsConfig[]{unity("interstitial")};
        create();
        assertTrue(DoodleAds.hasInterstitialAdsReady());
        DoodleAds.showInterstitial();
        idle(0);
        Thread.sleep(5);
        DoodleAds.showInterstitial();
        idle(0);
        assertEquals(List.of("interstitial loaded", "interstitial closed", "interstitial loaded"), takeEvents());
        assertEquals(1, logCount("but too short time interval"));
    }

    @Test
    public void interstitialShowsByPlaceAndAfterADelay() {
        // Only the pause place matches, so the menu show gives nothing; showInterstitial(500L)
        // shows nothing by 400 ms and has closed and reloaded by 600 ms.
        interstitials = new DAdsConfig[]{unity("interstitial", "pause")};
        create();
        takeEvents();
        DoodleAds.showInterstitial("menu");
        idle(0);
        assertEquals(List.of(), takeEvents());
        DoodleAds.showInterstitial("pause");
        idle(0);
        assertEquals(List.of("interstitial closed", "interstitial loaded"), takeEvents());
        DoodleAds.showInterstitial(500L);
        idle(400);
        assertEquals(List.of(), takeEvents());
        idle(200);
        assertEquals(List.of("interstitial closed", "interstitial loaded"), takeEvents());
    }

    @Test
    public void interstitialOnLoadedShowsWhenItLoadsWithinTheWait() {
        interstitials = new DAdsConfig[]{unity("interstitial")};
        // No idling comes before the call, so the show waits for an ad that has not loaded yet;
        // the load arrives within 5000 ms and is shown.
        DoodleAds.onCreate(activity, listener);
        DoodleAds.showInterstitialOnLoaded(5000);
        idle(1000);
        assertEquals(List.of("interstitial loaded", "interstitial closed", "interstitial loaded"), takeEvents());
    }

    @Test
    public void interstitialOnLoadedGivesUpWhenCanceledOrTimedOut() throws Exception {
        interstitials = new DAdsConfig[]{unity("interstitial")};
        DoodleAds.onCreate(activity, listener);
        // Canceling before the load leaves only the load event; further down, a wait of 0 runs out
        // during the 5 ms sleep before the load, so again nothing is shown.
        DoodleAds.showInterstitialOnLoaded(5000);
        idle(0);
        DoodleAds.cancelInterstitialOnLoaded();
        idle(1000);
        assertEquals(List.of("interstitial loaded"), takeEvents());
        // Destroyed before the second onCreate so the second half starts from empty static state.
        DoodleAds.onDestroy();

        DoodleAds.onCreate(activity, listener);
        DoodleAds.showInterstitialOnLoaded(0);
        idle(0);
        Thread.sleep(5);
        idle(1000);
        assertEquals(List.of("interstitial loaded"), takeEvents());
    }

    @Test
    public void interstitialOnLoadedAfterADelayShowsTheLoadedAd() {
        interstitials = new DAdsConfig[]{unity("interstitial")};
        DoodleAds.onCreate(activity, listener);
        // Loaded by 500 ms but not shown; by 1100 ms it has been shown, closed and reloaded.
        DoodleAds.showInterstitialOnLoaded(1000, 5000);
        idle(500);
        assertEquals(List.of("interstitial loaded"), takeEvents());
        idle(600);
        assertEquals(List.of("interstitial closed", "interstitial loaded"), takeEvents());
    }

    @Test
    public void interstitialOnLoadedShowsTheAdThatLoadedAfterASort() {
        // Both configs, with ecpm 1 and 5, fail under the empty game id; after re-initialising
        // with "game", showInterstitialOnLoaded must log "show success1" exactly once and close an
        // ad.
        UnityAds.initialize(activity, "");
        interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "", "low", 1f, 1f),
                new DAdsConfig(AdsType.UnityAds, "", "high", 5f, 5f)};
        create();
        takeEvents();
        UnityAds.initialize(activity, "game");
        DoodleAds.showInterstitialOnLoaded(5000);
        idle(0);
        assertEquals(1, logCount("show success1"));
        assertTrue(takeEvents().contains("interstitial closed"));
    }

    @Test
    public void flaggedInterstitialsTakeTurns() throws Exception {
        // The two configs, built with 0 and 1, take turns: two shows spaced beyond the minimum
        // interval log "show success0" once and "show success1" once.
        interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "game", "i0", 0, null),
                new DAdsConfig(AdsType.UnityAds, "game", "i1", 1, null)};
        create();
        DoodleAds.showInterstitial();
        idle(0);
        Thread.sleep(InterstitialManager.TIME_MIN_SHOW_INTERVAL + 50);
        DoodleAds.showInterstitial();
        idle(0);
        assertEquals(1, logCount("show success0"));
        assertEquals(1, logCount("show success1"));
    }

    @Test
    public void emptySlotsOfAbsentNetworksArePassedOver() {
        // Admob slots hold no ad here, so the shows pass over them to the UnityAds slots; later,
        // with no interstitial configs at all, the Admob and Facebook show calls must return
        // without throwing.
        interstitials = new DAdsConfig[]{new DAdsConfig(AdsType.Admob, "admob"), unity("interstitial")};
        videos = new DAdsConfig[]{unity("rewardedVideo"), new DAdsConfig(AdsType.Admob, "admob")};
        create();
        takeEvents();
        DoodleAds.showInterstitial();
        DoodleAds.showVideoAds();
        idle(0);
        assertTrue(takeEvents().containsAll(List.of("interstitial closed", "video closed")));
        DoodleAds.onDestroy();
        interstitials = null;
        create();
        DoodleAds.showAdmobInterstitial(0);
        DoodleAds.showFacebookInterstitial(0);
        idle(0);
    }

    @Test
    public void callsBeforeTheDelayedCreationNeitherThrowNorGetLost() {
        // Calls made right after onCreate, before creation has run, must not throw; after 250 ms
        // the banner is loaded but not showing, since the later show(false) wins.
        interstitials = new DAdsConfig[]{unity("interstitial", "pause")};
        videos = new DAdsConfig[]{unity("rewardedVideo")};
        banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "banner", 0, true)};
        DoodleAds.onCreate(activity, listener);
        assertFalse(DoodleAds.getInterstitialManager().hasAdsReady());
        DoodleAds.getInterstitialManager().show("pause");
        DoodleAds.getVideoAdsManager().showVideoAds();
        DoodleAds.getBannerManager().show(true);
        DoodleAds.getBannerManager().show(false);
        idle(250);
        assertTrue(DoodleAds.isBannerLoaded());
        assertFalse(DoodleAds.isBannerShowing());
        ViewGroup container = activity.findViewById(R.id.adContainerBottom);
        DoodleAds.onDestroy();
        // Destroying must remove the banner from the bottom container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedInterstitialsReloadAfterAllFailedAndOnRequest() {
        // An empty placement fails; ten seconds later the automatic reload of the failed slots
        // reports one more error, and reloadAllInterstitials(0) brings another at once.
        interstitials = new DAdsConfig[]{unity("")};
        create();
        assertEquals(List.of("interstitial error UnityAds"), takeEvents());
        idle(10_000);
        assertEquals(List.of("interstitial error UnityAds"), takeEvents());
        DoodleAds.reloadAllInterstitials(0);
        idle(0);
        assertEquals(List.of("interstitial error UnityAds"), takeEvents());
    }

    @Test
    public void adsAreOrderedByEcpmThenByDepth() {
        // Expected order is by falling ecpm: 5.004 at depth 1, 5 at depth 2, then 2 and 1.
        AdsBase[] ads = {ad(1f, 0), ad(5f, 2), ad(5.004f, 1), ad(2f, 3)};
        AdsBase[] expected = {ads[2], ads[1], ads[3], ads[0]};
        Arrays.sort(ads);
        assertArrayEquals(expected, ads);
    }

    private static AdsBase ad(float ecpm, int depth) {
        InterstitialUnityAds ad = new InterstitialUnityAds();
        ad.config = new DAdsConfig(AdsType.UnityAds, "game", "p", ecpm, ecpm);
        ad.depth = depth;
        return ad;
    }

    @Test
    public void showPlacesMatchExactlyAndNullMatchesAll() {
        // A null entry in places lets a show with no place match; matching is case-sensitive, and
        // a config built without places matches no named place.
        DAdsConfig config = new DAdsConfig(AdsType.UnityAds, "game", new String[]{null, "menu"});
        assertTrue(config.checkShowPlace(null));
        assertTrue(config.checkShowPlace("menu"));
        assertFalse(config.checkShowPlace("Menu"));
        assertFalse(new DAdsConfig(AdsType.UnityAds, "game").checkShowPlace("menu"));
    }

    @Test
    public void bannersLoadAtTopOrBottomAndShowByPriority() {
        // isBottomCenter false puts the first banner in the top container and true puts the second
        // in the bottom one, each in its own layer of the content frame.
        banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "top", 0, false),
                new BannerConfig(AdsType.UnityAds, "game", "bottom", 0, true)};
        create();
        ViewGroup layers = activity.findViewById(android.R.id.content);
        View top = ((ViewGroup) layers.getChildAt(0).findViewById(R.id.adContainerTop)).getChildAt(0);
        View bottom = ((ViewGroup) layers.getChildAt(1).findViewById(R.id.adContainerBottom)).getChildAt(0);
        assertTrue(DoodleAds.isBannerLoaded() && DoodleAds.isBannerLoaded(1));
        assertFalse(DoodleAds.isBannerShowing());
        // showBanner(true) shows index 0 only, showBanner(1, true) adds index 1, and
        // showBanner(false) leaves nothing showing, with the top view GONE.
        DoodleAds.showBanner(true);
        idle(0);
        assertTrue(DoodleAds.isBannerShowing(0));
        assertFalse(DoodleAds.isBannerShowing(1));
        assertEquals(View.VISIBLE, top.getVisibility());
        DoodleAds.showBanner(1, true);
        idle(0);
        assertTrue(DoodleAds.isBannerShowing(1));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        DoodleAds.showBanner(false);
        idle(0);
        assertFalse(DoodleAds.isBannerShowing());
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void bannerViewGoesToTheCallersListener() {
        banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "banner", 0, true)};
        List<View> handed = new ArrayList<>();
        DoodleAds.onCreate(activity, listener);
        // The listener is set before creation runs, so the loaded view goes to it with no parent,
        // and no bottom container is added.
        DoodleAds.setBannerViewLoadedListener((id, view) -> handed.add(view));
        idle(1000);
        assertEquals(1, handed.size());
        assertNull(handed.get(0).getParent());
        assertNull(activity.findViewById(R.id.adContainerBottom));
    }

    @Test
    public void shownBannerRefreshesAfterItsRefreshRate() throws Exception {
        // With refreshRate 1 nothing refreshes right after the show; 2.5 s of wall clock and an
        // idle bring exactly one refresh.
        banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "banner", 1, true)};
        create();
        DoodleAds.showBanner(true);
        idle(0);
        assertEquals(0, logCount("time to refresh!"));
        Thread.sleep(2500);
        idle(0);
        assertEquals(1, logCount("time to refresh!"));
    }

    @Test
    public void failedBannersReloadAfterAllFailed() {
        // With auto reload on, the failed banner logs one failure at creation and a second after
        // TIME_FailedReload; with auto priority off, a new creation fails once more, and
        // destroying before the wait stops any further reload, leaving three.
        BannerManager.EnableAutoReload = true;
        try {
            UnityAds.initialize(activity, "");
            banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "", "banner", 0, true)};
            create();
            assertEquals(1, logCount("onAdFailedToLoad"));
            idle(BannerManager.TIME_FailedReload);
            assertEquals(2, logCount("onAdFailedToLoad"));
            DoodleAds.onDestroy();
            BannerManager.EnableAutoPriority = false;
            create();
            DoodleAds.onDestroy();
            idle(BannerManager.TIME_FailedReload);
            assertEquals(3, logCount("onAdFailedToLoad"));
        } finally {
            BannerManager.EnableAutoReload = false;
            BannerManager.EnableAutoPriority = true;
        }
    }

    @Test
    public void destroyReleasesTheAdsAndTheSharedUnityAdsState() {
        videos = new DAdsConfig[]{unity("rewardedVideo")};
        interstitials = new DAdsConfig[]{unity("interstitial")};
        banners = new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "game", "banner", 0, true)};
        create();
        ViewGroup container = activity.findViewById(R.id.adContainerBottom);
        assertTrue(DoodleAds.isVideoAdsReady() && DoodleAds.hasInterstitialAdsReady());
        // Measured against the count before, destroy must log exactly one UnityAds dispose, empty
        // the banner container and leave nothing ready or loaded.
        long disposed = logCount("UnityAds dispose");
        DoodleAds.onDestroy();
        assertEquals(disposed + 1, logCount("UnityAds dispose"));
        assertEquals(0, container.getChildCount());
        assertFalse(DoodleAds.isVideoAdsReady() || DoodleAds.hasInterstitialAdsReady() || DoodleAds.isBannerLoaded());
    }

    @Test
    public void md5AndTheTestDeviceIdFromAndroidId() {
        // md5 returns lowercase hex; setTestDevicesId stores the uppercase md5 of ANDROID_ID only
        // while the static field is null, so the second call with another id keeps the first
        // value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DoodleAds.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DoodleAds.md5(""));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        DoodleAds.admobTestDeviceID = null;
        DoodleAds.setTestDevicesId(activity);
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", DoodleAds.admobTestDeviceID);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        DoodleAds.setTestDevicesId(activity);
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", DoodleAds.admobTestDeviceID);
        // Cleared again because the field is static and would otherwise carry into later tests.
        DoodleAds.admobTestDeviceID = null;
    }
}
