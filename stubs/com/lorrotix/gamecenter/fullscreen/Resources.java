/*
 * Stand-in for the cross-promotion service's listener types (an ad service, not rebuilt here).
 */
package com.lorrotix.gamecenter.fullscreen;

public class Resources {

    public interface GetServerTimeListener {
        void onServerTimeRecived(long serverTime);
    }

    public interface FullScreenCloseListener {
        void onFullSCreenClosed();
    }
}
