/*
 * Drives the game activity class named test under Robolectric and calls its private entry points
 * by reflection, by name, the way the Unity side reaches them. Each test builds the activity,
 * makes calls that are each followed by a second of main-looper time, and checks the results in
 * the log lines tagged Platform, Flurry, Unity, DoodleStore and DoodleAds, in the view tree, in
 * toasts and in started intents. The @After hook tears down any activity that is still alive, so a
 * test may destroy it itself to check the shutdown logs.
 */
package com.galnemex.sports.tennis.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.doodlestorelibrary.DoodleStore;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Each entry point of the game activity, called by name as the Unity side calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Set by start() or directly by a test; stop() reads both, and a test that never built an
     * activity leaves both null.
     */
    private ActivityController<test> controller;
    private test activity;

    /**
     * setup() runs create, start, resume and visible; window focus is sent separately because that
     * chain does not include it, then one second of looper time lets posted work run before the
     * test asserts.
     */
    private void start() {
        controller = Robolectric.buildActivity(test.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // Skips teardown when no activity was built or when the test already destroyed it.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Object call(String name, Object... arguments) throws Exception {
        // Matching is by name only, so the first declared method with that name is used and the
        // arguments must fit its parameters; getDeclaredMethods returns methods in no particular
        // order.
        for (Method method : test.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // Method.invoke unboxes Integer arguments to int parameters and boxes primitive
                // results, which is why assertions compare against Integer and Boolean values.
                Object returned = method.invoke(activity, arguments);
                idle();
                return returned;
            }
        }
        // Reached when test declares no method of that name; inherited methods are not searched.
        throw new NoSuchMethodException(name);
    }

    /**
     * Keeps only the message text, in logging order, of every line logged under the tag.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Narrows the lines to one kind of message, so an ordered comparison sees only those.
     */
    private static List<String> logs(String tag, String prefix) {
        return logs(tag).stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void startPutsLoadingOverTheEngineAndStartsServices() throws Exception {
        start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content frame must be the engine view, and the loading layer must be
        // visible right after start.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        assertTrue(logs("Platform").contains("onResume"));
        assertTrue(logs("Flurry").contains("versionName 1.0"));
        assertTrue(logs("Flurry").contains("session start YOUR_FLURRY_API_KEY"));
        assertTrue(logs("DoodleAds").contains(" onVideoAdsReady:UnityAds"));
        // With nothing stored under adFree, the reported value is 0.
        assertEquals(0, call("internalGetAdFree"));
        // The decor view must carry the immersive-sticky system UI flag once start has finished.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        // Destroying here rather than in stop() lets the test check the shutdown logs; stop() then
        // sees isDestroyed and skips.
        controller.pause().stop().destroy();
        assertTrue(logs("Flurry").contains("session end"));
        assertTrue(logs("Platform").containsAll(List.of("onPause", "onStop", "onDestroy")));
        assertTrue(logs("Unity").containsAll(List.of("pause", "quit")));
    }

    @Test
    public void adFreeUserGetsNoFeatureViewNorSmallFullScreen() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("tennis", Context.MODE_PRIVATE)
                .edit().putInt("adFree", 1).commit();
        start();
        assertEquals(1, call("internalGetAdFree"));
        call("internalShowFeatureView", 1);
        call("internalShowFullScreenSmall");
        call("internalShowFullScreenExitSmall");
        // With adFree set, none of the three calls may produce a Platform line containing "shown".
        assertTrue(logs("Platform").stream().noneMatch(line -> line.contains("shown")));
    }

    @Test
    public void fakeLoadingHides() throws Exception {
        start();
        // The fake loading layer starts out showing and ends up GONE after
        // internalHideFakeLoading.
        assertEquals(true, call("isFakeLoadingShowing"));
        call("internalHideFakeLoading");
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
        assertEquals(false, call("isFakeLoadingShowing"));
    }

    @Test
    public void featureViewRectReachesPlatformOncePerLayout() throws Exception {
        start();
        // The same argument twice in a row logs one rect, 2 giving Rect(200, 394 - 800, 480); 9
        // gives a new Rect(220, 394 - 550, 480); after a hide, 9 logs again, so the platform only
        // hears of changes.
        call("internalShowFeatureView", 2);
        call("internalShowFeatureView", 2);
        call("internalShowFeatureView", 9);
        call("internalHideFeatureView");
        call("internalShowFeatureView", 9);
        assertEquals(List.of("feature view shown at Rect(200, 394 - 800, 480)",
                "feature view shown at Rect(220, 394 - 550, 480)", "feature view hidden",
                "feature view shown at Rect(220, 394 - 550, 480)"),
                logs("Platform", "feature view"));
    }

    @Test
    public void featureScreenIsNotDisabledWhileAFullScreenShows() throws Exception {
        start();
        // The first disable is logged; the one made while the small full screen shows must not be,
        // leaving exactly one such line.
        call("internalDisableFeatureScreen");
        call("internalShowFullScreenSmall");
        call("internalDisableFeatureScreen");
        assertEquals(1, logs("Platform").stream().filter("feature screen disabled"::equals).count());
    }

    @Test
    public void smallFullScreenShowsAndItsCloseReachesUnity() throws Exception {
        start();
        // Hiding the small full screen must clear its showing state and send
        // onFullScreenSmallClosed to BillingManager; the exit variant logs with exit=true.
        assertEquals(true, call("internalIsFulScreenSmallReady"));
        call("internalShowFullScreenSmall");
        assertEquals(true, call("internalIsFullScreenSmallShowing"));
        call("internalHideFullScreenSmall");
        assertEquals(false, call("internalIsFullScreenSmallShowing"));
        assertTrue(logs("Unity").contains("UnitySendMessage BillingManager.onFullScreenSmallClosed()"));
        call("internalShowFullScreenExitSmall");
        assertTrue(logs("Platform").contains("small full screen shown, exit=true"));
    }

    @Test
    public void moreGamesGoesToPlatform() throws Exception {
        start();
        call("internalMoreGames");
        assertTrue(logs("Platform").contains("more games"));
    }

    @Test
    public void rateOpensTheMarketOrToastsWhereNothingCanOpenIt() throws Exception {
        start();
        // The first call starts an activity for the market URI of the app's package; with
        // checkActivities(true) Robolectric fails startActivity when nothing resolves the intent,
        // so the second call must fall back to the "Market Not Work" toast.
        call("internalDirectToMarket");
        assertEquals(Uri.parse("market://details?id=com.galnemex.sports.tennis.game"),
                shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        call("internalDirectToMarket");
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockSetsShowsMyToastReusingOneToast() throws Exception {
        start();
        // Both calls must show the same Toast object, whose view is a TextView holding the
        // unlock_sets string.
        call("internalShowUnlockSets");
        Toast first = ShadowToast.getLatestToast();
        call("internalShowUnlockSets");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.unlock_sets), ((TextView) first.getView()).getText().toString());
    }

    @Test
    public void flurryButtonLogsItsEvent() throws Exception {
        start();
        // Button indexes map to events as 0 to Click_WT01, 9 to Click_WT10, 13 to Click_WT14, 14
        // to Click_WT_Mode and 15 to Click_QP_Mode.
        for (int button : new int[]{0, 9, 13, 14, 15}) {
            call("internalFlurryButton", button);
        }
        assertEquals(List.of("event Click_WT01", "event Click_WT10", "event Click_WT14", "event Click_WT_Mode",
                "event Click_QP_Mode"),
                logs("Flurry", "event"));
    }

    @Test
    public void purchaseFailsUnpaidAndAPaidOneReachesUnity() throws Exception {
        start();
        // Billing starts with six goods; purchase(1) fails as unpaid for tennis_moneies_2, and no
        // purchase success may reach Unity.
        call("internalStartBilling");
        assertTrue(logs("DoodleStore").contains("started with 6 goods"));
        call("purchase", 1);
        assertTrue(logs("DoodleStore").contains("purchase failed: tennis_moneies_2 unpaid"));
        assertTrue(logs("Unity").stream().noneMatch(line -> line.contains("onPurcaseSuccess")));
        // The paid flag is static store state, so the finally block resets it even when the call
        // throws, keeping it out of later tests.
        DoodleStore.setPaidForTest(true);
        try {
            call("purchase", 2);
        } finally {
            DoodleStore.setPaidForTest(false);
        }
        // A paid purchase of index 2 reaches BillingManager.onPurcaseSuccess with
        // tennis_moneies_3, the message CustomGoods.onPurchaseSuccess sends.
        assertTrue(logs("Unity").contains("UnitySendMessage BillingManager.onPurcaseSuccess(tennis_moneies_3)"));
        call("internalEndBilling");
        assertTrue(logs("DoodleStore").contains("ended"));
    }

    @Test
    public void leftTimeCountsMillisecondsSinceStart() throws Exception {
        start();
        // The value comes back as a boxed Float; after a 50 ms sleep it must have grown by at
        // least 50, so it counts wall-clock milliseconds.
        float before = (float) call("internalGetLeftTime");
        Thread.sleep(50);
        assertTrue((float) call("internalGetLeftTime") - before >= 50);
    }

    @Test
    public void rewardedVideoPlaysOnlyWhenReadyAndUnityHearsItFinished() throws Exception {
        // Built without window focus or idling, so the first readiness check and play run before
        // any posted work, and the play must send nothing to Unity.
        controller = Robolectric.buildActivity(test.class).setup();
        activity = controller.get();
        assertEquals(false, activity.UnityAdsIsReady());
        activity.playUnityAds();
        idle();
        assertTrue(logs("Unity").stream().noneMatch(line -> line.contains("UnityPlayerdFinished")));

        // The idle after the first play lets the ad become ready, so the second play sends
        // UnityPlayerdFinished to BillingManager.
        assertEquals(true, activity.UnityAdsIsReady());
        activity.playUnityAds();
        idle();
        assertTrue(logs("Unity").contains("UnitySendMessage BillingManager.UnityPlayerdFinished()"));
    }

    @Test
    public void adsCanShowOnThisVersion() {
        start();
        assertTrue(activity.CanShowAdsVersion());
    }
}
