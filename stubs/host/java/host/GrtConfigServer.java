/*
 * Stand-in for the GRT config server (GET /grt/v1/sdk/configs?productionId=..&version=..): it
 * answers {"status":{"code":0},"data":<config>} with the config JSON file named by the system
 * property "grt.config.file" (default stubs/host/grt-config.json), or 404 when there is none.
 * register() serves it on LocalServer and points the code's GRT config host ("grt.config.host")
 * at it.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

public final class GrtConfigServer implements HttpHandler {

    public static void register() {
        LocalServer.handle("/grt/v1/sdk/configs", new GrtConfigServer());
        System.setProperty("grt.config.host", LocalServer.start());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        System.out.println("grt-config-server GET " + exchange.getRequestURI());
        byte[] body;
        int code = 200;
        try {
            String config = Files.readString(Paths.get(System.getProperty("grt.config.file", "stubs/host/grt-config.json")));
            body = ("{\"status\":{\"code\":0},\"data\":" + config + "}").getBytes(StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            code = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
