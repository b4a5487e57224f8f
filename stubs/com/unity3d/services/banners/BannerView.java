/*
 * Stand-in for the Unity Ads SDK's banner view (an ad service, not rebuilt here): a plain solid
 * rectangle of the banner's size. It loads by the same rule as UnityAds.load.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

public class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        // A solid colour fills the view in this stub; the Unity Ads SDK's banner shows the served
        // ad instead.
        setBackgroundColor(Color.rgb(200, 120, 30));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        // No request leaves the device in this stub, unlike the SDK.
        UnityAds.load(placementId, new com.unity3d.ads.IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placement) {
                if (listener != null) {
                    listener.onBannerLoaded(BannerView.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError error, String message) {
                if (listener != null) {
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo(message));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
