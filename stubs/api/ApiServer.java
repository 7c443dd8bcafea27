// Stand-in for the app's content API server (the PHP API/index.php?action=..., which can't be had here):
// a small but real server on this machine. It reads its rows from a data file of its own (data.txt beside it),
// filters them by the request's ids and mode, pages them by 10 with the total in Count, and searches titles.
// Run it alone: mvn -q compile exec:java -Dexec.mainClass=api.ApiServer [-Dexec.args="PORT"]
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer implements HttpHandler {

    // action, table of the data file, array of the answer, then the parameters it filters on (parameter=field)
    private static final String[][] ACTIONS = {
            {"Singer", "singer", "singers"},
            {"VideoSongsinger", "video", "VideoSongsinger", "singer=singer"},
            {"Actor", "actor", "Actor"},
            {"VideoSongsActor", "video", "VideoSongsActor", "actor=actor"},
            {"HotTabs", "hot", "HotTabs"},
            {"HotVideoSongs", "video", "HotVideoSongs", "hot=hot"},
            {"Movies", "movie", "Movies"},
            {"allVideos", "video", "allVideos"},
            {"VideoSearchAll", "video", "VideoSearch"},
            {"allWallpapers", "wallpaper", "allWallpapers"},
            {"AllWallCat", "wallcat", "AllWallCat"},
            {"AllCatWallpapers", "wallpaper", "AllCatWallpapers", "wallcat=wallcat"},
            {"AllShareCat", "sharecat", "AllShareCat", "mode=mode"},
            {"AllshareContents", "share", "AllshareContents", "sharecat=sharecat", "mode=mode"},
            {"StoryCat", "storycat", "StoryCat"},
            {"FullStory", "story", "FullStory", "story=story"},
            {"SingleStory", "story", "SingleStory", "story=id"},
    };

    private final List<Map<String, String>> rows = new ArrayList<>();

    public ApiServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("table", cells[0]);
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            rows.add(row);
        }
    }

    // the JSON answer to these parameters of API/index.php; null for an unknown action
    public String answer(Map<String, String> params) {
        String[] action = null;
        for (String[] a : ACTIONS) {
            if (a[0].equals(params.get("action"))) {
                action = a;
            }
        }
        if (action == null) {
            return null;
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean match = row.get("table").equals(action[1]);
            for (int i = 3; i < action.length && match; i++) {
                String[] filter = action[i].split("=");
                match = String.valueOf(params.get(filter[0])).equalsIgnoreCase(row.get(filter[1]));
            }
            if (match && params.containsKey("keywords")) {
                for (String word : params.get("keywords").toLowerCase().trim().split(" +")) {
                    match &= row.get("vid_title").toLowerCase().contains(word);
                }
            }
            if (match) {
                items.add(row);
            }
        }
        StringBuilder json = new StringBuilder("{");
        if (params.containsKey("page")) {
            json.append("\"Count\":\"").append(items.size()).append("\",");
            int from = Math.min(items.size(), (Integer.parseInt(params.get("page")) - 1) * 10);
            items = items.subList(from, Math.min(items.size(), from + 10));
        }
        json.append(quote(action[2])).append(":[");
        for (int i = 0; i < items.size(); i++) {
            json.append(i > 0 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : items.get(i).entrySet()) {
                if (!field.getKey().equals("table")) {
                    json.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                    separator = ",";
                }
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = exchange.getRequestURI().getPath().endsWith("API/index.php") ? answer(params) : null;
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // serves API/index.php under any base path, on localhost:port (0: a free port)
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ApiServer(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/api/data.txt"));
        System.out.println("API stand-in: http://localhost:" + port + "/bhojpuri/API/index.php?action=...");
    }
}
