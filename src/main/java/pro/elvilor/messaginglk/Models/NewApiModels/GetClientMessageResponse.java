/*
 * Holds a parsed reply listing client message threads as ClientMessageModel rows; the fields have
 * no setters, so only deserialization fills them.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

import pro.elvilor.messaginglk.Models.ClientMessageModel;

/**
 * Reply of getClientMessages and getClientMessageFeed.
 */
public class GetClientMessageResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * Null, not an empty list, when the reply has no messages key.
     */
    private List<ClientMessageModel> messages;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<ClientMessageModel> getMessages() {
        return messages;
    }
}
