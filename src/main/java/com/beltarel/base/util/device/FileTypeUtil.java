/*
 * Resolves a path to an Attachable by trying three sources in turn: the ContentResolver's type for
 * content: paths, a fixed extension table, then a generic binary type. The icon then comes from
 * prefix and substring tests on that type. The context is static shared state, and until
 * setContext runs, content paths fall back to the extension lookup.
 */
package com.beltarel.base.util.device;

import android.content.Context;
import android.net.Uri;

import com.beltarel.base.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Works out a document's type from its name: the MIME type (stored as the upload's file type) and
 * an icon. A content:// path is asked of the ContentResolver of the context given by setContext.
 */
public class FileTypeUtil {
    private static final String DEFAULT_TYPE = "application/octet-stream";

    private static Context context;

    /**
     * The static block fills this table once; its keys are lower case, so lookups must lower-case
     * first, as getExtension does.
     */
    private static final Map<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("htm", "text/html");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("mp3", "audio/mpeg");
        mimeTypes.put("amr", "audio/amr");
        mimeTypes.put("wav", "audio/x-wav");
        mimeTypes.put("mp4", "video/mp4");
        mimeTypes.put("3gp", "video/3gpp");
        mimeTypes.put("avi", "video/x-msvideo");
        mimeTypes.put("zip", "application/zip");
        mimeTypes.put("rar", "application/x-rar-compressed");
        mimeTypes.put("apk", "application/vnd.android.package-archive");
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Lower-case extension of the name, "" when there is none.
     */
    public static String getExtension(String path) {
        // FileUtils returns "" for "report" or ".hidden", because a dot at index 0 does not count.
        // "" is not a key in the table.
        return FileUtils.getFileExtension(path).toLowerCase(Locale.US);
    }

    public static Attachable createAttachable(String path) {
        String type = null;
        if (path.startsWith("content:") && context != null) {
            // The resolver may return null for an unknown URI, and the extension lookup then takes
            // over.
            type = context.getContentResolver().getType(Uri.parse(path));
        }
        if (type == null) {
            // Lower-casing makes "Report.PDF" map to application/pdf.
            type = mimeTypes.get(getExtension(path));
        }
        if (type == null) {
            // From here on the type is never null, so an unrecognised file gets the generic type
            // and the plain file icon.
            type = DEFAULT_TYPE;
        }
        Attachable attachable = new Attachable();
        attachable.setTypeName(type);
        attachable.setIconRes(getIconForType(type));
        return attachable;
    }

    /**
     * Icon for a MIME type; an unknown or null type gets the plain file icon.
     */
    public static int getIconForType(String type) {
        if (type == null) {
            return R.drawable.ic_file_other;
        }
        if (type.startsWith("image/")) {
            return R.drawable.ic_file_image;
        } else if (type.startsWith("audio/")) {
            return R.drawable.ic_file_audio;
        } else if (type.startsWith("video/")) {
            return R.drawable.ic_file_video;
        } else if (type.startsWith("text/") || type.equals("application/pdf") || type.contains("ms")
                || type.contains("officedocument")) {
            return R.drawable.ic_file_document;
        } else if (type.contains("zip") || type.contains("rar")) {
            return R.drawable.ic_file_archive;
        }
        return R.drawable.ic_file_other;
    }
}
