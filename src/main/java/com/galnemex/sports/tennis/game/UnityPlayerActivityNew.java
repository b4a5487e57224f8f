/*
 * Hosts a UnityPlayer as the activity's whole content and passes pause, resume, window focus and
 * destroy on to it, so the engine follows the Android lifecycle of this activity.
 */
package com.galnemex.sports.tennis.game;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The engine's activity: the UnityPlayer view is its content, and the lifecycle the engine needs
 * is forwarded to it.
 */
public class UnityPlayerActivityNew extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player must exist before any forwarding below, because every other override
        // dereferences it without a null check.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // The engine is told to quit before the activity's own teardown runs.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
