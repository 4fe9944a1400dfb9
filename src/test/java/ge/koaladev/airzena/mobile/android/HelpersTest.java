/*
 * Robolectric tests of the string, number, date, language, JSON and font helpers, each tested
 * through inputs and outputs.
 */
package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.misc.DateTimeUtils;
import ge.kaoladev.mobile.android.misc.NumberUtils;
import ge.kaoladev.mobile.android.misc.StringUtils;
import ge.koaladev.airzena.mobile.android.model.FlyDate;
import ge.koaladev.airzena.mobile.android.utils.GsonUtil;
import ge.koaladev.airzena.mobile.android.utils.TypeFaceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void stringUtils() {
        assertEquals("Yes", StringUtils.formatter(R.string.a_notification_yes, RuntimeEnvironment.getApplication()));
        // The HTML tags are removed and only the text stays.
        assertEquals("bold", StringUtils.getHtmlFormattedString("<b>bold</b>").toString());
        assertEquals("12", StringUtils.clearFromDollar("$12"));
        assertTrue(StringUtils.nullOrEmpty(null));
        assertTrue(StringUtils.nullOrEmpty(""));
        // A string of whitespace does not count as empty.
        assertFalse(StringUtils.nullOrEmpty(" "));
        // A null limit acts as 10: twelve letters become seven plus "...". A limit of 5 keeps two
        // letters plus "...", and a string of exactly 5 stays whole.
        assertEquals("abcdefg...", StringUtils.makeStringShortEfect("abcdefghijkl", null));
        assertEquals("ab...", StringUtils.makeStringShortEfect("abcdef", 5));
        assertEquals("abcde", StringUtils.makeStringShortEfect("abcde", 5));
    }

    @Test
    public void numberAndTimeUtils() {
        // Groups the thousands with commas and rounds to two decimals, so .567 becomes .57.
        assertEquals("1,234.57", NumberUtils.twoDigitAfterPoint(1234.567));
        // Gives 24-hour HH:mm, and an empty string for null.
        assertEquals("14:05", DateTimeUtils.parseDateToTime(new GregorianCalendar(2026, Calendar.DECEMBER, 15, 14, 5).getTime()));
        assertEquals("", DateTimeUtils.parseDateToTime(null));
    }

    @Test
    public void airzenaDatesParseAndFormat() {
        // The key parses to local midnight and formats back to the same key. Text that is not
        // yyyy-MM-dd gives null, and both formatters give "" for it.
        Date date = AirzenaUtils.parseAsAirzenaDate("2026-12-05");
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 5).getTime(), date);
        assertEquals("2026-12-05", AirzenaUtils.airzenaDateToString(date));
        assertNull(AirzenaUtils.parseAsAirzenaDate("5 December"));
        assertNull(AirzenaUtils.airzenaDateToString(null));
        assertEquals("December 2026", AirzenaUtils.formatMonthAndYear("2026-12-05"));
        assertEquals("05 December 2026", AirzenaUtils.formatDayMonthAndYear("2026-12-05"));
        assertEquals("", AirzenaUtils.formatMonthAndYear("bad"));
        assertEquals("", AirzenaUtils.formatDayMonthAndYear("bad"));
    }

    @Test
    public void languageLetterSentToTheServer() {
        // The default language sends G, en sends E, and ru sends R. An unsupported code such as fr
        // comes back as G.
        assertEquals("G", AirzenaUtils.getCurrentAirzenaLanguage());
        KoalaApplication.changeDefaultLanguage("en");
        RequestParams params = new RequestParams();
        AirzenaUtils.addLanguageToRequestParameters(params);
        // The helper adds a single lang parameter.
        assertEquals("lang=E", params.toString());
        KoalaApplication.changeDefaultLanguage("ru");
        assertEquals("R", SettingsActivity.getDefaultAirzenaLanguage());
        KoalaApplication.changeDefaultLanguage("fr");
        assertEquals("G", AirzenaUtils.getCurrentAirzenaLanguage());
    }

    @Test
    public void gsonUtilRoundTripsObjectsAndLists() {
        FlyDate date = new FlyDate();
        date.setDateKey("2026-12-05");
        String json = GsonUtil.toJson(date);
        // Gson writes just the dateKey field.
        assertEquals("{\"dateKey\":\"2026-12-05\"}", json);
        assertEquals("2026-12-05", GsonUtil.<FlyDate>fromJson(json, FlyDate.class).getDateKey());

        // convertToList takes a sample element next to the JSON array and returns FlyDate objects
        // in their array order.
        List<FlyDate> list = GsonUtil.convertToList("[" + json + ",{\"dateKey\":\"2026-12-06\"}]", date);
        assertEquals(2, list.size());
        assertEquals("2026-12-06", list.get(1).getDateKey());
    }

    @Test
    public void languageCompatibleFontFollowsTheLanguageAndTheStyle() {
        // Inflated without a parent, so the row is a bare view that the font helper can walk.
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_timetable_item, null);
        TextView bold = (TextView) row.findViewById(R.id.a_from_airport_code);
        TextView plain = (TextView) row.findViewById(R.id.a_result_select);

        KoalaApplication.changeDefaultLanguage(KoalaApplication.Language.RU);
        Typeface before = plain.getTypeface();
        TypeFaceUtil.setLanguageCompatibleFont(RuntimeEnvironment.getApplication(), row, R.id.a_from_airport_code, R.id.a_result_select);
        // In Russian the helper leaves the typeface alone: the same instance is still in place.
        assertSame(before, plain.getTypeface());

        KoalaApplication.changeDefaultLanguage(KoalaApplication.Language.US);
        TypeFaceUtil.setLanguageCompatibleFont(RuntimeEnvironment.getApplication(), row, R.id.a_from_airport_code, R.id.a_result_select);
        // In English each view's style decides the Roboto file: the bold-styled code view gets the
        // bold file, and the plain one gets the regular file.
        assertEquals("fonts/Roboto/Roboto-Bold.ttf", font(bold));
        assertEquals("fonts/Roboto/Roboto-Regular.ttf", font(plain));

        KoalaApplication.changeDefaultLanguage(KoalaApplication.Language.KA);
        TypeFaceUtil.setLanguageCompatibleFont(RuntimeEnvironment.getApplication(), row, R.id.a_result_select, R.id.a_to_airport_code);
        // Georgian swaps in the Georgian font pair, again chosen by each view's style.
        assertEquals("fonts/BPG_NINO_MTAVRULI_NORMAL.TTF", font(plain));
        assertEquals("fonts/BPG_NINO_MTAVRULI_BOLD.TTF", font((TextView) row.findViewById(R.id.a_to_airport_code)));
    }

    private static String font(TextView view) {
        // Reads back the asset path the typeface was built from, through Robolectric's shadow.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }
}
