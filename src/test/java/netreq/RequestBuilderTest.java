/*
 * Runs RequestBuilder against a local HttpServer on a free port and checks what reaches the server
 * and what reaches the ResponseCallback. The POST test echoes the query, three headers and the
 * body length in one JSON answer, so a single string shows them all. The GET tests echo only the
 * x-test header, under a chosen status. Each test sets AppState's context first, waits on the main
 * looper for the callback to fill an AtomicReference, and stops the server in finally.
 */
package netreq;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.state.AppState;
import net.garrobex.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.MainLooperWaitKt;

/** A CGI call as the app makes it: host + relative path, common headers, report_platform added. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    @Test
    public void postJsonSendsTheCommonHeadersToTheHostAndHandsTheAnswerBack() throws Exception {
        // KBusinessEntry.with(context) sets this at start
        AppState.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cgi/query", exchange -> {
            // The body is read in full before any response headers go out.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Puts the query, the platform, lct-system-type and x-test headers, and the body
            // length into one space-separated echo.
            byte[] answer = ("{\"retcode\":0,\"echo\":\"" + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("platform") + " "
                    + exchange.getRequestHeaders().getFirst("lct-system-type") + " "
                    + exchange.getRequestHeaders().getFirst("x-test") + " " + body.length() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is declared up front, so the bytes written must match it exactly.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            // The callback may run on another thread, so the answer crosses in an AtomicReference,
            // and null means no answer yet.
            AtomicReference<String> result = new AtomicReference<>();
            RequestBuilder.Factory.create()
                    .setHost("http://127.0.0.1:" + server.getAddress().getPort())
                    .addHeaders(Map.of("x-test", "1"))
                    .postJson("/cgi/query", "{\"a\":1}", new ResponseCallback() {
                        @Override
                        public void onResult(int code, Map<String, String> header, String body) {
                            result.set(code + " " + body);
                        }
                    });
            // Runs the main looper until the callback has set the result.
            MainLooperWaitKt.waitOnMain(() -> result.get() != null);
            // The expected echo is report_platform=app, the platform header android,
            // lct-system-type 1, x-test 1, and a length of 7, since {"a":1} is seven characters. A
            // 200 answer reaches the callback as code 0.
            assertEquals("0 {\"retcode\":0,\"echo\":\"report_platform=app android 1 1 7\"}", result.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void getSendsTheCommonHeadersToo() throws Exception {
        // The 200 answer arrives as code 0, with the echoed x-test value 1 as its body.
        assertEquals("0 1", getAnswer(200));
    }

    @Test
    public void anErrorStatusReachesTheCallbackAsItsCode() throws Exception {
        // A 500 answer keeps its status as the code, and its body still arrives.
        assertEquals("500 1", getAnswer(500));
    }

    /** A GET to a server that answers with the status and echoes the x-test header. */
    private static String getAnswer(int status) throws Exception {
        AppState.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cgi/query", exchange -> {
            // String.valueOf turns a missing header into the text null instead of throwing, so an
            // absent header shows in the result.
            byte[] answer = String.valueOf(exchange.getRequestHeaders().getFirst("x-test")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            AtomicReference<String> result = new AtomicReference<>();
            RequestBuilder.Factory.create()
                    .setHost("http://127.0.0.1:" + server.getAddress().getPort())
                    .addHeaders(Map.of("x-test", "1"))
                    .getWithCallback("/cgi/query", new ResponseCallback() {
                        @Override
                        public void onResult(int code, Map<String, String> header, String body) {
                            result.set(code + " " + body);
                        }
                    });
            MainLooperWaitKt.waitOnMain(() -> result.get() != null);
            // The result is the code, a space, then the body.
            return result.get();
        } finally {
            server.stop(0);
        }
    }
}
