/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Sets each prop through the setter whose @ReactProp name it has. */
    public void updateProperties(T view, ReadableMap props) {
        JavaOnlyMap values = (JavaOnlyMap) props;
        for (String name : values.keys()) {
            for (Method setter : getClass().getMethods()) {
                ReactProp prop = setter.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(name)) {
                    continue;
                }
                Object value = values.getValue(name);
                // Only boolean setters get a default for null here; a null for any other primitive
                // makes invoke throw, where React Native uses the annotation's defaultInt or
                // defaultFloat.
                if (value == null && setter.getParameterTypes()[1] == boolean.class) {
                    value = prop.defaultBoolean();
                }
                try {
                    setter.invoke(this, view, value);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException("Error while updating prop " + name, e);
                }
            }
        }
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
