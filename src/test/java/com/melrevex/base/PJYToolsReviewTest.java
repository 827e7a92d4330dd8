/*
 * Runs the PJYTools review check against a JDK HttpServer on a local port. underReviewUrl points
 * at that server before each test and is restored after. The server answers every path with the
 * current status and body and counts each request. The listener records the flag and the calling
 * thread in a queue. This lets a test tell a network answer, given on another thread, from a
 * stored answer, given at once on the caller's thread. Stored flags live in the UnderReview
 * preferences of a channel activity built by ChannelActivity.
 */
package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The review state and fetchJson against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PJYToolsReviewTest {
    private HttpServer server;
    private Activity vivo;
    private String url;
    /**
     * Counts every request the server handles, which shows whether a stored answer skipped the
     * network.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * These are volatile because the server thread reads them while the test thread changes them.
     */
    private volatile int status = 200;
    private volatile String body = "";
    private final String reviewUrl = PJYTools.underReviewUrl;
    /**
     * Holds four answers. add throws IllegalStateException if a fifth arrives before any is taken.
     */
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);
    private final PJYUnderReviewListener listener =
            isUnderReview -> answers.add(new Object[] {isUnderReview, Thread.currentThread()});

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gameConfig.json";
        PJYTools.underReviewUrl = url;
        vivo = ChannelActivity.start("com.demo.vivo");
    }

    @After
    public void stopServer() {
        server.stop(0);
        PJYTools.underReviewUrl = reviewUrl;
    }

    private SharedPreferences stored() {
        return vivo.getSharedPreferences("UnderReview", Activity.MODE_PRIVATE);
    }

    /**
     * Waits up to ten seconds for an answer that must come from another thread. A timeout leaves
     * answer null and fails on the array access. The loop then gives the preferences up to five
     * seconds to hold the flag, and falls through silently if they never do.
     */
    private boolean answer() throws InterruptedException {
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), answer[1]);
        // The flag is stored just after the listener hears it.
        long until = System.currentTimeMillis() + 5000;
        while (!stored().contains("UnderReview") && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        return (Boolean) answer[0];
    }

    @Test
    public void channelFlagComesFromServerAndFalseIsKept() throws Exception {
        body = "{\"demo_game\":{\"VIVO\":false,\"OPPO\":true}}";

        PJYTools.getUnderReviewState(vivo, listener);
        assertFalse(answer());
        assertFalse(stored().getBoolean("UnderReview", true));

        // The second call answers at once on this thread from the stored false without sending a
        // request, so a poll with no wait succeeds.
        PJYTools.getUnderReviewState(vivo, listener);
        Object[] cached = answers.poll();
        assertEquals(false, cached[0]);
        assertSame(Thread.currentThread(), cached[1]);
        assertEquals(1, requests.get());
    }

    @Test
    public void missingGameIdOrChannelKeyMeansUnderReview() throws Exception {
        body = "{\"other_game\":{\"VIVO\":false}}";
        PJYTools.getUnderReviewState(vivo, listener);
        // A body without this game id yields true.
        assertTrue(answer());

        body = "{\"demo_game\":{\"OPPO\":false}}";
        PJYTools.getUnderReviewState(vivo, listener);
        // A known game without this channel's key also yields true, and true is stored.
        assertTrue(answer());
        assertTrue(stored().getBoolean("UnderReview", false));
    }

    @Test
    public void errorStatusCallsNoListenerAndStoresNothing() throws Exception {
        status = 500;
        body = "{\"demo_game\":{\"VIVO\":false}}";

        PJYTools.getUnderReviewState(vivo, listener);
        // A 500 answer gives no callback within a second, after one request and with nothing
        // stored.
        assertNull(answers.poll(1, TimeUnit.SECONDS));
        assertEquals(1, requests.get());
        assertFalse(stored().contains("UnderReview"));
    }

    @Test
    public void fetchJsonReturnsBodyOnlyForOk() {
        body = "{\"a\":1}";
        assertEquals("{\"a\":1}", PJYTools.fetchJson(url));

        status = 404;
        assertNull(PJYTools.fetchJson(url));

        // Once the server stops, the connection fails and fetchJson returns null.
        server.stop(0);
        assertNull(PJYTools.fetchJson(url));
    }
}
