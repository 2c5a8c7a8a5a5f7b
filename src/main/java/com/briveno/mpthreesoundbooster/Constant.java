/*
 * Holds the AdMob unit IDs that MainActivity passes to its banner and interstitial ads.
 */
package com.briveno.mpthreesoundbooster;

public class Constant {
    public static final String ADMOB_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String ADMOB_FULL_SCREEN = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
