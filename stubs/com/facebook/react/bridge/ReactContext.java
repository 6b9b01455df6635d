/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps, in order, every event that native code sent to JS. */
public class ReactContext extends ContextWrapper {
    /** One event sent to JS: a device event has viewId -1, a direct view event its view's id. */
    public static class EmittedEvent {
        public final String name;
        public final Object data;
        public final int viewId;

        EmittedEvent(String name, Object data, int viewId) {
            this.name = name;
            this.data = data;
            this.viewId = viewId;
        }
    }

    private class JSEmitter implements DeviceEventManagerModule.RCTDeviceEventEmitter, RCTEventEmitter {
        @Override
        public void emit(String eventName, Object data) {
            getEmittedEvents().add(new EmittedEvent(eventName, data, -1));
        }

        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            getEmittedEvents().add(new EmittedEvent(eventName, event, targetTag));
        }
    }

    private final List<EmittedEvent> mEmittedEvents = new CopyOnWriteArrayList<>();
    private final JSEmitter mEmitter = new JSEmitter();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    public List<EmittedEvent> getEmittedEvents() {
        return mEmittedEvents;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    /** The host activity's result reaches every listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }
}
