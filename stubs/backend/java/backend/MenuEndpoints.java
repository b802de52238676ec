package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The client API's endpoints for the home screen: menu, cart lines, news, businesses and the
 * driver's pending orders. An order is a cart (status -1) until it is finalized.
 */
class MenuEndpoints {

    static void register(final BackendServer server) {
        server.add("client/categoriesGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("products", server.filter("products", "business", form.get("business")));
            }
        });
        server.add("client/blogPostsGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray posts = new JsonArray();
                for (JsonElement e : server.filter("posts", "business", form.get("business"))) {
                    JsonObject post = e.getAsJsonObject().deepCopy();
                    JsonObject business = new JsonObject();
                    business.add("timezone", server.data.getAsJsonObject("business").get("timezone"));
                    post.add("business", business);
                    posts.add(post);
                }
                return BackendServer.ok("posts", posts);
            }
        });
        server.add("client/merchantBusinessesGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("businesses", server.data.getAsJsonArray("businesses"));
            }
        });
        server.add("client/orderAdd.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject order = new JsonObject();
                order.addProperty("id", server.nextId("orders"));
                order.add("uid", user.get("uid"));
                order.addProperty("business", Integer.parseInt(form.get("business")));
                order.addProperty("status", -1);
                order.addProperty("type", 1);
                for (String key : new String[]{"address", "street", "city", "schedule", "end", "notes"}) {
                    order.addProperty(key, "");
                }
                order.add("items", new JsonArray());
                server.data.getAsJsonArray("orders").add(order);
                JsonObject reply = BackendServer.reply(200, "Order created");
                reply.add("id", order.get("id"));
                return reply;
            }
        });
        server.add("client/orderProductAdd.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject order = cart(server, user, form.get("orderid"));
                if (order == null) {
                    return BackendServer.reply(404, "No such cart");
                }
                if (server.find("products", "id", form.get("postid")) == null) {
                    return BackendServer.reply(404, "No such product");
                }
                int quantity = Integer.parseInt(form.get("quantity"));
                if (quantity < 1) {
                    return BackendServer.reply(400, "Quantity must be at least 1");
                }
                JsonObject line = null;
                for (JsonElement e : order.getAsJsonArray("items")) {
                    if (e.getAsJsonObject().get("product").getAsString().equals(form.get("postid"))) {
                        line = e.getAsJsonObject();
                    }
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", nextLineId(server));
                    line.addProperty("product", Integer.parseInt(form.get("postid")));
                    order.getAsJsonArray("items").add(line);
                }
                line.addProperty("quantity", quantity);
                String addon = form.get("addon");
                line.addProperty("addonID", addon == null || addon.isEmpty() ? 0 : Integer.parseInt(addon));
                return BackendServer.reply(200, "Added to cart");
            }
        });
        server.add("client/orderProductDelete.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonElement o : server.filter("orders", "uid", user.get("uid").getAsString())) {
                    JsonArray items = o.getAsJsonObject().getAsJsonArray("items");
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getAsJsonObject().get("id").getAsString().equals(form.get("postid"))
                                && o.getAsJsonObject().get("status").getAsInt() == -1) {
                            items.remove(i);
                            return BackendServer.reply(200, "Removed from cart");
                        }
                    }
                }
                return BackendServer.reply(404, "No such cart line");
            }
        });
        server.add("client/orderGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject order = server.find("orders", "id", form.get("postid"));
                if (order == null) {
                    return BackendServer.reply(404, "No such order");
                }
                JsonArray items = new JsonArray();
                for (JsonElement line : order.getAsJsonArray("items")) {
                    items.add(server.lineJson(line.getAsJsonObject()));
                }
                JsonObject business = new JsonObject();
                business.add("id", order.get("business"));
                JsonObject reply = BackendServer.reply(200, "OK");
                reply.add("currency", server.data.getAsJsonObject("business").get("currency"));
                reply.addProperty("cost", server.orderCost(order));
                reply.add("business", business);
                reply.add("items", items);
                return reply;
            }
        });
        server.add("client/ordersPendingGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray orders = new JsonArray();
                for (JsonElement e : server.data.getAsJsonArray("orders")) {
                    int status = e.getAsJsonObject().get("status").getAsInt();
                    if (status >= 3 && status <= 5) {
                        orders.add(server.orderJson(e.getAsJsonObject()));
                    }
                }
                return BackendServer.ok("orders", orders);
            }
        });
    }

    /** The user's order that is still a cart, or null. */
    private static JsonObject cart(BackendServer server, JsonObject user, String orderId) {
        JsonObject order = server.find("orders", "id", orderId);
        boolean isCart = order != null && order.get("uid").equals(user.get("uid"))
                && order.get("status").getAsInt() == -1;
        return isCart ? order : null;
    }

    private static int nextLineId(BackendServer server) {
        int max = 0;
        for (JsonElement o : server.data.getAsJsonArray("orders")) {
            for (JsonElement line : o.getAsJsonObject().getAsJsonArray("items")) {
                max = Math.max(max, line.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }
}
