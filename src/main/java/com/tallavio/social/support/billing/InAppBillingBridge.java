/*
 * Exposes store billing to JS through BillingProcessor. open must come first: getProductDetails,
 * purchase and subscribe reject without a processor, and isPurchased and isSubscribed then resolve
 * false. Calls that answer later are settled by the BillingProcessor callbacks
 * onBillingInitialized, onProductPurchased and onBillingError, which find their promise by key.
 * close releases the processor, so open has to be called again after it.
 */
package com.tallavio.social.support.billing;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-app billing through BillingProcessor. Each pending promise is kept under its
 * PromiseConstants tag until the processor answers; the store's purchase screen answers through
 * the activity's result.
 */
public class InAppBillingBridge extends ReactContextBaseJavaModule
        implements BillingProcessor.IBillingHandler, ActivityEventListener {
    /**
     * Every rejection uses this one code, so JS can tell the cases apart only by the message.
     */
    private static final String ERROR = "EUNSPECIFIED";

    /**
     * Holds at most one promise per key. A promise is removed when it is settled, so each one is
     * settled at most once.
     */
    private final HashMap<String, Promise> mPromiseCache = new HashMap<>();
    /**
     * Null until open builds it, and null again after close or a failed open; a non-null value
     * makes open resolve at once.
     */
    private BillingProcessor bp;

    public InAppBillingBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here routes the store screen's activity results to onActivityResult for the
        // module's whole life.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "InAppBillingBridge";
    }

    /**
     * The app's licence key, from the string resource RNB_GOOGLE_PLAY_LICENSE_KEY, or null when
     * the app has none: purchases are then not verified as the app's.
     */
    private String getLicenseKey() {
        // getIdentifier returns 0 when no string has that name, so the module works with or
        // without the resource.
        int id = getReactApplicationContext().getResources().getIdentifier(
                "RNB_GOOGLE_PLAY_LICENSE_KEY", "string", getReactApplicationContext().getPackageName());
        return id == 0 ? null : getReactApplicationContext().getString(id);
    }

    @ReactMethod
    public void open(Promise promise) {
        if (!putPromise(PromiseConstants.OPEN, promise)) {
            promise.reject(ERROR, "Previous open is still pending.");
            return;
        }
        // An already opened processor resolves at once, without a new bind.
        if (bp != null) {
            resolvePromise(PromiseConstants.OPEN, true);
            return;
        }
        // BillingProcessor binds without telling whether the store's service is there at all.
        if (!BillingProcessor.isIabServiceAvailable(getReactApplicationContext())) {
            rejectPromise(PromiseConstants.OPEN, "The store's billing service is not available.");
            return;
        }
        // Building the processor starts the bind. The OPEN promise stays pending until
        // onBillingInitialized resolves it or onBillingError rejects it.
        bp = new BillingProcessor(getReactApplicationContext(), getLicenseKey(), this);
    }

    @ReactMethod
    public void close(Promise promise) {
        if (bp != null) {
            bp.release();
            bp = null;
        }
        // Clearing the cache discards pending promises without settling them and frees every key
        // for a new call.
        mPromiseCache.clear();
        promise.resolve(true);
    }

    @ReactMethod
    public void getProductDetails(ReadableArray productIds, Promise promise) {
        if (!putPromise(PromiseConstants.GET_PRODUCT_DETAILS, promise)) {
            promise.reject(ERROR, "Previous request for product details is still pending.");
            return;
        }
        if (bp == null) {
            rejectPromise(PromiseConstants.GET_PRODUCT_DETAILS, "Channel is not opened. Call open() on InAppBilling.");
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < productIds.size(); i++) {
            ids.add(productIds.getString(i));
        }
        // This call answers directly, so the promise is settled before the method returns and its
        // key is free again.
        List<SkuDetails> details = bp.getPurchaseListingDetails(ids);
        if (details == null) {
            rejectPromise(PromiseConstants.GET_PRODUCT_DETAILS, "Details were not found.");
            return;
        }
        WritableArray result = Arguments.createArray();
        for (SkuDetails detail : details) {
            WritableMap map = Arguments.createMap();
            map.putString("productId", detail.productId);
            map.putString("title", detail.title);
            map.putString("description", detail.description);
            map.putBoolean("isSubscription", detail.isSubscription);
            map.putString("currency", detail.currency);
            map.putDouble("priceValue", detail.priceValue);
            map.putString("priceText", detail.priceText);
            result.pushMap(map);
        }
        resolvePromise(PromiseConstants.GET_PRODUCT_DETAILS, result);
    }

    @ReactMethod
    public void purchase(String productId, String developerPayload, Promise promise) {
        startPurchase(productId, developerPayload, false, promise);
    }

    @ReactMethod
    public void subscribe(String productId, String developerPayload, Promise promise) {
        startPurchase(productId, developerPayload, true, promise);
    }

    /** The promise is answered by onProductPurchased or onBillingError, or here when nothing started. */
    private void startPurchase(String productId, String developerPayload, boolean subscription, Promise promise) {
        if (!putPromise(PromiseConstants.PURCHASE_OR_SUBSCRIBE, promise)) {
            promise.reject(ERROR, "Previous purchase or subscribe is still pending.");
            return;
        }
        // A null processor short-circuits to false without touching the activity. Otherwise the
        // processor's own return value says whether the store flow began.
        boolean started = bp != null && (subscription
                ? bp.subscribe(getCurrentActivity(), productId, developerPayload)
                : bp.purchase(getCurrentActivity(), productId, developerPayload));
        if (!started) {
            rejectPromise(PromiseConstants.PURCHASE_OR_SUBSCRIBE, "Could not start the purchase of " + productId + ".");
        }
    }

    @ReactMethod
    public void isPurchased(String productId, Promise promise) {
        // These checks do not use the cache, so they never block other calls and are never blocked
        // by them. Without open they resolve false instead of rejecting.
        promise.resolve(bp != null && bp.isPurchased(productId));
    }

    @ReactMethod
    public void isSubscribed(String productId, Promise promise) {
        promise.resolve(bp != null && bp.isSubscribed(productId));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (bp != null) {
            // The processor turns the purchase screen's result into onProductPurchased or
            // onBillingError; results that arrive while there is no processor are ignored.
            bp.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBillingInitialized() {
        resolvePromise(PromiseConstants.OPEN, true);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        WritableMap map = Arguments.createMap();
        // The product id comes from the transaction details, not from the callback's productId
        // argument.
        map.putString("productId", details.productId);
        map.putString("orderId", details.orderId);
        map.putString("purchaseToken", details.purchaseToken);
        resolvePromise(PromiseConstants.PURCHASE_OR_SUBSCRIBE, map);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /** An error answers the pending open first, else the pending purchase. */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        String message = "Billing error " + errorCode + (error != null ? ": " + error.getMessage() : "");
        if (mPromiseCache.containsKey(PromiseConstants.OPEN)) {
            // Clearing the processor makes the next open build a new one instead of resolving on
            // the failed one. For errorCode 3 and no Throwable, the message is "Billing error 3".
            bp = null;
            rejectPromise(PromiseConstants.OPEN, message);
        } else {
            rejectPromise(PromiseConstants.PURCHASE_OR_SUBSCRIBE, message);
        }
    }

    /**
     * Returns false and stores nothing when a promise of that kind is already pending.
     */
    private synchronized boolean putPromise(String key, Promise promise) {
        if (mPromiseCache.containsKey(key)) {
            return false;
        }
        mPromiseCache.put(key, promise);
        return true;
    }

    private synchronized void resolvePromise(String key, Object value) {
        // Removing before settling means a later callback with the same key finds nothing and does
        // nothing, for example after close.
        Promise promise = mPromiseCache.remove(key);
        if (promise != null) {
            promise.resolve(value);
        }
    }

    private synchronized void rejectPromise(String key, String message) {
        Promise promise = mPromiseCache.remove(key);
        if (promise != null) {
            promise.reject(ERROR, message);
        }
    }
}
