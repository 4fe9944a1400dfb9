package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import ge.kaoladev.mobile.android.app.KoalaApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void notificationsToggleIsStoredAndShown() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox enable = (CheckBox) settings.findViewById(R.id.a_settings_enable_gcm);
        assertTrue(enable.isChecked());
        assertEquals("Yes", text(settings, R.id.a_settings_enable_gcm_value));

        enable.performClick();
        assertFalse(SettingsActivity.isEnableGCMMessages());
        assertEquals("No", text(settings, R.id.a_settings_enable_gcm_value));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.a_settings_enable_gcm)).isChecked());
        assertEquals("No", text(reopened, R.id.a_settings_enable_gcm_value));
        assertUpArrowCloses(reopened);
    }

    @Test
    public void languageMenuStoresTheLanguageRestartsAndSwitchesFonts() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("KA", text(settings, R.id.a_settings_language_value));
        assertEquals("fonts/BPG_NINO_MTAVRULI_NORMAL.TTF", font(AirzenaUtils.getLanguageCompatibilityTypeFace(settings)));

        settings.findViewById(R.id.a_settings_language).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_language_english));

        assertEquals("en", KoalaApplication.getDefaultLanguage());
        assertEquals("en", KoalaApplication.getSharedData(KoalaApplication.Language.DEFAULT_LANGUAGE_KEY));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("fonts/Roboto/Roboto-Bold.ttf", font(AirzenaUtils.getLanguageCompatibilityTypeFaceBold(settings)));

        // The next start applies the stored language.
        KoalaApplication.changeDefaultLanguage(KoalaApplication.Language.KA);
        KoalaApplication.shareData(KoalaApplication.Language.DEFAULT_LANGUAGE_KEY, KoalaApplication.Language.RU);
        KoalaApplication.getInstance().onCreate();
        assertEquals("ru", KoalaApplication.getDefaultLanguage());
    }

    /** The action bar shows the up arrow, and a tap on it closes the screen. */
    static void assertUpArrowCloses(Activity screen) {
        assertNotEquals(0, screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    private static String font(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
