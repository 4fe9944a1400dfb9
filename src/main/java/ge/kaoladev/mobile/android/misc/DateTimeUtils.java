/*
 * Formats a Date as 24-hour hours and minutes, such as "14:05", and returns an empty string for
 * null.
 */
package ge.kaoladev.mobile.android.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    private static final String TAG = "DATETIMEUTILS";

    public static String parseDateToTime(Date date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        return date == null ? "" : dateFormat.format(date);
    }
}
