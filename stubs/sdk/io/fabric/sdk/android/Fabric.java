// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (crash reporting), which cannot be
// had here and whose service is retired. SplashScreen calls Fabric.with(this, new Crashlytics());
// this stand-in keeps the kits it is given and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(kits == null ? new Kit[0] : kits);
        }
        return instance;
    }
}
