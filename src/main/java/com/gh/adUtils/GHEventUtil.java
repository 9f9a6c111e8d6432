/*
 * Sends login and purchase app events to the Facebook SDK through a lazily created shared
 * instance. adInit must run first, because both event methods return without logging anything
 * while the SDK is not initialized. Each event carries the user id, role id and role name from
 * GHLib when they are available, plus the machine code from GHMacSharedPreferences.
 */
package com.gh.adUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.sp.GHMacSharedPreferences;

import java.math.BigDecimal;
import java.util.Currency;

public class GHEventUtil {

    public static final String USER_ID = "userid";
    public static final String ROLE_ID = "roleid";
    public static final String ROLE_NAME = "rolename";
    public static final String MAC_NAME = "machineId";

    private static GHEventUtil sGHEventUtil;
    private Activity mActivity;

    /**
     * Creates the shared instance on the first call, and later calls return that same object.
     */
    public static GHEventUtil getInstance() {
        if(sGHEventUtil == null) {
            sGHEventUtil = new GHEventUtil();
        }
        return sGHEventUtil;
    }

    private GHEventUtil() {}

    /**
     * Keeps act and initializes the Facebook SDK with its application context only if it is not
     * already initialized.
     */
    public void adInit(Activity act, String token) {
        mActivity = act;
        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        }
        // Debug mode and APP_EVENTS logging are switched on at every call, even when the SDK was
        // already initialized.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public void adLoginEvent(Context context) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle values = new Bundle();
        // With no stored user the bundle holds only the machine id, and role fields are added only
        // when a role exists for that user id.
        GHInfoUser mInfoUser = GHLib.getInstance().getUserInfo(context);
        if(mInfoUser != null) {
            values.putString(USER_ID, mInfoUser.getUserid());
            GHRoleIdInfo info = GHLib.getInstance().getRoleInfo(context, mInfoUser.getUserid());
            if(info != null) {
                values.putString(ROLE_ID, info.getRoleId());
                values.putString(ROLE_NAME, info.getRoleName());
            }
        }
        // Prefixing "" turns the machine code into text, so a null result is logged as the string
        // "null".
        values.putString(MAC_NAME, "" + new GHMacSharedPreferences(context).getMachineCode());

        logger.logEvent("Login", values);
    }

    public void adPurchaseEvent(Context context, int price) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle values = new Bundle();
        // Builds the same user, role and machine fields as adLoginEvent, so a change to one bundle
        // must be copied to the other.
        GHInfoUser mInfoUser = GHLib.getInstance().getUserInfo(context);
        if(mInfoUser != null) {
            values.putString(USER_ID, mInfoUser.getUserid());
            GHRoleIdInfo info = GHLib.getInstance().getRoleInfo(context, mInfoUser.getUserid());
            if(info != null) {
                values.putString(ROLE_ID, info.getRoleId());
                values.putString(ROLE_NAME, info.getRoleName());
            }
        }
        values.putString(MAC_NAME, "" + new GHMacSharedPreferences(context).getMachineCode());
        // The integer price is logged as a whole amount in New Taiwan dollars, so a price of 150
        // logs 150 TWD with no fractional part.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("TWD"), values);
    }
}
