/*
 * Calendar dialog for picking a departure date from the days on which the server reports flights
 * for a route. It first shows an empty range from today to one year ahead. It then requests the
 * calendar days for the departure and arrival city ids and rebuilds the picker with those days
 * highlighted and the chosen depart and return dates selected. Only highlighted days can be
 * picked. A valid tap sends the date as a yyyy-MM-dd FlyDate, together with the full list of
 * available days, to the listener and closes the dialog.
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

public class DepartDateDialog extends Dialog{
	private CalendarPickerView	mFromDatePicker;
	/**
	 * Must have both the departure and arrival cities set, because onCreate reads their city ids;
	 * the depart and return dates are optional.
	 */
	private SearchCriteria		mSearchCriteria;
	
	private SearchFlightFragment.GetDepartDateListener mGetFromDateListener;
	/**
	 * Kept so the callbacks can look up warning strings.
	 */
	private Context mContext;

	public DepartDateDialog(Context context) {
		super(context);
	}
	
	public DepartDateDialog(Context context, SearchCriteria searchCriteria, SearchFlightFragment.GetDepartDateListener getFromDateListener) {
		super(context);
		this.mGetFromDateListener = getFromDateListener;
		this.mSearchCriteria = searchCriteria;
		this.mContext = context;
	}
	
	public DepartDateDialog() {
		super(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_choose_from_date);
		
		this.mFromDatePicker = (CalendarPickerView)this.findViewById(R.id.aa_search_flight_from_date_picker);
        // One year from the moment of creation is the upper limit for both init calls.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Date today = new Date();
        
        // This first init lets the calendar draw while the request is in flight; the reply calls
        // init again on the same range.
        mFromDatePicker.init(today, nextYear.getTime());
        mFromDatePicker.setBackgroundColor(getContext().getResources().getColor(R.color.a_gray));
        
        RequestParams params = new RequestParams();
        params.put("fromCity", "" + mSearchCriteria.getDepartCity().getCityId());
        params.put("toCity", "" + mSearchCriteria.getArrivalCity().getCityId());
        AirzenaAsyncClient.getAsyncWithProgressBar(
        		getContext(), 
        		AirzenaUrl.getCalendarDays(), 
        		params, 
				new KoalaHttpResponseHandler() {

					@Override
					public void onOperationSuccess(String response) {
						Type listOfFlyDates = new TypeToken<ArrayList<FlyDate>>(){}.getType();
						ArrayList<FlyDate> flyDates = new Gson().fromJson(response, listOfFlyDates);
						
						final ArrayList<Date> dates = new ArrayList<Date>();

						// Keeps only the days that are not before the current instant. Parsed keys
						// are midnight, so the key for the current day compares earlier than now
						// (now.compareTo(d) is positive) and is dropped.
						for (FlyDate flyDate : flyDates) {
							Date now = new Date();
							Date d = AirzenaUtils.parseAsAirzenaDate(flyDate.getDateKey());
							if ( now.compareTo(d) <= 0 ) {
								dates.add(d);
							}
						}
						
						// The list starts empty, so the contains check affects only the return
						// date: it keeps that date from being added twice when it equals the
						// depart date.
						List<Date> selectedDays = new ArrayList<Date>();
						if ( mSearchCriteria.getDepartDate() != null 
							&& !selectedDays.contains(mSearchCriteria.getDepartDateAsDate()))
								selectedDays.add(mSearchCriteria.getDepartDateAsDate());
						if (mSearchCriteria.getReturnDate() != null
							&& !selectedDays.contains(mSearchCriteria.getReturnDateAsDate()) )
								selectedDays.add(mSearchCriteria.getReturnDateAsDate());

						// Calling init again resets the picker. Multiple mode lets the depart and
						// return dates both show as selected.
						mFromDatePicker
							.init(
									today, 
									nextYear.getTime())
							.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
							.withHighlightedDates(dates)
							.withSelectedDates(
								selectedDays);

						mFromDatePicker.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {

							@Override
							public boolean onCellClicked(Date date) {
								// Only highlighted days are acted on. A depart date later than the
								// chosen return date shows a warning, and returning true stops the
								// picker from selecting that day. Returning false leaves the
								// picker's normal handling in place.
								if (dates.contains(date))
								{
									if(mSearchCriteria.getReturnDate() != null 
										&& date.compareTo(mSearchCriteria.getReturnDateAsDate()) > 0){
										KoalaApplication.showMessage(mContext.getResources().getString(R.string.a_warning_please_select_correct_days));
										return true;
									}
									FlyDate flyDate = new FlyDate();
									// The cell date is formatted back into the server's yyyy-MM-dd
									// form for the FlyDate key.
									flyDate.setDateKey(AirzenaUtils.airzenaDateToString(date));
									mGetFromDateListener.getDepartDate(flyDate, dates);
									DepartDateDialog.this.dismiss();
								}
						        return false;
							}
						});
						
						// Rejects any day that is not highlighted, which leads to the invalid-date
						// warning below. contains relies on Date equality, so the cell dates and
						// the parsed dates must both be midnight in the same time zone.
						mFromDatePicker.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
							
							@Override
							public boolean isDateSelectable(Date date) {
								return dates.contains(date);
							}
						});
						
						mFromDatePicker.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
							
							@Override
							public void onInvalidDateSelected(Date date) {
								KoalaApplication.showMessage(mContext.getResources().getString(R.string.a_warning_please_select_highlighted_days));
							}
						});
						
					}

					@Override
					public void onFailure(String message) {
						KoalaApplication.showMessage(message);
					}

				});

	}
}
