package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The couponing API that the app's GBCouponingApiManager calls, under /apiv3/couponing/: the
 * coupons available to a user (a section's feed, page by page), a coupon's details, the user's
 * saved coupons, saving, redeeming (within the coupon's use limits) and the user's redeemed
 * coupons. Coupons are read from the feeds of data/sections/ on each request; saves and redeems
 * are kept in memory for the run, per user. Each coupon is answered with the user's state:
 * "nb_uses" and "customer_nb_uses" counting the redeems, "last_redeem_date", and the promo code
 * only once the user redeemed it. When data/couponing.json sets "addonEnabled" to false every
 * request answers 410.
 */
final class Coupons implements HttpHandler {

    private static final String PATH = "/apiv3/couponing/";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final File mDataDir;
    // Redeem times of each user, by user id then section id + "/" + coupon id
    private final Map<String, Map<String, List<Long>>> mRedeems = new HashMap<>();
    // Saved coupons of each user and their save time, by section id + "/" + coupon id
    private final Map<String, Map<String, Long>> mSaved = new HashMap<>();

    Coupons(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private int route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, String> params = Http.params(exchange);
        if (!addonEnabled()) {
            return Http.sendJson(exchange, 410, Http.error("The couponing add-on is off."));
        }
        String user = params.get("userId");
        boolean hasUser = user != null && !user.isEmpty();
        synchronized (this) {
            if (path.length == 2 && path[0].equals("sections") && method.equals("GET")) {
                return available(exchange, path[1], user, params);
            } else if (path.length == 3 && path[0].equals("coupon") && method.equals("GET")) {
                Map<String, Object> coupon = findCoupon(path[1], path[2]);
                return coupon == null ? Http.sendJson(exchange, 404, Http.error("No such coupon."))
                        : sendCoupon(exchange, userCoupon(coupon, path[1], user));
            } else if (!hasUser) {
                return Http.sendJson(exchange, 401, Http.error("Log in to use your coupons."));
            } else if (path.length == 2 && path[0].equals("saved") && method.equals("GET")) {
                return sendList(exchange, userList(mSaved.get(user), path[1], user), -1);
            } else if (path.length == 3 && path[0].equals("saved") && method.equals("POST")) {
                return save(exchange, path[1], path[2], user, "1".equals(params.get("saved")));
            } else if (path.length == 3 && path[0].equals("redeem") && method.equals("POST")) {
                return redeem(exchange, path[1], path[2], user);
            } else if (path.length == 2 && path[0].equals("history") && method.equals("GET")) {
                Map<String, Long> lastRedeems = new HashMap<>();
                for (Map.Entry<String, List<Long>> redeems : userRedeems(user).entrySet()) {
                    lastRedeems.put(redeems.getKey(), redeems.getValue().get(redeems.getValue().size() - 1));
                }
                return sendList(exchange, userList(lastRedeems, path[1], user), -1);
            }
        }
        return Http.sendJson(exchange, 404, Http.error("No such request."));
    }

    /**
     * Page "page" (from 1) of the coupons of data/sections/FEED that the user can still use in the
     * section "sectionId" (else the section of the feed): not over, with a use left; only those of one of the "categories" (comma separated) when given,
     * ordered by the item field "sort" ("-field": descending).
     */
    private int available(HttpExchange exchange, String feed, String user, Map<String, String> params) throws IOException {
        File file = new File(mDataDir, "sections/" + feed);
        if (!feed.matches("[A-Za-z0-9_.-]+\\.json") || !file.isFile()) {
            return Http.sendJson(exchange, 404, Http.error("No such feed."));
        }
        String section = params.containsKey("sectionId") ? params.get("sectionId") : sectionOfFeed(feed);
        List<String> categories = params.containsKey("categories") ? Arrays.asList(params.get("categories").split(",")) : null;
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> item : Http.readItems(file)) {
            Map<String, Object> coupon = userCoupon(item, section, user);
            if (!isOver(coupon) && usesLeft(coupon) && (categories == null || inCategories(coupon, categories))) {
                coupons.add(coupon);
            }
        }
        String sort = params.get("sort");
        if (sort != null && !sort.isEmpty()) {
            coupons.sort(Http.itemOrder(sort));
        }
        int page = Http.positive(params.getOrDefault("page", "1"), 1);
        int from = Math.min(coupons.size(), (page - 1) * Backend.PAGE_SIZE);
        int to = Math.min(coupons.size(), from + Backend.PAGE_SIZE);
        return sendList(exchange, new ArrayList<Object>(coupons.subList(from, to)), to < coupons.size() ? page + 1 : -1);
    }

    private int save(HttpExchange exchange, String section, String id, String user, boolean save) throws IOException {
        Map<String, Object> coupon = findCoupon(section, id);
        if (coupon == null) {
            return Http.sendJson(exchange, 404, Http.error("No such coupon."));
        }
        Map<String, Long> saved = mSaved.computeIfAbsent(user, k -> new LinkedHashMap<>());
        if (save) {
            saved.put(key(section, coupon), System.currentTimeMillis());
        } else {
            saved.remove(key(section, coupon));
        }
        return sendCoupon(exchange, userCoupon(coupon, section, user));
    }

    /**
     * One use of the coupon by the user, refused (409) when the coupon is not valid now or the
     * user or the coupon has no use left.
     */
    private int redeem(HttpExchange exchange, String section, String id, String user) throws IOException {
        Map<String, Object> coupon = findCoupon(section, id);
        if (coupon == null) {
            return Http.sendJson(exchange, 404, Http.error("No such coupon."));
        }
        Map<String, Object> state = userCoupon(coupon, section, user);
        Date start = date(state.get("validity_start"));
        if (isOver(state) || (start != null && start.after(new Date())) || !usesLeft(state)) {
            return Http.sendJson(exchange, 409, Http.error("This coupon can't be redeemed."));
        }
        userRedeems(user).computeIfAbsent(key(section, coupon), k -> new ArrayList<>()).add(System.currentTimeMillis());
        return sendCoupon(exchange, userCoupon(coupon, section, user));
    }

    /**
     * The coupons of the section named by the keys of times (section id + "/" + coupon id), the
     * latest time first.
     */
    private List<Object> userList(Map<String, Long> times, String section, String user) throws IOException {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(times != null ? times.entrySet() : new ArrayList<>());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Object> coupons = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            if (entry.getKey().startsWith(section + "/")) {
                Map<String, Object> coupon = findCoupon(section, entry.getKey().substring(section.length() + 1));
                if (coupon != null) {
                    coupons.add(userCoupon(coupon, section, user));
                }
            }
        }
        return coupons;
    }

    /**
     * A copy of the coupon with the redeems of the run and the state of the user (none without a
     * user): uses, last redeem date, and the promo code only for a user who redeemed it.
     */
    private Map<String, Object> userCoupon(Map<String, Object> item, String section, String user) {
        Map<String, Object> coupon = new LinkedHashMap<>(item);
        String key = key(section, item);
        long allRedeems = 0;
        for (Map<String, List<Long>> redeems : mRedeems.values()) {
            allRedeems += redeems.getOrDefault(key, new ArrayList<>()).size();
        }
        coupon.put("nb_uses", number(item.get("nb_uses")) + allRedeems);
        List<Long> redeems = user != null ? userRedeems(user).get(key) : null;
        coupon.put("customer_nb_uses", redeems != null ? redeems.size() : 0);
        if (redeems != null) {
            coupon.put("last_redeem_date", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(redeems.get(redeems.size() - 1))));
        } else {
            coupon.remove("last_redeem_date");
            coupon.remove("promo_code_label");
        }
        return coupon;
    }

    private Map<String, List<Long>> userRedeems(String user) {
        return mRedeems.computeIfAbsent(user, k -> new HashMap<>());
    }

    /**
     * Uses left for the user, as the app counts them: no limit when a maximum is 0 or less.
     */
    private static boolean usesLeft(Map<String, Object> coupon) {
        long global = number(coupon.get("max_uses_global"));
        long byUser = number(coupon.get("max_uses_by_user"));
        return (global <= 0 || number(coupon.get("nb_uses")) < global)
                && (byUser <= 0 || number(coupon.get("customer_nb_uses")) < byUser);
    }

    private static boolean isOver(Map<String, Object> coupon) {
        Date end = date(coupon.get("validity_end"));
        return end != null && end.before(new Date());
    }

    private static boolean inCategories(Map<String, Object> coupon, List<String> categories) {
        Object couponCategories = coupon.get("categories");
        if (couponCategories instanceof List) {
            for (Object category : (List<?>) couponCategories) {
                if (categories.contains(String.valueOf(category))) {
                    return true;
                }
            }
        }
        return false;
    }

    //==============================================================================================
    // Data
    //==============================================================================================

    private boolean addonEnabled() throws IOException {
        File file = new File(mDataDir, "couponing.json");
        return !file.isFile()
                || !Boolean.FALSE.equals(Http.child(Json.parse(Files.readString(file.toPath())), "addonEnabled"));
    }

    /**
     * The first coupon whose "id" (as text) is id in the feeds of the section: those its
     * contentSource and its subsections' name (data/sections/NAME.json).
     */
    private Map<String, Object> findCoupon(String section, String id) throws IOException {
        for (File feed : sectionFeeds(section)) {
            for (Map<String, Object> item : Http.readItems(feed)) {
                if (id.equals(String.valueOf(item.get("id")))) {
                    return item;
                }
            }
        }
        return null;
    }

    private List<File> sectionFeeds(String section) throws IOException {
        List<File> feeds = new ArrayList<>();
        Object node = Http.child(Http.child(Http.child(settings(), "gbsettings"), "sections"), section);
        List<Object> sources = new ArrayList<>();
        sources.add(Http.child(node, "contentSource"));
        if (Http.child(node, "subsections") instanceof List) {
            for (Object subsection : (List<?>) Http.child(node, "subsections")) {
                sources.add(Http.child(subsection, "contentSource"));
            }
        }
        for (Object source : sources) {
            String feed = feedName(Http.child(source, "requestString"));
            File file = feed != null ? new File(mDataDir, "sections/" + feed) : null;
            if (file != null && file.isFile() && !feeds.contains(file)) {
                feeds.add(file);
            }
        }
        return feeds;
    }

    /**
     * The first section of settings.json among whose feeds the feed is, the feed's name otherwise.
     */
    private String sectionOfFeed(String feed) throws IOException {
        Object sections = Http.child(Http.child(settings(), "gbsettings"), "sections");
        if (sections instanceof Map) {
            for (Object section : ((Map<?, ?>) sections).keySet()) {
                if (sectionFeeds(String.valueOf(section)).contains(new File(mDataDir, "sections/" + feed))) {
                    return String.valueOf(section);
                }
            }
        }
        return feed;
    }

    /**
     * NAME.json of a request string naming /sections/NAME.json; null otherwise.
     */
    private static String feedName(Object request) {
        if (!(request instanceof String) || !((String) request).contains("/sections/")) {
            return null;
        }
        String name = ((String) request).substring(((String) request).indexOf("/sections/") + "/sections/".length());
        return name.contains("?") ? name.substring(0, name.indexOf('?')) : name;
    }

    private Object settings() throws IOException {
        File file = new File(mDataDir, "settings.json");
        return file.isFile() ? Json.parse(Files.readString(file.toPath())) : null;
    }

    private static String key(String section, Map<String, Object> coupon) {
        return section + "/" + coupon.get("id");
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * A date "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when there is none.
     */
    private static Date date(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        for (String format : new String[]{DATE_FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse((String) value);
            } catch (ParseException e) {
                // Try the next format
            }
        }
        return null;
    }

    //==============================================================================================
    // HTTP
    //==============================================================================================

    private static int sendCoupon(HttpExchange exchange, Map<String, Object> coupon) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("coupon", coupon);
        return Http.sendJson(exchange, 200, answer);
    }

    private static int sendList(HttpExchange exchange, List<Object> coupons, int nextPage) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("coupons", coupons);
        answer.put("nextPage", nextPage);
        return Http.sendJson(exchange, 200, answer);
    }
}
