// STAND-IN for the game platform's server: AccountApi (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN server paths of the account area (see StubServer): verification codes (the code "sent"
 * is only printed in the log), forgotten and changed passwords, guest recovery by UID and recovery
 * code, bindings of phone, email and third-party ids. An account's bindings are the list
 * "bindings" of {type, username} (3 email, 4 phone, 5 fb, 6 line, 7 twitter, 8 google, 10 huawei,
 * 11 playpc); a bound phone or email logs in with the account's "password".
 */
class AccountApi {

    private static final Map<String, Integer> SITE_TYPES = Map.of("fb", 5, "line", 6, "twitter", 7, "gp", 8, "hw", 10, "playpc", 11);

    /** The codes "sent", by phone number or email (a test reads them here, a user in the log). */
    static final Map<String, String> codes = new ConcurrentHashMap<>();

    static void register(StubServer s) {
        Set<String> verified = ConcurrentHashMap.newKeySet();
        Random random = new Random();
        StubServer.Route sendSms = f -> {
            String to = f.get("mobile") != null ? f.get("mobile") : f.get("email");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(to, code);
            StubServer.log("verification code for " + to + ": " + code);
            return StubServer.reply(1000, "The verification code has been sent.");
        };
        s.on("account/phoneArea", f -> StubServer.reply(1000, "ok").fluentPut("data", s.data.getJSONArray("phoneAreas")));
        s.on("account/forgetSms", f -> owner(s, 4, f.get("mobile")) == null ? noAccount() : sendSms.call(f));
        s.on("account/forgetEmail", f -> owner(s, 3, f.get("email")) == null ? noAccount() : sendSms.call(f));
        s.on("account/bindSms", f -> owner(s, 4, f.get("mobile")) != null ? taken() : sendSms.call(f));
        s.on("account/validSms", f -> check(verified, f.get("mobile"), f.get("smscode")));
        s.on("account/validEmail", f -> check(verified, f.get("email"), f.get("mailcode")));
        s.on("account/forgetPassword", f -> {
            String account = f.get("account");
            JSONObject u = owner(s, account != null && account.contains("@") ? 3 : 4, account);
            if (u == null || f.get("code") == null || !f.get("code").equals(codes.get(account))) {
                return wrongCode();
            }
            codes.remove(account);
            u.put("password", f.get("password"));
            return StubServer.reply(1000, "Your password has been reset.").fluentPut("username", account);
        });
        s.on("account/resetPassword", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(2001, "Please log in again.");
            }
            if (!String.valueOf(f.get("oldpassword")).equals(u.getString("password"))) {
                return StubServer.reply(2004, "The current password is wrong.");
            }
            u.put("password", f.get("password"));
            return StubServer.reply(1000, "Your password has been changed.");
        });
        s.on("account/checkUid", f -> {
            JSONObject u = guest(s, f);
            if (u == null) {
                return StubServer.reply(2010, "The UID or recovery code is wrong.");
            }
            JSONArray names = new JSONArray();
            for (Object b : bindings(u)) {
                int type = ((JSONObject) b).getIntValue("type");
                if (type == 3 || type == 4) {
                    names.add(new JSONObject().fluentPut("username", ((JSONObject) b).getString("username")));
                }
            }
            return names.isEmpty() ? StubServer.reply(1000, "Choose how to bind this account.")
                    : StubServer.reply(2009, "This account is already bound.").fluentPut("data", names);
        });
        s.on("account/uidBindPhone", f -> bind(s, guest(s, f), 4, f));
        s.on("account/uidBindEmail", f -> bind(s, guest(s, f), 3, f));
        s.on("account/bindEmail", f -> bind(s, s.userOf(f), 3, f));
        s.on("account/bindPhone", f -> verified.remove(f.get("account")) ? bind(s, s.userOf(f), 4, f) : wrongCode());
        s.on("account/bindThird", f -> {
            Integer type = SITE_TYPES.get(f.get("sitecode"));
            return type == null ? StubServer.reply(2006, "Unknown sign-in service.")
                    : bind(s, s.userOf(f), type, new JSONObject().fluentPut("account", f.get("thirdid")));
        });
        // Account deletion: a requested deletion waits (closeStay 1) until it is released.
        s.on("account/status", f -> s.userOf(f) == null ? StubServer.reply(2001, "Please log in again.")
                : StubServer.reply(1000, s.userOf(f).getIntValue("closeStay") == 1
                ? "This account will be deleted in 7 days. Release the deletion in the member centre to keep it." : "ok")
                .fluentPut("isCloseStay", s.userOf(f).getIntValue("closeStay")));
        s.on("account/closeAccount", f -> closeStay(s.userOf(f), 1, "The deletion of your account has been requested."));
        s.on("account/releaseCloseAccount", f -> closeStay(s.userOf(f), 0, "The deletion of your account has been cancelled."));
    }

    private static JSONObject closeStay(JSONObject u, int closeStay, String message) {
        if (u == null) {
            return StubServer.reply(2001, "Please log in again.");
        }
        u.put("closeStay", closeStay);
        return StubServer.reply(1000, message);
    }

    /** The account holding the binding, or null. */
    static JSONObject owner(StubServer s, int type, String username) {
        for (JSONObject u : s.users.values()) {
            for (Object b : bindings(u)) {
                if (((JSONObject) b).getIntValue("type") == type && ((JSONObject) b).getString("username").equals(username)) {
                    return u;
                }
            }
        }
        return null;
    }

    static JSONArray bindings(JSONObject u) {
        JSONArray list = u.getJSONArray("bindings");
        if (list == null) {
            list = new JSONArray();
            u.put("bindings", list);
        }
        return list;
    }

    /** The guest account with this UID (showid) and recovery code (randomPwd), or null. */
    private static JSONObject guest(StubServer s, Map<String, ?> f) {
        for (JSONObject u : s.users.values()) {
            if (u.getString("showid") != null && u.getString("showid").equals(f.get("showid"))
                    && u.getString("randomPwd") != null && u.getString("randomPwd").equals(f.get("randPwd"))) {
                return u;
            }
        }
        return null;
    }

    /** Adds the binding (and the password it logs in with) and answers the account's bindings. */
    private static JSONObject bind(StubServer s, JSONObject u, int type, Map<String, ?> f) {
        String account = (String) f.get("account");
        if (u == null) {
            return StubServer.reply(2001, "Please log in again.");
        }
        if (account == null || account.isEmpty() || owner(s, type, account) != null) {
            return taken();
        }
        bindings(u).add(new JSONObject().fluentPut("type", type).fluentPut("username", account));
        if (f.get("password") != null) {
            u.put("password", f.get("password"));
        }
        return StubServer.reply(1000, "The account has been bound.").fluentPut("data", bindings(u))
                .fluentPut("currentType", u.getString("logintype"));
    }

    private static JSONObject check(Set<String> verified, String to, String code) {
        if (to == null || code == null || !code.equals(codes.get(to))) {
            return wrongCode();
        }
        verified.add(to);
        return StubServer.reply(1000, "The verification code is correct.");
    }

    private static JSONObject wrongCode() {
        return StubServer.reply(2003, "The verification code is wrong.");
    }

    private static JSONObject noAccount() {
        return StubServer.reply(2002, "No account is bound to it.");
    }

    private static JSONObject taken() {
        return StubServer.reply(2005, "It is already bound to an account.");
    }
}
