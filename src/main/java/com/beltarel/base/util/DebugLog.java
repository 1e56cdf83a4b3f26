/*
 * Logs error messages to the Android log and, when file logging is on, appends them to a text
 * file. A fixed title prefix is added once, and the same text goes to both outputs. enabled gates
 * everything, while fileLogEnabled gates only the file.
 */
package com.beltarel.base.util;

import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DebugLog {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static boolean enabled = true;
    private static boolean fileLogEnabled = false;
    private static String logFilePath;

    public static void logError(String TAG, String message) {
        if (!enabled) {
            return;
        }

        String title = "supershipper:";
        message = title + message;
        Log.e(TAG, message);
        writeToFile(TAG, message);
    }

    /**
     * Opens the file in append mode on each call and writes one line of timestamp, process id, tag
     * and message. Setting writer to null after a successful close keeps the finally block from
     * closing it twice. Any failure is printed and swallowed.
     */
    private static void writeToFile(String TAG, String message) {
        if (!fileLogEnabled) {
            return;
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(logFilePath, true);
            writer.write(String.format("%s pid=%d %s: %s\n",
                                       dateFormat.format(new Date()), android.os.Process.myPid(),
                                       TAG, message));
            writer.flush();
            writer.close();
            writer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
