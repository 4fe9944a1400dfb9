package ge.koaladev.airzena.mobile.android.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import airzena.stub.AirzenaStubServer;
import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.koaladev.airzena.mobile.android.MainActivity;
import ge.koaladev.airzena.mobile.android.NewsDetailViewActivity;
import ge.koaladev.airzena.mobile.android.R;
import ge.koaladev.airzena.mobile.android.SettingsActivity;
import ge.koaladev.airzena.mobile.android.Stub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AirzenaStubServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void startRegistersOnceWithTheServer() throws Exception {
        final int sent = server.gcmIds().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        Stub.idleUntil(() -> "1".equals(KoalaApplication.getSharedData("gcm.id")));
        assertEquals(sent + 1, server.gcmIds().size());
        assertTrue(server.gcmIds().get(sent).startsWith("ge.koaladev.airzena.mobile.android:"));

        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        Stub.idleUntil(() -> true);
        assertEquals(sent + 1, server.gcmIds().size());
    }

    @Test
    public void newsPushBecomesANotificationThatOpensTheNewsScreen() throws Exception {
        push("G");
        Notification notification = notifications.getNotification(GCMNewsHandler.NOTIFICATION_NEWS);
        assertEquals("Airport opens", shadowOf(notification).getContentText().toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        final NewsDetailViewActivity news = Robolectric.buildActivity(NewsDetailViewActivity.class, open).setup().get();
        assertEquals("Airport opens", news.getText((TextView) news.findViewById(R.id.a_news_header)));
        assertEquals("2026-12-01", news.getText((TextView) news.findViewById(R.id.a_news_date)));
        assertEquals("New flights start.", news.getText((TextView) news.findViewById(R.id.a_news_text)));
        Stub.idleUntil(() -> ((ImageView) news.findViewById(R.id.a_news_photo)).getDrawable() != null);
    }

    @Test
    public void noNotificationInAnotherLanguageOrWhileNotificationsAreOff() throws Exception {
        push("E");
        assertEquals(0, notifications.size());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.a_settings_enable_gcm).performClick();
        push("G");
        assertEquals(0, notifications.size());
    }

    /** Sends a news push as the push service broadcasts it. */
    private void push(String lang) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(GCMBroadcastReceiver.TYPE, GCMType.NEWS.name()).putExtra("lang", lang)
                .putExtra("header", "Airport opens").putExtra("text", "New flights start.").putExtra("date", "2026-12-01")
                .putExtra("photo", System.getProperty("airzena.url").replace("/rest/api", "/images/atr-72.png")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
