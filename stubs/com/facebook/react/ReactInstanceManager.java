/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every native module and view manager by name, as the bridge would, and lets a caller that
 * plays JS find them, create and drop views and set their props.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private String mMainComponentName;
    private int mNextViewTag = 1;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                mModules.put(module.getName(), module);
                // JS calls a method by its name alone, so the bridge takes one method per name.
                Set<String> methodNames = new HashSet<>();
                for (Method method : module.getClass().getDeclaredMethods()) {
                    if (method.isAnnotationPresent(ReactMethod.class) && !methodNames.add(method.getName())) {
                        throw new IllegalArgumentException(module.getName() + " has two methods named " + method.getName());
                    }
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(mReactContext)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
    }

    void startReactApplication(Activity activity, String mainComponentName) {
        mMainComponentName = mainComponentName;
        mReactContext.setCurrentActivity(activity);
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public Map<String, NativeModule> getNativeModules() {
        return mModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** Creates a view through the named manager, gives it a new view id and sets its props. */
    @SuppressWarnings("unchecked")
    public View createView(String managerName, ReadableMap props) {
        ViewManager manager = mViewManagers.get(managerName);
        View view = manager.createView(mNextViewTag++,
                new ThemedReactContext(mReactContext, mReactContext.getCurrentActivity()));
        manager.updateProperties(view, props);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void updateView(String managerName, View view, ReadableMap props) {
        mViewManagers.get(managerName).updateProperties(view, props);
    }

    @SuppressWarnings("unchecked")
    public void dropView(String managerName, View view) {
        mViewManagers.get(managerName).onDropViewInstance(view);
    }
}
