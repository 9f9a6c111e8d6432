package com.gh.sdk.ad;

import android.app.Activity;

import com.gh.platform.util.DownloadADUtil;

/** The game's ad helper, made at start: it fetches the ad video and caches it in the app's files. */
public class GHAD {

    public GHAD(Activity activity) {
        new DownloadADUtil().downloadVideo(activity);
    }
}
