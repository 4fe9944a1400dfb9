/*
 * Helpers shared by the screens. They convert between the server's yyyy-MM-dd date strings and
 * Date objects, format such strings for display, map the device language to the one-letter code
 * the server expects, and choose typefaces by language. Parsing and formatting return null or an
 * empty string instead of throwing, so callers must check what they get back.
 */
package ge.koaladev.airzena.mobile.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.koaladev.airzena.mobile.android.utils.TypeFaceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AirzenaUtils {
	public static final String AIRZENA_DB_DATE_FORMAT = "yyyy-MM-dd";
	
	public static final String AIRZENA_DATE_YEAR_MONTH_IN_WORDS = "MMMM yyyy";
	public static final String AIRZENA_DATE_DAY_OF_MONTH_AND_WEEK_DAY_NAME = "dd-EEEE";
	public static final String AIRZENA_DATE_DAY_YEAR_MONTH_IN_WORDS = "dd MMMM yyyy";
	
	/**
	 * Maps "ka" to "G", "en" to "E", "ru" to "R" and every other language to "G". A null argument
	 * throws from the string switch.
	 */
	private static String getAirzenaLanguage(String systemLang){
		String airzenaLanguage = null;
		switch (systemLang) {
			case "ka":
				airzenaLanguage = "G";
				break;
			case "en":
				airzenaLanguage = "E";
				break;
			case "ru":
				airzenaLanguage = "R";
				break;			
			default:
				airzenaLanguage = "G";
		}
		return airzenaLanguage;
	}
	
	/**
	 * Any failure, including malformed text or a null argument, is swallowed and null is returned.
	 * A well-formed string yields midnight of that day in the default time zone. The formatter is
	 * lenient by default, so an out-of-range month or day rolls over instead of failing.
	 */
	public static Date parseAsAirzenaDate(String date){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AIRZENA_DB_DATE_FORMAT);
		Date d = null;
		try {
			d = simpleDateFormat.parse(date);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		return d;
	}
	
	/**
	 * Reverse of parseAsAirzenaDate. A null date makes format throw, which is caught, so the
	 * method returns null.
	 */
	public static String airzenaDateToString(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AIRZENA_DB_DATE_FORMAT);
		String d = null;
		try {
			d = simpleDateFormat.format(date);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		return d;
	}
	
	public static String getCurrentAirzenaLanguage(){
		return getAirzenaLanguage(KoalaApplication.getDefaultLanguage());
	}
	
	/**
	 * Puts the server language code under "lang", replacing any earlier value; params must not be
	 * null.
	 */
	public static void addLanguageToRequestParameters(RequestParams params){
		params.put("lang", getCurrentAirzenaLanguage());
	}
	
	/**
	 * Gives the month name and year in the default locale. Text that does not parse gives an empty
	 * string, but only ParseException is caught here, unlike in parseAsAirzenaDate.
	 */
	public static String formatMonthAndYear(String date){
		SimpleDateFormat f1 = new SimpleDateFormat(AIRZENA_DB_DATE_FORMAT);
		Date d = null;
		try {
			d = f1.parse(date);
		} catch (ParseException e) {
		}

		return d != null ? new SimpleDateFormat(AIRZENA_DATE_YEAR_MONTH_IN_WORDS).format(d) : "";
	}
	
	/**
	 * Same as formatMonthAndYear, but the output also starts with the two-digit day of the month.
	 */
	public static String formatDayMonthAndYear(String date){
		SimpleDateFormat f1 = new SimpleDateFormat(AIRZENA_DB_DATE_FORMAT);
		Date d = null;
		try {
			d = f1.parse(date);
		} catch (ParseException e) {
		}

		return d != null ? new SimpleDateFormat(AIRZENA_DATE_DAY_YEAR_MONTH_IN_WORDS).format(d) : "";
	}
	
	/**
	 * Only English uses Roboto; Georgian, Russian and every other language get the regular
	 * Mtavruli face.
	 */
	public static Typeface getLanguageCompatibilityTypeFace(Context context){
		Typeface typeface;
		
		switch (KoalaApplication.getDefaultLanguage()) {
		case "ka":
			typeface = TypeFaceUtil.getMtavruliNormal(context);
			break;
		case "en":
			typeface = TypeFaceUtil.getROBOTO(context);
			break;
		case "ru":
			typeface = TypeFaceUtil.getMtavruliNormal(context);
			break;
		default:
			typeface = TypeFaceUtil.getMtavruliNormal(context);
		}
		
		return typeface;
	}
	
	/**
	 * Bold version, using the same mapping from language to typeface.
	 */
	public static Typeface getLanguageCompatibilityTypeFaceBold(Context context){
		Typeface typeface;
		
		switch (KoalaApplication.getDefaultLanguage()) {
		case "ka":
			typeface = TypeFaceUtil.getMtavruliBold(context);
			break;
		case "en":
			typeface = TypeFaceUtil.getROBOTOBold(context);
			break;
		case "ru":
			typeface = TypeFaceUtil.getMtavruliBold(context);
			break;
		default:
			typeface = TypeFaceUtil.getMtavruliBold(context);
		}
		
		return typeface;
	}
	
	/**
	 * Keeps each text's current weight. A TextView whose typeface is bold gets the bold typeface
	 * for the language, and any other, including one with no typeface, gets the regular one. Every
	 * id must name a TextView inside view, or the lookup or the cast fails.
	 */
	static void textLocalisation(View view, Context context, int... args) {
		// Both typefaces are looked up once, before the loop, rather than once per view.
		Typeface nonBoldTypeface = AirzenaUtils.getLanguageCompatibilityTypeFace(context);
		Typeface boldTypeface = AirzenaUtils.getLanguageCompatibilityTypeFaceBold(context);
		for(int id : args) {
			TextView text = (TextView)view.findViewById(id);
			if ( text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD) {
				text.setTypeface(boldTypeface);
			} else {
				text.setTypeface(nonBoldTypeface);
			}
		}
	}
}
