package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getOrderTime. Only the status is read.
 */
public class OrderTimeGetResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
