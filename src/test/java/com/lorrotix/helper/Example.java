/*
 * Drives the ad flow under Robolectric. run sets up a plain activity and hands DoodleAds a
 * listener that returns that activity. It then shows a banner, an interstitial and a rewarded
 * video in that order, and calls onDestroy last. After each step idle runs the main looper, so
 * work posted by the previous call reaches the listener before the next call. main hands the class
 * and its arguments to Start.host.
 */
package com.lorrotix.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnemex.sports.tennis.game.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's library example, not a test: a game hands DoodleAds its activity and a listener
 * with one UnityAds config each for a banner, an interstitial and a rewarded video, shows them and
 * prints the listener's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        Start.host(Example.class, args);
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // DoodleAds.onCreate gets an activity that is already resumed.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoodleAds.onCreate(activity, new DoodleAdsListener() {
            public Activity getActivity() { return activity; }
            public int onAdaptiveBannerHeight(int screenWidth) { return 0; }
            // Each config getter builds a new one-element array on every call; all three use
            // UnityAds and "example-game" and differ in their other arguments.
            public DAdsConfig[] getInterstitialConfigs() {
                return new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "example-game", "interstitial")};
            }
            public DAdsConfig[] getVideoAdsConfigs() {
                return new DAdsConfig[]{new DAdsConfig(AdsType.UnityAds, "example-game", "rewardedVideo")};
            }
            public BannerConfig[] getAdmobBannerConfigs() {
                return new BannerConfig[]{new BannerConfig(AdsType.UnityAds, "example-game", "banner", 0, true)};
            }
            // Every callback only prints its name and arguments, so the output lines give the
            // order in which DoodleAds reported events; none of them calls back into DoodleAds.
            public void onInterstitialAdLoaded() { print("onInterstitialAdLoaded"); }
            public void onInterstitialAdLoadError(AdsType type, int error) { print("onInterstitialAdLoadError " + type + " " + error); }
            public void onInterstitialAdClosed() { print("onInterstitialAdClosed"); }
            public void onVideoAdLoadError(AdsType type, int error) { print("onVideoAdLoadError " + type + " " + error); }
            public void onVideoAdsReady(AdsType type) { print("onVideoAdsReady " + type); }
            public void onVideoAdsClosed(AdsType type) { print("onVideoAdsClosed " + type); }
            public void onVideoAdsSkipped(AdsType type) { print("onVideoAdsSkipped " + type); }
            public void onVideoAdShowFailed(AdsType type) { print("onVideoAdShowFailed " + type); }
            public void onVideoShowStart(AdsType type) { print("onVideoShowStart " + type); }
        });
        // Whatever onCreate posted to the main looper runs here, before the banner is requested.
        idle();
        DoodleAds.showBanner(true);
        idle();
        // This is read after idle, so it reflects any posted work from showBanner that fell within
        // that one simulated second.
        print("banner showing: " + DoodleAds.isBannerShowing());
        DoodleAds.showInterstitial();
        idle();
        DoodleAds.showVideoAds();
        idle();
        // No idle follows, so anything onDestroy posts is not run before "destroyed" is printed
        // and the test ends.
        DoodleAds.onDestroy();
        print("destroyed");
    }

    /**
     * idleFor moves the main looper's clock forward one second and runs each message that falls
     * due by then, including delayed posts up to that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The "LISTENER " prefix keeps these lines apart from the stubs' own log output.
     */
    private static void print(String line) {
        System.out.println("LISTENER " + line);
    }
}
