/*
 * Starts MainActivity under Robolectric and checks the search form's first state and the menu
 * entry that leads to SettingsActivity.
 */
package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import ge.kaoladev.mobile.android.app.KoalaApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheSearchFormInGeorgianAndTheMenuOpensSettings() throws Exception {
        // Set up before the activity is built, because building it already runs the search
        // fragment and push registration.
        Stub.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no setting stored, the language is Georgian.
        assertEquals("ka", KoalaApplication.getDefaultLanguage());
        assertEquals(activity.getString(R.string.a_search_select_city),
                ((TextView) activity.findViewById(R.id.a_search_depart_city_text)).getText().toString());
        // The form opens as one-way, so the return-date container stays hidden while it keeps its
        // space.
        assertTrue(((RadioButton) activity.findViewById(R.id.aa_search_one_way)).isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_search_to_date_container).getVisibility());

        // RoboMenu collects what onCreateOptionsMenu adds, so item 0 is the single settings entry.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
