// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * The HTTPS server. It routes on the path segment after "Rest/" (any case, any host or prefix),
 * reads the form body, resolves tokenId, runs the endpoint and answers HTTP 200 with one line of
 * JSON; an unknown endpoint gets 404. System properties: crm.bind (127.0.0.1), crm.port (443), crm.keystore (PKCS12,
 * password "changeit", alias "crm"), crm.data (the seed data file).
 */
public final class CrmServer {
    private CrmServer() {}

    /**
     * The area classes, each with {@code public static void register(Map<String, Endpoint>)}.
     * Names not yet written are skipped, so an area file only has to exist under its name here.
     */
    static final String[] AREAS = {"SessionApi", "HomeApi", "DashboardApi", "LeadsApi", "AccountsApi",
            "ContactsApi", "OpportunitiesApi", "QuotesApi", "TasksApi", "TicketsApi", "CommonApi"};

    private static final Map<String, Endpoint> endpoints = new TreeMap<>(String.CASE_INSENSITIVE_ORDER) {
        @Override
        public Endpoint put(String name, Endpoint e) {
            if (containsKey(name)) throw new IllegalStateException("endpoint registered twice: " + name);
            return super.put(name, e);
        }
    };
    private static HttpsServer server;

    /** Starts the server once per JVM (later calls do nothing) with the seed data loaded. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            endpoints.clear();
            for (String area : AREAS) {
                Class<?> c;
                try {
                    c = Class.forName("crmserver." + area);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                c.getMethod("register", Map.class).invoke(null, endpoints);
            }
            Store.reset();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("crm.keystore", "target/tls/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int port = Integer.parseInt(System.getProperty("crm.port", "443"));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("crm.bind", "127.0.0.1"), port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "crm-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", CrmServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement did not start", e);
        }
    }

    /** Empties the store back to the seed data (and ends every session). */
    public static synchronized void reset() {
        Store.reset();
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("backend replacement listening on 127.0.0.1:" + System.getProperty("crm.port", "443")
                + " with " + endpoints.size() + " endpoints");
        Thread.currentThread().join();
    }

    /** The endpoint name: the path segment after "rest" (any case), or null. */
    static String endpointName(String path) {
        String[] seg = path.split("/");
        for (int i = 0; i + 1 < seg.length; i++) if (seg[i].equalsIgnoreCase("rest")) return seg[i + 1];
        return null;
    }

    private static void handle(HttpExchange ex) {
        int code = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            String name = endpointName(path);
            Endpoint e = name == null ? null : endpoints.get(name);
            if (e == null) {
                code = 404;
                body = Reply.json(Reply.fail("404", "Unknown endpoint " + path));
            } else {
                byte[] in = ex.getRequestBody().readAllBytes();
                Request r = new Request(name, path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), in);
                Object reply;
                synchronized (Store.class) {
                    try {
                        reply = r.resolveToken() ? e.handle(r) : Reply.expired();
                    } catch (Reply.Expired x) {
                        reply = Reply.expired();
                    }
                }
                body = Reply.json(reply);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            code = 500;
            body = Reply.json(Reply.fail("500", "Server error: " + t));
        }
        try {
            byte[] out = (body + "\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
