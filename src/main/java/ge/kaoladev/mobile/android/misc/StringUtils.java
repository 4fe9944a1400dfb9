/*
 * Static string helpers for resource formatting, HTML spans, dollar prefixes and truncation.
 */
package ge.kaoladev.mobile.android.misc;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

public class StringUtils {

    public static String formatter(int resourceId, Context c, String... params) {
        Resources res = c.getResources();
        // The varargs are cast to Object[] so that each string fills one format specifier in
        // order.
        return String.format(res.getString(resourceId), (Object[]) params);
    }

    public static String formatter(String target, String... params) {
        return String.format(target, (Object[]) params);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence getHtmlFormattedString(int resId, Context c) {
        return Html.fromHtml(c.getResources().getString(resId));
    }

    @SuppressWarnings("deprecation")
    public static CharSequence getHtmlFormattedString(String str) {

        return Html.fromHtml(str);
    }

    public static CharSequence makeDollar(Object str) {
        return "$" + str;
    }

    /**
     * Drops the first character whatever it is, so "$12" becomes "12". An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static CharSequence clearFromDollar(Object str) {
        return str.toString().substring(1, str.toString().length());
    }

    /**
     * null yields the text "null".
     */
    public static String number2String(Object o) {
        return o + "";
    }

    public static boolean nullOrEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * A null length means 10. For example, a 15-character s with length 10 keeps its first 7
     * characters and adds "...", giving 10 characters. A length below 3 makes the substring end
     * negative and throws.
     */
    public static String makeStringShortEfect(String s, Integer length) {
        if (length == null)
            length = 10;
        if (s != null && s.length() > length) {
            String subString = s.substring(0, length - 3);
            s = subString + "...";
        }
        return s;
    }
}
