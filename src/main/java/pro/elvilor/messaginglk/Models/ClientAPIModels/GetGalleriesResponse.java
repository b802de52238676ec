package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of getGalleries. Only the status is read.
 */
public class GetGalleriesResponse {

    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
