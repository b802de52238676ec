/*
 * Holds the parsed login reply: the session pair uid and hash, the user's name, contact details
 * and profile picture, and a nested client record with its invite code.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

/**
 * Reply of login, stored whole under "userInfo". uid and hash sign every later request.
 */
public class LoginResponse {

    private int responseCode;
    private String responseMessage;
    private String uid;
    /**
     * UserModel reads this same key as its token.
     */
    private String hash;
    private String firstname;
    private String lastname;
    private String email;
    private String phone;
    private String profileimg;
    /**
     * Null when the reply has no client object, so guard before calling getUsername.
     */
    private Client client;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getUid() {
        return uid;
    }

    public String getHash() {
        return hash;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileimg() {
        return profileimg;
    }

    /**
     * The only setter here, so the profile picture is the one field that can change after parsing.
     */
    public void setProfileimg(String profileimg) {
        this.profileimg = profileimg;
    }

    public Client getClient() {
        return client;
    }

    public static class Client {
        private String username;

        /**
         * The client's invite code.
         */
        public String getUsername() {
            return username;
        }
    }
}
