package com.gh.platform.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the SDK's logs: the event records GHLog writes (one JSON object a line, uploaded by
 * GHLogAction) and the crash logs found at start.
 */
public class GHIOUtil {
    /** The event record file in the app's private files folder. */
    public static final String EVENT_LOG = "gh_event_log.txt";

    /** Writes one line to the event record file; append false replaces what it held. */
    public static synchronized void addLogToFile(Context context, boolean append, String line) {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), EVENT_LOG), append)) {
            out.write(line.isEmpty() ? line : line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The whole text of a file, "" when it can't be read. */
    public static String readCrashLog(Context context, File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
