// Stand-in for Google Mobile Ads, which no package served here provides: the banner stays the
// plain strip that its layout draws, and a request is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs. The real AdView fetches a banner and tells its AdListener.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner request: no fill");
    }
}
