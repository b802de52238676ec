package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getNewsCategories. Only the status is read.
 */
public class NewsCategoryListResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
