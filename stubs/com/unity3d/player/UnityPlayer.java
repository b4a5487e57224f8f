/*
 * Stand-in for the Unity engine's player (the engine itself is not rebuilt here): a plain view
 * to be the activity's content, and UnitySendMessage, which logs what the engine's scripts would
 * receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 110, 60));
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }
}
