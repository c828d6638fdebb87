/*
 * Wraps the ads library: DisplayGoogleBanner requests an ad into a given banner view, while
 * DisplayGoogleWallAd replaces the shared interstitial with a new one whose load listener shows
 * it. loadInterstitial and showInterstitial act on the instance from the latest
 * DisplayGoogleWallAd call, so that call must come first.
 */
package com.cyravio.m3uplayer;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MyAds {
    public static String myid="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd mInterstitial;
    public void DisplayGoogleWallAd(Context Ct){

        mInterstitial=new InterstitialAd(Ct);
        mInterstitial.setAdUnitId(MyAds.myid);
        mInterstitial.setAdListener(new ToastAdListener(Ct){
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }
    public void loadInterstitial(){
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }
//Show the AD
    public void showInterstitial(){
        // An ad that has not loaded yet is left alone rather than shown.
        if (mInterstitial.isLoaded()){
            mInterstitial.show();
        }
    }

    public void DisplayGoogleBanner(AdView adview){
        adview.loadAd(new AdRequest.Builder().build());
    }

}
