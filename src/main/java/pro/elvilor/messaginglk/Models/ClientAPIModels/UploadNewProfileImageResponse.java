package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * Reply of clientImageUpdate. pic is the URL of the new profile picture.
 */
public class UploadNewProfileImageResponse {

    private int responseCode;
    private String responseMessage;
    private String pic;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getPic() {
        return pic;
    }
}
