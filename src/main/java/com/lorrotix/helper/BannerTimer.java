/*
 * Counts one-second ticks on a scheduled executor and calls BannerManager.OnRefreshTimer once the
 * count reaches the deadline set by startTimer. An endCount of zero or below means the timer is
 * off. It starts at 0 and stopTimer sets -1. Because OnRefreshTimer calls stopTimer, each
 * startTimer leads to at most one refresh.
 */
package com.lorrotix.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerTimer {
    // Ticked on the executor thread, started and stopped from the UI thread.
    private volatile int totalCount = 0;
    private volatile int endCount;
    private ScheduledExecutorService scheduleTaskExecutor;
    private BannerManager bannerManager;

    public BannerTimer(BannerManager manager){
        bannerManager = manager;
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        // tick once per second
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // An exception escaping a fixed-rate task would cancel all its later runs, so it
                // is caught here.
                try {
                    tick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void dispose(){
        // Stops further ticks. Any later call to dispose would then hit the null executor.
        scheduleTaskExecutor.shutdown();
        scheduleTaskExecutor = null;
    }

    private void tick(){
        totalCount++;
        if(endCount > 0) {
            if(endCount <= totalCount) {
                //reach time to refresh
                bannerManager.OnRefreshTimer();
            }
        }
    }

    public void startTimer(int second){
        // The deadline is relative to the ticks counted so far. For example, if totalCount is 40
        // and second is 30, the refresh fires on the tick where totalCount reaches 70.
        endCount = totalCount + second;
    }
    public void stopTimer(){
        endCount = -1;
    }

}
