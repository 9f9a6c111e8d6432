/*
 * Copies a bitmap into the device's shared DCIM image collection, with a different route for each
 * API level. On Android 10 (API 29) and up, saveBitmapHigher writes a PNG to a temporary file in
 * the app's external files folder. It then copies those bytes into a new MediaStore image row
 * whose relative path is DCIM/ and deletes the temporary file. On older versions, saveBitmapLower
 * writes a JPEG straight to a folder and asks the media scanner to index it. saveToDcim is the
 * entry point that picks one of the two.
 */
package com.gh.platform.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GHImageUtil {

    /**
     * Failures in either branch are printed and not rethrown, and the boolean from
     * saveBitmapHigher is dropped, so callers get no signal of success.
     */
    public static void saveToDcim(Context context, Bitmap bitmap, String destFileName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 版本以上版本
                GHLog.log("saveBitmapHigher filePath:");
                GHImageUtil.saveBitmapHigher(context, bitmap, destFileName);


            } else {
                //Android 10 以下版本
                GHLog.log("saveBitmapLower filePath:");
                GHImageUtil.saveBitmapLower(context, bitmap, destFileName);

            }

        } catch (Exception e) {
            GHLog.log("imgERROR filePath:");
            e.printStackTrace();
        }
    }

    /**
     * Android 10 版本以上版本
     */
    public static boolean saveBitmapHigher(Context context, Bitmap bmp, String fileName) {
        File externalFilesDir = null;
        File filePath = null;
        FileOutputStream fileOutputStream = null;
        OutputStream out = null;
        BufferedInputStream bis = null;
        try {
            // The temporary file lives in the app-specific external folder named by
            // GHUtil.getDirName. If that folder is unavailable, the dereference below throws and
            // the catch returns false.
            externalFilesDir = context.getExternalFilesDir(GHUtil.getDirName(context));
            File rootDirectory = new File(externalFilesDir.getAbsolutePath());
            GHLog.log("img filePath:" + rootDirectory);
            filePath = new File(rootDirectory, fileName);
            fileOutputStream = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value 100 has no effect. The whole image is written
            // before the file is reopened for reading at the copy step.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // RELATIVE_PATH puts the new row under DCIM/ in shared storage. The display name is
            // the caller's file name unchanged, and the MIME type is fixed to PNG whatever the
            // extension.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/"); //系统目录

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // If insert returns null, out stays null, the copy below is skipped and false is returned.
            Uri insertUri = resolver.insert(external, values);
            bis = new BufferedInputStream(new FileInputStream(filePath));
            if (insertUri != null) {
                out = resolver.openOutputStream(insertUri);
            }
            if (out != null) {
                int len;
                // Streams the temporary file into the MediaStore entry in 4096-byte chunks until
                // read returns -1 at end of file.
                byte[] buff = new byte[4096];
                while ((len = bis.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }

                out.flush();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath)));

            // True only when a MediaStore output stream was opened and the copy finished without
            // throwing.
            return out != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                fileOutputStream.close();
                if (out != null) {
                    out.close();
                }
                bis.close();
                // Deleting the temporary file in finally leaves only the MediaStore copy, whether
                // or not the copy succeeded.
                filePath.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Android 10 以下版本
     */
    public static void saveBitmapLower(Context context, Bitmap bitmap, String fileName) {
        String fileSavePath;
        // With WRITE_EXTERNAL_STORAGE granted, the image goes to a public folder under the storage
        // root; otherwise it goes to the app-specific external folder. For example, dir name "A"
        // and package "p.q" give <external root>/A/p.q/<fileName>.
        if (hasPermission(context)) {
            fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GHUtil.getDirName(context) + File.separator + context.getPackageName();
        } else {
            // 没有SD卡权限
            File externalFilesDir = context.getExternalFilesDir(GHUtil.getDirName(context));
            fileSavePath = externalFilesDir.getAbsolutePath();
        }

        String file_path = fileSavePath + File.separator + fileName;
        File dir = new File(fileSavePath);
        File file = new File(file_path);
        // If mkdirs fails, the error shows up only when the output stream is opened below, where
        // it is printed.
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always JPEG at quality 100, whatever extension fileName has. Unlike the API 29+ route,
        // this file is kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 23 and later this reflects the runtime grant; on older versions a permission declared
     * in the manifest is reported as granted.
     */
    private static boolean hasPermission(Context context) {
        int status = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        return status == PackageManager.PERMISSION_GRANTED;
    }


}
