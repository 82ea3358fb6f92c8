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
 * The forms that the app's form sections (FormListClassicFragment) post under
 * /apiv3/form/SECTION_ID: the values of the fields, checked against the section's fields in
 * settings.json (every required one filled, no unknown field), kept in memory for the run and
 * printed on stdout.
 */
final class Forms implements HttpHandler {

    static final String PATH = "/apiv3/form/";

    private final File mDataDir;
    private final List<Map<String, Object>> mForms = new ArrayList<>();

    Forms(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        if (path.length != 1 || path[0].isEmpty()) {
            return Http.sendJson(exchange, 404, Http.error("No such form request."));
        } else if (!exchange.getRequestMethod().equals("POST")) {
            return Http.sendJson(exchange, 405, Http.error("Forms are posted."));
        }
        return submit(exchange, Http.decode(path[0]), Http.params(exchange));
    }

    /**
     * A filled form of the section: "fields", a JSON object {field id: value}, a value being a
     * text, a list of texts (check boxes) or an object (address parts).
     */
    private int submit(HttpExchange exchange, String sectionId, Map<String, String> params) throws IOException {
        Object section = section(sectionId);
        if (!(section instanceof Map) || !"GBModuleTypeForm".equals(Http.child(section, "type"))) {
            return Http.sendJson(exchange, 404, Http.error("No such form."));
        }
        Object values;
        try {
            values = params.get("fields") != null ? Json.parse(params.get("fields")) : null;
        } catch (RuntimeException e) {
            values = null;
        }
        if (!(values instanceof Map)) {
            return Http.sendJson(exchange, 400, Http.error("The fields must be a JSON object."));
        }
        Object fields = Http.child(section, "fields");
        for (Object id : ((Map<?, ?>) values).keySet()) {
            if (Http.child(fields, (String) id) == null) {
                return Http.sendJson(exchange, 400, Http.error("The form has no field " + id + "."));
            }
        }
        if (fields instanceof Map) {
            for (Map.Entry<?, ?> field : ((Map<?, ?>) fields).entrySet()) {
                // The app reads a flag as set only when it is "1"
                boolean required = "1".equals(String.valueOf(Http.child(field.getValue(), "required")));
                if (required && isEmpty(((Map<?, ?>) values).get(field.getKey()))) {
                    Object name = Http.child(field.getValue(), "placeholder");
                    return Http.sendJson(exchange, 400, Http.error("The field " + (name != null ? name : field.getKey())
                            + " is required."));
                }
            }
        }
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("id", mForms.size() + 1);
        form.put("sectionId", sectionId);
        form.put("fields", values);
        form.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        mForms.add(form);
        System.out.println("Backend: form " + form.get("id") + " of section " + sectionId + ": " + Json.write(values));
        return Http.sendJson(exchange, 200, Http.object("form", form));
    }

    private Object section(String sectionId) throws IOException {
        File file = new File(mDataDir, "settings.json");
        if (!file.isFile()) {
            return null;
        }
        return Http.child(Http.child(Http.child(Json.parse(Files.readString(file.toPath())), "gbsettings"), "sections"), sectionId);
    }

    /**
     * Null, blank text, an empty list, or an object whose values are all empty.
     */
    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        } else if (value instanceof List) {
            return ((List<?>) value).isEmpty();
        } else if (value instanceof Map) {
            for (Object part : ((Map<?, ?>) value).values()) {
                if (!isEmpty(part)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
