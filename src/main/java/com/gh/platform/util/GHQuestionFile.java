/*
 * Stores one question object in the app's private storage using Java serialization and reads it
 * back. save replaces any earlier copy, and get returns null on any failure.
 */
package com.gh.platform.util;

import android.content.Context;

import com.gh.platform.dto.CSQuestionInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GHQuestionFile {

    // 问题存储文件名
    public static final String QUESTION_DATA = "gh_cs_question_data.db";

    public static void save(Context context, CSQuestionInfo csInfo) {
        try {
            // MODE_PRIVATE truncates the file, so only the latest object is kept. writeObject
            // needs CSQuestionInfo to be Serializable, and any failure is only printed.
            FileOutputStream outputStream = context.openFileOutput(QUESTION_DATA, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(csInfo);
            objectOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static CSQuestionInfo get(Context context) {
        try (FileInputStream fileInputStream = context.openFileInput(QUESTION_DATA);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // Returns null when the file is absent or unreadable, or when it holds an object of
            // another type.
            return (CSQuestionInfo) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
