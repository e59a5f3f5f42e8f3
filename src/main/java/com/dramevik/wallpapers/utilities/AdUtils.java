package com.dramevik.wallpapers.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdUtils {

    /**
     * The request both the banner and the exit native ad load with.
     */
    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
