package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server (see stubs/backend/README.md).
 * The one-to-one chat that the app's GBChatApiManager calls under /apiv3/chat/, for the user of
 * the "userId" parameter: the conversations, the messages of a thread, sending a message, and the
 * users the chat names. Users are those of data/sections/users.json; the messages start as those
 * of data/chat.json and are kept in memory for the run.
 */
final class Chat implements HttpHandler {

    static final String PATH = "/apiv3/chat/";

    private static final String SEED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final class Message {
        int id;
        String from;
        String to;
        String text;
        Date date;
    }

    private final File mDataDir;
    private List<Message> mMessages;

    Chat(File dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.handle(exchange, this::route, text -> Http.sendJson(exchange, 500, Http.error(text)));
    }

    private synchronized int route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        Map<String, String> params = Http.params(exchange);
        String userId = params.get("userId");
        if (userId == null || userId.isEmpty()) {
            return Http.sendJson(exchange, 401, Http.error("Sign in to chat."));
        }
        loadSeed();
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.length == 1 && path[0].equals("conversations") && !post) {
            return conversations(exchange, userId);
        } else if (path.length == 1 && path[0].equals("users") && !post) {
            return users(exchange, params.get("ids"));
        } else if (path.length == 2 && path[0].equals("messages")) {
            String other = Http.decode(path[1]);
            if (user(other) == null) {
                return Http.sendJson(exchange, 404, Http.error("No such user."));
            }
            return post ? send(exchange, userId, other, params.get("message")) : messages(exchange, userId, other);
        }
        return Http.sendJson(exchange, 404, Http.error("No such chat request."));
    }

    /**
     * One per user the user exchanged messages with, with the last message, the latest first.
     */
    private int conversations(HttpExchange exchange, String userId) throws IOException {
        Map<String, Message> last = new LinkedHashMap<>();
        for (Message message : mMessages) {
            String other = message.from.equals(userId) ? message.to : message.to.equals(userId) ? message.from : null;
            if (other != null && (!last.containsKey(other) || !last.get(other).date.after(message.date))) {
                last.put(other, message);
            }
        }
        List<Map.Entry<String, Message>> entries = new ArrayList<>(last.entrySet());
        entries.sort((a, b) -> b.getValue().date.compareTo(a.getValue().date));
        List<Object> conversations = new ArrayList<>();
        for (Map.Entry<String, Message> entry : entries) {
            Map<String, Object> conversation = new LinkedHashMap<>();
            conversation.put("user", userJson(entry.getKey()));
            conversation.put("lastMessage", json(entry.getValue()));
            conversations.add(conversation);
        }
        return Http.sendJson(exchange, 200, Http.object("conversations", conversations));
    }

    /**
     * The known users among the comma-separated ids.
     */
    private int users(HttpExchange exchange, String ids) throws IOException {
        List<Object> users = new ArrayList<>();
        for (String id : ids != null ? ids.split(",") : new String[0]) {
            if (user(id.trim()) != null) {
                users.add(userJson(id.trim()));
            }
        }
        return Http.sendJson(exchange, 200, Http.object("users", users));
    }

    private int messages(HttpExchange exchange, String userId, String other) throws IOException {
        List<Object> messages = new ArrayList<>();
        for (Message message : mMessages) {
            if ((message.from.equals(userId) && message.to.equals(other)) || (message.from.equals(other) && message.to.equals(userId))) {
                messages.add(json(message));
            }
        }
        return Http.sendJson(exchange, 200, Http.object("messages", messages));
    }

    private int send(HttpExchange exchange, String userId, String other, String text) throws IOException {
        if (text == null || text.trim().isEmpty()) {
            return Http.sendJson(exchange, 400, Http.error("The message is empty."));
        } else if (other.equals(userId)) {
            return Http.sendJson(exchange, 400, Http.error("You can't write to yourself."));
        }
        Message message = new Message();
        message.id = mMessages.size() + 1;
        message.from = userId;
        message.to = other;
        message.text = text;
        message.date = new Date();
        mMessages.add(message);
        System.out.println("Backend: chat message " + message.id + " from " + userId + " to " + other + ": " + text);
        return Http.sendJson(exchange, 200, Http.object("message", json(message)));
    }

    //==============================================================================================
    // Data
    //==============================================================================================

    private void loadSeed() throws IOException {
        if (mMessages != null) {
            return;
        }
        mMessages = new ArrayList<>();
        File file = new File(mDataDir, "chat.json");
        Object seed = file.isFile() ? Http.child(Json.parse(Files.readString(file.toPath())), "messages") : null;
        for (Object item : seed instanceof List ? (List<?>) seed : new ArrayList<>()) {
            Message message = new Message();
            message.id = mMessages.size() + 1;
            message.from = String.valueOf(Http.child(item, "from"));
            message.to = String.valueOf(Http.child(item, "to"));
            message.text = String.valueOf(Http.child(item, "message"));
            try {
                message.date = new SimpleDateFormat(SEED_DATE_FORMAT, Locale.ROOT).parse(String.valueOf(Http.child(item, "date")));
            } catch (ParseException e) {
                throw new IOException("Bad date in chat.json: " + Http.child(item, "date"));
            }
            mMessages.add(message);
        }
    }

    /**
     * The user item of data/sections/users.json of that id, null when there is none.
     */
    private Map<String, Object> user(String id) throws IOException {
        File feed = new File(mDataDir, "sections/users.json");
        if (feed.isFile()) {
            for (Map<String, Object> item : Http.readItems(feed)) {
                if (String.valueOf(item.get("id")).equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    private Map<String, Object> userJson(String id) throws IOException {
        Map<String, Object> user = user(id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", id);
        json.put("name", user != null ? user.get("title") : id);
        json.put("url_photo", user != null ? user.get("thumbnail") : null);
        return json;
    }

    private static Map<String, Object> json(Message message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", message.id);
        json.put("message", message.text);
        json.put("date", new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(message.date));
        json.put("exp", message.from);
        json.put("dest", message.to);
        return json;
    }
}
