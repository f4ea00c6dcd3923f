package com.google.ads;

/**
 * Stand-in for the ad SDK's ad request: the app makes a plain one and hands it to AdView.loadAd.
 */
public class AdRequest {
}
