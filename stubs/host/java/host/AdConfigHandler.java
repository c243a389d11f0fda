/*
 * Stand-in for the ad config server (GET {domain}/adconfig/v5.4/production/<id>/strategies?
 * versionCode=..): it answers {"data": <config>} with the config file it serves, or 304 when the
 * version the app has is not older than that file's.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdConfigHandler implements HttpHandler {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Path configFile;

    public AdConfigHandler(Path configFile) {
        this.configFile = configFile;
    }

    /** Serves stubs/host/adconfig/strategies.json; the SDK's config host setting points here. */
    public static void install() {
        LocalServer.handle("/adconfig/", new AdConfigHandler(Path.of("stubs/host/adconfig/strategies.json")));
        System.setProperty("adsdk.config.domain", LocalServer.start());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        received.add(uri);
        System.out.println("ad-config-server GET " + uri);
        String config = Files.readString(configFile, StandardCharsets.UTF_8);
        long have = 0;
        String query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("versionCode=")) {
                have = Long.parseLong(param.substring("versionCode=".length()));
            }
        }
        byte[] body;
        try {
            JSONObject json = new JSONObject(config);
            if (have >= json.optLong("versionCode")) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_MODIFIED, -1);
                exchange.close();
                return;
            }
            body = new JSONObject().put("data", json).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = ("{\"data\":" + config + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
