package net.garrobex;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.MainLooperWaitKt;

/** The app's HTTP client (facade over the Ktor helper) posts JSON to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientFacadeTest {
    @Test
    public void postJsonReachesTheServerAndTheAnswerComesBack() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("f-msgno", "7");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            AtomicReference<String> result = new AtomicReference<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            HttpClientFacade.Companion.create().postJson(url, "{\"a\":1}", new ResponseCallback() {
                @Override
                public void onResult(int code, Map<String, String> header, String body) {
                    result.set(code + "|" + header.get("f-msgno") + "|" + body);
                }
            });
            // the request starts on the main thread; its answer comes back on the callback scope
            MainLooperWaitKt.waitOnMain(() -> result.get() != null);
            assertEquals("0|7|POST application/json {\"a\":1}", result.get());
        } finally {
            server.stop(0);
        }
    }
}
