package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had (see stubs/backend/README.md). It answers, on
 * 127.0.0.1, the requests that the app's DataManager and GBLinksManager build, from the files of
 * its data dir: the settings (only when newer than the app's copy), the section feeds page by
 * page, an item by id or by URL, and any other file (images, HTML, fonts) as it is.
 * Run it with {@code main [port] [dataDir]}, or in-process with {@link #start} and {@link #stop}.
 */
public final class Backend {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA_DIR = "stubs/backend/data";
    static final int PAGE_SIZE = 10;

    private static final String SECTIONS_PATH = "/sections/";
    private static final String ITEM_PATH = "/apiv3/getItem/";
    private static final String ITEM_BY_URL_PATH = "/apiv3/getItemByUrl/";

    private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

    static {
        String[] types = {
                "json", "application/json; charset=utf-8", "geojson", "application/json; charset=utf-8",
                "html", "text/html; charset=utf-8", "htm", "text/html; charset=utf-8",
                "css", "text/css; charset=utf-8", "js", "application/javascript; charset=utf-8",
                "txt", "text/plain; charset=utf-8", "xml", "application/xml", "kml", "application/vnd.google-earth.kml+xml",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "webp", "image/webp", "svg", "image/svg+xml",
                "ttf", "font/ttf", "otf", "font/otf", "woff", "font/woff", "woff2", "font/woff2",
                "mp3", "audio/mpeg", "mp4", "video/mp4", "m3u8", "application/vnd.apple.mpegurl"};
        for (int i = 0; i < types.length; i += 2) {
            CONTENT_TYPES.put(types[i], types[i + 1]);
        }
    }

    private final File mDataDir;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        start(port, dataDir);
        System.out.println("Backend: http://127.0.0.1:" + port + "/ serving " + dataDir.getCanonicalPath());
    }

    /**
     * Starts a server on 127.0.0.1:port answering from the files of dataDir.
     */
    public static Backend start(int port, File dataDir) throws IOException {
        return new Backend(port, dataDir);
    }

    private Backend(int port, File dataDir) throws IOException {
        mDataDir = dataDir.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.createContext(Submit.PATH, new Submit(mDataDir));
        mServer.createContext("/apiv3/couponing/", new Coupons(mDataDir));
        mServer.createContext("/userapi/", new Users(mDataDir));
        mServer.createContext("/apiv3/loyalty/", new Loyalty(mDataDir));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = send(exchange, 405, null, null);
            } else {
                status = route(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
        System.out.println("Backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    private int route(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = parseQuery(rawQuery);
        if (rawPath.equals("/settings.json")) {
            return settings(exchange, query);
        } else if (rawPath.startsWith(SECTIONS_PATH)) {
            return feedPage(exchange, decode(rawPath), query);
        } else if (rawPath.startsWith(ITEM_PATH)) {
            String[] parts = rawPath.substring(ITEM_PATH.length()).split("/", 2);
            Map<String, Object> item = parts.length == 2
                    ? findItem(decode(parts[0]), "id", decode(parts[1])) : null;
            return sendItem(exchange, item);
        } else if (rawPath.startsWith(ITEM_BY_URL_PATH)) {
            // The item's URL comes after the section id, encoded or not: the query of the request
            // belongs to it.
            String rest = rawPath.substring(ITEM_BY_URL_PATH.length()) + (rawQuery != null ? "?" + rawQuery : "");
            int slash = rest.indexOf('/');
            Map<String, Object> item = slash > 0
                    ? findItem(decode(rest.substring(0, slash)), "url", decode(rest.substring(slash + 1))) : null;
            return sendItem(exchange, item);
        }
        return staticFile(exchange, decode(rawPath));
    }

    /**
     * settings.json when its root "timestamp" is greater than the one sent (0 when none is), else
     * 304 Not Modified.
     */
    private int settings(HttpExchange exchange, Map<String, String> query) throws IOException {
        File file = new File(mDataDir, "settings.json");
        if (!file.isFile()) {
            return send(exchange, 404, null, null);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Object timestamp = ((Map<?, ?>) Json.parse(new String(bytes, StandardCharsets.UTF_8))).get("timestamp");
        double serverTimestamp = timestamp instanceof Number ? ((Number) timestamp).doubleValue() : 0;
        double appTimestamp;
        try {
            appTimestamp = Double.parseDouble(query.getOrDefault("timestamp", "0"));
        } catch (NumberFormatException e) {
            appTimestamp = 0;
        }
        if (serverTimestamp > appTimestamp) {
            return send(exchange, 200, CONTENT_TYPES.get("json"), bytes);
        }
        return send(exchange, 304, null, null);
    }

    /**
     * Page "page" (from 1) of data/sections/NAME.json, sorted by the item field "sort" ("-field":
     * descending), as {"items": [...], "nextPage": URL of the next page or null}.
     */
    private int feedPage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        File file = feedFile(path);
        if (file == null) {
            return send(exchange, 404, null, null);
        }
        List<Map<String, Object>> items = readItems(file);
        String sort = query.get("sort");
        if (sort != null && !sort.isEmpty()) {
            items.sort(itemOrder(sort));
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        String nextPage = null;
        if (to < items.size()) {
            nextPage = SECTIONS_PATH + file.getName() + "?page=" + (page + 1)
                    + (sort != null ? "&sort=" + URLEncoder.encode(sort, StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", new ArrayList<Object>(items.subList(from, to)));
        answer.put("nextPage", nextPage);
        return sendJson(exchange, answer);
    }

    private int sendItem(HttpExchange exchange, Map<String, Object> item) throws IOException {
        if (item == null) {
            return send(exchange, 404, null, null);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("item", item);
        return sendJson(exchange, answer);
    }

    /**
     * The first item whose field equals value in the feeds of the section (its contentSource and
     * those of its subsections, in settings.json); null when there is none.
     */
    private Map<String, Object> findItem(String sectionId, String field, String value) throws IOException {
        for (File feed : sectionFeeds(sectionId)) {
            for (Map<String, Object> item : readItems(feed)) {
                if (value.equals(String.valueOf(item.get(field)))) {
                    return item;
                }
            }
        }
        return null;
    }

    private List<File> sectionFeeds(String sectionId) throws IOException {
        List<File> feeds = new ArrayList<>();
        File settingsFile = new File(mDataDir, "settings.json");
        if (!settingsFile.isFile()) {
            return feeds;
        }
        Object settings = Json.parse(Files.readString(settingsFile.toPath()));
        Object section = child(child(child(settings, "gbsettings"), "sections"), sectionId);
        List<Object> sources = new ArrayList<>();
        sources.add(child(section, "contentSource"));
        Object subsections = child(section, "subsections");
        if (subsections instanceof List) {
            for (Object subsection : (List<?>) subsections) {
                sources.add(child(subsection, "contentSource"));
            }
        }
        for (Object source : sources) {
            Object request = child(source, "requestString");
            File feed = request instanceof String ? feedFile((String) request) : null;
            if (feed != null && !feeds.contains(feed)) {
                feeds.add(feed);
            }
        }
        return feeds;
    }

    /**
     * The file data/sections/NAME.json of a feed URL (relative or absolute, with or without a
     * query); null when the URL names no such file.
     */
    private File feedFile(String url) {
        int start = url.indexOf(SECTIONS_PATH);
        if (start < 0) {
            return null;
        }
        String name = url.substring(start + SECTIONS_PATH.length());
        int queryStart = name.indexOf('?');
        if (queryStart >= 0) {
            name = name.substring(0, queryStart);
        }
        if (!name.matches("[A-Za-z0-9_.-]+\\.json")) {
            return null;
        }
        File file = new File(mDataDir, "sections/" + name);
        return file.isFile() ? file : null;
    }

    /**
     * The "items" array of a feed file {"items": [...]}.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> readItems(File feed) throws IOException {
        Object items = child(Json.parse(Files.readString(feed.toPath())), "items");
        List<Map<String, Object>> list = new ArrayList<>();
        if (items instanceof List) {
            for (Object item : (List<?>) items) {
                if (item instanceof Map) {
                    list.add((Map<String, Object>) item);
                }
            }
        }
        return list;
    }

    /**
     * Numbers compare as numbers, other values as text; items without the field come last.
     */
    private static Comparator<Map<String, Object>> itemOrder(String sort) {
        boolean descending = sort.startsWith("-");
        String field = descending ? sort.substring(1) : sort;
        Comparator<Object> values = (a, b) -> a instanceof Number && b instanceof Number
                ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                : String.valueOf(a).compareTo(String.valueOf(b));
        if (descending) {
            values = values.reversed();
        }
        return Comparator.comparing((Map<String, Object> item) -> item.get(field),
                Comparator.nullsLast(values));
    }

    private int staticFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mDataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(mDataDir.getPath() + File.separator)) {
            return send(exchange, 404, null, null);
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return send(exchange, 200, CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"),
                Files.readAllBytes(file.toPath()));
    }

    private static Object child(Object node, String key) {
        return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }

    private static int sendJson(HttpExchange exchange, Object json) throws IOException {
        return send(exchange, 200, CONTENT_TYPES.get("json"), Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || status == 304) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * Percent-decoding of a path part; a '+' stays a '+'.
     */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
