package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
                "mp3", "audio/mpeg", "wav", "audio/wav", "mp4", "video/mp4", "m3u8", "application/vnd.apple.mpegurl"};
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
        mServer.createContext(Forms.PATH, new Forms(mDataDir));
        mServer.createContext(Chat.PATH, new Chat(mDataDir));
        mServer.createContext("/apiv3/couponing/", new Coupons(mDataDir));
        mServer.createContext("/userapi/", new Users(mDataDir));
        mServer.createContext("/apiv3/loyalty/", new Loyalty(mDataDir));
        mServer.createContext(Newsletter.PATH, new Newsletter());
        Ads ads = new Ads(mDataDir);
        mServer.createContext(Ads.SETTINGS_PATH, ads);
        mServer.createContext(Ads.CLICK_PATH, ads);
        Articles articles = new Articles(mDataDir);
        mServer.createContext(Articles.COMMENTS_PATH, articles);
        mServer.createContext(Articles.SEARCH_PATH, articles);
        mServer.createContext(Live.PATH, new Live(mDataDir));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.send(exchange, 500, "text/plain; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8)));
    }

    private int route(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return Http.send(exchange, 405, null, null);
        }
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = Http.params(exchange);
        if (rawPath.equals("/settings.json")) {
            return settings(exchange, query);
        } else if (rawPath.startsWith(SECTIONS_PATH)) {
            return feedPage(exchange, Http.decode(rawPath), query);
        } else if (rawPath.startsWith(ITEM_PATH)) {
            String[] parts = rawPath.substring(ITEM_PATH.length()).split("/", 2);
            Map<String, Object> item = parts.length == 2
                    ? findItem(Http.decode(parts[0]), "id", Http.decode(parts[1])) : null;
            return sendItem(exchange, item);
        } else if (rawPath.startsWith(ITEM_BY_URL_PATH)) {
            // The item's URL comes after the section id, encoded or not: the query of the request
            // belongs to it.
            String rest = rawPath.substring(ITEM_BY_URL_PATH.length()) + (rawQuery != null ? "?" + rawQuery : "");
            int slash = rest.indexOf('/');
            Map<String, Object> item = slash > 0
                    ? findItem(Http.decode(rest.substring(0, slash)), "url", Http.decode(rest.substring(slash + 1)))
                    : null;
            return sendItem(exchange, item);
        }
        return staticFile(exchange, Http.decode(rawPath));
    }

    /**
     * settings.json when its root "timestamp" is greater than the one sent (0 when none is), else
     * 304 Not Modified.
     */
    private int settings(HttpExchange exchange, Map<String, String> query) throws IOException {
        File file = new File(mDataDir, "settings.json");
        if (!file.isFile()) {
            return Http.send(exchange, 404, null, null);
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
            return Http.send(exchange, 200, CONTENT_TYPES.get("json"), bytes);
        }
        return Http.send(exchange, 304, null, null);
    }

    /**
     * Page "page" (from 1) of data/sections/NAME.json, sorted by the item field "sort" ("-field":
     * descending), as {"items": [...], "nextPage": URL of the next page or null}.
     */
    private int feedPage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        File file = feedFile(path);
        if (file == null) {
            return Http.send(exchange, 404, null, null);
        }
        List<Map<String, Object>> items = Http.readItems(file);
        String sort = query.get("sort");
        if (sort != null && !sort.isEmpty()) {
            items.sort(Http.itemOrder(sort));
        }
        int page = Http.positive(query.getOrDefault("page", "1"), 1);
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
        return Http.sendJson(exchange, 200, answer);
    }

    private int sendItem(HttpExchange exchange, Map<String, Object> item) throws IOException {
        if (item == null) {
            return Http.send(exchange, 404, null, null);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("item", item);
        return Http.sendJson(exchange, 200, answer);
    }

    /**
     * The first item whose field equals value in the feeds of the section (its contentSource and
     * those of its subsections, in settings.json); null when there is none.
     */
    private Map<String, Object> findItem(String sectionId, String field, String value) throws IOException {
        for (File feed : sectionFeeds(sectionId)) {
            for (Map<String, Object> item : Http.readItems(feed)) {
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
        Object section = Http.child(Http.child(Http.child(settings, "gbsettings"), "sections"), sectionId);
        List<Object> sources = new ArrayList<>();
        sources.add(Http.child(section, "contentSource"));
        Object subsections = Http.child(section, "subsections");
        if (subsections instanceof List) {
            for (Object subsection : (List<?>) subsections) {
                sources.add(Http.child(subsection, "contentSource"));
            }
        }
        for (Object source : sources) {
            Object request = Http.child(source, "requestString");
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

    private int staticFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mDataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(mDataDir.getPath() + File.separator)) {
            return Http.send(exchange, 404, null, null);
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return Http.send(exchange, 200, CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"),
                Files.readAllBytes(file.toPath()));
    }
}
