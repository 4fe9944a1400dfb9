/*
 * Tests of KoalaApplication's connectivity check, which blocks requests while offline, and of its
 * local broadcast helpers.
 */
package ge.kaoladev.mobile.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.kaoladev.mobile.android.services.KoalaAsyncHttpClientTest;
import ge.koaladev.airzena.mobile.android.AirzenaAsyncClient;


@RunWith(RobolectricTestRunner.class)
public class KoalaApplicationTest {

    @Test
    public void offlineTheAppShowsAToastAndSendsNothing() {
        // Robolectric starts with an active network, so the first check passes.
        assertTrue(KoalaApplication.internetAvailable());
        ConnectivityManager cm = (ConnectivityManager) KoalaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(KoalaApplication.internetAvailable());

        // When offline the request is not sent, so the address is never contacted. Null comes back
        // instead of a request handle, and a toast says why.
        assertNull(AirzenaAsyncClient.getAsyncWithProgressBar(KoalaApplication.getInstance(), "http://127.0.0.1:9/", null,
                new KoalaAsyncHttpClientTest.Handler()));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localBroadcastsReachARegisteredReceiverOnly() {
        final int[] received = new int[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        };
        KoalaApplication.registerBroadcastReceiver(receiver, new IntentFilter("ping"));
        // sendBroadcastSync delivers on the calling thread, so the count can be checked without
        // waiting.
        KoalaApplication.getLocalBroadcastManager().sendBroadcastSync(new Intent("ping"));
        KoalaApplication.unregisterBroadcastReceiver(receiver);
        KoalaApplication.getLocalBroadcastManager().sendBroadcastSync(new Intent("ping"));
        // Only the broadcast sent before unregistering is counted.
        assertEquals(1, received[0]);
    }
}
