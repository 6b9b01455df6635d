/*
 * Supplies the React Native host for the app. It turns developer support off, loads the JavaScript
 * bundle from the index module, and builds the native package list from PackageList plus five
 * packages added here. SoLoader is set up in onCreate so native libraries can load once React
 * Native starts.
 */
package com.tallavio.social;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          List<ReactPackage> result = new PackageList(this).getPackages();

          // The list from PackageList is extended in place, so these packages are registered after
          // the autolinked ones.
          result.add(new com.tallavio.social.support.audio.ReactNativeAudioPackage());
          result.add(new com.tallavio.social.support.TXCompoment.ReactNativeTXCloundPackage());
          result.add(new com.tallavio.social.support.billing.InAppBillingBridgePackage());
          result.add(new com.tallavio.social.support.Idle.RNIdlePackage());
          result.add(new com.tallavio.social.support.RNI18n.RNI18nPackage());

          return result;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The false argument is SoLoader's nativeExopackage flag, so libraries load the usual way.
    SoLoader.init(this, false);
  }
}
