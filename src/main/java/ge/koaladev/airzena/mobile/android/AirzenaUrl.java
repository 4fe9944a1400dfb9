/*
 * Builds every REST endpoint URL by appending a fixed path to one base URL that is read once when
 * the class loads. As a result, all requests in the app go to the same server for the life of the
 * process.
 */
package ge.koaladev.airzena.mobile.android;

public class AirzenaUrl {
	// The system property "airzena.url" points the app at another server, such as the stub on this machine.
	private static final String BASE_URL = System.getProperty("airzena.url", "http://203.0.113.10:8082/rest/api");
	
	/**
	 * Each getter returns the base followed by its path with no separator added, so a base that
	 * ends in "/" gives a double slash.
	 */
	public static String getNews() {
		return BASE_URL + "/get-news";
	}
	
	public static String getDates() {
		return BASE_URL + "/get-dates";
	}
	
	public static String getDays() {
		return BASE_URL + "/get-days";
	}
	
	public static String getFlyDirectionFrom() {
		return BASE_URL + "/get-fly-directions-from";
	}
	
	public static String getFlyDirections(){
		return BASE_URL + "/get-fly-directions";
	}
	
	public static String getTimeTable() {
		return BASE_URL + "/get-timetable";
	}
	
	public static String mergeGCMID() {
		return BASE_URL + "/merge-user-gcmid";
	}
	
	public static String getCalendarDays() {
		return BASE_URL + "/get-calendar-days";
	}
	
	/**
	 * Unlike the endpoints, the image directory ignores the system property and always returns the
	 * same fixed value.
	 */
	public static String airzenaImageDir() {
		return "http://images.example/";
	}
}
