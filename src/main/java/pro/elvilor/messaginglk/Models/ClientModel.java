package pro.elvilor.messaginglk.Models;

/**
 * Another client of the business (a chat party or a nearby user). Passed between screens as Gson
 * JSON ("clientString"). The id is text; callers compare it with the login uid through
 * Integer.parseInt.
 */
public class ClientModel {

    private String id;
    private String firstname;
    private String lastname;
    private String username;
    private String profileimg;
    private String distance;
    private int isOnline;

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileimg() {
        return profileimg;
    }

    /**
     * Distance in km as text, parsed with Double.parseDouble by the nearby list.
     */
    public String getDistance() {
        return distance;
    }

    /**
     * 1 means online.
     */
    public int getIsOnline() {
        return isOnline;
    }
}
