/*
 * Static helpers for the keyboard, notifications, display metrics, colours, map pins, distance,
 * text and file bytes. The only mutable shared state is the notification id counter, which goes up
 * by one on each showNotification call. The escape pattern and the palette are built once and only
 * read afterwards. Methods that take a Context read its resources or system services on every call
 * and cache nothing.
 */
package com.beltarel.base.util.device;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.beltarel.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small device helpers: keyboard, notifications, display metrics, colours, distances and text.
 */
public class AndroidUtils {
    /**
     * Last notification id handed out; each notification takes the next one, so none replaces
     * another.
     */
    public static int notificationId = 0;

    /**
     * Every notification goes to this single channel, whose visible name is the app_name string.
     */
    private static final String NOTIFICATION_CHANNEL = "base_notifications";

    /**
     * The doubled escapes give a regex for one literal backslash, a 'u' and exactly four hex
     * digits, and group 1 captures the digits.
     */
    private static final Pattern unicodeEscape = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Report palette, repeated for indexes past its end.
     */
    private static final int[] colors = {
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xFB, 0x8C, 0x00),
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0x6D, 0x4C, 0x41), Color.rgb(0x54, 0x6E, 0x7A)};

    /**
     * Mean earth radius in metres, for getDistance.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    public static boolean isChinese(Context context) {
        // Only the language code is compared, so Chinese in any region, such as zh-CN or zh-TW,
        // counts.
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With flags 0 the keyboard closes however it was opened. The view's window token chooses
        // the window whose keyboard closes.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        // This only sets the window's soft input mode; the keyboard shows once the window has
        // input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a builder needs a channel id. Creating a channel whose id already exists
        // does not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
                .setAutoCancel(true);
        // Incrementing before notify makes the first id 1.
        notificationId = notificationId + 1;
        manager.notify(notificationId, builder.build());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density, so 16dp at density 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getColorByIndex(int index) {
        // With 8 colours, index 10 gives colors[2]. A negative index leaves a negative remainder
        // and throws, so the index must be zero or more.
        return colors[index % colors.length];
    }

    /**
     * Map pin for an entity type: 10 person, 11 company, 12 deal, 13 lead; others get the person
     * pin.
     */
    public static int getGeoPinResId(int type) {
        switch (type) {
            case 11:
                return R.drawable.ic_geo_pin_company;
            case 12:
                return R.drawable.ic_geo_pin_deal;
            case 13:
                return R.drawable.ic_geo_pin_lead;
            default:
                return R.drawable.ic_geo_pin_person;
        }
    }

    /**
     * Great-circle distance in metres between two points given in degrees, longitude first.
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude2 - longitude1);
        // Haversine term. For two points on the equator one degree of longitude apart, dLat is 0
        // and dLon is about 0.017453 rad, so a is about 7.615e-5.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Continuing that example, asin(sqrt(a)) is about 0.0087266, and doubling it and
        // multiplying by the radius gives about 111319 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Turns every \\uXXXX escape into its character; other text is left as it is.
     */
    public static String unescapeUnicode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = unicodeEscape.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each escape becomes one UTF-16 char, so a character outside the Basic Multilingual
            // Plane needs two escapes, one per surrogate.
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded '$' or '\' would otherwise be read as a
            // group reference or an escape in the replacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        // The buffer size comes from the length before the file is opened. A missing file has
        // length 0, and the FileInputStream constructor then throws, so the method returns null.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrank after its length was read, the read stops early and the rest
                // of the buffer stays zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bytes as B, KB, MB or GB with one decimal, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // The loop stops at GB, so 2 TB gives "2048.0 GB". For 5,000,000 bytes it goes 4882.8 KB,
        // then 4.8 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
