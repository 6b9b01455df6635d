/*
 * Boots MainApplication and MainActivity under Robolectric and then acts for JS in tests. It
 * fetches native modules by name, builds bridge maps and arrays, calls module methods with a
 * promise that records its outcome, and reads back the device events the React context recorded.
 * Tests build one TestApp per app start and use its static helpers between steps. They call idle
 * whenever a module has queued work on the main looper.
 */
package com.tallavio.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher would and plays the JS side. */
public class TestApp {
    public final MainActivity activity;
    public final ReactInstanceManager react;

    /** The test class must load its application lazily, so that SoLoader is set up for tests first. */
    public TestApp() {
        SoLoader.setInTestMode();
        // setup() takes the activity through create, start and resume. The application Robolectric
        // made for it is then the MainApplication whose host is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        react = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) react.getNativeModule(name);
    }

    /** The data of each device event of this name whose "event" field is kind (any when null). */
    public List<JavaOnlyMap> events(String name, String kind) {
        List<JavaOnlyMap> result = new ArrayList<>();
        for (ReactContext.EmittedEvent event : react.getCurrentReactContext().getEmittedEvents()) {
            // The cast runs before the name test, so every emitted event must carry a JavaOnlyMap.
            JavaOnlyMap data = (JavaOnlyMap) event.data;
            if (event.name.equals(name) && (kind == null || kind.equals(data.getString("event")))) {
                result.add(data);
            }
        }
        return result;
    }

    public static void idle() {
        // Runs every task due now on the paused main looper. Tasks posted with a delay, such as
        // the recorder's one-second progress posts, wait until the clock advances.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JavaOnlyMap map(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // Arguments are key, value pairs: map("a", 1, "b", null) gives {a: 1, b: null}. Values of
        // other types, such as Double, are left out.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof JavaOnlyMap) {
                map.putMap(key, (JavaOnlyMap) value);
            }
        }
        return map;
    }

    public static JavaOnlyArray array(String... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }

    public interface JSCall {
        void run(JSPromise promise);
    }

    /** Calls a module's method as JS would, with a promise of its own. */
    public static JSPromise call(JSCall jsCall) {
        JSPromise promise = new JSPromise();
        // The call runs synchronously, so a module that finishes its work later settles the
        // promise after this returns.
        jsCall.run(promise);
        return promise;
    }

    /** A promise that JS passed: it keeps what it was settled with. */
    public static class JSPromise implements Promise {
        public boolean resolved;
        public boolean rejected;
        public Object value;
        public String code;
        public String message;
        public WritableMap userInfo;

        /**
         * A second settle sets the other flag too and overwrites the stored fields.
         */
        @Override
        public void resolve(Object value) {
            this.resolved = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.rejected = true;
            this.code = code;
            this.message = message;
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            // This form leaves message null; userInfo holds the details instead.
            this.rejected = true;
            this.code = code;
            this.userInfo = userInfo;
        }
    }
}
