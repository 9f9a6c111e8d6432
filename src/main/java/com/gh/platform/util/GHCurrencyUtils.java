package com.gh.platform.util;

import java.util.Currency;

/**
 * Currency symbols for ISO 4217 codes.
 */
public class GHCurrencyUtils {

    /** The symbol of the currency in the device locale (e.g. "$" for USD); the code itself when unknown. */
    public static String getCurrencySymbol(String isoCode) {
        try {
            return Currency.getInstance(isoCode).getSymbol();
        } catch (Exception e) {
            return isoCode;
        }
    }
}
