/*
 * Pairs the responseCode and responseMessage status with a list of BusinessModel entries.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getMerchantBusinesses.
 */
public class MerchantBusinessResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * Null if the reply never set it, so check it before iterating.
     */
    private List<BusinessModel> businesses;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<BusinessModel> getBusinesses() {
        return businesses;
    }
}
