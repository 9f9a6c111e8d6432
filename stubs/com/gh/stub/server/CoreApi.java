// STAND-IN for the game platform's server: CoreApi (see StubServer).
package com.gh.stub.server;

/** STAND-IN server paths of one area (see StubServer). */
class CoreApi {

    static void register(StubServer s) {
        // log uploads (GHLogAction): "data" holds a JSON array of event records / crash logs; the reply counts them
        StubServer.Route logs = form -> form.get("data") == null ? StubServer.reply(1001, "no data")
                : StubServer.reply(1000, "ok").fluentPut("count", com.alibaba.fastjson.JSON.parseArray(form.get("data")).size());
        s.on("log/event", logs);
        s.on("log/error", logs);
        // ad video (DownloadADUtil): a game asking with its code is told the link of a tiny video served here
        byte[] video = "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        s.on("ad/video.mp4", form -> video);
        s.on("ad/video", form -> form.get("gamecode") == null || form.get("gamecode").isEmpty() ? StubServer.reply(1001, "no gamecode")
                : StubServer.reply(1000, "ok").fluentPut("data", new com.alibaba.fastjson.JSONObject()
                        .fluentPut("videoLink", s.url() + "ad/video.mp4")
                        .fluentPut("androidMonitorLink", s.url() + "ad/monitor?gamecode=" + form.get("gamecode"))));
    }
}
