/*
 * Accepts a POST to the submit path followed by one URL-encoded section id, which must be a key of
 * gbsettings.sections in settings.json; the file is read again on each request. An author is
 * required, plus either non-blank content or a base64 photo; otherwise the answer is 400. Each
 * valid submission gets the next sequential id and defaults its type to "article". It is kept in
 * memory, logged, and echoed back as JSON with a hasPhoto flag in place of the photo bytes.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The submissions that the app's submit screens (AbstractSubmitDetailActivity) post under
 * /apiv3/submit/SECTION_ID: a text, or a photo with a text, sent by an author for a section of
 * settings.json. They are checked, kept in memory for the run and printed on stdout.
 */
final class Submit implements HttpHandler {

    static final String PATH = "/apiv3/submit/";

    private static final class Submission {
        int id;
        String sectionId;
        String type;
        String author;
        String content;
        // Null for a submission without a photo
        byte[] photo;
        String date;
    }

    private final File mDataDir;
    private final List<Submission> mSubmissions = new ArrayList<>();

    Submit(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        if (path.length != 1 || path[0].isEmpty()) {
            return Http.sendJson(exchange, 404, Http.error("No such submit request."));
        } else if (!exchange.getRequestMethod().equals("POST")) {
            return Http.sendJson(exchange, 405, Http.error("Submissions are posted."));
        }
        return submit(exchange, URLDecoder.decode(path[0], StandardCharsets.UTF_8), Http.params(exchange));
    }

    /**
     * A new submission to the section: type, author, content, optional photo (base64 JPEG). The
     * author is needed, and a text or a photo.
     */
    private int submit(HttpExchange exchange, String sectionId, Map<String, String> params) throws IOException {
        if (!sectionExists(sectionId)) {
            return Http.sendJson(exchange, 404, Http.error("No such section."));
        }
        String author = params.get("author");
        String content = params.get("content");
        if (isEmpty(author)) {
            return Http.sendJson(exchange, 400, Http.error("Your e-mail address is needed."));
        }
        byte[] photo = null;
        if (!isEmpty(params.get("photo"))) {
            try {
                photo = Base64.getDecoder().decode(params.get("photo"));
            } catch (IllegalArgumentException e) {
                return Http.sendJson(exchange, 400, Http.error("The photo must be in base64."));
            }
        }
        if (isEmpty(content) && photo == null) {
            return Http.sendJson(exchange, 400, Http.error("There is nothing to send: write a text or add a photo."));
        }
        Submission submission = new Submission();
        submission.id = mSubmissions.size() + 1;
        submission.sectionId = sectionId;
        submission.type = isEmpty(params.get("type")) ? "article" : params.get("type");
        submission.author = author;
        submission.content = content != null ? content : "";
        submission.photo = photo;
        submission.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        mSubmissions.add(submission);
        System.out.println("Backend: submission " + submission.id + " to section " + sectionId + " by " + author
                + " (" + submission.type + ", " + submission.content.length() + " characters"
                + (photo != null ? ", photo of " + photo.length + " bytes" : "") + ")");

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("submission", json(submission));
        return Http.sendJson(exchange, 200, answer);
    }

    private static Map<String, Object> json(Submission submission) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", submission.id);
        json.put("sectionId", submission.sectionId);
        json.put("type", submission.type);
        json.put("author", submission.author);
        json.put("content", submission.content);
        json.put("hasPhoto", submission.photo != null);
        json.put("date", submission.date);
        return json;
    }

    private boolean sectionExists(String sectionId) throws IOException {
        File file = new File(mDataDir, "settings.json");
        if (!file.isFile()) {
            return false;
        }
        Object sections = Http.child(Http.child(Json.parse(Files.readString(file.toPath())), "gbsettings"), "sections");
        return sections instanceof Map && ((Map<?, ?>) sections).containsKey(sectionId);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
