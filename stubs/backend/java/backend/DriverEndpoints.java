package backend;

import com.google.gson.JsonObject;

/**
 * The driver API (Utils/DoapApi): the driver's profile with its vehicle, and the vehicle update.
 */
class DriverEndpoints {

    /** The reply's JSON, or null for an unknown path. */
    static String answer(BackendServer server, String method, String path, String token, JsonObject body) {
        return null;
    }
}
