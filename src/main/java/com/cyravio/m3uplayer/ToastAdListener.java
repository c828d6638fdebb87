/*
 * An AdListener that reacts only to load failures, showing the error code in a short toast through
 * the Context given at construction. Every other ad event keeps the base class's empty behaviour.
 */
package com.cyravio.m3uplayer;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the user, with a toast, when an ad fails to load.
 */
public class ToastAdListener extends AdListener {
    private Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(context, "Ad failed to load (error " + errorCode + ")", Toast.LENGTH_SHORT).show();
    }
}
