// Stand-in for Google Mobile Ads' native ad loader: with no ad network, each request is answered
// with a plain test ad, and a loader built for an empty ad unit id fails instead.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    /**
     * Calls its listeners synchronously, before loadAds returns. Google Mobile Ads instead
     * requests ads over the network and answers later.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError());
            }
            return;
        }
        for (int i = 0; i < maxNumberOfAds; i++) {
            nativeAdListener.onNativeAdLoaded(new NativeAd("Test ad", "A plain test ad for " + adUnitId));
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
