/*
 * Sends real HTTP calls from KoalaAsyncHttpClient to a local JDK HttpServer. The server records
 * what it received, and each test compares that record with what the client should add. GET and
 * POST carry the appkey, while custom-header calls carry their headers and no appkey. The
 * progress-bar variant shows a dialog and closes it again, and the failure handler picks its
 * message in a fixed order.
 */
package ge.kaoladev.mobile.android.services;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ge.koaladev.airzena.mobile.android.Stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KoalaAsyncHttpClientTest {

    private HttpServer server;
    private String url;
    /** What the local server received last: method, query, body and the X-Test header. */
    private volatile String request;

    private final Handler handler = new Handler();

    /** Keeps the last answer. */
    public static class Handler extends KoalaHttpResponseHandler {
        public String success;
        public String failure;

        public Handler() {
            // The text given here becomes the message of the progress dialog.
            super("Fetching");
        }

        @Override
        public void onOperationSuccess(String response) {
            success = response;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back into url once the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Four fields joined by single spaces. A missing query or header prints as "null", and
            // an empty body leaves two spaces side by side.
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("X-Test");
            // The length of 4 matches the bytes of "pong", which send() expects as the success
            // body.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("pong".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Makes the call, waits for the handler's answer and returns what the server received. */
    private String send(Runnable call) throws Exception {
        // Only success is cleared. A leftover failure would end the wait early, and the "pong"
        // assertion would then fail.
        handler.success = null;
        call.run();
        Stub.idleUntil(() -> handler.success != null || handler.failure != null);
        assertEquals("pong", handler.success);
        return request;
    }

    @Test
    public void getAndPostAddTheAppkey() throws Exception {
        final RequestParams params = new RequestParams("q", "1");
        // A GET with q=1 gets the appkey added to its query, and its empty body gives the double
        // space. A null params POST still carries the appkey in its body, with a null query.
        assertEquals("GET q=1&appkey=YOUR_APP_KEY  null", send(() -> KoalaAsyncHttpClient.get(url, params, handler)));
        assertEquals("POST null appkey=YOUR_APP_KEY null", send(() -> KoalaAsyncHttpClient.post(url, null, handler)));
    }

    @Test
    public void customHeaderCallsSendTheHeadersAndNoAppkey() throws Exception {
        final Map<String, String> headers = Collections.singletonMap("X-Test", "yes");
        // With custom headers no appkey is added: the GET has no query, and the POST body holds
        // only q=2. Both pass X-Test through.
        assertEquals("GET null  yes", send(() -> KoalaAsyncHttpClient.getWithCustomHeaders(url, null, headers, handler)));
        assertEquals("POST null q=2 yes", send(() -> KoalaAsyncHttpClient.postWithCustomHeaders(url,
                new RequestParams("q", "2"), headers, handler)));
    }

    @Test
    public void progressBarRequestShowsADialogUntilTheAnswerArrives() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(send(() -> KoalaAsyncHttpClient.getAsyncWithProgressBar(activity, url, null, handler)).contains("appkey=YOUR_APP_KEY"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // By the time the answer has been delivered, the dialog is closed again.
        assertFalse(dialog.isShowing());
        assertEquals("Fetching", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void failureMessagePrefersTheBodyThenTheExceptionThenAFixedText() {
        // The response body wins when present. Without it the exception message is used, and
        // without that the fixed text. success stays untouched.
        handler.onFailure(500, null, "broken", new IOException("refused"));
        assertEquals("broken", handler.failure);
        handler.onFailure(500, null, (String) null, new IOException("refused"));
        assertEquals("refused", handler.failure);
        handler.onFailure(500, null, (String) null, new IOException());
        assertEquals("Error while fetching response", handler.failure);
        assertNull(handler.success);
    }
}
