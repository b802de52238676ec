/*
 * One reply type serves two requests: the status pair plus a list of ClientModel users.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

import pro.elvilor.messaginglk.Models.ClientModel;

/**
 * Reply of getNearbyUsers and getContactsList.
 */
public class NearbyUsersResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * Null if the reply never set it, so check it before iterating.
     */
    private List<ClientModel> users;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<ClientModel> getUsers() {
        return users;
    }
}
