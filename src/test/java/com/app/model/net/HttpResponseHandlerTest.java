/*
 * Points the app's network layer at a MockWebServer by making its url the only base url in the
 * AppConfig held by RuntimeData, then sends a follow request through AppFacade's room service.
 * Queued responses that drop the connection after reading the request force resends. The tests
 * then read each recorded form body to check the fields on every try, or count the requests when
 * every try breaks. While it polls for a status, follow idles the Robolectric main looper so that
 * a callback posted there can run.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * A request whose connection breaks is sent again, at most twice on the same host, each time with
 * try_no counted up and the common fields made anew; then the callback's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseHandlerTest {

    private MockWebServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig config = new AppConfig();
        // This server is the only base url, so every resend can only go to this same server.
        config.baseUrls = new String[]{server.url("/").toString()};
        RuntimeData.getInstance().setAppConfig(config);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static MockResponse broken() {
        // The server reads the request and then closes the socket without answering, which the
        // client sees as a broken connection.
        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
    }

    /**
     * Fills the caller's result holder and returns the status holder; the status stays null if no
     * callback arrived in time.
     */
    private AtomicReference<Integer> follow(AtomicReference<BaseProtocol> result) {
        AtomicReference<Integer> code = new AtomicReference<>();
        AppFacade.getRoomService().followUser("5", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(int status, BaseProtocol answer) {
                result.set(answer);
                code.set(status);
            }
        });
        // Polls for up to 1000 rounds of 10 ms looper idling plus 10 ms of real sleep, about 20 s
        // at most. The sleep gives the network thread real time while the looper's clock moves on.
        for (int i = 0; i < 1000 && code.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return code;
    }

    /** The fields of a recorded form body, as a url's query to read them. */
    private static HttpUrl fields(RecordedRequest request) {
        // A form body is key=value pairs joined by &, the same shape as a query string, so putting
        // a dummy url in front lets HttpUrl parse and decode it.
        return HttpUrl.get("http://x/?" + request.getBody().readUtf8());
    }

    @Test
    public void retriesCountTryNoAndThenAnswer() throws Exception {
        server.enqueue(broken());
        server.enqueue(broken());
        // The third try gets a body with error 0, which the assertions below treat as success.
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        AtomicReference<BaseProtocol> result = new AtomicReference<>();
        assertEquals(200, (int) follow(result).get());
        assertTrue(result.get().isSuccess());

        // The first try carries no try_no; the two resends carry 1 and 2.
        String[] tryNos = {null, "1", "2"};
        for (String tryNo : tryNos) {
            HttpUrl sent = fields(server.takeRequest(1, TimeUnit.SECONDS));
            assertEquals(tryNo, sent.queryParameter("try_no"));
            assertEquals("5", sent.queryParameter("user_id"));
            // Exactly one h and one ts on every try shows that a resend replaces the common fields
            // instead of appending them again.
            assertEquals(1, sent.queryParameterValues("h").size());
            assertEquals(1, sent.queryParameterValues("ts").size());
            assertEquals(tryNo == null ? 0 : 1, sent.queryParameterValues("try_no").size());
        }
    }

    @Test
    public void thirdBreakReachesTheErrorPath() throws Exception {
        server.enqueue(broken());
        server.enqueue(broken());
        server.enqueue(broken());
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        // The holder starts non-null, so the null check below proves the error path set a null
        // answer.
        AtomicReference<BaseProtocol> result = new AtomicReference<>(new BaseProtocol());
        // Three breaks use up the first try and both resends; the fourth queued answer is never
        // requested.
        assertEquals(HttpResponseHandler.STATUS_NORMAL_ERROR, (int) follow(result).get());
        assertNull(result.get());
        assertEquals(3, server.getRequestCount());
    }
}
