/*
 * Carries the responseCode and responseMessage status plus the block flag.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getClientBlockStatus. status 1 means blocked.
 */
public class GetClientBlockResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * Left unset it is 0, which reads as not blocked.
     */
    private int status;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getStatus() {
        return status;
    }
}
