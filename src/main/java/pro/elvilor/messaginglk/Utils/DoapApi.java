package pro.elvilor.messaginglk.Utils;

import pro.elvilor.messaginglk.Models.ApiModels.DriverCarUpdateModel;
import pro.elvilor.messaginglk.Models.ApiModels.DriverCartUpdateResponse;
import pro.elvilor.messaginglk.Models.ApiModels.ProfileViewResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The driver API, built through ServiceGenerator. Every call carries the session token in the
 * "Authorization" header; Retrofit leaves the header out when the token is null.
 */
public interface DoapApi {

    /**
     * The driver's profile, with the vehicle under payload.status.vehicle.
     */
    @GET("driver/profile")
    Call<ProfileViewResponse> getProfileInfo(@Header("Authorization") String token);

    /**
     * Replaces the driver's vehicle details; the model is sent as a JSON body.
     */
    @POST("driver/car")
    Call<DriverCartUpdateResponse> postDriverUpdate(@Header("Authorization") String token,
                                                     @Body DriverCarUpdateModel driverCarUpdateModel);
}
