/*
 * Starts an ACTION_VIEW intent with the file's URI and the given MIME type. When no installed app
 * can handle it, a short toast is shown instead of a crash.
 */
package com.beltarel.base.util.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.beltarel.base.R;

import java.io.File;

/**
 * Opens a local document in another app chosen by its MIME type.
 */
public class FileOpenUtil {

    public static void openFile(Activity activity, String fileType, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), fileType);
        // NEW_TASK lets the chosen viewer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }
}
