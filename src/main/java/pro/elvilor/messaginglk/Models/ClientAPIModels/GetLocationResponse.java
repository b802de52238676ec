package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getLocation. Only the status is read.
 */
public class GetLocationResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
