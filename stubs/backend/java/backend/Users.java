/*
 * Serves user requests under PATH from state held in memory. route is synchronized, so one request
 * at a time touches the accounts, sessions and photos. It picks a handler by HTTP method and the
 * first path segment. The session actions first look up the account for the token parameter in
 * mSessions, and those tokens come from openSession on login or sign-up. Delete removes the
 * account, every token mapped to it and the photos whose names start with its id. Search keeps the
 * matching accounts, sorts them by distance or by name, and returns one page.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The user API that the app's GBApiUserManager and DataManager.searchUsers call, under
 * /userapi/app/: accounts kept in memory for the run (seeded from the users of
 * data/sections/users.json), log-in with the password checked, sessions by token, sign-up,
 * login, profile and password changes, password reset, account deletion, the users' photos, and the
 * search of users by keywords, profile-field filters and distance, page by page. Social sign-in
 * can't be checked here, as the providers can't be reached: it is refused.
 */
final class Users implements HttpHandler {

    static final String PATH = "/userapi/app/";
    static final String SEED_PASSWORD = "password";
    static final String SEED_EMAIL_DOMAIN = "@news.example.com";

    private static final List<String> SESSION_ACTIONS = List.of("logout", "delete", "saveProfile", "updatePassword");
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private static final class Account {
        String id;
        String login;
        String email;
        String name;
        // Null for an account without a password
        String password;
        String location;
        String bio;
        String pictureUrl;
        String date;
        String url;
        Double latitude;
        Double longitude;
        boolean allowUsers = true;
        boolean authorized = true;
        // The profile fields: {field id: {"type", "value", "name"}}
        Map<String, Object> fields = new LinkedHashMap<>();
    }

    private final List<Account> mAccounts = new ArrayList<>();
    private final Map<String, Account> mSessions = new HashMap<>();
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mLastId;
    private int mLastPhoto;

    Users(File dataDir) throws IOException {
        File seed = new File(dataDir, "sections/users.json");
        if (seed.isFile()) {
            for (Map<String, Object> item : Http.readItems(seed)) {
                addSeed(item);
            }
        }
    }

    /**
     * A user of users.json becomes an account: login = the first word of its title in lower case
     * without accents, e-mail = login + SEED_EMAIL_DOMAIN, password SEED_PASSWORD.
     */
    private void addSeed(Map<?, ?> item) {
        Account account = new Account();
        account.id = String.valueOf(item.get("id"));
        account.name = string(item.get("title"));
        String first = account.name != null ? account.name.trim().split("\\s+")[0] : account.id;
        String login = Normalizer.normalize(first, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "");
        account.login = findAccount(login) == null ? login : login + account.id;
        account.email = account.login + SEED_EMAIL_DOMAIN;
        account.password = SEED_PASSWORD;
        account.location = string(item.get("location"));
        account.pictureUrl = string(item.get("thumbnail"));
        account.date = string(item.get("date"));
        account.url = string(item.get("url"));
        account.latitude = number(item.get("latitude"));
        account.longitude = number(item.get("longitude"));
        account.authorized = !Boolean.FALSE.equals(item.get("authorized"));
        Object fields = item.get("fields");
        if (fields instanceof Map) {
            for (Map.Entry<?, ?> field : ((Map<?, ?>) fields).entrySet()) {
                account.fields.put(String.valueOf(field.getKey()), field.getValue());
            }
        }
        mAccounts.add(account);
        try {
            mLastId = Math.max(mLastId, Integer.parseInt(account.id));
        } catch (NumberFormatException e) {
            // Ids that are not numbers take no part in the numbering of new accounts.
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        if (!rawPath.startsWith(PATH)) {
            return Http.sendJson(exchange, 404, Http.error("No such user API request."));
        }
        String[] path = rawPath.substring(PATH.length()).split("/");
        String action = path[0];
        Map<String, String> params = Http.params(exchange);
        boolean post = method.equals("POST");
        boolean get = method.equals("GET");
        if (get && action.equals("photo") && path.length == 2) {
            return photo(exchange, path[1]);
        } else if (get && action.equals("searchUsers") && path.length >= 2) {
            return search(exchange, path, params);
        } else if (get && action.equals("isAvailable")) {
            if (findAccount(params.get("login")) != null) {
                Map<String, Object> answer = Http.error("This e-mail address is already used.");
                answer.put("available", false);
                return Http.sendJson(exchange, 409, answer);
            }
            return Http.sendJson(exchange, 200, Http.object("available", true));
        } else if (post && action.equals("login")) {
            Account account = findAccount(params.get("login"));
            if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
                return Http.sendJson(exchange, 401, Http.error("Wrong login or password."));
            }
            return Http.sendJson(exchange, 200, openSession(account));
        } else if (post && action.equals("create")) {
            return create(exchange, params);
        } else if (post && action.equals("socialLogin")) {
            return Http.sendJson(exchange, 502,
                    Http.error("Social sign-in can't be checked here: the provider can't be reached."));
        } else if (post && action.equals("forgotPassword")) {
            return forgotPassword(exchange, params.get("email"));
        } else if ((get && action.equals("session")) || (post && SESSION_ACTIONS.contains(action))) {
            Account account = mSessions.get(params.get("token"));
            if (account == null) {
                return Http.sendJson(exchange, 401, Http.error("Your session has ended: please log in again."));
            }
            return sessionAction(exchange, action, account, params);
        }
        return Http.sendJson(exchange, 404, Http.error("No such user API request."));
    }

    private int sessionAction(HttpExchange exchange, String action, Account account, Map<String, String> params)
            throws IOException {
        switch (action) {
            case "logout":
                mSessions.remove(params.get("token"));
                return Http.sendJson(exchange, 200, new LinkedHashMap<>());
            case "delete":
                mAccounts.remove(account);
                mSessions.values().removeIf(a -> a == account);
                mPhotos.keySet().removeIf(name -> name.startsWith(account.id + "-"));
                return Http.sendJson(exchange, 200, new LinkedHashMap<>());
            case "saveProfile": {
                String login = params.get("login");
                if (login != null) {
                    Account other = findAccount(login);
                    if (other != null && other != account) {
                        return Http.sendJson(exchange, 409, Http.error("This login is already used."));
                    }
                    account.login = login;
                }
                if (params.containsKey("allowUsers")) {
                    account.allowUsers = "1".equals(params.get("allowUsers"));
                }
                if (params.containsKey("fields")) {
                    Map<?, ?> fields = parseObject(params.get("fields"));
                    if (fields == null) {
                        return Http.sendJson(exchange, 400, Http.error("The profile fields must be a JSON object."));
                    }
                    for (Map.Entry<?, ?> field : fields.entrySet()) {
                        account.fields.put(String.valueOf(field.getKey()), field.getValue());
                    }
                }
                if (params.containsKey("bio")) {
                    account.bio = string(params.get("bio"));
                }
                if (params.containsKey("location")) {
                    account.location = string(params.get("location"));
                }
                return Http.sendJson(exchange, 200, Http.object("user", privateUser(account)));
            }
            case "updatePassword": {
                String newPassword = params.get("newPassword");
                if (account.password != null && !account.password.equals(params.get("oldPassword"))) {
                    return Http.sendJson(exchange, 403, Http.error("The current password is wrong."));
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    return Http.sendJson(exchange, 400, Http.error("The new password is missing."));
                }
                account.password = newPassword;
                return Http.sendJson(exchange, 200, Http.object("user", privateUser(account)));
            }
            default:
                return Http.sendJson(exchange, 200, Http.object("user", privateUser(account)));
        }
    }

    /**
     * A new account, logged in: name, login and password are needed; the e-mail is the login when
     * it is one. Optional: fields (JSON object), bio, location, photo (base64 JPEG).
     */
    private int create(HttpExchange exchange, Map<String, String> params) throws IOException {
        String name = params.get("name");
        String login = params.get("login");
        String password = params.get("password");
        if (isEmpty(name) || isEmpty(login) || isEmpty(password)) {
            return Http.sendJson(exchange, 400, Http.error("Name, login and password are needed."));
        }
        if (findAccount(login) != null) {
            return Http.sendJson(exchange, 409, Http.error("This e-mail address is already used."));
        }
        Map<?, ?> fields = params.get("fields") != null ? parseObject(params.get("fields")) : new HashMap<>();
        if (fields == null) {
            return Http.sendJson(exchange, 400, Http.error("The profile fields must be a JSON object."));
        }
        byte[] photo = null;
        if (params.get("photo") != null) {
            try {
                photo = Base64.getDecoder().decode(params.get("photo"));
            } catch (IllegalArgumentException e) {
                return Http.sendJson(exchange, 400, Http.error("The photo must be in base64."));
            }
        }
        Account account = new Account();
        account.id = String.valueOf(++mLastId);
        account.name = name;
        account.login = login;
        account.email = login.contains("@") ? login : null;
        account.password = password;
        account.bio = params.get("bio");
        account.location = params.get("location");
        account.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            account.fields.put(String.valueOf(field.getKey()), field.getValue());
        }
        if (photo != null) {
            String file = account.id + "-" + (++mLastPhoto) + ".jpg";
            mPhotos.put(file, photo);
            account.pictureUrl = PATH + "photo/" + file;
        }
        mAccounts.add(account);
        return Http.sendJson(exchange, 200, openSession(account));
    }

    /**
     * Gives the account of this e-mail a new password, sent by mail (here: printed on stdout).
     */
    private int forgotPassword(HttpExchange exchange, String email) throws IOException {
        Account account = null;
        for (Account a : mAccounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                account = a;
            }
        }
        if (account == null) {
            return Http.sendJson(exchange, 404, Http.error("No account has this e-mail address."));
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(PASSWORD_CHARS.charAt(mRandom.nextInt(PASSWORD_CHARS.length())));
        }
        account.password = password.toString();
        System.out.println("Backend: mail to " + account.email + ": your new password is " + account.password);
        return Http.sendJson(exchange, 200,
                Http.object("message", "A new password has been sent to " + account.email + "."));
    }

    /**
     * searchUsers/WEBZINE/GEOLOC/PAGE/PER_PAGE/?keywords=...&filters=...: the users matching every
     * keyword (in their name, location, bio and field values) and every filter ({field id:
     * value}: a number must equal the field's value, a text be part of it), nearest to GEOLOC
     * ("lat,lon", may be empty or ",") first when it is given, else by name.
     */
    private int search(HttpExchange exchange, String[] path, Map<String, String> params) throws IOException {
        String webzine = path[1];
        double[] from = path.length > 2 ? geoloc(Http.decode(path[2])) : null;
        int page = path.length > 3 ? Http.positive(path[3], 1) : 1;
        int perPage = path.length > 4 ? Http.positive(path[4], 24) : 24;
        Map<?, ?> filters = null;
        if (!isEmpty(params.get("filters"))) {
            filters = parseObject(params.get("filters"));
            if (filters == null) {
                return Http.sendJson(exchange, 400, Http.error("The filters must be a JSON object."));
            }
        }
        String[] keywords = isEmpty(params.get("keywords")) ? new String[0]
                : params.get("keywords").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Account> found = new ArrayList<>();
        for (Account account : mAccounts) {
            if (matchesKeywords(account, keywords) && matchesFilters(account, filters)) {
                found.add(account);
            }
        }
        Comparator<Account> byName = Comparator.comparing(a -> a.name != null ? a.name.toLowerCase(Locale.ROOT) : "");
        if (from != null) {
            found.sort(Comparator.comparing((Account a) -> distance(from, a), Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(byName));
        } else {
            found.sort(byName);
        }
        int start = Math.min(found.size(), (page - 1) * perPage);
        int end = Math.min(found.size(), start + perPage);
        List<Object> items = new ArrayList<>();
        for (Account account : found.subList(start, end)) {
            items.add(publicUser(account));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", items);
        answer.put("nextPage", end < found.size()
                ? PATH + "searchUsers/" + webzine + "/[GEOLOC]/" + (page + 1) + "/" + perPage + "/" : null);
        return Http.sendJson(exchange, 200, answer);
    }

    private static boolean matchesKeywords(Account account, String[] keywords) {
        StringBuilder text = new StringBuilder();
        for (String value : new String[]{account.name, account.location, account.bio}) {
            if (value != null) {
                text.append(value).append('\n');
            }
        }
        for (Object field : account.fields.values()) {
            text.append(fieldValue(field)).append('\n');
        }
        String all = text.toString().toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (!all.contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A filter on a field the account has not filled compares with its own value of that name
     * (name, email, location, bio).
     */
    private static boolean matchesFilters(Account account, Map<?, ?> filters) {
        if (filters == null) {
            return true;
        }
        for (Map.Entry<?, ?> filter : filters.entrySet()) {
            String wanted = filter.getValue() == null ? "" : String.valueOf(filter.getValue()).trim();
            if (wanted.isEmpty()) {
                continue;
            }
            String id = String.valueOf(filter.getKey());
            String value;
            if (account.fields.containsKey(id)) {
                value = fieldValue(account.fields.get(id));
            } else {
                value = id.equals("name") ? account.name : id.equals("email") ? account.email
                        : id.equals("location") ? account.location : id.equals("bio") ? account.bio : null;
            }
            if (value == null) {
                return false;
            }
            boolean matches = wanted.matches("[0-9.]+") ? value.trim().equals(wanted)
                    : value.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    private static String fieldValue(Object field) {
        Object value = field instanceof Map ? ((Map<?, ?>) field).get("value") : field;
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Kilometres from the point to the account's place, null when it has none.
     */
    private static Double distance(double[] from, Account account) {
        if (account.latitude == null || account.longitude == null) {
            return null;
        }
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(account.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(account.longitude - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private int photo(HttpExchange exchange, String file) throws IOException {
        byte[] bytes = mPhotos.get(file);
        if (bytes == null) {
            return Http.sendJson(exchange, 404, null);
        }
        return Http.send(exchange, 200, "image/jpeg", bytes);
    }

    private Map<String, Object> openSession(Account account) {
        byte[] bytes = new byte[24];
        mRandom.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        mSessions.put(token, account);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("user", privateUser(account));
        return answer;
    }

    /**
     * The account as its owner sees it (GBAppApiUser).
     */
    private static Map<String, Object> privateUser(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("login", account.login);
        user.put("email", account.email);
        user.put("name", account.name);
        user.put("pictureUrl", account.pictureUrl);
        user.put("location", account.location);
        user.put("bio", account.bio);
        user.put("allowUsers", account.allowUsers);
        user.put("hasPassword", account.password != null);
        user.put("authorized", account.authorized);
        user.put("fields", account.fields);
        return user;
    }

    /**
     * The account as the other users see it: a search result item (GBUser).
     */
    private static Map<String, Object> publicUser(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("type", "user");
        user.put("title", account.name);
        user.put("date", account.date);
        user.put("url", account.url);
        user.put("pictureUrl", account.pictureUrl);
        user.put("location", account.location);
        user.put("bio", account.bio);
        // All of them: the app shows only those its profile settings don't make private.
        user.put("fields", account.fields);
        return user;
    }

    /**
     * The account whose login or e-mail is this one, case ignored; null when there is none.
     */
    private Account findAccount(String login) {
        if (isEmpty(login)) {
            return null;
        }
        for (Account account : mAccounts) {
            if (login.equalsIgnoreCase(account.login) || login.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * "lat,lon" as two numbers; null when either is missing.
     */
    private static double[] geoloc(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The JSON object of the text; null when the text is not one.
     */
    private static Map<?, ?> parseObject(String text) {
        try {
            Object value = Json.parse(text);
            return value instanceof Map ? (Map<?, ?>) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String string(Object value) {
        return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
    }

    private static Double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
