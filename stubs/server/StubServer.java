/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the actions/funcs the app sends from in-memory records (see README).
 * Paths: /newapi (md5-signed Base64 body), /newapi3 (RSA body or multipart upload), /api.html
 * (form), /twilio?cmd= (tokens), /files/<fid> (uploads served back). Handlers live in one file per
 * domain and register under "action/func" (legacy calls: "action").
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One action/func: returns the Ver3 "re" (object, list or text), a Reply.Raw, or throws Reply.Fail. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Map<String, Handler> HANDLERS = new HashMap<>();
    /** The RSA key pair of /newapi3; its public key goes to the app through "prirelor.rsa.public" (common/rsa/Rsa). */
    static final KeyPair RSA;

    static {
        Users.register(HANDLERS);
        Jobs.register(HANDLERS);
        Workbench.register(HANDLERS);
        Chat.register(HANDLERS);
        Booking.register(HANDLERS);
        Payments.register(HANDLERS);
        AppInfo.register(HANDLERS);
        Uploads.register(HANDLERS);
        Twilio.register(HANDLERS);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            RSA = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final HttpServer http;
    private final Store store = new Store();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Sets the app's RSA key setting to this server's key. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        System.setProperty("prirelor.rsa.public", Base64.getEncoder().encodeToString(RSA.getPublic().getEncoded()));
        StubServer server = new StubServer(http);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    /** e.g. http://127.0.0.1:41234, the value for the app's "prirelor.api.host" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The records; tests may read and seed them (synchronize on it while the app runs). */
    public Store store() {
        return store;
    }

    /**
     * Answers one action/func in process, as if the app had sent these params (e.g. for a test to
     * seed records: call(Map.of("action", "customer", "func", "register", "email", ...))).
     */
    public String call(Map<String, String> params) throws Exception {
        Req r = new Req(store, baseUrl());
        r.params.putAll(params);
        return dispatch(r);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                Uploads.serve(store, ex, path.substring(7));
                return;
            }
            Req r = new Req(store, baseUrl());
            byte[] body = Req.body(ex);
            String text = new String(body, StandardCharsets.UTF_8);
            synchronized (store) {
                store.bodies.add(text);
            }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String out;
            try {
                if (path.startsWith("/twilio")) {
                    r.readForm(String.valueOf(ex.getRequestURI().getRawQuery()));
                    r.params.put("action", "twilio");
                    r.params.put("func", r.get("cmd"));
                } else if (ct.startsWith("multipart/")) {
                    r.readMultipart(body, ct);
                } else if (path.startsWith("/newapi3")) {
                    r.readTimed(Req.rsaPlain(Req.urlDecode(text)));
                } else if (path.startsWith("/api.html")) {
                    r.readForm(text);
                } else {
                    r.readSigned(text);
                }
                out = dispatch(r);
            } catch (Reply.Fail f) {
                out = Reply.ver3Fail(f);
            }
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String dispatch(Req r) throws Exception {
        String key = r.key();
        Handler h = HANDLERS.get(key);
        synchronized (store) {
            store.calls.add(key);
            store.requests.add(new HashMap<>(r.params));
            Booking.begin(store);
            try {
                if (h == null) {
                    System.err.println("stand-in server: no handler for " + key + " " + r.params);
                    throw new Reply.Fail("unknown request " + key, 404);
                }
                Object re = h.handle(r);
                return re instanceof Reply.Raw ? ((Reply.Raw) re).text : Reply.ver3(re);
            } catch (Reply.Fail f) {
                return Reply.ver3Fail(f);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Reply.ver3Fail(new Reply.Fail("stand-in server error in " + key + ": " + e, 500));
            }
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on " + server.baseUrl());
    }
}
