/*
 * Checks that RNI18n reports the device language as the first, most preferred entry, both in its
 * exported constants and through the getLanguages promise.
 */
package com.tallavio.social.support.RNI18n;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyArray;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNI18nModuleTest {

    @Test
    public void tellsJSTheDevicesLanguagesMostPreferredFirst() {
        RNI18nModule i18n = new TestApp().module("RNI18n");
        // Each pair holds a Robolectric resource qualifier, with the region marked by r, and the
        // BCP 47 tag expected back; the locale changes between rounds, so a value fixed at the
        // first call would fail the second.
        for (String[] locale : new String[][]{{"zh-rCN", "zh-CN"}, {"en-rUS", "en-US"}}) {
            RuntimeEnvironment.setQualifiers(locale[0]);
            assertEquals(locale[1], ((JavaOnlyArray) i18n.getConstants().get("languages")).getString(0));
            JSPromise languages = new JSPromise();
            i18n.getLanguages(languages);
            assertEquals(locale[1], ((JavaOnlyArray) languages.value).getString(0));
        }
    }
}
