package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getCustomer. The username is the client's invite code.
 */
public class GetCustomerResponse {

    private int responseCode;
    private String responseMessage;
    private String username;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getUsername() {
        return username;
    }
}
