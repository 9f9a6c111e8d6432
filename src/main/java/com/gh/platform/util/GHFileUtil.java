package com.gh.platform.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picked images as local files.
 */
public class GHFileUtil {

    /**
     * Off the main thread, decodes each image and saves it as a JPEG in the cache folder; then
     * sends the handler a message whose obj is the list of file paths (images that can't be read
     * are left out).
     */
    public static void getBitmapFromUriAsync(final Activity activity, final List<Uri> uris, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    File file = new File(activity.getCacheDir(), "gh_img_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    try (InputStream in = activity.getContentResolver().openInputStream(uris.get(i));
                         FileOutputStream out = new FileOutputStream(file)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                            paths.add(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.obtainMessage(0, paths).sendToTarget();
            }
        }).start();
    }
}
