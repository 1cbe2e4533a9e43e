// Stand-in for com.crashlytics.android.Crashlytics of the Crashlytics SDK (crash reporting),
// which cannot be had here. SplashScreen only constructs it to hand to Fabric.with; it does
// nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
