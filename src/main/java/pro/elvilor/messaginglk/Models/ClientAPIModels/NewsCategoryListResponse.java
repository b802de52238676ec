package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getNewCategories. Only the status is read.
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
