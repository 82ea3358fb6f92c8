package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The comments of the items, which the app reads from an item's "commentsUrl" and posts to its
 * "commentsPostUrl" (a GET whose query carries the name, e-mail and text), under
 * /apiv3/comments/SECTION_ID/ITEM_ID; and the search of the search section, under /apiv3/search,
 * through the items of every section's feeds. The seed comments are those of
 * data/articles/comments.json ({"SECTION_ID/ITEM_ID": [comment, ...]}); posted ones are kept in memory for
 * the run.
 */
final class Articles implements HttpHandler {

    static final String COMMENTS_PATH = "/apiv3/comments/";
    static final String SEARCH_PATH = "/apiv3/search";

    // The kinds of items that a search result's detail screen shows
    private static final List<String> SEARCHED_TYPES = List.of("article", "video", "sound", "photo", "event", "maps");

    private final File mDataDir;
    // Comments posted in this run, by "SECTION_ID/ITEM_ID"
    private final Map<String, List<Map<String, Object>>> mPosted = new LinkedHashMap<>();

    Articles(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return Http.sendJson(exchange, 405, Http.error("Only GET is answered."));
        }
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = Http.params(exchange);
        if (path.equals(SEARCH_PATH)) {
            return search(exchange, params.getOrDefault("keywords", ""));
        }
        String[] parts = path.startsWith(COMMENTS_PATH) ? path.substring(COMMENTS_PATH.length()).split("/") : new String[0];
        if (parts.length == 2) {
            return comments(exchange, Http.decode(parts[0]) + "/" + Http.decode(parts[1]));
        } else if (parts.length == 3 && parts[2].equals("post")) {
            return post(exchange, Http.decode(parts[0]) + "/" + Http.decode(parts[1]), params);
        }
        return Http.sendJson(exchange, 404, Http.error("No such request."));
    }

    /**
     * {"comments": [...]}: the seed comments of the item, then those posted in this run.
     */
    private int comments(HttpExchange exchange, String key) throws IOException {
        List<Object> comments = new ArrayList<>();
        File seed = new File(mDataDir, "articles/comments.json");
        if (seed.isFile()) {
            Object seeded = Http.child(Json.parse(Files.readString(seed.toPath())), key);
            if (seeded instanceof List) {
                comments.addAll((List<?>) seeded);
            }
        }
        comments.addAll(mPosted.getOrDefault(key, new ArrayList<>()));
        return Http.sendJson(exchange, 200, Http.object("comments", comments));
    }

    /**
     * A new comment of the item: name, email and content are needed. {"stat": "ok"}, or 400 with
     * {"stat": "fail", "error": ...}.
     */
    private int post(HttpExchange exchange, String key, Map<String, String> params) throws IOException {
        String name = params.get("name");
        String email = params.get("email");
        String content = params.get("content");
        if (isEmpty(name) || isEmpty(email) || !email.contains("@") || isEmpty(content)) {
            Map<String, Object> answer = Http.object("stat", "fail");
            answer.put("error", "A name, an e-mail address and a text are needed.");
            return Http.sendJson(exchange, 400, answer);
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("author", name.trim());
        comment.put("content", content);
        comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        mPosted.computeIfAbsent(key, k -> new ArrayList<>()).add(comment);
        System.out.println("Backend: comment on " + key + " by " + name.trim() + " <" + email + ">");
        return Http.sendJson(exchange, 200, Http.object("stat", "ok"));
    }

    /**
     * {"items": [...], "nextPage": null}: the items of the feeds of every section of settings.json
     * whose title or content holds every word of the keywords (case ignored), each once, with
     * "sectionId" set to the section it was found in when it has none. Only articles, videos,
     * sounds, photos, events and places are searched. No keywords: no items.
     */
    @SuppressWarnings("unchecked")
    private int search(HttpExchange exchange, String keywords) throws IOException {
        String[] words = keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Object> results = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        File settingsFile = new File(mDataDir, "settings.json");
        Object sections = settingsFile.isFile()
                ? Http.child(Http.child(Json.parse(Files.readString(settingsFile.toPath())), "gbsettings"), "sections") : null;
        if (!keywords.trim().isEmpty() && sections instanceof Map) {
            for (Map.Entry<String, Object> section : ((Map<String, Object>) sections).entrySet()) {
                for (File feed : feeds(section.getValue())) {
                    for (Map<String, Object> item : Http.readItems(feed)) {
                        String text = (item.get("title") + " " + item.get("content")).toLowerCase(Locale.ROOT);
                        String id = item.get("type") + "/" + item.get("id");
                        if (SEARCHED_TYPES.contains(String.valueOf(item.get("type"))) && matches(text, words) && !seen.contains(id)) {
                            seen.add(id);
                            Map<String, Object> result = new LinkedHashMap<>(item);
                            result.putIfAbsent("sectionId", section.getKey());
                            results.add(result);
                        }
                    }
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", results);
        answer.put("nextPage", null);
        return Http.sendJson(exchange, 200, answer);
    }

    private static boolean matches(String text, String[] words) {
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The feed files (data/sections/NAME.json) of a section and of its subsections.
     */
    private List<File> feeds(Object section) {
        List<Object> sources = new ArrayList<>();
        sources.add(Http.child(section, "contentSource"));
        Object subsections = Http.child(section, "subsections");
        if (subsections instanceof List) {
            for (Object subsection : (List<?>) subsections) {
                sources.add(Http.child(subsection, "contentSource"));
            }
        }
        List<File> files = new ArrayList<>();
        for (Object source : sources) {
            Object request = Http.child(source, "requestString");
            int start = request instanceof String ? ((String) request).indexOf("/sections/") : -1;
            if (start >= 0) {
                String name = ((String) request).substring(start + "/sections/".length()).split("\\?")[0];
                File file = new File(mDataDir, "sections/" + name);
                if (name.matches("[A-Za-z0-9_.-]+\\.json") && file.isFile() && !files.contains(file)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
