/*
 * Builds the start screen: the layout gets a SearchFlightFragment in a_main_container, push
 * registration runs, and the options menu holds a single entry that opens SettingsActivity.
 */
package ge.koaladev.airzena.mobile.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ge.kaoladev.mobile.android.app.BaseActivity;
import ge.koaladev.airzena.mobile.android.gcm.GCMManager;

/**
 * The start screen: the search form, push registration, and the menu that opens Settings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the one it had, and adding here again would stack a second search form.
        if (savedInstanceState == null) {
            addFragment(R.id.a_main_container, new SearchFlightFragment());
        }
        new GCMManager(this).register();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.a_settings_header);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is not checked, because onCreateOptionsMenu adds only one.
        startActivity(SettingsActivity.class);
        return true;
    }
}
