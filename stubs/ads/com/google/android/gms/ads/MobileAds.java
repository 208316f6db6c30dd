// Stand-in for the Google Mobile Ads SDK's MobileAds, which can't be had here: no ad service is
// reached, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
