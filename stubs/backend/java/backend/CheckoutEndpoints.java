package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The client API's endpoints for payments, saved locations and checkout.
 */
class CheckoutEndpoints {

    static void register(final BackendServer server) {
        server.add("client/paymentsGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("payments", ownRows(server, "payments", user));
            }
        });
        server.add("client/paymentUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject chosen = ownRow(server, "payments", user, form.get("postid"));
                if (chosen == null) {
                    return BackendServer.reply(404, "No such payment method");
                }
                boolean on = "1".equals(form.get("status"));
                if (on) {
                    // One method is in use at a time: turning one on turns the others off.
                    for (JsonElement e : server.filter("payments", "uid", user.get("uid").getAsString())) {
                        e.getAsJsonObject().addProperty("isOn", 0);
                    }
                }
                chosen.addProperty("isOn", on ? 1 : 0);
                return BackendServer.reply(200, "Payment method updated");
            }
        });
        server.add("client/locationsGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("locations", ownRows(server, "savedLocations", user));
            }
        });
        server.add("client/orderFinalize.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return finalizeOrder(server, form, user);
            }
        });
    }

    /**
     * Turns the user's cart into a submitted order (status 0). A saved location (location = its
     * id) gives the address; location 0 takes the address fields and coordinates of the form.
     */
    private static JsonObject finalizeOrder(BackendServer server, Map<String, String> form, JsonObject user) {
        JsonObject order = server.find("orders", "id", form.get("postid"));
        if (order == null || !order.get("uid").equals(user.get("uid"))) {
            return BackendServer.reply(404, "No such order");
        }
        if (order.get("status").getAsInt() != -1) {
            return BackendServer.reply(409, "This order has already been placed");
        }
        if (order.getAsJsonArray("items").size() == 0) {
            return BackendServer.reply(400, "Your cart is empty");
        }
        if (form.get("schedule") == null || form.get("schedule").isEmpty()) {
            return BackendServer.reply(400, "Please choose the stay dates");
        }
        String location = form.containsKey("location") ? form.get("location") : "0";
        JsonObject place;
        if (location.equals("0")) {
            place = new JsonObject();
            try {
                place.addProperty("latitude", Double.parseDouble(form.get("latitude")));
                place.addProperty("longitude", Double.parseDouble(form.get("longitude")));
            } catch (RuntimeException e) {
                return BackendServer.reply(400, "Please choose a delivery location");
            }
            for (String key : new String[]{"address", "street", "city"}) {
                place.addProperty(key, form.containsKey(key) ? form.get(key) : "");
            }
        } else {
            place = ownRow(server, "savedLocations", user, location);
            if (place == null) {
                return BackendServer.reply(404, "No such saved location");
            }
        }
        for (String key : new String[]{"address", "street", "city", "latitude", "longitude"}) {
            order.add(key, place.get(key));
        }
        order.addProperty("location", Integer.parseInt(location));
        order.addProperty("schedule", form.get("schedule"));
        if (form.containsKey("scheduleEnd")) {
            order.addProperty("end", form.get("scheduleEnd"));
        }
        if (form.containsKey("orderType")) {
            order.addProperty("type", Integer.parseInt(form.get("orderType")));
        }
        order.addProperty("zipcode", form.containsKey("zipcode") ? form.get("zipcode") : "");
        order.addProperty("notes", form.containsKey("notes") ? form.get("notes") : "");
        order.addProperty("locationType", form.containsKey("locationType") ? form.get("locationType") : "");
        order.addProperty("status", 0);
        return BackendServer.reply(200, "Order submitted");
    }

    /** The user's rows of a section, as the app reads them (without the owner's uid). */
    private static JsonArray ownRows(BackendServer server, String section, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.filter(section, "uid", user.get("uid").getAsString())) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("uid");
            rows.add(row);
        }
        return rows;
    }

    /** The user's row of a section with this id, or null. */
    private static JsonObject ownRow(BackendServer server, String section, JsonObject user, String id) {
        JsonObject row = server.find(section, "id", id);
        return row != null && row.get("uid").equals(user.get("uid")) ? row : null;
    }
}
