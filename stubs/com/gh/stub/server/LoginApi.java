// STAND-IN for the game platform's server: LoginApi (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN server paths of the login area (see StubServer): guest (one account per machine id),
 * third-party (by the id the service gave, bound to the account as in AccountApi), account
 * (name or bound phone / email with the password), register, free login by a session, and the
 * game's servers (data key "servers"). Every login but the free one issues a new session.
 */
class LoginApi {

    /** sitecode -> {login type, binding type}. */
    private static final Map<String, int[]> THIRD = Map.of("fb", new int[]{1, 5}, "gp", new int[]{8, 8});

    static void register(StubServer s) {
        AtomicInteger ids = new AtomicInteger(100000);
        Random random = new Random();
        s.on("login/trial", f -> {
            String machine = f.get("machineid");
            JSONObject guest = null;
            for (JSONObject u : s.users.values()) {
                if (u.getBooleanValue("tourist") && machine != null && !machine.isEmpty() && machine.equals(u.getString("machineid"))) {
                    guest = u;
                }
            }
            if (guest == null) {
                guest = account(s, ids, "guest" + (ids.get() + 1), null);
                guest.put("tourist", true);
                guest.put("machineid", machine);
                guest.put("showid", String.valueOf(10000000 + random.nextInt(90000000)));
                guest.put("randomPwd", String.valueOf(100000 + random.nextInt(900000)));
            }
            return login(guest, "2").fluentPut("showid", guest.getString("showid")).fluentPut("randomPwd", guest.getString("randomPwd"));
        });
        s.on("login/third", f -> {
            int[] type = THIRD.get(f.get("sitecode"));
            String id = f.get("thirdid");
            if (type == null || id == null || id.isEmpty()) {
                return StubServer.reply(2006, "Unknown sign-in service or no account id.");
            }
            JSONObject u = AccountApi.owner(s, type[1], id);
            if (u == null) {
                u = account(s, ids, f.get("email") != null ? f.get("email") : f.get("sitecode") + "_" + id, null);
                AccountApi.bindings(u).add(new JSONObject().fluentPut("type", type[1]).fluentPut("username", id));
            }
            u.put("sitecode", f.get("sitecode"));
            return login(u, String.valueOf(type[0])).fluentPut("sitecode", f.get("sitecode"));
        });
        s.on("login/member", f -> {
            String name = f.get("username");
            if (name == null || name.isEmpty() || f.get("password") == null || f.get("password").isEmpty()) {
                return StubServer.reply(2007, "Please enter the account and the password.");
            }
            JSONObject u = named(s, name);
            String type = "6";
            if (u == null && (u = AccountApi.owner(s, 3, name)) != null) {
                type = "3";
            } else if (u == null && (u = AccountApi.owner(s, 4, name)) != null) {
                type = "4";
            }
            if (u == null) {
                return StubServer.reply(2002, "This account does not exist.");
            }
            if (!f.get("password").equals(u.getString("password"))) {
                return StubServer.reply(2004, "The account or the password is wrong.");
            }
            return login(u, type);
        });
        s.on("account/register", f -> {
            String name = f.get("username");
            if (name == null || name.isEmpty() || f.get("password") == null || f.get("password").isEmpty()) {
                return StubServer.reply(2007, "Please enter the account and the password.");
            }
            if (named(s, name) != null || AccountApi.owner(s, 3, name) != null || AccountApi.owner(s, 4, name) != null) {
                return StubServer.reply(2008, "The account name " + name + " is already taken.");
            }
            return login(account(s, ids, name, f.get("password")), "6");
        });
        s.on("login/free", f -> {
            JSONObject u = f.get("sessionid") == null ? null : s.userOf(f);
            if (u == null) {
                return StubServer.reply(2011, "Your login has expired. Please log in again.");
            }
            u.put("token", UUID.randomUUID().toString());
            return reply(u, u.getString("logintype"));
        });
        s.on("account/releaseClose", f -> s.userOf(f) == null ? StubServer.reply(2001, "Please log in again.") : StubServer.reply(1000, "ok"));
        // servers
        s.on("server/appoint", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(2001, "Please log in again.");
            }
            // the account's last server, else the first open one
            JSONObject server = server(s, u.getString("servercode"));
            return StubServer.reply(1000, "ok").fluentPut("data", server != null ? server : s.data.getJSONArray("servers").stream()
                    .filter(o -> ((JSONObject) o).getIntValue("status") == 1).findFirst().orElse(null));
        });
        s.on("server/list", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(2001, "Please log in again.");
            }
            JSONArray nearest = new JSONArray();
            if (server(s, u.getString("servercode")) != null) {
                nearest.add(server(s, u.getString("servercode")));
            }
            return StubServer.reply(1000, "ok").fluentPut("data", new JSONObject()
                    .fluentPut("serverList", s.data.getJSONArray("servers")).fluentPut("nearestServerList", nearest));
        });
        s.on("server/check", f -> {
            JSONObject u = s.userOf(f);
            JSONObject server = server(s, f.get("servercode"));
            if (u == null) {
                return StubServer.reply(2001, "Please log in again.");
            } else if (server == null) {
                return StubServer.reply(2012, "There is no server " + f.get("servercode") + ".");
            }
            if (server.getIntValue("status") == 1) {
                u.put("servercode", server.getString("servercode"));
            }
            return StubServer.reply(1000, "ok").fluentPut("data", server);
        });
    }

    /** A new account with that name (and password). */
    private static JSONObject account(StubServer s, AtomicInteger ids, String name, String password) {
        JSONObject u = new JSONObject();
        u.put("userid", String.valueOf(ids.incrementAndGet()));
        u.put("showname", name);
        u.put("password", password);
        s.users.put(u.getString("userid"), u);
        return u;
    }

    /** The account registered under that name (not a guest's or third party's), or null. */
    private static JSONObject named(StubServer s, String name) {
        for (JSONObject u : s.users.values()) {
            if (name.equals(u.getString("showname")) && u.getString("password") != null) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject server(StubServer s, String code) {
        for (Object o : s.data.getJSONArray("servers")) {
            if (((JSONObject) o).getString("servercode").equals(code)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new session for the account, logged in with that login type. */
    private static JSONObject login(JSONObject u, String currentType) {
        u.put("sessionid", UUID.randomUUID().toString());
        u.put("token", UUID.randomUUID().toString());
        u.put("logintype", currentType);
        return reply(u, currentType);
    }

    private static JSONObject reply(JSONObject u, String currentType) {
        return StubServer.reply(1000, "ok").fluentPut("userid", u.getString("userid"))
                .fluentPut("showname", u.getString("showname")).fluentPut("sessionid", u.getString("sessionid"))
                .fluentPut("token", u.getString("token")).fluentPut("tourist", u.getBooleanValue("tourist"))
                .fluentPut("currentType", currentType).fluentPut("sitecode", u.getString("sitecode"))
                .fluentPut("data", AccountApi.bindings(u));
    }
}
