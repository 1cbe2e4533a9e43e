// Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (crash reporting), which cannot be
// had here. It is only the type that Fabric.with(Context, Kit...) takes; it does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
