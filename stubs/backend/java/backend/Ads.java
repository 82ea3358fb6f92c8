package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The house ads of data/ads/campaigns.json ({"campains": {ID: campaign}}), which the app's
 * InternalHandler asks for: GET /apiv3/getAdSettings?platform=P answers, on one line, the
 * campaigns that run on platform P (those whose "platforms" list names it, or that have no such
 * list). GET /apiv3/adClick/ID, the tracking link of the creatives of campaign ID, counts a tap
 * on one of them and answers {"clicks": count of the run}.
 */
final class Ads implements HttpHandler {

    static final String SETTINGS_PATH = "/apiv3/getAdSettings";
    static final String CLICK_PATH = "/apiv3/adClick/";

    private final File mDataDir;
    private final Map<String, Integer> mClicks = new HashMap<>();

    Ads(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            return Http.sendJson(exchange, 405, Http.error("Ads are asked with GET."));
        }
        String path = exchange.getRequestURI().getRawPath();
        if (path.equals(SETTINGS_PATH)) {
            return adSettings(exchange, Http.params(exchange).get("platform"));
        } else if (path.startsWith(CLICK_PATH) && path.length() > CLICK_PATH.length()) {
            String campaignId = Http.decode(path.substring(CLICK_PATH.length()));
            int clicks = mClicks.merge(campaignId, 1, Integer::sum);
            System.out.println("Backend: ad of campaign " + campaignId + " tapped (" + clicks + ")");
            return Http.sendJson(exchange, 200, Http.object("clicks", clicks));
        }
        return Http.sendJson(exchange, 404, Http.error("No such ads request."));
    }

    private int adSettings(HttpExchange exchange, String platform) throws IOException {
        if (platform == null || platform.isEmpty()) {
            return Http.sendJson(exchange, 400, Http.error("The platform is missing."));
        }
        File file = new File(mDataDir, "ads/campaigns.json");
        Map<String, Object> running = new LinkedHashMap<>();
        if (file.isFile()) {
            Object campaigns = Http.child(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), "campains");
            if (campaigns instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) campaigns).entrySet()) {
                    Object platforms = Http.child(entry.getValue(), "platforms");
                    if (!(platforms instanceof List) || ((List<?>) platforms).contains(platform)) {
                        running.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
            }
        }
        return Http.sendJson(exchange, 200, Http.object("campains", running));
    }
}
