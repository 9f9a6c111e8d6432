// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Product details made up from the product id: its trailing digits are the price in US cents (none: 99). */
public class SkuDetails {
    private final JSONObject json = new JSONObject(true);

    SkuDetails(String sku, String type) {
        Matcher m = Pattern.compile("(\\d+)$").matcher(sku);
        long cents = m.find() ? Long.parseLong(m.group(1)) : 99;
        json.put("productId", sku);
        json.put("type", type);
        json.put("title", sku + " (Play stand-in)");
        json.put("price", String.format(Locale.US, "$%.2f", cents / 100.0));
        json.put("price_amount_micros", cents * 10000);
        json.put("price_currency_code", "USD");
    }

    public String getSku() {
        return json.getString("productId");
    }

    public String getTitle() {
        return json.getString("title");
    }

    public String getPrice() {
        return json.getString("price");
    }

    public long getPriceAmountMicros() {
        return json.getLongValue("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.getString("price_currency_code");
    }

    public String getOriginalJson() {
        return json.toJSONString();
    }

    String type() {
        return json.getString("type");
    }
}
