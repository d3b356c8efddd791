// Stand-in for Google Mobile Ads, which no package served here provides: no ad is ever served.
package com.google.android.gms.ads;

/**
 * Only two callbacks; the real class also has onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
