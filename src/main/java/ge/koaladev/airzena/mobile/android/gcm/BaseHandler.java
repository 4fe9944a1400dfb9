/*
 * Base for message handlers that keep the message's extras Bundle and act on them in handle().
 */
package ge.koaladev.airzena.mobile.android.gcm;

import android.os.Bundle;

public abstract class BaseHandler {

    protected Bundle bundle;

    public BaseHandler(Bundle bundle) {
        this.bundle = bundle;
    }

    public abstract void handle();
}
