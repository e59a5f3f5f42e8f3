// Stand-in for Google Mobile Ads: the error a failed ad load ends with.
package com.google.android.gms.ads;

public class LoadAdError {
}
