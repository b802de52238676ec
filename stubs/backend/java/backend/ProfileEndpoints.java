package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Base64;
import java.util.Map;

/**
 * The client API's endpoints for business locations and the profile. A user's invite code is
 * its "inviteCode" (also its login's client.username), its sharing setting "isLocationShare";
 * uploaded pictures are kept in an "images" section made on the first upload.
 */
class ProfileEndpoints {

    static void register(final BackendServer server) {
        // The locations screen names the business under "postid".
        server.add("client/businessGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("locations", server.filter("locations", "business", form.get("postid")));
            }
        });
        server.add("client/customerGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("username", user.get("inviteCode"));
            }
        });
        server.add("client/clientBusinessSettingsGet.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return BackendServer.ok("isLocationShare", user.get("isLocationShare"));
            }
        });
        server.add("client/clientBusinessSettingsUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String value = form.get("isLocation");
                if (!"0".equals(value) && !"1".equals(value)) {
                    return BackendServer.reply(400, "isLocation must be 0 or 1");
                }
                user.addProperty("isLocationShare", Integer.parseInt(value));
                return BackendServer.reply(200, "Settings updated");
            }
        });
        server.add("client/clientInviteCodeUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String code = form.get("code") == null ? "" : form.get("code").trim();
                if (code.isEmpty()) {
                    return BackendServer.reply(400, "Please enter an invite code");
                }
                for (JsonElement e : server.data.getAsJsonArray("users")) {
                    JsonObject other = e.getAsJsonObject();
                    if (other != user && other.has("inviteCode")
                            && other.get("inviteCode").getAsString().equalsIgnoreCase(code)) {
                        return BackendServer.reply(409, "The invite code " + code + " is already taken");
                    }
                }
                user.addProperty("inviteCode", code);
                user.getAsJsonObject("client").addProperty("username", code);
                return BackendServer.reply(200, "Invite code updated");
            }
        });
        server.add("client/clientImageUpdate.php", new BackendServer.Endpoint() {
            @Override
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String pic = form.get("pic");
                byte[] bytes;
                try {
                    bytes = pic == null ? new byte[0] : Base64.getMimeDecoder().decode(pic);
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) {
                    return BackendServer.reply(400, "No picture received");
                }
                if (!server.data.has("images")) {
                    server.data.add("images", new JsonArray());
                }
                String uid = user.get("uid").getAsString();
                int n = server.filter("images", "uid", uid).size() + 1;
                String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                        + server.getPort() + "/client/images/" + uid + "-" + n + ".jpg";
                JsonObject image = new JsonObject();
                image.addProperty("uid", uid);
                image.addProperty("url", url);
                image.addProperty("size", bytes.length);
                image.addProperty("pic", pic);
                server.data.getAsJsonArray("images").add(image);
                user.addProperty("profileimg", url);
                JsonObject reply = BackendServer.reply(200, "Picture updated");
                reply.addProperty("pic", url);
                return reply;
            }
        });
    }
}
