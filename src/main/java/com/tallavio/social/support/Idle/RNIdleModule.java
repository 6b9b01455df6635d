/*
 * Gives JS one switch, RNIdle.setIdleTimerDisabled, that sets or clears the keep-screen-on flag on
 * the window of whatever activity is current when it is called. The flag belongs to that
 * activity's window only.
 */
package com.tallavio.social.support.Idle;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNIdleModule extends ReactContextBaseJavaModule {

    public RNIdleModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIdle";
    }

    /**
     * true keeps the current activity's screen on; false lets it sleep again. Without an activity
     * there is no screen to change.
     */
    @ReactMethod
    public void setIdleTimerDisabled(final boolean disabled) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Window flags must be changed on the UI thread, and bridge methods run off it. The change
        // is therefore queued and takes effect after the call has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (disabled) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
