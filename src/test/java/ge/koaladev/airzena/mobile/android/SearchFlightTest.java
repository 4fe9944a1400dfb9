package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import ge.koaladev.airzena.mobile.android.model.FlyDate;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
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
        assertEquals(Arrays.asList("TBS", "BUS", "KUT", "MST"), initials(open(R.id.a_search_from_container, DepartCityDialog.class)));
        pick(DepartCityDialog.class, 1);
        assertEquals("Batumi International Airport", text(R.id.a_search_depart_city_text));
    }

    @Test
    public void arrivalCityDialogListsOnlyTheDestinationsOfTheDepartureCity() throws Exception {
        open(R.id.a_search_from_container, DepartCityDialog.class);
        pick(DepartCityDialog.class, 0);
        assertEquals(Arrays.asList("BUS", "MST"), initials(open(R.id.a_search_to_container, ArrivalCityDialog.class)));
        pick(ArrivalCityDialog.class, 1);
        assertEquals("Mestia Queen Tamar Airport", text(R.id.a_search_arrival_city_text));
    }

    @Test
    public void departDateDialogHighlightsTheRouteDaysAndFillsTheForm() throws Exception {
        pickCities();
        Dialog dialog = openCalendar(R.id.a_search_from_date_container, DepartDateDialog.class);
        LocalDate day = LocalDate.now().plusDays(1);
        for (int i = 0; i < 14; i++, day = day.plusDays(1)) {
            assertEquals(day.toString(), TBS_BUS_DAYS.contains(day.getDayOfWeek().getValue()), highlighted(cell(dialog, day)));
        }
        LocalDate flightDay = next(TBS_BUS_DAYS, LocalDate.now());
        cell(dialog, flightDay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(formatted(flightDay), text(R.id.a_search_depart_date_text));
    }

    @Test
    public void roundTripPicksAReturnDayOnTheReversedRouteAndUncheckingClearsIt() throws Exception {
        pickCities();
        LocalDate departDay = pickDepartDay(7);
        activity.findViewById(R.id.aa_search_two_way).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_search_to_date_container).getVisibility());

        Dialog dialog = openCalendar(R.id.a_search_to_date_container, ReturnDateDialog.class);
        LocalDate dayAfter = departDay.plusDays(1);
        assertEquals(BUS_TBS_DAYS.contains(dayAfter.getDayOfWeek().getValue()), highlighted(cell(dialog, dayAfter)));
        cell(dialog, next(BUS_TBS_DAYS, LocalDate.now())).performClick();
        assertEquals(activity.getString(R.string.a_warning_please_select_correct_days), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        LocalDate returnDay = next(BUS_TBS_DAYS, departDay);
        cell(dialog, returnDay).performClick();
        assertEquals(formatted(returnDay), text(R.id.a_search_return_date_text));

        activity.findViewById(R.id.aa_search_one_way).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_search_to_date_container).getVisibility());
        assertEquals(activity.getString(R.string.a_search_arrival_date), text(R.id.a_search_return_date_text));
        activity.findViewById(R.id.a_search_flight).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(HistoryLocalStorageManager.deseliazeHisotry(intent.getStringExtra(TimeTableHelper.TIMETABLE_DATA_ID)).getReturnDate());
    }

    @Test
    public void searchListsTheOutboundThenTheReturnFlightsAndATapShowsTheDetails() throws Exception {
        pickCities();
        LocalDate departDay = pickDepartDay(0);
        activity.findViewById(R.id.aa_search_two_way).performClick();
        Dialog dialog = openCalendar(R.id.a_search_to_date_container, ReturnDateDialog.class);
        LocalDate returnDay = next(BUS_TBS_DAYS, departDay);
        cell(dialog, returnDay).performClick();
        activity.findViewById(R.id.a_search_flight).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), intent.getComponent().getClassName());
        final TimeTableActivity timetable = Robolectric.buildActivity(TimeTableActivity.class, intent).setup().get();
        final ListView returns = (ListView) timetable.findViewById(R.id.a_timetable_list_1);
        Stub.idleUntil(() -> returns.getAdapter() != null && !returns.getAdapter().isEmpty());

        ListView outbound = (ListView) timetable.findViewById(R.id.a_timetable_list);
        int expected = Arrays.asList(3, 7).contains(departDay.getDayOfWeek().getValue()) ? 2 : 1;
        assertEquals(expected, outbound.getAdapter().getCount());
        View row = outbound.getAdapter().getView(0, null, outbound);
        assertEquals("TBS", ((TextView) row.findViewById(R.id.a_from_airport_code)).getText().toString());
        assertEquals("08:00", ((TextView) row.findViewById(R.id.a_timetable_departure)).getText().toString());
        assertEquals(returnDay.toString(), ((TextView) returns.getAdapter().getView(0, null, returns)
                .findViewById(R.id.a_timetable_date)).getText().toString());
        assertEquals(View.VISIBLE, timetable.findViewById(R.id.a_timetable_to_container).getVisibility());
        assertEquals(View.GONE, timetable.findViewById(R.id.a_timetable_no_result_container).getVisibility());

        outbound.performItemClick(row, 0, 0);
        final Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("ZN101", textIn(details, R.id.a_flight_details_number_value));
        assertEquals("Tbilisi", textIn(details, R.id.a_flight_details_departure_city));
        assertEquals("Batumi", textIn(details, R.id.a_flight_details_arrival_city));
        assertEquals(formatted(departDay), textIn(details, R.id.a_flight_details_departure_date));
        assertEquals("09:05", textIn(details, R.id.a_flight_details_arrival_time));
        assertEquals("1:05", textIn(details, R.id.a_flight_details_duration_value));
        assertEquals("ATR 72-500", textIn(details, R.id.a_flight_details_plane_type_value));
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
    }

    @Test
    public void missingFieldsWarnOneAtATimeInOrder() throws Exception {
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_departure_city);
        assertWarns(R.id.a_search_to_container, R.string.a_warning_no_departure_city);
        assertWarns(R.id.a_search_from_date_container, R.string.a_warning_no_departure_city);
        open(R.id.a_search_from_container, DepartCityDialog.class);
        pick(DepartCityDialog.class, 0);
        assertWarns(R.id.a_search_from_date_container, R.string.a_warning_no_arrival_city);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_arrival_city);
        open(R.id.a_search_to_container, ArrivalCityDialog.class);
        pick(ArrivalCityDialog.class, 0);
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_departure_date);

        Dialog dialog = openCalendar(R.id.a_search_from_date_container, DepartDateDialog.class);
        cell(dialog, next(Arrays.asList(2), LocalDate.now())).performClick();
        assertEquals(activity.getString(R.string.a_warning_please_select_highlighted_days), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        cell(dialog, next(TBS_BUS_DAYS, LocalDate.now())).performClick();

        activity.findViewById(R.id.aa_search_two_way).performClick();
        assertWarns(R.id.a_search_flight, R.string.a_warning_no_round_date);
    }

    /** Starts the timetable of a one-way Tbilisi-Batumi search through TimeTableHelper. */
    private TimeTableActivity timetable(LocalDate day) {
        TimeTableHelper.timetable(activity, HistoryLocalStorageManager.deseliazeHisotry(
                "{departCity:{cityId:1,airportInitial:TBS},arrivalCity:{cityId:2,airportInitial:BUS},departDate:{dateKey:'" + day + "'}}"));
        return Robolectric.buildActivity(TimeTableActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private void assertWarns(int clicked, int warning) {
        int started = ShadowDialog.getShownDialogs().size();
        activity.findViewById(clicked).performClick();
        assertEquals(activity.getString(warning), ShadowToast.getTextOfLatestToast());
        assertEquals(started, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void pickCities() throws Exception {
        open(R.id.a_search_from_container, DepartCityDialog.class);
        pick(DepartCityDialog.class, 0);
        open(R.id.a_search_to_container, ArrivalCityDialog.class);
        pick(ArrivalCityDialog.class, 0);
    }

    /** Picks the first Tbilisi-Batumi day at least daysAhead days after today. */
    private LocalDate pickDepartDay(int daysAhead) throws Exception {
        LocalDate day = next(TBS_BUS_DAYS, LocalDate.now().plusDays(daysAhead));
        cell(openCalendar(R.id.a_search_from_date_container, DepartDateDialog.class), day).performClick();
        return day;
    }

    /** Taps the form's field and waits for the city list that the dialog loads. */
    private List<FlyDirection> open(int field, Class<? extends Dialog> type) throws Exception {
        activity.findViewById(field).performClick();
        final ListView list = (ListView) dialog(type).findViewById(R.id.aa_from_direction_list);
        Stub.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<FlyDirection> cities = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            cities.add((FlyDirection) list.getAdapter().getItem(i));
        }
        return cities;
    }

    private void pick(Class<? extends Dialog> type, int position) {
        ListView list = (ListView) dialog(type).findViewById(R.id.aa_from_direction_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog(type).isShowing());
    }

    /** Taps the form's date field and waits until the calendar has the flight days. */
    private Dialog openCalendar(int field, Class<? extends Dialog> type) throws Exception {
        final int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(field).performClick();
        Stub.idleUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The loading dialog, a plain Dialog, closes once the answer is handled.
            return dialogs.size() > shown + 1 && dialogs.get(shown + 1).getClass() == Dialog.class
                    && !dialogs.get(shown + 1).isShowing();
        });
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

    private static List<String> initials(List<FlyDirection> cities) {
        List<String> initials = new ArrayList<>();
        for (FlyDirection city : cities) {
            initials.add(city.getAirportInitial());
        }
        return initials;
    }

    /** The calendar cell of the day, from the month view that the calendar shows for it. */
    private static CalendarCellView cell(Dialog dialog, LocalDate day) {
        CalendarPickerView picker = (CalendarPickerView) dialog.findViewById(R.id.aa_search_flight_from_date_picker);
        int month = (int) ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), day.withDayOfMonth(1));
        CalendarCellView cell = find(picker.getAdapter().getView(month, null, picker), day.getDayOfMonth());
        assertNotNull(day.toString(), cell);
        return cell;
    }

    private static CalendarCellView find(View view, int dayOfMonth) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            return cell.isCurrentMonth() && cell.getDayOfMonthTextView().getText().toString().equals("" + dayOfMonth) ? cell : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarCellView cell = find(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (cell != null) {
                return cell;
            }
        }
        return null;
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

    private static String formatted(LocalDate day) {
        FlyDate date = new FlyDate();
        date.setDateKey(day.toString());
        return date.getFormatedDate();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String textIn(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
