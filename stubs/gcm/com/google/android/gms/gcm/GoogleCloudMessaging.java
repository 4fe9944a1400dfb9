package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's push service client, which no registry here serves. It holds only the
 * calls the app makes; register hands back a registration id made on this device for the given
 * sender ids, without any network. Pushes themselves are sent to the app as the broadcast
 * com.google.android.c2dm.intent.RECEIVE.
 */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return context.getPackageName() + ":" + UUID.randomUUID();
    }
}
