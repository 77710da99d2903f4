// Backend stand-in: a local HTTPS server (JSON-RPC + plain endpoints) that replaces the app's backend, answering from stubs/backend/data.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: HTTPS listeners on port 443 and the log ports 8883 and 8885, and an HTTP listener on port
 * 80 (also used as the JVM's http proxy), all on a loopback address 127.0.0.N that no other running build holds (binding the
 * port is the cross-process lock). {@link #start()} writes the hosts file named by
 * -Djdk.net.hosts.file so that every fixed host of the app resolves to that address.
 */
public final class Backend {

    /** The host of every service URL the served config hands out. */
    public static final String SERVICE_HOST = "backend.stub.example";

    /** Every host name the app's code and the served config name; all of them resolve to the stand-in. */
    static final String[] HOSTS = {
            SERVICE_HOST,
            "proxy01.api.example", "proxy02.api.example", "proxy03.api.example",
            "twproxy01.svc.provider.example", "twproxy02.svc.provider.example", "twproxy03.svc.provider.example",
            "twproxy01.svc.example", "twproxy02.svc.example", "twproxy03.svc.example",
            "proxy01.config.example", "proxy02.config.example", "proxy03.config.example",
            "d-proxy.svc.example", "s-proxy.svc.example", "s-proxy01.svc.example",
            "proxy.videoapp.example", "log.videoapp.example", "logs.example", "log.example", "log.service.example",
            "proxy01.api.streamly.example", "proxy02.api.streamly.example", "proxy03.api.streamly.example",
            "www.streamly.example", "config.service.example", "staging-config.service.example", "debug-api.example",
    };

    private static Backend instance;

    final Gson gson = new Gson();
    final File dir;
    final String address;
    final Rpc rpc;
    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the stand-in once per JVM and returns it; later calls return the running one. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    /** https://<service host><path> */
    public static String url(String path) {
        return "https://" + SERVICE_HOST + path;
    }

    private Backend() throws Exception {
        dir = new File(System.getProperty("backend.dir", "stubs/backend"));
        rpc = new Rpc(this);
        SSLContext ssl = sslContext();
        String bound = null;
        for (int n = 2; n < 255 && bound == null; n++) {
            String a = "127.0.0." + n;
            try {
                servers.add(HttpsServer.create(new InetSocketAddress(InetAddress.getByName(a), 443), 0));
                servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getByName(a), 80), 0));
                // the log hosts' ports
                servers.add(HttpsServer.create(new InetSocketAddress(InetAddress.getByName(a), 8883), 0));
                servers.add(HttpsServer.create(new InetSocketAddress(InetAddress.getByName(a), 8885), 0));
                bound = a;
            } catch (BindException e) {
                // held by another build: free what was bound and try the next loopback address
                for (HttpServer server : servers) {
                    server.stop(0);
                }
                servers.clear();
            }
        }
        if (bound == null) {
            throw new IOException("no free loopback address for ports 443, 80, 8883, 8885");
        }
        address = bound;
        for (HttpServer server : servers) {
            if (server instanceof HttpsServer) {
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(ssl));
            }
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        writeHostsFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (HttpServer server : servers) {
                server.stop(0);
            }
        }));
    }

    public String address() {
        return address;
    }

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "backend.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its tables of named groups once, asking the first security provider; under
        // Robolectric that is Conscrypt, which rejects the binary curves among them. Set them up without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return ctx;
    }

    private void writeHostsFile() throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("# written by the backend stand-in\n");
        for (String h : HOSTS) {
            sb.append(address).append(' ').append(h).append('\n');
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- data ---------------------------------------------------------------------------------

    private final Map<String, JsonElement> data = new LinkedHashMap<>();

    /** A data file of stubs/backend/data, parsed once. */
    synchronized JsonElement data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/" + n).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    File dataFile(String name) {
        return new File(dir, "data/" + name);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Plain.Reply plain = new Plain(this).serve(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("Range"));
            if (plain != null) {
                if (plain.contentRange != null) {
                    ex.getResponseHeaders().set("Content-Range", plain.contentRange);
                }
                send(ex, plain.status, plain.type, plain.body);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject request;
            if (text.startsWith("{")) {
                request = JsonParser.parseString(text).getAsJsonObject();
            } else {
                request = formToJson(text);
            }
            String reply = rpc.call(path, request);
            send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject formToJson(String form) {
        JsonObject o = new JsonObject();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            o.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
