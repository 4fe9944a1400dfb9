package ge.koaladev.airzena.mobile.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import airzena.stub.AirzenaStubServer;

import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Starts the stub REST server from stubs/ once, on the port of the "airzena.url" setting that
 * AirzenaUrl reads, and waits for asynchronous answers.
 */
public final class Stub {
    private static AirzenaStubServer server;

    public static synchronized AirzenaStubServer server() throws Exception {
        if (server == null) {
            server = new AirzenaStubServer(URI.create(System.getProperty("airzena.url")).getPort(),
                    Paths.get(AirzenaStubServer.DEFAULT_DATA));
            server.start();
        }
        return server;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
