/*
 * Stand-in for the GRT config server (GET /grt/v1/sdk/configs?productionId=..&version=..): it
 * answers {"status":{"code":0},"data":<config>} with the config in stubs/host/grt-config.json.
 * register() serves it on LocalServer and points the code's GRT config host ("grt.config.host")
 * at it.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class GrtConfigServer implements HttpHandler {

    public static void register() {
        LocalServer.handle("/grt/v1/sdk/configs", new GrtConfigServer());
        System.setProperty("grt.config.host", LocalServer.start());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        System.out.println("grt-config-server GET " + exchange.getRequestURI());
        String config = Files.readString(Paths.get("stubs/host/grt-config.json"));
        byte[] body = ("{\"status\":{\"code\":0},\"data\":" + config + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
