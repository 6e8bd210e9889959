/*
 * Stands in for the app's content server (tokens, image counts, pictures, subtitles, videos): a
 * loopback-only JDK HTTP server at the ltp.root.url address, serving placeholders from
 * stubs/server/data (or the ltp.stub.data folder).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.drabezo.learntopark.security.AES256Cipher;
import hu.drabezo.learntopark.util.subscription.SubscriptionManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ContentServer {

    // Only the server's single dispatcher thread (no executor is set) touches these.
    private static final Set<String> BASIC = new HashSet<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static final File DATA = new File(System.getProperty("ltp.stub.data", "stubs/server/data"));
    private static String root;

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("content server at " + System.getProperty("ltp.root.url") + ", data " + DATA.getAbsolutePath());
        Thread.currentThread().join();
    }

    public static synchronized void ensureStarted() {
        if (root != null) {
            return;
        }
        URI uri = URI.create(System.getProperty("ltp.root.url", "http://127.0.0.1:18080/api/v1/drivingapp"));
        System.setProperty("ltp.root.url", uri.toString());
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext(uri.getPath(), ContentServer::handle);
            server.start();
        } catch (BindException e) {
            // already running in this JVM, started through another class loader
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        root = uri.getPath();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring(root.length()).split("/");
        Map<String, String> query = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                query.put(kv.split("=", 2)[0], kv.substring(kv.indexOf('=') + 1));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        boolean content = p.length > 5 && p[1].equals("content");
        if (p.length == 2 && p[1].equals("token")) {
            if (auth == null) {
                send(ex, 200, "application/json", token(BASIC));
            } else if (BASIC.contains(bearer) && subscribed(ex.getRequestHeaders().getFirst("X-Content-ID"))) {
                send(ex, 200, "application/json", token(TOKENS));
            } else {
                send(ex, 401, null, null);
            }
        } else if (p.length == 5 && p[1].equals("images")) {
            String[] pictures = new File(DATA, "images/" + p[4]).list();
            if (!TOKENS.contains(bearer)) {
                send(ex, 401, null, null);
            } else if (pictures == null || pictures.length == 0) {
                send(ex, 404, null, null);
            } else {
                send(ex, 200, "application/json", ("{\"number\": " + pictures.length + "}").getBytes(StandardCharsets.UTF_8));
            }
        } else if (content && p.length == 7 && p[6].equals("subtitle")) {
            file(ex, TOKENS.contains(bearer), new File(DATA, "subtitles/" + query.get("language") + "/" + p[4] + "_" + p[5] + ".srt"), "text/plain; charset=UTF-8");
        } else if (content && p.length == 6 && p[5].equals("image")) {
            file(ex, TOKENS.contains(query.get("token")), new File(DATA, "images/" + p[4] + "/" + query.get("number") + ".png"), "image/png");
        } else if (content && p.length == 6) {
            file(ex, TOKENS.contains(query.get("token")), new File(DATA, "placeholder.mp4"), "video/mp4");
        } else {
            send(ex, 404, null, null);
        }
    }

    /**
     * X-Content-ID must decrypt to one of the three subscription ids, "+", and a timestamp in the
     * app's format.
     */
    private static boolean subscribed(String contentId) {
        try {
            String[] s = AES256Cipher.decrypt(contentId).split("\\+", 2);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd'T'HH:mm:ss");
            return Arrays.asList(SubscriptionManager.WEEKLY, SubscriptionManager.MONTHLY, SubscriptionManager.HALF_YEAR).contains(s[0])
                    && s[1].equals(format.format(format.parse(s[1])));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] token(Set<String> issued) {
        String token = UUID.randomUUID().toString();
        issued.add(token);
        TOKENS.add(token);
        return ("{\"token\": \"" + token + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void file(HttpExchange ex, boolean known, File f, String type) throws IOException {
        if (!known) {
            send(ex, 401, null, null);
        } else if (!f.isFile()) {
            send(ex, 404, null, null);
        } else {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
