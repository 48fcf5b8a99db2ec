/*
 * Tests HttpClient against a loopback HttpServer started fresh for each test. The server's one
 * handler records every request (method, URI, headers, body) in received and answers with the next
 * queued reply from replies, or with 200 and {"ok":true} when none is queued. Each test queues
 * replies, sends requests through the client's builder chain, then checks what the server got and
 * what the HttpResponse holds. Tests index received by position, so they rely on requests arriving
 * in the order they were sent.
 */
package net.jalvovia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static net.jalvovia.HttpRequest.Method.GET;
import static org.junit.Assert.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.zip.GZIPInputStream;

public class HttpClientTest {
    /**
     * One request as the server saw it; the body is read in full in the handler, before the
     * exchange is closed.
     */
    record Received(String method, String uri, Headers headers, byte[] body) {
        String text() {
            return new String(body, UTF_8);
        }
    }

    private final HttpClient client = HttpClient.create();
    private final Queue<String[]> replies = new ArrayDeque<>();
    private final List<Received> received = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back into base after start, so tests
        // need no fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes()));
            String[] reply = replies.isEmpty() ? new String[]{"200", "{\"ok\":true}"} : replies.poll();
            byte[] body = reply[1].getBytes(UTF_8);
            // The length is the UTF-8 byte count, not the string length, so a reply with non-ASCII
            // text still gets an exact Content-Length.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) waits for no open exchanges, and the next test starts a new server on a new
        // port.
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndMergedHeadersAndReadsTextOrJson() throws Exception {
        // Client-wide headers: X-App passes through, while X-Level is replaced by the per-request
        // header below.
        client.headers = new LinkedHashMap<>(Map.of("X-App", "racer", "X-Level", "client"));
        replies.add(new String[]{"200", "{\"lap\":3}"});
        HttpResponse<JSONObject> json = client.request(base + "/laps").method(GET)
                .param("page", 2).param("q", "a b").header("X-Level", "request").execute(JSONObject.class);
        assertEquals(3, json.getBody().getInt("lap"));
        Received get = received.get(0);
        // On a GET the params go into the query string, and the space in "a b" is sent as +.
        assertEquals("GET /laps?page=2&q=a+b", get.method() + " " + get.uri());
        // Accept is expected to be application/json even though this request never sets that
        // header.
        assertEquals(List.of("racer", "request", "application/json"),
                List.of(get.headers().getFirst("X-App"), get.headers().getFirst("X-Level"), get.headers().getFirst("Accept")));

        // No reply is queued, so the default {"ok":true} comes back, and page=2 is joined to the
        // existing track=1 with &.
        assertEquals("{\"ok\":true}", client.request(base + "/laps?track=1").method(GET).param("page", 2).execute(String.class).getBody());
        assertEquals("/laps?track=1&page=2", received.get(1).uri());
    }

    @Test
    public void postSendsJsonFormsAndGzippedBodiesAsGiven() throws Exception {
        // None of these calls sets a method, yet the first assertion expects POST.
        client.request(base).body(new JSONObject().put("lap", 3)).execute(String.class);
        // With no body, the params become a form body: ë is sent as its two UTF-8 bytes %C3%AB, &
        // as %26 and spaces as +.
        client.request(base).param("name", "Zoë & co").execute(String.class);
        client.request(base).body("fast lap").gzip(true).execute(String.class);

        assertEquals("POST {\"lap\":3} application/json; charset=utf-8",
                received.get(0).method() + " " + received.get(0).text() + " " + received.get(0).headers().getFirst("Content-Type"));
        assertEquals("name=Zo%C3%AB+%26+co application/x-www-form-urlencoded; charset=utf-8",
                received.get(1).text() + " " + received.get(1).headers().getFirst("Content-Type"));
        assertEquals("gzip", received.get(2).headers().getFirst("Content-Encoding"));
        // The body is gunzipped here to show the bytes were really compressed, not just labelled
        // gzip.
        assertEquals("fast lap", new String(new GZIPInputStream(new ByteArrayInputStream(received.get(2).body())).readAllBytes(), UTF_8));
    }

    @Test
    public void streamBodiesComeFromAFileOrAnInputStream() throws Exception {
        File file = File.createTempFile("lap", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "lap from a file");
        client.request(base).method(HttpRequest.Method.PUT).body(file).execute(String.class);
        client.request(base).body(new ByteArrayInputStream("lap from a stream".getBytes(UTF_8))).execute(String.class);

        assertEquals("PUT lap from a file text/plain", received.get(0).method() + " " + received.get(0).text() + " " + received.get(0).headers().getFirst("Content-Type"));
        assertEquals("lap from a stream application/octet-stream", received.get(1).text() + " " + received.get(1).headers().getFirst("Content-Type"));
    }

    @Test
    public void retriesKeepTheLastResponseAndValidateRefusesAnError() {
        replies.add(new String[]{"503", "busy"});
        replies.add(new String[]{"200", "done"});
        // The 503 is retried once and gets the 200, so two requests reach the server.
        assertEquals("done", client.request(base).method(GET).retries(2).execute(String.class).getBody());
        assertEquals(2, received.size());

        replies.add(new String[]{"429", "slow down"});
        replies.add(new String[]{"503", "still busy"});
        // With one retry allowed, 429 is followed by 503; the last response is returned with its
        // body in getErrorBody, not thrown.
        HttpResponse<String> last = client.request(base).method(GET).retries(1).execute(String.class);
        assertEquals(503, last.getCode());
        assertEquals("still busy", last.getErrorBody());

        replies.add(new String[]{"404", "no such race"});
        HttpResponse<String> missing = client.request(base).method(GET).retries(1).execute(String.class);
        // 404 is not retried even with retries(1): received goes from 4 to 5, only one more
        // request.
        assertEquals(5, received.size());
        assertEquals("no such race", missing.getErrorBody());
        // execute hands back the 404. Only validate(), or validateResponse(true) on the request,
        // turns it into HttpException.
        assertThrows(HttpException.class, missing::validate);
        replies.add(new String[]{"404", "no such race"});
        assertThrows(HttpException.class, () -> client.request(base).validateResponse(true).execute(String.class));
    }

    @Test
    public void anInputStreamBodyStaysReadableUntilTheCallerClosesIt() throws Exception {
        replies.add(new String[]{"200", "streamed lap"});
        // An InputStream body is returned still open and is read after execute returns. Once the
        // caller closes it, a read must throw IOException.
        InputStream in = client.request(base).method(GET).execute(InputStream.class).getBody();
        assertEquals("streamed lap", new String(in.readAllBytes(), UTF_8));
        in.close();
        assertThrows(IOException.class, in::read);
    }
}
