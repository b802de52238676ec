package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The driver API (Utils/DoapApi): the driver's profile with its vehicle, and the vehicle update.
 */
class DriverEndpoints {

    private static final String[] FIELDS = {"make", "model", "year", "color", "registration"};

    /** The reply's JSON, or null for an unknown path. */
    static String answer(BackendServer server, String method, String path, String token, JsonObject body) {
        boolean profile = path.equals("driver/driver/profile") && method.equals("GET");
        boolean car = path.equals("driver/driver/car") && method.equals("POST");
        if (!profile && !car) {
            return null;
        }
        JsonObject user = token == null ? null : server.find("users", "hash", token);
        if (user == null) {
            return failure();
        }
        JsonObject vehicle = server.find("vehicles", "uid", user.get("uid").getAsString());
        if (car) {
            for (String key : FIELDS) {
                JsonElement value = body == null ? null : body.get(key);
                if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
                    return failure();
                }
            }
            if (vehicle == null) {
                vehicle = new JsonObject();
                vehicle.add("uid", user.get("uid"));
                vehicle.addProperty("image", "");
                server.data.getAsJsonArray("vehicles").add(vehicle);
            }
            for (String key : FIELDS) {
                vehicle.addProperty(key, body.get(key).getAsString());
            }
        }
        JsonObject shown = new JsonObject();
        for (String key : FIELDS) {
            shown.addProperty(key, vehicle == null ? "" : vehicle.get(key).getAsString());
        }
        if (profile) {
            shown.addProperty("image", vehicle == null ? "" : vehicle.get("image").getAsString());
        }
        JsonObject status = new JsonObject();
        status.add("vehicle", shown);
        JsonObject payload = new JsonObject();
        payload.add("status", status);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("payload", payload);
        return reply.toString();
    }

    private static String failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        return reply.toString();
    }
}
