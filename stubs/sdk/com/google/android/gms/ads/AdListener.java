// Stand-in for com.google.android.gms.ads.AdListener of play-services-ads (not served):
// the callbacks of an ad view. The stand-in ad service never fills an ad, so only
// onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
