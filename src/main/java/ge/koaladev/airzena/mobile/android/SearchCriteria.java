/*
 * Holds the state of the search form. Its getters and setters carry the FlyDirection cities and
 * the FlyDate days, and two helpers turn the date keys into Date values.
 */
package ge.koaladev.airzena.mobile.android;

import ge.koaladev.airzena.mobile.android.model.FlyDate;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;

import java.util.Date;

/**
 * What the search form collects: both cities, the departure date and, for a round trip, the
 * return date.
 */
public class SearchCriteria {
    private FlyDirection departCity;
    private FlyDirection arrivalCity;
    /**
     * Null until a departure day is picked. Callers test getDepartDate() before they call
     * getDepartDateAsDate().
     */
    private FlyDate departDate;
    /**
     * Null on a one-way search or before a return day is picked.
     */
    private FlyDate returnDate;

    public FlyDirection getDepartCity() {
        return departCity;
    }

    public void setDepartCity(FlyDirection departCity) {
        this.departCity = departCity;
    }

    public FlyDirection getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(FlyDirection arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public FlyDate getDepartDate() {
        return departDate;
    }

    public void setDepartDate(FlyDate departDate) {
        this.departDate = departDate;
    }

    public FlyDate getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(FlyDate returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * Needs departDate to be set, or the getDateKey() call throws. It returns null when the key
     * does not parse as yyyy-MM-dd.
     */
    public Date getDepartDateAsDate() {
        return AirzenaUtils.parseAsAirzenaDate(departDate.getDateKey());
    }

    /**
     * Needs returnDate to be set, just as getDepartDateAsDate needs departDate.
     */
    public Date getReturnDateAsDate() {
        return AirzenaUtils.parseAsAirzenaDate(returnDate.getDateKey());
    }
}
