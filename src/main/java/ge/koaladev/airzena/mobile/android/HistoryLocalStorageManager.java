/*
 * Converts a SearchCriteria to a JSON string through GsonUtil and back again, so a whole search
 * can travel as one string value.
 */
package ge.koaladev.airzena.mobile.android;

import ge.koaladev.airzena.mobile.android.utils.GsonUtil;

/**
 * Turns a search into the string that travels in an intent, and back.
 */
public class HistoryLocalStorageManager {

    public static String serializeHistory(SearchCriteria history) {
        return GsonUtil.toJson(history);
    }

    public static SearchCriteria deserializeHistory(String history) {
        return GsonUtil.fromJson(history, SearchCriteria.class);
    }
}
