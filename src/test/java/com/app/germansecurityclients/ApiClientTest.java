/*
 * Tests ApiGermanSecurity's request methods against an in-process HTTP server on a free loopback
 * port. The server answers every request with a JSON object echoing the method, query string and
 * body it received. Each test gets a new server, points the client at it through the
 * germansecurity.server system property and stops it afterwards. The tests check the status code,
 * that JSON and form bodies arrive intact as UTF-8, that a DELETE keeps its query, that a
 * gzip-compressed answer is decoded, and that NoSSLv3Factory is the installed HTTPS default and
 * strips SSLv3.
 */
package com.app.germansecurityclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.germansecurityclients.lib.ApiGermanSecurity;
import com.app.germansecurityclients.lib.NoSSLv3Factory;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** The HTTP client's other public calls, against a local server that echoes what it got. */
public class ApiClientTest extends AppTestBase {

    private HttpServer echo;
    private ApiGermanSecurity api;

    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the server address is built.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                answer.put("method", exchange.getRequestMethod());
                // The method, query and raw body are echoed back, so the tests can see exactly
                // what the client sent.
                answer.put("query", exchange.getRequestURI().getQuery());
                answer.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            // A query containing "gzip" makes the answer compressed, to exercise the client's
            // decompression. No Content-Encoding header is added; only the body is compressed.
            if (exchange.getRequestURI().getQuery().contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
            }
            // The length announced here matches the bytes written below, whether they are
            // compressed or not.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
        // This runs after AppTestBase's @Before, so it replaces the stub backend's address, and it
        // is set before the client is built.
        System.setProperty("germansecurity.server", "http://127.0.0.1:" + echo.getAddress().getPort() + "/");
        api = new ApiGermanSecurity(RuntimeEnvironment.getApplication(), "ApiClientTest");
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void jsonBodyCallSendsTheJsonAndParsesTheAnswer() throws Exception {
        // The non-ASCII text checks that the JSON body keeps its characters from end to end.
        JSONObject sent = new JSONObject().put("report_text", "Portón abierto").put("agent", 101);

        // The path and the query are passed separately, together with a JSON body and the method.
        JSONObject answer = api.callAPI("ws.php?", "page=user.report", sent, "POST");

        assertEquals(200, api.getRequest_code());
        assertEquals("POST", answer.getString("method"));
        JSONObject received = new JSONObject(answer.getString("body"));
        assertEquals("Portón abierto", received.getString("report_text"));
        assertEquals(101, received.getInt("agent"));
    }

    @Test
    public void formBodyIsSentAsUtf8() throws Exception {
        // The form body, with its leading & and its non-ASCII letter, must arrive unchanged as
        // UTF-8.
        JSONObject answer = api.callAPI("ws.php?page=user.report", "&report_text=Portón", "POST");

        assertEquals("&report_text=Portón", answer.getString("body"));
    }

    @Test
    public void deleteCallSendsADeleteAndParsesTheAnswer() throws Exception {
        JSONObject answer = api.callAPIDELETE("ws.php?", "page=report&id=7", "DELETE");

        assertEquals(200, api.getRequest_code());
        assertEquals("DELETE", answer.getString("method"));
        // The query must reach the server unchanged on a DELETE.
        assertEquals("page=report&id=7", answer.getString("query"));
    }

    @Test
    public void gzipAnswerIsReadThroughDecompressStream() throws Exception {
        JSONObject answer = api.callAPI("ws.php?", "page=gzip&x=1", "GET");

        assertEquals("GET", answer.getString("method"));
        // startsWith rather than equals, because the client appends a t= parameter after the given
        // query.
        assertTrue(answer.getString("query").startsWith("page=gzip&x=1&t="));
    }

    @Test
    public void httpsSocketsHaveNoSSLv3() throws Exception {
        // Saved so it can be restored. The assert checks that NoSSLv3Factory is already the
        // process-wide default.
        javax.net.ssl.SSLSocketFactory installed = HttpsURLConnection.getDefaultSSLSocketFactory();
        assertTrue(installed instanceof NoSSLv3Factory);

        // A real TLS socket with both SSLv3 and TLSv1.2 enabled serves as the input to filter.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        SSLSocket plain = (SSLSocket) context.getSocketFactory().createSocket();
        plain.setEnabledProtocols(new String[]{"SSLv3", "TLSv1.2"});
        // NoSSLv3Factory reads the default in its constructor, so a stub default that returns the
        // prepared socket is installed just before one is built, and the saved default is put back
        // right after.
        HttpsURLConnection.setDefaultSSLSocketFactory(new javax.net.ssl.SSLSocketFactory() {
            public String[] getDefaultCipherSuites() { return new String[0]; }
            public String[] getSupportedCipherSuites() { return new String[0]; }
            public java.net.Socket createSocket() { return plain; }
            public java.net.Socket createSocket(java.net.Socket s, String h, int p, boolean a) { return plain; }
            public java.net.Socket createSocket(String h, int p) { return plain; }
            public java.net.Socket createSocket(String h, int p, java.net.InetAddress l, int lp) { return plain; }
            public java.net.Socket createSocket(java.net.InetAddress h, int p) { return plain; }
            public java.net.Socket createSocket(java.net.InetAddress h, int p, java.net.InetAddress l, int lp) { return plain; }
        });
        // The stub ignores host and port, so nothing connects; only the filtering of the prepared
        // socket is exercised.
        SSLSocket socket = (SSLSocket) new NoSSLv3Factory().createSocket("127.0.0.1", echo.getAddress().getPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(installed);

        // SSLv3 is gone while TLSv1.2 stays, showing that only that one entry is removed.
        assertFalse(Arrays.asList(socket.getEnabledProtocols()).contains("SSLv3"));
        assertTrue(Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
    }
}
