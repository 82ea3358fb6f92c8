package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The helpers that the handlers of the stand-in for the app's server share (see stubs/backend/README.md). */
final class Http {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /**
     * The answer of a handler to a request: the status sent.
     */
    interface Route {
        int answer(HttpExchange exchange) throws IOException;
    }

    /**
     * The answer to an error (its text) while answering: the status sent.
     */
    interface Failure {
        int answer(String error) throws IOException;
    }

    //==============================================================================================
    // Answers
    //==============================================================================================

    /**
     * Answers the exchange by route, or by failure when route fails; closes the exchange and
     * logs the request with the status sent.
     */
    static void handle(HttpExchange exchange, Route route, Failure failure) throws IOException {
        int status;
        try {
            status = route.answer(exchange);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = failure.answer(String.valueOf(e));
        } finally {
            exchange.close();
        }
        System.out.println("Backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    /**
     * The value as JSON; no body (nor Content-Type) when it is null.
     */
    static int sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        return send(exchange, status, json != null ? JSON_TYPE : null,
                json != null ? Json.write(json).getBytes(StandardCharsets.UTF_8) : null);
    }

    /**
     * The body with its Content-Type (none when null); no body when it is null or the status is 304.
     */
    static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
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

    static Map<String, Object> object(String key, Object value) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put(key, value);
        return object;
    }

    static Map<String, Object> error(String message) {
        return object("error", message);
    }

    //==============================================================================================
    // Requests
    //==============================================================================================

    /**
     * The query parameters, and for a POST those of its form-encoded body.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if (exchange.getRequestMethod().equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
        }
        return params;
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Percent-decoding of a path part; a '+' stays a '+'.
     */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * The number of the text, at least 1; defaultValue when the text is not a number.
     */
    static int positive(String text, int defaultValue) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    //==============================================================================================
    // Data
    //==============================================================================================

    static Object child(Object node, String key) {
        return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }

    /**
     * The "items" array of a feed file {"items": [...]}.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> readItems(File feed) throws IOException {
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
     * The order of the items by their field sort ("-field": descending): numbers compare as
     * numbers, other values as text; items without the field come last.
     */
    static Comparator<Map<String, Object>> itemOrder(String sort) {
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
}
