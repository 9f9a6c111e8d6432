// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): appevents.AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

/** Instead of sending app events to Facebook, prints each one to System.out. */
public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        // The SDK sends the amount as the event's value and the currency as a parameter, but this
        // stub writes both into the printed event name.
        log("fb_mobile_purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
    }

    private void log(String event, Bundle parameters) {
        StringBuilder sb = new StringBuilder("[FB AppEvents] " + packageName + " " + event + " {");
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        System.out.println(sb.append(" }"));
    }
}
