/* Stand-in for React Native (react-android is not served; its bridge and JS engine cannot run here). */
package com.facebook.react;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The packages of the npm libraries that the build installs. */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(new SplashScreenReactPackage()));
    }
}
