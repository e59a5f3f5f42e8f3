// Stand-in for Google Mobile Ads (not served by any registry reached here): no ad network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        listener.onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus());
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
