/*
 * Runs ExampleActivity through its full start under Robolectric. Every line the AppsFlyer,
 * Facebook and Firebase classes log then shows on standard output.
 */
package com.welvaren.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts ExampleActivity under Robolectric and prints what each stand-in received. Not a test: it
 * asserts nothing and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        // This must be set before setup, or the lines logged during onCreate would not reach the
        // console.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ExampleActivity.class).setup();
    }
}
