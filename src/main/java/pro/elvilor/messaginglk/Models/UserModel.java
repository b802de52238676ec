package pro.elvilor.messaginglk.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Read from the stored "userInfo" entry, which holds a LoginResponse. Only the session key is
 * taken, and it sits under the JSON key "hash".
 */
public class UserModel {

    @SerializedName("hash")
    private String token;

    public String getToken() {
        return token;
    }
}
