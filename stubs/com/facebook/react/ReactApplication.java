/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
