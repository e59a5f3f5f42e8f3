package com.dramevik.wallpapers.utilities;

import android.view.View;
import android.widget.TextView;

import com.dramevik.wallpapers.R;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad's headline and body in the exit screen's native ad block.
 */
public class NativeAdViewHolder {
    private final TextView headline;
    private final TextView body;

    public NativeAdViewHolder(View view) {
        headline = view.findViewById(R.id.ad_headline);
        body = view.findViewById(R.id.ad_body);
    }

    public void bindNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
    }
}
