/*
 * Shows the flight timetable for a search passed in by TimeTableHelper as a serialized
 * SearchCriteria extra. The outbound list loads first, and only after its response arrives does
 * to() load the return list, with the two cities swapped. If there is no return date, to() stops
 * there. fill sends one request with a progress bar, parses the JSON into Timetable rows, appends
 * them to an adapter and reveals the containers when rows exist. When no request produced rows,
 * a_timetable_container stays hidden and the no-result view is shown. Tapping a row opens a dialog
 * with the flight's details.
 */
package ge.koaladev.airzena.mobile.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;

import ge.kaoladev.mobile.android.app.BaseActivity;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;
import ge.koaladev.airzena.mobile.android.adapters.BaseArrayAdapter;
import ge.koaladev.airzena.mobile.android.model.FlyDate;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;
import ge.koaladev.airzena.mobile.android.model.Timetable;
import ge.koaladev.airzena.mobile.android.utils.ActionBarUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TimeTableActivity extends BaseActivity {

    private ListView mFromTimeTable;
    private ListView mToTimeTable;

    private TimeTableAdapter mFromTimeTableAdapter;
    private TimeTableAdapter mToTimeTableAdapter;

    private Button mBuyTickets;

    /**
     * Runs after a successful fill response; it is how the return request is chained after the
     * outbound one.
     */
    interface Callback {
        public void onResponseReceive();
    }

    private SearchCriteria mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timetable);


        getActionBar().setTitle(getResources().getString(R.string.a_timetable_flight_details));
        ActionBarUtil.changeActionBarTitleTypeFace(AirzenaUtils.getLanguageCompatibilityTypeFaceBold(this), this, getWindow().getDecorView());

        Intent intent = getIntent();
        // The extra holds the string written by TimeTableHelper.timetable, and the whole screen
        // reads its cities and dates from the result.
        mSearch = HistoryLocalStorageManager.deserializeHistory(intent.getStringExtra(TimeTableHelper.TIMETABLE_DATA_ID));

        from();

        mBuyTickets = (Button) findViewById(R.id.a_timetable_buy_tickets);

        mBuyTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://booking.example/Airline/ApplicationStartAction.do")));
            }
        });

        AirzenaUtils.textLocalisation(getRootView(), this, R.id.from_text, R.id.to_text, R.id.a_timetable_buy_tickets);
    }

    /**
     * Builds the outbound list from departure city to arrival city on the departure date, then
     * starts its request.
     */
    void from() {

        mFromTimeTable = (ListView) findViewById(R.id.a_timetable_list);
        mFromTimeTableAdapter = new TimeTableAdapter(this, 0, new ArrayList<Timetable>(),
                mSearch.getDepartCity(),
                mSearch.getArrivalCity());

        mFromTimeTable.setAdapter(mFromTimeTableAdapter);

        mFromTimeTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flyDetailView(mFromTimeTableAdapter.getItem(position),
                        mSearch.getDepartCity(),
                        mSearch.getArrivalCity(),
                        mSearch.getDepartDate());
            }
        });

        fill(mFromTimeTableAdapter,
                mSearch.getDepartCity().getCityId(),
                mSearch.getArrivalCity().getCityId(),
                mSearch.getDepartDate().getDateKey(),
                mSearch.getDepartDate().getDateKey(),
                R.id.a_timetable_from_container,
                new Callback() {
                    @Override
                    public void onResponseReceive() {
                        // The return request starts only after the outbound response succeeds, so
                        // the no-result check in to() sees the final state of the outbound list.
                        to();
                    }
                });
    }

    void to() {

        // In a one-way search the outbound response is the only one, so if it left the main
        // container GONE there were no flights at all.
        if (mSearch.getReturnDate() == null) {
            if ((findViewById(R.id.a_timetable_container).getVisibility() == View.GONE)) {
                findViewById(R.id.a_timetable_no_result_container).setVisibility(View.VISIBLE);
            }
        } else {
            mToTimeTable = (ListView) findViewById(R.id.a_timetable_list_1);
            // The return adapter gets the cities in reverse, so each row shows arrival city to
            // departure city, matching the reversed request below.
            mToTimeTableAdapter = new TimeTableAdapter(this, 0, new ArrayList<Timetable>(),
                    mSearch.getArrivalCity(),
                    mSearch.getDepartCity());
            mToTimeTable.setAdapter(mToTimeTableAdapter);

            mToTimeTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    flyDetailView(mToTimeTableAdapter.getItem(position),
                            mSearch.getArrivalCity(),
                            mSearch.getDepartCity(),
                            mSearch.getReturnDate());
                }
            });

            fill(mToTimeTableAdapter,
                    mSearch.getArrivalCity().getCityId(),
                    mSearch.getDepartCity().getCityId(),
                    mSearch.getReturnDate().getDateKey(),
                    mSearch.getReturnDate().getDateKey(),
                    R.id.a_timetable_to_container,
                    new Callback() {
                        @Override
                        public void onResponseReceive() {
                            // Reached only after both responses; the main container is still GONE
                            // only if neither list got any rows.
                            if ((findViewById(R.id.a_timetable_container).getVisibility() == View.GONE)) {
                                findViewById(R.id.a_timetable_no_result_container).setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Sends fromCity, toCity, month and day as request parameters. The callers pass the same date
     * key for both month and day.
     */
    void fill(final TimeTableAdapter timeTableAdapter, int from, int to, String month, String day, final int container, final Callback callback) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("fromCity", from);
        requestParams.put("toCity", to);
        requestParams.put("month", month);
        requestParams.put("day", day);
        AirzenaAsyncClient.getAsyncWithProgressBar(this, AirzenaUrl.getTimeTable(), requestParams, new KoalaHttpResponseHandler() {
            @Override
            public void onOperationSuccess(String response) {
                Type listOfTimetables = new TypeToken<ArrayList<Timetable>>() {
                }.getType();
                final ArrayList<Timetable> list = new Gson().fromJson(response, listOfTimetables);
                // Rows are appended to whatever the adapter already holds, and the list refreshes
                // through the adapter.
                timeTableAdapter.addAll(list);

                // An empty list leaves both containers as they were, which the no-result checks in
                // to() depend on.
                if (!list.isEmpty()) {
                    findViewById(R.id.a_timetable_container).setVisibility(View.VISIBLE);
                    findViewById(container).setVisibility(View.VISIBLE);
                }
                // On failure only a message is shown and the callback is skipped, so a failed
                // outbound request means the return list is never requested.
                if (callback != null) {
                    callback.onResponseReceive();
                }
            }

            @Override
            public void onFailure(String message) {
                showMessage(message);
            }
        });
    }

    /**
     * Shows one flight in a title-less dialog. The departure and arrival lines both use the
     * flyDate passed in, which is the date of the leg the row belongs to.
     */
    void flyDetailView(Timetable timetable, FlyDirection departure, FlyDirection arrival, FlyDate flyDate) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_fly_details_view);
        ((TextView) dialog.findViewById(R.id.a_flight_details_number_value)).setText(timetable.getFlightn());

        ((TextView) dialog.findViewById(R.id.a_flight_details_departure_city)).setText(departure.getAirportShortName());
        ((TextView) dialog.findViewById(R.id.a_flight_details_departure_date)).setText(flyDate.getFormatedDate());
        ((TextView) dialog.findViewById(R.id.a_flight_details_departure_time)).setText(timetable.getDeparture());

        ((TextView) dialog.findViewById(R.id.a_flight_details_arrival_city)).setText(arrival.getAirportShortName());
        ((TextView) dialog.findViewById(R.id.a_flight_details_arrival_date)).setText(flyDate.getFormatedDate());
        ((TextView) dialog.findViewById(R.id.a_flight_details_arrival_time)).setText(timetable.getArrival());

        ((TextView) dialog.findViewById(R.id.a_flight_details_duration_value)).setText(timetable.getDuration());

        ((TextView) dialog.findViewById(R.id.a_flight_details_plane_type_value)).setText(timetable.getPlaneType().getName());

        // The plane image is loaded from the plane type's URL into the dialog's image view.
        UrlImageViewHelper.setUrlDrawable((ImageView) dialog.findViewById(R.id.a_flight_details_plane_type_img), timetable.getPlaneType().getImgUrl());
        // The dialog's content view is used as the root for localising the views it contains.
        AirzenaUtils.textLocalisation(dialog.getWindow().getDecorView().findViewById(android.R.id.content), this, R.id.a_flight_details_f);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Inner class, so getView can use the activity's context for localisation. mFrom and mTo
     * supply the airport initials shown on every row.
     */
    public class TimeTableAdapter extends BaseArrayAdapter<Timetable> {

        private FlyDirection mFrom;

        private FlyDirection mTo;

        public TimeTableAdapter(Context context, int textViewResourceId,
                                ArrayList<Timetable> values) {

            super(context, textViewResourceId, values);
        }

        public TimeTableAdapter(Context context, int textViewResourceId,
                                ArrayList<Timetable> values, FlyDirection from, FlyDirection to) {

            // Builds the base adapter first, then keeps the two directions used by getView.
            this(context, textViewResourceId, values);
            this.mTo = to;
            this.mFrom = from;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows the flight's date and its departure and arrival times, plus the fixed
            // from and to airport initials.
            View rowView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_timetable_item, parent, false);
            final Timetable timetable = getItem(position);
            final TextView date = (TextView) rowView.findViewById(R.id.a_timetable_date);
            date.setText(timetable.getDate());
            final TextView departure = (TextView) rowView.findViewById(R.id.a_timetable_departure);
            departure.setText(timetable.getDeparture());
            final TextView arrival = (TextView) rowView.findViewById(R.id.a_timetable_arrival);
            arrival.setText(timetable.getArrival());

            final TextView fromCode = (TextView) rowView.findViewById(R.id.a_from_airport_code);
            fromCode.setText(mFrom.getAirportInitial());
            final TextView toCode = (TextView) rowView.findViewById(R.id.a_to_airport_code);
            toCode.setText(mTo.getAirportInitial());

            AirzenaUtils.textLocalisation(rowView, TimeTableActivity.this, R.id.a_result_select);
            return rowView;
        }
    }
}
