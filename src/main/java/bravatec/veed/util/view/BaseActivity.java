/*
 * Base activity that plays a slide animation when an activity opens, sends Google Analytics screen
 * views through the application's shared tracker, and loads a banner ad only when the layout has
 * one.
 */
package bravatec.veed.util.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import bravatec.veed.R;
import bravatec.veed.VideosGraciososApplication;

public class BaseActivity extends AppCompatActivity  {

    protected InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the slide animation replaces the default transition into
        // this activity.
        this.overrideTransition();
    }

    protected void overrideTransition(){
         overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void  sendAnalyticsScreen(String name){
        Tracker t = VideosGraciososApplication.getInstance().getTagManager().getGaTracker();
        // The screen name stays set on the shared tracker, so later hits carry it until another
        // name is set.
        t.setScreenName(name);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void loadBannerAd() {
        AdView adView = (AdView) findViewById(R.id.bannerAd);
        // Layouts without a view with id bannerAd simply get no ad instead of a crash.
        if(adView!=null){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
    }

}
