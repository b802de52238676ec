package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The client API's endpoints for order history, order status and driver shifts.
 */
class OrderEndpoints {

    static void register(final BackendServer server) {
        server.add("client/ordersGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray orders = new JsonArray();
                for (JsonElement e : server.filter("orders", "uid", user.get("uid").getAsString())) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("status").getAsInt() != -1
                            && order.get("business").getAsString().equals(form.get("business"))) {
                        orders.add(server.orderJson(order));
                    }
                }
                return BackendServer.ok("orders", orders);
            }
        });
        server.add("client/orderStatusUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject order = server.find("orders", "id", form.get("postid"));
                if (order == null || order.get("status").getAsInt() == -1) {
                    return BackendServer.reply(404, "No such order");
                }
                int status;
                try {
                    status = Integer.parseInt(form.get("status"));
                } catch (NumberFormatException e) {
                    status = -1;
                }
                if (status < 0 || status > 12) {
                    return BackendServer.reply(400, "Invalid order status");
                }
                order.addProperty("status", status);
                return BackendServer.reply(200, "Order updated");
            }
        });
        server.add("client/driverShiftsGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray shifts = new JsonArray();
                for (JsonElement e : server.filter("shifts", "uid", user.get("uid").getAsString())) {
                    JsonObject shift = new JsonObject();
                    for (String key : new String[]{"started", "orders", "duration"}) {
                        shift.add(key, e.getAsJsonObject().get(key));
                    }
                    shifts.add(shift);
                }
                return BackendServer.ok("shifts", shifts);
            }
        });
    }
}
