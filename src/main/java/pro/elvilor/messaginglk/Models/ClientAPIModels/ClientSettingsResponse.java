/*
 * Carries the usual responseCode and responseMessage plus one settings flag.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getCustomerSettings. isLocationShare 1 means location sharing is on.
 */
public class ClientSettingsResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * An int, not a boolean. Left unset it is 0, which reads as sharing off.
     */
    private int isLocationShare;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public int getIsLocationShare() {
        return isLocationShare;
    }
}
