// Stand-in for the mobile-ads SDK (com.google.android.gms.ads), which no registry here serves:
// no ad network is reached and no ad ever loads on its own.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
