/*
 * Drives the app's request classes through the shared queue from RequestUtil and checks what each
 * one delivers. Every request's listeners write into the one-slot answer array, and send waits
 * until that slot is filled, so a test must reset the slot to null before a second send.
 * ApplicationBase.baseUrl, VegaRequest.onSessionTimeout and the JVM trust-store properties are
 * static and shared with later tests. Tests that change them put them back in a finally block. The
 * session test points the queue at a local HttpServer, and the https test puts an HttpsServer in
 * front that forwards each call to the plain base URL.
 */
package vn.com.mimenix.projectbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.OnSessionTimeout;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

import standin.backend.StandInServer;
import vn.com.mimenix.projectbase.adapterV1.VegaJsonV1;
import vn.com.mimenix.projectbase.adapterV1.VegaRequestV1;
import vn.com.mimenix.projectbase.network.GsonRequest;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.VegaRequest;
import vn.com.mimenix.projectbase.network.VegaStringRequest;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.video.cliptonghop.AppTestBase;

/**
 * The Gson and form-body requests through the app's request queue against the stand-in
 * backend, and the https queue (ExtHttpClientStack) against a local TLS front of the stand-in. Its
 * certificate is made by the JDK's keytool; the device's trust store is played by the JVM's
 * (javax.net.ssl.trustStore), which the platform trust of the code reads.
 */
public class RequestsTest extends AppTestBase {

    /**
     * Gson target for a list answer: the field names error and data match the JSON keys, and Gson
     * fills these package-private fields by reflection.
     */
    public static class Page {
        int error;
        List<PagedListsTest.Clip> data;
    }

    /**
     * The one slot shared by every listener, which runs on the queue's delivery thread, and the
     * test thread; any non-null value, answer or error, ends the wait in send.
     */
    final Object[] answer = new Object[1];

    <T> void send(Request<T> request) throws Exception {
        // Queues under the tag "requests", then polls until a listener has set the slot; if the
        // slot still holds an earlier value, this returns at once.
        RequestUtil.getInstant().addRequestQueue(request, app, "requests");
        waitFor(() -> answer[0] != null);
    }

    <T> GsonRequest<Page> gson(String url) {
        // The parsed Page and any VolleyError both land in the same slot, so each caller casts to
        // the type it expects.
        return new GsonRequest<>(url, Page.class, response -> answer[0] = response, error -> answer[0] = error);
    }

    @Test
    public void gsonRequestDeliversTheParsedAnswer() throws Exception {
        // Category 11 from offset 0 with a limit of 2; the JSON answer maps onto Page, and its
        // second clip's title is checked.
        send(gson(ApplicationBase.baseUrl + "media/?type=getvideobycategory&cat_id=11&offset=0&limit=2"));
        Page page = (Page) answer[0];
        assertEquals(0, page.error);
        assertEquals(2, page.data.size());
        assertEquals("Ông bà và chiếc điện thoại", page.data.get(1).title);

        answer[0] = null;
        // A PNG file is not JSON, so Gson's parse fails and Volley hands the error listener a
        // ParseError.
        send(gson(ApplicationBase.baseUrl + "files/img/clip-1.png"));
        assertTrue(answer[0] instanceof ParseError);
    }

    @Test
    public void eachRequestReadsItsOwnDataField() throws Exception {
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        para.put("type", "getvideobycategory");
        para.put("cat_id", "11");
        para.put("limit", "2");
        // A second request with another data name is made before the first one's answer is read.
        VegaRequest clips = new VegaRequest("media/", "data", para, false, r -> answer[0] = r, e -> answer[0] = e);
        // Built but never queued; the assertion below shows that making it does not change the
        // field that clips reads.
        new VegaRequest("media/", "items", para, false, r -> { }, e -> { });
        send(clips);
        // VegaJson.data holds the data field's content as text, so the title is found by a
        // substring search.
        assertTrue(((VegaJson) answer[0]).data.contains("Ông bà và chiếc điện thoại"));

        // A V1 request whose data field has another name (here the answer's total) reads that one.
        answer[0] = null;
        VegaRequestV1 countV1 = new VegaRequestV1("media/", "total", para, false, r -> answer[0] = r, e -> answer[0] = e);
        new VegaRequestV1("media/", "data", para, false, r -> { }, e -> { });
        send(countV1);
        // The V1 answer's data holds the total field's value as the string "25", not as a number.
        assertEquals("25", ((VegaJsonV1) answer[0]).data);
    }

    @Test
    public void anExpiredSessionWithRequestsOfBothKindsQueuedIsHandled() throws Exception {
        // A local server: "slow" is held until the end, every other call answers that the session
        // expired.
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            // The call to a path ending in "slow" reports that it has arrived, then blocks on
            // release, so it stays in flight while the second request is queued.
            if (ex.getRequestURI().getPath().endsWith("slow")) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // An interrupted wait returns without sending any answer.
                    return;
                }
            }
            // The expiry is reported in the JSON body with an error of 401, while the HTTP status
            // stays 200.
            byte[] body = "{\"error\":401,\"error_message\":\"expired\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        // Without an executor, handlers run on the server's dispatcher thread, and the held call
        // would stall every other call.
        local.setExecutor(Executors.newCachedThreadPool());
        local.start();
        final String plain = ApplicationBase.baseUrl;
        ApplicationBase.baseUrl = "http://127.0.0.1:" + local.getAddress().getPort() + "/";
        // Kept so the finally block can restore the static hook for later tests.
        OnSessionTimeout before = VegaRequest.onSessionTimeout;
        VegaRequest.onSessionTimeout = () -> answer[0] = "session expired";
        try {
            // Queued under its own tag without waiting; its error listener ignores what it gets.
            RequestUtil.getInstant().addRequestQueue(new VegaRequest("slow", new LinkedHashMap<>(), e -> { }), app, "slow");
            // Waits up to 10 seconds for the slow call to reach the server; the result of the wait
            // is not checked.
            held.await(10, TimeUnit.SECONDS);
            // The V1 call gets the expired answer. The assertion expects the hook's text in the
            // slot, so the expiry must reach VegaRequest.onSessionTimeout and must not leave the
            // error as the last value written.
            send(new VegaRequestV1("listnotify", "data", new LinkedHashMap<>(), false, r -> { }, e -> answer[0] = e));
            assertEquals("session expired", answer[0]);
        } finally {
            VegaRequest.onSessionTimeout = before;
            // The V1 class keeps this static flag once it has handled an expiry, so it is cleared
            // here for later tests.
            VegaRequestV1.isAlreadyHandleSessionExpired = false;
            ApplicationBase.baseUrl = plain;
            // Released before stop so the held handler thread can finish; stop(0) does not wait
            // for handlers.
            release.countDown();
            local.stop(0);
        }
    }

    @Test
    public void stringRequestPostsItsParamsAsAForm() throws Exception {
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        form.put("type", "device_subscribe");
        form.put("regid", "reg-42");
        form.put("deviceid", "dev-42");
        form.put("os", "Android");
        send(new VegaStringRequest(Request.Method.POST, ApplicationBase.baseUrl + "media/", form,
                response -> answer[0] = response, error -> answer[0] = error));
        assertTrue(answer[0].toString().contains("\"error\":0"));
        // The backend records the subscribed device under its deviceid, with the regid that was
        // posted.
        assertEquals("reg-42", StandInServer.devices().get("dev-42").get("regid"));
        assertEquals("POST", StandInServer.requests("device_subscribe").get(0).method);
    }

    @Test
    public void httpsQueueTrustsOnlyThePlatformsCertificates() throws Exception {
        // Any old store is removed first, because keytool -genkeypair fails when the alias already
        // exists.
        File store = new File("target/requests-tls.p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        // The key managers serve that certificate; the null trust managers and random source take
        // the defaults.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        // Captured before baseUrl is switched to https, so the front forwards to the plain
        // backend.
        final String plain = ApplicationBase.baseUrl;
        HttpsServer front = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.setHttpsConfigurator(new HttpsConfigurator(tls));
        front.createContext("/", ex -> {
            // Forwards the path and query, without their leading slash, to the plain URL, copies
            // the body byte by byte and the Content-Type, and always answers 200.
            HttpURLConnection c = (HttpURLConnection) new URL(plain + ex.getRequestURI().toString().substring(1)).openConnection();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = c.getInputStream();
            for (int b; (b = in.read()) >= 0; ) {
                buf.write(b);
            }
            byte[] body = buf.toByteArray();
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        front.start();
        ApplicationBase.baseUrl = "https://127.0.0.1:" + front.getAddress().getPort() + "/";
        String path = "media/?type=getvideobycategory&cat_id=12&offset=0&limit=1";
        try {
            // Dropped before each phase so the queue is built again under the trust settings in
            // force at that moment.
            RequestUtil.clearInstant();
            send(gson(ApplicationBase.baseUrl + path));
            // The JVM's default trust store does not hold the self-signed certificate, so the
            // handshake fails and the VolleyError carries an SSLHandshakeException.
            assertTrue(((VolleyError) answer[0]).getCause() instanceof SSLHandshakeException);

            // The generated store becomes the JVM's trust store, which the platform trust read by
            // the rebuilt queue picks up.
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            RequestUtil.clearInstant();
            answer[0] = null;
            send(gson(ApplicationBase.baseUrl + path));
            assertEquals(1, ((Page) answer[0]).data.size());
            // Only one call reached the backend, because the failed handshake was never forwarded.
            assertEquals(1, StandInServer.requests("getvideobycategory").size());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
            ApplicationBase.baseUrl = plain;
            front.stop(0);
        }
    }
}
