// Stand-in for the app's two outside web servers, which can't be had here: the "other apps" flag
// server (http://flags.example/flag/get_flag_another_game.php, read by CustomQuit) and the push
// token server (http://token-server.example/diet/save_token.php, posted by
// MyFirebaseInstanceIDService). It is the JDK's built-in HTTP server on 127.0.0.1; the app reaches
// it unchanged through the JVM's standard proxy settings (http.proxyHost / http.proxyPort).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** Entries of the flag reply, one a line: a market link, a tab, a Base64 PNG. */
    public static final String FLAGS_FILE = "stubs/standin/flags.txt";

    /** Tokens posted to save_token.php, oldest first. */
    public static final List<String> TOKENS = new CopyOnWriteArrayList<>();

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/flag/get_flag_another_game.php", StandInServer::flags);
        server.createContext("/diet/save_token.php", StandInServer::saveToken);
        server.start();
        return server;
    }

    /** Starts the server and points this JVM's HTTP proxy settings at it. */
    public static HttpServer startAsProxy() throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    // Entries are joined by Ψ, and each entry's link and picture by Ω, as CustomQuit splits them.
    private static void flags(HttpExchange exchange) throws IOException {
        StringBuilder reply = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(FLAGS_FILE), StandardCharsets.UTF_8)) {
            String[] entry = line.split("\t");
            if (entry.length == 2) {
                reply.append(reply.length() == 0 ? "" : "\u03a8").append(entry[0]).append('\u03a9').append(entry[1]);
            }
        }
        send(exchange, reply.toString());
    }

    private static void saveToken(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        for (String pair : body.split("&")) {
            if (pair.startsWith("token=")) {
                TOKENS.add(URLDecoder.decode(pair.substring(6), "UTF-8"));
            }
        }
        send(exchange, "ok");
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ (use it as http.proxyHost/http.proxyPort)");
    }
}
