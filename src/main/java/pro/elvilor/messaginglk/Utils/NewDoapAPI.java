/*
 * Declares the Retrofit endpoints of a form-posting JSON API in one interface. Each method names a
 * server script resolved against the base URL of whichever Retrofit instance creates it, and sends
 * its Map as URL-encoded form fields in a POST body. It returns a Call whose body that instance's
 * converter turns into the stated model. Nothing is sent until the caller executes or enqueues the
 * Call, and a Call runs only once, so a retry needs clone(). The single GET goes to the Google
 * Places autocomplete service and sends its map as query parameters instead.
 */
package pro.elvilor.messaginglk.Utils;

import java.util.Map;

import pro.elvilor.messaginglk.Models.ClientAPIModels.AddOrderResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.CategoryResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.ClientSettingsResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GeneralSuccessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetBusinessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetClientBlockResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetCustomerResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetGalleriesResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetLocationResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetLocationsResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetNotificationResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.GetPaymentsResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.MerchantBusinessResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NearbyUsersResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsCategoryListResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.NewsListResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.OrderTimeGetResponse;
import pro.elvilor.messaginglk.Models.ClientAPIModels.UploadNewProfileImageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.DriverShiftsResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.GetClientMessageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.GetMessageResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrderResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.GetOrdersResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.Models.NewApiModels.PendingOrdersResponse;
import pro.elvilor.messaginglk.Models.PlacesAPIModel;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NewDoapAPI {

    /**
     * Every field here travels in the request body rather than the URL. Retrofit throws
     * IllegalArgumentException while building the request if the map holds a null key or a null
     * value, so callers must drop or default such entries first.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> login(@FieldMap Map<String, String> params);

    /**
     * The password-reset and registration routes each split into two scripts, the second named
     * with Complete, and all four return GeneralSuccessResponse. The interface keeps no state
     * between calls, so anything the second script needs from the first must be put into its
     * params map again by the caller.
     */
    @FormUrlEncoded
    @POST("resetPassword.php")
    Call<GeneralSuccessResponse> resetPasswordCodeRequest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resetPasswordComplete.php")
    Call<GeneralSuccessResponse> resetPasswordRequest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("register.php")
    Call<GeneralSuccessResponse> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("registerComplete.php")
    Call<GeneralSuccessResponse> registerVerify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ratingAdd.php")
    Call<GeneralSuccessResponse> ratingAdd(@FieldMap Map<String, String> params);

    /**
     * The Java name says update while the script is appInstallAdd.php. Several names below also
     * differ from their scripts, so search by the path string when mapping calls to server
     * scripts.
     */
    @FormUrlEncoded
    @POST("appInstallAdd.php")
    Call<GeneralSuccessResponse> updateAppInstall(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("businessMessageAdd.php")
    Call<GeneralSuccessResponse> addMessage(@FieldMap Map<String, String> params);

    /**
     * This method and addClientMessage below post to the same clientMessageAdd.php and decode the
     * same model, so identical maps produce identical requests.
     */
    @FormUrlEncoded
    @POST("clientMessageAdd.php")
    Call<GeneralSuccessResponse> newClientMessages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientMessageAdd.php")
    Call<GeneralSuccessResponse> addClientMessage(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientLocationAdd.php")
    Call<GeneralSuccessResponse> clientLocationUpdate(@FieldMap Map<String, String> params);

    /**
     * updateImage further down posts to this same clientImageUpdate.php but decodes the reply as
     * GeneralSuccessResponse. This method decodes it as UploadNewProfileImageResponse, so choose
     * by which model the caller reads.
     */
    @FormUrlEncoded
    @POST("clientImageUpdate.php")
    Call<UploadNewProfileImageResponse> clientImageUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientInviteCodeUpdate.php")
    Call<GeneralSuccessResponse> clientInviteCodeUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientDevicesAdd.php")
    Call<GeneralSuccessResponse> clientDeviceAdd(@FieldMap Map<String, String> params);

    /**
     * Recent contacts decode into NearbyUsersResponse, the model getNearbyUsers also uses, so a
     * field change there affects both calls.
     */
    @FormUrlEncoded
    @POST("clientRecentContactsGet.php")
    Call<NearbyUsersResponse> getContactsList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("categoriesGet.php")
    Call<CategoryResponse> getMenuItems(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("categoriesBlogBusinessGet.php")
    Call<NewsCategoryListResponse> getNewsCategories(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("blogPostsGet.php")
    Call<NewsListResponse> getNewsItems(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("merchantBusinessesGet.php")
    Call<MerchantBusinessResponse> getMerchantBusinesses(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("galleriesGet.php")
    Call<GetGalleriesResponse> getGalleries(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("locationsGet.php")
    Call<GetLocationsResponse> getLocations(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("locationGet.php")
    Call<GetLocationResponse> getLocation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("businessGet.php")
    Call<GetBusinessResponse> getBusinessInfo(@FieldMap Map<String, String> params);

    /**
     * createOrder is the only order write here that returns its own model, AddOrderResponse.
     * productAdd, finalizeOrder, orderStatusUpdate and deleteProduct all return only
     * GeneralSuccessResponse.
     */
    @FormUrlEncoded
    @POST("orderAdd.php")
    Call<AddOrderResponse> createOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderGet.php")
    Call<GetOrderResponse> getSingleOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderTimeGet.php")
    Call<OrderTimeGetResponse> getOrderTime(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderProductAdd.php")
    Call<GeneralSuccessResponse> productAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderFinalize.php")
    Call<GeneralSuccessResponse> finalizeOrder(@FieldMap Map<String, String> params);

    /**
     * The full order list and the pending list decode into different models, GetOrdersResponse and
     * PendingOrdersResponse. Their nested Order types are what OrderHistoryClickListener and
     * OrderClickListener receive.
     */
    @FormUrlEncoded
    @POST("ordersGet.php")
    Call<GetOrdersResponse> getOrders(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("ordersPendingGet.php")
    Call<PendingOrdersResponse> getPendingOrders(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderStatusUpdate.php")
    Call<GeneralSuccessResponse> orderStatusUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("driverShiftsGet.php")
    Call<DriverShiftsResponse> getShifts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("orderProductDelete.php")
    Call<GeneralSuccessResponse> deleteProduct(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientsNearbyGet.php")
    Call<NearbyUsersResponse> getNearbyUsers(@FieldMap Map<String, String> params);

    /**
     * Business messages and the message feed share GetMessageResponse, while the two client
     * message routes below share GetClientMessageResponse; the pairs use separate model types.
     */
    @FormUrlEncoded
    @POST("messagesBusinessesGet.php")
    Call<GetMessageResponse> getBusinessMessages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("messagesClientGet.php")
    Call<GetClientMessageResponse> getClientMessages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("messagesClientFeedGet.php")
    Call<GetClientMessageResponse> getClientMessageFeed(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("messagesFeedGet.php")
    Call<GetMessageResponse> getMessageFeed(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("customerGet.php")
    Call<GetCustomerResponse> getCustomer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientBusinessSettingsGet.php")
    Call<ClientSettingsResponse> getCustomerSettings(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientBusinessSettingsUpdate.php")
    Call<GeneralSuccessResponse>updateCustomerSettings(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientImageUpdate.php")
    Call<GeneralSuccessResponse>updateImage(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("messageClientSeenUpdate.php")
    Call<GeneralSuccessResponse>updateClientMessageSeen(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientNotiStatsGet.php")
    Call<GetNotificationResponse>getClientNotifications(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientBlockedStatusGet.php")
    Call<GetClientBlockResponse>getClientBlockStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("clientBlockStatusUpdate.php")
    Call<GeneralSuccessResponse>updateClientBlock(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("paymentAdd.php")
    Call<GeneralSuccessResponse>addPayment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("paymentUpdate.php")
    Call<GeneralSuccessResponse>updatePayment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("paymentsGet.php")
    Call<GetPaymentsResponse>getPayments(@FieldMap Map<String, String> params);

    @GET("https://maps.googleapis.com/maps/api/place/autocomplete/json")
    Call<PlacesAPIModel> getPlaces(@QueryMap Map<String, String> params);

}
