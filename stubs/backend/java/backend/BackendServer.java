// Stand-in for the app's two backends (the client API of Utils/NewDoapAPI and the driver API of
// Utils/DoapApi), which can't be reached here: one small HTTP server on loopback, its state in memory,
// seeded from backend-data.json beside it, every answer computed from that state and the request.
// Client API under /client/ (form posts, "uid" + "hash" of a logged-in user, else responseCode 10),
// driver API under /driver/ (the session hash in the Authorization header).
// Start it alone: see the README.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** One endpoint: the form fields and the logged-in user (null where no login is needed) in, the reply out. */
    public interface Endpoint {
        JsonObject answer(Map<String, String> form, JsonObject user);
    }

    /** The whole state: the data file's sections (users, products, orders, ...), changed in place. */
    public JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> openEndpoints = new HashMap<String, Endpoint>();
    private final Map<String, String> overrides = new HashMap<String, String>();
    private HttpServer server;

    public BackendServer() {
        reset();
        openEndpoints.put("client/login.php", new Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return login(form);
            }
        });
        MenuEndpoints.register(this);
        CheckoutEndpoints.register(this);
        OrderEndpoints.register(this);
        MessageEndpoints.register(this);
        ProfileEndpoints.register(this);
    }

    /** Puts the state back to the data file's. */
    public synchronized void reset() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        overrides.clear();
    }

    /** For tests: answers this path (client or driver API) with this reply text, no login asked, until reset(). */
    public synchronized void override(String path, String reply) {
        overrides.put(path, reply);
    }

    /** Adds a client API endpoint that needs a logged-in uid and hash. */
    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String reply;
        int status = 200;
        if (overrides.containsKey(path)) {
            reply = overrides.get(path);
        } else if (path.startsWith("driver/")) {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            reply = DriverEndpoints.answer(this, exchange.getRequestMethod(), path, token,
                    readJson(form));
            if (reply == null) {
                status = 404;
                reply = "{}";
            }
        } else if (openEndpoints.containsKey(path)) {
            reply = openEndpoints.get(path).answer(form, null).toString();
        } else {
            JsonObject user = userBySession(form.get("uid"), form.get("hash"));
            if (user == null) {
                reply = reply(10, "Session expired").toString();
            } else if (endpoints.containsKey(path)) {
                reply = endpoints.get(path).answer(form, user).toString();
            } else {
                status = 404;
                reply = reply(404, "No such endpoint: " + path).toString();
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject login(Map<String, String> form) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(form.get("username"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                user.addProperty("hash", UUID.randomUUID().toString().replace("-", ""));
                JsonObject reply = reply(200, "Welcome");
                for (Map.Entry<String, JsonElement> field : user.entrySet()) {
                    if (!field.getKey().equals("password")) {
                        reply.add(field.getKey(), field.getValue());
                    }
                }
                return reply;
            }
        }
        return reply(401, "Wrong username or password");
    }

    /** The user whose uid and hash match a login, or null. */
    public JsonObject userBySession(String uid, String hash) {
        if (uid == null || hash == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("uid").getAsString().equals(uid) && user.has("hash")
                    && user.get("hash").getAsString().equals(hash)) {
                return user;
            }
        }
        return null;
    }

    /** A reply with its responseCode and responseMessage. */
    public static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", code);
        reply.addProperty("responseMessage", message);
        return reply;
    }

    /** A 200 reply that carries one value under the key. */
    public static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = reply(200, "OK");
        reply.add(key, value);
        return reply;
    }

    /** The section's first object whose key holds the value, or null. */
    public JsonObject find(String section, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(section)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The section's objects whose key holds the value. */
    public JsonArray filter(String section, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(section)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    /** One more than the section's highest "id". */
    public int nextId(String section) {
        int max = 0;
        for (JsonElement e : data.getAsJsonArray(section)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** A product's price after its deal: type 1 takes a percentage off, type 2 sets the price. */
    public static double unitPrice(JsonObject product) {
        double price = product.get("price").getAsDouble();
        if (product.get("dealID").getAsString().length() > 1) {
            JsonObject deal = product.getAsJsonObject("deal");
            double value = deal.get("value").getAsDouble();
            price = deal.get("type").getAsInt() == 1 ? price - price * value / 100.0 : value;
        }
        return price;
    }

    /** An order's line as the app reads it, its cost the quantity times the unit price. */
    public JsonObject lineJson(JsonObject line) {
        JsonObject product = find("products", "id", line.get("product").getAsString());
        JsonObject item = new JsonObject();
        item.addProperty("id", line.get("id").getAsInt());
        item.addProperty("quantity", line.get("quantity").getAsInt());
        item.addProperty("cost", line.get("quantity").getAsInt() * unitPrice(product));
        item.addProperty("currency", product.get("currency").getAsString());
        item.addProperty("addonID", line.get("addonID").getAsInt());
        item.add("product", product);
        return item;
    }

    /** The sum of an order's line costs. */
    public double orderCost(JsonObject order) {
        double cost = 0;
        for (JsonElement line : order.getAsJsonArray("items")) {
            cost += lineJson(line.getAsJsonObject()).get("cost").getAsDouble();
        }
        return cost;
    }

    /** An order's summary as the order lists read it, with its customer and cost. */
    public JsonObject orderJson(JsonObject order) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"id", "status", "type", "address", "street", "city", "schedule", "end"}) {
            summary.add(key, order.get(key));
        }
        summary.addProperty("currency", data.getAsJsonObject("business").get("currency").getAsString());
        summary.addProperty("cost", orderCost(order));
        JsonObject user = find("users", "uid", order.get("uid").getAsString());
        JsonObject customer = new JsonObject();
        customer.add("firstname", user.get("firstname"));
        customer.add("lastname", user.get("lastname"));
        summary.add("customer", customer);
        return summary;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (body.startsWith("{")) {
            form.put("", body);
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject readJson(Map<String, String> form) {
        return form.containsKey("") ? new Gson().fromJson(form.get(""), JsonObject.class) : null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer().start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + backend.getPort() + "/client/ and /driver/");
    }
}
