/*
 * Checks that the RNIdle module sets the window's keep-screen-on flag when the idle timer is
 * disabled and clears it again when the timer is re-enabled.
 */
package com.tallavio.social.support.Idle;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.tallavio.social.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNIdleModuleTest {

    @Test
    public void keepsTheScreenOnAndLetsItSleepAgain() {
        TestApp app = new TestApp();
        RNIdleModule idle = app.module("RNIdle");
        idle.setIdleTimerDisabled(true);
        // TestApp.idle() runs between each change and the read of the flags, so the check sees the
        // window after pending work has had its turn.
        TestApp.idle();
        int flags = app.activity.getWindow().getAttributes().flags;
        // Masking keeps only the keep-screen-on bit, so other flags the window carries cannot
        // affect the comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        idle.setIdleTimerDisabled(false);
        TestApp.idle();
        flags = app.activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
