// Stand-in for the app's own backend: a JDK-only HTTP server answering the app's /api from the data files beside
// it; its licence answer always refuses. Alone, from the project's root: java stubs/server/StubServer.java
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request sends form fields in its body, and the method field chooses the reply; every reply
 * is a JSON object of status, message and data.
 */
public class StubServer {

    /** users: id, name, email, password, favourite songs; songs: id, title, artist, album, file; playlists: id, name, owner. */
    private final List<String[]> users = read("users"), songs = read("songs"), playlists = read("playlists");
    /**
     * Messages are held in memory in arrival order; a suggest call without a message field adds
     * null.
     */
    public final List<String> suggestions = new ArrayList<>();
    /** The licence answer: "-1" not licensed, "-2" blocked. */
    public String licenceCode = "-1";
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        // Binds to loopback only; port 0 would pick any free port.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Contexts match by prefix, so every path under /api reaches handle.
        http.createContext("/api", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        // 8085 matches the default in AppConfig.serverUrl.
        System.out.println("stub server at " + new StubServer(8085).url());
    }

    /**
     * Reads the bound port back, so it stays right when port 0 was asked for.
     */
    public String url() { return "http://localhost:" + http.getAddress().getPort() + "/api"; }

    private static List<String[]> read(String name) throws IOException {
        // Limit -1 keeps trailing empty columns, so a playlist with no owner still has column 2.
        return Files.readAllLines(Paths.get("stubs/server", name + ".tsv")).stream().map(l -> l.split("\t", -1)).collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        // For example, method=login&email=a%40b gives method→login and email→a@b; a field without
        // '=' maps to itself because indexOf gives -1, and a repeated key keeps its last value.
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            request.put(field.split("=")[0], URLDecoder.decode(field.substring(field.indexOf('=') + 1), UTF_8));
        }
        // Song links are built from the request's own Host header.
        byte[] body = answer(request, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/songs/").getBytes(UTF_8);
        // Always 200; whether a call succeeded is carried only by the JSON status field.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(Map<String, String> request, String address) {
        // A missing user_id or email is null, which equalsIgnoreCase never matches, so user or
        // account is then null.
        String[] user = find(0, request.get("user_id")), account = find(2, request.get("email"));
        Stream<String[]> songs = this.songs.stream();
        // String.valueOf turns a missing method into "null", so it reaches default instead of the
        // switch throwing.
        switch (String.valueOf(request.get("method"))) {
            case "forgot_pass":
                return account == null ? reply("0", "Unknown email", "0") : reply("1", "Reset link sent to " + account[2], "0");
            case "login":
                // Email matches ignoring case, but the password must match exactly.
                return account == null || !account[3].equals(request.get("password")) ? reply("0", "Wrong email or password", "0")
                        : reply("1", "Welcome " + account[1], "{\"id\":" + json(account[0]) + ",\"name\":" + json(account[1]) + ",\"email\":" + json(account[2]) + "}");
            case "suggest":
                suggestions.add(request.get("message"));
                return reply("1", "Thanks for your suggestion", "0");
            case "check_license":
                // Status is always 0, and data carries licenceCode as a JSON string, such as "-1".
                return reply("0", "Not licensed", json(licenceCode));
            case "dashboard":
            // dashboard falls through and returns the full song list.
            case "all_songs":
                return list(songs, 1, address);
            case "favourites":
                // Favourites 2,5 keep songs 2 and 5 but not 25; with no user the list is empty.
                return list(songs.filter(s -> user != null && Arrays.asList(user[4].split(",")).contains(s[0])), 1, address);
            case "albums":
                // Without an address only names are emitted, so distinct leaves one entry per
                // album; five songs on two albums give two.
                return list(songs, 3, null);
            case "artists":
                return list(songs, 2, null);
            case "playlists":
                // Public playlists are the rows whose owner column is empty.
                return list(playlists.stream().filter(p -> p[2].isEmpty()), 1, null);
            case "my_playlists":
                // The owner match here is case-sensitive, unlike find.
                return list(playlists.stream().filter(p -> user != null && p[2].equals(user[0])), 1, null);
            default:
                return reply("0", "Unknown method", "0");
        }
    }

    private String[] find(int column, String value) {
        // The first matching row wins; null when none matches.
        return users.stream().filter(user -> user[column].equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    private static String list(Stream<String[]> rows, int name, String address) {
        return reply("1", "", rows.map(row -> "{\"name\":" + json(row[name]) + (address == null ? "" : ",\"url\":" + json(address + row[4])) + "}")
                .distinct().collect(Collectors.joining(",", "[", "]")));
    }

    private static String reply(String status, String message, String data) {
        // Data is inserted raw, so callers pass ready JSON: 0, an object or an array.
        return "{\"status\":" + json(status) + ",\"message\":" + json(message) + ",\"data\":" + data + "}";
    }

    /**
     * Backslashes are escaped first, so those added before quotes are not doubled.
     */
    private static String json(String text) { return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
