package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getClientNotifications. Only the status is read.
 */
public class GetNotificationResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
