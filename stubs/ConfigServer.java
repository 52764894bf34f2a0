/*
 * Stand-in for the config server that WelcomeActivity asks at start-up; the real one can't be had.
 * A small HTTP server on 127.0.0.1 that answers GET /index/index/api with {"yl": "<JSON string>"},
 * the inner JSON holding the android_version and jump URL that it was started with.
 *
 * Run: java stubs/ConfigServer.java VERSION JUMP_URL [PORT]
 * Without a port it takes a free one. It prints the URL to set as the app's config_url.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {
    private static final String PATH = "/index/index/api";

    public static void main(String[] args) throws IOException {
        String conf = "{\"android_version\":" + quote(args[0]) + ",\"jump\":" + quote(args[1]) + "}";
        byte[] body = ("{\"yl\": " + quote(conf) + "}").getBytes(StandardCharsets.UTF_8);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** The JSON string literal of a value. */
    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
