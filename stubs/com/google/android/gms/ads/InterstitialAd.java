// Stand-in for the Google Mobile Ads SDK's InterstitialAd: there is no ad server here, so a
// requested ad never loads, isLoaded() answers false and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
    }

    public boolean isLoaded()
    { return false; }

    public void show()
    {
    }
}
