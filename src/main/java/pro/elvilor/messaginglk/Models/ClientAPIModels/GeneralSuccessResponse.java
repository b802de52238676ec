package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply that carries only the status: responseCode 200 is success, 10 an expired session.
 */
public class GeneralSuccessResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
