/*
 * A Gson-mapped flight day whose key stays a string; it is parsed or formatted only when it is
 * asked for.
 */
package ge.koaladev.airzena.mobile.android.model;

import ge.koaladev.airzena.mobile.android.AirzenaUtils;

/**
 * A flight day; dateKey is in AirzenaUtils.AIRZENA_DB_DATE_FORMAT (yyyy-MM-dd).
 */
public class FlyDate {
    private String dateKey;

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    /**
     * Gives a two-digit day, the month name and the year. A key that does not parse gives an empty
     * string.
     */
    public String getFormatedDate() {
        return AirzenaUtils.formatDayMonthAndYear(dateKey);
    }
}
