/*
 * String constants naming purchase kinds, declared inside an annotation type.
 */
package com.gh.platform.billingv3.util;

public @interface PurchaseType {
    String PURCHASE="purchase";
    String REFUND="refund";
    String SUB="sub";
    String REGISTER="register";
    String GOOLE_POINTS="points";
}
