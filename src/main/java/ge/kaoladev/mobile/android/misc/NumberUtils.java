/*
 * Formats a double with at most two fraction digits in the default locale. For example, 3.14159
 * gives "3.14", and 1234.5 gives "1,234.5" in a US locale.
 */
package ge.kaoladev.mobile.android.misc;

import java.text.DecimalFormat;

public class NumberUtils {
    public static String twoDigitAfterPoint(double number) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(number);
    }
}
