/*
 * Checks a DataHelper built from a URL, used as a Connection, against an in-process HTTP server on
 * a free loopback port. The test covers header handling, the request method, the response code and
 * headers, the body stream, closing, and opening a second connection. The server records each
 * request's method and X-Test header, so the test can tell which requests carried the added
 * header.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.startup.WebActivity;
import netconn.Connection;

/** DataHelper kind 23, the connection a download fetches through, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperConnectionTest {

    @Test
    public void connectionSendsHeadersAndReadsTheResponse() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test"));
            exchange.getResponseHeaders().add("Etag", "v1");
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Robolectric.buildActivity(WebActivity.class).setup();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
            Connection connection = new DataHelper(url);
            connection.addHeader("X-Test", "1");
            assertEquals(Collections.singletonList("1"), connection.getRequestHeaders().get("X-Test"));
            // The method's name is a hidden (empty) string: HttpURLConnection refuses it.
            assertThrows(ProtocolException.class, connection::setHttpMethod);
            connection.connect();
            assertEquals(200, connection.getResponseCode());
            // A lookup by ETag finds the header the server sent as Etag, while the field map is
            // read under the server's own spelling.
            assertEquals("v1", connection.getHeader("ETag"));
            assertEquals(Collections.singletonList("v1"), connection.getHeaderFields().get("Etag"));
            InputStream in = connection.openInputStream();
            assertEquals("hello", new String(in.readNBytes(5)));
            connection.closeStream();
            // After closeStream, the stream already handed out must fail to read.
            assertThrows(IOException.class, in::read);
            // openConnection builds a separate connection for the URL without the added header, so
            // the server logs GET null for it.
            Connection next = connection.openConnection(url);
            assertNotSame(connection, next);
            assertEquals(200, next.getResponseCode());
            assertEquals(List.of("GET 1", "GET null"), requests);
        } finally {
            // Stopping with delay 0 frees the port even when an assertion has failed.
            server.stop(0);
        }
    }
}
