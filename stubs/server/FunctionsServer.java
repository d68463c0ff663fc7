/*
 * Stand-in for the app's own server, which hosts the remote function loadv1 and can't be had here.
 * It answers each POST to /loadv1 with {"result": <the given JSON file>}, read anew for each call.
 * Run: java stubs/server/FunctionsServer.java PORT FILE
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FunctionsServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, final Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/loadv1", exchange -> {
            String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            byte[] body = ("{\"result\": " + json + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
