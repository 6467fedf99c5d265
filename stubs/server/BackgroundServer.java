// Stand-in for the intro's background image server (FragmentIntro.preloadBackgroundImage). Not part of the app's build
// (pom.xml keeps it out): a single-file program, started with
//     java stubs/server/BackgroundServer.java picture.png [label] [port]
// GET /background answers with the JSON the app reads as a BackgroundResponse ({"url": ..., "label": ...}); the url
// names /background.png on the address the client asked, which serves the picture. The url changes with the file, so
// the app downloads a picture again only when it has changed.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BackgroundServer {

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/BackgroundServer.java picture.png [label] [port]");
            System.exit(2);
        }
        Path picture = Path.of(args[0]).toAbsolutePath();
        String label = args.length > 1 ? args[1] : picture.getFileName().toString();
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8087;
        if (!Files.isReadable(picture)) {
            System.err.println("cannot read " + picture);
            System.exit(2);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/background", exchange -> {
            try (exchange) {
                if (exchange.getRequestURI().getPath().equals("/background.png")) {
                    send(exchange, "image/png", Files.readAllBytes(picture));
                } else if (exchange.getRequestURI().getPath().equals("/background")) {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    String url = "http://" + (host != null ? host : "localhost:" + port) + "/background.png?v="
                            + Files.getLastModifiedTime(picture).toMillis();
                    String json = "{\"url\": \"" + escape(url) + "\", \"label\": \"" + escape(label) + "\"}";
                    send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            }
        });
        server.start();
        System.out.println("Serving " + picture + " on http://localhost:" + port + "/background");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
