/*
 * Read-only flight row that Gson fills from a timetable response. Every field except planeType is
 * a string and is shown as the server sent it.
 */
package ge.koaladev.airzena.mobile.android.model;

/**
 * One flight of a timetable answer.
 */
public class Timetable {
    private String flightn;
    private String date;
    private String departure;
    private String arrival;
    private String duration;
    /**
     * A nested object, filled by Gson from the matching JSON object.
     */
    private PlaneType planeType;

    public String getFlightn() {
        return flightn;
    }

    public String getDate() {
        return date;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getDuration() {
        return duration;
    }

    public PlaneType getPlaneType() {
        return planeType;
    }
}
