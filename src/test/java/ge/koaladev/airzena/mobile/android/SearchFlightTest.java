package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ge.koaladev.airzena.mobile.android.model.FlyDirection;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The search form as a person drives it, against the stub server's data: Tbilisi (TBS) flies to
 * Batumi (BUS) on Mon, Wed, Fri, Sun and to Mestia; Batumi flies back on Tue, Thu, Sat, Sun.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlightTest {

    private static final List<Integer> TBS_BUS_DAYS = Arrays.asList(1, 3, 5, 7);
    private static final List<Integer> BUS_TBS_DAYS = Arrays.asList(2, 4, 6, 7);

    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        Stub.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void departureCityDialogListsTheCitiesAndFillsTheForm() throws Exception {
        assertEquals("TBS BUS KUT MST ", choose(R.id.a_search_from_container, DepartCityDialog.class, 1));
        assertEquals("Batumi International Airport", text(R.id.a_search_depart_city_text));
    }

    @Test
    public void arrivalCityDialogListsOnlyTheDestinationsOfTheDepartureCity() throws Exception {
        choose(R.id.a_search_from_container, DepartCityDialog.class, 0);
        assertEquals("BUS MST ", choose(R.id.a_search_to_container, ArrivalCityDialog.class, 1));
        assertEquals("Mestia Queen Tamar Airport", text(R.id.a_search_arrival_city_text));
    }

    @Test
    public void departDateDialogHighlightsTheRouteDaysAndFillsTheForm() throws Exception {
        pickCities();
        Dialog dialog = calendar(R.id.a_search_from_date_container, DepartDateDialog.class);
        for (LocalDate day = LocalDate.now().plusDays(1); day.isBefore(LocalDate.now().plusDays(15)); day = day.plusDays(1)) {
            assertEquals(day.toString(), TBS_BUS_DAYS.contains(day.getDayOfWeek().getValue()), highlighted(cell(dialog, day)));
        }
        LocalDate flightDay = next(TBS_BUS_DAYS, LocalDate.now());
        cell(dialog, flightDay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AirzenaUtils.formatDayMonthAndYear(flightDay.toString()), text(R.id.a_search_depart_date_text));
    }

    @Test
    public void roundTripPicksAReturnDayOnTheReversedRouteAndUncheckingClearsIt() throws Exception {
        pickCities();
        LocalDate departDay = pickDepartDay(7);
        click(R.id.aa_search_two_way);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_search_to_date_container).getVisibility());

        Dialog dialog = calendar(R.id.a_search_to_date_container, ReturnDateDialog.class);
        LocalDate dayAfter = departDay.plusDays(1);
        assertEquals(BUS_TBS_DAYS.contains(dayAfter.getDayOfWeek().getValue()), highlighted(cell(dialog, dayAfter)));
        cell(dialog, next(BUS_TBS_DAYS, LocalDate.now())).performClick();
        assertEquals(activity.getString(R.string.a_warning_please_select_correct_days), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        LocalDate returnDay = next(BUS_TBS_DAYS, departDay);
        cell(dialog, returnDay).performClick();
        assertEquals(AirzenaUtils.formatDayMonthAndYear(returnDay.toString()), text(R.id.a_search_return_date_text));

        click(R.id.aa_search_one_way);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_search_to_date_container).getVisibility());
        assertEquals(activity.getString(R.string.a_search_arrival_date), text(R.id.a_search_return_date_text));
        click(R.id.a_search_flight);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(HistoryLocalStorageManager.deserializeHistory(intent.getStringExtra(TimeTableHelper.TIMETABLE_DATA_ID)).getReturnDate());
    }

    @Test
    public void searchListsTheOutboundThenTheReturnFlightsAndATapShowsTheDetails() throws Exception {
        pickCities();
        LocalDate departDay = pickDepartDay(0);
        click(R.id.aa_search_two_way);
        LocalDate returnDay = next(BUS_TBS_DAYS, departDay);
        cell(calendar(R.id.a_search_to_date_container, ReturnDateDialog.class), returnDay).performClick();
        click(R.id.a_search_flight);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), intent.getComponent().getClassName());
        TimeTableActivity timetable = Robolectric.buildActivity(TimeTableActivity.class, intent).setup().get();
        final ListView returns = (ListView) timetable.findViewById(R.id.a_timetable_list_1);
        Stub.idleUntil(() -> returns.getAdapter() != null && !returns.getAdapter().isEmpty());
        assertEquals(returnDay + " BUS", texts(returns.getAdapter().getView(0, null, returns), R.id.a_timetable_date, R.id.a_from_airport_code));

        ListView outbound = (ListView) timetable.findViewById(R.id.a_timetable_list);
        assertEquals(Arrays.asList(3, 7).contains(departDay.getDayOfWeek().getValue()) ? 2 : 1, outbound.getAdapter().getCount());
        View row = outbound.getAdapter().getView(0, null, outbound);
        assertEquals("TBS 08:00 BUS", texts(row, R.id.a_from_airport_code, R.id.a_timetable_departure, R.id.a_to_airport_code));
        assertEquals(View.GONE, timetable.findViewById(R.id.a_timetable_no_result_container).getVisibility());

        outbound.performItemClick(row, 0, 0);
        final View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("ZN101 Tbilisi Batumi 09:05 1:05 ATR 72-500", texts(details, R.id.a_flight_details_number_value,
                R.id.a_flight_details_departure_city, R.id.a_flight_details_arrival_city, R.id.a_flight_details_arrival_time,
                R.id.a_flight_details_duration_value, R.id.a_flight_details_plane_type_value));
        assertEquals(AirzenaUtils.formatDayMonthAndYear(departDay.toString()), texts(details, R.id.a_flight_details_departure_date));
        Stub.idleUntil(() -> ((ImageView) details.findViewById(R.id.a_flight_details_plane_type_img)).getDrawable() != null);
    }

    @Test
    public void aDayWithoutFlightsShowsTheNoResultView() throws Exception {
        final TimeTableActivity timetable = timetable(next(Arrays.asList(2), LocalDate.now()));
        Stub.idleUntil(() -> timetable.findViewById(R.id.a_timetable_no_result_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, timetable.findViewById(R.id.a_timetable_container).getVisibility());
    }

    @Test
    public void buyTicketsOpensTheBookingPage() throws Exception {
        TimeTableActivity timetable = timetable(next(TBS_BUS_DAYS, LocalDate.now()));
        timetable.findViewById(R.id.a_timetable_buy_tickets).performClick();
        Intent intent = shadowOf(timetable).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://booking.example/Airline/ApplicationStartAction.do", intent.getDataString());
        SettingsActivityTest.assertUpArrowCloses(timetable);
    }

    @Test
    public void missingFieldsWarnOneAtATimeInOrder() throws Exception {
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_departure_city);
        assertWarns(R.id.a_search_to_container, R.string.a_warning_no_departure_city);
        assertWarns(R.id.a_search_from_date_container, R.string.a_warning_no_departure_city);
        choose(R.id.a_search_from_container, DepartCityDialog.class, 0);
        assertWarns(R.id.a_search_from_date_container, R.string.a_warning_no_arrival_city);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_arrival_city);
        choose(R.id.a_search_to_container, ArrivalCityDialog.class, 0);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_departure_date);

        Dialog dialog = calendar(R.id.a_search_from_date_container, DepartDateDialog.class);
        cell(dialog, next(Arrays.asList(2), LocalDate.now())).performClick();
        assertEquals(activity.getString(R.string.a_warning_please_select_highlighted_days), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        cell(dialog, next(TBS_BUS_DAYS, LocalDate.now())).performClick();

        click(R.id.aa_search_two_way);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_round_date);
        choose(R.id.a_search_from_container, DepartCityDialog.class, 1);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_arrival_city);
    }

    /** Starts the timetable of a one-way Tbilisi-Batumi search through TimeTableHelper. */
    private TimeTableActivity timetable(LocalDate day) {
        TimeTableHelper.timetable(activity, HistoryLocalStorageManager.deserializeHistory(
                "{departCity:{cityId:1,airportInitial:TBS},arrivalCity:{cityId:2,airportInitial:BUS},departDate:{dateKey:'" + day + "'}}"));
        return Robolectric.buildActivity(TimeTableActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private void assertWarns(int clicked, int warning) {
        int shown = ShadowDialog.getShownDialogs().size();
        click(clicked);
        assertEquals(activity.getString(warning), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void pickCities() throws Exception {
        choose(R.id.a_search_from_container, DepartCityDialog.class, 0);
        choose(R.id.a_search_to_container, ArrivalCityDialog.class, 0);
    }

    /** Picks the first Tbilisi-Batumi day at least daysAhead days after today. */
    private LocalDate pickDepartDay(int daysAhead) throws Exception {
        LocalDate day = next(TBS_BUS_DAYS, LocalDate.now().plusDays(daysAhead));
        cell(calendar(R.id.a_search_from_date_container, DepartDateDialog.class), day).performClick();
        return day;
    }

    /** Opens the city dialog, waits for its list, picks a row and returns the listed airport codes. */
    private String choose(int field, Class<? extends Dialog> type, int position) throws Exception {
        click(field);
        Dialog dialog = dialog(type);
        final ListView list = (ListView) dialog.findViewById(R.id.aa_from_direction_list);
        Stub.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        String codes = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes += ((FlyDirection) list.getAdapter().getItem(i)).getAirportInitial() + " ";
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog.isShowing());
        return codes;
    }

    /** Taps the form's date field and waits until the calendar has the flight days. */
    private Dialog calendar(int field, Class<? extends Dialog> type) throws Exception {
        final int shown = ShadowDialog.getShownDialogs().size();
        click(field);
        // The loading dialog, a plain Dialog shown after the calendar's, closes once the answer is handled.
        Stub.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown + 1
                && ShadowDialog.getShownDialogs().get(shown + 1).getClass() == Dialog.class
                && !ShadowDialog.getShownDialogs().get(shown + 1).isShowing());
        return dialog(type);
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The calendar cell of the day, from the month view that the calendar shows for it. */
    private static CalendarCellView cell(Dialog dialog, LocalDate day) {
        CalendarPickerView picker = (CalendarPickerView) dialog.findViewById(R.id.aa_search_flight_from_date_picker);
        int month = (int) ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), day.withDayOfMonth(1));
        CalendarCellView cell = find(picker.getAdapter().getView(month, null, picker), "" + day.getDayOfMonth());
        assertNotNull(day.toString(), cell);
        return cell;
    }

    private static CalendarCellView find(View view, String dayOfMonth) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            return cell.isCurrentMonth() && cell.getDayOfMonthTextView().getText().toString().equals(dayOfMonth) ? cell : null;
        }
        CalendarCellView cell = null;
        for (int i = 0; cell == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cell = find(((ViewGroup) view).getChildAt(i), dayOfMonth);
        }
        return cell;
    }

    private static boolean highlighted(CalendarCellView cell) {
        for (int state : cell.getDrawableState()) {
            if (state == com.squareup.timessquare.R.attr.tsquare_state_highlighted) {
                return true;
            }
        }
        return false;
    }

    /** The first day after from that falls on one of the weekdays (1 = Monday). */
    private static LocalDate next(List<Integer> weekdays, LocalDate from) {
        LocalDate day = from.plusDays(1);
        while (!weekdays.contains(day.getDayOfWeek().getValue())) {
            day = day.plusDays(1);
        }
        return day;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    private static String texts(View root, int... ids) {
        String texts = "";
        for (int id : ids) {
            texts += (texts.isEmpty() ? "" : " ") + ((TextView) root.findViewById(id)).getText();
        }
        return texts;
    }
}
