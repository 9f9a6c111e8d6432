/*
 * Fetches an ad video link from the ad config endpoint and caches the video file in the app's
 * external files directory. downloadVideo chains getVideoUrl into download, and callbacks run on
 * the main thread through a shared Handler. download skips the fetch when the cached remote link
 * matches. State is shared through GHLib's config store: the link request stores the remote video
 * link. A finished or cached download replaces it with the local file path, while the cache key
 * keeps the remote link.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gh.sdk.GHLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadADUtil {

    /**
     * OkHttp invokes its callbacks off the main thread, so listener calls and the config writes
     * after a download are posted through this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A failed link request simply skips the download; nothing is reported back to the caller.
     */
    public void downloadVideo(final Context context) {
        getVideoUrl(context, new GetVideoUrl() {
            @Override
            public void onVideoUrl(boolean isSuccess, String url) {
                if (isSuccess) {
                    download(context, url);
                }
            }
        });
    }

    /**
     * The signature sent is the fixed "NONE". Success needs an HTTP success, a "code" of 1000 and
     * "data"; getIntValue yields 0 when "code" is missing, and a reply that is not JSON fails too.
     * Both links are stored in config before the callback runs.
     */
    public void getVideoUrl(final Context context, final GetVideoUrl getVideoUrl) {
        final String gamecode = GHLib.getInstance().getResInfo(context).getGameCode();
        String platform = GHLib.getInstance().getResInfo(context).getPlatform();
        String timestamp = GHTimeUtil.getTimestamp();
        String signature = "NONE";
        GHLog.log("gamecode:" + gamecode + "  " + platform);

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("gamecode", gamecode)
                .add("comeform", "android")
                .add("platform", platform)
                .add("signature", signature)
                .add("timestamp", timestamp)
                .build();
        // Sent as a form POST to GHConfig.GH_AD_VIDEO and run asynchronously with enqueue, so this
        // method returns before any result.
        Request request = new Request.Builder().url(GHConfig.GH_AD_VIDEO).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--GHSDK--" + "onFailure----" + e.getMessage());
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getVideoUrl.onVideoUrl(false, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("--GHSDK--" + "onResponse----" + response);
                if (response.isSuccessful()) {
                    // string() reads the body and closes it, which is why only the unsuccessful
                    // branch calls response.close().
                    String result = response.body().string();
                    System.out.println("--GHSDK--" + "onResponse--result--" + result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A reply such as {"code":1000,"data":{...}} succeeds. {"code":500}, a body
                    // that is not JSON, or code 1000 without data all report failure with a null
                    // url.
                    int code = jsonObject == null ? 0 : jsonObject.getIntValue("code");
                    if (code == 1000 && jsonObject.getJSONObject("data") != null) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String adMonitorLink = data.getString("androidMonitorLink");
                        final String videoLink = data.getString("videoLink");
                        // The monitor link and the remote video link are stored before the
                        // callback runs. A later download may overwrite the video entry with a
                        // local path.
                        GHLib.getInstance().getConfigSP(context).setAdDownloadLink(adMonitorLink);
                        GHLib.getInstance().getConfigSP(context).setADVideoUrl(videoLink);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getVideoUrl.onVideoUrl(true, videoLink);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getVideoUrl.onVideoUrl(false, null);
                            }
                        });
                    }
                } else {
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getVideoUrl.onVideoUrl(false, null);
                        }
                    });
                }
            }
        });
    }

    public void download(final Context context, final String url) {
        // The cache key is the remote link of the last completed download, compared ignoring case.
        // A match only repoints the config to the expected local file; the file itself is not
        // checked.
        String adCacheVideoUrl = GHLib.getInstance().getConfigSP(context).getAdCacheVideoUrl();
        if (adCacheVideoUrl != null && adCacheVideoUrl.equalsIgnoreCase(url)) {
            //已缓存: the link request stored the remote link, so the cached file's path goes back
            GHLib.getInstance().getConfigSP(context).setADVideoUrl(new File(context.getExternalFilesDir(null), getFileName(url)).getAbsolutePath());
            return;
        }
        // The file name is the last path segment of url, and any existing file with that name is
        // deleted first, so each fetch writes a fresh file.
        final File file = new File(context.getExternalFilesDir(null), getFileName(url));
        if (file.exists()) {
            file.delete();
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("--GHSDK--" + "onFailure----" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("--GHSDK--" + "onResponse----" + response.isSuccessful());
                if (response.isSuccessful()) {
                    InputStream is = null;
                    // The body is copied to the file in 2048-byte chunks until read returns -1.
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        response.body().contentLength();
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        // Config is updated only after the whole body is written and flushed.
                        // Storing the remote url as the cache key lets a later call with the same
                        // link take the early-return path.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GHLog.log("---onDownloadSuccess----" + file.getAbsolutePath());
                                GHLib.getInstance().getConfigSP(context).setADVideoUrl(file.getAbsolutePath());
                                GHLib.getInstance().getConfigSP(context).setAdCacheVideoUrl(url);
                            }
                        });
                    } catch (Exception e) {
                        // a failed download is silently dropped
                    } finally {
                        // Each stream is closed in its own try, so a failure closing one still
                        // lets the other close. Close errors are ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Returns the text after the last '/'. For example, "a/b/ad.mp4" gives "ad.mp4". A query
     * string stays in the name, and a string with no '/' is returned unchanged.
     */
    public static String getFileName(String pathandname) {
        String fileName = pathandname;
        int start = fileName.lastIndexOf("/");
        if (start >= 0) {
            fileName = fileName.substring(start + 1, fileName.length());
        }
        return fileName;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * isSuccess is true only with a non-null remote video link; on failure url is null. Always
     * called on the main thread through the handler.
     */
    public interface GetVideoUrl {
        void onVideoUrl(boolean isSuccess, String url);
    }
}
