package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of createOrder. id is the new order's id, which products are then added to.
 */
public class AddOrderResponse {

    private int responseCode;
    private String responseMessage;
    private int id;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getId() {
        return id;
    }
}
