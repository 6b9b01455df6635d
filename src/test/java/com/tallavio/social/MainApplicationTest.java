/*
 * Boots the whole app under Robolectric through TestApp and checks its wiring. It checks the main
 * component name and the exact sets of native modules and view managers. It then checks that the
 * splash dialog shows the app's name and closes when SplashScreenModule.hide is called. Each step
 * also prints what it found.
 */
package com.tallavio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest {

    /** The app's start: what the README's start command prints. */
    @Test
    public void startsEveryModuleAndViewManagerAndTheSplashScreen() {
        TestApp app = new TestApp();
        System.out.println("Started " + app.activity.getApplication().getClass().getName() + " and "
                + app.activity.getClass().getName() + " with main component " + app.react.getMainComponentName());
        System.out.println("Native modules: " + app.react.getNativeModules().keySet());
        System.out.println("View managers: " + app.react.getViewManagers().keySet());

        assertEquals("social_rn_china", app.react.getMainComponentName());
        // Set equality is exact, so adding or removing a module in any registered package fails
        // this test until the list here is updated.
        assertEquals(new HashSet<>(Arrays.asList("SplashScreen", "RNI18n", "RNIdle", "AudioRecorderManager",
                "InAppBillingBridge", "RNTXCloudVideoModule", "RNTXIMModule")), app.react.getNativeModules().keySet());
        assertEquals(new HashSet<>(Arrays.asList("RNTXCloudVideoViewManager", "RNTXCloudPlayerViewManager",
                "RNTXLocalPreviewViewManager")), app.react.getViewManagers().keySet());

        // Runs the main-looper tasks queued during start-up, so they have run before the dialog is
        // looked up.
        TestApp.idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // This depends on the launch screen layout: its root is the first child of the dialog's
        // content view, and the app-name text is the root's first child.
        ViewGroup launchScreen = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView name = (TextView) launchScreen.getChildAt(0);
        assertEquals(app.activity.getString(R.string.app_name), name.getText().toString());
        System.out.println("Splash screen shows: " + name.getText());

        ((SplashScreenModule) app.module("SplashScreen")).hide();
        // Idling again lets any work that hide() queued on the main looper run before the check.
        TestApp.idle();
        assertFalse(splash.isShowing());
        System.out.println("SplashScreen.hide() closed the splash screen");
    }
}
