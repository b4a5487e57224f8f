package com.lorrotix.helper;

/**
 * The ad networks a config can name. Only UnityAds has its classes in this library; the others
 * are loaded by class name and may be absent.
 */
public enum AdsType {
    Admob,
    Facebook,
    FacebookBidder,
    UnityAds,
    Vungle,
    IronSource,
    AppLovin
}
