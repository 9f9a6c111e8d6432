// STAND-IN for the game platform's server: CsApi (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN server paths of customer service: VIP info (307, from the account's "vip", "csonline"
 * and "vipPic" fields), the FAQ (308, key "questions" of server-data.json) and, per user in
 * memory, the questions (302 list, 305 new), conversations (303/3031), messages and images (306;
 * images are served back from cs/img) and ratings (304). The server acknowledges every message
 * a user writes with a reply of its own. Status: 0 waiting, 1 answered, 2 closed (rated).
 */
class CsApi {

    static void register(StubServer s) {
        Map<String, List<JSONObject>> questions = new ConcurrentHashMap<>();
        List<byte[]> images = new CopyOnWriteArrayList<>();
        AtomicLong ids = new AtomicLong(1000);

        s.on("cs/vipInfo", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(1001, "Please log in");
            }
            JSONObject data = new JSONObject();
            data.put("vip", u.getIntValue("vip"));
            data.put("csonline", u.getIntValue("csonline"));
            data.put("picUrl", u.getString("vipPic"));
            JSONObject r = StubServer.reply(1000, "OK");
            r.put("data", data);
            return r;
        });
        s.on("cs/questionList", f -> {
            JSONObject r = StubServer.reply(1000, "OK");
            r.put("data", s.data.getJSONArray("questions"));
            return r;
        });
        s.on("cs/questions", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(1001, "Please log in");
            }
            JSONArray data = new JSONArray();
            for (JSONObject q : questions.getOrDefault(u.getString("userid"), new ArrayList<>())) {
                JSONObject row = new JSONObject();
                row.put("quid", q.get("quid"));
                row.put("content", q.get("content"));
                row.put("createTime", q.get("createTime"));
                row.put("status", status(q));
                data.add(0, row);
            }
            JSONObject r = StubServer.reply(1000, "OK");
            r.put("data", data);
            return r;
        });
        s.on("cs/sendQuestion", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return StubServer.reply(1001, "Please log in");
            }
            String content = text(f);
            if (content.trim().isEmpty()) {
                return StubServer.reply(1003, "Please describe your question");
            }
            JSONObject q = new JSONObject();
            q.put("quid", ids.incrementAndGet());
            q.put("content", content);
            q.put("servercode", f.get("servercode"));
            q.put("createTime", now());
            q.put("messages", new JSONArray());
            write(s, q, f, content, images);
            questions.computeIfAbsent(u.getString("userid"), k -> new CopyOnWriteArrayList<>()).add(q);
            return StubServer.reply(1000, "Your question #" + q.get("quid") + " has been sent");
        });
        s.on("cs/qaList", f -> {
            JSONObject q = question(s, questions, f);
            if (q == null) {
                JSONObject r = StubServer.reply(1002, "No such question");
                r.put("isFinish", true);
                return r;
            }
            JSONObject r = StubServer.reply(1000, "OK");
            r.put("data", q.get("messages"));
            return r;
        });
        s.on("cs/save", f -> {
            JSONObject q = question(s, questions, f);
            if (q == null) {
                return StubServer.reply(1002, "No such question");
            }
            if (status(q) == 2) {
                return StubServer.reply(1004, "This question is closed");
            }
            String content = text(f);
            if (content.trim().isEmpty() && !f.containsKey("file1")) {
                return StubServer.reply(1003, "Nothing to send");
            }
            write(s, q, f, content, images);
            return StubServer.reply(1000, "OK");
        });
        s.on("cs/score", f -> {
            JSONObject q = question(s, questions, f);
            int score = f.get("score") == null ? 0 : Integer.parseInt(f.get("score"));
            if (q == null || score < 1 || score > 5) {
                return StubServer.reply(1005, "A rating from 1 to 5 is needed");
            }
            q.put("score", score);
            return StubServer.reply(1000, "Thank you for rating us " + score + "/5");
        });
        s.on("cs/img", f -> {
            int i = Integer.parseInt(f.getOrDefault("id", "-1"));
            return i >= 0 && i < images.size() ? images.get(i) : null;
        });
    }

    /** 2 once rated, 1 when the last message is the server's, else 0. */
    private static int status(JSONObject q) {
        JSONArray messages = q.getJSONArray("messages");
        return q.getIntValue("score") > 0 ? 2
                : !messages.isEmpty() && "server".equals(messages.getJSONObject(messages.size() - 1).getString("from")) ? 1 : 0;
    }

    /** The user's question named by the form's quid; null when none. */
    private static JSONObject question(StubServer s, Map<String, List<JSONObject>> questions, Map<String, String> f) {
        JSONObject u = s.userOf(f);
        for (JSONObject q : u == null ? new ArrayList<JSONObject>() : questions.getOrDefault(u.getString("userid"), new ArrayList<>())) {
            if (String.valueOf(q.get("quid")).equals(f.get("quid"))) {
                return q;
            }
        }
        return null;
    }

    /** The form's base64 text, decoded; "" when absent. */
    private static String text(Map<String, String> f) {
        return f.get("content") == null ? "" : new String(Base64.getMimeDecoder().decode(f.get("content")));
    }

    /** Adds the user's message (images file1..file3 stored and linked) and the server's acknowledgement. */
    private static void write(StubServer s, JSONObject q, Map<String, String> f, String content, List<byte[]> images) {
        JSONObject m = message("user", content);
        int count = 0;
        for (int i = 1; i <= 3; i++) {
            if (f.get("file" + i) != null) {
                synchronized (images) {
                    images.add(Base64.getMimeDecoder().decode(f.get("file" + i)));
                    m.put("file" + ++count, s.url() + "cs/img?id=" + (images.size() - 1));
                }
            }
        }
        JSONArray messages = q.getJSONArray("messages");
        messages.add(m);
        messages.add(message("server", "We received your message " + messages.size() + " on question #"
                + q.get("quid") + (content.isEmpty() ? "" : " (" + content.length() + " characters)")
                + (count > 0 ? " with " + count + " image(s)" : "") + ". Customer service will answer here."));
    }

    private static JSONObject message(String from, String content) {
        JSONObject m = new JSONObject();
        m.put("from", from);
        m.put("content", content);
        m.put("createTime", now());
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
