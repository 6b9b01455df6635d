/*
 * Reports the device's language preferences to JS under the module name RNI18n, both as a constant
 * and through a promise. Both paths build their array with getLocaleList from the current resource
 * configuration.
 */
package com.tallavio.social.support.RNI18n;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.util.HashMap;
import java.util.Map;

public class RNI18nModule extends ReactContextBaseJavaModule {

    public RNI18nModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNI18n";
    }

    /**
     * The device's languages as BCP 47 tags, most preferred first.
     */
    private WritableArray getLocaleList() {
        WritableArray languages = Arguments.createArray();
        Configuration config = getReactApplicationContext().getResources().getConfiguration();
        // Before API 24 a Configuration carries only one locale, so the array then has exactly one
        // tag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            languages.pushString(config.locale.toLanguageTag());
            return languages;
        }
        LocaleList locales = config.getLocales();
        // A device set to English (US) and then German yields ["en-US", "de-DE"].
        for (int i = 0; i < locales.size(); i++) {
            languages.pushString(locales.get(i).toLanguageTag());
        }
        return languages;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Constants are read when the module is set up for JS, so "languages" keeps its start-up
        // value, while getLanguages reads the configuration again on each call.
        Map<String, Object> constants = new HashMap<>();
        constants.put("languages", getLocaleList());
        return constants;
    }

    @ReactMethod
    public void getLanguages(Promise promise) {
        promise.resolve(getLocaleList());
    }
}
