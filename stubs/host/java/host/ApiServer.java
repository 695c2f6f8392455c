// Stand-in for the remote API that the app talks to (token, configuration, EPG, images), which
// can't be had here. It speaks HTTPS on localhost with the build's keystore (target/api.p12) and
// serves the data files of stubs/host/data.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    private static final ZoneId ZONE = ZoneId.of("Europe/Zurich");
    private static final DateTimeFormatter WITH_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter WITHOUT_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final Path DATA = Paths.get(System.getProperty("api.data", "stubs/host/data"));
    private static final Properties SETTINGS = loadSettings();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static HttpsServer server;

    /** Base URL of the running API, e.g. https://localhost:18443. */
    public static String base() {
        return "https://localhost:" + setting("port");
    }

    /** A setting of data/settings.properties, or the system property api.NAME that overrides it. */
    static String setting(String name) {
        return System.getProperty("api." + name, SETTINGS.getProperty(name));
    }

    private static Properties loadSettings() {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(DATA.resolve("settings.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /** Starts the API once; a server already bound to the port in this JVM is taken as it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("api.keystore", "target/api.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(setting("port"))), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        route("/oauth/v1/accesstoken", ApiServer::token);
        route("/config/v1/", ApiServer::config);
        route("/epg/v3/", ApiServer::epg);
        route("/img/", ApiServer::image);
        server.start();
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        });
    }

    private static void token(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (setting("client_key") + ":" + setting("client_secret")).getBytes(StandardCharsets.UTF_8));
        // Only the exact body grant_type=client_credentials, with the key and secret in a Basic
        // header, gets a token here; a body that adds a scope or carries the credentials itself
        // gets 401, where an OAuth 2 server may also accept those forms.
        if (!"POST".equals(exchange.getRequestMethod()) || !body.equals("grant_type=client_credentials")
                || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        // Tokens stay in tokens for as long as this JVM runs and are never dropped, so a token is
        // still accepted after the 3600 seconds that expires_in reports, where an OAuth server
        // stops accepting it once that lifetime has passed.
        send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", 3600).toString());
    }

    private static void config(HttpExchange exchange) throws Exception {
        exchange.getRequestBody().readAllBytes();
        if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
            send(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        Path config = DATA.resolve(setting("config"));
        if (!Files.isRegularFile(config)) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        send(exchange, 200, Files.readString(config).replace("{base}", base()));
    }

    /** /epg/v3/{vendor}/{application}/stations/{channel}?date=yyyy-MM-dd, empty segments skipped. */
    private static void epg(HttpExchange exchange) throws Exception {
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            send(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+", "/").split("/");
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (path.length != 7 || !"stations".equals(path[5]) || !query.startsWith("date=")) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
            return;
        }
        LocalDate date = LocalDate.parse(query.substring(5));
        JSONObject schedules = new JSONObject(Files.readString(DATA.resolve("epg.json")));
        JSONArray schedule = schedules.optJSONArray(path[3] + "/" + path[4] + "/" + path[6]);
        JSONArray programs = new JSONArray();
        for (int i = 0; schedule != null && i < schedule.length(); i++) {
            JSONObject entry = schedule.getJSONObject(i);
            programs.put(new JSONObject().put("title", entry.getString("title")).put("dateTimes", new JSONObject()
                    .put("startTime", date.atTime(LocalTime.parse(entry.getString("start"))).atZone(ZONE).format(WITH_MILLIS))
                    .put("endTime", date.atTime(LocalTime.parse(entry.getString("end"))).atZone(ZONE).format(WITHOUT_MILLIS))));
        }
        send(exchange, 200, new JSONObject().put("programs", programs).toString());
    }

    private static void image(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("img").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
