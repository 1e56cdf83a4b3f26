package com.beltarel.base.util.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app under external storage: directory 21 holds the documents (attachments), apkDir
 * the self-update files.
 */
public class FileUtils {
    /**
     * Root folder of the app's files on external storage.
     */
    private static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + "BaseCRM";

    public static String apkDir = baseDir + File.separator + "apk";

    /**
     * Folder for a kind of file, created when missing: 21 documents, any other number a folder of
     * that number.
     */
    public static String getDirectory(int type) {
        String dir;
        if (type == 21) {
            dir = baseDir + File.separator + "documents";
        } else {
            dir = baseDir + File.separator + type;
        }
        new File(dir).mkdirs();
        return dir;
    }

    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Last path segment: "/a/b/report.pdf" gives "report.pdf".
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * "/a/b/report.pdf" gives "report"; a name without a dot is returned whole.
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * "/a/b/report.pdf" gives "pdf"; "" when the name has no extension.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static int getFileLength(String path) {
        return (int) new File(path).length();
    }

    /**
     * Whether the folder under the documents directory holds a file of that name, or of that name
     * plus an extension (a document's name): "report" and "report.pdf" both find report.pdf.
     */
    public static boolean existsInDocuments(String folder, String name) {
        File[] files = new File(getDirectory(21) + File.separator + folder).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().equals(name) || getFileNameWithoutExtension(files[i].getName()).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies source to folder/name under the documents directory and returns the new file's path.
     */
    public static String copyToDocuments(String source, String folder, String name) throws IOException {
        File dir = new File(getDirectory(21) + File.separator + folder);
        dir.mkdirs();
        File target = new File(dir, name);
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return target.getAbsolutePath();
    }

    /**
     * Renders a view that is not attached to a window into a bitmap of its measured size.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
