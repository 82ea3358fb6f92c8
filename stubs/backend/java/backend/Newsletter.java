/*
 * Checks the email parameter of a GET to exactly the sign-up path against a loose address pattern,
 * and answers 400 when it does not match. Otherwise it stores the lowercased address and answers
 * alreadyRegistered "0" the first time and "1" on any repeat.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The newsletter sign-up that the app's newsletter widget (GBWidgetNewsletterClassicIndicator)
 * sends: GET /apiv3/newsletter/savemail/?email=E. The addresses are checked and kept in memory
 * for the run (case ignored), and printed on stdout.
 */
final class Newsletter implements HttpHandler {

    static final String PATH = "/apiv3/newsletter/savemail/";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private final Set<String> mEmails = new LinkedHashSet<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getRawPath().equals(PATH)) {
            return Http.sendJson(exchange, 404, Http.error("No such newsletter request."));
        } else if (!exchange.getRequestMethod().equals("GET")) {
            return Http.sendJson(exchange, 405, Http.error("The sign-up is a GET."));
        }
        String email = Http.params(exchange).get("email");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (email == null || !EMAIL.matcher(email).matches()) {
            answer.put("stat", "error");
            answer.put("error", "Invalid e-mail address.");
            return Http.sendJson(exchange, 400, answer);
        }
        boolean added = mEmails.add(email.toLowerCase(Locale.ROOT));
        if (added) {
            System.out.println("Backend: newsletter sign-up of " + email);
        }
        answer.put("stat", "ok");
        answer.put("alreadyRegistered", added ? "0" : "1");
        return Http.sendJson(exchange, 200, answer);
    }
}
