/*
 * Shows the user settings for push notifications and display language. The notification checkbox
 * stores its state as text through KoalaApplication.shareData, and isEnableGCMMessages reads it
 * back, counting an unset value as on. Choosing a language from the popup menu stores it as the
 * default and restarts the app at MainActivity, so every screen is rebuilt in that language.
 */
package ge.koaladev.airzena.mobile.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import ge.kaoladev.mobile.android.app.BaseActivity;
import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.koaladev.airzena.mobile.android.utils.ActionBarUtil;

public class SettingsActivity extends BaseActivity {

    /**
     * Key under which the checkbox state is stored as the text "true" or "false".
     */
    private static final String ENABLE_GCM_MESSAGES = "__enable_gcm_messages__";

    private CheckBox mGCMMessage;

    private TextView mNotification;
    private TextView mLanguage;

    public static String getDefaultAirzenaLanguage() {
        return AirzenaUtils.getCurrentAirzenaLanguage();
    }

    /**
     * A missing value means notifications were never turned off, so it counts as enabled; any
     * stored text other than "true" counts as disabled.
     */
    public static boolean isEnableGCMMessages() {
        final String gcmMessages = KoalaApplication.getSharedData(ENABLE_GCM_MESSAGES);
        return gcmMessages == null || gcmMessages.equals("true");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getActionBar().setTitle(getResources().getString(R.string.a_settings_header));
        ActionBarUtil.changeActionBarTitleTypeFace(AirzenaUtils.getLanguageCompatibilityTypeFaceBold(this), this, getWindow().getDecorView());

        mGCMMessage = ((CheckBox) findViewById(R.id.a_settings_enable_gcm));
        mNotification = (TextView) findViewById(R.id.a_settings_enable_gcm_value);

        mLanguage = (TextView) findViewById(R.id.a_settings_language_value);

        mGCMMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KoalaApplication.shareData(ENABLE_GCM_MESSAGES, "" + isChecked);
                synchronizeNotificationValue();
            }
        });
        // The listener is attached first, so this call fires it whenever it changes the checkbox
        // state, which stores the value again and refreshes the label.
        mGCMMessage.setChecked(isEnableGCMMessages());
        findViewById(R.id.a_settings_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(SettingsActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_language, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_language_georgian:
                                changeLanguage(KoalaApplication.Language.KA);
                                break;
                            case R.id.action_language_english:
                                changeLanguage(KoalaApplication.Language.US);
                                break;
                            case R.id.action_language_russian:
                                changeLanguage(KoalaApplication.Language.RU);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // Still needed when setChecked left the state unchanged, because then the listener did not
        // run and the label was never set.
        synchronizeNotificationValue();
        mLanguage.setText(KoalaApplication.getDefaultLanguage().toUpperCase());
    }

    private void synchronizeNotificationValue() {
        mNotification.setText(isEnableGCMMessages() ? getResources().getString(R.string.a_notification_yes) : getResources().getString(R.string.a_notification_no));
    }

    /**
     * Switches the application language, stores it under the default-language key so it is kept
     * for later launches, then closes this screen and relaunches MainActivity.
     */
    public void changeLanguage(String language) {
        KoalaApplication.changeDefaultLanguage(language);
        KoalaApplication.shareData(KoalaApplication.Language.DEFAULT_LANGUAGE_KEY, language);
        finish();
        // start new activity.
        final Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so no screen still
        // showing the old language stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the screen, so onCreate inflates the layout again and binds its views.
        recreate();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action bar's home button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
