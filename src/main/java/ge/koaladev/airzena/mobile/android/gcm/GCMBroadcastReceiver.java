/*
 * Turns a push broadcast into a news notification through GCMNewsHandler. Any other push type is
 * dropped without a trace.
 */
package ge.koaladev.airzena.mobile.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ge.koaladev.airzena.mobile.android.SettingsActivity;

/**
 * Receives the push service's broadcasts (com.google.android.c2dm.intent.RECEIVE). While
 * notifications are enabled, the push's "type" extra, a GCMType name, picks the handler.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every broadcast, so switching notifications off takes effect for
        // the very next push. A missing "type" extra never equals the NEWS name.
        if (SettingsActivity.isEnableGCMMessages()
                && GCMType.NEWS.name().equals(intent.getStringExtra(TYPE))) {
            // The whole extras bundle goes to the handler, which takes the news fields from it.
            new GCMNewsHandler(intent.getExtras()).handle();
        }
    }
}
