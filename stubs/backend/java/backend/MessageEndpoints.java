package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The client API's endpoints for business and client messaging. "messages" holds user ↔ business
 * messages (sender 1 = the customer), "clientMessages" user ↔ user ones (from, to: uids),
 * "blocks" who blocked whom (uid, blocked). A message is newer than another when its id is higher.
 * A chat party arrives as "uid-Firstname" (postid, client); only the uid counts.
 */
class MessageEndpoints {

    static void register(final BackendServer server) {
        server.add("client/messagesBusinessesGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                // The newest message of each business the user talks with, newest thread first.
                Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
                for (JsonObject m : sorted(server.filter("messages", "uid", user.get("uid").getAsString()))) {
                    String business = m.get("business").getAsString();
                    latest.remove(business);
                    latest.put(business, m);
                }
                List<JsonObject> threads = new ArrayList<JsonObject>(latest.values());
                Collections.reverse(threads);
                JsonArray messages = new JsonArray();
                for (JsonObject m : threads) {
                    messages.add(businessMessageJson(server, m, user));
                }
                return BackendServer.ok("messages", messages);
            }
        });
        server.add("client/messagesFeedGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                if (businessJson(server, form.get("postid")) == null) {
                    return BackendServer.reply(404, "No such business");
                }
                JsonArray messages = new JsonArray();
                for (JsonObject m : sorted(server.filter("messages", "uid", user.get("uid").getAsString()))) {
                    if (m.get("business").getAsString().equals(form.get("postid"))) {
                        messages.add(businessMessageJson(server, m, user));
                    }
                }
                return BackendServer.ok("messages", messages);
            }
        });
        server.add("client/businessMessageAdd.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                if (businessJson(server, form.get("businesses")) == null) {
                    return BackendServer.reply(404, "No such business");
                }
                String text = form.get("message");
                if (text == null || text.trim().isEmpty()) {
                    return BackendServer.reply(400, "The message is empty");
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", server.nextId("messages"));
                m.add("uid", user.get("uid"));
                m.addProperty("business", Integer.parseInt(form.get("businesses")));
                m.addProperty("sender", 1);
                m.addProperty("message", text);
                m.addProperty("created", now());
                server.data.getAsJsonArray("messages").add(m);
                return BackendServer.reply(200, "Message sent");
            }
        });
        server.add("client/messagesClientGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                // The newest message with each other user, newest thread first.
                String uid = user.get("uid").getAsString();
                Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
                for (JsonObject m : sorted(server.data.getAsJsonArray("clientMessages"))) {
                    String from = m.get("from").getAsString();
                    String to = m.get("to").getAsString();
                    if (from.equals(uid) || to.equals(uid)) {
                        String other = from.equals(uid) ? to : from;
                        latest.remove(other);
                        latest.put(other, m);
                    }
                }
                List<JsonObject> threads = new ArrayList<JsonObject>(latest.values());
                Collections.reverse(threads);
                JsonArray messages = new JsonArray();
                for (JsonObject m : threads) {
                    messages.add(clientMessageJson(server, m, uid));
                }
                return BackendServer.ok("messages", messages);
            }
        });
        server.add("client/clientMessageAdd.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                // A new thread names the receiver by invite code; a chat by "uid-Firstname".
                String code = form.get("code");
                JsonObject receiver = code != null && !code.isEmpty()
                        ? server.find("users", "inviteCode", code) : party(server, form.get("client"));
                if (receiver == null) {
                    return BackendServer.reply(404, code != null && !code.isEmpty()
                            ? "No user has this invite code" : "No such user");
                }
                String uid = user.get("uid").getAsString();
                String to = receiver.get("uid").getAsString();
                if (to.equals(uid)) {
                    return BackendServer.reply(400, "You can't message yourself");
                }
                String text = form.get("message");
                if (text == null || text.trim().isEmpty()) {
                    return BackendServer.reply(400, "The message is empty");
                }
                if (blocked(server, uid, to) || blocked(server, to, uid)) {
                    return BackendServer.reply(403, "This conversation is blocked");
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", server.nextId("clientMessages"));
                m.addProperty("from", uid);
                m.addProperty("to", to);
                m.addProperty("message", text);
                m.addProperty("created", now());
                m.addProperty("isSeen", 0);
                server.data.getAsJsonArray("clientMessages").add(m);
                return BackendServer.reply(200, "Message sent");
            }
        });
        server.add("client/messagesClientFeedGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject other = party(server, form.get("postid"));
                if (other == null) {
                    return BackendServer.reply(404, "No such user");
                }
                String uid = user.get("uid").getAsString();
                JsonArray messages = new JsonArray();
                for (JsonObject m : conversation(server, uid, other.get("uid").getAsString())) {
                    messages.add(clientMessageJson(server, m, uid));
                }
                return BackendServer.ok("messages", messages);
            }
        });
        server.add("client/messageClientSeenUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject other = party(server, form.get("postid"));
                if (other == null) {
                    return BackendServer.reply(404, "No such user");
                }
                String uid = user.get("uid").getAsString();
                for (JsonObject m : conversation(server, uid, other.get("uid").getAsString())) {
                    if (m.get("to").getAsString().equals(uid)) {
                        m.addProperty("isSeen", 1);
                    }
                }
                return BackendServer.reply(200, "Seen");
            }
        });
        server.add("client/clientBlockedStatusGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject other = party(server, form.get("postid"));
                if (other == null) {
                    return BackendServer.reply(404, "No such user");
                }
                JsonObject reply = BackendServer.reply(200, "OK");
                reply.addProperty("status", blocked(server, user.get("uid").getAsString(),
                        other.get("uid").getAsString()) ? 1 : 0);
                return reply;
            }
        });
        server.add("client/clientBlockStatusUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                // Toggles: blocks the other user, or lifts the block if there is one.
                JsonObject other = party(server, form.get("postid"));
                if (other == null) {
                    return BackendServer.reply(404, "No such user");
                }
                String uid = user.get("uid").getAsString();
                String to = other.get("uid").getAsString();
                JsonArray blocks = server.data.getAsJsonArray("blocks");
                for (int i = 0; i < blocks.size(); i++) {
                    JsonObject b = blocks.get(i).getAsJsonObject();
                    if (b.get("uid").getAsString().equals(uid) && b.get("blocked").getAsString().equals(to)) {
                        blocks.remove(i);
                        return BackendServer.reply(200, "User unblocked");
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                b.addProperty("blocked", to);
                blocks.add(b);
                return BackendServer.reply(200, "User blocked");
            }
        });
        server.add("client/clientsNearbyGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                // Other users who share their location, nearest first, with their distance in km.
                if (!user.has("latitude")) {
                    return BackendServer.reply(400, "Your location is not known yet");
                }
                final Map<JsonObject, Double> distance = new LinkedHashMap<JsonObject, Double>();
                for (JsonElement e : server.data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (!u.get("uid").getAsString().equals(user.get("uid").getAsString())
                            && u.has("latitude") && u.get("isLocationShare").getAsInt() == 1) {
                        distance.put(u, km(user, u));
                    }
                }
                List<JsonObject> nearby = new ArrayList<JsonObject>(distance.keySet());
                Collections.sort(nearby, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(distance.get(a), distance.get(b));
                    }
                });
                JsonArray users = new JsonArray();
                for (JsonObject u : nearby) {
                    JsonObject client = clientJson(u);
                    client.addProperty("distance", String.format(Locale.US, "%.2f", distance.get(u)));
                    users.add(client);
                }
                return BackendServer.ok("users", users);
            }
        });
    }

    /** The section's objects in id order. */
    private static List<JsonObject> sorted(JsonArray section) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : section) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
            }
        });
        return list;
    }

    /** The messages between two users, oldest first. */
    private static List<JsonObject> conversation(BackendServer server, String a, String b) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : sorted(server.data.getAsJsonArray("clientMessages"))) {
            String from = m.get("from").getAsString();
            String to = m.get("to").getAsString();
            if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
                list.add(m);
            }
        }
        return list;
    }

    /** The user a "uid-Firstname" key names, or null. */
    private static JsonObject party(BackendServer server, String key) {
        return key == null ? null : server.find("users", "uid", key.split("-")[0]);
    }

    private static boolean blocked(BackendServer server, String uid, String other) {
        for (JsonElement e : server.filter("blocks", "uid", uid)) {
            if (e.getAsJsonObject().get("blocked").getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** id, name and logo of a merchant business or of the app's own business, or null. */
    private static JsonObject businessJson(BackendServer server, String id) {
        JsonObject found = server.find("businesses", "id", String.valueOf(id));
        JsonObject own = server.data.getAsJsonObject("business");
        if (found == null && own.get("id").getAsString().equals(id)) {
            found = own;
        }
        if (found == null) {
            return null;
        }
        JsonObject business = new JsonObject();
        business.add("id", found.get("id"));
        business.add("name", found.get("name"));
        business.addProperty("logo", found.has("logo") ? found.get("logo").getAsString() : "");
        return business;
    }

    private static JsonObject businessMessageJson(BackendServer server, JsonObject m, JsonObject user) {
        JsonObject json = new JsonObject();
        json.add("message", m.get("message"));
        json.add("created", m.get("created"));
        json.add("sender", m.get("sender"));
        json.add("business", businessJson(server, m.get("business").getAsString()));
        JsonObject customer = new JsonObject();
        customer.add("profileimg", user.get("profileimg"));
        json.add("customer", customer);
        return json;
    }

    private static JsonObject clientMessageJson(BackendServer server, JsonObject m, String uid) {
        JsonObject json = new JsonObject();
        json.add("id", m.get("id"));
        json.add("business", server.data.getAsJsonObject("business").get("id"));
        json.add("from", clientJson(server.find("users", "uid", m.get("from").getAsString())));
        json.add("receiver", clientJson(server.find("users", "uid", m.get("to").getAsString())));
        json.add("message", m.get("message"));
        json.addProperty("sender", m.get("from").getAsString().equals(uid) ? 1 : 0);
        json.addProperty("type", 1);
        json.add("isSeen", m.get("isSeen"));
        json.add("created", m.get("created"));
        return json;
    }

    /** A user as a chat party: the invite code is the username. */
    private static JsonObject clientJson(JsonObject u) {
        JsonObject client = new JsonObject();
        client.add("id", u.get("uid"));
        client.add("firstname", u.get("firstname"));
        client.add("lastname", u.get("lastname"));
        client.add("username", u.get("inviteCode"));
        client.add("profileimg", u.get("profileimg"));
        client.addProperty("distance", "0");
        client.add("isOnline", u.get("isOnline"));
        return client;
    }

    /** Great-circle distance between two users' stored locations in km. */
    private static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
