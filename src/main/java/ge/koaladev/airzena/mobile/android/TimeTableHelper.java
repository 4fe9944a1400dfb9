/*
 * Starts TimeTableActivity for a search, putting the criteria into the intent as a serialized
 * string under TIMETABLE_DATA_ID.
 */
package ge.koaladev.airzena.mobile.android;

import android.content.Context;
import android.content.Intent;

public class TimeTableHelper {
    public static final String TIMETABLE_DATA_ID = "__data__";

    public final static void timetable(Context context, SearchCriteria history) {
        Intent intent = new Intent(context, TimeTableActivity.class);
        intent.putExtra(TIMETABLE_DATA_ID, HistoryLocalStorageManager.serializeHistory(history));
        context.startActivity(intent);
    }
}
