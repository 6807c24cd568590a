// Stand-in for the app's own backend (not the real server): a JDK-only HTTP server that answers the methods the
// app posts to /api from the data files beside it. Its licence answer always refuses.
// Alone, from the project's root: java stubs/server/StubServer.java [port]  (8085, the app's default)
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

public class StubServer {

    /** users: id, name, email, password, favourite song ids; songs: id, title, artist, album, file;
     *  playlists: id, name, owner's user id (none: public). */
    private final List<String[]> users = read("users"), songs = read("songs"), playlists = read("playlists");
    public final List<String> suggestions = new ArrayList<>();
    /** The licence answer: "-1" not licensed, "-2" blocked; a refusal either way. */
    public String licenceCode = "-1";
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085).url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/api";
    }

    private static List<String[]> read(String name) {
        try {
            return Files.readAllLines(Paths.get("stubs/server", name + ".tsv")).stream().map(l -> l.split("\t", -1)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            request.put(field[0], URLDecoder.decode(field[1], UTF_8));
        }
        byte[] body = answer(request, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/songs/").getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(Map<String, String> request, String songs) {
        String[] user = find(0, request.get("user_id")), account = find(2, request.get("email"));
        switch (String.valueOf(request.get("method"))) {
            case "forgot_pass":
                return account == null ? reply("0", "No account uses this email", "0")
                        : reply("1", "A password reset link has been sent to " + account[2], "0");
            case "login":
                return account == null || !account[3].equals(request.get("password")) ? reply("0", "Wrong email or password", "0")
                        : reply("1", "Welcome " + account[1], "{\"id\":" + json(account[0]) + ",\"name\":" + json(account[1])
                        + ",\"email\":" + json(account[2]) + "}");
            case "suggest":
                suggestions.add(request.get("message"));
                return reply("1", "Thank you for your suggestion", "0");
            case "check_license":
                return reply("0", "This copy of the app is not licensed", json(licenceCode));
            case "dashboard":
                return songs(this.songs.stream().skip(Math.max(0, this.songs.size() - 5)), songs);
            case "all_songs":
                return songs(this.songs.stream(), songs);
            case "favourites":
                return songs(this.songs.stream().filter(s -> user != null && Arrays.asList(user[4].split(",")).contains(s[0])), songs);
            case "albums":
                return names(this.songs.stream().map(s -> s[3]));
            case "artists":
                return names(this.songs.stream().map(s -> s[2]));
            case "playlists":
                return names(playlists.stream().filter(p -> p[2].isEmpty()).map(p -> p[1]));
            case "my_playlists":
                return names(playlists.stream().filter(p -> user != null && p[2].equals(user[0])).map(p -> p[1]));
            default:
                return reply("0", "Unknown method", "0");
        }
    }

    private String[] find(int column, String value) {
        return users.stream().filter(user -> user[column].equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    private static String songs(Stream<String[]> songs, String address) {
        return reply("1", "", "[" + songs.map(s -> "{\"name\":" + json(s[1]) + ",\"url\":" + json(address + s[4]) + "}")
                .collect(Collectors.joining(",")) + "]");
    }

    private static String names(Stream<String> names) {
        return reply("1", "", "[" + names.distinct().map(name -> "{\"name\":" + json(name) + "}").collect(Collectors.joining(",")) + "]");
    }

    private static String reply(String status, String message, String data) {
        return "{\"status\":" + json(status) + ",\"message\":" + json(message) + ",\"data\":" + data + "}";
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
