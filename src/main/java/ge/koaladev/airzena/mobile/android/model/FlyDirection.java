/*
 * Read-only city and airport data that Gson fills from JSON, since there are no setters.
 */
package ge.koaladev.airzena.mobile.android.model;

/**
 * A city with its airport, as the fly-directions requests return it.
 */
public class FlyDirection {
    /**
     * The id that requests send as fromCity and toCity.
     */
    private int cityId;
    private String airportInitial;
    private String airportShortName;
    private String airportName;

    public int getCityId() {
        return cityId;
    }

    public String getAirportInitial() {
        return airportInitial;
    }

    public String getAirportShortName() {
        return airportShortName;
    }

    public String getAirportName() {
        return airportName;
    }
}
