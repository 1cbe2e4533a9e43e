/*
 * Starts SplashScreen with the launcher intent Android uses for an app's entry point. It waits
 * until the splash finishes by itself, then checks that the next screen Screens reports is
 * LoginActivity.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void startReachesLogin() {
        Activity splash = Screens.start(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Screens.waitFor(splash::isFinishing);
        assertEquals(LoginActivity.class, Screens.next(splash).getClass());
    }
}
