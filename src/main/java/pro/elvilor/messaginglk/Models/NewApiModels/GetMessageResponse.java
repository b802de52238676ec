/*
 * Holds a parsed reply listing business message threads as MessageModel rows, with the same code,
 * message and list shape as the client-thread reply.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

import pro.elvilor.messaginglk.Models.MessageModel;

/**
 * Reply of getBusinessMessages and getMessageFeed.
 */
public class GetMessageResponse {

    private int responseCode;
    private String responseMessage;
    private List<MessageModel> messages;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }
}
