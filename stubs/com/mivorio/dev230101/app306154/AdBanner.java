package com.mivorio.dev230101.app306154;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here: the ad slot stays empty.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, null);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        // no ad service: the slot is left empty
    }

    public static void onInterstitialFinished() {
        // no banner to resume
    }
}
