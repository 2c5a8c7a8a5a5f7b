// Stand-in for the ad SDK (see README): an interstitial that "loads" on the next turn of the main
// looper and, once shown, is closed at once, as a user closing it would; no network is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(() -> adListener.onAdLoaded());
    }

    public void show() {
        handler.post(() -> adListener.onAdClosed());
    }
}
