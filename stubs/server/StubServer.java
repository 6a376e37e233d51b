// Stands in for the app's backend, its QuanoLor content host and its file hosts, all on one local HTTPS
// origin (https://127.0.0.1:PORT) with a certificate made at start; run it in-process or with main().
package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer {
    /** The system property holding the 16-byte AES key (32 hex chars) that the app's AESUtil reads too. */
    public static final String KEY_PROPERTY = "reader.pdf.key";
    public static final String TRUSTSTORE_PASSWORD = "changeit";
    public static final Path DEFAULT_TRUSTSTORE = Path.of("target", "stub-server", "truststore.p12");
    public static final Path DATA = Path.of("stubs", "server", "data");

    private final HttpsServer http;
    private final ExecutorService threads;
    private final String origin;
    private final Path truststore;
    private final Mailbox mailbox = new Mailbox();
    private final Catalog catalog;
    private final Api api;
    private volatile Duration clockOffset = Duration.ZERO;

    private StubServer(int port, Path truststore) throws IOException, GeneralSecurityException {
        byte[] key = pdfKey();
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("127.0.0.1")
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost")
                .duration(7, java.util.concurrent.TimeUnit.DAYS)
                .build();
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls.sslContext()));
        origin = "https://127.0.0.1:" + http.getAddress().getPort();
        this.truststore = writeTruststore(certificate, truststore);
        catalog = new Catalog(DATA, origin);
        api = new Api(catalog, mailbox, origin, key, this::now);
        threads = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 at [port] (0 = any free port), writing the truststore to target/stub-server/truststore.p12. */
    public static StubServer start(int port) {
        return start(port, DEFAULT_TRUSTSTORE);
    }

    public static StubServer start(int port, Path truststore) {
        try {
            return new StubServer(port, truststore);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("the stand-in server could not start: " + e, e);
        }
    }

    /** "https://127.0.0.1:PORT": the value for the app's reader.server setting. */
    public String origin() {
        return origin;
    }

    /** The PKCS12 truststore (password "changeit") holding this start's certificate. */
    public Path truststore() {
        return truststore;
    }

    /** Every email sent so far, newest last. */
    public List<Mailbox.Mail> mailbox() {
        return mailbox.messages();
    }

    /** The newest email to this address, or null. */
    public Mailbox.Mail lastMailTo(String address) {
        return mailbox.latestTo(address);
    }

    /** Seconds read per magazine id, as the user's reading records added them up. */
    public Map<Integer, Integer> readingSeconds(String email) {
        return api.readingSeconds(email);
    }

    /** From now on, requests whose Masterin-User-Agent app_version is below [version] get 426-001 (0 = off). */
    public void setMinAppVersion(long version) {
        synchronized (api) {
            api.minAppVersion = version;
        }
    }

    /** Moves the server's clock forward, so tokens and links expire (sessions last 30 days, reset links an hour). */
    public void advanceClock(Duration by) {
        clockOffset = clockOffset.plus(by);
    }

    /** Stops answering and frees the port. */
    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    Instant now() {
        return Instant.now().plus(clockOffset);
    }

    private static byte[] pdfKey() {
        String hex = System.getProperty(KEY_PROPERTY);
        if (hex == null || !hex.matches("[0-9a-fA-F]{32}")) {
            throw new IllegalStateException("The stand-in server needs -D" + KEY_PROPERTY + "=<32 hex characters>: the 16-byte AES"
                    + " key that encrypts each magazine's PDF password (the app's AESUtil reads the same setting). It has no built-in key.");
        }
        return HexFormat.of().parseHex(hex);
    }

    private static Path writeTruststore(HeldCertificate certificate, Path file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stub-server", certificate.certificate());
        Path absolute = file.toAbsolutePath();
        Files.createDirectories(absolute.getParent());
        try (OutputStream out = Files.newOutputStream(absolute)) {
            store.store(out, TRUSTSTORE_PASSWORD.toCharArray());
        }
        return absolute;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Http.Req r = Http.Req.read(ex);
            String path = r.path();
            if (path.startsWith("/api/v1/")) {
                try {
                    Http.sendJson(ex, 200, new Http.Envelope(api.handle(r, path.substring(8)), null));
                } catch (Http.ApiError e) {
                    Http.sendError(ex, e);
                } catch (NumberFormatException | UnsupportedOperationException e) { // Gson's getAsInt() and the like
                    Http.sendError(ex, new Http.ApiError(400, "400-001", "BadRequest", "A field of the request has the wrong type."));
                }
            } else if (path.startsWith("/quanolor/v1/") && r.method().equals("GET")) {
                JsonElement file = catalog.quiz(path.substring(13), LocalDate.ofInstant(now(), ZoneOffset.UTC));
                if (file == null) Http.send(ex, 404, "text/plain; charset=utf-8", Http.utf8("no such quiz file\n"));
                else Http.send(ex, 200, "application/json; charset=utf-8", Http.utf8(Http.GSON.toJson(file)));
            } else if (path.equals("/_mail")) {
                Http.send(ex, 200, "application/json; charset=utf-8", Http.utf8(Http.PRETTY.toJson(mailbox.messages()) + "\n"));
            } else {
                Catalog.Served file = r.method().matches("GET|HEAD") ? catalog.file(path) : null;
                if (file == null) Http.send(ex, 404, "text/plain; charset=utf-8", Http.utf8("not found\n"));
                else Http.send(ex, 200, file.contentType(), file.bytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.sendError(ex, new Http.ApiError(500, "500-001", "ServerError", "Sorry, something went wrong on the server."));
        }
    }

    /** Runs on 127.0.0.1 (port from the first argument, else 8443) until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in server: " + server.origin());
        System.out.println("Truststore (PKCS12, password " + TRUSTSTORE_PASSWORD + "): " + server.truststore());
        System.out.println("Mail: " + server.origin() + "/_mail");
        Thread.currentThread().join();
    }
}
