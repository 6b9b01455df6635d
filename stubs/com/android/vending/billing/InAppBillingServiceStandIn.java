/*
 * Stand-in for the store's billing service (a host program, not rebuilt here). It answers unpaid:
 * it refuses every purchase and subscription but the one that a test's own call lets it sell, and
 * owns only what it sold. It lists only the products that a test's own call gave it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> products = new HashMap<>();
    private final List<JSONObject> sold = new ArrayList<>();
    private String productForSale;

    public InAppBillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** Lists a product of type "inapp" or "subs" with its price in micros. */
    public void addProduct(String productId, String type, String title, long priceMicros, String currency) {
        try {
            products.put(productId, new JSONObject().put("productId", productId).put("type", type).put("title", title)
                    .put("description", title).put("price", currency + " " + priceMicros / 1e6)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets the next buy of this listed product be sold. */
    public void sellOnNextBuy(String productId) {
        productForSale = productId;
    }

    /** The listed product of this type, or null. */
    private JSONObject listed(String productId, String type) {
        JSONObject product = products.get(productId);
        return product != null && type.equals(product.optString("type")) ? product : null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Billing is reported supported for any version and type in this stub, whereas the store's
        // service answers from what it supports.
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            JSONObject product = listed(id, type);
            if (product != null) {
                details.add(product.toString());
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!sku.equals(productForSale) || listed(sku, type) == null) {
            return response(RESULT_BILLING_UNAVAILABLE);
        }
        productForSale = null;
        JSONObject purchase;
        try {
            purchase = new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("orderId", "order-" + (sold.size() + 1)).put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The purchase is recorded as soon as the buy intent is made, and the screen's data
        // carries an empty signature. The store's service records a purchase only once the user
        // pays, and it signs the data.
        sold.add(purchase);
        // The purchase screen, the store's own activity, answers with the extras of its intent.
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
        Bundle bundle = response(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sold.size(), screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : sold) {
            String productId = purchase.optString("productId");
            if (listed(productId, type) != null) {
                items.add(productId);
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Consuming fails as item-not-owned even for a purchase sold here, and the purchase stays
        // owned. The store's service consumes an owned purchase so that it can be bought again.
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // History here is just the current purchases, whereas the store's history also lists
        // purchases that were consumed.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }
}
