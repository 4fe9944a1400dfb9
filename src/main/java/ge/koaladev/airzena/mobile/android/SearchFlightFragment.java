/*
 * Collects a flight search (departure city, arrival city, departure date and an optional return
 * date) in a fragment, then hands it to the timetable screen. Tapping a row opens a dialog, and
 * the dialog's listener writes the choice into mSearchCriteria and updates the row's text. Choices
 * are made in order, because each dialog opens only after check confirms the earlier fields are
 * set. Choosing a new city clears the later fields. The search button calls timetable, which runs
 * check with every flag and then passes the criteria to TimeTableHelper.
 */
package ge.koaladev.airzena.mobile.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.koaladev.airzena.mobile.android.model.FlyDate;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;
import ge.koaladev.airzena.mobile.android.utils.TypeFaceUtil;

import java.util.Date;
import java.util.List;

public class SearchFlightFragment extends Fragment implements View.OnClickListener {

    private TextView mDepartDate;
    private TextView mReturnDate;

    private TextView mDepartCity;
    private TextView mArrivalCity;

    private Button mSearch;

    /**
     * Holds the choices made so far; every dialog callback writes into it and check reads from it,
     * so the on-screen texts and this object must be updated together.
     */
    private SearchCriteria mSearchCriteria = new SearchCriteria();

    private View mView;

    private RadioButton mOneWay;
    private RadioButton mTwoWay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.activity_search, null);
        mView = v;

        mDepartCity = (TextView) v.findViewById(R.id.a_search_depart_city_text);
        mArrivalCity = (TextView) v.findViewById(R.id.a_search_arrival_city_text);

        mDepartDate = (TextView) v.findViewById(R.id.a_search_depart_date_text);
        mReturnDate = (TextView) v.findViewById(R.id.a_search_return_date_text);

        mSearch = (Button) v.findViewById(R.id.a_search_flight);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timetable();
            }
        });

        v.findViewById(R.id.a_search_from_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDepartureCity();
            }
        });

        v.findViewById(R.id.a_search_to_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArrivalCity();
            }
        });
        mOneWay = (RadioButton) v.findViewById(R.id.aa_search_one_way);
        mTwoWay = (RadioButton) v.findViewById(R.id.aa_search_two_way);
        // The v used inside this listener is the fragment's root view, which is why it is final;
        // INVISIBLE hides the return-date row but keeps its space in the layout.
        mTwoWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                v.findViewById(R.id.a_search_to_date_container).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

                // Switching back to one way drops any picked return date and restores the
                // placeholder, so an earlier return date is not carried into the search.
                if(!isChecked){
                    mSearchCriteria.setReturnDate(null);
                    mReturnDate.setText(getResources().getString(R.string.a_search_arrival_date));
                }

            }
        });


        //Select departure date

        v.findViewById(R.id.a_search_from_date_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cities must be chosen before the date dialog opens; no date is required
                // yet, so the departure date can be picked again at any time.
                if (check(true, true, false, false)) {
                    DepartDateDialog fromDateDialog = new DepartDateDialog(getActivity(), mSearchCriteria, new GetDepartDateListener() {
                        @Override
                        public void getDepartDate(FlyDate flyDate, List<Date> availableDepartDates) {
                            mSearchCriteria.setDepartDate(flyDate);
                            mDepartDate.setText(flyDate.getFormatedDate());

                            mDepartDate.setTypeface(TypeFaceUtil.getROBOTOBold(getActivity()));
                        }
                    });
                    fromDateDialog.show();
                }
            }
        });

        //select return date

        v.findViewById(R.id.a_search_to_date_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the same two cities as the departure dialog but not a departure date, so a
                // return date can be picked first.
                if (check(true, true, false, false)) {
                    ReturnDateDialog toDateDialog = new ReturnDateDialog(getActivity(), mSearchCriteria, new GetReturnDateListener() {
                        @Override
                        public void getReturnDate(FlyDate flyDate, List<Date> availableReturnDates) {
                            mSearchCriteria.setReturnDate(flyDate);
                            mReturnDate.setText(flyDate.getFormatedDate());
                            mReturnDate.setTypeface(TypeFaceUtil.getROBOTOBold(getActivity()));
                        }
                    });
                    toDateDialog.show();
                }
            }
        });

        AirzenaUtils.textLocalisation(mView, getActivity(), R.id.a_search_depart_city_text, R.id.a_search_arrival_city_text, R.id.a_search_return_date_text, R.id.a_search_depart_city_label,
                R.id.a_search_arrival_city_label, R.id.a_search_one_way_label, R.id.a_search_two_way_label,
                R.id.a_search_depart_date_label, R.id.a_search_depart_date_text, R.id.a_search_return_date_label,
                R.id.a_search_return_date_text, R.id.a_search_flight);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog returns its choice through GetDepartureCityListener; nothing in the criteria
     * changes until a city is actually selected.
     */
    void getDepartureCity() {

        DepartCityDialog departureCityDialog = new DepartCityDialog(getActivity(), new GetDepartureCityListener() {
            @Override
            public void getDepartureCity(FlyDirection flyDirection) {
                mSearchCriteria.setDepartCity(flyDirection);
                // The arrival city and the dates belong to the old route, so they are cleared.
                mSearchCriteria.setArrivalCity(null);
                mArrivalCity.setText(getResources().getString(R.string.a_search_select_city));
                clearDates();
                mDepartCity.setText(flyDirection.getAirportName());
                mDepartCity.setTypeface(TypeFaceUtil.getROBOTOBold(getActivity()));
            }
        });
        departureCityDialog.show();
    }

    void getArrivalCity() {
        // The arrival dialog is given the chosen departure city, so it only opens once check has
        // confirmed that one exists.
        if (check(true, false, false, false)) {
            ArrivalCityDialog arrivalCityDialog = new ArrivalCityDialog(getActivity(), mSearchCriteria.getDepartCity(), new GetArrivalCityListener() {
                @Override
                public void getArrivalCity(FlyDirection flyDirection) {
                    mSearchCriteria.setArrivalCity(flyDirection);
                    // The dates were picked for the old route.
                    clearDates();
                    mArrivalCity.setText(flyDirection.getAirportName());
                    mArrivalCity.setTypeface(TypeFaceUtil.getROBOTOBold(getActivity()));
                }
            });
            arrivalCityDialog.show();
        }
    }

    /**
     * Clears both dates and puts the placeholder texts back, for a route that changed after they
     * were picked.
     */
    private void clearDates() {
        mSearchCriteria.setDepartDate(null);
        mSearchCriteria.setReturnDate(null);
        mDepartDate.setText(getResources().getString(R.string.a_search_depart_date));
        mReturnDate.setText(getResources().getString(R.string.a_search_arrival_date));
    }

    private void timetable() {
        // All four flags are passed, but the return date is enforced only while two-way is
        // checked; on success TimeTableHelper serializes the criteria and starts the timetable
        // screen.
        if (check(true, true, true, true)) {
            TimeTableHelper.timetable(getActivity(), mSearchCriteria);
        }
    }

    /**
     * Each flag asks for one field, and the fields are tested in order: departure city, arrival
     * city, departure date, return date. Only the first missing field gets a warning. For example,
     * check(true, true, false, false) with a departure city but no arrival city shows the arrival
     * warning and returns false. A one-way search with both cities and a departure date passes
     * check(true, true, true, true), because the return-date test also needs mTwoWay checked.
     */
    boolean check(boolean departureCity, boolean arrivalCity, boolean fromDate, boolean toDate) {

        boolean result = false;

        if (departureCity && mSearchCriteria.getDepartCity() == null) {

            KoalaApplication.showMessage(getResources().getString(R.string.a_warning_no_departure_city));
        } else if (arrivalCity && mSearchCriteria.getArrivalCity() == null) {

            KoalaApplication.showMessage(getResources().getString(R.string.a_warning_no_arrival_city));
        } else if (fromDate && mSearchCriteria.getDepartDate() == null) {

            KoalaApplication.showMessage(getResources().getString(R.string.a_warning_no_departure_date));
        } else if (toDate && mTwoWay.isChecked() && mSearchCriteria.getReturnDate() == null) {

            KoalaApplication.showMessage(getResources().getString(R.string.a_warning_no_round_date));
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the search button's id triggers a search; any other clicked view falls through and
        // is ignored.
        switch (v.getId()) {
            case R.id.a_search_flight:
                timetable();
                break;
            default:
                break;
        }
    }


    /**
     * These callbacks let the city and date dialogs hand the selection back to this fragment.
     */
    public static interface GetDepartureCityListener {
        public void getDepartureCity(FlyDirection flyDirection);
    }

    public static interface GetArrivalCityListener {
        public void getArrivalCity(FlyDirection flyDirection);
    }

    public static interface GetDepartDateListener {
        public void getDepartDate(FlyDate flyDate, List<Date> availableDepartDates);
    }

    public static interface GetReturnDateListener {
        public void getReturnDate(FlyDate flyDate, List<Date> availableReturnDates);
    }

}
