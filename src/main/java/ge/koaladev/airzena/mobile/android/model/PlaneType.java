/*
 * Read-only pair that Gson fills as part of a Timetable answer.
 */
package ge.koaladev.airzena.mobile.android.model;

/**
 * The plane of a flight: its name and the address of its picture.
 */
public class PlaneType {
    private String name;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
