/*
 * Shows a year-long calendar from today and asks the server for the flight days of the reversed
 * route. When the answer arrives it highlights those days and preselects the departure day and any
 * earlier return day. A click on a highlighted day that is not before the departure day goes to
 * mGetReturnDateListener, and the dialog then closes. Every other click is stopped with a message.
 */
package ge.koaladev.airzena.mobile.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.timessquare.CalendarPickerView;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;
import ge.koaladev.airzena.mobile.android.model.FlyDate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The return-day twin of DepartDateDialog: it highlights the flight days of the reversed route,
 * from the arrival city back to the departure city, and refuses a day before the departure day.
 */
public class ReturnDateDialog extends Dialog {
    /**
     * Set up in onCreate. The success callback then initialises it a second time, once the flight
     * days are known.
     */
    private CalendarPickerView mToDatePicker;
    /**
     * Read, never written: its cities build the request, and its dates choose the preselected days
     * and the earliest day that may be accepted.
     */
    private SearchCriteria mSearchCriteria;

    /**
     * Called once, with the chosen day and the full list of highlighted days, just before the
     * dialog dismisses itself.
     */
    private SearchFlightFragment.GetReturnDateListener mGetReturnDateListener;

    public ReturnDateDialog(Context context, SearchCriteria searchCriteria, SearchFlightFragment.GetReturnDateListener getReturnDateListener) {
        super(context);
        this.mSearchCriteria = searchCriteria;
        this.mGetReturnDateListener = getReturnDateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the departure dialog's layout, so the picker is found under the "from date" id.
        this.setContentView(R.layout.activity_choose_from_date);

        this.mToDatePicker = (CalendarPickerView) this.findViewById(R.id.aa_search_flight_from_date_picker);
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Date today = new Date();

        // The first init shows a plain, unhighlighted calendar while the request runs. The success
        // callback replaces it with a second init over the same range.
        mToDatePicker.init(today, nextYear.getTime());
        mToDatePicker.setBackgroundColor(getContext().getResources().getColor(R.color.a_gray));

        RequestParams params = new RequestParams();
        // The cities are swapped: the arrival city goes out as fromCity and the departure city as
        // toCity, so the server answers with the days of the way back.
        params.put("fromCity", "" + mSearchCriteria.getArrivalCity().getCityId());
        params.put("toCity", "" + mSearchCriteria.getDepartCity().getCityId());
        AirzenaAsyncClient.getAsyncWithProgressBar(getContext(), AirzenaUrl.getCalendarDays(), params,
                new KoalaHttpResponseHandler() {

                    @Override
                    public void onOperationSuccess(String response) {
                        // The TypeToken subclass keeps the element type, which erasure would
                        // otherwise lose, so that Gson builds FlyDate objects and not maps.
                        Type listOfFlyDates = new TypeToken<ArrayList<FlyDate>>() {
                        }.getType();
                        ArrayList<FlyDate> flyDates = new Gson().fromJson(response, listOfFlyDates);

                        final List<Date> dates = new ArrayList<Date>();
                        for (FlyDate flyDate : flyDates) {
                            Date d = AirzenaUtils.parseAsAirzenaDate(flyDate.getDateKey());
                            // Keeps only days whose parsed date is not earlier than the moment
                            // held in today. Later the filters use contains(), which compares Date
                            // values exactly, so these stored dates must equal the dates the
                            // picker hands back.
                            if (today.compareTo(d) <= 0) {
                                dates.add(d);
                            }
                        }
                        // Left null when no departure day has been chosen. In that case the click
                        // interceptor sets no lower bound.
                        final Date departDate = mSearchCriteria.getDepartDate() == null ? null : mSearchCriteria.getDepartDateAsDate();

                        List<Date> selectedDays = new ArrayList<Date>();
                        if (departDate != null)
                            selectedDays.add(departDate);
                        // The contains() check keeps a return day on the departure day from being
                        // added twice. For example, departure and return both on the 10th give a
                        // single selected day.
                        if (mSearchCriteria.getReturnDate() != null
                                && !selectedDays.contains(mSearchCriteria.getReturnDateAsDate()))
                            selectedDays.add(mSearchCriteria.getReturnDateAsDate());

                        // MULTIPLE mode lets the departure day and the old return day appear
                        // selected at the same time. The highlights mark every flight day that was
                        // kept.
                        mToDatePicker.init(today, nextYear.getTime())
                                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                                .withHighlightedDates(dates)
                                .withSelectedDates(selectedDays);

                        // Returning true consumes the click. Returning false leaves it to the
                        // picker, which then applies the selectable filter below.
                        mToDatePicker.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {

                            @Override
                            public boolean onCellClicked(Date date) {
                                if (dates.contains(date)) {
                                    // With departure on the 10th, a click on a highlighted 8th
                                    // gives compareTo < 0, so the warning shows and the click is
                                    // swallowed. The 10th itself gives 0 and is accepted, so a
                                    // same-day return passes.
                                    if (departDate != null && date.compareTo(departDate) < 0) {
                                        KoalaApplication.showMessage(getContext().getResources().getString(R.string.a_warning_please_select_correct_days));
                                        return true;
                                    }
                                    FlyDate flyDate = new FlyDate();
                                    // The date is turned back into the yyyy-MM-dd key, so the
                                    // listener gets a FlyDate shaped like the server's.
                                    flyDate.setDateKey(AirzenaUtils.airzenaDateToString(date));
                                    mGetReturnDateListener.getReturnDate(flyDate, dates);
                                    ReturnDateDialog.this.dismiss();
                                }
                                // This also runs after dismiss. For a day that is not highlighted
                                // it hands the click to the picker, whose filter rejects it and
                                // calls the invalid-date listener.
                                return false;
                            }
                        });

                        mToDatePicker.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {

                            @Override
                            public boolean isDateSelectable(Date date) {
                                // A day outside the kept flight days cannot be selected. The
                                // picker then reports it to OnInvalidDateSelectedListener.
                                return dates.contains(date);
                            }
                        });

                        mToDatePicker.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {

                            @Override
                            public void onInvalidDateSelected(Date date) {
                                KoalaApplication.showMessage(getContext().getResources().getString(R.string.a_warning_please_select_highlighted_days));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        // The calendar keeps its first plain init and gets no interceptor, so no
                        // day reaches mGetReturnDateListener.
                        KoalaApplication.showMessage(message);
                    }
                });
    }
}
