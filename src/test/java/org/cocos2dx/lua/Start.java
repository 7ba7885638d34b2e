/*
 * Starts the activity as the tests do, runs the SDK init callback, and prints the requested
 * orientation, the address from getLocalIpAddress and the title of every dialog shown, asserting
 * nothing.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Not a test: starts the game under Robolectric, as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.initSdk();
        // Without idling, the init callback Downjoy posted would not yet have run.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started, orientation " + activity.getRequestedOrientation()
                + ", host address " + AppActivity.getLocalIpAddress());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        }
    }
}
