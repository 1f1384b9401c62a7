/*
 * MockWebServer dispatcher shared by the tests: it answers each request by its URL path from the
 * documents map, waiting for a missing document and failing with status 500 when it never comes or
 * when the path is marked in failOnce. await lets the main looper run until the app has acted on
 * the responses.
 */
package com.talterio.vietnamese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the app's two backends on port 8089 from the documents that a test puts in, by path. A
 * request waits up to five seconds for its document to be put in.
 */
public class Backend extends Dispatcher {
    public static final String ACCOUNT = "/playback/v1/accounts/1000000000001";
    public final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because MockWebServer reads it on its own thread while the tests write it.
     */
    public final Map<String, String> documents = new ConcurrentHashMap<>();
    /** Paths whose next request fails. */
    public final Set<String> failOnce = ConcurrentHashMap.newKeySet();

    public Backend() throws IOException {
        server.setDispatcher(this);
        server.start(8089);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String path = request.getRequestUrl().encodedPath();
        String document = documents.get(path);
        // 500 polls of 10 ms make the five-second wait.
        for (int i = 0; i < 500 && document == null; i++) {
            Thread.sleep(10);
            document = documents.get(path);
        }
        // A missing document short-circuits, so failOnce is consumed only by a request that would
        // otherwise succeed.
        if (document == null || failOnce.remove(path)) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setBody(document);
    }

    /** A video of the playback API whose episode title is "Tập " and its id. */
    public static String video(String id) {
        return "{\"id\": \"" + id + "\", \"name\": \"" + id + "\", \"thumbnail\": \"\", \"custom_fields\": "
                + "{\"episode_title\": \"Tập " + id + "\", \"episode_description\": \"\"}}";
    }

    /** Runs the main looper until done holds, waiting for other threads up to ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps 20 ms to let background threads work, then runs everything due on the main
        // looper, until done holds or ten seconds pass.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }
}
