// Stand-in for Google Mobile Ads, which no package served here provides: every load reports no
// fill on the main looper, so there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored. The real class throws IllegalStateException from loadAd when no unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Always fails with no fill, whereas the real one fetches an ad.
     */
    public void loadAd(AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Always false, so show is never reached with an ad.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing was loaded, so nothing shows. */
    public void show() {
    }
}
