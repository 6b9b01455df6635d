package com.tallavio.social.support.billing;

import static com.tallavio.social.TestApp.array;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InAppBillingBridgeTest {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private TestApp app;
    private InAppBillingBridge billing;
    private InAppBillingServiceStandIn store;

    @Before
    public void start() {
        app = new TestApp();
        billing = app.module("InAppBillingBridge");
    }

    /** Installs the store's billing service, with two products of its own. */
    private void installStore() {
        store = new InAppBillingServiceStandIn(app.activity);
        // Prices are in micros: 990000 is 0.99 USD and 3990000 is 3.99 USD, the priceValue the
        // first test reads for coins_500.
        store.addProduct("coins_100", "inapp", "100 coins", 990000, "USD");
        store.addProduct("coins_500", "inapp", "500 coins", 3990000, "USD");
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        // Both registrations are needed: the resolve info lets the package manager find a service
        // for the bind intent, and the next call makes bindService for that intent connect to
        // store.
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(app.activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Calls as JS would and waits for the answer, which may come from another thread. */
    private static JSPromise call(TestApp.JSCall jsCall) throws InterruptedException {
        JSPromise promise = TestApp.call(jsCall);
        // Up to 500 rounds of main-looper work and a 10 ms sleep, about five seconds. An unsettled
        // promise is still returned, so the assertion on it fails instead of the test hanging.
        for (int i = 0; i < 500 && !promise.resolved && !promise.rejected; i++) {
            TestApp.idle();
            Thread.sleep(10);
        }
        return promise;
    }

    @Test
    public void opensListsProductsSellsWhatTheScreenConfirmsAndCloses() throws InterruptedException {
        installStore();
        assertEquals(true, call(billing::open).value);
        // The test expects details in the order asked, so index 0 is coins_100. An id the store
        // never listed is left out, which gives the empty array below.
        JavaOnlyArray details = (JavaOnlyArray) call(p -> billing.getProductDetails(array("coins_100", "coins_500"), p)).value;
        assertEquals(2, details.size());
        assertEquals("100 coins", details.getMap(0).getString("title"));
        assertEquals(3.99, details.getMap(1).getDouble("priceValue"), 0.001);
        assertEquals(0, ((JavaOnlyArray) call(p -> billing.getProductDetails(array("unknown"), p)).value).size());

        store.sellOnNextBuy("coins_100");
        // Called without polling, because this promise settles only when the purchase screen's
        // result comes back on the next line.
        JSPromise purchase = TestApp.call(p -> billing.purchase("coins_100", "payload", p));
        IntentSenderRequest screen = shadowOf(app.activity).getLastIntentSenderRequest();
        // The saved intent holds RESPONSE_CODE 0 and the purchase JSON, so giving it back with
        // RESULT_OK under the bridge's request code completes the sale.
        shadowOf(app.activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent());
        JavaOnlyMap bought = (JavaOnlyMap) purchase.value;
        assertEquals("coins_100", bought.getString("productId"));
        assertEquals("order-1", bought.getString("orderId"));
        assertEquals(36, bought.getString("purchaseToken").length());
        assertEquals(true, call(p -> billing.isPurchased("coins_100", p)).value);

        store.sellOnNextBuy("coins_500");
        purchase = TestApp.call(p -> billing.purchase("coins_500", "payload", p));
        // Reuses the first screen's request code and answers canceled with response code 1, so the
        // second purchase rejects.
        shadowOf(app.activity).callOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(purchase.rejected);
        // vip_monthly was never listed, so its buy is refused and nothing of that id is owned.
        assertTrue(call(p -> billing.subscribe("vip_monthly", "payload", p)).rejected);
        assertEquals(false, call(p -> billing.isSubscribed("vip_monthly", p)).value);
        assertTrue(call(p -> billing.purchase("", "payload", p)).rejected);
        assertEquals(true, call(billing::close).value);
        assertTrue(call(p -> billing.getProductDetails(array("coins_100"), p)).rejected);
    }

    @Test
    public void openWithoutTheStoreRejects() throws InterruptedException {
        // No service resolves for the bind intent here, so open rejects, and a purchase made
        // without an open connection rejects too.
        JSPromise open = call(billing::open);
        assertTrue(open.rejected);
        assertTrue(call(p -> billing.purchase("coins_100", "payload", p)).rejected);
    }
}
