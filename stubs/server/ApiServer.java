// Stand-in for the app's REST API, which can't be had here: a JDK-only HTTP server on this
// machine. Run it with `java stubs/server/ApiServer.java` from the project root.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /config answers config.json; GET /videos?category=C&sort=S answers the videos of category C
 * in videos.tsv as JSON, in the order S names; any other path answers a file of this folder.
 */
public class ApiServer {
    private static final Path DIR = Paths.get("stubs", "server");
    private static final List<String> COUNTS = List.of("views", "shares", "likes");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(8080);
        System.out.println("API at http://localhost:8080");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DIR.resolve(path.substring(1)).normalize();
        byte[] body = null;
        if (path.equals("/config")) {
            body = Files.readAllBytes(DIR.resolve("config.json"));
        } else if (path.equals("/videos")) {
            body = videos(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else if (DIR.equals(file.getParent()) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** Rows of videos.tsv: id, category, date, views, shares, likes, title, url, thumbnail. */
    private static String videos(Map<String, String> query) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("videos.tsv"))) {
            String[] row = line.split("\t");
            if (row[1].equals(query.get("category"))) {
                rows.add(row);
            }
        }
        String sort = query.getOrDefault("sort", "");
        if (sort.equals("random")) {
            Collections.shuffle(rows);
        } else if (sort.equals("recents")) {
            rows.sort(Comparator.comparing((String[] row) -> row[2]).reversed());
        } else if (COUNTS.contains(sort)) {
            int column = 3 + COUNTS.indexOf(sort);
            rows.sort(Comparator.comparingInt((String[] row) -> Integer.parseInt(row[column])).reversed());
        }
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            json.append(json.length() > 1 ? "," : "").append("{\"_id\":").append(quote(row[0]))
                    .append(",\"title\":").append(quote(row[6])).append(",\"url\":").append(quote(row[7]))
                    .append(",\"thumbnail\":").append(quote(row[8])).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
