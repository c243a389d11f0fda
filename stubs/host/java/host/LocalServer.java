/*
 * Stand-in for the servers the app calls (ad config, GRT config, push token report): one HTTP
 * server on this machine (127.0.0.1, a free port), on which each stand-in server registers its
 * paths. The host starts it before the app is created and puts its base URL in the system
 * property "backend.local.server".
 */
package host;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LocalServer {
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once; returns its base URL, http://127.0.0.1:port. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves requests under path with handler (starts the server if needed). */
    public static synchronized void handle(String path, HttpHandler handler) {
        start();
        server.createContext(path, handler);
    }
}
