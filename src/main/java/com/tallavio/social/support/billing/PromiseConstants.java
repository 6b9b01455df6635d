/*
 * Defines three shared string constants, one per billing operation kind, so callers use the same
 * key text.
 */
package com.tallavio.social.support.billing;

public class PromiseConstants {
    public static final String OPEN = "OPEN_PROMISE";
    public static final String GET_PRODUCT_DETAILS = "GET_PRODUCT_DETAILS";
    public static final String PURCHASE_OR_SUBSCRIBE = "PURCHASE_OR_SUBSCRIBE_PROMISE";
}
