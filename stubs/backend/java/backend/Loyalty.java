package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The loyalty API that the app's LoyaltyManager calls, under /apiv3/loyalty/: the user's punch
 * card, punches (checked against the card's validation type), the gift granted when a punch fills
 * the card, the user's gifts and their redeeming (once). The card (limit, reward, validation) is
 * read from data/loyalty.json on each request; punches and gifts are kept in memory for the run,
 * per card and user. When the data file sets "addonEnabled" to false every request answers 410.
 */
final class Loyalty implements HttpHandler {

    private static final String PATH = "/apiv3/loyalty/";
    private static final String GIFTS = "gifts";

    private final File mDataFile;
    // Punches of the current round, by card id and user id
    private final Map<String, Integer> mPunches = new HashMap<>();
    // Gifts won, by user id, the first won first
    private final Map<String, List<Map<String, Object>>> mGifts = new HashMap<>();
    private int mLastGiftId;

    Loyalty(File dataDir) {
        mDataFile = new File(dataDir, "loyalty.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, message(text)));
    }

    private int route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, String> params = Http.params(exchange);
        Map<String, Object> data = readData();
        if (!Boolean.TRUE.equals(data.getOrDefault("addonEnabled", Boolean.TRUE))) {
            return Http.sendJson(exchange, 410, message("The loyalty add-on is off."));
        }
        String user = params.get("userId");
        if (user == null || user.isEmpty()) {
            return Http.sendJson(exchange, 401, message("Log in to use your loyalty card."));
        }
        synchronized (this) {
            if (path.length == 1 && path[0].equals("punchcard") && method.equals("GET")) {
                return punchCard(exchange, data, user);
            } else if (path.length == 1 && path[0].equals("punch") && method.equals("POST")) {
                return punch(exchange, data, user, params);
            } else if (path.length == 1 && path[0].equals(GIFTS) && method.equals("GET")) {
                List<Object> gifts = new ArrayList<>(userGifts(user));
                Collections.reverse(gifts);
                return Http.sendJson(exchange, 200, Http.object(GIFTS, gifts));
            } else if (path.length == 2 && path[0].equals(GIFTS) && method.equals("GET")) {
                Map<String, Object> gift = findGift(user, path[1]);
                return gift != null ? Http.sendJson(exchange, 200, Http.object("gift", gift))
                        : Http.sendJson(exchange, 404, message("This gift does not exist."));
            } else if (path.length == 3 && path[0].equals(GIFTS) && path[2].equals("redeem") && method.equals("POST")) {
                return redeem(exchange, user, path[1]);
            }
        }
        return Http.sendJson(exchange, method.equals("GET") || method.equals("POST") ? 404 : 405, null);
    }

    /**
     * The user's card: its punches of the current round, its limit and its reward.
     */
    private int punchCard(HttpExchange exchange, Map<String, Object> data, String user) throws IOException {
        Map<String, Object> card = card(data);
        if (card == null) {
            return Http.sendJson(exchange, 404, message("No punch card is available."));
        }
        return Http.sendJson(exchange, 200, cardAnswer(card, mPunches.getOrDefault(punchKey(card, user), 0)));
    }

    /**
     * One punch, proven as the card's validation type asks: the QR code text (http or https
     * alike, case ignored) or the manual check-in code; social sharing needs no proof and
     * automatic check-ins are not asked by the app. The punch that fills the card grants a gift
     * and starts a new round: the answer shows the full card with the gift.
     */
    private int punch(HttpExchange exchange, Map<String, Object> data, String user, Map<String, String> params) throws IOException {
        Map<String, Object> card = card(data);
        if (card == null) {
            return Http.sendJson(exchange, 404, message("No punch card is available."));
        }
        String type = String.valueOf(card.get("validation_type"));
        if (!type.equalsIgnoreCase(params.get("validationType"))) {
            return Http.sendJson(exchange, 409, message("This punch card has changed. Reload it and try again."));
        }
        String code = params.get("code");
        boolean proven;
        switch (type.toLowerCase(Locale.ROOT)) {
            case "qrcode":
                proven = code != null && withoutProtocol(code).equalsIgnoreCase(withoutProtocol(String.valueOf(card.get("qrcode_validation_url"))));
                break;
            case "manual_checkin":
                proven = code != null && code.trim().equals(String.valueOf(card.get("manual_checkin_code")));
                break;
            case "social_sharing":
                proven = true;
                break;
            default:
                return Http.sendJson(exchange, 403, message("This card is punched automatically."));
        }
        if (!proven) {
            return Http.sendJson(exchange, 403, message("This code is not valid."));
        }
        String key = punchKey(card, user);
        int punches = mPunches.getOrDefault(key, 0) + 1;
        int limit = limit(card);
        Map<String, Object> answer = cardAnswer(card, Math.min(punches, limit));
        if (punches >= limit) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", ++mLastGiftId);
            gift.put("reward", card.get("reward"));
            gift.put("won_on", now());
            userGifts(user).add(gift);
            answer.put("gift", gift);
            punches = 0;
        }
        mPunches.put(key, punches);
        return Http.sendJson(exchange, 200, answer);
    }

    /**
     * Redeems a gift of the user, once: it keeps its redeem date and stays in the user's gifts.
     */
    private int redeem(HttpExchange exchange, String user, String giftId) throws IOException {
        Map<String, Object> gift = findGift(user, giftId);
        if (gift == null) {
            return Http.sendJson(exchange, 404, message("This gift does not exist."));
        }
        if (gift.get("redeemed_on") != null) {
            return Http.sendJson(exchange, 409, message("This gift has already been redeemed."));
        }
        gift.put("redeemed_on", now());
        return Http.sendJson(exchange, 200, Http.object("gift", gift));
    }

    private Map<String, Object> cardAnswer(Map<String, Object> card, int punches) {
        Map<String, Object> reward = new LinkedHashMap<>();
        for (String key : new String[] {"reward", "validation_type", "qrcode_validation_url", "social_sharing_url", "social_sharing_title"}) {
            if (card.get(key) != null) {
                reward.put(key, card.get(key));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("punches", punches);
        answer.put("punches_limit", limit(card));
        answer.put("reward", reward);
        return answer;
    }

    private List<Map<String, Object>> userGifts(String user) {
        return mGifts.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private Map<String, Object> findGift(String user, String giftId) {
        for (Map<String, Object> gift : userGifts(user)) {
            if (String.valueOf(gift.get("id")).equals(giftId)) {
                return gift;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readData() throws IOException {
        if (!mDataFile.isFile()) {
            return new HashMap<>();
        }
        Object data = Json.parse(Files.readString(mDataFile.toPath()));
        return data instanceof Map ? (Map<String, Object>) data : new HashMap<>();
    }

    /**
     * The card of the data file, null when it has none or its limit is not positive.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> card(Map<String, Object> data) {
        Object card = data.get("card");
        return card instanceof Map && limit((Map<String, Object>) card) > 0 ? (Map<String, Object>) card : null;
    }

    private static int limit(Map<String, Object> card) {
        Object limit = card.get("punches_limit");
        return limit instanceof Number ? ((Number) limit).intValue() : 0;
    }

    private static String punchKey(Map<String, Object> card, String user) {
        return card.get("id") + "/" + user;
    }

    private static String withoutProtocol(String url) {
        return url.replaceFirst("^[hH][tT][tT][pP][sS]?://", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Map<String, Object> message(String text) {
        return Http.object("message", text);
    }
}
